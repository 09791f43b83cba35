/*
 * Three text columns with plain accessors, none of them validated, so USER_ID, CITY_CODE and
 * PERIOD may be null. A setter changes the stored row only after save() or an update call runs.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model of the signed-in user (one row).
 */
public class user extends LitePalSupport {

    private String USER_ID;
    private String CITY_CODE;
    private String PERIOD;

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getCITY_CODE() {
        return CITY_CODE;
    }

    public void setCITY_CODE(String CITY_CODE) {
        this.CITY_CODE = CITY_CODE;
    }

    public String getPERIOD() {
        return PERIOD;
    }

    public void setPERIOD(String PERIOD) {
        this.PERIOD = PERIOD;
    }
}
