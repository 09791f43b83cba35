package com.android.abfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;
import com.android.abfw.ui.FirstActivity;
import com.android.abfw.ui.LoginActivity;
import com.android.abfw.ui.MainActivity;
import com.android.abfw.ui.R;
import com.gaf.cus.client.pub.util.Config;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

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
