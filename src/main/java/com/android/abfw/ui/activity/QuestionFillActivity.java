/*
 * Runs one questionnaire session on top of the local LitePal database. initData loads the
 * questions for WJ_ID on a worker thread and groups them into pages by TI_TAG. It then either
 * reloads a saved record or creates a new dc_dc record and prefills computed answers, and signals
 * the main thread through handler message 0. setData shows one page at a time, and every answer
 * change runs AnswerUtil.RefreshAnswer, updateedit_flag, cul_answer and vaild_answer in that
 * order. These calls work on shared lists: answer_list, the calculation map, question_all_list,
 * question_list and num_list. Pickers and child questionnaires return through onActivityResult,
 * and completion marks the record STATE 1, while confirmed exit deletes it.
 */
package com.android.abfw.ui.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.dc_wj;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.model.user_file;
import com.android.abfw.ui.AreaChooseLocActivity;
import com.android.abfw.ui.AreaMChooseLocActivity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.RecordPlayActivity;
import com.android.abfw.ui.TypeChooseActivity;
import com.android.abfw.ui.WorkAreaChooseActivity;
import com.android.abfw.util.AlbumUtils;
import com.android.abfw.util.AnswerUtil;
import com.android.abfw.util.Functions;
import com.android.abfw.util.LitePalUtil;
import com.android.abfw.util.QuestionnaireDataUtil;
import com.android.abfw.util.RecordPlayList_New;
import com.android.abfw.widget.MyDialog;
import com.android.abfw.widget.ShowImageDialog;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.DateStr;
import com.gaf.cus.client.pub.util.Log;
import com.gaf.cus.client.pub.util.OpenFileUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yzq.zxinglibrary.encode.CodeCreator;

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
import java.util.UUID;

import org.litepal.LitePal;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 问卷调查
 */

public class QuestionFillActivity extends BaseActivity implements View.OnClickListener, MyDialog.Receive, ReceiveMsg
{
    /**
     * recyclerView lists the questions of the current page. The other three are horizontal strips
     * of that page's photos, videos and audio files, and all four sit inside one NestedScrollView.
     */
    private RecyclerView recyclerView;
    private RecyclerView pic_recyclerView;
    private RecyclerView video_recyclerView;
    private RecyclerView voice_recyclerView;


    private NestedScrollView scrollview;
    /**
     * questionAdapter is built over question_list and answer_list. setData refills question_list
     * and passes it back with setNewData, and every answer change ends with notifyDataSetChanged
     * so the rows read answer_list again.
     */
    private QuestionCommonAdapter questionAdapter;
    private FileAdapter pic_adapter;
    private FileAdapter video_adapter;
    private FileAdapter voice_adapter;
    private AppCompatImageView ivBack;
    private AppCompatImageView ivNext;
    private AppCompatTextView tvCurrentIndex;
    /**
     * index is a 0-based position in num_list, and the counter shows index + 1 over total, so the
     * second of five pages reads "2/5".
     */
    private int index = 0;//当前的位置
    /**
     * total is assigned on the loader thread in initData and is first shown when the handler
     * receives message 0.
     */
    private int total = 0;//总条数
    
    /**
     * wm and view belong to the summary panel built by printsignresult. Its close button and its
     * grid taps both remove that same view through wm.
     */
    private WindowManager wm;
    private View view;

    /**
     * Request codes tell onActivityResult which screen returned. REQUEST_CODE_CHOOSE_TYPE and
     * REQUEST_CODE_WORK_AREA share one branch there, so every code must stay distinct from the
     * others.
     */
    private static final int REQUEST_CODE_TAKE_VIDEO = 3;
    private static final int REQUEST_CODE_LOCAL_AUDIO = 9;
    private static final int REQUEST_CODE_PALY_AUDIO = 15;

    private static final int REQUEST_CODE_CHOOSE_AREA = 5;//选择区划
    private static final int REQUEST_CODE_CHOOSE_QUOTE = 6;//引用问卷选择
    private static final int REQUEST_CODE_CHOOSE_TYPE = 11;//类型选择
    private static final int REQUEST_CODE_WORK_AREA = 12;//工作区域选择
    private static final int REQUEST_CODE_LOCAL_MAREA = 20;//树形选择区域

    private AppCompatImageView play_image;//程序执行的播放图片
    private LinearLayout record_play_layout;//播放布局
    /**
     * The player is released and set to null when playback ends or the full player screen opens.
     * The same happens on exit confirmation and in onDestroy, and initVoicePlayLayout creates a
     * new player whenever it finds null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();//音频播放程序
    private SeekBar seekBar;//音频播放的时间轴
    /**
     * getProgress starts the timer after the user drags the seek bar. The next drag replaces it,
     * and onDestroy cancels it.
     */
    private Timer timer;
    private String WJ_ID;//问卷ID
    private String GROUP_ID;//分组ID
    /**
     * Written into the dc_dc row that initData creates for a new survey.
     */
    protected String Investigator_type = "1";//调查员类型：1 主调查，2 辅助调查（OtherQuestionFillActivity）
    private String ID_NO;//身份证
    /**
     * Holds the tag of the page now on screen. setData assigns it, and new answers, photos and
     * videos are filed under it.
     */
    private String TI_TAG;//题头标签

    /**
     * Holds one dc_wjwt per distinct TI_TAG, sorted by TI_TAG. A page's edit_flag is 1 when at
     * least one of its questions has edit_flag 1, and 0 otherwise.
     */
    private List<dc_wjwt> num_list = new ArrayList<>();//题头标签数量
    /**
     * Holds every active question row of the questionnaire. The edit_flag values that AnswerUtil
     * writes into these objects decide which questions count for completion and for the summary
     * panel.
     */
    private List<dc_wjwt> question_all_list = new ArrayList<>();//题库列表
    /**
     * The part of question_all_list whose TI_TAG equals the current page's tag. It holds the same
     * objects, so flag changes made through either list are seen by both.
     */
    private List<dc_wjwt> question_list = new ArrayList<>();//对应题头标签下的题目列表
    /**
     * Each entry is a map with "ROW", "COL", "answer" and "TI_TAG", plus, depending on where it
     * came from, "CUR_ID", "answer_list", "YUZHI", "WEIGUI", "answer_type" or "CHILD_WJ_ID".
     * Several entries can share one row and column once child entries are attached.
     */
    private List<Map<String, Object>> answer_list = new ArrayList<>();//答案集合
    /**
     * Maps "RC" + row + "_" + col to the same map objects that sit in answer_list, so the answer
     * at row 3, column 2 is found under "RC3_2".
     */
    private Map<String, Object> calculation = new HashMap<>();//RC${row}_${col}
    /**
     * pic, voice and video keep the attachments of every page, and setData copies only those whose
     * "TI_TAG" matches into the adapters. Each map holds "path", "TI_TAG" and "WJ_ID", and voice
     * entries may also hold "time" marks.
     */
    private List<Map<String, Object>> pic = new ArrayList<>();
    private List<Map<String, Object>> voice = new ArrayList<>();
    private List<Map<String, Object>> video = new ArrayList<>();
    /**
     * A comma-separated list of recordTime seconds, so marks taken at 5 s and 12 s give "5,12".
     * Starting a new recording resets it to null.
     */
    private String RECORD_MARK;
    private TimePickerView timePicker = null;
    private RecordPlayList_New record;
    /**
     * 10 * 1024 * 1000 = 10,240,000 bytes, passed to RecordPlayList_New as its size limit.
     */
    long max_file_size = 10 * 1024 * 1000;//录音文件大小上限
    /**
     * 60 * 60 * 1000 * 60 = 216,000,000 ms, which is 3,600 minutes and still well inside the int
     * range of about 2.1 billion.
     */
    int max_duration_ms = 60 * 60 * 1000 * 60;//60分钟*60
    /**
     * getRecordTime keeps ticking only while this is 1, and recMsg sets it back to 0 when a
     * recording stops. Several callbacks below declare a local named flag that hides this field.
     */
    private int flag = 0;//等于0表示不在录音，等于1表示正在录音，等于2表示结束且不保存

    private String DC_ID;
    private AppCompatTextView time_text;
    /**
     * Captured when a recording starts, so a recording that finishes after a page change is still
     * filed under the page where it began.
     */
    private String RECORDING_TI_TAG;
    /**
     * Counts the seconds of the current recording. Each handler message 5 adds one, and recMsg
     * resets it to 0.
     */
    private int recordTime;

    /**
     * heightPixels sets the summary panel's height to half the screen in printsignresult.
     */
    private int widthPixels,heightPixels;

    @Override
    protected void clearData()
    {

    }
    

    @Override
    public void initView()
    {
        // The display size is read here, before any panel can be opened.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( outMetrics );
        widthPixels = outMetrics.widthPixels;
        heightPixels = outMetrics.heightPixels;

        findViewById( R.id.ivNext ).setOnClickListener( this );
        findViewById( R.id.ivBack ).setOnClickListener( this );
        findViewById( R.id.ivCode ).setOnClickListener( this );
        findViewById( R.id.ivCamera ).setOnClickListener( this );
        findViewById( R.id.ivVideo ).setOnClickListener( this );
        findViewById( R.id.ivVoice ).setOnClickListener( this );
        findViewById( R.id.btnBack ).setOnClickListener( this );
        findViewById( R.id.btnMore ).setOnClickListener( this );
        // These lookups must come before initAdapter and initFileAdapter, which attach adapters
        // and listeners to these views.
        tvCurrentIndex = (AppCompatTextView) findViewById( R.id.tvCurrentIndex );
        recyclerView = (RecyclerView) findViewById( R.id.recyclerView );
        pic_recyclerView = (RecyclerView) findViewById( R.id.pic_recyclerView );
        video_recyclerView = (RecyclerView) findViewById( R.id.video_recyclerView );
        voice_recyclerView = (RecyclerView) findViewById( R.id.voice_recyclerView );
        scrollview = (NestedScrollView) findViewById( R.id.scrollview );
        ivBack = (AppCompatImageView) findViewById( R.id.ivBack );
        ivNext = (AppCompatImageView) findViewById( R.id.ivNext );
        recording_layout = (LinearLayout) findViewById( R.id.recording_layout );
        record_play_layout = (LinearLayout) findViewById( R.id.record_play_layout );
        seekBar = (SeekBar) findViewById( R.id.bubbleseekbar );
        play_image = (AppCompatImageView) findViewById( R.id.play_image );
        tvCurrentIndex.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //设置获取焦点
                tvCurrentIndex.requestFocus();
                tvCurrentIndex.requestFocusFromTouch();
                // Opens the per-page summary panel as a separate window over the activity.
                printsignresult();
            }
        } );
        initAdapter();
        // The recorder gets the size and duration limits and writes its files under
        // Config.FILEPATH. setCallfuc(this) routes each stopped recording to recMsg.
        record = new RecordPlayList_New(QuestionFillActivity.this,max_file_size,max_duration_ms, Config.FILEPATH);
        record.setCallfuc(this);
        initFileAdapter();
        // The location client starts at once, but MyLocationListener ignores fixes until the
        // questions have loaded. locinit runs before start so its options apply from the first
        // request.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数
        locinit();
        mLocationClient.start();
    }


    private void initAdapter()
    {
        // Nested scrolling is off so the outer NestedScrollView scrolls the questions and the
        // attachment strips as one page.
        LinearLayoutManager gridLinearLayoutManager = new LinearLayoutManager(this);
        questionAdapter = new QuestionCommonAdapter(QuestionFillActivity.this, question_list,answer_list);
        recyclerView.setLayoutManager(gridLinearLayoutManager);
        recyclerView.setItemAnimator( new MyItemAnimator() );
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(questionAdapter);
        // Deletes one child entry after confirmation. Choice 0 removes the first answer_list entry
        // at this question's row and column with the same CUR_ID, and also every dc_answer and
        // user_file row saved under that CUR_ID.
        questionAdapter.setOnQuoteItemDeleteListener( new QuestionCommonAdapter.QuoteItemDeleteListener() {
            @Override
            public void OnClick(Map<String, Object> ci, int position)
            {
                MyDialog dialog = new MyDialog(QuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该添加项吗？","确定","取消",null);
                dialog.setCallfuc(new MyDialog.Receive() {
                    @Override
                    public void recClick(String result, int flag, Map<String, Object> extras) {
                        //删除当前选项后面增加的数据
                        //有可能是引用问卷
                        if (flag == 0)
                        {
                            // position indexes the adapter's data, which is question_list after
                            // setData.
                            dc_wjwt wjwt = (dc_wjwt) questionAdapter.getData().get(position);
                            int row = wjwt.getQROW();
                            int col = wjwt.getCOL();
                            String child_count_field = wjwt.getCHILD_COUNT_FIELD();//可能是计算类
                            String cur_id = (String) ci.get("CUR_ID");//按引用ID来删除,有可能是重复引用时，, 要求只删除首次添加项
                            // An entry without CUR_ID is compared as "". Only the first match is
                            // removed, and the break stops the loop before it reads past the
                            // shifted index.
                            for (int i = 0; i < answer_list.size(); i++) {
                                int parent_row = (int) answer_list.get(i).get("ROW");
                                int parent_col = (int) answer_list.get(i).get("COL");
                                String parent_cur_id = "";
                                if (answer_list.get(i).get("CUR_ID") == null) {
                                    parent_cur_id = "";
                                } else {
                                    parent_cur_id = (String) answer_list.get(i).get("CUR_ID");
                                }
                                if (parent_row == row && parent_col == col && parent_cur_id.equals(cur_id))
                                {
                                    answer_list.remove(i);
                                    LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and CUR_ID = ?", WJ_ID, DC_ID, parent_cur_id);
                                    LitePal.deleteAll(user_file.class, "WJ_ID = ? and DC_ID = ? and CUR_ID = ?", WJ_ID, DC_ID, parent_cur_id);
                                    break;
                                }
                            }
                            //是否存在其他重复的
                            int count = 0;
                            for (int j = 0; j < answer_list.size(); j++) {
                                int parent_row = (int) answer_list.get(j).get("ROW");
                                int parent_col = (int) answer_list.get(j).get("COL");
                                if (parent_row == row && parent_col == col) {
                                    count++;
                                }
                            }
                            // When exactly one entry is left at this row and column, it is removed
                            // too, along with all dc_answer rows at that QROW and COL, so the
                            // question ends up unanswered. With two or more left, nothing else
                            // changes.
                            if (count == 1) {
                                for (int j = 0; j < answer_list.size(); j++) {
                                    int parent_row = (int) answer_list.get(j).get("ROW");
                                    int parent_col = (int) answer_list.get(j).get("COL");
                                    if (parent_row == row && parent_col == col) {
                                        answer_list.remove(j);
                                        LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and QROW = ? and COL = ?", WJ_ID, DC_ID, parent_row + "", parent_col + "");
                                        break;
                                    }
                                }
                            }
                            //如果有计算字段，判断一下有就赋值
                            if (!(child_count_field == null) && !"".equals(child_count_field)) {
                                int cal_row = 0;
                                int cal_col = 0;
                                List<Map<String, Object>> temp = new ArrayList<>();
                                for (int j = 0; j < answer_list.size(); j++) {
                                    int parent_row = (int) answer_list.get(j).get("ROW");
                                    int parent_col = (int) answer_list.get(j).get("COL");
                                    List<Map<String, Object>> answer_list_new = (List<Map<String, Object>>) answer_list.get(j).get("answer_list");
                                    if (parent_row == row && parent_col == col && answer_list_new != null) {
                                        temp.add(answer_list.get(j));
                                    }
                                }
                                String[] strings = child_count_field.split("_");
                                // A field with fewer than two parts skips the recount, and a
                                // non-numeric part makes Integer.valueOf throw.
                                if (strings.length >= 2) {
                                    cal_row = Integer.valueOf(strings[0]);
                                    cal_col = Integer.valueOf(strings[1]);
                                    // The old count answer is removed from memory and from the
                                    // database before the new one is added, so only one count
                                    // entry remains.
                                    for (int k = 0; k < answer_list.size(); k++) {
                                        int parent_row = (int) answer_list.get(k).get("ROW");
                                        int parent_col = (int) answer_list.get(k).get("COL");
                                        if (parent_row == cal_row && parent_col == cal_col) {
                                            answer_list.remove(k);
                                            LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and QROW = ? and COL = ? ", WJ_ID, DC_ID, parent_row + "", parent_col + "");
                                            break;
                                        }
                                    }
                                    //更新答案
                                    Map<String, Object> cal_map = new HashMap<>();
                                    cal_map.put("ROW", cal_row);
                                    cal_map.put("COL", cal_col);
                                    cal_map.put("answer", temp.size() + "");
                                    cal_map.put("TI_TAG", TI_TAG);
                                    answer_list.add(cal_map);
                                    String key = "RC" + cal_row + "_" + cal_col;
                                    calculation.put(key, cal_map);
                                    dc_answer answer = new dc_answer();
                                    answer.setQROW(cal_row);
                                    answer.setCOL(cal_col);
                                    answer.setANSWER(temp.size() + "");
                                    answer.setTI_TAG(TI_TAG);
                                    answer.setDC_ID(DC_ID);
                                    answer.setANSWER_TYPE("A");
                                    answer.setWJ_ID(WJ_ID);
                                    answer.save();
                                    // Only the count question is revalidated here. The question
                                    // that owned the deleted entry gets no AnswerUtil pass.
                                    AnswerUtil.vaild_answer(WJ_ID, DC_ID, cal_row, cal_col, answer_list, calculation, true);
                                }
                            }
                            questionAdapter.notifyDataSetChanged();
                        }
                    }
                });
                dialog.show();
            }
        } );
        // 设置引用项点击监听
        questionAdapter.setOnQuoteItemClickListener( new QuestionCommonAdapter.QuoteItemClickListener()
        {
            @Override
            public void OnClick(Map<String, Object> ci, int position)
            {
                dc_wjwt wjwt = (dc_wjwt) questionAdapter.getData().get(position);
                // This local TI_TAG hides the field and holds the tapped question's tag.
                String TI_TAG = wjwt.getTI_TAG();//题头标签
                int row = wjwt.getQROW();
                int col = wjwt.getCOL();
                String option_code = wjwt.getOPTION_CODE();
                Intent intent = new Intent();
                intent.setClass(QuestionFillActivity.this, ChildQuestionFillActivity.class);
                intent.putExtra("WJ_ID", option_code);
                intent.putExtra("ID_NO", ID_NO);
                intent.putExtra("PARENT_ROW", row);
                intent.putExtra("PARENT_COL", col);
                intent.putExtra("PARENT_TI_TAG", TI_TAG);
                intent.putExtra("CUR_ID", (String) ci.get("CUR_ID"));
                intent.putExtra("answer_list", (Serializable) ci.get("answer_list"));
                intent.putExtra("pic_list", (Serializable) ci.get("pic_list"));
                intent.putExtra("video_list", (Serializable) ci.get("video_list"));
                intent.putExtra("voice_list", (Serializable) ci.get("voice_list"));
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_QUOTE);
            }
        } );
        // Handles option taps. Every accepted change runs RefreshAnswer, updateedit_flag,
        // cul_answer and vaild_answer for the question's row and column, then redraws the list.
        questionAdapter.setOnChildItemClickListener( new QuestionCommonAdapter.ChildItemClickListener()
        {
            @Override
            public void OnClick(dc_wjwt_xx wjwt_xx, int position)
            {
                Log.e("position>>>>>>>>>>>>>>>",position+"");
                dc_wjwt wjwt = (dc_wjwt) questionAdapter.getData().get(position);
                // An edit_flag of 0 marks the question as not editable, so taps on its options do
                // nothing.
                int edit_flag = wjwt.getEdit_flag();
                if (edit_flag == 0)
                {
                    return;
                }

                String type = wjwt.getType();
                String TI_TAG = wjwt.getTI_TAG();//题头标签
                int row = wjwt.getQROW();
                int col = wjwt.getCOL();
                String needtips = wjwt.getNeedtips();
                // Types whose first letter is "S" keep one value, and every other type keeps a
                // comma-separated set. The type must be a non-empty string for substring to
                // succeed.
                String title_type = type.substring(0,1);
                Log.e("needtips>>>>>>>>>>>>>>",needtips+"aaaaa");
                if (!"S".equals(title_type))
                {
                    String item = String.valueOf(wjwt_xx.getVALUE());

                    //如果该选项的值与答案中已经选择的选项冲突，则解决冲突方案：已选项选择的不管，只管当前选项的选择
                    String answer = "";
                    // The current answer comes from the first answer_list entry at this row and
                    // column, or is "" if there is none.
                    for (int j = 0; j < answer_list.size(); j++) {
                        int parent_row = (int) answer_list.get(j).get("ROW");
                        int parent_col = (int) answer_list.get(j).get("COL");
                        if (parent_row == row && parent_col == col) {
                            if (answer_list.get(j).get("answer") != null) {
                                answer = (String) answer_list.get(j).get("answer");
                            }
                            break;
                        }
                    }
                    //如果本次验证不通过，则直接退出
                    String hcz = wjwt_xx.getHCZ();
                    if (!"0".equals(hcz))
                    {
                        if (answer!= null && !"".equals(answer))
                        {
                            if (CommUtil.challenge(answer,hcz))
                            {
                                Toast.makeText(QuestionFillActivity.this,"当前选项与已选选项存在冲突，不可选！",Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    // Splitting "" gives one empty element, so when there is no answer yet the
                    // option is never found and the add path runs.
                    String[] ans = answer.split(",");
                    boolean flag = false;
                    if (ans!= null && ans.length >0)
                    {
                        for (int i = 0; i < ans.length; i++) {
                            if (item.equals(ans[i])) {
                                flag = true;
                                break;
                            }
                        }
                    }

                    // Tapping an option that is already selected removes it. With answer "1,3" and
                    // item "3", new_list becomes ["1"] and "1" is stored. With answer "3" alone,
                    // the answer is cleared to "".
                    if (flag) {
                        String[] str1 = answer.split(",");
                        List<String> list = Arrays.asList(str1);
                        List<String> new_list = new ArrayList(list);
                        for (int k = 0;k < new_list.size();k++) {
                            if (item.equals(new_list.get(k))) {
                                new_list.remove(k);
                                break;
                            }
                        }
                        if (str1.length == 1) {
                            //表示要全部清空
                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, "", row, col, answer_list, calculation, true);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, "", question_all_list, question_list, answer_list, num_list, calculation, true);
                            AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                        } else {
                            String[] str2 = new String[str1.length - 1];
                            new_list.toArray(str2);
                            // Arrays.sort compares strings by character, so "10" sorts before "2".
                            Arrays.sort(str2);
                            //表示重新求值
                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, CommUtil.Arraytostr(str2), row, col, answer_list, calculation, true);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, CommUtil.Arraytostr(str2), question_all_list, question_list, answer_list, num_list, calculation, true);
                            AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                        }
                    } else {
                        // When there is no previous answer, the option value alone becomes the
                        // answer.
                        if ("".equals(answer)) {
                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, item, row, col, answer_list, calculation, true);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, item, question_all_list, question_list, answer_list, num_list, calculation, true);
                            AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                        } else {
                            // Adds the option to the set. Answer "1,3" plus item "2" gives
                            // ["1","3","2"], which is sorted to ["1","2","3"] before
                            // CommUtil.Arraytostr turns it back into the stored text.
                            String[] str1 = answer.split(",");
                            String[] str2 = new String[str1.length + 1];
                            System.arraycopy(str1, 0, str2, 0, str1.length);
                            System.out.println("str2[0]>>>>>>>>" + str2[0]);
                            System.out.println("str2[1]>>>>>>>>" + str2[1]);
                            str2[str1.length] = item;
                            Arrays.sort(str2);
                            System.out.println("str2[0]>>>>>>>>" + str2[0]);
                            System.out.println("str2[1]>>>>>>>>" + str2[1]);
                            System.out.println("Arraytostr>>>>>>>>" + CommUtil.Arraytostr(str2));
                            //将值存入答案数组中，更新到数据库
                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, CommUtil.Arraytostr(str2), row, col, answer_list, calculation, true);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, CommUtil.Arraytostr(str2), question_all_list, question_list, answer_list, num_list, calculation, true);
                            AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                        }
                    }
                    questionAdapter.notifyDataSetChanged();
                } else
                {
                    String item = String.valueOf(wjwt_xx.getVALUE());
                    Log.e(item,""+item);
                    //判断是否删除
                    if (needtips != null && needtips.indexOf("needtips") > -1)
                    {
                        String currentAnswer = needtips.substring(needtips.indexOf("_")+1);
                        if (currentAnswer.equals(item))
                        {
                            MyDialog dialog1 = new MyDialog(QuestionFillActivity.this, R.style.Theme_dialog,"提示","选择此选项可能导致本次问卷已填写其他信息被删除，是否确认选择？","确定","取消",null);
                            dialog1.setCallfuc(new MyDialog.Receive() {
                                @Override
                                public void recClick(String result, int flag, Map<String, Object> extras) {
                                    // Only choice 0 stores the option. Any other choice leaves the
                                    // answer unchanged.
                                    if (flag == 0)
                                    {
                                        // The boolean from RefreshAnswer gates the rest. When it
                                        // is false, nothing is recalculated and the list is not
                                        // redrawn.
                                        if (AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, item, row, col, answer_list, calculation, true))
                                        {
                                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, item, question_all_list, question_list, answer_list, num_list, calculation, true);
                                            AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                                            questionAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                            dialog1.show();
                        }else
                        {
                            if (AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, item, row, col, answer_list, calculation, true))
                            {
                                AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, item, question_all_list, question_list, answer_list, num_list, calculation, true);
                                AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                                AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                                questionAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        if (AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, item, row, col, answer_list, calculation, true))
                        {
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, item, question_all_list, question_list, answer_list, num_list, calculation, true);
                            AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                            questionAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } );
        // Handles taps on a question's input views. The view id picks the editor, and within the
        // short field the question type picks the picker.
        questionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                dc_wjwt wjwt = (dc_wjwt) questionAdapter.getData().get(position);
                final int row = wjwt.getQROW();
                final int col = wjwt.getCOL();
                int edit_flag = wjwt.getEdit_flag();
                // Questions with edit_flag 0 ignore taps on their inputs.
                if (edit_flag == 0)
                {
                    return;
                }

                String type = wjwt.getType();
                String OPTION_CODE = wjwt.getOPTION_CODE();
                String TI_TAG = wjwt.getTI_TAG();
                int mlen = wjwt.getMlen();
                String field = wjwt.getField();//关联的区域题行列，格式为“行_列”

                switch (view.getId()) {
                    // A "TEXT" question is display-only, so a tap on its short field does nothing.
                    case R.id.short_et://短文本输入
                        if (!"TEXT".equals(type))
                        {
                            // The four tree area types open AreaChooseLocActivity starting from an
                            // empty parent code. Its name and code come back through
                            // REQUEST_CODE_CHOOSE_AREA.
                            if ("TREE_6J_AREA".equals(type) || "TREE_6J_AREA2".equals(type) || "TREE_6J_AREA3".equals(type) || "TREE_6J_AREA4".equals(type))
                            {
                                Intent intent = new Intent();
                                intent.putExtra("parent_code","");
                                intent.putExtra("mlen",mlen);
                                intent.putExtra("choose_type",OPTION_CODE);
                                intent.putExtra("QROW",row);
                                intent.putExtra("QCOL",col);
                                intent.setClass(QuestionFillActivity.this, AreaChooseLocActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_CHOOSE_AREA);
                            }else if ("DATE1".equals(type))//
                            {
                                // The picker opens at the current date. DATE1 shows only the year
                                // column and stores the year alone in "yyyy" form.
                                Calendar selectedDate = Calendar.getInstance();
                                // timePicker is a field so the custom layout's buttons can reach
                                // the picker being built. returnData fires onTimeSelect with the
                                // chosen date, which then goes through the four AnswerUtil steps.
                                timePicker = new TimePickerView.Builder(QuestionFillActivity.this,new TimePickerView.OnTimeSelectListener()
                                {
                                    @Override
                                    public void onTimeSelect(Date date, View v)
                                    {//选中事件回调
                                        String time = new SimpleDateFormat("yyyy").format(date);
                                        AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, time, row, col, answer_list, calculation, true);
                                        AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, time, question_all_list, question_list, answer_list, num_list, calculation, true);
                                        AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                                        AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                                        questionAdapter.notifyDataSetChanged();
                                    }
                                }).setDate(selectedDate).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                    @Override
                                    public void customLayout(View v) {
                                        TextView tv_finish = v.findViewById(R.id.tv_finish);
                                        ImageView iv_cancel = v.findViewById(R.id.iv_cancel);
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
                                }).setType(new boolean[]{true, false, false, false, false, false})
                                        .isCenterLabel(false).setDividerColor(getResources().getColor(R.color.bule_defult)).build();
                                timePicker.show();
                            }else if ("DATE2".equals(type))
                            {
                                Log.e("aa","aaaaaaaaaaaaaaaaaaaa");
                                // DATE2 shows year and month columns and stores "yyyy-MM".
                                Calendar selectedDate = Calendar.getInstance();
                                timePicker = new TimePickerView.Builder(QuestionFillActivity.this,new TimePickerView.OnTimeSelectListener()
                                {
                                    @Override
                                    public void onTimeSelect(Date date, View v)
                                    {//选中事件回调
                                        String time = new SimpleDateFormat("yyyy-MM").format(date);
                                        AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, time, row, col, answer_list, calculation, true);
                                        AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, time, question_all_list, question_list, answer_list, num_list, calculation, true);
                                        AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                                        AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                                        questionAdapter.notifyDataSetChanged();
                                    }
                                }).setDate(selectedDate).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                    @Override
                                    public void customLayout(View v) {
                                        TextView tv_finish = v.findViewById(R.id.tv_finish);
                                        ImageView iv_cancel = v.findViewById(R.id.iv_cancel);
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
                                }).setType(new boolean[]{true, true, false, false, false, false})
                                        .isCenterLabel(false).setDividerColor(getResources().getColor(R.color.bule_defult)).build();
                                timePicker.show();
                            }else if ("DATE3".equals(type))//
                            {
                                // DATE3 shows year, month and day columns and stores "yyyy-MM-dd".
                                Calendar selectedDate = Calendar.getInstance();
                                timePicker = new TimePickerView.Builder(QuestionFillActivity.this,new TimePickerView.OnTimeSelectListener()
                                {
                                    @Override
                                    public void onTimeSelect(Date date, View v)
                                    {//选中事件回调
                                        String time = new SimpleDateFormat("yyyy-MM-dd").format(date);
                                        AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, time, row, col, answer_list, calculation, true);
                                        AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, time, question_all_list, question_list, answer_list, num_list, calculation, true);
                                        AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                                        AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                                        questionAdapter.notifyDataSetChanged();
                                    }
                                }).setDate(selectedDate).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                                    @Override
                                    public void customLayout(View v) {
                                        TextView tv_finish = v.findViewById(R.id.tv_finish);
                                        ImageView iv_cancel = v.findViewById(R.id.iv_cancel);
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
                                }).setType(new boolean[]{true, true, true, false, false, false})
                                        .isCenterLabel(false).setDividerColor(getResources().getColor(R.color.bule_defult)).build();
                                timePicker.show();
                            }else if ("S_LSEL".equals(type))
                            {
                                // S_LSEL opens TypeChooseActivity with OPTION_CODE as CODE. The
                                // chosen "value" returns with "QROW" and "QCOL" through
                                // REQUEST_CODE_CHOOSE_TYPE.
                                Intent intent = new Intent();
                                intent.putExtra("CODE",OPTION_CODE);
                                intent.putExtra("QROW",row);
                                intent.putExtra("QCOL",col);
                                intent.setClass(QuestionFillActivity.this, TypeChooseActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_CHOOSE_TYPE);
                            }else if ("S_AREA_SEL".equals(type))
                            {
                                // S_AREA_SEL opens WorkAreaChooseActivity from parent code "0".
                                // Its result shares the type-picker branch in onActivityResult.
                                Intent intent = new Intent();
                                intent.putExtra("P_CODE","0");
                                intent.putExtra("QROW",row);
                                intent.putExtra("QCOL",col);
                                intent.setClass(QuestionFillActivity.this, WorkAreaChooseActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_WORK_AREA);
                            }
                            else
                            {
                                // Any other short-field type edits a number in a popup at the
                                // bottom of the screen. The popup is prefilled with the text shown
                                // in the field, with the cursor at its end.
                                String answer = ((AppCompatTextView)view).getText().toString().trim();
                                final View popView = LayoutInflater.from(QuestionFillActivity.this).inflate(R.layout.layout_input, null);
                                EditText et = popView.findViewById(R.id.et_answer);
                                Button btn_fill_blank = popView.findViewById(R.id.btn_fill_blank);
                                // setRawInputType asks for a number keyboard without adding an
                                // input filter, so the typed text is checked only on submit.
                                et.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                if (!TextUtils.isEmpty(answer))
                                {
                                    et.setText(answer);
                                    et.setSelection(answer.length());
                                }
                                // 创建PopupWindow对象
                                final PopupWindow popWindowAffix = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));

                                // 需要设置一下此参数，点击外边可消失
                                popWindowAffix.setFocusable(true);
                                // 设置点击窗口外边窗口消失
                                popWindowAffix.setBackgroundDrawable(new PaintDrawable());
                                // The popup resizes with the keyboard so the input stays visible
                                // above it.
                                popWindowAffix.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                // 在底部显示
                                popWindowAffix.showAtLocation(view,Gravity.BOTTOM, 0, 0);
                                btn_fill_blank.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // OPTION_CODE sets the check. "N" needs an integer, "￥"
                                        // any number, and any other non-empty value is a range
                                        // passed to CommUtil.IsinScope, while empty or null
                                        // accepts anything. A failed check shows a toast and keeps
                                        // the popup open.
                                        if ("N".equals(OPTION_CODE))
                                        {
                                            if (!CommUtil.isInteger(et.getText().toString())) {
                                                toastShort("请输入整数");
                                            } else {
                                                String answerInfo = et.getText().toString();
                                                AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, answerInfo, row, col, answer_list, calculation, true);
                                                AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, answerInfo, question_all_list, question_list, answer_list, num_list, calculation, true);
                                                AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                                                AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                                                popWindowAffix.dismiss();
                                            }
                                        }else if ("￥".equals(OPTION_CODE))
                                        {
                                            if (!CommUtil.IsNumeric(et.getText().toString())) {
                                                toastShort("请输入合法的数字");
                                            } else {
                                                String answerInfo = et.getText().toString();
                                                AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, answerInfo, row, col, answer_list, calculation, true);
                                                AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, answerInfo, question_all_list, question_list, answer_list, num_list, calculation, true);
                                                AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                                                AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                                                popWindowAffix.dismiss();
                                            }
                                        }else if (OPTION_CODE != null && !"".equals(OPTION_CODE))
                                        {
                                            if (!CommUtil.IsinScope(et.getText().toString(),OPTION_CODE)) {
                                                toastShort("输入的数字不在合法范围内！");
                                            } else {
                                                String answerInfo = et.getText().toString();
                                                AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, answerInfo, row, col, answer_list, calculation, true);
                                                AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, answerInfo, question_all_list, question_list, answer_list, num_list, calculation, true);
                                                AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                                                AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                                                popWindowAffix.dismiss();
                                            }
                                        }else{
                                            String answerInfo = et.getText().toString();
                                            AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, answerInfo, row, col, answer_list, calculation, true);
                                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, answerInfo, question_all_list, question_list, answer_list, num_list, calculation, true);
                                            AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                                            AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                                            popWindowAffix.dismiss();
                                        }

                                        // These steps run after every submit, even a rejected one:
                                        // the window goes back to pan mode, the keyboard hides and
                                        // the list redraws.
                                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        if (imm != null && imm.isActive())
                                        {
                                            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                                        }
                                        //通知
                                        questionAdapter.notifyDataSetChanged();
                                    }
                                });
                                // Toggles the keyboard so it appears together with the popup.
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                            }
                        }
                        break;
                    case R.id.long_et://长文本输入
                        // The three multi-area types need the answer of the area question named by
                        // field as "row_col". A field without "_" makes the tap do nothing.
                        if ("M_AREA2_SEL".equals(type) || "M_AREA2_SEL2".equals(type) || "M_AREA2_SEL3".equals(type))
                        {
                            Log.e("aaaaaaaaaaaaaaa","aaaaaaaaaaaa");
                            Log.e("field>>>>>>>>>>",field+"bbbbb");
                            if (field.contains("_") )
                            {
                                int area_row = 0;
                                int area_col = 0;
                                String[] areas = field.split("_");
                                if (areas.length >= 2)
                                {
                                    area_row = Integer.valueOf(areas[0]);
                                    area_col = Integer.valueOf(areas[1]);
                                }
                                String area_code = "";
                                for (int k = 0;k < answer_list.size();k++)
                                {
                                    int parent_row = (int) answer_list.get(k).get("ROW");
                                    int parent_col = (int) answer_list.get(k).get("COL");
                                    if (parent_row == area_row && parent_col == area_col)
                                    {
                                        if (answer_list.get(k).get("answer") != null) {
                                            area_code = (String) answer_list.get(k).get("answer");
                                        }
                                        break;
                                    }
                                }

                                // The picker does not open until that area question has an answer.
                                if (area_code == null || "".equals(area_code)){
                                    toastShort("请先选择调查地点！");
                                    return;
                                }
                                // Only the text before the first "-" is sent as area_code, so
                                // "A-B" becomes "A".
                                if ((area_code).indexOf("-") > -1)
                                {
                                    area_code = area_code.substring(0,area_code.indexOf("-"));
                                }
                                String last_value = "";
                                // The question's previous answer is read through calculation and
                                // sent as last_value, or "" if there is none.
                                Map<String, Object> temp_map = (Map<String, Object>) calculation.get("RC"+row+"_"+col);
                                if (temp_map != null && temp_map.get("answer") != null)
                                {
                                    last_value = (String)temp_map.get("answer");
                                }

                                Intent intent = new Intent();
                                intent.setClass(QuestionFillActivity.this, AreaMChooseLocActivity.class);
                                intent.putExtra("mlen",mlen);
                                intent.putExtra("area_code",area_code);
                                intent.putExtra("ROW",row);
                                intent.putExtra("COL",col);
                                intent.putExtra("last_value",last_value);
                                // The result returns under REQUEST_CODE_LOCAL_MAREA with "ROW" and
                                // "COL" extras.
                                startActivityForResult(intent, REQUEST_CODE_LOCAL_MAREA);
                            }else
                            {
                                break;
                            }
                        }else
                        {
                            // All other long fields edit free text in the same bottom popup, and
                            // submit applies no check.
                            String answer = ((AppCompatTextView)view).getText().toString().trim();
                            final View popView = LayoutInflater.from(QuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            EditText et;
                            Button btn_fill_blank;
                            et = popView.findViewById(R.id.et_answer);
                            btn_fill_blank = popView.findViewById(R.id.btn_fill_blank);
                            et.setRawInputType(InputType.TYPE_CLASS_TEXT);
                            if (!TextUtils.isEmpty(answer))
                            {
                                et.setText(answer);
                                et.setSelection(answer.length());
                            }
                            // 创建PopupWindow对象
                            final PopupWindow popWindowAffix = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));

                            // 需要设置一下此参数，点击外边可消失
                            popWindowAffix.setFocusable(true);
                            // 设置点击窗口外边窗口消失
                            popWindowAffix.setBackgroundDrawable(new PaintDrawable());
                            popWindowAffix.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            // 在底部显示
                            popWindowAffix.showAtLocation(view,Gravity.BOTTOM, 0, 0);
                            btn_fill_blank.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                        String answerInfo = et.getText().toString();
                                        AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, answerInfo, row, col, answer_list, calculation, true);
                                        AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, answerInfo, question_all_list, question_list, answer_list, num_list, calculation, true);
                                        AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                                        AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                                        popWindowAffix.dismiss();
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    if (imm != null && imm.isActive())
                                    {
                                        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                                    }
                                    //通知
                                    questionAdapter.notifyDataSetChanged();
                                }
                            });
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    // Adds a new child entry. No CUR_ID is sent, unlike the edit path in the quote
                    // click listener.
                    case R.id.add_layout://添加引用项
                    {
                        Intent intent = new Intent();
                        intent.setClass(QuestionFillActivity.this, ChildQuestionFillActivity.class);
                        intent.putExtra("WJ_ID", OPTION_CODE);
                        intent.putExtra("ID_NO", ID_NO);
                        intent.putExtra("PARENT_ROW", row);
                        intent.putExtra("PARENT_COL", col);
                        intent.putExtra("PARENT_TI_TAG", TI_TAG);
                        startActivityForResult(intent, REQUEST_CODE_CHOOSE_QUOTE);
                        break;
                    }
                }
            }
        });
    }

    /**
     * The three strips share one pattern. iv_photo opens the file, and iv_delete asks first, then
     * removes the adapter item, the first page-wide entry with the same path, and the user_file
     * rows with that PICTURENAME.
     */
    private void initFileAdapter()
    {
        pic_adapter = new FileAdapter(QuestionFillActivity.this, new ArrayList<>());
        LinearLayoutManager gridLinearLayoutManager = new LinearLayoutManager(this);
        gridLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pic_recyclerView.setLayoutManager(gridLinearLayoutManager);
        pic_recyclerView.setNestedScrollingEnabled(false);
        pic_recyclerView.setAdapter(pic_adapter);
        pic_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId())
                {
                    case R.id.iv_photo:
                        // The gallery viewer gets every photo in the current strip and opens at
                        // the tapped one.
                        ArrayList<AlbumFile> albumFiles = new ArrayList<>();
                        for (int i = 0;i < pic_adapter.getData().size();i++)
                        {
                            AlbumFile xs = new AlbumFile();
                            String path = (String)pic_adapter.getData().get(i).get("path");
                            xs.setPath(path);
                            albumFiles.add(xs);
                        }
                        AlbumUtils.photoClick(view.getContext(), albumFiles, position);
                        break;
                    case R.id.iv_delete:
                        // The path is read when the delete icon is tapped. position and path are
                        // captured for the dialog callback, which runs later.
                        String path1 = pic_adapter.getData().get(position).get("path")==null?"":(String) pic_adapter.getData().get(position).get("path");
                        MyDialog dialog = new MyDialog(QuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该附件吗？","确定","取消",null);
                        String finalPath = path1;
                        dialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String result, int flag, Map<String, Object> extras) {
                                if (flag == 0)
                                {
                                    pic_adapter.remove(position);
                                    for (int i = 0;i < pic.size();i++)
                                    {
                                        String path2 = (String) pic.get(i).get("path");
                                        if (finalPath.equals(path2))
                                        {
                                            pic.remove(i);
                                            LitePal.deleteAll(user_file.class, "WJ_ID = ? and DC_ID = ? and PICTURENAME = ?",WJ_ID,DC_ID,finalPath);
                                            break;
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
        video_adapter = new FileAdapter(QuestionFillActivity.this, new ArrayList<>());
        LinearLayoutManager gridLinearLayoutManager1 = new LinearLayoutManager(this);
        gridLinearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        video_recyclerView.setLayoutManager(gridLinearLayoutManager1);
        video_recyclerView.setNestedScrollingEnabled(false);
        video_recyclerView.setAdapter(video_adapter);
        video_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId())
                {
                    case R.id.iv_photo:
                        String path = video_adapter.getData().get(position).get("path")!=null?(String)video_adapter.getData().get(position).get("path"):"";
                        File file = new File(path);
                        // A missing file is ignored. A toast appears only when the file exists but
                        // OpenFileUtils cannot open it.
                        if (file.exists() && !OpenFileUtils.openFile(QuestionFillActivity.this,file))
                        {
                            toastShort("请检查是否安装打开文件的工具！ ");
                        }
                        break;
                    case R.id.iv_delete:
                        String path1 = video_adapter.getData().get(position).get("path")!=null?(String)video_adapter.getData().get(position).get("path"):"";
                        MyDialog dialog = new MyDialog(QuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该附件吗？","确定","取消",null);
                        String finalPath1 = path1;
                        dialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String result, int flag, Map<String, Object> extras) {
                                if (flag == 0)
                                {
                                    video_adapter.remove(position);
                                    for (int i = 0;i < video.size();i++)
                                    {
                                        String path2 = (String) video.get(i).get("path");
                                        if (finalPath1.equals(path2))
                                        {
                                            video.remove(i);
                                            LitePal.deleteAll(user_file.class, "WJ_ID = ? and DC_ID = ? and PICTURENAME = ?",WJ_ID,DC_ID,finalPath1);
                                            break;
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

        voice_adapter = new FileAdapter(QuestionFillActivity.this, new ArrayList<>());
        LinearLayoutManager gridLinearLayoutManager2 = new LinearLayoutManager(this);
        gridLinearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        voice_recyclerView.setLayoutManager(gridLinearLayoutManager2);
        voice_recyclerView.setNestedScrollingEnabled(false);
        voice_recyclerView.setAdapter(voice_adapter);
        voice_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId())
                {
                    case R.id.iv_photo:
                        String path = voice_adapter.getData().get(position).get("path")!=null?(String)voice_adapter.getData().get(position).get("path"):"";
                        File file = new File(path);
                        // Only one playback panel can be open. A tap while it is visible only
                        // shows a toast.
                        if (file.exists())
                        {
                            if (record_play_layout.getVisibility() == View.VISIBLE)
                            {
                                toastShort("请先结束当前播放！");
                            }else
                            {
                                initVoicePlayLayout(voice_adapter.getData().get(position));
                            }
                        }
                        break;
                    case R.id.iv_delete:
                        String path1 = voice_adapter.getData().get(position).get("path")!=null?(String)voice_adapter.getData().get(position).get("path"):"";
                        MyDialog dialog = new MyDialog(QuestionFillActivity.this,R.style.Theme_dialog,"删除提示","您确定删除该附件吗？","确定","取消",null);
                        String finalPath2 = path1;
                        dialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String result, int flag, Map<String, Object> extras) {
                                if (flag == 0)
                                {
                                    // The adapter row is removed first, then the matching voice
                                    // entry and its user_file row, matched by path.
                                    voice_adapter.remove(position);
                                    for (int i = 0;i < voice.size();i++)
                                    {
                                        String path2 = (String) voice.get(i).get("path");
                                        if (finalPath2.equals(path2))
                                        {
                                            voice.remove(i);
                                            LitePal.deleteAll(user_file.class, "WJ_ID = ? and DC_ID = ? and PICTURENAME = ?",WJ_ID,DC_ID,finalPath2);
                                            break;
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

    private LinearLayout recording_layout;//录音布局
    /**
     * Shows the recording bar once record.startRecord has begun. Its three buttons add a mark,
     * stop and save, or stop and discard.
     */
    public void initVoiceLayout()
    {
        //录音智能定位到最后
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(View.FOCUS_DOWN);
            }
        });
        recording_layout.setVisibility(View.VISIBLE);
        time_text = (AppCompatTextView)findViewById(R.id.time_text);
        LinearLayout mark_layout = (LinearLayout) findViewById(R.id.mark_layout);//标记
        LinearLayout end_layout = (LinearLayout) findViewById(R.id.end_layout);//结束
        LinearLayout delete_layout = (LinearLayout) findViewById(R.id.delete_layout);//删除
        time_text.setText("00:00:00");
        // Each mark appends the current second count to RECORD_MARK, which recMsg stores with the
        // file.
        mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标记
                if (RECORD_MARK != null && !"".equals(RECORD_MARK))
                {
                    RECORD_MARK = RECORD_MARK + "," +recordTime;
                }else
                {
                    RECORD_MARK = recordTime + "";
                }
                toastLong("已标记");
            }
        });
        end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束并保存
                record.stopRecord(QuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//结束且不保存
                // flag must be 2 before stopRecord is called, because recMsg skips saving only
                // when it sees 2.
                flag =2;
                record.stopRecord(QuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });
    }

    //录音播放
    public void initVoicePlayLayout(Map<String,Object> voice)
    {
        String path = voice.get("path")==null?"":(String)voice.get("path");
        String marks = voice.get("time")==null?"":(String)voice.get("time");
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(View.FOCUS_DOWN);
            }
        });
        record_play_layout.setVisibility(View.VISIBLE);

        AppCompatTextView play_time_text = (AppCompatTextView)findViewById(R.id.play_time_text);//播放
        LinearLayout play_mark_layout = (LinearLayout) findViewById(R.id.play_mark_layout);//标记
        LinearLayout play_stop_layout = (LinearLayout) findViewById(R.id.play_stop_layout);//暂停/播放
        LinearLayout play_end_layout = (LinearLayout) findViewById(R.id.play_end_layout);//结束
        LinearLayout play_more_layout = (LinearLayout) findViewById(R.id.play_more_layout);//更多
        play_time_text.setText("00:00:00");
        play_mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying())
                {
                    Integer seconds = seekBar.getProgress()/1000;
                }
            }
        });
        // Pauses or resumes playback and swaps the icon to match.
        play_stop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.pause();
                    play_image.setImageResource(R.drawable.icons_play);
                }else
                {
                    mediaPlayer.start();
                    play_image.setImageResource(R.drawable.icons_stop);
                }
            }
        });
        // Ends playback and frees the player. The null it leaves makes the seek-bar thread stop
        // and makes the next panel create a new player.
        play_end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束
                mediaPlayer.stop(); // 停止播放
                mediaPlayer.release(); // 释放资源
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);
            }
        });
        // Hands the file and its marks to RecordPlayActivity, then frees the inline player. Edited
        // marks return under REQUEST_CODE_PALY_AUDIO.
        play_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //转移到专门的页面进行录音播放
                Intent intent = new Intent();
                intent.putExtra("path",path);
                intent.putExtra("marks",marks);
                intent.setClass(QuestionFillActivity.this, RecordPlayActivity.class);
                startActivityForResult(intent,REQUEST_CODE_PALY_AUDIO);
                mediaPlayer.stop(); // 停止播放
                mediaPlayer.release(); // 释放资源
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);
            }
        });
        // A previous panel may have released the player and set it to null.
        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
        }
        // reset returns a reused player to the idle state, so setDataSource can be called again.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            // When loading fails, the panel hides again and no listeners are attached.
            toastShort("录音文件无法播放！");
            record_play_layout.setVisibility(View.GONE);
            return;
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //3.2开始播放音频
                mediaPlayer.start();
                play_image.setImageResource(R.drawable.icons_stop);
                //获得歌曲的长度
                int duration = mediaPlayer.getDuration();
                seekBar.setMax(duration);
                //4.设置音乐播放时拖动seekbar上的小圆形，同步显示时间
                new Thread(){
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
                    };
                }.start();
            }
        });

        //监听播放结束
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // When playback finishes, only the icon changes back. The panel stays open.
            public void onCompletion(MediaPlayer mp) {
                play_image.setImageResource(R.drawable.icons_play);
            }
        });
        //设置拖动条和时间同步
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //进度改变时，改变显示进度条的时间
                play_time_text.setText(ShowTime(seekBar.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //当SeekBar拖拽停止时.让音乐进度和SeekBar一致
                //获得进度条当前位置:
                int progress = seekBar.getProgress();
                // A finished drag seeks the player, then getProgress restarts the one-second
                // timer.
                mediaPlayer.seekTo(progress);
                //也就是播放器从progress处播放
                getProgress();
            }
        });
    }

    @Override
    public int intiLayout()
    {
        return R.layout.activity_question_fill;
    }

    @Override
    public void initData()
    {
        // WJ_ID selects the questionnaire, and DC_ID names a record to resume or is empty for a
        // new one. ID_NO feeds the prefill functions, and GROUP_ID is optional.
        Intent intent = getIntent();
        WJ_ID = intent.getStringExtra("WJ_ID");
        ID_NO = intent.getStringExtra("ID_NO");
        DC_ID = intent.getStringExtra("DC_ID");
        GROUP_ID = intent.getStringExtra("GROUP_ID");
        Log.e("WJ_ID>>>>>>>>>>>>",WJ_ID);
        // The loading indicator stays until the handler receives message 0.
        showLoading();
        new Thread() {
            @Override
            public void run() {
                // Only rows with STATE 1 and a DEF_TAG of "0" plus exactly one more character
                // match, since "_" in a LIKE pattern stands for one character. Rows are ordered by
                // ROW2_IND, then IND, then IS_REF, and splitquestion post-processes them.
                question_all_list = LitePalUtil.splitquestion(LitePal.where("WJ_ID = ? and DEF_TAG like '0_' and STATE = 1 ", WJ_ID).order(" ROW2_IND asc,IND asc,IS_REF asc").find(dc_wjwt.class));
                //获取题头标签模块
                num_list = LitePal.select(" TI_TAG, QROW").where("WJ_ID = ?  and DEF_TAG like '0_' group by TI_TAG ", WJ_ID).order("TI_TAG ").find(dc_wjwt.class);
                //设定模块总数
                total = num_list.size();
                for (int i = 0;i < num_list.size();i++)
                {
                    // Every page starts as enabled, and the passes below set the real values.
                    num_list.get(i).setEdit_flag(1);
                }
                //根据排序规则对问卷进行排序
                Collections.sort(num_list, new Comparator<dc_wjwt>() {

                    @Override
                    public int compare(dc_wjwt o1, dc_wjwt o2) {
                        if (o1.getTI_TAG().compareTo(o2.getTI_TAG()) > 0) {
                            return 1;
                        } else if (o1.getTI_TAG().compareTo(o2.getTI_TAG()) < 0) {
                            return -1;
                        }
                        return 0;
                    }
                });
                //如果DC_ID为空，表示为新调查数据
                if (DC_ID != null && !"".equals(DC_ID)) {
                    // Resuming a record: saved answers and files become answer_list entries and
                    // fill the three attachment lists.
                    List<dc_answer> answer_list_all = LitePal.where("WJ_ID = ? and DC_ID = ? ", WJ_ID, DC_ID).find(dc_answer.class);
                    List<user_file> file_list = LitePal.where("WJ_ID = ? and DC_ID = ? ", WJ_ID, DC_ID).find(user_file.class);
                    QuestionnaireDataUtil.InitLocAnswerData(DC_ID,WJ_ID,answer_list_all,answer_list);
                    QuestionnaireDataUtil.InitLocFileData(DC_ID,WJ_ID,file_list,pic,voice,video,answer_list);
                    // calculation is rebuilt from the loaded entries. When two entries share a row
                    // and column, the later one replaces the earlier under its key.
                    for (int i = 0; i < answer_list.size(); i++) {
                        String key = "RC" + (int) answer_list.get(i).get("ROW") + "_" + (int) answer_list.get(i).get("COL");
                        calculation.put(key, answer_list.get(i));
                    }
                    //验证答案，确定edit_flag,如果存在必填项的答案项没有值就不能进行提交
                    if (answer_list != null && answer_list.size() > 0) {
                        // Each saved answer reapplies its effect on edit_flag values in
                        // question_all_list, so questions that earlier answers disabled stay
                        // disabled.
                        for (int i = 0; i < answer_list.size(); i++) {
                            int parent_row = (int) answer_list.get(i).get("ROW");
                            int parent_col = (int) answer_list.get(i).get("COL");
                            String answer = (String) answer_list.get(i).get("answer");
                            AnswerUtil.updateedit_flag_new(WJ_ID, parent_row, parent_col, answer, question_all_list, question_list);
                        }
                    }
                    // A page gets edit_flag 1 when any of its questions has edit_flag 1. A page
                    // whose questions all have 0, or that has no questions, gets 0.
                    for (int k = 0; k < num_list.size(); k++) {
                        String num_select_tag = num_list.get(k).getTI_TAG();
                        int result = 0;
                        for (int m = 0; m < question_all_list.size(); m++) {
                            String select_tag = question_all_list.get(m).getTI_TAG();
                            int idx = question_all_list.get(m).getEdit_flag();
                            if (select_tag.equals(num_select_tag) && idx == 1) {
                                result = 1;
                                break;
                            }
                        }
                        if (result > 0) {
                            num_list.get(k).setEdit_flag(1);
                        } else {
                            num_list.get(k).setEdit_flag(0);
                        }
                    }
                } else {
                    // New survey: DC_ID, and GROUP_ID unless one was passed in (an assist survey
                    // joins the scanned group), are fresh random UUIDs with the dashes
                    // removed, 32 hex characters each. The dc_dc row is saved with STATE 0. It
                    // changes to 1 only when completion succeeds in onClick.
                    DC_ID = UUID.randomUUID().toString().replace("-", "");
                    GROUP_ID = TextUtils.isEmpty(GROUP_ID) ? UUID.randomUUID().toString().replace("-", "") : GROUP_ID;
                    // A dc_wj row whose Q_ID equals WJ_ID must exist, because its first result
                    // supplies the questionnaire name.
                    List<dc_wj> wjs = LitePal.select("WJ_NAME").where("Q_ID = ?", WJ_ID).find(dc_wj.class);
                    String wj_name = wjs.get(0).getWJ_NAME();
                    dc_dc dc = new dc_dc();
                    dc.setQID(DC_ID);
                    dc.setWJ_ID(WJ_ID);
                    dc.setGROUP_ID(GROUP_ID);
                    dc.setSTATE(0);
                    dc.setInvestigator_type(Investigator_type);
                    dc.setWJ_NAME(wj_name);
                    dc.setOPER_DATE(DateStr.yyyymmddMIStr());
                    dc.save();
                    // Prefill: each question with a fun is answered up front. Reference buttons
                    // quote earlier data, and the rest get a value from trans_fun.
                    for (int j = 0; j < question_all_list.size(); j++) {
                        int parent_row = question_all_list.get(j).getROW();
                        int parent_col = question_all_list.get(j).getCOL();
                        int parent_row2_ind = question_all_list.get(j).getROW2_IND();
                        String parent_ti_tag = question_all_list.get(j).getTI_TAG();
                        String parent_fun = question_all_list.get(j).getFun();
                        String parent_type = question_all_list.get(j).getType();
                        String question_content = question_all_list.get(j).getCONTENT();
                        int question_edit_flag = question_all_list.get(j).getEdit_flag();
                        String option_code = question_all_list.get(j).getOPTION_CODE();//用于判断是否存在引用步骤
                        if (parent_fun != null && !"".equals(parent_fun)) {
                            String answer = "";
                            String fun_condition = question_all_list.get(j).getFun_condition();
                            String fun_condition1 = question_all_list.get(j).getFun_condition();
                            String _param = "";
                            // DEF_ZJH and CK_ZJH pass ID_NO, and DEF_USERID passes "". Any other
                            // condition is passed as the parameter itself.
                            if ("DEF_ZJH".equals(fun_condition) || "CK_ZJH".equals(fun_condition))
                            {
                                _param = ID_NO;
                            }else if ("DEF_USERID".equals(fun_condition))
                            {
                                _param = "";
                            }else
                            {
                                _param = fun_condition;
                            }
                            //判断是否时引用步骤，如果是引用步骤，则需要引用一步，
                            if ("REFBUTTON".equals(parent_type) || "REFBUTTON2".equals(parent_type)) {
                                List<Map<String, Object>> valueMap = Functions.quote(parent_row, parent_col, parent_ti_tag, ID_NO,option_code);
                                if (valueMap != null && valueMap.size() > 0) {
                                    //存在多级嵌套，这个地方如何解决，如果嵌套则需要更新中间表
                                    for (int m = 0;m < valueMap.size();m++) {
                                        List<Map<String, Object>> map_tag = (List<Map<String, Object>>) valueMap.get(m).get("answer_list");
                                        for (int k = 0; k < map_tag.size(); k++) {
                                            dc_answer answer_new = new dc_answer();
                                            answer_new.setQROW(parent_row);
                                            answer_new.setCOL(parent_col);
                                            answer_new.setANSWER("");
                                            answer_new.setTI_TAG(parent_ti_tag);
                                            answer_new.setTAG_ID((String) map_tag.get(k).get("tag_id"));
                                            answer_new.setDC_ID(DC_ID);
                                            answer_new.setANSWER_TYPE("B");
                                            answer_new.setWJ_ID(WJ_ID);
                                            answer_new.setCUR_ID((String) map_tag.get(k).get("CUR_ID"));
                                            answer_new.setCHILD_ROW((Integer) map_tag.get(k).get("ROW"));
                                            answer_new.setCHILD_COL((Integer) map_tag.get(k).get("COL"));
                                            answer_new.setCHILD_TI_TAG((String) map_tag.get(k).get("TI_TAG"));
                                            answer_new.setCHILD_WJ_ID((String) map_tag.get(k).get("WJ_ID"));
                                            answer_new.setCHILD_ANSWER((String) map_tag.get(k).get("answer"));
                                            answer_new.save();
                                        }
                                    }
                                    // The quoted maps join answer_list as child entries. One extra
                                    // "A" entry holds the first map's tag_id as the question's own
                                    // answer, and none of these go into calculation.
                                    answer_list.addAll(valueMap);
                                    answer = (String) valueMap.get(0).get("tag_id");
                                    Map<String, Object> map_new = new HashMap<>();
                                    map_new.put("ROW", parent_row);
                                    map_new.put("COL", parent_col);
                                    map_new.put("answer_type", "A");
                                    map_new.put("answer", answer);
                                    map_new.put("TI_TAG", parent_ti_tag);
                                    map_new.put("CHILD_WJ_ID",option_code);
                                    answer_list.add(map_new);
                                    dc_answer answer_tag = new dc_answer();
                                    answer_tag.setQROW(parent_row);
                                    answer_tag.setCOL(parent_col);
                                    answer_tag.setANSWER(answer);
                                    answer_tag.setTI_TAG(parent_ti_tag);
                                    answer_tag.setDC_ID(DC_ID);
                                    answer_tag.setANSWER_TYPE("A");
                                    // This summary row is saved with both WJ_ID and CHILD_WJ_ID
                                    // set to option_code.
                                    answer_tag.setWJ_ID(option_code);
                                    answer_tag.setCHILD_WJ_ID(option_code);
                                    answer_tag.save();
                                }
                            }else {
                                // Other prefills take their value from Functions.trans_fun, using
                                // the fun, the parameter and the question's field. An empty result
                                // leaves the question unanswered.
                                answer = Functions.trans_fun(parent_fun, _param, question_all_list.get(j).getField());
                                Log.e("answer>>>>>>>>>>>", "" + parent_row + "-" + parent_col + answer);
                                if ((answer != null) & !"".equals(answer)) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("ROW", parent_row);
                                    map.put("COL", parent_col);
                                    map.put("answer", answer);
                                    map.put("TI_TAG", parent_ti_tag);
                                    map.put("DC_ID", DC_ID);
                                    // A condition containing "CK" marks the answer YUZHI "1".
                                    // Completion and the summary both treat such an entry as not
                                    // filled until it is answered again.
                                    if (fun_condition1.indexOf("CK") > -1) {
                                        map.put("YUZHI", "1");
                                    }
                                    answer_list.add(map);
                                    String key = "RC" + parent_row + "_" + parent_col;
                                    calculation.put(key, map);
                                    dc_answer answer_tag = new dc_answer();
                                    answer_tag.setQROW(parent_row);
                                    answer_tag.setCOL(parent_col);
                                    answer_tag.setANSWER(answer);
                                    answer_tag.setTI_TAG(parent_ti_tag);
                                    answer_tag.setDC_ID(DC_ID);
                                    answer_tag.setANSWER_TYPE("A");
                                    answer_tag.setWJ_ID(WJ_ID);
                                    answer_tag.save();
                                }
                            }
                        }

                    }
                    //验证答案，确定edit_flag,如果存在必填项的答案项没有值就不能进行提交
                    if (answer_list != null && answer_list.size() > 0)
                    {
                        // The same edit_flag pass and page pass as for a resumed record, now run
                        // over the prefilled answers.
                        for (int i = 0; i < answer_list.size(); i++) {
                            int parent_row = (int) answer_list.get(i).get("ROW");
                            int parent_col = (int) answer_list.get(i).get("COL");
                            String answer = (String) answer_list.get(i).get("answer");
                            Log.e("answer>>>>>>>>>>","RC"+parent_row+"-"+parent_col+answer);
                            AnswerUtil.updateedit_flag_new(WJ_ID, parent_row, parent_col, answer, question_all_list, question_list);
                        }
                    }
                    for (int k = 0; k < num_list.size(); k++) {
                        String num_select_tag = num_list.get(k).getTI_TAG();
                        int result = 0;
                        for (int m = 0; m < question_all_list.size(); m++) {
                            String select_tag = question_all_list.get(m).getTI_TAG();
                            int idx = question_all_list.get(m).getEdit_flag();
                            if (select_tag.equals(num_select_tag) && idx == 1) {
                                result = 1;
                                break;
                            }
                        }
                        if (result > 0) {
                            num_list.get(k).setEdit_flag(1);
                        } else {
                            num_list.get(k).setEdit_flag(0);
                        }
                    }
                }
                // Every list is complete before message 0 is sent, and the main thread first reads
                // them when it handles that message.
                Message message = handler.obtainMessage();
                message.arg1 = 0;
                handler.sendMessage(message);
            }
        }.start();
    }


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // arg1 0 ends loading and shows the first page. arg1 5 counts one recording second.
            switch (msg.arg1) {
                case 0://表示加载问题列表
                    dissmissLoading();
                    // The location listener writes answers only after this is true, so it never
                    // works on lists that are still loading.
                    dataLoaded = true;
                    tvCurrentIndex.setText((index + 1) + "/" + total);
                    // setData needs at least one page, so an empty num_list only shows the prompt
                    // to sync first.
                    if (num_list.size() == 0)
                    {
                        Toast.makeText(QuestionFillActivity.this,"请先同步信息采集表信息",Toast.LENGTH_LONG).show();
                    }else
                    {
                        setData();
                    }
                    break;
                case 5://表示录音计时
                    // recordTime 3725 gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, shown as
                    // "01:02:05". From 100 hours on, the hour part has three digits.
                    recordTime++;
                    int hour, minute, second;
                    hour = recordTime/3600;//小时
                    minute = recordTime/60%60;//分钟
                    second = recordTime%60;//分钟秒数
                    String hourStr, minuteStr, secondStr;
                    if (hour < 10) {//显示格式修正 如5:06:09
                        hourStr = "0" + hour;
                    } else {
                        hourStr = String.valueOf(hour);
                    }
                    if (minute < 10) {
                        minuteStr = "0" + minute;
                    } else {
                        minuteStr = String.valueOf(minute);
                    }
                    if (second < 10) {
                        secondStr = "0" + second;
                    } else {
                        secondStr = String.valueOf(second);
                    }
                    time_text.setText(hourStr+":"+minuteStr+":"+secondStr);//设置界面显示
                    break;
            }
        }
    };

    /**
     * Rebuilds the visible page from num_list.get(index). That page's questions are copied into
     * question_list, which is cleared and refilled in place, and TI_TAG is taken from the first of
     * them, or from the page itself when it has none. The photo, video and audio lists receive only
     * attachments whose TI_TAG matches. Needs a non-empty num_list and an index within range.
     */
    private void setData()
    {
        question_list.clear();
        for (int j = 0;j < question_all_list.size();j++)
        {
            // num_list.get(index) must exist. The navigation buttons keep index in range, and grid
            // positions come from num_list.
            if (num_list.get(index).getTI_TAG().equals(question_all_list.get(j).getTI_TAG()))
            {
                question_list.add(question_all_list.get(j));
            }
        }
        if (question_list.size() > 0)
        {
            TI_TAG = question_list.get(0).getTI_TAG();
        }
        else
        {
            TI_TAG = num_list.get(index).getTI_TAG();
        }
        //设置问题列表
        questionAdapter.setNewData(question_list);
        //设置照片列表
        List<Map<String,Object>> pic_new = new ArrayList<>();
        for (int m = 0;m < pic.size();m++)
        {
            String saveTI_TAG = (String)pic.get(m).get("TI_TAG");
            // The comparison starts from the page tag, so entries without a "TI_TAG" simply do not
            // match.
            if (TI_TAG.equals(saveTI_TAG))
            {
                pic_new.add( pic.get(m));
            }
        }
        pic_adapter.setNewData(pic_new);

        List<Map<String,Object>> video_new = new ArrayList<>();
        for (int m = 0;m < video.size();m++)
        {
            String saveTI_TAG = (String)video.get(m).get("TI_TAG");
            if (TI_TAG.equals(saveTI_TAG))
            {
                video_new.add( video.get(m));
            }
        }
        video_adapter.setNewData(video_new);

        List<Map<String,Object>> voice_new = new ArrayList<>();
        for (int m = 0;m < voice.size();m++)
        {
            String saveTI_TAG = (String)voice.get(m).get("TI_TAG");
            if (TI_TAG.equals(saveTI_TAG))
            {
                voice_new.add( voice.get(m));
            }
        }
        voice_adapter.setNewData(voice_new);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Shows the same exit dialog as the back key. recClick recognises it by "温馨提示", the
            // text passed here as the title.
            case R.id.btnBack:
                MyDialog dialog = new MyDialog(QuestionFillActivity.this,R.style.Theme_dialog,"温馨提示","你确定要退出问卷调查吗？","确定","取消",null);
                dialog.setCallfuc(this);
                dialog.show();
                break;
            case R.id.ivNext://下一页
                //设置获取焦点
                ivNext.requestFocus();
                ivNext.requestFocusFromTouch();
                // Forward stops at the last page and back stops at the first, so index stays
                // inside num_list.
                if(index < num_list.size() - 1)//index为当前的位置，num_list为题头标签数量
                {
                    index++;
                    setData();
                    // Posted so the scroll to the top runs after the new page is laid out.
                    // fling(0) first stops any scroll still in motion.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fling(0);
                            scrollview.smoothScrollTo(0, 0);
                        }
                    });
                    tvCurrentIndex.setText((index + 1) + "/" + total);
                }
                break;
            case R.id.ivBack://上一页
                ivBack.requestFocus();
                ivBack.requestFocusFromTouch();
                if(index > 0)
                {
                    index--;
                    setData();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fling(0);
                            scrollview.smoothScrollTo(0, 0);
                        }
                    });
                    tvCurrentIndex.setText((index + 1) + "/" + total);
                }
                break;
            case R.id.btnMore://完成
                // Completion is refused while a recording is running.
                if (record.isIsplay())
                {
                    toastShort("请先结束当前录音！");
                }else
                {
                    //问卷完成前，需要验证问卷数据填写完整性
                    //CONTENT包含“结束时间”的题由系统自动记录录入时间，不作为判定条件
                    boolean flag = true;
                    for (int i = 0;i < question_all_list.size();i++)//题库列表
                    {
                        int row = question_all_list.get(i).getROW();
                        int col = question_all_list.get(i).getCOL();
                        int edit_flag = question_all_list.get(i).getEdit_flag();
                        String type = question_all_list.get(i).getType();//控件属性
                        String content = question_all_list.get(i).getCONTENT();//题干内容
                        // A question is required when its edit_flag is 1, its content lacks
                        // "结束时间", and its type is non-null and is not LABLE, INPUTH, INPUTH2 or
                        // TEXT. CONTENT must be non-null for indexOf.
                        if (edit_flag == 1 && content.indexOf("结束时间") == -1 && !"LABLE".equals(type) && !"INPUTH".equals(type) && !"INPUTH2".equals(type) && !"TEXT".equals(type) && type != null)
                        {
                            boolean flag1 = false;
                            // A required question counts as filled when some entry at its row and
                            // column has a non-blank trimmed answer and neither YUZHI nor WEIGUI
                            // is "1". The first unfilled question ends the scan.
                            if (answer_list != null && answer_list.size() > 0) {
                                for (int j = 0;j < answer_list.size();j++)
                                {  //根据问题的行和列获取答案
                                    String answer = answer_list.get(j).get("answer")==null?"":((String)answer_list.get(j).get("answer")).trim();
                                    int parent_row = (int) answer_list.get(j).get("ROW");
                                    int parent_col = (int) answer_list.get(j).get("COL");
                                    String yuzhi = answer_list.get(j).get("YUZHI")==null?"":(String)answer_list.get(j).get("YUZHI");
                                    String weigui = answer_list.get(j).get("WEIGUI")==null?"":(String)answer_list.get(j).get("WEIGUI");
                                    if (parent_row == row && parent_col == col)
                                    {
                                        if (!"1".equals(yuzhi) && !"1".equals(weigui) )
                                        {
                                            if (!"".equals(answer))
                                            {
                                                flag1 = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            if (!flag1){flag = false;break;}

                        }
                    }
                    // Any entry marked YUZHI or WEIGUI "1" blocks completion, even when it belongs
                    // to a question that is not required.
                    for (int j = 0;j < answer_list.size();j++)
                    {
                        String yuzhi = answer_list.get(j).get("YUZHI")==null?"":(String)answer_list.get(j).get("YUZHI");
                        String weigui = answer_list.get(j).get("WEIGUI")==null?"":(String)answer_list.get(j).get("WEIGUI");
                        if ("1".equals(yuzhi) || "1".equals(weigui) )
                        {
                            flag = false;
                            break;
                        }
                    }
                    if (flag)//必填项均已填写
                    {
                        // Each question whose content contains "结束时间" gets the current time saved
                        // as a new dc_answer row. These rows are not added to answer_list.
                        for (int k = 0;k < question_all_list.size();k++)
                        {
                            String content = question_all_list.get(k).getCONTENT();
                            if (content.indexOf("结束时间") > -1)
                            {
                                int parent_row = question_all_list.get(k).getROW();
                                int parent_col = question_all_list.get(k).getCOL();
                                String stopTime = DateStr.yyyymmddMIStr();//保存当前结束时间
                                String parent_ti_tag = question_all_list.get(k).getTI_TAG();
                                dc_answer answer_tag = new dc_answer();
                                answer_tag.setQROW(parent_row);
                                answer_tag.setCOL(parent_col);
                                answer_tag.setANSWER(stopTime);
                                answer_tag.setTI_TAG(parent_ti_tag);
                                answer_tag.setDC_ID(DC_ID);
                                answer_tag.setANSWER_TYPE("A");
                                answer_tag.setWJ_ID(WJ_ID);
                                answer_tag.save();
                            }
                        }
                        //更新调查记录表，提交状态及状态
                        ContentValues values = new ContentValues();
                        values.put("STATE",1);
                        LitePal.updateAll(dc_dc.class,values, "QID = ?",DC_ID);
                        toastShort("数据本地保存成功，待上传！");
                        Intent intent2 = new Intent("questionnaireTransferBroadcast");
                        intent2.putExtra("flag",true);
                        LocalBroadcastManager.getInstance(QuestionFillActivity.this).sendBroadcast(intent2);
                        setResult(RESULT_OK);
                        finish();
                    }else
                    {
                        // When completion fails, the summary panel opens so the pages still
                        // missing answers can be found.
                        tvCurrentIndex.requestFocus();
                        tvCurrentIndex.requestFocusFromTouch();
                        printsignresult();//显示各模块填写情况
                        Toast.makeText(QuestionFillActivity.this,"存在未填写数据项，请填写完成后再提交！",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.ivCode://二维码
                // The QR payload is WJ_ID, GROUP_ID and ID_NO joined by "#", drawn at 500 by 500
                // pixels. initData reuses a GROUP_ID passed to it instead of creating a new one.
                String soure = WJ_ID + "#" +GROUP_ID + "#" + ID_NO ;
                new ShowImageDialog(QuestionFillActivity.this, CodeCreator.createQRCode(soure, 500, 500, null)).show();
                break;
            case R.id.ivCamera://拍照
                // Each picked photo is compressed with Luban into Config.FILEPATH, and files under
                // 100 KB are left as they are. Only onSuccess records the photo in pic, in the
                // strip and as a user_file row, so a failed compression adds nothing.
                AlbumUtils.addPhoto(QuestionFillActivity.this, null, new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        Log.e("aaaaaaaaaaa","aaaaaaaaaaaa");
                        for (AlbumFile f : result) {
                            String path = f.getPath();
                            List<String> pics = new ArrayList<>();
                            pics.add(path);
                            Luban.with(QuestionFillActivity.this).load(pics).ignoreBy(100).setTargetDir(Config.FILEPATH)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }
                                        @Override
                                        public void onSuccess(File file) {
                                            Map<String,Object> temp = new HashMap<>();
                                            temp.put("path",file.getAbsolutePath());
                                            temp.put("WJ_ID",WJ_ID);
                                            // TI_TAG is read when compression finishes, not when
                                            // the photo was picked, so it names whatever page is
                                            // on screen at that moment.
                                            temp.put("TI_TAG",TI_TAG);
                                            pic.add(temp);
                                            pic_adapter.addData(temp);
                                            user_file file_new = new user_file();
                                            file_new.setTRANSFERSTATE(-1);
                                            file_new.setPICTURENAME(file.getAbsolutePath());
                                            file_new.setTASKTYPE("1");
                                            try {
                                                file_new.setFILESIZE(CommUtil.getFileSize(new File(file.getAbsolutePath())));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            file_new.setSTATE("png");
                                            file_new.setWJ_ID(WJ_ID);
                                            file_new.setTI_TAG(TI_TAG);
                                            file_new.setFROM_TYPE("A");
                                            file_new.setDC_ID(DC_ID);
                                            file_new.save();
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    }).launch();
                        }
                        // Posted once after all compressions are launched, so it can scroll before
                        // they finish.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                });
                break;
            case R.id.ivVideo://视频
                // A quality of 0 asks the camera app for low-quality video. The file returns under
                // REQUEST_CODE_TAKE_VIDEO.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
                break;
            case R.id.ivVoice://录音
                // A non-zero flag means a recording is in progress, so only a toast appears and
                // the screen is kept on.
                if (flag != 0)
                {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    toastShort("正在录音中，请先结束！");
                }else
                {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    //弹窗选择下一步操作
                    new AlertDialog.Builder(QuestionFillActivity.this).setTitle("音频上传")
                            .setPositiveButton("录音", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The page tag is captured before recording starts. flag must
                                    // be 1 before getRecordTime starts, because its loop exits at
                                    // once otherwise.
                                    RECORDING_TI_TAG = TI_TAG;
                                    RECORD_MARK = null;
                                    record.startRecord(QuestionFillActivity.this);
                                    flag = 1;
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    getRecordTime();
                                    initVoiceLayout();
                                }
                            }).setNegativeButton("历史录音", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The history picker offers only mp3 and amr files, and its list
                            // returns under REQUEST_CODE_LOCAL_AUDIO.
                            RECORDING_TI_TAG = TI_TAG;
                            Intent intent = new Intent(QuestionFillActivity.this, LocalFileActivity.class);
                            ArrayList<String> type = new ArrayList<>();
                            type.add("mp3");
                            type.add("amr");
                            intent.putStringArrayListExtra("TYPE",type);
                            startActivityForResult(intent, REQUEST_CODE_LOCAL_AUDIO);
                        }
                    }
                    ).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_VIDEO:
                if (resultCode == RESULT_OK)
                {
                    // The video's file path is read from the DATA column of the returned content
                    // Uri. The cursor is closed whether or not a row was found.
                    Uri uri = data.getData();
                    ContentResolver cr = getContentResolver();
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    if (cursor.moveToNext())
                    {
                        //获取对应的列
                        String vadio_path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        Map<String,Object> temp = new HashMap<>();
                        temp.put("path",vadio_path);
                        temp.put("TI_TAG",TI_TAG);
                        temp.put("WJ_ID",WJ_ID);
                        video.add(temp);
                        video_adapter.addData(temp);
                        user_file file_new = new user_file();
                        file_new.setTRANSFERSTATE(-1);
                        file_new.setPICTURENAME(vadio_path);
                        file_new.setTASKTYPE("1");
                        try {
                            file_new.setFILESIZE(CommUtil.getFileSize(new File(vadio_path)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        file_new.setSTATE("3gp");
                        file_new.setWJ_ID(WJ_ID);
                        file_new.setTI_TAG(TI_TAG);
                        file_new.setFROM_TYPE("A");
                        file_new.setDC_ID(DC_ID);
                        file_new.save();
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
            case REQUEST_CODE_LOCAL_AUDIO:
                //返回的为音频文件列表
                ArrayList<String> stringArrayListExtra = data
                        .getStringArrayListExtra("LISTDATA");
                // Picked audio is filed under the page shown now, read from num_list. Each file is
                // stored with STATE "amr" whatever its extension.
                final String ti_tag = num_list.get(index).getTI_TAG();
                for (int i = 0; i < stringArrayListExtra.size(); i++)
                {
                    Map<String,Object> temp = new HashMap<>();
                    temp.put("path",stringArrayListExtra.get(i));
                    temp.put("TI_TAG",ti_tag);
                    temp.put("WJ_ID",WJ_ID);
                    voice.add(temp);
                    voice_adapter.addData(temp);
                    user_file file_new = new user_file();
                    file_new.setTRANSFERSTATE(-1);
                    file_new.setPICTURENAME(stringArrayListExtra.get(i));
                    file_new.setTASKTYPE("1");
                    try {
                        file_new.setFILESIZE(CommUtil.getFileSize(new File(stringArrayListExtra.get(i))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    file_new.setSTATE("amr");
                    file_new.setWJ_ID(WJ_ID);
                    file_new.setTI_TAG(ti_tag);
                    file_new.setFROM_TYPE("A");
                    file_new.setDC_ID(DC_ID);
                    file_new.save();
                }
                //录音智能定位到最后
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(View.FOCUS_DOWN);
                    }
                });
                break;
            case REQUEST_CODE_CHOOSE_AREA://本地区划
                // The area name becomes the tapped question's answer, and the area code becomes
                // the answer of every TREE_6J_CODE question on the current page.
                String name = "";
                if (data.getStringExtra("area_name") != null)
                {
                    name = data.getStringExtra("area_name");
                }

                String value = "";
                if (data.getStringExtra("area_code") != null)
                {
                    value = data.getStringExtra("area_code");
                }
                int row = data.getIntExtra("QROW",0);
                int col = data.getIntExtra("QCOL",0);
                AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, name, row, col, answer_list, calculation, true);
                AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row, col, name, question_all_list, question_list, answer_list, num_list, calculation, true);
                AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list, answer_list, num_list, calculation, true);
                AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation, true);
                //根据选择的区域代码进行更新
                for (int i = 0;i < question_list.size();i++)
                {
                    String type = question_list.get(i).getType();
                    int ROW = question_list.get(i).getQROW();
                    int COL = question_list.get(i).getCOL();
                    if ("TREE_6J_CODE".equals(type))
                    {
                        AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, value, ROW, COL, answer_list, calculation, true);
                        AnswerUtil.updateedit_flag(WJ_ID, DC_ID, ROW, COL, value, question_all_list, question_list, answer_list, num_list, calculation, true);
                        AnswerUtil.cul_answer(WJ_ID, DC_ID, ROW, COL, question_all_list, question_list, answer_list, num_list, calculation, true);
                        AnswerUtil.vaild_answer(WJ_ID, DC_ID, ROW, COL, answer_list, calculation, true);
                    }
                }
                questionAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_CHOOSE_QUOTE://引用填报
                // The parent question's CHILD_COUNT_FIELD is looked up among the current page's
                // questions. With no match, null is passed on.
                int parent_row = data.getIntExtra("PARENT_ROW",0);
                int parent_col = data.getIntExtra("PARENT_COL",0);
                final String child_wj_id = data.getStringExtra("CHILD_WJ_ID");
                final String cur_id = data.getStringExtra("CUR_ID");
                String child_count_field = null;
                for (int i = 0;i < question_list.size();i++)
                {
                    int row2 = question_list.get(i).getROW();
                    int col2 = question_list.get(i).getCOL();
                    if (parent_row == row2 && parent_col == col2)
                    {
                        child_count_field = question_list.get(i).getCHILD_COUNT_FIELD();
                        break;
                    }
                }
                // RefreshChildAnswer receives the whole result intent and merges the child entry
                // into answer_list and the database.
                AnswerUtil.RefreshChildAnswer(WJ_ID, child_wj_id, DC_ID, TI_TAG, cur_id, data, parent_row, parent_col, answer_list, child_count_field, calculation,true);
                questionAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_CHOOSE_TYPE:
            case REQUEST_CODE_WORK_AREA:
                // Both pickers return "value" along with "QROW" and "QCOL". A missing value is
                // stored as "".
                String answer = "";
                if (data.getStringExtra("value") != null)
                {
                    answer = data.getStringExtra("value");
                }
                int row1 = data.getIntExtra("QROW",0);
                int col1 = data.getIntExtra("QCOL",0);
                AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, answer, row1, col1, answer_list, calculation, true);
                AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row1, col1, answer, question_all_list, question_list, answer_list, num_list, calculation, true);
                AnswerUtil.cul_answer(WJ_ID, DC_ID, row1, col1, question_all_list, question_list, answer_list, num_list, calculation, true);
                AnswerUtil.vaild_answer(WJ_ID, DC_ID, row1, col1, answer_list, calculation, true);
                questionAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_LOCAL_MAREA:
                String answer1 = "";
                if (data.getStringExtra("value") != null)
                {
                    answer1 = data.getStringExtra("value");
                }
                // This picker returns its position under "ROW" and "COL", not under "QROW" and
                // "QCOL".
                int row2 = data.getIntExtra("ROW",0);
                int col2 = data.getIntExtra("COL",0);

                AnswerUtil.RefreshAnswer(WJ_ID, DC_ID, TI_TAG, answer1, row2, col2, answer_list, calculation, true);
                AnswerUtil.updateedit_flag(WJ_ID, DC_ID, row2, col2, answer1, question_all_list, question_list, answer_list, num_list, calculation, true);
                AnswerUtil.cul_answer(WJ_ID, DC_ID, row2, col2, question_all_list, question_list, answer_list, num_list, calculation, true);
                AnswerUtil.vaild_answer(WJ_ID, DC_ID, row2, col2, answer_list, calculation, true);
                questionAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_PALY_AUDIO:
                // Marks edited in RecordPlayActivity are written to the first voice entry with the
                // same path and to the TIME column of its user_file rows. A missing extra is
                // treated as "".
                String path = "";
                if (data.getStringExtra("path") == null)
                {
                }else
                {
                    path = data.getStringExtra("path");
                }

                String marks = "";
                if (data.getStringExtra("marks") == null)
                {
                }else
                {
                    marks = data.getStringExtra("marks");
                }
                for (int i = 0;i < voice.size();i++)
                {
                    String path1 = voice.get(i).get("path")==null?"":(String)voice.get(i).get("path");
                    if (path1.equals(path))
                    {
                        voice.get(i).put("time",marks);
                        ContentValues values = new ContentValues();
                        values.put("TIME",marks);
                        LitePal.updateAll(user_file.class,values, "WJ_ID = ? and DC_ID = ? and PICTURENAME = ?",WJ_ID,DC_ID,path);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Colours one grid cell per page. A cell is orange when every required question on the page is
     * filled, transparent when one is not, and gray when the page has no required questions.
     */
    class GridViewAdapter extends BaseAdapter {
        Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return num_list == null ? 0 : num_list.size();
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
        public View getView(final int position, View contentView, ViewGroup parent) {
            // A new view is inflated on every call, and contentView is never reused.
            View view = getLayoutInflater().inflate(R.layout.exam_options_item, null);
            TextView text = (TextView) view.findViewById(R.id.ItemText);
            String question_num_tag = num_list.get(position).getTI_TAG();
            text.setText(question_num_tag);
            List<dc_wjwt> temp_question_list = new ArrayList<>();//满足格式要求（可作答）的同一行文本列表
            for (int j = 0; j < question_all_list.size(); j++) {
                String question_tag = question_all_list.get(j).getTI_TAG();
                int edit_flag = question_all_list.get(j).getEdit_flag();
                String type = question_all_list.get(j).getType();
                question_all_list.get(j).getDIS_FLAG();
                // Applies the same required test as completion in onClick, except that questions
                // containing "结束时间" are not left out.
                if (question_tag.equals(question_num_tag) && edit_flag == 1 && !"LABLE".equals(type) && !"INPUTH".equals(type) && !"INPUTH2".equals(type) && !"TEXT".equals(type) && type != null) {
                    temp_question_list.add(question_all_list.get(j));
                }
            }
            List<Map<String, Object>> temp_answer_list = new ArrayList<>();//满足格式要求的同一行答案列表
            for (int j = 0; j < answer_list.size(); j++) {
                String answer_tag = (String) answer_list.get(j).get("TI_TAG");
                // Every answer entry must carry a "TI_TAG", because equals is called on it.
                if (answer_tag.equals(question_num_tag)) {
                    temp_answer_list.add(answer_list.get(j));
                }
            }
            // For the page tagged "3页", its required questions and answers are written to the log.
            if ("3页".equals(question_num_tag)) {
                Log.e("temp_question_list.size()>>>>>>>>>>>>", "" + temp_question_list.size());
                for (int j = 0;j < temp_question_list.size();j++)
                {
                    Log.e("question_content>>>>>>type>>>>",temp_question_list.get(j).getCONTENT()+temp_question_list.get(j).getType()+"aa");
                }
                Log.e("temp_answer_list.size()>>>>>>>>>>>>", "" + temp_answer_list.size());
                for (int j = 0;j < temp_answer_list.size();j++)
                {
                    Log.e("answer>>>>>>",(temp_answer_list.get(j).get("ROW")==null?0:(int)temp_answer_list.get(j).get("ROW"))+"_"
                            +(temp_answer_list.get(j).get("COL")==null?0:(int)temp_answer_list.get(j).get("COL"))+">>>>>>"
                            +(temp_answer_list.get(j).get("answer")==null?"":(String)temp_answer_list.get(j).get("answer")));
                }
            }
            if (temp_question_list.size() != 0)//在temp_question_list不为空时生成一个标识
            {
                int flag = 0;
                // The loop stops at the first required question with no usable answer, leaving
                // flag at 0.
                for (int j = 0; j < temp_question_list.size(); j++) {
                    int parent_row = temp_question_list.get(j).getROW();
                    int parent_col = temp_question_list.get(j).getCOL();
                    flag = 0;
                    if (temp_answer_list.size() > 0) {
                        for (int k = 0; k < temp_answer_list.size(); k++) {
                            String answer = temp_answer_list.get(k).get("answer")==null?"":((String)temp_answer_list.get(k).get("answer")).trim();
                            int answer_row = (int) temp_answer_list.get(k).get("ROW");
                            int answer_col = (int) temp_answer_list.get(k).get("COL");
                            String yuzhi = temp_answer_list.get(k).get("YUZHI")==null?"":(String)temp_answer_list.get(k).get("YUZHI");
                            String weigui = temp_answer_list.get(k).get("WEIGUI")==null?"":(String)temp_answer_list.get(k).get("WEIGUI");
                            if (answer_row == parent_row && answer_col == parent_col) {
                                if (!"1".equals(yuzhi) && !"1".equals(weigui))
                                {
                                    if (!"".equals(answer ))
                                    {
                                        flag = 1;
                                        break;
                                    }else
                                    {
                                        flag = 0;
                                    }
                                }else
                                {
                                    flag = 0;
                                }
                            }
                        }
                    }
                    if (flag == 0)
                    {
                        break;
                    }
                }
                if (flag == 1) {
                    text.setBackgroundResource(R.drawable.shape_cirle_orange);
                    text.setTextColor(Color.parseColor("#fff35300"));
                } else {
                    text.setBackgroundResource(R.drawable.shape_cirle_trans);
                    text.setTextColor(Color.parseColor("#ff777777"));
                }
            } else {
                text.setBackgroundResource(R.drawable.shape_cirle_gray);
                text.setTextColor(Color.parseColor("#ffffffff"));
            }
            return view;
        }
    }

    /**
     * Builds the summary panel: total pages, finished pages and a grid of page cells. It is added
     * through the window manager at the bottom of the screen, half the screen high, with the
     * activity dimmed to half behind it.
     */
    private void printsignresult()
    {
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = heightPixels/2;
        params.format = 1;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = android.R.style.Animation_Toast;
        view = LayoutInflater.from(this).inflate(R.layout.exam_options, null);
        TextView finish_text = (TextView) view.findViewById(R.id.finish_text);
        TextView total_text = (TextView) view.findViewById(R.id.total_text);
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        ImageButton close_btn = (ImageButton) view.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, so the view is not removed twice.
                if (CommUtil.isFastDoubleClick())
                {
                    return;
                }
                wm.removeView(view);
            }
        });
        GridViewAdapter adapter = new GridViewAdapter(this);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Tapping a cell jumps straight to that page and closes the panel.
                index = position;
                tvCurrentIndex.setText((index + 1) + "/" + total);
                setData();
                wm.removeView(view);
            }
        });

        total_text.setText(num_list.size() + "");
        int finish = 0;
        //现将编辑状态为0的先抽走，再算模块未填项
        for (int i = 0; i < num_list.size(); i++) {
            String question_num_tag = num_list.get(i).getTI_TAG();
            List<dc_wjwt> temp_question_list = new ArrayList<>();//满足格式要求（可作答）的同一行文本列表
            for (int j = 0; j < question_all_list.size(); j++) {
                String question_tag = question_all_list.get(j).getTI_TAG();
                int edit_flag = question_all_list.get(j).getEdit_flag();
                String type = question_all_list.get(j).getType();
                if (question_tag.equals(question_num_tag) && edit_flag == 1 && !"LABLE".equals(type) && !"INPUTH".equals(type) && !"INPUTH2".equals(type) && !"TEXT".equals(type) && type != null) {
                    temp_question_list.add(question_all_list.get(j));
                }
            }
            List<Map<String, Object>> temp_answer_list = new ArrayList<>();//满足格式要求的同一行答案列表
            for (int j = 0; j < answer_list.size(); j++) {
                String answer_tag = (String) answer_list.get(j).get("TI_TAG");
                if (answer_tag.equals(question_num_tag)) {
                    temp_answer_list.add(answer_list.get(j));
                }
            }
            int flag = 0;
            // Unlike the grid colouring, a page with no required questions counts as finished
            // here.
            if (temp_question_list.size() != 0)//在temp_question_list不为空时生成一个标识
            {
                for (int j = 0; j < temp_question_list.size(); j++) {
                    int parent_row = temp_question_list.get(j).getROW();
                    int parent_col = temp_question_list.get(j).getCOL();
                    flag = 0;
                    if (temp_answer_list.size() > 0) {
                        for (int k = 0; k < temp_answer_list.size(); k++) {
                            String answer = temp_answer_list.get(k).get("answer")==null?"":((String)temp_answer_list.get(k).get("answer")).trim();
                            int answer_row = (int) temp_answer_list.get(k).get("ROW");
                            int answer_col = (int) temp_answer_list.get(k).get("COL");
                            String yuzhi = temp_answer_list.get(k).get("YUZHI")==null?"":(String)temp_answer_list.get(k).get("YUZHI");
                            String weigui = temp_answer_list.get(k).get("WEIGUI")==null?"":(String)temp_answer_list.get(k).get("WEIGUI");
                            if (answer_row == parent_row && answer_col == parent_col) {
                                if (!"1".equals(yuzhi) && !"1".equals(weigui))
                                {
                                    if (!"".equals(answer ))
                                    {
                                        flag = 1;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (flag == 1)
                    {
                        continue;
                    }else
                    {
                        flag = 0;
                        break;
                    }

                }
            }else
            {
                //没有可作答的题，视为已完成
                flag = 1;
            }
            if (flag == 1)
            {
              // With 5 pages, where 3 have every required question filled and 1 has none required,
              // finish is 4.
              finish = finish+1;
            }
        }
        finish_text.setText(finish + "");
        wm.addView(view, params);
    }

    /**
     * At a density of 2.0, 40 dp gives 80 pixels, and the cast drops any fraction.
     */
    private int dp2px(float dpValue){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit dialog and returns true, so the system back action does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyDialog dialog = new MyDialog(QuestionFillActivity.this,R.style.Theme_dialog,"温馨提示","你确定要退出问卷调查吗？","确定","取消",null);
            dialog.setCallfuc(this);
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the activity's own dialogs, told apart by the result string.
     */
    @Override
    public void recClick(String result, int choice, Map<String, Object> extras) {
        if ("温馨提示".equals(result))
        {
            if (choice == 0)
            {
                // 如果有问卷数据，删除，
                LitePal.deleteAll(dc_dc.class, "QID = ?", DC_ID);
                LitePal.deleteAll(dc_answer.class, "DC_ID = ?", DC_ID);
                LitePal.deleteAll(user_file.class, "DC_ID = ?", DC_ID);
                if (record.isIsplay())
                {
                    record.cancelRecord();
                }
                if (mediaPlayer != null && record_play_layout.getVisibility() == View.VISIBLE) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                finish();
            }
        }else if ("录音提示".equals(result)){
            // On confirmation, "录音提示" opens the same record-or-history chooser as the voice
            // button.
            if (choice == 0)
            {
                //弹窗选择下一步操作
                new AlertDialog.Builder(QuestionFillActivity.this).setTitle("音频上传")
                        .setPositiveButton("录音", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                RECORDING_TI_TAG = TI_TAG;
                                RECORD_MARK = null;
                                record.startRecord(QuestionFillActivity.this);
                                flag = 1;
                                getRecordTime();
                                initVoiceLayout();
                            }
                        }).setNegativeButton("历史录音", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        RECORDING_TI_TAG = TI_TAG;
                        Intent intent = new Intent(QuestionFillActivity.this, LocalFileActivity.class);
                        ArrayList<String> type = new ArrayList<>();
                        type.add("mp3");
                        type.add("amr");
                        intent.putStringArrayListExtra("TYPE",type);
                        startActivityForResult(intent, REQUEST_CODE_LOCAL_AUDIO);
                    }
                }
                ).show();
            }
        }
    }


    /**
     * Called by the recorder when a recording stops. Unless flag is 2, a non-empty file is added
     * to voice and saved as a user_file row with its marks under RECORDING_TI_TAG. A zero-length
     * file only prompts the user to grant the recording permission.
     */
    @Override
    public void recMsg(String filepath, int duration_ms, String type)
    {
        //结束录音并保存
        if (flag != 2)
        {
            recording_layout.setVisibility(View.GONE);
            try {
                long file_size = CommUtil.getFileSize(new File(filepath));
                if (file_size == 0)
                {
                    toastShort("请打开App录音权限！");
                }else
                {
                    Map<String,Object> temp = new HashMap<>();
                    temp.put("path",filepath);
                    temp.put("time",RECORD_MARK);
                    temp.put("TI_TAG",RECORDING_TI_TAG);
                    temp.put("WJ_ID",WJ_ID);
                    voice.add(temp);
                    // The strip shows the new file only when the user is still on the page where
                    // recording started.
                    if (RECORDING_TI_TAG.equals(TI_TAG))
                    {
                        voice_adapter.addData(temp);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                    user_file file_new = new user_file();
                    file_new.setTRANSFERSTATE(-1);
                    file_new.setPICTURENAME(filepath);
                    file_new.setTASKTYPE("1");
                    try {
                        file_new.setFILESIZE(file_size);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    file_new.setSTATE("amr");
                    file_new.setWJ_ID(WJ_ID);
                    file_new.setTI_TAG(RECORDING_TI_TAG);
                    file_new.setFROM_TYPE("A");
                    file_new.setDC_ID(DC_ID);
                    file_new.setTIME(RECORD_MARK);
                    file_new.save();
                }
            } catch (Exception e) {
                toastShort("录音文件读取失败！");
            }
        }
        // Runs on every path, so getRecordTime's loop ends and the next recording counts from
        // zero.
        flag = 0;
        recordTime = 0;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // 拖动条的监听事件
    private void getProgress() {
        // Only one timer runs at a time, because each drag cancels the previous one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();// 启动一个计时器
        timer.schedule(new TimerTask() {
            public void run() {
                // The field is read once so the null check and the call see the same player, even
                // if another thread changes the field.
                MediaPlayer player = mediaPlayer;
                if (player != null) {
                    int mPosition = player.getCurrentPosition();
                    seekBar.setProgress(mPosition);
                }
            }
        }, 0, 1000);
        // Timer参数task指定要安排执行的任务;参数delay指定延迟多少时间后执行;
        // 参数period指定每隔多少时间重新执行一次任务
    }


    // 毫秒转换为时:分:秒
    public String ShowTime(int _i) {
        // 3,725,000 ms gives 3725 s, 62 min and 1 h, and after the modulo steps 5 s and 2 min, so
        // the result is "01:02:05".
        int _sec = _i / 1000;
        int _min = _sec / 60;
        int _hour = _min / 60;

        _sec %= 60;
        _min %= 60;

        return String.format("%02d:%02d:%02d", _hour, _min, _sec);
    }

    // 录音计时，每秒通知一次界面
    public void getRecordTime() {
        new Thread() {
            @Override
            public void run() {
                // The flag check comes before the sleep, so one more tick can arrive after
                // recording ends.
                while (flag == 1) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = handler.obtainMessage();
                    message.arg1 = 5;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses with the activity only while the panel is open. Recording is left
        // running.
        if (mediaPlayer != null && record_play_layout.getVisibility() == View.VISIBLE) {
            mediaPlayer.pause();
            play_image.setImageResource(R.drawable.icons_play);
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates, the seek timer and the player are all stopped so none of them outlives
        // the activity.
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public LocationClient mLocationClient = null;//声明LocationClient类
    private MyLocationListener myListener = new MyLocationListener();
    private double latitude;
    private double longitude;
    /**
     * volatile so the main thread's write is seen by the location callback, whatever thread runs
     * it.
     */
    private volatile boolean dataLoaded = false;
    /**
     * Fills each question whose content contains "经度" or "纬度" with the fix's longitude or
     * latitude. It does so only where no answer exists yet at that row and column, and the values
     * are not added to calculation.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            //167：服务端定位失败
            if(location == null || location.getLocType() == 167 || !dataLoaded)
            {
                //定位失败，不处理
            }else
            {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                for (int i = 0;i < question_all_list.size();i++)
                {
                    int row = question_all_list.get(i).getROW();
                    int col = question_all_list.get(i).getCOL();
                    String TI_TAG = question_all_list.get(i).getTI_TAG();
                    String content = question_all_list.get(i).getCONTENT();
                    String pattern1 = "经度";
                    if(content.indexOf(pattern1) > -1)
                    {
                        boolean flag = false;
                        for (int j = 0;j < answer_list.size(); j++)
                        {
                            int parent_row = (int) answer_list.get(j).get("ROW");
                            int parent_col = (int) answer_list.get(j).get("COL");
                            if (parent_row == row && parent_col == col)
                            {
                                flag = true;
                                break;
                            }
                        }

                        if (flag == false)
                        {
                            Map<String,Object> map = new HashMap<>();
                            map.put("ROW",row);
                            map.put("COL",col);
                            // The double is stored as its Java string form, not rounded.
                            map.put("answer",longitude+""); //经度
                            map.put("TI_TAG",TI_TAG);
                            answer_list.add(map);
                            dc_answer answer_tag = new dc_answer();
                            answer_tag.setQROW(row);
                            answer_tag.setCOL(col);
                            answer_tag.setANSWER(longitude+"");
                            answer_tag.setTI_TAG(TI_TAG);
                            answer_tag.setDC_ID(DC_ID);
                            answer_tag.setANSWER_TYPE("A");
                            answer_tag.setWJ_ID(WJ_ID);
                            answer_tag.save();
                        }
                    }

                    String pattern2 = "纬度";
                    if(content.indexOf(pattern2) > -1)
                    {
                        boolean flag = false;
                        for (int j = 0;j < answer_list.size(); j++)
                        {
                            int parent_row = (int) answer_list.get(j).get("ROW");
                            int parent_col = (int) answer_list.get(j).get("COL");
                            if (parent_row == row && parent_col == col)
                            {
                                flag = true;
                                break;
                            }
                        }

                        if (flag == false)
                        {
                            Map<String,Object> map = new HashMap<>();
                            map.put("ROW",row);
                            map.put("COL",col);
                            map.put("answer",latitude+""); //纬度
                            map.put("TI_TAG",TI_TAG);
                            answer_list.add(map);
                            dc_answer answer_tag = new dc_answer();
                            answer_tag.setQROW(row);
                            answer_tag.setCOL(col);
                            answer_tag.setANSWER(latitude+"");
                            answer_tag.setTI_TAG(TI_TAG);
                            answer_tag.setDC_ID(DC_ID);
                            answer_tag.setANSWER_TYPE("A");
                            answer_tag.setWJ_ID(WJ_ID);
                            answer_tag.save();
                        }
                    }
                }

                // The client stops after the first accepted fix, so the one-second scan produces a
                // single fill.
                mLocationClient.stop();
                questionAdapter.notifyDataSetChanged();
            }
        }
    }
    private void locinit(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回经纬度坐标类型：百度经纬度坐标
        option.setScanSpan(1000);//设置发起定位请求的间隔，单位ms
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置GPS有效时输出GPS结果
        option.setIgnoreKillProcess(false);//设置stop时是否忽略结束定位进程
        option.SetIgnoreCacheException(false);//设置是否忽略缓存异常
        option.setWifiCacheTimeOut(5*60*1000);//设置WiFi缓存有效期，单位ms
        option.setEnableSimulateGps(false);//设置是否使用GPS仿真结果
        // Must run before mLocationClient.start so these options apply to the first request.
        mLocationClient.setLocOption(option);
    }
}
