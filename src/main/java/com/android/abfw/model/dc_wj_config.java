/*
 * A row with a CONFIG_CODE, five text columns and two int columns (WIDTH, MLEN), all with plain
 * accessors and no logic.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model. Each field maps to a column of the same name.
 */
public class dc_wj_config extends LitePalSupport {

    private String CONFIG_CODE;
    private String TYPE;
    /**
     * The int carries no unit; 0 is both the default and a value LitePal's update() skips unless
     * setToDefault("WIDTH") is used.
     */
    private int WIDTH;
    private String VL;
    /**
     * Legal as a field name because Java identifiers are case-sensitive and only lowercase class
     * is reserved; getCLASS is likewise distinct from Object.getClass.
     */
    private String CLASS;
    private String STYLE;
    private String REMARK;
    /**
     * Also 0 until set, and an int, so a value read from text must be parsed before it is stored
     * here.
     */
    private int MLEN;

    public String getCONFIG_CODE() {
        return CONFIG_CODE;
    }

    public void setCONFIG_CODE(String CONFIG_CODE) {
        this.CONFIG_CODE = CONFIG_CODE;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public String getVL() {
        return VL;
    }

    public void setVL(String VL) {
        this.VL = VL;
    }

    public String getCLASS() {
        return CLASS;
    }

    public void setCLASS(String CLASS) {
        this.CLASS = CLASS;
    }

    public String getSTYLE() {
        return STYLE;
    }

    public void setSTYLE(String STYLE) {
        this.STYLE = STYLE;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public int getMLEN() {
        return MLEN;
    }

    public void setMLEN(int MLEN) {
        this.MLEN = MLEN;
    }
}
