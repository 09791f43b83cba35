package com.gaf.cus.client.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView the web page screen lays out. */
public class ScrollWebView extends WebView {
    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
