/*
 * Questionnaire header with plain accessors and no logic. setQID and setQ_ID write the same field,
 * so whichever runs last wins, and LitePal maps it once as Q_ID.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model of a questionnaire header. The id column is Q_ID; setQID writes it too.
 */
public class dc_wj extends LitePalSupport {

    private String Q_ID;
    private String WJ_NAME;
    /**
     * 0 until set; LitePal's update() skips int fields at 0, so resetting STATE to 0 needs
     * setToDefault("STATE").
     */
    private int STATE;
    /**
     * A date kept as text, so LitePal does no date conversion and sorting on it is by string.
     */
    private String OPER_DATE;
    private String WJ_TAG;
    /**
     * Text id, the same type as Q_ID; nothing here checks that it refers to a stored row.
     */
    private String P_WJID;
    private int IND;
    private int CAN_Q;

    public String getQ_ID() {
        return Q_ID;
    }

    public void setQ_ID(String Q_ID) {
        this.Q_ID = Q_ID;
    }

    public void setQID(String QID) {
        this.Q_ID = QID;
    }

    public String getWJ_NAME() {
        return WJ_NAME;
    }

    public void setWJ_NAME(String WJ_NAME) {
        this.WJ_NAME = WJ_NAME;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int STATE) {
        this.STATE = STATE;
    }

    public String getOPER_DATE() {
        return OPER_DATE;
    }

    public void setOPER_DATE(String OPER_DATE) {
        this.OPER_DATE = OPER_DATE;
    }

    public String getWJ_TAG() {
        return WJ_TAG;
    }

    public void setWJ_TAG(String WJ_TAG) {
        this.WJ_TAG = WJ_TAG;
    }

    public String getP_WJID() {
        return P_WJID;
    }

    public void setP_WJID(String P_WJID) {
        this.P_WJID = P_WJID;
    }

    public int getIND() {
        return IND;
    }

    public void setIND(int IND) {
        this.IND = IND;
    }

    public int getCAN_Q() {
        return CAN_Q;
    }

    public void setCAN_Q(int CAN_Q) {
        this.CAN_Q = CAN_Q;
    }
}
