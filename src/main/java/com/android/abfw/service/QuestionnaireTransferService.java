package com.android.abfw.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the questionnaires finished locally (dc_dc STATE 1) with their dc_answer rows to
 * DC_PKS2.SAVE_DC, on each start and on the "questionnaireTransferBroadcast" QuestionFillActivity
 * sends. An accepted one gets STATE 2 and the returned OID in UPINFO_ID; then FileTransferService
 * is started for the attachments.
 */
public class QuestionnaireTransferService extends Service {
    /** dc_dc.STATE: 0 being filled, 1 finished and waiting, 2 accepted by the back end. */
    public static final int STATE_UPLOADED = 2;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            transfer();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("questionnaireTransferBroadcast"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        transfer();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        worker.shutdownNow();
        super.onDestroy();
    }

    private void transfer() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                UserInfo user = new DatabaseHelper(QuestionnaireTransferService.this).getUserInfo();
                if (user == null) {
                    return;
                }
                for (dc_dc dc : LitePal.where("STATE = ?", "1").find(dc_dc.class)) {
                    // No reply at all: the back end cannot be reached, the rest waits for the next try.
                    if (!send(dc, user.getUserId())) {
                        break;
                    }
                }
                startService(new Intent(QuestionnaireTransferService.this, FileTransferService.class));
            }
        });
    }

    /** The para1..para4 rows as DailyQuestionFillActivity.upload() builds them, rows offset by 100. */
    private boolean send(dc_dc dc, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (dc_answer a : LitePal.where("DC_ID = ?", dc.getQID()).order("id asc").find(dc_answer.class)) {
            Map<String, Object> map = new HashMap<>();
            if ("B".equals(a.getANSWER_TYPE())) {
                map.put("para1", "B" + (a.getCHILD_ROW() + 100) + "_" + a.getCHILD_COL());
                map.put("para2", a.getCHILD_ANSWER());
                map.put("para3", a.getTAG_ID());
                map.put("para4", a.getCUR_ID());
            } else {
                map.put("para1", "A" + (a.getQROW() + 100) + "_" + a.getCOL());
                map.put("para2", a.getANSWER());
                map.put("para3", a.getCHILD_WJ_ID() == null ? "" : a.getCHILD_WJ_ID());
                map.put("para4", "");
            }
            list.add(map);
        }
        Map<String, Object> map1 = new HashMap<>();
        map1.put("WJID", dc.getWJ_ID());
        map1.put("KID", "");
        map1.put("DATAS", list);
        // Investigator_type "1" main survey, "2" assisting survey, as GROUPROLE in the fill screens.
        map1.put("GROUPROLE", dc.getInvestigator_type());
        // The group ties an assist survey to the main survey, as ModifyQuestionFillActivity sends it.
        map1.put("QGROUPID", dc.getGROUP_ID());
        map1.put("USER_ID", userId);
        map1.put("sqlType", "proc");
        map1.put("sqlKey", "DC_PKS2.SAVE_DC");
        PubData pdt = new PubCommonServiceImpl().loadData(map1);
        if (pdt != null && "00".equals(pdt.getCode())) {
            ContentValues values = new ContentValues();
            values.put("STATE", STATE_UPLOADED);
            values.put("UPINFO_ID", pdt.getData().get("OID") == null ? "" : (String) pdt.getData().get("OID"));
            LitePal.updateAll(dc_dc.class, values, "QID = ?", dc.getQID());
        }
        return pdt != null;
    }
}
