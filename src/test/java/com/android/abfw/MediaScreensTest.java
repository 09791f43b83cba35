/*
 * Robolectric tests that drive the media screens against the stub back end behind `server` and
 * Config.SERVER_URL: the web page opened from the first grid, the help screen's version and QR
 * picture, the voice-note player and its time marks, the local file picker and the picture
 * gallery. Each test reaches a screen by clicking through real activities. It then builds the next
 * activity from the intent the previous one started, and hands its result back with receiveResult.
 * The setup method gives every media player a 60-second clip and device-like invalid-state errors.
 * One test points Config.SERVER_URL at a dead port and restores it in a finally block.
 */
package com.android.abfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.abfw.adapter.FileAdapter;
import com.android.abfw.ui.FirstActivity;
import com.android.abfw.ui.HelpActivity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.RecordPlayActivity;
import com.android.abfw.ui.SetingListActivity_New;
import com.android.abfw.ui.WebDisplayActivity;
import com.android.abfw.ui.WtqdDetailActivity;
import com.android.abfw.ui.WtqdListActivity;
import com.gaf.cus.client.pub.util.Config;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.gallery.GalleryAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The web page, help, voice note with marks, local files and pictures. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest extends TestSupport {

    /**
     * Runs before each test, so the players the activities create later all get both settings.
     */
    @Before
    public void players() {
        // Every voice note lasts a minute; a released player throws on use as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The listener fires for each MediaPlayer as it is created, so the setting also reaches
        // players made inside the activities.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    @Test
    public void webPageLoadsItsAddressWithTheUser() {
        FirstActivity first = signInToFirst();
        GridView grid = (GridView) first.findViewById(R.id.gridview);
        // Grid position 0 opens the web page; performItemClick needs a child view, so a fresh one
        // is taken from the adapter.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        WebDisplayActivity web = follow(first, WebDisplayActivity.class);
        WebView view = (WebView) web.findViewById(R.id.mWebView);
        // The loaded address joins the portal address, a fixed page path and the signed-in user's
        // id U0001 as cmd.USER_ID.
        assertEquals("http://portal.example/loadDataCA?url=/WEB-INF/jsp/fzfpWX/pkhxx/poor_search.jsp&cmd.sqlKey=nosql&cmd.sqlType=proc&cmd.USER_ID=U0001",
                shadowOf(view).getLastLoadedUrl());
        assertEquals("返回\n贫困户信息\n", texts(web.findViewById(R.id.topBar)));
        // Progress below 100 leaves the bar visible, and 100 hides it, as the next three lines
        // check.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, web.findViewById(R.id.progressBar).getVisibility());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, web.findViewById(R.id.progressBar).getVisibility());
        // Returning true means the client handles the link itself by loading it into the same
        // view, which the next assertion confirms.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://portal.example/next"));
        assertEquals("http://portal.example/next", shadowOf(view).getLastLoadedUrl());
        // A download is not loaded in the view; it is handed to another activity whose data is the
        // file address.
        shadowOf(view).getDownloadListener().onDownloadStart("http://portal.example/a.pdf", "", "", "application/pdf", 1);
        assertEquals("http://portal.example/a.pdf", shadowOf(web).getNextStartedActivity().getDataString());
        web.findViewById(R.id.btn_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void helpShowsTheVersionAndTheServedQrPicture() {
        FirstActivity first = signInToFirst();
        first.findViewById(R.id.set_btn).performClick();
        SetingListActivity_New set = follow(first, SetingListActivity_New.class);
        ListView list = (ListView) set.findViewById(R.id.listview);
        // Position 1 of the settings list opens the help screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        HelpActivity help = follow(set, HelpActivity.class);
        assertEquals("V 1.0", ((TextView) help.findViewById(R.id.version_text)).getText().toString());
        ImageView qr = (ImageView) help.findViewById(R.id.qrCode);
        // The QR picture arrives later from the server, so the test waits until the centre turns
        // black; a point a tenth of the width in from the left edge must stay white.
        waitFor(() -> pixel(qr, qr.getWidth() / 2, qr.getHeight() / 2) == Color.BLACK);
        assertEquals(Color.WHITE, pixel(qr, qr.getWidth() / 10, qr.getHeight() / 2));
    }

    /** The problem WT0001 (second row of 问题清单), whose seed attachments are a voice note and a picture. */
    private static WtqdDetailActivity openProblem() {
        WtqdListActivity list = openMenu(signInToMenu(), "问题清单", WtqdListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        // The list fills from the back end off the main thread; waiting for both rows keeps
        // row(rv, 1) from reading an empty adapter.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 1).findViewById(R.id.view1).performClick();
        WtqdDetailActivity detail = follow(list, WtqdDetailActivity.class);
        RecyclerView voices = (RecyclerView) detail.findViewById(R.id.voice_recyclerView);
        // The detail screen loads its attachments the same way; one voice row means the seed note
        // has arrived.
        waitFor(() -> voices.getAdapter().getItemCount() == 1);
        return detail;
    }

    /** Plays on for ms, until the screen's progress thread has moved the bar to at least pos. */
    private static void play(Activity screen, long ms, int pos) {
        // Advancing the main looper's clock moves the shadow player's position, but the bar is set
        // by the screen's own thread, so it is polled; play(p, 12500, 12500) moves 12.5 s and
        // waits for the bar to reach 12500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        waitFor(() -> ((SeekBar) screen.findViewById(R.id.bubbleseekbar)).getProgress() >= pos);
    }

    @Test
    public void voiceNoteMarksAreSaved() {
        WtqdDetailActivity detail = openProblem();
        RecyclerView voices = (RecyclerView) detail.findViewById(R.id.voice_recyclerView);
        row(voices, 0).findViewById(R.id.iv_photo).performClick();
        detail.findViewById(R.id.play_more_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        // Robolectric only records the request, so the player is built here from the captured
        // intent.
        ActivityController<RecordPlayActivity> c = Robolectric.buildActivity(RecordPlayActivity.class, asked.intent).setup();
        RecordPlayActivity player = c.get();
        RecyclerView marks = (RecyclerView) player.findViewById(R.id.recyclerView);
        // The seed marks are 3 and 10 seconds; the row at index 1 shows the 10-second one as
        // 00:00:10.
        assertEquals("标记位置1\n00:00:10\n删除\n", texts(row(marks, 1)));
        SeekBar bar = (SeekBar) player.findViewById(R.id.bubbleseekbar);
        // The bar's maximum is the clip length in milliseconds given by the media info set up
        // before the test.
        assertEquals(60000, bar.getMax());
        play(player, 12500, 12500);
        // At 12.5 s the mark is stored as whole second 12, so the back end's TIMES grows from
        // "3,10" to "3,10,12".
        player.findViewById(R.id.play_mark_layout).performClick();
        // The mark goes to the back end first, so the list is polled until its third row appears.
        waitFor(() -> marks.getAdapter().getItemCount() == 3);
        assertEquals("标记位置2\n00:00:12\n删除\n", texts(row(marks, 2)));
        assertEquals("3,10,12", server.table("files").get(0).get("TIMES"));
        // a mark the back end does not store is not handed back either
        String url = Config.SERVER_URL;
        // Nothing listens on port 1, so the next mark's request fails and the network-error toast
        // is shown.
        Config.SERVER_URL = "http://127.0.0.1:1";
        try {
            // Two more seconds puts playback at 14.5 s, a second not yet marked.
            play(player, 2000, 14500);
            player.findViewById(R.id.play_mark_layout).performClick();
            waitFor(() -> "网络异常，标记失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally so a failed wait cannot leave later steps or tests on the dead
            // address.
            Config.SERVER_URL = url;
        }
        player.findViewById(R.id.btnBack).performClick();
        // The player's result intent is delivered to the detail screen as if the player had
        // returned it.
        shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        // The failed 14-second mark is absent: the detail keeps only what the back end stored.
        assertEquals("3,10,12", ((FileAdapter) voices.getAdapter()).getData().get(0).get("time"));
        // Destroying the controller ends the player's lifecycle, including its progress thread.
        c.destroy();
    }

    /**
     * Opens the player directly on a file path with a comma list of marked seconds; tests pass a
     * null id for a note not yet uploaded.
     */
    private static ActivityController<RecordPlayActivity> player(String marks, String id) {
        Intent i = new Intent().putExtra("path", "/sdcard/dckh/file/a.amr").putExtra("marks", marks).putExtra("id", id);
        return Robolectric.buildActivity(RecordPlayActivity.class, i).setup();
    }

    @Test
    public void marksOfANoteNotYetUploadedStayOnTheDevice() {
        // Leaving without any change reports RESULT_CANCELED.
        ActivityController<RecordPlayActivity> unchanged = player("", null);
        unchanged.get().findViewById(R.id.btnBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged.get()).getResultCode());
        unchanged.destroy();
        ActivityController<RecordPlayActivity> c = player("5", null);
        RecordPlayActivity p = c.get();
        RecyclerView marks = (RecyclerView) p.findViewById(R.id.recyclerView);
        play(p, 5200, 5200);
        // At 5.2 s the mark is second 5, which the seed "5" already holds, so the count stays 1.
        p.findViewById(R.id.play_mark_layout).performClick();
        // No wait is needed: with no id the mark is kept on the device at once.
        assertEquals(1, marks.getAdapter().getItemCount());
        play(p, 3000, 8200);
        p.findViewById(R.id.play_mark_layout).performClick();
        assertEquals(2, marks.getAdapter().getItemCount());
        // Deleting row 0 removes the 5, so only second 8 remains.
        row(marks, 0).findViewById(R.id.delete_image).performClick();
        p.findViewById(R.id.btnBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // A changed list is returned as RESULT_OK with the remaining seconds in the "marks" extra.
        assertEquals("8", shadowOf(p).getResultIntent().getStringExtra("marks"));
        c.destroy();
    }

    @Test
    public void leavingThePlayerThrowsNothingOnItsProgressThread() throws Exception {
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from any thread so errors on the player's progress thread become
        // visible to the test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            ActivityController<RecordPlayActivity> c = player("", null);
            play(c.get(), 1000, 1000);
            c.get().findViewById(R.id.btnBack).performClick();
            // While the test holds the bar's monitor the thread stalls between two player calls;
            // the activity is torn down meanwhile, so with EMULATE a later call on the released
            // player would throw.
            synchronized (c.get().findViewById(R.id.bubbleseekbar)) {   // the thread waits at the bar, between two player calls
                // Gives the progress thread time to reach the lock before teardown.
                Thread.sleep(100);
                c.pause().stop().destroy();
            }
            // Leaves the thread time to resume and finish after the lock is released, before the
            // list is checked.
            Thread.sleep(300);
            assertEquals(new ArrayList<Throwable>(), thrown);
        } finally {
            // Restores the previous handler whether or not the assertion passed.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aRefusedMarkKeepsTheMarksAndAllowsTheNext() {
        // A note with back-end id FL9999 and one seed mark at second 3; the assertions below show
        // its marks being refused.
        ActivityController<RecordPlayActivity> c = player("3", "FL9999");
        RecordPlayActivity p = c.get();
        RecyclerView marks = (RecyclerView) p.findViewById(R.id.recyclerView);
        play(p, 3100, 3100);
        int toasts = ShadowToast.shownToastCount();
        // At 3.1 s this mark falls on the seed's second 3, so it adds nothing.
        p.findViewById(R.id.play_mark_layout).performClick();
        play(p, 2000, 5100);
        // At 5.1 s the mark is sent for second 5, is refused, and the toast appears.
        p.findViewById(R.id.play_mark_layout).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("网络异常，标记失败！", ShadowToast.getTextOfLatestToast());
        // The refused second 5 is not added; only the seed mark remains.
        assertEquals(1, marks.getAdapter().getItemCount());
        // A second try at the same position shows another toast, so a refusal does not block the
        // next mark.
        p.findViewById(R.id.play_mark_layout).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts + 1);
        p.findViewById(R.id.btnBack).performClick();
        // No mark changed, so leaving reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
        c.destroy();
    }

    @Test
    public void aLocalVoiceFileIsPicked() throws Exception {
        WtqdDetailActivity detail = openProblem();
        // The picker's folder is read from its static field so files can be placed where it looks.
        File dir = new File((String) ReflectionHelpers.getStaticField(LocalFileActivity.class, "dicPath"));
        dir.mkdirs();
        // Only old.amr should be listed: note.txt has an extension the list leaves out, and
        // empty.mp3 is empty.
        Files.write(new File(dir, "old.amr").toPath(), new byte[]{1});
        Files.write(new File(dir, "note.txt").toPath(), new byte[]{1});
        new File(dir, "empty.mp3").createNewFile();
        detail.findViewById(R.id.ivVoice).performClick();
        // The dialog's negative button chooses a file from the device.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the posted click so the picker's start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        LocalFileActivity local = Robolectric.buildActivity(LocalFileActivity.class, asked.intent).setup().get();
        // Grant result 0 is PERMISSION_GRANTED; the callback is called directly because no real
        // permission dialog runs.
        local.onRequestPermissionsResult(1, new String[]{LocalFileActivity.PERMISSION_READ_EXTERNAL_STORAGE}, new int[]{0});
        RecyclerView files = (RecyclerView) local.findViewById(R.id.recyclerview);
        assertEquals("历史音频", ((TextView) local.findViewById(R.id.title_text)).getText().toString());
        String shown = "";
        int old = -1;
        for (int k = 0; k < files.getAdapter().getItemCount(); k++) {
            shown += texts(row(files, k));
            // Rows are not in a fixed order, so the index of old.amr is found by its first text
            // line.
            if (texts(row(files, k)).startsWith("old.amr\n")) old = k;
        }
        assertFalse(shown, shown.contains("note.txt") || shown.contains("empty.mp3"));
        // Audio rows hide the thumbnail view ivP.
        assertEquals(View.GONE, row(files, old).findViewById(R.id.ivP).getVisibility());
        row(files, old).findViewById(R.id.ck).performClick();
        local.findViewById(R.id.btn_next).performClick();
        shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(local).getResultIntent());
        List<Map<String, Object>> voices = ((FileAdapter) ((RecyclerView) detail.findViewById(R.id.voice_recyclerView)).getAdapter()).getData();
        // LISTDATA holds absolute paths of the checked files.
        assertEquals(Arrays.asList(new File(dir, "old.amr").getPath()), shadowOf(local).getResultIntent().getStringArrayListExtra("LISTDATA"));
        // The picked file lands at index 1, after the seed voice note.
        assertEquals(new File(dir, "old.amr").getPath(), voices.get(1).get("path"));
    }

    @Test
    public void picturesGetThumbnailsAndAPickIsRequired() throws Exception {
        File dir = new File((String) ReflectionHelpers.getStaticField(LocalFileActivity.class, "dicPath"));
        dir.mkdirs();
        Files.write(new File(dir, "p.png").toPath(), new byte[]{1});
        // Granting the permission up front means the picker needs no permission callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocalFileActivity.PERMISSION_READ_EXTERNAL_STORAGE);
        // A TYPE list of extensions switches the picker to pictures and its title to 历史图片.
        Intent i = new Intent().putStringArrayListExtra("TYPE", new ArrayList<>(Arrays.asList("png", "jpeg")));
        LocalFileActivity local = Robolectric.buildActivity(LocalFileActivity.class, i).setup().get();
        RecyclerView files = (RecyclerView) local.findViewById(R.id.recyclerview);
        assertEquals("历史图片", ((TextView) local.findViewById(R.id.title_text)).getText().toString());
        assertTrue(files.getAdapter().getItemCount() > 0);
        for (int k = 0; k < files.getAdapter().getItemCount(); k++) {
            // Each row's first line ends in .png or .jpeg; (?s) lets the pattern span the row's
            // later lines.
            assertTrue(texts(row(files, k)).matches("(?s).*\\.(png|jpeg)\n.*"));
            assertEquals(View.VISIBLE, row(files, k).findViewById(R.id.ivP).getVisibility());
        }
        // Pressing next with nothing checked shows 请选择附件 and keeps the picker open.
        local.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择附件", ShadowToast.getTextOfLatestToast());
        assertFalse(local.isFinishing());
    }

    @Test
    public void picturesOpenInTheGallery() {
        WtqdDetailActivity detail = openProblem();
        // Tapping the first picture opens the album library's gallery rather than a screen of the
        // app.
        row((RecyclerView) detail.findViewById(R.id.pic_recyclerView), 0).findViewById(R.id.iv_photo).performClick();
        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(GalleryAlbumActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<AlbumFile> shown = gallery.getParcelableArrayListExtra(Album.KEY_INPUT_CHECKED_LIST);
        // The picture's address is Config.FILE_URL followed by the attachment file name.
        assertEquals(Config.FILE_URL + "wt0001.png", shown.get(0).getPath());
        GalleryAlbumActivity g = Robolectric.buildActivity(GalleryAlbumActivity.class, gallery).setup().get();
        // The gallery counter shows "1 / 1" for a single picture.
        assertTrue(texts(g.getWindow().getDecorView()).contains("1 / 1"));
    }
}
