/*
 * Runs a daily-summary questionnaire screen. Questions come from the local LitePal store and
 * existing answers from a server procedure; the user then fills rows through inline popups, date
 * pickers, picker activities and child questionnaires. Every answer is a map in answer_list keyed
 * by ROW and COL, and entries created here are also stored in calculation under "RC<row>_<col>".
 * Each change runs the same four ChildAnswerUtil steps and then redraws the question adapter.
 * Photos, videos and voice clips collect in pic, video and voice, each shown by its own
 * FileAdapter. Submitting checks required rows, posts the flattened answers, and handler case 2
 * hands the attachments on against the returned OID.
 */
package com.android.abfw.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.android.abfw.ui.DailySummaryHistoryActivity;
import com.android.abfw.ui.DailyTypeLocActivity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.RecordPlayActivity;
import com.android.abfw.ui.TypeChooseActivity;
import com.android.abfw.ui.WorkAreaChooseActivity;
import com.android.abfw.util.AlbumUtils;
import com.android.abfw.util.ChildAnswerUtil;
import com.android.abfw.util.CommonUpLoadDocUtil;
import com.android.abfw.util.Functions;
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements View.OnClickListener for the toolbar and attachment icons wired in initView. It also
 * implements ReceiveMsg: the recorder created in initData is given this activity as its callback,
 * and recMsg then adds finished recordings to the voice list.
 */
public class DailyQuestionFillActivity extends BaseActivity implements View.OnClickListener ,ReceiveMsg{
    private RecyclerView recyclerView ; // 问题清单列表
    private QuestionCommonAdapter questionAdapter; //问题清单适配器

    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on these values,
     * so each must stay distinct. TAKE_VIDEO goes with the system video-capture intent.
     * CHOOSE_QUOTE serves both new and edited child entries, and PALY_AUDIO is the full-screen
     * player.
     */
    private static final int REQUEST_CODE_TAKE_VIDEO = 3;
    private static final int REQUEST_CODE_LOCAL_AUDIO = 9;
    private static final int REQUEST_CODE_CHOOSE_AREA = 5;
    private static final int REQUEST_CODE_CHOOSE_QUOTE = 6;
    private static final int REQUEST_CODE_PALY_AUDIO = 15;
    private static final int REQUEST_CODE_WORK_AREA = 12;//选择工作地点
    private static final int REQUEST_CODE_CHOOSE_TYPE = 11;//选择调查类型 树型结构
    private static final int REQUEST_CODE_CHOOSE_TYPE2 = 10;//选择类型 树型结构
    private static final int REQUEST_CODE_LOCAL_MAREA = 20;//区域-地点-调查人员 选择地点

    private AppCompatTextView time_text ;//时长
    private NestedScrollView scrollview;//外部控件
    /**
     * Never reassigned in this class, so it stays the empty string. It is passed as the current id
     * to every ChildAnswerUtil call and stored under "CUR_ID" on function-computed answers, while
     * child entries carry their own CUR_ID values from the child screen.
     */
    private String CUR_ID = "";

    private DatabaseHelper dbhlper;
    private UserInfo user;
    /**
     * Created eagerly. The play-end and play-more buttons, the exit dialog and onDestroy stop or
     * release it and set it to null, and initVoicePlayLayout builds a new one when it finds null.
     * The seekbar thread also compares against this field to know when to stop polling.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private RecyclerView pic_recyclerView,
                         video_recyclerView,
                         voice_recyclerView;

    private LinearLayout recording_layout,
                         record_play_layout;
    /**
     * Read from the launching intent in initData. WJ_ID selects the questionnaire rows and is sent
     * with every save and stored answer. ID_NO goes to child questionnaires and replaces the
     * DEF_ZJH function condition. area_code, area_name and datestr become QAREA_CODE, QAREA_NAME
     * and QDATE of the initial-data request.
     */
    private String WJ_ID ,
                   ID_NO ,
                   area_code,
                   area_name,
                   datestr;
    private List<dc_wjwt>question_all_list = new ArrayList<>();//填写的问题清单数据
    /**
     * Code throughout casts ROW and COL of every entry to int, so each entry must hold both as
     * Integer. Child entries also carry answer_type "B", tag_id, CUR_ID, a nested answer_list and
     * pic_list, video_list and voice_list, which upload and handler case 2 read.
     */
    private List<Map<String,Object>>answer_list = new ArrayList<>();//填写的答案集合
    /**
     * Second index over answer maps, keyed "RC" + row + "_" + col; for example row 3 column 2
     * gives "RC3_2". The entries put here in initData and in the delete callback are the same map
     * objects appended to answer_list, so a change to one is seen through both.
     */
    private Map<String,Object>calculation = new HashMap<>();
    /**
     * Attachment lists in which each map holds its file path under "path". Photos also carry
     * "type" = "pic", and voice clips keep their recording marks under "time". The delete dialogs
     * remove entries by matching path, and handler case 2 merges all three lists before uploading.
     */
    private List<Map<String,Object>>pic = new ArrayList<>();
    private List<Map<String,Object>>voice = new ArrayList<>();
    private List<Map<String,Object>>video = new ArrayList<>();
    private FileAdapter pic_adapter,
                        video_adapter,
                        voice_adapter;
    /**
     * Comma-separated second counts at which the mark button was pressed during the current
     * recording. Presses at 5 s and 12 s give "5,12". It is reset to null when a new recording
     * starts and is stored as the clip's "time" in recMsg.
     */
    private String RECORD_MARK;//录音标签
    /**
     * Created once in initData with mRootHandler and this activity. It is handed to
     * commitDocumentData when a save succeeds and there is at least one attachment to send.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    /**
     * Passed to commitDocumentData alongside the upload helper; nothing in this class adds entries
     * to it.
     */
    private List<Picture> message= new ArrayList<>();
    /**
     * Kept in a field rather than a local because the custom layout's finish and cancel buttons
     * are wired while the builder runs and reach the built picker only through this reference. The
     * DATE1 and DATE3 branches both overwrite it.
     */
    private TimePickerView timePicker = null;

    private SeekBar seekBar;//录音bar
    private AppCompatImageView play_image;//播放image
    private RecordPlayList_New record;//录音工具类
    /**
     * getProgress replaces it on each seek and cancels the previous timer first; onDestroy cancels
     * the last one.
     */
    private Timer timer;//播放计时器
    /**
     * Main-thread handler that dispatches on msg.arg1, not msg.what. Value 5 is the once-a-second
     * recording tick from getRecordTime, and 0 means initData's thread finished loading questions
     * and answers. Value 2 reads msg.obj as the PubData reply to the save; upload passes this
     * handler and the value 2 to loadData.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case 5: // 录音计时器
                    // recordTime counts seconds since recording started and is zeroed in recMsg.
                    // Each tick formats it as zero-padded HH:MM:SS; for example 3661 gives hour 1,
                    // minute 1, second 1, shown as "01:01:01".
                    DailyQuestionFillActivity.this.recordTime++;
                    int hour = recordTime / 3600 ;
                    int minute = recordTime / 60 % 60;
                    int second = recordTime % 60;
                    String hour1 = hour < 10? "0" + hour : String.valueOf(hour);
                    String minute1 = minute < 10? "0" + minute : String.valueOf(minute);
                    String second1 = second < 10? "0" + second : String.valueOf(second);
                    time_text.setText(hour1 + ":" + minute1 + ":" + second1);
                    break;
                case 0: // 获取问题清单
                    // An empty question list skips setData, so the adapters keep the empty lists
                    // they were built with and the screen shows no rows.
                    dissmissLoading();
                    if(question_all_list == null || question_all_list.size() == 0){
                        Toast.makeText(DailyQuestionFillActivity.this, "请先同步信息采集表信息", Toast.LENGTH_LONG).show();
                        return;
                    }
                    setData();
                    break;
                case 2: // 保存数据
                    dissmissLoading();
                    PubData pdt = (PubData) msg.obj;
                    // Code "00" is the only success value here. OID, or an empty string when
                    // absent, is passed to commitDocumentData together with the collected
                    // attachments; any other reply shows a failure toast and keeps the screen
                    // open.
                    if (pdt != null && pdt.getCode().equals("00")) {
                        String oid = pdt.getData().get("OID") == null ? "" : (String) pdt.getData().get("OID");
                        // Builds one flat list of every attachment: the screen's own photos,
                        // videos and voice clips first, then those held by each child entry.
                        List<Map<String, Object>> pic_voice_list = new ArrayList<>();
                        if (pic != null && pic.size() > 0) {
                            pic_voice_list.addAll(pic);
                        }
                        if (video != null && video.size() > 0) {
                            pic_voice_list.addAll(video);
                        }
                        if (voice != null && voice.size() > 0) {
                            pic_voice_list.addAll(voice);
                        }
                        //子问卷的附件列表存在子问卷答案里
                        for (int i = 0; i < answer_list.size(); i++) {
                            // Only entries with answer_type "B" own child attachments. Each of
                            // their attachment maps is stamped in place with the entry's CUR_ID,
                            // its tag_id under TAG_ID and FROM_TYPE "B". The main screen's own
                            // attachment maps carry none of these keys.
                            String answer_type = (String) answer_list.get(i).get("answer_type");
                            if ("B".equals(answer_type)) {
                                String TAG_ID = (String) answer_list.get(i).get("tag_id");
                                String temp_cur_id = (String) answer_list.get(i).get("CUR_ID");
                                List<Map<String, Object>> temp_pic_list = (List<Map<String, Object>>) answer_list.get(i).get("pic_list");
                                List<Map<String, Object>> temp_video_list = (List<Map<String, Object>>) answer_list.get(i).get("video_list");
                                List<Map<String, Object>> temp_voice_list = (List<Map<String, Object>>) answer_list.get(i).get("voice_list");
                                if (temp_pic_list != null && temp_pic_list.size() > 0) {
                                    for (int j = 0; j < temp_pic_list.size(); j++) {
                                        temp_pic_list.get(j).put("CUR_ID", temp_cur_id);
                                        temp_pic_list.get(j).put("TAG_ID", TAG_ID);
                                        temp_pic_list.get(j).put("FROM_TYPE", "B");
                                    }
                                    pic_voice_list.addAll(temp_pic_list);
                                }
                                if (temp_video_list != null && temp_video_list.size() > 0) {
                                    for (int j = 0; j < temp_video_list.size(); j++) {
                                        temp_video_list.get(j).put("CUR_ID", temp_cur_id);
                                        temp_video_list.get(j).put("TAG_ID", TAG_ID);
                                        temp_video_list.get(j).put("FROM_TYPE", "B");
                                    }
                                    pic_voice_list.addAll(temp_video_list);
                                }
                                if (temp_voice_list != null && temp_voice_list.size() > 0) {
                                    for (int j = 0; j < temp_voice_list.size(); j++) {
                                        temp_voice_list.get(j).put("CUR_ID", temp_cur_id);
                                        temp_voice_list.get(j).put("TAG_ID", TAG_ID);
                                        temp_voice_list.get(j).put("FROM_TYPE", "B");
                                    }
                                    pic_voice_list.addAll(temp_voice_list);
                                }
                            }
                        }
                        // With no attachments the save is complete, so the screen closes at once.
                        // Otherwise the activity stays open here and the list goes to
                        // commitDocumentData.
                        if (pic_voice_list.size() > 0) {
                            commitDocumentData(mMyLoadPicUtil, pic_voice_list, oid, message);
                        } else {
                            Toast.makeText(DailyQuestionFillActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(DailyQuestionFillActivity.this, "接口异常,提交失败", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        };
    };

    /**
     * Wires the toolbar and attachment icons to onClick and hides the search button, so its
     * onClick case cannot be reached while hidden. It also caches the lists, scroll view and
     * recording panels that the adapters and recorder code use later.
     */
    @Override
    public void initView() {
        findViewById(R.id.ivCamera).setOnClickListener(this);
        findViewById(R.id.ivVideo).setOnClickListener(this);
        findViewById(R.id.ivVoice).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnMore).setOnClickListener(this);
        findViewById(R.id.btnSearch).setVisibility(View.GONE);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        pic_recyclerView = (RecyclerView)findViewById(R.id.pic_recyclerView);
        video_recyclerView = (RecyclerView)findViewById(R.id.video_recyclerView);
        voice_recyclerView = (RecyclerView)findViewById(R.id.voice_recyclerView);
        scrollview = (NestedScrollView)findViewById(R.id.scrollview);
        recording_layout = (LinearLayout)findViewById(R.id.recording_layout);
        record_play_layout = (LinearLayout)findViewById(R.id.record_play_layout);
        seekBar = (SeekBar)findViewById(R.id.bubbleseekbar);
        play_image = (AppCompatImageView)findViewById(R.id.play_image);
        AppCompatTextView title_text = (AppCompatTextView)findViewById(R.id.toolbarTitle);
        title_text.setText("每日总结");
    }


    // 问题清单适配器
    private void initAdapter(){
        // Binds the question list and registers its four callbacks: deleting a child entry,
        // opening a child entry, tapping a choice option and tapping a row's input area. initData
        // calls this before loading starts, so the adapter first holds the original empty list;
        // setData later swaps in the loaded questions.
        questionAdapter = new QuestionCommonAdapter(this,question_all_list,answer_list);//初始化数据
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//纵向列表
        recyclerView.setNestedScrollingEnabled(false);  //解决数据加载不完的问题
        recyclerView.setItemAnimator(new MyItemAnimator());//增加刷新动画效果
        recyclerView.setAdapter(questionAdapter);
        //删除策略添加
        questionAdapter.setOnQuoteItemDeleteListener(new QuestionCommonAdapter.QuoteItemDeleteListener() {
            // Runs after the user confirms the dialog (state 0). temp is the child entry being
            // deleted, identified by its CUR_ID, and position is the adapter row of the parent
            // question that lists it.
            @Override
            public void OnClick(final Map<String, Object> temp, final int position) {
                MyDialog dialog = new MyDialog(DailyQuestionFillActivity.this, R.style.Theme_dialog,
                        "删除提示", "您确定删除该添加项吗？", "确定", "取消",null);
                dialog.setCallfuc(new MyDialog.Receive() {
                    @Override
                    public void recClick(String val, int state,Map<String, Object> data) {
                        if(state == 0){
                            dc_wjwt item = questionAdapter.getData().get(position);
                            int row = item.getQROW();
                            int col = item.getCOL();
                            String CHILD_COUNT_FIELD = item.getCHILD_COUNT_FIELD();
                            String CUR_ID_CHILD = (String) temp.get("CUR_ID");
                            // Removes the first entry at the parent's row and column whose CUR_ID
                            // equals the deleted child's; an entry without CUR_ID compares as the
                            // empty string and so never matches a real id.
                            for (int j = 0; j < answer_list.size(); j++) {
                                int temp_row = (int) answer_list.get(j).get("ROW");
                                int temp_col = (int) answer_list.get(j).get("COL");
                                String temp_cur_id = answer_list.get(j).get("CUR_ID") == null ? "" : (String) answer_list.get(j).get("CUR_ID");
                                if (temp_row == row && temp_col == col && temp_cur_id.equals(CUR_ID_CHILD)) {
                                    answer_list.remove(j);
                                    break;
                                }
                            }
                            // Counts what is left at the parent's row and column. If exactly one
                            // entry remains, it is removed too: deleting from two entries leaves
                            // none, while deleting from three leaves two.
                            int max_count = 0;
                            for (int j = 0; j < answer_list.size(); j++) {
                                int temp_row = (int) answer_list.get(j).get("ROW");
                                int temp_col = (int) answer_list.get(j).get("COL");
                                if (temp_row == row && temp_col == col) {
                                    max_count += 1;
                                }
                            }
                            if (max_count == 1) {
                                for (int j = 0; j < answer_list.size(); j++) {
                                    int temp_row = (int) answer_list.get(j).get("ROW");
                                    int temp_col = (int) answer_list.get(j).get("COL");
                                    if (temp_row == row && temp_col == col) {
                                        answer_list.remove(j);
                                        break;
                                    }
                                }
                            }
                            // When the question names a counter cell in CHILD_COUNT_FIELD as
                            // "row_col", that cell is set to the number of remaining entries here
                            // that hold a nested answer_list. For example, "5_1" with two such
                            // entries stores "2" at row 5 column 1, under "RC5_1" in calculation
                            // and in a saved dc_answer of type A. Fewer than two parts skips this;
                            // a non-numeric part makes Integer.valueOf throw.
                            if (CHILD_COUNT_FIELD != null && !"".equals(CHILD_COUNT_FIELD)) {
                                List<Map<String, Object>> find_answer_list = new ArrayList<>();
                                for (int j = 0; j < answer_list.size(); j++) {
                                    int temp_row = (int) answer_list.get(j).get("ROW");
                                    int temp_col = (int) answer_list.get(j).get("COL");
                                    List<Map<String, Object>> xx_list = (List<Map<String, Object>>) answer_list.get(j).get("answer_list");
                                    if (temp_row == row && temp_col == col && xx_list != null) {
                                        find_answer_list.add(answer_list.get(j));
                                    }
                                }
                                String str[] = CHILD_COUNT_FIELD.split("_");
                                if (str.length >= 2) {
                                    int parent_row = Integer.valueOf(str[0]);
                                    int parent_col = Integer.valueOf(str[1]);
                                    for (int j = 0; j < answer_list.size(); j++) {
                                        int temp_row = (int) answer_list.get(j).get("ROW");
                                        int temp_col = (int) answer_list.get(j).get("COL");
                                        // Only the first old counter entry is removed before the
                                        // new one is appended. The counter therefore keeps a
                                        // single entry only when it had at most one before.
                                        if (temp_row == parent_row && temp_col == parent_col) {
                                            answer_list.remove(j);
                                            break;
                                        }
                                    }
                                    Map<String, Object> temptt = new HashMap<>();
                                    temptt.put("ROW", parent_row);
                                    temptt.put("COL", parent_col);
                                    temptt.put("answer", "" + find_answer_list.size());
                                    answer_list.add(temptt);
                                    String RCX = "RC" + parent_row + "_" + parent_col;
                                    calculation.put(RCX, temptt);
                                    // dc_answer.save() writes the new count to the local LitePal
                                    // database with row, column, answer, type "A" and this
                                    // screen's WJ_ID.
                                    dc_answer answer = new dc_answer();
                                    answer.setQROW(parent_row);
                                    answer.setCOL(parent_col);
                                    answer.setANSWER("" + find_answer_list.size());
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

        //添加按钮策略
        questionAdapter.setOnQuoteItemClickListener(new QuestionCommonAdapter.QuoteItemClickListener() {
            // Opens an existing child entry for editing. The child questionnaire id is the
            // parent's OPTION_CODE, and the entry's CUR_ID, nested answers and three attachment
            // lists are passed as serializable extras. The result comes back under
            // REQUEST_CODE_CHOOSE_QUOTE, like a new entry.
            @Override
            public void OnClick(Map<String, Object> temp,int position) {
                dc_wjwt item = questionAdapter.getData().get(position);
                String TI_TAG = item.getTI_TAG();
                int row = item.getQROW();
                int col = item.getCOL();
                String OPTION_CODE = item.getOPTION_CODE();
                Intent intent = new Intent();
                intent.setClass(DailyQuestionFillActivity.this,ChildQuestionFillActivity.class);
                intent.putExtra("WJ_ID",OPTION_CODE );
                intent.putExtra("ID_NO",ID_NO );
                intent.putExtra("PARENT_ROW",row);
                intent.putExtra("PARENT_COL",col);
                intent.putExtra("PARENT_TI_TAG",TI_TAG);
                intent.putExtra("CUR_ID",(String) temp.get("CUR_ID")  );
                intent.putExtra("answer_list",(Serializable) temp.get("answer_list")  );
                intent.putExtra("pic_list",(Serializable) temp.get("pic_list")  );
                intent.putExtra("video_list",(Serializable) temp.get("video_list")  );
                intent.putExtra("voice_list",(Serializable) temp.get("voice_list")  );
                startActivityForResult(intent,REQUEST_CODE_CHOOSE_QUOTE);
            }
        });

        //子列表的点击事件策略  [多选、下拉、输入、时间]
        questionAdapter.setOnChildItemClickListener(new QuestionCommonAdapter.ChildItemClickListener() {
            // Handles a tap on one option of a choice question; rows with edit_flag 0 ignore it.
            // The first character of the question type picks the mode. "S" is a single choice
            // handed straight to RefreshAnswer, and anything else is multi-select, stored as a
            // sorted comma-separated list.
            @Override
            public void OnClick(dc_wjwt_xx item1, int position) {
                dc_wjwt item = questionAdapter.getData().get(position);
                if (item.getEdit_flag() == 0) return;
                String subStr = String.valueOf(item1.getVALUE());
                String ti_TAG = item.getType();
                String answer = "";
                int row = item.getQROW();
                int col = item.getCOL();
                if ("S".equals(ti_TAG.substring(0, 1))) {//单选  [[A|黄石B|黄石C|黄石D|黄石]]
                    // RefreshAnswer's boolean gates the rest: only when it returns true are
                    // editability, computed answers and validation redone and the list redrawn.
                    // Every answer-changing path in this class calls these four steps in this
                    // order with the shared answer_list and calculation.
                    if (ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, subStr, row, col, answer_list, calculation)) {
                        ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, subStr, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                        questionAdapter.notifyDataSetChanged();
                    }
                } else {    //多选  [[H<=2|H2|2|H>=3|H3|3]]
                    // Finds the stored value for this row and column; it stays "" when there is no
                    // entry or the entry's answer is null.
                    for (int j = 0; j < answer_list.size(); j++) {
                        int row_1 = (int) answer_list.get(j).get("ROW");
                        int col_1 = (int) answer_list.get(j).get("COL");
                        if (row_1 == row && col_1 == col) {
                            if (answer_list.get(j).get("answer") != null) {
                                answer = (String) answer_list.get(j).get("answer");
                            }
                            break;
                        }
                    }
                    String condition = item1.getHCZ();
                    //选中该选项检查是否与已选选项冲突
                    //如果condition不为空且旧数据answer不为空则进入if判断检查当前新选项是否与旧选项存在冲突；
                    // 为空则不验证直接保存
                    if (!"0".equals(condition) && answer != null && !"".equals(answer) && CommUtil.challenge(answer, condition)) {
                        Toast.makeText(DailyQuestionFillActivity.this, "当前选项与已选选项存在冲突，不可选！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Splitting "" yields one empty element, so with no previous answer
                    // is_in_answer stays false for any non-empty option value. For example, answer
                    // "A,C" and tapped value "C" finds a match and takes the removal branch.
                    String str1[] = answer.split(",");
                    //判断当前选中的元素是否已经存在，不存在则添加；存在则取消；
                    boolean is_in_answer = false;
                    if (str1 != null && str1.length > 0) {
                        for (int k = 0; k < str1.length; k++) {
                            if (subStr.equals(str1[k])) {
                                is_in_answer = true;
                                break;
                            }
                        }
                    }
                    if (is_in_answer) { //如果当前已有，则取消该选项
                        String str2[] = answer.split(",");
                        List<String> as = Arrays.asList(str2);
                        List<String> vals = new ArrayList<>(as);
                        //遍历已选中的选项，删除当前选项
                        for (int i = 0; i < vals.size(); i++) {
                            if (subStr.equals(vals.get(i))) {
                                vals.remove(i);
                                break;
                            }
                        }

                        if (str2.length == 1) { //如果已选中的只有一个元素则无需重新排序直接置空
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, "", row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, "", question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                        } else {    //如果已选中有多个元素，取消掉当前选项后需要重新排序
                            // Example: "A,C" minus "C" leaves [A]. The remaining values are sorted
                            // before being stored; Arrays.sort orders strings lexically, so "10"
                            // sorts before "2".
                            String str3[] = new String[str2.length - 1];
                            vals.toArray(str3);
                            Arrays.sort(str3);//排序
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, CommUtil.Arraytostr(str3), row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, CommUtil.Arraytostr(str3), question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                            System.out.println("Arraytostr>>>>>>>>" + CommUtil.Arraytostr(str3));
                        }
                    } else { //如果是新增
                        if ("".equals(answer)) {    //如果旧数据为空，直接覆盖新数据
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, subStr, row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, subStr, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                        } else {    //如果旧数据有值，追加新数据，并排序
                            // Appends the new value and sorts. For example, "A,C" plus "B" becomes
                            // [A, B, C] before CommUtil.Arraytostr turns it back into the stored
                            // answer.
                            String str2[] = answer.split(",");
                            String str3[] = new String[str2.length + 1];
                            System.arraycopy(str2, 0, str3, 0, str2.length);
                            System.out.println("str2[0]>>>>>>>>" + str3[0]);
                            System.out.println("str2[1]>>>>>>>>" + str3[1]);
                            str3[str2.length] = subStr;
                            Arrays.sort(str3);//排序
                            System.out.println("str2[0]>>>>>>>>" + str3[0]);
                            System.out.println("str2[1]>>>>>>>>" + str3[1]);
                            System.out.println("Arraytostr>>>>>>>>" + CommUtil.Arraytostr(str3));
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, CommUtil.Arraytostr(str3), row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, CommUtil.Arraytostr(str3), question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                        }
                    }
                    questionAdapter.notifyDataSetChanged();
                }
            }
        });

        //父列表的点击事件策略
        questionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches a tap on a row's add button, long input or short input by view id and
                // by the type from getType; rows with edit_flag 0 are ignored. The locals are
                // final because the popup and picker callbacks below capture them.
                final dc_wjwt item = questionAdapter.getData().get(position);
                if(item.getEdit_flag() == 0){ return ;}
                String ti_TAG = item.getType();
                final String OPTION_CODE = item.getOPTION_CODE();
                final String TI_TAG = item.getTI_TAG();
                final int mlen = item.getMlen();
                final int row = item.getQROW();
                final int col = item.getCOL();
                final String field = item.getField();
                switch (view.getId()) {
                    // Starts a brand-new child entry. Unlike the quote-click path, no CUR_ID,
                    // earlier answers or attachments are passed.
                    case R.id.add_layout:
                        Intent intent = new Intent();
                        intent.setClass(DailyQuestionFillActivity.this,ChildQuestionFillActivity.class);
                        intent.putExtra("WJ_ID",OPTION_CODE );
                        intent.putExtra("ID_NO",ID_NO );
                        intent.putExtra("PARENT_ROW",row);
                        intent.putExtra("PARENT_COL",col);
                        intent.putExtra("PARENT_TI_TAG",TI_TAG);
                        startActivityForResult(intent,REQUEST_CODE_CHOOSE_QUOTE);
                        break;
                    case R.id.long_et:
                        // The three M_AREA2_SEL variants behave the same. field names another
                        // question as "row_col", and that question's answer is the starting area
                        // code for AreaMChooseLocActivity. Example: field "4_1" reads the answer
                        // at row 4 column 1, and an empty one asks the user to pick the survey
                        // location first. A field without "_" makes the tap do nothing, and when
                        // several entries match, the loop keeps the last one.
                        if("M_AREA2_SEL".equals(ti_TAG)){ // 六库区域调查支线拼接编码规则
                            Log.e("aaaaaaaaaaaaaaa","aaaaaaaaaaaa");
                            Log.e("field>>>>>>>>>>",field + "bbbbb");
                            String f_code = "";
                            if(field.contains("_")){
                                String str[] = field.split("_");
                                int row_1 = 0;
                                int col_1 = 0;
                                if(str.length >= 2){
                                     row_1 = Integer.valueOf(str[0]);
                                     col_1 = Integer.valueOf(str[1]);
                                }
                                for(int a = 0;a< answer_list.size();a++){
                                    int temp_row = (int)answer_list.get(a).get("ROW");
                                    int temp_col = (int)answer_list.get(a).get("COL");
                                    if(temp_row == row_1 && temp_col == col_1){
                                        f_code = answer_list.get(a).get("answer") == null? "" : (String)answer_list.get(a).get("answer");
                                    }
                                }
                                if(f_code != null && !"".equals(f_code)){
                                    Intent intent_2 = new Intent();
                                    intent_2.setClass(DailyQuestionFillActivity.this, AreaMChooseLocActivity.class);
                                    intent_2.putExtra("mlen", mlen);
                                    intent_2.putExtra("area_code",f_code);
                                    intent_2.putExtra("ROW", row);
                                    intent_2.putExtra("COL", col);
                                    startActivityForResult(intent_2, REQUEST_CODE_LOCAL_MAREA);
                                }else{
                                    toastShort("请先选择调查地点！");
                                }
                            }
                        }else if("M_AREA2_SEL2".equals(ti_TAG)){ // 六库区域调查支线拼接编码规则
                            Log.e("aaaaaaaaaaaaaaa","aaaaaaaaaaaa");
                            Log.e("field>>>>>>>>>>",field + "bbbbb");
                            String f_code = "";
                            if(field.contains("_")){
                                String str[] = field.split("_");
                                int row_1 = 0;
                                int col_1 = 0;
                                if(str.length >= 2){
                                    row_1 = Integer.valueOf(str[0]);
                                    col_1 = Integer.valueOf(str[1]);
                                }
                                for(int a = 0;a< answer_list.size();a++){
                                    int temp_row = (int)answer_list.get(a).get("ROW");
                                    int temp_col = (int)answer_list.get(a).get("COL");
                                    if(temp_row == row_1 && temp_col == col_1){
                                        f_code = answer_list.get(a).get("answer") == null? "" : (String)answer_list.get(a).get("answer");
                                    }
                                }
                                if(f_code != null && !"".equals(f_code)){
                                    Intent intent_2 = new Intent();
                                    intent_2.setClass(DailyQuestionFillActivity.this, AreaMChooseLocActivity.class);
                                    intent_2.putExtra("mlen", mlen);
                                    intent_2.putExtra("area_code",f_code);
                                    intent_2.putExtra("ROW", row);
                                    intent_2.putExtra("COL", col);
                                    startActivityForResult(intent_2, REQUEST_CODE_LOCAL_MAREA);
                                }else{
                                    toastShort("请先选择调查地点！");
                                }
                            }
                        }else if("M_AREA2_SEL3".equals(ti_TAG)){ // 六库区域调查支线拼接编码规则
                            Log.e("aaaaaaaaaaaaaaa","aaaaaaaaaaaa");
                            Log.e("field>>>>>>>>>>",field + "bbbbb");
                            String f_code = "";
                            if(field.contains("_")){
                                String str[] = field.split("_");
                                int row_1 = 0;
                                int col_1 = 0;
                                if(str.length >= 2){
                                    row_1 = Integer.valueOf(str[0]);
                                    col_1 = Integer.valueOf(str[1]);
                                }
                                for(int a = 0;a< answer_list.size();a++){
                                    int temp_row = (int)answer_list.get(a).get("ROW");
                                    int temp_col = (int)answer_list.get(a).get("COL");
                                    if(temp_row == row_1 && temp_col == col_1){
                                        f_code = answer_list.get(a).get("answer") == null? "" : (String)answer_list.get(a).get("answer");
                                    }
                                }
                                if(f_code != null && !"".equals(f_code)){
                                    Intent intent_2 = new Intent();
                                    intent_2.setClass(DailyQuestionFillActivity.this, AreaMChooseLocActivity.class);
                                    intent_2.putExtra("mlen", mlen);
                                    intent_2.putExtra("area_code",f_code);
                                    intent_2.putExtra("ROW", row);
                                    intent_2.putExtra("COL", col);
                                    startActivityForResult(intent_2, REQUEST_CODE_LOCAL_MAREA);
                                }else{
                                    toastShort("请先选择调查地点！");
                                }
                            }
                        }else if("TREE_LXFX".equals(ti_TAG)){ // 调查类型
                            Intent intent_2 = new Intent();
                            intent_2.putExtra("code", OPTION_CODE);
                            intent_2.putExtra("ROW", row);
                            intent_2.putExtra("COL", col);
                            intent_2.setClass(DailyQuestionFillActivity.this, DailyTypeLocActivity.class);
                            startActivityForResult(intent_2, REQUEST_CODE_CHOOSE_TYPE2);
                        }else{ // 其他长输入直接保存输入内容

                            // Any other long-input row gets a free-text popup anchored at the
                            // bottom, prefilled with the text the tapped view currently shows and
                            // with the cursor placed at its end.
                            final String answer = ((AppCompatTextView) view).getText().toString().trim();
                            //加载布局
                            final View layout = LayoutInflater.from(DailyQuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            //获取控件
                            final EditText et_answer = (EditText) layout.findViewById(R.id.et_answer);
                            Button btn_fill_blank = (Button) layout.findViewById(R.id.btn_fill_blank);
                            // This branch saves any text without validation.
                            et_answer.setRawInputType(InputType.TYPE_CLASS_TEXT);
                            if (!TextUtils.isEmpty(answer)){    //回显已填答案
                                et_answer.setText(answer);
                                et_answer.setSelection(answer.length());   // 设置光标的位置
                            }
                            //弹出输入框， 并设置其大小
                            final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
                            // The window is full width and 40 dp high. setFocusable lets its
                            // EditText take keyboard focus, and SOFT_INPUT_ADJUST_RESIZE resizes
                            // the popup for the keyboard rather than panning it.
                            popupWindow.setFocusable(true);
                            // 设置点击窗口外边窗口消失
                            popupWindow.setBackgroundDrawable(new PaintDrawable());
                            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            View parent = view;
                            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                            btn_fill_blank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Saves whatever was typed, even an empty string, then closes
                                    // the popup, hides the keyboard and switches the window back
                                    // to ADJUST_PAN.
                                    String str = et_answer.getText().toString();
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                    popupWindow.dismiss();
                                    //隐藏完毕后隐藏键盘
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    if (im != null && im.isActive()) {
                                        im.hideSoftInputFromWindow(et_answer.getWindowToken(), 0);
                                    }
                                    questionAdapter.notifyDataSetChanged();
                                }
                            });
                            //display the keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // Shows the keyboard right after the popup opens so the user can type
                            // without tapping the field again.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                        }
                        break;
                    case R.id.short_et:
                        if("TEXT".equals(ti_TAG)){}
                        else if("TREE_6J_AREA".equals(ti_TAG) || "TREE_6J_AREA2".equals(ti_TAG) ||
                                "TREE_6J_AREA3".equals(ti_TAG) || "TREE_6J_AREA4".equals(ti_TAG)){ // 六库区域
                            // The four TREE_6J_AREA types open AreaChooseLocActivity at the top
                            // level (empty parent_code), passing mlen and OPTION_CODE. The reply
                            // under REQUEST_CODE_CHOOSE_AREA fills this row with the area name and
                            // every TREE_6J_CODE row with the area code. A tap on a TEXT row does
                            // nothing.
                            Intent intent_3 = new Intent();
                            intent_3.putExtra("parent_code", "");
                            intent_3.putExtra("mlen", mlen);
                            intent_3.putExtra("choose_type", OPTION_CODE);
                            intent_3.putExtra("QROW", row);
                            intent_3.putExtra("QCOL", col);
                            intent_3.setClass(DailyQuestionFillActivity.this, AreaChooseLocActivity.class);
                            startActivityForResult(intent_3, REQUEST_CODE_CHOOSE_AREA);
                        } else if("DATE1".equals(ti_TAG)){ // 日期选择控件
                            // Year-only picker: setType enables just the first (year) wheel, and
                            // the chosen date is stored as a four-digit "yyyy" string. It opens on
                            // the current date.
                            Calendar selectedDate = Calendar.getInstance();// 系统当前时间
                            timePicker  = new TimePickerView.Builder(DailyQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy");
                                    String answer = format.format(date);
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,answer,row,col,answer_list,calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID,row,col,answer,question_all_list,answer_list,calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            }).setDate(selectedDate)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {
                                            final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                                            final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // returnData makes the picker report its selection
                                                    // to onTimeSelect above, which stores the answer.
                                                    // Cancel only dismisses, so the answer is left
                                                    // unchanged.
                                                    timePicker.returnData();
                                                    timePicker.dismiss();
                                                }
                                            });

                                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    timePicker.dismiss();
                                                }
                                            });
                                        }
                                    })
                                    .setType(new boolean[]{true, false, false, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();
                            timePicker.show();
                        } else if("DATE3".equals(ti_TAG)){ // 日期选择控件
                            // Same picker with year, month and day wheels enabled, storing the
                            // date as "yyyy-MM-dd".
                            Calendar selectedDate = Calendar.getInstance();// 系统当前时间
                            timePicker  = new TimePickerView.Builder(DailyQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    String answer = format.format(date);
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,answer,row,col,answer_list,calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID,row,col,answer,question_all_list,answer_list,calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            }).setDate(selectedDate)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {
                                            final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                                            final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    timePicker.returnData();
                                                    timePicker.dismiss();
                                                }
                                            });

                                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    timePicker.dismiss();
                                                }
                                            });
                                        }
                                    })
                                    .setType(new boolean[]{true, true, true, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();
                            timePicker.show();
                        }else if("S_LSEL".equals(ti_TAG)){ // 树型控件选择
                            // Tree selection through TypeChooseActivity rooted at OPTION_CODE; the
                            // chosen "value" returns under REQUEST_CODE_CHOOSE_TYPE with QROW and
                            // QCOL.
                            Intent intent_4 = new Intent();
                            intent_4.putExtra("CODE",OPTION_CODE);
                            intent_4.putExtra("QROW",row);
                            intent_4.putExtra("QCOL",col);
                            intent_4.setClass(DailyQuestionFillActivity.this,TypeChooseActivity.class);
                            startActivityForResult(intent_4,REQUEST_CODE_CHOOSE_TYPE);
                        }
                        else if("S_AREA_SEL".equals(ti_TAG)){
                            // Work-place picker starting at parent code "0"; its "value" comes
                            // back under REQUEST_CODE_WORK_AREA with QROW and QCOL.
                            Intent intent_5 = new Intent();
                            intent_5.putExtra("P_CODE","0");
                            intent_5.putExtra("QROW",row);
                            intent_5.putExtra("QCOL",col);
                            intent_5.setClass(DailyQuestionFillActivity.this,WorkAreaChooseActivity.class);
                            startActivityForResult(intent_5,REQUEST_CODE_WORK_AREA);
                        }else{ // 其他短输入针对OPTION_CODE进行校验

                            // The remaining short inputs open the same bottom popup, but with a
                            // numeric keyboard. OPTION_CODE selects the check applied when the
                            // user confirms.
                            final String answer = ((AppCompatTextView) view).getText().toString().trim();
                            //加载布局
                            final View layout = LayoutInflater.from(DailyQuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            //获取控件
                            final EditText et_answer = (EditText) layout.findViewById(R.id.et_answer);
                            Button btn_fill_blank = (Button) layout.findViewById(R.id.btn_fill_blank);
                            et_answer.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            if (!TextUtils.isEmpty(answer)){    //回显已填答案
                                et_answer.setText(answer);
                                et_answer.setSelection(answer.length());   // 设置光标的位置
                            }
                            //弹出输入框， 并设置其大小
                            final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
                            popupWindow.setFocusable(true);
                            // 设置点击窗口外边窗口消失
                            popupWindow.setBackgroundDrawable(new PaintDrawable());
                            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            View parent = view;
                            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                            btn_fill_blank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // OPTION_CODE "N" requires an integer and "￥" any number
                                    // CommUtil.IsNumeric accepts. Any other non-empty code is a
                                    // range checked by CommUtil.IsinScope, and an empty or null
                                    // code saves without a check. A failed check shows a toast,
                                    // leaves the popup open and does not change the answer.
                                    if("N".equals(OPTION_CODE)){
                                        if(!CommUtil.isInteger(et_answer.getText().toString())){
                                            toastShort("请输入整数");
                                        }else{
                                            String str = et_answer.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID,row,col,str,question_all_list,answer_list,calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                            popupWindow.dismiss();
                                        }
                                    }else if("￥".equals(OPTION_CODE)){
                                        if(!CommUtil.IsNumeric(et_answer.getText().toString())){
                                            toastShort("请输入合法的数字");
                                        }else{
                                            String str = et_answer.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID,row,col,str,question_all_list,answer_list,calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                            popupWindow.dismiss();
                                        }
                                    }else if(OPTION_CODE!= null && !"".equals(OPTION_CODE)){
                                        if(!CommUtil.IsinScope(et_answer.getText().toString(),OPTION_CODE)){
                                            toastShort("输入的数字不在合法范围内！");
                                        }else{
                                            String str = et_answer.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID,row,col,str,question_all_list,answer_list,calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                            popupWindow.dismiss();
                                        }
                                    }else{
                                        String str = et_answer.getText().toString();
                                        ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                        ChildAnswerUtil.updateedit_flag(WJ_ID,row,col,str,question_all_list,answer_list,calculation);
                                        ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                        ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                        popupWindow.dismiss();
                                    }
                                    // The logging, keyboard hiding and adapter refresh below run
                                    // whether or not the input passed its check.
                                    Log.e("answer_list.size()>>>>>>>>>",""+answer_list.size());
                                    for(int aa = 0;aa<answer_list.size();aa++){
                                        Log.e(">>>>>>>>>>",""+"RC"+(int)answer_list.get(aa).get("ROW")
                                                +"_"+ (int)answer_list.get(aa).get("COL")+">>>>>"
                                                +(answer_list.get(aa).get("answer") == null? "" :(String)answer_list.get(aa).get("answer")));
                                    }

                                    //隐藏完毕后隐藏键盘
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    if (im != null && im.isActive()) {
                                        im.hideSoftInputFromWindow(et_answer.getWindowToken(), 0);
                                    }
                                    questionAdapter.notifyDataSetChanged();
                                }
                            });
                            //display the keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                        }
                        break;
                    default:
                        break;
                }

            }
        });


    }

    /**
     * Sets up three horizontal attachment strips for photos, videos and voice clips. In each,
     * iv_photo opens the item and iv_delete removes it after confirmation. They start with fresh
     * empty lists, and setData later gives them pic, video and voice.
     */
    private void initFileAdapter(){
        pic_adapter = new FileAdapter(this, new ArrayList<Map<String, Object>>());
        LinearLayoutManager localFileLayoutManager = new LinearLayoutManager(this);
        localFileLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pic_recyclerView.setLayoutManager(localFileLayoutManager);
        pic_recyclerView.setNestedScrollingEnabled(false);
        pic_recyclerView.setAdapter(pic_adapter);

        pic_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId() ){
                    case R.id.iv_photo:
                        // Rebuilds an AlbumFile list from every photo path so the gallery opens at
                        // the tapped position with all photos available to swipe through.
                        ArrayList<AlbumFile> list = new ArrayList<>();
                        for(int i = 0;i< pic_adapter.getData().size();i++){
                            AlbumFile album = new AlbumFile();
                            album.setPath((String) pic_adapter.getData().get(i).get("path"));
                            list.add(album);
                        }
                        AlbumUtils.photoClick(view.getContext(),list,position);
                        break;
                    case R.id.iv_delete:
                        final String temp = pic_adapter.getData().get(position).get("path") == null ? "": (String) pic_adapter.getData().get(position).get("path");
                        MyDialog myDialog = new MyDialog(DailyQuestionFillActivity.this,R.style.Theme_dialog,
                                "删除提示","您确定删除该附件吗？","确定","取消",null);
                        myDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String val, int state, Map<String, Object> data) {
                                if(state == 0){
                                    // Removes the row by adapter position, then drops the first
                                    // pic entry whose path equals the one captured when the dialog
                                    // opened; a null path was captured as "".
                                    pic_adapter.remove(position);
                                    for(int i = 0;i< pic.size();i++){
                                        String path = (String) pic.get(i).get("path");
                                        if(temp.equals(path)){
                                            pic.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                        myDialog.show();
                        break;
                }
            }
        });

        video_adapter = new FileAdapter(this, new ArrayList<Map<String, Object>>());
        LinearLayoutManager localFileLayoutManager1 = new LinearLayoutManager(this);
        localFileLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        video_recyclerView.setLayoutManager(localFileLayoutManager1);
        video_recyclerView.setNestedScrollingEnabled(false);
        video_recyclerView.setAdapter(video_adapter);

        video_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId() ){
                    case R.id.iv_photo:
                        // Video taps open the file in an external viewer through OpenFileUtils. A
                        // missing file does nothing, and a false return means no app could open
                        // it.
                        String str = video_adapter.getData().get(position).get("path") == null ? "": (String) video_adapter.getData().get(position).get("path");
                        File file = new File(str);
                        if (file != null && file.exists()) {
                            if (!OpenFileUtils.openFile(DailyQuestionFillActivity.this,file)) {
                                toastShort("请检查是否安装打开文件的工具！ ");
                            }
                        }
                        break;
                    case R.id.iv_delete:
                        final String temp = video_adapter.getData().get(position).get("path") == null ? "": (String) video_adapter.getData().get(position).get("path");
                        MyDialog myDialog = new MyDialog(DailyQuestionFillActivity.this,R.style.Theme_dialog,
                                "删除提示","您确定删除该附件吗？","确定","取消",null);
                        myDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String val, int state, Map<String, Object> data) {
                                if(state == 0){
                                    video_adapter.remove(position);
                                    for(int i = 0;i< video.size();i++){
                                        String path = (String) video.get(i).get("path");
                                        if(temp.equals(path)){
                                            video.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                        myDialog.show();
                        break;
                }
            }
        });


        voice_adapter = new FileAdapter(this, new ArrayList<Map<String, Object>>());
        LinearLayoutManager localFileLayoutManager2 = new LinearLayoutManager(this);
        localFileLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        voice_recyclerView.setLayoutManager(localFileLayoutManager2);
        voice_recyclerView.setNestedScrollingEnabled(false);
        voice_recyclerView.setAdapter(voice_adapter);

        voice_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId() ){
                    case R.id.iv_photo:
                        final String voice_path = voice_adapter.getData().get(position).get("path") == null ? "": (String) voice_adapter.getData().get(position).get("path");
                        File file_1 = new File(voice_path);
                        // Only one clip plays at a time: while the playback panel is visible,
                        // another tap is refused with a toast instead of replacing the current
                        // clip.
                        if (file_1 != null && file_1.exists()) {
                            // 文件存在
                            if(record_play_layout.getVisibility() == View.VISIBLE){
                                toastShort("请先结束当前播放！");
                            }else{
                                initVoicePlayLayout(voice_adapter.getData().get(position));
                            }
                        }
                        break;
                    case R.id.iv_delete:
                        final String temp = voice_adapter.getData().get(position).get("path") == null ? "": (String) voice_adapter.getData().get(position).get("path");
                        MyDialog myDialog = new MyDialog(DailyQuestionFillActivity.this,R.style.Theme_dialog,
                                "删除提示","您确定删除该附件吗？","确定","取消",null);
                        myDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String val, int state, Map<String, Object> data) {
                                if(state == 0){
                                    voice_adapter.remove(position);
                                    for(int i = 0;i< voice.size();i++){
                                        String path = (String) voice.get(i).get("path");
                                        if(temp.equals(path)){
                                            voice.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                        myDialog.show();
                        break;
                }
            }
        });
    }

    //录音布局
    public void initVoiceLayout() {
        // Shows the recording panel and wires its buttons; the recording itself was already
        // started in the ivVoice dialog. The scroll is posted to the handler so it runs after the
        // panel turns visible and the content grows.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(View.FOCUS_DOWN);
            }
        });
        recording_layout.setVisibility(View.VISIBLE);
        time_text = (AppCompatTextView)findViewById(R.id.time_text);
        LinearLayout mark_layout = (LinearLayout)findViewById(R.id.mark_layout);
        LinearLayout end_layout = (LinearLayout)findViewById(R.id.end_layout);
        LinearLayout delete_layout = (LinearLayout)findViewById(R.id.delete_layout);
        time_text.setText("00:00:00");
        mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the current second count to RECORD_MARK, creating it on the first press.
                if(RECORD_MARK == null || "".equals(RECORD_MARK)){
                    RECORD_MARK = String.valueOf(recordTime);
                }else{
                    RECORD_MARK = RECORD_MARK + "," + recordTime;
                }
            }
        });
        end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping keeps the clip: flag is left at 1, so when recMsg reports the file it
                // is added to voice. recMsg then resets flag to 0, which also ends getRecordTime's
                // loop.
                record.stopRecord(DailyQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 2 tells recMsg to discard the finished file instead of listing it. It also
                // stops getRecordTime's loop, because that loop runs only while flag is 1.
                flag = 2;
                record.stopRecord(DailyQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });
    }

    // 播放录音布局
    public void initVoicePlayLayout(final Map<String, Object> map) {
        // Shows the playback panel for one voice attachment. It prepares mediaPlayer synchronously
        // on the clip's path and wires pause/resume, stop, seeking and the full-screen player. The
        // clip's "time" marks go to RecordPlayActivity, whose result updates them in
        // onActivityResult.
        final String path = (String)(map.get("path") == null ? "" : (String)map.get("path"));
        final String marks = (String)(map.get("time") == null? "" : (String)map.get("time"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(View.FOCUS_DOWN);
            }
        });
        record_play_layout.setVisibility(View.VISIBLE);
        final AppCompatTextView play_time_text = (AppCompatTextView)findViewById(R.id.play_time_text);
        LinearLayout play_mark_layout = (LinearLayout)findViewById(R.id.play_mark_layout);
        LinearLayout play_stop_layout = (LinearLayout)findViewById(R.id.play_stop_layout);
        LinearLayout play_end_layout = (LinearLayout)findViewById(R.id.play_end_layout);
        LinearLayout play_more_layout = (LinearLayout)findViewById(R.id.play_more_layout);
        play_time_text.setText("00:00:00");
        play_mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        play_stop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between pause and resume and swaps the button icon to match the new
                // state.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_image.setImageResource(R.drawable.icons_play);
                }else{
                    mediaPlayer.start();
                    play_image.setImageResource(R.drawable.icons_stop);
                }
            }
        });
        play_end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing the player and nulling the field also ends the progress thread, whose
                // loop runs only while mediaPlayer still points at the same player.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);
            }
        });
        play_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the path and marks to the full player, then shuts down local playback the
                // same way the end button does.
                Intent intent_1 = new Intent();
                intent_1.putExtra("path",path);
                intent_1.putExtra("marks",marks);
                intent_1.setClass(DailyQuestionFillActivity.this,RecordPlayActivity.class);
                startActivityForResult(intent_1,REQUEST_CODE_PALY_AUDIO);
                //播放结束清楚所有数据任务
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);
            }
        });
        // A new player is made if an earlier panel released it. reset returns a reused player to
        // the idle state that MediaPlayer requires before setDataSource.
        if (mediaPlayer == null) mediaPlayer= new MediaPlayer();
        mediaPlayer.reset();
        // 指定音频文件的路径
        try {
            // A file that cannot be opened or prepared hides the panel and returns before any
            // listener is attached.
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();  // 让MediaPlayer进入到准备状态
        } catch (Exception e) {
            toastShort("录音文件无法播放！");
            record_play_layout.setVisibility(View.GONE);
            return;
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                //播放音乐
                mp.start();
                play_image.setImageResource(R.drawable.icons_stop);

                //获取SeekBar的最大进度
                int currentPosition = mp.getDuration();
                //设置SeekBar的总长度
                seekBar.setMax(currentPosition);
                // Polls the position once a second and pushes it to the seekbar. The loop ends
                // when the field no longer holds this player or when a call throws after release.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        while (mediaPlayer == mp) {
                            try {
                                int currentPosition = mp.getCurrentPosition();
                                seekBar.setProgress(currentPosition);
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                };
                //更新seekbar的因数,启动线程
                thread.start();
            }
        });

        //设置监听事件
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_image.setImageResource(R.drawable.icons_play);
            }
        });

        //绑定拖动进度更新事件
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change, from playback or a drag, updates the time label through
                // ShowTime as HH:MM:SS.
                play_time_text.setText(ShowTime(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // When a drag ends, the player jumps to the chosen millisecond and getProgress starts
            // a timer that keeps the bar in step from then on.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //记录当前播放进度
                int currentPosition = seekBar.getProgress();
                //让MediaPlayer进行跳转到上次播放的进度
                mediaPlayer.seekTo(currentPosition);
                //更新播放进度
                getProgress();
            }
        });
    }

    /**
     * Runs setup in a fixed order: user and upload helper, intent extras, the question adapter,
     * the recorder, the attachment adapters, and only then the loading thread. That thread's
     * message 0 calls setData, which needs all four adapters to exist already.
     */
    @Override
    public void initData() {
        dbhlper = new DatabaseHelper(this);
        user = dbhlper.getUserInfo();
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler,
                    this);
        }

        Intent rintent = getIntent();
        WJ_ID = rintent.getStringExtra("WJ_ID");
        ID_NO = rintent.getStringExtra("ID_NO");
        area_code = rintent.getStringExtra("area_code");
        area_name = rintent.getStringExtra("area_name");
        datestr = rintent.getStringExtra("datestr");

        Log.e("WJ_ID",WJ_ID);
        initAdapter();
        // 初始化录音工具类
        record = new RecordPlayList_New(this,max_file_size,max_duration_ms, Config.FILEPATH);
        // The recorder built above receives max_file_size (10,240,000) and max_duration_ms
        // (216,000,000) together with Config.FILEPATH. setCallfuc registers this activity so that
        // recMsg is called with finished recordings.
        record.setCallfuc(this);

        // 初始化文件适配器
        initFileAdapter();

        showLoading();
        new Thread(){
            @Override
            public void run() {
                // Loads active rows (STATE = 1) of this questionnaire whose DEF_TAG is "0"
                // followed by exactly one character, which is what SQL LIKE '0_' matches. They are
                // ordered by ROW2_IND, IND and then IS_REF, and LitePalUtil.splitquestion builds
                // the display list. Assigning the field replaces the list the adapter was built
                // with.
                List<dc_wjwt> temp_list = LitePal.where("WJ_ID = ? and DEF_TAG like '0_' and STATE = 1 ", WJ_ID).
                        order(" ROW2_IND asc,IND asc,IS_REF asc")
                        .find(dc_wjwt.class);
                question_all_list = LitePalUtil.splitquestion(temp_list);

                // Asks the server procedure for the day's existing answers for this area and date.
                // A null reply or code "01" stops with a toast, and the screen shows no questions
                // because message 0 is never sent.
                Map<String,Object>params =new HashMap<>();
                params.put("QAREA_CODE",area_code);
                params.put("QAREA_NAME",area_name);
                params.put("QDATE",datestr);
                params.put("sqlType","proc");
                params.put("sqlKey","ANDROID_CUSTOM_VERSION_CLIENT.GET_DAILYINFO_INITDATA");
                PubData pdata = new PubCommonServiceImpl().loadData(params);
                if(pdata == null || "01".equals(pdata.getCode())){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dissmissLoading();
                            toastShort("网络异常，获取问题清单失败！");
                        }
                    });
                    return ;
                }
                else{
                    List<Map<String,Object>> answer_list_temp = (List<Map<String,Object>>) pdata.getData().get("DATA_LIST");
                    // answer_list goes to QuestionnaireDataUtil.InitDailyAnswerData together with
                    // the DATA_LIST rows from the reply. The loop below treats whatever the list
                    // then holds as the answers already present.
                    QuestionnaireDataUtil.InitDailyAnswerData(WJ_ID,answer_list_temp,answer_list);

                    // For each question that has a function (fun) but no answer at its row and
                    // column, the function result becomes the initial answer. DEF_ZJH and
                    // DEF_USERID in fun_condition are replaced by ID_NO and the user id before
                    // Functions.trans_fun runs. A null result adds nothing.
                    for (int i = 0; i < question_all_list.size(); i++) {
                        int quote_QROW = question_all_list.get(i).getROW();
                        int quote_COL = question_all_list.get(i).getCOL();
                        String quote_TI_TAG = question_all_list.get(i).getTI_TAG();
                        boolean QuoteAnswerExit = false;

                        //问题配置了函数且尚无答案时，按函数计算初始答案
                        String fun = question_all_list.get(i).getFun();
                        if(answer_list != null && answer_list.size() != 0){
                            for (int j = 0; j < answer_list.size(); j++) {
                                int temp_row = (int) answer_list.get(j).get("ROW");
                                int temp_col = (int) answer_list.get(j).get("COL");
                                // The scan does not stop at the first match, and any matching
                                // entry counts as an existing answer, even one whose answer string
                                // is empty.
                                if(temp_row == quote_QROW && quote_COL == temp_col){ QuoteAnswerExit = true; }
                            }
                        }
                        if(fun != null && !"".equals(fun) && QuoteAnswerExit == false) {
                            Log.e("fun>>>>>>>>>", fun);
                            String fun_condition = question_all_list.get(i).getFun_condition();
                            Log.e("fun_condition>>>>>>>>>", fun_condition);
                            if("DEF_ZJH".equals(fun_condition)){  fun_condition = ID_NO;}
                            else if("DEF_USERID".equals(fun_condition)){ fun_condition = dbhlper.getUserInfo().getUserId();}
                            String answer = Functions.trans_fun(fun,fun_condition,question_all_list.get(i).getField() );
                            Log.e("answer>>>>>>>>>", "" + answer);
                            if (answer != null) {
                                Map<String, Object> temptt = new HashMap<>();
                                temptt.put("ROW", quote_QROW);
                                temptt.put("COL", quote_COL);
                                temptt.put("answer", answer);
                                temptt.put("TI_TAG", quote_TI_TAG);
                                temptt.put("WJ_ID", WJ_ID);
                                temptt.put("CUR_ID", CUR_ID);
                                answer_list.add(temptt);
                                String RCX = "RC"+quote_QROW+"_"+quote_COL;
                                calculation.put(RCX,temptt);
                            }
                        }
                    }
                    //初始化完答案后统一校验是否可填
                    if(answer_list != null && answer_list.size() > 0){
                        // updateedit_flag_new receives each stored answer and the question list
                        // only, without the calculation map that the interactive updates pass.
                        for(int a = 0;a< answer_list.size();a++){
                            int temp_row = (int)answer_list.get(a).get("ROW");
                            int temp_col = (int)answer_list.get(a).get("COL");
                            String temp_answer = (String)answer_list.get(a).get("answer");
                            ChildAnswerUtil.updateedit_flag_new(WJ_ID,temp_row,temp_col,temp_answer,question_all_list);
                        }
                    }

                    // Only the success path reaches this message, so handler case 0 runs on the
                    // main thread once both questions and answers are ready.
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    protected void clearData() {
        // Closes the screen without saving anything.
        finish();
    }

    private void setData() {
        // Binds the loaded questions and the three attachment lists to their adapters. handler
        // case 0 runs this on the main thread.
        questionAdapter.setNewData(question_all_list);
        pic_adapter.setNewData(pic);
        video_adapter.setNewData(video);
        voice_adapter.setNewData(voice);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Back asks for confirmation, then cancels any recording and stops a visible player before
        // finishing. More validates and submits. The three icons add photos, a video or audio.
        switch (v.getId()) {
            case R.id.btnBack:
                MyDialog dialog3 = new MyDialog(this,R.style.Theme_dialog,
                        "温馨提示","你确定要退出每日总结吗？","确定","取消",null);
                dialog3.setCallfuc(new MyDialog.Receive() {
                    @Override
                    public void recClick(String val, int state,Map<String, Object> data) {
                        if(state == 0){
                            // isIsplay reports a recording in progress, which is cancelled before
                            // the screen finishes.
                            if(record.isIsplay()){
                                record.cancelRecord();
                            }
                            // The player is stopped here only when its panel is visible; onDestroy
                            // releases it in either case.
                            if(mediaPlayer != null && record_play_layout.getVisibility() == View.VISIBLE){
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            finish();
                        }
                    }
                });
                dialog3.show();
                break;
            case R.id.btnMore:
                // Submission is refused while a recording is running.
                if(record.isIsplay()){
                    toastShort("请先结束当前录音！");
                    return ;
                }
                // A row is required when it is editable (edit_flag 1), its CONTENT lacks "结束时间"
                // and its type is not LABLE, INPUTH, INPUTH2 or TEXT. It is satisfied only by an
                // entry at the same ROW and COL with a non-empty trimmed answer whose YUZHI and
                // WEIGUI are not "1". The first unsatisfied row blocks upload.
                boolean if_right = true;
                for(int i = 0;i< question_all_list.size();i++){
                    int TEMP_ROW = question_all_list.get(i).getROW();
                    int TEMP_COL = question_all_list.get(i).getCOL();
                    int edit_flag = question_all_list.get(i).getEdit_flag();
                    String TI_TAG = question_all_list.get(i).getType();
                    String content = question_all_list.get(i).getCONTENT();

                    if(edit_flag == 1 && content.indexOf("结束时间") == -1 && !"LABLE".equals(TI_TAG) && !"INPUTH".equals(TI_TAG)
                            && !"INPUTH2".equals(TI_TAG) && !"TEXT".equals(TI_TAG) && TI_TAG != null){
                        boolean exit = false;
                        if(answer_list != null && answer_list.size() > 0){
                            for(int a = 0;a<answer_list.size();a++){
                                int temp_row = (int)answer_list.get(a).get("ROW");
                                int temp_col = (int)answer_list.get(a).get("COL");
                                String yuzhi = answer_list.get(a).get("YUZHI") == null ? "" : (String)answer_list.get(a).get("YUZHI");
                                String weigui = answer_list.get(a).get("WEIGUI") == null ? "" : (String)answer_list.get(a).get("WEIGUI");
                                Log.e("row>>>>>>>>>>",temp_row + "aa");
                                Log.e("col>>>>>>>>>>",temp_col + "bb");
                                Log.e("content>>>>>>>>>","" + content + "cc");
                                String temp_answer = answer_list.get(a).get("answer") == null ? "" : (String)answer_list.get(a).get("answer");
                                temp_answer = temp_answer.trim();
                                if(temp_row == TEMP_ROW && temp_col == TEMP_COL && !"".equals(temp_answer) && !"1".equals(yuzhi) && !"1".equals(weigui)){
                                    exit = true;
                                    break;
                                }
                            }
                        }
                        if(!exit){
                            if_right = false;
                            break;
                        }
                    }
                }
                if(if_right){
                    upload();
                }else{
                    Toast.makeText(this, "存在未填写的内容，请填写完成后再提交！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnSearch:
                intent = new Intent();
                intent.setClass(this,DailySummaryHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.ivCamera:
                // Each chosen image is compressed by Luban into Config.FILEPATH; files under 100
                // KB are left uncompressed. The resulting path joins pic with type "pic".
                // Compression is asynchronous, so the scroll posted after the loop can run before
                // every thumbnail arrives.
                AlbumUtils.addPhoto(this, null, new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        Log.e("aaaaaaaaaaa","aaaaaaaaaaaa");
                        for (AlbumFile albumFile : result) {
                            String path = albumFile.getPath();
                            List<String> pics_list = new ArrayList<>();
                            pics_list.add(path);
                            Luban.with(DailyQuestionFillActivity.this)
                                    .load(pics_list)
                                    .ignoreBy(100)
                                    .setTargetDir(Config.FILEPATH)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // 压缩成功后调用，返回压缩后的图片文件
                                            Map<String,Object>map = new HashMap<>();
                                            map.put("path",file.getAbsolutePath());
                                            map.put("type","pic");
                                            pic.add(map);
                                            pic_adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    }).launch();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                });
                break;
            case R.id.ivVideo:
                // Starts the system camera in video mode with EXTRA_VIDEO_QUALITY 0, the
                // low-quality setting; the result arrives under REQUEST_CODE_TAKE_VIDEO.
                Intent intent_1 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent_1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(intent_1,REQUEST_CODE_TAKE_VIDEO);
                break;
            case R.id.ivVoice:
                // flag is non-zero while a recording runs or is being discarded, so a second
                // recording cannot start until recMsg resets it.
                if(flag != 0){
                    toastShort("正在录音中，请先结束！");
                    return ;
                }
                new AlertDialog.Builder(this).setTitle("音频上传")
                        .setPositiveButton("录音", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //开始录音并启动结束时间计时器
                                RECORD_MARK = null;
                                // flag is set to 1 before getRecordTime starts, so that thread's
                                // loop condition already holds on its first check.
                                record.startRecord(DailyQuestionFillActivity.this);
                                flag = 1;
                                getRecordTime();
                                initVoiceLayout();
                            }
                        })
                        .setNegativeButton("历史录音", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Lets the user pick stored files limited to mp3 and amr; the
                                // selected paths return as LISTDATA under
                                // REQUEST_CODE_LOCAL_AUDIO.
                                Intent intent = new Intent(DailyQuestionFillActivity.this, LocalFileActivity.class);
                                ArrayList<String>list = new ArrayList<>();
                                list.add("mp3");
                                list.add("amr");
                                intent.putStringArrayListExtra("TYPE",list);
                                startActivityForResult(intent, REQUEST_CODE_LOCAL_AUDIO);

                            }
                        })
                        .show();
                break;
        }
    }


    private void upload() {
        List<Map<String,Object>> list = new ArrayList<>();
        for (int i = 0; i < answer_list.size(); i++) {
            // Flattens answer_list into para1..para4 rows for procedure DC_PKS2.SAVE_DC, shifting
            // every row number by 100 in para1. A parent answer at row 3 column 2 becomes
            // "A103_2", and a child answer at row 1 column 4 becomes "B101_4".
            int QROW = (int) answer_list.get(i).get("ROW") + 100;
            int COL = (int) answer_list.get(i).get("COL");
            String answer = (String) answer_list.get(i).get("answer");
            String answer_type = (String) answer_list.get(i).get("answer_type");
            List<Map<String,Object>> answer_list_xx = (List<Map<String,Object>>) answer_list.get(i).get("answer_list");

            // Entries without answer_type or with "A" are the main questionnaire's answers. para3
            // carries the linked child questionnaire id, or "" when none is set, and para4 stays
            // empty.
            if(answer_type == null || "A".equals(answer_type)){ // 父答案
                String CHILD_WJ_ID = null;
                if(answer_list.get(i).get("CHILD_WJ_ID") != null){
                    CHILD_WJ_ID = (String)answer_list.get(i).get("CHILD_WJ_ID");
                }else{
                    CHILD_WJ_ID = "";
                }
                Map<String,Object>map = new HashMap<>();
                map.put("para1", "A" + QROW + "_" + COL);
                map.put("para2", answer);
                if(CHILD_WJ_ID == null || "".equals(CHILD_WJ_ID)){
                    map.put("para3", "");
                }else{
                    map.put("para3", CHILD_WJ_ID);
                }
                map.put("para4", "");
                list.add(map);
            }else{ // 子答案
                // Any other answer_type is a child entry. It produces one row per nested answer,
                // with the entry's tag_id in para3 and the nested answer's CUR_ID in para4. The
                // nested answer_list must be present, or the size call throws.
                String tag_id = "";
                tag_id = (String)answer_list.get(i).get("tag_id") ;
                for(int j = 0;j< answer_list_xx.size();j++){
                    int QROW_XX = (int)answer_list_xx.get(j).get("ROW") + 100;
                    int COL_XX = (int)answer_list_xx.get(j).get("COL");
                    String answer_XX = (String)answer_list_xx.get(j).get("answer");
                    String temp_cur_id = (String)answer_list_xx.get(j).get("CUR_ID");
                    Map<String,Object>map = new HashMap<>();
                    map.put("para1", "B" + QROW_XX + "_" + COL_XX);
                    map.put("para2", answer_XX);
                    map.put("para3", tag_id);
                    map.put("para4", temp_cur_id);
                    list.add(map);
                }
            }
        }
        Log.e("list.zize()>>>>>>>>>",""+list.size());
        // The request runs asynchronously; handler case 2 hides this loading indicator and reacts
        // to the reply.
        showLoading();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("WJID", WJ_ID);
        map1.put("KID", "");
        map1.put("DATAS", list);
        map1.put("GROUPROLE", "1");
        map1.put("USER_ID", user.getUserId());
        map1.put("sqlType", "proc");
        map1.put("sqlKey", "DC_PKS2.SAVE_DC");
        new PubCommonServiceImpl().loadData(map1, handler, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK (-1) is ignored, so cancelling a picker or capture
        // leaves answers and attachments untouched. Each request code then maps the returned
        // extras to one answer or attachment change.
        if (resultCode != -1) return;
        if (requestCode == REQUEST_CODE_TAKE_VIDEO) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // The capture returns a content Uri; the first row's DATA column gives the file
                // path stored in video.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToNext()){
                    String localPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    Map<String,Object> map = new HashMap<>();
                    map.put("path",localPath);
                    video.add(map);
                    video_adapter.notifyDataSetChanged();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
                cursor.close();
            }
        }else if(requestCode == REQUEST_CODE_LOCAL_AUDIO){ // 本地录音
            // Each returned path becomes one voice attachment without recording marks.
            ArrayList<String> lista= data.getStringArrayListExtra("LISTDATA");

            for (int i = 0; i < lista.size(); i++) {
                Map<String,Object>voice_map = new HashMap<>();
                voice_map.put("path",lista.get(i));
                voice.add(voice_map);
                voice_adapter.notifyDataSetChanged();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(View.FOCUS_DOWN);
                }
            });

        }else if(requestCode == REQUEST_CODE_CHOOSE_AREA) { // 地址选择
            // The area name becomes the tapped row's answer. The same pick also sets every
            // TREE_6J_CODE row to the area code, each through the usual four update steps. Row and
            // column come back as QROW and QCOL, and a missing value gives 0.
            String parent_area_name = "";
            if (data.getStringExtra("area_name") != null) {
                parent_area_name = data.getStringExtra("area_name");
            }else{
                parent_area_name = "";
            }
            String parent_area_code = "";
            if (data.getStringExtra("area_code") != null) {
                parent_area_code = data.getStringExtra("area_code");
            }

            int PARENT_ROW = data != null ? data.getIntExtra("QROW", 0) : 0;
            int PARENT_COL = data != null ? data.getIntExtra("QCOL", 0) : 0;
            ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,parent_area_name,PARENT_ROW,PARENT_COL,answer_list,calculation);
            ChildAnswerUtil.updateedit_flag(WJ_ID,PARENT_ROW,PARENT_COL,parent_area_name,question_all_list,answer_list,calculation);
            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, PARENT_ROW, PARENT_COL, question_all_list, answer_list, calculation);
            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, PARENT_ROW, PARENT_COL, answer_list, calculation);

            for(int i = 0;i< question_all_list.size();i++){
                String ti_tag = question_all_list.get(i).getType();
                int ROW = question_all_list.get(i).getQROW();
                int COL = question_all_list.get(i).getCOL();
                if("TREE_6J_CODE".equals(ti_tag)){
                    ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,parent_area_code,ROW,COL,answer_list,calculation);
                    ChildAnswerUtil.updateedit_flag(WJ_ID,ROW,COL,parent_area_code,question_all_list,answer_list,calculation);
                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, ROW, COL, question_all_list, answer_list, calculation);
                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, ROW, COL, answer_list, calculation);
                }
            }
            questionAdapter.notifyDataSetChanged();
        }else if(requestCode == REQUEST_CODE_CHOOSE_QUOTE){ // 问题引用

            // Finds the parent question's CHILD_COUNT_FIELD by ROW and COL and passes it, along
            // with the whole returned intent, to RefreshChildAnswer. child_count_field stays null
            // when no question matches.
            int PARENT_ROW = data != null ? data.getIntExtra("PARENT_ROW", 0) : 0;
            int PARENT_COL = data != null ? data.getIntExtra("PARENT_COL", 0) : 0;
            String CHILD_WJ_ID = data != null ? data.getStringExtra("CHILD_WJ_ID") : "";
            String cur_id = data != null ? data.getStringExtra("CUR_ID") : "";
            String child_count_field = null;
            for(int i = 0;i< question_all_list.size();i++){
                int ROW = question_all_list.get(i).getROW();
                int COL = question_all_list.get(i).getCOL();
                if(PARENT_ROW == ROW && PARENT_COL == COL){
                    child_count_field = question_all_list.get(i).getCHILD_COUNT_FIELD();
                    break;
                }
            }
            ChildAnswerUtil.RefreshChildAnswer(WJ_ID,CHILD_WJ_ID,cur_id,data,PARENT_ROW,PARENT_COL,answer_list,child_count_field,calculation);
            questionAdapter.notifyDataSetChanged();
        }else if(requestCode == REQUEST_CODE_PALY_AUDIO){ // 从播放界面返回
            // Stores the marks edited in the full player on the first voice entry whose path
            // matches.
            String path = data.getStringExtra("path") == null ? "" : data.getStringExtra("path");
            String marks = data.getStringExtra("marks") == null ? "" : data.getStringExtra("marks");
            for(int i = 0;i< voice.size();i++){
                String voice_path = voice.get(i).get("path") == null ? "" : (String)voice.get(i).get("path");
                if(voice_path.equals(path)){
                    voice.get(i).put("time",marks);
                    return ;
                }
            }
        }else if(requestCode == REQUEST_CODE_CHOOSE_TYPE){
            // The picked "value" becomes the answer at QROW/QCOL, or "" when the picker returned
            // none.
            String TYPE_NAME = "";
            if (data.getStringExtra("value") != null) {
                TYPE_NAME = data.getStringExtra("value");
            }else{
                TYPE_NAME = "";
            }
            int PARENT_ROW = data != null ? data.getIntExtra("QROW", 0) : 0;
            int PARENT_COL = data != null ? data.getIntExtra("QCOL", 0) : 0;
            ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,TYPE_NAME,PARENT_ROW,PARENT_COL,answer_list,calculation);
            ChildAnswerUtil.updateedit_flag(WJ_ID,PARENT_ROW,PARENT_COL,TYPE_NAME,question_all_list,answer_list,calculation);
            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, PARENT_ROW, PARENT_COL, question_all_list, answer_list, calculation);
            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, PARENT_ROW, PARENT_COL, answer_list, calculation);
            questionAdapter.notifyDataSetChanged();
        }else if(requestCode == REQUEST_CODE_CHOOSE_TYPE2){
            // Stored as type code, "-" and type name; code "12" and name "Visit" give "12-Visit",
            // and with both missing the answer is just "-". Row and column use the ROW and COL
            // keys sent by the TREE_LXFX branch.
            String type_name = "";
            if (data.getStringExtra("type_name") != null) {
                type_name = data.getStringExtra("type_name");
            }else{
                type_name = "";
            }
            String type_code = "";
            if (data.getStringExtra("type_code") != null) {
                type_code = data.getStringExtra("type_code");
            }
            int temp_row = data.getIntExtra("ROW",0);
            int temp_col = data.getIntExtra("COL",0);
            Log.e("type_name>>>>>>>>>>>>>>>",type_name+"aaa");
            Log.e("temp_row>>>>>>>>>>>>>>>",temp_row+"aaa");
            Log.e("temp_col>>>>>>>>>>>>>>>",temp_col+"aaa");
            ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,type_code + "-" + type_name,temp_row,temp_col,answer_list,calculation);
            ChildAnswerUtil.updateedit_flag(WJ_ID,temp_row,temp_col,type_code + "-" + type_name,question_all_list,answer_list,calculation);
            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
            questionAdapter.notifyDataSetChanged();
        }else if(requestCode == REQUEST_CODE_WORK_AREA){//工作地点返回
            // The chosen work place becomes the answer at QROW/QCOL, or "" when the picker
            // returned none.
            String work_area = "";
            if (data.getStringExtra("value") != null) {
                work_area = data.getStringExtra("value");
            }else{
                work_area = "";
            }
            int temp_row = data.getIntExtra("QROW",0);
            int temp_col = data.getIntExtra("QCOL",0);
            ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,work_area,temp_row,temp_col,answer_list,calculation);
            ChildAnswerUtil.updateedit_flag(WJ_ID,temp_row,temp_col,work_area,question_all_list,answer_list,calculation);
            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
            questionAdapter.notifyDataSetChanged();
        }else if(requestCode == REQUEST_CODE_LOCAL_MAREA){
            // This local area_code shadows the field of the same name, so the initial-load
            // parameter stays unchanged. The chosen value is stored at ROW/COL, the keys the
            // M_AREA2_SEL branches sent.
            String area_code = "";
            if (data.getStringExtra("value") != null) {
                area_code = data.getStringExtra("value");
            }else{
                area_code = "";
            }
            int temp_row = data.getIntExtra("ROW",0);
            int temp_col = data.getIntExtra("COL",0);
            ChildAnswerUtil.RefreshAnswer(WJ_ID,CUR_ID,area_code,temp_row,temp_col,answer_list,calculation);
            ChildAnswerUtil.updateedit_flag(WJ_ID,temp_row,temp_col,area_code,question_all_list,answer_list,calculation);
            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
            questionAdapter.notifyDataSetChanged();
        }
    }

    private int dp2px(float dpValue) {
        // Converts density-independent pixels to whole pixels for the current screen; 40 dp at
        // density 2.0 gives 80. The cast truncates rather than rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * Set to 1 by the record dialog and to 2 by the delete button; only recMsg sets it back to 0.
     */
    private int flag = 0; // 0：未录音，1：正在录音，2：删除当前录音
    private int recordTime = 0; // 录音时长(秒)
    /**
     * 1024*1000*10 = 10,240,000; passed to the recorder in initData.
     */
    long max_file_size = 1024*1000*10;//录音文件最大规定大小
    /**
     * 3600*1000*60 = 216,000,000; passed to the recorder in initData.
     */
    int max_duration_ms = 3600*1000*60; //录音最长时间设置
    // 录音回调
    @Override
    public void recMsg(String path, int time, String currentAmplitude) {
        // Recorder callback for a finished recording. Unless flag is 2, the file is kept: a
        // zero-byte file brings a prompt to enable the recording permission, otherwise the path
        // and the collected marks join voice. Either way, flag and recordTime are reset so the
        // next recording starts clean.
        if(flag != 2){
            try {
                long file_long = CommUtil.getFileSize(new File(path));
                if(file_long == 0){
                    Toast.makeText(this,"请打开App录音权限！",Toast.LENGTH_LONG).show();
                }else{
                    Map<String,Object> map = new HashMap<>();
                    map.put("path",path);
                    map.put("time",RECORD_MARK);
                    voice.add(map);
                    voice_adapter.notifyDataSetChanged();
                }
            }catch (Exception e) {
                toastShort("录音文件读取失败！");
            }
        }
        flag = 0;
        recordTime = 0;
    }

    /**
     * 方法描述：获取音乐播放进度并显示
     */
    private void getProgress() {
        //获取当前播放进度
        if (timer != null) {
            // Only one timer runs at a time: the previous one is cancelled before a new task polls
            // the player every 1000 ms, starting at once.
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Copies the field once, so the null check and the calls below use the same
                // object. A player that throws IllegalStateException after release also ends the
                // task.
                MediaPlayer player = mediaPlayer;
                if (player == null) {
                    cancel();
                    return;
                }
                try {
                    int currentPosition = player.getCurrentPosition();
                    //设置SeekBar的当前播放进度
                    seekBar.setProgress(currentPosition);
                } catch (IllegalStateException e) {
                    cancel();
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the seek timer and frees the player before the base class finishes destroying the
        // activity.
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public String ShowTime(int time) {
        // Converts milliseconds to zero-padded HH:MM:SS. 3,725,000 ms gives 3725 s, so minute 62,
        // hour 1, second 5, then minute 2, shown as "01:02:05".
        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }


    // 录音计时线程，录音期间每秒通知刷新录音时长
    public void getRecordTime() {
        // Ticks once a second while flag is 1, sending arg1 5 to handler to advance recordTime.
        // The flag is checked before each sleep, so one more tick can arrive after recording
        // stops; recMsg zeroes recordTime whenever it runs.
        new Thread() {
            @Override
            public void run() {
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
            }
        }.start();
    }

    @Override
    public int intiLayout() {
        // Returns the layout resource this screen inflates.
        return R.layout.daily_question_fill;
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the hardware back key to show the same exit confirmation as btnBack.
        // Returning true stops the default back handling from closing the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyDialog dialog3 = new MyDialog(this,R.style.Theme_dialog,
                    "温馨提示","你确定要退出每日总结吗？","确定","取消",null);
            dialog3.setCallfuc(new MyDialog.Receive() {
                @Override
                public void recClick(String val, int state,Map<String, Object> data) {
                    if(state == 0){
                        if(record.isIsplay()){
                            record.cancelRecord();
                        }
                        if(mediaPlayer != null && record_play_layout.getVisibility() == View.VISIBLE){
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        finish();
                    }
                }
            });
            dialog3.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }




}
