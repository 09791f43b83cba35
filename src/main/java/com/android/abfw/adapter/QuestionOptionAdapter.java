package com.android.abfw.adapter;

import android.graphics.Color;
import android.widget.Checkable;

import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Options of one single ("S") or multiple ("M") choice question. A row is checked when its VALUE
 * is the answer ("S") or one of the comma-separated values of the answer ("M"). tv_choose is the
 * RadioButton or CheckBox of the row; its taps go to the item child click listener, and the owner
 * of the answer decides and redraws.
 */
public class QuestionOptionAdapter extends BaseQuickAdapter<dc_wjwt_xx, BaseViewHolder> {
    private String answer;
    private String type;
    private int edit_flag;

    public QuestionOptionAdapter(int layoutResId, List<dc_wjwt_xx> data, String answer, String type, int edit_flag) {
        super(layoutResId, data);
        this.answer = answer == null ? "" : answer;
        this.type = type;
        this.edit_flag = edit_flag;
    }

    @Override
    protected void convert(BaseViewHolder helper, dc_wjwt_xx item) {
        String value = String.valueOf(item.getVALUE());
        boolean checked = false;
        if ("S".equals(type)) {
            checked = value.equals(answer);
        } else {
            for (String s : answer.split(",")) {
                if (value.equals(s)) {
                    checked = true;
                    break;
                }
            }
        }
        helper.setText(R.id.tv_choose, item.getTEXT() == null ? "" : item.getTEXT())
                .setTextColor(R.id.tv_choose, Color.parseColor(edit_flag != 0 ? "#222222" : "#E3E3E3"))
                .addOnClickListener(R.id.tv_choose);
        ((Checkable) helper.getView(R.id.tv_choose)).setChecked(checked);
        helper.getView(R.id.tv_choose).setEnabled(edit_flag != 0);
    }
}
