/*
 * Robolectric tests for household surveys: the household list and its search, filling
 * QuestionFillActivity page by page, child questionnaires for family members, attachments, and
 * upload. Answers and files are checked directly in the local LitePal tables (dc_dc, dc_answer,
 * user_file). dcId takes the first dc_dc row, so these helpers expect exactly one questionnaire in
 * progress. Results of child screens are returned through receiveResult, using the child's own
 * starting intent.
 */
package com.android.abfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.user_file;
import com.android.abfw.ui.AssistActivity;
import com.android.abfw.ui.MainActivity;
import com.android.abfw.ui.PoorFamilyListActivity;
import com.android.abfw.ui.PoorFamilyListSearchActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.RecordPlayActivity;
import com.android.abfw.ui.activity.ChildQuestionFillActivity;
import com.android.abfw.ui.activity.OtherQuestionFillActivity;
import com.android.abfw.ui.activity.QuestionFillActivity;
import com.gaf.cus.client.pub.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** 入户调查: the household list, filling the questionnaire, its child questionnaires and attachments. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdSurveyTest extends TestSupport {

    /** Taps a view of the i-th question of the page shown. */
    private static void tap(Activity a, int i, int id) {
        // i counts the items of the current page's question list, with the section header at
        // position 0.
        at(a, R.id.recyclerView, i, id).performClick();
    }

    /**
     * Returns the whole text of a list, headers and marks included, for comparison with expected
     * strings.
     */
    private static String shown(Activity a, int list) {
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        row(rv, 0);
        return texts(rv);
    }

    /**
     * opt is the position within the question's option list. The stored answers below suggest
     * positions are saved one-based, so opt 3 is stored as "4".
     */
    private static void option(Activity a, int i, int opt) {
        ((RecyclerView) at(a, R.id.recyclerView, i, R.id.option_recyclerView)).getChildAt(opt).findViewById(R.id.tv_choose).performClick();
    }

    /** Hands the result the finished screen `a` set back to `from`, which started it. */
    private static void back(Activity from, Activity a) {
        // receiveResult matches the result to the starting intent, so unlike
        // HistoryModifyTest.back no request code has to be recorded.
        shadowOf(from).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    private static String dcId() {
        return LitePal.findAll(dc_dc.class).get(0).getQID();
    }

    /** The stored answer of a cell of the open questionnaire, null when none. */
    private static String ans(int r, int c) {
        // Answers of type 'A' are the question's own answers; the assertion requires at most one
        // per cell.
        List<dc_answer> l = LitePal.where("DC_ID = ? and QROW = ? and COL = ? and ANSWER_TYPE = 'A'", dcId(), "" + r, "" + c).find(dc_answer.class);
        assertTrue(l.size() < 2);
        return l.isEmpty() ? null : l.get(0).getANSWER();
    }

    private static <T extends Activity> T fill(Activity from, Class<T> type) {
        T q = follow(from, type);
        // The question list fills asynchronously, so the helper waits for its first item.
        waitFor(() -> count(q, R.id.recyclerView) > 0);
        return q;
    }

    private static QuestionFillActivity openHousehold(MainActivity main) {
        PoorFamilyListActivity list = openMenu(main, "入户调查", PoorFamilyListActivity.class);
        waitFor(() -> count(list, R.id.recyclerview) > 0);
        // Opens the first household of the list.
        at(list, R.id.recyclerview, 0, R.id.view1).performClick();
        return fill(list, QuestionFillActivity.class);
    }

    /**
     * state is the position in the upload-state list: 2 shows the reported households and 1 the
     * unreported ones, as the searches below show.
     */
    private static void search(PoorFamilyListActivity list, String name, int state, String shows) {
        list.findViewById(R.id.search_btn).performClick();
        PoorFamilyListSearchActivity s = follow(list, PoorFamilyListSearchActivity.class);
        ((EditText) s.findViewById(R.id.name_edit)).setText(name);
        s.findViewById(R.id.upload_state_layout).performClick();
        ListView lv = (ListView) s.findViewById(R.id.listview_checkres);
        lv.performItemClick(lv.getAdapter().getView(state, null, lv), state, state);
        s.findViewById(R.id.search_button).performClick();
        back(list, s);
        // Waits until the whole list text equals the expected result, since the search reload is
        // asynchronous.
        waitFor(() -> shown(list, R.id.recyclerview).equals(shows));
    }

    @Test
    public void householdListSearchesAndResumesTheQuestionnaireInProgress() {
        MainActivity main = signInToMenu();
        PoorFamilyListActivity list = openMenu(main, "入户调查", PoorFamilyListActivity.class);
        // Four seeded households, two reported and two not.
        waitFor(() -> count(list, R.id.recyclerview) == 4);
        assertEquals("张建国\n已报\n一般贫困户\n中方县中方镇荆坪村\n王桂兰\n已报\n低保贫困户\n中方县中方镇新建村\n"
                + "刘志强\n未报\n一般贫困户\n中方县铜湾镇清水村\n杨德福\n未报\n特困供养户\n沅陵县沅陵镇黄草村\n", shown(list, R.id.recyclerview));
        search(list, "王", 2, "王桂兰\n已报\n低保贫困户\n中方县中方镇新建村\n");
        search(list, "4312211", 1, "刘志强\n未报\n一般贫困户\n中方县铜湾镇清水村\n");
        at(list, R.id.recyclerview, 0, R.id.view1).performClick();
        QuestionFillActivity q = fill(list, QuestionFillActivity.class);
        // Position 4 is 劳动力人数; the change is saved at once, which the reopened screen below relies
        // on.
        tap(q, 4, R.id.short_et);
        type("2");
        // the worker leaves and comes back: the questionnaire reopens at once with its answers
        QuestionFillActivity again = fill(openMenu(main, "入户调查", PoorFamilyListActivity.class), QuestionFillActivity.class);
        assertEquals(dcId(), again.getIntent().getStringExtra("DC_ID"));
        assertTrue(shown(again, R.id.recyclerView).contains("户主姓名\n刘志强\n家庭人口数\n4\n劳动力人数\n2\n"));
        // Leaving by the back button and confirming discards the questionnaire, so no dc_dc row
        // remains.
        again.findViewById(R.id.btnBack).performClick();
        confirm();
        assertTrue(again.isFinishing() && LitePal.findAll(dc_dc.class).isEmpty());
        // an assist survey of the household (its QR code scanned) reopens at once in the assist screen
        AssistActivity assist = openMenu(main, "辅助调查\n", AssistActivity.class);
        // Scanning a code starts an assist survey of the household; opening 入户调查 afterwards
        // resumes it in OtherQuestionFillActivity.
        UploadAssistTest.scan(assist, "WJ_HH#G9#431221197503230410");
        fill(assist, OtherQuestionFillActivity.class);
        OtherQuestionFillActivity other = fill(openMenu(main, "入户调查", PoorFamilyListActivity.class), OtherQuestionFillActivity.class);
        assertEquals(dcId(), other.getIntent().getStringExtra("DC_ID"));
    }

    /** Adds the newborn 张小宝 under 新增人员 through its child questionnaire. */
    private static void addNewborn(QuestionFillActivity q) throws Exception {
        // add_layout of question 3 opens an empty child questionnaire. The fields are name, ID
        // number, option 3 (stored as "4") and health status. btnMore saves it, and back returns
        // it to the parent.
        tap(q, 3, R.id.add_layout);
        ChildQuestionFillActivity c = fill(q, ChildQuestionFillActivity.class);
        tap(c, 0, R.id.short_et);
        type("张小宝");
        tap(c, 1, R.id.short_et);
        type("431221202305010013");
        option(c, 2, 3);
        tap(c, 3, R.id.short_et);
        pick(c, "健康");
        c.findViewById(R.id.btnMore).performClick();
        back(q, c);
    }

    @Test
    public void surveyIsFilledThroughItsScreensFinishedAndUploaded() throws Exception {
        QuestionFillActivity q = openHousehold(menuWithTransfer());
        // A new questionnaire starts in state 0, with investigator type 1.
        dc_dc dc = LitePal.findAll(dc_dc.class).get(0);
        assertEquals("WJ_HH 0 1 入户排查调查表", dc.getWJ_ID() + " " + dc.getSTATE() + " " + dc.getInvestigator_type() + " " + dc.getWJ_NAME());
        assertTrue(shown(q, R.id.recyclerView).startsWith("一、家庭基本情况\n户主姓名\n张建国\nicon 家庭人口数\n3\n劳动力人数\n调查日期\n"));
        // Rows 2, 3, 4 and 36 are prefilled from the household and the signed-in user before
        // anything is typed.
        assertEquals("张建国 431221196803120315 3 U0001", ans(2, 1) + " " + ans(3, 1) + " " + ans(4, 1) + " " + ans(36, 1));
        tap(q, 3, R.id.short_et); // answering a prefilled question drops its prefill mark ("icon")
        type("3");
        tap(q, 4, R.id.short_et);
        // A non-integer is rejected with a toast, and the field is typed again.
        type("2.5");
        assertEquals("请输入整数", ShadowToast.getTextOfLatestToast());
        type("2");
        tap(q, 5, R.id.short_et);
        date(2024, 5, 10);
        tap(q, 6, R.id.short_et);
        pick(q, "怀化市", "中方县", "中方镇", "荆坪村");
        assertTrue(shown(q, R.id.recyclerView).contains("户主姓名\n张建国\n家庭人口数\n3\n劳动力人数\n2\n调查日期\n2024-05-10\n"
                + "家庭住址\n怀化市中方县中方镇荆坪村\n住址编码\n431221100201-1\n"));
        // Row 4 column 2 holds 劳动力人数; the address code in row 6 column 2 gains the suffix "-1".
        assertEquals("2 2024-05-10 431221100201-1", ans(4, 2) + " " + ans(5, 1) + " " + ans(6, 2));
        q.findViewById(R.id.ivNext).performClick();
        tap(q, 1, R.id.short_et);
        type("12000");
        tap(q, 2, R.id.short_et);
        type("3000");
        tap(q, 4, R.id.short_et);
        date(2023, 1, 1);
        tap(q, 5, R.id.short_et);
        date(2024, 4, 9);
        // The date pickers store different precisions: 2023-01-01 is saved as the year "2023" in
        // row 12, and 2024-04-09 as "2024-04" in row 13.
        assertEquals("12000 2023 2024-04", ans(9, 1) + " " + ans(12, 1) + " " + ans(13, 1));
        q.findViewById(R.id.ivNext).performClick();
        option(q, 1, 0);
        option(q, 3, 0);
        option(q, 3, 1);
        // The fourth option conflicts with those already chosen, so it is refused and row 17 keeps
        // "1,2", the one-based positions of options 0 and 1.
        option(q, 3, 3);
        assertEquals("当前选项与已选选项存在冲突，不可选！", ShadowToast.getTextOfLatestToast());
        tap(q, 4, R.id.short_et);
        pick(q, "因病");
        option(q, 5, 3);
        option(q, 6, 0);
        assertEquals("1 1,2 因病 4 1", ans(15, 1) + " " + ans(17, 1) + " " + ans(18, 1) + " " + ans(19, 1) + " " + ans(20, 1));
        q.findViewById(R.id.ivNext).performClick();
        tap(q, 1, R.id.short_et);
        pick(q, "广东省", "深圳市");
        tap(q, 2, R.id.long_et);
        pick(q, "新建村", "荆坪村");
        tap(q, 3, R.id.long_et);
        pick(q, "铜湾镇");
        tap(q, 4, R.id.long_et);
        pick(q, "沅陵县");
        tap(q, 5, R.id.long_et);
        type("怀化至广州");
        tap(q, 6, R.id.short_et);
        pick(q, "怀化市", "中方县", "中方镇", "暂不选择");
        tap(q, 7, R.id.short_et);
        pick(q, "怀化市", "中方县", "暂不选择");
        tap(q, 8, R.id.short_et);
        pick(q, "怀化市", "暂不选择");
        // Selected villages are listed as code-name pairs in code order, whatever order they were
        // picked in; choosing 暂不选择 stops the region at the level above it.
        assertTrue(shown(q, R.id.recyclerView).startsWith("四、务工与区域\n务工地点\n广东省深圳市\n帮扶涉及村\n431221100201-荆坪村,431221100202-新建村\n"
                + "产业覆盖乡镇\n431221101-铜湾镇\n务工覆盖县\n431222-沅陵县\n外出路线方向\n怀化至广州\n所属乡镇\n怀化市中方县中方镇\n所属县\n怀化市中方县\n所属地区\n怀化市\n"));
        q.findViewById(R.id.ivNext).performClick();
        // Page 5 of 5 is the last, so btnMore on it finishes the questionnaire.
        assertEquals("5/5", ((TextView) q.findViewById(R.id.tvCurrentIndex)).getText().toString());
        // Saving each preset member's child questionnaire drops its 预置 mark, so all three appear
        // plainly in the text checked below.
        for (int m = 0; m < 3; m++) { // the worker checks each listed member ("预置") and adds the newborn
            ((RecyclerView) at(q, R.id.recyclerView, 1, R.id.member_recyclerView)).getChildAt(m).findViewById(R.id.iv_text).performClick();
            ChildQuestionFillActivity c = fill(q, ChildQuestionFillActivity.class);
            c.findViewById(R.id.btnMore).performClick();
            back(q, c);
        }
        addNewborn(q);
        tap(q, 5, R.id.long_et);
        type("孙子新出生，待落户");
        assertTrue(shown(q, R.id.recyclerView).startsWith("五、家庭成员\n张建国\n李秀英\n张伟\n成员人数\n3\n张小宝\n移除\n+ 添加\n新增人数\n1\n"));
        q.findViewById(R.id.btnMore).performClick();
        // The save is local first; the upload runs afterwards, and its completion is seen as STATE
        // changing to 2.
        assertEquals("数据本地保存成功，待上传！", ShadowToast.getTextOfLatestToast());
        String id = dcId();
        waitFor(() -> LitePal.where("QID = ?", id).find(dc_dc.class).get(0).getSTATE() == 2);
        // the back end holds the survey of 张建国's household with every answer
        String oid = LitePal.where("QID = ?", id).find(dc_dc.class).get(0).getUPINFO_ID();
        Map<String, Object> rec = server.table("records").stream().filter(r -> oid.equals(r.get("DC_ID"))).findFirst().get();
        assertEquals("WJ_HH F0001", rec.get("WJ_ID") + " " + rec.get("AAA001"));
        // Every locally stored answer reached the server: the counts must match.
        assertEquals(LitePal.where("DC_ID = ?", id).find(dc_answer.class).size(), server.table("answers").stream().filter(a -> oid.equals(a.get("DC_ID"))).count());
    }

    @Test
    public void logicCalculationAndValidationRulesFollowTheAnswers() throws Exception {
        QuestionFillActivity q = openHousehold(signInToMenu());
        tap(q, 4, R.id.short_et);
        type("5");
        // 5 workers exceeds the 3 household members, so the question shows its notice.
        assertEquals(View.VISIBLE, at(q, R.id.recyclerView, 4, R.id.notice_layout).getVisibility());
        assertEquals("劳动力人数不能大于家庭人口数", ((TextView) at(q, R.id.recyclerView, 4, R.id.notice_tv)).getText().toString());
        tap(q, 4, R.id.short_et);
        type("2");
        assertEquals(View.GONE, at(q, R.id.recyclerView, 4, R.id.notice_layout).getVisibility());
        q.findViewById(R.id.ivNext).performClick();
        tap(q, 1, R.id.short_et);
        type("12000");
        tap(q, 2, R.id.short_et);
        type("3000");
        // Row 11 is computed as 12000 + 3000 = 15000 and recomputed when an input changes: 12000 +
        // 5000 = 17000.
        assertEquals("15000", ans(11, 1));
        tap(q, 2, R.id.short_et);
        type("5000");
        assertEquals("17000", ans(11, 1));
        assertTrue(shown(q, R.id.recyclerView).contains("家庭年收入(元)\n17000\n"));
        q.findViewById(R.id.ivNext).performClick();
        // While row 16 is disabled, tapping it opens no input window, so the window count stays
        // the same.
        int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
        tap(q, 2, R.id.long_et); // row 16 is off until row 15 is answered 2
        assertEquals(windows, WindowManagerGlobal.getInstance().getWindowViews().size());
        // Option position 1 answers row 15 with "2", which enables row 16; confirm closes the
        // dialog this raises.
        option(q, 1, 1);
        confirm();
        tap(q, 2, R.id.long_et);
        type("屋顶漏雨");
        assertEquals("2 屋顶漏雨", ans(15, 1) + " " + ans(16, 1));
        // Answering 1 again disables row 16 and deletes its stored answer.
        option(q, 1, 0);
        assertNull(ans(16, 1));
        assertTrue(shown(q, R.id.recyclerView).startsWith("三、两不愁三保障\n是否有安全住房\n是\n否\n住房问题说明\n享受的帮扶政策\n"));
    }

    private static String childAnswers(int row) {
        StringBuilder b = new StringBuilder();
        // Joins the row's type 'B' child answers in CHILD_ROW order, each with a leading comma;
        // the result is an empty string when there are none.
        for (dc_answer a : LitePal.where("DC_ID = ? and QROW = ? and ANSWER_TYPE = 'B'", dcId(), "" + row).order("CHILD_ROW").find(dc_answer.class))
            b.append(",").append(a.getCHILD_ANSWER());
        return b.toString();
    }

    @Test
    public void referenceQuestionsFillChildQuestionnairesPerRow() throws Exception {
        QuestionFillActivity q = openHousehold(signInToMenu());
        for (int i = 0; i < 4; i++) q.findViewById(R.id.ivNext).performClick();
        // Members preset from the household carry the 预置 mark until their child questionnaire is
        // saved.
        assertTrue(shown(q, R.id.recyclerView).startsWith("五、家庭成员\n预置\n张建国\n预置\n李秀英\n预置\n张伟\n成员人数\n+ 添加\n新增人数\n"));
        ((RecyclerView) at(q, R.id.recyclerView, 1, R.id.member_recyclerView)).getChildAt(1).findViewById(R.id.iv_text).performClick();
        ChildQuestionFillActivity c = fill(q, ChildQuestionFillActivity.class);
        assertTrue(shown(c, R.id.recyclerView).startsWith("姓名\n李秀英\n身份证号\n431221197005060420\n"));
        c.findViewById(R.id.btnMore).performClick();
        back(q, c);
        assertTrue(shown(q, R.id.recyclerView).startsWith("五、家庭成员\n预置\n张建国\n李秀英\n预置\n张伟\n成员人数\n3\n"));
        addNewborn(q);
        assertTrue(shown(q, R.id.recyclerView).contains("张伟\n成员人数\n3\n张小宝\n移除\n+ 添加\n新增人数\n1\n"));
        // Row 34 counts the added members, and row 33 holds the newborn's child answers.
        assertEquals("1 ,张小宝,431221202305010013,4,健康", ans(34, 1) + " " + childAnswers(33));
        ((RecyclerView) at(q, R.id.recyclerView, 3, R.id.member_recyclerView)).getChildAt(0).findViewById(R.id.close_btn).performClick();
        // Removing the added member asks for confirmation; afterwards the count is 0 and row 33
        // has no child answers left, giving "0 ".
        confirm();
        assertTrue(shown(q, R.id.recyclerView).contains("张伟\n成员人数\n3\n+ 添加\n新增人数\n0\n"));
        assertEquals("0 ", ans(34, 1) + " " + childAnswers(33));
    }

    private static List<user_file> files(String type) {
        // The STATE column holds the file type here: "png", "3gp" or "amr".
        return LitePal.where("DC_ID = ? and STATE = ?", dcId(), type).find(user_file.class);
    }

    @Test
    public void photosVideosAndVoiceNotesAreKeptAndDeleted() throws Exception {
        QuestionFillActivity q = openHousehold(signInToMenu());
        // a photo taken through 拍照 and Album's camera, large enough to be compressed
        Bitmap bmp = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        // The fixed seed makes the noise the same on every run, and forcing alpha to 0xff keeps
        // every pixel opaque.
        int[] px = new int[1000 * 800];
        Random rnd = new Random(1);
        for (int i = 0; i < px.length; i++) px[i] = 0xff000000 | rnd.nextInt();
        bmp.setPixels(px, 0, 1000, 0, 0, 1000, 800);
        int size = takePicture(q, bmp);
        waitFor(() -> files("png").size() == 1);
        assertEquals(1, count(q, R.id.pic_recyclerView));
        user_file pic = files("png").get(0);
        // The stored photo is under Config.FILEPATH and smaller than the size takePicture
        // reported, which shows it was compressed.
        assertTrue(pic.getPICTURENAME().startsWith(Config.FILEPATH) && pic.getFILESIZE() > 0 && pic.getFILESIZE() < size);
        assertEquals("1页 -1", pic.getTI_TAG() + " " + pic.getTRANSFERSTATE());
        // a video from the camera app
        q.findViewById(R.id.ivVideo).performClick();
        Intent camera = shadowOf(q).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        File video = new File(Config.FILEPATH, "v.3gp");
        Files.write(video.toPath(), new byte[2048]);
        Uri uri = Uri.parse("content://camera/video/7");
        shadowOf(q.getContentResolver()).setCursor(uri, new BaseCursor() {
            boolean done;
            // Returns true only on the first call, so the cursor yields exactly one row, whose
            // column 0 is the video path.
            @Override public boolean moveToNext() { return !done && (done = true); }
            @Override public int getColumnIndex(String c) { return 0; }
            @Override public String getString(int i) { return video.getPath(); }
            @Override public void close() {}
        });
        // The camera result carries the content URI; the screen resolves it through the cursor to
        // the 2048-byte file.
        shadowOf(q).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(2048, files("3gp").get(0).getFILESIZE());
        // a voice note: recorded (the test fills the file, as the microphone would), then marked in the player
        for (File old : new File(Config.FILEPATH).listFiles((d, n) -> n.endsWith(".amr"))) old.delete(); // other tests' notes
        q.findViewById(R.id.ivVoice).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the files it lists.
        File[][] amr = new File[1][];
        waitFor(() -> (amr[0] = new File(Config.FILEPATH).listFiles((d, n) -> n.endsWith(".amr"))).length > 0);
        Files.write(amr[0][0].toPath(), new byte[512]);
        // The screen is kept on while recording.
        assertTrue((q.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        q.findViewById(R.id.end_layout).performClick();
        assertEquals(amr[0][0].getPath(), files("amr").get(0).getPICTURENAME());
        at(q, R.id.voice_recyclerView, 0, R.id.iv_photo).performClick();
        // Registers a 5000 ms duration for the file, so the media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(amr[0][0].getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        q.findViewById(R.id.play_more_layout).performClick();
        RecordPlayActivity player = follow(q, RecordPlayActivity.class);
        player.findViewById(R.id.play_mark_layout).performClick();
        player.findViewById(R.id.btnBack).performClick();
        Field max = ProgressBar.class.getDeclaredField("mMax");
        max.setAccessible(true);
        max.setInt(player.findViewById(R.id.bubbleseekbar), -1); // ends the player's endless progress loop
        back(q, player);
        // The mark taken in the player is saved as the voice note's TIME, here "0".
        assertEquals("0", files("amr").get(0).getTIME());
        // Deletes each kind of attachment through its list's delete button, confirming each time;
        // no user_file rows are left afterwards.
        for (int list : new int[]{R.id.pic_recyclerView, R.id.video_recyclerView, R.id.voice_recyclerView}) {
            assertEquals(1, count(q, list));
            at(q, list, 0, R.id.iv_delete).performClick();
            confirm();
            assertEquals(0, count(q, list));
        }
        assertTrue(LitePal.where("DC_ID = ?", dcId()).find(user_file.class).isEmpty());
    }
}
