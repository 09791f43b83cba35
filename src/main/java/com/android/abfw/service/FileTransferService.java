/*
 * Each start queues one pass on a single worker thread, so passes never overlap and a second start
 * waits for the first. A file that fails at any chunk keeps TRANSFERSTATE -1. A later pass sends
 * it again from byte 0 under a new random name.
 */
package com.android.abfw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.abfw.model.dc_dc;
import com.android.abfw.model.user_file;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.FileAccessI;
import com.gaf.cus.client.pub.util.JsonTool;
import com.gaf.cus.client.pub.util.Log;
import com.gaf.cus.client.pub.util.MD5;

import org.apache.commons.codec.binary.Base64;
import org.litepal.LitePal;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * On each start, sends the files (user_file TRANSFERSTATE -1) of questionnaires the back end has
 * accepted (dc_dc STATE 2), tied to their OID (UPINFO_ID), in FileAccessI's chunks with the
 * INSERT_WJ_FILE_NEW request of CommonUpLoadDocUtil; a file whose chunks all went through gets
 * TRANSFERSTATE 1. CommonUpLoadDocUtil itself is not used: its one static handler would take the
 * replies of an upload running in an activity at the same time.
 */
public class FileTransferService extends Service {
    /** user_file.TRANSFERSTATE: -1 waiting, 1 uploaded. */
    public static final int TRANSFERSTATE_UPLOADED = 1;
    /**
     * A single thread keeps the passes in order. shutdownNow in onDestroy interrupts a running
     * pass, and a pass cut short leaves its unsent files at -1.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Only STATE 2 rows are walked, because only those received an OID in UPINFO_ID
                // when they were accepted; the files are tied to that OID.
                for (dc_dc dc : LitePal.where("STATE = ?", "" + QuestionnaireTransferService.STATE_UPLOADED).find(dc_dc.class)) {
                    for (user_file f : LitePal.where("DC_ID = ? and TRANSFERSTATE = ?", dc.getQID(), "-1").find(user_file.class)) {
                        // The row is marked only after full success. On a failure it is not saved,
                        // so it stays at -1 for the next start.
                        if (send(f, dc.getUPINFO_ID())) {
                            f.setTRANSFERSTATE(TRANSFERSTATE_UPLOADED);
                            f.save();
                        }
                    }
                }
            }
        });
        // With START_STICKY the system may recreate the service and call this again with a null
        // intent. The intent is never read here, so a null one changes nothing.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdownNow();
        super.onDestroy();
    }

    /** True when every chunk of the file got code "00". */
    private boolean send(user_file f, String oid) {
        try {
            String path = f.getPICTURENAME();
            // Extension and file name as BaseActivity.commitDocumentData makes them.
            String ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            // For example, "/sdcard/a/IMG.JPG" gives "jpg" after toLowerCase and is then sent as
            // "png", while the bytes sent are the file's own.
            if ("jpeg".equals(ext) || "jpg".equals(ext)) {
                ext = "png";
            }
            // A fresh name is made on every attempt, so a retried file goes up under a different
            // name from any earlier partial try.
            String filename = UUID.randomUUID().toString() + "." + ext;
            FileAccessI fai = new FileAccessI(path, 0L);
            long size = fai.getFileLength();
            long start = 0;
            // The do-while sends at least one chunk. For an empty file, start 0 plus any length is
            // >= 0, so that single request carries islast "1".
            do {
                FileAccessI.Detail d = fai.getContent(start);
                // Example: if FileAccessI returns 100000 bytes per call for a 250000-byte file,
                // starts are 0, 100000 and 200000. Only the third has start + length >= size, so
                // only it has islast "1" and the MD5.
                boolean last = start + d.length >= size;
                Calendar cal = Calendar.getInstance(Locale.CHINA);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("FileName", filename);
                params.put("VEDIO", new String(Base64.encodeBase64(d.b)));
                params.put("start", start);
                params.put("ext", ext);
                params.put("islast", last ? "1" : "0");
                // The whole-file MD5 is computed only once, for the last chunk; earlier chunks
                // send null.
                params.put("MD5Str", last ? MD5.getFileMD5String(new File(path)) : null);
                params.put("TIMES", f.getTIME());
                params.put("OPTTYPE", "A");
                // Calendar.MONTH counts from 0, so January appears as 0 and December as 11 in this
                // path.
                params.put("path", "/images/attachment/" + cal.get(Calendar.YEAR) + "/" + cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.DAY_OF_MONTH));
                params.put("QUPINFO_ID", oid);
                params.put("QWJ_ID", f.getWJ_ID());
                params.put("QFROM_TYPE", f.getFROM_TYPE());
                params.put("QTI_TAG", f.getTI_TAG());
                params.put("QCUR_ID", f.getCUR_ID());
                params.put("QTAG_ID", f.getTAG_ID());
                params.put("sqlType", "proc");
                params.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.INSERT_WJ_FILE_NEW");
                // Any reply other than "00", null included, ends this file at once. Nothing here
                // asks the back end to drop the chunks it already received.
                if (!"00".equals(new PubCommonServiceImpl().updateInfoAttachment_MD5(JsonTool.maptojson(params)))) {
                    return false;
                }
                // The offset advances by the bytes actually read, so shorter chunks from
                // FileAccessI skip no data.
                start += d.length;
            } while (start < size);
            return true;
        } catch (Exception e) {
            // An exception from any step is logged and counts as a failure, so the row stays at
            // -1.
            Log.e("FileTransferService", String.valueOf(e));
            return false;
        }
    }
}
