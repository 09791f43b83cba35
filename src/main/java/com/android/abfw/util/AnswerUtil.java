/*
 * Keeps a questionnaire's in-memory answers, its dc_answer and user_file rows in LitePal, and its
 * per-question edit flags consistent after a cell's answer changes. Cells are addressed by row and
 * column, and answer maps key them as "RC<row>_<col>". RefreshAnswer stores a plain answer.
 * RefreshChildAnswer stores child records returned in an Intent, can rewrite a count cell and then
 * validates it through vaild_answer. cul_answer evaluates the formulas that reference a cell,
 * writes their results and calls updateedit_flag, which applies show/hide rules and drops the
 * answers of hidden cells. The caller's lists and maps are modified in place.
 */
package com.android.abfw.util;

import android.content.Intent;

import com.android.abfw.bean.JSEngine;
import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_wj_cul;
import com.android.abfw.model.dc_wj_lggx;
import com.android.abfw.model.dc_wj_valid;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.user_file;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.litepal.LitePal;

/**
 * Holds only static helpers and no fields; all state lives in the caller's lists and maps and in
 * LitePal tables.
 */
public class AnswerUtil {

    /**
     * 逻辑更新
     */
    public static void updateedit_flag(String wjid, String dcid, int zk_row, int zk_col, String answer, List<dc_wjwt> wjwt_list, List<dc_wjwt> wjwt_list2, List<Map<String, Object>> answer_list, List<dc_wjwt> wjwt_value_list, Map<String, Object> answer_map, boolean issave) {
        // Applies the show/hide rules (dc_wj_lggx with STATE 1) whose control cell is
        // zk_row/zk_col. Example: RC2_1 has rules code "1" → all of row 5 and code "2" → RC6_3.
        // For answer "2", row 5 and RC6_3 are first set to 0, then RC6_3 is set back to 1, and the
        // answers in row 5 are cleared. WJ_ID is a bound argument; row and column are concatenated
        // into the clause.
        List<dc_wj_lggx> lggx = LitePal.where("ZK_ROW = " + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1", wjid).find(dc_wj_lggx.class);
        // With no rule for this cell, the method returns before anything changes, including the
        // TI_TAG copy at the end.
        if (lggx == null || lggx.size() == 0) {
            return;
        }
        // Empty or null answer: every controlled cell is set to 0 in both lists and nothing more.
        // Answers already stored for those cells are kept, unlike in the other branch.
        if ("".equals(answer) || answer == null) {
            for (int i = 0; i < lggx.size(); i++) {
                int bk_row = lggx.get(i).getBK_ROW();
                int bk_col = lggx.get(i).getBK_COL();
                Log.e("bk_row", bk_row + "");
                Log.e("bk_col", bk_col + "");
                for (int j = 0; j < wjwt_list.size(); j++) {
                    int row = wjwt_list.get(j).getROW();
                    int col = wjwt_list.get(j).getCOL();
                    String tjshow = String.valueOf(wjwt_list.get(j).getTJSHOW());
                    // A bk_col of -1 selects every column of bk_row; any other value selects a
                    // single cell. The same applies in each loop below.
                    if (bk_col == -1) {
                        //bk_col 为 -1 时整行受控
                        if (bk_row == row) {
                            wjwt_list.get(j).setEdit_flag(0);
                        }
                    } else {
                        if (bk_row == row && bk_col == col) {
                            wjwt_list.get(j).setEdit_flag(0);
                        }
                    }
                }
                //显示值的判断
                for (int j = 0; j < wjwt_list2.size(); j++) {
                    int row = wjwt_list2.get(j).getROW();
                    int col = wjwt_list2.get(j).getCOL();
                    String tjshow = String.valueOf(wjwt_list2.get(j).getTJSHOW());
                    if (bk_col == -1) {
                        //bk_col 为 -1 时整行受控
                        if (bk_row == row) {
                            wjwt_list2.get(j).setEdit_flag(0);
                        }
                    } else {
                        if (bk_row == row && bk_col == col) {
                            wjwt_list2.get(j).setEdit_flag(0);
                        }
                    }
                }
            }
        } else {
            // Non-empty answer: every cell named by any rule of this control cell is first reset
            // to 0, so that only the rules matching the current answer turn cells back on below.
            Log.e("zk_row2", zk_row + "");
            Log.e("zk_col2", zk_col + "");
            for (int i = 0; i < lggx.size(); i++) {
                int bk_row = lggx.get(i).getBK_ROW();
                int bk_col = lggx.get(i).getBK_COL();
                Log.e("bk_row2", bk_row + "");
                Log.e("bk_col2", bk_col + "");
                for (int j = 0; j < wjwt_list.size(); j++) {
                    int row = wjwt_list.get(j).getROW();
                    int col = wjwt_list.get(j).getCOL();
                    if (bk_col == -1) {
                        //bk_col 为 -1 时整行受控
                        if (bk_row == row) {
                            wjwt_list.get(j).setEdit_flag(0);
                        }
                    } else {
                        if (bk_row == row && bk_col == col) {
                            wjwt_list.get(j).setEdit_flag(0);
                        }
                    }
                }
                //显示值的判断
                for (int j = 0; j < wjwt_list2.size(); j++) {
                    int row = wjwt_list2.get(j).getROW();
                    int col = wjwt_list2.get(j).getCOL();
                    if (bk_col == -1) {
                        //bk_col 为 -1 时整行受控
                        if (bk_row == row) {
                            wjwt_list2.get(j).setEdit_flag(0);
                        }
                    } else {
                        if (bk_row == row && bk_col == col) {
                            wjwt_list2.get(j).setEdit_flag(0);
                        }
                    }
                }

            }
            //不显示项的判断
            if (answer.indexOf("-") > -1) {
                // Only the part before the first "-" is matched, so "3-x" becomes "3"; an answer
                // without "-" is used whole.
                answer = answer.substring(0, answer.indexOf("-"));
            }
            // Finds the rules whose ZK_CODE equals one of the comma-separated codes in the answer;
            // the cells they name are switched back to 1 below.
            List<dc_wj_lggx> lggx2 = findLggxByCode(wjid, zk_row, zk_col, answer);
            for (int i = 0; i < lggx2.size(); i++) {
                int bk_row = lggx2.get(i).getBK_ROW();
                int bk_col = lggx2.get(i).getBK_COL();
                Log.e("temp_bk_row", bk_row + "");
                Log.e("temp_bk_col", bk_col + "");
                for (int j = 0; j < wjwt_list.size(); j++) {
                    int row = wjwt_list.get(j).getROW();
                    int col = wjwt_list.get(j).getCOL();
                    // Cells whose DIS_FLAG is "0" stay at edit_flag 0: they are excluded from
                    // re-enabling here and from the answer clean-up below.
                    String ques_flag = wjwt_list.get(j).getDIS_FLAG();
                    String tjshow = String.valueOf(wjwt_list.get(j).getTJSHOW());
                    if (bk_col == -1) {
                        //bk_col 为 -1 时整行受控
                        if (bk_row == row && !("0".equals(ques_flag))) {
                            wjwt_list.get(j).setEdit_flag(1);
                        }
                    } else {
                        if (bk_row == row && bk_col == col && !("0".equals(ques_flag))) {
                            wjwt_list.get(j).setEdit_flag(1);
                        }
                    }
                }
                //显示值的判断
                for (int j = 0; j < wjwt_list2.size(); j++) {
                    int row = wjwt_list2.get(j).getROW();
                    int col = wjwt_list2.get(j).getCOL();
                    String ques_flag = wjwt_list2.get(j).getDIS_FLAG();
                    String tjshow = String.valueOf(wjwt_list2.get(j).getTJSHOW());
                    if (bk_col == -1) {
                        //bk_col 为 -1 时整行受控
                        if (bk_row == row && !("0".equals(ques_flag))) {
                            wjwt_list2.get(j).setEdit_flag(1);
                        }
                    } else {
                        if (bk_row == row && bk_col == col && !("0".equals(ques_flag))) {
                            wjwt_list2.get(j).setEdit_flag(1);
                        }
                    }
                }
            }
            // Clean-up pass over wjwt_list only. Each cell left at 0 whose DIS_FLAG isn't "0" and
            // whose type is neither REFBUTTON nor REFBUTTON2 loses its answers. Cells listed only
            // in wjwt_list2 are not cleaned here.
            for (int i = 0; i < wjwt_list.size(); i++) {
                int row = wjwt_list.get(i).getROW();
                int col = wjwt_list.get(i).getCOL();
                int edit_flag = wjwt_list.get(i).getEdit_flag();
                String ques_flag = wjwt_list.get(i).getDIS_FLAG();
                String ti_type = wjwt_list.get(i).getType();
                if (edit_flag == 0 && !("0".equals(ques_flag))) {
                    //去除答案集合
                    if (!"REFBUTTON".equals(ti_type) && !"REFBUTTON2".equals(ti_type)) {
                        // An Iterator is used so that matching maps can be removed during the
                        // scan; every match is removed, not just the first.
                        Iterator<Map<String, Object>> iterator = answer_list.iterator();
                        while (iterator.hasNext()) {
                            Map<String, Object> map = iterator.next();
                            // Each answer map must hold ROW and COL as Integer values; a missing
                            // key fails on unboxing with a NullPointerException.
                            int bk_row2 = (int) map.get("ROW");
                            int bk_col2 = (int) map.get("COL");
                            if (row == bk_row2 && col == bk_col2) {
                                //不显示回显
                                iterator.remove();
                                // The cell's dc_answer rows are deleted only when issave is true;
                                // the in-memory removal happens either way.
                                if (issave) {
                                    LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and QROW = ? and COL = ? ", wjid, dcid, "" + bk_row2, "" + bk_col2);
                                }
                            }
                        }
                        // answer_map keys follow "RC<row>_<col>", so row 6, column 3 is "RC6_3".
                        answer_map.remove("RC" + row + "_" + col);
                        //去除答案map
                        answer_map.remove("RC" + row + "_" + col);
                    }

                }
            }
        }
        // Runs after either branch. Each wjwt_value_list entry gets 1 if any wjwt_list entry with
        // the same TI_TAG is at 1, and 0 otherwise. Example: if TI_TAG "Q5" sits on two cells with
        // flags 0 and 1, the entry gets 1. ti_tag2 must not be null, because equals is called on
        // it.
        for (int i = 0; i < wjwt_value_list.size(); i++) {
            String ti_tag = wjwt_value_list.get(i).getTI_TAG();
            int edit_flag2 = 0;
            for (int j = 0; j < wjwt_list.size(); j++) {
                String ti_tag2 = wjwt_list.get(j).getTI_TAG();
                int edit_flag = wjwt_list.get(j).getEdit_flag();
                if (ti_tag2.equals(ti_tag) && edit_flag == 1) {
                    edit_flag2 = 1;
                    break;
                }
            }
            if (edit_flag2 > 0) {
                wjwt_value_list.get(i).setEdit_flag(1);
            } else {
                wjwt_value_list.get(i).setEdit_flag(0);
            }
        }
    }

    /**
     * Builds the rule lookup for an answer's codes. Example: answer "1,3" gives codes ["1","3"], a
     * clause ending "ZK_CODE in (?,?)", and conditions [clause, wjid, "1", "3"]. LitePal.where
     * takes the first element as the clause and the rest as its arguments, in order.
     */
    private static List<dc_wj_lggx> findLggxByCode(String wjid, int zk_row, int zk_col, String answer) {
        // A one-character answer is not split. Longer ones are split on ",", and each code is
        // trimmed below, so "1, 3" matches "1" and "3".
        String[] codes = answer.length() > 1 ? answer.split(",") : new String[]{answer};
        StringBuilder clause = new StringBuilder("ZK_ROW =" + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1 AND ZK_CODE in (");
        // Slot 0 is filled last with the finished clause; slot 1 binds WJ_ID to the first ?, and
        // the codes follow from slot 2.
        String[] conditions = new String[codes.length + 2];
        conditions[1] = wjid;
        for (int i = 0; i < codes.length; i++) {
            clause.append(i == 0 ? "?" : ",?");
            conditions[i + 2] = codes[i].trim();
        }
        clause.append(")");
        conditions[0] = clause.toString();
        return LitePal.where(conditions).find(dc_wj_lggx.class);
    }

    /**
     * Applies the same rules as updateedit_flag, but to one list only. Cells named by the control
     * cell's rules go to 0. On a non-empty answer, the cells whose rule codes match (and whose
     * DIS_FLAG isn't "0") go back to 1. No answers are removed, no database rows are touched, and
     * no TI_TAG copy is made.
     */
    public static void updateedit_flag_new(String wjid, int zk_row, int zk_col, String answer, List<dc_wjwt> wjwt_list, List<dc_wjwt> wjwt_list2) {
        List<dc_wj_lggx> lggx = LitePal.where("ZK_ROW = " + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1", wjid).find(dc_wj_lggx.class);
        if (lggx == null || lggx.size() == 0) {
            return;
        }
        // Empty or null answer: the controlled cells are only switched off.
        if ("".equals(answer) || answer == null) {
            for (int i = 0; i < lggx.size(); i++) {
                int bk_row = lggx.get(i).getBK_ROW();
                int bk_col = lggx.get(i).getBK_COL();
                for (int j = 0; j < wjwt_list.size(); j++) {
                    int row = wjwt_list.get(j).getROW();
                    int col = wjwt_list.get(j).getCOL();
                    if (bk_col == -1) {
                        //bk_col 为 -1 时整行受控
                        if (bk_row == row) {
                            wjwt_list.get(j).setEdit_flag(0);
                        }
                    } else {
                        if (bk_row == row && bk_col == col) {
                            wjwt_list.get(j).setEdit_flag(0);
                        }
                    }
                }
            }
        } else {
            Log.e("主控行列》》》》》》》》》", "RC" + zk_row + "_" + zk_col);
            for (int i = 0; i < lggx.size(); i++) {
                int bk_row = lggx.get(i).getBK_ROW();
                int bk_col = lggx.get(i).getBK_COL();

                for (int j = 0; j < wjwt_list.size(); j++) {
                    int row = wjwt_list.get(j).getROW();
                    int col = wjwt_list.get(j).getCOL();
                    if (bk_col == -1) {
                        //bk_col 为 -1 时整行受控
                        if (bk_row == row) {
                            wjwt_list.get(j).setEdit_flag(0);
                        }
                    } else {
                        if (bk_row == row && bk_col == col) {
                            wjwt_list.get(j).setEdit_flag(0);
                        }
                    }
                }
            }
            //不显示项的判断
            if (answer.indexOf("-") > -1) {
                // Uses the same "-" trimming as updateedit_flag: "3-x" is matched as "3".
                answer = answer.substring(0, answer.indexOf("-"));
            }
            List<dc_wj_lggx> lggx2 = findLggxByCode(wjid, zk_row, zk_col, answer);

            for (int i = 0; i < lggx2.size(); i++) {
                int bk_row = lggx2.get(i).getBK_ROW();
                int bk_col = lggx2.get(i).getBK_COL();

                for (int j = 0; j < wjwt_list.size(); j++) {
                    int row = wjwt_list.get(j).getROW();
                    int col = wjwt_list.get(j).getCOL();
                    String ques_flag = wjwt_list.get(j).getDIS_FLAG();
                    String tjshow = String.valueOf(wjwt_list.get(j).getTJSHOW());
                    if (bk_col == -1) {
                        //bk_col 为 -1 时整行受控
                        if (bk_row == row && !("0".equals(ques_flag))) {
                            wjwt_list.get(j).setEdit_flag(1);
                        }
                    } else {
                        if (bk_row == row && bk_col == col && !("0".equals(ques_flag))) {
                            Log.e("被控>>>>>>>>>>", "RC" + bk_row + "_" + bk_col);
                            wjwt_list.get(j).setEdit_flag(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores a plain answer for one cell. Returns false when the stored answer equals the new one.
     * Returns true when any old entry was dropped and the new answer was added, or, if the new
     * answer is blank, removed from answer_map.
     */
    public static boolean RefreshAnswer(String wjid, String dcid, String ti_tag, String answer, int row, int col, List<Map<String, Object>> answer_list, Map<String, Object> answer_map, boolean issave) {
        int zk_row;
        int zk_col;
        // Only the first entry at row/col is compared, and a stored null answer counts as "".
        for (int i = 0; i < answer_list.size(); i++) {
            zk_row = (int) answer_list.get(i).get("ROW");
            zk_col = (int) answer_list.get(i).get("COL");
            if (zk_row == row && zk_col == col) {
                String old_answer = "";
                if (answer_list.get(i).get("answer") == null) {
                    old_answer = "";
                } else {
                    old_answer = (String) answer_list.get(i).get("answer");
                }
                //相等，直接返回即可，答案未改变
                if (old_answer.equals(answer)) {
                    // Unchanged answer: the YUZHI key is dropped from the entry and nothing else
                    // changes.
                    answer_list.get(i).remove("YUZHI");
                    return false;
                } else {
                    // remove(i) is followed by break, so the index shift cannot skip an entry.
                    answer_list.remove(i);
                    LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and QROW = ? and COL = ? ", wjid, dcid, "" + zk_row, "" + zk_col);
                    break;
                }
            }
        }
        // A whitespace-only answer counts as blank, and the cell's "RC" key leaves answer_map.
        // Otherwise the same new map object goes into both answer_list and answer_map, so a later
        // change made through one is seen in the other.
        if (answer != null && !"".equals(answer.trim())) {
            Map<String, Object> map = new HashMap<>();
            map.put("ROW", row);
            map.put("COL", col);
            map.put("answer", answer);
            map.put("TI_TAG", ti_tag);
            //添加进答案集合中
            answer_list.add(map);
            answer_map.put("RC" + row + "_" + col, map);
            //是否要保存数据库
            if (issave) {
                dc_answer dc_answer = new dc_answer();
                dc_answer.setQROW(row);
                dc_answer.setCOL(col);
                dc_answer.setANSWER(answer);
                dc_answer.setTI_TAG(ti_tag);
                dc_answer.setDC_ID(dcid);
                // Plain answers are stored with ANSWER_TYPE "A"; the child records saved in
                // RefreshChildAnswer use "B".
                dc_answer.setANSWER_TYPE("A");
                dc_answer.setWJ_ID(wjid);
                dc_answer.save();
            }
        } else {
            answer_map.remove("RC" + row + "_" + col);
        }
        return true;
    }

    /**
     * Records the child records returned in data for one cell. It ensures the cell has a type-A
     * entry whose answer is a tag id, then merges data's answer, picture, video and voice lists
     * into the type-B entry matched by row, col and cur_id. If temp_rowcol names a cell as
     * "row_col", it writes the number of this cell's type-B entries there and validates that cell.
     */
    public static void RefreshChildAnswer(String wjid, String child_wjid, String dcid, String ti_tag, String cur_id, Intent data, int row, int col, List<Map<String, Object>> answer_list, String temp_rowcol, Map<String, Object> answer_map, boolean issave) {
        //初始化答案集合中，查看行列是否已经存在，存在：获取答案即tagid  不存在 生成一个tagid
        String tag_id = null;
        for (int x = 0; x < answer_list.size(); x++) {
            int zk_row = (int) answer_list.get(x).get("ROW");
            int zk_col = (int) answer_list.get(x).get("COL");
            String answer_type = (String) answer_list.get(x).get("answer_type");
            List<Map<String, Object>> answer = (List<Map<String, Object>>) answer_list.get(x).get("answer_list");
            // A type-A entry without an answer_list sublist holds the tag id shared by every child
            // record of this cell.
            if (row == zk_row && col == zk_col && "A".equals(answer_type) && answer == null) {
                tag_id = (String) answer_list.get(x).get("answer");
                break;
            }
        }
        Log.e("tag_id>>>>出>>>>>>", tag_id + "");
        if (tag_id == null) {
            // A new tag id is a random UUID with its hyphens removed, giving 32 hex characters.
            // Its entry gets no answer_map key, and when saved its WJ_ID is child_wjid rather than
            // wjid.
            tag_id = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> map = new HashMap<>();
            map.put("ROW", row);
            map.put("COL", col);
            map.put("answer_type", "A");
            map.put("answer", tag_id);
            map.put("TI_TAG", ti_tag);
            map.put("CHILD_WJ_ID", child_wjid);
            //添加进答案集合中
            answer_list.add(map);
            //是否要保存数据库
            if (issave) {
                dc_answer dc_answer = new dc_answer();
                dc_answer.setQROW(row);
                dc_answer.setCOL(col);
                dc_answer.setANSWER(tag_id);
                dc_answer.setTI_TAG(ti_tag);
                dc_answer.setDC_ID(dcid);
                dc_answer.setANSWER_TYPE("A");
                dc_answer.setWJ_ID(child_wjid);
                dc_answer.setCHILD_WJ_ID(child_wjid);
                dc_answer.save();
            }
        }

        Log.e("tag_id>>>>出2>>>>>>", tag_id + "");
        boolean add_flag = true;
        // An entry without CUR_ID counts as "", so with an empty cur_id the type-A tag entry
        // itself matches and is turned into a type-B entry. cur_id must not be null.
        for (int k = 0; k < answer_list.size(); k++) {
            int zk_row = (int) answer_list.get(k).get("ROW");
            int zk_col = (int) answer_list.get(k).get("COL");
            String zk_id = "";
            if (answer_list.get(k).get("CUR_ID") == null) {
                zk_id = "";
            } else {
                zk_id = (String) answer_list.get(k).get("CUR_ID");
            }
            if (row == zk_row && col == zk_col && cur_id.equals(zk_id)) {
                //设置全集，如果有则删除
                add_flag = false;
                // The extras are read as Serializable lists, and a missing extra gives null. These
                // sublists replace the old ones wholesale.
                List<Map<String, Object>> answer_list2 = (List<Map<String, Object>>) data.getSerializableExtra("answer_list");
                List<Map<String, Object>> pic_list2 = (List<Map<String, Object>>) data.getSerializableExtra("pic_list");
                List<Map<String, Object>> video_list2 = (List<Map<String, Object>>) data.getSerializableExtra("video_list");
                List<Map<String, Object>> voice_list2 = (List<Map<String, Object>>) data.getSerializableExtra("voice_list");
                answer_list.get(k).put("answer_list", answer_list2);
                answer_list.get(k).put("pic_list", pic_list2);
                answer_list.get(k).put("video_list", video_list2);
                answer_list.get(k).put("voice_list", voice_list2);
                answer_list.get(k).put("tag_id", tag_id);
                answer_list.get(k).put("answer_type", "B");
                //去除预制回答
                answer_list.get(k).put("YUZHI", "");
                //LitePal删除对应的表数据
                if (issave) {
                    // The record's old rows (matched by CUR_ID and TAG_ID) are deleted before
                    // re-saving, so a resubmitted record is not stored twice. answer_list2 is
                    // iterated without a null check, so data must carry "answer_list" whenever
                    // issave is true.
                    LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and CUR_ID = ? and TAG_ID =  ?", wjid, dcid, zk_id, tag_id);
                    LitePal.deleteAll(user_file.class, "DC_ID = ? and CUR_ID = ? and TAG_ID = ?", dcid, zk_id, tag_id);
                    for (int x = 0; x < answer_list2.size(); x++) {
                        // One dc_answer row is saved per child answer. ANSWER stays "", and the
                        // child's ROW, COL, TI_TAG, WJ_ID and answer go into the CHILD_ fields;
                        // ROW and COL must be Integer values.
                        dc_answer dc_answer = new dc_answer();
                        dc_answer.setQROW(row);
                        dc_answer.setCOL(col);
                        dc_answer.setANSWER("");
                        dc_answer.setTI_TAG(ti_tag);
                        dc_answer.setTAG_ID(tag_id);
                        dc_answer.setDC_ID(dcid);
                        dc_answer.setANSWER_TYPE("B");
                        dc_answer.setWJ_ID(wjid);
                        dc_answer.setCUR_ID(zk_id);
                        dc_answer.setCHILD_ROW((int) answer_list2.get(x).get("ROW"));
                        dc_answer.setCHILD_COL((int) answer_list2.get(x).get("COL"));
                        dc_answer.setCHILD_TI_TAG((String) answer_list2.get(x).get("TI_TAG"));
                        dc_answer.setCHILD_WJ_ID((String) answer_list2.get(x).get("WJ_ID"));
                        dc_answer.setCHILD_ANSWER((String) answer_list2.get(x).get("answer"));
                        dc_answer.save();
                    }
                    if (pic_list2 != null && pic_list2.size() > 0) {
                        for (int z = 0; z < pic_list2.size(); z++) {
                            //上传图片
                            user_file user_file = new user_file();
                            // Files are queued with TRANSFERSTATE -1 and STATE "png". The video
                            // loop uses "3gp" and the voice loop "amr"; otherwise the three loops
                            // are identical.
                            user_file.setTRANSFERSTATE(-1);
                            user_file.setPICTURENAME((String) pic_list2.get(z).get("path"));
                            user_file.setTASKTYPE("1");
                            // If the size lookup throws, the error is printed and the row is still
                            // saved without a FILESIZE.
                            try {
                                File file = new File((String) pic_list2.get(z).get("path"));
                                user_file.setFILESIZE(CommUtil.getFileSize(file));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            user_file.setSTATE("png");
                            user_file.setWJ_ID(wjid);
                            user_file.setTI_TAG(ti_tag);
                            user_file.setTAG_ID(tag_id);
                            // The user_file rows use the cur_id argument, while the dc_answer rows
                            // above use the matched entry's CUR_ID; the match guarantees the two
                            // are equal.
                            user_file.setCUR_ID(cur_id);
                            user_file.setFROM_TYPE("B");
                            user_file.setDC_ID(dcid);
                            user_file.save();
                        }
                    }

                    if (video_list2 != null && video_list2.size() > 0) {
                        for (int z = 0; z < video_list2.size(); z++) {
                            //上传视频
                            user_file user_file = new user_file();
                            user_file.setTRANSFERSTATE(-1);
                            user_file.setPICTURENAME((String) video_list2.get(z).get("path"));
                            user_file.setTASKTYPE("1");
                            try {
                                File file = new File((String) video_list2.get(z).get("path"));
                                user_file.setFILESIZE(CommUtil.getFileSize(file));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            user_file.setSTATE("3gp");
                            user_file.setWJ_ID(wjid);
                            user_file.setTI_TAG(ti_tag);
                            user_file.setTAG_ID(tag_id);
                            user_file.setCUR_ID(cur_id);
                            user_file.setFROM_TYPE("B");
                            user_file.setDC_ID(dcid);
                            user_file.save();
                        }
                    }

                    if (voice_list2 != null && voice_list2.size() > 0) {
                        for (int z = 0; z < voice_list2.size(); z++) {
                            //上传语音
                            user_file user_file = new user_file();
                            user_file.setTRANSFERSTATE(-1);
                            user_file.setPICTURENAME((String) voice_list2.get(z).get("path"));
                            user_file.setTASKTYPE("1");
                            try {
                                File file = new File((String) voice_list2.get(z).get("path"));
                                user_file.setFILESIZE(CommUtil.getFileSize(file));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            user_file.setSTATE("amr");
                            user_file.setWJ_ID(wjid);
                            user_file.setTI_TAG(ti_tag);
                            user_file.setTAG_ID(tag_id);
                            user_file.setCUR_ID(cur_id);
                            user_file.setFROM_TYPE("B");
                            user_file.setDC_ID(dcid);
                            user_file.save();
                        }
                    }
                }
                break;
            }
        }
        // No entry matched, so a new type-B entry is appended with no earlier rows to delete. The
        // saves below mirror those above but store cur_id directly.
        if (add_flag) {
            List<Map<String, Object>> answer_list2 = (List<Map<String, Object>>) data.getSerializableExtra("answer_list");
            List<Map<String, Object>> pic_list2 = (List<Map<String, Object>>) data.getSerializableExtra("pic_list");
            List<Map<String, Object>> video_list2 = (List<Map<String, Object>>) data.getSerializableExtra("video_list");
            List<Map<String, Object>> voice_list2 = (List<Map<String, Object>>) data.getSerializableExtra("voice_list");

            Map<String, Object> map = new HashMap<>();
            map.put("ROW", row);
            map.put("COL", col);
            map.put("TI_TAG", ti_tag);
            map.put("CUR_ID", cur_id);
            map.put("answer_list", answer_list2);
            map.put("pic_list", pic_list2);
            map.put("video_list", video_list2);
            map.put("voice_list", voice_list2);
            map.put("tag_id", tag_id);
            map.put("answer_type", "B");
            answer_list.add(map);
            if (issave) {
                // As above, data must carry "answer_list" whenever issave is true.
                for (int x = 0; x < answer_list2.size(); x++) {
                    dc_answer dc_answer = new dc_answer();
                    dc_answer.setQROW(row);
                    dc_answer.setCOL(col);
                    dc_answer.setANSWER("");
                    dc_answer.setTI_TAG(ti_tag);
                    dc_answer.setTAG_ID(tag_id);
                    dc_answer.setDC_ID(dcid);
                    dc_answer.setANSWER_TYPE("B");
                    dc_answer.setWJ_ID(wjid);
                    dc_answer.setCUR_ID(cur_id);
                    dc_answer.setCHILD_ROW((int) answer_list2.get(x).get("ROW"));
                    dc_answer.setCHILD_COL((int) answer_list2.get(x).get("COL"));
                    dc_answer.setCHILD_TI_TAG((String) answer_list2.get(x).get("TI_TAG"));
                    dc_answer.setCHILD_WJ_ID((String) answer_list2.get(x).get("WJ_ID"));
                    dc_answer.setCHILD_ANSWER((String) answer_list2.get(x).get("answer"));
                    dc_answer.save();
                }
                if (pic_list2 != null && pic_list2.size() > 0) {
                    for (int z = 0; z < pic_list2.size(); z++) {
                        //上传图片
                        user_file user_file = new user_file();
                        user_file.setTRANSFERSTATE(-1);
                        user_file.setPICTURENAME((String) pic_list2.get(z).get("path"));
                        user_file.setTASKTYPE("1");
                        try {
                            File file = new File((String) pic_list2.get(z).get("path"));
                            user_file.setFILESIZE(CommUtil.getFileSize(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        user_file.setSTATE("png");
                        user_file.setWJ_ID(wjid);
                        user_file.setTI_TAG(ti_tag);
                        user_file.setTAG_ID(tag_id);
                        user_file.setCUR_ID(cur_id);
                        user_file.setFROM_TYPE("B");
                        user_file.setDC_ID(dcid);
                        user_file.save();
                    }
                }

                if (video_list2 != null && video_list2.size() > 0) {
                    for (int z = 0; z < video_list2.size(); z++) {
                        //上传视频
                        user_file user_file = new user_file();
                        user_file.setTRANSFERSTATE(-1);
                        user_file.setPICTURENAME((String) video_list2.get(z).get("path"));
                        user_file.setTASKTYPE("1");
                        try {
                            File file = new File((String) video_list2.get(z).get("path"));
                            user_file.setFILESIZE(CommUtil.getFileSize(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        user_file.setSTATE("3gp");
                        user_file.setWJ_ID(wjid);
                        user_file.setTI_TAG(ti_tag);
                        user_file.setTAG_ID(tag_id);
                        user_file.setCUR_ID(cur_id);
                        user_file.setFROM_TYPE("B");
                        user_file.setDC_ID(dcid);
                        user_file.save();
                    }
                }

                if (voice_list2 != null && voice_list2.size() > 0) {
                    for (int z = 0; z < voice_list2.size(); z++) {
                        //上传语音
                        user_file user_file = new user_file();
                        user_file.setTRANSFERSTATE(-1);
                        user_file.setPICTURENAME((String) voice_list2.get(z).get("path"));
                        user_file.setTASKTYPE("1");
                        try {
                            File file = new File((String) voice_list2.get(z).get("path"));
                            user_file.setFILESIZE(CommUtil.getFileSize(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        user_file.setSTATE("amr");
                        user_file.setWJ_ID(wjid);
                        user_file.setTI_TAG(ti_tag);
                        user_file.setTAG_ID(tag_id);
                        user_file.setCUR_ID(cur_id);
                        user_file.setFROM_TYPE("B");
                        user_file.setDC_ID(dcid);
                        user_file.save();
                    }
                }
            }
        }
        //处理表行表列数据
        if (temp_rowcol != null && !"".equals(temp_rowcol)) {
            // Counting happens after the merge above, so the record just added or updated is
            // included. Each entry at row/col that has an answer_list sublist counts once; records
            // for three cur_ids give the answer "3".
            List<Map<String, Object>> temp_list = new ArrayList<>();
            for (int j = 0; j < answer_list.size(); j++) {
                int zk_row2 = (int) answer_list.get(j).get("ROW");
                int zk_col2 = (int) answer_list.get(j).get("COL");
                List<Map<String, Object>> tag_answer_list = (List<Map<String, Object>>) answer_list.get(j).get("answer_list");
                if (row == zk_row2 && col == zk_col2 && tag_answer_list != null) {
                    temp_list.add(answer_list.get(j));
                }
            }
            // temp_rowcol has the form "row_col", so "5_2" names cell RC5_2. Fewer than two parts
            // skips the update, and a non-numeric part throws NumberFormatException.
            String[] temp_row_col = temp_rowcol.split("_");
            if (temp_row_col.length >= 2) {
                int bk_row = Integer.valueOf(temp_row_col[0]);
                int bk_col = Integer.valueOf(temp_row_col[1]);
                // Only the first existing entry at the count cell is removed before the new one is
                // added.
                for (int x = 0; x < answer_list.size(); x++) {
                    int zk_row = (int) answer_list.get(x).get("ROW");
                    int zk_col = (int) answer_list.get(x).get("COL");
                    if (zk_row == bk_row && zk_col == bk_col) {
                        //去除
                        answer_list.remove(x);
                        if (issave) {
                            LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and QROW = ? and COL = ? ", wjid, dcid, "" + zk_row, "" + zk_col);
                        }
                        break;
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("ROW", bk_row);
                map.put("COL", bk_col);
                // The count is stored as a string, matching the plain answers that formulas and
                // validations read.
                map.put("answer", temp_list.size() + "");
                map.put("TI_TAG", ti_tag);
                //添加进答案集合中
                answer_list.add(map);
                String key2 = "RC" + bk_row + "_" + bk_col;
                Log.e("XXXX>>>>>>", bk_row + "aaa");
                Log.e("YYYY>>>>>>", bk_col + "aaa");
                Log.e("answer>>>>>>", temp_list.size() + "aaa");
                answer_map.put(key2, map);
                if (issave) {
                    dc_answer dc_answer = new dc_answer();
                    dc_answer.setQROW(bk_row);
                    dc_answer.setCOL(bk_col);
                    dc_answer.setANSWER(temp_list.size() + "");
                    dc_answer.setTI_TAG(ti_tag);
                    dc_answer.setDC_ID(dcid);
                    dc_answer.setANSWER_TYPE("A");
                    dc_answer.setWJ_ID(wjid);
                    dc_answer.save();
                }
                // The count cell is validated here but not recalculated: formulas that reference
                // it are not rerun by this method.
                vaild_answer(wjid, dcid, bk_row, bk_col, answer_list, answer_map, issave);
            }
        }
    }

    /**
     * @param wjid
     * @param dcid
     * @param zk_row       主表行
     * @param zk_col
     * @param answer_list
     * @param rc_answer_map
     * @param wjwt_list
     * @param issave
     */
    public static void cul_answer(String wjid, String dcid, int zk_row, int zk_col, List<dc_wjwt> wjwt_list, List<dc_wjwt> wjwt_value_list, List<Map<String, Object>> answer_list, List<dc_wjwt> check_list, Map<String, Object> rc_answer_map, boolean issave) {
        //查找本表是否有被控计算
        List<dc_wj_cul> lls = LitePal.where("WJ_ID = ? AND FORMULA like '%RC" + zk_row + "_" + zk_col + " %'", wjid).order("CUL_ORDER asc").find(dc_wj_cul.class);
        // Recomputes each cell whose formula (dc_wj_cul, in ascending CUL_ORDER) mentions
        // "RC<zk_row>_<zk_col> ", then pushes changed results into the answers and visibility
        // rules. FORMULA is split on ",": part 0 is an expression of space-separated tokens, part
        // 1 is appended after substitution, and part 2 gives the number of decimal places.
        // wjwt_value_list is passed to updateedit_flag as its second list, and check_list as its
        // TI_TAG list.
        if (lls != null && lls.size() != 0) {
            for (int k = 0; k < lls.size(); k++) {
                int bk_row = lls.get(k).getROW2();
                int bk_col = lls.get(k).getCOL();
                String[] temp22 = lls.get(k).getFORMULA().split(",");
                // Example: " RC3_2 + RC3_4 ,,2" splits into [" RC3_2 + RC3_4 ", "", "2"]. Tokens
                // containing "RC" are looked up in rc_answer_map. Each replacement consumes the
                // spaces around its token, so with answers 5 and 7, part 0 becomes "5+7".
                String[] temp = temp22[0].split(" ");
                String formula = temp22[0];
                Log.e("FORMULAbefore>>>>>>>>", formula);
                for (int i = 0; i < temp.length; i++) {
                    if (temp[i].indexOf("RC") > -1) {
                        //获得主表应答项
                        Map<String, Object> rc_answer = (Map<String, Object>) rc_answer_map.get(temp[i]);
                        if (rc_answer != null) {
                            String answer = "";
                            if (rc_answer.get("answer") != null) {
                                answer = (String) rc_answer.get("answer");
                            }
                            // If the expression contains "split", the answer is passed through
                            // ChildAnswerUtil.quoteJs, and a missing cell becomes '' rather than
                            // nothing.
                            if (formula.indexOf("split") > -1) {
                                formula = formula.replace(" " + temp[i] + " ", ChildAnswerUtil.quoteJs(answer));
                            } else {
                                formula = formula.replace(" " + temp[i] + " ", answer);
                            }
                        } else {
                            if (formula.indexOf("split") > -1) {
                                formula = formula.replace(" " + temp[i] + " ", "'" + "" + "'");
                            } else {
                                formula = formula.replace(" " + temp[i] + " ", "");
                            }
                        }
                    }
                }
                if (temp22.length > 1) {
                    // Part 1 is appended after substitution, so any RC tokens in it are not
                    // replaced.
                    formula = formula + temp22[1];
                }
                JSEngine engine = new JSEngine();
                //转换中文逗号
                formula = formula.replace("，", ",");
                formula = formula.replace(" ", "");
                //兼容  - -
                formula = formula.replace("+-", "-");
                formula = formula.replace("--", "+");
                //兼容， #
                formula = formula.replace("##", " ");
                formula = formula.replace("#", ",");
                System.out.println("FORMULA>>>>>>>>>" + formula);
                // When runScript2 returns false, the formula is skipped and the target cell keeps
                // its old answer.
                if (engine.runScript2(formula)) {
                    String answer = engine.getResult();
                    //按指定位数保留小数
                    if (!"".equals(answer) && temp22.length == 3) {
                        answer = String.format("%." + temp22[2] + "f", Double.valueOf(answer));
                    } else if (CommUtil.IsNumeric(answer) && answer.indexOf(".") > -1) {
                        answer = String.valueOf(Double.valueOf(answer).intValue());
                    }
                    Log.e("answer>>>>>>>>>>>>>", bk_row + "-" + bk_col + ">>>" + answer);
                    //保存该计算值到主表应答项
                    Map<String, Object> rc_answer = (Map<String, Object>) rc_answer_map.get("RC" + bk_row + "_" + bk_col);
                    // TI_TAG comes from the first dc_wjwt row of the target row. That row must
                    // exist, or get(0) throws IndexOutOfBoundsException.
                    dc_wjwt dc_wjwt22 = LitePal.where("WJ_ID = ? and QROW = ? ", wjid, "" + bk_row).find(dc_wjwt.class).get(0);
                    String ti_tag = dc_wjwt22.getTI_TAG();
                    // No answer yet: a new map goes into answer_list and the same object into
                    // rc_answer_map. The visibility rules controlled by the target cell then run
                    // with the new value.
                    if (rc_answer == null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("ROW", bk_row);
                        map.put("COL", bk_col);
                        map.put("TI_TAG", ti_tag);
                        map.put("answer", answer);
                        //添加进答案集合中
                        answer_list.add(map);
                        if (issave) {
                            dc_answer dc_answer = new dc_answer();
                            dc_answer.setQROW(bk_row);
                            dc_answer.setCOL(bk_col);
                            dc_answer.setANSWER(answer);
                            dc_answer.setTI_TAG(ti_tag);
                            dc_answer.setDC_ID(dcid);
                            dc_answer.setANSWER_TYPE("A");
                            dc_answer.setWJ_ID(wjid);
                            dc_answer.save();
                        }
                        rc_answer_map.put("RC" + bk_row + "_" + bk_col, map);
                        updateedit_flag(wjid, dcid, bk_row, bk_col, answer, wjwt_list, wjwt_value_list, answer_list, check_list, rc_answer_map, issave);
                    } else {
                        String old_answer = "";
                        if (rc_answer.get("answer") == null) {
                            old_answer = "";
                        } else {
                            old_answer = (String) rc_answer.get("answer");
                        }
                        //答案改变时才更新
                        if (!old_answer.equals(answer)) {
                            // Only a changed result is written, so an unchanged value triggers no
                            // database write and no visibility update.
                            rc_answer.put("ROW", bk_row);
                            rc_answer.put("COL", bk_col);
                            rc_answer.put("TI_TAG", ti_tag);
                            rc_answer.put("answer", answer);
                            // The first answer_list entry of the cell also gets the new value. Its
                            // old dc_answer rows are deleted only if such an entry exists, but the
                            // new row is saved whenever issave is true.
                            for (int x = 0; x < answer_list.size(); x++) {
                                int zk_row2 = (int) answer_list.get(x).get("ROW");
                                int zk_col2 = (int) answer_list.get(x).get("COL");
                                if (zk_row2 == bk_row && zk_col2 == bk_col) {
                                    answer_list.get(x).put("answer", answer);
                                    if (issave) {
                                        LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and QROW = ? and COL = ? ", wjid, dcid, "" + zk_row2, "" + zk_col2);
                                    }
                                    break;
                                }
                            }
                            if (issave) {
                                dc_answer dc_answer = new dc_answer();
                                dc_answer.setQROW(bk_row);
                                dc_answer.setCOL(bk_col);
                                dc_answer.setANSWER(answer);
                                dc_answer.setTI_TAG(ti_tag);
                                dc_answer.setDC_ID(dcid);
                                dc_answer.setANSWER_TYPE("A");
                                dc_answer.setWJ_ID(wjid);
                                dc_answer.save();
                            }
                            rc_answer_map.put("RC" + bk_row + "_" + bk_col, rc_answer);
                            updateedit_flag(wjid, dcid, bk_row, bk_col, answer, wjwt_list, wjwt_value_list, answer_list, check_list, rc_answer_map, issave);
                        }
                    }
                }
            }
        }
    }

    /**
     * 进行验证
     *
     * @param zk_row
     * @param zk_col
     * @param answer_list
     * @param issave
     */
    public static void vaild_answer(String wjid, String dcid, int zk_row, int zk_col, List<Map<String, Object>> answer_list, Map<String, Object> rc_answer_map, boolean issave) {
        // Runs the validation rules (dc_wj_valid, in ascending VALID_ORDER) whose VALID_FORMULA
        // mentions "RC<zk_row>_<zk_col> ". When the script returns "false", the rule's target cell
        // is marked with WEIGUI "1" and the rule's REMARK. Substitution works as in cul_answer,
        // but without the comma split, quoting or character folding.
        List<dc_wj_valid> lls = LitePal.where("WJ_ID = ? AND VALID_FORMULA like '%RC" + zk_row + "_" + zk_col + " %'", wjid).order("VALID_ORDER asc").find(dc_wj_valid.class);
        if (lls == null || lls.size() == 0) {
            return;
        }
        // failed_keys lets an earlier failure stand within this call: if rule A returns "false"
        // and rule B returns "true", both targeting RC4_1, WEIGUI stays "1". A later failure still
        // overrides an earlier pass.
        List<String> failed_keys = new ArrayList<String>();
        for (int k = 0; k < lls.size(); k++) {
            int bk_row = lls.get(k).getROW2();
            int bk_col = lls.get(k).getCOL();
            String[] temp = lls.get(k).getVALID_FORMULA().split(" ");
            String formula = lls.get(k).getVALID_FORMULA();
            for (int i = 0; i < temp.length; i++) {
                if (temp[i].indexOf("RC") > -1) {
                    //获得主表应答项
                    Map<String, Object> rc_answer = (Map<String, Object>) rc_answer_map.get(temp[i]);
                    if (rc_answer != null) {
                        String answer = "";
                        if (rc_answer.get("answer") != null) {
                            answer = (String) rc_answer.get("answer");
                        }
                        // A token with no answer map is replaced by nothing, so " RC1_1 > 0 "
                        // becomes "> 0 " when RC1_1 is unanswered.
                        formula = formula.replace(" " + temp[i] + " ", answer);
                    } else {
                        formula = formula.replace(" " + temp[i] + " ", "");
                    }
                }
            }
            JSEngine engine = new JSEngine();
            System.out.println("FORMULA>>>>>>>>>>>" + formula);
            // A script that fails to run leaves the target cell's flags as they were.
            if (engine.runScript2(formula)) {
                String answer = engine.getResult();
                //判断结果是否符合预制条件
                Map<String, Object> rc_answer = (Map<String, Object>) rc_answer_map.get("RC" + bk_row + "_" + bk_col);
                System.out.println("zk_row>>>>>>>" + zk_row);
                System.out.println("zk_col>>>>>>>" + zk_col);
                System.out.println("bk_row>>>>>>>" + bk_row);
                System.out.println("bk_col>>>>>>>" + bk_col);
                // Only the exact text "false" counts as a violation; any other result clears the
                // mark.
                if ("false".equals(answer)) {
                    failed_keys.add("RC" + bk_row + "_" + bk_col);
                    //违规
                    if (rc_answer != null) {
                        rc_answer.put("WEIGUI", "1");
                        rc_answer.put("WEIGUI_REMARK", lls.get(k).getREMARK());
                        for (int j = 0; j < answer_list.size(); j++) {
                            int zk_row2 = (int) answer_list.get(j).get("ROW");
                            int zk_col2 = (int) answer_list.get(j).get("COL");
                            if (zk_row2 == bk_row && zk_col2 == bk_col) {
                                answer_list.get(j).put("WEIGUI", "1");
                                answer_list.get(j).put("WEIGUI_REMARK", lls.get(k).getREMARK());
                                break;
                            }
                        }
                    }
                } else {
                    //无违规
                    if (rc_answer != null && !failed_keys.contains("RC" + bk_row + "_" + bk_col)) {
                        rc_answer.put("WEIGUI", "");
                        // A pass also overwrites WEIGUI_REMARK with this rule's REMARK.
                        rc_answer.put("WEIGUI_REMARK", lls.get(k).getREMARK());
                        for (int j = 0; j < answer_list.size(); j++) {
                            int zk_row2 = (int) answer_list.get(j).get("ROW");
                            int zk_col2 = (int) answer_list.get(j).get("COL");
                            if (zk_row2 == bk_row && zk_col2 == bk_col) {
                                answer_list.get(j).put("WEIGUI", "");
                                answer_list.get(j).put("WEIGUI_REMARK", lls.get(k).getREMARK());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
