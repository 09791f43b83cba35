/*
 * Binds each family record to one poorfamilylist_item row, showing its area name, AAD001 value and
 * PKLB category plus an upload-status label. Taps on view1 are registered as child clicks, so the
 * hosting screen handles them through the adapter's child-click listener.
 */
package com.android.abfw.adapter;

import android.graphics.Color;

import com.android.abfw.model.family;
import com.android.abfw.ui.PoorFamilyListActivity;
import com.android.abfw.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PoorfamilylistAdapter extends BaseQuickAdapter<family, BaseViewHolder> {
    private PoorFamilyListActivity context;
    private List<family> mapList;

    public PoorfamilylistAdapter(PoorFamilyListActivity context, List<family> mapList) {
        super(R.layout.poorfamilylist_item, mapList);
        this.mapList = mapList;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, family info) {

        String aad001 = info.getAAD001();
        String com_na = info.getAREA_NAME();
        // A null PKLB is shown as empty text.
        String pklb = info.getPKLB() == null ? "" : info.getPKLB();
        String uploadState = info.getUPLOAD_STATE();

        helper.setText(R.id.addr_text, com_na)
                .setText(R.id.name_text, aad001)
                .setText(R.id.wj_name_tv, pklb)
                .addOnClickListener(R.id.view1);

        // "0" shows the not-reported label in red and "1" the reported label in green; any other
        // value, null included, clears the label so a recycled row does not keep the previous
        // row's text.
        if ("0".equals(uploadState)) {
            helper.setText(R.id.upload_state_tv, "未报");
            helper.setTextColor(R.id.upload_state_tv, Color.parseColor("#FF0000"));
        } else if ("1".equals(uploadState)) {
            helper.setText(R.id.upload_state_tv, "已报");
            helper.setTextColor(R.id.upload_state_tv, Color.parseColor("#33C269"));
        } else {
            helper.setText(R.id.upload_state_tv, "");
        }
    }
}
