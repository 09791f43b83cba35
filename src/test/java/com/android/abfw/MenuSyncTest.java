/*
 * Tests of MainActivity (百日攻坚): its menu grid and badges, the sync chain that copies back-end
 * tables into local LitePal tables after sign-in, re-syncs driven by version codes and by the
 * user's area, the validity period, the location report, and the messages when the back end has no
 * data. Tests edit the stub server's tables, so a before/after pair snapshots six of them and
 * restores them along with Config.SERVER_URL. Progress is observed by polling local row counts
 * against server table sizes, the SYN_OPTION preferences, toasts and dialogs. mark() and marks()
 * stamp a column in three local tables so a later check can tell which of them a sync rewrote.
 */
package com.android.abfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.abfw.model.aa11_init;
import com.android.abfw.model.area;
import com.android.abfw.model.client_menu;
import com.android.abfw.model.dc_wj;
import com.android.abfw.model.dc_wj_config;
import com.android.abfw.model.dc_wj_cul;
import com.android.abfw.model.dc_wj_lggx;
import com.android.abfw.model.dc_wj_valid;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.model.dc_yz_config;
import com.android.abfw.model.family;
import com.android.abfw.model.family_members;
import com.android.abfw.ui.FirstActivity;
import com.android.abfw.ui.MainActivity;
import com.android.abfw.ui.PoorInfoSearchActivity;
import com.android.abfw.ui.R;
import com.android.abfw.widget.CustomDialog;
import com.android.abfw.widget.MyDialog;
import com.gaf.cus.client.pub.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 百日攻坚 (MainActivity): its menu, its sync chain from the sign-in, the validity period and the location report. */
@RunWith(RobolectricTestRunner.class)
public class MenuSyncTest extends TestSupport {
    /**
     * Nothing listens on port 1, so every request fails as if the back end were down.
     */
    static final String DOWN = "http://127.0.0.1:1";
    /** Local table and the back-end table it is synced from. */
    static final Object[][] SYNCED = {{area.class, "areas"}, {dc_wj.class, "wj"}, {dc_wjwt.class, "wjwt"},
            {dc_wjwt_xx.class, "wjwt_xx"}, {dc_wj_config.class, "config"}, {dc_wj_lggx.class, "lggx"}, {dc_wj_cul.class, "cul"},
            {dc_wj_valid.class, "valid"}, {aa11_init.class, "workareas"}, {family.class, "families"},
            {family_members.class, "members"}, {dc_yz_config.class, "yzconfig"}};
    /**
     * For each marked table, the column that mark() overwrites with "*".
     */
    private static final Object[][] MARKS = {{area.class, "AREA_NAME"}, {dc_wj.class, "WJ_NAME"}, {family.class, "AAD001"}};
    /**
     * Per-test snapshot of server tables, filled before each test and written back after it.
     */
    private final Map<String, List<Map<String, Object>>> kept = new HashMap<>();

    @Before
    public void keepServer() {
        // Only these six tables are edited by the tests, so only they are saved.
        for (String t : new String[]{"users", "wj", "areas", "families", "menu", "wtqd"}) {
            List<Map<String, Object>> copy = new ArrayList<>();
            // Each row is copied because tests change rows in place with put and remove.
            for (Map<String, Object> r : server.table(t)) copy.add(new LinkedHashMap<>(r));
            kept.put(t, copy);
        }
    }

    @After
    public void restoreServer() {
        Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        for (Map.Entry<String, List<Map<String, Object>>> e : kept.entrySet()) {
            // The same list object is cleared and refilled, so anything holding server.table(name)
            // sees the restored rows.
            server.table(e.getKey()).clear();
            server.table(e.getKey()).addAll(e.getValue());
        }
    }

    // ---- helpers ----

    /** Signs in as the user and opens 百日攻坚 from the first screen (without waiting for its replies). */
    static ActivityController<MainActivity> start(String user) {
        // Every stub user signs in with password 123456; the menu's replies are not awaited.
        return open(Robolectric.buildActivity(FirstActivity.class, signIn(user, "123456")).setup().get());
    }

    static ActivityController<MainActivity> open(FirstActivity first) {
        GridView grid = (GridView) first.findViewById(R.id.gridview);
        // Grid position 1 on the first screen opens 百日攻坚.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup();
    }

    static SharedPreferences syn() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SYN_OPTION", Context.MODE_PRIVATE);
    }

    static int rows(Object model) {
        return LitePal.findAll((Class<?>) model).size();
    }

    /** Waits until every synced local table holds what the back end has (rows are saved on worker threads). */
    static void waitSynced() {
        waitFor(() -> {
            // Synced means every local table has as many rows as its server table and no dialog is
            // still showing.
            for (Object[] s : SYNCED) if (rows(s[0]) != server.table((String) s[1]).size()) return false;
            return !dialogShowing();
        });
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static boolean dialogShowing() {
        // Shown dialogs may already be closed, so each one is checked with isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return true;
        return false;
    }

    /** Marks the areas, questionnaires and households kept on the device; a re-sync replaces the marked rows. */
    static void mark() {
        for (Object[] m : MARKS) {
            ContentValues v = new ContentValues();
            v.put((String) m[1], "*");
            // Sets the column to "*" on every row of the table.
            LitePal.updateAll((Class<?>) m[0], v);
        }
    }

    /** "1" per marked table (areas, questionnaires, households) whose rows were not synced again. */
    static String marks() {
        String s = "";
        // Example: "101" means areas and households kept their marks while questionnaires were
        // synced again.
        for (Object[] m : MARKS) s += LitePal.where(m[1] + " = ?", "*").find((Class<?>) m[0]).isEmpty() ? "0" : "1";
        return s;
    }

    static View item(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            // A badge, if any, comes before the name, so only the ending is matched; null if no
            // item matches.
            if (texts(v).endsWith(name + "\n")) return v;
        }
        return null;
    }

    // ---- 1. menu ----

    @Test
    public void menuShowsItsScreensWithIconsAndPendingCounts() {
        // A menu row naming a class that does not exist; the grid below shows one item fewer, so
        // it is left out.
        server.table("menu").add(row("MENUNAME", "旧功能", "ACTNAME", "com.android.abfw.ui.NoSuchActivity", "ICON", "icons_more"));
        // 100 open problems in one area; the badge for 问题清单 then shows "..." instead of a number.
        for (int i = 0; i < 100; i++) server.table("wtqd").add(row("ID", "X" + i, "AREACODE", "431221100201"));
        MainActivity main = signInToMenu();
        for (String s : new String[]{"FileTransferService", "QuestionnaireTransferService", "Offline_Upload_Service"})
            assertTrue(shadowOf(main).getNextStartedService().getComponent().getClassName().endsWith(s));
        int menus = server.table("menu").size();
        // Every menu row is stored locally, including the one not shown.
        assertEquals(menus, rows(client_menu.class));
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        assertEquals(menus - 1, grid.getAdapter().getCount());
        View search = item(grid, "证件查询");
        assertEquals(R.drawable.icons_pkhxx,
                shadowOf(((ImageView) search.findViewById(R.id.iv_item)).getDrawable()).getCreatedFromResId());
        waitFor(() -> texts(item(grid, "问题清单")).equals("...\n问题清单\n"));
        assertTrue(texts(item(grid, "问卷审核")).matches("\\d\n问卷审核\n"));
        assertEquals("入户调查\n", texts(item(grid, "入户调查")));

        grid.performItemClick(search, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PoorInfoSearchActivity.class.getName(), open.getComponent().getClassName());
        // The search screen gets a questionnaire code and a message joined by '#'.
        assertEquals("WJ_HH#该人员不是建档立卡户成员，无需调查", open.getStringExtra("WJ_ID"));
        assertEquals("证件查询", open.getStringExtra("NAME"));

        // Without POINT on any menu row no badge is asked for.
        for (Map<String, Object> m : server.table("menu")) m.remove("POINT");
        MainActivity none = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        GridView noBadges = (GridView) none.findViewById(R.id.gridview);
        long until = System.currentTimeMillis() + 1000;
        // Waits at least a second so any badge request would have finished before checking that
        // none is shown.
        waitFor(() -> noBadges.getAdapter() != null && System.currentTimeMillis() > until);
        assertEquals("问题清单\n", texts(item(noBadges, "问题清单")));
    }

    @Test
    public void withTheBackEndDownTheKeptMenuShows() {
        FirstActivity first = signInToFirst();
        Config.SERVER_URL = DOWN;
        MainActivity none = open(first).get();
        waitToast("通讯异常，获取菜单失败！");
        // With no menu kept on the device yet, a failed request leaves the grid without an
        // adapter.
        assertEquals(null, ((GridView) none.findViewById(R.id.gridview)).getAdapter());

        Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        MainActivity main = signInToMenu();
        waitSynced();
        // After a full sync the menu and data are on the device, so a restart with the back end
        // down still shows them.
        Config.SERVER_URL = DOWN;
        MainActivity kept = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        GridView grid = (GridView) kept.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(server.table("menu").size(), grid.getAdapter().getCount());
        assertEquals("入户调查\n", texts(item(grid, "入户调查")));
        // No sync dialog opens, since nothing could be fetched.
        assertFalse(dialogShowing());
    }

    // ---- 2. first sync ----

    @Test
    public void firstSyncFillsEveryTablePageByPageAndASecondStartSyncsNothing() {
        List<Map<String, Object>> families = server.table("families");
        // 500 extra households, each with its own AAA001, so the households are fetched page by
        // page.
        for (int i = 0; i < 500; i++) {
            Map<String, Object> f = new LinkedHashMap<>(families.get(0));
            f.put("AAA001", "X" + i);
            families.add(f);
        }
        MainActivity main = signInToMenu();
        waitSynced();
        // A CustomDialog was shown during the first sync.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomDialog));
        SharedPreferences sh = syn();
        assertEquals("4312", sh.getString("city_code", null));
        assertEquals("", sh.getString("adcode", null));
        assertEquals(1, sh.getInt("WJ_VERSION_CODE", 0));
        assertEquals(1, sh.getInt("JD_VERSION_CODE", 0));

        mark();
        // A second start with the same intent finds nothing new: no dialog, and "111" shows no
        // marked table was rewritten.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        waitFor(() -> ((GridView) again.findViewById(R.id.gridview)).getAdapter() != null);
        assertFalse(dialogShowing());
        assertEquals("111", marks());
    }

    @Test
    public void aNewerVersionCodeFromTheSignInSyncsItsPartAgain() {
        signInToMenu();
        waitSynced();
        mark();
        // Raising WJ_VERSION_CODE in the sign-in and questionnaire rows makes the next start sync
        // questionnaires again, giving "101".
        for (Map<String, Object> r : server.table("users")) r.put("WJ_VERSION_CODE", 2);
        for (Map<String, Object> r : server.table("wj")) r.put("WJ_VERSION_CODE", 2);
        signInToMenu();
        waitFor(() -> syn().getInt("WJ_VERSION_CODE", 0) == 2);
        waitSynced();
        assertEquals("101", marks());

        mark();
        // Raising JD_VERSION_CODE alone syncs only the households again, giving "110".
        for (Map<String, Object> r : server.table("users")) r.put("JD_VERSION_CODE", 2);
        signInToMenu();
        waitFor(() -> syn().getInt("JD_VERSION_CODE", 0) == 2);
        waitSynced();
        assertEquals("110", marks());
    }

    @Test
    public void aUserOfAnotherCityIsAskedBeforeItsAreasAreSynced() {
        signInToMenu();
        waitSynced();
        mark();
        // User zf belongs to another area, so a dialog asks before syncing areas.
        start("zf");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(ask).contains("您账号所属行政区划与本地同步的行政区划信息不同，确定同步吗？"));
        // Cancelling keeps the stored city code and every local table as it was.
        click(ask, "取消");
        assertFalse(dialogShowing());
        assertEquals("4312", syn().getString("city_code", ""));
        assertEquals("111", marks());

        start("zf");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Counts the server areas under 431221, which is all that should be stored after
        // switching.
        long county = server.table("areas").stream().filter(a -> a.get("AREA_CODE").toString().startsWith("431221")).count();
        waitFor(() -> "431221".equals(syn().getString("city_code", "")) && rows(area.class) == county && !dialogShowing());
        // "011": areas were replaced, questionnaires and households kept.
        assertEquals("011", marks());
    }

    // ---- 3. validity period ----

    @Test
    public void aPassedPeriodClearsTheQuestionnairesOnResumeButKeepsTheHouseholds() {
        // A period already over for every user.
        for (Map<String, Object> u : server.table("users")) u.put("PERIOD", "20200101000000");
        ActivityController<MainActivity> main = start("test");
        waitSynced();
        // Pausing and resuming makes the screen check the period again.
        main.pause().resume();
        for (int i = 0; i < SYNCED.length; i++) // 1..8: the questionnaire tables
            assertEquals(SYNCED[i][1] + "", i >= 1 && i <= 8 ? 0 : server.table((String) SYNCED[i][1]).size(), rows(SYNCED[i][0]));
    }

    // ---- 4. location ----

    @Test
    public void theLastKnownLocationIsSentToTheBackEnd() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(27.45);
        fix.setLongitude(109.95);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        signInToMenu();
        waitFor(() -> !server.table("addrs").isEmpty());
        Map<String, Object> addr = server.table("addrs").get(0);
        // The stub stores one addrs row with the user, longitude and latitude.
        assertEquals("U0001 109.95 27.45", addr.get("USER_ID") + " " + addr.get("QLONG") + " " + addr.get("QLAT"));
    }

    // ---- 6. back end empty ----

    @Test
    public void anEmptyBackEndStopsEachChainWithItsMessage() {
        List<Map<String, Object>> areas = server.table("areas"), wj = server.table("wj"), families = server.table("families");
        // With no areas the chain stops at its first step: no city code is stored and nothing else
        // is downloaded.
        areas.clear();
        start("test");
        waitToast("服务端没有行政区划信息！");
        assertEquals("", syn().getString("city_code", ""));
        assertEquals(0, rows(dc_wj.class) + rows(family.class));
        assertFalse(dialogShowing());

        areas.addAll(kept.get("areas"));
        // Areas back, questionnaires gone: the city code is stored, but households are not fetched
        // either.
        wj.clear();
        start("test");
        waitToast("服务端没有入户排查信息！");
        assertEquals("4312", syn().getString("city_code", ""));
        assertEquals(0, rows(dc_wj.class) + rows(family.class));
        assertFalse(dialogShowing());

        wj.addAll(kept.get("wj"));
        // Questionnaires back, households gone: the WJ version is saved while JD_VERSION_CODE
        // stays 0.
        families.clear();
        start("test");
        waitToast("服务端没有符合条件的贫困户信息！");
        assertEquals(1, syn().getInt("WJ_VERSION_CODE", 0));
        assertEquals(0, syn().getInt("JD_VERSION_CODE", 0));
        assertEquals(0, rows(family.class) + rows(family_members.class));
        assertFalse(dialogShowing());
    }

    /**
     * Builds a row from alternating key and value arguments, so it expects an even count with a
     * String at every even index.
     */
    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }
}
