/*
 * Three text columns with plain accessors; LitePal adds its own auto-increment id, separate from
 * AREACODE.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model. Each field maps to a column of the same name.
 */
public class aa11_init extends LitePalSupport {

    private String AREACODE;
    private String AREANAME;
    /**
     * Nothing in this class ties P_CODE to any row's AREACODE.
     */
    private String P_CODE;

    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String AREACODE) {
        this.AREACODE = AREACODE;
    }

    public String getAREANAME() {
        return AREANAME;
    }

    public void setAREANAME(String AREANAME) {
        this.AREANAME = AREANAME;
    }

    public String getP_CODE() {
        return P_CODE;
    }

    public void setP_CODE(String P_CODE) {
        this.P_CODE = P_CODE;
    }
}
