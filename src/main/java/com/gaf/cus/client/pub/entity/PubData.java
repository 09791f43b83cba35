package com.gaf.cus.client.pub.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A back-end reply whose "data" is a JSON object: code "00" means success, rows are under "LIST"
 * (or other keys the operation defines).
 */
public class PubData {
    private String code;
    private String message;
    private Map<String, Object> data = new HashMap<String, Object>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
