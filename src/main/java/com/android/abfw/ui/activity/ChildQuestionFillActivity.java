package com.android.abfw.ui.activity;

import android.app.AlertDialog;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.adapter.FileAdapter;
import com.android.abfw.adapter.MyItemAnimator;
import com.android.abfw.adapter.QuestionCommonAdapter;
import com.android.abfw.base.BaseActivity;
import com.android.abfw.interfacer.ReceiveMsg;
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
import com.android.abfw.util.Functions;
import com.android.abfw.util.LitePalUtil;
import com.android.abfw.util.RecordPlayList_New;
import com.android.abfw.widget.MyDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.DateStr;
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
import java.util.Collections;
import java.util.Comparator;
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
 * Implements View.OnClickListener for the toolbar and capture buttons, and ReceiveMsg so that
 * RecordPlayList_New can hand the recorded file back through recMsg.
 */
public class ChildQuestionFillActivity  extends BaseActivity implements View.OnClickListener  ,ReceiveMsg {
    private RecyclerView recyclerView, pic_recyclerView, voice_recyclerView, video_recyclerView;
    private LinearLayout recording_layout, record_play_layout;
    /**
     * Built once in initAdapter over the initial lists. After the background load, setData passes
     * the loaded list in with setNewData, because initData replaces question_all_list with the new
     * list returned by LitePalUtil.splitquestion.
     */
    private QuestionCommonAdapter questionAdapter;
    //问题清单集合
    private List<dc_wjwt> question_all_list = new ArrayList<>();
    //答案集合
    private List<Map<String, Object>> answer_list = new ArrayList<>();
    /**
     * Index of the answer maps, keyed "RC" + row + "_" + col, so row 3, column 2 is "RC3_2".
     * initData stores here the same map objects it puts in answer_list, and every ChildAnswerUtil
     * call receives both the list and this index so that the two stay in step.
     */
    private Map<String, Object> calculation = new HashMap<>();
    private NestedScrollView scrollview;
    /**
     * WJ_ID selects the question rows. CUR_ID is stamped on default answers and falls back to a
     * timestamp string when the caller sends none. ID_NO replaces the DEF_ZJH default condition.
     * PARENT_TI_TAG is only echoed back in the result. CHECK_RES and from_type are forwarded to
     * the three file adapters.
     */
    private String ID_NO, CUR_ID, WJ_ID, PARENT_TI_TAG,CHECK_RES,from_type;

    /**
     * Attachment lists hold one map per file with at least "path". Recorded audio adds "time"
     * marks. Entries from the caller may carry "IS_UPLOAD" and "ID", which the delete handlers
     * read to choose between deleting on the server and removing locally.
     */
    private List<Map<String, Object>> pic = new ArrayList<>();
    private List<Map<String, Object>> voice = new ArrayList<>();
    private List<Map<String, Object>> video = new ArrayList<>();
    /**
     * Cell of the parent questionnaire that opened this screen. Both values default to 0 when
     * absent and are sent back unchanged in the result.
     */
    private int PARENT_ROW, PARENT_COL;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each must
     * stay distinct from the others.
     */
    private static final int REQUEST_CODE_TAKE_VIDEO = 0x000003;
    private static final int REQUEST_CODE_CHOOSE_AREA = 0x000005;
    private static final int REQUEST_CODE_CHOOSE_QUOTE = 0x000006;
    private static final int REQUEST_CODE_LOCAL_AUDIO = 0x000009;
    private static final int REQUEST_CODE_CHOOSE_TYPE2 = 0x00000A;
    private static final int REQUEST_CODE_CHOOSE_TYPE = 0x00000B;
    private static final int REQUEST_CODE_WORK_AREA = 0x00000C;
    private static final int REQUEST_CODE_PALY_AUDIO = 0x00000f;
    private static final int REQUEST_CODE_LOCAL_MAREA = 0x000014;
    private AppCompatTextView time_text;
    /**
     * Comma-separated recording seconds at which the mark button was pressed; presses at 5 s and
     * 12 s give "5,12". It is reset to null when a new recording starts and is saved as the "time"
     * of the resulting voice entry.
     */
    private String RECORD_MARK;
    /**
     * Elapsed seconds of the current recording. The handler's case 5 increments it once per tick,
     * and recMsg resets it to 0.
     */
    private int recordTime;
    private SeekBar seekBar;

    private DatabaseHelper dbhlper;
    /**
     * Recording state: 0 idle, 1 recording, 2 discarded with the delete button so that recMsg
     * drops the file. The ticker loop in getRecordTime runs only while the value is 1, and recMsg
     * always sets it back to 0.
     */
    private int flag = 0;
    private RecordPlayList_New record;
    private Timer timer;
    /**
     * One player shared by the play panel buttons, the progress thread, the Timer, back handling
     * and onDestroy. Several of these release it and set it to null, and initVoicePlayLayout
     * creates a new instance when it finds null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private AppCompatImageView play_image;
    /**
     * One FileAdapter per attachment kind. initFileAdapter wires them over empty lists, and
     * setData later fills them from pic, video and voice.
     */
    private FileAdapter pic_adapter, video_adapter, voice_adapter;
    //待在线删除附件的位置及类型（1图片 2视频 3音频）
    private int q_pos;
    /**
     * The handler's case 9 reads both fields when the server reply arrives, so each delete handler
     * sets them before calling DeleteOnlineFile.
     */
    private int q_type;
    /**
     * Shared by the three date branches. The custom layout's finish and cancel buttons call
     * returnData and dismiss on whichever picker was built last.
     */
    private TimePickerView timePicker = null;
    /**
     * Both limits go unchanged to the RecordPlayList_New constructor in initData.
     */
    long max_file_size = 10240000L;
    int max_duration_ms = 216000000;


    /**
     * Looks up the views the rest of the class uses and routes the five toolbar and capture
     * buttons to onClick. The buttons on the recording and playback panels are wired later, each
     * time a panel is shown.
     */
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
    }

    @Override
    protected void clearData() {

    }


    /**
     * Sets up the question list and its two tap paths. Option taps arrive through
     * ChildItemClickListener for choice questions. Taps on a short_et or long_et child view start
     * typed, picked or dated input. Each path writes the new answer for the question's cell
     * through the ChildAnswerUtil sequence and then refreshes the adapter.
     */
    private void initAdapter() {
        questionAdapter = new QuestionCommonAdapter(ChildQuestionFillActivity.this, question_all_list, answer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so that the list scrolls with the surrounding NestedScrollView,
        // which the attachment code scrolls to the bottom after adding items.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new MyItemAnimator());
        recyclerView.setAdapter(questionAdapter);
        questionAdapter.setOnChildItemClickListener(new QuestionCommonAdapter.ChildItemClickListener() {
            @Override
            public void OnClick(dc_wjwt_xx dc_wjwt_xx, int positon) {
                // positon indexes the adapter's current data, which after setData is
                // question_all_list.
                dc_wjwt question = (dc_wjwt) questionAdapter.getData().get(positon);
                // Taps on a question whose Edit_flag is 0 are ignored. The same flag also decides
                // whether the question counts as required in the submit check in onClick.
                if (question.getEdit_flag() == 0) {
                    return;
                }
                final String type = question.getType();
                final int qrow = question.getQROW();
                final int col = question.getCOL();
                //判断答案是多选还是单选，S开头为单选，其余按多选处理
                if (!"S".equals(type.substring(0, 1))) {
                    String value = String.valueOf(dc_wjwt_xx.getVALUE());
                    String str = "";
                    for (int i = 0; i < answer_list.size(); i++) {
                        int temp_row = (int) answer_list.get(i).get("ROW");
                        int temp_col = (int) answer_list.get(i).get("COL");
                        if (temp_row == qrow && temp_col == col) {
                            if (answer_list.get(i).get("answer") != null) {
                                str = (String) answer_list.get(i).get("answer");
                            } else {
                                str = "";
                            }
                            break;
                        }
                    }
                    // HCZ "0" means the option has no conflict rule. Otherwise CommUtil.challenge
                    // compares the current selection with HCZ, and a true result blocks the tap,
                    // but only when something is already selected.
                    String hcz = dc_wjwt_xx.getHCZ();
                    //判断是否存在答案冲突
                    if ((!("0").equals(hcz) && str != null && !("").equals(str) && CommUtil.challenge(str, hcz))) {
                        Toast.makeText(ChildQuestionFillActivity.this, "当前选项与已选选项存在冲突，不可选！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    //判断当前答案集合中选项是否包含当前选中的选项
                    int k = 0;
                    // Splitting "1,3" gives ["1","3"]. k becomes 1 when the tapped value is
                    // already among them, which turns the tap into a deselect.
                    String[] strs1 = str.split(",");
                    if (strs1 != null && strs1.length > 0) {
                        for (int i = 0; i < strs1.length; i++) {
                            if (value.equals(strs1[i])) {
                                k = 1;
                                break;
                            }
                        }
                    }


                    // Deselect: with the current answer "1,2,3" and a tap on "2", the list keeps
                    // ["1","3"], which is sorted and joined by CommUtil.Arraytostr before the
                    // ChildAnswerUtil sequence.
                    if (k == 1) {
                        //删除操作
                        String[] strs2 = str.split(",");
                        List<String> arr1 = Arrays.asList(strs2);
                        List<String> list1 = new ArrayList<>(arr1);
                        for (int i = 0; i < list1.size(); i++) {
                            if (value.equals(list1.get(i))) {
                                list1.remove(i);
                                break;
                            }
                        }
                        // When the tapped value was the only selection, as with answer "2" and a
                        // tap on "2", the answer is written as an empty string instead of building
                        // a zero-length array.
                        if (strs2.length == 1) {
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, "", qrow, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, qrow, col, "", question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, qrow, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, qrow, col, answer_list, calculation);
                        } else {
                            String[] strs3 = new String[strs2.length - 1];
                            strs3 = list1.toArray(strs3);
                            // Arrays.sort orders the strings lexicographically, so "10" sorts
                            // before "2". Both adding and removing sort, so the stored order does
                            // not depend on the order of the taps.
                            Arrays.sort(strs3);
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, CommUtil.Arraytostr(strs3), qrow, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, qrow, col, CommUtil.Arraytostr(strs3), question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, qrow, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, qrow, col, answer_list, calculation);
                            System.out.println("Arraytostr>>>>>>>>" + CommUtil.Arraytostr(strs3));
                        }

                    } else {
                        //添加操作
                        if ("".equals(str)) {
                            // With nothing selected yet, the tapped value becomes the whole
                            // answer.
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value, qrow, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, qrow, col, value, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, qrow, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, qrow, col, answer_list, calculation);
                        } else {
                            // Select: with the current answer "1,3" and a tap on "2", the values
                            // are copied into an array one longer, giving ["1","3","2"]. Sorting
                            // then gives ["1","2","3"] before the join.
                            String[] strs3 = new String[strs1.length + 1];
                            System.arraycopy(strs1, 0, strs3, 0, strs1.length);
                            System.out.println("str2[0]>>>>>>>>" + strs3[0]);
                            System.out.println("str2[1]>>>>>>>>" + strs3[1]);
                            strs3[strs1.length] = value;
                            Arrays.sort(strs3);
                            System.out.println("str2[0]>>>>>>>>" + strs3[0]);
                            System.out.println("str2[1]>>>>>>>>" + strs3[1]);
                            System.out.println("Arraytostr>>>>>>>>" + CommUtil.Arraytostr(strs3));
                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, CommUtil.Arraytostr(strs3), qrow, col, answer_list, calculation);
                            ChildAnswerUtil.updateedit_flag(WJ_ID, qrow, col, CommUtil.Arraytostr(strs3), question_all_list, answer_list, calculation);
                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, qrow, col, question_all_list, answer_list, calculation);
                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, qrow, col, answer_list, calculation);
                        }
                    }
                    // One full refresh covers every cell that the ChildAnswerUtil calls may have
                    // changed, not only the tapped question.
                    questionAdapter.notifyDataSetChanged();
                } else {
                    //单选
                    String value = String.valueOf(dc_wjwt_xx.getVALUE());
                    // Single choice: the tapped VALUE replaces the answer. The follow-up steps and
                    // the refresh run only when RefreshAnswer returns true.
                    boolean result = ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, value, qrow, col, answer_list, calculation);
                    if (result) {
                        ChildAnswerUtil.updateedit_flag(WJ_ID, qrow, col, value, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, qrow, col, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, qrow, col, answer_list, calculation);
                        questionAdapter.notifyDataSetChanged();
                    }
                }


            }
        });
        questionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, int position) {
                // For child-view taps, the view id picks the input style and the question type
                // picks the control. row and col are final because the picker and popup callbacks
                // use them after this method returns.
                dc_wjwt question = (dc_wjwt) questionAdapter.getData().get(position);
                if (question.getEdit_flag() == 0) {
                    return;
                }
                final String type = question.getType();
                final String OPTION_CODE = question.getOPTION_CODE();
                question.getTI_TAG();
                final int mlen = question.getMlen();
                final int row = question.getQROW();
                final int col = question.getCOL();
                String field = question.getField();
                switch (view.getId()) {
                    case R.id.short_et:
                        // TEXT questions do nothing on a short_et tap.
                        if ("TEXT".equals(type)) {
                            return;
                        }
                        // The four area types open AreaChooseLocActivity at the top level, with an
                        // empty parent_code. The result comes back under REQUEST_CODE_CHOOSE_AREA
                        // with the same QROW and QCOL extras, which onActivityResult uses to find
                        // the cell.
                        if ("TREE_6J_AREA".equals(type) || "TREE_6J_AREA2".equals(type) || "TREE_6J_AREA3".equals(type) || "TREE_6J_AREA4".equals(type)) {
                            Intent intent = new Intent();
                            intent.putExtra("parent_code", "");
                            intent.putExtra("mlen", mlen);
                            intent.putExtra("choose_type", OPTION_CODE);
                            intent.putExtra("QROW", row);
                            intent.putExtra("QCOL", col);
                            intent.setClass(ChildQuestionFillActivity.this, AreaChooseLocActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CHOOSE_AREA);
                        } else if ("DATE1".equals(type)) {
                            // DATE1, DATE2 and DATE3 differ only in the columns shown and the
                            // format written: year "yyyy", year-month "yyyy-MM" and full date
                            // "yyyy-MM-dd". Each picker opens at the current time.
                            Calendar calendar = Calendar.getInstance();
                            timePicker = new TimePickerView.Builder(ChildQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    // The picked Date is formatted inside the callback, so the
                                    // stored answer is a plain string in the format of this
                                    // branch, followed by the same four-step update and a refresh.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
                                    String str = simpleDateFormat.format(date);
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            })
                                    .setDate(calendar)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {
                                            final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                                            ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // returnData makes the picker deliver its current
                                                    // selection to onTimeSelect. The cancel button only
                                                    // dismisses the picker and leaves the answer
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
                                    //年月日时分秒 的显示与否
                                    .setType(new boolean[]{true, false, false, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();

                            timePicker.show();
                        } else if ("DATE2".equals(type)) {
                            Calendar calendar = Calendar.getInstance();
                            timePicker = new TimePickerView.Builder(ChildQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    // Month precision: the setType array below shows only the year
                                    // and month columns.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                                    String str = simpleDateFormat.format(date);
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            })
                                    .setDate(calendar)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {
                                            final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                                            ImageView ivCancel = v.findViewById(R.id.iv_cancel);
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
                                    //年月日时分秒 的显示与否
                                    .setType(new boolean[]{true, true, false, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();

                            timePicker.show();
                        } else if ("DATE3".equals(type)) {
                            Calendar calendar = Calendar.getInstance();
                            timePicker = new TimePickerView.Builder(ChildQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    // Day precision: the setType array below shows the year, month
                                    // and day columns.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    String str = simpleDateFormat.format(date);
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                    questionAdapter.notifyDataSetChanged();
                                }
                            })
                                    .setDate(calendar)
                                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                        @Override
                                        public void customLayout(View v) {
                                            final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                                            ImageView ivCancel = v.findViewById(R.id.iv_cancel);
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
                                    //年月日时分秒 的显示与否
                                    .setType(new boolean[]{true, true, true, false, false, false})
                                    .isCenterLabel(false)
                                    .setDividerColor(getResources().getColor(R.color.bule_defult))
                                    .build();

                            timePicker.show();
                        } else if ("S_LSEL".equals(type)) {
                            // S_LSEL opens TypeChooseActivity with the option code. Its "value"
                            // result is handled in the same onActivityResult branch as S_AREA_SEL.
                            Intent intent = new Intent();
                            intent.putExtra("CODE", OPTION_CODE);
                            intent.putExtra("QROW", row);
                            intent.putExtra("QCOL", col);
                            intent.setClass(ChildQuestionFillActivity.this, TypeChooseActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CHOOSE_TYPE);
                        } else if ("S_AREA_SEL".equals(type)) {
                            // S_AREA_SEL starts WorkAreaChooseActivity at P_CODE "0". Its result
                            // arrives as "value" together with QROW and QCOL.
                            Intent intent = new Intent();
                            intent.putExtra("P_CODE", "0");
                            intent.putExtra("QROW", row);
                            intent.putExtra("QCOL", col);
                            intent.setClass(ChildQuestionFillActivity.this, WorkAreaChooseActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_WORK_AREA);
                        } else {

                            // For every other type, a numeric input popup appears at the bottom of
                            // the window, prefilled with the cell's current text and with the
                            // cursor at its end.
                            final AppCompatTextView ys = (AppCompatTextView) view;
                            String data = ys.getText().toString().trim();
                            View contentView = LayoutInflater.from(ChildQuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            final EditText etInput = (EditText) contentView.findViewById(R.id.et_answer);
                            Button btnFillBlank = (Button) contentView.findViewById(R.id.btn_fill_blank);
                            // setRawInputType only chooses the numeric keyboard and does not
                            // filter the characters typed, so the OPTION_CODE checks below do the
                            // validation.
                            etInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            if (!TextUtils.isEmpty(data)) {
                                etInput.setText(data);
                                etInput.setSelection(data.length());
                            }
                            final PopupWindow popupWindow = new PopupWindow(contentView,
                                    ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40f));
                            popupWindow.setFocusable(true);

                            popupWindow.setBackgroundDrawable(new PaintDrawable());
                            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            btnFillBlank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Validation depends on OPTION_CODE. "N" requires
                                    // CommUtil.isInteger and "￥" requires CommUtil.IsNumeric. Any
                                    // other non-empty code is passed as a range to
                                    // CommUtil.IsinScope, and a null or empty code accepts the
                                    // text as typed. A failed check shows a toast and leaves the
                                    // popup open.
                                    if ("N".equals(OPTION_CODE)) {
                                        //整数
                                        if (CommUtil.isInteger(etInput.getText().toString())) {
                                            String str = etInput.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                            popupWindow.dismiss();
                                        } else {
                                            toastShort("请输入整数");
                                        }
                                    } else if ("￥".equals(OPTION_CODE)) {
                                        //数字
                                        if (CommUtil.IsNumeric(etInput.getText().toString())) {
                                            String str = etInput.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                            popupWindow.dismiss();
                                        } else {
                                            toastShort("请输入合法的数字");
                                        }
                                    } else if (OPTION_CODE != null && !"".equals(OPTION_CODE)) {
                                        if (CommUtil.IsinScope(etInput.getText().toString(), OPTION_CODE)) {
                                            String str = etInput.getText().toString();
                                            ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                            ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                            ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                            popupWindow.dismiss();
                                        } else {
                                            toastShort("输入的数字不在合法范围内！");
                                        }
                                    } else {
                                        String str = etInput.getText().toString();
                                        ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                        ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                        ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                        ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                        popupWindow.dismiss();
                                    }
                                    Log.e("answer_list.size()>>>>>>>>>", "" + answer_list.size());
                                    for (int i = 0; i < answer_list.size(); i++) {
                                        Log.e(">>>>>>>>>>", "RC" + (int) answer_list.get(i).get("ROW") + "_" + (int) answer_list.get(i).get("COL") + ">>>>>" + (answer_list.get(i).get("answer") == null ? "" : (String) answer_list.get(i).get("answer")));
                                    }

                                    // The steps from here run after every press, whether or not
                                    // the input was accepted. The window goes back to pan mode and
                                    // the keyboard is hidden.
                                    ChildQuestionFillActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                    //隐藏软键盘
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    if (imm != null && imm.isActive()) {
                                        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                                    }
                                    questionAdapter.notifyDataSetChanged();
                                }
                            });

                            // toggleSoftInput raises the keyboard for the popup just shown, so the
                            // user does not have to tap the field first.
                            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                        }

                        break;
                    case R.id.long_et:
                        // The multi-area types depend on another cell. field holds that cell's
                        // position as "row_col", so "3_2" means row 3, column 2, and that cell's
                        // answer is passed as area_code to AreaMChooseLocActivity. A field without
                        // "_" makes the tap do nothing.
                        if ("M_AREA2_SEL".equals(type) || "M_AREA2_SEL2".equals(type) || "M_AREA2_SEL3".equals(type)) {
                            Log.e("aaaaaaaaaaaaaaa", "aaaaaaaaaaaa");
                            Log.e("field>>>>>>>>>>", field + "bbbbb");
                            int r = 0;
                            int c = 0;
                            String temp_answer = "";
                            if (field.contains("_")) {
                                String[] strs = field.split("_");
                                if (strs.length >= 2) {
                                    r = Integer.valueOf(strs[0]);
                                    c = Integer.valueOf(strs[1]);
                                }

                                // The loop has no break, so if several entries share the cell, the
                                // last one wins. An empty or missing answer blocks the picker and
                                // prompts the user to choose the survey location first.
                                for (int i = 0; i < answer_list.size(); i++) {
                                    int temp_row = (int) answer_list.get(i).get("ROW");
                                    int temp_col = (int) answer_list.get(i).get("COL");
                                    if (temp_row == r && temp_col == c) {

                                        if (answer_list.get(i).get("answer") == null) {
                                            temp_answer = "";
                                        } else {
                                            temp_answer = (String) answer_list.get(i).get("answer");
                                        }
                                    }
                                }
                                if (temp_answer != null && !"".equals(temp_answer)) {
                                    // The chosen value comes back under REQUEST_CODE_LOCAL_MAREA
                                    // with ROW and COL extras, not QROW and QCOL.
                                    Intent intent = new Intent();
                                    intent.setClass(ChildQuestionFillActivity.this, AreaMChooseLocActivity.class);
                                    intent.putExtra("mlen", mlen);
                                    intent.putExtra("area_code", temp_answer);
                                    intent.putExtra("ROW", row);
                                    intent.putExtra("COL", col);
                                    startActivityForResult(intent, REQUEST_CODE_LOCAL_MAREA);
                                } else {
                                    toastShort("请先选择调查地点！");
                                }
                            }
                        } else if ("TREE_LXFX".equals(type)) {
                            // TREE_LXFX opens DailyTypeLocActivity. onActivityResult stores its
                            // result as type_code + "-" + type_name.
                            Intent intent = new Intent();
                            intent.putExtra("code", OPTION_CODE);
                            intent.putExtra("ROW", row);
                            intent.putExtra("COL", col);
                            intent.setClass(ChildQuestionFillActivity.this, DailyTypeLocActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CHOOSE_TYPE2);
                        } else {

                            // Free-text popup: the same layout as the numeric one, but with a text
                            // keyboard and no validation. Whatever is typed, even an empty string,
                            // becomes the answer.
                            final AppCompatTextView ys = (AppCompatTextView) view;
                            String data = ys.getText().toString().trim();
                            View contentView = LayoutInflater.from(ChildQuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            final EditText etInput = (EditText) contentView.findViewById(R.id.et_answer);
                            Button btnFillBlank = (Button) contentView.findViewById(R.id.btn_fill_blank);
                            etInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
                            if (!TextUtils.isEmpty(data)) {
                                etInput.setText(data);
                                etInput.setSelection(data.length());
                            }
                            final PopupWindow popupWindow = new PopupWindow(contentView,
                                    ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40f));
                            popupWindow.setFocusable(true);
                            popupWindow.setBackgroundDrawable(new PaintDrawable());
                            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            btnFillBlank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String str = etInput.getText().toString();
                                    ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, str, row, col, answer_list, calculation);
                                    ChildAnswerUtil.updateedit_flag(WJ_ID, row, col, str, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, row, col, question_all_list, answer_list, calculation);
                                    ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, row, col, answer_list, calculation);
                                    popupWindow.dismiss();

                                    ChildQuestionFillActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                    //隐藏软键盘
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    if (imm != null && imm.isActive()) {
                                        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                                    }
                                    questionAdapter.notifyDataSetChanged();
                                }
                            });

                            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                        }

                        break;
                    // Taps on add_layout are accepted but change nothing.
                    case R.id.add_layout:
                        break;
                }
            }
        });


    }

    /**
     * Asks the server, through a stored procedure call, to delete an uploaded attachment by its
     * ID. The reply arrives in the handler's case 9, matching the 9 passed to loadData. That case
     * hides the loading view shown here and, on success, removes the item from the adapter.
     */
    private void DeleteOnlineFile(String id) {
        showLoading();
        PubCommonServiceImpl pubCommonServiceImpl = new PubCommonServiceImpl();
        Map<String, Object> params = new HashMap<>();
        params.put("QID", id);
        params.put("sqlType", "proc");
        params.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.DELETE_FILE");
        pubCommonServiceImpl.loadData(params, handler, 9);

    }

    /**
     * Creates three horizontal attachment lists. Each list opens an item on an iv_photo tap. On an
     * iv_delete tap it asks for confirmation first. After confirmation it either calls
     * DeleteOnlineFile for an uploaded item, or removes the item from the adapter and drops the
     * matching path from the backing list.
     */
    private void initFileAdapter() {
        pic_adapter = new FileAdapter(ChildQuestionFillActivity.this, new ArrayList<Map<String, Object>>());
        pic_adapter.setCHECK_RES(CHECK_RES);
        pic_adapter.setFrom_type(from_type);
        LinearLayoutManager layoutManger = new LinearLayoutManager(this);
        layoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        pic_recyclerView.setLayoutManager(layoutManger);
        pic_recyclerView.setNestedScrollingEnabled(false);
        pic_recyclerView.setAdapter(pic_adapter);
        pic_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_photo:
                        // Builds the preview list from every photo path so that
                        // AlbumUtils.photoClick can page through all of them, starting at the
                        // tapped position.
                        ArrayList<AlbumFile> list = new ArrayList<>();
                        for (int i = 0; i < pic_adapter.getData().size(); i++) {
                            // 使用Path初始化。
                            AlbumFile albumFile = new AlbumFile();
                            albumFile.setPath((String) pic_adapter.getData().get(i).get("path"));
                            list.add(albumFile);
                        }
                        AlbumUtils.photoClick(view.getContext(), list, position);
                        break;
                    case R.id.iv_delete:
                        // Values are captured as final strings before the dialog opens because the
                        // callback runs later. Missing keys become empty strings.
                        final String IS_UPLOAD = (String) pic_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) pic_adapter.getData().get(position).get("IS_UPLOAD");
                        final String QID = (String) pic_adapter.getData().get(position).get("ID") == null ? "" : (String) pic_adapter.getData().get(position).get("ID");
                        final String path = (String) pic_adapter.getData().get(position).get("path") == null ? "" : (String) pic_adapter.getData().get(position).get("path");
                        MyDialog deleteDialog = new MyDialog(ChildQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        deleteDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String force, int flag, Map<String, Object> maps) {

                                // Only flag 0 from the dialog callback deletes the attachment. Any
                                // other value leaves it in place.
                                if (flag == 0) {
                                    // IS_UPLOAD "1" marks an item stored on the server. Such an
                                    // item leaves the adapter only after the server confirms,
                                    // while a local item is removed at once.
                                    if ("1".equals(IS_UPLOAD)) {
                                        q_pos = position;
                                        q_type = 1;
                                        DeleteOnlineFile(QID);
                                    } else {
                                        pic_adapter.remove(position);
                                        // The backing list is searched by path and only the first
                                        // match is removed, so two entries with the same path lose
                                        // one entry per delete.
                                        for (int i = 0; i < pic.size(); i++) {
                                            String temp_path = (String) pic.get(i).get("path");
                                            if (path.equals(temp_path)) {
                                                pic.remove(i);
                                                break;
                                            }
                                        }


                                    }
                                }

                            }
                        });
                        deleteDialog.show();

                        break;
                }
            }
        });

        video_adapter = new FileAdapter(ChildQuestionFillActivity.this, new ArrayList<Map<String, Object>>());
        video_adapter.setCHECK_RES(CHECK_RES);
        video_adapter.setFrom_type(from_type);
        LinearLayoutManager layoutManger2 = new LinearLayoutManager(this);
        layoutManger2.setOrientation(LinearLayoutManager.HORIZONTAL);
        video_recyclerView.setLayoutManager(layoutManger2);
        video_recyclerView.setNestedScrollingEnabled(false);
        video_recyclerView.setAdapter(video_adapter);
        video_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_photo:
                        // A video opens when its file exists on the device or when it is marked as
                        // uploaded. A missing local file that is not uploaded makes the tap do
                        // nothing.
                        final String temp_path = (String) video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");
                        final String IS_UPLOAD = (String) video_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) video_adapter.getData().get(position).get("IS_UPLOAD");

                        File file = new File(temp_path);
                        if (file.exists() || "1".equals(IS_UPLOAD)) {

                            if (!"1".equals(IS_UPLOAD)) {
                                // Local files go to OpenFileUtils. A false return shows a toast
                                // asking the user to check that an app for opening the file is
                                // installed.
                                if (!OpenFileUtils.openFile(ChildQuestionFillActivity.this, file)) {
                                    toastShort("请检查是否安装打开文件的工具！ ");
                                }


                            } else {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                myIntent.putExtra("oneshot", 0);
                                myIntent.putExtra("configchange", 0);
                                Uri uri = Uri.parse(temp_path);
                                myIntent.setDataAndType(uri, "video/*");
                                startActivity(myIntent);
                            }
                        }
                        break;
                    case R.id.iv_delete:
                        final String IS_UPLOAD2 = (String) video_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) video_adapter.getData().get(position).get("IS_UPLOAD");
                        final String QID2 = (String) video_adapter.getData().get(position).get("ID") == null ? "" : (String) video_adapter.getData().get(position).get("ID");
                        final String path2 = (String) video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");
                        MyDialog deleteDialog = new MyDialog(ChildQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        deleteDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String force, int flag, Map<String, Object> maps) {
                                if (flag == 0) {
                                    if ("1".equals(IS_UPLOAD2)) {
                                        q_pos = position;
                                        q_type = 2;
                                        DeleteOnlineFile(QID2);
                                    } else {

                                        video_adapter.remove(position);
                                        for (int i = 0; i < video.size(); i++) {
                                            String temp_path = (String) video.get(i).get("path");
                                            if (path2.equals(temp_path)) {
                                                video.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        });
                        deleteDialog.show();

                        break;
                }
            }
        });

        voice_adapter = new FileAdapter(ChildQuestionFillActivity.this, new ArrayList<Map<String, Object>>());
        voice_adapter.setCHECK_RES(CHECK_RES);
        voice_adapter.setFrom_type(from_type);
        LinearLayoutManager layoutManger3 = new LinearLayoutManager(this);
        layoutManger3.setOrientation(LinearLayoutManager.HORIZONTAL);
        voice_recyclerView.setLayoutManager(layoutManger3);
        voice_recyclerView.setNestedScrollingEnabled(false);
        voice_recyclerView.setAdapter(voice_adapter);
        voice_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_photo:
                        String temp_path = (String) voice_adapter.getData().get(position).get("path") == null ? "" : (String) voice_adapter.getData().get(position).get("path");
                        String IS_UPLOAD = (String) voice_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
                        File file = new File(temp_path);
                        // Only one playback panel can be open at a time: while it is visible, a
                        // new tap is refused with a prompt to stop the current playback. Local
                        // files and uploaded items both open the panel; any other entry does
                        // nothing.
                        if (file.exists()) {
                            if (record_play_layout.getVisibility() == View.VISIBLE) {
                                toastShort("请先结束当前播放！");
                                return;
                            }

                            initVoicePlayLayout(voice_adapter.getData().get(position));
                        } else {
                            if ("1".equals(IS_UPLOAD)) {
                                if (record_play_layout.getVisibility() == View.VISIBLE) {
                                    toastShort("请先结束当前播放！");
                                    return;
                                }

                                initVoicePlayLayout(voice_adapter.getData().get(position));
                            }


                        }
                        break;
                    case R.id.iv_delete:
                        final String IS_UPLOAD2 = (String) voice_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
                        final String QID2 = (String) voice_adapter.getData().get(position).get("ID") == null ? "" : (String) voice_adapter.getData().get(position).get("ID");
                        final String path2 = (String) voice_adapter.getData().get(position).get("path") == null ? "" : (String) voice_adapter.getData().get(position).get("path");
                        MyDialog deleteDialog = new MyDialog(ChildQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        deleteDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String force, int flag, Map<String, Object> maps) {
                                if (flag == 0) {
                                    if ("1".equals(IS_UPLOAD2)) {
                                        q_pos = position;
                                        q_type = 3;
                                        DeleteOnlineFile(QID2);
                                    } else {
                                        voice_adapter.remove(position);
                                        for (int i = 0; i < voice.size(); i++) {
                                            String temp_path = (String) voice.get(i).get("path");
                                            if (path2.equals(temp_path)) {
                                                voice.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        });
                        deleteDialog.show();

                        break;
                }
            }
        });


    }


    /**
     * Shows the recording panel and wires its buttons each time a recording starts, after onClick
     * has already set flag to 1 and started the ticker. The scroll is posted to the handler, so it
     * runs after this call has made the panel visible.
     */
    public void initVoiceLayout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });
        recording_layout.setVisibility(View.VISIBLE);
        time_text = findViewById(R.id.time_text);
        LinearLayout mark_layout = findViewById(R.id.mark_layout);
        LinearLayout end_layout = findViewById(R.id.end_layout);
        LinearLayout delete_layout = findViewById(R.id.delete_layout);
        time_text.setText("00:00:00");
        mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标注
                if (RECORD_MARK == null || "".equals(RECORD_MARK)) {
                    // Marks store whole seconds from recordTime, so two presses within the same
                    // tick record the same number twice.
                    RECORD_MARK = String.valueOf(recordTime);
                } else {
                    RECORD_MARK = RECORD_MARK + "," + recordTime;
                }
            }
        });
        end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending leaves flag at 1 until recMsg resets it, so the ticker keeps sending
                // messages until the recorder reports the file.
                record.stopRecord(ChildQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);


            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is set to 2 before stopping, so that recMsg skips the file when the
                // recorder reports it.
                flag = 2;
                record.stopRecord(ChildQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Opens the playback panel for one audio entry. It wires pause and resume, close, and the
     * full-player button, then loads the path into the shared MediaPlayer with a synchronous
     * prepare. If loading fails, the panel is hidden again and nothing plays. The seek bar
     * listener updates the time label as progress changes and seeks when a drag ends.
     */
    public void initVoicePlayLayout(final Map<String, Object> map) {


        final String playPath = map.get("path") == null ? "" : (String) map.get("path");
        // The entry's "time" marks go to RecordPlayActivity, which can return edited marks that
        // are handled under REQUEST_CODE_PALY_AUDIO.
        final String marks = map.get("time") == null ? "" : (String) map.get("time");

        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });
        record_play_layout.setVisibility(View.VISIBLE);
        final AppCompatTextView play_time_text = findViewById(R.id.play_time_text);
        LinearLayout play_mark_layout = findViewById(R.id.play_mark_layout);
        LinearLayout play_stop_layout = findViewById(R.id.play_stop_layout);
        LinearLayout play_end_layout = findViewById(R.id.play_end_layout);
        LinearLayout play_more_layout = findViewById(R.id.play_more_layout);
        play_time_text.setText("00:00:00");
        play_mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        play_stop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One button toggles playback: it pauses while playing and starts otherwise,
                // swapping the icon to show the next action.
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
                // Closing releases the player and clears the field. This also ends the progress
                // thread's loop, because that loop compares mediaPlayer with its own player.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);

            }
        });
        play_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The full player gets the path and the marks. The panel's player is stopped and
                // released as that activity is started.
                Intent intent = new Intent();
                intent.putExtra("path", playPath);
                intent.putExtra("marks", marks);
                intent.setClass(ChildQuestionFillActivity.this, RecordPlayActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PALY_AUDIO);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);
            }
        });
        // A player released by a close button or by back handling is replaced here, so each
        // opening starts from a fresh or reset instance.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset returns the player to the idle state, so setDataSource is allowed even after
        // earlier playback.
        mediaPlayer.reset(); //重置为初始状态
        try {
            mediaPlayer.setDataSource(playPath); //选择要播放的文件
            mediaPlayer.prepare(); //播放前的准备工作
        } catch (Exception e) {
            toastShort("录音文件无法播放！");
            record_play_layout.setVisibility(View.GONE);
            return;
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                play_image.setImageResource(R.drawable.icons_stop);
                // The seek bar range is the duration in milliseconds, so progress values and
                // seekTo positions share one unit.
                int max = mp.getDuration();
                seekBar.setMax(max);
                new Thread() {
                    @Override
                    public void run() {
                        // The loop updates the seek bar about once a second. It ends once
                        // mediaPlayer no longer refers to this player, or when a call on the
                        // player throws.
                        while (mediaPlayer == mp) {
                            try {
                                int progressTemp = mp.getCurrentPosition();
                                seekBar.setProgress(progressTemp);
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
            public void onCompletion(MediaPlayer mp) {
                // Completion only resets the icon, so the toggle button is what starts playback
                // again.
                play_image.setImageResource(R.drawable.icons_play);
            }
        });
        SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //当停止拖动的时候我直接跳到这个位置，然后开始更新进度
                int position = seekBar.getProgress();
                mediaPlayer.seekTo(position);
                // getProgress starts a Timer that keeps the bar following the player after a
                // manual seek, cancelling any earlier timer first.
                getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                // The label shows the bar position formatted by ShowTime, so progress 65000 ms
                // reads "00:01:05".
                play_time_text.setText(ShowTime(seekBar.getProgress()));
            }
        };
        seekBar.setOnSeekBarChangeListener(change);
    }


    /**
     * Reads the caller's extras, then builds the question adapter, the recorder and the file
     * adapters on the UI thread. It then shows the loading view and does the database work on a
     * background thread. That thread ends by posting arg1 0 to the handler, which hides the
     * loading view and calls setData. The adapters must exist by then, which is why they are
     * created before the thread starts.
     */
    @Override
    public void initData() {
        dbhlper = new DatabaseHelper(this);
        Intent intent = getIntent();
        WJ_ID = intent.getStringExtra("WJ_ID");
        ID_NO = intent.getStringExtra("ID_NO");
        PARENT_TI_TAG = intent.getStringExtra("PARENT_TI_TAG");
        PARENT_ROW = intent.getIntExtra("PARENT_ROW", 0);
        PARENT_COL = intent.getIntExtra("PARENT_COL", 0);
        CUR_ID = intent.getStringExtra("CUR_ID");
        from_type = intent.getStringExtra("from_type");
        CHECK_RES = intent.getStringExtra("CHECK_RES");
        if (CUR_ID == null) {
            // Without a CUR_ID from the caller, the current time string from DateStr identifies
            // this fill and is stamped on every default answer.
            CUR_ID = DateStr.yyyyMMddHHmmssStr();
        }
        // The caller's lists are used directly when present. The casts expect each extra to be a
        // List of maps, the form in which this screen sends them back in its own result.
        answer_list = (intent.getSerializableExtra("answer_list")) == null ? new ArrayList<Map<String, Object>>() : ((List<Map<String, Object>>) intent.getSerializableExtra("answer_list"));
        pic = (intent.getSerializableExtra("pic_list") == null) ? new ArrayList<Map<String, Object>>() : ((List<Map<String, Object>>) intent.getSerializableExtra("pic_list"));
        video = (intent.getSerializableExtra("video_list") == null) ? new ArrayList<Map<String, Object>>() : ((List<Map<String, Object>>) intent.getSerializableExtra("video_list"));
        voice = (intent.getSerializableExtra("voice_list") == null) ? new ArrayList<Map<String, Object>>() : ((List<Map<String, Object>>) intent.getSerializableExtra("voice_list"));
        Log.e("WJ_ID", WJ_ID);
        initAdapter();

        record = new RecordPlayList_New(ChildQuestionFillActivity.this, max_file_size, max_duration_ms, Config.FILEPATH);
        // Registers this activity so that the recorder reports finished files through recMsg.
        record.setCallfuc(this);
        initFileAdapter();
        showLoading();
        new Thread() {
            @Override
            public void run() {
                // Indexes the incoming answers by cell before any defaults are added, so
                // calculation has an entry for every answer the caller sent.
                if (answer_list != null && answer_list.size() > 0) {
                    for (int i = 0; i < answer_list.size(); i++) {
                        int temp_row = (int) answer_list.get(i).get("ROW");
                        int temp_col = (int) answer_list.get(i).get("COL");
                        String key = "RC" + temp_row + "_" + temp_col;
                        calculation.put(key, answer_list.get(i));
                    }

                }
                // Loads active (STATE 1) questions of WJ_ID whose DEF_TAG is two characters
                // starting with "0", as the LIKE pattern '0_' matches. They are ordered by
                // ROW2_IND, then IND, then IS_REF, and LitePalUtil.splitquestion turns them into
                // the displayed list.
                List<dc_wjwt> temp_list2 = LitePal.where("WJ_ID = ? and DEF_TAG like '0_' and STATE = 1 ", WJ_ID).order(" ROW2_IND asc,IND asc,IS_REF asc").find(dc_wjwt.class);
                Log.e("temp_list2>>>>>>>>", temp_list2.size() + "");
                question_all_list = LitePalUtil.splitquestion(temp_list2);
                for (int i = 0; i < question_all_list.size(); i++) {
                    Log.e(">>>>>>>>>>", "RC" + question_all_list.get(i).getQROW() + "_" + question_all_list.get(i).getCOL() + ">>>>>" + (question_all_list.get(i).getCONTENT() == null ? "" : question_all_list.get(i).getCONTENT()));
                }
                //填充默认答案及匹配函数
                for (int i = 0; i < question_all_list.size(); i++) {
                    // A question gets a default answer only when it has a fun and no answer for
                    // its cell exists yet. Answers from the caller therefore take precedence over
                    // defaults.
                    int row = question_all_list.get(i).getROW();
                    int col = question_all_list.get(i).getCOL();
                    String tag = question_all_list.get(i).getTI_TAG();
                    String fun = question_all_list.get(i).getFun();
                    Log.e("content>>>>>>>>", question_all_list.get(i).getCONTENT());
                    boolean is_contain = false;
                    if (answer_list != null && answer_list.size() != 0) {
                        for (int j = 0; j < answer_list.size(); j++) {
                            int temp_r = (int) answer_list.get(j).get("ROW");
                            int temp_c = (int) answer_list.get(j).get("COL");
                            if (temp_r == row && col == temp_c) {
                                is_contain = true;
                            }


                        }

                    }
                    if (fun != null && !"".equals(fun) && !is_contain) {
                        Log.e("fun>>>>>>>>>", fun);
                        String condition = question_all_list.get(i).getFun_condition();
                        Log.e("fun_condition>>>>>>>>>", condition);

                        // Two condition tokens are replaced before the function is called: DEF_ZJH
                        // by the ID_NO extra and DEF_USERID by the logged-in user's id from
                        // DatabaseHelper. Other conditions pass through unchanged.
                        if ("DEF_ZJH".equals(condition)) {
                            condition = ID_NO;
                        } else if ("DEF_USERID".equals(condition)) {
                            condition = dbhlper.getUserInfo().getUserId();
                        }

                        String temp_answer = Functions.trans_fun(fun, condition, question_all_list.get(i).getField());
                        Log.e("answer>>>>>>>>>", temp_answer + "");
                        // A null result adds nothing. A non-null result becomes a full answer
                        // entry, added both to answer_list and to calculation under its "RC" key.
                        if (temp_answer != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("ROW", row);
                            map.put("COL", col);
                            map.put("answer", temp_answer);
                            map.put("TI_TAG", tag);
                            map.put("WJ_ID", WJ_ID);
                            map.put("CUR_ID", CUR_ID);
                            answer_list.add(map);
                            String key = "RC" + row + "_" + col;
                            calculation.put(key, map);

                        }

                    }
                }
                // Sorts the answers by ROW, then COL, so (2,5) comes before (3,1) and (3,1) before
                // (3,4). Defaults were appended at the end of the list, so this puts every answer
                // back in cell order.
                Collections.sort(answer_list, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> objects, Map<String, Object> objects2) {
                        int row1 = (int) objects.get("ROW");
                        int col1 = (int) objects.get("COL");
                        int row2 = (int) objects2.get("ROW");
                        int col2 = (int) objects2.get("COL");
                        if (row1 > row2) {
                            return 1;
                        } else if (row1 < row2) {
                            return -1;
                        } else if (row1 == row2 && col1 > col2) {
                            return 1;
                        } else if (row1 == row2 && col1 < col2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });


                //计算逻辑-合法性
                if (answer_list != null && answer_list.size() > 0) {
                    // With all answers in place, each one is passed to updateedit_flag_new in cell
                    // order, so the questions' edit flags reflect the loaded answers before the
                    // list is shown.
                    for (int i = 0; i < answer_list.size(); i++) {
                        int temp_row = (int) answer_list.get(i).get("ROW");
                        int temp_col = (int) answer_list.get(i).get("COL");
                        String temp_answer = (String) answer_list.get(i).get("answer");
                        ChildAnswerUtil.updateedit_flag_new(WJ_ID, temp_row, temp_col, temp_answer, question_all_list);
                    }

                }
                // arg1 0 is the load-finished message; the handler's case 0 then runs on the main
                // thread.
                Message msg = handler.obtainMessage();
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }.start();

    }


    /**
     * Puts the loaded questions and the three attachment lists into their adapters. It is called
     * only from the handler's case 0, and only when at least one question was loaded.
     */
    private void setData() {
        questionAdapter.setNewData(question_all_list);
        pic_adapter.setNewData(pic);
        video_adapter.setNewData(video);
        voice_adapter.setNewData(voice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Back leaves without a result. An active recording is cancelled, and the player
                // is released only when its panel is visible.
                if (record.isIsplay()) {
                    record.cancelRecord();
                }
                if (mediaPlayer != null && record_play_layout.getVisibility() == View.VISIBLE) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                finish();
                break;
            case R.id.btnMore:
                // Submission is refused while a recording is running. Otherwise, every required
                // question must have an accepted answer before the result is returned.
                if (record.isIsplay()) {
                    toastShort("请先结束当前录音！");
                    return;
                }
                boolean is_complete = true;
                for (int i = 0; i < question_all_list.size(); i++) {
                    int row = question_all_list.get(i).getROW();
                    int col = question_all_list.get(i).getCOL();
                    int temp_edit_flag = question_all_list.get(i).getEdit_flag();
                    String type = question_all_list.get(i).getType();
                    String ti_content = question_all_list.get(i).getCONTENT();
                    // A question counts as required when it is editable (Edit_flag 1), its text
                    // does not contain "结束时间", and its type is not LABLE, INPUTH, INPUTH2 or TEXT.
                    if (temp_edit_flag == 1 && ti_content.indexOf("结束时间") == -1 && !"LABLE".equals(type) && !"INPUTH".equals(type) && !"INPUTH2".equals(type) && !"TEXT".equals(type) && type != null) {

                        boolean is_answer = false;
                        if (answer_list != null && answer_list.size() > 0) {
                            for (int j = 0; j < answer_list.size(); j++) {
                                int temp_row = (int) answer_list.get(j).get("ROW");
                                int temp_col = (int) answer_list.get(j).get("COL");
                                String temp_yz = (String) (answer_list.get(j).get("YUZHI") == null ? "" : answer_list.get(j).get("YUZHI"));
                                String temp_wg = (String) (answer_list.get(j).get("WEIGUI") == null ? "" : answer_list.get(j).get("WEIGUI"));
                                String temp_answer = answer_list.get(j).get("answer") == null ? "" : ((String) answer_list.get(j).get("answer")).trim();
                                // An answer satisfies the cell only if it is non-blank after
                                // trimming and neither YUZHI nor WEIGUI is "1". The first required
                                // cell without such an answer stops the scan.
                                if (temp_row == row && temp_col == col && !"".equals(temp_answer) && (!"1".equals(temp_yz)) && (!"1".equals(temp_wg))) {
                                    is_answer = true;
                                    break;
                                }
                            }
                        }
                        if (!is_answer) {
                            is_complete = false;
                            break;
                        }
                    }

                }
                if (is_complete) {
                    //完成验证
                    Intent intent = new Intent();
                    // The result carries the answers, all three attachment lists, the parent cell,
                    // PARENT_TI_TAG, CUR_ID and this questionnaire's id as CHILD_WJ_ID. The answer
                    // and attachment keys are the same ones initData reads.
                    intent.putExtra("answer_list", (Serializable) answer_list);
                    intent.putExtra("pic_list", (Serializable) pic);
                    intent.putExtra("video_list", (Serializable) video);
                    intent.putExtra("voice_list", (Serializable) voice);
                    intent.putExtra("PARENT_ROW", PARENT_ROW);
                    intent.putExtra("PARENT_COL", PARENT_COL);
                    intent.putExtra("PARENT_TI_TAG", PARENT_TI_TAG);
                    intent.putExtra("CUR_ID", CUR_ID);
                    intent.putExtra("CHILD_WJ_ID",WJ_ID);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(ChildQuestionFillActivity.this, "存在未填写的内容，请填写完成后再提交！", Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ivCamera:
                AlbumUtils.addPhoto(ChildQuestionFillActivity.this, null, new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        Log.e("aaaaaaaaaaa", "aaaaaaaaaaaa");
                        for (AlbumFile albumFile : result) {
                            String path = albumFile.getPath();
                            List<String> listPath = new ArrayList<>();
                            listPath.add(path);
                            // Each selected photo is compressed separately by Luban into
                            // Config.FILEPATH. Only the compressed file's path is added to pic,
                            // and a failed compression adds nothing.
                            Luban.with(ChildQuestionFillActivity.this).load(listPath).ignoreBy(100).setTargetDir(Config.FILEPATH).setCompressListener(new OnCompressListener() {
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
                            }).launch();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
                break;
            case R.id.ivVideo:
                Intent intent1 = new Intent("android.media.action.VIDEO_CAPTURE");
                // EXTRA_VIDEO_QUALITY 0 asks the camera app for low quality. The captured video's
                // path is read from the returned Uri in onActivityResult.
                intent1.putExtra("android.intent.extra.videoQuality", 0);
                startActivityForResult(intent1, REQUEST_CODE_TAKE_VIDEO);
                break;
            case R.id.ivVoice:
                // A new recording cannot start while flag is 1 or 2, that is, until recMsg has
                // handled the previous one.
                if (flag != 0) {
                    toastShort("正在录音中，请先结束！");
                    return;
                }
                new AlertDialog.Builder(this).setTitle("音频上传").setPositiveButton("录音", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The marks are cleared, recording starts, and flag is set to 1 before
                        // getRecordTime, whose loop would exit at once if flag were still 0.
                        RECORD_MARK = null;
                        record.startRecord(ChildQuestionFillActivity.this);
                        flag = 1;    //1是正在录音 0是录音结束
                        getRecordTime();
                        initVoiceLayout();
                    }
                }).setNegativeButton("历史录音", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // History recordings are picked in LocalFileActivity, filtered to mp3 and
                        // amr. The chosen paths come back as LISTDATA under
                        // REQUEST_CODE_LOCAL_AUDIO.
                        Intent intent = new Intent(ChildQuestionFillActivity.this, LocalFileActivity.class);
                        ArrayList<String> list = new ArrayList<String>();
                        list.add("mp3");
                        list.add("amr");
                        intent.putStringArrayListExtra("TYPE", list);
                        startActivityForResult(intent, REQUEST_CODE_LOCAL_AUDIO);
                    }
                }).show();
        }
    }

    /**
     * Any result other than RESULT_OK is ignored, so a cancelled picker leaves the answers
     * unchanged. Each request code reads the extras that its launching branch used for the cell
     * position, then runs the ChildAnswerUtil sequence and refreshes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //录像
            case REQUEST_CODE_TAKE_VIDEO:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // The returned content Uri is queried for its DATA column.
                    // MediaStore.Images.Media.DATA names the same file-path column for every media
                    // type, so this gives the video's path.
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor.moveToNext()) {
                        String path2 = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        Map<String, Object> map = new HashMap<>();
                        map.put("path", path2);
                        video.add(map);
                        video_adapter.notifyDataSetChanged();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                    cursor.close();
                }
                break;
            case REQUEST_CODE_CHOOSE_AREA:
                String temp_area_name, temp_area_code;
                if (data.getStringExtra("area_name") == null) {
                    temp_area_name = "";
                } else {
                    temp_area_name = data.getStringExtra("area_name");
                }
                if (data.getStringExtra("area_code") == null) {
                    temp_area_code = "";
                } else {
                    temp_area_code = data.getStringExtra("area_code");
                }
                int q_row = data.getIntExtra("QROW", 0);
                int q_col = data.getIntExtra("QCOL", 0);
                // The area name becomes this cell's answer. The area code is then written into
                // every question of type TREE_6J_CODE in the list, each with its own update
                // sequence.
                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, temp_area_name, q_row, q_col, answer_list, calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID, q_row, q_col, temp_area_name, question_all_list, answer_list, calculation);
                ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, q_row, q_col, question_all_list, answer_list, calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, q_row, q_col, answer_list, calculation);


                for (int i = 0; i < question_all_list.size(); i++) {
                    String temp_tag = question_all_list.get(i).getType();
                    int temp_row = question_all_list.get(i).getQROW();
                    int temp_col = question_all_list.get(i).getCOL();
                    if ("TREE_6J_CODE".equals(temp_tag)) {
                        ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, temp_area_code, temp_row, temp_col, answer_list, calculation);
                        ChildAnswerUtil.updateedit_flag(WJ_ID, temp_row, temp_col, temp_area_code, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
                        ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
                    }
                }
                questionAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_LOCAL_AUDIO:
                // Each picked path becomes a voice entry without marks.
                ArrayList<String> list = data.getStringArrayListExtra("LISTDATA");
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("path", list.get(i));
                    voice.add(map);
                    voice_adapter.notifyDataSetChanged();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
                    }
                });
                break;
            case REQUEST_CODE_CHOOSE_TYPE2:
                String type_name, type_code;
                if (data.getStringExtra("type_name") == null) {
                    type_name = "";
                } else {
                    type_name = data.getStringExtra("type_name");
                }
                if (data.getStringExtra("type_code") == null) {
                    type_code = "";
                } else {
                    type_code = data.getStringExtra("type_code");
                }
                int temp_row = data.getIntExtra("ROW", 0);
                int temp_col = data.getIntExtra("COL", 0);
                Log.e("type_name>>>>>>>>>>>>>>>", type_name + "aaa");
                Log.e("temp_row>>>>>>>>>>>>>>>", temp_row + "aaa");
                Log.e("temp_col>>>>>>>>>>>>>>>", temp_col + "aaa");
                // The answer is the code and the name joined by "-", so code "A1" with name "Walk"
                // gives "A1-Walk".
                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, type_code + "-" + type_name, temp_row, temp_col, answer_list, calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID, temp_row, temp_col, type_code + "-" + type_name, question_all_list, answer_list, calculation);
                ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_row, temp_col, question_all_list, answer_list, calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_row, temp_col, answer_list, calculation);
                questionAdapter.notifyDataSetChanged();
                break;
            // Both pickers return "value" with QROW and QCOL, so they share one branch. A missing
            // value clears the cell.
            case REQUEST_CODE_CHOOSE_TYPE:
            case REQUEST_CODE_WORK_AREA:
                String temp_type_code;
                if (data.getStringExtra("value") == null) {
                    temp_type_code = "";
                } else {
                    temp_type_code = data.getStringExtra("value");
                }
                int temp_type_row = data.getIntExtra("QROW", 0);
                int temp_type_col = data.getIntExtra("QCOL", 0);
                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, temp_type_code, temp_type_row, temp_type_col, answer_list, calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID, temp_type_row, temp_type_col, temp_type_code, question_all_list, answer_list, calculation);
                ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_type_row, temp_type_col, question_all_list, answer_list, calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_type_row, temp_type_col, answer_list, calculation);
                questionAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_PALY_AUDIO:
                // Edited marks from the full player replace the "time" of the first voice entry
                // with the same path. The question answers are not touched.
                String path_play = data.getStringExtra("path") == null ? "" : data.getStringExtra("path");
                String marks = data.getStringExtra("marks") == null ? "" : data.getStringExtra("marks");
                for (int i = 0; i < voice.size(); i++) {
                    String temp_path = voice.get(i).get("path") == null ? "" : (String) voice.get(i).get("path");
                    if (temp_path.equals(path_play)) {
                        voice.get(i).put("time", marks);
                        break;
                    }

                }
                break;
            case REQUEST_CODE_LOCAL_MAREA:
                String temp_marea_value;
                // The multi-area value comes back with ROW and COL extras, matching what the
                // long_et branch sent.
                if (data.getStringExtra("value") == null) {
                    temp_marea_value = "";
                } else {
                    temp_marea_value = data.getStringExtra("value");
                }
                int temp_type_row2 = data.getIntExtra("ROW", 0);
                int temp_type_col2 = data.getIntExtra("COL", 0);
                ChildAnswerUtil.RefreshAnswer(WJ_ID, CUR_ID, temp_marea_value, temp_type_row2, temp_type_col2, answer_list, calculation);
                ChildAnswerUtil.updateedit_flag(WJ_ID, temp_type_row2, temp_type_col2, temp_marea_value, question_all_list, answer_list, calculation);
                ChildAnswerUtil.cul_answer(WJ_ID, CUR_ID, temp_type_row2, temp_type_col2, question_all_list, answer_list, calculation);
                ChildAnswerUtil.vaild_answer(WJ_ID, CUR_ID, temp_type_row2, temp_type_col2, answer_list, calculation);
                questionAdapter.notifyDataSetChanged();
                break;

        }


    }

    /**
     * Converts dp to pixels with the screen's display metrics, truncating the result; 40 dp at
     * density 2.0 gives 80 px.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_child_question_fill;
    }


    /**
     * Called by the recorder with the finished file. A discarded recording (flag 2) is skipped.
     * Otherwise an empty file brings a prompt to enable the recording permission, and a non-empty
     * file is added to voice with the current marks. An exception while reading the size only
     * shows a toast. flag and recordTime are reset in every case, which ends the ticker loop and
     * allows the next recording.
     */
    @Override
    public void recMsg(String file_path, int retcode, String retmsg) {
        if (flag != 2) {

            try {
                // 返回音频文件的地址
                File file = new File(file_path);
                if (CommUtil.getFileSize(file) == 0) {
                    Toast.makeText(ChildQuestionFillActivity.this, "请打开App录音权限！",
                            Toast.LENGTH_LONG).show();

                } else {

                    Map<String, Object> map = new HashMap<>();
                    map.put("path", file_path);
                    map.put("time", RECORD_MARK);
                    voice.add(map);
                    voice_adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                toastShort("录音文件读取失败！");
            }

        }
        flag=0;
        recordTime = 0;
    }

    /**
     * Replaces any running progress timer with one that polls the player every second, starting at
     * once, and copies its position into the seek bar. The task reads mediaPlayer on each run and
     * cancels itself when the field is null or the player throws IllegalStateException.
     */
    private void getProgress() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                MediaPlayer player = mediaPlayer;
                if (player == null) {
                    cancel();
                    return;
                }
                try {
                    int position = player.getCurrentPosition();
                    seekBar.setProgress(position);
                } catch (IllegalStateException e) {
                    cancel();
                }
            }
        };
        timer.schedule(timerTask, 0, 1 * 1000);
    }

    /**
     * Stops the progress timer and releases the player if one is still held, before the base class
     * tears the activity down.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 将毫秒数格式化为 时:分:秒
     */
    public String ShowTime(int time) {

        // Integer division drops the milliseconds. 3725000 ms gives 3725 s, that is second 5,
        // minute 62 and hour 1, printed as "01:02:05" because the minutes are taken modulo 60.
        time /= 1000;
        int second = time % 60;
        int minute = time / 60;
        int hour = minute / 60;
        return String.format("%02d:%02d:%02d", hour, minute % 60, second);
    }

    /**
     * The back key does the same as btnBack and consumes the event. Other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (record.isIsplay()) {
                record.cancelRecord();
            }
            if (mediaPlayer != null && record_play_layout.getVisibility() == View.VISIBLE) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handler tied to the main thread's looper. arg1 selects the message: 0 load finished, 5
     * recording tick, 9 reply to a server deletion. The load thread and the recording ticker post
     * here, so their view updates happen on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    dissmissLoading();
                    // An empty question list means nothing matched the query for WJ_ID. The screen
                    // stays empty and asks the user to sync the form information first.
                    if (question_all_list == null || question_all_list.size() == 0) {
                        Toast.makeText(ChildQuestionFillActivity.this, "请先同步信息采集表信息", Toast.LENGTH_LONG).show();
                    } else {
                        setData();
                    }

                    break;
                case 5:
                    // Each tick adds one second and reformats the time with zero padding: 3725
                    // gives 1 h, 62 % 60 = 2 min and 5 s, shown as "01:02:05".
                    recordTime++;
                    int hour = (recordTime /3600);
                    int min = (recordTime / 60 % 60);
                    int sec = (recordTime % 60);
                    String hours = "";
                    String mins = "";
                    String secs = "";
                    if (hour < 10) {
                        hours = "0" + hour;
                    } else {
                        hours = hour + "";
                    }
                    if (min < 10) {
                        mins = "0" + min;
                    } else {
                        mins = min + "";
                    }
                    if (sec < 10) {
                        secs = "0" + sec;
                    } else {
                        secs = sec + "";
                    }
                    time_text.setText(hours + ":" + mins + ":" + secs);
                    break;
                case 9:
                    dissmissLoading();
                    PubData pubData = (PubData) msg.obj;
                    // Only a PubData with code "01" counts as a successful deletion. In that case,
                    // the item at q_pos is removed from the adapter chosen by q_type.
                    if (pubData == null || !"01".equals(pubData.getCode())) {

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

    /**
     * Ticker thread: while flag is 1 it sleeps one second and posts arg1 5, so the first tick
     * appears after one second. Once flag leaves 1, the loop ends after at most one more tick.
     */
    public void getRecordTime() {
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
                if (flag == 0) {
                }
            }
        }.start();
    }

}
