package com.android.abfw.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.ui.R;

import java.util.List;
import java.util.Map;

/**
 * Lists the problems found in a questionnaire: each row shows RULE_NAME and STATE_NAME. A tap on a
 * row reports its index through recProblemState; NotifyDialog redraws the rows after the list
 * changed.
 */
public class ProblemDetailDialog extends Dialog {
    private List<Map<String, Object>> list;
    private ProblemStateChange problemStateChange;
    private BaseAdapter adapter;

    public interface ProblemStateChange {
        void recProblemState(int chose);
    }

    public ProblemDetailDialog(final Context context, List<Map<String, Object>> list) {
        super(context, R.style.Theme_dialog);
        this.list = list;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);
        layout.setMinimumWidth(pad * 18);

        TextView title = new TextView(context);
        title.setText("问题列表");
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#222222"));
        layout.addView(title);

        ListView listView = new ListView(context);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ProblemDetailDialog.this.list.size();
            }

            @Override
            public Object getItem(int position) {
                return ProblemDetailDialog.this.list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
                Map<String, Object> item = ProblemDetailDialog.this.list.get(position);
                String name = item.get("RULE_NAME") == null ? "" : String.valueOf(item.get("RULE_NAME"));
                String state = item.get("STATE_NAME") == null ? "" : String.valueOf(item.get("STATE_NAME"));
                text.setText((position + 1) + "、" + name + "  【" + state + "】");
                text.setTextSize(16);
                text.setPadding(0, pad / 2, 0, pad / 2);
                return text;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (problemStateChange != null) {
                    problemStateChange.recProblemState(position);
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }

    public void setProblemState(ProblemStateChange problemStateChange) {
        this.problemStateChange = problemStateChange;
    }

    public void NotifyDialog() {
        adapter.notifyDataSetChanged();
    }
}
