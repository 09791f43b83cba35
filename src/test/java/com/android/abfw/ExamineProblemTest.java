package com.android.abfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.abfw.ui.AssistActivity;
import com.android.abfw.ui.CapitalWjListActivity;
import com.android.abfw.ui.ExamineQuestionnaireDetailActivity;
import com.android.abfw.ui.ExamineQuestionnaireListActivity;
import com.android.abfw.ui.ExamineQuestionnaireListSearchActivity;
import com.android.abfw.ui.HistoryOtherQuestionnaireListActivity;
import com.android.abfw.ui.MainActivity;
import com.android.abfw.ui.Modify_Questionnaire_Another_Activity;
import com.android.abfw.ui.ProblemQuestionnaireListActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.activity.ModifyOtherQuestionFillActivity;
import com.android.abfw.ui.activity.ModifyQuestionFillActivity;
import com.android.abfw.ui.activity.QuestionFillActivity;
import com.android.abfw.widget.ProblemDetailDialog;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExamineProblemTest extends TestSupport {

    /** Every test starts from the seed data. */
    @Before
    public void freshServer() throws Exception {
        server.stop();
        startServer();
    }

    /** Clicks an entry of the popup the screen shows last. */
    private static void popup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        p.getContentView().findViewById(id).performClick();
    }

    /** Asks the back end for a stored questionnaire's answers (null when it is gone). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> answers(String dcId) {
        Map<String, Object> m = new HashMap<>();
        m.put("QDC_ID", dcId);
        m.put("sqlType", "proc");
        m.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_QUESTIONNAIRE_INFO");
        PubData d = new PubCommonServiceImpl().loadData(m);
        return "00".equals(d.getCode()) ? (List<Map<String, Object>>) d.getData().get("DATA_LIST") : null;
    }

    private static String answer(String dcId, int row) {
        for (Map<String, Object> a : answers(dcId)) if (((Double) a.get("QROW")).intValue() == row) return (String) a.get("answer");
        return null;
    }

    /** Opens the first assist record of the list in its change screen. */
    private static ModifyOtherQuestionFillActivity openAssist(HistoryOtherQuestionnaireListActivity list) {
        row((RecyclerView) list.findViewById(R.id.recyclerview), 0).findViewById(R.id.view1).performClick();
        ModifyOtherQuestionFillActivity m = follow(list, ModifyOtherQuestionFillActivity.class);
        waitFor(() -> count(m, R.id.recyclerView) > 0);
        return m;
    }

    /** Types into the input of the last question shown (访谈情况, row 5). */
    private static void typeLast(ModifyOtherQuestionFillActivity m, String text) {
        RecyclerView q = (RecyclerView) m.findViewById(R.id.recyclerView);
        row(q, q.getChildCount() - 1).findViewById(R.id.long_et).performClick();
        type(text);
    }

    /** Hands RESULT_OK back to the screen for the screen it started last. */
    private static void returned(Activity a) {
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    @Test
    public void assistHistoryModifiesAndDeletes() {
        MainActivity main = signInToMenu();
        AssistActivity assist = openMenu(main, "辅助调查\n", AssistActivity.class);
        assist.findViewById(R.id.main_btn).performClick();
        follow(assist, HistoryOtherQuestionnaireListActivity.class);
        HistoryOtherQuestionnaireListActivity list = openMenu(main, "辅助调查记录", HistoryOtherQuestionnaireListActivity.class);
        waitFor(() -> count(list, R.id.recyclerview) > 0);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        String shown = texts(row(rv, 0));
        assertTrue(shown, shown.contains("张建国") && shown.contains("辅助调查表") && shown.contains("待审核"));
        ModifyOtherQuestionFillActivity modify = openAssist(list);
        shown = texts(modify.findViewById(R.id.recyclerView));
        assertTrue(shown, shown.contains("户主对帮扶工作满意"));
        typeLast(modify, "再次走访");
        modify.findViewById(R.id.btnMore).performClick();
        popup(R.id.modify_layout);
        waitFor(modify::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("再次走访", answer("DC0003", 5));

        ModifyOtherQuestionFillActivity again = openAssist(list);
        again.findViewById(R.id.btnMore).performClick();
        popup(R.id.delete_layout);
        dialogButton("确定");
        waitFor(again::isFinishing);
        assertEquals("问卷信息删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, answers("DC0003"));
        returned(list);
        waitFor(() -> "未查询到符合条件的数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(list, R.id.recyclerview));
    }

    @Test
    public void assistChangesNeedEveryAnswerAndDeletesNeedTheServer() {
        MainActivity main = signInToMenu();
        HistoryOtherQuestionnaireListActivity list = openMenu(main, "辅助调查记录", HistoryOtherQuestionnaireListActivity.class);
        waitFor(() -> count(list, R.id.recyclerview) > 0);
        ModifyOtherQuestionFillActivity modify = openAssist(list);
        typeLast(modify, "");
        modify.findViewById(R.id.btnMore).performClick();
        popup(R.id.modify_layout);
        assertEquals("存在未填写的内容，请填写完成后再提交！", ShadowToast.getTextOfLatestToast());
        assertEquals("户主对帮扶工作满意", answer("DC0003", 5));
        // gone from the server meanwhile: the delete fails and the screen stays
        Map<String, Object> m = new HashMap<>();
        m.put("ID", "DC0003");
        m.put("sqlType", "proc");
        m.put("sqlKey", "DC_PKS2.DC_DEL");
        new PubCommonServiceImpl().loadData(m);
        modify.findViewById(R.id.btnMore).performClick();
        popup(R.id.delete_layout);
        dialogButton("确定");
        waitFor(() -> "网络异常，删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
    }

    @Test
    public void examinationPassesAQuestionnaire() {
        MainActivity main = signInToMenu();
        ExamineQuestionnaireListActivity list = openMenu(main, "问卷审核", ExamineQuestionnaireListActivity.class);
        waitFor(() -> count(list, R.id.recyclerview) == 2);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        String shown = texts(row(rv, 1));
        assertTrue(shown, shown.contains("张建国") && shown.contains("待审核"));
        row(rv, 1).findViewById(R.id.view1).performClick();
        ModifyQuestionFillActivity modify = follow(list, ModifyQuestionFillActivity.class);
        Button more = (Button) modify.findViewById(R.id.btnMore);
        assertEquals("待审核", more.getText().toString());
        more.performClick();
        ExamineQuestionnaireDetailActivity detail = follow(modify, ExamineQuestionnaireDetailActivity.class);
        detail.findViewById(R.id.adopt_btn).performClick();
        EditText name = (EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        name.setText("王审核");
        dialogButton("确定");
        waitFor(detail::isFinishing);
        assertEquals("审核结果提交成功!", ShadowToast.getTextOfLatestToast());
        returned(modify);
        assertTrue(modify.isFinishing());
        returned(list);
        waitFor(() -> count(list, R.id.recyclerview) == 2);
        shown = texts(row(rv, 1));
        assertTrue(shown, shown.contains("通过") && shown.contains("王审核"));
        // reopened, it shows the verdict and its examiner without the verdict buttons
        row(rv, 1).findViewById(R.id.view1).performClick();
        ModifyQuestionFillActivity seen = follow(list, ModifyQuestionFillActivity.class);
        assertEquals("通过", ((Button) seen.findViewById(R.id.btnMore)).getText().toString());
        seen.findViewById(R.id.btnMore).performClick();
        ExamineQuestionnaireDetailActivity verdict = follow(seen, ExamineQuestionnaireDetailActivity.class);
        assertEquals("王审核", ((TextView) verdict.findViewById(R.id.check_user_text)).getText().toString());
        assertEquals(View.INVISIBLE, verdict.findViewById(R.id.examine_layout).getVisibility());
    }

    @Test
    public void problemQuestionnairesOpenForRepair() {
        MainActivity main = signInToMenu();
        ProblemQuestionnaireListActivity list = openMenu(main, "问题问卷", ProblemQuestionnaireListActivity.class);
        waitFor(() -> count(list, R.id.recyclerview) > 0);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        assertEquals(1, count(list, R.id.recyclerview));
        String shown = texts(row(rv, 0));
        assertTrue(shown, shown.contains("王桂兰") && shown.contains("入户排查调查表") && shown.contains("1\n") && shown.contains("中方县中方镇新建村"));
        row(rv, 0).findViewById(R.id.view1).performClick();
        follow(list, ModifyQuestionFillActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProblemDetailDialog);
        View problems = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(problems), texts(problems).contains("收入信息填写不完整  【未整改】"));
        ListView items = (ListView) find(problems, ListView.class);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        waitFor(() -> texts(problems).contains("【已整改】"));
        dialogButton("关闭");
        ((SmartRefreshLayout) list.findViewById(R.id.refreshlayout)).autoRefresh();
        waitFor(() -> "未查询到符合条件的数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(list, R.id.recyclerview));
    }

    @Test
    public void capitalFundListOpensAChildQuestionnaire() {
        MainActivity main = signInToMenu();
        CapitalWjListActivity list = openMenu(main, "项目资金", CapitalWjListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("产业扶贫项目资金\n", texts(rows.getAdapter().getView(0, null, rows)));
        assertEquals("基础设施项目资金\n", texts(rows.getAdapter().getView(1, null, rows)));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        QuestionFillActivity fill = follow(list, QuestionFillActivity.class);
        assertEquals("WJ_ZJ2", fill.getIntent().getStringExtra("WJ_ID"));
        Intent none = new Intent(main, CapitalWjListActivity.class).putExtra("WJ_ID", "WJ_RZ");
        assertEquals(0, ((ListView) Robolectric.buildActivity(CapitalWjListActivity.class, none).setup().get().findViewById(R.id.listview)).getCount());
        assertEquals("未获取到项目资金调查问卷列表！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void examinationRefusesIncompleteVerdictsAndFilters() {
        MainActivity main = signInToMenu();
        ExamineQuestionnaireListActivity list = openMenu(main, "问卷审核", ExamineQuestionnaireListActivity.class);
        waitFor(() -> count(list, R.id.recyclerview) == 2);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        row(rv, 1).findViewById(R.id.view1).performClick();
        ModifyQuestionFillActivity modify = follow(list, ModifyQuestionFillActivity.class);
        modify.findViewById(R.id.btnMore).performClick();
        ExamineQuestionnaireDetailActivity detail = follow(modify, ExamineQuestionnaireDetailActivity.class);
        detail.findViewById(R.id.adopt_btn).performClick();
        dialogButton("确定");
        assertEquals("请填写审核人姓名", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.unadopt_btn).performClick();
        assertEquals("请填写不通过原因", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        ((EditText) detail.findViewById(R.id.check_remark_edit)).setText("住房情况未核实");
        detail.findViewById(R.id.unadopt_btn).performClick();
        waitFor(detail::isFinishing);
        returned(modify);
        returned(list);
        waitFor(() -> count(list, R.id.recyclerview) == 2);
        assertTrue(texts(row(rv, 1)).contains("未通过"));

        search(list, R.id.check_layout, R.id.listview_checkres, "待审核");
        waitFor(() -> "未查询到符合条件的数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(list, R.id.recyclerview));
        search(list, R.id.questionnaire_layout, R.id.listview_questionnaire, "辅助调查表");
        waitFor(() -> count(list, R.id.recyclerview) == 1);
        row(rv, 0).findViewById(R.id.view1).performClick();
        Modify_Questionnaire_Another_Activity other = follow(list, Modify_Questionnaire_Another_Activity.class);
        waitFor(() -> count(other, R.id.recyclerView) > 0);
        assertTrue(texts(other.findViewById(R.id.recyclerView)).contains("户主对帮扶工作满意"));
    }

    /** Opens the search screen, picks one entry of one of its lists and hands the search back. */
    private static void search(ExamineQuestionnaireListActivity list, int layout, int options, String entry) {
        list.findViewById(R.id.search_btn).performClick();
        ExamineQuestionnaireListSearchActivity search = follow(list, ExamineQuestionnaireListSearchActivity.class);
        ListView lv = (ListView) search.findViewById(options);
        waitFor(() -> lv.getAdapter() != null);
        search.findViewById(layout).performClick();
        pick(lv, entry);
        search.findViewById(R.id.search_button).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    private static void pick(ListView lv, String entry) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (texts(v).contains(entry)) {
                lv.performItemClick(v, i, i);
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }
}
