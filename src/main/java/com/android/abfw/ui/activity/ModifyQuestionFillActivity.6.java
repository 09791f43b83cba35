package com.android.abfw.ui.activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.abfw.adapter.FileAdapter;
import com.android.abfw.base.BaseActivity;
import com.android.abfw.entity.Picture;
import com.android.abfw.interfacer.ReceiveMsg;
import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.user_file;
import com.android.abfw.ui.R;
import com.android.abfw.util.RecordPlayList_New;
import com.android.abfw.widget.MyDialog;
import com.android.abfw.widget.ProblemDetailDialog;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.LitePal;

public class ModifyQuestionFillActivity extends BaseActivity implements
		View.OnClickListener, MyDialog.Receive, ReceiveMsg {

	private ProblemDetailDialog problemDetailDialog;

	private int recordTime;// 录音时间
	private String TI_TAG;
	private List<dc_wjwt> num_list = new ArrayList<>();
	private List<dc_wjwt> question_all_list = new ArrayList<>();
	private List<Map<String, Object>> answer_list = new ArrayList<>();
	private List<Map<String, Object>> problem_list = new ArrayList<>();
	private LinearLayout recording_layout, record_play_layout;
	private List<Map<String, Object>> voice = new ArrayList<>();// 录音内容
	private Timer timer;// 播放录音计时器
	private RecordPlayList_New record;
	private String RECORDING_TI_TAG;
	private String RECORD_MARK;
	private MediaPlayer mediaPlayer = new MediaPlayer();// 播放录音
	private String WJ_ID;
	private int heightPixels;
	private FileAdapter voice_adapter;

	private String PROBLEM_TAG;

	private String DC_ID;
	private NestedScrollView scrollview;
	private SeekBar seekBar;
	private AppCompatImageView play_image;
	private AppCompatTextView tvCurrentIndex;
	private View view;
	private WindowManager wm;
	private int index = 0;
	private int total = 0;

	private List<Picture> message = new ArrayList<>();

	/**
	 * Shows the page picker as an overlay window on the bottom half of the screen and counts how
	 * many pages are finished. A page counts as finished when it has no fillable questions, or
	 * when every fillable question has an answer with the same ROW and COL whose YUZHI and WEIGUI
	 * are both other than "1".
	 */
	private void printsignresult() {
		wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = heightPixels/2;
		wmParams.format = 1;
		wmParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wmParams.dimAmount = 0.5f;
		wmParams.gravity = Gravity.BOTTOM;
		wmParams.windowAnimations = android.R.style.Animation_Toast;
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.exam_options, null);
		TextView finish_text = (TextView) view.findViewById(R.id.finish_text);
		TextView total_text = (TextView) view.findViewById(R.id.total_text);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		ImageButton ib_close = (ImageButton) view.findViewById(R.id.close_btn);

		ib_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (CommUtil.isFastDoubleClick()) {
					return;
				}
				// Returns early on a fast repeat tap, so a burst of taps does not reach removeView
				// again.
				wm.removeView(ModifyQuestionFillActivity.this.view);
			}
		});
		gridview.setAdapter(new GridViewAdapter(this));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Jumps to the chosen page, updates the "current/total" counter, reloads the page
				// data, then closes the overlay.
				index = position;
				tvCurrentIndex.setText((index + 1) + "/" + total);
				setData();
				wm.removeView(ModifyQuestionFillActivity.this.view);
			}
		});

		total_text.setText(num_list.size() + "");

		// 统计已完成的题页数
		int finish_cont = 0;

		for (int i = 0; i < num_list.size(); i++) {
			String TI_TAG = num_list.get(i).getTI_TAG();

			List<dc_wjwt> temp_question_list = new ArrayList<>();// 临时题目列表

			for (int j = 0; j < question_all_list.size(); j++) {
				String TI_TAG_temp = question_all_list.get(j).getTI_TAG();
				int edit_flag = question_all_list.get(j).getEdit_flag();
				String type = question_all_list.get(j).getType();
				// Only questions with edit_flag 1 on this page count. LABLE, INPUTH, INPUTH2, TEXT
				// and null types are left out because they are not filled in by the user.
				if (TI_TAG_temp.equals(TI_TAG) && edit_flag == 1) {
					// 不是自己填写框类型
					if ("LABLE".equals(type) || "INPUTH".equals(type)
							|| "INPUTH2".equals(type) || "TEXT".equals(type)
							|| type == null) {
					} else {
						temp_question_list.add(question_all_list.get(j));
					}
				}
			}
			// A page with nothing to fill in counts as finished.
			if(temp_question_list.size()==0){
				finish_cont++;
			}else{
				boolean isfinish = true;
				for (int j = 0; j < temp_question_list.size(); j++) {
					//行
					int row = temp_question_list.get(j).getROW();
					//列
					int col = temp_question_list.get(j).getCOL();
					boolean is_answer = false;
					
					//判断答案
					if (answer_list != null && answer_list.size() > 0) {
						for (int m = 0; m < answer_list.size(); m++) {
							int answer_row = (Integer) answer_list.get(m).get("ROW");
							int answer_col = (Integer) answer_list.get(m).get("COL");
							String YUZHI = answer_list.get(m).get("YUZHI") == null? "": (String) answer_list.get(m).get("YUZHI");
							String WEIGUI = answer_list.get(m).get("WEIGUI") == null ? "": (String) answer_list.get(m).get("WEIGUI");
							if(answer_row == row && answer_col == col && (!"1".equals(YUZHI)&& !"1".equals(WEIGUI))){
								is_answer = true;
								break;
							}
						}
					}
					if (!is_answer) {
						isfinish = false;
						break;
					}
				
				}
				if(isfinish == true){
					finish_cont ++;
				}
			}
		}
		
		finish_text.setText(finish_cont+"");

		wm.addView(view, wmParams);
	}

	// dp 转 px
	private int dp2px(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and only opens a confirmation dialog. Leaving happens in recClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键
			MyDialog dialog = new MyDialog(this, R.style.Theme_dialog, "温馨提示", "你确定要退出问卷调查吗？", "确定", "取消", null);
			dialog.setCallfuc(this);
			dialog.show();
			return true;// 已经处理了返回键的功能
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void recClick(String msg, int chose, Map<String, Object> data) {
		// Matches the dialog title set in onKeyDown. Only chose 0 acts. Any other choice leaves
		// all data and playback as they are.
		if ("温馨提示".equals(msg)) {
			switch (chose) {
			case 0:

				// 删除所有数据
				LitePal.deleteAll(dc_dc.class, "QID = ?", DC_ID);

				// 删除所有答案
				LitePal.deleteAll(dc_answer.class, "DC_ID = ?", DC_ID);

				LitePal.deleteAll(user_file.class, "DC_ID = ?", DC_ID);

				if (record.isIsplay()) { // 当录音正在进行时，点击back键录音取消
					record.cancelRecord();
				}

				// The player is stopped and released only while the playback layout is visible.
				// After release it is set to null, so later null checks skip it.
				if (mediaPlayer != null) {// 当录音播放时，点击back键播放取消
					if (record_play_layout.getVisibility() == View.VISIBLE) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}

				finish();
				break;
			}
		}
	}

	class GridViewAdapter extends BaseAdapter {
		Context context;

		public GridViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			if (num_list == null)
				return 0;
			return num_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new item view is inflated on every call and convertView is not reused. Colours: gray
		 * means nothing to fill, orange means every fillable question has a non-blank answer that
		 * is not flagged YUZHI or WEIGUI "1", and transparent means the page is unfinished.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = getLayoutInflater().inflate(R.layout.exam_options_item, null);
			TextView item = (TextView) convertView.findViewById(R.id.ItemText);
			
			String temp_TI_TAG = num_list.get(position).getTI_TAG();
			item.setText(temp_TI_TAG);

			List<dc_wjwt> temp_question_list = new ArrayList<>();// 临时题目列表
			for (int i = 0; i < question_all_list.size(); i++) {
				String TI_TAG = question_all_list.get(i).getTI_TAG();
				int edit_flag = question_all_list.get(i).getEdit_flag();
				String type = question_all_list.get(i).getType();
				question_all_list.get(i).getDIS_FLAG();
				if (TI_TAG.equals(temp_TI_TAG) && edit_flag == 1) {
					// 不是自己填写框类型
					if ("LABLE".equals(type) || "INPUTH".equals(type)
							|| "INPUTH2".equals(type) || "TEXT".equals(type)
							|| type == null) {
					} else {
						temp_question_list.add(question_all_list.get(i));
					}
				}
			}

			List<Map<String, Object>> temp_answer_list = new ArrayList<>();// 临时答案列表
			for (int i = 0; i < answer_list.size(); i++) {
				if (((String) answer_list.get(i).get("TI_TAG")).equals(temp_TI_TAG)) {
					temp_answer_list.add(answer_list.get(i));
				}
			}
			//测试代码
			if("4页".equals(temp_TI_TAG)){
				Log.e("temp_question_list.size()>>>>>>>>>>>>", temp_question_list.size()+"");
				for(int i=0;i<temp_question_list.size();i++){
					Log.e("question_content>>>>>>type>>>>", temp_question_list.get(i).getCONTENT() + "" + temp_question_list.get(i).getType()+ "aa");
				}
				Log.e("temp_answer_list.size()>>>>>>>>>>>>", temp_answer_list.size()+"");
				for(int i=0;i<temp_answer_list.size();i++){
					int answer_row = temp_answer_list.get(i).get("ROW") == null ? 0 : (Integer) temp_answer_list.get(i).get("ROW");	
					int answer_col = temp_answer_list.get(i).get("COL") == null ? 0 : (Integer) temp_answer_list.get(i).get("COL");	
					String answer = temp_answer_list.get(i).get("answer") == null ? "" : (String) temp_answer_list.get(i).get("answer");
					Log.e("answer>>>>>>", answer_row+"_"+answer_col+">>>>>>"+answer+"");
				}
			}
			
			if (temp_question_list.size() == 0) {// 无需填写的题目
				item.setBackgroundResource(R.drawable.shape_cirle_gray);
				item.setTextColor(Color.parseColor("#ffffffff"));
			} else {
				boolean is_finish = true;
				//有题目验证
				for (int i = 0; i < temp_question_list.size(); i++) {
					
					//行
					int row = temp_question_list.get(i).getROW();
					//列
					int col = temp_question_list.get(i).getCOL();
					
					boolean is_answer = false;
					
					//判断答案
					if (answer_list != null && answer_list.size() > 0) {
						for (int j = 0; j < answer_list.size(); j++) {
							// Blank or whitespace-only answers do not count as answered here.
							String answer = answer_list.get(j).get("answer") == null ? "" : ((String) answer_list.get(j).get("answer")).trim();
							int answer_row = (Integer) answer_list.get(j).get("ROW");
							int answer_col = (Integer) answer_list.get(j).get("COL");
							
							String YUZHI = answer_list.get(j).get("YUZHI") == null? "": (String) answer_list.get(j).get("YUZHI");
							String WEIGUI = answer_list.get(j).get("WEIGUI") == null ? "": (String) answer_list.get(j).get("WEIGUI");
							if(answer_row == row && answer_col == col && (!"1".equals(YUZHI)&& !"1".equals(WEIGUI))&& !"".equals(answer)){
								is_answer = true;
								break;
							}
						}
					}
					if (!is_answer) {
						is_finish = false;
						break;
					}
				}
				

				if (!is_finish) {
					item.setBackgroundResource(R.drawable.shape_cirle_trans);
					item.setTextColor(Color.parseColor("#ff777777"));
				}else{
					item.setBackgroundResource(R.drawable.shape_cirle_orange);
					item.setTextColor(Color.parseColor("#fff35300"));
				}
			}

			return convertView;
		}

	}

	@Override
	protected void onPause() {

		super.onPause();

		// Playback is paused only while its layout is shown, and the icon is switched to match.
		if (mediaPlayer != null) {
			if (record_play_layout.getVisibility() == View.VISIBLE) {
				mediaPlayer.pause();
				play_image.setImageResource(R.drawable.icons_stop);
			}
		}

	}

	// 录音回调接口
	@Override
	public void recMsg(String pathName, int time, String msg) {
		// Nothing is stored when flag is 2. In every case flag and recordTime are reset to 0
		// afterwards.
		if (flag != 2) {
			recording_layout.setVisibility(View.GONE);

			File file = new File(pathName);
			try {
				long fileLength = CommUtil.getFileSize(file);

				// A zero-length file is taken to mean the app has no recording permission, so no
				// entry is added.
				if (fileLength == 0) {
					toastShort("请打开App录音权限！");
				} else {

					Map<String, Object> map = new HashMap<>();
					map.put("path", pathName);
					map.put("time", RECORD_MARK);
					map.put("TI_TAG", RECORDING_TI_TAG);
					map.put("WJ_ID", WJ_ID);

					voice.add(map);

					// Every recording goes into voice. It is added to the visible list only when
					// it was made on the page now shown.
					if (RECORDING_TI_TAG.equals(TI_TAG)) {
						voice_adapter.addData(map);
						// Posted so the scroll runs after the new item has been laid out, which
						// keeps the new recording in view.
						handler.post(new Runnable() {
							@Override
							public void run() {
								scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
							}
						});
					}

				}
			} catch (Exception e) {
			}
		}
		flag = 0;
		recordTime = 0;
	}

	private int flag = 0;// 录音flag

	private void getProgress() {
		timer = new Timer();
		// Reads the playback position right away and then once every 1000 ms. The timer keeps
		// running until it is cancelled.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				int position = mediaPlayer.getCurrentPosition();
				seekBar.setProgress(position);
			}
		}, 0, 1000);

	}

	/**
	 * Converts milliseconds to HH:MM:SS, for example 3,725,000 ms becomes 01:02:05. Hours are not
	 * capped at 24.
	 */
	public String ShowTime(int time) {
		time /= 1000;
		int minute = time / 60;
		int hour = minute / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	public void getRecordTime() {
		new Thread() {
			public void run() {
				// While flag stays 1, sends a message with arg1 = 5 about once a second. The
				// thread ends the first time it sees any other value.
				while (flag == 1) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage();
					msg.arg1 = 5;
					handler.sendMessage(msg);
				}
				if (flag == 0) {

				}
			};
		}.start();
	}

	// 显示列表
	private void showListDialog() {
		problemDetailDialog = new ProblemDetailDialog(this, problem_list);
		problemDetailDialog.setProblemState(new ProblemDetailDialog.ProblemStateChange() {
			@Override
			public void recProblemState(int chose) {
				Log.e("PROBLEM_TAG>>>>>>>>>>", PROBLEM_TAG);
				// Problem state is written back only when PROBLEM_TAG is "1". A missing KEY_ID or
				// RULE_ID becomes "", and a missing STATE defaults to "1".
				if("1".equals(PROBLEM_TAG)){
					String KEY_ID = problem_list.get(chose).get("KEY_ID")
							== null ? "" : (String) problem_list.get(chose).get("KEY_ID");

					String RULE_ID = problem_list.get(chose).get("RULE_ID")
							== null ? "" : (String) problem_list.get(chose).get("RULE_ID");

					String STATE = problem_list.get(chose).get("STATE")
							== null ? "1" : (String) problem_list.get(chose).get("STATE");

					updateProblemData(KEY_ID,RULE_ID,STATE);
				}

			}
		});
		problemDetailDialog.show();
	}

	@Override
	public int intiLayout() {
		return R.layout.activity_question_fill;
	}
}
