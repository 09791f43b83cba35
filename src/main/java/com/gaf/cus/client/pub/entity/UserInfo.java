package com.gaf.cus.client.pub.entity;

/**
 * The signed-in user, kept by DatabaseHelper.
 */
public class UserInfo {
    private String userId;
    private String compId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }
}
