/*
 * Shows a web page in a WebView, taking the address from the launching intent's WJ_ID extra and
 * appending the stored user's id as a cmd.USER_ID parameter. It fills in CommonActivity's hooks:
 * getLayoutId supplies the layout, initView sets up the screen and starts loading, and initData
 * and clearData do nothing. Links followed in the page stay in the same view, and cur_url tracks
 * the latest address. MyChromeClient shows load progress, asks the user about location requests,
 * grows storage quotas and swaps a full-screen custom view in for the web view.
 * MyWebViewDownLoadListener passes downloads to another app.
 */
package com.android.abfw.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.abfw.base.CommonActivity;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.view.ScrollWebView;

/**
 * <p>Description:WEB显示画面，加载传入的地址并附带当前用户ID。
 */
public class WebDisplayActivity extends CommonActivity {
    private String TAG = "WebActivity";
    private DatabaseHelper dbhelper;
    private UserInfo user;
    /**
     * Current page address: it starts as the intent extra plus the user id and is updated on each
     * in-view navigation and on page completion.
     */
    private String cur_url = "";
    private Button upload, back;
    private TextView title_tv;
    private LinearLayout linearLayout_webView;
    private ScrollWebView mWebView;
    private ProgressBar progressBar;
    private WebSettings ws;
    private WebChromeClient mChromeClient;
    /**
     * myView is non-null only while a full-screen custom view replaces the web view; myCallback is
     * notified when that view is hidden.
     */
    private WebChromeClient.CustomViewCallback myCallback = null;
    private View myView = null;

    @Override
    protected void clearData() {

    }

    @Override
    protected int getLayoutId(){
        return R.layout.webdisplay;
    }

    @Override
    protected void initData(){


    }

    @Override
    protected void initView() {
        title_tv = findViewById(R.id.title_text);
        //初始化按钮，用于“返回”、“上传”
        upload = (Button) findViewById(R.id.btn_next);
        upload.setVisibility(View.INVISIBLE);
        back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dbhelper = new DatabaseHelper(this);
        user = dbhelper.getUserInfo();
        cur_url = getIntent().getStringExtra("WJ_ID");
        // The id is appended with "&", so the WJ_ID extra is expected to already carry a query
        // string.
        cur_url += ("&cmd.USER_ID=" + user.getUserId());
        String menuName = getIntent().getStringExtra("MENUNAME");
        title_tv.setText(menuName);

        linearLayout_webView = (LinearLayout) findViewById(R.id.linearLayout_webView);

        mWebView = findViewById(R.id.mWebView);
        progressBar = findViewById(R.id.progressBar);

        mWebView.setVerticalScrollbarOverlay(true);
        ws = mWebView.getSettings();
        //配置权限
        ws.setAppCacheEnabled(true);
        //获取本地缓存文件夹路径
        String appCachePath = getDir("cache", Context.MODE_PRIVATE).getPath();
        ws.setAppCachePath(appCachePath);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAppCacheMaxSize(10 * 1024 * 1024);
        ws.setAllowFileAccess(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDatabaseEnabled(true);
        String databasePath = getDir("database", Context.MODE_PRIVATE).getPath();
        ws.setDatabasePath(databasePath);
        ws.setGeolocationEnabled(true);
        // Geolocation permission data shares the directory used for web databases.
        ws.setGeolocationDatabasePath(databasePath);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setSupportMultipleWindows(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setAllowFileAccess(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        ws.setLoadsImagesAutomatically(true);  //自动加载图片
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置缓存大小
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        //可下载
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the address here and returning true keeps every followed link inside
                // this view, and records it in cur_url.
                Log.d(TAG, "url=" + url);
                cur_url = url;
                mWebView.loadUrl(url);
                return true;
            }
        });

        mChromeClient = new MyChromeClient();
        mWebView.setWebChromeClient(mChromeClient);

        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested on both press and release so the web view holds focus for
                // page inputs. Returning false still lets the WebView handle the touch itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        //显示画面
        linearLayout_webView.setVisibility(View.VISIBLE);
        // Loading starts only after all settings and clients are installed, so the first page
        // already uses them.
        mWebView.loadUrl(cur_url);

    }

    public class MyChromeClient extends WebChromeClient {


        /**
         * WebView加载进度回调
         *
         * @param view
         * @param newProgress 0-100
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown at each step and hidden once progress reaches 100. At exactly 100,
            // cur_url is refreshed from the view, so it reflects the address actually loaded,
            // including redirects.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            progressBar.postInvalidate();
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
                if (newProgress == 100) {
                    Log.d(TAG, "页面加载完成100%");
                    cur_url = mWebView.getUrl();
                }
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // 这个是定位权限，如果不设置的话，网络定位不能用
            new AlertDialog.Builder(WebDisplayActivity.this)
                    .setMessage(origin + " 请求获取位置信息")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                            long currentQuota, long estimatedSize, long totalUsedQuota,
                                            WebStorage.QuotaUpdater registor) {
            // Grants twice the estimated size; for example, an estimate of 5 MB gives a 10 MB
            // quota.
            registor.updateQuota(2 * estimatedSize);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long qouta,
                                             WebStorage.QuotaUpdater quotaUpdater) {

            // Applies the same doubling to the application cache: 3 MB required gives a 6 MB
            // quota.
            quotaUpdater.updateQuota(2 * requiredStorage);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // Only one custom view is shown at a time; a second request is dismissed at once
            // through its own callback.
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The web view is taken out of its container and the custom view takes its place;
            // onHideCustomView reverses this and restores the web view.
            linearLayout_webView.removeView(mWebView);
            linearLayout_webView.addView(view);
            myView = view;
            myCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            if (myView == null)
                return;
            linearLayout_webView.removeView(myView);
            myView = null;
            linearLayout_webView.addView(mWebView);
            // Tells the web content that the custom view is gone.
            myCallback.onCustomViewHidden();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output is logged with its source and line to help trace script errors.
            Log.d("ZR", consoleMessage.message() + " at "
                    + consoleMessage.sourceId() + ":"
                    + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }
    }


    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // The download is handed to any app that handles ACTION_VIEW for the URL. If none
            // exists, the error is logged and nothing else happens.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no activity to handle url=" + url, e);
            }
        }
    }

}
