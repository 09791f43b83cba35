/*
 * Robolectric tests that drive the app's saving, uploading, assisting and ID search against the
 * back end that TestSupport starts for the class. Each test signs in, opens menu screens, fills
 * questionnaires through the helpers here, and then checks the outcome in three places: toasts,
 * started intents, and LitePal rows read back through record(). Config.SERVER_URL is static and
 * shared by every request the app makes, so the tests that point it at a dead port or a proxy
 * restore it in a finally block. The upload services run only when a test hands their intents to
 * run().
 */
package com.android.abfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.user_file;
import com.android.abfw.service.Offline_Upload_Service;
import com.android.abfw.ui.AssistActivity;
import com.android.abfw.ui.CapitalWjListActivity;
import com.android.abfw.ui.HistoryOtherQuestionnaireListActivity;
import com.android.abfw.ui.HistoryQuestionnaireListActivity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.ui.MainActivity;
import com.android.abfw.ui.PoorInfoSearchActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.activity.ModifyOtherQuestionFillActivity;
import com.android.abfw.ui.activity.OtherQuestionFillActivity;
import com.android.abfw.ui.activity.QuestionFillActivity;
import com.gaf.cus.client.pub.util.Config;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Finishing and uploading, the assistant's QR code, the assist survey, search by ID number. */
@RunWith(RobolectricTestRunner.class)
public class UploadAssistTest extends TestSupport {

    /** The first view under root showing exactly text. */
    private static View find(View root, String text) {
        // Depth-first search in child order for an exact match of the whole text. openMenu's
        // texts().contains would also match longer labels. Unlike TestSupport's collect, this
        // search does not skip views that are not visible.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * Waits until the question list has adapter items and attached children, because question()
     * only scans children that are laid out.
     */
    private static <T extends QuestionFillActivity> T openFill(Activity from, Class<T> type) {
        final T fill = follow(from, type);
        final RecyclerView rv = (RecyclerView) fill.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        return fill;
    }

    /** The row of the question whose text contains content. */
    private static View question(Activity fill, String content) {
        // The idle runs pending binding first. Only attached rows are scanned, so a question that
        // is not laid out ends in an AssertionError rather than a scroll.
        RecyclerView rv = (RecyclerView) fill.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(content)) return rv.getChildAt(i);
        throw new AssertionError("no question " + content);
    }

    /** Types value into the input popup of a question's field. */
    private static void type(Activity fill, String content, int field, String value) {
        // Tapping the field opens the input popup, and type(value) writes into the window added
        // last, which is that popup.
        question(fill, content).findViewById(field).performClick();
        type(value);
    }

    /** Fills the four questions of 产业扶贫项目资金 (WJ_ZJ1) as a worker does, 项目地点 down to a village in the chooser. */
    private static void fillFund(QuestionFillActivity fill) throws Exception {
        type(fill, "项目名称", R.id.long_et, "村级光伏电站");
        type(fill, "资金金额", R.id.short_et, "35.5");
        question(fill, "项目地点").findViewById(R.id.short_et).performClick();
        // Each name taps a row in the chooser chain. pick follows each nested screen and passes
        // the result back to fill, which then shows the concatenated place name checked below.
        pick(fill, "怀化市", "中方县", "中方镇", "荆坪村");
        assertTrue(texts(question(fill, "项目地点")).contains("怀化市中方县中方镇荆坪村"));
        // An exact-text match, so the option labelled 在建 is clicked and not a row that merely
        // contains it.
        find(question(fill, "实施情况"), "在建").performClick();
    }

    /**
     * Opens the first list row whose texts contain the questionnaire title and waits for its fill
     * screen to have rows.
     */
    private static QuestionFillActivity openFund(MainActivity main) {
        CapitalWjListActivity list = openMenu(main, "项目资金", CapitalWjListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View item = lv.getAdapter().getView(i, null, lv);
            if (texts(item).contains("产业扶贫项目资金")) {
                lv.performItemClick(item, i, i);
                return openFill(list, QuestionFillActivity.class);
            }
        }
        throw new AssertionError("no 产业扶贫项目资金");
    }

    /**
     * openMenu matches by contains, so 辅助调查 would also hit 辅助调查记录. This variant clicks only exact
     * labels, then takes the activity the menu started.
     */
    private static <T extends Activity> T openExact(MainActivity main, String name, Class<T> type) {
        GridView menu = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (find(item, name) != null) menu.performItemClick(item, i, i);
        }
        return follow(main, type);
    }

    private static dc_dc record(String wj) {
        // Returns the last row of the query result, or null when no record has that questionnaire
        // id yet.
        List<dc_dc> l = LitePal.where("WJ_ID = ?", wj).find(dc_dc.class);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** A recording file of the given size, picked under 录音 > 历史录音 of a fill screen. */
    private static void addRecording(Activity fill, int size) throws Exception {
        // Writes a file of size random bytes into the folder the recording picker lists, and
        // grants read permission so the list can show it.
        File f = localFile("rec" + size + ".mp3", size);
        fill.findViewById(R.id.ivVoice).performClick();
        // The voice button asks through an alert dialog. Its negative button leads to the file
        // list, which is started for a result; the idle lets that start happen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(fill).getNextStartedActivityForResult().intent;
        LocalFileActivity local = Robolectric.buildActivity(LocalFileActivity.class, pick).setup().get();
        pickLocalFile(local, f.getName());
        // Hands the picker's result intent, which carries the ticked file, back to the fill screen
        // as if the list had returned.
        shadowOf(fill).receiveResult(pick, Activity.RESULT_OK, shadowOf(local).getResultIntent());
    }

    /** Waits for the history list and taps (view1 of) the first row showing text. */
    private static void clickRow(RecyclerView rv, String text) {
        // Each position is scrolled to and the looper idled so its view holder exists before the
        // row is read. The first row containing text gets its view1 tapped.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            View row = rv.findViewHolderForAdapterPosition(p).itemView;
            if (texts(row).contains(text)) {
                row.findViewById(R.id.view1).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Scans code with the scanner stand-in from 扫码协助调查 and hands its result back. */
    static void scan(AssistActivity assist, String code) {
        assist.findViewById(R.id.vice_btn).performClick();
        Intent scanIntent = shadowOf(assist).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        ViewGroup box = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) box.getChildAt(0)).setText(code);
        find(box, "确定").performClick();
        // Passes the capture screen's own result code and intent back to assist, just as the
        // system would after the scanner finishes.
        shadowOf(assist).receiveResult(scanIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void finishedQuestionnaireIsUploadedWithItsRecordingAndListedInTheHistory() throws Exception {
        // menuWithTransfer has already run the questionnaire upload service, so saving below can
        // be uploaded without another run() call.
        MainActivity main = menuWithTransfer();
        QuestionFillActivity fill = openFund(main);
        fillFund(fill);
        addRecording(fill, 250000);
        fill.findViewById(R.id.btnMore).performClick();
        // Saving with btnMore stores locally, shows this toast and finishes the screen. The record
        // is state 1 at that point, with exactly one answer row at QROW 5.
        assertEquals("数据本地保存成功，待上传！", ShadowToast.getTextOfLatestToast());
        assertTrue(fill.isFinishing());
        dc_dc dc = record("WJ_ZJ1");
        assertEquals(1, dc.getSTATE());
        assertEquals(1, LitePal.where("DC_ID = ? and QROW = 5", dc.getQID()).find(dc_answer.class).size());
        // The running transfer service moves the record to state 2 and sets an UPINFO_ID. Only
        // then is the file transfer service run, and one user_file reaches TRANSFERSTATE 1.
        waitFor(() -> record("WJ_ZJ1").getSTATE() == 2);
        assertTrue(record("WJ_ZJ1").getUPINFO_ID().length() > 0);
        run(awaitService("FileTransferService"));
        waitFor(() -> LitePal.where("TRANSFERSTATE = 1").find(user_file.class).size() == 1);
        HistoryQuestionnaireListActivity history = openMenu(main, "已上报问卷", HistoryQuestionnaireListActivity.class);
        waitFor(() -> texts(history.getWindow().getDecorView()).contains("产业扶贫项目资金"));
    }

    @Test
    public void questionnaireSavedWhileBackEndIsDownGoesUpWhenNetworkReturns() throws Exception {
        MainActivity main = menuWithTransfer();
        String url = Config.SERVER_URL;
        // Nothing listens on port 1, so the save succeeds locally, the upload fails, and the
        // record stays at state 1.
        Config.SERVER_URL = "http://127.0.0.1:1";
        try {
            QuestionFillActivity fill = openFund(main);
            fillFund(fill);
            fill.findViewById(R.id.btnMore).performClick();
            awaitService("FileTransferService");
            assertEquals(1, record("WJ_ZJ1").getSTATE());
        } finally {
            // Restored before the retry so that the later upload reaches the real back end, and so
            // that later tests do as well.
            Config.SERVER_URL = url;
        }
        // Started services do not run on their own here, so the offline service is built directly.
        // The connectivity broadcast makes it start the questionnaire transfer service, which
        // run() then executes.
        Robolectric.buildService(Offline_Upload_Service.class).create().startCommand(0, 0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(awaitService("QuestionnaireTransferService"));
        waitFor(() -> record("WJ_ZJ1").getSTATE() == 2);
    }

    @Test
    public void assistScanOpensTheSameQuestionnaireAndGroupAsTypeTwo() throws Exception {
        MainActivity main = menuWithTransfer();
        QuestionFillActivity fill = openFund(main);
        // Reads the code from the main record's QR dialog, and keeps its group id to compare with
        // the assist record.
        String code = qrCode(fill);
        String group = record("WJ_ZJ1").getGROUP_ID();
        AssistActivity assist = openExact(main, "辅助调查", AssistActivity.class);
        scan(assist, "WJ_ZJ1#"); // one part (split drops the empty group): nothing opens
        assertNull(shadowOf(assist).getNextStartedActivity());
        assertFalse(assist.isFinishing());
        // With the full code, the scan creates an investigator type 2 record for the same
        // questionnaire and group, and opens the assist fill screen for it.
        scan(assist, code);
        openFill(assist, OtherQuestionFillActivity.class);
        dc_dc dc = LitePal.where("Investigator_type = '2'").find(dc_dc.class).get(0);
        assertEquals("WJ_ZJ1", dc.getWJ_ID());
        assertEquals(group, dc.getGROUP_ID());
        // A second visit to 辅助调查 finishes at once and reopens the existing assist record, which is
        // why DC_ID matches that record's QID.
        AssistActivity again = openExact(main, "辅助调查", AssistActivity.class);
        assertTrue(again.isFinishing());
        OtherQuestionFillActivity reopened = openFill(again, OtherQuestionFillActivity.class);
        assertEquals(dc.getQID(), reopened.getIntent().getStringExtra("DC_ID"));
        fillFund(reopened);
        reopened.findViewById(R.id.btnMore).performClick();
        waitFor(() -> LitePal.where("Investigator_type = '2' and STATE = 2").find(dc_dc.class).size() == 1);
        HistoryOtherQuestionnaireListActivity list = openMenu(main, "辅助调查记录", HistoryOtherQuestionnaireListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        clickRow(rv, "产业扶贫项目资金");
        // The history row passes the shared group id on to the screen it starts.
        assertEquals(group, shadowOf(list).getNextStartedActivity().getStringExtra("GROUP_ID"));
    }

    /** Taps the QR button and reads back the code the dialog shows (as a pure code: its margin is one module). */
    private static String qrCode(QuestionFillActivity fill) throws Exception {
        fill.findViewById(R.id.ivCode).performClick();
        // The dialog's first content child is the image, and its bitmap holds the code as drawn.
        ImageView image = (ImageView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // RGBLuminanceSource takes the ARGB ints directly. The PURE_BARCODE hint skips pattern
        // detection and assumes the image holds only the code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** A pass-through to the back end that keeps the "start" of every attachment chunk sent. */
    private static String chunkRecorder(List<Double> starts) throws Exception {
        String target = Config.SERVER_URL + "/service";
        // Binds an ephemeral port so the proxy cannot clash with the back end that TestSupport
        // started.
        HttpServer p = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        p.createContext("/service", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            // Gson reads JSON numbers in an untyped Map as Double, hence the cast and the 0.0 and
            // 102400.0 values that the test expects.
            Map<?, ?> req = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            if (String.valueOf(req.get("sqlKey")).endsWith("INSERT_WJ_FILE_NEW")) starts.add((Double) req.get("start"));
            // Each body is forwarded unchanged to the real back end, and its reply is returned
            // under status 200. getInputStream throws on an error status, so the handler fails
            // instead.
            HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body);
            byte[] out = c.getInputStream().readAllBytes();
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        p.start();
        return "http://127.0.0.1:" + p.getAddress().getPort();
    }

    @Test
    public void assistRecordResubmitSendsItsRecordingInWholeChunksOnce() throws Exception {
        MainActivity main = signInToMenu();
        HistoryOtherQuestionnaireListActivity list = openMenu(main, "辅助调查记录", HistoryOtherQuestionnaireListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        clickRow(rv, "辅助调查表");
        ModifyOtherQuestionFillActivity modify = follow(list, ModifyOtherQuestionFillActivity.class);
        RecyclerView questions = (RecyclerView) modify.findViewById(R.id.recyclerView);
        waitFor(() -> questions.getChildCount() > 0);
        List<Double> starts = new ArrayList<>();
        String url = Config.SERVER_URL;
        Config.SERVER_URL = chunkRecorder(starts);
        try {
            // 2 × 102400 = 204800 bytes. Two chunks starting at 0 and at 102400 cover this size
            // exactly, so the list below shows each chunk sent once, with no repeat and no short
            // extra chunk.
            addRecording(modify, 2 * 102400);
            modify.findViewById(R.id.btnMore).performClick();
            // btnMore opens a popup window, and its modify entry is the action that resubmits the
            // record and uploads the attachment.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.modify_layout).performClick();
            waitFor(() -> "附件上报成功！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Config.SERVER_URL = url;
        }
        assertEquals(Arrays.asList(0.0, 102400.0), starts);
    }

    /**
     * Returns the same screen so a search can be chained straight after openMenu.
     */
    private static PoorInfoSearchActivity search(PoorInfoSearchActivity search, String id) {
        ((EditText) search.findViewById(R.id.editText_key)).setText(id);
        search.findViewById(R.id.searchbtn).performClick();
        return search;
    }

    @Test
    public void idSearchOpensTheHouseholdQuestionnaireWhoseQrCodeCarriesTheIdNumber() throws Exception {
        PoorInfoSearchActivity search = search(openMenu(signInToMenu(), "证件查询", PoorInfoSearchActivity.class), "431221197005060420");
        QuestionFillActivity fill = openFill(search, QuestionFillActivity.class);
        assertEquals("WJ_HH", fill.getIntent().getStringExtra("WJ_ID"));
        assertEquals("431221197005060420", fill.getIntent().getStringExtra("ID_NO"));
        assertTrue(texts(question(fill, "户主姓名")).contains("张建国"));
        // The household QR code joins the questionnaire id, the record's group id and the ID
        // number with #.
        assertEquals("WJ_HH#" + record("WJ_HH").getGROUP_ID() + "#431221197005060420", qrCode(fill));
    }

    @Test
    public void idSearchRefusesBadOrUnknownNumbers() {
        PoorInfoSearchActivity search = openMenu(signInToMenu(), "证件查询", PoorInfoSearchActivity.class);
        // Each input here is refused with only a toast, and no screen or dialog follows.
        String[][] refused = {{"", "请输入身份证号！"}, {"43122119700506", "输入证件号错误，请核查！"},
                {"431221700506042", "该人员不是建档立卡户成员，无需调查"},
                {"431221198001010017", "该人员不是建档立卡户成员，无需调查"}};
        for (String[] r : refused) {
            search(search, r[0]);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        // This number is refused by the screen's format check but is not rejected outright. A
        // dialog asks for confirmation, and cancelling starts nothing.
        search(search, "431221197005060421");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("您输入的身份证号不符合证件号规则，请确认无问题！"));
        find(dialog, "取消").performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        // After confirmation, the started screen's ID_NO holds the input's first 18 characters, as
        // the expected value shows.
        search(search, "43122119700506042001");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        assertEquals("431221197005060420", shadowOf(search).getNextStartedActivity().getStringExtra("ID_NO"));
    }
}
