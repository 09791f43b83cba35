package com.gaf.cus.client.pub.util;

/** Logging front for android.util.Log (a null message is logged as "null"). */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
