/*
 * Binds questionnaire rows for review in ExamineQuestionnaireListActivity, turning each map into
 * text, a colored review-status label and a click handler. convert reads the row's fields with
 * defaults, converts the numeric CHECK_RES and INVESTIGATOR_TYPE to strings, fills the views, then
 * sets a listener on view1. The click starts one of two edit screens for a result back to the list
 * activity with request code 1, passing from_type "3" along with the record's ids and review
 * state.
 */
package com.android.abfw.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.android.abfw.ui.ExamineQuestionnaireListActivity;
import com.android.abfw.ui.Modify_Questionnaire_Another_Activity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.activity.ModifyQuestionFillActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class ExamineQuestionnaireAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private List<Map<String, Object>> mapList;
    /**
     * Held as the concrete activity type because the click calls startActivityForResult on it, so
     * that activity's onActivityResult receives the edit screen's result.
     */
    private ExamineQuestionnaireListActivity context;

    public ExamineQuestionnaireAdapter(ExamineQuestionnaireListActivity context, List<Map<String, Object>> mapList) {
        super(R.layout.examinequestionnaire_item, mapList);
        this.mapList = mapList;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> map) {

        final String QNAME = map.get("QNAME") == null ? "" : (String) map.get("QNAME");
        final String WJ_NAME = map.get("WJ_NAME") == null ? "" : (String) map.get("WJ_NAME");
        final String QDATE = map.get("QDATE") == null ? "" : (String) map.get("QDATE");
        final String WJ_ID = map.get("WJ_ID") == null ? "" : (String) map.get("WJ_ID");
        final String DC_ID = map.get("DC_ID") == null ? "" : (String) map.get("DC_ID");
        String CHECK_RES = "";
        if (map.get("CHECK_RES") == null) {
            CHECK_RES = "";
        } else {
            // CHECK_RES arrives as a Double and intValue drops the fraction, so 1.0 gives "1". A
            // missing value stays empty and later matches no status branch.
            CHECK_RES = "" + ((Double) map.get("CHECK_RES")).intValue();
        }
        final String CHECK_RES1 = CHECK_RES;
        final String CHECK_REMARK = map.get("CHECK_REMARK") == null ? "" : (String) map.get("CHECK_REMARK");
        // Defaults to "1" when the map has no type, which routes the click to
        // ModifyQuestionFillActivity.
        String INVESTIGATOR_TYPE = "1";
        if (map.get("INVESTIGATOR_TYPE") == null) {

        } else {
            INVESTIGATOR_TYPE = "" + ((Double) map.get("INVESTIGATOR_TYPE")).intValue();
        }
        final String INVESTIGATOR_TYPE1 = INVESTIGATOR_TYPE;
        // UPDATE_FLAG defaults to "0"; OBJ_CODE is later sent to the next screen under the key
        // ID_NO.
        final String UPDATE_FLAG = map.get("UPDATE_FLAG") == null ? "0" : (String) map.get("UPDATE_FLAG");
        final String GROUP_ID = map.get("GROUP_ID") == null ? "" : (String) map.get("GROUP_ID");
        final String ID_NO = map.get("OBJ_CODE") == null ? "" : (String) map.get("OBJ_CODE");
        // check_layout with CHECK_REMARK is visible only when CHECK_RES is "1". For values other
        // than 0, 1 or 2, including empty, problem_count_text text is cleared.
        helper.setText(R.id.date_text, QDATE)
                .setText(R.id.name_text, QNAME)
                .setText(R.id.wj_name_tv, WJ_NAME)
                .setText(R.id.check_user_text, CHECK_REMARK)
                .setGone(R.id.check_layout, "1".equals(CHECK_RES1));


//0：待审核；1：通过；2：退回
        if ("0".equals(CHECK_RES)) {
            // Blue, green and red mark the three states; the final else clears the text but sets
            // no color, so a recycled row keeps its previous color.
            helper.setText(R.id.problem_count_text, "待审核");
            helper.setTextColor(R.id.problem_count_text, Color.parseColor("#0000FF"));
        } else if ("1".equals(CHECK_RES)) {
            helper.setText(R.id.problem_count_text, "通过");
            helper.setTextColor(R.id.problem_count_text, Color.parseColor("#008000"));
        } else if ("2".equals(CHECK_RES)) {
            helper.setText(R.id.problem_count_text, "未通过");
            helper.setTextColor(R.id.problem_count_text, Color.parseColor("#FF0000"));
        } else {
            helper.setText(R.id.problem_count_text, "");
        }

        // Values are captured as finals at bind time, so the click sends this row's data even
        // after the view is recycled for another row.
        helper.getView(R.id.view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("WJ_ID", WJ_ID);
                intent.putExtra("DC_ID", DC_ID);
                intent.putExtra("UPDATE_FLAG", UPDATE_FLAG);
                intent.putExtra("CHECK_RES", CHECK_RES1);
                intent.putExtra("CHECK_REMARK", CHECK_REMARK);
                // "3" marks the review list as the origin; FileAdapter hides its delete icon when
                // given this from_type value.
                intent.putExtra("from_type", "3");
                intent.putExtra("GROUP_ID", GROUP_ID);
                intent.putExtra("ID_NO", ID_NO);
                // Type "1", which is also the default, opens ModifyQuestionFillActivity; any other
                // value opens Modify_Questionnaire_Another_Activity.
                if ("1".equals(INVESTIGATOR_TYPE1)) {
                    intent.setClass(context, ModifyQuestionFillActivity.class);
                } else {
                    intent.setClass(context, Modify_Questionnaire_Another_Activity.class);
                }
                context.startActivityForResult(intent, 1);
            }
        });


    }
}
