package com.android.abfw.adapter;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the question lists: rows fade in and out when added or removed, while a
 * changed row is redrawn in place instead of cross-fading, so refreshing an answer does not
 * flicker.
 */
public class MyItemAnimator extends DefaultItemAnimator {

    public MyItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
