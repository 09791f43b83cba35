/*
 * Shows each family record in a poorfamilylist_item row with its area name, AAD001 and PKLB
 * values.
 */
package com.android.abfw.adapter;

import com.android.abfw.model.family;
import com.android.abfw.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FamilySearchDaapter extends BaseQuickAdapter<family, BaseViewHolder> {

    public FamilySearchDaapter(List<family> list) {
        super(R.layout.poorfamilylist_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, family item) {

        String AAD001 = item.getAAD001();
        String AREA_NAME = item.getAREA_NAME();
        // Only PKLB gets an empty-string default; the other getters' results go to setText as they
        // are.
        String PKLB=item.getPKLB() == null ? "" : item.getPKLB();
        String UPLOAD_STATE=item.getUPLOAD_STATE();

            helper.setText(R.id.addr_text, AREA_NAME)
                    .setText(R.id.name_text, AAD001)
                    .setText(R.id.wj_name_tv, PKLB);


    }
}
