package com.android.abfw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.android.abfw.service.FileTransferService;
import com.android.abfw.service.QuestionnaireTransferService;
import com.android.abfw.ui.FirstActivity;
import com.android.abfw.ui.LocalFileActivity;
import com.android.abfw.ui.LoginActivity;
import com.android.abfw.ui.MainActivity;
import com.android.abfw.ui.R;
import com.gaf.cus.client.pub.util.Config;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.yanzhenjie.album.app.album.NullActivity;
import com.yanzhenjie.album.app.camera.CameraActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

/** Starts the back-end stand-in for a test class and drives the app's screens from the sign-in on. */
public abstract class TestSupport {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        Config.FILE_URL = Config.SERVER_URL + "/files/";
        Config.QRCODE_URL = Config.SERVER_URL + "/ewm/erweima.png";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs in from the launcher as the given user and returns the intent it started. */
    public static Intent signIn(String name, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        final Intent[] next = new Intent[1];
        final int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null || ShadowToast.shownToastCount() > toasts);
        return next[0];
    }

    /** Signs in as the seed user and opens the screen the sign-in starts. */
    public static FirstActivity signInToFirst() {
        Intent intent = signIn("test", "123456");
        return Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
    }

    /**
     * Signs in as the seed user, opens 百日攻坚 (MainActivity) from the first screen and waits until
     * its first sync has stored the street version code and its menu grid is filled.
     */
    public static MainActivity signInToMenu() {
        FirstActivity first = signInToFirst();
        GridView grid = (GridView) first.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        final MainActivity main = follow(first, MainActivity.class);
        final SharedPreferences syn = main.getSharedPreferences("SYN_OPTION", Context.MODE_PRIVATE);
        final GridView menu = (GridView) main.findViewById(R.id.gridview);
        waitFor(() -> syn.getInt("JD_VERSION_CODE", 0) != 0 && menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        return main;
    }

    private static final List<ServiceController<?>> services = new ArrayList<>();

    /** Runs a service the app started (started services do not run by themselves here). */
    public static void run(Intent service) {
        services.add((service.getComponent().getClassName().endsWith("FileTransferService")
                ? Robolectric.buildService(FileTransferService.class, service)
                : Robolectric.buildService(QuestionnaireTransferService.class, service)).create().startCommand(0, 0));
    }

    /** Stops this test's services, whose receivers would otherwise answer the next test's broadcasts. */
    @After
    public void stopServices() {
        for (ServiceController<?> s : services) s.destroy();
        services.clear();
    }

    /** Waits until the app starts the named service, skipping others. */
    public static Intent awaitService(String name) {
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && got[0].getComponent().getClassName().endsWith("." + name));
        return got[0];
    }

    /** Signs in, opens the menu and runs the upload service MainActivity starts. */
    public static MainActivity menuWithTransfer() {
        MainActivity main = signInToMenu();
        run(awaitService("QuestionnaireTransferService"));
        awaitService("FileTransferService");
        return main;
    }

    /** Opens the menu entry with the given name and returns the screen it started. */
    public static <T extends Activity> T openMenu(MainActivity main, String name, Class<T> type) {
        GridView menu = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (texts(item).contains(name)) {
                menu.performItemClick(item, i, i);
                return follow(main, type);
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    /** Opens the activity that the given one started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * 拍照 on a fill screen: Album's chooser (empty, as the phone holds no pictures) → its camera; the test writes
     * the picture to the file the capture asks for, as the camera app would, and confirms the choice. Returns
     * the picture's size in bytes.
     */
    public static int takePicture(Activity fill, Bitmap picture) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the folders it first saw; each Robolectric test has folders of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        fill.findViewById(R.id.ivCamera).performClick();
        AlbumActivity album = follow(fill, AlbumActivity.class);
        waitFor(() -> shadowOf(album).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult none = shadowOf(album).getNextStartedActivityForResult();
        NullActivity empty = Robolectric.buildActivity(NullActivity.class, none.intent).setup().get();
        empty.findViewById(com.yanzhenjie.album.R.id.btn_camera_image).performClick();
        CameraActivity camera = follow(empty, CameraActivity.class);
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction())) throw new AssertionError(capture.intent);
        Uri file = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (OutputStream out = fill.getContentResolver().openOutputStream(file)) {
            jpeg.writeTo(out);
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(album).receiveResult(none.intent, Activity.RESULT_OK, shadowOf(empty).getResultIntent());
        waitFor(() -> texts(album.getWindow().getDecorView()).contains("1/"));
        ((Toolbar) album.findViewById(com.yanzhenjie.album.R.id.toolbar)).getMenu().performIdentifierAction(com.yanzhenjie.album.R.id.album_menu_finish, 0);
        waitFor(album::isFinishing);
        return jpeg.size();
    }

    /** A file of the given size in the folder that 历史录音 (LocalFileActivity) lists, which the app may read. */
    public static File localFile(String name, int size) throws Exception {
        File f = new File((String) ReflectionHelpers.getStaticField(LocalFileActivity.class, "dicPath"), name);
        f.getParentFile().mkdirs();
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        Files.write(f.toPath(), b);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return f;
    }

    /** Ticks the named file in 历史录音 and confirms. */
    public static void pickLocalFile(LocalFileActivity local, String name) {
        RecyclerView rv = (RecyclerView) local.findViewById(R.id.recyclerview);
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            View row = rv.findViewHolderForAdapterPosition(p).itemView;
            if (texts(row).startsWith(name + "\n")) row.findViewById(R.id.ck).performClick();
        }
        local.findViewById(R.id.btn_next).performClick();
    }

    /** Lays out a list and returns the view of its row at that position. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    public static View at(Activity a, int list, int i, int id) {
        return row((RecyclerView) a.findViewById(list), i).findViewById(id);
    }

    public static int count(Activity a, int list) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(list)).getAdapter();
        return ad == null ? 0 : ad.getItemCount();
    }

    /** Types into the input popup a question opened and confirms. */
    public static void type(String text) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        View pop = views.get(views.size() - 1);
        ((EditText) pop.findViewById(R.id.et_answer)).setText(text);
        pop.findViewById(R.id.btn_fill_blank).performClick();
    }

    /** Sets the date picker dialog a question opened and confirms. */
    public static void date(int y, int m, int d) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((DatePicker) ((ViewGroup) dlg.findViewById(R.id.timepicker)).getChildAt(0)).updateDate(y, m - 1, d);
        dlg.findViewById(R.id.tv_finish).performClick();
    }

    /** Clicks the view showing exactly this text in the tree; true when one took the click. */
    public static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.performClick()) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Clicks the button of the dialog shown last that shows this text. */
    public static void dialogButton(String text) {
        assertTrue(text, click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    public static void confirm() {
        dialogButton("确定");
    }

    private static int index(ListView lv, String name) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            if (texts(lv.getAdapter().getView(i, null, lv)).startsWith(name + "\n")) return i;
        return -1;
    }

    /**
     * Opens the chooser `from` started for a result, taps the named rows (following each screen a
     * tap opens, or the one a screen without a list passes on to; confirms with btn_next when the
     * names run out) and hands the result back to `from`.
     */
    @SuppressWarnings("unchecked")
    public static void pick(Activity from, String... names) throws Exception {
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(req.intent.getComponent().getClassName()), req.intent).setup().get();
        ListView lv = (ListView) a.findViewById(a.findViewById(R.id.listview) != null ? R.id.listview : R.id.arealist);
        if (lv == null) pick(a, names);
        for (int k = 0; !a.isFinishing(); k++) {
            if (k == names.length) {
                a.findViewById(R.id.btn_next).performClick();
                break;
            }
            String n = names[k];
            waitFor(() -> index(lv, n) >= 0);
            int i = index(lv, n);
            Object top = shadowOf(a).peekNextStartedActivityForResult();
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            if (shadowOf(a).peekNextStartedActivityForResult() != top) pick(a, Arrays.copyOfRange(names, k + 1, names.length));
        }
        // (receiveResult mixes up the nested area screens: same intent filter, other request codes)
        result(from, req.requestCode, a);
    }

    /** Hands the result the finished screen `a` set to `to`, which started it with this request code. */
    public static void result(Activity to, int code, Activity a) throws Exception {
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(to, code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    /** The colour the view draws at (x, y) of its own. */
    public static int pixel(View view, int x, int y) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    /** All the texts a view tree shows, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
    }
}
