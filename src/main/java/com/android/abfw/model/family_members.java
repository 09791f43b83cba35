/*
 * Holds one family_members row as plain String properties, written and read through the save, find
 * and update calls inherited from LitePalSupport. Each getter and setter only moves a value in or
 * out of its field, with no checks, conversion or defaults. Every column is text, so numbers
 * stored in any field compare and sort as strings in LitePal where and order clauses; for example
 * "10" sorts before "9".
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model. Each field maps to a column of the same name.
 */
public class family_members extends LitePalSupport {

    /**
     * Fields start as null. LitePal's update calls skip fields still at their default, which is
     * null here. Setting a field to null and calling update therefore leaves the column as it was;
     * setToDefault("…") is the call that blanks it.
     */
    private String AAA001;
    private String AHH002;
    /**
     * The A-numbered fields run A1 to A21 and then jump to A51. A column for any number in that
     * gap needs its own field and accessors, because LitePal maps columns from declared fields.
     */
    private String A1;
    private String A2;
    private String A3;
    private String A4;
    private String A5;
    private String A6;
    private String A7;
    private String A8;
    private String A9;
    private String A10;
    private String A11;
    private String A12;
    private String A13;
    private String A14;
    private String A15;
    private String A16;
    private String A17;
    private String A18;
    private String A19;
    private String A20;
    private String A21;
    private String A51;
    private String AZC005;
    private String AAD018;
    private String SSHY;
    private String JYQD;
    private String NL;

    /**
     * Getters return the stored reference as it is, null included, so callers that build text or
     * compare values must handle null themselves.
     */
    public String getAAA001() {
        return AAA001;
    }

    /**
     * Setters accept anything, null and empty strings included, and save nothing. The change
     * reaches the database only when save() or an update call later runs on this object.
     */
    public void setAAA001(String AAA001) {
        this.AAA001 = AAA001;
    }

    public String getAHH002() {
        return AHH002;
    }

    public void setAHH002(String AHH002) {
        this.AHH002 = AHH002;
    }

    public String getA1() {
        return A1;
    }

    public void setA1(String A1) {
        this.A1 = A1;
    }

    public String getA2() {
        return A2;
    }

    public void setA2(String A2) {
        this.A2 = A2;
    }

    public String getA3() {
        return A3;
    }

    public void setA3(String A3) {
        this.A3 = A3;
    }

    public String getA4() {
        return A4;
    }

    public void setA4(String A4) {
        this.A4 = A4;
    }

    public String getA5() {
        return A5;
    }

    public void setA5(String A5) {
        this.A5 = A5;
    }

    public String getA6() {
        return A6;
    }

    public void setA6(String A6) {
        this.A6 = A6;
    }

    public String getA7() {
        return A7;
    }

    public void setA7(String A7) {
        this.A7 = A7;
    }

    public String getA8() {
        return A8;
    }

    public void setA8(String A8) {
        this.A8 = A8;
    }

    public String getA9() {
        return A9;
    }

    public void setA9(String A9) {
        this.A9 = A9;
    }

    public String getA10() {
        return A10;
    }

    public void setA10(String A10) {
        this.A10 = A10;
    }

    public String getA11() {
        return A11;
    }

    public void setA11(String A11) {
        this.A11 = A11;
    }

    public String getA12() {
        return A12;
    }

    public void setA12(String A12) {
        this.A12 = A12;
    }

    public String getA13() {
        return A13;
    }

    public void setA13(String A13) {
        this.A13 = A13;
    }

    public String getA14() {
        return A14;
    }

    public void setA14(String A14) {
        this.A14 = A14;
    }

    public String getA15() {
        return A15;
    }

    public void setA15(String A15) {
        this.A15 = A15;
    }

    public String getA16() {
        return A16;
    }

    public void setA16(String A16) {
        this.A16 = A16;
    }

    public String getA17() {
        return A17;
    }

    public void setA17(String A17) {
        this.A17 = A17;
    }

    public String getA18() {
        return A18;
    }

    public void setA18(String A18) {
        this.A18 = A18;
    }

    public String getA19() {
        return A19;
    }

    public void setA19(String A19) {
        this.A19 = A19;
    }

    public String getA20() {
        return A20;
    }

    public void setA20(String A20) {
        this.A20 = A20;
    }

    public String getA21() {
        return A21;
    }

    public void setA21(String A21) {
        this.A21 = A21;
    }

    public String getA51() {
        return A51;
    }

    public void setA51(String A51) {
        this.A51 = A51;
    }

    public String getAZC005() {
        return AZC005;
    }

    public void setAZC005(String AZC005) {
        this.AZC005 = AZC005;
    }

    public String getAAD018() {
        return AAD018;
    }

    public void setAAD018(String AAD018) {
        this.AAD018 = AAD018;
    }

    public String getSSHY() {
        return SSHY;
    }

    public void setSSHY(String SSHY) {
        this.SSHY = SSHY;
    }

    public String getJYQD() {
        return JYQD;
    }

    public void setJYQD(String JYQD) {
        this.JYQD = JYQD;
    }

    public String getNL() {
        return NL;
    }

    public void setNL(String NL) {
        this.NL = NL;
    }
}
