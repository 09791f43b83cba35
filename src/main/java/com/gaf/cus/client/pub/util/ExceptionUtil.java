package com.gaf.cus.client.pub.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Logs an exception and appends it, with the time, to exception.log in the app's files folder. */
public class ExceptionUtil {
    private final Context context;

    public ExceptionUtil(Context context) {
        this.context = context;
    }

    public void saveException(Exception e) {
        android.util.Log.e("ExceptionUtil", "exception", e);
        try {
            PrintWriter w = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "exception.log"), true));
            try {
                w.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                e.printStackTrace(w);
            } finally {
                w.close();
            }
        } catch (Exception ex) {
            android.util.Log.e("ExceptionUtil", "cannot save exception", ex);
        }
    }
}
