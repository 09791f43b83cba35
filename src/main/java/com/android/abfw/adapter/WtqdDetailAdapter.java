/*
 * Shows each questionnaire record as a problemquestionnaire_item row and opens an edit screen for
 * it on tap. String fields default to "" when absent, while CHECK_RES, INVESTIGATOR_TYPE and
 * PROBLEM_COUNT must be Double objects and are turned into whole-number strings. The click
 * listener passes eight extras, including a fixed from_type of "1", and picks the target activity
 * from INVESTIGATOR_TYPE. The intent is started for result with request code 1 from
 * WtqdDetailActivity, which receives the edit screen's result.
 */
package com.android.abfw.adapter;

import android.content.Intent;
import android.view.View;

import com.android.abfw.ui.Modify_Questionnaire_Another_Activity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.WtqdDetailActivity;
import com.android.abfw.ui.activity.ModifyQuestionFillActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class WtqdDetailAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private List<Map<String, Object>> mapList;
    private WtqdDetailActivity context;
    public WtqdDetailAdapter(WtqdDetailActivity context ,List<Map<String, Object>> data) {
        super(R.layout.problemquestionnaire_item, data);
        mapList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String QNAME = item.get("QNAME") == null ? "" : (String) item.get("QNAME");
        String QDATE = item.get("QDATE") == null ? "" : (String) item.get("QDATE");
        final String WJ_ID = item.get("WJ_ID") == null ? "" : (String) item.get("WJ_ID");
        final String DC_ID = item.get("DC_ID") == null ? "" : (String) item.get("DC_ID");
        String ADDR = item.get("ADDR") == null ? "" : (String) item.get("ADDR");
        // intValue truncates, so 2.0 becomes "2" and 2.9 also becomes "2"; a missing value becomes
        // "" rather than "0".
        final String CHECK_RES = item.get("CHECK_RES") == null ? "" : "" + ((Double) item.get("CHECK_RES")).intValue();
        final String CHECK_REMARK = item.get("CHECK_REMARK") == null ? "" : (String) item.get("CHECK_REMARK");
        // A missing PROBLEM_TAG is sent as "2" rather than "", so the edit screen always receives
        // a tag.
        final String PROBLEM_TAG = item.get("PROBLEM_TAG") == null ? "2" : (String) item.get("PROBLEM_TAG");
        // A missing investigator type defaults to "1", so such a record opens
        // ModifyQuestionFillActivity.
        final String INVESTIGATOR_TYPE = item.get("INVESTIGATOR_TYPE") == null ? "1" : "" + ((Double) item.get("INVESTIGATOR_TYPE")).intValue();
        final String UPDATE_FLAG = item.get("UPDATE_FLAG") == null ? "0" : (String) item.get("UPDATE_FLAG");
        // Shown as text, so a Double 3.0 displays as "3" and a missing count as an empty field.
        String PROBLEM_COUNT = item.get("PROBLEM_COUNT") == null ? "" : "" + ((Double) item.get("PROBLEM_COUNT")).intValue();
        final String GROUP_ID = item.get("GROUP_ID") == null ? "" : (String) item.get("GROUP_ID");
        helper.setText(R.id.date_text, QDATE)
                .setText(R.id.name_text, QNAME)
                .setText(R.id.problem_count_text, PROBLEM_COUNT)
                .setText(R.id.addr_text, ADDR);

        // Reattached on every bind, so the captured final values always belong to the record
        // currently in this row.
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
                intent.putExtra("from_type", "1");
                intent.putExtra("GROUP_ID", GROUP_ID);
                // Only the exact string "1" selects ModifyQuestionFillActivity; any other value,
                // such as "2", goes to Modify_Questionnaire_Another_Activity, and both receive the
                // same extras.
                if (("1").equals(INVESTIGATOR_TYPE)) {
                    intent.setClass(context, ModifyQuestionFillActivity.class);
                } else {
                   intent.setClass(context, Modify_Questionnaire_Another_Activity.class);
                }
                context.startActivityForResult(intent, 1);
            }
        });
    }

}
