// Stand-in for zxinglibrary (com.yzq.zxinglibrary), which no reachable registry serves: the scanner
// settings the app passes to CaptureActivity under the extra "zxingConfig". The stand-in scanner takes
// the code as typed text (no camera, beep, vibration or album), so none of them has an effect.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    public void setPlayBeep(boolean playBeep) {
    }

    public void setShake(boolean shake) {
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
    }

    public void setReactColor(int reactColor) {
    }

    public void setFrameLineColor(int frameLineColor) {
    }

    public void setScanLineColor(int scanLineColor) {
    }

    public void setFullScreenScan(boolean fullScreenScan) {
    }

    public void setShowAlbum(boolean showAlbum) {
    }
}
