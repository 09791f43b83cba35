/*
 * Fills history rows of the historyquestionnaire_item layout from maps, one per record, showing
 * date and name. Each row's view1 click opens ModifyDailyQuestionFillActivity through the stored
 * context with the row's WJ_ID, DC_ID and UPDATE_FLAG as string extras.
 */
package com.android.abfw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.abfw.ui.R;
import com.android.abfw.ui.activity.ModifyDailyQuestionFillActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 日常总结历史记录数据
 *
 */

public class DailySummaryHistoryAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private List<Map<String, Object>> mapList;
    private Context context;

    public DailySummaryHistoryAdapter(Context context, List<Map<String, Object>> mapList) {
        super(R.layout.historyquestionnaire_item, mapList);
        this.mapList = mapList;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> map) {


        // Missing string fields become empty text, while UPDATE_FLAG falls back to "0" instead.
        final String QNAME = map.get("QNAME") == null ? "" : (String) map.get("QNAME");
        final String WJ_ID = map.get("WJ_ID") == null ? "" : (String) map.get("WJ_ID");
        final String QDATE = map.get("QDATE") == null ? "" : (String) map.get("QDATE");
        final String DC_ID = map.get("DC_ID") == null ? "" : (String) map.get("DC_ID");
        String INVESTIGATOR_TYPE = "";
        if (map.get("INVESTIGATOR_TYPE") == null) {

        } else {
            // The cast requires the map to hold this number as a Double; intValue drops the
            // fraction, so 2.0 becomes "2".
            INVESTIGATOR_TYPE = "" + ((Double) map.get("INVESTIGATOR_TYPE")).intValue();
        }
        final String UPDATE_FLAG = map.get("UPDATE_FLAG") == null ? "0" : (String) map.get("UPDATE_FLAG");

        helper.setText(R.id.date_text, QDATE)
                .setText(R.id.name_text, QNAME);


        // The listener is set anew on each bind and captures this row's final values, so a
        // recycled view opens the record it now shows rather than the one it showed before.
        helper.getView(R.id.view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("WJ_ID", WJ_ID);
                intent.putExtra("DC_ID", DC_ID);
                intent.putExtra("UPDATE_FLAG", UPDATE_FLAG);
                intent.setClass(context, ModifyDailyQuestionFillActivity.class);
                context.startActivity(intent);
            }
        });


    }
}
