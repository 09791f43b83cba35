package com.android.abfw.util;

import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_yz_config;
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
     * Answer of a question's function. "YZ" (preset) reads field, written "table.column", for the
     * person param: table "family" is the household whose CARD_ID is param (or the household of
     * the member whose ID number A4 is param), "family_members" the member whose A4 is param,
     * "user" the signed-in user. Null when there is no such function, row or column.
     */
    public static String trans_fun(String fun, String param, String field) {
        if (!"YZ".equals(fun) || field == null || field.indexOf(".") < 0) {
            return null;
        }
        String table = field.substring(0, field.indexOf("."));
        return column(find(table, param), field.substring(field.indexOf(".") + 1));
    }

    /**
     * Presets a REFBUTTON question (row, col, ti_tag) with one record of the child questionnaire
     * child_wj_id per member of the household of id_no. A record's answers are the child cells
     * that have a preset (dc_yz_config: TABLE_NAME "family_members" reads the member,
     * "family" the household). Records share one tag_id and are marked YUZHI "1" until they are
     * opened and saved. Empty when the household is not found.
     */
    public static List<Map<String, Object>> quote(int row, int col, String ti_tag, String id_no, String child_wj_id) {
        List<Map<String, Object>> result = new ArrayList<>();
        family fa = (family) find("family", id_no);
        if (fa == null) {
            return result;
        }
        List<family_members> members = LitePal.where("AAA001 = ?", fa.getAAA001()).order("AHH002 asc").find(family_members.class);
        List<dc_yz_config> presets = LitePal.where("WJ_ID = ? AND STATE = 1", child_wj_id).order("ROW2 asc, COL asc").find(dc_yz_config.class);
        List<dc_wjwt> questions = LitePal.where("WJ_ID = ?", child_wj_id).find(dc_wjwt.class);
        String tag_id = UUID.randomUUID().toString().replace("-", "");
        for (family_members member : members) {
            String cur_id = UUID.randomUUID().toString().replace("-", "");
            List<Map<String, Object>> answer_list = new ArrayList<>();
            for (dc_yz_config preset : presets) {
                Object source = "family".equals(preset.getTABLE_NAME()) ? fa
                        : "family_members".equals(preset.getTABLE_NAME()) ? member : find(preset.getTABLE_NAME(), member.getA4());
                String answer = column(source, preset.getFIELD_NAME());
                if (answer == null || "".equals(answer)) {
                    continue;
                }
                String child_ti_tag = "";
                for (dc_wjwt question : questions) {
                    if (question.getROW() == preset.getROW2() && question.getCOL() == preset.getCOL()) {
                        child_ti_tag = question.getTI_TAG();
                        break;
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("ROW", preset.getROW2());
                map.put("COL", preset.getCOL());
                map.put("TI_TAG", child_ti_tag);
                map.put("WJ_ID", child_wj_id);
                map.put("FIELDNAME", preset.getFIELD_NAME());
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

    private static Object find(String table, String param) {
        if ("family".equals(table)) {
            family fa = LitePal.where("CARD_ID = ?", param).findFirst(family.class);
            if (fa == null) {
                family_members member = LitePal.where("A4 = ?", param).findFirst(family_members.class);
                if (member != null) {
                    fa = LitePal.where("AAA001 = ?", member.getAAA001()).findFirst(family.class);
                }
            }
            return fa;
        } else if ("family_members".equals(table)) {
            return LitePal.where("A4 = ?", param).findFirst(family_members.class);
        } else if ("user".equals(table)) {
            List<user> users = LitePal.findAll(user.class);
            return users.size() > 0 ? users.get(0) : null;
        }
        return null;
    }

    /**
     * Reads a column of a LitePal row through its getter, e.g. "A4" through getA4().
     */
    private static String column(Object row, String column) {
        if (row == null || column == null || "".equals(column)) {
            return null;
        }
        try {
            Object value = row.getClass().getMethod("get" + column).invoke(row);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
