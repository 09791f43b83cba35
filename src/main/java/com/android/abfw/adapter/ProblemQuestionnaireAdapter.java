/*
 * Lists questionnaire records, one row per map of raw fields in which numeric values arrive as
 * Double. Each row shows date, name, questionnaire name, problem count and address. A tap on view1
 * opens an edit screen with the row's identifiers and check results as extras. The screen is
 * started for result with request code 1, and INVESTIGATOR_TYPE picks which of two edit activities
 * opens.
 */
package com.android.abfw.adapter;

import android.content.Intent;
import android.view.View;

import com.android.abfw.ui.Modify_Questionnaire_Another_Activity;
import com.android.abfw.ui.ProblemQuestionnaireListActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.activity.ModifyQuestionFillActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class ProblemQuestionnaireAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private ProblemQuestionnaireListActivity context;
    private List<Map<String, Object>> mapList;

    public ProblemQuestionnaireAdapter(ProblemQuestionnaireListActivity context, List<Map<String, Object>> mapList) {
        super(R.layout.problemquestionnaire_item, mapList);
        this.mapList = mapList;
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> maps) {

        // Missing text fields become empty strings; the casts expect each present value to be a
        // String already.
        String QNAME = maps.get("QNAME") == null ? "" : (String) maps.get("QNAME");
        String WJ_NAME = maps.get("WJ_NAME") == null ? "" : (String) maps.get("WJ_NAME");
        String QDATE = maps.get("QDATE") == null ? "" : (String) maps.get("QDATE");
        final String WJ_ID = maps.get("WJ_ID") == null ? "" : (String) maps.get("WJ_ID");
        final String DC_ID = maps.get("DC_ID") == null ? "" : (String) maps.get("DC_ID");
        String ADDR = maps.get("ADDR") == null ? "" : (String) maps.get("ADDR");


        // Numeric fields are cast to Double and cut to whole numbers, e.g. 2.0 becomes "2".
        final String CHECK_RES = maps.get("CHECK_RES") == null ? "" : ("" + ((Double) maps.get("CHECK_RES")).intValue());
        final String CHECK_REMARK = maps.get("CHECK_REMARK") == null ? "" : (String) maps.get("CHECK_REMARK");
        // When absent, PROBLEM_TAG defaults to "2", INVESTIGATOR_TYPE to "1" and UPDATE_FLAG to
        // "0", so a row with no INVESTIGATOR_TYPE opens ModifyQuestionFillActivity.
        final String PROBLEM_TAG = maps.get("PROBLEM_TAG") == null ? "2" : (String) maps.get("PROBLEM_TAG");
        final String INVESTIGATOR_TYPE = maps.get("INVESTIGATOR_TYPE") == null ? "1" : ("" + ((Double) maps.get("INVESTIGATOR_TYPE")).intValue());
        final String UPDATE_FLAG = maps.get("UPDATE_FLAG") == null ? "0" : (String) maps.get("UPDATE_FLAG");
        String increase_Count = maps.get("PROBLEM_COUNT") == null ? "" : ("" + ((Double) maps.get("PROBLEM_COUNT")).intValue());
        final String GROUP_ID = maps.get("GROUP_ID") == null ? "" : (String) maps.get("GROUP_ID");

        // OBJ_CODE is passed on under the extra name ID_NO.
        final String ID_NO = maps.get("OBJ_CODE") == null ? "" : (String) maps.get("OBJ_CODE");

        helper.setText(R.id.date_text, QDATE)
                .setText(R.id.name_text, QNAME)
                .setText(R.id.wj_name_tv, WJ_NAME)
                .setText(R.id.problem_count_text, increase_Count)
                .setText(R.id.addr_text, ADDR);

        // A new listener is set on every bind, replacing the one from the row this holder showed
        // before; the final locals above carry this row's values into it.
        helper.getView(R.id.view1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent();
                intent.putExtra("WJ_ID", WJ_ID);
                intent.putExtra("DC_ID", DC_ID);
                intent.putExtra("UPDATE_FLAG", UPDATE_FLAG);
                intent.putExtra("PROBLEM_TAG", PROBLEM_TAG);

                intent.putExtra("CHECK_RES", CHECK_RES);
                intent.putExtra("CHECK_REMARK", CHECK_REMARK);
                // from_type is always "2" for launches from this list.
                intent.putExtra("from_type", "2");
                intent.putExtra("GROUP_ID", GROUP_ID);
                intent.putExtra("ID_NO", ID_NO);

                // Only the string "1" selects ModifyQuestionFillActivity; e.g. a value of 2.0
                // becomes "2" and opens Modify_Questionnaire_Another_Activity.
                if ("1".equals(INVESTIGATOR_TYPE)) {
                    intent.setClass(context, ModifyQuestionFillActivity.class);
                } else {
                    intent.setClass(context, Modify_Questionnaire_Another_Activity.class);
                }

                // Started through the list activity so that its onActivityResult receives request
                // code 1 when the edit screen returns.
                context.startActivityForResult(intent, 1);
            }
        });

    }


}
