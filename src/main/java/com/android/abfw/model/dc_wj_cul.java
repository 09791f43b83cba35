/*
 * One formula per row, attached to a cell by WJ_ID, ROW2 and COL, with int STATE, READONLY and
 * CUL_ORDER fields. FORMULA is plain text; this class neither parses nor runs it.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model. Each field maps to a column of the same name.
 */
public class dc_wj_cul extends LitePalSupport {

    private String WJ_ID;
    /**
     * Named ROW2 rather than ROW; the getter and setter keep the same name, and so does the
     * column.
     */
    private int ROW2;
    private int COL;
    private String FORMULA;
    private int STATE;
    private String REMARK;
    /**
     * Int flag, 0 by default; writing 0 back through update() needs setToDefault("READONLY").
     */
    private int READONLY;
    /**
     * No order is applied here; a query must sort on it, for example order("CUL_ORDER"), for the
     * numbers to take effect.
     */
    private int CUL_ORDER;

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }

    public int getROW2() {
        return ROW2;
    }

    public void setROW2(int ROW2) {
        this.ROW2 = ROW2;
    }

    public int getCOL() {
        return COL;
    }

    public void setCOL(int COL) {
        this.COL = COL;
    }

    public String getFORMULA() {
        return FORMULA;
    }

    public void setFORMULA(String FORMULA) {
        this.FORMULA = FORMULA;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int STATE) {
        this.STATE = STATE;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public int getREADONLY() {
        return READONLY;
    }

    public void setREADONLY(int READONLY) {
        this.READONLY = READONLY;
    }

    public int getCUL_ORDER() {
        return CUL_ORDER;
    }

    public void setCUL_ORDER(int CUL_ORDER) {
        this.CUL_ORDER = CUL_ORDER;
    }
}
