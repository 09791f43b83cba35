package com.android.abfw.util;

import com.android.abfw.model.dc_wj_config;
import com.android.abfw.model.dc_wj_lggx;
import com.android.abfw.model.dc_wjwt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Helpers over the questionnaire rows stored with LitePal.
 */
public class LitePalUtil {

    /**
     * Fills each question's input control from the control config (dc_wj_config) its SHOW_CODE
     * names: type from TYPE, OPTION_CODE from VL, mlen from MLEN, and from REMARK, written
     * "key=value;key=value", the keys fun, fun_condition, field, CHILD_COUNT_FIELD, needtips,
     * DIS_FLAG and INV. A question without config (no SHOW_CODE) keeps an empty type: a heading.
     * A question starts editable (edit_flag 1) unless its DIS_FLAG is "0" or a logic rule
     * (dc_wj_lggx) controls it; the rule enables it once the controlling answer matches.
     * The rows are changed in place and the same list is returned.
     */
    public static List<dc_wjwt> splitquestion(List<dc_wjwt> list) {
        Map<String, dc_wj_config> configs = new HashMap<>();
        for (dc_wj_config config : LitePal.findAll(dc_wj_config.class)) {
            configs.put(config.getCONFIG_CODE(), config);
        }
        Map<String, List<dc_wj_lggx>> rules = new HashMap<>();
        for (dc_wjwt question : list) {
            dc_wj_config config = question.getSHOW_CODE() == null ? null : configs.get(question.getSHOW_CODE());
            if (config != null) {
                question.setType(config.getTYPE());
                question.setOPTION_CODE(config.getVL());
                question.setMlen(config.getMLEN());
                String remark = config.getREMARK() == null ? "" : config.getREMARK();
                for (String part : remark.split(";")) {
                    int eq = part.indexOf("=");
                    if (eq < 0) {
                        continue;
                    }
                    String value = part.substring(eq + 1).trim();
                    switch (part.substring(0, eq).trim().toUpperCase()) {
                        case "FUN":
                            question.setFun(value);
                            break;
                        case "FUN_CONDITION":
                            question.setFun_condition(value);
                            break;
                        case "FIELD":
                            question.setField(value);
                            break;
                        case "CHILD_COUNT_FIELD":
                            question.setCHILD_COUNT_FIELD(value);
                            break;
                        case "NEEDTIPS":
                            question.setNeedtips(value);
                            break;
                        case "DIS_FLAG":
                            question.setDIS_FLAG(value);
                            break;
                        case "INV":
                            question.setINV(value);
                            break;
                    }
                }
            }
            String wj_id = question.getWJ_ID() == null ? "" : question.getWJ_ID();
            if (!rules.containsKey(wj_id)) {
                rules.put(wj_id, LitePal.where("WJ_ID = ? AND STATE = 1", wj_id).find(dc_wj_lggx.class));
            }
            int edit_flag = "0".equals(question.getDIS_FLAG()) ? 0 : 1;
            for (dc_wj_lggx rule : rules.get(wj_id)) {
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
