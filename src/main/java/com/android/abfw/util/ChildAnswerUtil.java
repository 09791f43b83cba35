/*
 * Keeps the in-memory answers of a questionnaire page in step with its logic relations,
 * calculation formulas and validation rules. answer_list holds answer maps with ROW, COL, answer
 * and other keys, and rcmap maps keys such as RC3_1 to answer maps. RefreshAnswer, cul_answer and
 * the count entry of RefreshChildAnswer put the same map object into both. cul_answer runs the
 * dc_wj_cul formulas that reference a changed cell through JSEngine, stores each result and calls
 * updateedit_flag, which reads dc_wj_lggx relations to set edit_flag on wjwt_list and drops
 * answers of questions left at 0. vaild_answer runs dc_wj_valid rules and sets WEIGUI marks, all
 * rule tables being read through LitePal by WJ_ID.
 */
package com.android.abfw.util;

import android.content.Intent;

import com.android.abfw.bean.JSEngine;
import com.android.abfw.model.dc_wj_cul;
import com.android.abfw.model.dc_wj_lggx;
import com.android.abfw.model.dc_wj_valid;
import com.android.abfw.model.dc_wjwt;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.litepal.LitePal;

/**
 * 子问卷逻辑关系跟数据工具类
 */

public class ChildAnswerUtil {

    /**
     * 跟逻辑关系更新编辑状态
     * @param wj_id
     * @param zk_row
     * @param zk_col
     * @param str
     * @param wjwt_list
     */
    public static void updateedit_flag(String wj_id, int zk_row, int zk_col, String str, List<dc_wjwt> wjwt_list,List<Map<String,Object>> answer_list,Map<String,Object> rcmap){
        //查询逻辑关系表-用到哪列了哪些行
        List<dc_wj_lggx> templgggx = LitePal.where("ZK_ROW = " + zk_row + " AND ZK_COL = " + zk_col+ " " +
                 " AND WJ_ID = ? AND STATE = 1", wj_id).find(dc_wj_lggx.class);
        // Each dc_wj_lggx row found above links this trigger cell (ZK_ROW, ZK_COL) to a target
        // (BK_ROW, BK_COL) for a code ZK_CODE; with no such row the method returns without
        // touching flags or answers. A null or empty str sets edit_flag 0 on every target of every
        // relation of this cell, whatever its code or DIS_FLAG, and leaves answer_list and rcmap
        // as they are.
        if (templgggx != null && templgggx.size() != 0){
            //自己清空的时候-本身不能编辑--清空后续
            if ("".equals(str)|| str == null){
                //返回的逻辑关系长度
                for (int j = 0; j < templgggx.size(); j++){
                    //组织逻辑关系
                    int bk_row = templgggx.get(j).getBK_ROW();
                    int bk_col = templgggx.get(j).getBK_COL();
                    Log.e("bk_row",bk_row+"");
                    Log.e("bk_col",bk_col+"");
                    //重置题目编辑状态
                    for (int k = 0; k < wjwt_list.size(); k++){
                        int row = wjwt_list.get(k).getROW();
                        int col = wjwt_list.get(k).getCOL();
                        // A BK_COL of -1 targets every question in row bk_row whatever its column;
                        // any other value must match both row and column. With relations to 4/-1
                        // and 5/2, every question in row 4 and only question 5_2 are set to 0.
                        if (bk_col == -1){
                            if (bk_row == row){
                                wjwt_list.get(k).setEdit_flag(0);
                            }
                        }else {
                            if (bk_row == row && bk_col == col){
                                wjwt_list.get(k).setEdit_flag(0);
                            }
                        }
                    }
                }
            }else {
                // For a non-empty answer the order matters: first every target of this cell gets
                // edit_flag 0, then only targets whose relation code matches the answer are set to
                // 1, so switching from one code to another relocks the old branch before opening
                // the new one.
                Log.e("zk_row", zk_row + "");
                Log.e("zk_col", zk_col + "");
                //返回的逻辑关系长度
                for (int j = 0; j < templgggx.size(); j++){
                    //组织逻辑关系
                    int bk_row = templgggx.get(j).getBK_ROW();
                    int bk_col = templgggx.get(j).getBK_COL();
                    Log.e("bk_row", bk_row + "");
                    Log.e("bk_col", bk_col + "");
                    //重置题目编辑状态
                    for (int k = 0; k < wjwt_list.size(); k++) {
                        int row = wjwt_list.get(k).getROW();
                        int col = wjwt_list.get(k).getCOL();
                        if (bk_col == -1) {
                            if (bk_row == row) {
                                // This reset ignores DIS_FLAG, while the step that sets 1 below
                                // skips questions whose DIS_FLAG is "0", so those stay at 0 once
                                // reached here.
                                wjwt_list.get(k).setEdit_flag(0);
                            }
                        } else {
                            if (bk_row == row && bk_col == col) {
                                wjwt_list.get(k).setEdit_flag(0);
                            }
                        }
                    }
                }
                //根据zkcode过滤
                String zk_code = str;
                List<dc_wj_lggx> temp_down_list;
                // Only the part before the first '-' is the code list: "3-other" becomes "3" and
                // "1,2-x" becomes "1,2", which findLggxByCode then splits on commas.
                if(zk_code.indexOf("-")>-1){
                    zk_code = zk_code.substring(0,zk_code.indexOf("-"));
                }
                temp_down_list = findLggxByCode(wj_id, zk_row, zk_col, zk_code);
                for (int k = 0; k < temp_down_list.size(); k++) {
                    int bk_row = temp_down_list.get(k).getBK_ROW();
                    int bk_col = temp_down_list.get(k).getBK_COL();
                    Log.e("temp_bk_row", bk_row + "");
                    Log.e("temp_bk_col", bk_col + "");
                    //重置题目编辑状态
                    for (int j = 0; j < wjwt_list.size(); j++) {
                        int row = wjwt_list.get(j).getROW();
                        int col = wjwt_list.get(j).getCOL();
                        String dis_flag = wjwt_list.get(j).getDIS_FLAG();
                        if (bk_col == -1){
                            if (bk_row == row && !"0".equals(dis_flag)){
                                wjwt_list.get(j).setEdit_flag(1);
                            }
                        }else {
                            if (bk_row == row && bk_col == col && !"0".equals(dis_flag)){
                                wjwt_list.get(j).setEdit_flag(1);
                            }
                        }
                    }
                }
                //将后续得值清空
                for (int j = 0; j < wjwt_list.size(); j++){
                    // Every question in wjwt_list that ends with edit_flag 0 and a DIS_FLAG other
                    // than "0" loses its answer, not only the targets of this cell, so answers of
                    // questions already at 0 before the call are removed as well.
                    int row = wjwt_list.get(j).getROW();
                    int col = wjwt_list.get(j).getCOL();
                    int edit_flag = wjwt_list.get(j).getEdit_flag();
                    String dis_flag = wjwt_list.get(j).getDIS_FLAG();
                    if (edit_flag == 0 && !"0".equals(dis_flag)){
                        //遍历answer_list，清空row，col
                        Iterator<Map<String, Object>> it = answer_list.iterator();
                        while (it.hasNext()){
                            Map<String, Object> x = it.next();
                            // ROW and COL must be stored as Integer in every answer map; a missing
                            // value or another type makes this cast throw.
                            int row2= (int) x.get("ROW");
                            int col2= (int) x.get("COL");
                            if (row == row2 && col == col2){
                                // Removing through the iterator keeps the walk valid and drops
                                // every entry at this cell, not only the first; the RC key is then
                                // dropped from rcmap so both structures agree.
                                it.remove();
                            }
                        }
                        rcmap.remove("RC" + row + "_" + col);
                    }
                }
                // The logging below only reports what is left and changes nothing.
                Log.e("answer_list.size()>>>>>",answer_list.size()+"");
                //看看值变了没
                for (int i = 0; i < answer_list.size(); i++){
                    Log.e("row>>>>>>>>>",(int)answer_list.get(i).get("ROW")+"");
                    Log.e("COL>>>>>>>>>",(int)answer_list.get(i).get("COL")+"");
                    Log.e("str>>>>>>>>>",(String)answer_list.get(i).get("answer"));
                }
            }
        }
    }

    /*跟编辑状态*/
    public static void updateedit_flag_new(String wj_id, int zk_row, int zk_col, String str, List<dc_wjwt> wjwt_list){
        //查询逻辑关系表-用到哪列了哪些行
        List<dc_wj_lggx> templgggx = LitePal.where("ZK_ROW = " + zk_row + " AND ZK_COL = " + zk_col+ " " +
                " AND WJ_ID = ? AND STATE = 1", wj_id).find(dc_wj_lggx.class);
        // Same relation lookup and flag passes as updateedit_flag, but answer_list and rcmap are
        // never touched, so clearing a branch only changes edit_flag. In the non-empty branch the
        // reset to 0 skips questions whose DIS_FLAG is "0", while the step that sets 1 does not
        // check DIS_FLAG.
        if (templgggx != null && templgggx.size() != 0){
            //自己清空的时候-本身不能编辑--清空后续
            if ("".equals(str)|| str == null){
                //返回的逻辑关系长度
                for (int j = 0; j < templgggx.size(); j++){
                    //组织逻辑关系
                    int bk_row = templgggx.get(j).getBK_ROW();
                    int bk_col = templgggx.get(j).getBK_COL();
                    Log.e("bk_row",bk_row+"");
                    Log.e("bk_col",bk_col+"");
                    //重置题目编辑状态
                    for (int k = 0; k < wjwt_list.size(); k++){
                        int row = wjwt_list.get(k).getROW();
                        int col = wjwt_list.get(k).getCOL();
                        if (bk_col == -1){
                            if (bk_row == row){
                                wjwt_list.get(k).setEdit_flag(0);
                            }
                        }else {
                            if (bk_row == row && bk_col == col){
                                wjwt_list.get(k).setEdit_flag(0);
                            }
                        }
                    }
                }
            }else {
                Log.e("zk_row", zk_row + "");
                Log.e("zk_col", zk_col + "");
                //返回的逻辑关系长度
                for (int j = 0; j < templgggx.size(); j++){
                    //组织逻辑关系
                    int bk_row = templgggx.get(j).getBK_ROW();
                    int bk_col = templgggx.get(j).getBK_COL();
                    Log.e("bk_row", bk_row + "");
                    Log.e("bk_col", bk_col + "");
                    //重置题目编辑状态
                    for (int k = 0; k < wjwt_list.size(); k++) {
                        int row = wjwt_list.get(k).getROW();
                        int col = wjwt_list.get(k).getCOL();
                        String dis_flag = wjwt_list.get(k).getDIS_FLAG();
                        if (bk_col == -1) {
                            if (bk_row == row && !"0".equals(dis_flag)) {
                                wjwt_list.get(k).setEdit_flag(0);
                            }
                        } else {
                            if (bk_row == row && bk_col == col && !"0".equals(dis_flag)) {
                                wjwt_list.get(k).setEdit_flag(0);
                            }
                        }
                    }
                }
                //根据zkcode过滤
                String zk_code = str;
                List<dc_wj_lggx> temp_down_list;
                if(zk_code.indexOf("-")>-1){
                    zk_code = zk_code.substring(0,zk_code.indexOf("-"));
                }
                // Same code parsing as in updateedit_flag: the text before '-' is split on commas
                // into the ZK_CODE list.
                temp_down_list = findLggxByCode(wj_id, zk_row, zk_col, zk_code);
                for (int k = 0; k < temp_down_list.size(); k++) {
                    int bk_row = temp_down_list.get(k).getBK_ROW();
                    int bk_col = temp_down_list.get(k).getBK_COL();
                    Log.e("temp_bk_row", bk_row + "");
                    Log.e("temp_bk_col", bk_col + "");
                    //重置题目编辑状态
                    for (int j = 0; j < wjwt_list.size(); j++) {
                        int row = wjwt_list.get(j).getROW();
                        int col = wjwt_list.get(j).getCOL();
                        wjwt_list.get(j).getTJSHOW();
                        if (bk_col == -1){
                            if (bk_row == row){
                                wjwt_list.get(j).setEdit_flag(1);
                            }
                        }else {
                            if (bk_row == row && bk_col == col){
                                wjwt_list.get(j).setEdit_flag(1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns s into a single-quoted JavaScript string literal. Backslashes are doubled first so the
     * backslashes added by the later escapes are not doubled again; quotes, CR, LF and the
     * U+2028/U+2029 separators are escaped so the value stays inside one literal. Example: it's
     * becomes 'it\'s'.
     */
    static String quoteJs(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + "'";
    }

    /**
     * Builds a LitePal where array: slot 0 the clause, slot 1 the WJ_ID argument, then one
     * argument per code, in the order of the ? marks. A code text longer than one character is
     * split on commas into an IN list, so "1,2" gives ZK_CODE in (?,?) with 1 and 2, and "12"
     * gives in (?) with 12; a single character gives ZK_CODE = ?.
     */
    private static List<dc_wj_lggx> findLggxByCode(String wj_id, int zk_row, int zk_col, String zk_code) {
        String[] codes = zk_code.length() > 1 ? zk_code.split(",") : new String[]{zk_code};
        StringBuilder clause = new StringBuilder("ZK_ROW =" + zk_row + " AND ZK_COL = " + zk_col + " " +
                " AND WJ_ID = ? AND STATE = 1 AND ZK_CODE ");
        String[] conditions = new String[codes.length + 2];
        if (zk_code.length() > 1) {
            clause.append("in (");
            for (int i = 0; i < codes.length; i++) {
                clause.append(i == 0 ? "?" : ",?");
                // Each code is trimmed, so "1, 2" still matches codes 1 and 2.
                conditions[i + 2] = codes[i].trim();
            }
            clause.append(")");
        } else {
            clause.append("= ?");
            conditions[2] = zk_code.trim();
        }
        conditions[0] = clause.toString();
        conditions[1] = wj_id;
        return LitePal.where(conditions).find(dc_wj_lggx.class);
    }

    /**
     * Stores answer for cell (row, col). Returns false, changing nothing but dropping the YUZHI
     * key, when the first entry at that cell already holds the same text (a missing answer counts
     * as ""); otherwise returns true after replacing that first entry with a new map of ROW, COL,
     * answer and CUR_ID, or, for a blank answer, leaving the cell with no entry and no RC key.
     */
    public static boolean RefreshAnswer(String wj_id,String cur_id,String answer, int row, int col,List<Map<String,Object>> answer_list,Map<String,Object> rcmap) {
        //先清空
        for (int i = 0; i < answer_list.size(); i++) {
            int temprow = (int) answer_list.get(i).get("ROW");
            int tempcol = (int) answer_list.get(i).get("COL");
            if (temprow == row && tempcol == col) {
                String temp_str = answer_list.get(i).get("answer") == null ? "" : (String) answer_list.get(i).get("answer");
                if (temp_str.equals(answer)) {
                    answer_list.get(i).remove("YUZHI");
                    return false;
                } else {

                    // Removing at i and breaking right away keeps the index from skipping; only
                    // the first entry at this cell is replaced.
                    answer_list.remove(i);
                }
                break;
            }
        }
        // An answer of only whitespace counts as cleared: the old entry is already gone from
        // answer_list and the RC key is removed, so no empty entry is stored.
        if ("".equals(answer.trim())) {
            rcmap.remove("RC" + row + "_" + col);
        } else {

            //在存入新答案
            Map<String, Object> temp_rs = new HashMap<String, Object>();
            temp_rs.put("ROW", row);
            temp_rs.put("COL", col);
            temp_rs.put("answer", answer);
            temp_rs.put("CUR_ID", cur_id);

            answer_list.add(temp_rs);
            // The same map object goes into both answer_list and rcmap, so later edits through
            // rcmap, as cul_answer and vaild_answer make, show in the list too.
            rcmap.put("RC" + row + "_" + col, temp_rs);
        }
        return true;
    }

    /**
     * Stores the records a child questionnaire returned in data for cell (row, col). Three kinds
     * of entries share that cell: one header of answer_type "A" whose answer is the tag_id, one
     * "B" entry per cur_id carrying the answer, pic, video and voice lists, and, when tjkey is
     * given, a count entry at another cell. Only the count entry is put into rcmap.
     */
    public static void RefreshChildAnswer(String wj_id, String cwj_id, String cur_id, Intent data, int row, int col, List<Map<String, Object>> answer_list, String tjkey, Map<String, Object> rcmap) {
        String tag_id = null;
        Boolean b= true;
        // The header is the first entry at this cell with answer_type "A" and no answer_list; its
        // answer is reused as tag_id so every B entry of the cell carries one tag.
        for (int i = 0; i < answer_list.size(); i++) {
            int temprow = (int) answer_list.get(i).get("ROW");
            int tempcol = (int) answer_list.get(i).get("COL");
            String temp_str = (String) answer_list.get(i).get("answer_type");
            Object temp_obj = answer_list.get(i).get("answer_list");
            if (row == temprow && col == tempcol && "A".equals(temp_str) && temp_obj == null) {
                tag_id = (String) answer_list.get(i).get("answer");
                break;
            }
        }
        Log.e("tag_id>>>>出>>>>>>",tag_id+"");
        if (tag_id == null){
            // With no header yet, the tag is a random UUID with its dashes removed, 32 hex
            // characters, stored in a new header that also records the child questionnaire id.
            tag_id = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> cwj_map = new HashMap<String, Object>();
            cwj_map.put("ROW", row);
            cwj_map.put("COL", col);
            cwj_map.put("answer_type", "A");
            cwj_map.put("answer", tag_id);
            cwj_map.put("CHILD_WJ_ID",cwj_id);
            answer_list.add(cwj_map);
        }
        Log.e("tag_id>>>>出2>>>>>>",tag_id+"");
        // A missing CUR_ID reads as "", so the header never matches a non-empty cur_id. When an
        // entry with this cur_id exists, its lists are overwritten in place, it becomes type "B"
        // and YUZHI is set to "".
        for (int i = 0; i < answer_list.size(); i++) {
            int temprow = (int) answer_list.get(i).get("ROW");
            int tempcol = (int) answer_list.get(i).get("COL");
            String temp_id = answer_list.get(i).get("CUR_ID") == null ? "" : (String) answer_list.get(i).get("CUR_ID");
            if (row == temprow && col == tempcol && cur_id.equals(temp_id)) {
                b = false;
                // The four lists are read from the Intent as serializable extras; an absent extra
                // is stored as null, and a null answer_list leaves the entry out of the count
                // below.
                List<Map<String, Object>> new_answer_list = (List<Map<String, Object>>) data.getSerializableExtra("answer_list");
                List<Map<String, Object>> new_pic_list = (List<Map<String, Object>>) data.getSerializableExtra("pic_list");
                List<Map<String, Object>> new_video_list = (List<Map<String, Object>>) data.getSerializableExtra("video_list");
                List<Map<String, Object>> new_voice_list = (List<Map<String, Object>>) data.getSerializableExtra("voice_list");

                answer_list.get(i).put("answer_list", new_answer_list);
                answer_list.get(i).put("pic_list", new_pic_list);
                answer_list.get(i).put("video_list", new_video_list);
                answer_list.get(i).put("voice_list", new_voice_list);
                answer_list.get(i).put("tag_id", tag_id);
                answer_list.get(i).put("answer_type","B");
                answer_list.get(i).put("YUZHI","");
                break;
            }
        }
        // b is still true only when no entry at this cell had this cur_id, so a fresh B entry is
        // appended; unlike the update path it gets no YUZHI key.
        if (b){
            List<Map<String, Object>> new_answer_list = (List<Map<String, Object>>) data.getSerializableExtra("answer_list");
            List<Map<String, Object>> new_pic_list = (List<Map<String, Object>>) data.getSerializableExtra("pic_list");
            List<Map<String, Object>> new_video_list = (List<Map<String, Object>>) data.getSerializableExtra("video_list");
            List<Map<String, Object>> new_voice_list = (List<Map<String, Object>>) data.getSerializableExtra("voice_list");
            Map<String, Object> temp_rs = new HashMap<String, Object>();
            temp_rs.put("ROW", row);
            temp_rs.put("COL", col);
            temp_rs.put("CUR_ID", cur_id);
            temp_rs.put("answer_list", new_answer_list);
            temp_rs.put("pic_list", new_pic_list);
            temp_rs.put("video_list", new_video_list);
            temp_rs.put("voice_list", new_voice_list);
            temp_rs.put("tag_id", tag_id);
            temp_rs.put("answer_type","B");
            answer_list.add(temp_rs);
        }

        // A non-empty tjkey of the form "row_col" names the cell that holds how many records this
        // cell has. Only entries at (row, col) with a non-null answer_list are counted, so the
        // header never counts.
        if (tjkey != null&&!"".equals(tjkey)) {
            //取出同改列的数据
            List<Map<String, Object>> cur_answer_list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < answer_list.size(); i++) {
                int temprow = (int) answer_list.get(i).get("ROW");
                int tempcol = (int) answer_list.get(i).get("COL");
                Object o = answer_list.get(i).get("answer_list");
                if (temprow == row && tempcol == col && o != null) {
                    cur_answer_list.add(answer_list.get(i));
                }
            }
            //取出本列数据
            String str[] = tjkey.split("_");
            // With fewer than two parts nothing is written; non-numeric parts make Integer.valueOf
            // throw. Example: tjkey "5_2" with three child records replaces the first entry at 5_2
            // with one whose answer is "3" and points RC5_2 at it.
            if (str.length >= 2) {
                int edit_row = Integer.valueOf(str[0]);
                int edit_col = Integer.valueOf(str[1]);
                for (int i = 0; i < answer_list.size(); i++) {
                    int temprow = (int) answer_list.get(i).get("ROW");
                    int tempcol = (int) answer_list.get(i).get("COL");
                    if (temprow == edit_row && tempcol == edit_col) {
                        answer_list.remove(i);
                        break;
                    }
                }
                Map<String, Object> temp_rs = new HashMap<String, Object>();
                temp_rs.put("ROW", edit_row);
                temp_rs.put("COL", edit_col);
                temp_rs.put("answer", cur_answer_list.size() + "");
                answer_list.add(temp_rs);
                String key = "RC" + edit_row + "_" + edit_col;
                Log.e("XXXX>>>>>>",edit_row+"aaa");
                Log.e("YYYY>>>>>>",edit_col+"aaa");
                Log.e("answer>>>>>>",cur_answer_list.size()+"aaa");
                rcmap.put(key, temp_rs);
            }

        }
    }

//    调取计算公式并计算
    public static void cul_answer(String wj_id, String cur_id, int zk_row, int zk_col, List<dc_wjwt> wjwt_list, List<Map<String,Object>> answer_list,Map<String,Object> rcmap){
       /**
        * 说明
        * wj_id,cur_id,题目对于主问卷中的主题id
        * zk_row,zk_col问题坐标
        * wjtw_list,answer_list,rcmap参与人问卷list
        */
        List<dc_wj_cul> wj_cul_list = LitePal.where("WJ_ID = " + "?" + " AND FORMULA like '%RC" + zk_row + "_" + zk_col +" %'", wj_id).order("CUL_ORDER asc").find(dc_wj_cul.class);
        // Formulas are picked by LIKE on the text RC<row>_<col> followed by a space, so for cell
        // 1_1 a reference RC1_12 does not match. They run in CUL_ORDER and each result is written
        // to rcmap before the next formula is built, so later formulas see earlier results; a
        // result does not itself start the formulas that reference its own cell.
        Log.e("eeeeeeeeeeeeeee",wj_cul_list.size()+"");
        if (wj_cul_list == null || wj_cul_list.size() == 0) return;
        //执行子问卷计算公式
        for (int i = 0; i < wj_cul_list.size(); i++) {
            int bk_row = wj_cul_list.get(i).getROW2();
            int bk_col = wj_cul_list.get(i).getCOL();
            // A formula has up to three comma-separated parts: the expression with RC references,
            // an optional text appended after substitution, and an optional count of decimal
            // places. A comma inside the expression is therefore written as # or as a full-width
            // comma, both turned into commas before running.
            String[] s1 = wj_cul_list.get(i).getFORMULA().split(",");
            String[] str = s1[0].split(" ");
            String FORMULA = s1[0];
            //原始str
            Log.e("FORMULA原始>>>>>",FORMULA);
            // Each space-separated token containing RC is looked up in rcmap by its full text and
            // replaced only where it has a space on each side, so a reference at the very start or
            // end of the expression stays as written.
            for (int j = 0; j < str.length; j++) {
                if (str[j].indexOf("RC") > -1) {
                    Map<String, Object> map = (Map) rcmap.get(str[j]);
                    if (map!=null){
                        String temp_str = "";
                        if (map.get("answer") == null){
                            temp_str = "";
                        }else {
                            temp_str = (String) map.get("answer");
                        }
                        //去除空格
                        if (FORMULA.indexOf("split")>-1){
                            // When the formula mentions split anywhere, values go in as quoted
                            // JavaScript strings and a missing answer becomes ''; otherwise the
                            // raw text goes in and a missing answer leaves nothing. Example: RC2_3
                            // holding ab gives 'ab' in a split formula.
                            FORMULA = FORMULA.replace(" "+str[j]+" ",quoteJs(temp_str));
                        }else {
                            FORMULA = FORMULA.replace(" "+str[j]+" ",temp_str);
                        }
                    }else {
                        //去除空格
                        if (FORMULA.indexOf("split")>-1) {
                            FORMULA = FORMULA.replace(" " + str[j] + " ", "'" + "" + "'");
                        }else {
                            FORMULA = FORMULA.replace(" "+str[j]+" ", "");
                        }
                    }
                }
            }
            //开始执行js公式
            boolean b = true;
            Log.e("dddddddddddddddd",b+"");
            if (s1.length > 1) {
                // The second part is appended only after the references are replaced, so its text
                // is never treated as a reference.
                FORMULA += s1[1];
            }
            JSEngine js = new JSEngine();
            //全角中文转换成半角英文逗号。  去除空格
            FORMULA = FORMULA.replace("，",",").replace(" ","").replace("+-","-").replace("--","+").replace("#",",");
            System.out.println("FORMULA>>>>>>>>>"+FORMULA);
            // When runScript2 reports failure, the target cell is left unchanged.
            if (js.runScript2(FORMULA)) {
                String tempstr = js.getResult();
                // With a third part the result is rounded with String.format, so places 2 turns
                // 3.14159 into 3.14; without it a numeric result holding a dot is cut to its
                // integer part, so 7.9 becomes 7 and -7.9 becomes -7. A non-numeric result with a
                // third part makes Double.valueOf throw.
                if (!"".equals(tempstr) && s1.length == 3) {
                    tempstr = String.format("%." + s1[2] + "f", Double.valueOf(tempstr));//按公式指定的位数保留小数
                }else if(CommUtil.IsNumeric(tempstr)&&tempstr.indexOf(".")>-1){
                    tempstr = String.valueOf(Double.valueOf(tempstr).intValue());
                }
                //直接结果保存到rcmap中
                Map<String, Object> map = (Map<String, Object>) rcmap.get("RC" + bk_row + "_" + bk_col);
                // With no RC entry for the target, its TI_TAG is read from the first dc_wjwt row
                // with this WJ_ID and QROW; that lookup must find a row or get(0) throws. The new
                // entry goes into both answer_list and rcmap.
                if (map == null) {
                    //该问题现在还没有新值，添加新值到answer_list中
                    List<dc_wjwt> tmp_wt = LitePal.where("WJ_ID = ? and QROW = ? ", wj_id, "" + bk_row).find(dc_wjwt.class);
                    String ti_tag = tmp_wt.get(0).getTI_TAG();
                    Map<String, Object> temp_rs = new HashMap<String, Object>();
                    temp_rs.put("ROW", bk_row);
                    temp_rs.put("COL", bk_col);
                    temp_rs.put("TI_TAG", ti_tag);
                    temp_rs.put("answer", tempstr);
                    temp_rs.put("CUR_ID", cur_id);
                    answer_list.add(temp_rs);
                    // The result then acts as an answer to the target cell, so updateedit_flag
                    // runs with it and may set questions to 0 and remove their answers.
                    rcmap.put("RC" + bk_row + "_" + bk_col, temp_rs);
                    //该问题自己的逻辑关系跟编辑情况，仅计算时候重置
                    updateedit_flag(wj_id, bk_row, bk_col, tempstr, wjwt_list,answer_list,rcmap);
                }else{
                    //该问题已有值，值变化时更新
                    String old_str = map.get("answer") == null?"":(String) map.get("answer");
                    // Only a changed value is written and passed through updateedit_flag again, so
                    // recomputing an unchanged result leaves flags and other answers alone. The
                    // first answer_list entry at the target is updated too, in case it is a
                    // different object from the rcmap entry.
                    if (!old_str.equals(tempstr)){
                        map.put("ROW",bk_row);
                        map.put("COL",bk_col);
                        map.put("answer",tempstr);

                        for (int k = 0; k < answer_list.size(); k++){
                            int temprow = (int) answer_list.get(k).get("ROW");
                            int tempcol = (int) answer_list.get(k).get("COL");
                            if (temprow == bk_row && tempcol == bk_col){
                                answer_list.get(k).put("answer",tempstr);
                                break;
                            }
                        }
                        //放入MAP
                        rcmap.put("RC"+bk_row+"_"+bk_col,map);
                        //该问题自己的逻辑关系跟编辑情况，仅计算时候重置
                        updateedit_flag(wj_id, bk_row, bk_col, tempstr, wjwt_list, answer_list,rcmap);
                    }
                }
            }
        }
    }


//    调取校验公式并校验
    public static void vaild_answer(String wj_id, String cur_id, int zk_row, int zk_col, List<Map<String,Object>> answer_list, Map<String,Object> rcmap){
        /**
         * 说明
         * wj_id,cur_id,题目对于主问卷中的主题id
         * zk_row,zk_col问题坐标
         * answer_list,rcmap参与人问卷list
         */

        List<dc_wj_valid> wj_valid_list = LitePal.where("WJ_ID = " + "?" + " AND VALID_FORMULA like '%RC" + zk_row + "_" + zk_col +" %'", wj_id).order("VALID_ORDER asc").find(dc_wj_valid.class);
        // Rules are picked as in cul_answer, by LIKE on RC<row>_<col> followed by a space, and run
        // in VALID_ORDER. Here the whole VALID_FORMULA is one expression: values go in as raw
        // text, missing ones as nothing, with no quoting, rounding or sign clean-up.
        if (wj_valid_list == null || wj_valid_list.size() == 0) return;
        // failed_keys lives for this call only: once a rule fails for a cell, later passing rules
        // in this call cannot clear its mark, while a mark left by an earlier call is cleared by
        // any passing rule here. Example: two rules on RC3_1, one false and one true, leave WEIGUI
        // "1" in either order.
        List<String> failed_keys = new ArrayList<String>();
        //执行子问卷校验公式
        for (int i = 0; i < wj_valid_list.size(); i++) {
            int bk_row = wj_valid_list.get(i).getROW2();
            int bk_col = wj_valid_list.get(i).getCOL();
            String[] s1 = wj_valid_list.get(i).getVALID_FORMULA().split(" ");
            String FORMULA = wj_valid_list.get(i).getVALID_FORMULA();
            for (int j = 0; j < s1.length; j++) {
                // Tokens are substituted as in cul_answer: an exact rcmap key match, replaced only
                // between spaces.
                if (s1[j].indexOf("RC") > -1) {
                    Map<String, Object> map = (Map) rcmap.get(s1[j]);
                    if (map!=null){
                        String temp_str = "";
                        if (map.get("answer") != null){
                            temp_str = (String) map.get("answer");
                        }
                        //去除空格
                        FORMULA = FORMULA.replace(" "+s1[j]+" ",temp_str);
                    }else {
                        //去除空格
                        FORMULA = FORMULA.replace(" "+s1[j]+" ", "");
                    }
                }
            }
            //开始执行js公式
            JSEngine js = new JSEngine();
            System.out.println("FORMULA>>>>>>>>>>>"+FORMULA);
            // A rule whose script fails to run changes no mark.
            if (js.runScript2(FORMULA)) {
                String tempstr = js.getResult();
                //更新rcmap、answer_list
                Map<String, Object> map = (Map<String, Object>) rcmap.get("RC"+bk_row+"_"+bk_col);
                System.out.println("zk_row>>>>>>>"+zk_row);
                System.out.println("zk_col>>>>>>>"+zk_col);
                System.out.println("bk_row>>>>>>>"+bk_row);
                System.out.println("bk_col>>>>>>>"+bk_col);
                //结果为false
                if ("false".equals(tempstr)){
                    // Only the exact result "false" counts as a failure; the key is recorded even
                    // when the cell has no rcmap entry, and then nothing is marked. The mark and
                    // the rule's REMARK go on the rcmap entry and on the first answer_list entry
                    // at the cell.
                    failed_keys.add("RC"+bk_row+"_"+bk_col);
                    if (map!=null){
                        map.put("WEIGUI","1");
                        map.put("WEIGUI_REMARK",wj_valid_list.get(i).getREMARK());

                        for (int j = 0; j < answer_list.size(); j++){
                            int temprow = (int) answer_list.get(j).get("ROW");
                            int tempcol = (int) answer_list.get(j).get("COL");
                            if (temprow == bk_row && tempcol == bk_col){
                                answer_list.get(j).put("WEIGUI","1");
                                answer_list.get(j).put("WEIGUI_REMARK",wj_valid_list.get(i).getREMARK());
                                break;
                            }
                        }
                    }
                }else {
                    //结果为true
                    if (map!=null && !failed_keys.contains("RC"+bk_row+"_"+bk_col)){
                        // Any other result clears WEIGUI but still stores this rule's REMARK, on
                        // the rcmap entry and on the first list entry at the cell.
                        map.put("WEIGUI","");
                        map.put("WEIGUI_REMARK",wj_valid_list.get(i).getREMARK());

                        for (int j = 0; j < answer_list.size(); j++){
                            int temprow = (int) answer_list.get(j).get("ROW");
                            int tempcol = (int) answer_list.get(j).get("COL");
                            if (temprow == bk_row && tempcol == bk_col){
                                answer_list.get(j).put("WEIGUI","");
                                answer_list.get(j).put("WEIGUI_REMARK",wj_valid_list.get(i).getREMARK());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
