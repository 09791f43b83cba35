package com.android.abfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.abfw.ui.DailySummaryHistoryActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.activity.ChildQuestionFillActivity;
import com.android.abfw.ui.activity.DailyFirstAcitivity;
import com.android.abfw.ui.activity.DailyQuestionFillActivity;
import com.android.abfw.ui.activity.ModifyDailyQuestionFillActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DailySummaryTest extends TestSupport {
    private static final String[] VILLAGE = {"怀化市", "中方县", "中方镇", "荆坪村"};

    /** Taps a date field and confirms (or cancels) the picker on the given day. */
    private static void pickDate(View field, int y, int m, int d, int button) {
        field.performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((DatePicker) ((ViewGroup) dlg.findViewById(R.id.timepicker)).getChildAt(0)).updateDate(y, m - 1, d);
        dlg.findViewById(button).performClick();
    }

    /** The back end's answers of a record: "A<row>_<col>" or "B<row>_<col>" to the answer. */
    private static Map<String, String> answers(String dcId) {
        Map<String, String> m = new HashMap<>();
        for (Map<String, Object> a : server.table("answers"))
            if (dcId.equals(a.get("DC_ID")))
                m.put("A".equals(a.get("answer_type")) ? "A" + a.get("QROW") + "_" + a.get("COL") : "B" + a.get("CHILD_ROW") + "_" + a.get("CHILD_COL"),
                        String.valueOf("A".equals(a.get("answer_type")) ? a.get("answer") : a.get("CHILD_ANSWER")));
        return m;
    }

    /** From the menu: the date first, then the area; returns the loaded fill screen. */
    private static DailyQuestionFillActivity openFill() throws Exception {
        DailyFirstAcitivity first = openMenu(signInToMenu(), "每日总结", DailyFirstAcitivity.class);
        pickDate(first.findViewById(R.id.date_et), 2024, 5, 10, R.id.tv_finish);
        first.findViewById(R.id.area_et).performClick();
        pick(first, VILLAGE);
        DailyQuestionFillActivity fill = follow(first, DailyQuestionFillActivity.class);
        waitFor(() -> count(fill, R.id.recyclerView) > 0);
        return fill;
    }

    @Test
    public void startTakesAreaAndDateInEitherOrder() throws Exception {
        DailyFirstAcitivity first = openMenu(signInToMenu(), "每日总结", DailyFirstAcitivity.class);
        first.findViewById(R.id.area_et).performClick();
        pick(first, VILLAGE);
        assertEquals("怀化市中方县中方镇荆坪村", ((TextView) first.findViewById(R.id.area_et)).getText().toString());
        assertTrue(!first.isFinishing());
        // a cancelled picker sets no date
        pickDate(first.findViewById(R.id.date_et), 2024, 5, 10, R.id.iv_cancel);
        assertTrue(!first.isFinishing() && ((TextView) first.findViewById(R.id.date_et)).getText().length() == 0);
        pickDate(first.findViewById(R.id.date_et), 2024, 5, 10, R.id.tv_finish);
        Intent fill = shadowOf(first).getNextStartedActivity();
        assertEquals(DailyQuestionFillActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals("431221100201 怀化市中方县中方镇荆坪村 2024-05-10 WJ_RZ", fill.getStringExtra("area_code") + " "
                + fill.getStringExtra("area_name") + " " + fill.getStringExtra("datestr") + " " + fill.getStringExtra("WJ_ID"));
        assertTrue(first.isFinishing());
    }

    @Test
    public void summaryIsPrefilledAnsweredAndSent() throws Exception {
        DailyQuestionFillActivity fill = openFill();
        String shown = texts(row(fill.findViewById(R.id.recyclerView), 0).getRootView());
        assertTrue(shown, shown.contains("怀化市中方县中方镇荆坪村") && shown.contains("431221100201") && shown.contains("2024-05-10"));
        at(fill, R.id.recyclerView, 5, R.id.long_et).performClick();
        type("走访荆坪村张建国户");
        at(fill, R.id.recyclerView, 6, R.id.long_et).performClick();
        type("无");
        // the problem type through DailyTypeLocActivity and the back end's type tree
        at(fill, R.id.recyclerView, 7, R.id.long_et).performClick();
        pick(fill, "两不愁", "吃穿问题");
        // a child row of 走访明细
        at(fill, R.id.recyclerView, 8, R.id.add_layout).performClick();
        ShadowActivity.IntentForResult req = shadowOf(fill).getNextStartedActivityForResult();
        ChildQuestionFillActivity child = Robolectric.buildActivity(ChildQuestionFillActivity.class, req.intent).setup().get();
        waitFor(() -> count(child, R.id.recyclerView) == 2);
        at(child, R.id.recyclerView, 0, R.id.short_et).performClick();
        type("张建国");
        at(child, R.id.recyclerView, 1, R.id.long_et).performClick();
        type("身体健康");
        child.findViewById(R.id.btnMore).performClick();
        result(fill, req.requestCode, child);
        assertTrue(texts(row(fill.findViewById(R.id.recyclerView), 8)).contains("张建国"));
        // a photo
        takePicture(fill, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        waitFor(() -> count(fill, R.id.pic_recyclerView) == 1);
        int before = server.table("records").size();
        fill.findViewById(R.id.btnMore).performClick();
        waitFor(fill::isFinishing);
        Map<String, Object> rec = server.table("records").get(before);
        String id = (String) rec.get("DC_ID");
        assertEquals("WJ_RZ 431221100201", rec.get("WJ_ID") + " " + rec.get("AREA_CODE"));
        Map<String, String> a = answers(id);
        assertEquals("怀化市中方县中方镇荆坪村|431221100201|2024-05-10|1|0|走访荆坪村张建国户|无|0101-两不愁-吃穿问题|U0001|张建国|身体健康",
                String.join("|", a.get("A1_1"), a.get("A1_2"), a.get("A2_1"), a.get("A3_1"), a.get("A4_1"), a.get("A5_1"), a.get("A6_1"),
                        a.get("A7_1"), a.get("A9_1"), a.get("B1_1"), a.get("B2_1")));
        assertTrue(server.table("files").stream().anyMatch(f -> id.equals(f.get("UPINFO_ID")) && "png".equals(f.get("FILE_TYPE"))));
    }

    @Test
    public void missingAnswersAndBadCountsAreRefused() throws Exception {
        DailyQuestionFillActivity fill = openFill();
        fill.findViewById(R.id.btnMore).performClick();
        assertEquals("存在未填写的内容，请填写完成后再提交！", ShadowToast.getTextOfLatestToast());
        // 当日走访户数 takes whole numbers only
        at(fill, R.id.recyclerView, 3, R.id.short_et).performClick();
        type("两户");
        assertEquals("请输入整数", ShadowToast.getTextOfLatestToast());
        type("2");
        assertEquals("2", ((TextView) at(fill, R.id.recyclerView, 3, R.id.short_et)).getText().toString());
    }

    @Test
    public void historyOpensASummaryThatIsChangedAndSentAgain() throws Exception {
        server.table("files").add(new HashMap<>(Map.of("ID", "FL_RZ", "NAME", "rz4.png", "UPINFO_ID", "DC0004", "FILE_TYPE", "png", "PATH", "rz4.png", "FROM_TYPE", "A")));
        DailyFirstAcitivity first = openMenu(signInToMenu(), "每日总结", DailyFirstAcitivity.class);
        first.findViewById(R.id.btnSearch).performClick();
        DailySummaryHistoryActivity hist = follow(first, DailySummaryHistoryActivity.class);
        waitFor(() -> count(hist, R.id.recyclerview) > 0);
        RecyclerView rv = hist.findViewById(R.id.recyclerview);
        int i = 0;
        while (!texts(row(rv, i)).contains("中方县中方镇新建村")) i++;
        assertTrue(texts(row(rv, i)).contains("2024-05-11 18:00"));
        assertTrue(!texts(rv).contains("张建国"));
        at(hist, R.id.recyclerview, i, R.id.view1).performClick();
        ModifyDailyQuestionFillActivity m = follow(hist, ModifyDailyQuestionFillActivity.class);
        waitFor(() -> count(m, R.id.recyclerView) > 0 && count(m, R.id.pic_recyclerView) == 1);
        String shown = texts(row(m.findViewById(R.id.recyclerView), 0).getRootView());
        assertTrue(shown, shown.contains("走访王桂兰户") && shown.contains("王桂兰") && shown.contains("0203-三保障-住房安全"));
        at(m, R.id.recyclerView, 5, R.id.long_et).performClick();
        type("走访王桂兰户，已报危房改造");
        at(m, R.id.pic_recyclerView, 0, R.id.iv_delete).performClick();
        confirm();
        waitFor(() -> count(m, R.id.pic_recyclerView) == 0);
        assertTrue(server.table("files").stream().noneMatch(f -> "DC0004".equals(f.get("UPINFO_ID"))));
        m.findViewById(R.id.btnMore).performClick();
        waitFor(m::isFinishing);
        Map<String, String> a = answers("DC0004");
        assertEquals("走访王桂兰户，已报危房改造|无|王桂兰|屋顶漏雨", String.join("|", a.get("A5_1"), a.get("A6_1"), a.get("B1_1"), a.get("B2_1")));
    }
}
