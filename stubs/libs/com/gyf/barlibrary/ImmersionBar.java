// Stand-in for ImmersionBar (com.gyf.barlibrary), which no reachable registry serves: sets up the
// activity's system bars. With titleBar(id) the content runs under a transparent status bar and the
// title bar view gets extra top padding (and height) of the status-bar height; with
// fitsSystemWindows(true, color) the content stays below a status bar of that colour.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private int titleBarId;
    private int navigationBarColorRes;
    private boolean keyboardEnable;
    private boolean fits;
    private int fitsColorRes;
    private boolean darkFont;
    private float darkAlpha;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar titleBar(int viewId) {
        this.titleBarId = viewId;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        this.navigationBarColorRes = colorRes;
        return this;
    }

    /** true: the window resizes for the soft keyboard so inputs stay visible. */
    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits, int statusBarColorRes) {
        this.fits = fits;
        this.fitsColorRes = statusBarColorRes;
        return this;
    }

    /** Dark status-bar icons; below API 23 the status bar is darkened by alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        this.darkAlpha = alpha;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int ui = decor.getSystemUiVisibility();
        int statusColor = fits ? activity.getResources().getColor(fitsColorRes) : Color.TRANSPARENT;
        if (!fits) {
            ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= 23) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                int a = (int) (darkAlpha * 255);
                statusColor = Color.argb(255, Color.red(statusColor) * (255 - a) / 255,
                        Color.green(statusColor) * (255 - a) / 255, Color.blue(statusColor) * (255 - a) / 255);
            }
        }
        decor.setSystemUiVisibility(ui);
        window.setStatusBarColor(statusColor);
        if (navigationBarColorRes != 0) {
            window.setNavigationBarColor(activity.getResources().getColor(navigationBarColorRes));
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (fits && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
        View bar = titleBarId != 0 ? activity.findViewById(titleBarId) : null;
        if (bar != null && !fits) {
            int h = statusBarHeight();
            bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + h, bar.getPaddingRight(), bar.getPaddingBottom());
            ViewGroup.LayoutParams lp = bar.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += h;
                bar.setLayoutParams(lp);
            }
        }
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
