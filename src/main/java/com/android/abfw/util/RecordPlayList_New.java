package com.android.abfw.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;

import com.android.abfw.interfacer.ReceiveMsg;

import java.io.File;
import java.io.IOException;

/**
 * Voice recorder. startRecord records AMR into dirPath under a time-stamped name; stopRecord (or
 * reaching the size or duration limit) ends it and hands the file, its length in ms and its type
 * to recMsg. A recording the microphone refused leaves an empty file, which the callers report.
 * cancelRecord ends it without recMsg and deletes the file.
 */
public class RecordPlayList_New {
    private long maxFileSize;
    private int maxDurationMs;
    private String dirPath;
    private ReceiveMsg callfuc;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean isplay = false;

    public RecordPlayList_New(Context context, long maxFileSize, int maxDurationMs, String dirPath) {
        this.maxFileSize = maxFileSize;
        this.maxDurationMs = maxDurationMs;
        this.dirPath = dirPath;
    }

    public void setCallfuc(ReceiveMsg callfuc) {
        this.callfuc = callfuc;
    }

    /**
     * True while a recording runs.
     */
    public boolean isIsplay() {
        return isplay;
    }

    public void startRecord(Activity activity) {
        if (isplay) {
            return;
        }
        File dir = new File(dirPath);
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".amr");
        isplay = true;
        startTime = System.currentTimeMillis();
        recorder = new MediaRecorder();
        try {
            file.createNewFile();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setMaxFileSize(maxFileSize);
            recorder.setMaxDuration(maxDurationMs);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                            || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                        stopRecord(null);
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
        }
    }

    public void stopRecord(Activity activity) {
        if (!isplay) {
            return;
        }
        release();
        isplay = false;
        if (callfuc != null) {
            callfuc.recMsg(file.getAbsolutePath(), (int) (System.currentTimeMillis() - startTime), "amr");
        }
    }

    public void cancelRecord() {
        if (!isplay) {
            return;
        }
        release();
        isplay = false;
        file.delete();
    }

    private void release() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop throws when nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
    }
}
