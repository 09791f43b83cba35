package com.gaf.cus.client.pub.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The current date/time as text. */
public class DateStr {
    /** e.g. "20240131" */
    public static String yyyymmddStr() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** e.g. "2024-01-31 14:05" */
    public static String yyyymmddMIStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** e.g. "20240131140503" */
    public static String yyyyMMddHHmmssStr() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
