package com.gaf.cus.client.pub.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Config {
    /** Back-end address; requests go to SERVER_URL + "/service". */
    public static String SERVER_URL = "http://127.0.0.1:18080";

    /** The back end's file server: a stored attachment is at FILE_URL + its PATH. */
    public static String FILE_URL = SERVER_URL + "/files/";

    /** The QR picture that the help screen shows. */
    public static String QRCODE_URL = SERVER_URL + "/ewm/erweima.png";

    /** Folder (ending in "/") for the photos, videos and voice recordings the app makes. */
    public static String FILEPATH = Environment.getExternalStorageDirectory().toString() + "/dckh/file/";

    static {
        new File(FILEPATH).mkdirs();
    }

    /** True when name is the full class name of an activity of this app. */
    public static boolean getActivityName(Context context, String name) {
        if (name == null || "".equals(name)) {
            return false;
        }
        try {
            return Activity.class.isAssignableFrom(Class.forName(name, false, context.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** Resource id of the named resource of the given type ("drawable", "id" ...), 0 when none. */
    public static int getContextId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The app's version name, "" when it cannot be read. */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
