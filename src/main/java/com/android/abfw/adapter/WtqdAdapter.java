/*
 * Shows each issue record as a wtqd_item row and opens its detail screen on tap. convert reads
 * every field from the row's map as a String, uses "" for a missing value ("0" for UPDATE_FLAG),
 * fills four text views, and attaches a listener that copies thirteen fields into Intent extras.
 * The intent is started for result with request code 1 from the owning WtqdListActivity, so that
 * activity's onActivityResult receives what WtqdDetailActivity returns.
 */
package com.android.abfw.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.abfw.ui.R;
import com.android.abfw.ui.WtqdDetailActivity;
import com.android.abfw.ui.WtqdListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class WtqdAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private List<Map<String, Object>> mapList;
    /**
     * Typed as the list activity rather than a plain Context because the click handler calls
     * startActivityForResult on it, so detail results come back to that activity.
     */
    private WtqdListActivity context;
    public WtqdAdapter(WtqdListActivity context ,List<Map<String, Object>> data) {
        super(R.layout.wtqd_item, data);
        mapList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Map<String, Object> item) {
        // Each value must be a String or absent; null becomes "" so views and extras never get
        // null, while a value of another type makes the cast throw.
        final String ID = item.get("ID") == null ? "" : (String) item.get("ID");
        final String WTCONTENT = item.get("WTCONTENT") == null ? "" : (String) item.get("WTCONTENT");
        final String CTYPE = item.get("CTYPE") == null ? "" : (String) item.get("CTYPE");
        final String PROTYPE = item.get("PROTYPE") == null ? "" : (String) item.get("PROTYPE");
        final String AREACODE = item.get("AREACODE") == null ? "" : (String) item.get("AREACODE");
        final String AREA_NAME = item.get("AREA_NAME") == null ? "" : (String) item.get("AREA_NAME");
        final String UPDATE_FLAG = item.get("UPDATE_FLAG") == null ? "0" : (String) item.get("UPDATE_FLAG");
        final String WT_ZT_NAME = item.get("WT_ZT_NAME") == null ? "" : (String) item.get("WT_ZT_NAME");
        final String WT_ZT_CODE = item.get("WT_ZT_CODE") == null ? "" : (String) item.get("WT_ZT_CODE");
        final String DEPT_NAME = item.get("DEPT_NAME") == null ? "" : (String) item.get("DEPT_NAME");
        final String AAD001 = item.get("AAD001") == null ? "" : (String) item.get("AAD001");
        final String C_NAME = item.get("C_NAME") == null ? "" : (String) item.get("C_NAME");
        final String AAA001 = item.get("AAA001") == null ? "" : (String) item.get("AAA001");
        // AAD001 is appended in parentheses only when non-empty: WT_ZT_NAME "A" with AAD001 "12"
        // gives "A(12)", with AAD001 "" gives "A".
        String ztStr = AAD001;
        if (!TextUtils.isEmpty(ztStr)) {
            ztStr = WT_ZT_NAME + "(" + ztStr + ")";
        } else {
            ztStr = WT_ZT_NAME;
        }
        helper.setText(R.id.name_text, PROTYPE)
                .setText(R.id.content_text, WTCONTENT)
                .setText(R.id.addr_text, AREA_NAME)
                .setText(R.id.zt_text, ztStr);

        // The listener is reattached on every bind, so a recycled row drops the old one and the
        // captured values always belong to the item now shown.
        helper.getView(R.id.view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("WT_ZT_NAME", WT_ZT_NAME);
                intent.putExtra("WT_ZT_CODE", WT_ZT_CODE);
                intent.putExtra("DEPT_NAME", DEPT_NAME);
                intent.putExtra("WTCONTENT", WTCONTENT);
                intent.putExtra("PROTYPE", PROTYPE);
                intent.putExtra("CTYPE", CTYPE);
                intent.putExtra("AREA_NAME", AREA_NAME);
                // The extra key is AREA_CODE although the map key is AREACODE, so the detail
                // screen must read AREA_CODE.
                intent.putExtra("AREA_CODE", AREACODE);
                intent.putExtra("ID", ID);
                intent.putExtra("UPDATE_FLAG", UPDATE_FLAG);

                intent.putExtra("AAD001", AAD001);
                intent.putExtra("C_NAME", C_NAME);
                intent.putExtra("AAA001", AAA001);
                intent.setClass(context, WtqdDetailActivity.class);
                context.startActivityForResult(intent, 1);
            }
        });
    }
}
