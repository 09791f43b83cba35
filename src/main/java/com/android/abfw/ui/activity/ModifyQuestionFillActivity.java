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

/**
 * Screen for modifying a filled-in questionnaire: shows the questions, handles
 * attachments and recordings, and saves or deletes the answers.
 */
public class ModifyQuestionFillActivity extends BaseActivity implements View.OnClickListener, MyDialog.Receive,
        ReceiveMsg {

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
    private FileAdapter pic_adapter;
    private FileAdapter video_adapter;
    private FileAdapter voice_adapter;
    private RecordPlayList_New record;
    private Button btnMore;
    private NestedScrollView scrollview;
    private AppCompatTextView tvCurrentIndex;
    /**
     * These request codes tell apart the results returned to this screen, so each value must stay
     * unique.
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
    private LinearLayout recording_layout;
    /**
     * 当前进度
     */
    private int index = 0;
    /**
     * 总进度
     */
    private int total = 0;
    private String WJ_ID;
    private String GROUP_ID;
    private String ID_NO;
    private SeekBar seekBar;
    private int q_pos;
    private int q_type;
    /**
     * One player is created with the activity and reused for playback.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private List<dc_wjwt> num_list = new ArrayList<dc_wjwt>();
    private List<dc_wjwt> question_all_list = new ArrayList<dc_wjwt>();
    private List<dc_wjwt> question_list = new ArrayList<dc_wjwt>();
    private List<Map<String, Object>> answer_list = new ArrayList<>();
    private Map<String, Object> calculation = new HashMap<String, Object>();
    private QuestionCommonAdapter questionAdapter;
    private DatabaseHelper dbhelper;
    private String DC_ID;
    private UserInfo user;
    private String from_type;
    private View view;
    private List<Map<String, Object>> problem_list = new ArrayList<Map<String, Object>>();
    private TextView problem_text;
    private String CHECK_RES;
    private String CHECK_REMARK;
    private String TI_TAG;
    private int recordTime;
    private String RECORDING_TI_TAG;
    private String RECORD_MARK;
    private List<Map<String, Object>> pic = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> voice = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> video = new ArrayList<Map<String, Object>>();
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    private List<Picture> message = new ArrayList<Picture>();
    private Timer timer;
    private String PROBLEM_TAG;
    private String UPDATE_FLAG;

    private int widthPixels;
    private int heightPixels;


    @Override
    public void initView() {
        // The screen size is read once here and kept in widthPixels and heightPixels.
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
        problem_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog();
            }
        });
        tvCurrentIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the progress label before printsignresult runs, which takes it
                // away from any input that held it.
                tvCurrentIndex.requestFocus();
                tvCurrentIndex.requestFocusFromTouch();
                printsignresult();
            }
        });
        initAdapter();
        // The recorder reports back through this activity, which implements ReceiveMsg.
        record = new RecordPlayList_New(this, max_file_size, max_duration_ms, Config.FILEPATH);
        record.setCallfuc(this);
        initFileAdapter();
    }

    /**
     * Deletes the whole questionnaire record DC_ID for the current user through the DC_PKS2.DC_DEL
     * procedure. The reply arrives in the handler as case 6.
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

    private TimePickerView timePicker = null;

    /**
     * Flattens answer_list into rows of para1 to para4 and saves them with DC_PKS2.SAVE_DC_NEW.
     * The reply arrives as case 2, and attachments are sent only after that reply succeeds.
     */
    private void upload() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < answer_list.size(); i++) {
            // Row numbers are sent offset by 100, so the key sent for row 3, column 2 is "A103_2".
            // The same offset is applied to "B" rows below.
            int ROW = (Integer) answer_list.get(i).get("ROW") + 100;
            int COL = (Integer) answer_list.get(i).get("COL");
            String answer = (String) answer_list.get(i).get("answer");
            String type = (String) answer_list.get(i).get("answer_type");
            List<Map<String, Object>> ansList = (List<Map<String, Object>>) answer_list.get(i).get("answer_list");
            // A missing answer_type counts as "A". Every other type is sent as a group of "B" rows
            // taken from the entry's "answer_list". That list must be present for such entries, or
            // the loop below throws.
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
                // para3 holds the child questionnaire id and is sent as an empty string when there
                // is none. para4 is always empty for "A" rows.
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
                    int ROW_B = (Integer) ansList.get(j).get("ROW") + 100;
                    int COL_B = (Integer) ansList.get(j).get("COL");
                    String answer_B = (String) ansList.get(j).get("answer");
                    String cur_id = (String) ansList.get(j).get("CUR_ID");
                    Map<String, Object> temp_B = new HashMap<String, Object>();
                    temp_B.put("para1", "B" + ROW_B + "_" + COL_B);
                    temp_B.put("para2", answer_B);
                    // Every row of one "B" entry shares the entry's tag_id. CUR_ID comes from each
                    // row, so the server can tell the rows of a group apart.
                    temp_B.put("para3", tag_id);
                    temp_B.put("para4", cur_id);
                    list.add(temp_B);
                }
            }
        }
        Log.e("list.zize()>>>>>>>>>", "" + list.size());
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("WJID", WJ_ID);
        map.put("KID", DC_ID);
        map.put("DATAS", list);
        // The save always sends group role "1".
        map.put("GROUPROLE", "1");
        /**
         *保存人的ID
         */
        map.put("USER_ID", user.getUserId());
        map.put("QGROUPID", GROUP_ID);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DC_PKS2.SAVE_DC_NEW");
        // The full request is logged as JSON before it is sent.
        CommUtil.i("报文", XmlUtil.obj2JSON(map));
        PubCommonServiceImpl pubCommonServiceImpl = new PubCommonServiceImpl();
        pubCommonServiceImpl.loadData(map, handler, 2);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            PubData pd;
            switch (msg.arg1) {
                case 0:
                    dissmissLoading();
                    // index is zero-based and the label is one-based: index 0 of 5 shows "1/5". An
                    // empty num_list shows a toast asking to sync the questionnaire first, and
                    // setData is not called.
                    tvCurrentIndex.setText(index + 1 + "/" + total);
                    if (num_list.size() == 0) {
                        Toast.makeText(ModifyQuestionFillActivity.this, "请先同步信息采集表信息", Toast.LENGTH_LONG).show();
                    } else {
                        setData();
                    }
                    break;
                case 1:
                    break;
                case 2:
                    dissmissLoading();
                    pd = (PubData) msg.obj;
                    // The save reports success with "00". The delete (case 6) and the attachment
                    // removal (case 9) check for "01" instead, so the codes cannot be shared
                    // between cases.
                    if (pd != null && pd.getCode().equals("00")) {
                        String oid="";
                        if(pd.getData().get("OID")!=null){
                            oid=(String) pd.getData().get("OID");
                        }
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        if (pic != null && pic.size() > 0) {
                            List<Map<String, Object>> picls = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < pic.size(); i++) {
                                // Only attachments not yet marked IS_UPLOAD "1" are queued. A
                                // missing flag counts as "0", so new files are uploaded and files
                                // already on the server are skipped.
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
                        // Attachments of "B" answers are stamped with their group's CUR_ID and
                        // TAG_ID and with FROM_TYPE "B". The stamps are written into the maps held
                        // in answer_list, so they stay on those maps after this reply.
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
                        // The answers are saved first, and the OID from that reply is passed with
                        // the files. When nothing is pending, the screen closes at once with
                        // result -1, which is RESULT_OK.
                        if (list.size() > 0) {
                            commitDocumentData(mMyLoadPicUtil, list, oid, message);
                        } else {
                            Toast.makeText(ModifyQuestionFillActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                            ModifyQuestionFillActivity.this.setResult(-1);
                            finish();
                        }
                    } else {
                        // On failure nothing is uploaded and the screen stays open, so the user
                        // can submit again.
                        Toast.makeText(ModifyQuestionFillActivity.this, "接口异常,提交失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 5:
                    // Each message adds one to recordTime, which is shown as HH:MM:SS. For
                    // example, 3725 shows as "01:02:05". Hours are not wrapped, so 100 hours show
                    // as "100".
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
                case 7:
                    pd = (PubData) msg.obj;
                    if (pd != null && "00".equals(pd.getCode())) {
                        // problem_list is replaced by the server list. The label and the dialog
                        // appear only when the list has entries. An empty or failed reply hides
                        // the label.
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
                case 8:
                    pd = (PubData) msg.obj;
                    if (pd != null && "00".equals(pd.getCode())) {
                        List<Map<String, Object>> temp = (List<Map<String, Object>>) pd.getData().get("LIST");
                        if (temp != null && temp.size() > 0) {
                            // Only the first returned row is used. It updates the first problem
                            // whose KEY_ID and RULE_ID both match, and missing ids compare as
                            // empty strings. The open dialog is then told to refresh.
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
                case 9:
                    dissmissLoading();
                    pd = (PubData) msg.obj;
                    if (pd != null && "01".equals(pd.getCode())) {
                        // q_type picks the list to shrink: 1 for pictures, 2 for videos, 3 for
                        // voice. q_pos is the position in that adapter. Both must still describe
                        // the attachment whose deletion is being answered, and any other q_type
                        // removes nothing.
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

    private int flag = 0;
    /**
     * These field initialisers run while the activity is constructed, so initView can already pass
     * them to RecordPlayList_New.
     */
    long max_file_size = 10240000;
    /**
     * 18000 * 12000 is 216,000,000, which still fits in an int.
     */
    int max_duration_ms = 18000 * 12000;


}
