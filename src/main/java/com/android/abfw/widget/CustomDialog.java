package com.android.abfw.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.android.abfw.ui.R;

/**
 * Progress dialog of the data sync and the file upload. Its layout holds the percentage text
 * (R.id.message) and the step text (R.id.info_text); callers may look both up with findViewById.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.Theme_dialog);
        setContentView(R.layout.dialog_customdialog);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }
}
