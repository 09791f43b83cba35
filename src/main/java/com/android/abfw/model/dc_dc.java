/*
 * LitePal model whose eight fields are saved and queried through methods inherited from
 * LitePalSupport, each with a plain getter and setter. The fields have package access and no
 * checks, so unset strings stay null and STATE stays 0 until set.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

public class dc_dc extends LitePalSupport {
  String QID;
  String WJ_ID;
  String UPINFO_ID;
  int STATE;
  String Investigator_type;
  String WJ_NAME;
  String OPER_DATE;
  String GROUP_ID;


    public String getQID() {
        return QID;
    }

    public void setQID(String QID) {
        this.QID = QID;
    }

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int STATE) {
        this.STATE = STATE;
    }

    public String getInvestigator_type() {
        return Investigator_type;
    }

    /**
     * The parameter is lowercase and the field is capitalised, so the assignment needs no this.
     */
    public void setInvestigator_type(String investigator_type) {
        Investigator_type = investigator_type;
    }

    public String getUPINFO_ID() {
        return UPINFO_ID;
    }

    public void setUPINFO_ID(String UPINFO_ID) {
        this.UPINFO_ID = UPINFO_ID;
    }

    public String getWJ_NAME() {
        return WJ_NAME;
    }

    public void setWJ_NAME(String WJ_NAME) {
        this.WJ_NAME = WJ_NAME;
    }

    public String getOPER_DATE() {
        return OPER_DATE;
    }

    public void setOPER_DATE(String OPER_DATE) {
        this.OPER_DATE = OPER_DATE;
    }

    public String getGROUP_ID() {
        return GROUP_ID;
    }

    public void setGROUP_ID(String GROUP_ID) {
        this.GROUP_ID = GROUP_ID;
    }
}
