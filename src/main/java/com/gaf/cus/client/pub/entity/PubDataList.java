package com.gaf.cus.client.pub.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A back-end reply whose "data" is a JSON array of rows: code "00" means success.
 */
public class PubDataList {
    private String code;
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }
}
