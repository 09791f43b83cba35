/*
 * Row holding one VALID_FORMULA for a cell (ROW2, COL) of a questionnaire, with STATE, VALID_ORDER
 * and IND ints. The formula is plain text that this class does not evaluate.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model. Each field maps to a column of the same name.
 */
public class dc_wj_valid extends LitePalSupport {

    private String WJ_ID;
    private int ROW2;
    private int COL;
    /**
     * May be null when never set; any code running it must handle null as well as text that fails
     * to evaluate.
     */
    private String VALID_FORMULA;
    private int STATE;
    private String REMARK;
    /**
     * No order is applied here; queries must sort on VALID_ORDER themselves, and rows left at the
     * default 0 sort first in ascending order.
     */
    private int VALID_ORDER;
    private int IND;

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

    public String getVALID_FORMULA() {
        return VALID_FORMULA;
    }

    public void setVALID_FORMULA(String VALID_FORMULA) {
        this.VALID_FORMULA = VALID_FORMULA;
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

    public int getVALID_ORDER() {
        return VALID_ORDER;
    }

    public void setVALID_ORDER(int VALID_ORDER) {
        this.VALID_ORDER = VALID_ORDER;
    }

    public int getIND() {
        return IND;
    }

    public void setIND(int IND) {
        this.IND = IND;
    }
}
