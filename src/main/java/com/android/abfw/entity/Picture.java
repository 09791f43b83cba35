/*
 * Plain bean rather than a LitePal model, so it has no persistence of its own. Every field but
 * startPos is a String, so state, islast and size are compared and parsed as text, and each is
 * null until set.
 */
package com.android.abfw.entity;

/**
 * One queued upload chunk of a local file: the file, the offset the chunk starts at, whether it
 * is the last chunk ("1") and its state ("0" waiting, "1" sent).
 */
public class Picture {

    /**
     * WJ_ID, TI_TAG, CUR_ID and TAG_ID use the same names as dc_answer columns; FROM_TYPE has no
     * counterpart there.
     */
    private String WJ_ID;
    private String FROM_TYPE;
    private String TI_TAG;
    private String CUR_ID;
    private String TAG_ID;
    /**
     * Path of the local file the chunk is read from; picturename is a separate field and is not
     * derived from this path here.
     */
    private String picturePath;
    private String picturename;
    private String state;
    private String type;
    private String ext;
    /**
     * Offset held as a long, so offsets beyond Integer.MAX_VALUE (2147483647) still fit where an
     * int would overflow.
     */
    private long startPos;
    /**
     * Compared as text: a chunk counts as last only when this equals "1", and the default null
     * never does.
     */
    private String islast;
    /**
     * Size is text, not a number, so any arithmetic on it needs parsing first.
     */
    private String size;

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }

    public String getFROM_TYPE() {
        return FROM_TYPE;
    }

    public void setFROM_TYPE(String FROM_TYPE) {
        this.FROM_TYPE = FROM_TYPE;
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

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPicturename() {
        return picturename;
    }

    public void setPicturename(String picturename) {
        this.picturename = picturename;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public String getIslast() {
        return islast;
    }

    public void setIslast(String islast) {
        this.islast = islast;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
