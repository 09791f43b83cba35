/*
 * Row tying a questionnaire cell (WJ_ID, ROW2, COL) to a TABLE_NAME and FIELD_NAME held as text,
 * with a STATE int, plain accessors and no logic.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model. Each field maps to a column of the same name.
 */
public class dc_yz_config extends LitePalSupport {

    private String WJ_ID;
    private int ROW2;
    private int COL;
    /**
     * Table and field names are plain strings; nothing here checks that such a table or column
     * exists.
     */
    private String TABLE_NAME;
    private String FIELD_NAME;
    /**
     * 0 until set; LitePal's update() skips it at 0 unless setToDefault("STATE") is called.
     */
    private int STATE;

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

    public String getTABLE_NAME() {
        return TABLE_NAME;
    }

    public void setTABLE_NAME(String TABLE_NAME) {
        this.TABLE_NAME = TABLE_NAME;
    }

    public String getFIELD_NAME() {
        return FIELD_NAME;
    }

    public void setFIELD_NAME(String FIELD_NAME) {
        this.FIELD_NAME = FIELD_NAME;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int STATE) {
        this.STATE = STATE;
    }
}
