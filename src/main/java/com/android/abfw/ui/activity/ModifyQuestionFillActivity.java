/*
 * Lets a user revise a saved questionnaire response, then resubmit it or delete it. initData reads
 * the question definitions from LitePal and the saved answers and attachments from a server query
 * on a worker thread, then posts message 0 so the handler shows the first question number. The
 * index into num_list picks the current number, and setData copies that number's questions and
 * attachments into the adapters. Edits from options, input popups, pickers and child screens
 * update the shared answer_list and calculation through AnswerUtil, then refresh the question
 * adapter. Submitting checks the answers and sends them; after a successful reply, attachments not
 * yet marked as uploaded are uploaded.
 */
package com.android.abfw.ui.activity;
import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.adapter.FileAdapter;
import com.android.abfw.adapter.QuestionCommonAdapter;
import com.android.abfw.base.BaseActivity;
import com.android.abfw.entity.Picture;
import com.android.abfw.interfacer.ReceiveMsg;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.ui.R;
import com.android.abfw.util.CommonUpLoadDocUtil;
import com.android.abfw.util.RecordPlayList_New;
import com.android.abfw.widget.MyDialog;
import com.android.abfw.widget.ProblemDetailDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.Log;
import com.gaf.cus.client.pub.util.XmlUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.user_file;
import java.io.File;
import java.util.TimerTask;
import org.litepal.LitePal;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import com.android.abfw.util.AnswerUtil;
import com.android.abfw.util.LitePalUtil;
import com.android.abfw.util.QuestionnaireDataUtil;
import java.util.Collections;
import java.util.Comparator;
import android.graphics.drawable.PaintDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.ui.AreaChooseLocActivity;
import com.android.abfw.ui.AreaMChooseLocActivity;
import com.android.abfw.ui.TypeChooseActivity;
import com.android.abfw.ui.WorkAreaChooseActivity;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import android.net.Uri;
import com.android.abfw.ui.RecordPlayActivity;
import com.android.abfw.util.AlbumUtils;
import com.gaf.cus.client.pub.util.OpenFileUtils;
import com.yanzhenjie.album.AlbumFile;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.MediaStore;
import com.android.abfw.ui.ExamineQuestionnaireDetailActivity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.widget.ShowImageDialog;
import com.yanzhenjie.album.Action;
import com.yzq.zxinglibrary.encode.CodeCreator;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Screen for modifying a filled-in questionnaire: shows the questions, handles
 * attachments and recordings, and saves or deletes the answers.
 *
 * Shows one questionnaire's saved answers and attachments one question number (TI_TAG) at a time.
 * The index field selects the current entry in num_list.
 *
 * Screen for changing answers to one questionnaire. Every answer change, whatever the widget, goes
 * through the same calls in the same order: RefreshAnswer, updateedit_flag, cul_answer,
 * vaild_answer, each with false as the last argument, then notifyDataSetChanged.
 *
 * Screen listing picture, video and voice attachments in three horizontal lists. Rows not yet
 * uploaded are removed locally; uploaded rows are deleted through the server, and the row to drop
 * is remembered in q_pos and q_type.
 * 问卷调查
 */
public class ModifyQuestionFillActivity extends BaseActivity implements View.OnClickListener, MyDialog.Receive,
        ReceiveMsg {

    /**
     * Set each time printsignresult runs. The overlay's close button and grid click both use it to
     * remove the view that method added.
     */
    private WindowManager wm;

    private AppCompatImageView ivBack;
    private AppCompatImageView ivNext;
    private AppCompatImageView play_image;
    private ProblemDetailDialog problemDetailDialog;
    private AppCompatTextView time_text;
    private RecyclerView recyclerView;
    private LinearLayout record_play_layout;
    private RecyclerView pic_recyclerView;
    private RecyclerView video_recyclerView;
    private RecyclerView voice_recyclerView;
    /**
     * One FileAdapter each for pictures, videos and voice files, built in initFileAdapter. setData
     * gives each one a fresh filtered list, so removing a row from an adapter does not remove it
     * from pic, video or voice.
     */
    private FileAdapter pic_adapter;
    private FileAdapter video_adapter;
    private FileAdapter voice_adapter;
    /**
     * Created in initView with this activity as callback. Finished recordings come back through
     * recMsg, and isIsplay is checked before submitting and when leaving.
     */
    private RecordPlayList_New record;
    /**
     * Its text and visibility are set in initData from from_type, UPDATE_FLAG and CHECK_RES.
     * onClick then picks between the popup menu and the examine screen by from_type.
     */
    private Button btnMore;//右上更多
    private NestedScrollView scrollview;
    private AppCompatTextView tvCurrentIndex;
    /**
     * Request codes for the child screens. startActivityForResult and onActivityResult use the
     * same numbers as literals (5, 6, 3, 9, 11, 12, 15, 20, 30), so any change here has to be made
     * in those places too.
     */
    private static final int REQUEST_CODE_CHOOSE_AREA = 5;
    private static final int REQUEST_CODE_CHOOSE_QUOTE = 6;
    private static final int REQUEST_CODE_TAKE_VIDEO = 3;
    private static final int REQUEST_CODE_LOCAL_AUDIO = 9;
    private static final int REQUEST_CODE_CHOOSE_TYPE = 11;
    private static final int REQUEST_CODE_WORK_AREA = 12;
    private static final int REQUEST_CODE_PALY_AUDIO = 15;
    private static final int REQUEST_CODE_LOCAL_MAREA = 20;
    private static final int REQUEST_CODE_EXAMINE = 30;
    /**
     * Recording panel. initVoiceLayout shows it; ending, deleting or the recMsg callback hides it.
     */
    private LinearLayout recording_layout;
    /**
     * 当前进度
     */
    private int index = 0;
    /**
     * 总进度
     */
    private int total = 0;
    //问卷代码
    private String WJ_ID;//问卷id
    /**
     * Sent as QGROUPID when saving, and used as the middle part of the QR code text built under
     * ivCode.
     */
    private String GROUP_ID;//问卷标志
    //身份证号
    private String ID_NO;//身份证号
    /**
     * Playback progress bar. Its maximum is set to the player duration in milliseconds in
     * onPrepared, and the update thread and getProgress move its position.
     */
    private SeekBar seekBar;
    /**
     * Adapter position of an uploaded attachment whose server delete is in progress. Handler case
     * 9 removes this row once the reply arrives, so it must be set before DeleteOnlineFile is
     * called.
     */
    private int q_pos;
    /**
     * Which attachment list q_pos belongs to: 1 pictures, 2 videos, 3 voice. Handler case 9 picks
     * the adapter by this value.
     */
    private int q_type;
    /**
     * Released and set to null when playback is ended, handed to the detail screen, cancelled on
     * exit, or destroyed. initVoicePlayLayout creates a new one when it finds null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();// 播放录音
    /**
     * One entry per distinct TI_TAG, sorted by TI_TAG string. Its size is total, and index points
     * into it. initData sets each entry's edit_flag to 1 when at least one question under that tag
     * has edit_flag 1.
     */
    private List<dc_wjwt> num_list = new ArrayList<>();//序号（题号）
    //问题所有列表
    private List<dc_wjwt> question_all_list = new ArrayList<>();//问题全集
    /**
     * Questions of the current number only. setData clears and refills this same instance and
     * hands it to questionAdapter, and AnswerUtil calls receive it alongside question_all_list.
     */
    private List<dc_wjwt> question_list = new ArrayList<>();//问题集合
    /**
     * Maps keyed by ROW, COL, answer, answer_type, TI_TAG, YUZHI, WEIGUI, CUR_ID, tag_id and, for
     * child groups, answer_list and pic, video and voice lists. The adapter, the checks, upload
     * and AnswerUtil all read and change this one list.
     */
    private List<Map<String,Object>> answer_list = new ArrayList<>();//答案列表
    /**
     * Keys are "RC<row>_<col>", e.g. "RC12_3", and values are answer maps like those in
     * answer_list.
     * This shared map is passed to every AnswerUtil call that recalculates or validates answers.
     */
    private Map<String, Object> calculation = new HashMap<>();//公式 计算集合
    /**
     * Built in initAdapter with question_list and answer_list. Every answer change ends with
     * notifyDataSetChanged on it.
     */
    private QuestionCommonAdapter questionAdapter;//主表适配器
    /**
     * Used in initData only, to read the logged-in user whose ID goes with save and delete
     * requests.
     */
    private DatabaseHelper dbhelper;
    //调查id
    private String DC_ID;//调查ID;
    private UserInfo user;//用户信息
    /**
     * Also passed to the file adapters and child screens. Only "2" triggers loading the problem
     * list.
     */
    private String from_type;//界面来源 1：待提交 2：问题继续答题 3：审核界面
    /**
     * Root of the page picker overlay inflated in printsignresult. It is kept in a field so the
     * close button and grid item click can remove it from wm.
     */
    private View view;
    /**
     * Rows returned by handler case 7. Case 8 updates STATE and STATE_NAME on the row with the
     * same KEY_ID and RULE_ID, and ProblemDetailDialog shows this list.
     */
    private List<Map<String, Object>> problem_list = new ArrayList<Map<String, Object>>();
    private TextView problem_text;
    private String CHECK_RES;//审核状态
    private String CHECK_REMARK;//审核说明
    //问题分类
    private String TI_TAG;//题号
    /**
     * Seconds counted by handler case 5 while recording. mark_layout copies it into RECORD_MARK,
     * and recMsg resets it to 0.
     */
    private int recordTime;// 录音时间
    /**
     * TI_TAG captured when a recording or history pick starts. recMsg adds the recording to voice
     * under this tag even if the user has moved to another number, and shows it in the adapter
     * only when it matches the current TI_TAG.
     */
    private String RECORDING_TI_TAG;
    /**
     * Comma-separated seconds at which the user tapped mark during recording. For example, marks
     * at 5 and 12 give "5,12", stored under "time" in the voice entry.
     */
    private String RECORD_MARK;
    /**
     * Attachments for every number of the questionnaire, filled from the server in initData and by
     * the camera. setData filters them by TI_TAG. Entries with IS_UPLOAD "1" count as already on
     * the server.
     */
    private List<Map<String, Object>> pic = new ArrayList<>();//图片附件
    private List<Map<String, Object>> voice = new ArrayList<>();//语音附件
    private List<Map<String, Object>> video = new ArrayList<>();//视频附件
    /**
     * Created once in initData with mRootHandler. Handler case 2 passes it to commitDocumentData
     * when there are attachments to upload after a successful save.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;//上传附件工具
    /*跳转回消息*/
    private List<Picture> message = new ArrayList<>();
    /**
     * Playback progress timer created by getProgress. cancelProgressTimer stops it before each new
     * schedule and when playback ends.
     */
    private Timer timer;// 播放录音计时器
    /**
     * Only "1" lets a state change in the problem dialog be sent to the server through
     * updateProblemData.
     */
    private String PROBLEM_TAG;//问题标签
    /**
     * When from_type is "1" or "2", the More button is shown only if this is "0".
     */
    private String UPDATE_FLAG;//是否是更新

    /**
     * Screen size read in initView. heightPixels sets the page picker overlay to half the screen
     * height.
     */
    private int widthPixels;
    private int heightPixels;


    /**
     * Measures the screen, wires the toolbar buttons, counter and problem text, and then builds
     * the question adapter, the recorder and the three file adapters. The adapters have to exist
     * by the time initData runs, because initData calls setCHECK_RES and setFrom_type on them.
     */
    @Override
    public void initView() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        widthPixels = outMetrics.widthPixels;
        heightPixels = outMetrics.heightPixels;
        findViewById(R.id.ivNext).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivCode).setOnClickListener(this);
        findViewById(R.id.ivCamera).setOnClickListener(this);
        findViewById(R.id.ivVideo).setOnClickListener(this);
        findViewById(R.id.ivVoice).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnMore).setOnClickListener(this);
        tvCurrentIndex = (AppCompatTextView) findViewById(R.id.tvCurrentIndex);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        pic_recyclerView = (RecyclerView) findViewById(R.id.pic_recyclerView);
        video_recyclerView = (RecyclerView) findViewById(R.id.video_recyclerView);
        voice_recyclerView = (RecyclerView) findViewById(R.id.voice_recyclerView);
        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        btnMore = (Button) findViewById(R.id.btnMore);
        ivBack = (AppCompatImageView) findViewById(R.id.ivBack);
        ivNext = (AppCompatImageView) findViewById(R.id.ivNext);
        recording_layout = (LinearLayout) findViewById(R.id.recording_layout);
        record_play_layout = (LinearLayout) findViewById(R.id.record_play_layout);
        seekBar = (SeekBar) findViewById(R.id.bubbleseekbar);
        play_image = (AppCompatImageView) findViewById(R.id.play_image);
        problem_text = (TextView) findViewById(R.id.problem_text);
        // Visible only after handler case 7 finds problems. Tapping it reopens the dialog with the
        // current problem_list.
        problem_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog();
            }
        });
        // Tapping the "n/total" counter opens the page picker overlay, which marks each number's
        // completion.
        tvCurrentIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCurrentIndex.requestFocus();
                tvCurrentIndex.requestFocusFromTouch();
                printsignresult();
            }
        });
        // initAdapter needs recyclerView from the lookups above. The recorder takes this activity
        // as its callback so recMsg receives finished files.
        initAdapter();
        // max_file_size and max_duration_ms are field initializers, so they already hold their
        // values when initView runs.
        record = new RecordPlayList_New(this, max_file_size, max_duration_ms, Config.FILEPATH);
        record.setCallfuc(this);
        initFileAdapter();
    }

    /**
     * Asks the server to delete this response by DC_ID for the current user. The reply arrives as
     * handler case 6, where code "01" means success and the screen finishes with RESULT_OK. Local
     * LitePal rows are left as they are here.
     */
    private void delete() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("ID", DC_ID);
        map.put("USER_ID", user.getUserId());
        map.put("sqlType", "proc");
        map.put("sqlKey", "DC_PKS2.DC_DEL");
        PubCommonServiceImpl pubCommonServiceImpl = new PubCommonServiceImpl();
        pubCommonServiceImpl.loadData(map, handler, 6);
    }

    /**
     * Kept in a field because the custom layout's finish and cancel buttons call returnData and
     * dismiss on the picker being built.
     */
    private TimePickerView timePicker = null;

    /**
     * Flattens answer_list into para1..para4 rows and sends them with DC_PKS2.SAVE_DC_NEW; handler
     * case 2 gets the reply. A plain answer at ROW 5, COL 3 with value "2" becomes para1 "A105_3"
     * and para2 "2", para3 its CHILD_WJ_ID or "", and para4 "". A child group contributes one "B"
     * row per entry of its answer_list, with tag_id and CUR_ID.
     */
    private void upload() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < answer_list.size(); i++) {
            // The 100 offset is added to every row before it is put into para1, for both A and B
            // rows. ROW must be present, because unboxing a null Integer throws
            // NullPointerException.
            int ROW = (Integer) answer_list.get(i).get("ROW") + 100;
            int COL = (Integer) answer_list.get(i).get("COL");
            String answer = (String) answer_list.get(i).get("answer");
            String type = (String) answer_list.get(i).get("answer_type");
            List<Map<String, Object>> ansList = (List<Map<String, Object>>) answer_list.get(i).get("answer_list");
            // A missing answer_type is handled as a plain "A" answer. Any other non-"A" type goes
            // to the group branch and must carry a non-null answer_list.
            if (type == null || "A".equals(type)) {
                String wj_id = "";
                if (answer_list.get(i).get("CHILD_WJ_ID") == null) {
                    wj_id = "";
                } else {
                    wj_id = (String) answer_list.get(i).get("CHILD_WJ_ID");
                }
                Map<String, Object> temp = new HashMap<String, Object>();
                temp.put("para1", "A" + ROW + "_" + COL);
                temp.put("para2", answer);
                // An empty CHILD_WJ_ID is sent as "" so that para3 is always present.
                if (wj_id != null && !"".equals(wj_id)) {
                    temp.put("para3", wj_id);
                } else {
                    temp.put("para3", "");
                }
                temp.put("para4", "");
                list.add(temp);
            } else {
                String tag_id = (String) answer_list.get(i).get("tag_id");
                for (int j = 0; j < ansList.size(); j++) {
                    // Child rows get the same 100 offset. For example, a child at ROW 2, COL 4
                    // gives "B102_4", with para3 the group's tag_id and para4 the child's CUR_ID.
                    int ROW_B = (Integer) ansList.get(j).get("ROW") + 100;
                    int COL_B = (Integer) ansList.get(j).get("COL");
                    String answer_B = (String) ansList.get(j).get("answer");
                    String cur_id = (String) ansList.get(j).get("CUR_ID");
                    Map<String, Object> temp_B = new HashMap<String, Object>();
                    temp_B.put("para1", "B" + ROW_B + "_" + COL_B);
                    temp_B.put("para2", answer_B);
                    temp_B.put("para3", tag_id);
                    temp_B.put("para4", cur_id);
                    list.add(temp_B);
                }
            }
        }
        Log.e("list.zize()>>>>>>>>>", "" + list.size());
        showLoading();
        Map<String, Object> map = new HashMap<>();
        // KID carries DC_ID, so the server updates this existing response. DATAS holds the
        // flattened rows built above.
        map.put("WJID", WJ_ID);
        map.put("KID", DC_ID);
        map.put("DATAS", list);
        map.put("GROUPROLE", "1");
        /**
         *保存人的ID
         */
        map.put("USER_ID", user.getUserId());
        map.put("QGROUPID", GROUP_ID);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DC_PKS2.SAVE_DC_NEW");
        // Logs the whole request as JSON before it is sent.
        CommUtil.i("报文", XmlUtil.obj2JSON(map));
        PubCommonServiceImpl pubCommonServiceImpl = new PubCommonServiceImpl();
        pubCommonServiceImpl.loadData(map, handler, 2);
    }

    /**
     * Runs on the main thread and dispatches on msg.arg1. The cases match the last argument of the
     * loadData calls: 2 for save, 6 for delete, 7 for the problem list, 8 for a problem update and
     * 9 for a file delete. 0 comes from initData and 5 from getRecordTime.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            PubData pd;
            switch (msg.arg1) {
                // Load finished. An empty num_list means no questions exist locally, so a toast is
                // shown instead of setData, because setData would call num_list.get(index) and
                // fail on an empty list.
                case 0:
                    dissmissLoading();
                    tvCurrentIndex.setText(index + 1 + "/" + total);
                    if (num_list.size() == 0) {
                        Toast.makeText(ModifyQuestionFillActivity.this, "请先同步信息采集表信息", Toast.LENGTH_LONG).show();
                    } else {
                        setData();
                    }
                    break;
                case 1:
                    break;
                // Save reply, where success is code "00". Attachments whose IS_UPLOAD is not "1"
                // (a missing value counts as "0") are collected from the top-level lists and from
                // every child group. They are uploaded with the returned OID; with nothing to
                // upload, the screen finishes at once.
                case 2:
                    dissmissLoading();
                    pd = (PubData) msg.obj;
                    if (pd != null && pd.getCode().equals("00")) {
                        String oid="";
                        // OID from the reply is handed to commitDocumentData. When it is absent,
                        // an empty string is passed.
                        if(pd.getData().get("OID")!=null){
                            oid=(String) pd.getData().get("OID");
                        }
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        if (pic != null && pic.size() > 0) {
                            List<Map<String, Object>> picls = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < pic.size(); i++) {
                                String IS_UPLOAD = pic.get(i).get("IS_UPLOAD") == null ? "0" : (String) pic.get(i).get("IS_UPLOAD");
                                if (!"1".equals(IS_UPLOAD)) {
                                    picls.add(pic.get(i));
                                }
                            }
                            list.addAll(picls);
                        }
                        if (video != null && video.size() > 0) {
                            List<Map<String, Object>> videols = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < video.size(); i++) {
                                String IS_UPLOAD = video.get(i).get("IS_UPLOAD") == null ? "0" : (String) video.get(i).get("IS_UPLOAD");
                                if (!"1".equals(IS_UPLOAD)) {
                                    videols.add(video.get(i));
                                }
                            }
                            list.addAll(videols);
                        }
                        if (voice != null && voice.size() > 0) {
                            List<Map<String, Object>> voicels = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < voice.size(); i++) {
                                String IS_UPLOAD = voice.get(i).get("IS_UPLOAD") == null ? "0" : (String) voice.get(i).get("IS_UPLOAD");
                                if (!"1".equals(IS_UPLOAD)) {
                                    voicels.add(voice.get(i));
                                }
                            }
                            list.addAll(voicels);
                        }
                        // Attachments of "B" answers are tagged in place: the put calls write
                        // CUR_ID, TAG_ID and FROM_TYPE "B" into the maps stored inside answer_list
                        // itself, so those maps keep the tags after this runs.
                        for (int i = 0; i < answer_list.size(); i++) {
                            String type = (String) answer_list.get(i).get("answer_type");
                            if ("B".equals(type)) {
                                String tag_id = (String) answer_list.get(i).get("tag_id");
                                String cur_id = (String) answer_list.get(i).get("CUR_ID");
                                List<Map<String, Object>> b_pic = (List<Map<String, Object>>) answer_list.get(i).get("pic_list");
                                List<Map<String, Object>> b_video = (List<Map<String, Object>>) answer_list.get(i).get("video_list");
                                List<Map<String, Object>> b_voice = (List<Map<String, Object>>) answer_list.get(i).get("voice_list");
                                List<Map<String, Object>> temp;
                                if (b_pic != null && b_pic.size() > 0) {
                                    List<Map<String, Object>> picls = new ArrayList<Map<String, Object>>();
                                    for (int j = 0; j < b_pic.size(); j++) {
                                        String IS_UPLOAD = b_pic.get(j).get("IS_UPLOAD") == null ? "0" : (String) b_pic.get(j).get("IS_UPLOAD");
                                        if (!"1".equals(IS_UPLOAD)) {
                                            b_pic.get(j).put("CUR_ID", cur_id);
                                            b_pic.get(j).put("TAG_ID", tag_id);
                                            b_pic.get(j).put("FROM_TYPE", "B");
                                            picls.add(b_pic.get(j));
                                        }
                                    }
                                    temp = picls;
                                    list.addAll(temp);
                                }
                                if (b_video != null && b_video.size() > 0) {
                                    List<Map<String, Object>> videols = new ArrayList<Map<String, Object>>();
                                    for (int j = 0; j < b_video.size(); j++) {
                                        String IS_UPLOAD = b_video.get(j).get("IS_UPLOAD") == null ? "0" : (String) b_video.get(j).get("IS_UPLOAD");
                                        if (!"1".equals(IS_UPLOAD)) {
                                            b_video.get(j).put("CUR_ID", cur_id);
                                            b_video.get(j).put("TAG_ID", tag_id);
                                            b_video.get(j).put("FROM_TYPE", "B");
                                            videols.add(b_video.get(j));
                                        }
                                    }
                                    temp = videols;
                                    list.addAll(temp);
                                }
                                if (b_voice != null && b_voice.size() > 0) {
                                    List<Map<String, Object>> voicels = new ArrayList<Map<String, Object>>();
                                    for (int j = 0; j < b_voice.size(); j++) {
                                        String IS_UPLOAD = b_voice.get(j).get("IS_UPLOAD") == null ? "0" : (String) b_voice.get(j).get("IS_UPLOAD");
                                        if (!"1".equals(IS_UPLOAD)) {
                                            b_voice.get(j).put("CUR_ID", cur_id);
                                            b_voice.get(j).put("TAG_ID", tag_id);
                                            b_voice.get(j).put("FROM_TYPE", "B");
                                            voicels.add(b_voice.get(j));
                                        }
                                    }
                                    temp = voicels;
                                    list.addAll(temp);
                                }
                            }
                        }
                        if (list.size() > 0) {
                            // Attachment upload takes over from here. This branch does not finish
                            // the screen.
                            commitDocumentData(mMyLoadPicUtil, list, oid, message);
                        } else {
                            Toast.makeText(ModifyQuestionFillActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                            // -1 is the value of Activity.RESULT_OK, the same result the other
                            // finish paths set.
                            ModifyQuestionFillActivity.this.setResult(-1);
                            finish();
                        }
                    } else {
                        Toast.makeText(ModifyQuestionFillActivity.this, "接口异常,提交失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                // One tick per second from getRecordTime. recordTime is shown as hh:mm:ss; for
                // example, 3725 gives hour 1, minutes (3725/60)%60 = 2, second 5, shown as
                // "01:02:05". time_text is found in initVoiceLayout, which runs right after the
                // ticker starts, and the first tick comes after a one-second sleep.
                case 5:
                    recordTime++;
                    int hour = recordTime / 3600;
                    int minutes = (recordTime / 60) % 60;
                    int second = recordTime % 60;
                    String hour_str = "";
                    String minutes_str = "";
                    String second_str = "";
                    if (hour < 10) {
                        hour_str = 0 + "" + hour;
                    } else {
                        hour_str = hour + "";
                    }
                    if (minutes < 10) {
                        minutes_str = 0 + "" + minutes;
                    } else {
                        minutes_str = minutes + "";
                    }
                    if (second < 10) {
                        second_str = 0 + "" + second;
                    } else {
                        second_str = second + "";
                    }
                    time_text.setText(hour_str + ":" + minutes_str + ":" + second_str);
                    break;

                // Delete reply. Here "01" means success, while the save and problem replies use
                // "00".
                case 6:
                    dissmissLoading();
                    pd = (PubData) msg.obj;
                    if (pd != null && "01".equals(pd.getCode())) {
                        toastShort("问卷信息删除成功！");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        toastShort("网络异常，删除失败！");
                    }
                    break;
                // Problem list for from_type "2". A non-empty list shows the problem text link and
                // opens the dialog at once; otherwise the link stays hidden.
                case 7:
                    pd = (PubData) msg.obj;
                    if (pd != null && "00".equals(pd.getCode())) {
                        problem_list = (List<Map<String, Object>>) pd.getData().get("LIST");
                        if (problem_list != null && problem_list.size() > 0) {
                            problem_text.setVisibility(View.VISIBLE);
                            showListDialog();
                        } else {
                            problem_text.setVisibility(View.GONE);
                        }
                    } else {
                        problem_text.setVisibility(View.GONE);
                    }
                    break;
                // The update reply returns the changed problem row. Only its first row is read.
                // Its STATE and STATE_NAME are copied onto the local row with the same KEY_ID and
                // RULE_ID, and then the open dialog is refreshed.
                case 8:
                    pd = (PubData) msg.obj;
                    if (pd != null && "00".equals(pd.getCode())) {
                        List<Map<String, Object>> temp = (List<Map<String, Object>>) pd.getData().get("LIST");
                        if (temp != null && temp.size() > 0) {
                            String key = temp.get(0).get("KEY_ID") == null ? "" : (String) temp.get(0).get("KEY_ID");
                            String rule = temp.get(0).get("RULE_ID") == null ? "" : (String) temp.get(0).get("RULE_ID");
                            String state = temp.get(0).get("STATE") == null ? "" : (String) temp.get(0).get("STATE");
                            String state_name = temp.get(0).get("STATE_NAME") == null ? "" : (String) temp.get(0).get("STATE_NAME");
                            for (int i = 0; i < problem_list.size(); i++) {
                                String key_id = problem_list.get(i).get("KEY_ID") == null ? "" : (String) problem_list.get(i).get("KEY_ID");
                                String rule_id = problem_list.get(i).get("RULE_ID") == null ? "" : (String) problem_list.get(i).get("RULE_ID");
                                if (key.equals(key_id) && rule.equals(rule_id)) {
                                    problem_list.get(i).put("STATE", state);
                                    problem_list.get(i).put("STATE_NAME", state_name);
                                    break;
                                }
                            }
                            problemDetailDialog.NotifyDialog();
                        } else {
                            toastShort("网络异常，修改失败！");
                        }
                    } else {
                        toastShort("网络异常，修改失败！");
                    }
                    break;
                // Server file delete reply, where "01" means success. q_type selects the adapter
                // and q_pos the row, both set by the delete confirmation before DeleteOnlineFile
                // was called.
                case 9:
                    dissmissLoading();
                    pd = (PubData) msg.obj;
                    if (pd != null && "01".equals(pd.getCode())) {
                        if (q_type == 1) {
                            pic_adapter.remove(q_pos);
                        } else if (q_type == 2) {
                            video_adapter.remove(q_pos);
                        } else if (q_type == 3) {
                            voice_adapter.remove(q_pos);
                        }
                        toastShort("附件删除成功！");
                    } else {
                        toastShort("网络异常，附件删除失败！");
                    }
                    break;
            }
        }
    };

    /**
     * Recording state: 0 idle, 1 recording (the getRecordTime loop runs while it is 1), 2
     * recording discarded by the delete button so recMsg skips the file. recMsg sets it back to 0,
     * and ivVoice refuses to start while it is non-zero.
     */
    private int flag = 0;//判断按钮状态
    /**
     * Passed to RecordPlayList_New in initView together with max_duration_ms.
     */
    long max_file_size = 10240000;
    /**
     * The product is 216000000, which fits in an int.
     */
    int max_duration_ms = 18000 * 12000;



	/**
	 * Shows the page picker as an overlay window on the bottom half of the screen and counts how
	 * many pages are finished. A page counts as finished when it has no fillable questions, or
	 * when every fillable question has a non-blank answer with the same ROW and COL whose YUZHI and WEIGUI
	 * are both other than "1".
	 */
	private void printsignresult() {
		// The sub-panel window type attaches the overlay to this activity's window. It fills the
		// width, covers the bottom half of the screen measured in initView, and dims what is
		// behind it to half.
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
		// A new overlay view is inflated on every call and stored in the field that the close and
		// item listeners remove.
		view = inflater.inflate(R.layout.exam_options, null);
		TextView finish_text = (TextView) view.findViewById(R.id.finish_text);
		TextView total_text = (TextView) view.findViewById(R.id.total_text);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		ImageButton ib_close = (ImageButton) view.findViewById(R.id.close_btn);

		ib_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores a second fast tap, which would otherwise call removeView again on the
				// view.
				if (CommUtil.isFastDoubleClick()) {
					return;
				}
				wm.removeView(ModifyQuestionFillActivity.this.view);
			}
		});
		// Grid positions are num_list indexes, so a tapped position can be used directly as the
		// new index.
		gridview.setAdapter(new GridViewAdapter(this));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				index = position;
				tvCurrentIndex.setText((index + 1) + "/" + total);
				setData();
				wm.removeView(ModifyQuestionFillActivity.this.view);
			}
		});

		total_text.setText(num_list.size() + "");

		// 统计已完成的题页数
		int finish_cont = 0;

		// A number counts as finished under the rule in the method comment, the same one
		// GridViewAdapter uses for the orange cells. For example, with fillable questions at (3,1)
		// and (3,2), an answer "x" at (3,1) and an answer at (3,2) whose YUZHI is "1" leave the
		// number unfinished.
		for (int i = 0; i < num_list.size(); i++) {
			String TI_TAG = num_list.get(i).getTI_TAG();

			List<dc_wjwt> temp_question_list = new ArrayList<>();// 临时题目列表

			for (int j = 0; j < question_all_list.size(); j++) {
				String TI_TAG_temp = question_all_list.get(j).getTI_TAG();
				int edit_flag = question_all_list.get(j).getEdit_flag();
				String type = question_all_list.get(j).getType();
				// Only questions with edit_flag 1 count. Label, hidden-input and text types, and a
				// null type, are never treated as needing an answer.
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
							// Answers are matched by ROW and COL only, not by TI_TAG. ROW and COL
							// must be present in every answer map for these casts.
							int answer_row = (Integer) answer_list.get(m).get("ROW");
							int answer_col = (Integer) answer_list.get(m).get("COL");
							String YUZHI = answer_list.get(m).get("YUZHI") == null? "": (String) answer_list.get(m).get("YUZHI");
							String WEIGUI = answer_list.get(m).get("WEIGUI") == null ? "": (String) answer_list.get(m).get("WEIGUI");
							String answer = answer_list.get(m).get("answer") == null ? "" : ((String) answer_list.get(m).get("answer")).trim();
							if(answer_row == row && answer_col == col && (!"1".equals(YUZHI)&& !"1".equals(WEIGUI))&& !"".equals(answer)){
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

		// Adds the overlay to the window. It stays until the close button or a grid item removes
		// it.
		wm.addView(view, wmParams);
	}

	// dp 转 px
	private int dp2px(float value) {
		// Converts dp to pixels with the current density and truncates. For example, 40 dp at
		// density 2.75 gives 110 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}

	/**
	 * Back is intercepted and shows a confirm dialog instead of leaving. recClick recognises this
	 * dialog by its title string, which btnBack also uses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键
			MyDialog dialog = new MyDialog(this, R.style.Theme_dialog, "温馨提示", "你确定要退出问卷调查吗？", "确定", "取消", null);
			dialog.setCallfuc(this);
			dialog.show();
			return true;// 已经处理了返回键的功能
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reacts only to the exit dialog with the "温馨提示" title; dialogs with other titles have their
	 * own callbacks. Choice 0 confirms. It deletes the local dc_dc, dc_answer and user_file rows
	 * for DC_ID, stops any recording or playback, and finishes without sending anything to the
	 * server.
	 */
	@Override
	public void recClick(String msg, int chose, Map<String, Object> data) {
		if ("温馨提示".equals(msg)) {
			switch (chose) {
			case 0:

				// 删除所有数据
				LitePal.deleteAll(dc_dc.class, "QID = ?", DC_ID);

				// 删除所有答案
				LitePal.deleteAll(dc_answer.class, "DC_ID = ?", DC_ID);

				LitePal.deleteAll(user_file.class, "DC_ID = ?", DC_ID);

				// A running recording is cancelled rather than stopped, so no file is handed to
				// recMsg for saving.
				if (record.isIsplay()) { // 当录音正在进行时，点击back键录音取消
					record.cancelRecord();
				}

				// The player is released here only while the play panel is visible. Otherwise
				// onDestroy releases it.
				if (mediaPlayer != null) {// 当录音播放时，点击back键播放取消
					if (record_play_layout.getVisibility() == View.VISIBLE) {
						cancelProgressTimer();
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

	/**
	 * Grid cell for each question number. Gray means the number has no fillable questions, orange
	 * means every fillable question has a valid answer, and transparent with gray text means at
	 * least one is missing. getItem returns the position itself.
	 */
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call and convertView is not reused.
			convertView = getLayoutInflater().inflate(R.layout.exam_options_item, null);
			TextView item = (TextView) convertView.findViewById(R.id.ItemText);
			
			String temp_TI_TAG = num_list.get(position).getTI_TAG();
			item.setText(temp_TI_TAG);

			// Collects the number's fillable questions with the same type filter printsignresult
			// uses, so the grid colours and the finished count agree.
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
			
			// No fillable questions: the cell is grey. printsignresult counts such a number as
			// finished.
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
						// An answer counts only if it matches the question's ROW and COL, is
						// non-blank after trimming, and has neither YUZHI nor WEIGUI equal to "1".
						for (int j = 0; j < answer_list.size(); j++) {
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

	/**
	 * Pauses playback while the play panel is visible, so audio does not keep playing in the
	 * background.
	 */
	@Override
	protected void onPause() {

		super.onPause();

		if (mediaPlayer != null) {
			if (record_play_layout.getVisibility() == View.VISIBLE) {
				mediaPlayer.pause();
				play_image.setImageResource(R.drawable.icons_stop);
			}
		}

	}

	/**
	 * Stops the progress timer and releases the player. Setting the field to null also ends the
	 * progress thread from initVoicePlayLayout, whose loop runs only while the field still refers
	 * to its player.
	 */
	@Override
	protected void onDestroy() {
		cancelProgressTimer();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Safe to call repeatedly: it does nothing once timer is null.
	 */
	private void cancelProgressTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// 录音回调接口
	@Override
	public void recMsg(String pathName, int time, String msg) {
		if (flag != 2) {
			recording_layout.setVisibility(View.GONE);

			File file = new File(pathName);
			try {
				long fileLength = CommUtil.getFileSize(file);

				if (fileLength == 0) {
					toastShort("请打开App录音权限！");
				} else {

					Map<String, Object> map = new HashMap<>();
					map.put("path", pathName);
					map.put("time", RECORD_MARK);
					map.put("TI_TAG", RECORDING_TI_TAG);
					map.put("WJ_ID", WJ_ID);

					// The entry goes into the full voice list in every case. The adapter shows it
					// only when the user is still on the number the recording started on.
					voice.add(map);

					if (RECORDING_TI_TAG.equals(TI_TAG)) {
						voice_adapter.addData(map);
						// The scroll is posted so it runs after the new row has been laid out.
						handler.post(new Runnable() {
							@Override
							public void run() {
								scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
							}
						});
					}

				}
			} catch (Exception e) {
				toastShort("录音文件读取失败！");
			}
		}
		flag = 0;
		recordTime = 0;
	}


	/**
	 * Restarts a one-second timer that moves the seek bar to the player position. A local copy of
	 * the field is checked and used, so the null check and getCurrentPosition act on the same
	 * player object.
	 */
	private void getProgress() {
		cancelProgressTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				MediaPlayer player = mediaPlayer;
				if (player == null) {
					return;
				}
				int position = player.getCurrentPosition();
				seekBar.setProgress(position);
			}
		}, 0, 1000);

	}

	/**
	 * Turns milliseconds into "hh:mm:ss". For example, 3725000 ms gives 3725 s, minute 62, hour 1,
	 * second 5, and minute 62%60 = 2, shown as "01:02:05".
	 */
	public String ShowTime(int time) {
		time /= 1000;
		int minute = time / 60;
		int hour = minute / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	/**
	 * Worker thread that sends message 5 after each one-second sleep while flag is 1. Because flag
	 * is read before the sleep, one more tick can be sent after recording stops.
	 */
	public void getRecordTime() {
		new Thread() {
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
		// Layout inflated for this screen; initView looks up its views by ID.
		return R.layout.activity_question_fill;
	}

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Gets the user whose ID is sent with the save and delete requests.
        dbhelper = new DatabaseHelper(this);
        user = dbhelper.getUserInfo();
        if (mMyLoadPicUtil == null) {
            // Takes mRootHandler, so upload progress goes to that handler and not to the handler
            // field of this class.
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }

        //获取跳转页面携带参数
        Intent intent = this.getIntent();
        WJ_ID = intent.getStringExtra("WJ_ID");
        ID_NO = intent.getStringExtra("ID_NO");
        DC_ID = intent.getStringExtra("DC_ID");
        GROUP_ID = intent.getStringExtra("GROUP_ID");
        Log.e("GROUP_ID>>>>>>>", GROUP_ID + "AAA");
        UPDATE_FLAG = intent.getStringExtra("UPDATE_FLAG");
        PROBLEM_TAG = intent.getStringExtra("PROBLEM_TAG");
        from_type = intent.getStringExtra("from_type");
        CHECK_RES = intent.getStringExtra("CHECK_RES");
        CHECK_REMARK = intent.getStringExtra("CHECK_REMARK");

        // The file adapters were built in initView; this passes them the review state and the
        // screen source.
        pic_adapter.setCHECK_RES(CHECK_RES);
        pic_adapter.setFrom_type(from_type);
        video_adapter.setCHECK_RES(CHECK_RES);
        video_adapter.setFrom_type(from_type);
        voice_adapter.setCHECK_RES(CHECK_RES);
        voice_adapter.setFrom_type(from_type);


        if ("1".equals(from_type) || "2".equals(from_type)) {//待提交或问题继续答题：未更新时显示更多按钮
            if ("0".equals(UPDATE_FLAG)) {
                btnMore.setVisibility(View.VISIBLE);
                // The four characters "icon" (span 0 to 4) are drawn as the more icon.
                Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.icons_more);
                ImageSpan imgSpan = new ImageSpan(this, b2);
                SpannableString spanString = new SpannableString("icon");
                spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                btnMore.setText(spanString);
            } else {
                btnMore.setText("");
                btnMore.setVisibility(View.GONE);
            }
        } else if ("3".equals(from_type)) {//审核界面根据审核状态显示
            // For the review screen the button shows the review state as text. Other CHECK_RES
            // values leave the button as the layout defines it.
            if ("0".equals(CHECK_RES)) {
                btnMore.setText("待审核");
                btnMore.setVisibility(View.VISIBLE);
            } else if ("1".equals(CHECK_RES)) {
                btnMore.setText("通过");
                btnMore.setVisibility(View.VISIBLE);
            } else if ("2".equals(CHECK_RES)) {
                btnMore.setText("未通过");
                btnMore.setVisibility(View.VISIBLE);
            }
        }
        // Only from_type "2" loads the problem list; its reply goes to handler case 7.
        if("2".equals(from_type))
        {
            initProblemData();
        }

        // Dismissed by handler case 0 on success, or by the posted runnable when the server query
        // fails.
        showLoading();
        //获取数据
        new Thread() {
            public void run() {
                // The LIKE pattern '0_' matches DEF_TAG values of "0" followed by exactly one
                // character. Only STATE 1 questions are loaded, in ROW2_IND, IND, IS_REF order,
                // and then passed through LitePalUtil.splitquestion.
                question_all_list = LitePalUtil.splitquestion(LitePal.where("WJ_ID = ? and DEF_TAG like '0_' and STATE = 1 ", WJ_ID).order(" ROW2_IND asc,IND asc,IS_REF asc").find(dc_wjwt.class));
                // One row per TI_TAG via GROUP BY. This query has no STATE filter, unlike the
                // question query above.
                num_list = LitePal.select(" TI_TAG, QROW").where("WJ_ID = ?  and DEF_TAG like '0_' group by TI_TAG ", WJ_ID).order(" TI_TAG ").find(dc_wjwt.class);
                // total is only the count, so it does not matter that it is read before sorting.
                total = num_list.size();
                // Every number starts as editable. The loop after the answers are applied
                // recomputes the flag.
                for (int i = 0; i < num_list.size(); i++)//将edit_flag全部置为1
                {
                    num_list.get(i).setEdit_flag(1);
                }

                // Plain string order on TI_TAG, so "10" sorts before "2" because the first
                // characters are compared first.
                Collections.sort(num_list, new Comparator<dc_wjwt>() {
                    @Override
                    public int compare(dc_wjwt o1, dc_wjwt o2) {
                        if (o1.getTI_TAG().compareTo(o2.getTI_TAG()) > 0) {
                            return 1;
                        }
                        if (o1.getTI_TAG().compareTo(o2.getTI_TAG()) < 0) {
                            return -1;
                        }
                        return 0;
                    }
                });

                //获取在线调查详情
                Map<String, Object> maps = new HashMap<>();
                // This loadData overload returns its result directly and runs on this worker
                // thread.
                maps.put("QDC_ID", DC_ID);
                maps.put("sqlType", "proc");
                maps.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_QUESTIONNAIRE_INFO");
                PubCommonServiceImpl pubServicce = new PubCommonServiceImpl();
                PubData mpd = pubServicce.loadData(maps);
                // A null reply or code "01" counts as failure. The toast is posted to the main
                // thread, and returning here means message 0 is never sent, so setData does not
                // run.
                if (null == mpd || "01".equals(mpd.getCode())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dissmissLoading();
                            toastShort("网络异常，获取问卷详情失败！");
                        }
                    });
                    return;
                } else {

                    // DATA_LIST holds the saved answers and FILE_LIST the saved attachments.
                    // QuestionnaireDataUtil turns them into answer_list and pic, voice and video.
                    List<Map<String, Object>> data_list = (List<Map<String, Object>>) mpd.getData().get("DATA_LIST");
                    List<Map<String, Object>> file_list = (List<Map<String, Object>>) mpd.getData().get("FILE_LIST");

                    QuestionnaireDataUtil.InitOnlineAnswerData(DC_ID, WJ_ID, data_list, answer_list);
                    QuestionnaireDataUtil.InitOnlineFileData(DC_ID, WJ_ID, file_list, pic, voice, video, answer_list);

                    //存入计算集合
                    for (int j = 0; j < answer_list.size(); j++) {
                        int R = (int) answer_list.get(j).get("ROW");
                        int C = (int) answer_list.get(j).get("COL");
                        String TITAG = "";
                        if (answer_list.get(j).get("TI_TAG") != null) {
                            TITAG = (String) answer_list.get(j).get("TI_TAG");
                        }
                        // Each answer is stored under "RC<ROW>_<COL>", for example ROW 12 and COL
                        // 3 give "RC12_3". When two answers share a cell, the later one replaces
                        // the earlier one in the map.
                        String key_str = "RC" + R + "_" + C;
                        calculation.put(key_str, answer_list.get(j));
                        Log.e("TI_TAG", "RC" + R + "_" + C + ">>>>>>>>>>" + TITAG + "<<<<<");
                    }

                    // Each saved "A" answer is applied to the question flags through
                    // updateedit_flag_new before any page is shown. This way edit_flag in
                    // question_all_list follows the saved answers when the per-number flags below
                    // are computed.
                    if (answer_list != null && answer_list.size() > 0) {
                        for (int i = 0; i < question_all_list.size(); i++) {

                            int row = question_all_list.get(i).getROW();
                            int col = question_all_list.get(i).getCOL();
                            for (int j = 0; j < answer_list.size(); j++) {
                                int answer_row = (int) answer_list.get(j).get("ROW");
                                int answer_col = (int) answer_list.get(j).get("COL");
                                String answer_type = answer_list.get(j).get("answer_type") == null ? "" : (String) answer_list.get(j).get("answer_type");
                                if (row == answer_row && col == answer_col && "A".equals(answer_type)) {
                                    String answer = (String) answer_list.get(j).get("answer");
                                    AnswerUtil.updateedit_flag_new(WJ_ID, answer_row, answer_col, answer, question_all_list, question_list);
                                }
                            }
                        }
                    }
                    // A number is marked editable as soon as one question under its TI_TAG has
                    // edit_flag 1; the inner loop stops at the first such question.
                    for (int i = 0; i < num_list.size(); i++) {//第一层循环每个题号
                        String num_tag = num_list.get(i).getTI_TAG();
                        int num = 0;
                        for (int j = 0; j < question_all_list.size(); j++)//第二层循环题目
                        {
                            String info_tag = question_all_list.get(j).getTI_TAG();
                            int edit_flag = question_all_list.get(j).getEdit_flag();
                            if (info_tag.equals(num_tag) && edit_flag == 1)//对每个题号寻找其下的所有题目
                            {
                                num++;
                                break;
                            }
                        }
                        if (num > 0) {
                            num_list.get(i).setEdit_flag(1);
                        } else {
                            num_list.get(i).setEdit_flag(0);
                        }
                    }
                    // Hands control back to the main thread, where case 0 shows the counter and
                    // the first page.
                    Message m = handler.obtainMessage();
                    m.arg1 = 0;
                    handler.sendMessage(m);
                }
            }
        }.start();
    }

    @Override
    protected void clearData() {
        // Clears the list of upload results before finishing with RESULT_OK.
        List<Picture> message = this.message;
        if (message != null && message.size() > 0) {
            this.message.clear();
        }

        this.setResult(RESULT_OK);
        finish();
    }

    /**
     * 查询问题数据
     */
    private void initProblemData()
    {
        // Asks the server for the problems recorded against DC_ID; handler case 7 receives the
        // list.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("QDC_ID", DC_ID);
        params.put("sqlType", "proc");
        params.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_PROBLEM_LIST_BYDCID");
        PubCommonServiceImpl pubServicce = new PubCommonServiceImpl();
        pubServicce.loadData(params,handler,7);

    }

    /**
     * 更新问题数据
     */
    private void updateProblemData(String QOPT_TAG,String QKEY_ID,String QVALUE_NAME)
    {
        // The first argument is sent as QKEY_ID, the second as QRULE_ID and the third as QSTATE.
        // showListDialog passes KEY_ID, RULE_ID and STATE in that order. The reply goes to handler
        // case 8.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("QKEY_ID", QOPT_TAG);
        params.put("QRULE_ID",QKEY_ID);
        params.put("QSTATE",QVALUE_NAME);
        params.put("sqlType", "proc");
        params.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.UPDATE_PROBLEM_TAG");
        PubCommonServiceImpl pubServicce = new PubCommonServiceImpl();
        pubServicce.loadData(params,handler,8);

    }

    /**
     * 加载当前题号下的题目及附件
     */
    private void setData() {
        // index must be a valid num_list position: callers only change it inside the bounds
        // checked by ivBack, ivNext and the grid.
        question_list.clear();
        for (int i = 0; i < question_all_list.size(); i++) {
            String info_tag = num_list.get(index).getTI_TAG();
            if (info_tag.equals(question_all_list.get(i).getTI_TAG())) {
                question_list.add(question_all_list.get(i));
            }
        }

        // TI_TAG follows the current number, taken from its first question or, when it has none,
        // from num_list.
        if (question_list.size() > 0) {
            TI_TAG = question_list.get(0).getTI_TAG();
        } else {
            TI_TAG = num_list.get(index).getTI_TAG();
        }
        questionAdapter.setNewData(question_list);

        //主表列表加载附件
        List<Map<String, Object>> pic_info_list = new ArrayList<>();
        // New lists are built for the adapters, which is why the delete handlers also remove the
        // matching entry from pic, video or voice by path.
        for (int i = 0; i < pic.size(); i++) {

            String info_tag = (String) pic.get(i).get("TI_TAG");
            if (TI_TAG.equals(info_tag)) {
                pic_info_list.add(pic.get(i));
            }
        }
        pic_adapter.setNewData(pic_info_list);

        List<Map<String, Object>> video_info_list = new ArrayList<>();
        for (int i = 0; i < video.size(); i++) {

            String info_tag = (String) video.get(i).get("TI_TAG");
            if (TI_TAG.equals(info_tag)) {
                video_info_list.add(video.get(i));
            }
        }
        video_adapter.setNewData(video_info_list);

        List<Map<String, Object>> voice_info_list = new ArrayList<>();
        for (int i = 0; i < voice.size(); i++) {

            String info_tag = (String) voice.get(i).get("TI_TAG");
            if (TI_TAG.equals(info_tag)) {
                voice_info_list.add(voice.get(i));
            }
        }
        voice_adapter.setNewData(voice_info_list);
    }

    private void initAdapter() {
        questionAdapter = new QuestionCommonAdapter(this, question_list, answer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(questionAdapter);
        //删除
        questionAdapter.setOnQuoteItemDeleteListener(new QuestionCommonAdapter.QuoteItemDeleteListener() {
            // Deletes one entry of a child group after confirmation. It removes the answer_list
            // row with the question's QROW, COL and the entry's CUR_ID. If only one row is left
            // for that cell, that row is removed as well. When the question names a
            // CHILD_COUNT_FIELD, the count cell is rewritten.
            @Override
            public void OnClick(final Map<String,Object> map,final int position) {
                MyDialog myDialog = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该添加项吗？", "确定", "取消", null);
                myDialog.setCallfuc(new MyDialog.Receive() {
                    @Override
                    public void recClick(String msg, int which, Map<String, Object> info) {
                        if (which==0){
                            // position indexes the adapter data as it was when the delete was
                            // tapped.
                            dc_wjwt tempQuestion = questionAdapter.getData().get(position);
                            int QROW = tempQuestion.getQROW();
                            int COL = tempQuestion.getCOL();
                            String CHILD_COUNT_FIELD = tempQuestion.getCHILD_COUNT_FIELD();
                            String CUR_ID = (String) map.get("CUR_ID");
                            //先删除answer_list中id以及row，col都等于这些的数据
                            for (int m = 0; m < answer_list.size(); m++) {
                                int  ROW= (int) answer_list.get(m).get("ROW");
                                int  ANSWER_COL= (int) answer_list.get(m).get("COL");
                                String  CURID="";
                                if (answer_list.get(m).get("CUR_ID")!=null){
                                    CURID= (String) answer_list.get(m).get("CUR_ID");
                                }
                                // A row without CUR_ID is read as "", so it only matches an entry
                                // whose CUR_ID is also "".
                                if (ROW==QROW&&ANSWER_COL==COL&&CURID.equals(CUR_ID)){
                                    answer_list.remove(m);
                                    break;
                                }
                            }
                            //到这里，如果此row和col在answer_list中只有这一条数据
                            //那么删除此父亲结点的答案
                            int count=0;
                            // Counts what is left for the cell after the child row was removed.
                            for (int j = 0; j < answer_list.size(); j++) {
                                int  ROW= (int) answer_list.get(j).get("ROW");
                                int  ANSWER_COL= (int) answer_list.get(j).get("COL");
                                if (ROW==QROW&&ANSWER_COL==COL){
                                    count++;
                                }
                            }
                            if (count==1){
                                for (int j = 0; j < answer_list.size(); j++) {
                                    int  ROW= (int) answer_list.get(j).get("ROW");
                                    int  ANSWER_COL= (int) answer_list.get(j).get("COL");
                                    if (ROW==QROW&&ANSWER_COL==COL){
                                        answer_list.remove(j);
                                        break;
                                    }
                                }
                            }
                            //判断此tempQuestion是否有子結點
                            if (CHILD_COUNT_FIELD!=null&&!"".equals(CHILD_COUNT_FIELD)){
                                // Collects the remaining rows for the cell that carry an
                                // answer_list; their number becomes the new count.
                                List<Map<String,Object>> chidren_list = new ArrayList<>();
                                for (int j = 0; j < answer_list.size(); j++) {
                                    int  ROW= (int) answer_list.get(j).get("ROW");
                                    int  ANSWER_COL= (int) answer_list.get(j).get("COL");
                                    List<Map<String,Object>> children_answer_list = (List<Map<String, Object>>) answer_list.get(j).get("answer_list");
                                    if (ROW==QROW&&ANSWER_COL==COL&&children_answer_list!=null){
                                        chidren_list.add(answer_list.get(j));
                                    }
                                }
                                String[] child_count_colrow = CHILD_COUNT_FIELD.split("_");
                                // CHILD_COUNT_FIELD is "row_col". For example, "15_2" with two
                                // children left replaces the answer at ROW 15, COL 2 with "2",
                                // stores it under "RC15_2" and validates that cell. Non-numeric
                                // parts make Integer.valueOf throw NumberFormatException.
                                if (child_count_colrow.length>=2) {
                                    int child_row = Integer.valueOf(child_count_colrow[0]);
                                    int child_col = Integer.valueOf(child_count_colrow[1]);
                                    //删除answer_list中CHILD_COUNT_FIELD所指行列的旧计数，再写入新的子项条数
                                    for (int i = 0; i < answer_list.size(); i++) {
                                        int ROw = (int) answer_list.get(i).get("ROW");
                                        int ANSWER_COL = (int) answer_list.get(i).get("COL");
                                        if (ROw == child_row && ANSWER_COL == child_col) {
                                            answer_list.remove(i);
                                            break;
                                        }
                                    }
                                    Map<String,Object> maplist = new HashMap<>();
                                    maplist.put("ROW",child_row);
                                    maplist.put("COL",child_col);
                                    maplist.put("answer",chidren_list.size()+"");
                                    maplist.put("TI_TAG",TI_TAG);
                                    answer_list.add(maplist);
                                    String rc = "RC"+child_row+"_"+child_col;
                                    calculation.put(rc,maplist);
                                    AnswerUtil.vaild_answer(WJ_ID,DC_ID,child_row,child_col,answer_list,calculation,false);
                                }

                            }

                            questionAdapter.notifyDataSetChanged();
                        }
                    }
                });
                myDialog.show();
            }
        });
        //列表信息
        questionAdapter.setOnQuoteItemClickListener(new QuestionCommonAdapter.QuoteItemClickListener() {
            // Opens a child group entry for editing. OPTION_CODE is passed as the child
            // questionnaire's WJ_ID, together with the entry's CUR_ID and its existing answers and
            // attachments. The result comes back as request 6.
            @Override
            public void OnClick(Map<String,Object> map,final int position) {
                dc_wjwt question = questionAdapter.getData().get(position);
                String TI_TAG=  question.getTI_TAG();
                int QROW = question.getQROW();
                int COL = question.getCOL();
                String OPTION_CODE = question.getOPTION_CODE();
                Intent intent = new Intent();
                intent.setClass(ModifyQuestionFillActivity.this, ChildQuestionFillActivity.class);
                intent.putExtra("WJ_ID", OPTION_CODE);
                intent.putExtra("ID_NO", ID_NO);
                intent.putExtra("PARENT_ROW", QROW);
                intent.putExtra("PARENT_COL", COL);
                intent.putExtra("PARENT_TI_TAG",TI_TAG);
                intent.putExtra("CUR_ID",(String)map.get("CUR_ID"));
                intent.putExtra("answer_list",(Serializable)map.get("answer_list"));
                intent.putExtra("pic_list",(Serializable)map.get("pic_list"));
                intent.putExtra("video_list",(Serializable)map.get("video_list"));
                intent.putExtra("voice_list",(Serializable)map.get("voice_list"));
                intent.putExtra("CHECK_RES", CHECK_RES);
                intent.putExtra("from_type",from_type);
                startActivityForResult(intent, 6);
            }
        });

        //子条目的点击事件
        questionAdapter.setOnChildItemClickListener(new QuestionCommonAdapter.ChildItemClickListener() {
            // Option tap. Questions with edit_flag 0 ignore it. Types starting with "S" are single
            // choice and replace the answer. Every other type is multiple choice: the tapped value
            // is toggled in a sorted, comma-separated answer. Only the single-choice path checks
            // what RefreshAnswer returns before running the later steps.
            @Override
            public void OnClick(final dc_wjwt_xx questionXx, final int position) {
                Log.e("position>>>>>>>>>>>>>>>", position + "");
                dc_wjwt question = questionAdapter.getData().get(position);
                if (question.getEdit_flag()==0){
                    return;
                }
                String TYPE = question.getType();
                String TI_TAG = question.getTI_TAG();
                int QROW = question.getQROW();
                int COL = question.getCOL();
                String needtips = question.getNeedtips();
                if ("S".equals(TYPE.substring(0, 1))) {//判断是否是单选
                    final String  VALUE = String.valueOf(questionXx.getVALUE());
                    Log.e(""+VALUE,""+VALUE);
                    //提示问题
                    if (needtips!=null&&needtips.indexOf("needtips") > -1) {
                        // needtips holds a value after its first "_". For example, "needtips_2"
                        // asks for confirmation only when option 2 is chosen, because that choice
                        // can clear other answers.
                        if (needtips.substring(needtips.indexOf("_") + 1).equals(VALUE+"")) {
                            MyDialog myDialog = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "提示", "选择此选项可能导致本次问卷已填写其他信息被删除，是否确认选择？", "确定", "取消", null);
                            myDialog.setCallfuc(new MyDialog.Receive() {
                                @Override
                                public void recClick(String msg, int position, Map<String, Object> info) {
                                    if (position==0){
                                        if (AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, VALUE, QROW, COL, answer_list,calculation,false)) {
                                            AnswerUtil.updateedit_flag(WJ_ID,DC_ID,QROW,COL,VALUE+"",question_all_list,question_list,answer_list,num_list,calculation,false);
                                            AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                                            AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                                            questionAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                            myDialog.show();
                        } else {
                            if (AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, VALUE, QROW, COL, answer_list,calculation,false)) {
                                AnswerUtil.updateedit_flag(WJ_ID,DC_ID,QROW,COL,VALUE+"",question_all_list,question_list,answer_list,num_list,calculation,false);
                                AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                                AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                                questionAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {//非提示问题
                        if (AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, VALUE, QROW, COL, answer_list,calculation,false)) {
                            AnswerUtil.updateedit_flag(WJ_ID,DC_ID,QROW,COL,VALUE+"",question_all_list,question_list,answer_list,num_list,calculation,false);
                            AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                            AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                            questionAdapter.notifyDataSetChanged();
                        }
                    }

                } else {//多选
                    final String  VALUE =String.valueOf( questionXx.getVALUE());
                    //先拿到这个父亲节点，COL,ROW,获得里面的answer并split
                    String last_temp = "";//last_temp得到的值是该问题中此问题的选项值
                    // Reads the current answer of this cell; no answer or a null answer leaves
                    // last_temp as "".
                    for (int j = 0; j < answer_list.size(); j++) {
                        int  ROW= (int) answer_list.get(j).get("ROW");
                        int  ANSWER_COL= (int) answer_list.get(j).get("COL");
                        if (ROW==QROW&&ANSWER_COL==COL){
                            if(answer_list.get(j).get("answer")!=null){
                                last_temp= (String) answer_list.get(j).get("answer");
                            }else {
                                last_temp="";
                            }
                            break;
                        }
                    }
                    //根据hcz拿到此选项的互斥值
                    String hcz = questionXx.getHCZ();
                    //如果有互斥值，那么判断一下互斥，如果不互斥，那么执行下面代码，如果互斥Toast提示
                    if (!"0".equals(hcz)&&last_temp!=null&&!"".equals(last_temp)){
                        // HCZ "0" means no exclusion check. Otherwise CommUtil.challenge compares
                        // the existing answer with this option's HCZ, and a conflict stops the tap
                        // with a toast.
                        Boolean hc=CommUtil.challenge(last_temp,hcz);
                        if (hc){//互斥
                            Toast.makeText(ModifyQuestionFillActivity.this, "当前选项与已选选项存在冲突，不可选！", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // "".split(",") gives one empty element, so with no answer yet, isInArray
                    // stays false for any non-empty option value.
                    String[] last_choose = last_temp.split(",");
                    boolean isInArray = false;
                    if (last_choose != null && last_choose.length > 0) {
                        for (int i = 0; i < last_choose.length; i++) {
                            if (VALUE.equals(last_choose[i])) {
                                isInArray = true;
                                break;
                            }
                        }
                    }
                    if (isInArray) {
                        String[] str = last_temp.split(",");
                        List<String> a = Arrays.asList(str);
                        List<String> arrayList = new ArrayList<String>(a);
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (VALUE.equals(arrayList.get(i))) {
                                arrayList.remove(i);
                                break;
                            }
                        }
                        // A single element means the tapped option was the only one selected, so
                        // the answer becomes empty.
                        if (str.length == 1) {//长度等于1，说明只有一个选项被取消了
                            AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, "", QROW, COL, answer_list,calculation,false);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, QROW, COL, "", question_all_list, question_list, answer_list, num_list, calculation, false);
                            AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                            AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                        } else {//长度大于1，说明选了多个
                            // The array has exactly one slot fewer than before, matching arrayList
                            // after the single removal. Sorting is by string, so "10" comes before
                            // "2".
                            String[] temp = new String[str.length - 1];
                            arrayList.toArray(temp);
                            Arrays.sort(temp);
                            AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, CommUtil.Arraytostr(temp), QROW, COL, answer_list,calculation,false);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID,QROW, COL,CommUtil.Arraytostr(temp),question_all_list,question_list,answer_list,num_list,calculation,false);
                            AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                            AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                        }
                    } else {
                        //添加选项
                        if ("".equals(last_temp)){//如果等于空说明只要赋值VALUE
                            AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, VALUE, QROW, COL, answer_list,calculation,false);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, QROW, COL, VALUE,question_all_list,question_list,answer_list,num_list,calculation,false);
                            AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                            AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                        }else {
                            String[] str = last_temp.split(",");
                            // One extra slot for the new value. For example, "1,3" plus 2 gives
                            // ["1","3","2"], sorted to ["1","2","3"] and joined by
                            // CommUtil.Arraytostr.
                            String[] temp = new String[str.length + 1];
                            System.arraycopy(str, 0, temp, 0, str.length);
                            System.out.println("str2[0]>>>>>>>>"+temp[0]);
                            System.out.println("str2[1]>>>>>>>>"+temp[1]);
                            temp[str.length] = VALUE;
                            Arrays.sort(temp);
                            System.out.println("str2[0]>>>>>>>>"+temp[0]);
                            System.out.println("str2[1]>>>>>>>>"+temp[1]);
                            System.out.println("Arraytostr>>>>>>>>"+CommUtil.Arraytostr(temp));
                            AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, CommUtil.Arraytostr(temp), QROW, COL, answer_list,calculation,false);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, QROW,COL, CommUtil.Arraytostr(temp),question_all_list,question_list,answer_list,num_list,calculation,false);
                            AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                            AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                        }

                    }

                   questionAdapter.notifyDataSetChanged();
                }
            }
        });
        //录单视图的点击事件
        questionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // Clicks on child views of a question row: the add button of a child group, the long
            // text field and the short field. Questions with edit_flag 0 ignore them.
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                dc_wjwt question = (dc_wjwt) questionAdapter.getData().get(position);
                if (question.getEdit_flag()==0){
                    return;
                }
                String TYPE = question.getType();
                String OPTION_CODE=question.getOPTION_CODE();
                String TI_TAG = question.getTI_TAG();
                int MLEN = question.getMlen();
                int QROW=question.getQROW();
                int COL=question.getCOL();
                String field=question.getField();
                int id = view.getId();
                switch (id) {
                    // Adds a new child group entry. No CUR_ID or answers are passed, and the
                    // result returns as request 6 like the edit path.
                    case R.id.add_layout:
                        Intent intent001 = new Intent();
                        intent001.setClass(ModifyQuestionFillActivity.this, ChildQuestionFillActivity.class);
                        intent001.putExtra("WJ_ID", OPTION_CODE);
                        intent001.putExtra("ID_NO", ID_NO);
                        intent001.putExtra("PARENT_ROW", QROW);
                        intent001.putExtra("PARENT_COL", COL);
                        intent001.putExtra("PARENT_TI_TAG", TI_TAG);
                        startActivityForResult(intent001, 6);
                        break;
                    case R.id.long_et:
                        // Multi-area types need a location first. field is "row_col" and points at
                        // the cell holding it. That answer's part before the first "-" becomes
                        // area_code; for example, "123-abc" gives "123". The current answer from
                        // calculation is passed as last_value, and the result returns as request
                        // 20.
                        if ("M_AREA2_SEL".equals(TYPE)||"M_AREA2_SEL2".equals(TYPE)||"M_AREA2_SEL3".equals(TYPE)){
                            Log.e("aaaaaaaaaaaaaaa","aaaaaaaaaaaa");
                            Log.e("field>>>>>>>>>>",field+"bbbbb");
                            if (field.contains("_")){
                                String[] s = field.split("_");
                                int areafiled_row = 0;
                                int areafield_col = 0;
                                String filed_value = "";
                                if (s.length>=2) {
                                     areafiled_row = Integer.valueOf(s[0]);
                                     areafield_col = Integer.valueOf(s[1]);
                                }
                                for (int j2 = 0; j2 < answer_list.size(); j2++) {
                                    int  ROW= (int) answer_list.get(j2).get("ROW");
                                    int  ANSWER_COL= (int) answer_list.get(j2).get("COL");
                                    // The loop does not break, so when several rows share the
                                    // cell, the last one wins.
                                    if (ROW==areafiled_row&&ANSWER_COL==areafield_col){
                                        if (answer_list.get(j2).get("answer")==null){
                                            filed_value="";
                                        }else {
                                            filed_value= (String) answer_list.get(j2).get("answer");
                                        }
                                    }
                                }
                                if (filed_value!=null&&!"".equals(filed_value)){
                                    String area_code= filed_value;
                                    if (filed_value.indexOf("-")>-1){
                                        area_code = filed_value.substring(0, filed_value.indexOf("-"));
                                    }
                                    String lastvalue ="";
                                    Map<String,Object> rc_map = (Map<String, Object>) calculation.get(("RC" + QROW + "_" + COL));

                                    if (rc_map!=null) {
                                        if (rc_map.get("answer") != null) {
                                            lastvalue = (String) rc_map.get("answer");
                                        }
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(ModifyQuestionFillActivity.this,AreaMChooseLocActivity.class);
                                    intent.putExtra("mlen",MLEN);
                                    intent.putExtra("area_code",area_code);
                                    intent.putExtra("ROW",QROW);
                                    intent.putExtra("COL",COL);
                                    intent.putExtra("last_value",lastvalue);
                                    startActivityForResult(intent,20);
                                }else {
                                    toastShort("请先选择调查地点！");
                                }
                            }
                        } else {
                            // Free-text input: a 40 dp popup at the bottom with a text keyboard,
                            // pre-filled with the shown value. Confirming runs the four AnswerUtil
                            // steps, closes the popup and hides the keyboard.
                            String s1 =((AppCompatTextView)view).getText().toString().trim();
                            View view1 = LayoutInflater.from(ModifyQuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            final EditText et_input1 = (EditText) view1.findViewById(R.id.et_answer);
                            final Button btn_fillspace1 = (Button) view1.findViewById(R.id.btn_fill_blank);
                            et_input1.setRawInputType(InputType.TYPE_CLASS_TEXT);
                            if (!TextUtils.isEmpty(s1)){
                                et_input1.setText(s1);
                                et_input1.setSelection(s1.length());//将光标移至文字末尾
                            }
                            int pxHeight1 = dp2px(40);
                            //创建那个Pop
                            final PopupWindow popWindow1 = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,pxHeight1);
                            //获得焦点
                            popWindow1.setFocusable(true);
                            popWindow1.setBackgroundDrawable(new PaintDrawable());
                            popWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //弹出输入法时调整布局大小
                            popWindow1.showAtLocation((View) view, Gravity.BOTTOM, 0, 0);
                            btn_fillspace1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                            String ret=et_input1.getText().toString();
                                            AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, ret, QROW, COL, answer_list,calculation,false);
                                            AnswerUtil.updateedit_flag(WJ_ID,DC_ID,QROW,COL,ret,question_all_list,question_list,answer_list,num_list,calculation,false);
                                            AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                                            AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                                            popWindow1.dismiss();
                                            // The activity window goes back to pan mode once the
                                            // popup's resize mode is no longer needed.
                                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            if (imm != null && imm.isActive()) {
                                                imm.hideSoftInputFromWindow(et_input1.getWindowToken(), 0);
                                            }
                                            questionAdapter.notifyDataSetChanged();
                                }
                            });
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Opens the soft keyboard for the focusable popup's field.
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    case R.id.short_et:
                        if ("TEXT".equals(TYPE)) {
                            break;
                        }
                        // Tree area types open AreaChooseLocActivity with OPTION_CODE as the
                        // choose type. Request 5 writes the chosen name to this cell and the
                        // chosen code to the TREE_6J_CODE questions of the page.
                        if ("TREE_6J_AREA".equals(TYPE)||"TREE_6J_AREA2".equals(TYPE)||"TREE_6J_AREA3".equals(TYPE)||"TREE_6J_AREA4".equals(TYPE)) {
                            Intent intent = new Intent();
                            intent.putExtra("parent_code", "");
                            intent.putExtra("mlen",MLEN);
                            intent.putExtra("choose_type",OPTION_CODE);
                            intent.putExtra("QROW",QROW);
                            intent.putExtra("QCOL",COL);
                            intent.setClass(ModifyQuestionFillActivity.this, AreaChooseLocActivity.class);
                            startActivityForResult(intent,5);
                        }else if ("DATE1".equals(TYPE)){
                            Calendar calendar = Calendar.getInstance();
                            //时间选择器
                            timePicker = new TimePickerView.Builder(ModifyQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {//选中事件回调
                                    SimpleDateFormat sdf1 =new SimpleDateFormat("yyyy");
                                    String dateStr = sdf1.format(date);
                                    AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, dateStr, QROW, COL, answer_list,calculation,false);
                                    AnswerUtil.updateedit_flag(WJ_ID,DC_ID,QROW,COL,dateStr,question_all_list,question_list,answer_list,num_list,calculation,false);
                                    AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                                    AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            })
                                    .setDate(calendar)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {
                                            TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                                            ImageView iv_cancel= (ImageView) v.findViewById(R.id.iv_cancel);
                                            tv_finish.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // returnData triggers onTimeSelect with the wheel's
                                                    // current date, which then writes the answer.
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
                                    })
                                    .setType(new boolean[]{true, false, false, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();
                            timePicker.show();
                        }else if ("DATE2".equals(TYPE)){
                            Log.e("aa","aaaaaaaaaaaaaaaaaaaa");
                            Calendar calendar = Calendar.getInstance();
                            //时间选择器
                            timePicker = new TimePickerView.Builder(ModifyQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {//选中事件回调
                                    SimpleDateFormat sdf1 =new SimpleDateFormat("yyyy-MM");
                                    String dateStr = sdf1.format(date);
                                    AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, dateStr, QROW, COL, answer_list,calculation,false);
                                    AnswerUtil.updateedit_flag(WJ_ID,DC_ID,QROW,COL,dateStr,question_all_list,question_list,answer_list,num_list,calculation,false);
                                    AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                                    AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                                    questionAdapter.notifyDataSetChanged();

                                }
                            })
                                    .setDate(calendar)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {
                                            TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                                            ImageView iv_cancel= (ImageView) v.findViewById(R.id.iv_cancel);
                                            tv_finish.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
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
                                    })
                                    .setType(new boolean[]{true, true, false, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();
                            timePicker.show();
                        }else if ("DATE3".equals(TYPE)){
                            Calendar calendar = Calendar.getInstance();
                            //时间选择器
                            timePicker = new TimePickerView.Builder(ModifyQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {//选中事件回调
                                    SimpleDateFormat sdf1 =new SimpleDateFormat("yyyy-MM-dd");
                                    String dateStr = sdf1.format(date);
                                    AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, dateStr, QROW, COL, answer_list,calculation,false);
                                    AnswerUtil.updateedit_flag(WJ_ID,DC_ID,QROW,COL,dateStr,question_all_list,question_list,answer_list,num_list,calculation,false);
                                    AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                                    AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            })
                                    .setDate(calendar)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {
                                            TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                                            ImageView iv_cancel= (ImageView) v.findViewById(R.id.iv_cancel);
                                            tv_finish.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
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
                                    })
                                    .setType(new boolean[]{true, true, true, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();
                            timePicker.show();
                        }else if ("S_LSEL".equals(TYPE)){//选择类型值
                            Intent intent1 = new Intent();
                            intent1.putExtra("CODE",OPTION_CODE);
                            intent1.putExtra("QROW",QROW);
                            intent1.putExtra("QCOL",COL);
                            intent1.setClass(ModifyQuestionFillActivity.this, TypeChooseActivity.class);
                            startActivityForResult(intent1, 11);
                        } else if ("S_AREA_SEL".equals(TYPE)) {
                            Intent intent = new Intent();
                            intent.putExtra("P_CODE","0");
                            intent.putExtra("QROW",QROW);
                            intent.putExtra("QCOL",COL);
                            intent.setClass(ModifyQuestionFillActivity.this, WorkAreaChooseActivity.class);
                            startActivityForResult(intent, 12);
                        } else {
                            // Number input, pre-filled and using a numeric keyboard. OPTION_CODE
                            // chooses the check: "N" needs an integer, "￥" any number, another
                            // non-empty code is a range for CommUtil.IsinScope, and an empty code
                            // accepts anything.
                            String s =((AppCompatTextView)view).getText().toString().trim();
                            View inflate = LayoutInflater.from(ModifyQuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            final EditText et_input = (EditText) inflate.findViewById(R.id.et_answer);
                            final Button btn_fillspace = (Button) inflate.findViewById(R.id.btn_fill_blank);
                            et_input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            if (!TextUtils.isEmpty(s)){
                                et_input.setText(s);
                                et_input.setSelection(s.length());//将光标移至文字末尾
                            }
                            int pxHeight = dp2px(40);
                            //创建那个Pop
                            final PopupWindow popWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,pxHeight);
                            //获得焦点
                            popWindow.setFocusable(true);
                            popWindow.setBackgroundDrawable(new PaintDrawable());
                            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //弹出输入法时调整布局大小
                            popWindow.showAtLocation((View) view, Gravity.BOTTOM, 0, 0);
                            btn_fillspace.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A failed check only shows a toast and leaves the popup open.
                                    // The keyboard and refresh lines after the branches run in
                                    // either case.
                                    if ("N".equals(OPTION_CODE)) {//如果验证类型是整数
                                        if (!CommUtil.isInteger(et_input.getText().toString())) {
                                            toastShort("请输入整数");
                                        } else {
                                            String ret=et_input.getText().toString();
                                            AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, ret, QROW, COL, answer_list,calculation,false);
                                            AnswerUtil.updateedit_flag(WJ_ID,DC_ID,QROW,COL,ret,question_all_list,question_list,answer_list,num_list,calculation,false);
                                            AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                                            AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                                            popWindow.dismiss();
                                        }
                                    } else if ("￥".equals(OPTION_CODE)) {
                                        if (!CommUtil.IsNumeric(et_input.getText().toString())) {
                                            toastShort("请输入合法的数字");
                                        } else {
                                            String ret=et_input.getText().toString();
                                            AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, ret, QROW, COL, answer_list,calculation,false);
                                            AnswerUtil.updateedit_flag(WJ_ID,DC_ID,QROW,COL,ret,question_all_list,question_list,answer_list,num_list,calculation,false);
                                            AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                                            AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                                            popWindow.dismiss();
                                        }
                                    } else if (OPTION_CODE != null && !"".equals(OPTION_CODE)) {//如果有范围值
                                        if (!CommUtil.IsinScope(et_input.getText().toString(), OPTION_CODE)) {
                                            toastShort("输入的数字不在合法范围内！");
                                        } else {
                                            String ret=et_input.getText().toString();
                                            AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, ret, QROW, COL, answer_list,calculation,false);
                                            AnswerUtil.updateedit_flag(WJ_ID,DC_ID,QROW,COL,ret,question_all_list,question_list,answer_list,num_list,calculation,false);
                                            AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                                            AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                                            popWindow.dismiss();
                                        }
                                    } else {
                                        String ret=et_input.getText().toString();
                                        AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, ret, QROW, COL, answer_list,calculation,false);
                                        AnswerUtil.updateedit_flag(WJ_ID,DC_ID,QROW,COL,ret,question_all_list,question_list,answer_list,num_list,calculation,false);
                                        AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                                        AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                                        popWindow.dismiss();
                                    }
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null && imm.isActive()) {
                                        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
                                    }
                                    questionAdapter.notifyDataSetChanged();
                                }
                            });
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                }
            }

        });
    }

    /**
     * Asks the server to delete an uploaded attachment by its ID. Handler case 9 removes the row
     * at q_pos from the adapter chosen by q_type.
     */
    private void DeleteOnlineFile(String QID){
        showLoading();
        Map<String,String> map = new HashMap<>();
        map.put("QID",QID);
        map.put("sqlType", "proc");
        map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.DELETE_FILE");
        PubCommonServiceImpl pub = new PubCommonServiceImpl();
        pub.loadData(map,handler,9);
    }

    /**
     * Sets up the three horizontal attachment lists. In each one, delete removes a row not yet
     * uploaded from the adapter and from the full list by path, and sends an uploaded row's ID to
     * the server. Tapping the item previews or plays it.
     */
    private void initFileAdapter() {
        pic_adapter = new FileAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pic_recyclerView.setLayoutManager(layoutManager);
        pic_recyclerView.setNestedScrollingEnabled(false);
        pic_recyclerView.setAdapter(pic_adapter);

        pic_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // Values are read before the dialog opens, so the confirmation acts on the
                        // row tapped, even if position no longer matches by then.
                        final String is_upload = pic_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) pic_adapter.getData().get(position).get("IS_UPLOAD");
                        final String QID = pic_adapter.getData().get(position).get("ID") == null ? "" : (String) pic_adapter.getData().get(position).get("ID");
                        final String path = pic_adapter.getData().get(position).get("path") == null ? "" : (String) pic_adapter.getData().get(position).get("path");
                        MyDialog myDialog = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        myDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String txt, int flag, Map<String, Object> map) {
                                if (flag == 0) {
                                    // A missing IS_UPLOAD reads as "", which counts as not
                                    // uploaded and is removed only locally.
                                    if(!"1".equals(is_upload)){
                                        pic_adapter.remove(position);
                                        for (int i = 0; i < pic.size(); i++) {
                                            if (path.equals(pic.get(i).get("path"))) {
                                                pic.remove(i);
                                                // Only the first entry with this path is removed.
                                                return;
                                            }
                                        }
                                    }else{
                                        q_pos = position;
                                        q_type = 1;
                                        DeleteOnlineFile(QID);
                                    }
                                }
                            }
                        });
                        myDialog.show();
                        break;
                    case R.id.iv_photo:
                        // Preview gets every picture path of the current adapter and opens at the
                        // tapped position.
                        ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
                        for (int i = 0; i < pic_adapter.getData().size(); i++) {
                            AlbumFile albumFile = new AlbumFile();
                            albumFile.setPath((String) pic_adapter.getData().get(i).get("path")); // 原图的路径。
                            mAlbumFiles.add(albumFile);
                        }
                        AlbumUtils.photoClick(view.getContext(), mAlbumFiles, position);
                        break;
                    default:
                        break;
                }
            }
        });

        video_adapter = new FileAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        video_recyclerView.setLayoutManager(layoutManager1);
        video_recyclerView.setNestedScrollingEnabled(false);
        video_recyclerView.setAdapter(video_adapter);
        video_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:

                        final String is_upload = video_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) video_adapter.getData().get(position).get("IS_UPLOAD");
                        final String QID = video_adapter.getData().get(position).get("ID") == null ? "" : (String) video_adapter.getData().get(position).get("ID");
                        final String path = video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");

                        MyDialog myDialog = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        myDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String txt, int flag, Map<String, Object> map) {
                                if (flag == 0) {
                                    if(!"1".equals(is_upload)){
                                        video_adapter.remove(position);
                                        for (int i = 0; i < video.size(); i++) {
                                            if (path.equals(video.get(i).get("path"))) {
                                                video.remove(i);
                                                return;
                                            }
                                        }
                                    }else{
                                        q_pos = position;
                                        q_type = 2;
                                        DeleteOnlineFile(QID);
                                    }
                                }

                            }
                        });
                        myDialog.show();
                        break;
                    case R.id.iv_photo:
                        String video_path = video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");
                        String video_is_upload = video_adapter.getData().get(position).get("IS_UPLOAD")==null?"":(String)video_adapter.getData().get(position).get("IS_UPLOAD");
                        File file = new File(video_path);
                        if(!file.exists()&&!"1".equals(video_is_upload)){

                        }else if (!"1".equals(video_is_upload)) { //没插入数据库，没上传

                            if (!OpenFileUtils.openFile(ModifyQuestionFillActivity.this, file)) {
                                toastShort("请检查是否安装打开文件的工具！ ");
                            }
                        } else {//插入数据库并上传
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("oneshot", 0);
                            intent.putExtra("configchange", 0);
                            Uri uri = Uri.parse(video_path) ;
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        voice_adapter = new FileAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        voice_recyclerView.setLayoutManager(layoutManager2);
        voice_recyclerView.setNestedScrollingEnabled(false);
        voice_recyclerView.setAdapter(voice_adapter);
        voice_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        final String is_upload = voice_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
                        final String QID = voice_adapter.getData().get(position).get("ID") == null ? "" : (String) voice_adapter.getData().get(position).get("ID");
                        final String path = voice_adapter.getData().get(position).get("path") == null ? "" : (String) voice_adapter.getData().get(position).get("path");
                        MyDialog myDialog = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        myDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String txt, int flag, Map<String, Object> map) {
                                if (flag == 0) {
                                    if(!"1".equals(is_upload)){
                                        voice_adapter.remove(position);
                                        for (int i = 0; i < voice.size(); i++) {
                                            if (path.equals(voice.get(i).get("path"))) {
                                                voice.remove(i);
                                                return;
                                            }
                                        }
                                    }else{
                                        q_pos = position;
                                        q_type = 3;
                                        DeleteOnlineFile(QID);
                                    }
                                }
                            }
                        });
                        myDialog.show();
                        break;
                    case R.id.iv_photo:
                        // 本地文件存在或已上传时才播放
                        String path_ = voice_adapter.getData().get(position).get("path") == null ? "" : (String) voice_adapter.getData().get(position).get("path");
                        String is_upload_ = voice_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
                        File file_ = new File(path_);
                        // A voice item plays when its local file exists or it is marked uploaded.
                        // Only one playback panel can run at a time.
                        if (file_.exists()) {
                            if (record_play_layout.getVisibility() == View.VISIBLE) {
                                toastShort("请先结束当前播放！");
                            } else {
                                initVoicePlayLayout(voice_adapter.getData().get(position));
                            }
                        } else {
                            if ("1".equals(is_upload_)) {
                                if (record_play_layout.getVisibility() == View.VISIBLE) {
                                    toastShort("请先结束当前播放！");
                                } else {
                                    initVoicePlayLayout(voice_adapter.getData().get(position));
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the recording panel and resets the timer text. The handlers are set again on each
     * call. Scrolling is posted so it happens after the panel becomes visible.
     */
    public void initVoiceLayout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });

        recording_layout.setVisibility(View.VISIBLE);

        time_text = (AppCompatTextView) findViewById(R.id.time_text);
        LinearLayout mark_layout = (LinearLayout) findViewById(R.id.mark_layout);
        LinearLayout end_layout = (LinearLayout) findViewById(R.id.end_layout);
        LinearLayout delete_layout = (LinearLayout) findViewById(R.id.delete_layout);

        time_text.setText("00:00:00");

        mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first mark sets RECORD_MARK, and later ones are appended after a comma.
                if (RECORD_MARK == null || "".equals(RECORD_MARK)) {
                    RECORD_MARK = String.valueOf(recordTime);
                } else {
                    RECORD_MARK = RECORD_MARK + "," + recordTime;
                }
                toastLong("已标记");
            }
        });


        //结束录制
        end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping makes the recorder report back through recMsg, which adds the file to
                // voice.
                record.stopRecord(ModifyQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is set to 2 before stopping, so recMsg hides the panel but does not add the
                // file.
                flag = 2;
                record.stopRecord(ModifyQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Plays one voice entry in the inline panel. path, marks and ID are read once and captured by
     * the handlers. A missing path gives "", which the data source or prepare step rejects, and
     * the catch below hides the panel.
     */
    public void initVoicePlayLayout(final Map<String, Object> map) {
        final String path = (String) (map.get("path") == null ? "" : map.get("path"));
        final String marks = (String) (map.get("time") == null ? "" : map.get("time"));
        final String id = (String)(map.get("ID")==null?"":map.get("ID"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });

        record_play_layout.setVisibility(View.VISIBLE);
        AppCompatTextView play_time_text = (AppCompatTextView) findViewById(R.id.play_time_text);
        LinearLayout play_mark_layout = (LinearLayout) findViewById(R.id.play_mark_layout);
        LinearLayout play_stop_layout = (LinearLayout) findViewById(R.id.play_stop_layout);
        LinearLayout play_end_layout = (LinearLayout) findViewById(R.id.play_end_layout);
        LinearLayout play_more_layout = (LinearLayout) findViewById(R.id.play_more_layout);

        play_time_text.setText("00:00:00");
        play_mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        play_stop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between pause and play and switches the icon to match.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_image.setImageResource(R.drawable.icons_play);
                } else {
                    mediaPlayer.start();
                    play_image.setImageResource(R.drawable.icons_stop);
                }
            }
        });

        play_end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer stops first, then the player is released and the field set to null,
                // which also ends the progress thread.
                cancelProgressTimer();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);
            }
        });

        play_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full player with the path, marks and ID (request 15). The inline
                // player is released because the full player takes over.
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("marks", marks);
                intent.putExtra("id",id);
                intent.setClass(ModifyQuestionFillActivity.this, RecordPlayActivity.class);
                startActivityForResult(intent, 15);
                cancelProgressTimer();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);
            }
        });

        // A released player leaves the field null, so a new one is made; reset clears any earlier
        // data source.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        // An unreadable path or a failed prepare hides the panel and tells the user.
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            toastShort("录音文件无法播放！");
            record_play_layout.setVisibility(View.GONE);
            return;
        }

        // Playback starts here. The seek bar's maximum is the duration in ms, and a thread updates
        // the position once a second.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                play_image.setImageResource(R.drawable.icons_stop);
                final int number = mp.getDuration();
                seekBar.setMax(number);
                new Thread() {    //定义子程序
                    @Override
                    public void run() {
                        // The loop runs only while the field still holds this player. Releasing it
                        // or replacing it ends the loop, and any exception from the player also
                        // ends it.
                        while (mediaPlayer == mp) {
                            try {
                                if (mp.isPlaying()) {
                                    int currentPosition = mp.getCurrentPosition();
                                    seekBar.setProgress(currentPosition);
                                    //这一步骤是实现让进度条和MP3播放匹配作用
                                }
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                }.start();
            }
        });

        // At the end of playback the icon switches back to play; the panel stays open.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_image.setImageResource(R.drawable.icons_play);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change, from the user or from the update thread, updates the time
                // label through ShowTime.
                play_time_text.setText(ShowTime(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Seeks to where the user released the bar, then restarts the one-second progress
                // timer.
                mediaPlayer.seekTo(progress);
                getProgress();
            }

        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Same confirmation as the hardware back key; recClick performs the local delete and
            // exit.
            case R.id.btnBack:
                MyDialog dialog = new MyDialog(ModifyQuestionFillActivity.this,
                        R.style.Theme_dialog, "温馨提示", "你确定要退出问卷调查吗？",
                        "确定", "取消",
                        null);
                dialog.setCallfuc(this);
                dialog.show();
                break;

            case R.id.btnMore:
                // For pending or reopened responses, More shows a popup with submit, delete and
                // review details. For the review screen it opens the review details directly with
                // request 30, whose OK result finishes this screen.
                if ("1".equals(from_type) ||  "2".equals(from_type)  ) {
                    QuickPopupBuilder
                            .with(ModifyQuestionFillActivity.this)
                            .contentView(R.layout.popupwindow)
                            .config(new QuickPopupConfig()
                                    .gravity(Gravity.RIGHT | Gravity.BOTTOM)
                                    .withClick(R.id.modify_layout, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Submitting while the recorder is running is refused.
                                            if (record.isIsplay()) {
                                                toastShort("请先结束当前录音！");
                                                return;
                                            }
                                            //检测是否应该填选项，未填提示
                                            boolean flag = true;
                                            // Checks every question, not only the current page.
                                            // Questions that are not editable, whose content
                                            // contains "结束时间", or whose type is label, hidden or
                                            // text are skipped, and a null type is never checked.
                                            // The rest need a valid answer under the same rule the
                                            // page picker uses.
                                            for (int i = 0; i < question_all_list.size(); i++) {

                                                int row = question_all_list.get(i).getROW();
                                                int col = question_all_list.get(i).getCOL();
                                                int edit_flag = question_all_list.get(i).getEdit_flag();
                                                String type = question_all_list.get(i).getType();
                                                String content= question_all_list.get(i).getCONTENT();
                                                if(edit_flag != 1||content.indexOf("结束时间")!=-1||"LABLE".equals(type)||"INPUTH".equals(type)||"INPUTH2".equals(type)||"TEXT".equals(type)){
                                                    continue;
                                                }

                                                if (edit_flag == 1 && type != null) {
                                                    boolean flag1 = false;
                                                    for (int j = 0; answer_list != null && answer_list.size() > 0 && j < answer_list.size(); j++) {
                                                        String answer = answer_list.get(j).get("answer") == null ? "" : ((String) answer_list.get(j).get("answer")).trim();
                                                        int ROW = (int) answer_list.get(j).get("ROW");
                                                        int COL = (int) answer_list.get(j).get("COL");
                                                        String YUZHI = answer_list.get(j).get("YUZHI") == null ? "" : (String) answer_list.get(j).get("YUZHI");
                                                        String WEIGUI = answer_list.get(j).get("WEIGUI") == null ? "" : (String) answer_list.get(j).get("WEIGUI");
                                                        if (ROW == row && COL == col && !"1".equals(YUZHI) && !"1".equals(WEIGUI) && !"".equals(answer)) {
                                                            flag1 = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!flag1) {
                                                        flag = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            // A complete response goes to upload. Otherwise the
                                            // page picker opens so the user can see which numbers
                                            // are unfinished.
                                            if(flag){
                                                //提交问卷，数据上传
                                                upload();
                                            } else {
                                                tvCurrentIndex.requestFocus();
                                                tvCurrentIndex.requestFocusFromTouch();
                                                printsignresult();
                                                Toast.makeText(ModifyQuestionFillActivity.this, "存在未填写数据项，请填写完成后再提交！", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }).withClick(R.id.delete_layout, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MyDialog dialog = new MyDialog(ModifyQuestionFillActivity.this,
                                                    R.style.Theme_dialog, "删除提示", "您确定删除该上报的问卷吗？",
                                                    "确定", "取消",
                                                    null);
                                            dialog.setCallfuc(new MyDialog.Receive() {
                                                @Override
                                                public void recClick(String name, int id, Map<String, Object> map) {
                                                    // Only the confirm choice (0) sends the server
                                                    // delete.
                                                    if (id == 0) {
                                                        //删除问卷
                                                        delete();
                                                    }
                                                }
                                            });
                                            dialog.show();
                                        }
                                    }).withClick(R.id.examine_layout, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A review still pending ("0") has no details to show.
                                            if ("0".equals(CHECK_RES)) {
                                                toastShort("问卷待审核！");
                                            } else {
                                                Intent intent = new Intent();
                                                intent.putExtra("from_type", "1");
                                                intent.putExtra("CHECK_RES", CHECK_RES);
                                                intent.putExtra("CHECK_REMARK", CHECK_REMARK);
                                                intent.putExtra("DC_ID", DC_ID);
                                                intent.setClass(ModifyQuestionFillActivity.this, ExamineQuestionnaireDetailActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    })) .show(btnMore);
                } else if(   "3".equals(from_type)  ){
                            Intent intent = new Intent();
                            intent.putExtra("CHECK_RES", CHECK_RES);
                            intent.putExtra("CHECK_REMARK", CHECK_REMARK);
                            intent.putExtra("DC_ID", DC_ID);
                            intent.putExtra("from_type", from_type);
                            intent.setClass(ModifyQuestionFillActivity.this, ExamineQuestionnaireDetailActivity.class);
                            ModifyQuestionFillActivity.this.startActivityForResult(intent, 30);
                }

                break;
            case R.id.ivCode:
                // QR text is "WJ_ID#GROUP_ID#ID_NO", drawn at 500 by 500 pixels with no logo.
                String nameParams = WJ_ID + "#" + GROUP_ID + "#" + ID_NO;
                new ShowImageDialog(ModifyQuestionFillActivity.this,  CodeCreator.createQRCode(nameParams, 500,500,null)).show();
                break;
            case R.id.ivBack:
                // Steps back one number if possible. The scroll to the top is posted so it runs
                // after the new page is laid out, and fling(0) stops any scroll still moving.
                ivBack.requestFocus();
                ivBack.requestFocusFromTouch();
                if (index > 0) {
                    index--;
                    setData();
                    tvCurrentIndex.setText(index + 1 + "/" + total);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fling(0);
                            scrollview.smoothScrollTo(0, 0);
                        }
                    });
                }
                break;
            case R.id.ivNext:
                // Steps forward one number if possible, scrolling to the top in the same way as
                // ivBack.
                ivNext.requestFocus();
                ivNext.requestFocusFromTouch();
                if (index < num_list.size() - 1) {
                    index++;
                    setData();
                    tvCurrentIndex.setText(index + 1 + "/" + total);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fling(0);
                            scrollview.smoothScrollTo(0, 0);
                        }
                    });
                }
                break;
            case R.id.ivCamera:
                // Each chosen photo is compressed by Luban into Config.FILEPATH. A successful
                // result adds the compressed file under the current TI_TAG to pic and the adapter.
                // Compression errors are ignored.
                AlbumUtils.addPhoto(this, null, new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction( ArrayList<AlbumFile> result) {
                        Log.e("aaaaaaaaaaa","aaaaaaaaaaaa");
                        for (AlbumFile albumFile:result) {
                            String sourcePath = albumFile.getPath();
                            List<String> path = new ArrayList<>();
                            path.add(sourcePath);
                            Luban.with(ModifyQuestionFillActivity.this)
                                    .load(path)
                                    .ignoreBy(100)// 小于100kb的图片不压缩
                                    .setTargetDir(Config.FILEPATH)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {}
                                        @Override
                                        public void onSuccess(File file) {

                                            Map<String, Object> map = new HashMap<String, Object>();
                                            map.put("path", file.getAbsolutePath());
                                            map.put("WJ_ID", WJ_ID);
                                            map.put("TI_TAG", TI_TAG);
                                            pic.add(map);
                                            pic_adapter.addData(map);
                                        }
                                        @Override
                                        public void onError(Throwable e) {}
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
            case R.id.ivVoice:

                //录音
                if (flag != 0) {
                    toastShort("正在录音中，请先结束！");
                    return;
                }
                // "Record" clears marks, captures TI_TAG, starts the recorder, sets flag 1 and
                // starts the ticker before showing the panel. "History" opens LocalFileActivity
                // for mp3 and amr files with request 9.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("音频上传");
                builder.setPositiveButton("录音", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RECORD_MARK = null;
                        RECORDING_TI_TAG = TI_TAG;
                        record.startRecord(ModifyQuestionFillActivity.this);
                        flag = 1;
                        getRecordTime();
                        initVoiceLayout();
                    }
                });
                builder.setNegativeButton("历史录音", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RECORDING_TI_TAG = TI_TAG;
                        Intent intent = new Intent(ModifyQuestionFillActivity.this,
                                LocalFileActivity.class);
                        ArrayList<String> fileTypeList = new ArrayList<String>();
                        fileTypeList.add("mp3");
                        fileTypeList.add("amr");
                        intent.putStringArrayListExtra("TYPE", fileTypeList);
                        startActivityForResult(intent, 9);
                    }
                });
                builder.show();

                break;
            case R.id.ivVideo:

                // System camera capture at EXTRA_VIDEO_QUALITY 0, the low-quality setting. The
                // result comes back as request 3.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                // 调用系统自带录像机
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(intent, 3);

                break;
            default:
                break;
        }
    }

    /**
     * Results other than RESULT_OK are dropped, so every case below can assume the picker
     * finished, and most read data without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            // The review details screen reported OK, so this screen closes with OK as well.
            case 30:
                setResult(RESULT_OK);
                finish();
                break;
            case 5:
                String area_name = "";
                String area_code = "";

                if (data.getStringExtra("area_name") != null) {
                    area_name = data.getStringExtra("area_name");
                }
                if (data.getStringExtra("area_code") != null) {
                    area_code = data.getStringExtra("area_code");
                }
                // The area name becomes the answer of the question given by QROW and QCOL. The
                // code then goes to every TREE_6J_CODE question of the current page.
                int row = data.getIntExtra("QROW",0);
                int col = data.getIntExtra("QCOL",0);
                AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG,area_name,row,col,
                        answer_list,calculation,false);
                AnswerUtil.updateedit_flag(WJ_ID,DC_ID, row, col, area_name, question_all_list,
                        question_list, answer_list, num_list, calculation,false);
                AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list,
                        answer_list, num_list, calculation,false);
                AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation,false);

                for(int i = 0;i<question_list.size();i++){
                    String type = question_list.get(i).getType();
                    int row_new = question_list.get(i).getQROW();
                    int col_new = question_list.get(i).getCOL();
                    if("TREE_6J_CODE".equals(type)){
                        AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG,area_code,row_new,col_new,
                                answer_list,calculation,false);
                        AnswerUtil.updateedit_flag(WJ_ID,DC_ID, row_new, col_new, area_code, question_all_list,
                                question_list, answer_list, num_list, calculation,false);
                        AnswerUtil.cul_answer(WJ_ID, DC_ID, row_new, col_new, question_all_list, question_list,
                                answer_list, num_list, calculation,false);
                        AnswerUtil.vaild_answer(WJ_ID, DC_ID, row_new, col_new, answer_list, calculation,false);


                    }
                }
                questionAdapter.notifyDataSetChanged();
                break;
            case 6:
                // The child screen returns its parent cell, child questionnaire and entry ID. The
                // parent's CHILD_COUNT_FIELD on the current page is looked up so
                // RefreshChildAnswer can update the count cell with the group.
                int row2 = data.getIntExtra("PARENT_ROW", 0);
                int col2 = data.getIntExtra("PARENT_COL", 0);
                String child_WJ_ID = data.getStringExtra("CHILD_WJ_ID");
                String cur_Id = data.getStringExtra("CUR_ID");
                String child_count_field = null;
                for (int i = 0; i < question_list.size(); i++) {
                    int row3 = question_list.get(i).getROW();
                    int col3 = question_list.get(i).getCOL();
                    if (row2 == row3 && col2 == col3) {
                        child_count_field = question_list.get(i).getCHILD_COUNT_FIELD();
                        break;
                    }
                }
                AnswerUtil.RefreshChildAnswer(WJ_ID, child_WJ_ID, DC_ID, TI_TAG, cur_Id,
                        data, row2, col2, answer_list, child_count_field, calculation,false);
                questionAdapter.notifyDataSetChanged();
                break;
            case 11:
            case 12:
                // Both choosers return "value" plus QROW and QCOL, and it goes through the four
                // AnswerUtil steps for that cell.
                String value2 = "";
                if (data.getStringExtra("value") != null) {
                    value2 = data.getStringExtra("value");
                }
                int qrow = data.getIntExtra("QROW",0);
                int qcol = data.getIntExtra("QCOL",0);

                AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG,value2,qrow,qcol,
                        answer_list,calculation,false);
                AnswerUtil.updateedit_flag(WJ_ID,DC_ID, qrow, qcol, value2, question_all_list,
                        question_list, answer_list, num_list, calculation,false);
                AnswerUtil.cul_answer(WJ_ID, DC_ID, qrow, qcol, question_all_list, question_list,
                        answer_list, num_list, calculation,false);
                AnswerUtil.vaild_answer(WJ_ID, DC_ID, qrow, qcol, answer_list, calculation,false);

                questionAdapter.notifyDataSetChanged();

                break;
            case 20:

                // The multi-area chooser returns ROW and COL rather than QROW and QCOL, unlike the
                // other pickers.
                String value = "";
                if (data.getStringExtra("value") != null) {
                    value = data.getStringExtra("value");
                }
                int rowx = data.getIntExtra("ROW", 0);
                int colx = data.getIntExtra("COL", 0);
                AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, value, rowx, colx,
                        answer_list, calculation,false);
                AnswerUtil.updateedit_flag(WJ_ID,DC_ID, rowx, colx, value, question_all_list,
                        question_list, answer_list, num_list, calculation,false);
                AnswerUtil.cul_answer(WJ_ID, DC_ID, rowx, colx, question_all_list, question_list,
                        answer_list, num_list, calculation,false);
                AnswerUtil.vaild_answer(WJ_ID, DC_ID, rowx, colx, answer_list, calculation,false);
                questionAdapter.notifyDataSetChanged();
                break;

            case 3:// 视频录制回调
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // The file path is read from the "_data" column of the returned content URI
                    // and added under the current TI_TAG.
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                    if (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("path", path);
                        map.put("TI_TAG", TI_TAG);
                        map.put("WJ_ID", WJ_ID);
                        video.add(map);
                        video_adapter.addData(map);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                    cursor.close();

                }
                break;

            case 15:// 录音回调
                // The full player returns the path and its edited marks. The first voice entry
                // with that path gets the new "time".
                String fileName = "";
                String times = "";
                if ((data.getStringExtra("path") != null)) {
                    fileName = data.getStringExtra("path");
                }
                if ((data.getStringExtra("marks") != null)) {
                    times = data.getStringExtra("marks");
                }
                for (int i = 0; i < voice.size(); i++) {
                    String path = "";
                    if ((voice.get(i).get("path") != null)) {
                        path = (String) voice.get(i).get("path");
                    }
                    if (path.equals(fileName)) {
                        voice.get(i).put("time", times);
                        break;
                    }
                }
                break;

            case 9:// 历史录音选择回调
                // Each picked audio file goes under the current number's TI_TAG and is also saved
                // as a user_file row with TRANSFERSTATE -1. If reading the size fails, FILESIZE is
                // left unset and the row is still saved.
                ArrayList<String> s = data.getStringArrayListExtra("LISTDATA");
                String ti_tag = num_list.get(index).getTI_TAG();
                for (int idx = 0; idx < s.size(); idx++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("path", s.get(idx));
                    map.put("TI_TAG", ti_tag);
                    map.put("WJ_ID", WJ_ID);
                    voice.add(map);
                    voice_adapter.addData(map);
                    user_file file = new user_file();
                    file.setTRANSFERSTATE(-1);
                    file.setPICTURENAME(s.get(idx));
                    file.setTASKTYPE("1");
                    try {
                        file.setFILESIZE(CommUtil.getFileSize(new File(s.get(idx))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    file.setSTATE("amr");
                    file.setWJ_ID(WJ_ID);
                    file.setTI_TAG(ti_tag);
                    file.setFROM_TYPE("A");
                    file.setDC_ID(DC_ID);
                    file.save();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(View.FOCUS_DOWN);
                    }
                });
                break;

            default:
                break;
        }
    }
}
