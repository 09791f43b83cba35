/*
 * LitePal model whose 28 private fields become columns through LitePalSupport, each behind a
 * getter and setter that store and return values unchanged. The QROW field has two accessor pairs,
 * getROW/setROW and getQROW/setQROW, so code using either name reads and writes the same value.
 * Int fields default to 0 and String fields to null until set.
 */
package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

public class dc_wjwt extends LitePalSupport {

  private String WJ_ID;
  private int IND;
  /**
   * An unset numeric field reads as 0, the same as an explicit 0.
   */
  private int IS_NEWROW;
  /**
   * Backing field for both getROW and getQROW.
   */
  private int QROW;
  private int COL;
  private int IS_REF;
  private String CONTENT;
  private String TI_TAG;
  private String DEF_TAG;
  private String CLS;
  /**
   * STATE, TJSHOW and FD_SHOW are int flags, whereas DIS_FLAG, INV and needtips hold their flags
   * as Strings.
   */
  private int STATE;
  private int TJSHOW;
  private String SHOW_CODE;
  private String OPTION_CODE;
  private int  edit_flag;
  private String fun_condition;
  private String fun;
  private String field;
  private int  mlen;
    /**
     * index_start and index_end are stored independently; nothing here keeps start at or below
     * end.
     */
    private int index_start;
    private int  index_end;
    //标志位表明type的获取 1:0_IND 2:0_1_IND,2_IND 4:0_1_1_IND,2_2_IND ROW2_IND
    private int ROW2_IND;
    private String type;
    private String DIS_FLAG;//显示标志
    private String INV;//调查员标志
    private String  CHILD_COUNT_FIELD; //多级的时候子类的字段
    private int FD_SHOW;
    private String needtips;

    public String getWJ_ID() {
        return WJ_ID;
    }

    public void setWJ_ID(String WJ_ID) {
        this.WJ_ID = WJ_ID;
    }

    /**
     * Another name for getQROW; it returns the QROW field, as there is no separate ROW field.
     */
    public int getROW() {
        return QROW;
    }

    /**
     * Writes QROW, so it overwrites any value set through setQROW, and setQROW overwrites it.
     */
    public void setROW(int ROW) {
        this.QROW = ROW;
    }

    public int getCOL() {
        return COL;
    }

    public void setCOL(int COL) {
        this.COL = COL;
    }

    public int getIS_NEWROW() {
        return IS_NEWROW;
    }

    public void setIS_NEWROW(int IS_NEWROW) {
        this.IS_NEWROW = IS_NEWROW;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public int getIS_REF() {
        return IS_REF;
    }

    public void setIS_REF(int IS_REF) {
        this.IS_REF = IS_REF;
    }

    public int getIND() {
        return IND;
    }

    public void setIND(int IND) {
        this.IND = IND;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int STATE) {
        this.STATE = STATE;
    }

    public int getTJSHOW() {
        return TJSHOW;
    }

    public void setTJSHOW(int TJSHOW) {
        this.TJSHOW = TJSHOW;
    }

    public String getSHOW_CODE() {
        return SHOW_CODE;
    }

    public void setSHOW_CODE(String SHOW_CODE) {
        this.SHOW_CODE = SHOW_CODE;
    }

    public String getTI_TAG() {
        return TI_TAG;
    }

    public void setTI_TAG(String TI_TAG) {
        this.TI_TAG = TI_TAG;
    }

    public int getIndex_start() {
        return index_start;
    }

    public void setIndex_start(int index_start) {
        this.index_start = index_start;
    }

    public int getIndex_end() {
        return index_end;
    }

    public void setIndex_end(int index_end) {
        this.index_end = index_end;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDEF_TAG() {
        return DEF_TAG;
    }

    public void setDEF_TAG(String DEF_TAG) {
        this.DEF_TAG = DEF_TAG;
    }

    public String getCLS() {
        return CLS;
    }

    public void setCLS(String CLS) {
        this.CLS = CLS;
    }

    /**
     * Same field as getROW.
     */
    public int getQROW() {
        return QROW;
    }

    public void setQROW(int QROW) {
        this.QROW = QROW;
    }

    public String getOPTION_CODE() {
        return OPTION_CODE;
    }

    public void setOPTION_CODE(String OPTION_CODE) {
        this.OPTION_CODE = OPTION_CODE;
    }

    public int getEdit_flag() {
        return edit_flag;
    }

    public void setEdit_flag(int edit_flag) {
        this.edit_flag = edit_flag;
    }

    public String getFun_condition() {
        return fun_condition;
    }

    public void setFun_condition(String fun_condition) {
        this.fun_condition = fun_condition;
    }

    public String getFun() {
        return fun;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public int getMlen() {
        return mlen;
    }

    public void setMlen(int mlen) {
        this.mlen = mlen;
    }

    public int getROW2_IND() {
        return ROW2_IND;
    }

    public void setROW2_IND(int ROW2_IND) {
        this.ROW2_IND = ROW2_IND;
    }

    public String getDIS_FLAG() {
        return DIS_FLAG;
    }

    public void setDIS_FLAG(String DIS_FLAG) {
        this.DIS_FLAG = DIS_FLAG;
    }

    public String getINV() {
        return INV;
    }

    public void setINV(String INV) {
        this.INV = INV;
    }

    public String getCHILD_COUNT_FIELD() {
        return CHILD_COUNT_FIELD;
    }

    public void setCHILD_COUNT_FIELD(String CHILD_COUNT_FIELD) {
        this.CHILD_COUNT_FIELD = CHILD_COUNT_FIELD;
    }

    public String getNeedtips() {
        return needtips;
    }

    public void setNeedtips(String needtips) {
        this.needtips = needtips;
    }

    public int getFD_SHOW() {
        return FD_SHOW;
    }

    public void setFD_SHOW(int FD_SHOW) {
        this.FD_SHOW = FD_SHOW;
    }
}
