/*
 * One row with four text columns and plain accessors; LitePal creates the id column.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model. Each field maps to a column of the same name.
 */
public class client_menu extends LitePalSupport {

    private String MENUNAME;
    private String ICON;
    /**
     * Plain String; nothing here checks that it names anything that exists.
     */
    private String ACTNAME;
    /**
     * Same column name as in dc_answer and the other questionnaire tables; null when the row was
     * saved without it.
     */
    private String WJ_ID;

    public String getMENUNAME() {
        return MENUNAME;
    }

    public void setMENUNAME(String MENUNAME) {
        this.MENUNAME = MENUNAME;
    }

    public String getICON() {
        return ICON;
    }

    public void setICON(String ICON) {
        this.ICON = ICON;
    }

    public String getACTNAME() {
        return ACTNAME;
    }

    public void setACTNAME(String ACTNAME) {
        this.ACTNAME = ACTNAME;
    }

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }
}
