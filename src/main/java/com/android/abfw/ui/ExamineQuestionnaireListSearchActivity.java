/*
 * Collects search filters for a questionnaire list, hands them back to the calling screen as
 * result extras, then closes. initView binds the views and wires two date pickers, two collapsible
 * option lists and a region chooser that is started for a result. initData loads questionnaire
 * rows from LitePal on a worker thread and posts a message to handler, which builds the
 * questionnaire list on the UI thread. Each choice is kept in a field (WJ_ID, CHECK_RES,
 * REGION_ID) until the search button packs them all into the result intent.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.abfw.adapter.CommonStringOptionAdapter;
import com.android.abfw.adapter.QuestionnaireOptionAdapter;
import com.android.abfw.base.CommonActivity;
import com.android.abfw.model.dc_wj;
import com.android.abfw.widget.CustomProgressDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.gaf.cus.client.pub.util.DateStr;
import com.gaf.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * 问卷列表页面搜索查询*/

public class ExamineQuestionnaireListSearchActivity extends CommonActivity {
	private RelativeLayout rv_time_begin, rv_time_finish;
	private TimePickerView timePicker = null;//时间选择
	private TextView start_time_edit, end_time_edit;//开始日期，结束日期
	private TextView area_text, questionnaire_text, check_text;//所属行政区，所选问卷, 审核结果
	private EditText name_edit;//户主姓名
	private Button search_button;//搜索按钮
	private LinearLayout  questionnaire_layout, check_layout;
	private String start_time, end_time;
	/**
	 * Both start empty, so submitting without choosing sends "", the same value the "全部" audit
	 * option stores.
	 */
	private String WJ_ID = "", CHECK_RES = "";//问卷id
	private String REGION_NAME = "", REGION_ID = "";//区域名称，区域id
	private ImageView questionnaire_arrow_image, check_arrow_image;//箭头
	private MyListViewForScorllView listview_questionnaire, listview_checkres;//问卷列表，审核结果
	/**
	 * Holds the rows behind the questionnaire adapter, so a clicked position indexes straight into
	 * this list.
	 */
	private List<dc_wj> list = new ArrayList<dc_wj>();
	private List<Map<String,Object>> check_list = new ArrayList<Map<String,Object>>();
	private String WJ_NAME;
	private Button back, upload;
	private TextView title_tv;

	@Override
	protected void initView() {
		title_tv = (TextView)findViewById(R.id.title_text);
		upload = (Button)findViewById(R.id.btn_next);
		upload.setVisibility(View.INVISIBLE);
		back = (Button)findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_tv.setText("查询条件");
		
		rv_time_begin = (RelativeLayout) bindViewId(R.id.rv_time_begin);
		rv_time_finish = (RelativeLayout) bindViewId(R.id.rv_time_finish);
		start_time_edit = (TextView) findViewById(R.id.start_time_edit);
		end_time_edit = (TextView) findViewById(R.id.end_time_edit);
		
		area_text = (TextView) findViewById(R.id.area_text);
		name_edit = (EditText) findViewById(R.id.name_edit);
		search_button = (Button) findViewById(R.id.search_button);

		questionnaire_layout = (LinearLayout) bindViewId(R.id.questionnaire_layout);
		listview_questionnaire = (MyListViewForScorllView) bindViewId(R.id.listview_questionnaire);
		questionnaire_arrow_image = (ImageView) bindViewId(R.id.questionnaire_arrow_image);
		questionnaire_text = (TextView) bindViewId(R.id.questionnaire_text);
		check_layout = (LinearLayout) bindViewId(R.id.check_layout);
		listview_checkres = (MyListViewForScorllView) bindViewId(R.id.listview_checkres);
		check_arrow_image = (ImageView) bindViewId(R.id.check_arrow_image);
		check_text = (TextView) bindViewId(R.id.check_text);

		//页面查询按钮事件
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty start field falls back to a fixed start string; otherwise any dashes in
				// the shown date are removed before it is sent.
				if("".equals(start_time_edit.getText().toString().trim())){
					start_time = "20160101";
				}else{
					start_time = start_time_edit.getText().toString().trim().replace("-", "");
				}
				// An empty end field falls back to today's date from DateStr.yyyymmddStr(), so the
				// range always has an upper bound.
				if("".equals(end_time_edit.getText().toString().trim())){
					end_time = DateStr.yyyymmddStr();
				}else{
					end_time = end_time_edit.getText().toString().trim().replace("-", "");
				}
				// The filters go back to the caller through setResult rather than opening a new
				// screen, so the caller must read these exact extra keys.
				Intent intent = new Intent();
				intent.putExtra("starttime", start_time);
				intent.putExtra("endtime", end_time);
				intent.putExtra("WJ_ID", WJ_ID);
				intent.putExtra("QNAME", name_edit.getText().toString().trim());
				intent.putExtra("CHECK_RES", CHECK_RES);
				intent.putExtra("REGION_ID", REGION_ID);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		//开始时间选择
		rv_time_begin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type string tells onTimeSelect which field to fill: "1" fills the start
				// field, "2" the end field.
				showTimePicker("1");
			}
		});
		
		//结束时间选择
		rv_time_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker("2");
			}
		});
		
		//所选问卷点击展开列表
		questionnaire_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the list between shown and gone, and the arrow follows it: up
				// when open, down when closed.
				if(listview_questionnaire.getVisibility() == View.VISIBLE){
					listview_questionnaire.setVisibility(View.GONE);
					questionnaire_arrow_image.setImageResource(R.drawable.icon_arrow_down);
				}else{
					listview_questionnaire.setVisibility(View.VISIBLE);
					questionnaire_arrow_image.setImageResource(R.drawable.icon_arrow_up);
				}
			}
		});
		
		//审核点击展开列表
		check_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listview_checkres.getVisibility() == View.VISIBLE){
					listview_checkres.setVisibility(View.GONE);
					check_arrow_image.setImageResource(R.drawable.icon_arrow_down);
				}else{
					listview_checkres.setVisibility(View.VISIBLE);
					check_arrow_image.setImageResource(R.drawable.icon_arrow_up);
				}
			}
		});
		
		//所属行政区点击
		area_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ExamineQuestionnaireListSearchActivity.this,UserAreaChooseActivity.class);
				// Request code 1 is the one onActivityResult checks before reading the chosen
				// region.
				startActivityForResult(intent,1);
			}
		});
		// The audit options are fixed, so they are built here at once, unlike the questionnaire
		// list, which waits for the database query started in initData.
		printCheck_List();
	}

	@Override
	protected void initData() {
		Dialog = CustomProgressDialog.createDialog(this);
		// The dialog stays up until handler receives the message posted after the query.
		Dialog.show();
		new Thread(){
			public void run() {
				// Keeps rows with STATE '1' and CAN_Q 1, drops one given Q_ID, and sorts by P_WJID
				// then IND so that entries sharing a P_WJID stay together.
				List<dc_wj> dc_wj_list = LitePal.where("Q_ID <> ? AND STATE = '1' AND CAN_Q = 1 "
						,"77A6E77E6E2320C1E2501B0A7564534A")//剔除指定问卷
				.order("P_WJID asc,IND asc").find(dc_wj.class);

				// A "全部" entry is put at the head of the list, ahead of the query results.
				dc_wj dc_wj = new dc_wj();
				dc_wj.setQID("");
				dc_wj.setWJ_NAME("全部");
				list.add(dc_wj);
				list.addAll(dc_wj_list);

				// The worker fills list before posting, and the adapter is only created in
				// handleMessage, so the UI never reads a half-filled list.
				Message msg = handler.obtainMessage();
				msg.arg1 = 0;
				handler.sendMessage(msg);
			};
		}.start();
		
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// arg1 0 is the only message this screen sends, and it marks the end of the load.
			if(msg.arg1 == 0){
				if(null!=Dialog){
					Dialog.dismiss();
				}
				if(null==list||list.size()==0){
					showToast("本地未同步信息采集表，请先做同步！");
				}else{
					printQuestionnaire_List();
				}
			}
		}
	};
	
	private CustomProgressDialog Dialog = null;
	private void printQuestionnaire_List(){
		QuestionnaireOptionAdapter adapter = new  QuestionnaireOptionAdapter(this,list,"0");
		listview_questionnaire.setAdapter(adapter);
		listview_questionnaire.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both the name and the id come from the same row; WJ_ID is what the search result
				// sends.
				WJ_NAME = list.get(position).getWJ_NAME();
				WJ_ID = list.get(position).getQ_ID();
				questionnaire_text.setText(WJ_NAME);
				listview_questionnaire.setVisibility(View.GONE);
				questionnaire_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}
		});
	}
	
	private void printCheck_List(){
		// Each entry pairs a shown label with the code sent as CHECK_RES: "" for 全部, "0" for 待审核,
		// "1" for 审核通过, "2" for 审核未通过.
		Map<String,Object> map1 = new HashMap<String,Object>();
		map1.put("NAME", "全部");
		map1.put("VALUE","");
		check_list.add(map1);
		Map<String,Object> map2 = new HashMap<String,Object>();
		map2.put("NAME", "待审核");
		map2.put("VALUE","0");
		check_list.add(map2);
		Map<String,Object> map3 = new HashMap<String,Object>();
		map3.put("NAME", "审核通过");
		map3.put("VALUE","1");
		check_list.add(map3);
		Map<String,Object> map4 = new HashMap<String,Object>();
		map4.put("NAME", "审核未通过");
		map4.put("VALUE","2");
		check_list.add(map4);
		
		CommonStringOptionAdapter adapter = new  CommonStringOptionAdapter(this,check_list,"0");
		listview_checkres.setAdapter(adapter);
		listview_checkres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A missing NAME or VALUE becomes "" rather than null, so the text and the result
				// extra are never null.
				String name = null == check_list.get(position).get("NAME")?"":(String)check_list.get(position).get("NAME");
				CHECK_RES =  null == check_list.get(position).get("VALUE")?"":(String)check_list.get(position).get("VALUE");
				check_text.setText(name);
				listview_checkres.setVisibility(View.GONE);
				check_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}
		});
	}

	/**
	 * 核查结果日期选择弹窗
	 */
	private void showTimePicker(final String time_type) {
		// The picker opens on the current time, and the wheels are limited to the range from
		// startDate to endDate.
		Calendar selectedDate = Calendar.getInstance();// 系统当前时间
		Calendar startDate = Calendar.getInstance();// 起始时间
		startDate.set(2016, 6, 6);
		Calendar endDate = Calendar.getInstance();// 结束时间
		endDate.set(2027, 4, 1);
		// Only the year, month and day wheels are shown (the setType array), and a date reaches
		// onTimeSelect only when the custom finish button calls returnData.
		timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				if (time_type.equals("1")) {
					String time = getTime(date);
					start_time_edit.setText(time);
				} else if (time_type.equals("2")) {
					String time = getTime(date);
					end_time_edit.setText(time);
				}
			}
		}).setDate(selectedDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
			@Override
			public void customLayout(View v) {
				final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
				final ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
				tv_finish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// returnData hands the current wheel selection to onTimeSelect before the
						// dialog closes; the cancel icon only dismisses, so the fields stay as
						// they were.
						timePicker.returnData();
						timePicker.dismiss();
					}
				});
				iv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						timePicker.dismiss();
					}
				});
			}
		}).setType(new boolean[] { true, true, true, false, false, false }).isCenterLabel(false).setDividerColor(getResources().getColor(R.color.bule_defult)).build();
		timePicker.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 1 changes the region; if the chooser is cancelled, the
		// earlier region is kept.
		if (requestCode == 1&&resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("P_REGION_NAME", data.getStringExtra("P_REGION_NAME"));
			intent.putExtra("P_REGION_ID", data.getStringExtra("P_REGION_ID"));
			// A missing extra becomes "", so the search sends an empty REGION_ID, the same as when
			// no region was picked.
			REGION_NAME = null == data.getStringExtra("P_REGION_NAME")?"":data.getStringExtra("P_REGION_NAME");
			REGION_ID = null == data.getStringExtra("P_REGION_ID")?"":data.getStringExtra("P_REGION_ID");
			area_text.setText(REGION_NAME);
		}
	}
	
	@Override
	protected void clearData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.examinequestionnairelistsearch;
	}
}
