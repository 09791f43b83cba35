package com.gaf.cus.client.pub.util;

import com.google.gson.GsonBuilder;

public class XmlUtil {
    /** The object (maps, lists, beans) as JSON text. */
    public static String obj2JSON(Object obj) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(obj);
    }
}
