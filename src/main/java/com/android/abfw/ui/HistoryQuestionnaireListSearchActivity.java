/*
 * Lets the user build search criteria for a history questionnaire list and hands them back to the
 * caller as a result Intent instead of running the search itself. initData loads the selectable
 * questionnaires from the LitePal database on a background thread, then posts to the handler,
 * which builds the dropdown list on the UI thread. Picking a date, a questionnaire or an area (via
 * UserAreaChooseActivity) only updates fields and labels. The search button reads those fields,
 * fills defaults for empty dates and finishes with RESULT_OK.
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
import java.util.List;

import org.litepal.LitePal;

public class HistoryQuestionnaireListSearchActivity extends CommonActivity {

	private TextView title_tv ;
	private Button upload ;
	
	private Button back  ;
	private RelativeLayout rv_time_begin;
	private RelativeLayout rv_time_finish; 
	private TimePickerView timePicker = null;
	private TextView start_time_edit ;
	private TextView end_time_edit;
	private String WJ_NAME;
	/**
	 * WJ_ID and REGION_ID stay empty until the user picks a questionnaire or an area, so an unset
	 * filter goes into the result as an empty string rather than null.
	 */
	private String WJ_ID = "";
	private String REGION_NAME = "";
	private String REGION_ID = "";
	private TextView area_text;
	private EditText name_edit;
	private Button search_button;
	private String start_time ;
	private String end_time;
    private LinearLayout questionnaire_layout;
    private MyListViewForScorllView listview_questionnaire;
    private ImageView questionnaire_arrow_image;
    private TextView  questionnaire_text ;
    
    /**
     * Filled by the worker thread in initData and read only after the handler message, so the
     * dropdown adapter sees the complete list; index 0 is the synthetic 全部 entry.
     */
    private List<dc_wj> list = new ArrayList<dc_wj>(); 
	private CustomProgressDialog Dialog = null;
	/**
	 * Created on the UI thread, so handleMessage runs there. arg1 0 is the only message kind, sent
	 * once loading finishes; it closes the progress dialog before building the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0: {
				if (Dialog != null) {
					Dialog.dismiss();
				}
				if (list == null || list.size() == 0) {
		       		showToast("本地未同步信息采集表，请先做同步！");
				}else{
					printQuestionnaire_List();
				}
			}
				break;
			}
		};
	};
	
	protected void initView() {
		title_tv = (TextView) findViewById(R.id.title_text);
		
		upload  = (Button) findViewById(R.id.btn_next);
		// The shared title bar's right button has no use on this screen; INVISIBLE still keeps its
		// space, so the title does not shift.
		upload.setVisibility(View.INVISIBLE);
		
		back  = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish() ;	
			}
		}) ;
		title_tv.setText("查询条件");
		
		rv_time_begin = (RelativeLayout) bindViewId(R.id.rv_time_begin);
		rv_time_finish = (RelativeLayout) bindViewId(R.id.rv_time_finish);
		start_time_edit = (TextView) findViewById(R.id.start_time_edit);
		end_time_edit = (TextView) findViewById(R.id.end_time_edit);
		area_text = (TextView) findViewById(R.id.area_text);
		name_edit  = (EditText) findViewById(R.id.name_edit);
		search_button =(Button) findViewById(R.id.search_button);
		
		questionnaire_layout = (LinearLayout) bindViewId(R.id.questionnaire_layout);
		listview_questionnaire = (MyListViewForScorllView) bindViewId(R.id.listview_questionnaire);
		questionnaire_arrow_image = (ImageView) bindViewId(R.id.questionnaire_arrow_image);
		questionnaire_text = (TextView) bindViewId(R.id.questionnaire_text);
		
		search_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty start field falls back to a fixed earliest value and an empty end field
				// to DateStr's today string. Picked text has its dashes stripped before it is
				// sent.
				if("".equals(start_time_edit.getText().toString().trim())){
		       		start_time = "20160101";
				}else{
		       		start_time = start_time_edit.getText().toString().trim().replace("-", "");
				}
				
				if("".equals(end_time_edit.getText().toString().trim())){
		       		end_time = DateStr.yyyymmddStr();
				}else{
		       		end_time = end_time_edit.getText().toString().trim().replace("-", "");
				}
				
				// These extras are the whole result contract: starttime, endtime, WJ_ID, QNAME
				// (trimmed name text, possibly empty) and REGION_ID. The caller must read them
				// under these keys after RESULT_OK.
				Intent intent = new Intent();
				intent.putExtra("starttime", start_time);
				intent.putExtra("endtime", end_time);
				intent.putExtra("WJ_ID", WJ_ID);
				intent.putExtra("QNAME", name_edit.getText().toString().trim());
				intent.putExtra("REGION_ID", REGION_ID);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		
		// 开始时间  
		rv_time_begin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The string tells the shared picker callback which field to fill: 1 for start, 2
				// for end.
				showTimePicker("1");
			}
		});
		// 截止时间  
		rv_time_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimePicker("2");
			}
		});
		
		questionnaire_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
             	// Toggles the dropdown and flips the arrow so the icon always matches the list's
             	// visibility.
             	if(listview_questionnaire.getVisibility() == View.VISIBLE){
             		listview_questionnaire.setVisibility(View.GONE);
             	    questionnaire_arrow_image.setImageResource(R.drawable.icon_arrow_down);
	             	
             	}else{
             		listview_questionnaire.setVisibility(View.VISIBLE);
             		questionnaire_arrow_image.setImageResource(R.drawable.icon_arrow_up);
             	}
			}
		});
		
		area_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
     			Intent intent1 = new Intent();
				intent1.setClass(HistoryQuestionnaireListSearchActivity.this,UserAreaChooseActivity.class);
				// Request code 1 is matched in onActivityResult to take the chosen area back.
				startActivityForResult(intent1, 1);
			}
		});
		
	}
	@Override
	protected void initData() {
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		new Thread() {
			public void run() {
				// Keeps questionnaires with STATE '1' and CAN_Q 1, except the one Q_ID given,
				// sorted by P_WJID and then IND.
				List<dc_wj> list_check = LitePal.where("Q_ID <> ? AND STATE = '1' AND CAN_Q = 1 ",
						"77A6E77E6E2320C1E2501B0A7564534A").order("P_WJID asc,IND asc")
						.find(dc_wj.class);
				
				// Prepended so the first row means no questionnaire filter; its id is set to an
				// empty string.
				dc_wj dc_wj_type = new dc_wj();
				dc_wj_type.setQID("");
				dc_wj_type.setWJ_NAME("全部");
				list.add(dc_wj_type);
				list.addAll(list_check);
				
				// Hands control back to the UI thread, because views must not be touched from this
				// worker thread.
				Message msg_child = handler.obtainMessage();
				msg_child.arg1 = 0;
				handler.sendMessage(msg_child);
			};
		}.start();
	}
	
    private void printQuestionnaire_List() {
		final QuestionnaireOptionAdapter adapter = new QuestionnaireOptionAdapter(this, list,"0");
		listview_questionnaire.setAdapter(adapter);
		listview_questionnaire.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly, so row 0 picks the 全部 entry. The list then
				// collapses just as a tap on the header would.
				WJ_NAME = list.get(position).getWJ_NAME();
				WJ_ID = list.get(position).getQ_ID();
             	questionnaire_text.setText(WJ_NAME);
	             	
            	listview_questionnaire.setVisibility(View.GONE);
        	    questionnaire_arrow_image.setImageResource(R.drawable.icon_arrow_down);
	             	
			}
		});
    }
	@Override
	protected void clearData() {

	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.historyquestionnairelistsearch;
	}
	
	// 时间选择器
	private void showTimePicker(final String time_type) {
		// Every call builds a new picker and stores it in timePicker, which the finish and cancel
		// handlers below read, so they act on the picker now showing. Selection opens at today and
		// is clamped to a fixed range.
		Calendar currDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		startDate.set(2016, 6, 6);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2027, 4, 1);
		// 时间选择器 ，自定义布局
		timePicker = new TimePickerView.Builder(
				HistoryQuestionnaireListSearchActivity.this,

				new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						if (time_type.equals("1")) {
							String strs = getTime(date);
		                    start_time_edit.setText(strs) ;
						} else if (time_type.equals("2")) {
							String strs = getTime(date);
		                    end_time_edit.setText(strs) ;
						}	
					}
				})
				.setDate(currDate).setRangDate(startDate, endDate)
				.setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

					@Override
					public void customLayout(View v) {
						final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
						final ImageView canelImg= (ImageView) v.findViewById(R.id.iv_cancel);
						tvFinish.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// returnData passes the wheel's current date to the
								// OnTimeSelectListener above; cancel only dismisses, leaving the
								// field unchanged.
								timePicker.returnData();
								timePicker.dismiss();
							}
						});
						canelImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								timePicker.dismiss();
							}
						});

					}
				})
				// 年月日时分秒 的显示与否，不设置则默认全部显示
				.setType(new boolean[] { true, true, true, false, false, false })
				.isCenterLabel(false).setDividerColor(getResources().getColor(R.color.bule_defult)).build();
		timePicker.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the area chooser updates the filter. A null name or id is
		// stored as an empty string, so the REGION_ID result extra is never null.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("P_REGION_NAME", data.getStringExtra("P_REGION_NAME"));
			intent.putExtra("P_REGION_ID", data.getStringExtra("P_REGION_ID"));
			REGION_NAME = data.getStringExtra("P_REGION_NAME") == null ? "" : data.getStringExtra("P_REGION_NAME");
			REGION_ID = data.getStringExtra("P_REGION_ID") == null ? "" :data.getStringExtra("P_REGION_ID");
			area_text.setText(REGION_NAME);
		} 
	}
}
