package com.android.abfw.bean;

import java.io.File;

/**
 * One file row of the local file list, with whether it is ticked.
 */
public class LocalData {

    private boolean choose;
    private File file;

    public LocalData(boolean choose, File file) {
        this.choose = choose;
        this.file = file;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public File getFile() {
        return file;
    }
}
