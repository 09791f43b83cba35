package com.android.abfw.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.R;
import com.android.abfw.base.CommonActivity;
import com.android.abfw.model.aa11_init;
import com.android.abfw.model.area;
import com.android.abfw.model.dc_wj;
import com.android.abfw.model.dc_wj_config;
import com.android.abfw.model.dc_wj_cul;
import com.android.abfw.model.dc_wj_lggx;
import com.android.abfw.model.dc_wj_valid;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.model.dc_yz_bfzrr;
import com.android.abfw.model.dc_yz_cjr;
import com.android.abfw.model.dc_yz_config;
import com.android.abfw.model.dc_yz_daobin;
import com.android.abfw.model.dc_yz_db;
import com.android.abfw.model.dc_yz_fywjy;
import com.android.abfw.model.dc_yz_wb;
import com.android.abfw.model.dc_yz_welbz;
import com.android.abfw.model.dc_yz_xlq;
import com.android.abfw.model.dc_yz_ywcx;
import com.android.abfw.model.dc_yz_ywjybz;
import com.android.abfw.model.family;
import com.android.abfw.model.family_members;
import com.android.abfw.widget.CustomDialog;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/***
 * 数据同步界面
 */
public class DataSynActivity extends CommonActivity implements View.OnClickListener {

    private TextView title_tv; // 标题
    /**
     * initView hides this button, so syncs start only from the three layout rows and from the
     * chooser result.
     */
    private Button upload; // 按钮
    private Button back; // 返回按钮
    /**
     * Tapping this row opens the area chooser; the area download itself starts in onActivityResult
     * once an Intent comes back.
     */
    private RelativeLayout area_layout; // 行政区划同步布局
	/**
	 * Tapping this row starts the household chain directly, without the chooser.
	 */
	private RelativeLayout family_layout; // 建档立卡同步布局
	/**
	 * Tapping this row starts the questionnaire chain, but only while task_finish is true.
	 */
	private RelativeLayout question_layout; // 问卷同步布局
    /**
     * Created in initData and used here only to read the UserInfo whose id goes into the requests.
     */
    private DatabaseHelper dbhelper; // 数据库帮助类
    /**
     * Request code for the area chooser; onActivityResult matches it to start the area download
     * for the returned code.
     */
    private static final int REQUEST_CODE_CHOOSE_AREA = 0; // 地区请求标识
    /**
     * Request code whose onActivityResult branch restarts the household chain after storing the
     * returned area code.
     */
    private static final int REQUEST_CODE_CHOOSE_FAMILY = 1; // 建档立卡同步标识
    /**
     * One dialog is reused by all three chains; initView creates it and makes it non-cancelable,
     * and the handler's end and failure branches dismiss it.
     */
    private CustomDialog dowmTipDlg; // 同步进度对话框
    /**
     * Progress text inside the dialog, set to current * 100 / total by the area, household and
     * member steps; the questionnaire and preset steps leave it blank.
     */
    private TextView message; // 百分比
    /**
     * Step caption inside the dialog; the entry points and the household chain's step changes
     * rewrite it before the next request goes out.
     */
    private TextView info_text; // 提示消息
    /**
     * Holds the latest area page; it is reassigned on every case 0 response, so each save thread
     * takes its own final reference to its page.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(); // 行政区划列表
    /**
     * Latest household page, replaced on every case 1 response.
     */
    private List<Map<String, Object>> family_list = new ArrayList<Map<String, Object>>(); // 建档立卡数据列表
    /**
     * Latest member page, replaced on every case 2 response.
     */
    private List<Map<String, Object>> family_members_list = new ArrayList<Map<String, Object>>(); // 建档立卡成员数据列表
     /**
      * Read in initData; every request except getWorkArea puts user.getUserId() into its
      * parameters, so it must be loaded before any sync starts.
      */
     private UserInfo user;
    /**
     * Set inside the dc_wj save thread from each row's WJ_VERSION_CODE column, the last row
     * winning, and written to SYN_OPTION only when the final validation page arrives.
     */
    private int WJ_VERSION_CODE; // 服务端入户问卷版本
    /**
     * Area code returned by the chooser; sent as QAREA_CODE by getArea and stored as city_code or
     * adcode when a chain completes. It becomes an empty string when the returned Intent lacks the
     * extra.
     */
    private String area_code; //同步地区编码
    /**
     * 1-based page number sent as QPAGENO. Every chain shares it: a step increments it while
     * current is below total and sets it back to 1 on its last page.
     */
    private int current = 1; // 当前数据页面
    /**
     * Page count of the step in progress, taken from TOTALPAGE on the last row of each page; it
     * starts at 1 so the first request counts as the only page until a response says otherwise.
     */
    private int total = 1; // 数据页总数
    /**
     * Guard used only by the questionnaire row: onClick sets it false before starting, and that
     * chain's completion, empty and failure branches set it true again. The area and household
     * entry points do not look at it.
     */
    private boolean task_finish = true; // 菜单点击防抖动
    /**
     * Household and member save threads started since the last wait; waitFamilySaves joins and
     * clears them so the failure branches delete only after pending inserts have finished.
     */
    private List<Thread> familySaveThreads = new ArrayList<Thread>(); // 建档立卡保存线程

    /**
     * Created while the activity is constructed, so it is bound to the main looper and every
     * response is handled on the main thread; current, total and the views are changed only there,
     * while inserts run on short-lived worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.arg1 carries the tag each getX method passes to loadData: 0 areas, 1 households,
            // 2 members, 11 preset config, and 3 to 9 plus 22 the questionnaire tables. Any other
            // value falls to default and is ignored.
            switch (msg.arg1) {
                case 0:
                    PubData pubData;
                    pubData = (PubData) msg.obj;
                    // 如果数据结果不为空并且成功返回结果00
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        // Precondition for every case: a response with code 00 must carry a LIST
                        // entry, because its size is read immediately afterwards.
                        list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // An empty page ends the area chain with a message and no SYN_OPTION
                        // update; onActivityResult already emptied the area table, so only rows
                        // saved from earlier pages of this run remain.
                        if (list.size() == 0) {
                            if (dowmTipDlg != null) {
                                dowmTipDlg.dismiss();
                            }
                            Toast toast = Toast.makeText(DataSynActivity.this, "服务端没有行政区划信息！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // TOTALPAGE is read from the last row of the page and the cast
                            // requires a Double; intValue drops any fraction. Every paged step
                            // sets total with this same pattern.
                            total = (Integer) (((Double) list.get(list.size() - 1).get("TOTALPAGE")).intValue());
                            // Integer percentage of pages received, e.g. current 3 of total 8
                            // gives 300 / 8 = 37, shown as 37%; when current equals total it shows
                            // 100%.
                            int um = current * 100 / total;
                            message.setText(um + "%");
                            // Captured as a final local so the worker converts this page even
                            // after the list field is replaced by the next response.
                            final List<Map<String, Object>> temp_list = list;
                            // Conversion and insert run off the main thread, and the next page is
                            // requested straight away below, so inserts of several pages can run
                            // at the same time and are not waited on.
                            new Thread() {
                                public void run() {
                                    List diqus = new ArrayList();
                                    for (int i = 0; i < temp_list.size(); i++) {
                                        // Each String column falls back to an empty string when
                                        // the key is missing or null; a present value of another
                                        // type would fail the String cast.
                                        String AREA_CODE = temp_list.get(i).get("AREA_CODE") == null ? ""
                                                : (String) temp_list.get(i).get("AREA_CODE");
                                        String AREA_NAME = temp_list.get(i).get("AREA_NAME") == null ? ""
                                                : (String) temp_list.get(i).get("AREA_NAME");
                                        String P_AREA_NAME = temp_list.get(i).get("P_AREA_NAME") == null ? ""
                                                : (String) temp_list.get(i).get("P_AREA_NAME");
                                        String PARENT_CODE = temp_list.get(i).get("PARENT_CODE") == null ? ""
                                                : (String) temp_list.get(i).get("PARENT_CODE");
                                        String RATING = temp_list.get(i).get("RATING") == null ? "" : (String) temp_list
                                                .get(i).get("RATING");
                                        String SFTP = temp_list.get(i).get("SFTP") == null ? "" : (String) temp_list
                                                .get(i).get("SFTP");
                                        area diqu = new area();
                                        diqu.setAREA_CODE(AREA_CODE);
                                        diqu.setAREA_NAME(AREA_NAME);
                                        diqu.setP_AREA_NAME(P_AREA_NAME);
                                        diqu.setPARENT_CODE(PARENT_CODE);
                                        diqu.setRATING(RATING);
                                        diqu.setSFTP(SFTP);
                                        diqus.add(diqu);
                                    }
                                    LitePal.saveAll(diqus);
                                }
                            }.start();

                            // Last page, e.g. the third response when total is 3. Only here is the
                            // chosen area code recorded as city_code, so an interrupted or failed
                            // area sync leaves the previous stored value in place.
                            if (current >= total) {
                                dowmTipDlg.dismiss();
                                showToast("行政区划信息同步完成！");
                                // SYN_OPTION is the private preference file also written by the
                                // household and questionnaire chains; commit writes synchronously
                                // on the main thread.
                                SharedPreferences settings = getSharedPreferences("SYN_OPTION", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("city_code", area_code);
                                editor.commit();
                                // Resetting current and total lets the next chain begin at page 1,
                                // and the percentage goes back to 0% for the next use of the
                                // dialog.
                                current = 1;
                                total = 1;
                                message.setText("0%");
                            } else {
                                // Not the last page yet: advance and request the next page with
                                // the same area code; the loop stops at the first response where
                                // current reaches total.
                                current++;
                                getArea();
                            }
                        }
                    } else {
                        // A null response or any code other than 00 ends the area chain; unlike
                        // the other chains no table is cleared, so pages already saved stay.
                        // Nothing is shown when the dialog reference is null.
                        if (dowmTipDlg != null) {
                            dowmTipDlg.dismiss();
                            Toast toast = Toast.makeText(DataSynActivity.this, "网络异常，同步行政区划信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    break;
                // Household pages: each page is saved on a tracked thread, and after the last page
                // the chain moves on to member pages.
                case 1:
                    pubData = (PubData) msg.obj;
                    // 如果数据结果不为空并且成功返回结果00
                    if (pubData != null && "00".equals(pubData.getCode())) {
						family_list = (List<Map<String, Object>>) pubData.getData().get("LIST");
						// An empty household page ends the chain and wipes the household, member
						// and preset tables, so the device is left with none of that data.
						if (family_list.size() == 0) {
							if (dowmTipDlg != null) {
								dowmTipDlg.dismiss();
							}
							// These thirteen deleteAll calls have no conditions, so each removes
							// every row of its table; the same set recurs in every household-chain
							// failure or empty branch and in both household entry points.
							LitePal.deleteAll(family.class);
							LitePal.deleteAll(family_members.class);
							LitePal.deleteAll(dc_yz_bfzrr.class);
							LitePal.deleteAll(dc_yz_config.class);
							LitePal.deleteAll(dc_yz_cjr.class);
							LitePal.deleteAll(dc_yz_daobin.class);
							LitePal.deleteAll(dc_yz_db.class);
							LitePal.deleteAll(dc_yz_fywjy.class);
							LitePal.deleteAll(dc_yz_wb.class);
							LitePal.deleteAll(dc_yz_welbz.class);
							LitePal.deleteAll(dc_yz_xlq.class);
							LitePal.deleteAll(dc_yz_ywcx.class);
							LitePal.deleteAll(dc_yz_ywjybz.class);
							Toast toast = Toast.makeText(DataSynActivity.this, "服务端没有符合条件的贫困户信息！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							// Page count for the household step; on its last page it is set back
							// to 1 before members are fetched.
							total = (Integer) (((Double) family_list.get(family_list.size() - 1).get("TOTALPAGE")).intValue());
							int um = current * 100 / total;
							message.setText(um + "%");
							final List<Map<String, Object>> temp_list = family_list;
							// Kept in familySaveThreads instead of being started anonymously, so a
							// later failure branch can join it before deleting.
							Thread save_thread = new Thread() {
								public void run() {
									List familys = new ArrayList();
									for (int i = 0; i < temp_list.size(); i++) {
										// These identifying columns use a direct String cast with
										// an empty-string fallback, so they must arrive as
										// strings.
										String AAA001 = temp_list.get(i).get("AAA001") == null ? "" : (String) temp_list.get(i).get("AAA001");
										String AZC005 = temp_list.get(i).get("AZC005") == null ? "" : (String) temp_list.get(i).get("AZC005");
										String AAC004 = temp_list.get(i).get("AAC004") == null ? "" : (String) temp_list.get(i).get("AAC004");
										String AAD001 = temp_list.get(i).get("AAD001") == null ? "" : (String) temp_list.get(i).get("AAD001");
										String CARD_ID = temp_list.get(i).get("CARD_ID") == null ? ""
												: (String) temp_list.get(i).get("CARD_ID");
										String AAH009 = temp_list.get(i).get("AAH009") == null ? "" : (String) temp_list.get(i).get("AAH009");
										String AAR041 = temp_list.get(i).get("AAR041") == null ? "" : (String) temp_list.get(i).get("AAR041");
										String TP_YEAR = temp_list.get(i).get("TP_YEAR") == null ? "" : (String) temp_list.get(i).get("TP_YEAR");

										// The remaining columns go through getObj2Str, which
										// accepts any type: a number parsed as Double 2 is stored
										// as "2.0", and a missing key as an empty string.
										String AAF001 = getObj2Str(temp_list.get(i).get("AAF001"));
										String AAF002 = getObj2Str(temp_list.get(i).get("AAF002"));
										String A23 = getObj2Str(temp_list.get(i).get("A23"));
										String A24 = getObj2Str(temp_list.get(i).get("A24"));
										String A25 = getObj2Str(temp_list.get(i).get("A25"));
										String A26 = getObj2Str(temp_list.get(i).get("A26"));
										String A27A = getObj2Str(temp_list.get(i).get("A27A"));
										String A27B = getObj2Str(temp_list.get(i).get("A27B"));
										String A27C = getObj2Str(temp_list.get(i).get("A27C"));
										String A28 = getObj2Str(temp_list.get(i).get("A28"));
										String A29 = getObj2Str(temp_list.get(i).get("A29"));
										String A29A = getObj2Str(temp_list.get(i).get("A29A"));
										String A29B = getObj2Str(temp_list.get(i).get("A29B"));
										String A29C = getObj2Str(temp_list.get(i).get("A29C"));
										String A29D = getObj2Str(temp_list.get(i).get("A29D"));
										String A29E = getObj2Str(temp_list.get(i).get("A29E"));
										String A29F = getObj2Str(temp_list.get(i).get("A29F"));
										String A30 = getObj2Str(temp_list.get(i).get("A30"));
										String A31 = getObj2Str(temp_list.get(i).get("A31"));
										String A31A = getObj2Str(temp_list.get(i).get("A31A"));
										String A31B = getObj2Str(temp_list.get(i).get("A31B"));
										String A32 = getObj2Str(temp_list.get(i).get("A32"));
										String A33 = getObj2Str(temp_list.get(i).get("A33"));
										String A34 = getObj2Str(temp_list.get(i).get("A34"));
										String A35 = getObj2Str(temp_list.get(i).get("A35"));
										String A36 = getObj2Str(temp_list.get(i).get("A36"));
										String A36A = getObj2Str(temp_list.get(i).get("A36A"));
										String A36B = getObj2Str(temp_list.get(i).get("A36B"));
										String A37 = getObj2Str(temp_list.get(i).get("A37"));
										String A38 = getObj2Str(temp_list.get(i).get("A38"));
										String A39 = getObj2Str(temp_list.get(i).get("A39"));
										String A40 = getObj2Str(temp_list.get(i).get("A40"));
										String A41 = getObj2Str(temp_list.get(i).get("A41"));
										String A42 = getObj2Str(temp_list.get(i).get("A42"));
										String A43 = getObj2Str(temp_list.get(i).get("A43"));
										String A44 = getObj2Str(temp_list.get(i).get("A44"));
										String A45 = getObj2Str(temp_list.get(i).get("A45"));
										String A46 = getObj2Str(temp_list.get(i).get("A46"));
										String A47 = getObj2Str(temp_list.get(i).get("A47"));
										String A48 = getObj2Str(temp_list.get(i).get("A48"));
										String ZU_NAME = temp_list.get(i).get("ZU_NAME") == null ? "" : (String) temp_list.get(i).get("ZU_NAME");
										String SRHJ = getObj2Str(temp_list.get(i).get("SRHJ"));
										String AREA_NAME = getObj2Str(temp_list.get(i).get("AREA_NAME"));
										String ISPKC = getObj2Str(temp_list.get(i).get("ISPKC"));
										String HZXB = getObj2Str(temp_list.get(i).get("HZXB"));
										String HZMZ = getObj2Str(temp_list.get(i).get("HZMZ"));
										String WHCD = getObj2Str(temp_list.get(i).get("WHCD"));
										String RKS = getObj2Str(temp_list.get(i).get("RKS"));
										String RKS60 = getObj2Str(temp_list.get(i).get("RKS60"));
										String LDLRK = getObj2Str(temp_list.get(i).get("LDLRK"));
										String WCWGRK = getObj2Str(temp_list.get(i).get("WCWGRK"));
										String ZJWNRK = getObj2Str(temp_list.get(i).get("ZJWNRK"));
										String SLRK = getObj2Str(temp_list.get(i).get("SLRK"));
										String DBRK = getObj2Str(temp_list.get(i).get("DBRK"));
										String CJRK = getObj2Str(temp_list.get(i).get("CJRK"));
										String MBRK = getObj2Str(temp_list.get(i).get("MBRK"));
										String CZRKS = getObj2Str(temp_list.get(i).get("CZRKS"));
										String ISDNFP = getObj2Str(temp_list.get(i).get("ISDNFP"));
										String DIBRK = getObj2Str(temp_list.get(i).get("DIBRK"));
										String ISYWJY = getObj2Str(temp_list.get(i).get("ISYWJY"));
										String TPZT = getObj2Str(temp_list.get(i).get("TPZT"));
										String PKLB = getObj2Str(temp_list.get(i).get("PKLB"));
										String BFZRR_ID = getObj2Str(temp_list.get(i).get("BFZRR_ID"));
										String BFZRR_NAME = getObj2Str(temp_list.get(i).get("BFZRR_NAME"));
										String BFZRR_TEL = getObj2Str(temp_list.get(i).get("BFZRR_TEL"));
										String BFZRR_DW = getObj2Str(temp_list.get(i).get("BFZRR_DW"));

										String AAE019 = getObj2Str(temp_list.get(i).get("AAE019"));
										String AAE962 = getObj2Str(temp_list.get(i).get("AAE962"));
										String AAE021 = getObj2Str(temp_list.get(i).get("AAE021"));
										String AAE964 = getObj2Str(temp_list.get(i).get("AAE964"));
										String ZCSYFPFHSR = getObj2Str(temp_list.get(i).get("ZCSYFPFHSR"));
										String QTCCXSR = getObj2Str(temp_list.get(i).get("QTCCXSR"));
										String QTZYXSR = getObj2Str(temp_list.get(i).get("QTZYXSR"));

										// One family entity per row, every field a String; the
										// whole page is inserted together after the loop.
										family fm = new family();
										fm.setAAA001(AAA001);
										fm.setAZC005(AZC005);
										fm.setAAC004(AAC004);
										fm.setAAD001(AAD001);
										fm.setCARD_ID(CARD_ID);
										fm.setAAH009(AAH009);
										fm.setAAR041(AAR041);
										fm.setTP_YEAR(TP_YEAR);

										fm.setAAF001(AAF001);
										fm.setAAF002(AAF002);
										fm.setA23(A23);
										fm.setA24(A24);
										fm.setA25(A25);
										fm.setA26(A26);
										fm.setA27A(A27A);
										fm.setA27B(A27B);
										fm.setA27C(A27C);
										fm.setA28(A28);
										fm.setA29(A29);
										fm.setA29A(A29A);
										fm.setA29B(A29B);
										fm.setA29C(A29C);
										fm.setA29D(A29D);
										fm.setA29E(A29E);
										fm.setA29F(A29F);
										fm.setA30(A30);
										fm.setA31(A31);
										fm.setA31A(A31A);
										fm.setA31B(A31B);
										fm.setA32(A32);
										fm.setA33(A33);
										fm.setA34(A34);
										fm.setA35(A35);
										fm.setA36(A36);
										fm.setA36A(A36A);
										fm.setA36B(A36B);
										fm.setA37(A37);
										fm.setA38(A38);
										fm.setA39(A39);
										fm.setA40(A40);
										fm.setA41(A41);
										fm.setA42(A42);
										fm.setA43(A43);
										fm.setA44(A44);
										fm.setA45(A45);
										fm.setA46(A46);
										fm.setA47(A47);
										fm.setA48(A48);
										fm.setZU_NAME(ZU_NAME);
										fm.setSRHJ(SRHJ);
										fm.setAREA_NAME(AREA_NAME);
										fm.setISPKC(ISPKC);
										fm.setHZXB(HZXB);
										fm.setHZMZ(HZMZ);
										fm.setWHCD(WHCD);
										fm.setRKS(RKS);
										fm.setRKS60(RKS60);
										fm.setLDLRK(LDLRK);
										fm.setWCWGRK(WCWGRK);
										fm.setZJWNRK(ZJWNRK);
										fm.setSLRK(SLRK);
										fm.setDBRK(DBRK);
										fm.setCJRK(CJRK);
										fm.setMBRK(MBRK);
										fm.setCZRKS(CZRKS);
										fm.setISDNFP(ISDNFP);
										fm.setDIBRK(DIBRK);
										fm.setISYWJY(ISYWJY);
										fm.setTPZT(TPZT);
										fm.setPKLB(PKLB);
										fm.setBFZRR_ID(BFZRR_ID);
										fm.setBFZRR_NAME(BFZRR_NAME);
										fm.setBFZRR_TEL(BFZRR_TEL);
										fm.setBFZRR_DW(BFZRR_DW);
										fm.setAAE019(AAE019);
										fm.setAAE962(AAE962);
										fm.setAAE021(AAE021);
										fm.setAAE964(AAE964);
										fm.setZCSYFPFHSR(ZCSYFPFHSR);
										fm.setQTCCXSR(QTCCXSR);
										fm.setQTZYXSR(QTZYXSR);

										familys.add(fm);
									}
									LitePal.saveAll(familys);
								}
							};
							// Added to the list before start, so waitFamilySaves sees it whatever
							// state the thread is in when a failure arrives.
							familySaveThreads.add(save_thread);
							save_thread.start();

							// Last household page: reset paging and request page 1 of members. The
							// captions are set after the request is sent, which still works
							// because the reply is handled later on this same thread.
							if (current >= total) {
								current = 1;
								total = 1;
								getFamilyMembers();
								info_text.setText("同步贫困户成员信息中...");
								message.setText("0%");
							} else {
								// More pages remain: advance current and fetch the next household
								// page.
								current++;
								getFamily();
							}
						}
					} else {
						// A failed household response clears the whole household set, including
						// the pages already saved in this run.
						if (dowmTipDlg != null) {
							dowmTipDlg.dismiss();
							// Joins every pending save first; deleting before the save threads end
							// would let their inserts land after the wipe and leave partial data.
							// The join blocks the main thread until they finish.
							waitFamilySaves();
							LitePal.deleteAll(family.class);
							LitePal.deleteAll(family_members.class);
							LitePal.deleteAll(dc_yz_bfzrr.class);
							LitePal.deleteAll(dc_yz_config.class);
							LitePal.deleteAll(dc_yz_cjr.class);
							LitePal.deleteAll(dc_yz_daobin.class);
							LitePal.deleteAll(dc_yz_db.class);
							LitePal.deleteAll(dc_yz_fywjy.class);
							LitePal.deleteAll(dc_yz_wb.class);
							LitePal.deleteAll(dc_yz_welbz.class);
							LitePal.deleteAll(dc_yz_xlq.class);
							LitePal.deleteAll(dc_yz_ywcx.class);
							LitePal.deleteAll(dc_yz_ywjybz.class);
							Toast toast = Toast.makeText(DataSynActivity.this,
									"网络异常，同步贫困户信息失败！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
					break;
                // Member pages use the same paging and thread tracking as households; after the
                // last one the chain continues with preset config.
                case 2:
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        family_members_list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // An empty member page also wipes the households saved in the previous
                        // step, so a household download without members is not kept.
                        if (family_members_list.size() == 0) {
                            if (dowmTipDlg != null) {
                                dowmTipDlg.dismiss();
                            }
                            LitePal.deleteAll(family.class);
                            LitePal.deleteAll(family_members.class);
                            LitePal.deleteAll(dc_yz_bfzrr.class);
                            LitePal.deleteAll(dc_yz_config.class);
                            LitePal.deleteAll(dc_yz_cjr.class);
                            LitePal.deleteAll(dc_yz_daobin.class);
                            LitePal.deleteAll(dc_yz_db.class);
                            LitePal.deleteAll(dc_yz_fywjy.class);
                            LitePal.deleteAll(dc_yz_wb.class);
                            LitePal.deleteAll(dc_yz_welbz.class);
                            LitePal.deleteAll(dc_yz_xlq.class);
                            LitePal.deleteAll(dc_yz_ywcx.class);
                            LitePal.deleteAll(dc_yz_ywjybz.class);
                            Toast toast = Toast.makeText(DataSynActivity.this, "服务端没有符合条件的贫困户成员信息！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            total = (Integer) (((Double) family_members_list.get(family_members_list.size() - 1)
                                    .get("TOTALPAGE")).intValue());
                            int um = current * 100 / total;
                            message.setText(um + "%");
                            final List<Map<String, Object>> temp_list = family_members_list;
                            // Tracked like the household threads, so the failure branch below
                            // waits on both household and member inserts.
                            Thread save_thread = new Thread() {
                                public void run() {
                                    List fms = new ArrayList();
                                    for (int i = 0; i < temp_list.size(); i++) {
                                        String AAA001 = temp_list.get(i).get("AAA001") == null ? "" : (String) temp_list.get(i).get("AAA001");
                                        String AHH002 = temp_list.get(i).get("AHH002") == null ? "" : (String) temp_list.get(i).get("AHH002");
                                        String AAC004 = temp_list.get(i).get("AAD001") == null ? "" : (String) temp_list.get(i).get("AAD001");
                                        String AAD001 = temp_list.get(i).get("AAD002") == null ? "" : (String) temp_list.get(i).get("AAD002");
                                        String CARD_ID = temp_list.get(i).get("AAD003") == null ? "" : (String) temp_list.get(i).get("AAD003");
                                        String AAH009 = temp_list.get(i).get("AAD004") == null ? "" : (String) temp_list.get(i).get("AAD004");
                                        String AAR041 = temp_list.get(i).get("AAD007") == null ? "" : (String) temp_list.get(i).get("AAD007");
                                        String TP_YEAR = temp_list.get(i).get("AAD009") == null ? "" : (String) temp_list.get(i).get("AAD009");
                                        String AZC005 = temp_list.get(i).get("AZC005") == null ? "" : (String) temp_list.get(i).get("AZC005");

                                        // Member answer columns A1 to A21 and A51 are stored as
                                        // text via getObj2Str, so numeric values keep their Double
                                        // text, e.g. "1.0".
                                        String A1 = getObj2Str(temp_list.get(i).get("A1"));
                                        String A2 = getObj2Str(temp_list.get(i).get("A2"));
                                        String A3 = getObj2Str(temp_list.get(i).get("A3"));
                                        String A4 = getObj2Str(temp_list.get(i).get("A4"));
                                        String A5 = getObj2Str(temp_list.get(i).get("A5"));
                                        String A6 = getObj2Str(temp_list.get(i).get("A6"));
                                        String A7 = getObj2Str(temp_list.get(i).get("A7"));
                                        String A8 = getObj2Str(temp_list.get(i).get("A8"));
                                        String A9 = getObj2Str(temp_list.get(i).get("A9"));
                                        String A10 = getObj2Str(temp_list.get(i).get("A10"));
                                        String A11 = getObj2Str(temp_list.get(i).get("A11"));
                                        String A12 = getObj2Str(temp_list.get(i).get("A12"));
                                        String A13 = getObj2Str(temp_list.get(i).get("A13"));
                                        String A14 = getObj2Str(temp_list.get(i).get("A14"));
                                        String A15 = getObj2Str(temp_list.get(i).get("A15"));
                                        String A16 = getObj2Str(temp_list.get(i).get("A16"));
                                        String A17 = getObj2Str(temp_list.get(i).get("A17"));
                                        String A18 = getObj2Str(temp_list.get(i).get("A18"));
                                        String A19 = getObj2Str(temp_list.get(i).get("A19"));
                                        String A20 = getObj2Str(temp_list.get(i).get("A20"));
                                        String A21 = getObj2Str(temp_list.get(i).get("A21"));
                                        String A51 = getObj2Str(temp_list.get(i).get("A51"));

                                        String AAD018 = getObj2Str(temp_list.get(i).get("AAD018"));
                                        String SSHY = getObj2Str(temp_list.get(i).get("SSHY"));
                                        String JYQD = getObj2Str(temp_list.get(i).get("JYQD"));
                                        String NL = getObj2Str(temp_list.get(i).get("NL"));

                                        // Each member entity receives only the fields set below,
                                        // starting with AAA001, AHH002 and AZC005.
                                        family_members fmem = new family_members();
                                        fmem.setAAA001(AAA001);
                                        fmem.setAHH002(AHH002);
                                        fmem.setA1(A1);
                                        fmem.setA2(A2);
                                        fmem.setA3(A3);
                                        fmem.setA4(A4);
                                        fmem.setA5(A5);
                                        fmem.setA6(A6);
                                        fmem.setA7(A7);
                                        fmem.setA8(A8);
                                        fmem.setA9(A9);
                                        fmem.setA10(A10);
                                        fmem.setA11(A11);
                                        fmem.setA12(A12);
                                        fmem.setA13(A13);
                                        fmem.setA14(A14);
                                        fmem.setA15(A15);
                                        fmem.setA16(A16);
                                        fmem.setA17(A17);
                                        fmem.setA18(A18);
                                        fmem.setA19(A19);
                                        fmem.setA20(A20);
                                        fmem.setA21(A21);
                                        fmem.setA51(A51);
                                        fmem.setAZC005(AZC005);

                                        fmem.setAAD018(AAD018);
                                        fmem.setSSHY(SSHY);
                                        fmem.setJYQD(JYQD);
                                        fmem.setNL(NL);
                                        fms.add(fmem);
                                    }
                                    LitePal.saveAll(fms);
                                }
                            };
                            familySaveThreads.add(save_thread);
                            save_thread.start();
                            // Last member page: paging resets for the preset step, and the
                            // percentage is blanked because case 11 never updates it.
                            if (current >= total) {
                                current = 1;
                                total = 1;
                                message.setText("");
                                info_text.setText("正在同步预置数据...");
                                getYZ_CONFIG();
                            } else {
                                current++;
                                getFamilyMembers();
                            }
                        }
                    } else {
                        // Failure here also waits for pending saves and clears the whole household
                        // set, so households saved in the previous step are removed too.
                        if (dowmTipDlg != null) {
                            dowmTipDlg.dismiss();
                            waitFamilySaves();
                            LitePal.deleteAll(family.class);
                            LitePal.deleteAll(family_members.class);
                            LitePal.deleteAll(dc_yz_bfzrr.class);
                            LitePal.deleteAll(dc_yz_config.class);
                            LitePal.deleteAll(dc_yz_cjr.class);
                            LitePal.deleteAll(dc_yz_daobin.class);
                            LitePal.deleteAll(dc_yz_db.class);
                            LitePal.deleteAll(dc_yz_fywjy.class);
                            LitePal.deleteAll(dc_yz_wb.class);
                            LitePal.deleteAll(dc_yz_welbz.class);
                            LitePal.deleteAll(dc_yz_xlq.class);
                            LitePal.deleteAll(dc_yz_ywcx.class);
                            LitePal.deleteAll(dc_yz_ywjybz.class);
                            Toast toast = Toast.makeText(DataSynActivity.this, "网络异常，同步贫困户成员信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    break;
                // First questionnaire step: one unpaged request for the dc_wj rows; the next step
                // is requested without waiting for this insert.
                case 3:
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        // A local final list shadows the field so the worker thread keeps this
                        // response.
                        final List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // An empty answer ends the chain, re-enables the questionnaire row and
                        // wipes all eight questionnaire tables.
                        if (list.size() == 0) {
                            if (dowmTipDlg != null) {
                                dowmTipDlg.dismiss();
                            }
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "服务端没有入户排查信息！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // These eight deleteAll calls form the questionnaire set; the same set
                            // recurs in every failure branch of this chain and in the
                            // questionnaire entry point.
                            LitePal.deleteAll(dc_wj.class);
                            LitePal.deleteAll(dc_wjwt.class);
                            LitePal.deleteAll(dc_wjwt_xx.class);
							LitePal.deleteAll(dc_wj_config.class);
							LitePal.deleteAll(dc_wj_lggx.class);
							LitePal.deleteAll(dc_wj_cul.class);
							LitePal.deleteAll(dc_wj_valid.class);
							LitePal.deleteAll(aa11_init.class);
                        } else {
                            new Thread() {
                                public void run() {
                                    List wjs = new ArrayList();
                                    for (int i = 0; i < list.size(); i++) {
                                        String QID = list.get(i).get("ID") == null ? "" : (String) list.get(i).get("ID");
                                        String WJ_NAME = list.get(i).get("WJ_NAME") == null ? "" : (String) list.get(i).get("WJ_NAME");
                                        // Numeric columns are cast to Double and truncated to int;
                                        // a missing key gives 0.
                                        int STATE = list.get(i).get("STATE") == null ? 0 : ((Double) list.get(i).get("STATE"))
                                                .intValue();
                                        String OPER_DATE = list.get(i).get("OPER_DATE") == null ? "" : (String) list.get(i)
                                                .get("OPER_DATE");
                                        String WJ_TAG = list.get(i).get("WJ_TAG") == null ? "" : (String) list.get(i).get("WJ_TAG");

                                        String P_WJID = list.get(i).get("P_WJID") == null ? "" : (String) list.get(i).get("P_WJID");
                                        int IND = list.get(i).get("IND") == null ? 0 : ((Double) list.get(i).get("IND"))
                                                .intValue();
                                        int CAN_Q = list.get(i).get("CAN_Q") == null ? 0 : ((Double) list.get(i).get("CAN_Q"))
                                                .intValue();
                                        // 入户问卷版本
                                        WJ_VERSION_CODE = list.get(i).get("WJ_VERSION_CODE") == null ? 0 : ((Double) list.get(i)
                                                .get("WJ_VERSION_CODE")).intValue();

                                        // By this point the loop has overwritten WJ_VERSION_CODE
                                        // with this row's value or 0, so once the loop ends it
                                        // holds the last row's version, which case 9 later stores.
                                        dc_wj wj_info = new dc_wj();
                                        wj_info.setQID(QID);
                                        wj_info.setWJ_NAME(WJ_NAME);
                                        wj_info.setSTATE(STATE);
                                        wj_info.setOPER_DATE(OPER_DATE);
                                        wj_info.setWJ_TAG(WJ_TAG);
                                        wj_info.setP_WJID(P_WJID);
                                        wj_info.setIND(IND);
                                        wj_info.setCAN_Q(CAN_Q);
                                        wjs.add(wj_info);
                                    }
                                    LitePal.saveAll(wjs);
                                }
                            }.start();
                            // Case 3 neither pages nor changes current and total; the question
                            // step continues from their existing values, which each finished paged
                            // step leaves at 1.
                            getWjwt();
                        }
                    } else {
                        if (dowmTipDlg != null) {
                            dowmTipDlg.dismiss();
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "网络异常，同步入户排查信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            LitePal.deleteAll(dc_wj.class);
                            LitePal.deleteAll(dc_wjwt.class);
                            LitePal.deleteAll(dc_wjwt_xx.class);
							LitePal.deleteAll(dc_wj_config.class);
							LitePal.deleteAll(dc_wj_lggx.class);
							LitePal.deleteAll(dc_wj_cul.class);
							LitePal.deleteAll(dc_wj_valid.class);
							LitePal.deleteAll(aa11_init.class);
                        }
                    }
                    break;

                // Question rows, paged; each page is saved on an untracked thread.
                case 4:
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        final List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // Unlike the later questionnaire steps, an empty question page aborts the
                        // chain and clears the tables.
                        if (list.size() == 0) {
                            if (dowmTipDlg != null) {
                                dowmTipDlg.dismiss();
                            }
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "服务端没有入户排查信息！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            LitePal.deleteAll(dc_wj.class);
                            LitePal.deleteAll(dc_wjwt.class);
                            LitePal.deleteAll(dc_wjwt_xx.class);
							LitePal.deleteAll(dc_wj_config.class);
							LitePal.deleteAll(dc_wj_lggx.class);
							LitePal.deleteAll(dc_wj_cul.class);
							LitePal.deleteAll(dc_wj_valid.class);
							LitePal.deleteAll(aa11_init.class);
                        } else {
                            total = (Integer) (((Double) list.get(list.size() - 1).get("TOTALPAGE")).intValue());
                            new Thread() {
                                public void run() {
                                    List subs = new ArrayList();
                                    for (int i = 0; i < list.size(); i++) {
                                        String WJ_ID = list.get(i).get("WJ_ID") == null ? "" : (String) list.get(i).get("WJ_ID");
                                        // The ROW2 column is stored through setROW here, while the
                                        // calc, valid and preset steps use a ROW2 setter.
                                        int ROW = list.get(i).get("ROW2") == null ? 0 : ((Double) list.get(i).get("ROW2")).intValue();
                                        int COL = list.get(i).get("COL") == null ? 0 : ((Double) list.get(i).get("COL")).intValue();
                                        int IS_NEWROW = list.get(i).get("IS_NEWROW") == null ? 0 : ((Double) list.get(i).get(
                                                "IS_NEWROW")).intValue();
                                        String CONTENT = list.get(i).get("CONTENT") == null ? "" : (String) list.get(i).get(
                                                "CONTENT");
                                        int IS_REF = list.get(i).get("IS_REF") == null ? 0 : ((Double) list.get(i).get("IS_REF"))
                                                .intValue();
                                        int IND = list.get(i).get("IND") == null ? 0 : ((Double) list.get(i).get("IND")).intValue();
                                        int STATE = list.get(i).get("STATE") == null ? 0 : ((Double) list.get(i).get("STATE"))
                                                .intValue();

                                        int TJSHOW = list.get(i).get("TJSHOW") == null ? 0 : ((Double) list.get(i).get("TJSHOW"))
                                                .intValue();
                                        String DEF_TAG = list.get(i).get("DEF_TAG") == null ? "" : (String) list.get(i).get(
                                                "DEF_TAG");
                                        String CLS = list.get(i).get("CLS") == null ? "" : (String) list.get(i).get("CLS");
                                        int ROW2_IND = list.get(i).get("ROW2_IND") == null ? 0 : ((Double) list.get(i).get(
                                                "ROW2_IND")).intValue();
                                        String SHOW_CODE = list.get(i).get("SHOW_CODE") == null ? "" : (String) list.get(i).get(
                                                "SHOW_CODE");
                                        String TI_TAG = list.get(i).get("TI_TAG") == null ? "" : (String) list.get(i).get(
                                                "TI_TAG");

                                        int FD_SHOW = list.get(i).get("FD_SHOW") == null ? 0 : ((Double) list.get(i).get(
                                                "FD_SHOW")).intValue();

                                        dc_wjwt wj_question = new dc_wjwt();
                                        wj_question.setWJ_ID(WJ_ID);
                                        wj_question.setROW(ROW);
                                        wj_question.setCOL(COL);
                                        wj_question.setIS_NEWROW(IS_NEWROW);
                                        wj_question.setCONTENT(CONTENT);
                                        wj_question.setIS_REF(IS_REF);
                                        wj_question.setIND(IND);
                                        wj_question.setSTATE(STATE);

                                        wj_question.setTJSHOW(TJSHOW);
                                        wj_question.setSHOW_CODE(SHOW_CODE);
                                        wj_question.setTI_TAG(TI_TAG);
                                        wj_question.setDEF_TAG(DEF_TAG);
                                        wj_question.setCLS(CLS);
                                        wj_question.setROW2_IND(ROW2_IND);
                                        wj_question.setFD_SHOW(FD_SHOW);

                                        subs.add(wj_question);
                                    }
                                    LitePal.saveAll(subs);
                                }
                            }.start();
                            // The last question page leads to the options step, starting at page
                            // 1.
                            if (current >= total) {
                                current = 1;
                                total = 1;
                                getWjwt_Xx();
                            } else {
                                current++;
                                getWjwt();
                            }
                        }
                    } else {
                        if (dowmTipDlg != null) {
                            dowmTipDlg.dismiss();
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "网络异常，同步入户排查信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            LitePal.deleteAll(dc_wj.class);
                            LitePal.deleteAll(dc_wjwt.class);
                            LitePal.deleteAll(dc_wjwt_xx.class);
							LitePal.deleteAll(dc_wj_config.class);
							LitePal.deleteAll(dc_wj_lggx.class);
							LitePal.deleteAll(dc_wj_cul.class);
							LitePal.deleteAll(dc_wj_valid.class);
							LitePal.deleteAll(aa11_init.class);
                        }
                    }
                    break;

                // Option rows, paged; an empty page aborts the chain in the same way as the
                // question step.
                case 5:
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        final List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        if (list.size() == 0) {
                            if (dowmTipDlg != null) {
                                dowmTipDlg.dismiss();
                            }
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "服务端没有入户排查信息！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            LitePal.deleteAll(dc_wj.class);
                            LitePal.deleteAll(dc_wjwt.class);
                            LitePal.deleteAll(dc_wjwt_xx.class);
							LitePal.deleteAll(dc_wj_config.class);
							LitePal.deleteAll(dc_wj_lggx.class);
							LitePal.deleteAll(dc_wj_cul.class);
							LitePal.deleteAll(dc_wj_valid.class);
							LitePal.deleteAll(aa11_init.class);
                        } else {
                            total = (Integer) (((Double) list.get(list.size() - 1).get("TOTALPAGE")).intValue());
                            new Thread() {
                                public void run() {
                                    List options = new ArrayList();
                                    for (int i = 0; i < list.size(); i++) {
                                        String CODE = list.get(i).get("CODE") == null ? "" : (String) list.get(i).get("CODE");
                                        int VALUE = list.get(i).get("VALUE") == null ? 0 : ((Double) list.get(i).get("VALUE"))
                                                .intValue();
                                        String TEXT = list.get(i).get("TEXT") == null ? "" : (String) list.get(i).get("TEXT");
                                        int STATE = list.get(i).get("STATE") == null ? 0 : ((Double) list.get(i).get("STATE"))
                                                .intValue();
                                        String HCZ = list.get(i).get("HCZ") == null ? "" : (String) list.get(i).get("HCZ");

                                        dc_wjwt_xx wj_option = new dc_wjwt_xx();
                                        wj_option.setCODE(CODE);
                                        wj_option.setVALUE(VALUE);
                                        wj_option.setTEXT(TEXT);
                                        wj_option.setSTATE(STATE);
                                        wj_option.setHCZ(HCZ);

                                        options.add(wj_option);
                                    }
                                    LitePal.saveAll(options);
                                }
                            }.start();
                            // After the last options page the chain fetches config, the only other
                            // unpaged step besides dc_wj.
                            if (current >= total) {
                                current = 1;
                                total = 1;
                                getWjwt_Config();
                            } else {
                                current++;
                                getWjwt_Xx();
                            }
                        }
                    } else {
                        if (dowmTipDlg != null) {
                            dowmTipDlg.dismiss();
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "网络异常，同步入户排查信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            LitePal.deleteAll(dc_wj.class);
                            LitePal.deleteAll(dc_wjwt.class);
                            LitePal.deleteAll(dc_wjwt_xx.class);
							LitePal.deleteAll(dc_wj_config.class);
							LitePal.deleteAll(dc_wj_lggx.class);
							LitePal.deleteAll(dc_wj_cul.class);
							LitePal.deleteAll(dc_wj_valid.class);
							LitePal.deleteAll(aa11_init.class);
                        }
                    }
                    break;

                // Config rows come in a single request: no TOTALPAGE is read, and an empty answer
                // simply moves on to the linkage step.
                case 6:
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        final List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        if (list.size() == 0) {
                            current = 1;
                            total = 1;
                            getWj_Lggx();
                        } else {
                            new Thread() {
                                public void run() {
                                    List configs = new ArrayList();
                                    for (int i = 0; i < list.size(); i++) {
                                        String CONFIG_CODE = list.get(i).get("CONFIG_CODE") == null ? ""
                                                : (String) list.get(i).get("CONFIG_CODE");
                                        String TYPE = list.get(i).get("TYPE") == null ? "" : (String) list.get(i).get("TYPE");
                                        int WIDTH = list.get(i).get("WIDTH") == null ? 0 : ((Double) list.get(i).get("WIDTH"))
                                                .intValue();
                                        String VL = list.get(i).get("VL") == null ? "" : (String) list.get(i).get("VL");
                                        String CLASS = list.get(i).get("CLASS") == null ? "" : (String) list.get(i).get("CLASS");
                                        String STYLE = list.get(i).get("STYLE") == null ? "" : (String) list.get(i).get("STYLE");
                                        String REMARK = list.get(i).get("REMARK") == null ? "" : (String) list.get(i).get(
                                                "REMARK");
                                        int MLEN = list.get(i).get("MLEN") == null ? 0 : ((Double) list.get(i).get("MLEN"))
                                                .intValue();

                                        dc_wj_config wj_config = new dc_wj_config();
                                        wj_config.setCONFIG_CODE(CONFIG_CODE);
                                        wj_config.setTYPE(TYPE);
                                        wj_config.setWIDTH(WIDTH);
                                        wj_config.setVL(VL);
                                        wj_config.setCLASS(CLASS);
                                        wj_config.setSTYLE(STYLE);
                                        wj_config.setREMARK(REMARK);
                                        wj_config.setMLEN(MLEN);
                                        configs.add(wj_config);
                                    }
                                    LitePal.saveAll(configs);
                                }
                            }.start();
                            // Both branches set paging to 1 before the linkage step, since this
                            // step never advances current.
                            current = 1;
                            total = 1;
                            getWj_Lggx();
                        }
                    } else {
                        if (dowmTipDlg != null) {
                            dowmTipDlg.dismiss();
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "网络异常，同步入户排查信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            LitePal.deleteAll(dc_wj.class);
                            LitePal.deleteAll(dc_wjwt.class);
                            LitePal.deleteAll(dc_wjwt_xx.class);
							LitePal.deleteAll(dc_wj_config.class);
							LitePal.deleteAll(dc_wj_lggx.class);
							LitePal.deleteAll(dc_wj_cul.class);
							LitePal.deleteAll(dc_wj_valid.class);
							LitePal.deleteAll(aa11_init.class);
                        }
                    }
                    break;

                // Linkage rows, paged; from this step on, an empty page skips ahead instead of
                // aborting.
                case 7:
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        final List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        if (list.size() == 0) {
                            current = 1;
                            total = 1;
                            getWj_Cul();
                        } else {
                            total = (Integer) (((Double) list.get(list.size() - 1).get("TOTALPAGE")).intValue());
                            new Thread() {
                                public void run() {
                                    List relations = new ArrayList();
                                    for (int i = 0; i < list.size(); i++) {
                                        int ZK_ROW = list.get(i).get("ZK_ROW") == null ? 0 : ((Double) list.get(i).get("ZK_ROW"))
                                                .intValue();
                                        int ZK_COL = list.get(i).get("ZK_COL") == null ? 0 : ((Double) list.get(i).get("ZK_COL"))
                                                .intValue();

                                        int BK_ROW = list.get(i).get("BK_ROW") == null ? 0 : ((Double) list.get(i).get("BK_ROW"))
                                                .intValue();
                                        int BK_COL = list.get(i).get("BK_COL") == null ? 0 : ((Double) list.get(i).get("BK_COL"))
                                                .intValue();

                                        int ZK_CODE = list.get(i).get("ZK_CODE") == null ? 0 : ((Double) list.get(i).get(
                                                "ZK_CODE")).intValue();
                                        int STATE = list.get(i).get("STATE") == null ? 0 : ((Double) list.get(i).get("STATE"))
                                                .intValue();

                                        int ISFKZ = list.get(i).get("ISFKZ") == null ? 0 : ((Double) list.get(i).get("ISFKZ"))
                                                .intValue();
                                        String WJ_ID = list.get(i).get("WJ_ID") == null ? "" : (String) list.get(i).get("WJ_ID");

                                        dc_wj_lggx wj_relation = new dc_wj_lggx();
                                        wj_relation.setZK_ROW(ZK_ROW);
                                        wj_relation.setZK_COL(ZK_COL);
                                        wj_relation.setBK_ROW(BK_ROW);
                                        wj_relation.setBK_COL(BK_COL);
                                        wj_relation.setZK_CODE(ZK_CODE);
                                        wj_relation.setSTATE(STATE);
                                        wj_relation.setISFKZ(ISFKZ);
                                        wj_relation.setWJ_ID(WJ_ID);
                                        relations.add(wj_relation);
                                    }
                                    LitePal.saveAll(relations);
                                }
                            }.start();

                            // The last linkage page leads to the formula step.
                            if (current >= total) {
                                current = 1;
                                total = 1;
                                getWj_Cul();
                            } else {
                                current++;
                                getWj_Lggx();
                            }
                        }
                    } else {
                        if (dowmTipDlg != null) {
                            dowmTipDlg.dismiss();
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "网络异常，同步入户排查信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            LitePal.deleteAll(dc_wj.class);
                            LitePal.deleteAll(dc_wjwt.class);
                            LitePal.deleteAll(dc_wjwt_xx.class);
							LitePal.deleteAll(dc_wj_config.class);
							LitePal.deleteAll(dc_wj_lggx.class);
							LitePal.deleteAll(dc_wj_cul.class);
							LitePal.deleteAll(dc_wj_valid.class);
							LitePal.deleteAll(aa11_init.class);
                        }
                    }
                    break;

                // Formula rows, paged; after them the chain fetches work areas, not validations.
                case 8:
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        final List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        if (list.size() == 0) {
                            current = 1;
                            total = 1;
                            getWorkArea();
                        } else {
                            total = (Integer) (((Double) list.get(list.size() - 1).get("TOTALPAGE")).intValue());
                            new Thread() {
                                public void run() {
                                    List calcs = new ArrayList();
                                    for (int i = 0; i < list.size(); i++) {
                                        String WJ_ID = list.get(i).get("WJ_ID") == null ? "" : (String) list.get(i).get("WJ_ID");
                                        int ROW = list.get(i).get("ROW2") == null ? 0 : ((Double) list.get(i).get("ROW2")).intValue();
                                        int COL = list.get(i).get("COL") == null ? 0 : ((Double) list.get(i).get("COL")).intValue();

                                        String FORMULA = list.get(i).get("FORMULA") == null ? "" : (String) list.get(i).get(
                                                "FORMULA");
                                        int STATE = list.get(i).get("STATE") == null ? 0 : ((Double) list.get(i).get("STATE"))
                                                .intValue();
                                        // READONLY and CUL_ORDER default to 1 when missing,
                                        // whereas the other numeric columns default to 0.
                                        int READONLY = list.get(i).get("READONLY") == null ? 1 : ((Double) list.get(i).get(
                                                "READONLY")).intValue();
                                        int CUL_ORDER = list.get(i).get("CUL_ORDER") == null ? 1 : ((Double) list.get(i).get(
                                                "CUL_ORDER")).intValue();
                                        String REMARK = list.get(i).get("REMARK") == null ? "" : (String) list.get(i).get(
                                                "REMARK");

                                        dc_wj_cul wj_calc = new dc_wj_cul();
                                        wj_calc.setWJ_ID(WJ_ID);
                                        wj_calc.setROW2(ROW);
                                        wj_calc.setCOL(COL);
                                        wj_calc.setFORMULA(FORMULA);
                                        wj_calc.setSTATE(STATE);
                                        wj_calc.setREMARK(REMARK);
                                        wj_calc.setREADONLY(READONLY);
                                        wj_calc.setCUL_ORDER(CUL_ORDER);
                                        calcs.add(wj_calc);
                                    }
                                    LitePal.saveAll(calcs);
                                }
                            }.start();
                            // From here the order is formulas, then work areas (case 22), then
                            // validations (case 9), which ends the chain.
                            if (current >= total) {
                                current = 1;
                                total = 1;
                                getWorkArea();
                            } else {
                                current++;
                                getWj_Cul();
                            }
                        }
                    } else {
                    	if (dowmTipDlg != null) {
                            dowmTipDlg.dismiss();
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "网络异常，同步入户排查信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            LitePal.deleteAll(dc_wj.class);
                            LitePal.deleteAll(dc_wjwt.class);
                            LitePal.deleteAll(dc_wjwt_xx.class);
							LitePal.deleteAll(dc_wj_config.class);
							LitePal.deleteAll(dc_wj_lggx.class);
							LitePal.deleteAll(dc_wj_cul.class);
							LitePal.deleteAll(dc_wj_valid.class);
							LitePal.deleteAll(aa11_init.class);
                        }
                    }
                    break;

                // Validation rows, the final step of the questionnaire chain.
                case 9:
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        final List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // An empty validation page still counts as success, but WJ_VERSION_CODE is
                        // not written to SYN_OPTION on this path.
                        if (list.size() == 0) {
                            if (dowmTipDlg != null) {
                                dowmTipDlg.dismiss();
                            }
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "同步入户排查信息成功！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            total = (Integer) (((Double) list.get(list.size() - 1).get("TOTALPAGE")).intValue());
                            new Thread() {
                                public void run() {
                                    List valids = new ArrayList();
                                    for (int i = 0; i < list.size(); i++) {
                                        String WJ_ID = list.get(i).get("WJ_ID") == null ? "" : (String) list.get(i).get("WJ_ID");
                                        int ROW = list.get(i).get("ROW2") == null ? 0 : ((Double) list.get(i).get("ROW2")).intValue();
                                        int COL = list.get(i).get("COL") == null ? 0 : ((Double) list.get(i).get("COL")).intValue();

                                        String VALID_FORMULA = list.get(i).get("VALID_FORMULA") == null ? "" : (String) list.get(
                                                i).get("VALID_FORMULA");
                                        int STATE = list.get(i).get("STATE") == null ? 0 : ((Double) list.get(i).get("STATE"))
                                                .intValue();
                                        // VALID_ORDER and IND default to 1 when missing.
                                        int VALID_ORDER = list.get(i).get("VALID_ORDER") == null ? 1 : ((Double) list.get(i)
                                                .get("VALID_ORDER")).intValue();
                                        int IND = list.get(i).get("IND") == null ? 1 : ((Double) list.get(i).get("IND"))
                                                .intValue();
                                        String REMARK = list.get(i).get("REMARK") == null ? "" : (String) list.get(i).get(
                                                "REMARK");

                                        dc_wj_valid wj_valid = new dc_wj_valid();
                                        wj_valid.setWJ_ID(WJ_ID);
                                        wj_valid.setROW2(ROW);
                                        wj_valid.setCOL(COL);
                                        wj_valid.setVALID_FORMULA(VALID_FORMULA);
                                        wj_valid.setSTATE(STATE);
                                        wj_valid.setREMARK(REMARK);
                                        wj_valid.setVALID_ORDER(VALID_ORDER);
                                        wj_valid.setIND(IND);
                                        valids.add(wj_valid);
                                    }
                                    LitePal.saveAll(valids);
                                }
                            }.start();
                            // Last validation page: success message, paging reset, questionnaire
                            // row unlocked, and the version from the dc_wj step recorded. Save
                            // threads started by earlier steps are not waited on.
                            if (current >= total) {
                                if (dowmTipDlg != null) {
                                    dowmTipDlg.dismiss();
                                }
                                Toast toast = Toast.makeText(DataSynActivity.this, "同步入户排查信息成功！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                current = 1;
                                total = 1;
                                task_finish = true;

                                SharedPreferences settings = getSharedPreferences("SYN_OPTION", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                // Stores the field as it stands; if no dc_wj row carried
                                // WJ_VERSION_CODE, the value written is 0.
                                editor.putInt("WJ_VERSION_CODE", WJ_VERSION_CODE);
                                editor.commit();
                            } else {
                                current++;
                                getWj_Valid();
                            }
                        }
                    } else {
                        if (dowmTipDlg != null) {
                            dowmTipDlg.dismiss();
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "网络异常，同步入户排查信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            LitePal.deleteAll(dc_wj.class);
                            LitePal.deleteAll(dc_wjwt.class);
                            LitePal.deleteAll(dc_wjwt_xx.class);
							LitePal.deleteAll(dc_wj_config.class);
							LitePal.deleteAll(dc_wj_lggx.class);
							LitePal.deleteAll(dc_wj_cul.class);
							LitePal.deleteAll(dc_wj_valid.class);
							LitePal.deleteAll(aa11_init.class);
                        }
                    }
                    break;
                // 同步工作地区数据
                case 22:
                    // Work-area rows go into aa11_init, paged; an empty page moves straight on to
                    // validations.
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        final List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        if (list.size() == 0) {
                            current = 1;
                            total = 1;
                            getWj_Valid();
                        } else {
                            total = (Integer) (((Double) list.get(list.size() - 1).get("TOTALPAGE")).intValue());
                            new Thread() {
                                public void run() {
                                    List diqus = new ArrayList();
                                    for (int i = 0; i < list.size(); i++) {
                                        String AREACODE = list.get(i).get("AREACODE") == null ? "" : (String) list.get(i).get(
                                                "AREACODE");
                                        String AREANAME = list.get(i).get("AREANAME") == null ? "" : (String) list.get(i).get(
                                                "AREANAME");
                                        String P_CODE = list.get(i).get("P_CODE") == null ? "" : (String) list.get(i).get("P_CODE");
                                        aa11_init diqu = new aa11_init();
                                        diqu.setAREACODE(AREACODE);
                                        diqu.setAREANAME(AREANAME);
                                        diqu.setP_CODE(P_CODE);
                                        diqus.add(diqu);
                                    }
                                    LitePal.saveAll(diqus);
                                }
                            }.start();

                            // The last work-area page leads to validations, starting at page 1.
                            if (current >= total) {
                                current = 1;
                                total = 1;
                                getWj_Valid();
                            } else {
                                current++;
                                getWorkArea();
                            }
                        }
                    } else {
                        // Failure clears the whole questionnaire set, aa11_init included.
                        if (dowmTipDlg != null) {
                            dowmTipDlg.dismiss();
                            task_finish = true;
                            Toast toast = Toast.makeText(DataSynActivity.this, "网络异常，同步入户排查信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            LitePal.deleteAll(dc_wj.class);
                            LitePal.deleteAll(dc_wjwt.class);
                            LitePal.deleteAll(dc_wjwt_xx.class);
							LitePal.deleteAll(dc_wj_config.class);
							LitePal.deleteAll(dc_wj_lggx.class);
							LitePal.deleteAll(dc_wj_cul.class);
							LitePal.deleteAll(dc_wj_valid.class);
							LitePal.deleteAll(aa11_init.class);
                        }
                    }
                    break;

                // 同步预置数据
                case 11:
                    // Preset config, the last step of the household chain; completion stores
                    // area_code as adcode.
                    pubData = (PubData) msg.obj;
                    // 如果数据结果不为空并且成功返回结果00
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        final List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // An empty preset page ends the household chain as a success, keeping the
                        // households and members already saved.
                        if (list.size() == 0) {
                            current = 1;
                            total = 1;
                            dowmTipDlg.dismiss();
                            Toast toast = Toast.makeText(DataSynActivity.this, "建档立卡信息同步完成！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            SharedPreferences settings = getSharedPreferences("SYN_OPTION", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("adcode", area_code);
                            editor.commit();
                        } else {
                            total = (Integer) (((Double) list.get(list.size() - 1).get("TOTALPAGE")).intValue());
                            new Thread() {
                                public void run() {
                                    List configs = new ArrayList();
                                    for (int i = 0; i < list.size(); i++) {
                                        String WJ_ID = list.get(i).get("WJ_ID") == null ? "" : (String) list.get(i).get("WJ_ID");
                                        int ROW = list.get(i).get("ROW2") == null ? 0 : ((Double) list.get(i).get("ROW2")).intValue();
                                        int COL = list.get(i).get("COL") == null ? 0 : ((Double) list.get(i).get("COL")).intValue();

                                        String TABLE_NAME = list.get(i).get("TABLE_NAME") == null ? "" : (String) list.get(i).get(
                                                "TABLE_NAME");
                                        String FIELD_NAME = list.get(i).get("FIELD_NAME") == null ? "" : (String) list.get(i).get(
                                                "FIELD_NAME");
                                        int STATE = list.get(i).get("STATE") == null ? 0 : ((Double) list.get(i).get("STATE"))
                                                .intValue();

                                        dc_yz_config config = new dc_yz_config();
                                        config.setWJ_ID(WJ_ID);
                                        config.setROW2(ROW);
                                        config.setCOL(COL);
                                        config.setTABLE_NAME(TABLE_NAME);
                                        config.setFIELD_NAME(FIELD_NAME);
                                        config.setSTATE(STATE);
                                        configs.add(config);
                                    }
                                    LitePal.saveAll(configs);
                                }
                            }.start();

                            // Last preset page: the dialog is closed, and adcode is written here
                            // and in the empty branch above.
                            if (current >= total) {
                                current = 1;
                                total = 1;
                                dowmTipDlg.dismiss();
                                Toast toast = Toast.makeText(DataSynActivity.this, "建档立卡信息同步完成！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                SharedPreferences settings = getSharedPreferences("SYN_OPTION", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("adcode", area_code);
                                editor.commit();
                            } else {
                                current++;
                                getYZ_CONFIG();
                            }
                        }
                    } else {
                        // Failure clears the full household set, including the household and
                        // member pages saved in the earlier steps.
                        if (dowmTipDlg != null) {
                            dowmTipDlg.dismiss();
                            Toast toast = Toast.makeText(DataSynActivity.this, "网络异常，同步预置信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            LitePal.deleteAll(family.class);
                            LitePal.deleteAll(family_members.class);
                            LitePal.deleteAll(dc_yz_bfzrr.class);
                            LitePal.deleteAll(dc_yz_config.class);
                            LitePal.deleteAll(dc_yz_cjr.class);
                            LitePal.deleteAll(dc_yz_daobin.class);
                            LitePal.deleteAll(dc_yz_db.class);
                            LitePal.deleteAll(dc_yz_fywjy.class);
                            LitePal.deleteAll(dc_yz_wb.class);
                            LitePal.deleteAll(dc_yz_welbz.class);
                            LitePal.deleteAll(dc_yz_xlq.class);
                            LitePal.deleteAll(dc_yz_ywcx.class);
                            LitePal.deleteAll(dc_yz_ywjybz.class);
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /***
     * 初始化View
     */
    @Override
    protected void initView() {
        // Binds the title bar and the three sync rows to this listener and prepares the shared
        // progress dialog.
        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        back = (Button) findViewById(R.id.btn_back);
        title_tv.setText("数据同步");
        upload.setVisibility(View.GONE);
        area_layout = (RelativeLayout) bindViewId(R.id.area_layout);
         family_layout = (RelativeLayout) bindViewId(R.id.family_layout);
         question_layout = (RelativeLayout) bindViewId(R.id.question_layout);
        back.setOnClickListener(this);
        area_layout.setOnClickListener(this);
         family_layout.setOnClickListener(this);
         question_layout.setOnClickListener(this);
         // The dialog is built once; message and info_text are looked up inside it, so both fields
         // point into this dialog's layout.
         dowmTipDlg = new CustomDialog(this);
         // Non-cancelable, so the user cannot close it while pages are still arriving; only the
         // handler's branches dismiss it.
         dowmTipDlg.setCancelable(false);
         message = (TextView) dowmTipDlg.findViewById(R.id.message);
         info_text = (TextView) dowmTipDlg.findViewById(R.id.info_text);
    }

    /***
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Loads the user once; each request reads user.getUserId() at the moment it is built.
        dbhelper = new DatabaseHelper(this);
        user=dbhelper.getUserInfo();
    }

    /***
     * 获取行政区划信息
     */
    private void getArea() {
        // Requests page current of the area list for area_code, with 1000 rows per page; tag 0
        // routes the reply to case 0.
        Map<String, Object> param = new HashMap();
        param.put("QAREA_CODE",area_code);
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.SYNAREA");
        param.put("QPAGENO", current);
        // The page size goes in as the string "1000", while the page number is an int.
        param.put("QPAGERECORDNUM", "1000");
        param.put("USER_ID", user.getUserId());

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 0);
    }

    /***
     * 获取工作地区信息
     */
    private void getWorkArea() {
        // Work-area page request with a fixed QAREA_CODE of "0" and no USER_ID; tag 22 routes it
        // to case 22.
        Map<String, Object> param = new HashMap();
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.SYNWORKAREA");
        param.put("QPAGENO", current);
        param.put("QPAGERECORDNUM", "1000");
        param.put("QAREA_CODE", "0");

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 22);
    }

    /***
     * 获取建档立卡信息
     */
    private void getFamily() {
        // Household page request filtered by USER_ID; area_code is not sent. Tag 1.
        Map<String, Object> param = new HashMap();
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.FCFP_SYSFAMILY");
        param.put("QPAGENO", current);
        param.put("QPAGERECORDNUM", "1000");
		param.put("USER_ID", user.getUserId());

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 1);
    }

    /***
     * 获取建档立卡成员信息
     */
    private void getFamilyMembers() {
        // Member page request with the same parameters as households, tag 2.
        Map<String, Object> param = new HashMap();
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.FCFP_SYSFAMILYMEMBERS");
        param.put("QPAGENO", current);
        param.put("QPAGERECORDNUM", "1000");
		param.put("USER_ID", user.getUserId());

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 2);
    }
    /***
     * 获取问卷信息
     */
    private void getWj() {
        // Unpaged dc_wj request with no QPAGENO or QPAGERECORDNUM, tag 3.
        Map<String, Object> param = new HashMap();
        param.put("USER_ID", user.getUserId());
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.SYS_WJ");

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 3);
    }

    /***
     * 获取问卷问题信息
     */
    private void getWjwt() {
        // Question page request, tag 4.
        Map<String, Object> param = new HashMap();
        param.put("USER_ID", user.getUserId());
        
        param.put("QPAGENO", current); 
    	param.put("QPAGERECORDNUM", "1000");

        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.SYS_WJWT");

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 4);
    }

    /***
     * 获取问卷问题选项信息
     */
    private void getWjwt_Xx() {
        // Option page request, tag 5.
        Map<String, Object> param = new HashMap();
        param.put("QPAGENO", current); 
    	param.put("QPAGERECORDNUM", "1000");
        param.put("USER_ID", user.getUserId());
       
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.SYS_WJWT_XX");

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 5);
    }

    /***
     * 获取问卷配置信息
     */
    private void getWjwt_Config() {
        // Config request without paging parameters, tag 6, which matches case 6 never reading
        // TOTALPAGE.
        Map<String, Object> param = new HashMap();
        param.put("USER_ID", user.getUserId());
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.SYS_WJ_CONFIG");

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 6);
    }

    /***
     * 获取问卷联动信息
     */
    private void getWj_Lggx() {
        // Linkage page request, tag 7.
        Map<String, Object> param = new HashMap();
        param.put("QPAGENO", current); 
    	param.put("QPAGERECORDNUM", "1000");
        param.put("USER_ID", user.getUserId());
        
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.SYS_WJWT_LGGX");

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 7);
    }

    /***
     * 获取问卷公式信息
     */
    private void getWj_Cul() {
        // Formula page request, tag 8.
        Map<String, Object> param = new HashMap();
        param.put("QPAGENO", current); 
    	param.put("QPAGERECORDNUM", "1000");
        param.put("USER_ID", user.getUserId());
       
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.SYS_WJ_CUL");

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 8);
    }

    /***
     * 获取问卷校验信息
     */
    private void getWj_Valid() {
        // Validation page request, tag 9.
        Map<String, Object> param = new HashMap();
        param.put("QPAGENO", current); 
    	param.put("QPAGERECORDNUM", "1000");
        param.put("USER_ID", user.getUserId());
        
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.SYS_WJ_VALID");

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 9);
    }

    /***
     * 获取预置信息
     */
    private void getYZ_CONFIG() {
        // Preset config page request, tag 11.
        Map<String, Object> param = new HashMap();
        param.put("QPAGENO", current); 
    	param.put("QPAGERECORDNUM", "1000");
        param.put("USER_ID", user.getUserId());
        
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.SYS_YZ_CONFIG");

        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(param, handler, 11);
    }
    /**
     * 点击事件监听
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Routes taps on the back button and on the three sync rows.
        switch (view.getId()) {
            case R.id.area_layout:
                // The chooser returns an area code through onActivityResult, which starts the area
                // chain.
                Intent intent = new Intent();
                intent.putExtra("parent_code", "");
                intent.setClass(this, AreaChoose2Activity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_AREA);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.family_layout:
            	// Shows the dialog, then wipes the household set on the main thread before
            	// requesting page 1, so the new download starts from empty tables.
            	info_text.setText("正在同步建档立卡信息...");
		        dowmTipDlg.show();
            	LitePal.deleteAll(family.class);
    			LitePal.deleteAll(family_members.class);
    			LitePal.deleteAll(dc_yz_bfzrr.class);
    			LitePal.deleteAll(dc_yz_config.class);
    			LitePal.deleteAll(dc_yz_cjr.class);
    			LitePal.deleteAll(dc_yz_daobin.class);
    			LitePal.deleteAll(dc_yz_db.class);
    			LitePal.deleteAll(dc_yz_fywjy.class);
    			LitePal.deleteAll(dc_yz_wb.class);
    			LitePal.deleteAll(dc_yz_welbz.class);
    			LitePal.deleteAll(dc_yz_xlq.class);
    			LitePal.deleteAll(dc_yz_ywcx.class);
    			LitePal.deleteAll(dc_yz_ywjybz.class);
    			// Reset so the first household request asks for page 1.
    			current = 1;
    			total = 1;
            	getFamily();
            	break;
            case R.id.question_layout:
            	// Taps are ignored while a questionnaire sync is running; the flag is set true
            	// again only by that chain's end or failure branches.
            	if (task_finish) {
    				task_finish = false;
    				dowmTipDlg.show();
    				message.setText("");
    				info_text.setText("正在同步入户排查信息...");
    				LitePal.deleteAll(dc_wj.class);// 问卷信息
                    LitePal.deleteAll(dc_wjwt.class);// 问卷问题信息
                    LitePal.deleteAll(dc_wjwt_xx.class);// 问卷选项信息
					LitePal.deleteAll(dc_wj_config.class);
					LitePal.deleteAll(dc_wj_lggx.class);
					LitePal.deleteAll(dc_wj_cul.class);
					LitePal.deleteAll(dc_wj_valid.class);
					LitePal.deleteAll(aa11_init.class);
    				getWj();
    			}
            	break;
            default:
                break;
        }
    }


    /***
     * 选择区域回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null Intent are checked; resultCode is ignored, so any
        // returned Intent starts a sync.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_AREA:
                if (data != null) {
                    //返回行政区划编码
                    area_code = data.getStringExtra("area_code") != null ? data.getStringExtra("area_code") : "";
                    // Area sync: clear the area table, reset paging and request page 1 for the
                    // chosen code.
                    info_text.setText("正在同步行政区划数据...");
                    dowmTipDlg.show();

                    LitePal.deleteAll(area.class);
                    current = 1;
                    total = 1;
                    getArea();
                }
                break;
            case REQUEST_CODE_CHOOSE_FAMILY:
                // Same household start as the row tap, but area_code is first replaced with the
                // chooser's value; the household requests do not send it, and it is stored as
                // adcode at the end.
                if (data != null) {
                    //返回行政区划编码
                    area_code = data.getStringExtra("area_code") != null ? data.getStringExtra("area_code") : "";
                    info_text.setText("正在同步建档立卡信息...");
                    dowmTipDlg.show();

        			LitePal.deleteAll(family.class);
        			LitePal.deleteAll(family_members.class);
        			LitePal.deleteAll(dc_yz_bfzrr.class);
        			LitePal.deleteAll(dc_yz_config.class);
        			LitePal.deleteAll(dc_yz_cjr.class);
        			LitePal.deleteAll(dc_yz_daobin.class);
        			LitePal.deleteAll(dc_yz_db.class);
        			LitePal.deleteAll(dc_yz_fywjy.class);
        			LitePal.deleteAll(dc_yz_wb.class);
        			LitePal.deleteAll(dc_yz_welbz.class);
        			LitePal.deleteAll(dc_yz_xlq.class);
        			LitePal.deleteAll(dc_yz_ywcx.class);
        			LitePal.deleteAll(dc_yz_ywjybz.class);
                    current = 1;
                    total = 1;
         			getFamily();
                }
                break;
                
            default:
                break;
        }
    }


    /***
     * 获取String不为null
     */
	private String getObj2Str(Object obj) {
		// Null becomes an empty string and anything else its String.valueOf form, so a Double
		// keeps its decimal text, e.g. "12.0".
		return obj == null ? "" : String.valueOf(obj);
	}

	/**
	 * Joins every tracked save thread in start order and then empties the list; it runs on the
	 * main thread, so it blocks there until all those inserts end.
	 */
	private void waitFamilySaves() {
		for (Thread t : familySaveThreads) {
			try {
				t.join();
			} catch (InterruptedException e) {
				// Restoring the interrupt flag makes each remaining join throw at once, so the
				// rest of the threads are skipped without waiting.
				Thread.currentThread().interrupt();
			}
		}
		// Cleared so threads from this run are not joined again by a later failure.
		familySaveThreads.clear();
	}


    
    /***
     * 获取布局文件
     * @return
     */
    @Override
    protected int getLayoutId() {
        // Layout holding the title bar and the area, household and questionnaire rows bound in
        // initView.
        return R.layout.datasyn;
    }

    /***
     * 清理资源
     */
    @Override
    protected void clearData() {

    }
}
