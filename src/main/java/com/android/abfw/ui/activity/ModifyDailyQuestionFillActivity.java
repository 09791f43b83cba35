/*
 * Edits and resubmits a daily summary questionnaire that is already on the server. initData loads
 * question definitions from the local LitePal store and fetches saved answers and attachments on a
 * background thread, then posts arg1 0 so the handler binds them to the adapters. Every answer
 * edit, whether from an adapter listener, an input popup, a picker or onActivityResult, writes
 * into the shared answer_list and calculation map through the same four ChildAnswerUtil calls.
 * Pictures, videos and voice recordings sit in their own lists, with recording through
 * RecordPlayList_New and playback through MediaPlayer. Submitting checks for missing answers,
 * sends the answer rows, and on success uploads any attachments not yet uploaded.
 */
package com.android.abfw.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 每日总结表
 */
public class ModifyDailyQuestionFillActivity extends BaseActivity implements View.OnClickListener, ReceiveMsg {
    /**
     * Each startActivityForResult call in this class passes one of these codes, and
     * onActivityResult switches on them, so they must stay distinct. 3 is camera video, 5 the area
     * tree, 6 the child questionnaire, 9 local audio, 10 DailyTypeLocActivity, 11
     * TypeChooseActivity, 12 WorkAreaChooseActivity, 15 RecordPlayActivity and 20
     * AreaMChooseLocActivity.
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


    /**
     * No code in this class assigns this field, so every ChildAnswerUtil call that passes CUR_ID
     * passes the empty string. The locals named CUR_ID inside the handler and the delete listener
     * shadow it.
     */
    private String CUR_ID = "";
    private DatabaseHelper dbhlper;
    private UserInfo user;
    /**
     * Created up front, then released and set to null by the end, more, back and destroy paths.
     * initVoicePlayLayout creates a new player when it finds null, and the progress thread stops
     * once this field no longer refers to its player.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Timer timer;
    private String WJ_ID;
    private String DC_ID;
    private String ID_NO;

    /**
     * Replaced on the loading thread by the result of LitePalUtil.splitquestion and handed to
     * questionAdapter in setData. Completeness checks and the area result loop scan it in order.
     */
    private List<dc_wjwt> question_all_list = new ArrayList<>();
    /**
     * One map per answered cell, found by a linear search on its Integer "ROW" and "COL" keys. The
     * code here also reads "answer", "answer_type" ("A" or "B"), "tag_id", "CUR_ID", a nested
     * "answer_list", the three child file lists, "YUZHI", "WEIGUI" and "CHILD_WJ_ID". Several
     * entries can share one ROW/COL when a cell holds repeated child instances.
     */
    private List<Map<String, Object>> answer_list = new ArrayList<>();
    /**
     * Keyed "RC<row>_<col>", for example "RC12_3", as built in the delete listener. The same map
     * goes to every ChildAnswerUtil call so all edits share it.
     */
    private Map<String, Object> calculation = new HashMap<>();
    private QuestionCommonAdapter questionAdapter;
    private RecyclerView recyclerView;

    private FileAdapter pic_adapter;
    private RecyclerView pic_recyclerView;
    /**
     * Each map holds at least "path". Maps loaded from the server can also carry "ID" and
     * "IS_UPLOAD", where "1" marks a file that is already stored remotely. The video and voice
     * lists use the same shape.
     */
    private List<Map<String, Object>> pic = new ArrayList<>();

    private FileAdapter voice_adapter;
    private RecyclerView voice_recyclerView;
    private List<Map<String, Object>> voice = new ArrayList<>();

    private FileAdapter video_adapter;
    private RecyclerView video_recyclerView;
    private List<Map<String, Object>> video = new ArrayList<>();
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;  //图片上传接口
    /**
     * Passed with mMyLoadPicUtil to commitDocumentData once the answers have been saved.
     */
    private List<Picture> message = new ArrayList<>();


    private TimePickerView timePicker = null;             //时间选择器

    /**
     * 1024 * 10000 is 10,240,000 and 60000 * 60 * 60 is 216,000,000, which still fits in an int.
     * Both go unchanged to the RecordPlayList_New constructor in initData.
     */
    long max_file_size = 1024 * 10000;
    int max_duration_ms = 60000 * 60 * 60;

    private LinearLayout recording_layout;
    private LinearLayout record_play_layout;
    private SeekBar seekBar;
    private AppCompatTextView time_text;
    private AppCompatImageView play_image;
    /**
     * Counts elapsed recording seconds. Each arg1 5 message adds one, mark taps store its current
     * value, and recMsg sets it back to 0.
     */
    private int recordTime;//录音时间
    /**
     * q_pos and q_type are set just before DeleteOnlineFile and read back by handler case 9 (1
     * picture, 2 video, 3 voice). Because they are shared fields, a second delete started before
     * the reply arrives would overwrite the first one's values.
     */
    private int q_pos;//删除记录位置
    private int q_type;//删除要素
    private RecordPlayList_New record;
    private NestedScrollView scrollview;

    //录音状态：0 未录音，1 录音中，2 删除录音
    private int flag = 0;
    /**
     * Comma-joined recordTime values, one per mark tap. Taps at 5 and 12 seconds give "5,12". It
     * is set to null when a new recording starts and saved as the voice map's "time".
     */
    private String RECORD_MARK;//标记
    /**
     * Built without a Looper argument on the activity thread, so every case runs on the UI thread.
     * It switches on msg.arg1, not msg.what. Codes 2 and 9 are the ones given to loadData in
     * upload and DeleteOnlineFile, while 0 and 5 are sent by this class's own threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PubData data;
            switch (msg.arg1) {
                case 0:
                    //关闭正在加载等待提示框
                    dissmissLoading();
                    // An empty list means no local definitions matched WJ_ID. Only a toast is
                    // shown and the screen stays empty.
                    if (question_all_list != null && question_all_list.size() != 0) {
                        setData();
                    } else {
                        Toast.makeText(ModifyDailyQuestionFillActivity.this, "请先同步信息采集表信息", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 2:
                    dissmissLoading();
                    data = (PubData) msg.obj;
                    String new_oid = "";
                    // A save counts as successful only when the code is "00". new_oid is the
                    // reply's "OID", or "" if absent, and is handed to commitDocumentData for the
                    // file uploads.
                    if (data == null || !data.getCode().equals("00")) {
                        Toast.makeText(ModifyDailyQuestionFillActivity.this, "接口异常,提交失败", Toast.LENGTH_LONG).show();
                    } else {
                        new_oid = data.getData().get("OID") == null ? "" : (String) data.getData().get("OID");
                        List<Map<String, Object>> file_list = new ArrayList<>();
                        List<Map<String, Object>> save_file = new ArrayList<>();
                        // Only top-level files whose IS_UPLOAD is not "1" are gathered, so files
                        // that came from the server are not sent again. file_list is built in
                        // order: pictures, then videos, then voices, then child attachments.
                        if (pic != null && pic.size() > 0) {
                            for (int i = 0; i < pic.size(); i++) {
                                String IS_UPLOAD = pic.get(i).get("IS_UPLOAD") == null ? "0" : (String) pic.get(i).get("IS_UPLOAD");

                                if (!"1".equals(IS_UPLOAD)) {
                                    save_file.add(pic.get(i));
                                }

                            }
                            file_list.addAll(save_file);
                        }

                        if (video != null && video.size() > 0) {
                            List<Map<String, Object>> video_list = new ArrayList<>();
                            for (int i = 0; i < video.size(); i++) {
                                String IS_UPLOAD = video.get(i).get("IS_UPLOAD") == null ? "0" : (String) video.get(i).get("IS_UPLOAD");

                                if (!"1".equals(IS_UPLOAD)) {
                                    video_list.add(video.get(i));
                                }

                            }
                            file_list.addAll(video_list);

                        }

                        if (voice != null && voice.size() > 0) {
                            List<Map<String, Object>> voice_list = new ArrayList<>();
                            for (int i = 0; i < voice.size(); i++) {

                                String IS_UPLOAD = voice.get(i).get("IS_UPLOAD") == null ? "0" : (String) voice.get(i).get("IS_UPLOAD");

                                if (!"1".equals(IS_UPLOAD)) {
                                    voice_list.add(voice.get(i));
                                }
                            }
                            file_list.addAll(voice_list);

                        }
                        //子项的附件集
                        for (int i = 0; i < answer_list.size(); i++) {

                            // Child attachments are taken from every "B" entry, only those whose
                            // IS_UPLOAD is not "1". Each file map is stamped in place with the
                            // entry's CUR_ID, TAG_ID and FROM_TYPE "B", so the maps held inside
                            // answer_list change as well.
                            String answer_type = (String) answer_list.get(i).get("answer_type");
                            if ("B".equals(answer_type)) {

                                String tag_id = (String) answer_list.get(i).get("tag_id");
                                String CUR_ID = (String) answer_list.get(i).get("CUR_ID");
                                List<Map<String, Object>> child_pic = (List<Map<String, Object>>) answer_list.get(i).get("pic_list");
                                List<Map<String, Object>> child_video = (List<Map<String, Object>>) answer_list.get(i).get("video_list");
                                List<Map<String, Object>> child_voice = (List<Map<String, Object>>) answer_list.get(i).get("voice_list");
                                if (child_pic != null && child_pic.size() > 0) {
                                    for (int j = 0; j < child_pic.size(); j++) {
                                        child_pic.get(j).put("CUR_ID", CUR_ID);
                                        child_pic.get(j).put("TAG_ID", tag_id);
                                        child_pic.get(j).put("FROM_TYPE", "B");
                                        if (!"1".equals(child_pic.get(j).get("IS_UPLOAD"))) {
                                            file_list.add(child_pic.get(j));
                                        }
                                    }
                                }

                                if (child_video != null && child_video.size() > 0) {
                                    for (int j = 0; j < child_video.size(); j++) {
                                        child_video.get(j).put("CUR_ID", CUR_ID);
                                        child_video.get(j).put("TAG_ID", tag_id);
                                        child_video.get(j).put("FROM_TYPE", "B");
                                        if (!"1".equals(child_video.get(j).get("IS_UPLOAD"))) {
                                            file_list.add(child_video.get(j));
                                        }
                                    }
                                }

                                if (child_voice != null && child_voice.size() > 0) {
                                    for (int j = 0; j < child_voice.size(); j++) {
                                        child_voice.get(j).put("CUR_ID", CUR_ID);
                                        child_voice.get(j).put("TAG_ID", tag_id);
                                        child_voice.get(j).put("FROM_TYPE", "B");
                                        if (!"1".equals(child_voice.get(j).get("IS_UPLOAD"))) {
                                            file_list.add(child_voice.get(j));
                                        }
                                    }
                                }
                            }
                        }
                        // With files pending, the activity stays open and commitDocumentData takes
                        // over. With none, the save is already complete, so a toast is shown and
                        // the screen closes.
                        if (file_list != null && file_list.size() > 0) {
                            commitDocumentData(mMyLoadPicUtil, file_list, new_oid, message);
                        } else {
                            Toast.makeText(ModifyDailyQuestionFillActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                    break;
                case 5:
                    // Formats the counter as HH:MM:SS. For example recordTime 3725 gives h=1,
                    // m=62%60=2, s=5, so "01:02:05". Past 99 hours the hour field just grows
                    // wider.
                    recordTime += 1;
                    int h = recordTime / 3600;
                    int m = recordTime / 60 % 60;
                    int s = recordTime % 60;
                    String h_str = h < 10 ? 0 + "" + h : h + "";
                    String m_str = m < 10 ? 0 + "" + m : m + "";
                    String s_str = s < 10 ? 0 + "" + s : s + "";
                    time_text.setText(h_str + ":" + m_str + ":" + s_str);
                    break;
                case 9:
                    dissmissLoading();
                    data = (PubData) msg.obj;
                    // Here a delete succeeds only on code "01". On failure the adapters are left
                    // alone. On success the item at q_pos is removed from the adapter chosen by
                    // q_type.
                    if (data == null || !"01".equals(data.getCode())) {
                        toastShort("网络异常，附件删除失败！");
                    } else {
                        if (q_type == 1) {
                            pic_adapter.remove(q_pos);
                        } else if (q_type == 2) {
                            video_adapter.remove(q_pos);
                        } else if (q_type == 3) {
                            voice_adapter.remove(q_pos);
                        }
                        toastShort("附件删除成功！");
                    }
                    break;

            }
        }
    };


    @Override
    public int intiLayout() {
        return R.layout.modify_daily_question_fill;
    }

    @Override
    public void initView() {
        findViewById(R.id.ivCamera).setOnClickListener(this);
        findViewById(R.id.ivVideo).setOnClickListener(this);
        findViewById(R.id.ivVoice).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnMore).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        pic_recyclerView = findViewById(R.id.pic_recyclerView);
        video_recyclerView = findViewById(R.id.video_recyclerView);
        voice_recyclerView = findViewById(R.id.voice_recyclerView);
        scrollview = findViewById(R.id.scrollview);
        recording_layout = findViewById(R.id.recording_layout);
        record_play_layout = findViewById(R.id.record_play_layout);
        seekBar = findViewById(R.id.bubbleseekbar);
        play_image = findViewById(R.id.play_image);
        ((AppCompatTextView) findViewById(R.id.toolbarTitle)).setText("每日总结");
    }

    /**
     * Calls the server delete procedure for one stored attachment by its ID. The reply comes back
     * through handler case 9, which also dismisses the loading dialog, so callers must set q_pos
     * and q_type first.
     */
    private void DeleteOnlineFile(String QID) {
        showLoading();
        Map<String, Object> maps = new HashMap<>();
        maps.put("QID", QID);
        maps.put("sqlType", "proc");
        maps.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.DELETE_FILE");
        PubCommonServiceImpl iPubCommonService = new PubCommonServiceImpl();
        iPubCommonService.loadData(maps, handler, 9);
    }

    /**
     * Sets up the question list over question_all_list and answer_list and installs four
     * listeners: deleting a child instance, reopening one, option taps, and taps on add and input
     * views. Nested scrolling is turned off because the list sits inside the NestedScrollView.
     */
    private void initAdapter() {
        questionAdapter = new QuestionCommonAdapter(ModifyDailyQuestionFillActivity.this, question_all_list, answer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new MyItemAnimator());
        recyclerView.setAdapter(questionAdapter);
        questionAdapter.setOnQuoteItemDeleteListener(new QuestionCommonAdapter.QuoteItemDeleteListener() {

            @Override
            public void OnClick(Map<String, Object> map, int position) {

                MyDialog dialog = new MyDialog(ModifyDailyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该添加项吗？", "确定", "取消", null);
                dialog.setCallfuc(new MyDialog.Receive() {
                    @Override
                    public void recClick(String content, int num, Map<String, Object> dialogMap) {
                        // num 0 is taken as the confirm choice; any other value leaves the data
                        // unchanged.
                        if (num == 0) {
                            dc_wjwt item = questionAdapter.getData().get(position);
                            int row = item.getQROW();
                            int col = item.getCOL();
                            String child_count_field = item.getCHILD_COUNT_FIELD();
                            String CUR_ID = (String) map.get("CUR_ID");

                            //删除子项
                            for (int i = 0; i < answer_list.size(); i++) {
                                int temp_row = (int) answer_list.get(i).get("ROW");
                                int temp_col = (int) answer_list.get(i).get("COL");
                                String temp_cur_id = answer_list.get(i).get("CUR_ID") == null ? "" : (String) answer_list.get(i).get("CUR_ID");
                                //判断当前子项位置
                                if (temp_row == row && temp_col == col && temp_cur_id.equals(CUR_ID)) {
                                    answer_list.remove(i);
                                    break;
                                }
                            }
                            // Counts the entries still at the cell. If exactly one is left, that
                            // one is removed too, so the delete never leaves a single remaining
                            // entry at the cell. With two or more left, nothing more is removed.
                            int flag = 0;
                            //判断子项个数
                            for (int i = 0; i < answer_list.size(); i++) {
                                int temp_row = (int) answer_list.get(i).get("ROW");
                                int temp_col = (int) answer_list.get(i).get("COL");
                                if (temp_row == row && temp_col == col) {
                                    flag += 1;
                                }
                            }

                            if (flag == 1) {
                                for (int i = 0; i < answer_list.size(); i++) {
                                    int temp_row = (int) answer_list.get(i).get("ROW");
                                    int temp_col = (int) answer_list.get(i).get("COL");
                                    if (temp_row == row && temp_col == col) {
                                        answer_list.remove(i);
                                        break;
                                    }
                                }
                            }

                            //更新父项数量
                            if (child_count_field != null && !"".equals(child_count_field)) {


                                List<Map<String, Object>> list = new ArrayList<>();
                                for (int i = 0; i < answer_list.size(); i++) {
                                    int temp_row = (int) answer_list.get(i).get("ROW");
                                    int temp_col = (int) answer_list.get(i).get("COL");
                                    List<Map<String, Object>> temp = (List<Map<String, Object>>) answer_list.get(i).get("answer_list");
                                    if (temp_row == row && temp_col == col && temp != null) {
                                        list.add(answer_list.get(i));
                                    }
                                }
                                String[] temp_info = child_count_field.split("_");
                                if (temp_info.length >= 2) {
                                    int temp_row = Integer.valueOf(temp_info[0]);
                                    int temp_col = Integer.valueOf(temp_info[1]);
                                    //删除旧父项
                                    for (int i = 0; i < answer_list.size(); i++) {
                                        int T_row = (int) answer_list.get(i).get("ROW");
                                        int T_col = (int) answer_list.get(i).get("COL");
                                        if (T_row == temp_row && T_col == temp_col) {
                                            answer_list.remove(i);
                                            break;
                                        }
                                    }
                                    Map<String, Object> temp_map = new HashMap<>();
                                    temp_map.put("ROW", temp_row);
                                    temp_map.put("COL", temp_col);
                                    temp_map.put("answer", list.size() + "");
                                    answer_list.add(temp_map);

                                    //更新计算标志
                                    String key = "RC" + temp_row + "_" + temp_col;
                                    calculation.put(key, temp_map);
                                    dc_answer answer = new dc_answer();
                                    answer.setQROW(temp_row);
                                    answer.setCOL(temp_col);
                                    answer.setANSWER(list.size() + "");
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
        //整体添加项
        questionAdapter.setOnQuoteItemClickListener(new QuestionCommonAdapter.QuoteItemClickListener() {

            @Override
            public void OnClick(Map<String, Object> map, int position) {
                // Reopens an existing child instance in ChildQuestionFillActivity. The child
                // questionnaire id is the item's OPTION_CODE, and the intent also carries the
                // parent's row, column and TI_TAG plus the instance's CUR_ID, answers and file
                // lists. The casts need those values to be Serializable. The edited instance comes
                // back under REQUEST_CODE_CHOOSE_QUOTE.
                dc_wjwt item = questionAdapter.getData().get(position);
                String ti_TAG = item.getTI_TAG();

                int row = item.getQROW();
                int col = item.getCOL();
                String option_code = item.getOPTION_CODE();
                Intent intent = new Intent();
                intent.setClass(ModifyDailyQuestionFillActivity.this, ChildQuestionFillActivity.class);
                intent.putExtra("WJ_ID", option_code);
                intent.putExtra("ID_NO", ID_NO);
                intent.putExtra("PARENT_ROW", row);
                intent.putExtra("PARENT_COL", col);
                intent.putExtra("PARENT_TI_TAG", ti_TAG);
                intent.putExtra("CUR_ID", (String) map.get("CUR_ID"));
                intent.putExtra("answer_list", (Serializable) map.get("answer_list"));

                intent.putExtra("pic_list", (Serializable) map.get("pic_list"));
                intent.putExtra("video_list", (Serializable) map.get("video_list"));
                intent.putExtra("voice_list", (Serializable) map.get("voice_list"));
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_QUOTE);
            }
        });

        //选项点击监听
        questionAdapter.setOnChildItemClickListener(new QuestionCommonAdapter.ChildItemClickListener() {

            @Override
            public void OnClick(dc_wjwt_xx dc_wjwt_xx, int position) {
                dc_wjwt item = questionAdapter.getData().get(position);

                // Edit_flag 0 locks a question, so taps on its options are ignored.
                if (item.getEdit_flag() == 0) {
                    return;
                }
                String type = item.getType();
                int row = item.getQROW();
                int col = item.getCOL();
                String value = "";
                String str = "";
                // A type that does not start with "S" is handled as multi-select, and its answer
                // is a comma list. type must be non-empty here, or substring throws.
                if (!"S".equals(type.substring(0, 1))) {
                    //多选，以","拼接
                    value = String.valueOf(dc_wjwt_xx.getVALUE());

                    // Takes the answer from the first entry at this cell. Without one, or when it
                    // is null, str stays "".
                    for (int i = 0; i < answer_list.size(); i++) {
                        int temp_row = (int) answer_list.get(i).get("ROW");
                        int temp_col = (int) answer_list.get(i).get("COL");
                        if (temp_row == row && temp_col == col) {

                            str = answer_list.get(i).get("answer") == null ? "" : (String) answer_list.get(i).get("answer");
                            break;

                        }
                    }

                    //判断冲突逻辑
                    String CHALLENGE = dc_wjwt_xx.getHCZ();
                    if (!"0".equals(CHALLENGE)) {
                        if (str != null && !"".equals(str)) {
                            boolean isCompare = CommUtil.challenge(str, CHALLENGE);
                            if (isCompare) {
                                Toast.makeText(ModifyDailyQuestionFillActivity.this, "当前选项与已选选项存在冲突，不可选！", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }

                    // Toggles the option. If its value is already in the list it is removed,
                    // otherwise it is added. "".split(",") gives one empty element, so with an
                    // empty answer flag is true only when value is itself "".
                    String temp[] = str.split(",");
                    boolean flag = false;
                    if (temp != null && temp.length > 0) {
                        for (int i = 0; i < temp.length; i++) {
                            if (value.equals(temp[i])) {
                                flag = true;
                                break;
                            }
                        }
                    }

                    //原答案已存在值
                    if (flag) {
                        String tmep[] = str.split(",");
                        List<String> strlist = Arrays.asList(tmep);
                        List<String> list = new ArrayList<>(strlist);

                        for (int i = 0; i < list.size(); i++) {

                            if (value.equals(list.get(i))) {
                                list.remove(i);
                                break;
                            }
                        }
                        // Removing the only selected value leaves the empty answer. Otherwise the
                        // rest are sorted and joined. For example "1,3" with value "3" leaves
                        // ["1"]. Every answer change here calls RefreshAnswer, updateedit_flag,
                        // cul_answer and vaild_answer in that order, and new input paths keep the
                        // same order.
                        if (tmep.length == 1) {
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, "", row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, "", question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);

                        } else {

                            // The size is one smaller because flag is true only after a match was
                            // found, so exactly one element was removed from list.
                            String str2[] = new String[tmep.length - 1];
                            list.toArray(str2);
                            Arrays.sort(str2);

                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, CommUtil.Arraytostr(str2), row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, CommUtil.Arraytostr(str2), question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                            System.out.println("Arraytostr>>>>>>>>" + CommUtil.Arraytostr(str2));
                        }
                    } else {
                        //原答案不存在选项
                        if ("".equals(str)) {
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value, row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, value, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);

                        } else {
                            String tmep[] = str.split(",");
                            String str2[] = new String[tmep.length + 1];
                            System.arraycopy(tmep, 0, str2, 0, tmep.length);
                            // tmep has at least one element on this path, so str2 has at least two
                            // and both indexes printed are valid.
                            System.out.println("str2[0]>>>>>>>>" + str2[0]);
                            System.out.println("str2[1]>>>>>>>>" + str2[1]);

                            str2[tmep.length] = value;
                            Arrays.sort(str2);
                            System.out.println("str2[0]>>>>>>>>" + str2[0]);
                            System.out.println("str2[1]>>>>>>>>" + str2[1]);


                            System.out.println("Arraytostr>>>>>>>>" + CommUtil.Arraytostr(str2));

                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, CommUtil.Arraytostr(str2), row, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, CommUtil.Arraytostr(str2), question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                        }
                    }


                    questionAdapter.notifyDataSetChanged();

                } else {
                    //单选
                    value = String.valueOf(dc_wjwt_xx.getVALUE());

                    // Single choice: RefreshAnswer's boolean result decides whether the other
                    // three calls and the list refresh run.
                    boolean flag = ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value, row, col, answer_list, calculation);
                    if (flag) {
                        ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, value, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                        questionAdapter.notifyDataSetChanged();
                    }

                }
            }
        });

        questionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on a locked question (Edit_flag 0) are ignored. Otherwise the tapped view's
                // id and the question type decide which picker or popup opens.
                dc_wjwt item = questionAdapter.getData().get(position);
                if (item.getEdit_flag() == 0) {
                    return;
                }
                String type = item.getType();
                String option_code = item.getOPTION_CODE();
                String ti_TAG = item.getTI_TAG();
                int mlen = item.getMlen();

                int temp_row = item.getQROW();
                int temp_col = item.getCOL();
                String field = item.getField();
                switch (view.getId()) {
                    case R.id.add_layout:
                        Intent intent = new Intent();
                        // Without CUR_ID or existing lists, ChildQuestionFillActivity starts a new
                        // child instance. Its result returns under REQUEST_CODE_CHOOSE_QUOTE like
                        // an edit does.
                        intent.setClass(ModifyDailyQuestionFillActivity.this, ChildQuestionFillActivity.class);
                        intent.putExtra("WJ_ID", option_code);
                        intent.putExtra("ID_NO", ID_NO);
                        intent.putExtra("PARENT_ROW", temp_row);
                        intent.putExtra("PARENT_COL", temp_col);
                        intent.putExtra("PARENT_TI_TAG", ti_TAG);
                        startActivityForResult(intent, REQUEST_CODE_CHOOSE_QUOTE);
                        break;
                    case R.id.short_et:
                        //弹出键盘
                        if ("TEXT".equals(type)) {
                            return;
                        }
                        // The four area tree types open AreaChooseLocActivity. QROW and QCOL go
                        // out with it and come back in the result, which is how onActivityResult
                        // knows which cell to fill.
                        if ("TREE_6J_AREA".equals(type)
                                || "TREE_6J_AREA2".equals(type)
                                || "TREE_6J_AREA3".equals(type) || "TREE_6J_AREA4".equals(type)) {
                            Intent intent2 = new Intent();
                            intent2.putExtra("parent_code", "");
                            intent2.putExtra("mlen", mlen);
                            intent2.putExtra("choose_type", option_code);
                            intent2.putExtra("QROW", temp_row);
                            intent2.putExtra("QCOL", temp_col);
                            intent2.setClass(ModifyDailyQuestionFillActivity.this, AreaChooseLocActivity.class);
                            startActivityForResult(intent2, REQUEST_CODE_CHOOSE_AREA);
                        } else if ("DATE1".equals(type)) {
                            // DATE1 is a year-only picker: only the first setType flag is true,
                            // and the answer is formatted "yyyy". DATE3 below turns on year, month
                            // and day and formats "yyyy-MM-dd". Both keep the picker in the
                            // timePicker field so the custom buttons can reach it.
                            Calendar calendar = Calendar.getInstance();//实例化一个calendar
                            timePicker = new TimePickerView.Builder(ModifyDailyQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {//选中事件回调

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                                    String format = sdf.format(date);
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, format, temp_row, temp_col, answer_list, calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID, temp_row, temp_col, format, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            }).setDate(calendar)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {
                                            TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                                            ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);

                                            tvFinish.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // returnData passes the selection to onTimeSelect,
                                                    // which writes the answer. The cancel button only
                                                    // dismisses, so nothing is written.
                                                    timePicker.returnData();
                                                    timePicker.dismiss();
                                                }
                                            });
                                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    timePicker.dismiss();
                                                }
                                            });

                                        }
                                    }).setType(new boolean[]{true, false, false, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();

                            timePicker.show();

                        } else if ("DATE3".equals(type)) {
                            Calendar calendar = Calendar.getInstance();//实例化一个calendar
                            timePicker = new TimePickerView.Builder(ModifyDailyQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {//选中事件回调

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    String format = sdf.format(date);
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, format, temp_row, temp_col, answer_list, calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID, temp_row, temp_col, format, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            }).setDate(calendar)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {
                                            TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                                            ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);

                                            tvFinish.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    timePicker.returnData();
                                                    timePicker.dismiss();
                                                }
                                            });
                                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    timePicker.dismiss();
                                                }
                                            });

                                        }
                                    }).setType(new boolean[]{true, true, true, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();

                            timePicker.show();


                        } else if ("S_LSEL".equals(type)) {
                            Intent intent2 = new Intent();
                            intent2.putExtra("CODE", option_code);
                            intent2.putExtra("QROW", temp_row);
                            intent2.putExtra("QCOL", temp_col);
                            intent2.setClass(ModifyDailyQuestionFillActivity.this, TypeChooseActivity.class);
                            startActivityForResult(intent2, REQUEST_CODE_CHOOSE_TYPE);
                        } else if ("S_AREA_SEL".equals(type)) {
                            Intent intent2 = new Intent();
                            intent2.putExtra("P_CODE", "0");
                            intent2.putExtra("QROW", temp_row);
                            intent2.putExtra("QCOL", temp_col);
                            intent2.setClass(ModifyDailyQuestionFillActivity.this, WorkAreaChooseActivity.class);
                            startActivityForResult(intent2, REQUEST_CODE_WORK_AREA);
                        } else {
                            // Every other short field opens a bottom popup 40dp high with a
                            // numeric keyboard, pre-filled with the text already shown. The tapped
                            // view must be an AppCompatTextView for this cast.
                            AppCompatTextView et = (AppCompatTextView) view;
                            String content = et.getText().toString().trim();
                            View layout = LayoutInflater.from(ModifyDailyQuestionFillActivity.this).inflate(R.layout.layout_input, null, false);
                            final EditText et_answer = layout.findViewById(R.id.et_answer);
                            Button btn_fill_blank = layout.findViewById(R.id.btn_fill_blank);
                            et_answer.setRawInputType(InputType.TYPE_CLASS_NUMBER);

                            if (!TextUtils.isEmpty(content)) {
                                et_answer.setText(content);
                                et_answer.setSelection(content.length());
                            }

                            PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
                            window.setFocusable(true);
                            window.setBackgroundDrawable(new PaintDrawable());
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            btn_fill_blank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // OPTION_CODE picks the check. "N" needs an integer, "￥" any
                                    // number, null or "" accepts anything, and any other code is
                                    // passed to CommUtil.IsinScope as the allowed range. Bad input
                                    // shows a toast and keeps the popup open, but the steps after
                                    // this chain still run.
                                    if ("N".equals(option_code)) {

                                        if (!CommUtil.isInteger(et_answer.getText().toString())) {
                                            toastShort("请输入整数");
                                        } else {
                                            String value = et_answer.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value, temp_row, temp_col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID, temp_row, temp_col, value, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
                                            window.dismiss();
                                        }
                                    } else if ("￥".equals(option_code)) {
                                        if (!CommUtil.IsNumeric(et_answer.getText().toString())) {
                                            toastShort("请输入合法的数字");
                                        } else {
                                            String value = et_answer.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value, temp_row, temp_col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID, temp_row, temp_col, value, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
                                            window.dismiss();
                                        }
                                    } else if (option_code == null || "".equals(option_code)) {
                                        String value = et_answer.getText().toString();
                                        ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value, temp_row, temp_col, answer_list, calculation);
                                        ChildAnswerUtil.updateedit_flag(WJ_ID, temp_row, temp_col, value, question_all_list, answer_list, calculation);
                                        ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
                                        ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
                                        window.dismiss();
                                    } else {
                                        if (!CommUtil.IsinScope(et_answer.getText().toString(), option_code)) {
                                            toastShort("输入的数字不在合法范围内！");
                                        } else {
                                            String value = et_answer.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value, temp_row, temp_col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID, temp_row, temp_col, value, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
                                            window.dismiss();
                                        }
                                    }
                                    Log.e("answer_list.size()>>>>>>>>>", answer_list.size() + "");
                                    for (int i = 0; i < answer_list.size(); i++) {
                                        Log.e(">>>>>>>>>>", "RC" + (int) answer_list.get(i).get("ROW") + "_" + (int) answer_list.get(i).get("COL") + ">>>>>" + (answer_list.get(i).get("answer") == null ? "" : (String) answer_list.get(i).get("answer")));
                                    }
                                    // Puts the activity back to ADJUST_PAN and hides the keyboard,
                                    // because the popup asked for ADJUST_RESIZE.
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null && imm.isActive()) {
                                        imm.hideSoftInputFromWindow(et_answer.getWindowToken(), 0);
                                    }

                                    questionAdapter.notifyDataSetChanged();
                                }
                            });
                            // Opens the keyboard together with the popup so the user can type at
                            // once.
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        break;
                    case R.id.long_et:
                        //弹出键盘
                        if ("M_AREA2_SEL".equals(type) || "M_AREA2_SEL2".equals(type) || "M_AREA2_SEL3".equals(type)) {
                            Log.e("aaaaaaaaaaaaaaa", "aaaaaaaaaaaa");
                            Log.e("field>>>>>>>>>>", field + "bbbbb");

                            String answer = "";
                            int temp_row2 = 0;
                            int temp_col2 = 0;
                            if (field.contains("_")) {
                                String temp[] = field.split("_");
                                if (temp.length >= 2) {
                                    temp_row2 = Integer.valueOf(temp[0]);
                                    temp_col2 = Integer.valueOf(temp[1]);
                                }
                                for (int i = 0; i < answer_list.size(); i++) {
                                    int row = (int) answer_list.get(i).get("ROW");
                                    int col = (int) answer_list.get(i).get("COL");
                                    if (row == temp_row2 && col == temp_col2) {
                                        answer = answer_list.get(i).get("answer") == null ? "" : (String) answer_list.get(i).get("answer");
                                    }


                                }
                                if (answer != null && !"".equals(answer)) {
                                    Intent intent3 = new Intent();
                                    intent3.setClass(ModifyDailyQuestionFillActivity.this, AreaMChooseLocActivity.class);
                                    intent3.putExtra("mlen", mlen);
                                    intent3.putExtra("area_code", answer);
                                    intent3.putExtra("ROW", temp_row);
                                    intent3.putExtra("COL", temp_col);
                                    startActivityForResult(intent3, REQUEST_CODE_LOCAL_MAREA);
                                } else {
                                    toastShort("请先选择调查地点！");
                                }
                            }
                        } else if ("TREE_LXFX".equals(type)) {
                            Intent intent2 = new Intent();
                            intent2.putExtra("code", option_code);
                            intent2.putExtra("ROW", temp_row);
                            intent2.putExtra("COL", temp_col);

                            intent2.setClass(ModifyDailyQuestionFillActivity.this, DailyTypeLocActivity.class);
                            startActivityForResult(intent2, REQUEST_CODE_CHOOSE_TYPE2);
                        } else {
                            // Long text fields get the same popup with a text keyboard and no
                            // check, so whatever is typed is stored.
                            AppCompatTextView et = (AppCompatTextView) view;
                            String content = et.getText().toString().trim();
                            View layout = LayoutInflater.from(ModifyDailyQuestionFillActivity.this).inflate(R.layout.layout_input, null, false);
                            final EditText et_answer = layout.findViewById(R.id.et_answer);
                            Button btn_fill_blank = layout.findViewById(R.id.btn_fill_blank);
                            et_answer.setRawInputType(InputType.TYPE_CLASS_TEXT);

                            if (!TextUtils.isEmpty(content)) {
                                et_answer.setText(content);
                                et_answer.setSelection(content.length());
                            }

                            PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
                            window.setFocusable(true);
                            window.setBackgroundDrawable(new PaintDrawable());
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            btn_fill_blank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String value = et_answer.getText().toString();
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value, temp_row, temp_col, answer_list, calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID, temp_row, temp_col, value, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
                                    window.dismiss();
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null && imm.isActive()) {
                                        imm.hideSoftInputFromWindow(et_answer.getWindowToken(), 0);
                                    }

                                    questionAdapter.notifyDataSetChanged();
                                }
                            });
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 初始化录音布局
     */
    public void initVoiceLayout() {

        // Posted so the scroll runs after the panel that is about to become visible has been laid
        // out.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        recording_layout.setVisibility(View.VISIBLE);
        time_text = findViewById(R.id.time_text);

        LinearLayout mark_layout = findViewById(R.id.mark_layout);
        LinearLayout end_layout = findViewById(R.id.end_layout);
        LinearLayout delete_layout = findViewById(R.id.delete_layout);

        time_text.setText("00:00:00");

        // Each mark tap records the current second. Tapping twice at the same second records the
        // value twice.
        mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RECORD_MARK == null || "".equals(RECORD_MARK)) {
                    RECORD_MARK = recordTime + "";
                } else {
                    RECORD_MARK = RECORD_MARK + "," + recordTime;
                }
                toastLong("已标记");
            }
        });
        end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends recording normally; the finished file arrives later through recMsg.
                record.stopRecord(ModifyDailyQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before stopRecord, so flag is already 2 whenever recMsg runs after this
                // stop, and the file is discarded.
                flag = 2;
                record.stopRecord(ModifyDailyQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化录音播放布局
     */
    public void initVoicePlayLayout(Map<String, Object> map) {

        // Reads the voice map's "path", "time" marks and "ID", using "" for any that are missing.
        // The three final copies below let the more button's listener use them.
        String path_name = map.get("path") == null ? "" : (String) map.get("path");
        String time_marks = map.get("time") == null ? "" : (String) map.get("time");
        String Id_mark = map.get("ID") == null ? "" : (String) map.get("ID");
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        record_play_layout.setVisibility(View.VISIBLE);


        AppCompatTextView play_time_text = findViewById(R.id.play_time_text);
        LinearLayout mark_layout = findViewById(R.id.play_mark_layout);
        LinearLayout stop_layout = findViewById(R.id.play_stop_layout);
        LinearLayout end_layout = findViewById(R.id.play_end_layout);
        LinearLayout more_layout = findViewById(R.id.play_more_layout);

        play_time_text.setText("00:00:00");

        // The mark button in playback mode has no action.
        mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        stop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles pause and resume and swaps the icon to match.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_image.setImageResource(
                            R.drawable.icons_play);
                } else {
                    mediaPlayer.start();
                    play_image.setImageResource(
                            R.drawable.icons_stop);

                }
            }
        });
        end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);

            }
        });

        String path = path_name;
        String marks = time_marks;
        String record_id = Id_mark;

        more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the file, its marks and its id to RecordPlayActivity, then releases this
                // player. Edited marks return under REQUEST_CODE_PALY_AUDIO.
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("marks", marks);
                intent.putExtra("id", record_id);
                intent.setClass(ModifyDailyQuestionFillActivity.this, RecordPlayActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PALY_AUDIO);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);
            }
        });


        // A released player is set to null, so a new one is made before setting the data source.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset returns a reused player to the idle state so setDataSource can be called again.
        // prepare is synchronous. On any error a message is shown and the playback panel is
        // closed.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path_name);
            mediaPlayer.prepare();
        } catch (Exception e) {
            toastShort("录音文件无法播放！");
            record_play_layout.setVisibility(View.GONE);
            return;
        }
        // onPrepared starts playback and sets the seek bar's maximum to the duration in
        // milliseconds. It then starts a thread that updates the seek bar once a second.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                play_image.setImageResource(
                        R.drawable.icons_stop);
                int duration = mediaPlayer.getDuration();//获取音频的时长
                seekBar.setMax(duration);
                new Thread() {
                    @Override
                    public void run() {
                        // The loop stops once the field is null or holds a different player, or as
                        // soon as a call on the released player throws.
                        while (ModifyDailyQuestionFillActivity.this.mediaPlayer == mediaPlayer) {
                            try {
                                int current = mediaPlayer.getCurrentPosition();
                                seekBar.setProgress(current);
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                }.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                play_image.setImageResource(
                        R.drawable.icons_play);
            }
        });

        // Dragging updates the label through ShowTime. Letting go seeks the player and restarts
        // the getProgress timer.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                play_time_text.setText(ShowTime(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();//获取当前点以更改播放器中的播放位置
                mediaPlayer.seekTo(progress);
                getProgress();//定时刷新进度
            }
        });
    }

    @Override
    public void initData() {
        // Order matters. The adapters and the recorder are set up before the loading thread
        // starts, because handler case 0 calls setData on those adapters.
        dbhlper = new DatabaseHelper(this);
        user = dbhlper.getUserInfo();
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        Intent intent = getIntent();
        WJ_ID = intent.getStringExtra("WJ_ID");
        ID_NO = intent.getStringExtra("ID_NO");
        DC_ID = intent.getStringExtra("DC_ID") == null ? "" : intent.getStringExtra("DC_ID");
        String UPDATE_FLAG = intent.getStringExtra("UPDATE_FLAG");

        Button tvMore = findViewById(R.id.btnMore);
        // UPDATE_FLAG "0" shows the button as submit. Any other value hides it, so the submit
        // branch of onClick can't be reached.
        if ("0".equals(UPDATE_FLAG)) {

            tvMore.setVisibility(View.VISIBLE);
            tvMore.setText("提交");
        } else {

            tvMore.setVisibility(View.GONE);
        }

        Log.e("WJ_ID", WJ_ID);
        initAdapter();

        // The activity registers itself as the ReceiveMsg callback, so finished recordings reach
        // recMsg.
        record = new RecordPlayList_New(this, max_file_size, max_duration_ms, Config.FILEPATH);
        record.setCallfuc(this);
        initFileAdapter();
        showLoading();
        new Thread() {
            public void run() {
                // 查询调查问卷
                List<dc_wjwt> list = LitePal.where("WJ_ID = ? and DEF_TAG like '0_' and STATE = 1 ", WJ_ID).order(" ROW2_IND asc,IND asc,IS_REF asc").find(dc_wjwt.class);
                question_all_list = LitePalUtil.splitquestion(list);
                Map<String, Object> maps = new HashMap<String, Object>();
                maps.put("QDC_ID", DC_ID);
                maps.put("sqlType", "proc");
                maps.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_QUESTIONNAIRE_INFO");
                PubCommonServiceImpl iPubCommonService = new PubCommonServiceImpl();
                PubData data = iPubCommonService.loadData(maps);
                // A null reply or code "01" is treated as failure. The toast is posted to the UI
                // thread and no arg1 0 is sent, so the screen stays unbound.
                if (data == null || "01".equals(data.getCode())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dissmissLoading();
                            toastLong("网络异常，获取信息采集表详情失败！");
                        }
                    });
                } else {
                    List<Map<String, Object>> base_list = (List<Map<String, Object>>) data.getData().get("DATA_LIST");
                    List<Map<String, Object>> file_list = (List<Map<String, Object>>) data.getData().get("FILE_LIST");
                    // Fills answer_list and the three file lists on this background thread. The
                    // adapters only get these lists when setData runs after arg1 0.
                    QuestionnaireDataUtil.InitOnlineAnswerData(DC_ID, WJ_ID, base_list, answer_list);
                    QuestionnaireDataUtil.InitOnlineFileData(DC_ID, WJ_ID, file_list, pic, voice, video, answer_list);
                    if (answer_list != null && answer_list.size() > 0) {
                        for (int i = 0; i < answer_list.size(); i++) {
                            int ROW = (int) answer_list.get(i).get("ROW");
                            int COL = (int) answer_list.get(i).get("COL");
                            String answer = (String) answer_list.get(i).get("answer");
                            // Each loaded answer goes through updateedit_flag_new, so question
                            // edit flags match the saved answers before the first display.
                            ChildAnswerUtil.updateedit_flag_new(WJ_ID, ROW, COL, answer, question_all_list);
                        }
                    }

                    Message msg = handler.obtainMessage();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    protected void clearData() {
        finish();
    }

    /**
     * Called only from handler case 0, once loading has finished.
     */
    private void setData() {
        questionAdapter.setNewData(question_all_list);
        pic_adapter.setNewData(pic);
        video_adapter.setNewData(video);
        voice_adapter.setNewData(voice);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMore:
                // Submitting is refused while a recording is still in progress.
                if (record.isIsplay()) {
                    toastShort("请先结束当前录音！");
                    return;
                }
                boolean all_answer = true;
                // A question must be answered when its Edit_flag is 1, its content does not
                // contain "结束时间", and its type is non-null and not LABLE, INPUTH, INPUTH2 or TEXT.
                // It counts as answered when an entry at the same getROW()/getCOL() has a
                // non-blank answer and neither YUZHI nor WEIGUI is "1". For example, an answer of
                // " " trims to "" and blocks submission. The first missing answer stops the check.
                for (int i = 0; i < question_all_list.size(); i++) {
                    int temp_row = question_all_list.get(i).getROW();
                    int temp_col = question_all_list.get(i).getCOL();
                    int temp_def_tag = question_all_list.get(i).getEdit_flag();
                    String type = question_all_list.get(i).getType();
                    String content = question_all_list.get(i).getCONTENT();
                    if (temp_def_tag == 1 && !(content.indexOf("结束时间") != -1) && !"LABLE".equals(type) && !"INPUTH".equals(type) && !"INPUTH2".equals(type) && !"TEXT".equals(type) && type != null) {

                        boolean flag = false;
                        if (answer_list != null && answer_list.size() > 0) {
                            for (int j = 0; j < answer_list.size(); j++) {
                                int row = (int) answer_list.get(j).get("ROW");
                                int col = (int) answer_list.get(j).get("COL");
                                String YUZHI = answer_list.get(j).get("YUZHI") == null ? "" : (String) answer_list.get(j).get("YUZHI");
                                String WEIGUI = answer_list.get(j).get("WEIGUI") == null ? "" : (String) answer_list.get(j).get("WEIGUI");
                                Log.e("row>>>>>>>>>>", row + "aa");
                                Log.e("col>>>>>>>>>>", col + "bb");
                                Log.e("content>>>>>>>>>", content + "cc");
                                String answer = answer_list.get(j).get("answer") == null ? "" : (String) answer_list.get(j).get("answer");

                                answer = answer.trim();
                                if (row == temp_row && col == temp_col && !"".equals(answer) && !"1".equals(YUZHI) && !"1".equals(WEIGUI)) {
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if (!flag) {
                            all_answer = false;
                            break;
                        } else {
                            continue;
                        }
                    }
                }


                if (all_answer) {
                    upload();
                } else {
                    Toast.makeText(ModifyDailyQuestionFillActivity.this, "存在未填写的内容，请填写完成后再提交！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnBack:
                MyDialog dialog = new MyDialog(ModifyDailyQuestionFillActivity.this, R.style.Theme_dialog, "温馨提示", "你确定要退出每日总结吗？", "确定", "取消", null);
                dialog.setCallfuc(new MyDialog.Receive() {
                    @Override
                    public void recClick(String content, int num, Map<String, Object> map) {
                        // Confirming cancels any recording in progress. The player is stopped and
                        // released only when the playback panel is showing, then the screen
                        // closes.
                        if (num == 0) {
                            if (record.isIsplay()) {
                                record.cancelRecord();
                            }

                            if (mediaPlayer != null && record_play_layout.getVisibility() == View.VISIBLE) {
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
            case R.id.ivCamera:

                // Each chosen photo is compressed on its own by Luban into Config.FILEPATH, and
                // images under 100 KB are left as they are. Each success appends a "pic" map.
                // Failures are dropped without a message. The scroll is posted at once, without
                // waiting for the compressions.
                AlbumUtils.addPhoto(ModifyDailyQuestionFillActivity.this, null, new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        Log.e("aaaaaaaaaaa", "aaaaaaaaaaaa");
                        for (AlbumFile albumFile : result) {
                            String path = albumFile.getPath();
                            List<String> paths = new ArrayList<String>();
                            paths.add(path);
                            Luban.with(ModifyDailyQuestionFillActivity.this)
                                    .load(paths)                                   /*传人要压缩的图片列表*/
                                    .ignoreBy(100)                                 /*忽略不压缩图片的大小*/
                                    .setTargetDir(Config.FILEPATH)                        /*设置压缩后文件存储位置*/
                                    .setCompressListener(new OnCompressListener() { /*设置回调*/
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("path", file.getAbsolutePath());
                                            map.put("type", "pic");
                                            pic.add(map);
                                            pic_adapter.notifyDataSetChanged();

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    }).launch();    //启动压缩
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });


                break;
            case R.id.ivVideo:
                // EXTRA_VIDEO_QUALITY 0 asks the camera app for low-quality video. The clip comes
                // back under REQUEST_CODE_TAKE_VIDEO.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
                break;
            case R.id.ivVoice:
                // flag is nonzero from the moment recording starts until recMsg resets it, so a
                // second recording can't start in between.
                if (flag != 0) {
                    toastShort("正在录音中，请先结束！");
                    return;
                }
                new AlertDialog.Builder(this).setTitle("音频上传").setPositiveButton("录音", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // flag must be 1 before getRecordTime starts, because its loop runs only
                        // while flag is 1.
                        RECORD_MARK = null;
                        record.startRecord(ModifyDailyQuestionFillActivity.this);
                        flag = 1;
                        getRecordTime();
                        initVoiceLayout();
                    }
                }).setNegativeButton("历史录音", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Lets the user pick past recordings, limited to mp3 and amr files. The
                        // chosen paths come back under REQUEST_CODE_LOCAL_AUDIO.
                        Intent intent = new Intent(ModifyDailyQuestionFillActivity.this, LocalFileActivity.class);
                        ArrayList<String> list = new ArrayList<>();
                        list.add("mp3");
                        list.add("amr");
                        intent.putStringArrayListExtra("TYPE", list);
                        startActivityForResult(intent, REQUEST_CODE_LOCAL_AUDIO);
                    }
                }).show();

                break;
        }
    }


    /**
     * 提交记录
     */
    private void upload() {
        // Builds one row per parent entry and one per child answer. A parent at ROW 5, COL 2 gives
        // para1 "A105_2", with the answer, its CHILD_WJ_ID or "", and "". A child at ROW 7, COL 1
        // gives "B107_1", with the answer, the owner's tag_id and the child's CUR_ID. Every row
        // number is shifted by 100.
        List<Map<String, Object>> param_list = new ArrayList<>();
        for (int i = 0; i < answer_list.size(); i++) {
            int row = (int) answer_list.get(i).get("ROW") + 100;
            int col = (int) answer_list.get(i).get("COL");
            String answer = (String) answer_list.get(i).get("answer");
            String answer_type = (String) answer_list.get(i).get("answer_type");
            List<Map<String, Object>> child_list = (List<Map<String, Object>>) answer_list.get(i).get("answer_list");

            // Entries without answer_type are sent as parent rows, the same as "A". Any other type
            // must have a nested answer_list.
            if (answer_type == null || "A".equals(answer_type)) {
                String CHILD_ID = answer_list.get(i).get("CHILD_WJ_ID") == null ? "" : (String) answer_list.get(i).get("CHILD_WJ_ID");
                //为当前父项
                Map<String, Object> param_map = new HashMap<>();
                param_map.put("para1", "A" + row + "_" + col);
                param_map.put("para2", answer);
                if (CHILD_ID == null || "".equals(CHILD_ID)) {
                    param_map.put("para3", "");
                } else {
                    param_map.put("para3", CHILD_ID);
                }
                param_map.put("para4", "");
                param_list.add(param_map);
            } else {
                //为子项
                String tag_id = (String) answer_list.get(i).get("tag_id");
                for (int j = 0; j < child_list.size(); j++) {
                    int child_row = (int) child_list.get(j).get("ROW") + 100;
                    int child_col = (int) child_list.get(j).get("COL");
                    String child_answer = (String) child_list.get(j).get("answer");
                    String child_id = (String) child_list.get(j).get("CUR_ID");
                    Map<String, Object> param_map = new HashMap<>();
                    param_map.put("para1", "B" + child_row + "_" + child_col);
                    param_map.put("para2", child_answer);
                    param_map.put("para3", tag_id);
                    param_map.put("para4", child_id);
                    param_list.add(param_map);
                }

            }
        }

        Log.e("list.zize()>>>>>>>>>", param_list.size() + "");
        showLoading();
        // The whole form goes out as one request with DATAS holding every row. The reply comes
        // back to handler case 2.
        Map<String, Object> map = new HashMap<>();
        map.put("WJID", WJ_ID);
        map.put("KID", DC_ID);
        map.put("DATAS", param_list);
        map.put("GROUPROLE", "1");
        map.put("USER_ID", user.getUserId());
        map.put("sqlType", "proc");
        map.put("sqlKey", "DC_PKS2.SAVE_DC");
        PubCommonServiceImpl iPubCommonService = new PubCommonServiceImpl();
        iPubCommonService.loadData(map, handler, 2);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled and failed results are ignored, so each case below can assume an OK result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //获取视频
            case REQUEST_CODE_TAKE_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    // Resolves the returned video Uri to a file path through the DATA column,
                    // using only the first row. The new map has no IS_UPLOAD, so the clip is
                    // uploaded on the next submit.
                    Uri uri = intent.getData();
                    ContentResolver cr = this.getContentResolver();
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    if (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        // path是这个video的完全限定路径名
                        Map<String, Object> map = new HashMap<>();
                        map.put("path", path);
                        video.add(map);
                        video_adapter.notifyDataSetChanged();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                    cursor.close();
                }
                break;

            case REQUEST_CODE_CHOOSE_AREA:

                // The area name is written to the cell the picker was opened for. The area code is
                // then written to every TREE_6J_CODE question's cell. Missing extras become "".
                String AREA_NAME = intent.getStringExtra("area_name") == null ? "" : intent.getStringExtra("area_name");
                String AREA_CODE = intent.getStringExtra("area_code") == null ? "" : intent.getStringExtra("area_code");

                int temp_row = intent.getIntExtra("QROW", 0);
                int temp_col = intent.getIntExtra("QCOL", 0);
                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, AREA_NAME, temp_row, temp_col, answer_list, calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID, temp_row, temp_col, AREA_NAME, question_all_list, answer_list, calculation);
                ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);

                for (int i = 0; i < question_all_list.size(); i++) {
                    String type = question_all_list.get(i).getType();
                    int row = question_all_list.get(i).getQROW();
                    int col = question_all_list.get(i).getCOL();

                    if ("TREE_6J_CODE".equals(type)) {
                        ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, AREA_CODE, row, col, answer_list, calculation);
                        ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, AREA_CODE, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                    }
                }

                questionAdapter.notifyDataSetChanged();

                break;
            case REQUEST_CODE_CHOOSE_TYPE2:
                // Stored as "code-name". Code "A1" with name "X" gives "A1-X", and missing extras
                // give "-".
                String type_name = intent.getStringExtra("type_name") == null ? "" : intent.getStringExtra("type_name");
                String type_code = intent.getStringExtra("type_code") == null ? "" : intent.getStringExtra("type_code");
                int temp_row2 = intent.getIntExtra("ROW", 0);
                int temp_col2 = intent.getIntExtra("COL", 0);

                Log.e("type_name>>>>>>>>>>>>>>>", type_name + "aaa");
                Log.e("temp_row>>>>>>>>>>>>>>>", temp_row2 + "aaa");
                Log.e("temp_col>>>>>>>>>>>>>>>", temp_col2 + "aaa");

                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, type_code + "-" + type_name, temp_row2, temp_col2, answer_list, calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID, temp_row2, temp_col2, type_code + "-" + type_name, question_all_list, answer_list, calculation);
                ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row2, temp_col2, question_all_list, answer_list, calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row2, temp_col2, answer_list, calculation);
                questionAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_CHOOSE_QUOTE:
                String CHILD_WJ_ID = intent.getStringExtra("CHILD_WJ_ID");
                String child_cur_id = intent.getStringExtra("CUR_ID");
                int PARENT_ROW = intent.getIntExtra("PARENT_ROW", 0);
                int PARENT_COL = intent.getIntExtra("PARENT_COL", 0);
                // Finds the parent's CHILD_COUNT_FIELD by matching getROW()/getCOL(). It stays
                // null when no question matches, and RefreshChildAnswer gets the whole result
                // intent.
                String child_count_field = null;
                for (int i = 0; i < question_all_list.size(); i++) {
                    int temp_row3 = question_all_list.get(i).getROW();
                    int temp_col3 = question_all_list.get(i).getCOL();

                    if (PARENT_ROW == temp_row3 && PARENT_COL == temp_col3) {
                        child_count_field = question_all_list.get(i).getCHILD_COUNT_FIELD();
                        break;
                    }

                }

                ChildAnswerUtil.RefreshChildAnswer(WJ_ID, CHILD_WJ_ID, child_cur_id, intent, PARENT_ROW, PARENT_COL, answer_list, child_count_field, calculation);
                questionAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_LOCAL_AUDIO:
                // Appends each returned path as a new voice item. LISTDATA must be present in the
                // result.
                ArrayList<String> temp_voice = intent.getStringArrayListExtra("LISTDATA");

                for (int i = 0; i < temp_voice.size(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("path", temp_voice.get(i));
                    voice.add(map);
                    voice_adapter.notifyDataSetChanged();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });

                break;
            case REQUEST_CODE_CHOOSE_TYPE:
                // The TYPE, WORK_AREA and MAREA cases all write the "value" extra to one cell. The
                // first two read QROW/QCOL, while MAREA reads ROW/COL, matching the extras each
                // launcher put in.
                String V_NAME = intent.getStringExtra("value") == null ? "" : intent.getStringExtra("value");
                int ROW = intent.getIntExtra("QROW", 0);
                int COL = intent.getIntExtra("QCOL", 0);

                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, V_NAME, ROW, COL, answer_list, calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID, ROW, COL, V_NAME, question_all_list, answer_list, calculation);
                ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, ROW, COL, question_all_list, answer_list, calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, ROW, COL, answer_list, calculation);
                questionAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_WORK_AREA:
                String name = intent.getStringExtra("value") == null ? "" : intent.getStringExtra("value");
                int qrow = intent.getIntExtra("QROW", 0);
                int qcol = intent.getIntExtra("QCOL", 0);

                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, name, qrow, qcol, answer_list, calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID, qrow, qcol, name, question_all_list, answer_list, calculation);
                ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, qrow, qcol, question_all_list, answer_list, calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, qrow, qcol, answer_list, calculation);
                questionAdapter.notifyDataSetChanged();
                break;

            case REQUEST_CODE_LOCAL_MAREA:
                String value = intent.getStringExtra("value") == null ? "" : intent.getStringExtra("value");
                int rrow = intent.getIntExtra("ROW", 0);
                int ccol = intent.getIntExtra("COL", 0);

                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value, rrow, ccol, answer_list, calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID, rrow, ccol, value, question_all_list, answer_list, calculation);
                ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, rrow, ccol, question_all_list, answer_list, calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, rrow, ccol, answer_list, calculation);
                questionAdapter.notifyDataSetChanged();
                break;

            case REQUEST_CODE_PALY_AUDIO:
                // Copies the edited marks onto the first voice item whose path matches. With no
                // match nothing changes.
                String path = intent.getStringExtra("path") == null ? "" : intent.getStringExtra("path");
                String marks = intent.getStringExtra("marks") == null ? "" : intent.getStringExtra("marks");

                for (int i = 0; i < voice.size(); i++) {
                    String temp_path = voice.get(i).get("path") == null ? "" : (String) voice.get(i).get("path");
                    if (temp_path.equals(path)) {
                        voice.get(i).put("time", marks);
                        break;
                    }
                }
                break;
        }
    }


    private int dp2px(float dpValue) {
        // Converts dp to pixels for the current density and truncates. For example 40dp at density
        // 2.0 gives 80 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    private void initFileAdapter() {
        // The three attachment lists scroll horizontally and start with empty data, which setData
        // replaces later. Each has a delete handler and an open handler.
        pic_adapter = new FileAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pic_recyclerView.setLayoutManager(layoutManager);
        pic_recyclerView.setNestedScrollingEnabled(false);
        pic_recyclerView.setAdapter(pic_adapter);
        pic_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String path;
                switch (view.getId()) {
                    case R.id.iv_delete:
                        String IS_UPLOAD = pic_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) pic_adapter.getData().get(position).get("IS_UPLOAD");
                        String QID = pic_adapter.getData().get(position).get("ID") == null ? "" : (String) pic_adapter.getData().get(position).get("ID");
                        path = pic_adapter.getData().get(position).get("path") == null ? "" : (String) pic_adapter.getData().get(position).get("path");

                        MyDialog dialog = new MyDialog(ModifyDailyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        String finalPath = path;
                        dialog.setCallfuc(new MyDialog.Receive() {

                            @Override
                            public void recClick(String content, int num, Map<String, Object> map) {
                                if (num == 0) {
                                    // A file already on the server is deleted remotely, and the
                                    // item is removed only once handler case 9 reports success. A
                                    // local file is removed right away from both the adapter and
                                    // the pic list, matched by path.
                                    if ("1".equals(IS_UPLOAD)) {
                                        q_pos = position;
                                        q_type = 1;
                                        DeleteOnlineFile(QID);
                                    } else {
                                        pic_adapter.remove(position);

                                        for (int i = 0; i < pic.size(); i++) {
                                            String path2 = (String) pic.get(i).get("path");
                                            if (finalPath.equals(path2)) {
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
                        // Passes every picture path so the viewer can page through them, opening
                        // at the tapped position.
                        ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
                        for (int i = 0; i < pic_adapter.getData().size(); i++) {
                            AlbumFile file = new AlbumFile();
                            path = (String) pic_adapter.getData().get(i).get("path");
                            file.setPath(path);
                            mAlbumFiles.add(file);
                        }
                        AlbumUtils.photoClick(view.getContext(), mAlbumFiles, position);
                        break;
                }
            }
        });

        video_adapter = new FileAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        video_recyclerView.setLayoutManager(layoutManager2);
        video_recyclerView.setNestedScrollingEnabled(false);
        video_recyclerView.setAdapter(video_adapter);
        video_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:

                        String IS_UPLOAD2 = video_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) video_adapter.getData().get(position).get("IS_UPLOAD");
                        String QID = video_adapter.getData().get(position).get("ID") == null ? "" : (String) video_adapter.getData().get(position).get("ID");
                        String path2 = video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");
                        MyDialog dialog2 = new MyDialog(ModifyDailyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        String finalPath1 = path2;
                        dialog2.setCallfuc(new MyDialog.Receive() {

                            @Override
                            public void recClick(String content, int num, Map<String, Object> map) {
                                if (num == 0) {
                                    if ("1".equals(IS_UPLOAD2)) {
                                        q_pos = position;
                                        q_type = 2;
                                        DeleteOnlineFile(QID);
                                    } else {
                                        video_adapter.remove(position);
                                        for (int i = 0; i < video.size(); i++) {
                                            String path2 = (String) video.get(i).get("path");
                                            if (finalPath1.equals(path2)) {
                                                video.remove(i);
                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                        });
                        dialog2.show();
                        break;
                    case R.id.iv_photo:
                        String path3 = video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");
                        String IS_UPLOAD3 = video_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) video_adapter.getData().get(position).get("IS_UPLOAD");
                        File files = new File(path3);
                        if (files.exists() || "1".equals(IS_UPLOAD3)) {
                            if (!"1".equals(IS_UPLOAD3)) {
                                if (!OpenFileUtils.openFile(ModifyDailyQuestionFillActivity.this, files)) {
                                    toastShort("请检查是否安装打开文件的工具！ ");
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.putExtra("oneshot", 0);
                                intent.putExtra("configchange", 0);
                                Uri uri = Uri.parse(path3);

                                intent.setDataAndType(uri, "video/*");
                                startActivity(intent);
                            }
                        }

                        break;
                }
            }
        });

        voice_adapter = new FileAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this);
        layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        voice_recyclerView.setLayoutManager(layoutManager3);
        voice_recyclerView.setNestedScrollingEnabled(false);
        voice_recyclerView.setAdapter(voice_adapter);
        voice_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.iv_delete:
                        String IS_UPLOAD3 = voice_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
                        String QID = voice_adapter.getData().get(position).get("ID") == null ? "" : (String) voice_adapter.getData().get(position).get("ID");
                        String path3 = voice_adapter.getData().get(position).get("path") == null ? "" : (String) voice_adapter.getData().get(position).get("path");
                        MyDialog dialog3 = new MyDialog(ModifyDailyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        String finalPath2 = path3;
                        dialog3.setCallfuc(new MyDialog.Receive() {

                            @Override
                            public void recClick(String content, int num, Map<String, Object> map) {
                                if (num == 0) {
                                    if ("1".equals(IS_UPLOAD3)) {
                                        q_pos = position;
                                        q_type = 3;
                                        DeleteOnlineFile(QID);
                                    } else {
                                        voice_adapter.remove(position);


                                        for (int i = 0; i < voice.size(); i++) {
                                            String path2 = (String) voice.get(i).get("path");
                                            if (finalPath2.equals(path2)) {
                                                voice.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        dialog3.show();
                        break;
                    case R.id.iv_photo:

                        String path = voice_adapter.getData().get(position).get("path") == null ? "" : (String) voice_adapter.getData().get(position).get("path");
                        String IS_UPLOAD2 = voice_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");

                        File file2 = new File(path);
                        // Plays a local file that exists, or one that is already uploaded, but
                        // only when no playback panel is open. A missing local file that is not
                        // uploaded does nothing.
                        if (file2.exists()) {
                            if (record_play_layout.getVisibility() == View.VISIBLE) {
                                toastShort("请先结束当前播放！");
                            } else {
                                initVoicePlayLayout(voice_adapter.getData().get(position));
                            }


                        } else {
                            if ("1".equals(IS_UPLOAD2)) {
                                if (record_play_layout.getVisibility() == View.VISIBLE) {
                                    toastShort("请先结束当前播放！");
                                } else {
                                    initVoicePlayLayout(voice_adapter.getData().get(position));
                                }
                            }
                        }
                        break;
                }
            }
        });

    }

    /**
     * 获取播放进度
     */
    private void getProgress() {

        // Keeps just one timer by cancelling the old one. The new task runs every 1000 ms on the
        // timer thread and stops itself when the player field is null or the player throws
        // IllegalStateException.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MediaPlayer player = mediaPlayer;
                if (player == null) {
                    cancel();
                    return;
                }
                try {
                    int currentPosition2 = player.getCurrentPosition();
                    seekBar.setProgress(currentPosition2);
                } catch (IllegalStateException e) {
                    cancel();
                }
            }
        }, 0, 1000);

    }

    public String ShowTime(int time) {
        // Converts milliseconds to HH:MM:SS. 3,725,000 becomes 3725 seconds and prints "01:02:05".
        time /= 1000;
        int minute = (time / 60) % 60;
        int hour = time / 3600;
        int second = time % 60;
        //  时分秒均显示两位数
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    public void recMsg(String content, int index, String play_time) {
        //删除文件后不添加文件数据
        if (flag != 2) {
            try {
                File file = new File(content);
                if (CommUtil.getFileSize(file) == 0) {
                    Toast.makeText(this, "请打开App录音权限！", Toast.LENGTH_LONG).show();
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("path", content);
                    map.put("time", RECORD_MARK);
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


    public void getRecordTime() {
        // Checks flag only before each one-second sleep, so one last tick can arrive just after a
        // stop. Each tick is sent to the handler as arg1 5.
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
            }

            ;
        }.start();
    }


    @Override
    protected void onDestroy() {
        // Cancels the progress timer and releases the player. Setting the field to null also ends
        // the progress thread's loop.
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and asks for confirmation like btnBack does. Other keys go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            MyDialog dialog = new MyDialog(ModifyDailyQuestionFillActivity.this, R.style.Theme_dialog, "温馨提示", "你确定要退出每日总结吗？", "确定", "取消", null);
            dialog.setCallfuc(new MyDialog.Receive() {
                @Override
                public void recClick(String content, int num, Map<String, Object> map) {
                    if (num == 0) {
                        if (record.isIsplay()) {
                            record.cancelRecord();
                        }
                        if (mediaPlayer != null && record_play_layout.getVisibility() == View.VISIBLE) {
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
