package com.android.abfw.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.abfw.adapter.FileAdapter;
import com.android.abfw.adapter.QuestionCommonAdapter;
import com.android.abfw.base.BaseActivity;
import com.android.abfw.interfacer.ReceiveMsg;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.user_file;
import com.android.abfw.ui.ExamineQuestionnaireDetailActivity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.ui.R;
import com.android.abfw.util.AlbumUtils;
import com.android.abfw.util.AnswerUtil;
import com.android.abfw.util.RecordPlayList_New;
import com.android.abfw.widget.MyDialog;
import com.android.abfw.widget.ShowImageDialog;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.Log;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 问卷调查
 */
public class ModifyQuestionFillActivity extends BaseActivity implements View.OnClickListener, MyDialog.Receive, ReceiveMsg {

    private Button btnMore;
    private AppCompatImageView ivBack;
    private AppCompatImageView ivNext;
    private AppCompatTextView tvCurrentIndex;

    private NestedScrollView scrollview;
    private RecordPlayList_New record;

    private FileAdapter pic_adapter;
    private FileAdapter voice_adapter;
    private FileAdapter video_adapter;

    private int index = 0;// 记录题号（第几题）
    private int total = 0;// 题目总数

    private QuestionCommonAdapter questionAdapter;

    private List<dc_wjwt> num_list = new ArrayList<>();//所有行
    private List<dc_wjwt> question_all_list = new ArrayList<>();//所有问题的列
    private List<dc_wjwt> question_list = new ArrayList<>();//当前行的列
    private List<Map<String, Object>> answer_list = new ArrayList<>();//所有答案
    /**
     * This shared map is passed to every AnswerUtil call that recalculates or validates answers.
     */
    private Map<String, Object> calculation = new HashMap<>();

    private String TI_TAG;
    private String WJ_ID;
    private String GROUP_ID;
    private String ID_NO;
    private String DC_ID;

    private String CHECK_RES;
    private String CHECK_REMARK;
    private String from_type;
    private String RECORD_MARK;
    private String RECORDING_TI_TAG;

    /**
     * Attachments are kept in these lists and in the matching FileAdapter. Every addition updates
     * both.
     */
    private List<Map<String, Object>> pic = new ArrayList<>();
    private List<Map<String, Object>> voice = new ArrayList<>();
    private List<Map<String, Object>> video = new ArrayList<>();

    private int flag = 0; // 正在录音标志位

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnBack:
                MyDialog dialog = new MyDialog(ModifyQuestionFillActivity.this,
                        R.style.Theme_dialog, "温馨提示", "你确定要退出问卷调查吗？",
                        "确定", "取消",
                        null);
                dialog.setCallfuc(this);
                dialog.show();
                break;

            case R.id.btnMore:
                // from_type "1" or "2" shows the action popup, "3" opens the review detail
                // directly, and any other value does nothing.
                if ("1".equals(from_type) ||  "2".equals(from_type)  ) {
                    QuickPopupBuilder
                            .with(ModifyQuestionFillActivity.this)
                            .contentView(R.layout.popupwindow)
                            .config(new QuickPopupConfig()
                                    .gravity(Gravity.RIGHT | Gravity.BOTTOM)
                                    .withClick(R.id.modify_layout, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Submission is refused while the recorder is playing
                                            // or recording.
                                            if (record.isIsplay()) {
                                                toastShort("请先结束当前录音！");
                                                return;
                                            }
                                            //检测是否应该填选项，未填提示
                                            boolean flag = true;
                                            for (int i = 0; i < question_all_list.size(); i++) {

                                                int row = question_all_list.get(i).getROW();
                                                int col = question_all_list.get(i).getCOL();
                                                int edit_flag = question_all_list.get(i).getEdit_flag();
                                                String type = question_all_list.get(i).getType();
                                                String content= question_all_list.get(i).getCONTENT();
                                                // Items that are not editable, whose CONTENT
                                                // contains "结束时间", or whose type is LABLE, INPUTH,
                                                // INPUTH2 or TEXT are never required for submission.
                                                if(edit_flag != 1||content.indexOf("结束时间")!=-1||"LABLE".equals(type)||"INPUTH".equals(type)||"INPUTH2".equals(type)||"TEXT".equals(type)){
                                                    continue;
                                                }

                                                if (edit_flag == 1 && type != null) {
                                                    boolean flag1 = false;
                                                    // An item counts as answered only when an answer
                                                    // with the same ROW and COL has a non-blank trimmed
                                                    // value and neither YUZHI nor WEIGUI is "1". With an
                                                    // empty answer_list, the first required item blocks
                                                    // upload.
                                                    for (int j = 0; answer_list != null && answer_list.size() > 0 && j < answer_list.size(); j++) {
                                                        String answer = answer_list.get(j).get("answer") == null ? "" : ((String) answer_list.get(j).get("answer")).trim();
                                                        // ROW and COL must be stored as Integer. A missing
                                                        // key fails on unboxing.
                                                        int ROW = (int) answer_list.get(j).get("ROW");
                                                        int COL = (int) answer_list.get(j).get("COL");
                                                        String YUZHI = answer_list.get(j).get("YUZHI") == null ? "" : (String) answer_list.get(j).get("YUZHI");
                                                        String WEIGUI = answer_list.get(j).get("WEIGUI") == null ? "" : (String) answer_list.get(j).get("WEIGUI");
                                                        if (ROW == row && COL == col && !"1".equals(YUZHI) && !"1".equals(WEIGUI) && !"".equals(answer)) {
                                                            flag1 = true;
                                                            break;
                                                        }
                                                    }
                                                    // The first unanswered required item ends the scan.
                                                    // Upload runs only if every required item passes.
                                                    if (!flag1) {
                                                        flag = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            if(flag){
                                                //提交问卷，数据上传
                                                upload();
                                            } else {
                                                // Focus is moved to the question counter before the
                                                // unfilled-item report and the toast are shown.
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
                                                    // Only id 0 deletes. Every other id closes the
                                                    // dialog with no effect.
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
                                            // Only "0" is treated as awaiting review. Any other
                                            // CHECK_RES, including null, opens the review detail.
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
                // The QR payload joins three ids with '#'. For example, WJ_ID "A", GROUP_ID "B"
                // and ID_NO "C" give "A#B#C". A null id becomes the text "null". The image is 500
                // by 500 pixels.
                String nameParams = WJ_ID + "#" + GROUP_ID + "#" + ID_NO;
                new ShowImageDialog(ModifyQuestionFillActivity.this,  CodeCreator.createQRCode(nameParams, 500,500,null)).show();
                break;
            case R.id.ivBack:
                ivBack.requestFocus();
                ivBack.requestFocusFromTouch();
                // index never drops below 0, the first row.
                if (index > 0) {
                    index--;
                    setData();
                    // The int addition runs before the string concatenation. With index 0 and
                    // total 5 this shows "1/5", not "01/5".
                    tvCurrentIndex.setText(index + 1 + "/" + total);
                    // This is posted so it runs after setData has changed the content. fling(0)
                    // stops any running fling before jumping to the top.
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
                ivNext.requestFocus();
                ivNext.requestFocusFromTouch();
                // index never passes num_list.size() - 1. The counter uses total, which is kept
                // separately from num_list.size().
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
                AlbumUtils.addPhoto(this, null, new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction( ArrayList<AlbumFile> result) {
                        Log.e("aaaaaaaaaaa","aaaaaaaaaaaa");
                        // Each photo is compressed on its own. A photo is added to pic and the
                        // adapter only when compression succeeds; a failed compression adds
                        // nothing.
                        for (AlbumFile albumFile:result) {
                            String sourcePath = albumFile.getPath();
                            List<String> path = new ArrayList<>();
                            path.add(sourcePath);
                            // Compressed copies are written to Config.FILEPATH.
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
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("音频上传");
                builder.setPositiveButton("录音", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RECORD_MARK is cleared before each new recording. RECORDING_TI_TAG keeps
                        // the question tag in effect when recording or picking starts.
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
                        // The history picker is limited to mp3 and amr files. Its result arrives
                        // as request 9.
                        startActivityForResult(intent, 9);
                    }
                });
                builder.show();

                break;
            case R.id.ivVideo:

                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                // 调用系统自带录像机
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                // The captured video is handled as request 3 in onActivityResult.
                startActivityForResult(intent, 3);

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped, so cancelled screens leave the answers
        // untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 30:
                // Request 30 comes from the detail screen opened for from_type "3". A successful
                // result closes this screen and passes RESULT_OK up.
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
                int row = data.getIntExtra("QROW",0);
                int col = data.getIntExtra("QCOL",0);
                // The area name goes into the cell at QROW/QCOL, which defaults to 0 when the
                // extra is absent. The same four AnswerUtil calls follow, in the same order, in
                // cases 11, 12 and 20.
                AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG,area_name,row,col,
                        answer_list,calculation,false);
                AnswerUtil.updateedit_flag(WJ_ID,DC_ID, row, col, area_name, question_all_list,
                        question_list, answer_list, num_list, calculation,false);
                AnswerUtil.cul_answer(WJ_ID, DC_ID, row, col, question_all_list, question_list,
                        answer_list, num_list, calculation,false);
                AnswerUtil.vaild_answer(WJ_ID, DC_ID, row, col, answer_list, calculation,false);

                // Every TREE_6J_CODE column of the current row also receives area_code. Its row
                // comes from getQROW, while the lookups elsewhere use getROW.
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
                int row2 = data.getIntExtra("PARENT_ROW", 0);
                int col2 = data.getIntExtra("PARENT_COL", 0);
                String child_WJ_ID = data.getStringExtra("CHILD_WJ_ID");
                String cur_Id = data.getStringExtra("CUR_ID");
                String child_count_field = null;
                // CHILD_COUNT_FIELD is searched only in the current row's columns. It stays null
                // when no column matches PARENT_ROW/PARENT_COL.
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
            // Requests 11 and 12 share one handler. They read "value" and the QROW/QCOL extras,
            // while request 20 reads ROW/COL.
            case 11:
            case 12:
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

                String value = "";
                if (data.getStringExtra("value") != null) {
                    value = data.getStringExtra("value");
                }
                // Request 20 reads its cell from the ROW/COL extras. A missing extra falls back to
                // row 0 or column 0.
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
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                    // Only the first cursor row is read. The file path comes from its "_data"
                    // column.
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

                }
                break;

            case 15:// 录音回调
                String fileName = "";
                String times = "";
                if ((data.getStringExtra("path") != null)) {
                    fileName = data.getStringExtra("path");
                }
                if ((data.getStringExtra("marks") != null)) {
                    times = data.getStringExtra("marks");
                }
                // The marks returned by the recorder are stored as "time" on the first voice entry
                // with the same path. If no entry matches, nothing changes.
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
                ArrayList<String> s = data.getStringArrayListExtra("LISTDATA");
                // Files are tagged with the TI_TAG of the row currently shown, read from num_list,
                // not with the TI_TAG field.
                String ti_tag = num_list.get(index).getTI_TAG();
                for (int idx = 0; idx < s.size(); idx++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("path", s.get(idx));
                    map.put("TI_TAG", ti_tag);
                    map.put("WJ_ID", WJ_ID);
                    voice.add(map);
                    voice_adapter.addData(map);
                    user_file file = new user_file();
                    // Each chosen file is saved at once as a user_file with TRANSFERSTATE -1,
                    // TASKTYPE "1" and FROM_TYPE "A". STATE is "amr" even for mp3 files.
                    file.setTRANSFERSTATE(-1);
                    file.setPICTURENAME(s.get(idx));
                    file.setTASKTYPE("1");
                    // If the size cannot be read, the record is still saved without a size.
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
