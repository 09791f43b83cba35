package com.android.abfw.util;

import com.android.abfw.model.dc_wj_lggx;
import com.android.abfw.model.dc_wjwt;

import java.util.List;

import org.litepal.LitePal;

/**
 * Helpers over the questionnaire rows stored with LitePal.
 */
public class LitePalUtil {

    /**
     * Splits each question's CONTENT into its text and its input control. The control is written
     * in braces, "{TYPE;key=value;...}", and is cut out of the text; index_start and index_end keep
     * where the braces stood. Example: "户主姓名：{INPUT15;fun=family;fun_condition=DEF_ZJH;field=A2}".
     * TYPE is one of the types QuestionCommonAdapter draws (INPUT15, S_SEL, M_SEL, DATE3, TEXTAREA,
     * REFBUTTON, LABLE ...); a question without braces is a heading. Keys (any case): mlen, fun,
     * fun_condition, field, OPTION_CODE, DIS_FLAG, INV, CHILD_COUNT_FIELD, needtips (needtips=2
     * gives "needtips_2": choosing option 2 asks for confirmation first).
     * A question starts editable (edit_flag 1) unless its DIS_FLAG is "0" or a logic rule
     * (dc_wj_lggx) controls it; the rule enables it once its controlling answer matches.
     * The rows are changed in place and the same list is returned.
     */
    public static List<dc_wjwt> splitquestion(List<dc_wjwt> list) {
        String rules_wj_id = null;
        List<dc_wj_lggx> rules = null;
        for (dc_wjwt question : list) {
            String content = question.getCONTENT() == null ? "" : question.getCONTENT();
            int start = content.indexOf("{");
            int end = content.indexOf("}", start + 1);
            if (start > -1 && end > start) {
                question.setIndex_start(start);
                question.setIndex_end(end);
                question.setCONTENT(content.substring(0, start) + content.substring(end + 1));
                String[] parts = content.substring(start + 1, end).split(";");
                question.setType(parts[0].trim());
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf("=");
                    if (eq < 0) {
                        continue;
                    }
                    String key = parts[i].substring(0, eq).trim().toUpperCase();
                    String value = parts[i].substring(eq + 1).trim();
                    switch (key) {
                        case "MLEN":
                            question.setMlen(Integer.parseInt(value));
                            break;
                        case "FUN":
                            question.setFun(value);
                            break;
                        case "FUN_CONDITION":
                            question.setFun_condition(value);
                            break;
                        case "FIELD":
                            question.setField(value);
                            break;
                        case "OPTION_CODE":
                            question.setOPTION_CODE(value);
                            break;
                        case "DIS_FLAG":
                            question.setDIS_FLAG(value);
                            break;
                        case "INV":
                            question.setINV(value);
                            break;
                        case "CHILD_COUNT_FIELD":
                            question.setCHILD_COUNT_FIELD(value);
                            break;
                        case "NEEDTIPS":
                            question.setNeedtips("needtips_" + value);
                            break;
                    }
                }
            }
            if (rules == null || !rules_wj_id.equals(question.getWJ_ID())) {
                rules_wj_id = question.getWJ_ID() == null ? "" : question.getWJ_ID();
                rules = LitePal.where("WJ_ID = ? AND STATE = 1", rules_wj_id).find(dc_wj_lggx.class);
            }
            int edit_flag = "0".equals(question.getDIS_FLAG()) ? 0 : 1;
            for (dc_wj_lggx rule : rules) {
                // BK_COL -1 controls the whole row.
                if (rule.getBK_ROW() == question.getROW() && (rule.getBK_COL() == -1 || rule.getBK_COL() == question.getCOL())) {
                    edit_flag = 0;
                    break;
                }
            }
            question.setEdit_flag(edit_flag);
        }
        return list;
    }
}
