/*
 * Shows marked times, stored as seconds, one row each, with a zero-based "标记位置" label and an
 * hh:mm:ss time. Taps on the label, the time and the delete icon go to the child-click listener.
 */
package com.android.abfw.adapter;

import android.content.Context;

import com.android.abfw.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecordMarkAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private Context context;

    public RecordMarkAdapter(Context context, List<Integer> list) {
        super(R.layout.recordmarkitem, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer time) {
        holder.setText(R.id.item_time_text, ShowTime(time))
                .setText(R.id.name_text, "标记位置" + holder.getLayoutPosition())
                .addOnClickListener(R.id.name_text)
                .addOnClickListener(R.id.item_time_text)
                .addOnClickListener(R.id.delete_image);
    }

    /*秒数-时间显示*/
    public String ShowTime(int timing) {
        // For 3725 seconds: minute is 62, hour 1 and second 5, then minute becomes 2, giving
        // "01:02:05". Hours don't wrap, so 90000 gives "25:00:00".
        int minute = timing / 60;
        int hour = minute / 60;
        int second = timing % 60;
        minute %=60;
        return String.format("%02d:%02d:%02d", hour, minute, second).toString();
    }
}
