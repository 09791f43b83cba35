/*
 * Robolectric tests drive the problem-list screens against the in-process back end reached through
 * the inherited server field. They cover paging, refresh and search; recording a problem with
 * picture, video and voice attachments; editing and deleting a problem; another user's read-only
 * problem; and the error toasts shown when the back end is unreachable. Screens do not launch each
 * other here. open builds the activity its parent last started for a result and stores the request
 * code in codes. back later hands the child's result to the parent through a reflective
 * onActivityResult call, so back only works for a child built by open.
 */
package com.android.abfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.ui.AreaChoose3Activity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.ui.Modify_Questionnaire_Another_Activity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.RecordPlayActivity;
import com.android.abfw.ui.WtTypeActivity;
import com.android.abfw.ui.WtqdDetailActivity;
import com.android.abfw.ui.WtqdListActivity;
import com.android.abfw.ui.WtqdListSearchActivity;
import com.android.abfw.ui.activity.FamilySearchActivity;
import com.android.abfw.ui.activity.ModifyQuestionFillActivity;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.Config;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProblemListTest extends TestSupport {

    @Test
    public void listPagesRefreshesAndSearches() {
        // Ten more rows are stored for the seed household, so the table holds more than the first
        // page; the checks below expect the list to show 10 rows at first.
        for (int i = 0; i < 10; i++) add("0102", "饮水问题" + i);
        WtqdListActivity list = openMenu(signInToMenu(), "问题清单", WtqdListActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        // n is read after seeding, so it counts every row the back end holds; hu_text is expected
        // to show this total while the adapter holds only the first 10.
        final int n = server.table("wtqd").size();
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals(n + "", ((TextView) list.findViewById(R.id.hu_text)).getText().toString());
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.findViewById(R.id.refreshlayout);
        // autoLoadmore appends the rest until the adapter holds all n rows, a second call is
        // expected to return false, and autoRefresh brings the list back to 10 rows.
        assertTrue(refresh.autoLoadmore());
        waitFor(() -> rv.getAdapter().getItemCount() == n);
        assertFalse(refresh.autoLoadmore());
        assertTrue(refresh.autoRefresh());
        waitFor(() -> rv.getAdapter().getItemCount() == 10);

        list.findViewById(R.id.search_text).performClick();
        WtqdListSearchActivity search = open(list, WtqdListSearchActivity.class);
        // Choosing an area before a subject is refused with a toast and starts no picker; a
        // started picker would break the class check in the next open.
        search.findViewById(R.id.area_text).performClick();
        assertEquals("请先选择问题主体！", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.zt_text).performClick();
        pick(search, WtTypeActivity.class, "贫困户");
        search.findViewById(R.id.type_text).performClick();
        // The type is two levels deep, so pick opens WtTypeActivity twice and hands the choices
        // back innermost first.
        pick(search, WtTypeActivity.class, "三保障", "住房安全");
        search.findViewById(R.id.area_text).performClick();
        // Four area levels are drilled, and the label joins their names as the next assertion
        // checks.
        pick(search, AreaChoose3Activity.class, "怀化市", "中方县", "中方镇", "新建村");
        assertEquals("怀化市中方县中方镇新建村", ((TextView) search.findViewById(R.id.area_text)).getText().toString());
        // The search screen finishes with its criteria as its result, and back delivers them to
        // the list, which must reload to the single matching seed row.
        search.findViewById(R.id.search_button).performClick();
        back(search, list);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(rv, 0)).contains("房屋屋顶漏雨"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordsANewProblemWithItsAttachmentsAndShowsItsPictureAgain() throws Exception {
        // localFile creates files of the given byte sizes, and these sizes reappear in the
        // files-table check near the end of the test (mp4:120000, mp3:250000).
        File clip = localFile("v.mp4", 120000);
        localFile("old.mp3", 250000);
        WtqdListActivity list = openMenu(signInToMenu(), "问题清单", WtqdListActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // btn_next starts a blank detail screen, and an empty submit is refused with the subject
        // toast.
        list.findViewById(R.id.btn_next).performClick();
        final WtqdDetailActivity d = open(list, WtqdDetailActivity.class);
        d.findViewById(R.id.btnSearch).performClick();
        assertEquals("请选择问题主体！", ShadowToast.getTextOfLatestToast());
        fill(d, "贫困户", "两不愁", "饮水安全");
        ((TextView) d.findViewById(R.id.etUsername)).setText("张三");
        // With the subject 贫困户 and only a typed name, submitting is refused until a household is
        // chosen from the family search.
        d.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入贫困户姓名", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.llPoor).performClick();
        FamilySearchActivity f = open(d, FamilySearchActivity.class);
        final RecyclerView fr = (RecyclerView) f.findViewById(R.id.recyclerView);
        // The family search is expected to list 4 households; choosing row 0 fills etPoorName with
        // 张建国 once the result is handed back.
        waitFor(() -> fr.getAdapter().getItemCount() == 4);
        row(fr, 0).performClick();
        back(f, d);
        assertEquals("张建国", ((TextView) d.findViewById(R.id.etPoorName)).getText().toString());

        // A solid blue 60x60 bitmap lets the last check recognise the picture after it returns
        // from the file server. takePicture's returned size is checked in the files row as
        // png:size.
        Bitmap blue = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        int size = takePicture(d, blue);
        final RecyclerView pics = (RecyclerView) d.findViewById(R.id.pic_recyclerView);
        waitFor(() -> pics.getAdapter().getItemCount() == 1);
        d.findViewById(R.id.ivVideo).performClick();
        // The video comes back as a content URI. The RoboCursor registered for it answers the
        // _data column with the clip's path, and the result uses the request code the screen
        // itself used.
        Uri uri = Uri.parse("content://camera/video/7");
        RoboCursor c = new RoboCursor();
        c.setColumnNames(Collections.singletonList("_data"));
        c.setResults(new Object[][]{{clip.getPath()}});
        shadowOf(d.getContentResolver()).setCursor(uri, c);
        result(d, shadowOf(d).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.video_recyclerView)).getAdapter().getItemCount());
        d.findViewById(R.id.ivVoice).performClick();
        // The negative button leads to the local file picker, where old.mp3 becomes the first
        // voice attachment.
        answer(DialogInterface.BUTTON_NEGATIVE);
        LocalFileActivity lf = open(d, LocalFileActivity.class);
        pickLocalFile(lf, "old.mp3");
        back(lf, d);
        d.findViewById(R.id.ivVoice).performClick();
        // The positive button starts a recording between mark_layout and end_layout.
        answer(DialogInterface.BUTTON_POSITIVE);
        d.findViewById(R.id.mark_layout).performClick();
        // The new recording is the empty .amr file in Config.FILEPATH. 3000 zero bytes are written
        // into it before recording ends, so its upload reports amr:3000.
        File[] rec = new File(Config.FILEPATH).listFiles((x, n) -> n.endsWith(".amr") && new File(x, n).length() == 0);
        Files.write(rec[0].toPath(), new byte[3000]);
        d.findViewById(R.id.end_layout).performClick();
        RecyclerView voices = (RecyclerView) d.findViewById(R.id.voice_recyclerView);
        // The two voice rows are old.mp3 and the new recording.
        assertEquals(2, voices.getAdapter().getItemCount());
        row(voices, 1).findViewById(R.id.iv_photo).performClick();
        // RecordPlayActivity is opened, its first row's delete is tapped, and its result is handed
        // back before submitting.
        d.findViewById(R.id.play_more_layout).performClick();
        RecordPlayActivity rp = open(d, RecordPlayActivity.class);
        row((RecyclerView) rp.findViewById(R.id.recyclerView), 0).findViewById(R.id.delete_image).performClick();
        rp.findViewById(R.id.btnBack).performClick();
        back(rp, d);

        d.findViewById(R.id.btnSearch).performClick();
        // A successful submit uploads the attachments and then finishes the screen.
        waitFor(d::isFinishing);
        assertEquals("附件上报成功！", ShadowToast.getTextOfLatestToast());
        back(d, list);
        // The list is expected to reload with the new problem, whose text 自来水管破裂 comes from fill,
        // in row 0.
        waitFor(() -> rv.getAdapter().getItemCount() > 0 && texts(row(rv, 0)).contains("自来水管破裂"));
        assertTrue(texts(row(rv, 0)).contains("贫困户(张建国)"));
        // The newest stored problem is the last row of the wtqd table.
        Map<String, Object> w = server.table("wtqd").get(server.table("wtqd").size() - 1);
        // The stored row keeps household F0001 from the family search and the code for 荆坪村, while
        // C_NAME holds the typed name 张三.
        assertEquals("0102 431221100201 F0001 张三", w.get("CTYPE") + " " + w.get("AREACODE") + " " + w.get("AAA001") + " " + w.get("C_NAME"));
        String sizes = "";
        // Files are joined to the problem by UPINFO_ID in table order. Nothing follows each second
        // colon in the expected string, so TIMES must be stored as an empty string, not null.
        for (Map<String, Object> x : server.table("files"))
            if (w.get("ID").equals(x.get("UPINFO_ID"))) sizes += x.get("FILE_TYPE") + ":" + x.get("SIZE") + ":" + x.get("TIMES") + " ";
        assertEquals("png:" + size + ": mp4:120000: mp3:250000: amr:3000: ", sizes);
        // opened again, its picture comes from the file server
        row(rv, 0).findViewById(R.id.view1).performClick();
        RecyclerView shown = (RecyclerView) open(list, WtqdDetailActivity.class).findViewById(R.id.pic_recyclerView);
        waitFor(() -> shown.getAdapter().getItemCount() == 1);
        // The picture is loaded asynchronously. Pixel (36,36) must be nearly pure blue: blue above
        // 240, red plus green below 30.
        waitFor(() -> {
            int p = pixel(row(shown, 0).findViewById(R.id.iv_photo), 36, 36);
            return Color.blue(p) > 240 && Color.red(p) + Color.green(p) < 30;
        });
    }

    @Test
    public void opensChangesAndDeletesAListedProblem() {
        String id = add("0101", "缺少过冬衣物");
        // One png file row is attached to the new problem, so its detail screen shows exactly one
        // picture.
        server.table("files").add(new HashMap<>(Map.of("ID", "FL9", "NAME", "x.png", "UPINFO_ID", id, "FILE_TYPE", "png", "PATH", "x.png")));
        WtqdListActivity list = openMenu(signInToMenu(), "问题清单", WtqdListActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        row(rv, 0).findViewById(R.id.view1).performClick();
        WtqdDetailActivity d = open(list, WtqdDetailActivity.class);
        final RecyclerView pics = (RecyclerView) d.findViewById(R.id.pic_recyclerView), wj = (RecyclerView) d.findViewById(R.id.recyclerView);
        waitFor(() -> pics.getAdapter().getItemCount() == 1);
        String shown = texts(d.getWindow().getDecorView());
        assertTrue(shown, shown.contains("两不愁-吃穿问题") && shown.contains("张建国") && shown.contains("缺少过冬衣物") && shown.contains("删除"));
        // The detail screen lists two further rows, each opening a different edit screen that
        // follow checks and consumes.
        assertEquals(2, wj.getAdapter().getItemCount());
        row(wj, 0).findViewById(R.id.view1).performClick();
        follow(d, ModifyQuestionFillActivity.class);
        row(wj, 1).findViewById(R.id.view1).performClick();
        follow(d, Modify_Questionnaire_Another_Activity.class);

        // Deleting the picture asks for confirmation. It must remove every file row of this
        // problem from the server and empty the picture list.
        row(pics, 0).findViewById(R.id.iv_delete).performClick();
        confirm();
        waitFor(() -> pics.getAdapter().getItemCount() == 0);
        assertEquals("附件删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("files").stream().noneMatch(f -> id.equals(f.get("UPINFO_ID"))));
        ((TextView) d.findViewById(R.id.content_text)).setText("缺少过冬棉被");
        // After the text changes, submitting saves it and finishes, and row 0 of the list must
        // show the new text.
        d.findViewById(R.id.btnSearch).performClick();
        waitFor(d::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        back(d, list);
        waitFor(() -> rv.getAdapter().getItemCount() > 0 && texts(row(rv, 0)).contains("缺少过冬棉被"));

        row(rv, 0).findViewById(R.id.view1).performClick();
        d = open(list, WtqdDetailActivity.class);
        // a refused deletion is not reported as done
        Map<String, Object> kept = server.table("wtqd").stream().filter(w -> id.equals(w.get("ID"))).findFirst().get();
        server.table("wtqd").remove(kept);
        d.findViewById(R.id.btnMore).performClick();
        confirm();
        waitFor(() -> "网络异常，删除失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isFinishing());
        server.table("wtqd").add(kept);
        d.findViewById(R.id.btnMore).performClick();
        confirm();
        waitFor(d::isFinishing);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        back(d, list);
        // After deletion, row 0 must no longer show the problem, and the server must hold no row
        // with its id.
        waitFor(() -> rv.getAdapter().getItemCount() > 0 && !texts(row(rv, 0)).contains("缺少过冬"));
        assertTrue(server.table("wtqd").stream().noneMatch(w -> id.equals(w.get("ID"))));
    }

    @Test
    public void othersProblemsAreReadOnlyAndANewSubjectClearsItsAreaTypeAndHouseholdRow() {
        // The problem belongs to user U0002, not the signed-in seed user, and the next assertions
        // expect it in row 0.
        server.table("wtqd").add(new HashMap<>(Map.of("ID", "WT9", "USER_ID", "U0002", "WT_ZT_CODE", "2", "CTYPE", "12",
                "AREACODE", "431221101201", "WTCONTENT", "产业项目停工", "CREATE_DATE", "2099-01-01")));
        WtqdListActivity list = openMenu(signInToMenu(), "问题清单", WtqdListActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // The row is dropped from the server once the list holds it, while the list still shows
        // it.
        server.table("wtqd").removeIf(x -> "WT9".equals(x.get("ID")));
        assertTrue(texts(row(rv, 0)).contains("产业项目停工"));
        row(rv, 0).findViewById(R.id.view1).performClick();
        WtqdDetailActivity d = open(list, WtqdDetailActivity.class);
        // Another user's problem opens read-only: the text is disabled, submit is hidden, and back
        // finishes at once without a dialog.
        assertFalse(d.findViewById(R.id.content_text).isEnabled());
        assertFalse(d.findViewById(R.id.btnSearch).isShown());
        d.findViewById(R.id.btnBack).performClick();
        assertTrue(d.isFinishing());

        list.findViewById(R.id.btn_next).performClick();
        d = open(list, WtqdDetailActivity.class);
        fill(d, "贫困户", "两不愁", "吃穿问题");
        assertTrue(d.findViewById(R.id.llPoor).isShown());
        d.findViewById(R.id.wt_zt_text).performClick();
        pick(d, WtTypeActivity.class, "行政村");
        // Picking the subject 行政村 must clear the area and type labels and hide the household row,
        // giving "行政村|||".
        assertEquals("行政村|||", ((TextView) d.findViewById(R.id.wt_zt_text)).getText() + "|" + ((TextView) d.findViewById(R.id.addr_text)).getText()
                + "|" + ((TextView) d.findViewById(R.id.type_text)).getText() + "|" + (d.findViewById(R.id.llPoor).isShown() ? "户" : ""));
        d.findViewById(R.id.btnSearch).performClick();
        assertEquals("请选择行政区划！", ShadowToast.getTextOfLatestToast());
        // Back on a filled-in new problem asks first, and the screen finishes only after the
        // dialog is confirmed.
        d.findViewById(R.id.btnBack).performClick();
        assertFalse(d.isFinishing());
        confirm();
        assertTrue(d.isFinishing());
    }

    @Test
    public void aBackEndThatIsDownIsReportedOnEachScreen() {
        WtqdListActivity list = openMenu(signInToMenu(), "问题清单", WtqdListActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        list.findViewById(R.id.btn_next).performClick();
        WtqdDetailActivity d = open(list, WtqdDetailActivity.class);
        fill(d, "行政村", "基础设施", "道路");
        ((TextView) d.findViewById(R.id.etUsername)).setText("张三");
        // Port 1 on the loopback address is not expected to accept connections, so every request
        // fails. The finally block restores the server's port for later tests.
        Config.SERVER_URL = "http://127.0.0.1:1";
        try {
            ((SmartRefreshLayout) list.findViewById(R.id.refreshlayout)).autoRefresh();
            waitFor(() -> "未查询到符合条件的数据！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, rv.getAdapter().getItemCount());
            d.findViewById(R.id.btnSearch).performClick();
            waitFor(() -> "网络异常，新增问题失败!".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(d.isFinishing());
            d.findViewById(R.id.addr_text).performClick();
            open(d, AreaChoose3Activity.class);
            waitFor(() -> "网络异常，获取区域信息失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Without this reset, later tests in the same process would keep the unreachable URL.
            Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        }
    }

    /** Fills a new problem: the subject, area 荆坪村, the type path given, department and text. */
    private static void fill(WtqdDetailActivity d, String subject, String... type) {
        d.findViewById(R.id.wt_zt_text).performClick();
        pick(d, WtTypeActivity.class, subject);
        d.findViewById(R.id.addr_text).performClick();
        pick(d, AreaChoose3Activity.class, "怀化市", "中方县", "中方镇", "荆坪村");
        d.findViewById(R.id.type_text).performClick();
        // fill also sets the department and the text 自来水管破裂, which the list checks after a submit
        // look for.
        pick(d, WtTypeActivity.class, type);
        ((TextView) d.findViewById(R.id.dept_text)).setText("县水利局");
        ((TextView) d.findViewById(R.id.content_text)).setText("自来水管破裂");
    }

    /** Saves a problem of household F0001 for the seed user through the back end; returns its id. */
    private static String add(String type, String text) {
        // The problem is stored by calling the back-end procedure directly, without any screen.
        // The returned data map holds the new id under PROJECTID.
        return (String) new PubCommonServiceImpl().loadData(Map.of("sqlType", "proc", "sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.ADDWTMS_NEW",
                "USER_ID", "U0001", "QTYPE", type, "IREGIONCODE", "431221100201", "QAAA001", "F0001", "REMARK", text, "Q_ZT", "1",
                "Q_DEPT", "县民政局", "QC_NAME", "李四")).getData().get("PROJECTID");
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the rows with the given texts in the picker the screen started and its drill-down levels, then hands the choice back. */
    private static void pick(Activity from, Class<? extends Activity> type, String... names) {
        // chain[0] is the calling screen, and chain[k+1] is the picker that chain[k] started. Four
        // names give five entries, with the results passed up from chain[4] to chain[0].
        Activity[] chain = new Activity[names.length + 1];
        chain[0] = from;
        for (int k = 0; k < names.length; k++) {
            final Activity a = chain[k + 1] = open(chain[k], type);
            final ListView lv = (ListView) a.findViewById(R.id.arealist);
            // The list adapter may be set after setup, so the test waits for it before reading
            // rows.
            waitFor(() -> lv.getAdapter() != null);
            boolean found = false;
            for (int i = 0; i < lv.getAdapter().getCount() && !found; i++) {
                View v = lv.getAdapter().getView(i, null, lv);
                // The row's text must begin with the name followed by a line break, so a name that
                // is only the start of a longer label does not match.
                if (texts(v).startsWith(names[k] + "\n")) {
                    lv.performItemClick(v, i, i);
                    found = true;
                }
            }
            assertTrue(names[k], found);
        }
        // Results go up innermost first. back requires each level to be finishing by the time its
        // own result is passed on.
        for (int k = names.length; k > 0; k--) back(chain[k], chain[k - 1]);
    }

    /**
     * Maps each activity built by open to the request code that started it. The map is static and
     * entries are never removed.
     */
    private static final Map<Activity, Integer> codes = new HashMap<>();

    /** Opens the screen the given one started last for a result. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // The started intent is taken from the parent's queue, so each intent is consumed once,
        // and it must name the expected class.
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, r.intent).setup().get();
        codes.put(a, r.requestCode);
        return a;
    }

    /** Hands the finished screen's result to the screen that started it (by its request code). */
    private static void back(Activity child, Activity parent) {
        // The child must be finishing and must have been built by open; otherwise codes holds no
        // request code for it.
        assertTrue(child.isFinishing());
        result(parent, codes.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void result(Activity a, int requestCode, int resultCode, Intent data) {
        try {
            // onActivityResult is protected, so it is reached by reflection. invoke dispatches to
            // the screen's override, and reflection failures are rethrown unchecked.
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(a, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
