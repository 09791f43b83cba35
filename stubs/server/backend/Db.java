// Stand-in for the app's back end, which these machines don't have: the in-memory tables of
// BackendServer, seeded from /backend/seed.json, with the lookups its handlers share.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Db {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    final Map<String, Object> dailyInit;
    final File fileDir;
    private int seq = 0;

    @SuppressWarnings("unchecked")
    Db() throws IOException {
        Map<String, Object> seed;
        try (Reader r = new InputStreamReader(Db.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, new TypeToken<Map<String, Object>>() { }.getType());
        }
        for (String k : new String[]{"users", "families", "members", "wj", "lggx", "cul", "valid", "menu", "problems", "wtqd", "files"}) {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Object o : (List<Object>) seed.get(k)) l.add(new LinkedHashMap<>((Map<String, Object>) o));
            tables.put(k, l);
        }
        compact(seed, "areas", "AREA_CODE", "AREA_NAME", "PARENT_CODE", "RATING", "SFTP");
        for (Map<String, Object> a : t("areas")) a.put("P_AREA_NAME", areaName(s(a.get("PARENT_CODE"))));
        compact(seed, "workareas", "AREACODE", "AREANAME", "P_CODE");
        compact(seed, "config", "CONFIG_CODE", "TYPE", "VL", "MLEN", "REMARK");
        for (Map<String, Object> c : t("config")) { c.put("WIDTH", 0); c.put("CLASS", ""); c.put("STYLE", ""); }
        compact(seed, "yzconfig", "WJ_ID", "ROW2", "COL", "TABLE_NAME", "FIELD_NAME");
        for (Map<String, Object> c : t("yzconfig")) c.put("STATE", 1);
        compact(seed, "dict", "CODE", "VALUE", "TEXT", "PVALUE", "EXTEND");
        List<Map<String, Object>> xx = t("wjwt_xx");
        for (Map.Entry<String, Object> e : ((Map<String, Object>) seed.get("options")).entrySet())
            for (Object o : (List<Object>) e.getValue()) {
                List<Object> v = (List<Object>) o;
                xx.add(row("CODE", e.getKey(), "VALUE", i(v.get(0), 0), "TEXT", v.get(1), "STATE", 1, "HCZ", v.size() > 2 ? v.get(2) : "0"));
            }
        List<Map<String, Object>> wjwt = t("wjwt");
        for (Map.Entry<String, Object> e : ((Map<String, Object>) seed.get("questions")).entrySet())
            for (Object o : (List<Object>) e.getValue()) {
                List<Object> q = (List<Object>) o;
                int r = i(q.get(0), 0), c = i(q.get(1), 0);
                String code = s(q.get(4));
                wjwt.add(row("WJ_ID", e.getKey(), "ROW2", r, "COL", c, "IS_NEWROW", c == 1 ? 1 : 0, "CONTENT", q.get(3),
                        "IS_REF", code.isEmpty() ? 0 : 1, "IND", c, "STATE", 1, "TJSHOW", 0, "DEF_TAG", "01",
                        "CLS", q.size() > 5 ? q.get(5) : "", "ROW2_IND", r, "SHOW_CODE", code, "TI_TAG", q.get(2), "FD_SHOW", 1));
            }
        dailyInit = (Map<String, Object>) seed.get("daily_init");
        fileDir = Files.createTempDirectory("backend-files").toFile();
        fileDir.deleteOnExit();
        for (Object o : (List<Object>) seed.get("records")) {
            Map<String, Object> r = (Map<String, Object>) o;
            List<Object> datas = new ArrayList<>();
            for (Object d : (List<Object>) r.get("DATAS")) {
                List<Object> v = (List<Object>) d;
                datas.add(row("para1", v.get(0), "para2", v.get(1), "para3", v.size() > 2 ? v.get(2) : "", "para4", v.size() > 3 ? v.get(3) : ""));
            }
            Map<String, Object> p = row("WJID", r.get("WJ_ID"), "KID", r.get("DC_ID"), "DATAS", datas,
                    "GROUPROLE", s(r.get("INVESTIGATOR_TYPE")), "USER_ID", r.get("USER_ID"), "QGROUPID", r.get("GROUP_ID"));
            save(p);
            Map<String, Object> rec = find("records", "DC_ID", s(r.get("DC_ID")));
            rec.put("QDATE", r.get("QDATE"));
            rec.put("CHECK_RES", i(r.get("CHECK_RES"), 0));
            rec.put("CHECK_REMARK", r.get("CHECK_REMARK"));
        }
    }

    @SuppressWarnings("unchecked")
    private void compact(Map<String, Object> seed, String name, String... cols) {
        List<Map<String, Object>> l = t(name);
        for (Object o : (List<Object>) seed.get(name)) {
            List<Object> v = (List<Object>) o;
            Map<String, Object> m = new LinkedHashMap<>();
            for (int k = 0; k < cols.length; k++) m.put(cols[k], v.get(k) instanceof Double ? (Object) i(v.get(k), 0) : v.get(k));
            l.add(m);
        }
    }

    List<Map<String, Object>> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> m : t(table)) if (value != null && value.equals(s(m.get(key)))) return m;
        return null;
    }

    synchronized String newId(String prefix) {
        return prefix + System.currentTimeMillis() + (++seq);
    }

    // ---- small helpers ----
    static String s(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    static int i(Object o, int d) {
        try {
            return (int) Double.parseDouble(s(o).trim());
        } catch (NumberFormatException e) {
            return d;
        }
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static String now(String fmt) {
        return new SimpleDateFormat(fmt).format(new Date());
    }

    // ---- areas: division codes whose length tells their level (2 province, 4 city, 6 county, 9 town, 12 village) ----
    static String bare(String code) {
        int k = code == null ? -1 : code.indexOf('-');
        return code == null ? "" : (k >= 0 ? code.substring(0, k) : code).trim();
    }

    /** True when code lies in the region anc (or anc is empty). */
    static boolean under(String code, String anc) {
        if (bare(anc).isEmpty()) return true;
        return !bare(code).isEmpty() && bare(code).startsWith(bare(anc));
    }

    String areaName(String code) {
        Map<String, Object> a = find("areas", "AREA_CODE", bare(code));
        return a == null ? "" : s(a.get("AREA_NAME"));
    }

    /** County-town-village names of a code, e.g. 中方县中方镇荆坪村. */
    String areaPath(String code) {
        String out = "";
        Map<String, Object> a = bare(code).isEmpty() ? null : find("areas", "AREA_CODE", bare(code));
        while (a != null && i(a.get("RATING"), 0) > 2) {
            out = s(a.get("AREA_NAME")) + out;
            a = find("areas", "AREA_CODE", s(a.get("PARENT_CODE")));
        }
        return out;
    }

    List<Map<String, Object>> children(String code) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : t("areas")) if (bare(code).equals(s(a.get("PARENT_CODE")))) l.add(a);
        return l;
    }

    String userRegion(String userId) {
        Map<String, Object> u = find("users", "USER_ID", userId);
        return u == null ? "" : s(u.get("CITY_CODE"));
    }

    String tiTag(String wj, int row) {
        for (Map<String, Object> q : t("wjwt"))
            if (wj.equals(q.get("WJ_ID")) && i(q.get("ROW2"), 0) == row) return s(q.get("TI_TAG"));
        return "";
    }

    int openProblems(String dcId) {
        int n = 0;
        for (Map<String, Object> p : t("problems")) if (dcId.equals(p.get("DC_ID")) && "0".equals(p.get("STATE"))) n++;
        return n;
    }

    // ---- questionnaire records ----

    /**
     * Stores a filled questionnaire (DC_PKS2.SAVE_DC / SAVE_DC_NEW). DATAS rows are para1 "A"/"B" +
     * (row+100) + "_" + col, para2 the answer, para3 the child questionnaire (A) or the tag id (B),
     * para4 the child record id (B). Returns the record id, or null for an unknown questionnaire.
     */
    @SuppressWarnings("unchecked")
    String save(Map<String, Object> p) {
        String wj = s(p.get("WJID"));
        if (find("wj", "ID", wj) == null) return null;
        String id = s(p.get("KID")).isEmpty() ? UUID.randomUUID().toString().replace("-", "") : s(p.get("KID"));
        t("answers").removeIf(a -> id.equals(a.get("DC_ID")));
        List<Map<String, Object>> mine = new ArrayList<>();
        Map<String, Map<String, Object>> byTag = new HashMap<>();
        List<Object> datas = p.get("DATAS") instanceof List ? (List<Object>) p.get("DATAS") : new ArrayList<>();
        for (int pass = 0; pass < 2; pass++)
            for (Object o : datas) {
                Map<String, Object> d = (Map<String, Object>) o;
                String p1 = s(d.get("para1"));
                String[] rc = p1.length() > 1 ? p1.substring(1).split("_") : new String[0];
                if (rc.length < 2 || (p1.charAt(0) == 'A') != (pass == 0)) continue;
                int r = i(rc[0], 100) - 100, c = i(rc[1], 0);
                String p2 = s(d.get("para2")), p3 = s(d.get("para3"));
                if (pass == 0) {
                    Map<String, Object> a = row("DC_ID", id, "answer_type", "A", "QROW", r, "COL", c, "answer", p2,
                            "TI_TAG", tiTag(wj, r), "CHILD_WJ_ID", p3);
                    if (!p3.isEmpty()) byTag.put(p2, a);
                    mine.add(a);
                } else {
                    Map<String, Object> parent = byTag.getOrDefault(p3, row());
                    String child = s(parent.get("CHILD_WJ_ID"));
                    mine.add(row("DC_ID", id, "answer_type", "B", "QROW", i(parent.get("QROW"), 0), "COL", i(parent.get("COL"), 0),
                            "answer", "", "TI_TAG", s(parent.get("TI_TAG")), "TAG_ID", p3, "CUR_ID", s(d.get("para4")),
                            "CHILD_ROW", r, "CHILD_COL", c, "CHILD_ANSWER", p2, "CHILD_TI_TAG", tiTag(child, r), "CHILD_WJ_ID", child));
                }
            }
        t("answers").addAll(mine);
        Map<String, Object> rec = find("records", "DC_ID", id);
        if (rec == null) {
            rec = row("DC_ID", id);
            t("records").add(rec);
        }
        rec.put("WJ_ID", wj);
        rec.put("WJ_NAME", s(find("wj", "ID", wj).get("WJ_NAME")));
        rec.put("USER_ID", s(p.get("USER_ID")));
        rec.put("GROUP_ID", s(p.get("QGROUPID")).isEmpty() ? s(rec.get("GROUP_ID")) : s(p.get("QGROUPID")));
        rec.put("INVESTIGATOR_TYPE", i(p.get("GROUPROLE"), 1));
        rec.put("QDATE", now("yyyy-MM-dd HH:mm"));
        rec.put("CHECK_RES", 0);
        rec.put("CHECK_REMARK", "");
        rec.put("UPDATE_FLAG", "0");
        subject(rec, mine, p);
        return id;
    }

    /** Finds whom/where a record is about: an answer holding a member's ID number, else the group, else an area code. */
    private void subject(Map<String, Object> rec, List<Map<String, Object>> answers, Map<String, Object> p) {
        List<String> vals = new ArrayList<>();
        for (String k : new String[]{"ID_NO", "QID_NO", "OBJ_CODE"}) if (!s(p.get(k)).isEmpty()) vals.add(s(p.get(k)));
        for (Map<String, Object> a : answers) if ("A".equals(a.get("answer_type"))) vals.add(s(a.get("answer")));
        for (String k : new String[]{"OBJ_CODE", "QNAME", "AAA001", "AREA_CODE"}) rec.put(k, "");
        for (String v : vals) {
            Map<String, Object> m = find("members", "A4", v);
            Map<String, Object> f = m != null ? find("families", "AAA001", s(m.get("AAA001"))) : find("families", "CARD_ID", v);
            if (f != null) {
                rec.put("OBJ_CODE", v);
                rec.put("QNAME", m != null ? s(m.get("A1")) : s(f.get("AAD001")));
                rec.put("AAA001", s(f.get("AAA001")));
                rec.put("AREA_CODE", s(f.get("AREA_CODE")));
                break;
            }
        }
        if (s(rec.get("AAA001")).isEmpty() && !s(rec.get("GROUP_ID")).isEmpty())
            for (Map<String, Object> o : t("records"))
                if (o != rec && rec.get("GROUP_ID").equals(o.get("GROUP_ID")) && !s(o.get("AAA001")).isEmpty()) {
                    for (String k : new String[]{"OBJ_CODE", "QNAME", "AAA001", "AREA_CODE"}) rec.put(k, o.get(k));
                    break;
                }
        if (s(rec.get("AREA_CODE")).isEmpty())
            for (String v : vals)
                if (bare(v).length() == 12 && find("areas", "AREA_CODE", bare(v)) != null) {
                    rec.put("AREA_CODE", bare(v));
                    if (s(rec.get("QNAME")).isEmpty()) rec.put("QNAME", areaPath(v));
                    break;
                }
        if (s(rec.get("QNAME")).isEmpty()) {
            Map<String, Object> u = find("users", "USER_ID", s(rec.get("USER_ID")));
            rec.put("QNAME", u == null ? s(rec.get("WJ_NAME")) : s(u.get("REAL_NAME")));
        }
        rec.put("ADDR", areaPath(s(rec.get("AREA_CODE"))));
    }

    /** A record as the list screens read it. */
    Map<String, Object> recRow(Map<String, Object> rec) {
        Map<String, Object> r = new LinkedHashMap<>(rec);
        int n = openProblems(s(rec.get("DC_ID")));
        r.put("PROBLEM_COUNT", n);
        r.put("PROBLEM_TAG", n > 0 ? "1" : "2");
        return r;
    }

    Map<String, Object> problemRow(Map<String, Object> pr) {
        Map<String, Object> r = new LinkedHashMap<>(pr);
        r.put("STATE_NAME", "1".equals(pr.get("STATE")) ? "已整改" : "未整改");
        r.put("RULE_NAME", pr.get("PROBLEM_CONTENT"));
        return r;
    }

    int canQ(String wj) {
        Map<String, Object> w = find("wj", "ID", wj);
        return w == null ? 0 : i(w.get("CAN_Q"), 0);
    }
}
