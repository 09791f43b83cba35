/*
 * Six text columns with plain accessors, all null until set. LitePal's update() skips fields
 * holding their default, so a column is cleared only with setToDefault and its name.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model. Each field maps to a column of the same name.
 */
public class area extends LitePalSupport {

    private String AREA_CODE;
    private String AREA_NAME;
    /**
     * Kept as its own column next to PARENT_CODE; nothing in this class keeps the two consistent.
     */
    private String P_AREA_NAME;
    private String PARENT_CODE;
    /**
     * Text, so comparisons are by characters: "10" sorts before "9" unless parsed first.
     */
    private String RATING;
    private String SFTP;

    public String getAREA_CODE() {
        return AREA_CODE;
    }

    public void setAREA_CODE(String AREA_CODE) {
        this.AREA_CODE = AREA_CODE;
    }

    public String getAREA_NAME() {
        return AREA_NAME;
    }

    public void setAREA_NAME(String AREA_NAME) {
        this.AREA_NAME = AREA_NAME;
    }

    public String getP_AREA_NAME() {
        return P_AREA_NAME;
    }

    public void setP_AREA_NAME(String P_AREA_NAME) {
        this.P_AREA_NAME = P_AREA_NAME;
    }

    public String getPARENT_CODE() {
        return PARENT_CODE;
    }

    public void setPARENT_CODE(String PARENT_CODE) {
        this.PARENT_CODE = PARENT_CODE;
    }

    public String getRATING() {
        return RATING;
    }

    public void setRATING(String RATING) {
        this.RATING = RATING;
    }

    public String getSFTP() {
        return SFTP;
    }

    public void setSFTP(String SFTP) {
        this.SFTP = SFTP;
    }
}
