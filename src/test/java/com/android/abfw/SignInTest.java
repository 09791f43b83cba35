/*
 * Robolectric tests check signing in. A good sign-in stores user U0001 and shows a three-entry
 * grid; the third entry is refused with a toast; signing out from settings clears the stored user
 * and starts LoginActivity; empty or wrong credentials are refused. signIn, signInToFirst and
 * follow are inherited helpers.
 */
package com.android.abfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.android.abfw.ui.FirstActivity;
import com.android.abfw.ui.LoginActivity;
import com.android.abfw.ui.SetingListActivity_New;
import com.android.abfw.ui.R;
import com.gaf.cus.client.pub.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends TestSupport {

    @Test
    public void signInReachesTheFirstScreensGrid() {
        FirstActivity first = signInToFirst();
        assertEquals("U0001", new DatabaseHelper(first).getUserInfo().getUserId());
        GridView grid = (GridView) first.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        String shown = texts(first.getWindow().getDecorView());
        assertTrue(shown, shown.contains("贫困户信息") && shown.contains("百日攻坚") && shown.contains("疫情关怀排查"));
    }

    @Test
    public void anUnbuiltEntryIsRefusedAndSignOutReturnsToTheSignIn() {
        FirstActivity first = signInToFirst();
        GridView grid = (GridView) first.findViewById(R.id.gridview);
        // Position 2, the third entry, must show the toast and start no activity.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals("功能正在加急开发中，敬请期待。。。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
        first.findViewById(R.id.set_btn).performClick();
        // peek leaves the intent queued for follow to consume, and toSettings is kept so its
        // result can be delivered later.
        Intent toSettings = shadowOf(first).peekNextStartedActivityForResult().intent;
        SetingListActivity_New settings = follow(first, SetingListActivity_New.class);
        ListView list = (ListView) settings.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertNull(new DatabaseHelper(first).getUserInfo());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Delivering RESULT_OK for the settings request must finish the first screen.
        shadowOf(first).receiveResult(toSettings, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        assertNull(signIn("", "123456"));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertNull(signIn("test", ""));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // signIn returns null when refused, so a wrong password gives no next intent.
        Intent next = signIn("test", "wrong");
        assertNull(next);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
