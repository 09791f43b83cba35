/*
 * Lists the added records of one reference question, one row per record map. Each row is labelled
 * either with a running counter or with one answer picked from the record's own answer_list. The
 * constructor parses showField once. convert then chooses the label, shows a preset badge and the
 * optional delete button, and registers taps on both for the parent's child-click listener.
 */
package com.android.abfw.adapter;

import android.content.Context;

import com.android.abfw.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @功能：用于展示引用项目中Item
 */
public class QuoteOptionAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    /**
     * X and Y are set only when showField splits on "_" into at least two parts. "3_5" gives X "3"
     * and Y "5", while "abc_" splits into one part and leaves both null, so the rows are then
     * matched by FIELDNAME.
     */
    private String X;
    private String Y;
    private String showField;//字段内容，
    private Context context;
    /**
     * When false, close_btn is hidden for rows bound after the change.
     */
    private Boolean btnDelIsShow = true;
    List<Map<String, Object>> mapdata = null;

    public QuoteOptionAdapter(Context context, List<Map<String, Object>> mapdata, String showField) {
        super(R.layout.quote_item, mapdata);
        this.context = context;
        this.showField = showField;
        this.mapdata = mapdata;
        if (this.showField != null && this.showField.contains("_")) {
            String[] tempStrings = this.showField.split("_"); // 截取指定位置参数
            if (tempStrings.length >= 2) {
                this.X = tempStrings[0];
                this.Y = tempStrings[1];
            }
        }
    }
    /**
     * Affects rows bound after the call, so it is called before the adapter is attached.
     */
    public void setDelShow(Boolean show){
        btnDelIsShow = show;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String mYUZHI = item.get("YUZHI") == null ? "" : (String) item.get("YUZHI");//1为预置记录，0为非预置
        if (this.showField == null || "".equals(showField)) {
            // Layout position is zero-based, so the first row reads "添加项1".
            helper.setText(R.id.iv_text, "添加项" + (helper.getLayoutPosition() + 1));//默认的为添加项1,2,3,4...
        }else{
            // With a non-empty showField, each record map must carry a nested answer_list, looked
            // up by the row's layout position in mapdata.
            List<Map<String, Object>> list = (List<Map<String, Object>>) mapdata.get(helper.getLayoutPosition()).get("answer_list");//获取每个记录对应的答案列表
            helper.setText(R.id.iv_text, "");
            if (X != null && Y != null) {
                // The first matching answer sets the label. If nothing matches, the label stays
                // empty.
                for (Map<String, Object> details : list) {//遍历记录中的每个答案
                    if (details == null) continue;
                    // String.valueOf lets an Integer ROW of 3 match X "3", and the same holds for
                    // COL against Y.
                    if (details.containsKey("ROW") && X.equals(String.valueOf(details.get("ROW")))) {
                        if (details.containsKey("COL") && Y.equals(String.valueOf(details.get("COL")))) {
                            helper.setText(R.id.iv_text, String.valueOf(details.get("answer")));
                            break;
                        }
                    }
                }
            }else{
                // Without an underscore, the first detail whose FIELDNAME equals showField
                // supplies the label; if none matches, the label stays empty.
                for (Map<String, Object> details : list) {
                    if (details == null) continue;
                    if (details.containsKey("FIELDNAME") && showField.equals(String.valueOf(details.get("FIELDNAME")))) {
                        helper.setText(R.id.iv_text, String.valueOf(details.get("answer")));
                        break;
                    }
                }
            }
        }
        helper.setGone(R.id.yuzhi_text, mYUZHI.equals("1"));//角标
        // The click listener for close_btn is registered even when the button is hidden.
        helper.setGone(R.id.close_btn, btnDelIsShow);//移除项,是否显示出来
        helper.addOnClickListener(R.id.iv_text);
        helper.addOnClickListener(R.id.close_btn);
    }
}
