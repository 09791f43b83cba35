// Stand-in for the app's back end, which these machines don't have. It speaks the protocol of
// PubCommonServiceImpl: POST /service with a JSON object carrying sqlType, sqlKey and the operation's
// parameters; the reply is {"code","message","data"}. It keeps its tables in memory (seeded from
// /backend/seed.json by Db), answers queries from them and stores what the app uploads.
// It is also the file server (Config.FILE_URL, Config.QRCODE_URL): GET /files/PATH serves each uploaded
// file at the PATH it handed out for it, and GET /ewm/erweima.png the placeholder QR picture erweima.png
// beside this file (one black square).
// Start: BackendServer.start(port) (0 = any free port), or main [port] (default 18080).
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static backend.Db.i;
import static backend.Db.row;
import static backend.Db.s;

public class BackendServer {
    private static final String P = "ANDROID_CUSTOM_VERSION_CLIENT.";
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Db db;
    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    private BackendServer(int port) throws IOException {
        db = new Db();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/service", this::exchange);
        http.createContext("/files/", this::file);
        http.createContext("/ewm/erweima.png", this::file);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** A table of the stand-in (live rows, e.g. "users"), for tests that change or read its data. */
    public List<Map<String, Object>> table(String name) {
        return db.t(name);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Back-end stand-in on http://127.0.0.1:" + s.getPort() + "/service (user test / 123456)");
        new CountDownLatch(1).await();
    }

    private void exchange(HttpExchange ex) throws IOException {
        Map<String, Object> reply;
        try (InputStream in = ex.getRequestBody()) {
            Map<String, Object> p = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            reply = p == null ? reply("99", "空请求") : dispatch(p);
        } catch (Exception e) {
            reply = reply("99", "服务异常：" + e);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** GET of a stored upload by its PATH, or of the QR picture; 404 when there is no such file. */
    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out = null;
        if (path.startsWith("/files/")) {
            Map<String, Object> f;
            synchronized (this) {
                f = db.find("files", "PATH", path.substring("/files/".length()));
            }
            File file = f == null ? null : new File(db.fileDir, s(f.get("NAME")));
            if (file != null && file.isFile()) out = java.nio.file.Files.readAllBytes(file.toPath());
        } else try (InputStream in = BackendServer.class.getResourceAsStream("erweima.png")) {
            out = in.readAllBytes();
        }
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    private static Map<String, Object> ok(Object data) {
        return row("code", "00", "message", "成功", "data", data);
    }

    /** A reply with its own code: failures, and the writes whose callers take "01" as success. */
    private static Map<String, Object> reply(String code, String msg) {
        return row("code", code, "message", msg, "data", row());
    }

    /** One page of rows (QPAGENO 1-based, QPAGERECORDNUM; none = all), each with TOTALPAGE and TOTALCOUNT. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, Object> p) {
        int size = i(p.get("QPAGERECORDNUM"), 0), no = Math.max(1, i(p.get("QPAGENO"), 1)), n = rows.size();
        int pages = size <= 0 ? 1 : Math.max(1, (n + size - 1) / size);
        int from = size <= 0 ? 0 : Math.min(n, (no - 1) * size), to = size <= 0 ? n : Math.min(n, from + size);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows.subList(from, to)) {
            Map<String, Object> m = new LinkedHashMap<>(r);
            m.put("TOTALPAGE", pages);
            m.put("TOTALCOUNT", n);
            out.add(m);
        }
        return row("LIST", out);
    }

    private static String str(Map<String, Object> p, String k) {
        return s(p.get(k)).trim();
    }

    private synchronized Map<String, Object> dispatch(Map<String, Object> p) throws Exception {
        String key = str(p, "sqlKey"), uid = str(p, "USER_ID").isEmpty() ? str(p, "QUSER_ID") : str(p, "USER_ID");
        String region = db.userRegion(uid);
        switch (key.startsWith(P) ? key.substring(P.length()) : key) {
            case "LOGIN": {
                Map<String, Object> u = db.find("users", "USER_NAME", str(p, "USER_NAME"));
                if (u == null || !s(u.get("PASSWORD")).equals(s(p.get("PASSWORD")))) return reply("01", "用户名或密码错误");
                Map<String, Object> d = new LinkedHashMap<>(u);
                d.remove("PASSWORD");
                return ok(d);
            }
            case "sql_show_menu": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> m : db.t("menu"))
                    l.add(row("MENUNAME", m.get("MENUNAME"), "ACTNAME", m.get("ACTNAME"), "ICON", m.get("ICON"), "WJ_ID", m.get("WJ_ID")));
                return ok(l);
            }
            case "GET_POINT": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> m : db.t("menu")) {
                    String rule = s(m.get("POINT"));
                    int n = 0;
                    if ("WTQD".equals(rule)) {
                        for (Map<String, Object> w : db.t("wtqd")) if (Db.under(s(w.get("AREACODE")), region)) n++;
                    } else if (!rule.isEmpty())
                        for (Map<String, Object> r : db.t("records"))
                            if (Db.under(s(r.get("AREA_CODE")), region) && ("CHECK".equals(rule)
                                    ? i(r.get("INVESTIGATOR_TYPE"), 1) == 1 && db.canQ(s(r.get("WJ_ID"))) == 1 && i(r.get("CHECK_RES"), 0) == 0
                                    : db.openProblems(s(r.get("DC_ID"))) > 0)) n++;
                    if (!rule.isEmpty()) l.add(row("QMENU_NAME", m.get("MENUNAME"), "QCOUNT", n));
                }
                return ok(row("LIST", l));
            }
            // ---- sync ----
            case "SYNAREA": {
                String root = str(p, "QAREA_CODE").isEmpty() ? region : str(p, "QAREA_CODE");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> a : db.t("areas")) if (Db.under(s(a.get("AREA_CODE")), root)) l.add(a);
                l.sort(Comparator.comparing(a -> s(a.get("AREA_CODE"))));
                return ok(page(l, p));
            }
            case "SYNWORKAREA":
                return ok(page(db.t("workareas"), p));
            case "FCFP_SYSFAMILY":
            case "FCFP_SYSFAMILYMEMBERS": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> f : db.t("families"))
                    if (Db.under(s(f.get("AREA_CODE")), region)) {
                        if (key.endsWith("FCFP_SYSFAMILY")) {
                            Map<String, Object> r = new LinkedHashMap<>(f);
                            r.put("AREA_NAME", db.areaPath(s(f.get("AREA_CODE"))));
                            l.add(r);
                        } else
                            for (Map<String, Object> m : db.t("members")) if (f.get("AAA001").equals(m.get("AAA001"))) l.add(m);
                    }
                return ok(page(l, p));
            }
            case "SYS_WJ":
                return ok(page(db.t("wj"), p));
            case "SYS_WJWT":
                return ok(page(db.t("wjwt"), p));
            case "SYS_WJWT_XX":
                return ok(page(db.t("wjwt_xx"), p));
            case "SYS_WJ_CONFIG":
                return ok(page(db.t("config"), p));
            case "SYS_WJWT_LGGX":
                return ok(page(db.t("lggx"), p));
            case "SYS_WJ_CUL":
                return ok(page(db.t("cul"), p));
            case "SYS_WJ_VALID":
                return ok(page(db.t("valid"), p));
            case "SYS_YZ_CONFIG":
                return ok(page(db.t("yzconfig"), p));
            // ---- questionnaires ----
            case "DC_PKS2.SAVE_DC":
            case "DC_PKS2.SAVE_DC_NEW": {
                String oid = db.save(p);
                return oid == null ? reply("99", "问卷不存在") : ok(row("OID", oid));
            }
            case "DC_PKS2.DC_DEL": {
                String id = str(p, "ID");
                if (!db.t("records").removeIf(r -> id.equals(r.get("DC_ID")))) return reply("99", "问卷不存在");
                db.t("answers").removeIf(r -> id.equals(r.get("DC_ID")));
                db.t("problems").removeIf(r -> id.equals(r.get("DC_ID")));
                for (Map<String, Object> f : new ArrayList<>(db.t("files"))) if (id.equals(f.get("UPINFO_ID"))) deleteFile(f);
                return reply("01", "删除成功");
            }
            case "DC_PKS2.DC_SH": {
                Map<String, Object> r = db.find("records", "DC_ID", str(p, "ID"));
                if (r == null) return reply("99", "问卷不存在");
                int res = i(p.get("CHECKRES"), 0);
                r.put("CHECK_RES", res);
                r.put("CHECK_REMARK", str(p, "CHECK_REMARK"));
                r.put("CHECK_USER", uid);
                r.put("UPDATE_FLAG", res == 1 ? "1" : "0");
                if (res == 2)
                    db.t("problems").add(row("KEY_ID", db.newId("P"), "RULE_ID", "SH", "DC_ID", r.get("DC_ID"), "TI_TAG", "",
                            "PROBLEM_CONTENT", str(p, "CHECK_REMARK"), "STATE", "0"));
                return reply("01", "审核成功");
            }
            case "QUERY_QUESTIONNAIRE_LIST_AREA":
            case "QUERY_QUESTIONNAIRE_LIST_CHECK":
                return ok(records(p, uid, region, 1, false));
            case "QUERY_OTHERQUESTIONNAIRE_LIST":
                return ok(records(p, uid, region, 2, true));
            case "QUERY_QUESTIONNAIRE_INFO": {
                String id = str(p, "QDC_ID");
                if (db.find("records", "DC_ID", id) == null) return reply("01", "问卷不存在");
                List<Map<String, Object>> a = new ArrayList<>(), f = new ArrayList<>();
                for (Map<String, Object> r : db.t("answers")) if (id.equals(r.get("DC_ID"))) a.add(r);
                for (Map<String, Object> r : db.t("files")) if (id.equals(r.get("UPINFO_ID"))) f.add(r);
                return ok(row("DATA_LIST", a, "FILE_LIST", f));
            }
            case "QUERY_UPLOAD_STATE": {
                List<String> wjs = java.util.Arrays.asList(str(p, "QWJ_ID").split("#"));
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> f : db.t("families")) {
                    if (!Db.under(s(f.get("AREA_CODE")), region)) continue;
                    int up = 0;
                    for (Map<String, Object> r : db.t("records"))
                        if (f.get("AAA001").equals(r.get("AAA001")) && wjs.contains(s(r.get("WJ_ID")))) up = 1;
                    l.add(row("AAA001", f.get("AAA001"), "UPLOAD_STATE", up));
                }
                return ok(page(l, p));
            }
            case "QUERY_PROBLEM_LIST_BYDCID": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> r : db.t("problems")) if (str(p, "QDC_ID").equals(r.get("DC_ID"))) l.add(db.problemRow(r));
                return ok(row("LIST", l));
            }
            case "UPDATE_PROBLEM_TAG": { // QSTATE is the problem's state as the app shows it; a tap flips it
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> r : db.t("problems"))
                    if (str(p, "QKEY_ID").equals(r.get("KEY_ID")) && str(p, "QRULE_ID").equals(r.get("RULE_ID"))) {
                        r.put("STATE", "1".equals(str(p, "QSTATE")) ? "0" : "1");
                        l.add(db.problemRow(r));
                    }
                return ok(row("LIST", l));
            }
            case "GET_DAILYINFO_INITDATA":
                return ok(row("DATA_LIST", daily(p)));
            case "GET_USER_REGION_LIST": {
                String parent = str(p, "PREGION_ID");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> a : parent.isEmpty() ? one(region) : db.children(parent))
                    l.add(row("ID", a.get("AREA_CODE"), "REGION_NAME", a.get("AREA_NAME"), "REGION_LEVEL", a.get("RATING")));
                return ok(row("LIST", l));
            }
            case "GET_WT_AREA_LIST": {
                String parent = str(p, "QPARNET_ID");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> a : parent.isEmpty() ? one(region) : db.children(parent))
                    l.add(row("AREA_CODE", a.get("AREA_CODE"), "AREA_NAME", a.get("AREA_NAME"), "RATING", a.get("RATING"),
                            "REGION_CODE", a.get("AREA_CODE")));
                return ok(row("LIST", l));
            }
            // ---- attachments ----
            case "INSERT_WJ_FILE_NEW":
            case "sql_upload_picorvideo_client_new":
                return chunk(p);
            case "DELETE_FILE": {
                Map<String, Object> f = db.find("files", "ID", str(p, "QID"));
                if (f == null) return reply("99", "附件不存在");
                deleteFile(f);
                return reply("01", "删除成功");
            }
            case "UPDATE_FILEINFO": {
                Map<String, Object> f = db.find("files", "ID", str(p, "QID"));
                if (f == null) return reply("99", "附件不存在");
                f.put("TIMES", str(p, "QDESC_INFO"));
                return reply("01", "修改成功");
            }
            case "INSERTADDR":
                db.t("addrs").add(row("USER_ID", uid, "QLONG", str(p, "QLONG"), "QLAT", str(p, "QLAT"), "QADDR", str(p, "QADDR"),
                        "TIME", Db.now("yyyy-MM-dd HH:mm:ss")));
                return ok(row());
            // ---- problem list (问题清单) ----
            case "QUERY_WTQD_XX": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> d : db.t("dict"))
                    if (str(p, "QCODE").equals(d.get("CODE")) && str(p, "QPVALUE").equals(d.get("PVALUE"))) {
                        int n = 0;
                        for (Map<String, Object> c : db.t("dict")) if (d.get("CODE").equals(c.get("CODE")) && d.get("VALUE").equals(c.get("PVALUE"))) n++;
                        l.add(row("VALUE", d.get("VALUE"), "TEXT", d.get("TEXT"), "EXTEND", d.get("EXTEND"), "CHILD_COUNT", n));
                    }
                return ok(row("LIST", l));
            }
            case "QUERY_WTQD_LIST_NEW": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> w : db.t("wtqd")) {
                    if (!(Db.under(s(w.get("AREACODE")), region) || uid.equals(w.get("USER_ID")))) continue;
                    if (!s(w.get("WTCONTENT")).contains(str(p, "QSEARCH_CONTENT")) || !s(w.get("DEPT_NAME")).contains(str(p, "QDEPT"))) continue;
                    if (!s(w.get("CTYPE")).startsWith(str(p, "QTYPE")) || !Db.under(s(w.get("AREACODE")), str(p, "QAREA_CODE"))) continue;
                    if (!str(p, "QZT").isEmpty() && !str(p, "QZT").equals(w.get("WT_ZT_CODE"))) continue;
                    l.add(0, wtRow(w, uid)); // newest first, also within a day
                }
                l.sort((a, b) -> s(b.get("CREATE_DATE")).compareTo(s(a.get("CREATE_DATE"))));
                return ok(page(l, p));
            }
            case "QUERY_WTQD_INFO_NEW": {
                Map<String, Object> w = db.find("wtqd", "ID", str(p, "QID"));
                if (w == null) return reply("99", "问题不存在");
                List<Map<String, Object>> recs = new ArrayList<>(), f = new ArrayList<>();
                for (Map<String, Object> r : db.t("records"))
                    if (s(w.get("AAA001")).isEmpty() ? Db.under(s(r.get("AREA_CODE")), s(w.get("AREACODE"))) && !s(w.get("AREACODE")).isEmpty()
                            : w.get("AAA001").equals(r.get("AAA001"))) recs.add(db.recRow(r));
                for (Map<String, Object> r : db.t("files")) if (w.get("ID").equals(r.get("UPINFO_ID"))) f.add(r);
                return ok(row("INFO", wtRow(w, uid), "DATA_LIST", recs, "FILE_LIST", f));
            }
            case "ADDWTMS_NEW": {
                Map<String, Object> w = db.find("wtqd", "ID", str(p, "QID"));
                if (w == null) {
                    w = row("ID", db.newId("WT"), "USER_ID", uid, "CREATE_DATE", Db.now("yyyy-MM-dd"));
                    db.t("wtqd").add(w);
                }
                String area = Db.bare(str(p, "IREGIONCODE"));
                Map<String, Object> fam = db.find("families", "AAA001", str(p, "QAAA001"));
                w.put("CTYPE", str(p, "QTYPE"));
                w.put("AREACODE", area.isEmpty() && fam != null ? fam.get("AREA_CODE") : area);
                w.put("WTCONTENT", str(p, "REMARK"));
                w.put("WT_ZT_CODE", str(p, "Q_ZT"));
                w.put("DEPT_NAME", str(p, "Q_DEPT"));
                w.put("AAA001", str(p, "QAAA001"));
                w.put("C_NAME", str(p, "QC_NAME"));
                w.put("STATE", str(p, "QSTATE"));
                return ok(row("PROJECTID", w.get("ID")));
            }
            case "DELWTMS": {
                String id = str(p, "QID");
                if (!db.t("wtqd").removeIf(w -> id.equals(w.get("ID")))) return reply("99", "问题不存在");
                for (Map<String, Object> f : new ArrayList<>(db.t("files"))) if (id.equals(f.get("UPINFO_ID"))) deleteFile(f);
                return ok(row());
            }
            default:
                return reply("99", "未知的操作：" + key);
        }
    }

    private List<Map<String, Object>> one(String code) {
        List<Map<String, Object>> l = new ArrayList<>();
        Map<String, Object> a = db.find("areas", "AREA_CODE", Db.bare(code));
        if (a != null) l.add(a);
        return l;
    }

    /**
     * Uploaded questionnaires of one investigator type (1 household, 2 assist; an explicit QWJ_ID
     * lists that questionnaire whatever its type), in the user's region or, with own, the user's own.
     * Filters: QSTART_DATE/QEND_DATE (yyyyMMdd), QNAME (name or ID number), QCHECK_RES, QREGION_ID,
     * QPROBLEM_TAG ("1" = with open problems). Newest first.
     */
    private Map<String, Object> records(Map<String, Object> p, String uid, String region, int type, boolean own) {
        String wj = str(p, "QWJ_ID"), name = str(p, "QNAME"), chk = str(p, "QCHECK_RES"), from = str(p, "QSTART_DATE"), to = str(p, "QEND_DATE");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : db.t("records")) {
            String day = s(r.get("QDATE")).replaceAll("\\D", "");
            day = day.length() >= 8 ? day.substring(0, 8) : day;
            if (wj.isEmpty() ? i(r.get("INVESTIGATOR_TYPE"), 1) != type || db.canQ(s(r.get("WJ_ID"))) != 1 : !wj.equals(r.get("WJ_ID"))) continue;
            if (own ? !uid.equals(r.get("USER_ID")) : !(Db.under(s(r.get("AREA_CODE")), region) || uid.equals(r.get("USER_ID")))) continue;
            if (!name.isEmpty() && !s(r.get("QNAME")).contains(name) && !s(r.get("OBJ_CODE")).startsWith(name)) continue;
            if (!chk.isEmpty() && i(chk, -1) != i(r.get("CHECK_RES"), 0)) continue;
            if (!Db.under(s(r.get("AREA_CODE")), str(p, "QREGION_ID"))) continue;
            if ((!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) continue;
            Map<String, Object> row = db.recRow(r);
            if ("1".equals(str(p, "QPROBLEM_TAG")) && i(row.get("PROBLEM_COUNT"), 0) == 0) continue;
            l.add(row);
        }
        l.sort((a, b) -> s(b.get("QDATE")).compareTo(s(a.get("QDATE"))));
        return page(l, p);
    }

    /** Opening answers of a daily summary: the area and date asked for and that day's counts there. */
    private List<Map<String, Object>> daily(Map<String, Object> p) {
        String area = Db.bare(str(p, "QAREA_CODE")), date = str(p, "QDATE"), wj = s(db.dailyInit.get("WJ_ID"));
        int hh = 0, wt = 0;
        for (Map<String, Object> r : db.t("records"))
            if (i(r.get("INVESTIGATOR_TYPE"), 1) == 1 && db.canQ(s(r.get("WJ_ID"))) == 1 && Db.under(s(r.get("AREA_CODE")), area)
                    && s(r.get("QDATE")).startsWith(date)) hh++;
        for (Map<String, Object> w : db.t("wtqd"))
            if (Db.under(s(w.get("AREACODE")), area) && date.equals(w.get("CREATE_DATE"))) wt++;
        Object[] values = {"AREA_NAME", str(p, "QAREA_NAME").isEmpty() ? db.areaName(area) : str(p, "QAREA_NAME"),
                "AREA_CODE", area, "DATE", date, "HH_COUNT", String.valueOf(hh), "WT_COUNT", String.valueOf(wt)};
        List<Map<String, Object>> l = new ArrayList<>();
        for (int k = 0; k < values.length; k += 2) {
            List<?> cell = (List<?>) db.dailyInit.get(values[k]);
            if (cell == null) continue;
            int r = i(cell.get(0), 0);
            l.add(row("answer_type", "A", "QROW", r, "COL", i(cell.get(1), 0), "answer", values[k + 1], "TI_TAG", db.tiTag(wj, r), "CHILD_WJ_ID", ""));
        }
        return l;
    }

    /** A problem as the app reads it; its author may change it (UPDATE_FLAG "1"). */
    private Map<String, Object> wtRow(Map<String, Object> w, String uid) {
        Map<String, Object> r = new LinkedHashMap<>(w);
        String type = "", zt = "";
        for (Map<String, Object> d : db.t("dict")) {
            if ("WT_ZT".equals(d.get("CODE")) && d.get("VALUE").equals(w.get("WT_ZT_CODE"))) zt = s(d.get("TEXT"));
            if (s(d.get("CODE")).startsWith("WT_TYPE") && d.get("VALUE").equals(w.get("CTYPE"))) {
                type = s(d.get("TEXT"));
                for (Map<String, Object> up : db.t("dict"))
                    if (d.get("CODE").equals(up.get("CODE")) && up.get("VALUE").equals(d.get("PVALUE"))) type = up.get("TEXT") + "-" + type;
            }
        }
        Map<String, Object> fam = db.find("families", "AAA001", s(w.get("AAA001")));
        r.put("PROTYPE", type);
        r.put("WT_ZT_NAME", zt);
        r.put("AREA_NAME", db.areaPath(s(w.get("AREACODE"))));
        r.put("AAD001", fam == null ? "" : fam.get("AAD001"));
        r.put("UPDATE_FLAG", uid.equals(w.get("USER_ID")) ? "1" : "0");
        return r;
    }

    /**
     * One chunk of an attachment: VEDIO (Base64) is written at offset start into a file under the
     * temp folder; on the last chunk the whole file's MD5 must equal MD5Str ("04" and the partial
     * file is dropped otherwise), then the file is recorded against QUPINFO_ID. "99" on bad input.
     */
    private Map<String, Object> chunk(Map<String, Object> p) throws Exception {
        String name = str(p, "FileName").replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || p.get("VEDIO") == null) return reply("99", "附件参数错误");
        File f = new File(db.fileDir, name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.seek((long) Double.parseDouble(s(p.get("start")).isEmpty() ? "0" : s(p.get("start"))));
            raf.write(Base64.getMimeDecoder().decode(s(p.get("VEDIO"))));
        }
        if (!"1".equals(str(p, "islast"))) return ok(row());
        String md5 = md5(f);
        if (!str(p, "MD5Str").isEmpty() && !md5.equalsIgnoreCase(str(p, "MD5Str"))) {
            f.delete();
            return reply("04", "附件校验失败，请重新上传");
        }
        db.t("files").removeIf(r -> name.equals(r.get("NAME")));
        String dir = str(p, "path").replaceAll("^/+", "");
        db.t("files").add(row("ID", db.newId("FL"), "NAME", name, "UPINFO_ID", str(p, "QUPINFO_ID"), "WJ_ID", str(p, "QWJ_ID"),
                "FROM_TYPE", str(p, "QFROM_TYPE").isEmpty() ? "A" : str(p, "QFROM_TYPE"), "TI_TAG", str(p, "QTI_TAG"),
                "CUR_ID", str(p, "QCUR_ID"), "TAG_ID", str(p, "QTAG_ID"), "FILE_TYPE", str(p, "ext"),
                "PATH", (dir.isEmpty() ? "" : dir + "/") + name, "TIMES", str(p, "TIMES"), "MD5", md5, "SIZE", String.valueOf(f.length())));
        return ok(row());
    }

    private void deleteFile(Map<String, Object> f) {
        db.t("files").remove(f);
        new File(db.fileDir, s(f.get("NAME"))).delete();
    }

    private static String md5(File f) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
        }
        StringBuilder b = new StringBuilder();
        for (byte x : md.digest()) b.append(String.format("%02x", x));
        return b.toString();
    }
}
