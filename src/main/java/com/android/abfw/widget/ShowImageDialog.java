package com.android.abfw.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.android.abfw.ui.R;

/**
 * Shows one picture (the QR code of a questionnaire) on a white square; a tap closes it.
 */
public class ShowImageDialog extends Dialog {

    public ShowImageDialog(Context context, Bitmap bitmap) {
        super(context, R.style.Theme_dialog);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
        setCanceledOnTouchOutside(true);
    }
}
