/*
 * One option of a choice question with text CODE and TEXT and int VALUE and STATE.
 * QuestionOptionAdapter shows TEXT and compares String.valueOf(VALUE) with the answer, so VALUE 3
 * matches "3" or the "M" answer "1,3".
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model. Each field maps to a column of the same name.
 */
public class dc_wjwt_xx extends LitePalSupport {

    private String CODE;
    /**
     * An int, so an answer written as "03" would not match VALUE 3 in the adapter's text
     * comparison.
     */
    private int VALUE;
    private String TEXT;
    private int STATE;
    private String HCZ;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public int getVALUE() {
        return VALUE;
    }

    public void setVALUE(int VALUE) {
        this.VALUE = VALUE;
    }

    public String getTEXT() {
        return TEXT;
    }

    public void setTEXT(String TEXT) {
        this.TEXT = TEXT;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int STATE) {
        this.STATE = STATE;
    }

    public String getHCZ() {
        return HCZ;
    }

    public void setHCZ(String HCZ) {
        this.HCZ = HCZ;
    }
}
