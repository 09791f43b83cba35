package com.gaf.cus.client.pub.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class OpenFileUtils {
    /**
     * Opens the file with an app that views its type (chosen by extension). Returns false when
     * no app can open it.
     */
    public static boolean openFile(Context context, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(ext));
        try {
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String getMimeType(String ext) {
        switch (ext) {
            case "amr": return "audio/amr";
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/x-wav";
            case "3gp": return "video/3gpp";
            case "mp4": return "video/mp4";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "txt": return "text/plain";
            default:
                String t = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return t == null ? "*/*" : t;
        }
    }
}
