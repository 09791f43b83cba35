package com.android.abfw.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.android.abfw.adapter.QuestionCommonAdapter;
import com.android.abfw.base.BaseActivity;
import com.android.abfw.interfacer.ReceiveMsg;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.ui.AreaChooseLocActivity;
import com.android.abfw.ui.AreaMChooseLocActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.TypeChooseActivity;
import com.android.abfw.ui.WorkAreaChooseActivity;
import com.android.abfw.util.AnswerUtil;
import com.android.abfw.widget.MyDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Log;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for changing answers to one questionnaire. Every answer change, whatever the widget, goes
 * through the same calls in the same order: RefreshAnswer, updateedit_flag, cul_answer,
 * vaild_answer, each with false as the last argument, then notifyDataSetChanged.
 */
public class ModifyQuestionFillActivity extends BaseActivity implements View.OnClickListener, MyDialog.Receive, ReceiveMsg {
    private RecyclerView recyclerView;
    private View view;
    //问题分类
    private String TI_TAG;
    //问卷代码
    private String WJ_ID;
    //调查id
    private String DC_ID;
    //身份证号
    private String ID_NO;



    /**
     * This list is only handed to AnswerUtil; this class never reads or writes it directly.
     */
    private List<dc_wjwt> num_list = new ArrayList<>();
    //问题所有列表
    private List<dc_wjwt> question_all_list = new ArrayList<>();
    /**
     * This is the list the adapter renders. updateedit_flag and cul_answer receive it together
     * with question_all_list.
     */
    private List<dc_wjwt> question_list = new ArrayList<>();
    /**
     * Each entry carries ROW and COL as Integer; the (int) casts below throw if either is missing.
     * Other keys are answer (a String) and TI_TAG. Child entries also carry CUR_ID plus their own
     * answer_list and media lists. Several entries can share one ROW/COL pair.
     */
    private List<Map<String,Object>> answer_list = new ArrayList<>();//答案列表
    /**
     * Keys are "RC<row>_<col>", e.g. "RC12_3", and values are answer maps like those in
     * answer_list.
     */
    private Map<String, Object> calculation = new HashMap<>();
    private QuestionCommonAdapter questionAdapter;
    private String CHECK_RES;
    /**
     * Holds the picker being shown so the custom layout's buttons can reach it. Opening another
     * date picker replaces it.
     */
    private TimePickerView timePicker = null;
    private String from_type;
    /**
     * Builds the adapter over question_list and answer_list and wires its four click listeners.
     * recyclerView must already be set before this runs.
     */
    private void initAdapter() {
        questionAdapter = new QuestionCommonAdapter(this, question_list, answer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(questionAdapter);
        //删除
        questionAdapter.setOnQuoteItemDeleteListener(new QuestionCommonAdapter.QuoteItemDeleteListener() {
            @Override
            public void OnClick(final Map<String,Object> map,final int position) {
                MyDialog myDialog = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该添加项吗？", "确定", "取消", null);
                myDialog.setCallfuc(new MyDialog.Receive() {
                    @Override
                    public void recClick(String msg, int which, Map<String, Object> info) {
                        // Only which == 0 changes anything; any other button leaves the lists as
                        // they were.
                        if (which==0){
                            dc_wjwt tempQuestion = questionAdapter.getData().get(position);
                            int QROW = tempQuestion.getQROW();
                            int COL = tempQuestion.getCOL();
                            String CHILD_COUNT_FIELD = tempQuestion.getCHILD_COUNT_FIELD();
                            // If CUR_ID is null, no entry matches below, because entries without
                            // CUR_ID compare as "".
                            String CUR_ID = (String) map.get("CUR_ID");
                            //先删除answer_list中id以及row，col都等于这些的数据
                            for (int m = 0; m < answer_list.size(); m++) {
                                int  ROW= (int) answer_list.get(m).get("ROW");
                                int  ANSWER_COL= (int) answer_list.get(m).get("COL");
                                String  CURID="";
                                if (answer_list.get(m).get("CUR_ID")!=null){
                                    CURID= (String) answer_list.get(m).get("CUR_ID");
                                }
                                if (ROW==QROW&&ANSWER_COL==COL&&CURID.equals(CUR_ID)){
                                    answer_list.remove(m);
                                    break;
                                }
                            }
                            //到这里，如果此row和col在answer_list中只有这一条数据
                            //那么删除此父亲结点的答案
                            int count=0;
                            for (int j = 0; j < answer_list.size(); j++) {
                                int  ROW= (int) answer_list.get(j).get("ROW");
                                int  ANSWER_COL= (int) answer_list.get(j).get("COL");
                                if (ROW==QROW&&ANSWER_COL==COL){
                                    count++;
                                }
                            }
                            // Exactly one entry left is treated as the parent's own answer and is
                            // removed too. With two or more left, nothing more is removed here.
                            // Whichever matching entry comes first in answer_list is the one
                            // removed.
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
                                // Children are the entries at this row and column that carry a
                                // nested answer_list.
                                List<Map<String,Object>> chidren_list = new ArrayList<>();
                                for (int j = 0; j < answer_list.size(); j++) {
                                    int  ROW= (int) answer_list.get(j).get("ROW");
                                    int  ANSWER_COL= (int) answer_list.get(j).get("COL");
                                    List<Map<String,Object>> children_answer_list = (List<Map<String, Object>>) answer_list.get(j).get("answer_list");
                                    if (ROW==QROW&&ANSWER_COL==COL&&children_answer_list!=null){
                                        chidren_list.add(answer_list.get(j));
                                    }
                                }
                                // CHILD_COUNT_FIELD is "row_col", e.g. "12_3". With fewer than two
                                // parts the count is left untouched. Non-numeric parts throw
                                // NumberFormatException.
                                String[] child_count_colrow = CHILD_COUNT_FIELD.split("_");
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
                                    // The count is stored as a string. Two remaining children give
                                    // answer "2" at ROW 12, COL 3, also stored under key "RC12_3".
                                    maplist.put("answer",chidren_list.size()+"");
                                    maplist.put("TI_TAG",TI_TAG);
                                    answer_list.add(maplist);
                                    String rc = "RC"+child_row+"_"+child_col;
                                    calculation.put(rc,maplist);
                                    // This revalidates the count cell, not the cell of the
                                    // question whose entry was deleted.
                                    AnswerUtil.vaild_answer(WJ_ID,DC_ID,child_row,child_col,answer_list,calculation,false);
                                }

                            }

                            // The refresh happens only after a confirmed delete.
                            questionAdapter.notifyDataSetChanged();
                        }
                    }
                });
                myDialog.show();
            }
        });
        //列表信息
        questionAdapter.setOnQuoteItemClickListener(new QuestionCommonAdapter.QuoteItemClickListener() {
            @Override
            public void OnClick(Map<String,Object> map,final int position) {
                dc_wjwt question = questionAdapter.getData().get(position);
                // This local shadows the TI_TAG field; the question's own tag goes to the child
                // screen.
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
                // Request code 6 is shared with the add button in onItemChildClick.
                startActivityForResult(intent, 6);
            }
        });

        //子条目的点击事件
        questionAdapter.setOnChildItemClickListener(new QuestionCommonAdapter.ChildItemClickListener() {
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
                // A type starting with "S" is single choice; every other type falls to the
                // multi-choice branch. An empty type string throws here.
                if ("S".equals(TYPE.substring(0, 1))) {//判断是否是单选
                    final String  VALUE = String.valueOf(questionXx.getVALUE());
                    Log.e(""+VALUE,""+VALUE);
                    //提示问题
                    if (needtips!=null&&needtips.indexOf("needtips") > -1) {
                        if (needtips.substring(needtips.indexOf("_") + 1).equals(VALUE+"")) {
                            MyDialog myDialog = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "提示", "选择此选项可能导致本次问卷已填写其他信息被删除，是否确认选择？", "确定", "取消", null);
                            myDialog.setCallfuc(new MyDialog.Receive() {
                                @Override
                                public void recClick(String msg, int position, Map<String, Object> info) {
                                    if (position==0){
                                        // The other three calls run only when RefreshAnswer
                                        // returns true; otherwise the list is not refreshed
                                        // either.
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
                    // Multi-choice answers are kept as one comma-separated string of option
                    // values.
                    final String  VALUE =String.valueOf( questionXx.getVALUE());
                    //先拿到这个父亲节点，COL,ROW,获得里面的answer并split
                    String last_temp = "";//last_temp得到的值是该问题中此问题的选项值
                    // Uses the first entry for this row and column; with none, last_temp stays "".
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
                        Boolean hc=CommUtil.challenge(last_temp,hcz);
                        if (hc){//互斥
                            Toast.makeText(ModifyQuestionFillActivity.this, "当前选项与已选选项存在冲突，不可选！", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // "".split(",") gives one empty element, so an empty answer never counts VALUE
                    // as selected unless VALUE is itself empty.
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
                    // Tapping a selected option deselects it; tapping an unselected one adds it.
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
                        // Deselecting the only chosen option stores "" as the answer.
                        if (str.length == 1) {//长度等于1，说明只有一个选项被取消了
                            AnswerUtil.RefreshAnswer(WJ_ID,DC_ID,TI_TAG, "", QROW, COL, answer_list,calculation,false);
                            AnswerUtil.updateedit_flag(WJ_ID, DC_ID, QROW, COL, "", question_all_list, question_list, answer_list, num_list, calculation, false);
                            AnswerUtil.cul_answer(WJ_ID,DC_ID,QROW,COL,question_all_list,question_list,answer_list,num_list,calculation,false);
                            AnswerUtil.vaild_answer(WJ_ID,DC_ID,QROW,COL,answer_list,calculation,false);
                        } else {//长度大于1，说明选了多个
                            // The kept values are sorted as strings before storing, e.g. removing
                            // "3" from "1,3,5" leaves 1 and 5.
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
                            // This appends VALUE and sorts as strings, so "10" sorts before "2".
                            // For example, adding "2" to "1,10" gives the order 1, 10, 2.
                            String[] str = last_temp.split(",");
                            String[] temp = new String[str.length + 1];
                            System.arraycopy(str, 0, temp, 0, str.length);
                            System.out.println("str2[0]>>>>>>>>"+temp[0]);
                            // temp has at least two slots here, because last_temp is not empty.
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

                   // Multi-choice changes always refresh the list; RefreshAnswer's result is
                   // ignored in this branch.
                   questionAdapter.notifyDataSetChanged();
                }
            }
        });
        //录单视图的点击事件
        questionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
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
                    // Starts a new child entry, so no CUR_ID or earlier answers are sent.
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
                        // These area types need the survey location answered first. field names
                        // the cell holding it, as "row_col".
                        if ("M_AREA2_SEL".equals(TYPE)||"M_AREA2_SEL2".equals(TYPE)||"M_AREA2_SEL3".equals(TYPE)){
                            Log.e("aaaaaaaaaaaaaaa","aaaaaaaaaaaa");
                            Log.e("field>>>>>>>>>>",field+"bbbbb");
                            // A field without "_" makes the tap do nothing; a null field throws.
                            if (field.contains("_")){
                                String[] s = field.split("_");
                                int areafiled_row = 0;
                                int areafield_col = 0;
                                String filed_value = "";
                                // With fewer than two parts, row and column stay 0 and the lookup
                                // below looks at cell 0_0.
                                if (s.length>=2) {
                                     areafiled_row = Integer.valueOf(s[0]);
                                     areafield_col = Integer.valueOf(s[1]);
                                }
                                // There is no break, so the last matching entry wins.
                                for (int j2 = 0; j2 < answer_list.size(); j2++) {
                                    int  ROW= (int) answer_list.get(j2).get("ROW");
                                    int  ANSWER_COL= (int) answer_list.get(j2).get("COL");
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
                                    // Only the part before the first "-" is sent as area_code,
                                    // e.g. "12-abc" becomes "12".
                                    if (filed_value.indexOf("-")>-1){
                                        area_code = filed_value.substring(0, filed_value.indexOf("-"));
                                    }
                                    String lastvalue ="";
                                    // The current selection is read from calculation, not
                                    // answer_list, and passed on as last_value.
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
                                    // Request code 20.
                                    startActivityForResult(intent,20);
                                }else {
                                    // With no location answered yet, no picker opens.
                                    toastShort("请先选择调查地点！");
                                }
                            }
                        } else {
                            // This popup stores the text exactly as typed, with no validation on
                            // submit.
                            String s1 =((AppCompatTextView)view).getText().toString().trim();
                            View view1 = LayoutInflater.from(ModifyQuestionFillActivity.this).inflate(R.layout.layout_input, null);
                            final EditText et_input1 = (EditText) view1.findViewById(R.id.et_answer);
                            final Button btn_fillspace1 = (Button) view1.findViewById(R.id.btn_fill_blank);
                            // Sets the keyboard type only, without replacing the field's key
                            // listener.
                            et_input1.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            if (!TextUtils.isEmpty(s1)){
                                et_input1.setText(s1);
                                et_input1.setSelection(s1.length());//将光标移至文字末尾
                            }
                            // The popup is 40dp high, spans the full width and is anchored to the
                            // bottom of the window.
                            int pxHeight1 = dp2px(40);
                            //创建那个Pop
                            final PopupWindow popWindow1 = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,pxHeight1);
                            //获得焦点
                            popWindow1.setFocusable(true);
                            // A focusable popup needs a background to close on outside touch or
                            // back on older platform versions.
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
                                            // Puts the window back in pan mode once the popup
                                            // closes, then hides the keyboard.
                                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            if (imm != null && imm.isActive()) {
                                                imm.hideSoftInputFromWindow(et_input1.getWindowToken(), 0);
                                            }
                                            questionAdapter.notifyDataSetChanged();
                                }
                            });
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Opens the keyboard for the popup's field, which is focusable by now.
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    case R.id.short_et:
                        // TEXT questions cannot be edited through this view.
                        if ("TEXT".equals(TYPE)) {
                            break;
                        }
                        // The tree area picker starts from the top level (empty parent_code);
                        // request code 5.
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
                            // Pickers open on the current date. The setType flags pick the year,
                            // month, day, hour, minute and second columns, in that order.
                            Calendar calendar = Calendar.getInstance();
                            //时间选择器
                            timePicker = new TimePickerView.Builder(ModifyQuestionFillActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {//选中事件回调
                                    // DATE1 stores only the year, formatted as yyyy.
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
                                                    // returnData hands the picked date to onTimeSelect,
                                                    // which stores it; cancel only dismisses.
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
                                    // DATE2 stores year and month, formatted as yyyy-MM.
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
                                    // DATE3 stores a full date, formatted as yyyy-MM-dd.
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
                            // Request code 11.
                            startActivityForResult(intent1, 11);
                        } else if ("S_AREA_SEL".equals(TYPE)) {
                            Intent intent = new Intent();
                            intent.putExtra("P_CODE","0");
                            intent.putExtra("QROW",QROW);
                            intent.putExtra("QCOL",COL);
                            intent.setClass(ModifyQuestionFillActivity.this, WorkAreaChooseActivity.class);
                            // The work area picker starts at P_CODE "0"; request code 12.
                            startActivityForResult(intent, 12);
                        } else {
                            // OPTION_CODE decides validation on submit. "N" accepts integers, "￥"
                            // accepts any number, any other non-empty value is a range checked by
                            // IsinScope, and empty accepts anything.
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
                                    // This runs on every press, including rejected input, so the
                                    // keyboard is hidden even while the popup stays open.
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
}
