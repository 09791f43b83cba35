package com.gaf.cus.client.pub.util;

import com.google.gson.GsonBuilder;

import java.util.Map;

public class JsonTool {
    /** The map as a JSON object (null values are left out). */
    public static String maptojson(Map<String, ?> map) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(map);
    }
}
