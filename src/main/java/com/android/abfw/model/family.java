/*
 * Wide flat record of 82 columns, every one a String with a plain getter and setter and no logic
 * between them. Counts, amounts, flags and codes alike are kept as text, so any arithmetic or
 * comparison is left to the caller after parsing. LitePal adds its own id column and writes null
 * for any field never set.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model. Each field maps to a column of the same name.
 */
public class family extends LitePalSupport {

    /**
     * No field carries a unique or key annotation, so the schema does not stop two rows having the
     * same AAA001; LitePal's generated id is the only column that always differs between rows.
     */
    private String AAA001;
    private String AZC005;
    private String AAC004;
    private String AAD001;
    /**
     * As text, leading zeros and letters are kept exactly; this class checks neither length nor
     * format, and an empty string and null stay distinct.
     */
    private String CARD_ID;
    private String AAH009;
    private String AAR041;
    /**
     * Comparing as strings orders by characters, not by number: "999" sorts after "1000", so mixed
     * lengths need parsing before a range check.
     */
    private String TP_YEAR;
    private String AAF001;
    private String AAF002;
    /**
     * A23 to A48, with lettered siblings such as A27A to A27C and A29A to A29F, are separate
     * columns with no array behind them; adding one means a field, a getter and a setter, and
     * LitePal creates the new column only after the database version in its configuration is
     * raised.
     */
    private String A23;
    private String A24;
    private String A25;
    private String A26;
    private String A27A;
    private String A27B;
    private String A27C;
    private String A28;
    private String A29;
    private String A29A;
    private String A29B;
    private String A29C;
    private String A29D;
    private String A29E;
    private String A29F;
    private String A30;
    private String A31;
    private String A31A;
    private String A31B;
    private String A32;
    private String A33;
    private String A34;
    private String A35;
    private String A36;
    private String A36A;
    private String A36B;
    private String A37;
    private String A38;
    private String A39;
    private String A40;
    private String A41;
    private String A42;
    private String A43;
    private String A44;
    private String A45;
    private String A46;
    private String A47;
    private String A48;
    private String ZU_NAME;
    /**
     * Numbers stored as text must be parsed before use: Integer.parseInt("3") gives 3, but null,
     * "" and "3.5" each throw NumberFormatException, so a total over several columns fails at the
     * first such value unless it is caught.
     */
    private String SRHJ;
    /**
     * A name held on this row itself; nothing here ties it to area.AREA_NAME, so editing one
     * leaves the other as it was.
     */
    private String AREA_NAME;
    /**
     * Text like every other field, so a check must compare with the exact stored string; putting
     * the constant first, as in "1".equals(getISPKC()), cannot throw when the field is null.
     */
    private String ISPKC;
    private String HZXB;
    private String HZMZ;
    private String WHCD;
    /**
     * RKS through CZRKS accept any text; a value such as "3 " with a trailing space is stored
     * unchanged and makes Integer.parseInt throw unless it is trimmed first.
     */
    private String RKS;
    private String RKS60;
    private String LDLRK;
    private String WCWGRK;
    private String ZJWNRK;
    private String SLRK;
    private String DBRK;
    private String CJRK;
    private String MBRK;
    private String CZRKS;
    private String ISDNFP;
    private String DIBRK;
    private String ISYWJY;
    private String TPZT;
    private String PKLB;
    /**
     * The four BFZRR_ fields are values on this row, not a link to another table, so changing them
     * here alters only this record.
     */
    private String BFZRR_ID;
    private String BFZRR_NAME;
    private String BFZRR_TEL;
    private String BFZRR_DW;
    /**
     * AAE019, AAE962, AAE021 and AAE964 are independent text columns; none is derived from another
     * in this class.
     */
    private String AAE019;
    private String AAE962;
    private String AAE021;
    private String AAE964;
    /**
     * SRHJ is a separate column and is not recomputed here when these three change.
     */
    private String ZCSYFPFHSR;
    private String QTCCXSR;
    private String QTZYXSR;
    /**
     * Null until a caller sets it; setting it changes only the object, and the stored row changes
     * after save() or update() on this LitePal model.
     */
    private String UPLOAD_STATE;

    /**
     * Each getter returns the field exactly as stored, null included; none trims it or substitutes
     * a default.
     */
    public String getAAA001() {
        return AAA001;
    }

    /**
     * Setting null and then calling update() leaves the database column as it was, because
     * LitePal's update() skips fields at their default; clearing a column needs
     * setToDefault("AAA001") before the update.
     */
    public void setAAA001(String AAA001) {
        this.AAA001 = AAA001;
    }

    public String getAZC005() {
        return AZC005;
    }

    public void setAZC005(String AZC005) {
        this.AZC005 = AZC005;
    }

    public String getAAC004() {
        return AAC004;
    }

    public void setAAC004(String AAC004) {
        this.AAC004 = AAC004;
    }

    public String getAAD001() {
        return AAD001;
    }

    public void setAAD001(String AAD001) {
        this.AAD001 = AAD001;
    }

    public String getCARD_ID() {
        return CARD_ID;
    }

    public void setCARD_ID(String CARD_ID) {
        this.CARD_ID = CARD_ID;
    }

    public String getAAH009() {
        return AAH009;
    }

    public void setAAH009(String AAH009) {
        this.AAH009 = AAH009;
    }

    public String getAAR041() {
        return AAR041;
    }

    public void setAAR041(String AAR041) {
        this.AAR041 = AAR041;
    }

    public String getTP_YEAR() {
        return TP_YEAR;
    }

    public void setTP_YEAR(String TP_YEAR) {
        this.TP_YEAR = TP_YEAR;
    }

    public String getAAF001() {
        return AAF001;
    }

    public void setAAF001(String AAF001) {
        this.AAF001 = AAF001;
    }

    public String getAAF002() {
        return AAF002;
    }

    public void setAAF002(String AAF002) {
        this.AAF002 = AAF002;
    }

    public String getA23() {
        return A23;
    }

    public void setA23(String A23) {
        this.A23 = A23;
    }

    public String getA24() {
        return A24;
    }

    public void setA24(String A24) {
        this.A24 = A24;
    }

    public String getA25() {
        return A25;
    }

    public void setA25(String A25) {
        this.A25 = A25;
    }

    public String getA26() {
        return A26;
    }

    public void setA26(String A26) {
        this.A26 = A26;
    }

    public String getA27A() {
        return A27A;
    }

    public void setA27A(String A27A) {
        this.A27A = A27A;
    }

    public String getA27B() {
        return A27B;
    }

    public void setA27B(String A27B) {
        this.A27B = A27B;
    }

    public String getA27C() {
        return A27C;
    }

    public void setA27C(String A27C) {
        this.A27C = A27C;
    }

    public String getA28() {
        return A28;
    }

    public void setA28(String A28) {
        this.A28 = A28;
    }

    public String getA29() {
        return A29;
    }

    public void setA29(String A29) {
        this.A29 = A29;
    }

    public String getA29A() {
        return A29A;
    }

    public void setA29A(String A29A) {
        this.A29A = A29A;
    }

    public String getA29B() {
        return A29B;
    }

    public void setA29B(String A29B) {
        this.A29B = A29B;
    }

    public String getA29C() {
        return A29C;
    }

    public void setA29C(String A29C) {
        this.A29C = A29C;
    }

    public String getA29D() {
        return A29D;
    }

    public void setA29D(String A29D) {
        this.A29D = A29D;
    }

    public String getA29E() {
        return A29E;
    }

    public void setA29E(String A29E) {
        this.A29E = A29E;
    }

    public String getA29F() {
        return A29F;
    }

    public void setA29F(String A29F) {
        this.A29F = A29F;
    }

    public String getA30() {
        return A30;
    }

    public void setA30(String A30) {
        this.A30 = A30;
    }

    public String getA31() {
        return A31;
    }

    public void setA31(String A31) {
        this.A31 = A31;
    }

    public String getA31A() {
        return A31A;
    }

    public void setA31A(String A31A) {
        this.A31A = A31A;
    }

    public String getA31B() {
        return A31B;
    }

    public void setA31B(String A31B) {
        this.A31B = A31B;
    }

    public String getA32() {
        return A32;
    }

    public void setA32(String A32) {
        this.A32 = A32;
    }

    public String getA33() {
        return A33;
    }

    public void setA33(String A33) {
        this.A33 = A33;
    }

    public String getA34() {
        return A34;
    }

    public void setA34(String A34) {
        this.A34 = A34;
    }

    public String getA35() {
        return A35;
    }

    public void setA35(String A35) {
        this.A35 = A35;
    }

    public String getA36() {
        return A36;
    }

    public void setA36(String A36) {
        this.A36 = A36;
    }

    public String getA36A() {
        return A36A;
    }

    public void setA36A(String A36A) {
        this.A36A = A36A;
    }

    public String getA36B() {
        return A36B;
    }

    public void setA36B(String A36B) {
        this.A36B = A36B;
    }

    public String getA37() {
        return A37;
    }

    public void setA37(String A37) {
        this.A37 = A37;
    }

    public String getA38() {
        return A38;
    }

    public void setA38(String A38) {
        this.A38 = A38;
    }

    public String getA39() {
        return A39;
    }

    public void setA39(String A39) {
        this.A39 = A39;
    }

    public String getA40() {
        return A40;
    }

    public void setA40(String A40) {
        this.A40 = A40;
    }

    public String getA41() {
        return A41;
    }

    public void setA41(String A41) {
        this.A41 = A41;
    }

    public String getA42() {
        return A42;
    }

    public void setA42(String A42) {
        this.A42 = A42;
    }

    public String getA43() {
        return A43;
    }

    public void setA43(String A43) {
        this.A43 = A43;
    }

    public String getA44() {
        return A44;
    }

    public void setA44(String A44) {
        this.A44 = A44;
    }

    public String getA45() {
        return A45;
    }

    public void setA45(String A45) {
        this.A45 = A45;
    }

    public String getA46() {
        return A46;
    }

    public void setA46(String A46) {
        this.A46 = A46;
    }

    public String getA47() {
        return A47;
    }

    public void setA47(String A47) {
        this.A47 = A47;
    }

    public String getA48() {
        return A48;
    }

    public void setA48(String A48) {
        this.A48 = A48;
    }

    public String getZU_NAME() {
        return ZU_NAME;
    }

    public void setZU_NAME(String ZU_NAME) {
        this.ZU_NAME = ZU_NAME;
    }

    public String getSRHJ() {
        return SRHJ;
    }

    public void setSRHJ(String SRHJ) {
        this.SRHJ = SRHJ;
    }

    public String getAREA_NAME() {
        return AREA_NAME;
    }

    public void setAREA_NAME(String AREA_NAME) {
        this.AREA_NAME = AREA_NAME;
    }

    public String getISPKC() {
        return ISPKC;
    }

    public void setISPKC(String ISPKC) {
        this.ISPKC = ISPKC;
    }

    public String getHZXB() {
        return HZXB;
    }

    public void setHZXB(String HZXB) {
        this.HZXB = HZXB;
    }

    public String getHZMZ() {
        return HZMZ;
    }

    public void setHZMZ(String HZMZ) {
        this.HZMZ = HZMZ;
    }

    public String getWHCD() {
        return WHCD;
    }

    public void setWHCD(String WHCD) {
        this.WHCD = WHCD;
    }

    public String getRKS() {
        return RKS;
    }

    public void setRKS(String RKS) {
        this.RKS = RKS;
    }

    public String getRKS60() {
        return RKS60;
    }

    public void setRKS60(String RKS60) {
        this.RKS60 = RKS60;
    }

    public String getLDLRK() {
        return LDLRK;
    }

    public void setLDLRK(String LDLRK) {
        this.LDLRK = LDLRK;
    }

    public String getWCWGRK() {
        return WCWGRK;
    }

    public void setWCWGRK(String WCWGRK) {
        this.WCWGRK = WCWGRK;
    }

    public String getZJWNRK() {
        return ZJWNRK;
    }

    public void setZJWNRK(String ZJWNRK) {
        this.ZJWNRK = ZJWNRK;
    }

    public String getSLRK() {
        return SLRK;
    }

    public void setSLRK(String SLRK) {
        this.SLRK = SLRK;
    }

    public String getDBRK() {
        return DBRK;
    }

    public void setDBRK(String DBRK) {
        this.DBRK = DBRK;
    }

    public String getCJRK() {
        return CJRK;
    }

    public void setCJRK(String CJRK) {
        this.CJRK = CJRK;
    }

    public String getMBRK() {
        return MBRK;
    }

    public void setMBRK(String MBRK) {
        this.MBRK = MBRK;
    }

    public String getCZRKS() {
        return CZRKS;
    }

    public void setCZRKS(String CZRKS) {
        this.CZRKS = CZRKS;
    }

    public String getISDNFP() {
        return ISDNFP;
    }

    public void setISDNFP(String ISDNFP) {
        this.ISDNFP = ISDNFP;
    }

    public String getDIBRK() {
        return DIBRK;
    }

    public void setDIBRK(String DIBRK) {
        this.DIBRK = DIBRK;
    }

    public String getISYWJY() {
        return ISYWJY;
    }

    public void setISYWJY(String ISYWJY) {
        this.ISYWJY = ISYWJY;
    }

    public String getTPZT() {
        return TPZT;
    }

    public void setTPZT(String TPZT) {
        this.TPZT = TPZT;
    }

    public String getPKLB() {
        return PKLB;
    }

    public void setPKLB(String PKLB) {
        this.PKLB = PKLB;
    }

    public String getBFZRR_ID() {
        return BFZRR_ID;
    }

    public void setBFZRR_ID(String BFZRR_ID) {
        this.BFZRR_ID = BFZRR_ID;
    }

    public String getBFZRR_NAME() {
        return BFZRR_NAME;
    }

    public void setBFZRR_NAME(String BFZRR_NAME) {
        this.BFZRR_NAME = BFZRR_NAME;
    }

    public String getBFZRR_TEL() {
        return BFZRR_TEL;
    }

    public void setBFZRR_TEL(String BFZRR_TEL) {
        this.BFZRR_TEL = BFZRR_TEL;
    }

    public String getBFZRR_DW() {
        return BFZRR_DW;
    }

    public void setBFZRR_DW(String BFZRR_DW) {
        this.BFZRR_DW = BFZRR_DW;
    }

    public String getAAE019() {
        return AAE019;
    }

    public void setAAE019(String AAE019) {
        this.AAE019 = AAE019;
    }

    public String getAAE962() {
        return AAE962;
    }

    public void setAAE962(String AAE962) {
        this.AAE962 = AAE962;
    }

    public String getAAE021() {
        return AAE021;
    }

    public void setAAE021(String AAE021) {
        this.AAE021 = AAE021;
    }

    public String getAAE964() {
        return AAE964;
    }

    public void setAAE964(String AAE964) {
        this.AAE964 = AAE964;
    }

    public String getZCSYFPFHSR() {
        return ZCSYFPFHSR;
    }

    public void setZCSYFPFHSR(String ZCSYFPFHSR) {
        this.ZCSYFPFHSR = ZCSYFPFHSR;
    }

    public String getQTCCXSR() {
        return QTCCXSR;
    }

    public void setQTCCXSR(String QTCCXSR) {
        this.QTCCXSR = QTCCXSR;
    }

    public String getQTZYXSR() {
        return QTZYXSR;
    }

    public void setQTZYXSR(String QTZYXSR) {
        this.QTZYXSR = QTZYXSR;
    }

    public String getUPLOAD_STATE() {
        return UPLOAD_STATE;
    }

    /**
     * SQLite matches column names without regard to case, so a LitePal where clause may name this
     * column as "UPLOAD_STATE" or "upload_state".
     */
    public void setUPLOAD_STATE(String UPLOAD_STATE) {
        this.UPLOAD_STATE = UPLOAD_STATE;
    }
}
