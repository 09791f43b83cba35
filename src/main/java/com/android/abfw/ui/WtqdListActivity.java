/*
 * Shows a paged list of problem entries, fetched 10 per page from a stored procedure through
 * PubCommonServiceImpl and appended to a WtqdAdapter by handler. current is sent as the page
 * number. Pull-to-refresh resets it to 1 and clears the rows, while load-more increments it. The
 * search screen (request 3) returns filter values that are stored in the Q fields before a fresh
 * load. An OK from the detail screen (request 1) reloads from page one.
 */
package com.android.abfw.ui;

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

import com.android.abfw.adapter.WtqdAdapter;
import com.android.abfw.base.CommonActivity;
import com.android.abfw.widget.CustomProgressDialog;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WtqdListActivity extends CommonActivity implements OnRefreshLoadmoreListener {

	/**
	 * Used when opening the detail screen; case 1 in onActivityResult matches it.
	 */
	private static final int REQUEST_CODE_LOCAL_REFRESH = 1;

	private TextView title_tv;
	private Button upload;
	private Button back;
	/**
	 * Page number, starting at 1; onLoadmore increments it and a failed reply steps it back.
	 */
	private int current=1;
	/**
	 * Page count taken from TOTALPAGE in the last row of each page; load-more is turned off once
	 * current reaches it.
	 */
	private int total=1;
	/**
	 * Total row count, read only from the first page and shown in hu_text.
	 */
	private int hu_total=0;
	private RefreshLayout mRefreshLayout;
	private RecyclerView recyclerView;

	private WtqdAdapter adapter;
	private DatabaseHelper dbhelper;
	private UserInfo user;
	private ImageButton search_btn;
	private LinearLayout statistic_layout;
	private TextView hu_text;
	private TextView search_text;
	// 查询参数
	private String QSEARCH_CONTENT="";
	/**
	 * Filters sent with every request; they start empty and are replaced only by a search result.
	 */
	private String QTYPE="";
	private String QAREA_CODE="";
	private String QDEPT="";
	private String QZT="";

	private CustomProgressDialog Dialog=null;
	/**
	 * After each reply it holds only the latest page, while the rows on screen build up in the
	 * adapter through addData.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	@Override
	protected void initView() {
		title_tv = (TextView) findViewById(R.id.title_text);
		upload = (Button) findViewById(R.id.btn_next);
		upload.setVisibility(View.VISIBLE);
		upload.setText("新增");
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(WtqdListActivity.this, com.android.abfw.ui.WtqdDetailActivity.class);
				startActivityForResult(intent,REQUEST_CODE_LOCAL_REFRESH);
			}
		});
		title_tv.setText("问题清单列表");
		search_btn=(ImageButton)findViewById(R.id.search_btn);
		// Hidden; searching goes through search_text instead, which opens the search screen with
		// request code 3.
		search_btn.setVisibility(View.INVISIBLE);
		recyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
		mRefreshLayout = (RefreshLayout) bindViewId(R.id.refreshlayout);
		statistic_layout=(LinearLayout)bindViewId(R.id.statistic_layout);
		hu_text=(TextView)bindViewId(R.id.hu_text);
		search_text=(TextView)bindViewId(R.id.search_text);
		initRefreshLayout();
		initRecyclerview();
		search_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WtqdListActivity.this,WtqdListSearchActivity.class);
				startActivityForResult(intent,3);
			}
		});
	}

	@Override
	protected void initData() {
		dbhelper=new DatabaseHelper(this);
		user=dbhelper.getUserInfo();
		LoadData(false);
	}

	/**
	 * 下拉刷新  上拉加载
	 */
	private void initRefreshLayout() {
		mRefreshLayout.setOnRefreshLoadmoreListener(this);
	}
	/**
	 * recyclerview
	 */
	private void initRecyclerview(){
		adapter = new WtqdAdapter(this, list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter.openLoadAnimation(1);
		recyclerView.setAdapter(adapter);
	}
	/**
	 * 加载数据
	 *
	 */
	public void LoadData(boolean refresh) {
		// Clears the rows already shown before asking for page one, so a refresh does not append
		// to the old results.
		if(refresh){
			list.clear();
			adapter.setNewData(list);
		}
		Dialog=CustomProgressDialog.createDialog(WtqdListActivity.this);
		Dialog.show();
		Map<String, Object> parm=new HashMap<String, Object>();
		parm.put("QSEARCH_CONTENT",QSEARCH_CONTENT);
		parm.put("QTYPE",QTYPE);
		parm.put("QAREA_CODE",QAREA_CODE);
		parm.put("QDEPT",QDEPT);
		parm.put("QZT",QZT);
		// Sends the current page number, with a fixed page size of 10 given as a string.
		parm.put("QPAGENO",current);
		parm.put("USER_ID",user.getUserId());
		parm.put("QPAGERECORDNUM","10");
		parm.put("sqlType","proc");
		parm.put("sqlKey","ANDROID_CUSTOM_VERSION_CLIENT.QUERY_WTQD_LIST_NEW");
		PubCommonServiceImpl service=new PubCommonServiceImpl();
		service.loadData(parm,handler,0);
	}
	/**
	 * 显示数据
	 */
	private Handler handler=new Handler(){
		// A reply counts as a success only when its code is "00"; otherwise it takes the failure
		// branch at the end.
		public void handleMessage(Message msg){
			if(msg.what==0){
				if(Dialog!=null){
					Dialog.dismiss();
				}
				PubData pubData=(PubData)msg.obj;
				if(pubData!=null&&"00".equals(pubData.getCode())){
					if(pubData.getData()!=null){
						list=(List<Map<String,Object>>)pubData.getData().get("LIST");
						if(list==null){
							list=new ArrayList<Map<String, Object>>();
						}
						if (list != null && list.size() > 0) {
							// TOTALPAGE is cast to Double from the last row; for example, if
							// TOTALPAGE is 3.0 and current is 3, load-more is turned off.
							total=((Double)list.get(list.size()-1).get("TOTALPAGE")).intValue();
							mRefreshLayout.setLoadmoreFinished(current>=total);
							adapter.addData(list);
							if(current==1){
								// TOTALCOUNT is read only for page one, so later pages do not
								// overwrite the count; a missing value shows 0.
								hu_total=list.get(list.size()-1).get("TOTALCOUNT")==null?0:((Double)list.get(list.size()-1).get("TOTALCOUNT")).intValue();
								hu_text.setText(hu_total+"");
								statistic_layout.setVisibility(View.GONE);
							}
						}
						else
						{
							if (list.size() == 0) {
								Toast toast=Toast.makeText(WtqdListActivity.this, "未查询到符合条件的数据！", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
							if(current==1){
								statistic_layout.setVisibility(View.GONE);
							}
						}
					}else{
						if(current==1){
							statistic_layout.setVisibility(View.GONE);
						}
						if (list.size() == 0) {
							Toast toast=Toast.makeText(WtqdListActivity.this, "未查询到符合条件的数据！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}else{
					// On a failed reply list is not reassigned, so the toast depends on the rows
					// from the previous reply.
					if(current==1){
						statistic_layout.setVisibility(View.GONE);
					}
					if (list.size() == 0) {
						Toast toast=Toast.makeText(WtqdListActivity.this, "未查询到符合条件的数据！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					// Undoes the increment from onLoadmore, so the next load-more asks for the
					// same page again; for example, a failed page 2 sets current back to 1.
					if(current>1){
						current--;
					}
				}
			}
		}
	};
	/**
	 * The request is asynchronous, so the load-more spinner closes at once and the progress dialog
	 * covers the wait.
	 */
	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		current++;
		LoadData(false);
			mRefreshLayout.finishLoadmore();
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		// Goes back to page one and turns load-more on again, since the last page reached before
		// may have turned it off.
		current=1;
		LoadData(true);
		mRefreshLayout.finishRefresh();
		mRefreshLayout.setLoadmoreFinished(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled; any other result leaves the list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					current=1;
					total=1;
					LoadData(true);
					break;
				case 3:
					if(data!=null){
						current=1;
						total=1;
						// Missing extras become "" so a cleared field in the search screen also
						// clears that filter here.
						QSEARCH_CONTENT=data.getStringExtra("QSEARCH_CONTENT")==null?"":data.getStringExtra("QSEARCH_CONTENT");
						QTYPE=data.getStringExtra("QTYPE")==null?"":data.getStringExtra("QTYPE");
						QAREA_CODE=data.getStringExtra("QAREA_CODE")==null?"":data.getStringExtra("QAREA_CODE");
						QDEPT=data.getStringExtra("QDEPT")==null?"":data.getStringExtra("QDEPT");
						QZT=data.getStringExtra("QZT")==null?"":data.getStringExtra("QZT");
						LoadData(true);
					}
					break;
				// With data it reloads from page one; without data, when nothing has been loaded,
				// the screen closes.
				case 0:
					if(data!=null){
						current=1;
						LoadData(true);
					}
					if(data==null&&list.size()==0){
						finish();
					}
					break;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wtqdlist;
	}

	@Override
	protected void clearData() {

	}
}
