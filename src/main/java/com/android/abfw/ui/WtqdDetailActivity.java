/*
 * Drives a single-record detail screen that can show a saved record read-only, edit or delete it,
 * or fill in a new one. Field values arrive as intent extras and picker screens send back changes
 * through onActivityResult. When an ID is given, the detail rows and attached files are loaded
 * through PubCommonServiceImpl.loadData. Server replies and recording ticks all come back to one
 * Handler, which branches on msg.arg1. Attachments live in three lists, pic, video and voice, each
 * shared with its FileAdapter. Recording goes through RecordPlayList_New, which calls recMsg when
 * done, and playback uses an inline MediaPlayer panel.
 */
package com.android.abfw.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.R;
import com.android.abfw.adapter.FileAdapter;
import com.android.abfw.adapter.WtqdDetailAdapter;
import com.android.abfw.base.BaseSecondActivity;
import com.android.abfw.entity.Picture;
import com.android.abfw.interfacer.ReceiveMsg;
import com.android.abfw.ui.activity.FamilySearchActivity;
import com.android.abfw.util.AlbumUtils;
import com.android.abfw.util.CommonUpLoadDocUtil;
import com.android.abfw.util.RecordPlayList_New;
import com.android.abfw.widget.MyDialog;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class WtqdDetailActivity extends BaseSecondActivity implements View.OnClickListener,
        MyDialog.Receive, ReceiveMsg {
    private DatabaseHelper dbhelper;
    private UserInfo user;
    private LinearLayout wj_layout, recording_layout, record_play_layout;
    private RecyclerView recyclerView, pic_recyclerView, video_recyclerView,
            voice_recyclerView;
    private WtqdDetailAdapter adapter;
    private NestedScrollView scrollview;
    private AppCompatTextView toolbarTitle, time_text;
    private Button btnMore, btnSearch;
    private TextView addr_text, wt_zt_text, type_text;
    private EditText dept_text, content_text, etUsername;
    private TextView etPoorName;
    /**
     * The same list instance is handed to pic_adapter in initFileAdapter, so appending here and
     * then calling notifyDataSetChanged shows the new item. Entries use "path", plus "IS_UPLOAD"
     * set to "1" and "ID" for files that came from the server.
     */
    private List<Map<String, Object>> pic = new ArrayList<>();
    private FileAdapter pic_adapter;
    /**
     * Voice entries carry an extra "time" key holding the comma-separated mark seconds recorded
     * for that clip, for example "12,45".
     */
    private List<Map<String, Object>> voice = new ArrayList<>();
    private FileAdapter voice_adapter;
    private List<Map<String, Object>> video = new ArrayList<>();
    private FileAdapter video_adapter;
    /**
     * Detail rows shown by adapter; replaced wholesale by DATA_LIST when the load reply arrives.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Filled from intent extras in initData, where all but ID and UPDATE_FLAG default to "" when
     * missing. mlen holds the area-code length as text, taken from AREA_CODE or from the subject
     * picker's "extend" value. It stays null when neither has supplied one.
     */
    private String ID, UPDATE_FLAG, WTCONTENT, PROTYPE, CTYPE, AREA_NAME,
            AREA_CODE, DEPT_NAME, WT_ZT_CODE, WT_ZT_NAME, mlen, RECORD_MARK,
            C_NAME, AAD001;
    /**
     * Request codes used only to tell results apart in onActivityResult; each one must stay
     * distinct from the others.
     */
    private static final int REQUEST_CODE_TAKE_VIDEO = 0x3;
    private static final int REQUEST_CODE_CHOOSE_AREA = 0x5;
    private static final int REQUEST_CODE_LOCAL_AUDIO = 0x9;
    private static final int REQUEST_CODE_PALY_AUDIO = 0xf;
    private static final int REQUEST_CODE_WT_ZT = 0x1f;
    private static final int REQUEST_CODE_WT_TYPE = 0x20;
    private static final int REQUEST_CODE_CHOOSE_TYPE2 = 0xa;
    private static final int POOR_CODE = 0x12;

    /**
     * Created once in initData with mRootHandler and reused for each attachment upload after a
     * successful save.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    private List<Picture> message = new ArrayList<>();
    /**
     * 10 * 1024 * 1000 = 10,240,000 bytes, passed to the recorder as its size cap.
     */
    long max_file_size = 10 * 1024 * 1000;
    /**
     * 60 * 1000 * 60 * 60 = 216,000,000 ms, which is 60 hours and still within int range (about
     * 2.1 billion).
     */
    int max_duration_ms = 60 * 1000 * 60 * 60;
    /**
     * Recording state: 0 idle, 1 recording (keeps the getRecordTime loop alive), 2 recording
     * stopped through the delete button so recMsg drops the file.
     */
    private int flag = 0;
    private RecordPlayList_New record;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private AppCompatImageView play_image;
    private Timer timer;
    /**
     * Seconds elapsed in the current recording; incremented by each arg1 == 5 tick and zeroed in
     * recMsg.
     */
    private int recordTime;// 录音时长
    /**
     * Branches on msg.arg1, not msg.what. Cases 0, 1, 2 and 9 line up with the tags getData,
     * update, delete and DeleteOnlineFile pass to loadData, and case 5 is the one-second tick sent
     * by getRecordTime.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.arg1;
            switch (what) {
                case 0:
                    dissmissLoading();
                    PubData info = (PubData) msg.obj;
                    // The detail load counts as successful only when the reply code is "00"; any
                    // other code, or a null reply, shows the network-error toast.
                    if (info != null && info.getCode().equals("00")) {
                        list = (List<Map<String, Object>>) info.getData().get("DATA_LIST");
                        List<Map<String, Object>> list_f = (List<Map<String, Object>>) info.getData().get("FILE_LIST");
                        adapter.setNewData(list);
                        // The detail-row section is hidden when the server sends no rows, so an
                        // empty or null DATA_LIST collapses it.
                        if (list != null && list.size() > 0) {
                            wj_layout.setVisibility(View.VISIBLE);
                        } else {
                            wj_layout.setVisibility(View.GONE);
                        }
                        // initfiledata may append to any of the three lists, so all three adapters
                        // are refreshed; with no files nothing is touched.
                        if (list_f != null && list_f.size() > 0) {
                            initfiledata(list_f);
                            pic_adapter.notifyDataSetChanged();
                            video_adapter.notifyDataSetChanged();
                            voice_adapter.notifyDataSetChanged();
                        }
                    } else {
                        toastShort("网络异常，获取问题详情失败!");
                    }
                    break;
                case 1:
                    dissmissLoading();
                    PubData updateInfo = (PubData) msg.obj;
                    if (updateInfo != null && updateInfo.getCode().equals("00")) {
                        // This local ID shadows the field; it is the PROJECTID returned by the
                        // save, or "" when the reply has none, and it is what the uploads attach
                        // to.
                        String ID;
                        if (updateInfo.getData().get("PROJECTID") == null) {
                            ID = "";
                        } else {
                            ID = (String) updateInfo.getData().get("PROJECTID");
                        }
                        // Collects only attachments not marked IS_UPLOAD "1", that is files added
                        // on this device, in picture, video, voice order. Server files loaded by
                        // initfiledata are skipped so they are not sent again.
                        List<Map<String, Object>> upload = new ArrayList<>();
                        if (pic != null && pic.size() > 0) {
                            List<Map<String, Object>> pic_upload = new ArrayList<>();
                            for (int i = 0; i < pic.size(); i++) {
                                // An entry with no IS_UPLOAD key counts as "0", meaning still to
                                // be uploaded.
                                String is_upload = pic.get(i).get("IS_UPLOAD") == null ? "0" : (String) pic.get(i).get("IS_UPLOAD");
                                if (!"1".equals(is_upload)) {
                                    pic_upload.add(pic.get(i));
                                }
                            }
                            upload.addAll(pic_upload);
                        }
                        if (video != null && video.size() > 0) {
                            List<Map<String, Object>> video_upload = new ArrayList<>();
                            for (int i = 0; i < video.size(); i++) {
                                String is_upload = video.get(i).get("IS_UPLOAD") == null ? "0" : (String) video.get(i).get("IS_UPLOAD");
                                if (!"1".equals(is_upload)) {
                                    video_upload.add(video.get(i));
                                }
                            }
                            upload.addAll(video_upload);
                        }
                        if (voice != null && voice.size() > 0) {
                            List<Map<String, Object>> voice_upload = new ArrayList<>();
                            for (int i = 0; i < voice.size(); i++) {
                                String is_upload = voice.get(i).get("IS_UPLOAD") == null ? "0" : (String) voice.get(i).get("IS_UPLOAD");
                                if (!"1".equals(is_upload)) {
                                    voice_upload.add(voice.get(i));
                                }
                            }
                            upload.addAll(voice_upload);
                        }
                        // With pending files the upload helper takes over, and this screen does
                        // not finish here. With none, the save is complete, so the screen returns
                        // RESULT_OK to its caller at once.
                        if (upload.size() > 0) {
                            commitDocumentData(mMyLoadPicUtil, upload, ID, message);
                        } else {
                            Toast.makeText(WtqdDetailActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        toastShort("网络异常，新增问题失败!");
                    }
                    break;
                case 2:
                    dissmissLoading();
                    PubData pubData = (PubData) msg.obj;
                    // Delete reply: on code "00" the screen closes with RESULT_OK so the caller
                    // can refresh its list.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        toastShort("删除成功!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        toastShort("网络异常，删除失败!");
                    }
                    break;
                case 5:
                    // Splits the second count into hours, minutes and seconds, each zero-padded to
                    // two digits; for example recordTime 3725 gives 1, 2, 5 and shows "01:02:05".
                    // time_text is assigned in initVoiceLayout, which runs right after the tick
                    // thread starts and before its first one-second sleep ends.
                    recordTime++;
                    int time1 = recordTime / 3600;
                    int time2 = recordTime / 60 % 60;
                    int time3 = recordTime % 60;
                    String time4, time5, time6;
                    if (time1 < 10) {
                        time4 = "0" + time1;
                    } else {
                        time4 = time1 + "";
                    }
                    if (time2 < 10) {
                        time5 = "0" + time2;
                    } else {
                        time5 = time2 + "";
                    }
                    if (time3 < 10) {
                        time6 = "0" + time3;
                    } else {
                        time6 = time3 + "";
                    }
                    time_text.setText(time4 + ":" + time5 + ":" + time6);
                    break;
                case 9:
                    dissmissLoading();
                    PubData data = (PubData) msg.obj;
                    // The attachment delete counts as done only for code "01". q_type and q_pos
                    // were stored by the delete dialog before the request, so they pick which
                    // adapter and which row to remove.
                    if (data != null && "01".equals(data.getCode())) {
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
     * Whether the household row (llPoor) is shown and whether its name is required on save; set
     * from AAD001 in initData and from the subject name in onActivityResult.
     */
    private boolean isShowPku;
    /**
     * Sent as QAAA001 on save; cleared when the chosen subject no longer needs a household.
     */
    private String poorId = "";//选中的贫困户id

    /**
     * Sorts server file records by exact, case-sensitive FILE_TYPE: "png" goes to pictures, "3gp"
     * and "mp4" to video, "amr" and "mp3" to voice, and any other type is skipped. Each path is
     * prefixed with Config.FILE_URL and marked IS_UPLOAD "1". That mark later keeps the file out
     * of uploads and routes its delete to DeleteOnlineFile. Voice entries also take TIMES as their
     * marks. Entries are appended, so existing list contents are kept.
     */
    private void initfiledata(List<Map<String, Object>> list_f) {
        for (int i = 0; i < list_f.size(); i++) {
            String FILE_TYPE = list_f.get(i).get("FILE_TYPE") == null ? "" : (String) list_f.get(i).get("FILE_TYPE");
            if ("png".equals(FILE_TYPE)) {
                Map<String, Object> map = new HashMap<>();
                String PATH = list_f.get(i).get("PATH") == null ? "" : (String) list_f.get(i).get("PATH");
                String ID = list_f.get(i).get("ID") == null ? "" : (String) list_f.get(i).get("ID");
                map.put("path", Config.FILE_URL + PATH);
                map.put("IS_UPLOAD", "1");
                map.put("ID", ID);
                pic.add(map);
            } else if ("3gp".equals(FILE_TYPE) || "mp4".equals(FILE_TYPE)) {
                Map<String, Object> map = new HashMap<>();
                String PATH = list_f.get(i).get("PATH") == null ? "" : (String) list_f.get(i).get("PATH");
                String ID = list_f.get(i).get("ID") == null ? "" : (String) list_f.get(i).get("ID");
                map.put("path", Config.FILE_URL + PATH);
                map.put("IS_UPLOAD", "1");
                map.put("ID", ID);
                video.add(map);
            } else if ("amr".equals(FILE_TYPE) || "mp3".equals(FILE_TYPE)) {
                Map<String, Object> map = new HashMap<>();
                String PATH = list_f.get(i).get("PATH") == null ? "" : (String) list_f.get(i).get("PATH");
                String ID = list_f.get(i).get("ID") == null ? "" : (String) list_f.get(i).get("ID");
                map.put("path", Config.FILE_URL + PATH);
                String time = list_f.get(i).get("TIMES") == null ? "" : (String) list_f.get(i).get("TIMES");
                map.put("time", time);
                map.put("IS_UPLOAD", "1");
                map.put("ID", ID);
                voice.add(map);
            }
        }
    }

    @Override
    protected void clearData() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initView() {
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("问题详情");
        btnMore = findViewById(R.id.btnMore);
        btnMore.setVisibility(View.INVISIBLE);
        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setVisibility(View.INVISIBLE);
        addr_text = findViewById(R.id.addr_text);
        wt_zt_text = findViewById(R.id.wt_zt_text);
        type_text = findViewById(R.id.type_text);
        dept_text = findViewById(R.id.dept_text);
        content_text = findViewById(R.id.content_text);
        recyclerView = findViewById(R.id.recyclerView);
        pic_recyclerView = findViewById(R.id.pic_recyclerView);
        video_recyclerView = findViewById(R.id.video_recyclerView);
        voice_recyclerView = findViewById(R.id.voice_recyclerView);
        scrollview = findViewById(R.id.scrollview);
        wj_layout = findViewById(R.id.wj_layout);
        recording_layout = findViewById(R.id.recording_layout);
        record_play_layout = findViewById(R.id.record_play_layout);
        seekBar = findViewById(R.id.bubbleseekbar);
        play_image = findViewById(R.id.play_image);
        etUsername = findViewById(R.id.etUsername);
        etPoorName = findViewById(R.id.etPoorName);
        findViewById(R.id.llPoor).setVisibility(isShowPku ? View.VISIBLE : View.GONE);

        findViewById(R.id.ivCamera).setOnClickListener(this);
        findViewById(R.id.ivVideo).setOnClickListener(this);
        findViewById(R.id.ivVoice).setOnClickListener(this);
        findViewById(R.id.llPoor).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);

        initAdapter();
        initFileAdapter();
        //文件上传最大为10M
        record = new RecordPlayList_New(this, max_file_size, max_duration_ms, Config.FILEPATH);
        record.setCallfuc(this);
    }

    @Override
    public void initData() {
        dbhelper = new DatabaseHelper(this);
        user = dbhelper.getUserInfo();
        if (mMyLoadPicUtil == null) {
            // Created only once, so a second initData call reuses the existing upload helper.
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        ID = getIntent().getStringExtra("ID");
        UPDATE_FLAG = getIntent().getStringExtra("UPDATE_FLAG");
        WTCONTENT = getIntent().getStringExtra("WTCONTENT") == null ? "" : getIntent().getStringExtra("WTCONTENT");
        PROTYPE = getIntent().getStringExtra("PROTYPE") == null ? "" : getIntent().getStringExtra("PROTYPE");
        CTYPE = getIntent().getStringExtra("CTYPE") == null ? "" : getIntent().getStringExtra("CTYPE");
        AREA_NAME = getIntent().getStringExtra("AREA_NAME") == null ? "" : getIntent().getStringExtra("AREA_NAME");
        AREA_CODE = getIntent().getStringExtra("AREA_CODE") == null ? "" : getIntent().getStringExtra("AREA_CODE");
        DEPT_NAME = getIntent().getStringExtra("DEPT_NAME") == null ? "" : getIntent().getStringExtra("DEPT_NAME");
        WT_ZT_CODE = getIntent().getStringExtra("WT_ZT_CODE") == null ? "" : getIntent().getStringExtra("WT_ZT_CODE");
        WT_ZT_NAME = getIntent().getStringExtra("WT_ZT_NAME") == null ? "" : getIntent().getStringExtra("WT_ZT_NAME");

        C_NAME = getIntent().getStringExtra("C_NAME") == null ? "" : getIntent().getStringExtra("C_NAME");
        AAD001 = getIntent().getStringExtra("AAD001") == null ? "" : getIntent().getStringExtra("AAD001");
        poorId = getIntent().getStringExtra("AAA001") == null ? "" : getIntent().getStringExtra("AAA001");

        // Remembers the area-code depth for the area picker; for example AREA_CODE "430102" gives
        // mlen "6".
        if (!"".equals(AREA_CODE)) {
            mlen = AREA_CODE.length() + "";
        }
        addr_text.setText(AREA_NAME);
        type_text.setText(PROTYPE);
        wt_zt_text.setText(WT_ZT_NAME);
        dept_text.setText(DEPT_NAME);
        content_text.setText(WTCONTENT);

        etUsername.setText(C_NAME); //摸底调查员
        //贫困户
        if (!TextUtils.isEmpty(AAD001)) {
            isShowPku = true;
            findViewById(R.id.llPoor).setVisibility(View.VISIBLE);
            etPoorName.setText(AAD001);
        }

        // Only an existing record is fetched; a new one starts with empty lists.
        if (!(ID == null || "".equals(ID))) {
            getData();
        }
        // Read-only when an ID exists and UPDATE_FLAG is not "1"; every other case wires the
        // pickers and the toolbar buttons.
        if (!("1".equals(UPDATE_FLAG)) && !(ID == null || "".equals(ID))) {
            content_text.setEnabled(false);
        } else {
            addr_text.setOnClickListener(this);
            wt_zt_text.setOnClickListener(this);
            type_text.setOnClickListener(this);

            dept_text.setOnClickListener(this);
            if ("1".equals(UPDATE_FLAG)) {
                btnMore.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                btnMore.setText("删除");
                btnSearch.setText("修改");
                btnMore.setOnClickListener(this);
                btnSearch.setOnClickListener(this);
            } else {
                btnMore.setVisibility(View.GONE);
                btnSearch.setVisibility(View.VISIBLE);
                btnSearch.setText("保存");
                btnSearch.setOnClickListener(this);
            }
        }
    }

    @Override
    public int intiLayout() {
        return R.layout.wtqddetail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addr_text://选择行政区划
                // The area picker needs a subject first, because changing the subject resets the
                // area. An empty mlen is sent as depth 0, and any other value is parsed as an
                // integer.
                if (!"".equals(wt_zt_text.getText().toString().trim())) {
                    Intent intent = new Intent();
                    intent.putExtra("parent_code", "");
                    intent.putExtra("QROW", 1);
                    intent.putExtra("QCOL", 1);
                    if ("".equals(mlen)) {
                        intent.putExtra("mlen", 0);
                    } else {
                        intent.putExtra("mlen", Integer.valueOf(mlen));
                    }
                    intent.setClass(WtqdDetailActivity.this, AreaChoose3Activity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_AREA);
                } else {
                    toastShort("请先选择问题主体！");
                }
                break;
            case R.id.type_text://选择问题类型
                if (!"".equals(wt_zt_text.getText().toString().trim())) {
                    Intent int_type = new Intent();
                    // The type list depends on the subject text: exactly "贫困户" asks for
                    // WT_TYPE_FAMILY, and anything else asks for WT_TYPE_COUNTRY.
                    if ("贫困户".equals(wt_zt_text.getText().toString().trim())) {
                        int_type.putExtra("code", "WT_TYPE_FAMILY");
                    } else {
                        int_type.putExtra("code", "WT_TYPE_COUNTRY");
                    }
                    int_type.putExtra("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_WTQD_XX");
                    int_type.putExtra("sqlType", "proc");
                    int_type.setClass(WtqdDetailActivity.this, WtTypeActivity.class);
                    startActivityForResult(int_type, REQUEST_CODE_WT_TYPE);
                } else {
                    toastShort("请先选择问题主体！");
                }
                break;
            case R.id.wt_zt_text:
                Intent intent = new Intent();
                intent.putExtra("code", "WT_ZT");
                intent.putExtra("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_WTQD_XX");
                intent.putExtra("sqlType", "proc");
                intent.setClass(WtqdDetailActivity.this, WtTypeActivity.class);
                startActivityForResult(intent, REQUEST_CODE_WT_ZT);
                break;
            case R.id.btnMore:
                // In edit mode btnMore is the delete button. The dialog title "删除提示" is what
                // recClick matches to call delete().
                MyDialog dialog = new MyDialog(WtqdDetailActivity.this, R.style.Theme_dialog,
                        "删除提示", "你确定要删除此问题吗？", "确定", "取消", null);
                dialog.setCallfuc(WtqdDetailActivity.this);
                dialog.show();
                break;
            case R.id.btnSearch:
                // Checks run in order and the first failure shows its toast and stops, so update()
                // runs only when every required field is set. The household name is required only
                // while isShowPku is true.
                if ("".equals(WT_ZT_CODE) || WT_ZT_CODE == null) {
                    toastShort("请选择问题主体！");
                } else if ("".equals(AREA_CODE) || AREA_CODE == null) {
                    toastShort("请选择行政区划！");
                } else if ("".equals(CTYPE) || CTYPE == null) {
                    toastShort("请选择问题类型！");
                } else if ("".equals(dept_text.getText().toString().trim())) {
                    toastShort("请填写整改责任单位！");
                } else if ("".equals(content_text.getText().toString().trim())) {
                    toastShort("请填写问题描述！");
                } else if (isShowPku && TextUtils.isEmpty(etPoorName.getText().toString().trim())) {
                    toastShort("请输入贫困户姓名");
                } else if (TextUtils.isEmpty(etUsername.getText().toString().trim())) {
                    toastShort("请输入摸底调查员");
                } else {
                    update();
                }
                break;
            case R.id.ivCamera:
                // Each picked image is compressed separately by Luban into Config.FILEPATH,
                // skipping compression for images under 100 KB. The resulting file is appended in
                // onSuccess, which can run after this callback has returned. An image whose
                // compression fails is not added.
                AlbumUtils.addPhoto(WtqdDetailActivity.this, null, new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        Log.e("aaaaaaaaaaa", "aaaaaaaaaaaa");
                        for (AlbumFile file : result) {
                            String path = file.getPath();
                            List<String> lists = new ArrayList<>();
                            lists.add(path);
                            Luban.with(WtqdDetailActivity.this)
                                    .load(lists)
                                    .ignoreBy(100)
                                    .setTargetDir(Config.FILEPATH)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("path", file.getAbsolutePath());
                                            pic.add(map);
                                            pic_adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    }).launch();
                        }
                        // Posted so the scroll runs after the current layout pass.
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
                Intent intent_video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Quality 0 asks the camera app for low-quality video.
                intent_video.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(intent_video, REQUEST_CODE_TAKE_VIDEO);
                break;
            case R.id.ivVoice:
                // Only one recording at a time; flag stays non-zero until recMsg resets it.
                if (flag != 0) {
                    toastShort("正在录音中，请先结束！");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            this);
                    builder.setTitle("音频上传").setPositiveButton("录音",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Clears marks from any previous recording. flag is set to 1
                                    // before getRecordTime so that its loop sees it and keeps
                                    // ticking.
                                    RECORD_MARK = null;
                                    record.startRecord(WtqdDetailActivity.this);
                                    flag = 1;
                                    getRecordTime();
                                    initVoiceLayout();
                                }
                            }).setNegativeButton("历史录音",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent2 = new Intent(WtqdDetailActivity.this,
                                            LocalFileActivity.class);
                                    // The local file browser is limited to mp3 and amr files;
                                    // picked paths come back as LISTDATA.
                                    ArrayList<String> TYPE = new ArrayList<>();
                                    TYPE.add("mp3");
                                    TYPE.add("amr");
                                    intent2.putStringArrayListExtra("TYPE", TYPE);
                                    startActivityForResult(intent2, REQUEST_CODE_LOCAL_AUDIO);
                                }
                            }).show();
                }
                break;
            case R.id.llPoor://贫困户
                startActivityForResult(new Intent(this, FamilySearchActivity.class), POOR_CODE);
                break;
            case R.id.btnBack:
                // A read-only record closes without asking; new or editable records confirm first,
                // and the confirmation is handled in recClick under "温馨提示".
                if (!"1".equals(UPDATE_FLAG) && !(ID == null || "".equals(ID))) {
                    finish();
                    return;
                }
                MyDialog dialog2 = new MyDialog(WtqdDetailActivity.this, R.style.Theme_dialog,
                        "温馨提示", "你确定要退出吗？", "确定", "取消", null);
                dialog2.setCallfuc(WtqdDetailActivity.this);
                dialog2.show();
                break;

        }
    }

    /**
     * Fetches detail rows and files for ID as the current user; the reply lands in handler case 0.
     */
    private void getData() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("QID", ID);
        map.put("QUSER_ID", user.getUserId());
        map.put("sqlType", "proc");
        map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_WTQD_INFO_NEW");
        PubCommonServiceImpl server = new PubCommonServiceImpl();
        server.loadData(map, handler, 0);
    }

    /**
     * Sends all form fields in one request; ID is null or "" for a new record. The reply lands in
     * handler case 1, which then uploads any new attachments.
     */
    private void update() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("QID", ID);
        map.put("USER_ID", user.getUserId());
        map.put("QTYPE", CTYPE);
        map.put("IREGIONCODE", AREA_CODE);
        map.put("REMARK", content_text.getText().toString().trim());
        map.put("Q_ZT", WT_ZT_CODE);
        map.put("Q_DEPT", dept_text.getText().toString().trim());

        map.put("QAAA001", poorId);
        map.put("QC_NAME", etUsername.getText().toString().trim());

        map.put("QSTATE", "1");
        map.put("sqlType", "proc");
        map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.ADDWTMS_NEW");
        PubCommonServiceImpl server = new PubCommonServiceImpl();
        server.loadData(map, handler, 1);
    }

    /**
     * Deletes the whole record; the reply lands in handler case 2.
     */
    private void delete() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("QID", ID);
        map.put("USER_ID", user.getUserId());
        map.put("sqlType", "proc");
        map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.DELWTMS");
        PubCommonServiceImpl server = new PubCommonServiceImpl();
        server.loadData(map, handler, 2);
    }

    /**
     * Shows the recording panel and wires its three buttons. Mark appends the current second count
     * to RECORD_MARK, for example "12" and then "12,45". End stops the recorder so recMsg adds the
     * file. Delete sets flag to 2 before stopping, so recMsg discards the file.
     */
    public void initVoiceLayout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(View.FOCUS_DOWN);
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
                if (RECORD_MARK == null || "".equals(RECORD_MARK)) {
                    RECORD_MARK = String.valueOf(recordTime);
                } else {
                    RECORD_MARK = RECORD_MARK + "," + recordTime;
                }
                toastLong("已标记");
            }
        });
        end_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                record.stopRecord(WtqdDetailActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = 2;
                record.stopRecord(WtqdDetailActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Plays a voice entry in the inline panel. Play/pause toggles the current player. End releases
     * the player and sets the field to null. More hands path, marks and id to RecordPlayActivity,
     * which returns updated marks, and then releases the player too. A null player is recreated
     * before use.
     */
    public void initVoicePlayLayout(Map<String, Object> map) {
        final String path = map.get("path") == null ? "" : (String) map.get("path");
        final String marks = map.get("time") == null ? "" : (String) map.get("time");
        final String id = map.get("ID") == null ? "" : (String) map.get("ID");
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(View.FOCUS_DOWN);
            }
        });
        record_play_layout.setVisibility(View.VISIBLE);
        final AppCompatTextView play_time_text = findViewById(R.id.play_time_text);
        LinearLayout execution_layout = findViewById(R.id.play_mark_layout);
        LinearLayout start_layout = findViewById(R.id.play_stop_layout);
        LinearLayout end_layout = findViewById(R.id.play_end_layout);
        LinearLayout more_layout = findViewById(R.id.play_more_layout);
        play_time_text.setText("00:00:00");
        execution_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 没有标记点功能
            }
        });
        start_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    Log.e("aaaaaaaaaaa", "aaaaaaaaaaaaa");
                    mediaPlayer.pause();
                    play_image.setImageResource(R.drawable.icons_play);
                } else {
                    Log.e("bbbbbbbbbbb", "bbbbbbbbbbbbb");
                    mediaPlayer.start();
                    play_image.setImageResource(R.drawable.icons_stop);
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
        more_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("marks", marks);
                intent.putExtra("id", id);
                intent.setClass(WtqdDetailActivity.this, RecordPlayActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PALY_AUDIO);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);
            }
        });
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset() returns a reused player to idle so setDataSource can be called again; if the
        // source cannot be set or prepared, the panel is hidden and nothing plays.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            toastShort("录音文件无法播放！");
            record_play_layout.setVisibility(View.GONE);
            return;
        }
        // When it runs, this listener starts playback and sizes the seek bar in milliseconds. Its
        // thread updates the bar once a second for as long as mediaPlayer still refers to this
        // player, so releasing or replacing the field ends the loop.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(final MediaPlayer mp) {
                mp.start();
                play_image.setImageResource(R.drawable.icons_stop);
                int duration = mp.getDuration();
                seekBar.setMax(duration);
                new Thread() {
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
                }.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_image.setImageResource(R.drawable.icons_play);
            }
        });
        // Dragging ends with a seek to the chosen millisecond and restarts the timer in
        // getProgress. Each progress change, including timer updates, refreshes the time label
        // through ShowTime.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                mediaPlayer.seekTo(progress);
                getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                play_time_text.setText(ShowTime(seekBar.getProgress()));
            }
        });
    }

    /**
     * The detail list sits inside the NestedScrollView, so its own nested scrolling is turned off
     * and the outer view scrolls.
     */
    private void initAdapter() {
        adapter = new WtqdDetailAdapter(this, new ArrayList<Map<String, Object>>());
        recyclerView.setLayoutManager(new LinearLayoutManager(WtqdDetailActivity.this));
        recyclerView.setNestedScrollingEnabled(false);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Here the ID is an attachment's server ID, not the record's. The reply lands in handler case
     * 9, which removes the row chosen by q_type and q_pos.
     */
    private void DeleteOnlineFile(String ID) {//删除已上传在线文件
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("QID", ID);
        map.put("sqlType", "proc");
        map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.DELETE_FILE");
        PubCommonServiceImpl server = new PubCommonServiceImpl();
        server.loadData(map, handler, 9);
    }

    /**
     * Builds three horizontal lists that share one pattern. Tapping a photo opens or plays the
     * item. Tapping delete asks for confirmation, then sends a server delete for uploaded files or
     * removes a local file from the adapter and from its backing list.
     */
    private void initFileAdapter() {
        pic_adapter = new FileAdapter(this, pic);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pic_recyclerView.setLayoutManager(manager);
        pic_recyclerView.setNestedScrollingEnabled(false);
        pic_recyclerView.setAdapter(pic_adapter);
        pic_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_photo:
                        // The viewer receives every picture path and starts at the tapped
                        // position.
                        ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
                        for (int i = 0; i < pic_adapter.getData().size(); i++) {
                            AlbumFile file = new AlbumFile();
                            file.setPath((String) pic_adapter.getData().get(i).get("path"));
                            mAlbumFiles.add(file);
                        }
                        AlbumUtils.photoClick(view.getContext(), mAlbumFiles, position);
                        break;
                    case R.id.iv_delete:
                        // Captured as finals now because the dialog callback runs later. After the
                        // adapter row is removed, the backing list is searched by path and its
                        // first match dropped.
                        final String is_upload = pic_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) pic_adapter.getData().get(position).get("IS_UPLOAD");
                        final String ID = pic_adapter.getData().get(position).get("ID") == null ? "" : (String) pic_adapter.getData().get(position).get("ID");
                        final String path = pic_adapter.getData().get(position).get("path") == null ? "" : (String) pic_adapter.getData().get(position).get("path");
                        MyDialog dialog = new MyDialog(WtqdDetailActivity.this, R.style.Theme_dialog,
                                "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        dialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String arg0, int arg1, Map<String, Object> input) {
                                if (arg1 == 0) {
                                    if ("1".equals(is_upload)) {
                                        q_pos = position;
                                        q_type = 1;
                                        DeleteOnlineFile(ID);
                                    } else {
                                        pic_adapter.remove(position);
                                        for (int i = 0; i < pic.size(); i++) {
                                            String path_tmp = (String) pic.get(i).get("path");
                                            if (path.equals(path_tmp)) {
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
                }
            }
        });

        video_adapter = new FileAdapter(this, video);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        video_recyclerView.setLayoutManager(manager1);
        video_recyclerView.setNestedScrollingEnabled(false);
        video_recyclerView.setAdapter(video_adapter);
        video_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_photo:
                        String path1 = video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");
                        String is_upload1 = video_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) video_adapter.getData().get(position).get("IS_UPLOAD");
                        File file = new File(path1);
                        if (file.exists() || "1".equals(is_upload1)) {// 在线文件不用检查文件是否存在
                            if (!"1".equals(is_upload1)) {
                                if (!OpenFileUtils.openFile(WtqdDetailActivity.this, file)) {
                                    toastShort("请检查是否安装打开文件的工具！ ");
                                }
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("oneshot", 0);
                                intent.putExtra("configchange", 0);
                                Uri uri = Uri.parse(path1); // 设置播放路径
                                intent.setDataAndType(uri, "video/*");
                                startActivity(intent);
                            }

                        }
                        break;
                    case R.id.iv_delete:
                        final String is_upload2 = video_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) video_adapter.getData().get(position).get("IS_UPLOAD");
                        final String ID2 = video_adapter.getData().get(position).get("ID") == null ? "" : (String) video_adapter.getData().get(position).get("ID");
                        final String path2 = video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");
                        MyDialog dialog2 = new MyDialog(WtqdDetailActivity.this, R.style.Theme_dialog,
                                "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        dialog2.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String arg0, int arg1, Map<String, Object> input) {
                                if (arg1 == 0) {
                                    if ("1".equals(is_upload2)) {
                                        q_pos = position;
                                        q_type = 2;
                                        DeleteOnlineFile(ID2);
                                    } else {
                                        video_adapter.remove(position);
                                        for (int i = 0; i < video.size(); i++) {
                                            String path_tmp = (String) video.get(i).get("path");
                                            if (path2.equals(path_tmp)) {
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
                }
            }
        });

        voice_adapter = new FileAdapter(this, voice);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        voice_recyclerView.setLayoutManager(manager2);
        voice_recyclerView.setNestedScrollingEnabled(false);
        voice_recyclerView.setAdapter(voice_adapter);
        voice_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_photo://音频播放核心
                        String path = voice_adapter.getData().get(position).get("path") == null ? "" : (String) voice_adapter.getData().get(position).get("path");
                        String is_upload = voice_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
                        File file = new File(path);
                        // Plays when the local file exists or when the entry came from the server.
                        // While the playback panel is visible, a second clip is refused until the
                        // first is ended.
                        if (file.exists()) {
                            if (record_play_layout.getVisibility() == View.VISIBLE) {
                                toastShort("请先结束当前播放！");
                            } else {
                                initVoicePlayLayout(voice_adapter.getData().get(position));
                            }
                        } else {
                            if ("1".equals(is_upload)) {
                                if (record_play_layout.getVisibility() == View.VISIBLE) {
                                    toastShort("请先结束当前播放！");
                                } else {
                                    initVoicePlayLayout(voice_adapter.getData().get(position));
                                }
                            }
                        }
                        break;
                    case R.id.iv_delete:
                        final String is_upload3 = voice_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
                        final String ID3 = voice_adapter.getData().get(position).get("ID") == null ? "" : (String) voice_adapter.getData().get(position).get("ID");
                        final String path3 = voice_adapter.getData().get(position).get("path") == null ? "" : (String) voice_adapter.getData().get(position).get("path");
                        MyDialog dialog3 = new MyDialog(WtqdDetailActivity.this, R.style.Theme_dialog,
                                "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        dialog3.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String arg0, int arg1, Map<String, Object> input) {
                                if (arg1 == 0) {
                                    if ("1".equals(is_upload3)) {
                                        q_pos = position;
                                        q_type = 3;
                                        DeleteOnlineFile(ID3);
                                    } else {
                                        voice_adapter.remove(position);
                                        for (int i = 0; i < voice.size(); i++) {
                                            String path_tmp = (String) voice.get(i).get("path");
                                            if (path3.equals(path_tmp)) {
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
                }
            }
        });

    }

    /**
     * Pending server-side attachment delete: the row position plus the list it belongs to (1
     * pictures, 2 videos, 3 voice). Both are read in handler case 9.
     */
    private int q_pos;
    private int q_type;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_VIDEO:
                    if (resultCode == RESULT_OK) {
                        Uri uri = data.getData();
                        // The capture result is a content URI; its "_data" column gives the file
                        // path stored as the video's "path".
                        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                        if (cursor.moveToNext()) {
                            /* _data：文件的绝对路径 */
                            String videoPath = cursor.getString(cursor.getColumnIndex("_data"));
                            Map<String, Object> map = new HashMap<>();
                            map.put("path", videoPath);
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
                    break;
                case REQUEST_CODE_CHOOSE_AREA:
                    AREA_NAME = data.getStringExtra("area_name") == null ? "" : data
                            .getStringExtra("area_name");
                    AREA_CODE = data.getStringExtra("area_code") == null ? "" : data
                            .getStringExtra("area_code");
                    addr_text.setText(AREA_NAME);
                    Log.e("AREA_CODE>>>>>>>>>>", AREA_CODE);
                    break;
                case REQUEST_CODE_LOCAL_AUDIO:
                    // Each chosen local audio path becomes a new pending voice entry without
                    // marks.
                    ArrayList<String> LISTDATA = data.getStringArrayListExtra("LISTDATA");
                    for (int i = 0; i < LISTDATA.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("path", LISTDATA.get(i));
                        voice.add(map);
                    }
                    voice_adapter.notifyDataSetChanged();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                    break;
                case REQUEST_CODE_PALY_AUDIO:
                    // Copies the marks edited in RecordPlayActivity onto the first voice entry
                    // whose path matches.
                    String path = data.getStringExtra("path") == null ? "" : data.getStringExtra("path");
                    String marks = data.getStringExtra("marks") == null ? "" : data.getStringExtra("marks");
                    for (int k = 0; k < voice.size(); k++) {
                        String path_tmp = voice.get(k).get("path") == null ? "" : (String) voice.get(k).get("path");
                        if (path_tmp.equals(path)) {
                            voice.get(k).put("time", marks);
                            break;
                        }
                    }
                    break;
                case REQUEST_CODE_WT_ZT:
                    WT_ZT_NAME = data.getStringExtra("type_name") == null ? "" : data.getStringExtra("type_name");
                    // Acts only when the subject actually changes. The type list and area depth
                    // depend on the subject, so the type and area are cleared and must be chosen
                    // again. mlen takes the picker's "extend" value.
                    if(!WT_ZT_NAME.equals(wt_zt_text.getText().toString().trim())){//类别发生改变
                        WT_ZT_CODE = data.getStringExtra("type_code") == null ? "" : data.getStringExtra("type_code");
                        mlen = data.getStringExtra("extend") == null ? "" : data.getStringExtra("extend");
                        wt_zt_text.setText(WT_ZT_NAME);

                        // A subject name containing "户" shows the household row; any other subject
                        // clears the chosen household.
                        isShowPku = WT_ZT_NAME.contains("户");
                        if (!isShowPku) {
                            poorId = "";
                            etPoorName.setText("");
                        }
                        findViewById(R.id.llPoor).setVisibility(isShowPku ? View.VISIBLE : View.GONE);

                        addr_text.setText("");
                        type_text.setText("");
                        CTYPE = "";
                        PROTYPE = "";
                        AREA_NAME = "";
                        AREA_CODE = "";
                    }

                    break;
                case REQUEST_CODE_WT_TYPE:
                    PROTYPE = data.getStringExtra("type_name") == null ? "" : data.getStringExtra("type_name");
                    CTYPE = data.getStringExtra("type_code") == null ? "" : data.getStringExtra("type_code");
                    type_text.setText(PROTYPE);
                    break;
                case POOR_CODE://贫困户
                    // The household search returns a display name and its ID; the ID is what gets
                    // saved as QAAA001.
                    String name = data.getStringExtra("name");
                    etPoorName.setText(name);
                    poorId = data.getStringExtra("ID");
                    Log.e("id", poorId);
                    break;
            }
        }
    }

    /**
     * Called by the recorder with the finished file path in MSG. With flag 2 the file is ignored.
     * A zero-byte file is taken as recording without permission and is not added. Otherwise it
     * becomes a pending voice entry carrying RECORD_MARK. flag and recordTime are reset in every
     * case, which also ends the tick loop.
     */
    @Override
    public void recMsg(String MSG, int WHAT, String TYPE) {
        if (flag != 2) {
            recording_layout.setVisibility(View.GONE);
            try {
                File file = new File(MSG);
                long size = CommUtil.getFileSize(file);
                if (size == 0) {
                    toastShort("请打开App录音权限！");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("path", MSG);
                    map.put("time", RECORD_MARK);
                    voice.add(map);
                    voice_adapter.notifyDataSetChanged();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            } catch (Exception e) {
                toastShort("录音文件读取失败！");
            }
        }
        flag = 0;
        recordTime = 0;
    }

    /**
     * Replaces any running timer with one that copies the player position to the seek bar every
     * 1000 ms, starting immediately. It cancels itself once the field is null or the player throws
     * IllegalStateException.
     */
    private void getProgress() {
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
                    int pos = player.getCurrentPosition();
                    seekBar.setProgress(pos);
                } catch (IllegalStateException e) {
                    cancel();
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the progress timer and releases the player so neither outlives the screen.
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
     * Turns milliseconds into hh:mm:ss. For example, 3725000 gives 3725 s, so minute starts at 62,
     * hour is 1, second is 5, and minute % 60 is 2, giving "01:02:05".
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
     * Background thread that sleeps one second and then sends an arg1 5 tick, repeating while flag
     * is 1. The check comes before each sleep, so a change of flag is noticed on the next pass.
     */
    public void getRecordTime() {// 录音计时
        new Thread() {
            public void run() {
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
                if (flag == 0) {
                }
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key follows the same rule as the toolbar back button: a read-only record closes at
        // once, and other modes ask first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!"1".equals(UPDATE_FLAG) && !(ID == null || "".equals(ID))) {
                finish();
                return true;
            }
            MyDialog dialog = new MyDialog(WtqdDetailActivity.this, R.style.Theme_dialog,
                    "温馨提示", "你确定要退出吗？", "确定", "取消", null);
            dialog.setCallfuc(WtqdDetailActivity.this);
            dialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shared callback for the dialogs created with this activity, told apart by title. pos 0 is
     * the first button, "确定". The exit dialog finishes, and the delete dialog deletes the record.
     * Attachment delete dialogs use their own callbacks and never reach here.
     */
    @Override
    public void recClick(String msg, int pos, Map<String, Object> input) {
        if ("温馨提示".equals(msg)) {
            if (pos == 0) {
                finish();
            }
        } else if ("删除提示".equals(msg)) {
            if (pos == 0) {
                delete();
            }
        }
    }
}
