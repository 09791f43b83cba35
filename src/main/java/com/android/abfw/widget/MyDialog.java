package com.android.abfw.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirm dialog with a title, a message and two buttons. recClick gets the title, the button
 * (0 confirm, 1 cancel) and the map given to the constructor.
 * The message "type" shows a text field instead, whose text comes back in the map under "edit".
 * The map entry "oneButton" = "1", or a null cancel text, leaves only the confirm button.
 */
public class MyDialog extends Dialog {
    private Receive receive;

    public interface Receive {
        void recClick(String title, int index, Map<String, Object> map);
    }

    public MyDialog(Context context, int theme, final String title, String message, String okText,
                    String cancelText, Map<String, Object> map) {
        super(context, theme);
        final Map<String, Object> data = map == null ? new HashMap<String, Object>() : map;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);
        layout.setMinimumWidth(pad * 18);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#222222"));
        layout.addView(titleView);

        final EditText editText = new EditText(context);
        if ("type".equals(message)) {
            editText.setHint("请输入");
            layout.addView(editText);
        } else {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(16);
            messageView.setPadding(0, pad, 0, pad);
            layout.addView(messageView);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (cancelText != null && !"1".equals(data.get("oneButton"))) {
            Button cancel = new Button(context);
            cancel.setText(cancelText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (receive != null) {
                        receive.recClick(title, 1, data);
                    }
                }
            });
            buttons.addView(cancel);
        }
        Button ok = new Button(context);
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (editText.getParent() != null) {
                    data.put("edit", editText.getText().toString());
                }
                if (receive != null) {
                    receive.recClick(title, 0, data);
                }
            }
        });
        buttons.addView(ok);
        layout.addView(buttons);
        setContentView(layout);
    }

    public void setCallfuc(Receive receive) {
        this.receive = receive;
    }
}
