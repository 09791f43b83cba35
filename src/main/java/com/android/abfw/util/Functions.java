package com.android.abfw.util;

import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.family;
import com.android.abfw.model.family_members;
import com.android.abfw.model.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.litepal.LitePal;

/**
 * Preset answers of questions, taken from the synchronised household data.
 */
public class Functions {

    /**
     * The value of column field in the row that fun names, or null when there is none:
     * "family" the household whose CARD_ID is param (or the household of the member whose ID
     * number A4 is param), "family_members" the member whose A4 is param, "user" the signed-in user.
     */
    public static String trans_fun(String fun, String param, String field) {
        return column(find(fun, param), field);
    }

    /**
     * Presets a REFBUTTON question (row, col, ti_tag) with one record of the child questionnaire
     * child_wj_id per member of the household of id_no. Each record is marked YUZHI "1" until it
     * is opened and saved; its answers are the child questions that have a fun, read from that
     * member (or the household). All records share one tag_id. Empty when there is no household.
     */
    public static List<Map<String, Object>> quote(int row, int col, String ti_tag, String id_no, String child_wj_id) {
        List<Map<String, Object>> result = new ArrayList<>();
        family fa = (family) find("family", id_no);
        if (fa == null) {
            return result;
        }
        List<family_members> members = LitePal.where("AAA001 = ?", fa.getAAA001()).order("AHH002 asc").find(family_members.class);
        List<dc_wjwt> questions = LitePalUtil.splitquestion(LitePal.where("WJ_ID = ? and DEF_TAG like '0_' and STATE = 1 ", child_wj_id)
                .order(" ROW2_IND asc,IND asc,IS_REF asc").find(dc_wjwt.class));
        String tag_id = UUID.randomUUID().toString().replace("-", "");
        for (family_members member : members) {
            String cur_id = UUID.randomUUID().toString().replace("-", "");
            List<Map<String, Object>> answer_list = new ArrayList<>();
            for (dc_wjwt question : questions) {
                String fun = question.getFun();
                if (fun == null || "".equals(fun)) {
                    continue;
                }
                Object source;
                if ("family_members".equals(fun)) {
                    source = member;
                } else if ("family".equals(fun)) {
                    source = fa;
                } else {
                    source = find(fun, question.getFun_condition());
                }
                String answer = column(source, question.getField());
                if (answer == null || "".equals(answer)) {
                    continue;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("ROW", question.getROW());
                map.put("COL", question.getCOL());
                map.put("TI_TAG", question.getTI_TAG());
                map.put("WJ_ID", child_wj_id);
                map.put("FIELDNAME", question.getField());
                map.put("answer", answer);
                map.put("tag_id", tag_id);
                map.put("CUR_ID", cur_id);
                answer_list.add(map);
            }
            Map<String, Object> record = new HashMap<>();
            record.put("ROW", row);
            record.put("COL", col);
            record.put("TI_TAG", ti_tag);
            record.put("CUR_ID", cur_id);
            record.put("answer_list", answer_list);
            record.put("pic_list", new ArrayList<Map<String, Object>>());
            record.put("video_list", new ArrayList<Map<String, Object>>());
            record.put("voice_list", new ArrayList<Map<String, Object>>());
            record.put("tag_id", tag_id);
            record.put("answer_type", "B");
            record.put("YUZHI", "1");
            result.add(record);
        }
        return result;
    }

    private static Object find(String fun, String param) {
        if ("family".equals(fun)) {
            family fa = LitePal.where("CARD_ID = ?", param).findFirst(family.class);
            if (fa == null) {
                family_members member = LitePal.where("A4 = ?", param).findFirst(family_members.class);
                if (member != null) {
                    fa = LitePal.where("AAA001 = ?", member.getAAA001()).findFirst(family.class);
                }
            }
            return fa;
        } else if ("family_members".equals(fun)) {
            return LitePal.where("A4 = ?", param).findFirst(family_members.class);
        } else if ("user".equals(fun)) {
            List<user> users = LitePal.findAll(user.class);
            return users.size() > 0 ? users.get(0) : null;
        }
        return null;
    }

    /**
     * Reads a column of a LitePal row through its getter, e.g. "A4" through getA4().
     */
    private static String column(Object row, String field) {
        if (row == null || field == null || "".equals(field)) {
            return null;
        }
        try {
            Object value = row.getClass().getMethod("get" + field).invoke(row);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
