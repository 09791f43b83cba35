/*
 * Stores one attachment row. FileTransferService selects rows by DC_ID and TRANSFERSTATE, reads
 * the file at the path in PICTURENAME, and sends WJ_ID, FROM_TYPE, TI_TAG, CUR_ID, TAG_ID and TIME
 * with every chunk. It writes TRANSFERSTATE back after the last chunk is accepted.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model of a file (picture, video, voice) attached to a questionnaire record.
 */
public class user_file extends LitePalSupport {

    private String WJ_ID;
    /**
     * FileTransferService matches this against dc_dc.QID, not the LitePal id, when it collects the
     * files of an accepted questionnaire.
     */
    private String DC_ID;
    private String TI_TAG;
    private String CUR_ID;
    private String TAG_ID;
    private String FROM_TYPE;
    /**
     * Holds a full file path, which FileTransferService opens and hashes. The extension is taken
     * after the last dot, so a path without a dot gives the whole path as the extension.
     */
    private String PICTURENAME;
    private String STATE;
    private String TASKTYPE;
    /**
     * As an int this starts at 0, not the -1 that FileTransferService looks for. Code that creates
     * a row must set -1 for the file to be sent.
     */
    private int TRANSFERSTATE;
    private long FILESIZE;
    private String TIME;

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

    public String getTI_TAG() {
        return TI_TAG;
    }

    public void setTI_TAG(String TI_TAG) {
        this.TI_TAG = TI_TAG;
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

    public String getFROM_TYPE() {
        return FROM_TYPE;
    }

    public void setFROM_TYPE(String FROM_TYPE) {
        this.FROM_TYPE = FROM_TYPE;
    }

    public String getPICTURENAME() {
        return PICTURENAME;
    }

    public void setPICTURENAME(String PICTURENAME) {
        this.PICTURENAME = PICTURENAME;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getTASKTYPE() {
        return TASKTYPE;
    }

    public void setTASKTYPE(String TASKTYPE) {
        this.TASKTYPE = TASKTYPE;
    }

    public int getTRANSFERSTATE() {
        return TRANSFERSTATE;
    }

    public void setTRANSFERSTATE(int TRANSFERSTATE) {
        this.TRANSFERSTATE = TRANSFERSTATE;
    }

    public long getFILESIZE() {
        return FILESIZE;
    }

    public void setFILESIZE(long FILESIZE) {
        this.FILESIZE = FILESIZE;
    }

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }
}
