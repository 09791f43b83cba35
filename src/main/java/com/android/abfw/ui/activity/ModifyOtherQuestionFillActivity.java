/*
 * Lets the user edit a questionnaire that was already submitted: it shows the local question list
 * with the server's saved answers and attachments, then resubmits or deletes the record. initData
 * loads the questions from LitePal and queries the server on a worker thread, then signals the
 * handler, and setData fills the adapters. Answers live in answer_list as maps keyed by ROW and
 * COL, and each edit runs ChildAnswerUtil's refresh, edit-flag, calculation and validation calls
 * in that order. Submission sends every answer through upload(), and when the server replies, only
 * the attachments not marked IS_UPLOAD "1" are uploaded. Server replies come back to the shared
 * handler, which dispatches on msg.arg1.
 */
package com.android.abfw.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.adapter.FileAdapter;
import com.android.abfw.adapter.MyItemAnimator;
import com.android.abfw.adapter.QuestionCommonAdapter;
import com.android.abfw.base.BaseActivity;
import com.android.abfw.entity.Picture;
import com.android.abfw.interfacer.ReceiveMsg;
import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.ui.AreaChooseLocActivity;
import com.android.abfw.ui.AreaMChooseLocActivity;
import com.android.abfw.ui.DailyTypeLocActivity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.RecordPlayActivity;
import com.android.abfw.ui.TypeChooseActivity;
import com.android.abfw.ui.WorkAreaChooseActivity;
import com.android.abfw.util.AlbumUtils;
import com.android.abfw.util.ChildAnswerUtil;
import com.android.abfw.util.CommonUpLoadDocUtil;
import com.android.abfw.util.LitePalUtil;
import com.android.abfw.util.QuestionnaireDataUtil;
import com.android.abfw.util.RecordPlayList_New;
import com.android.abfw.widget.MyDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.Log;
import com.gaf.cus.client.pub.util.OpenFileUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.LitePal;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements OnClickListener for the toolbar and media buttons bound in initView, and ReceiveMsg
 * so the recorder can report each finished recording through recMsg.
 */
public class ModifyOtherQuestionFillActivity extends BaseActivity implements OnClickListener,ReceiveMsg{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The
	 * add_layout click passes a literal 6, which equals REQUEST_CODE_CHOOSE_QUOTE, so new and
	 * edited child entries both return through the same branch.
	 */
	private static final int REQUEST_CODE_TAKE_VIDEO = 3;
	private static final int REQUEST_CODE_CHOOSE_AREA = 5;
	private static final int REQUEST_CODE_CHOOSE_QUOTE = 6;
	private static final int REQUEST_CODE_LOCAL_AUDIO = 9;
	private static final int REQUEST_CODE_CHOOSE_TYPE2 = 10;
	private static final int REQUEST_CODE_CHOOSE_TYPE = 11;
	private static final int REQUEST_CODE_WORK_AREA = 12;
	private static final int REQUEST_CODE_PALY_AUDIO = 15;
	private static final int REQUEST_CODE_LOCAL_MAREA = 20;
	private RecyclerView recyclerView;
	private RecyclerView pic_recyclerView,video_recyclerView,voice_recyclerView;
	private QuestionCommonAdapter questionAdapter;
	/**
	 * Each of the three file adapters shows one attachment list: pic, video or voice.
	 */
	private FileAdapter pic_adapter; // 图片适配器
	private FileAdapter video_adapter; // 视频适配器
	private FileAdapter voice_adapter; // 录音适配器
	private RecordPlayList_New record; //语音
	private NestedScrollView scrollview;
	/**
	 * WJ_ID, ID_NO, DC_ID, from_type and CHECK_RES come from the launching intent. TI_TAG is taken
	 * from the first question in setData and stamped on new attachments. RECORD_MARK holds the
	 * comma-separated second marks of the recording in progress. CUR_ID keeps its initial empty
	 * value, because no code in this class assigns it, so every ChildAnswerUtil call made here
	 * passes that value.
	 */
	private String WJ_ID,ID_NO,DC_ID,from_type,TI_TAG,CUR_ID="",CHECK_RES,RECORD_MARK;
	private Button btnMore;
	private UserInfo user;
	/**录音相关组件*/
	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * recording_layout is the panel shown while recording; record_play_layout is the panel shown
	 * while a recording plays, and its visibility doubles as the "already playing" check.
	 */
	private LinearLayout  recording_layout,record_play_layout;
	private AppCompatImageView play_image;
	private AppCompatTextView time_text;
	private SeekBar seekBar;
	private Timer timer; //播放时候的计时器
	/**
	 * Seconds elapsed in the current recording. Handler case 5 increments it once per tick and
	 * recMsg resets it to zero.
	 */
	private int recordTime; //录音时间
	private List<dc_wjwt> question_all_list = new ArrayList<>(); // 问题集合
	/**
	 * Each map carries ROW, COL and "answer", and optionally YUZHI, WEIGUI and CHILD_WJ_ID.
	 * Child-entry maps also carry answer_type "B", tag_id, CUR_ID, their own answer_list and
	 * pic_list, video_list and voice_list.
	 */
	private List<Map<String,Object>> answer_list = new ArrayList<>(); //答案集合
	/**
	 * Calculated or linked answers keyed as "RC"+row+"_"+col. The delete handler in initAdapter
	 * writes the child counter here, and it is passed to every ChildAnswerUtil call.
	 */
	private Map<String,Object> calculation = new HashMap<>(); //有关联项
	/**
	 * Attachment maps hold at least "path". Entries loaded from the server also have "ID" and
	 * IS_UPLOAD "1", and voice entries may have a "time" mark string.
	 */
	private List<Map<String,Object>> pic = new ArrayList<>(); //图片文件集合
	private List<Map<String,Object>> voice = new ArrayList<>(); //录音文件集合
	private List<Map<String,Object>> video = new ArrayList<>(); //视频文件集合
	//图片上传
	private CommonUpLoadDocUtil mMyLoadPicUtil = null;
	/**
	 * Passed to commitDocumentData together with the files to upload after a successful submit.
	 */
	private List<Picture> message = new ArrayList<>();
	private TimePickerView timePicker = null;
	long max_file_size = 10240000;
	/**
	 * Both limits are handed to RecordPlayList_New. The product evaluates to 216000000, which fits
	 * in an int without overflow.
	 */
	int max_duration_ms = 3600 * 3000 * 20;
	/**
	 * flag is the recording state: 0 idle, 1 recording (the timer thread loops while it is 1), 2
	 * recording discarded (recMsg skips the file). q_pos and q_type remember which attachment an
	 * online delete targets, with q_type 1 for picture, 2 for video and 3 for voice, so that
	 * handler case 9 can remove it once the server replies.
	 */
	private int flag = 0, //判断当前录音状态
			    q_pos,q_type;//删除的附件的位置和类型
	private DatabaseHelper dbhlper;
	/**
	 * Asks the server to delete an attachment that is already online, by its ID. The call is
	 * asynchronous and the reply arrives as arg1 9, so callers must set q_pos and q_type before
	 * calling.
	 */
	private void DeleteOnlineFile(String QID) {
		showLoading();
		Map<String,Object> map = new HashMap<>();
		map.put("QID", QID);		
		map.put("sqlType", "proc");
		map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.DELETE_FILE");
		PubCommonServiceImpl pub = new PubCommonServiceImpl();
		pub.loadData(map, handler, 9);
	}
	
	/**
	 * The handler is created in a field initializer on the main thread, so its messages run there
	 * and may touch views. arg1 selects the case: 0 load finished, 9 online file deleted, 2
	 * questionnaire saved, 5 recording tick, 6 questionnaire deleted.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// Sent by the initData worker thread after the questions and the online answers are in
			// memory.
			case 0:
				dissmissLoading();
				if (question_all_list == null || question_all_list.size() == 0) {
					Toast.makeText(ModifyOtherQuestionFillActivity.this, "请先同步信息采集表信息", Toast.LENGTH_LONG).show();
				}else {
					setData();				
				}			  				
				break;
			case 9:  //删除在线的文件
				dissmissLoading();
		    	PubData data = (PubData) msg.obj;
		    	// For this request the success code is "01". The adapter row is removed only then,
		    	// so a failed request leaves the attachment visible.
		    	if(data !=null && "01".equals(data.getCode())) {
					if(q_type==1) {//图片list集合
						pic_adapter.remove(q_pos);
					}else if(q_type==2){//视频list集合
						video_adapter.remove(q_pos);
					}else if(q_type==3) {//录音list集合
						voice_adapter.remove(q_pos);
					}
					toastShort("附件删除成功！");
		    	}else {
		    		toastShort("网络异常，附件删除失败！");
		    	}
		    	break;
			// Reply to upload(). Success here is code "00", and the returned OID ties the
			// attachments about to be uploaded to the saved record.
			case 2:  //提交
			    dissmissLoading();
				PubData reslutMap = (PubData) msg.obj;
				if (reslutMap != null && reslutMap.getCode().equals("00")) {
					String pRelyOnOID = "";
					// A missing OID becomes an empty string rather than null before it is handed
					// to the upload.
					pRelyOnOID = reslutMap.getData().get("OID") == null ? "":(String) reslutMap.getData().get("OID");
					/** 问卷附件数组 */
					List<Map<String, Object>> fileArrayList = new ArrayList<Map<String, Object>>();						
					// Files loaded from the server carry IS_UPLOAD "1" and already exist online.
					// Entries added on this screen have no IS_UPLOAD key, which counts as "0", so
					// only they are queued.
					if (pic != null && pic.size() > 0) {
						List<Map<String, Object>> pic_list = new ArrayList<>();
						for(int i=0;i<pic.size();i++) {
							String is_upload = pic.get(i).get("IS_UPLOAD") == null ? "0" : (String)pic.get(i).get("IS_UPLOAD");
							if(!"1".equals(is_upload)) {
								pic_list.add(pic.get(i));
							}
						}
						fileArrayList.addAll(pic_list);
					} // 图片
					if (video != null && video.size() > 0) {
						List<Map<String, Object>> video_list = new ArrayList<>();
						for(int i=0;i<video.size();i++) {
							String is_upload = video.get(i).get("IS_UPLOAD") == null ? "0" : (String)video.get(i).get("IS_UPLOAD");
							if(!"1".equals(is_upload)) {
								video_list.add(video.get(i));
							}
						}
						fileArrayList.addAll(video_list);
					} // 视频
					if (voice != null && voice.size() > 0) {
						List<Map<String, Object>> voice_list = new ArrayList<>();
						for(int i=0;i<voice.size();i++) {
							String is_upload = voice.get(i).get("IS_UPLOAD") == null ? "0" : (String)voice.get(i).get("IS_UPLOAD");
							if(!"1".equals(is_upload)) {
								voice_list.add(voice.get(i));
							}
						}
						fileArrayList.addAll(voice_list);
					} // 录音
					
					// Child entries carry their own attachment lists, which are merged into the
					// same upload batch as the top-level ones.
					for(int i=0;i<answer_list.size();i++) {
						String answer_type = (String)answer_list.get(i).get("answer_type");
						if("B".equals(answer_type)) {
							String tag_id = (String)answer_list.get(i).get("tag_id");
							String cur_id = (String)answer_list.get(i).get("CUR_ID");
							List<Map<String, Object>> childpic = (List<Map<String, Object>>)answer_list.get(i).get("pic_list");
							List<Map<String, Object>> childvideo = (List<Map<String, Object>>)answer_list.get(i).get("video_list");
							List<Map<String, Object>> childvoice = (List<Map<String, Object>>)answer_list.get(i).get("voice_list");
							// Child-entry files are changed in place. Each one is stamped with the
							// entry's CUR_ID and tag_id and with FROM_TYPE "B", and only those whose
							// IS_UPLOAD is not "1" are added to the upload list.
							if(childpic!=null && childpic.size()>0) {
								for(int j=0;j<childpic.size();j++) {
									childpic.get(j).put("CUR_ID", cur_id);
									childpic.get(j).put("TAG_ID", tag_id);
									childpic.get(j).put("FROM_TYPE", "B");
									if(!"1".equals(childpic.get(j).get("IS_UPLOAD"))) {
										fileArrayList.add(childpic.get(j)); // 图片
									}
								}
							}
							if(childvideo!=null && childvideo.size()>0) {
								for(int j=0;j<childvideo.size();j++) {
									childvideo.get(j).put("CUR_ID", cur_id);
									childvideo.get(j).put("TAG_ID", tag_id);
									childvideo.get(j).put("FROM_TYPE", "B");
									if(!"1".equals(childvideo.get(j).get("IS_UPLOAD"))) {
										fileArrayList.add(childvideo.get(j)); // 视频
									}
								}
							}
							if(childvoice!=null && childvoice.size()>0) {
								for(int j=0;j<childvoice.size();j++) {
									childvoice.get(j).put("CUR_ID", cur_id);
									childvoice.get(j).put("TAG_ID", tag_id);
									childvoice.get(j).put("FROM_TYPE", "B");
									if(!"1".equals(childvoice.get(j).get("IS_UPLOAD"))) {
										fileArrayList.add(childvoice.get(j)); // 录音
									}
								}
							}
							
						}
					}
					
					// With no new files the activity finishes at once. Otherwise it stays open,
					// and commitDocumentData receives the upload helper, the files, the OID and
					// the message list.
					if (fileArrayList.size() > 0) {
						// 图片文件
						commitDocumentData(mMyLoadPicUtil, fileArrayList, pRelyOnOID, message); // 提交图片
					} else {
						Toast.makeText(ModifyOtherQuestionFillActivity.this, "提交成功", Toast.LENGTH_LONG).show();
						finish();
					}
				} else {
					// A null response or any code other than "00" lands here, and the screen stays
					// open so the user can retry.
					Toast.makeText(ModifyOtherQuestionFillActivity.this, "接口异常,提交失败", Toast.LENGTH_LONG).show();
				}
				break;
			// One tick per second from getRecordTime. For example, recordTime 3725 gives hour 1,
			// minute 62 % 60 = 2 and second 5, which shows "01:02:05".
			case 5:
				recordTime++;
				int hour = recordTime / 3600;
				int minute = recordTime / 60 % 60;
				int second = recordTime % 60;
				String hourStr = hour<10? ("0"+hour):String.valueOf(hour);
				String minuStr = minute<10? ("0"+minute):String.valueOf(minute);
				String secStr = second<10? ("0"+second):String.valueOf(second);
				time_text.setText(hourStr+":"+minuStr+":"+secStr);
				break;
			// Reply to delete(). On code "01" the caller receives RESULT_OK before this screen
			// closes.
			case 6:
				dissmissLoading();
				PubData reslutMap_del = (PubData) msg.obj;
				if (reslutMap_del != null && "01".equals(reslutMap_del.getCode())) {
					toastShort("问卷信息删除成功！");
					setResult(RESULT_OK);
					finish();
				} else {
					toastShort("网络异常，删除失败！");
				}
				break;
			default:
				break;
			}
		}
	};


	@Override
	public void initView() {
		findViewById(R.id.ivCamera).setOnClickListener(this);
		findViewById(R.id.ivVideo).setOnClickListener(this);
		findViewById(R.id.ivVoice).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnMore).setOnClickListener(this);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		pic_recyclerView = (RecyclerView) findViewById(R.id.pic_recyclerView);
		video_recyclerView = (RecyclerView) findViewById(R.id.video_recyclerView);
		voice_recyclerView = (RecyclerView) findViewById(R.id.voice_recyclerView);
		scrollview = (NestedScrollView) findViewById(R.id.scrollview);
		btnMore = (Button) findViewById(R.id.btnMore);
		recording_layout = (LinearLayout) findViewById(R.id.recording_layout);
		record_play_layout = (LinearLayout) findViewById(R.id.record_play_layout);
		seekBar = (SeekBar) findViewById(R.id.bubbleseekbar);
		play_image = (AppCompatImageView) findViewById(R.id.play_image);
	}

	/**
	 * Builds the question list and its four listeners: delete a child entry, open a child entry,
	 * tap a choice option, and tap an input field. Each listener reads the tapped question through
	 * questionAdapter.getData().get(position).
	 */
	private void initAdapter() {
		questionAdapter = new QuestionCommonAdapter(this, question_all_list, answer_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setItemAnimator(new MyItemAnimator());
		recyclerView.setAdapter(questionAdapter);
		questionAdapter.setOnQuoteItemDeleteListener(new QuestionCommonAdapter.QuoteItemDeleteListener() {
			/**
			 * position  点的是第positon行全部内容 map代表第position行，第map条的内容
			 */
			@Override		
			public void OnClick(Map<String,Object> map, final int position) {
				// On confirmation, code 0 from MyDialog, the tapped child entry is removed and the
				// parent's child-count answer is recomputed.
				MyDialog dialog = new MyDialog(ModifyOtherQuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该添加项吗？","确定","取消",null);
				dialog.setCallfuc(new MyDialog.Receive() {					
					@Override
					public void recClick(String str, int code, Map<String, Object> map1) {
						if(code == 0) {
							// The row and col identify the parent question's cell. The entry's map
							// is matched by that cell plus its CUR_ID, and only the first match is
							// removed.
							dc_wjwt dc = questionAdapter.getData().get(position);  //第position行代表的问题
							int row = dc.getQROW();        
							int col = dc.getCOL();
							String field = dc.getCHILD_COUNT_FIELD();
							String cur_id_s = (String) map.get("CUR_ID");
							for(int j = 0;j<answer_list.size();j++) {   //遍历答案，如果第row行col列存在当前添加项的答案，删除这个答案 。row、col 为第position行的行列号
								int temp_row = (Integer) answer_list.get(j).get("ROW");
								int temp_col = (Integer) answer_list.get(j).get("COL");
								String cur_id = answer_list.get(j).get("CUR_ID") == null?"":(String) answer_list.get(j).get("CUR_ID");
							    if(temp_row == row && temp_col == col && cur_id.equals(cur_id_s)) {
									answer_list.remove(j);
									break;
								}			
							}
							
							// Counts the answers that remain at the same cell. If exactly one is
							// left, it is removed as well, so the cell is left empty; with two or
							// more left, all stay.
							int i = 0;       //行号重复的次数
							for(int j = 0;j<answer_list.size();j++) {
								int temp_row = (Integer) answer_list.get(j).get("ROW");
								int temp_col = (Integer) answer_list.get(j).get("COL");
								if(temp_row == row && temp_col == col) {
									i++;
								}
							}
							
							if(i == 1) {
								for(int j = 0;j<answer_list.size();j++) {
									int temp_row = (Integer) answer_list.get(j).get("ROW");
									int temp_col = (Integer) answer_list.get(j).get("COL");
									if(temp_row == row && temp_col == col) {
										answer_list.remove(j);
										break;
									}			
								}
							}
							
					      // CHILD_COUNT_FIELD names the cell that stores how many child entries
					      // exist. When it is empty or null, no count is kept.
					      if(field == null || "".equals(field)) {
							}else {  //如果这个有子项，更新当前有多少子项
								 //该添加项下的子项集合
								List<Map<String,Object>> add_list = new ArrayList<>();
								// Only maps at the parent cell that have a non-null nested
								// answer_list count as entries.
								for(int k=0; k<answer_list.size(); k++) {
									int m_row = (Integer) answer_list.get(k).get("ROW");
									int m_col = (Integer) answer_list.get(k).get("COL");
									List<Map<String,Object>> list =  (List<Map<String,Object>>) answer_list.get(k).get("answer_list");
									if(m_row == row && m_col==col && list!=null) {
										add_list.add(answer_list.get(k));
									}
								}
								
								// Example: field "12_3" with two entries left writes answer "2" to
								// row 12 col 3, stores it in calculation under "RC12_3" and saves
								// it as a local dc_answer. A part that is not numeric makes
								// Integer.valueOf throw NumberFormatException.
								String[] tmp_s = field.split("_");
								if(tmp_s.length>=2) {
									int tmp_row = Integer.valueOf(tmp_s[0]);
									int tmp_col = Integer.valueOf(tmp_s[1]);	
									// Removes the old counter answer (the first match only) before
									// the new one is appended, so the cell holds a single count.
									for(int j = 0;j<answer_list.size();j++) {
										int temp_row = (Integer) answer_list.get(j).get("ROW");
										int temp_col = (Integer) answer_list.get(j).get("COL");
										if(temp_row == tmp_row && temp_col ==tmp_col) {
											answer_list.remove(j);
											break;
										}			
									}
									
									Map<String,Object> result_map = new HashMap<>();
									result_map.put("ROW", tmp_row);
									result_map.put("COL", tmp_col);
									result_map.put("answer", add_list.size()+ "");
									answer_list.add(result_map);
									String calculation_result = "RC"+tmp_row+"_"+tmp_col;//最终字段
									calculation.put(calculation_result, result_map);
									// Also persists the count through LitePal with ANSWER_TYPE "A"
									// for this WJ_ID.
									dc_answer answer = new dc_answer();
									answer.setQROW(tmp_row);
									answer.setCOL(tmp_col);
									answer.setANSWER(add_list.size()+ "");
									answer.setANSWER_TYPE("A");
									answer.setWJ_ID(WJ_ID);
									answer.save();
								}
							}
							questionAdapter.notifyDataSetChanged();
						}
					}
				});
				dialog.show();
			}
		});
		
		questionAdapter.setOnQuoteItemClickListener(new QuestionCommonAdapter.QuoteItemClickListener() {			
			@Override
			public void OnClick(Map<String,Object> map, int position) {
				// Opens an existing child entry for editing. The question's OPTION_CODE is sent as
				// the child form's WJ_ID, and the entry's CUR_ID, answers and attachment lists go
				// with it. The result returns through REQUEST_CODE_CHOOSE_QUOTE.
				dc_wjwt quote_question = questionAdapter.getData().get(position);
				String ti_tag = quote_question.getTI_TAG();
				int row = quote_question.getQROW();
				int col = quote_question.getCOL();
				String code = quote_question.getOPTION_CODE();
				Intent intent = new Intent();
                intent.setClass(ModifyOtherQuestionFillActivity.this, ChildQuestionFillActivity.class);  //将问题带到另一个界面
                intent.putExtra("WJ_ID", code);
                intent.putExtra("ID_NO", ID_NO);
                intent.putExtra("PARENT_ROW", row);
                intent.putExtra("PARENT_COL", col);
                intent.putExtra("PARENT_TI_TAG", ti_tag);
                intent.putExtra("CUR_ID", (String) map.get("CUR_ID"));
                // Each stored list must be Serializable for this cast and for putExtra.
                intent.putExtra("answer_list", (Serializable) map.get("answer_list")); 
                intent.putExtra("pic_list", (Serializable) map.get("pic_list")); 
                intent.putExtra("video_list", (Serializable) map.get("video_list")); 
                intent.putExtra("voice_list", (Serializable) map.get("voice_list")); 
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_QUOTE);
			}
		});
		
		questionAdapter.setOnChildItemClickListener(new QuestionCommonAdapter.ChildItemClickListener() {
			
			@Override
			public void OnClick(dc_wjwt_xx choiced_item, int position) {
				  // Questions with edit_flag 0 ignore taps, because updateedit_flag has locked
				  // them.
				  dc_wjwt quertion = questionAdapter.getData().get(position);
				  if(quertion.getEdit_flag()==0) {
					  return;
				  }
			      String type = quertion.getType();  //问题的类型
			      int row = quertion.getQROW();
			      int col = quertion.getCOL();
			      // Types starting with "S" are single choice, so the tapped value replaces the
			      // answer. The follow-up calls run only when RefreshAnswer returns true.
			      if("S".equals(type.substring(0, 1))) {
			    	  String value = String.valueOf(choiced_item.getVALUE());
			    	  if(ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,value, row, col, answer_list, calculation)) {
			    		  // This refresh, edit-flag, calculation and validation sequence recurs
			    		  // for each answer change below. Keep the order when adding a new input
			    		  // type.
			    		  ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,value, question_all_list,answer_list,calculation);//更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
			    		  ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
			    		  ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
			    		  questionAdapter.notifyDataSetChanged();
			    	  }									  
			      }else {
			    	   //判断是否已经有值了
						String answer_tmp = "";
						for (int i = 0; i < answer_list.size(); i++) {
							int temp_row = (Integer) answer_list.get(i).get("ROW");
							int temp_col = (Integer) answer_list.get(i).get("COL");
							if (temp_row == row && temp_col==col) {
								answer_tmp = answer_list.get(i).get("answer") == null ? "" : (String) answer_list.get(i).get("answer");
								break;
							}
						}
			    	  //判断是否选项的互斥项
						String exclusive_code_main_text = choiced_item.getHCZ();
						// An HCZ of "0" means the option has no exclusive partners. Otherwise
						// CommUtil.challenge decides whether it conflicts with the values already
						// chosen, and a conflict rejects the tap without changing anything.
						if (!"0".equals(exclusive_code_main_text)) {  //说明当前选项存在排斥项  
							// 判断当前选项是否与
							// 已经存在的互斥
							if (answer_tmp != null && !"".equals(answer_tmp)) {
								boolean flag = CommUtil.challenge(answer_tmp, exclusive_code_main_text);
								if (flag) {
									//说明存在互斥
									Toast.makeText(ModifyOtherQuestionFillActivity.this, "当前选项与已选选项存在冲突，不可选！", Toast.LENGTH_LONG).show();
									return;
								}
							}
						}
			    	  
			    	    String value = String.valueOf(choiced_item.getVALUE());
			    	    //判断 answer_tmp 是否包含当前选项的值
			    	    String[] valstr = answer_tmp.split(",");
			    		boolean contain_flag = false;
			    		if(valstr!=null && valstr.length>0) {
			    			for(int j=0;j<valstr.length;j++) {
			    				if(value.equals(valstr[j])) {
			    					contain_flag = true;
			    					break;
			    				}
			    			}
			    		}
			    		// Example: answer "1,3" and a tap on 3 leaves ["1"], which is stored as
			    		// "1". Exactly one copy is removed, which is why the array below has
			    		// length - 1.
			    		if(contain_flag) {  //如果包含，则去掉
			    			String[] valstr_tmp = answer_tmp.split(",");
			    			List<String> list = Arrays.asList(valstr_tmp);
			    			List<String> list_s = new ArrayList<>(list);
			    			for(int k=0;k<list_s.size();k++) {
			    				if(value.equals(list_s.get(k))) {
			    					list_s.remove(k);
			    					break;
			    				}
			    			}
			    			// Removing the only value clears the answer to an empty string, which
			    			// then flows through the same four calls.
			    			if(valstr_tmp.length==1) {
			    				ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,"", row, col, answer_list, calculation);//将值带入到答案集合中，按照行列号
					    		ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,"", question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
						    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
						    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
			    			}else {
			    				String[] str2 = new String[valstr_tmp.length-1];
								list_s.toArray(str2);
								// Arrays.sort compares strings, so for example "10" sorts before
								// "2".
								Arrays.sort(str2);
								ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,CommUtil.Arraytostr(str2), row, col, answer_list, calculation);//将值带入到答案集合中，按照行列号
					    		ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,CommUtil.Arraytostr(str2), question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
						    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
						    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
						    	System.out.println("Arraytostr>>>>>>>>"+CommUtil.Arraytostr(str2));
			    			}			    			
			    		}else if("".equals(answer_tmp)) {
			    			ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,value, row, col, answer_list, calculation);//将值带入到答案集合中，按照行列号
				    		ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,value, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
					    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
					    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
			    		}else {
				    		// Appends the value and re-sorts. For example, "1,3" plus 2 becomes
				    		// "1,2,3".
				    		String[] valstr_tmp = answer_tmp.split(",");
				    		String[] str2 = new String[valstr_tmp.length+1];
							System.arraycopy(valstr_tmp, 0, str2, 0, valstr_tmp.length);
							System.out.println("str2[0]>>>>>>>>"+str2[0]);
							System.out.println("str2[1]>>>>>>>>"+str2[1]);
							str2[valstr_tmp.length] = value;
							Arrays.sort(str2);
							System.out.println("str2[0]>>>>>>>>"+str2[0]);
							System.out.println("str2[1]>>>>>>>>"+str2[1]);
							System.out.println("Arraytostr>>>>>>>>"+CommUtil.Arraytostr(str2));
							ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,CommUtil.Arraytostr(str2), row, col, answer_list, calculation);//将值带入到答案集合中，按照行列号
				    		ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,CommUtil.Arraytostr(str2), question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
					    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
					    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
			    		 }
			    	  questionAdapter.notifyDataSetChanged();			    	  
			      }
			}
		});
		
		// Handles taps on a question's input views. Locked questions (edit_flag 0) are ignored,
		// and the question's type selects a picker screen, a date picker or an inline input popup.
		questionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
				dc_wjwt quertion = questionAdapter.getData().get(position);
				if(quertion.getEdit_flag()==0) {
					return;
				}
			    String type = quertion.getType();  //问题的类型
			    String option_code = quertion.getOPTION_CODE();
			    String ti_tag = quertion.getTI_TAG();
			    int mlen = quertion.getMlen();
			    int row = quertion.getQROW();
			    int col = quertion.getCOL();
			    String field = quertion.getField();

				switch (view.getId()) {  //只需要在此添加控件id对应的方法就好了
			      case R.id.long_et: 
			    	  // These area types need the survey location answer first. field names its
			    	  // cell as "row_col", and without "_" the tap does nothing.
			    	  if("M_AREA2_SEL".equals(type) || "M_AREA2_SEL2".equals(type) || "M_AREA2_SEL3".equals(type)) {
			    		  Log.e("aaaaaaaaaaaaaaa", "aaaaaaaaaaaa");
			    		  Log.e("field>>>>>>>>>>", field+"bbbbb");
			    		  if(!field.contains("_")) {
			    		  }else {
			    			  String[] tmp_s = field.split("_");
				    		  // When the split yields fewer than two parts, for example "5_", the
				    		  // source cell stays 0_0. The loop keeps the last matching answer,
				    		  // because it never breaks.
				    		  int tmp_row = 0;
				    		  int tmp_col =0;
				    		  if(tmp_s.length>=2) {
				    			  tmp_row = Integer.valueOf(tmp_s[0]);
				    			  tmp_col = Integer.valueOf(tmp_s[1]);	
				    		  }
				    		  String answer_str = "";
				    		  for(int i=0,j=answer_list.size(); i<j; i++) {
				    			  int temp_row = (Integer) answer_list.get(i).get("ROW");
									int temp_col = (Integer) answer_list.get(i).get("COL");
									if (temp_row == tmp_row && temp_col==tmp_col) {
										answer_str = answer_list.get(i).get("answer") == null ? "" : (String) answer_list.get(i).get("answer");
									}
				    		  }
				    		  
					    	  if(answer_str==null || "".equals(answer_str)) {
					    		  toastShort("请先选择调查地点！");
					    		  return;
					    	  }else {
					    		  Intent intent = new Intent();
									intent.setClass(ModifyOtherQuestionFillActivity.this,AreaMChooseLocActivity.class);  
									intent.putExtra("mlen", mlen);
					    		    intent.putExtra("area_code", answer_str);
									intent.putExtra("ROW",row);
									intent.putExtra("COL",col);
									startActivityForResult(intent, REQUEST_CODE_LOCAL_MAREA);
					    	  }
			    		  }
					  }else if("TREE_LXFX".equals(type)) {
						  Intent intent4 = new Intent();
						  intent4.putExtra("code", option_code);
						  intent4.putExtra("ROW", row);
						  intent4.putExtra("COL", col);
						  intent4.setClass(ModifyOtherQuestionFillActivity.this, DailyTypeLocActivity.class);
						  startActivityForResult(intent4, REQUEST_CODE_CHOOSE_TYPE2);
					  }else {
						  String answer = ((AppCompatTextView)view).getText().toString().trim();
						  View popLayout = LayoutInflater.from(ModifyOtherQuestionFillActivity.this).inflate(R.layout.layout_input, null);
						  EditText edit = (EditText) popLayout.findViewById(R.id.et_answer);
						  Button btn = (Button) popLayout.findViewById(R.id.btn_fill_blank);
						  edit.setRawInputType(InputType.TYPE_CLASS_TEXT);
						  if(!TextUtils.isEmpty(answer)) {
							  edit.setText(answer);
							  edit.setSelection(answer.length());
						  }
						  
						  // The popup is full width and 40dp high, converted to pixels by dp2px.
						  final PopupWindow popupWindow = new PopupWindow(popLayout,
								  ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
						  popupWindow.setFocusable(true);
						  popupWindow.setBackgroundDrawable(new PaintDrawable());
						  popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						  popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
						  btn.setOnClickListener(new OnClickListener() {  //填空完成的事件
							  
							  @Override
							  public void onClick(View v) {
								  String answer = edit.getText().toString();
								  ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,answer, row, col, answer_list, calculation);//将值带入到答案集合中，按照行列号
								  ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,answer, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
								  ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
								  ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
								  popupWindow.dismiss();
								  // After saving, the window goes back to ADJUST_PAN and the
								  // keyboard is hidden, undoing the popup's ADJUST_RESIZE.
								  ModifyOtherQuestionFillActivity.this.getWindow().setSoftInputMode(
										  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
								  InputMethodManager manager = ((InputMethodManager) getSystemService(
										  Activity.INPUT_METHOD_SERVICE));
								  if (manager != null && manager.isActive()) {
									  manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
								  }
								  questionAdapter.notifyDataSetChanged();
							  }
						  });
						  // Toggles the keyboard so it opens together with the focusable popup.
						  InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
						  imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					  }
				      break;
			      case R.id.add_layout: 
			    	  // Starts a new child entry. No CUR_ID or previous lists are sent, and
			    	  // request code 6 routes the result to the REQUEST_CODE_CHOOSE_QUOTE branch.
			    	  Intent intent = new Intent();
			          intent.setClass(ModifyOtherQuestionFillActivity.this, ChildQuestionFillActivity.class);  //将问题带到另一个界面
			          intent.putExtra("WJ_ID", option_code);
			          intent.putExtra("ID_NO", ID_NO);
			          intent.putExtra("PARENT_ROW", row);
			          intent.putExtra("PARENT_COL", col);
			          intent.putExtra("PARENT_TI_TAG", ti_tag);
			          startActivityForResult(intent, 6);
				      break;
			      case R.id.short_et:
			    	  // Fields of type TEXT are read-only, so the tap is ignored.
			    	  if("TEXT".equals(type)) {
			    		  //TEXT类型 不可填写
			    	  }else {
			    		  // All four area types open the same area picker, which is given the row
			    		  // and col under QROW/QCOL so the result can be routed back to this cell.
			    		  if("TREE_6J_AREA".equals(type) || "TREE_6J_AREA2".equals(type) || "TREE_6J_AREA3".equals(type) 
			    				  || "TREE_6J_AREA4".equals(type)) {
								Intent intent1 = new Intent();
								intent1.putExtra("parent_code", "");
								intent1.putExtra("mlen", mlen);
								intent1.putExtra("choose_type", option_code);
								intent1.putExtra("QROW",row);
								intent1.putExtra("QCOL",col);
								intent1.setClass(ModifyOtherQuestionFillActivity.this,AreaChooseLocActivity.class);  
								startActivityForResult(intent1, REQUEST_CODE_CHOOSE_AREA);
						   }else if("DATE1".equals(type)) {
							   Calendar calendar = Calendar.getInstance();
							   timePicker = new TimePickerView.Builder(ModifyOtherQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
				        
							       @Override
							         public void onTimeSelect(Date date, View v) {
							            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
							            String format = sdf.format(date);
							            ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,format, row, col, answer_list, calculation);//将值带入到答案集合中，按照行列号  
								    	ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,format, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
								    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
								    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
								    	questionAdapter.notifyDataSetChanged();
				        
							        }
				        
							     })
							     .setDate(calendar)		
							    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
				        
							     	@Override
							     	public void customLayout(View v) {
							     		 TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
							     		 ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
								         tvFinish.setOnClickListener(new OnClickListener() {
								        
								         @Override
								        public void onClick(View v) {
								            // returnData fires onTimeSelect with the wheel value
								            // before the picker is dismissed, which is what saves
								            // the answer.
								            timePicker.returnData();
								            timePicker.dismiss(); 
								          }
								         });
							        			         
							          ivCancel.setOnClickListener(new OnClickListener() {

							              @Override
							              public void onClick(View v) {
							            	  timePicker.dismiss();                      
							              }
							           });		
							        			
							     	}
							     })     				    			    					    		
							     .setType(new boolean[]{true, false, false, false, false, false})		    				   
							     .isCenterLabel(false)
							    .setDividerColor(ModifyOtherQuestionFillActivity.this.getResources().getColor(R.color.bule_defult))
							    .build();
							    timePicker.show();	
							}else if("DATE3".equals(type)) {
								Calendar calendar = Calendar.getInstance();
								timePicker = new TimePickerView.Builder(ModifyOtherQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
					        
								       @Override
								         public void onTimeSelect(Date date, View v) {
								            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								            String format = sdf.format(date);
								            ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,format, row, col, answer_list, calculation);//将值带入到答案集合中，按照行列号  
								    		ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,format, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
								    		ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
								    		ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
								    		questionAdapter.notifyDataSetChanged();
					        
								        }
					        
								     })
								     .setDate(calendar)		
								    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
					        
								     	@Override
								     	public void customLayout(View v) {
								     		 TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
								     		 ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
									         tvFinish.setOnClickListener(new OnClickListener() {
									        
									         @Override
									        public void onClick(View v) {
									            timePicker.returnData();
									            timePicker.dismiss(); 
									          }
									         });
								        			         
								          ivCancel.setOnClickListener(new OnClickListener() {

								              @Override
								              public void onClick(View v) {
								            	  timePicker.dismiss();                      
								              }
								           });		
								        			
								     	}
								     })     				    			    					    		
								     .setType(new boolean[]{true, true, true, false, false, false})		    				   
								     .isCenterLabel(false)
								    .setDividerColor(ModifyOtherQuestionFillActivity.this.getResources().getColor(R.color.bule_defult))
								    .build();
								    timePicker.show();	
							}else if("S_LSEL".equals(type)) {
								Intent intent2 = new Intent();
								intent2.putExtra("CODE", option_code);
								intent2.putExtra("QROW",row);
								intent2.putExtra("QCOL",col);
								intent2.setClass(ModifyOtherQuestionFillActivity.this,TypeChooseActivity.class);  
								startActivityForResult(intent2, REQUEST_CODE_CHOOSE_TYPE);
							}else if("S_AREA_SEL".equals(type)){
								Intent intent3 = new Intent();
								intent3.putExtra("P_CODE", "0");
								intent3.putExtra("QROW",row);
								intent3.putExtra("QCOL",col);
								intent3.setClass(ModifyOtherQuestionFillActivity.this,WorkAreaChooseActivity.class);  
								startActivityForResult(intent3, REQUEST_CODE_WORK_AREA);
							}else {
								String answer = ((AppCompatTextView)view).getText().toString().trim();
								View popLayout = LayoutInflater.from(ModifyOtherQuestionFillActivity.this).inflate(R.layout.layout_input, null);
								EditText edit = (EditText) popLayout.findViewById(R.id.et_answer);
								Button btn = (Button) popLayout.findViewById(R.id.btn_fill_blank);
								edit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
								if(!TextUtils.isEmpty(answer)) {
									edit.setText(answer);
									edit.setSelection(answer.length());
								}				
				        
								final PopupWindow popupWindow = new PopupWindow(popLayout,
										ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
								popupWindow.setFocusable(true);
								popupWindow.setBackgroundDrawable(new PaintDrawable());				
								popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
								popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
								btn.setOnClickListener(new OnClickListener() {  //填空完成的事件
				        
							@Override
							public void onClick(View v) {
								// "N" requires an integer and "￥" any number. Another non-empty
								// code is a range checked by CommUtil.IsinScope, and an empty or
								// null code accepts any text. On invalid input the popup stays
								// open with a toast.
								if("N".equals(option_code)) { //整数
									 if(!CommUtil.isInteger(edit.getText().toString())){
					                	toastShort("请输入整数");
										}else {
											String answer = edit.getText().toString();
											ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,answer, row, col, answer_list, calculation);//将值带入到答案集合中，按照行列号
								    		ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,answer, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
									    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
									    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
											popupWindow.dismiss();
										}				
								}else if("￥".equals(option_code)) {  //数字
									 if(!CommUtil.IsNumeric(edit.getText().toString())){
											toastShort("请输入合法的数字");
								             }else {
								            	 String answer = edit.getText().toString();
												ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,answer, row, col, answer_list, calculation);//将值带入到答案集合中，按照行列号
									    		ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,answer, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
										    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
										    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
												popupWindow.dismiss();
								             }
				        
								}else if(option_code != null && !"".equals(option_code)){ 	  //判断数值范围
								        	 if(!CommUtil.IsinScope(edit.getText().toString(),option_code)) {
								        		 toastShort("输入的数字不在合法范围内！");
								        	 }else {
								        		 	String answer = edit.getText().toString();
													ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,answer, row, col, answer_list, calculation);//将值带入到答案集合中，按照行列号
										    		ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,answer, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
											    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
											    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
													popupWindow.dismiss();
								        	 }
								}else {
									String answer = edit.getText().toString();
									ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,answer, row, col, answer_list, calculation);//将值带入到答案集合中，按照行列号
						    		ChildAnswerUtil.updateedit_flag(WJ_ID,row, col,answer, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
							    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID, row, col,question_all_list, answer_list, calculation); //计算项结果
							    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row, col,answer_list,calculation);  //关联逻辑校验
									popupWindow.dismiss();
								}
								// Logs every answer as "RC"+row+"_"+col. The keyboard-hide and
								// refresh steps below run even when validation failed.
								Log.e("answer_list.size()>>>>>>>>>", answer_list.size()+"");
								for(int k=0;k<answer_list.size();k++) {
									Log.e(">>>>>>>>>>", "RC"+(Integer)answer_list.get(k).get("ROW")+"_"+(Integer)answer_list.get(k).get("COL")+">>>>>"+(answer_list.get(k).get("answer")==null?"":(String)answer_list.get(k).get("answer")));
								}
								ModifyOtherQuestionFillActivity.this.getWindow().setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
								InputMethodManager manager = ((InputMethodManager) getSystemService(
										Activity.INPUT_METHOD_SERVICE));
								if (manager != null && manager.isActive()) {
									manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
								}
								questionAdapter.notifyDataSetChanged();				

							}
				        
						});
								InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						   }
					   }
				}
			}
		});
	}

	private void initFileAdapter            () {
		// Each adapter starts empty and receives its list in setData. CHECK_RES and from_type are
		// handed to every adapter.
		pic_adapter = new FileAdapter(ModifyOtherQuestionFillActivity.this, new ArrayList<Map<String,Object>>()); // 图片
		pic_adapter.setCHECK_RES(CHECK_RES);
		pic_adapter.setFrom_type(from_type);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ModifyOtherQuestionFillActivity.this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		pic_recyclerView.setLayoutManager(linearLayoutManager);
		pic_recyclerView.setNestedScrollingEnabled(false);
		pic_recyclerView.setAdapter(pic_adapter);
		pic_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
				switch (view.getId()) {
				case R.id.iv_delete:  //删除图片	
					// These values are captured before the dialog opens. IS_UPLOAD "1" marks a
					// file that already exists on the server.
					String is_upload = pic_adapter.getData().get(position).get("IS_UPLOAD") ==null ? "" : (String) pic_adapter.getData().get(position).get("IS_UPLOAD");
					String QID = pic_adapter.getData().get(position).get("ID") ==null ? "" : (String) pic_adapter.getData().get(position).get("ID");
					String path= pic_adapter.getData().get(position).get("path") == null ? "" : (String) pic_adapter.getData().get(position).get("path");
					MyDialog dialog = new MyDialog(ModifyOtherQuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该附件吗？","确定","取消",null);
					dialog.setCallfuc(new MyDialog.Receive() {
						
						@Override
						public void recClick(String str, int code, Map<String, Object> map) {
							if(code == 0) {
								// An online file needs a server delete, and its row is only
								// removed when the reply arrives in handler case 9. A local file
								// is removed from the adapter and from pic right away, matched by
								// path.
								if("1".equals(is_upload)) { //如果是重新加载在线的数据，则要走删除在线数据提交的逻辑
									q_pos = position;
									q_type = 1; //图片
									DeleteOnlineFile(QID);
								}else {
									pic_adapter.remove(position);
									for(int i=0;i<pic.size();i++) {
										String temp_path= (String)pic.get(i).get("path");
										if(path.equals(temp_path)) {
											pic.remove(i);
											break;
										}
									}
								}
							}
						}
					});
					dialog.show();					
					break;
				case R.id.iv_photo:
					// Builds a gallery of every picture path so the preview opens at the tapped
					// position.
					ArrayList<AlbumFile> mAlbumFileList = new ArrayList<>();
					for (int i = 0; i < pic_adapter.getData().size(); i++) {
						AlbumFile albumFile = new AlbumFile();
						albumFile.setPath((String) pic_adapter.getData().get(i).get("path"));
						mAlbumFileList.add(albumFile);
					}
					AlbumUtils.photoClick(view.getContext(), mAlbumFileList, position);
					break;
				}
			}
		});

		video_adapter = new FileAdapter(ModifyOtherQuestionFillActivity.this,  new ArrayList<Map<String,Object>>());
		video_adapter.setCHECK_RES(CHECK_RES);
		video_adapter.setFrom_type(from_type);
		LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(ModifyOtherQuestionFillActivity.this);
		linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
		video_recyclerView.setLayoutManager(linearLayoutManager2);
		video_recyclerView.setNestedScrollingEnabled(false);
		video_recyclerView.setAdapter(video_adapter);
		video_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
				switch (view.getId()) {
				case R.id.iv_photo:  //播放视频		
					String path = video_adapter.getData().get(position).get("path") ==null ? "" : (String) video_adapter.getData().get(position).get("path");
					String is_upload2 = video_adapter.getData().get(position).get("IS_UPLOAD") ==null ? "" : (String) video_adapter.getData().get(position).get("IS_UPLOAD");
					File file = new File(path);
					if (!file.exists() && !"1".equals(is_upload2)) {
						return;
					}
					if(!"1".equals(is_upload2)) {
						if (!OpenFileUtils.openFile(ModifyOtherQuestionFillActivity.this, file)) {
							toastShort("请检查是否安装打开文件的工具！ ");
						}
					}else { //如果是重新加载在线的数据，则打开在线数据
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("oneshot", 0);
						intent.putExtra("configchange", 0);
						// 要播放的视频文件
						Uri uri = Uri.parse(path);
						// 给定的数据及类型
						intent.setDataAndType(uri, "video/*");
						startActivity(intent);
					}
					break;
				case R.id.iv_delete:  //删除视频	
					// Same rule as pictures: online videos go through DeleteOnlineFile with q_type
					// 2, and local ones are dropped from the adapter and the video list.
					String is_upload = (String) video_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) video_adapter.getData().get(position).get("IS_UPLOAD");
					String QID = (String) video_adapter.getData().get(position).get("ID") == null ? "" : (String) video_adapter.getData().get(position).get("ID");
					String path1= video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");
					MyDialog dialog = new MyDialog(ModifyOtherQuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该附件吗？","确定","取消",null);
					dialog.setCallfuc(new MyDialog.Receive() {
						
						@Override
						public void recClick(String str, int code, Map<String, Object> map) {
							if(code == 0) {
								if("1".equals(is_upload)) { //如果是重新加载在线的数据，则要走删除在线数据提交的逻辑
									q_pos = position;
									q_type = 2; //视频
									DeleteOnlineFile(QID);
								}else {
									video_adapter.remove(position);
									for(int i=0;i<video.size();i++) {
										String temp_path= (String)video.get(i).get("path");
										if(path1.equals(temp_path)) {
											video.remove(i);
											break;
										}
									}
								}
							}
						}
					});
					dialog.show();					
					break;
				}
			}
		});
		
		
		voice_adapter = new FileAdapter(ModifyOtherQuestionFillActivity.this,  new ArrayList<Map<String,Object>>());
		voice_adapter.setCHECK_RES(CHECK_RES);
		voice_adapter.setFrom_type(from_type);
		LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(ModifyOtherQuestionFillActivity.this);
		linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
		voice_recyclerView.setLayoutManager(linearLayoutManager3);
		voice_recyclerView.setNestedScrollingEnabled(false);
		voice_recyclerView.setAdapter(voice_adapter);
		voice_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
				switch (view.getId()) {
				case R.id.iv_photo:  //播放录音
					// Only one playback at a time: a visible play panel blocks another start. A
					// missing file plays only if it is marked online, so that its path can be
					// streamed.
					String path = (String) voice_adapter.getData().get(position).get("path") ==null ? "" : (String) voice_adapter.getData().get(position).get("path");
					String is_upload = (String) voice_adapter.getData().get(position).get("IS_UPLOAD") ==null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
					File file = new File(path);
					if (!file.exists()) {   //本地没有文件时，播放在线录音
						if("1".equals(is_upload)) {  //在线播放录音
							if(record_play_layout.getVisibility()==View.VISIBLE) {
								toastShort("请先结束当前播放！");
							}else {
								initVoicePlayLayout(voice_adapter.getData().get(position));
							}
						}
					}else { //本地播放录音
						if(record_play_layout.getVisibility()==View.VISIBLE) {
							toastShort("请先结束当前播放！");
						}else {
							initVoicePlayLayout(voice_adapter.getData().get(position));
						}
					}								
					break;
				case R.id.iv_delete:  //删除录音
					// Online recordings are deleted on the server with q_type 3, and local ones
					// are removed from the adapter and the voice list by path.
					String is_upload1 = (String) voice_adapter.getData().get(position).get("IS_UPLOAD") ==null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
					String QID = (String) voice_adapter.getData().get(position).get("ID") ==null ? "" : (String) voice_adapter.getData().get(position).get("ID");
					String path1= (String)voice_adapter.getData().get(position).get("path") == null? "" : (String)voice_adapter.getData().get(position).get("path");
					MyDialog dialog = new MyDialog(ModifyOtherQuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该附件吗？","确定","取消",null);
					dialog.setCallfuc(new MyDialog.Receive() {
						
						@Override
						public void recClick(String str, int code, Map<String, Object> map) {
							if(code == 0) {
								if("1".equals(is_upload1)) { //如果是重新加载在线的数据，则要走删除在线数据提交的逻辑
									q_pos = position;
									q_type = 3; //录音
									DeleteOnlineFile(QID);
								}else {
									voice_adapter.remove(position);
									for(int i=0;i<voice.size();i++) {
										String temp_path= (String)voice.get(i).get("path");
										if(path1.equals(temp_path)) {
											voice.remove(i);
											break;
										}
									}
								}
							}
						}
					});
					dialog.show();					
					break;
				}
			}
		});
	
	}
	
	/** 初始化录音布局 */
	public void initVoiceLayout() {
		// 滚动到底部
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Posted rather than called directly, so it runs after this method has returned
				// and the recording panel has been made visible.
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		// Shows the recording panel, resets the clock to 00:00:00 and wires mark, finish and
		// discard.
		recording_layout.setVisibility(View.VISIBLE);
		time_text = (AppCompatTextView) findViewById(R.id.time_text);
		LinearLayout mark_layout = (LinearLayout)findViewById(R.id.mark_layout);
		LinearLayout end_layout = (LinearLayout)findViewById(R.id.end_layout);
		LinearLayout delete_layout = (LinearLayout)findViewById(R.id.delete_layout);
		time_text.setText("00:00:00");
		mark_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 标记
				if(RECORD_MARK!=null && !"".equals(RECORD_MARK)) {
					// Appends the current second. For example, marks at 5 and 12 give "5,12", and
					// recMsg stores this under "time" with the file.
					RECORD_MARK = RECORD_MARK+","+recordTime;
				}else {
					RECORD_MARK = String.valueOf(recordTime);
				}
				toastLong("已标记");
			}
		});
		end_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 完成
				record.stopRecord(ModifyOtherQuestionFillActivity.this);
				recording_layout.setVisibility(View.GONE);
			}
		});
		delete_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 删除
				flag =2;
				record.stopRecord(ModifyOtherQuestionFillActivity.this);
				recording_layout.setVisibility(View.GONE);
			}
		});
	}
	
	/** 初始化录音播放布局 */
	public void initVoicePlayLayout(final Map<String, Object> map) {
		// path, the "time" mark string and ID come from the attachment map, and missing values
		// become empty strings.
		final String path = map.get("path") ==null ? "" : (String) map.get("path");
		final String marks = map.get("time") == null ? "" : (String) map.get("time");
		final String id = map.get("ID")  == null? "" : (String) map.get("ID");
		
		// 滚动到底部
		handler.post(new Runnable() {
			@Override
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});		
		record_play_layout.setVisibility(View.VISIBLE);
		final AppCompatTextView play_time_text = (AppCompatTextView) findViewById(R.id.play_time_text);
		LinearLayout mark_layout = (LinearLayout)findViewById(R.id.play_mark_layout);
		LinearLayout stop_layout = (LinearLayout)findViewById(R.id.play_stop_layout);
		LinearLayout end_layout = (LinearLayout)findViewById(R.id.play_end_layout);
		LinearLayout more_layout = (LinearLayout)findViewById(R.id.play_more_layout);
		play_time_text.setText("00:00:00"); 
		mark_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		stop_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//播放
				if(mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					play_image.setImageResource(R.drawable.icons_play);
				}else {
					mediaPlayer.start();
					play_image.setImageResource(R.drawable.icons_stop);					
				}
			}
		});
		end_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 完成
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				record_play_layout.setVisibility(View.GONE);
			}
		});
		more_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 更多
				Intent intent = new Intent();
				intent.putExtra("path", path);
				intent.putExtra("marks", marks);
				intent.putExtra("id", id);
	            intent.setClass(ModifyOtherQuestionFillActivity.this, RecordPlayActivity.class);
	            startActivityForResult(intent, REQUEST_CODE_PALY_AUDIO);
	            mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				record_play_layout.setVisibility(View.GONE);
			}
		});
		if(mediaPlayer == null) {
			mediaPlayer  = new MediaPlayer();
		}
		// reset puts a reused player back to idle so that setDataSource is allowed. prepare is
		// synchronous, and a failure hides the panel and shows a toast.
		mediaPlayer.reset();
		try{
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		}catch (Exception e) {
			mediaPlayer.reset();
			record_play_layout.setVisibility(View.GONE);
			toastShort("录音文件无法播放！");
			return;
		}

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				play_image.setImageResource(R.drawable.icons_stop);
				int duration = mp.getDuration();
				seekBar.setMax(duration);
				getProgress();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				play_image.setImageResource(R.drawable.icons_play);
			}
		});
		//SeekBar事件监听
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is in milliseconds, and ShowTime turns it into hh:mm:ss.
				play_time_text.setText(ShowTime(seekBar.getProgress()));
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks to the released position and restarts the one-second progress timer.
				int position = seekBar.getProgress();
				mediaPlayer.seekTo(position);
				getProgress();
			}
		});
	
	}
	

	/**
	 * Order matters: the user and upload helper come first, then the intent values. initAdapter
	 * and initFileAdapter must run before setData, and the recorder's callback is this activity.
	 * The slow loading then continues on a worker thread.
	 */
	@Override
	public void initData() {
		dbhlper = new DatabaseHelper(this);
		user = dbhlper.getUserInfo();
		// 初始化图片上传
		if (mMyLoadPicUtil == null) {
			mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, ModifyOtherQuestionFillActivity.this);
		}		
		Intent intent = getIntent();
		WJ_ID =  intent.getStringExtra("WJ_ID"); 
		ID_NO =  intent.getStringExtra("ID_NO");
		DC_ID = intent.getStringExtra("DC_ID") ==null? "" : intent.getStringExtra("DC_ID");
		from_type = intent.getStringExtra("from_type");
		CHECK_RES = intent.getStringExtra("CHECK_RES");
		String UPDATE_FLAG = intent.getStringExtra("UPDATE_FLAG");
		// Only UPDATE_FLAG "0" shows the more button, which offers resubmit and delete. Any other
		// value hides it.
		if("0".equals(UPDATE_FLAG)) { //可操作
			btnMore.setVisibility(View.VISIBLE);
			Bitmap more = BitmapFactory.decodeResource(this.getResources(), R.drawable.icons_more);
			ImageSpan imageMe = new ImageSpan(this, more);
			SpannableString spanString = new SpannableString("icon");
			// Span 0 to 4 covers the whole "icon" text, so the button shows the image instead of
			// the letters.
			spanString.setSpan(imageMe, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
			btnMore.setText(spanString);
		}else {
			btnMore.setText("");
			btnMore.setVisibility(View.GONE);
		}
		
		Log.e("WJ_ID", WJ_ID);
		initAdapter();  //初始化适配器
		record = new RecordPlayList_New(ModifyOtherQuestionFillActivity.this, max_file_size, max_duration_ms,Config.FILEPATH);
		record.setCallfuc(this);// 录音
		initFileAdapter();
		showLoading();
		new Thread() {
			@Override
			public void run() {
				// Loads active, shown questions for this WJ_ID. LIKE '0_' matches DEF_TAG values
				// of "0" followed by exactly one character. The result is a new list, which is why
				// setData passes it to the adapter again.
				question_all_list = LitePal.where("WJ_ID = ? and DEF_TAG like '0_' and STATE = 1 and FD_SHOW = 1 ", WJ_ID).order(" ROW2_IND asc,IND asc,IS_REF asc").find(dc_wjwt.class);			
				question_all_list = LitePalUtil.splitquestion(question_all_list);
				Map<String,Object> map = new HashMap<>();
				map.put("QDC_ID", DC_ID);
				map.put("sqlType", "proc");
				map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_QUESTIONNAIRE_INFO"); 	
				PubCommonServiceImpl pub = new PubCommonServiceImpl();
				// Synchronous call on this worker thread. Any non-null reply whose code is not
				// "01" counts as success here.
				PubData data = pub.loadData(map);
				if(data!=null && !"01".equals(data.getCode())) {
					List<Map<String, Object>>  dataList = (List<Map<String, Object>>)data.getData().get("DATA_LIST");
					List<Map<String, Object>>  fileList = (List<Map<String, Object>>)data.getData().get("FILE_LIST");
					
					// Fills answer_list and the three attachment lists from the server rows off
					// the main thread, before the handler shows them.
					QuestionnaireDataUtil.InitOnlineAnswerData(DC_ID,WJ_ID,dataList,answer_list);
					QuestionnaireDataUtil.InitOnlineFileData(DC_ID,WJ_ID,fileList,pic,voice,video,answer_list);
					//更新未填写的控件
					if(answer_list!=null && answer_list.size()>0) {
						// Re-applies each loaded answer so that questions the stored answers lock
						// or unlock get the right edit_flag before display.
						for(int i=0;i<answer_list.size();i++) {
							int row = (Integer)answer_list.get(i).get("ROW");
							int col = (Integer)answer_list.get(i).get("COL");
							String answer = (String)answer_list.get(i).get("answer");
							ChildAnswerUtil.updateedit_flag_new(WJ_ID,row, col,answer, question_all_list);
						}

					}
					Message message = handler.obtainMessage();
					message.arg1 = 0;
					handler.sendMessage(message);
				}	
				else {
					// On failure only the loading dialog is closed and a toast is shown. The
					// screen stays empty.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dissmissLoading();
							toastLong("网络异常，获取信息采集表详情失败！");
						}
					});
				}
			}
			
		}.start();
	}

	@Override
	protected void clearData() {
		finish();
	}
	
	/**
	 * Runs on the main thread from handler case 0 and swaps the loaded lists into the adapters.
	 */
	private void setData() {
		questionAdapter.setNewData(question_all_list);
		if(question_all_list.size()>0) {
			TI_TAG = question_all_list.get(0).getTI_TAG();
		}
		pic_adapter.setNewData(pic);
		video_adapter.setNewData(video);
		voice_adapter.setNewData(voice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirms before leaving, then cancels an active recording and stops any inline playback.
		case R.id.btnBack:     //返回
			MyDialog dialog = new MyDialog(ModifyOtherQuestionFillActivity.this,R.style.Theme_dialog,"温馨提示","你确定要退出问卷调查吗？","确定","取消",null);
			dialog.setCallfuc(new MyDialog.Receive() {
				public void recClick(String str, int code, Map<String, Object> map) {
					if(code == 0) {
						if(record.isIsplay()) {
							record.cancelRecord(); 
						}
						if(mediaPlayer!=null && record_play_layout.getVisibility()==View.VISIBLE) { //播放结束
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						}
						finish();
					}
				}
			});
			dialog.show();
			break;
		case R.id.btnMore:     //更多：修改、删除
			QuickPopupBuilder.with(this)
			.contentView(R.layout.popupwindow2)
			.config(new QuickPopupConfig()
					.gravity(Gravity.BOTTOM | Gravity.RIGHT)
					.withClick(R.id.modify_layout, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Resubmitting is refused while the recorder reports it is still
							// recording.
							if(record.isIsplay()) {
								toastShort("请先结束当前录音！");
								return;
							}
							// A question needs an answer when edit_flag is 1, its CONTENT lacks
							// "结束时间" and its type is none of LABLE, INPUTH, INPUTH2 or TEXT. It
							// counts as answered only with a non-blank answer whose YUZHI and
							// WEIGUI are not "1". The first gap stops the check.
							boolean complete = true;  //需填写的问题是否都已填写
							for(int k=0;k<question_all_list.size();k++) {
								int row = question_all_list.get(k).getROW();
								int col = question_all_list.get(k).getCOL();
								int edit_flag = question_all_list.get(k).getEdit_flag();
								String type = question_all_list.get(k).getType();
								String content = question_all_list.get(k).getCONTENT();
								if(edit_flag==1 && content.indexOf("结束时间")==-1 && !"LABLE".equals(type)
										&& !"INPUTH".equals(type) && !"INPUTH2".equals(type) && !"TEXT".equals(type) && type!=null) {
									boolean answered = false;
									if(answer_list!=null && answer_list.size()>0) {
										for(int j=0;j<answer_list.size();j++) {
											int temp_row = (Integer) answer_list.get(j).get("ROW");
											int temp_col = (Integer) answer_list.get(j).get("COL");
											String yuzhi = answer_list.get(j).get("YUZHI")==null ? "" : (String) answer_list.get(j).get("YUZHI");
											String weigui = answer_list.get(j).get("WEIGUI")==null ? "" : (String) answer_list.get(j).get("WEIGUI");
											Log.e("row>>>>>>>>>>", temp_row+"aa");
											Log.e("col>>>>>>>>>>", temp_col+"bb");
											Log.e("content>>>>>>>>>", content+"cc");
											String answer = answer_list.get(j).get("answer")==null ? "" : ((String) answer_list.get(j).get("answer")).trim();
											if(temp_row==row && temp_col==col && !"".equals(answer) && !"1".equals(yuzhi) && !"1".equals(weigui)) {
												answered = true;
												break;
											}
										}
									}
									if(!answered) {
										complete = false;
										break;
									}
								}
							}
							if(complete) {
								upload();
							}else {
								Toast.makeText(ModifyOtherQuestionFillActivity.this, "存在未填写的内容，请填写完成后再提交！", Toast.LENGTH_LONG).show();
							}
						}
					})
					.withClick(R.id.delete_layout, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deleting the whole submitted questionnaire needs a second
							// confirmation, after which delete() sends the request.
							MyDialog dialog1 = new MyDialog(ModifyOtherQuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该上报的问卷吗？","确定","取消",null);
							dialog1.setCallfuc(new MyDialog.Receive() {
								@Override
								public void recClick(String str, int code, Map<String, Object> map) {
									if(code == 0) {
										delete();
									}
								}
							});
							dialog1.show();
						}
					}))
			.show(btnMore);
			break;
		case R.id.ivCamera:   //拍照
			AlbumUtils.addPhoto(this, null, new Action<ArrayList<AlbumFile>>() {
				@Override
				public void onAction(ArrayList<AlbumFile> result) {
					Log.e("aaaaaaaaaaa", "aaaaaaaaaaaa");
					// Each chosen photo is compressed on its own. Files below the ignoreBy
					// threshold of 100 are left as they are, and output goes to Config.FILEPATH.
					for (AlbumFile albumFile : result) {
						final String path = albumFile.getPath();
						List<String> strlist = new ArrayList<String>();
						strlist.add(path);
						 Luban.with(ModifyOtherQuestionFillActivity.this)
				         .load(strlist)
				          .ignoreBy(100)
				          .setTargetDir(Config.FILEPATH)
				          .setCompressListener(new OnCompressListener() {
				            @Override
				            public void onStart() {
				            	//压缩前调用
				            }
							@Override
				            public void onSuccess(File file) {
								//压缩成功之后调用
								Map<String, Object> map = new HashMap<>();
								map.put("path", file.getAbsolutePath());
								map.put("type", "pic");
								map.put("WJ_ID",WJ_ID);
								map.put("TI_TAG", TI_TAG);
								pic.add(map);
								pic_adapter.notifyDataSetChanged();
							}
							@Override
				            public void onError(Throwable e) {
								//当压缩过程出现问题时调用
				            }
				          }).launch();
					}
					// 滚动到底部
					handler.post(new Runnable() {
						@Override
						public void run() {
							scrollview.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			});
			break;
		case R.id.ivVideo:   //录像
	        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);   
	        // EXTRA_VIDEO_QUALITY 0 asks the camera for low quality. The recorded file comes back
	        // in REQUEST_CODE_TAKE_VIDEO.
	        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);    
	        startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);  
			break;
		case R.id.ivVoice:   //录音
			// A non-zero flag means a recording is active or still finishing, so a second one is
			// refused.
			if(flag != 0) {
				toastShort("正在录音中，请先结束！");
				return;
			}
			new AlertDialog.Builder(this).setTitle("音频上传").setPositiveButton("录音", new DialogInterface.OnClickListener() {
		         @Override
		         public void onClick(DialogInterface dialog, int which) {
		              // 修改控件显示
		        	 RECORD_MARK = null;
		        	 record.startRecord(ModifyOtherQuestionFillActivity.this);
		      		 flag =1;
		      		 getRecordTime();
		      		 initVoiceLayout(); 
		         }
		      })
		 	 .setNegativeButton("历史录音", new DialogInterface.OnClickListener() {  //历史录音
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		       	 // Lets the user pick existing mp3 or amr files, which come back as LISTDATA.
		       	 Intent intent = new Intent(ModifyOtherQuestionFillActivity.this, LocalFileActivity.class);
		            ArrayList<String> typeList = new ArrayList<>();
		            typeList.add("mp3");
		            typeList.add("amr");
		            intent.putStringArrayListExtra("TYPE", typeList);
		            startActivityForResult(intent, REQUEST_CODE_LOCAL_AUDIO);
		        }
		     }).show();
			break;

		default:
			break;
		}
	}
	
	/**调用接口提交数据*/
	private void upload() {
		// Turns every answer into a row for DATAS. Row numbers get 100 added, so an "A" answer at
		// row 5 col 2 becomes para1 "A105_2".
		List<Map<String,Object>> date_list = new ArrayList<>();
		for(int i = 0;i<answer_list.size();i++) {
			int row = (Integer) answer_list.get(i).get("ROW") + 100;  // 行号都加上100
			int col = (Integer) answer_list.get(i).get("COL");
			String answer = (String) answer_list.get(i).get("answer");
			String answer_type = (String) answer_list.get(i).get("answer_type");
			List<Map<String, Object>> answer_list_s = (List<Map<String, Object>>)answer_list.get(i).get("answer_list");
			// A null answer_type counts as a plain answer. para3 carries CHILD_WJ_ID or an empty
			// string, and para4 is always empty.
			if(answer_type==null || "A".equals(answer_type)) {
				String child_wj_id = answer_list.get(i).get("CHILD_WJ_ID") == null? "" : (String) answer_list.get(i).get("CHILD_WJ_ID");
				Map<String,Object> map = new HashMap<>();
				map.put("para1", "A"+row+"_"+col);
				map.put("para2", answer);
				if(child_wj_id == null || "".equals(child_wj_id)) {
					map.put("para3","" );  
				}else {
					map.put("para3",child_wj_id );
				}				
				map.put("para4","" );
				date_list.add(map);
			}else {
				// Child entries are flattened, one row per nested answer, as
				// "B"+(row+100)+"_"+col, with the entry's tag_id in para3 and the nested answer's
				// CUR_ID in para4.
				String tag_id = (String) answer_list.get(i).get("tag_id");
				for (int k=0;k<answer_list_s.size();k++){
					int row_s = (Integer) answer_list_s.get(k).get("ROW") + 100;
					int col_s = (Integer) answer_list_s.get(k).get("COL");
					String answer_val = (String) answer_list_s.get(k).get("answer");
					String cur_id = (String) answer_list_s.get(k).get("CUR_ID");
					Map<String,Object> map = new HashMap<>();
					map.put("para1", "B" + row_s + "_" + col_s );
					map.put("para2", answer_val);
					map.put("para3",tag_id );
					map.put("para4",cur_id );
					date_list.add(map);
				}
				
			}
		}
		Log.e("list.zize()>>>>>>>>>", date_list.size()+"");
		showLoading();
		// KID is the record's DC_ID and GROUPROLE is fixed at "2". The reply returns
		// asynchronously as handler case 2.
		Map<String,Object> map = new HashMap<>();
		map.put("WJID", WJ_ID);		
		map.put("KID", DC_ID);
		map.put("DATAS", date_list);
		map.put("GROUPROLE", "2");
		map.put("USER_ID", user.getUserId());
		map.put("sqlType", "proc");
		map.put("sqlKey", "DC_PKS2.SAVE_DC");
		PubCommonServiceImpl pub = new PubCommonServiceImpl();
		pub.loadData(map, handler, 2);	
	}
	
	private void delete() {
		//删除已上报问卷数据
		showLoading(); 
		Map<String,Object> reqMap_s = new HashMap<String,Object>();
		reqMap_s.put("ID", DC_ID);
		reqMap_s.put("USER_ID", user.getUserId());
		reqMap_s.put("sqlType", "proc");
		reqMap_s.put("sqlKey", "DC_PKS2.DC_DEL");
		PubCommonServiceImpl pub = new PubCommonServiceImpl();
		pub.loadData(reqMap_s, handler, 6);
	}
	
	/**
	 * Cancelled or failed results are ignored. Each branch writes the returned value into
	 * answer_list or an attachment list and refreshes the matching adapter.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
        case REQUEST_CODE_TAKE_VIDEO:
            // The video's file path is read from the MediaStore DATA column of the returned
            // content URI. When the cursor has no row, nothing is added.
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            // 如果有数据传回来则直接插入拍摄的
            if (cursor.moveToNext()) {
                final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                
				Map<String, Object> map = new HashMap<>();
				map.put("path", path);
				map.put("TI_TAG", TI_TAG);
				map.put("WJ_ID",WJ_ID);
				video.add(map);
				video_adapter.notifyDataSetChanged();
				
				// 滚动到底部
				handler.post(new Runnable() {
					@Override
					public void run() {
						scrollview.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
            cursor.close();
            break;
        case REQUEST_CODE_LOCAL_AUDIO:   //录音文件
			// Picked files get only a "path", without the TI_TAG and WJ_ID that recorded files
			// carry.
			ArrayList<String> stringArrayListExtra_s = data.getStringArrayListExtra("LISTDATA");
			for (int i = 0; i < stringArrayListExtra_s.size(); i++) {
				Map<String, Object> map = new HashMap<>();
				map.put("path", stringArrayListExtra_s.get(i));
				voice.add(map);
				voice_adapter.notifyDataSetChanged();
			}		
			// 滚动到底部
			handler.post(new Runnable() {
				@Override
				public void run() {
					scrollview.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			break;
		case REQUEST_CODE_CHOOSE_AREA:  //选择区域
			// The area name becomes the answer of the cell that asked, and the area code is
			// written to every TREE_6J_CODE question.
			String area_name = data.getStringExtra("area_name")==null ?"" :data.getStringExtra("area_name"); //得到区域名称
			String area_code = data.getStringExtra("area_code")==null ?"" :data.getStringExtra("area_code"); //得到区域代码
			int qrow = data.getIntExtra("QROW", 0);
			int qcol = data.getIntExtra("QCOL", 0);			
			ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,area_name, qrow, qcol, answer_list, calculation);//将值带入到答案集合中，按照行列号
    		ChildAnswerUtil.updateedit_flag(WJ_ID,qrow, qcol,area_name, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
	    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID,qrow, qcol,question_all_list, answer_list, calculation); //计算项结果
	    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,qrow, qcol,answer_list,calculation);  //关联逻辑校验
	    	//寻找编码
			for (int j = 0; j < question_all_list.size(); j++) {
				String type1 = question_all_list.get(j).getType();  //问题的类型
				int row1 = question_all_list.get(j).getQROW();
			    int col1 = question_all_list.get(j).getCOL();
				if("TREE_6J_CODE".equals(type1)) {
					ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,area_code,row1, col1, answer_list, calculation);//将值带入到答案集合中，按照行列号
		    		ChildAnswerUtil.updateedit_flag(WJ_ID,row1, col1, area_code,question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
			    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID,row1, col1,question_all_list, answer_list, calculation); //计算项结果
			    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,row1, col1,answer_list,calculation);  //关联逻辑校验
				}
			}
	    	questionAdapter.notifyDataSetChanged();			    	  
			break;
		case REQUEST_CODE_CHOOSE_QUOTE:  //添加子问卷返回
			// Finds the parent question by ROW and COL and passes its CHILD_COUNT_FIELD to
			// RefreshChildAnswer, which merges the returned child entry into answer_list.
			int parent_row = data.getIntExtra("PARENT_ROW", 0);
			int parent_col = data.getIntExtra("PARENT_COL", 0);
			String childcode = data.getStringExtra("CHILD_WJ_ID");
			String cur_id = data.getStringExtra("CUR_ID");
			String exclusive_code_main_text=null;
			for(int j = 0;j<question_all_list.size();j++) {   //找到父问题，取其子项计数字段
				int temp_row = question_all_list.get(j).getROW();
				int temp_col = question_all_list.get(j).getCOL();
				if(parent_row == temp_row && parent_col == temp_col) {
					exclusive_code_main_text = question_all_list.get(j).getCHILD_COUNT_FIELD();
					break;
				}			
			}
			ChildAnswerUtil.RefreshChildAnswer(WJ_ID, childcode, cur_id, data, parent_row, parent_col, answer_list, exclusive_code_main_text, calculation);
			questionAdapter.notifyDataSetChanged();
			break;
		case REQUEST_CODE_CHOOSE_TYPE2:  //类型选择
			// Stored as code, then "-", then name. For example, code "A1" with name "Repair" gives
			// "A1-Repair".
			String type_name = data.getStringExtra("type_name") ==null? "":data.getStringExtra("type_name");
		    String type_code = data.getStringExtra("type_code") ==null? "":data.getStringExtra("type_code");
		    int temp_row = data.getIntExtra("ROW", 0);
		    int temp_col = data.getIntExtra("COL", 0);
		    Log.e("type_name>>>>>>>>>>>>>>>", type_name+"aaa");
			Log.e("temp_row>>>>>>>>>>>>>>>", temp_row+"aaa");
			Log.e("temp_col>>>>>>>>>>>>>>>", temp_col+"aaa");
			ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,type_code+"-"+type_name, temp_row, temp_col, answer_list, calculation);//将值带入到答案集合中，按照行列号
    		ChildAnswerUtil.updateedit_flag(WJ_ID,temp_row, temp_col,type_code+"-"+type_name, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
	    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID,temp_row, temp_col,question_all_list, answer_list, calculation); //计算项结果
	    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,temp_row, temp_col,answer_list,calculation);  //关联逻辑校验
			questionAdapter.notifyDataSetChanged();
			break;
		case REQUEST_CODE_CHOOSE_TYPE: //选择大类
			String value = "";
			if(data.getStringExtra("value")!=null) {
				value = data.getStringExtra("value");  //得到value
			}
			int temp_row2 = data.getIntExtra("QROW", 0);
		    int temp_col2 = data.getIntExtra("QCOL", 0);
			ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,value, temp_row2, temp_col2, answer_list, calculation);//将值带入到答案集合中，按照行列号
    		ChildAnswerUtil.updateedit_flag(WJ_ID,temp_row2, temp_col2,value, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
	    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID,temp_row2, temp_col2,question_all_list, answer_list, calculation); //计算项结果
	    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,temp_row2, temp_col2,answer_list,calculation);  //关联逻辑校验
			questionAdapter.notifyDataSetChanged();
			break;
		case REQUEST_CODE_WORK_AREA://工作区选择
			// Reuses value from the branch above, reset to empty so a missing extra leaves an
			// empty answer.
			value = "";
			if(data.getStringExtra("value")!=null) {
				value = data.getStringExtra("value");  //得到value
			}
			int qrow3 = data.getIntExtra("QROW", 0);
		    int qcol3 = data.getIntExtra("QCOL", 0);
			ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,value, qrow3, qcol3, answer_list, calculation);//将值带入到答案集合中，按照行列号
    		ChildAnswerUtil.updateedit_flag(WJ_ID,qrow3, qcol3,value, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
	    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID,qrow3, qcol3,question_all_list, answer_list, calculation); //计算项结果
	    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,qrow3, qcol3,answer_list,calculation);  //关联逻辑校验
			questionAdapter.notifyDataSetChanged();
			break;
		case REQUEST_CODE_PALY_AUDIO:   //录音播放返回，更新标记
			// Copies the marks edited on the player screen onto the first voice entry whose path
			// matches.
			String path = data.getStringExtra("path") ==null? "" :data.getStringExtra("path");
			String time = data.getStringExtra("marks") ==null? "" :data.getStringExtra("marks");
			for(int i=0;i<voice.size();i++) {
				String temp_path = (String) (voice.get(i).get("path")==null? "" : voice.get(i).get("path"));
				if(temp_path.equals(path)) {
					voice.get(i).put("time", time);
					break;
				}
			}
			break;
		case REQUEST_CODE_LOCAL_MAREA:  //选择多个区域
			// The multiple-area result is stored in the cell named by ROW and COL, which were sent
			// with the request.
			String value2 = "";
			if(data.getStringExtra("value")!=null) {
				value2 = data.getStringExtra("value");  //得到value
			}
			int m_row = data.getIntExtra("ROW", 0);
			int m_col = data.getIntExtra("COL", 0);
			ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,value2, m_row, m_col, answer_list, calculation);//将值带入到答案集合中，按照行列号
    		ChildAnswerUtil.updateedit_flag(WJ_ID,m_row, m_col,value2, question_all_list,answer_list,calculation); //更新后续问题 yuzhi:预置答案标志  weigui:预置答案关联逻辑违规
	    	ChildAnswerUtil.cul_answer(WJ_ID,CUR_ID,m_row, m_col,question_all_list, answer_list, calculation); //计算项结果
	    	ChildAnswerUtil.vaild_answer(WJ_ID,CUR_ID,m_row, m_col,answer_list,calculation);  //关联逻辑校验
	    	questionAdapter.notifyDataSetChanged();			    	  
			break;
			}

	}
	
	/**
	 * dp转为px
	 */
	private int dp2px(float dp) {
		// Converts dp to pixels with the display density and truncates. For example, 40dp at
		// density 2.0 gives 80.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	

	@Override
	public int intiLayout() {
		return R.layout.modify_daily_question_fill;
	}


	@Override
	public void recMsg(String recmsg, int msgtype, String other) {
		if(flag != 2) {
			 File infoFile = new File(recmsg);
			 try {
				long fileS = CommUtil.getFileSize(infoFile);
				if(fileS == 0) {
					Toast.makeText(this, "请打开App录音权限！", Toast.LENGTH_LONG).show();
				}else {
					Map<String, Object> map = new HashMap<>();
					map.put("path", recmsg);
					map.put("time", RECORD_MARK);
					map.put("TI_TAG",TI_TAG);
					map.put("WJ_ID",WJ_ID);
					voice.add(map);
					voice_adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				toastShort("录音文件读取失败！");
			}
			 
		}
		flag = 0;		
		recordTime = 0;	
	}

	//得到当前播放进度
	private void getProgress() {
		// Replaces any running timer with one that copies the player position to the seek bar
		// every 1000 ms on the main thread. It cancels itself once mediaPlayer is null.
		if(timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(mediaPlayer == null) {
							if(timer != null) {
								timer.cancel();
							}
							return;
						}
						int position = mediaPlayer.getCurrentPosition();
						seekBar.setProgress(position);
					}
				});
			}
		},0,1000);
	}

	@Override
	protected void onDestroy() {
		// Stops the progress timer and releases the player so neither outlives the activity.
		if(timer != null) {
			timer.cancel();
		}
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	
	//将int类型时间转换为时分秒
	public String ShowTime(int time) {
		// Converts milliseconds to hh:mm:ss. For example, 3725000 becomes 3725 s, so minute 62,
		// hour 1, second 5 and minute 62 % 60 = 2, giving "01:02:05".
		time /= 1000;
		int minute = time / 60;
		int hour = minute / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}
	
	//录音计时
	public void getRecordTime() {
		// Worker thread that posts an arg1 5 tick once per second. It checks flag only before each
		// sleep, so the loop ends after recMsg or discard moves flag off 1.
		new Thread() {
			@Override
			public void run() {
				while(flag==1) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message message = handler.obtainMessage();
					message.arg1 = 5;
					handler.sendMessage(message);
				}
				if(flag==0) {      //停止计时
					
				}
			}
		}.start();
	}
	
	/**
	 * The back key shows the same exit confirmation as btnBack. Returning true keeps the system
	 * from closing the activity directly.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 把返回键下的点击事件屏蔽，按Home健不受影响
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	MyDialog dialog = new MyDialog(ModifyOtherQuestionFillActivity.this,R.style.Theme_dialog,"温馨提示","你确定要退出问卷调查吗？","确定","取消",null);
			dialog.setCallfuc(new MyDialog.Receive() {
				public void recClick(String str, int code, Map<String, Object> map) {
					if(code == 0) {
						if(record.isIsplay()) {
							record.cancelRecord(); 
						}
						if(mediaPlayer!=null && record_play_layout.getVisibility()==View.VISIBLE) { //播放结束
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						}
						finish();
					}
				}
			});
			dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
