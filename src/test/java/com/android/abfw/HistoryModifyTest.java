/*
 * Robolectric tests that drive the screens for questionnaires already reported to the server: the
 * paged list, its search screen, and the screen that changes or deletes one questionnaire. Each
 * test restarts the test server, so every test starts from the same stored records. The open and
 * back helpers work as a pair: the parent and request code recorded when a screen is opened are
 * used later to hand that screen's result back. Some steps point Config.SERVER_URL at a port
 * nothing listens on, to force a network failure, and restore it in a finally block. The stored
 * outcome is read back by calling the server's procedures directly through PubCommonServiceImpl.
 */
package com.android.abfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.abfw.ui.HistoryQuestionnaireListActivity;
import com.android.abfw.ui.HistoryQuestionnaireListSearchActivity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.TypeChooseActivity;
import com.android.abfw.ui.UserAreaChooseActivity;
import com.android.abfw.ui.activity.ModifyOtherQuestionFillActivity;
import com.android.abfw.ui.activity.ModifyQuestionFillActivity;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.Config;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 已上报问卷: the history list with its search, and changing or deleting an uploaded questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class HistoryModifyTest extends TestSupport {
    /**
     * Maps each child screen to {parent activity, request code}; open fills it and back reads it,
     * so back only works on a screen that was reached through open.
     */
    private static final Map<Activity, Object[]> opened = new HashMap<>();

    /** Every test starts from the seed data. */
    @Before
    public void freshServer() throws Exception {
        // Stopping before starting again drops the changes the previous test made, such as deleted
        // or modified questionnaires.
        server.stop();
        startServer();
    }

    /** Lays the list out and returns the row (view) showing the text. */
    private static View row(RecyclerView rv, String text) {
        // The fixed 480 by 9000 px layout makes the RecyclerView create child views for the rows
        // that fit, so only rows within that height can be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 9000);
        // Matches by substring of the row's text, and the first matching child wins.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }

    /** Opens the screen the parent started for a result last, remembering its request code for back(). */
    private static <T extends Activity> T open(Activity parent, Class<T> type) {
        // The request code is read from the intent the parent started for a result, before follow
        // turns that intent into the child screen.
        int code = shadowOf(parent).getNextStartedActivityForResult().requestCode;
        T child = follow(parent, type);
        opened.put(child, new Object[]{parent, code});
        return child;
    }

    /** Hands the finished screen's result to the screen that opened it. */
    private static void back(Activity child) {
        Object[] p = opened.get(child);
        // Delivers the result code and intent the child set through setResult, under the request
        // code the parent used, as a real return to the parent would.
        shadowOf((Activity) p[0]).callOnActivityResult((Integer) p[1], shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Clicks the list item (or, with child, that view of it) that shows the text. */
    private static void pick(ListView lv, String text, int child) {
        // getView with a null convertView builds a fresh item for each position, so item text can
        // be read without laying out the ListView.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View item = lv.getAdapter().getView(i, null, lv);
            if (!texts(item).contains(text)) continue;
            // child 0 clicks the whole item with position and id both i; any other value is a view
            // id inside the item, such as the tv_choose button.
            if (child == 0) lv.performItemClick(item, i, i);
            else item.findViewById(child).performClick();
            return;
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Runs the QUERY_QUESTIONNAIRE_INFO procedure for one questionnaire and returns its data map,
     * or null when the reply code is not "00", as happens after the questionnaire is deleted.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> info(String dcId) {
        Map<String, Object> m = new HashMap<>();
        m.put("QDC_ID", dcId);
        m.put("sqlType", "proc");
        m.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_QUESTIONNAIRE_INFO");
        PubData d = new PubCommonServiceImpl().loadData(m);
        return "00".equals(d.getCode()) ? d.getData() : null;
    }

    @SuppressWarnings("unchecked")
    private static String answer(String dcId, int row) {
        // Casts QROW and COL to Double, so the payload must carry them as floating-point numbers.
        // The method returns the first column-1 "A" answer of the row, or null when there is none.
        for (Map<String, Object> a : (List<Map<String, Object>>) info(dcId).get("DATA_LIST"))
            if ("A".equals(a.get("answer_type")) && (Double) a.get("QROW") == row && (Double) a.get("COL") == 1) return (String) a.get("answer");
        return null;
    }

    private static HistoryQuestionnaireListActivity history() {
        // Signs in, opens the 已上报问卷 menu entry, and waits until the first page has rows.
        HistoryQuestionnaireListActivity list = openMenu(signInToMenu(), "已上报问卷", HistoryQuestionnaireListActivity.class);
        waitFor(() -> count(list, R.id.recyclerview) > 0);
        return list;
    }

    private static ModifyQuestionFillActivity modify(HistoryQuestionnaireListActivity list, String name) {
        // view1 of the row opens the modify screen, whose question list loads asynchronously,
        // hence the wait.
        row((RecyclerView) list.findViewById(R.id.recyclerview), name).findViewById(R.id.view1).performClick();
        ModifyQuestionFillActivity m = open(list, ModifyQuestionFillActivity.class);
        waitFor(() -> count(m, R.id.recyclerView) > 0);
        return m;
    }

    private static void more(ModifyQuestionFillActivity m, int item) {
        m.findViewById(R.id.btnMore).performClick();
        // btnMore shows a popup; the item is clicked inside the latest popup window Robolectric
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** Types into the input that the question's answer field opens. */
    private static void input(ModifyQuestionFillActivity m, String question, int field, String value) {
        // Clicking the answer field opens an input that type fills.
        row((RecyclerView) m.findViewById(R.id.recyclerView), question).findViewById(field).performClick();
        type(value);
    }

    /** Nine more uploads make two pages of ten; returns the list with both loaded, the first load-more failing. */
    private static HistoryQuestionnaireListActivity twoPages() {
        // Each call saves a WJ_HH record for U0001 with a single empty answer map. Together with
        // the seed data, the first page then holds 10 rows and the second page holds 1.
        for (int i = 0; i < 9; i++) {
            Map<String, Object> m = new HashMap<>();
            m.put("WJID", "WJ_HH");
            m.put("USER_ID", "U0001");
            m.put("DATAS", Arrays.asList(new HashMap<>()));
            m.put("sqlType", "proc");
            m.put("sqlKey", "DC_PKS2.SAVE_DC_NEW");
            new PubCommonServiceImpl().loadData(m);
        }
        HistoryQuestionnaireListActivity list = history();
        assertEquals(10, count(list, R.id.recyclerview));
        String url = Config.SERVER_URL;
        // Port 1 on loopback refuses the connection, so the first load-more fails quickly.
        Config.SERVER_URL = "http://127.0.0.1:1";
        try {
            assertTrue(((SmartRefreshLayout) list.findViewById(R.id.refreshlayout)).autoLoadmore());
            // The loading dialog closing marks the end of the failed request, before the URL is
            // restored.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Config.SERVER_URL = url;
        }
        assertTrue(((SmartRefreshLayout) list.findViewById(R.id.refreshlayout)).autoLoadmore());
        // The retry still fetches page two and adds its one row: 10 + 1 = 11. This shows the
        // failed attempt did not advance the page.
        waitFor(() -> count(list, R.id.recyclerview) == 11);
        return list;
    }

    @Test
    public void historyListPagesSearchesAndOpensEachType() {
        HistoryQuestionnaireListActivity list = twoPages();
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.findViewById(R.id.refreshlayout);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        String shown = texts(row(rv, "张建国"));
        assertTrue(shown, shown.contains("入户排查调查表") && shown.contains("待审核") && shown.contains("2024-05-10 09:30"));
        // With both pages loaded, a further load-more is refused; a refresh then reloads page one
        // only, which brings the count back to 10.
        assertFalse(refresh.autoLoadmore());
        assertTrue(refresh.autoRefresh());
        waitFor(() -> count(list, R.id.recyclerview) == 10);

        // search: questionnaire, region (drilling down from the user's city), name, date range
        list.findViewById(R.id.search_btn).performClick();
        HistoryQuestionnaireListSearchActivity search = open(list, HistoryQuestionnaireListSearchActivity.class);
        ListView wjs = (ListView) search.findViewById(R.id.listview_questionnaire);
        waitFor(() -> wjs.getAdapter() != null);
        search.findViewById(R.id.questionnaire_layout).performClick();
        pick(wjs, "入户排查调查表", 0);
        search.findViewById(R.id.area_text).performClick();
        // The area screen starts at the user's city level. Picking 怀化市 opens a second
        // UserAreaChooseActivity for its counties.
        UserAreaChooseActivity city = open(search, UserAreaChooseActivity.class);
        ListView areas = (ListView) city.findViewById(R.id.listview);
        waitFor(() -> areas.getAdapter() != null);
        pick(areas, "怀化市", 0);
        UserAreaChooseActivity county = open(city, UserAreaChooseActivity.class);
        ListView counties = (ListView) county.findViewById(R.id.listview);
        waitFor(() -> counties.getAdapter() != null);
        // R.id.tv_choose selects the county itself rather than drilling down a further level.
        pick(counties, "中方县", R.id.tv_choose);
        // Results go back innermost first: county to city, then city to search, so the search
        // screen receives the combined area text.
        back(county);
        back(city);
        ((EditText) search.findViewById(R.id.name_edit)).setText("王");
        search.findViewById(R.id.rv_time_begin).performClick();
        date(2024, 5, 11);
        search.findViewById(R.id.rv_time_finish).performClick();
        date(2024, 5, 11);
        // Each view's text ends with a newline, so the five fields concatenate into one line each.
        assertEquals("入户排查调查表\n怀化市中方县\n王\n2024-05-11\n2024-05-11\n",
                texts(search.findViewById(R.id.questionnaire_text)) + texts(search.findViewById(R.id.area_text))
                        + texts(search.findViewById(R.id.name_edit)) + texts(search.findViewById(R.id.start_time_edit))
                        + texts(search.findViewById(R.id.end_time_edit)));
        search.findViewById(R.id.search_button).performClick();
        // Handing the search result back makes the list reload with the filters; only 王桂兰's
        // questionnaire matches.
        back(search);
        waitFor(() -> count(list, R.id.recyclerview) == 1);
        shown = texts(row(rv, "王桂兰"));
        assertTrue(shown, shown.contains("未通过") && shown.contains("2024-05-11 15:20"));
        row(rv, "王桂兰").findViewById(R.id.view1).performClick();
        assertEquals("DC0002", follow(list, ModifyQuestionFillActivity.class).getIntent().getStringExtra("DC_ID"));

        // an assist questionnaire (another investigator type) opens its own screen
        list.findViewById(R.id.search_btn).performClick();
        HistoryQuestionnaireListSearchActivity search2 = open(list, HistoryQuestionnaireListSearchActivity.class);
        ListView wjs2 = (ListView) search2.findViewById(R.id.listview_questionnaire);
        waitFor(() -> wjs2.getAdapter() != null);
        pick(wjs2, "辅助调查表", 0);
        search2.findViewById(R.id.search_button).performClick();
        back(search2);
        waitFor(() -> count(list, R.id.recyclerview) == 1);
        row(rv, "辅助调查表").findViewById(R.id.view1).performClick();
        // A questionnaire of the other investigator type opens ModifyOtherQuestionFillActivity
        // instead, with its own DC_ID.
        assertEquals("DC0003", follow(list, ModifyOtherQuestionFillActivity.class).getIntent().getStringExtra("DC_ID"));
    }

    @Test
    public void modifySavesChangedAnswersAndAttachments() throws Exception {
        HistoryQuestionnaireListActivity list = history();
        String url = Config.SERVER_URL;
        // With the server unreachable, loading the questionnaire detail fails with a toast; the
        // screen is opened again afterwards through modify with the real URL.
        Config.SERVER_URL = "http://127.0.0.1:1";
        try {
            row((RecyclerView) list.findViewById(R.id.recyclerview), "张建国").findViewById(R.id.view1).performClick();
            open(list, ModifyQuestionFillActivity.class);
            waitFor(() -> "网络异常，获取问卷详情失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Config.SERVER_URL = url;
        }
        ModifyQuestionFillActivity m = modify(list, "张建国");
        RecyclerView q = (RecyclerView) m.findViewById(R.id.recyclerView);
        String shown = texts(q);
        assertTrue(shown, shown.contains("户主姓名\n张建国\n家庭人口数\n3\n劳动力人数\n2\n") && shown.contains("荆坪村\n住址编码\n431221100201"));
        input(m, "家庭人口数", R.id.short_et, "4");
        // Four page turns reach the page holding 备注, stored as row 35.
        for (int i = 0; i < 4; i++) m.findViewById(R.id.ivNext).performClick();
        // a required answer left empty keeps it from being saved
        input(m, "备注", R.id.long_et, "");
        // The modify action checks required answers first, so the emptied 备注 blocks the save with
        // a toast.
        more(m, R.id.modify_layout);
        assertEquals("存在未填写数据项，请填写完成后再提交！", ShadowToast.getTextOfLatestToast());
        input(m, "备注", R.id.long_et, "孙子已落户");
        // Two page turns back return to the page holding 主要致贫原因.
        m.findViewById(R.id.ivBack).performClick();
        m.findViewById(R.id.ivBack).performClick();
        row(q, "主要致贫原因").findViewById(R.id.short_et).performClick();
        TypeChooseActivity type = open(m, TypeChooseActivity.class);
        pick((ListView) type.findViewById(R.id.listview), "缺劳力", 0);
        back(type);
        assertEquals("主要致贫原因\n缺劳力\n", texts(row(q, "主要致贫原因")));
        // a recording picked from the phone's earlier ones
        localFile("rec.amr", 3000);
        m.findViewById(R.id.ivVoice).performClick();
        // The negative button leads to picking an earlier recording, as the LocalFileActivity
        // opened below shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the posted start of LocalFileActivity before open reads the
        // started intent.
        shadowOf(Looper.getMainLooper()).idle();
        LocalFileActivity local = open(m, LocalFileActivity.class);
        pickLocalFile(local, "rec.amr");
        back(local);
        assertEquals(1, count(m, R.id.voice_recyclerView));
        more(m, R.id.modify_layout);
        // The screen finishes only after the save succeeds, so the server reads below see the new
        // answers.
        waitFor(m::isFinishing);
        // Rows 4, 18 and 35 hold 家庭人口数, 主要致贫原因 and 备注 as changed above.
        assertEquals("4", answer("DC0001", 4));
        assertEquals("缺劳力", answer("DC0001", 18));
        assertEquals("孙子已落户", answer("DC0001", 35));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> files = (List<Map<String, Object>>) info("DC0001").get("FILE_LIST");
        assertEquals(1, files.size());
        // FILE_TYPE, TI_TAG and SIZE joined: "amr" + "3页" + "3000".
        assertEquals("amr3页3000", files.get(0).get("FILE_TYPE") + "" + files.get(0).get("TI_TAG") + files.get(0).get("SIZE"));

        // opened again it shows the uploaded recording, which can be deleted there
        back(m);
        // Returning to the list reloads it, showing the two seeded rows.
        waitFor(() -> count(list, R.id.recyclerview) == 2);
        ModifyQuestionFillActivity again = modify(list, "张建国");
        again.findViewById(R.id.ivNext).performClick();
        again.findViewById(R.id.ivNext).performClick();
        assertEquals("主要致贫原因\n缺劳力\n", texts(row((RecyclerView) again.findViewById(R.id.recyclerView), "主要致贫原因")));
        RecyclerView voice = (RecyclerView) again.findViewById(R.id.voice_recyclerView);
        assertEquals(1, count(again, R.id.voice_recyclerView));
        // Lays the voice list out so that its first child view exists and can be clicked.
        voice.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        voice.layout(0, 0, 480, 400);
        voice.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        dialogButton("确定");
        waitFor(() -> "附件删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(again, R.id.voice_recyclerView));
        // Deleting on the screen also removes the attachment record on the server.
        assertEquals(0, ((List<?>) info("DC0001").get("FILE_LIST")).size());
    }

    @Test
    public void deleteRemovesTheQuestionnaireOnlyOnceAndReloadsPageOne() {
        HistoryQuestionnaireListActivity list = twoPages();
        // Two modify screens are opened on the same questionnaire; the first stays open to act on
        // it after it is gone.
        ModifyQuestionFillActivity stale = modify(list, "王桂兰");
        ModifyQuestionFillActivity m = modify(list, "王桂兰");
        more(m, R.id.delete_layout);
        dialogButton("确定");
        waitFor(m::isFinishing);
        assertEquals("问卷信息删除成功！", ShadowToast.getTextOfLatestToast());
        // The info query no longer answers with "00" once the questionnaire is deleted.
        assertEquals(null, info("DC0002"));
        back(m);
        // After the deletion, page one is reloaded and shows 10 rows again, from the 10 remaining
        // records.
        waitFor(() -> count(list, R.id.recyclerview) == 10);
        row((RecyclerView) list.findViewById(R.id.recyclerview), "张建国");
        // the same questionnaire still open elsewhere can no longer be deleted
        more(stale, R.id.delete_layout);
        dialogButton("确定");
        // The second delete of the same questionnaire fails with a toast, and the stale screen
        // stays open.
        waitFor(() -> "网络异常，删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
    }
}
