/*
 * Row linking two cells of one WJ_ID, a ZK cell (ZK_ROW, ZK_COL) and a BK cell (BK_ROW, BK_COL),
 * with int ZK_CODE, STATE and ISFKZ. Every int reads 0 until set.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model. Each field maps to a column of the same name.
 */
public class dc_wj_lggx extends LitePalSupport {

    private String WJ_ID;
    private int ZK_ROW;
    private int ZK_COL;
    private int BK_ROW;
    private int BK_COL;
    /**
     * Stored as an int, unlike dc_wjwt_xx.CODE, which is text; comparing the two needs a
     * conversion, such as String.valueOf(3) giving "3".
     */
    private int ZK_CODE;
    private int STATE;
    /**
     * Int flag, 0 by default; update() does not write a 0 back without setToDefault("ISFKZ").
     */
    private int ISFKZ;

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }

    public int getZK_ROW() {
        return ZK_ROW;
    }

    public void setZK_ROW(int ZK_ROW) {
        this.ZK_ROW = ZK_ROW;
    }

    public int getZK_COL() {
        return ZK_COL;
    }

    public void setZK_COL(int ZK_COL) {
        this.ZK_COL = ZK_COL;
    }

    public int getBK_ROW() {
        return BK_ROW;
    }

    public void setBK_ROW(int BK_ROW) {
        this.BK_ROW = BK_ROW;
    }

    public int getBK_COL() {
        return BK_COL;
    }

    public void setBK_COL(int BK_COL) {
        this.BK_COL = BK_COL;
    }

    public int getZK_CODE() {
        return ZK_CODE;
    }

    public void setZK_CODE(int ZK_CODE) {
        this.ZK_CODE = ZK_CODE;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int STATE) {
        this.STATE = STATE;
    }

    public int getISFKZ() {
        return ISFKZ;
    }

    public void setISFKZ(int ISFKZ) {
        this.ISFKZ = ISFKZ;
    }
}
