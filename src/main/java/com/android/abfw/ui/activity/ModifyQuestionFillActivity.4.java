package com.android.abfw.ui.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;

import com.android.abfw.adapter.FileAdapter;
import com.android.abfw.adapter.QuestionCommonAdapter;
import com.android.abfw.base.BaseActivity;
import com.android.abfw.entity.Picture;
import com.android.abfw.interfacer.ReceiveMsg;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.ui.R;
import com.android.abfw.util.AnswerUtil;
import com.android.abfw.util.CommonUpLoadDocUtil;
import com.android.abfw.util.LitePalUtil;
import com.android.abfw.util.QuestionnaireDataUtil;
import com.android.abfw.widget.MyDialog;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Shows one questionnaire's saved answers and attachments one question number (TI_TAG) at a time.
 * The index field selects the current entry in num_list.
 */
public class ModifyQuestionFillActivity extends BaseActivity implements View.OnClickListener, MyDialog.Receive, ReceiveMsg {

    private QuestionCommonAdapter questionAdapter;//主表适配器
    private FileAdapter pic_adapter, voice_adapter, video_adapter;//照片、语音、视频适配器
    private Button btnMore;//右上更多

    private String WJ_ID;//问卷id
    private String ID_NO;//身份证号
    private String DC_ID;//调查ID;

    private String GROUP_ID;//问卷标志

    private String PROBLEM_TAG;//问题标签

    private String CHECK_RES;//审核状态
    private String CHECK_REMARK;//审核说明

    private String TI_TAG;//题号
    private String from_type;//界面来源 1：待提交 2：问题继续答题 3：审核界面

    private int index = 0;//当前题号下标
    private int total = 0;//题号总数

    private List<dc_wjwt> num_list = new ArrayList<>();//序号（题号）

    private List<dc_wjwt> question_all_list = new ArrayList<>();//问题全集
    private List<dc_wjwt> question_list = new ArrayList<>();//问题集合
    private List<Map<String, Object>> answer_list = new ArrayList<>();//答案集合
    private Map<String, Object> calculation = new HashMap<>();//公式 计算集合

    private List<Map<String, Object>> pic = new ArrayList<>();//图片附件
    private List<Map<String, Object>> voice = new ArrayList<>();//语音附件
    private List<Map<String, Object>> video = new ArrayList<>();//视频附件

    private UserInfo user;//用户信息
    private DatabaseHelper dbhelper;
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;//上传附件工具
    private String UPDATE_FLAG;//是否是更新

    /*跳转回消息*/
    private List<Picture> message = new ArrayList<>();

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        dbhelper = new DatabaseHelper(this);
        user = dbhelper.getUserInfo();
        if (mMyLoadPicUtil == null) {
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

        // The three file adapters must already exist when initData runs. They receive the review
        // state and source type before any rows are loaded.
        pic_adapter.setCHECK_RES(CHECK_RES);
        pic_adapter.setFrom_type(from_type);
        video_adapter.setCHECK_RES(CHECK_RES);
        video_adapter.setFrom_type(from_type);
        voice_adapter.setCHECK_RES(CHECK_RES);
        voice_adapter.setFrom_type(from_type);


        // The more button shows only when UPDATE_FLAG is "0". Any other value, including null,
        // hides it and clears its text.
        if ("1".equals(from_type) || "2".equals(from_type)) {//待提交或问题继续答题：未更新时显示更多按钮
            if ("0".equals(UPDATE_FLAG)) {
                btnMore.setVisibility(View.VISIBLE);
                Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.icons_more);
                ImageSpan imgSpan = new ImageSpan(this, b2);
                SpannableString spanString = new SpannableString("icon");
                // The span covers 0 to 4, the length of "icon", so the image replaces the whole
                // placeholder text.
                spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                btnMore.setText(spanString);
            } else {
                btnMore.setText("");
                btnMore.setVisibility(View.GONE);
            }
        } else if ("3".equals(from_type)) {//审核界面根据审核状态显示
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
        // The problem list is requested asynchronously. Its reply reaches handler with code 7,
        // independent of the worker thread below.
        if("2".equals(from_type))
        {
            initProblemData();
        }

        showLoading();
        //获取数据
        new Thread() {
            public void run() {
                // In LIKE, '_' matches exactly one character, so DEF_TAG must be two characters
                // starting with "0". Only questions with STATE = 1 are loaded.
                question_all_list = LitePalUtil.splitquestion(LitePal.where("WJ_ID = ? and DEF_TAG like '0_' and STATE = 1 ", WJ_ID).order(" ROW2_IND asc,IND asc,IS_REF asc").find(dc_wjwt.class));
                // Returns one row per TI_TAG without a STATE filter. A number whose questions are
                // all inactive gets edit_flag 0 in the loop further down.
                num_list = LitePal.select(" TI_TAG, QROW").where("WJ_ID = ?  and DEF_TAG like '0_' group by TI_TAG ", WJ_ID).order(" TI_TAG ").find(dc_wjwt.class);
                total = num_list.size();
                // Every number starts as editable. The real flags are computed only after the
                // online answers load; if that request fails, all stay at 1.
                for (int i = 0; i < num_list.size(); i++)//将edit_flag全部置为1
                {
                    num_list.get(i).setEdit_flag(1);
                }

                // Compares TI_TAG as text, so "10" sorts before "2".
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
                maps.put("QDC_ID", DC_ID);
                maps.put("sqlType", "proc");
                maps.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_QUESTIONNAIRE_INFO");
                PubCommonServiceImpl pubServicce = new PubCommonServiceImpl();
                PubData mpd = pubServicce.loadData(maps);
                // A null reply or code "01" counts as failure. The thread then returns without
                // sending the ready message.
                if (null == mpd || "01".equals(mpd.getCode())) {
                    toastShort("网络异常，获取问卷详情失败！");
                    return;
                } else {

                    List<Map<String, Object>> data_list = (List<Map<String, Object>>) mpd.getData().get("DATA_LIST");
                    List<Map<String, Object>> file_list = (List<Map<String, Object>>) mpd.getData().get("FILE_LIST");

                    QuestionnaireDataUtil.InitOnlineAnswerData(DC_ID, WJ_ID, data_list, answer_list);
                    QuestionnaireDataUtil.InitOnlineFileData(DC_ID, WJ_ID, file_list, pic, voice, video, answer_list);

                    //存入计算集合
                    for (int j = 0; j < answer_list.size(); j++) {
                        // ROW and COL must be present as Integer values in every answer map, or
                        // this cast throws.
                        int R = (int) answer_list.get(j).get("ROW");
                        int C = (int) answer_list.get(j).get("COL");
                        String TITAG = "";
                        if (answer_list.get(j).get("TI_TAG") != null) {
                            TITAG = (String) answer_list.get(j).get("TI_TAG");
                        }
                        // The key has the form "RC" + row + "_" + col, e.g. row 3, col 5 gives
                        // "RC3_5". A later answer for the same cell replaces the earlier one.
                        String key_str = "RC" + R + "_" + C;
                        calculation.put(key_str, answer_list.get(j));
                        Log.e("TI_TAG", "RC" + R + "_" + C + ">>>>>>>>>>" + TITAG + "<<<<<");
                    }

                    if (answer_list != null && answer_list.size() > 0) {
                        for (int i = 0; i < question_all_list.size(); i++) {

                            int row = question_all_list.get(i).getROW();
                            int col = question_all_list.get(i).getCOL();
                            for (int j = 0; j < answer_list.size(); j++) {
                                int answer_row = (int) answer_list.get(j).get("ROW");
                                int answer_col = (int) answer_list.get(j).get("COL");
                                String answer_type = answer_list.get(j).get("answer_type") == null ? "" : (String) answer_list.get(j).get("answer_type");
                                // Only answers of type "A" update the editable flags of the
                                // question set. Other types, such as file entries, are skipped.
                                // This runs once per matching question and answer pair.
                                if (row == answer_row && col == answer_col && "A".equals(answer_type)) {
                                    String answer = (String) answer_list.get(j).get("answer");
                                    AnswerUtil.updateedit_flag_new(WJ_ID, answer_row, answer_col, answer, question_all_list, question_list);
                                }
                            }
                        }
                    }
                    // A number stays editable if at least one of its questions has edit_flag 1.
                    // The inner loop stops at the first match.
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
                    // All lists are filled on this worker thread before the message is sent. arg1
                    // 0 tells handler the data is ready to show.
                    Message m = handler.obtainMessage();
                    m.arg1 = 0;
                    handler.sendMessage(m);
                }
            }
        }.start();
    }

    @Override
    protected void clearData() {
        // Pending messages are dropped before the result is set, so the caller receives RESULT_OK
        // with an empty list.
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
        Map<String, Object> params = new HashMap<String, Object>();
        // QOPT_TAG is sent as QKEY_ID, QKEY_ID as QRULE_ID and QVALUE_NAME as QSTATE. The reply
        // reaches handler with code 8.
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
        // Rebuilds the current number's questions from the full set each time. index must be
        // within num_list.
        question_list.clear();
        for (int i = 0; i < question_all_list.size(); i++) {
            String info_tag = num_list.get(index).getTI_TAG();
            if (info_tag.equals(question_all_list.get(i).getTI_TAG())) {
                question_list.add(question_all_list.get(i));
            }
        }

        // TI_TAG changes only when the number has questions. Otherwise the previous value still
        // filters the attachments below.
        if (question_list.size() > 0) {
            TI_TAG = question_list.get(0).getTI_TAG();
        }
        questionAdapter.setNewData(question_list);

        //主表列表加载附件
        List<Map<String, Object>> pic_info_list = new ArrayList<>();
        // An attachment belongs to the current number when its TI_TAG string equals TI_TAG. A null
        // tag never matches.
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
}
