package com.android.abfw.interfacer;

/**
 * Callback of the voice recorder (RecordPlayList_New.setCallfuc): reports the recorded file's
 * path, a number and a text when a recording ends.
 */
public interface ReceiveMsg {

    void recMsg(String msg, int what, String type);
}
