package com.android.abfw;

import static com.android.abfw.MenuSyncTest.DOWN;
import static com.android.abfw.MenuSyncTest.SYNCED;
import static com.android.abfw.MenuSyncTest.dialogShowing;
import static com.android.abfw.MenuSyncTest.mark;
import static com.android.abfw.MenuSyncTest.marks;
import static com.android.abfw.MenuSyncTest.rows;
import static com.android.abfw.MenuSyncTest.syn;
import static com.android.abfw.MenuSyncTest.waitSynced;
import static com.android.abfw.MenuSyncTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.abfw.model.area;
import com.android.abfw.model.dc_wj;
import com.android.abfw.ui.AreaChoose2Activity;
import com.android.abfw.ui.DataSynActivity;
import com.android.abfw.ui.MainActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.SetingListActivity_New;
import com.gaf.cus.client.pub.util.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 数据同步 (DataSynActivity) from the settings of 百日攻坚: its three rows, and each with the back end down or empty. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest extends TestSupport {

    @After
    public void up() {
        Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
    }

    /** Signs in, waits for the first sync and opens 数据同步 from the settings of 百日攻坚. */
    private static DataSynActivity openDataSync() {
        MainActivity main = signInToMenu();
        waitSynced();
        main.findViewById(R.id.set_btn).performClick();
        SetingListActivity_New set = follow(main, SetingListActivity_New.class);
        ListView list = (ListView) set.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return follow(set, DataSynActivity.class);
    }

    @Test
    public void eachRowSyncsItsPartWithTheProgressDialog() {
        DataSynActivity syn = openDataSync();
        mark();
        syn.findViewById(R.id.area_layout).performClick();
        AreaChoose2Activity pick = follow(syn, AreaChoose2Activity.class);
        ListView areas = (ListView) pick.findViewById(R.id.arealist);
        waitFor(() -> areas.getAdapter() != null);
        areas.getAdapter().getView(0, null, areas).findViewById(R.id.tv_choose).performClick();
        shadowOf(syn).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(dialogShowing());
        waitToast("行政区划信息同步完成！");
        waitFor(() -> rows(area.class) == server.table("areas").size());
        assertEquals("4312", syn().getString("city_code", ""));
        assertEquals("011", marks());
        signInToMenu(); // the synced city is the account's own: 百日攻坚 asks nothing
        assertFalse(dialogShowing());

        syn.findViewById(R.id.family_layout).performClick();
        assertTrue(dialogShowing());
        waitToast("建档立卡信息同步完成！");
        waitSynced();
        assertEquals("010", marks());

        syn.findViewById(R.id.question_layout).performClick();
        syn.findViewById(R.id.question_layout).performClick();
        assertTrue(dialogShowing());
        waitToast("同步入户排查信息成功！");
        waitSynced();
        assertEquals("000", marks());
    }

    @Test
    public void withTheBackEndDownOrEmptyEachRowStopsWithItsMessage() {
        DataSynActivity syn = openDataSync();
        Config.SERVER_URL = DOWN;
        syn.findViewById(R.id.area_layout).performClick();
        Intent pick = shadowOf(syn).getNextStartedActivity();
        shadowOf(syn).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("area_code", "431221"));
        waitToast("网络异常，同步行政区划信息失败！");
        syn.findViewById(R.id.family_layout).performClick();
        waitToast("网络异常，同步贫困户信息失败！");
        syn.findViewById(R.id.question_layout).performClick();
        waitToast("网络异常，同步入户排查信息失败！");
        assertEquals("4312", syn().getString("city_code", ""));
        for (Object[] s : SYNCED) assertEquals(s[1] + "", 0, rows(s[0]));

        Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        List<List<Map<String, Object>>> emptied = new ArrayList<>();
        for (String t : new String[]{"areas", "families", "wj"}) {
            emptied.add(new ArrayList<>(server.table(t)));
            server.table(t).clear();
        }
        shadowOf(syn).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("area_code", "431221"));
        waitToast("服务端没有行政区划信息！");
        syn.findViewById(R.id.family_layout).performClick();
        waitToast("服务端没有符合条件的贫困户信息！");
        syn.findViewById(R.id.question_layout).performClick();
        waitToast("服务端没有入户排查信息！");
        for (Object[] s : SYNCED) assertEquals(s[1] + "", 0, rows(s[0]));

        for (int i = 0; i < 3; i++) server.table(new String[]{"areas", "families", "wj"}[i]).addAll(emptied.get(i));
        syn.findViewById(R.id.question_layout).performClick();
        waitToast("同步入户排查信息成功！");
        waitFor(() -> rows(dc_wj.class) == server.table("wj").size());
    }
}
