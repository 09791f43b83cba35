/*
 * Holds one answer cell per row with plain accessors and no logic. Type "B" rows fill the CHILD_
 * fields; on a row where they are never set they read back as 0 for CHILD_ROW and CHILD_COL and
 * null for the Strings. The int fields default to 0, which LitePal's update() treats as unset and
 * skips, so writing a real 0 back needs setToDefault with the column name.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model of one stored answer. Type "A" rows are main-table cells (QROW, COL); type
 * "B" rows also carry the child cell (CHILD_ROW, CHILD_COL) and its answer.
 */
public class dc_answer extends LitePalSupport {

    private String WJ_ID;
    private String DC_ID;
    /**
     * Row and column are ints: moving a cell to row 0 through update() needs setToDefault("QROW"),
     * since a plain 0 is skipped.
     */
    private int QROW;
    private int COL;
    /**
     * Kept as free text; this class applies no format or length check to it.
     */
    private String ANSWER;
    private String TI_TAG;
    /**
     * Nothing here restricts it to "A" or "B"; null or any other text is stored as given.
     */
    private String ANSWER_TYPE;
    private String CUR_ID;
    private String TAG_ID;
    /**
     * CHILD_ROW and CHILD_COL locate the child cell of a type "B" row; CHILD_TI_TAG and
     * CHILD_WJ_ID mirror TI_TAG and WJ_ID by name.
     */
    private int CHILD_ROW;
    private int CHILD_COL;
    private String CHILD_ANSWER;
    private String CHILD_TI_TAG;
    private String CHILD_WJ_ID;

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }

    public String getDC_ID() {
        return DC_ID;
    }

    public void setDC_ID(String DC_ID) {
        this.DC_ID = DC_ID;
    }

    public int getQROW() {
        return QROW;
    }

    public void setQROW(int QROW) {
        this.QROW = QROW;
    }

    public int getCOL() {
        return COL;
    }

    public void setCOL(int COL) {
        this.COL = COL;
    }

    public String getANSWER() {
        return ANSWER;
    }

    public void setANSWER(String ANSWER) {
        this.ANSWER = ANSWER;
    }

    public String getTI_TAG() {
        return TI_TAG;
    }

    public void setTI_TAG(String TI_TAG) {
        this.TI_TAG = TI_TAG;
    }

    public String getANSWER_TYPE() {
        return ANSWER_TYPE;
    }

    public void setANSWER_TYPE(String ANSWER_TYPE) {
        this.ANSWER_TYPE = ANSWER_TYPE;
    }

    public String getCUR_ID() {
        return CUR_ID;
    }

    public void setCUR_ID(String CUR_ID) {
        this.CUR_ID = CUR_ID;
    }

    public String getTAG_ID() {
        return TAG_ID;
    }

    public void setTAG_ID(String TAG_ID) {
        this.TAG_ID = TAG_ID;
    }

    public int getCHILD_ROW() {
        return CHILD_ROW;
    }

    public void setCHILD_ROW(int CHILD_ROW) {
        this.CHILD_ROW = CHILD_ROW;
    }

    public int getCHILD_COL() {
        return CHILD_COL;
    }

    public void setCHILD_COL(int CHILD_COL) {
        this.CHILD_COL = CHILD_COL;
    }

    public String getCHILD_ANSWER() {
        return CHILD_ANSWER;
    }

    public void setCHILD_ANSWER(String CHILD_ANSWER) {
        this.CHILD_ANSWER = CHILD_ANSWER;
    }

    public String getCHILD_TI_TAG() {
        return CHILD_TI_TAG;
    }

    public void setCHILD_TI_TAG(String CHILD_TI_TAG) {
        this.CHILD_TI_TAG = CHILD_TI_TAG;
    }

    public String getCHILD_WJ_ID() {
        return CHILD_WJ_ID;
    }

    public void setCHILD_WJ_ID(String CHILD_WJ_ID) {
        this.CHILD_WJ_ID = CHILD_WJ_ID;
    }
}
