/*
 * Paged list of questionnaires awaiting review, fetched ten rows at a time from a stored procedure
 * and shown in a RecyclerView with pull to refresh and load more. current holds the page to
 * request. Refresh, a new search and request code 1 reset it to 1 and clear the rows, while load
 * more raises it by one. LoadData sends the filters and page to PubCommonServiceImpl. The handler
 * appends each page to the adapter, uses the last row's TOTALPAGE to stop load more, shows
 * TOTALCOUNT on page 1, and steps current back when a load fails.
 */
package com.android.abfw.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.adapter.ExamineQuestionnaireAdapter;
import com.android.abfw.base.CommonActivity;
import com.android.abfw.widget.CustomProgressDialog;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.DateStr;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//问卷审核列表页
public class ExamineQuestionnaireListActivity extends CommonActivity implements OnRefreshLoadmoreListener {
	private TextView title_tv;
	private Button back, upload;
	private RecyclerView recyclerView;
	private ExamineQuestionnaireAdapter adapter;
	private RefreshLayout mRefreshLayout;
	/**
	 * current is the 1-based page to request, total is the page count from the last reply, and
	 * hu_total is the record count written to hu_text.
	 */
	private int current = 1, total = 1,hu_total = 0;
	private String CHECK_RES = "";
	/**
	 * Default range runs from a fixed start date to the string from DateStr.yyyymmddStr(); a
	 * search result replaces both.
	 */
	private String starttime = "20150101", endtime = DateStr.yyyymmddStr();
	private String WJ_ID="",QNAME="",REGION_ID="";
	private ImageButton search_btn;
	/**
	 * Requests returning with this code reload from page 1; the search screen uses code 0.
	 */
	private static final int REQUEST_CODE_LOCAL_DELETE = 1;
	private UserInfo user;
	private DatabaseHelper dbhelper;
	private CustomProgressDialog Dialog = null;
	/**
	 * Replaced by each successful reply, so after a load it holds only the page just received, not
	 * every row shown.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private TextView hu_text;
	private LinearLayout statistic_layout;
	@Override
	protected void initView() {
		title_tv = (TextView) findViewById(R.id.title_text);
		upload = (Button) findViewById(R.id.btn_next);
		upload.setVisibility(View.INVISIBLE);
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 返回上一页
				finish();
			}
		});
		title_tv.setText("问卷审核");
		search_btn = (ImageButton) findViewById(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		search_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ExamineQuestionnaireListActivity.this,
						ExamineQuestionnaireListSearchActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		recyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
		mRefreshLayout = (RefreshLayout) bindViewId(R.id.refreshlayout);
		statistic_layout = (LinearLayout) bindViewId(R.id.statistic_layout);
		hu_text = (TextView) bindViewId(R.id.hu_text);
		initRefreshLayout();
		initRecyclerview();
	}

	@Override
	protected void initData() {
		dbhelper = new DatabaseHelper(this);
		user = dbhelper.getUserInfo();
		// user must be read before LoadData, which sends its user and company ids.
		LoadData(false);
	}

	// 刷新面板初始化
	private void initRefreshLayout() {
		mRefreshLayout.setOnRefreshLoadmoreListener(this);
	}

	private void initRecyclerview() {
		adapter = new ExamineQuestionnaireAdapter(this, list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter.openLoadAnimation(1);// 添加动画
		recyclerView.setAdapter(adapter);
	}

	// 列表数据返回处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only what == 0 is handled; other messages are ignored.
			switch (msg.what) {
			case 0: // 审核问卷列表加载
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData jsondata = (PubData) msg.obj;
				// 对获取到的json数据进行解析
				if (jsondata != null && "00".equals(jsondata.getCode()) && jsondata.getData() != null) {
					list = (List<Map<String, Object>>) jsondata.getData()
							.get("LIST");
					if (list == null) {
						list = new ArrayList<Map<String, Object>>();
					}
					if (list != null && list.size() > 0) {
						// TOTALPAGE is read from the last row as a Double. Example: TOTALPAGE 3.0
						// gives total 3, so load more is switched off once current reaches 3.
						total = ((Double) list.get(list.size() - 1).get(
								"TOTALPAGE")).intValue();// 根据总页数控制是否可继续上拉加载
						mRefreshLayout.setLoadmoreFinished(current >= total);
						adapter.addData(list);
						if(current == 1 )
						{
							// The count is taken only on page 1; a missing TOTALCOUNT shows 0.
							hu_total = list.get(list.size()-1).get("TOTALCOUNT")==null?0:((Double) list.get(list.size()-1).get("TOTALCOUNT")).intValue();
							hu_text.setText(hu_total+"");
							statistic_layout.setVisibility(View.GONE);
						}
					} else {
						// Reached only when the page came back empty, because a null LIST was
						// replaced with an empty list above.
						if (list.size() == 0) {
							Toast toast = Toast.makeText(
									ExamineQuestionnaireListActivity.this,
									"未查询到符合条件的数据！",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						if(current == 1 )
						{
							statistic_layout.setVisibility(View.GONE);
						}
					}
				} else {
					if(current == 1 )
					{
						statistic_layout.setVisibility(View.GONE);
					}
					// A failed load-more gives its page number back so the same page is asked for again.
					if (current > 1) {
						current--;
					}
					// The toast depends on whether list is empty; list may still hold an earlier
					// page or have been cleared by a refresh.
					if (list.size() == 0) {
						Toast toast = Toast.makeText(
								ExamineQuestionnaireListActivity.this,
								"未查询到符合条件的数据！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				}
				break;
			default:
				break;
			}
		}
	};

	// 数据加载
	public void LoadData(boolean isclear) {// isclear为true时先清空展示list，再加载最新数据
		// Clearing first keeps refreshed or searched results from being appended after old rows.
		if (isclear) {
			list.clear();
			adapter.setNewData(list);
		}
		// A new progress dialog is made on each call; the handler dismisses whichever one is
		// current.
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		Map params = new HashMap();
		params.put("QSTART_DATE", starttime);
		params.put("QEND_DATE", endtime);
		params.put("QPAGENO", current);
		params.put("QWJ_ID", WJ_ID);
		params.put("QNAME", QNAME);
		params.put("QCHECK_RES", CHECK_RES);
		params.put("QREGION_ID", REGION_ID);
		params.put("USER_ID", user.getUserId());
		params.put("COM_ID", user.getCompId());
		params.put("QPAGERECORDNUM", "10");// 每页显示的记录数
		params.put("sqlType", "proc");
		params.put("sqlKey",
				"ANDROID_CUSTOM_VERSION_CLIENT.QUERY_QUESTIONNAIRE_LIST_CHECK");// 查询定义

		new PubCommonServiceImpl().loadData(params, handler, 0);
	}

	// 上拉加载
	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		// The page is raised before the request; if that load fails, the handler lowers it again.
		current++;
		LoadData(false);
		// The load-more spinner stops at once rather than when the reply arrives.
		mRefreshLayout.finishLoadmore();
	}

	// 下拉刷新数据
	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		current = 1;
		LoadData(true);
		mRefreshLayout.finishRefresh();
		// Load more is switched back on after a reset; the first page's TOTALPAGE may switch it
		// off again.
		mRefreshLayout.setLoadmoreFinished(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:// 查询条件返回
			if (data != null) {
				// Missing extras become "" instead of keeping the old values, so a result without
				// starttime also drops the default start date.
				starttime = data.getStringExtra("starttime") == null ? ""
						: data.getStringExtra("starttime");
				;
				endtime = data.getStringExtra("endtime") == null ? ""
						: data.getStringExtra("endtime");
				;
				WJ_ID = data.getStringExtra("WJ_ID") == null ? ""
						: data.getStringExtra("WJ_ID");
				QNAME = data.getStringExtra("QNAME") == null ? ""
						: data.getStringExtra("QNAME");
				CHECK_RES = data.getStringExtra("CHECK_RES") == null ? ""
						: data.getStringExtra("CHECK_RES");
				REGION_ID = data.getStringExtra("REGION_ID") == null ? ""
						: data.getStringExtra("REGION_ID");
				current = 1;
				LoadData(true);
			} else {
				// Leaving search with no result while nothing is listed closes this screen too.
				if (data == null && list.size() == 0) {
					ExamineQuestionnaireListActivity.this.finish();
				}
			}

			break;
		case REQUEST_CODE_LOCAL_DELETE:// 刷新列表
			// Reload from page 1 so the list shows the changed data.
			current = 1;
			LoadData(true);
			break;
		}
	}

	@Override
	protected void clearData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.historyquestionnairelist;
	}
}
