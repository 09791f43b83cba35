// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which no reachable registry serves:
// a FrameLayout around one list. A downward drag while the list is at its top calls onRefresh; an
// upward drag while the list is at its end calls onLoadmore (unless setLoadmoreFinished(true)).
// Each stays pending until finishRefresh()/finishLoadmore(). autoRefresh()/autoLoadmore() trigger
// them from code.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshLoadmoreListener listener;
    private boolean refreshing;
    private boolean loading;
    private boolean loadmoreFinished;
    private float downY;
    private final int threshold;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        this.loadmoreFinished = finished;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    public boolean autoRefresh() {
        if (refreshing || listener == null) return false;
        refreshing = true;
        listener.onRefresh(this);
        return true;
    }

    public boolean autoLoadmore() {
        if (loading || refreshing || loadmoreFinished || listener == null) return false;
        loading = true;
        listener.onLoadmore(this);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        View list = getChildCount() > 0 ? getChildAt(0) : null;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && list != null) {
            float dy = ev.getY() - downY;
            if (dy > threshold && !list.canScrollVertically(-1)) {
                autoRefresh();
            } else if (dy < -threshold && !list.canScrollVertically(1)) {
                autoLoadmore();
            }
        }
        // keep receiving this gesture even when the (short or empty) list does not take it
        return handled || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
