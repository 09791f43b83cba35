package com.android.abfw.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.abfw.ui.R;

/**
 * Small loading dialog: a spinner with "加载中..." under it.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText("加载中...");
        message.setPadding(0, pad / 2, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context, R.style.Theme_dialog);
    }
}
