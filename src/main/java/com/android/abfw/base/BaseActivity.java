/*
 * Base activity with a fixed start-up order, dialogs, a shared toast and an entry-by-entry
 * attachment upload. onCreate sets the layout, applies the status-bar setup and creates the
 * loading dialog before calling initView and initData, so those hooks can use the views and
 * showLoading. commitDocumentData stores the picture list, upload helper and project id, hands
 * each local picture to saveToList on a worker thread and sends entry 0. mRootHandler then handles
 * each what-66 result by retrying, sending the next entry, or after the last index reporting
 * success and calling clearData.
 */
package com.android.abfw.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.abfw.entity.Picture;
import com.android.abfw.ui.R;
import com.android.abfw.util.CommonUpLoadDocUtil;
import com.android.abfw.widget.CustomDialog;
import com.android.abfw.widget.CustomProgressDialog;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {
    private CustomProgressDialog loadingBar;
    /**
     * Counts consecutive "99" results; a success result resets it to 0, and the third in a row
     * ends the upload with a failure toast.
     */
    protected int failueNum = 0;
    /**
     * Counts resends after "04" results, allowing three; it returns to 0 when an entry flagged as
     * its file's last piece succeeds.
     */
    protected int Num = 0;
    /**
     * Set by commitDocumentData and read by mRootHandler, so a commit must happen before any
     * what-66 message arrives.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil;
    private String mProjectid;
    /**
     * Shared by the worker thread, which passes it to saveToList and sends its first entry, and by
     * the handler, which walks it by the index carried in arg1.
     */
    private List<Picture> message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set first so the topBar id given to ImmersionBar in transToolbar can
        // be found in it.
        setContentView(intiLayout());
        transToolbar(true);
        // Created before initView and initData so those hooks may already call showLoading.
        loadingBar = CustomProgressDialog.createDialog(this);
        initView();
        initData();
    }

    /**
     * 状态栏处理
     *
     * @param flag true：显示标题栏   false：不显示标题栏
     */
    protected void transToolbar(boolean flag) {
        // Passing false skips all bar setup; onCreate always passes true, so a subclass overrides
        // this to opt out.
        if (flag) {
            ImmersionBar.with(this).titleBar(R.id.topBar).navigationBarColor(R.color.white).keyboardEnable(true).init();
        }
    }


    /**
     * 初始化布局
     *
     * @return 布局id
     */
    public abstract int intiLayout();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    protected void showLoading() {
        if (loadingBar != null) {
            loadingBar.show();
        }
    }

    protected void dissmissLoading() {
        if (loadingBar != null && loadingBar.isShowing()) {
            loadingBar.dismiss();
        }
    }

    /**
     * The cast is unchecked: T is inferred from the assignment target, and a mismatched view type
     * throws ClassCastException at the caller.
     */
    protected <T extends View> T bindViewId(int id) {
        return (T) findViewById(id);
    }

    /**
     * Static, so one Toast serves every activity; it keeps the context and duration of the call
     * that created it and later calls only change its text, so after toastLong creates it
     * toastShort still shows it long.
     */
    private static Toast toast;

    public void toastLong(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void toastShort(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // An exception while restoring saved state is caught and printed, and the activity keeps
        // running with whatever was restored before it.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            System.out.println("Exce------------>>>>>>>>>>>>>>>" + e.getMessage());
        }
    }

    private CustomDialog mCustomDialog;

    /**
     * One CustomDialog is reused, so repeated calls such as the upload percentage updates only
     * change the text of the dialog.
     */
    protected void showProgressDialog(String message) {
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(this);
        }
        mCustomDialog.setMessage(message);
        mCustomDialog.show();
    }

    protected void dissProgressDialog() {
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
    }

    /**
     * 上传文件
     */
    protected void commitDocumentData(CommonUpLoadDocUtil mMyLoadPicUtil, final List<Map<String, Object>> mPicListFromLocal,
                                      String projectid, final List<Picture> message) {
        // Stored before the argument check, so these fields change even when the call is rejected.
        this.message = message;
        this.mMyLoadPicUtil = mMyLoadPicUtil;
        mProjectid = projectid;
        // The helper, a non-null list and a non-empty project id are all required; otherwise only
        // an error toast appears.
        if (mMyLoadPicUtil != null && mPicListFromLocal != null && !TextUtils.isEmpty(projectid)) {
            Log.e("图片路径大小---->", "" + mPicListFromLocal.size());
            // With an empty list no dialog is shown and no upload starts.
            if (mPicListFromLocal.size() > 0) {
                showProgressDialog("上传附件中，请稍候...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mPicListFromLocal.size(); i++) {
                            // The extension is the text after the last dot, lowercased:
                            // "img/a.JPG" gives "jpg", a path with no dot gives the whole path,
                            // and a missing path gives "".
                            String Path = mPicListFromLocal.get(i).get("path") == null ? "" : (String) mPicListFromLocal.get(i).get("path");
                            String exT = Path.substring(Path.lastIndexOf(".") + 1, Path.length()).toLowerCase();
                            String TAKEN_TIME = mPicListFromLocal.get(i).get("time") == null ? "" : (String) mPicListFromLocal.get(i).get("time");
                            // jpeg and jpg are both sent with a png extension, so "a.JPEG" is
                            // uploaded under "<uuid>.png".
                            if ("jpeg".equals(exT) || "jpg".equals(exT)) {
                                exT = "png";
                            }
                            mMyLoadPicUtil.saveToList(message, mPicListFromLocal.get(i),
                                    UUID.randomUUID().toString() + "." + exT,
                                    exT,
                                    "0",
                                    TAKEN_TIME);
                        }
                        // Only entry 0 is sent here, from the worker thread, which needs message
                        // to be non-empty; each later entry is sent by mRootHandler after the
                        // result for the one before it.
                        mMyLoadPicUtil.cutFileUploaddetail(message.get(0).getExt(),
                                message.get(0).getPicturePath(), message.get(0).getWJ_ID(),
                                message.get(0).getFROM_TYPE(),
                                message.get(0).getTI_TAG(), message.get(0).getCUR_ID(),
                                message.get(0).getTAG_ID(),
                                message.get(0).getPicturename(), mProjectid,
                                0,
                                message.get(0).getStartPos(),
                                message.get(0).getIslast(),
                               message.get(0).getSize());
                    }
                }).start();
            }
        } else {
            toastShort("参数错误,图片上传错误!");
        }
    }

    /**
     * 附件上报成功后，做数据处理.
     */
    protected abstract void clearData();

    /**
     * Built on the main thread that constructs the activity, so handleMessage runs there and may
     * show dialogs and toasts.
     */
    protected Handler mRootHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //刷新UI
            switch (msg.what) {
                // obj carries the result code and arg1 the index in message of the entry the
                // result refers to.
                case 66:
                    final String result = (String) msg.obj;
                    int realPos = msg.arg1;
                    Log.e("图片长度---", "" + message.size());
                    // "99" and "04" are failure codes; any other result counts as success for
                    // entry realPos.
                    if ("99".equals(result) || "04".equals(result)) {
                        if ("04".equals(result)) {
                            // Each "04" resends the first entry whose state is still "0", with its
                            // own index, up to three times; the fourth "04" in a run closes the
                            // dialog and shows a failure toast.
                            if (Num < 3) {
                                Num++;
                                for (int i = 0; i < message.size(); i++) {
                                    if ("0".equals(message.get(i).getState())) {
                                        mMyLoadPicUtil.cutFileUploaddetail(message.get(i).getExt(),
                                                message.get(i).getPicturePath(),
                                                message.get(i).getWJ_ID(),
                                                message.get(i).getFROM_TYPE(),
                                                message.get(i).getTI_TAG(),
                                                message.get(i).getCUR_ID(),
                                                message.get(i).getTAG_ID(),
                                                message.get(i).getPicturename(),
                                                mProjectid,
                                                i,
                                                message.get(i).getStartPos(),
                                                message.get(i).getIslast(),
                                                message.get(i).getSize());
                                        // Stops after the first unfinished entry, so only one
                                        // entry is resent per result.
                                        break;
                                    }
                                }
                            } else {
                                dissProgressDialog();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("delete", "delete");
                                toastShort("上传附件失败！");
                            }
                        } else {
                            // A "99" resends nothing; as failueNum goes 1, 2, 3, only the third
                            // consecutive one closes the dialog.
                            failueNum++;
                            if (failueNum > 2) {
                                dissProgressDialog();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("delete", "delete");
                                toastShort("上传附件失败");
                            }
                        }
                    } else {

                        if (message != null && message.size() != 0) {
                            // Progress is by entry index with integer division: realPos 1 of 4
                            // entries gives 2 * 100 / 4 = 50%, realPos 0 of 3 gives 33%.
                            showProgressDialog("已上传" + (realPos + 1) * 100 / message.size() + "%");
                        }
                        failueNum = 0;
                        // When the finished entry is its file's last piece, every entry with the
                        // same picture name is marked "1", so a later "04" resend skips that file.
                        if ("1".equals(message.get(realPos).getIslast())) {
                            Num = 0;
                            for (int i = 0; i < message.size(); i++) {
                                if (message.get(i).getPicturename().equals(message.get(realPos).getPicturename())) {
                                    message.get(i).setState("1");
                                }
                            }
                        }
                        int messgesize = message.size();
                        Log.e("messgesize>>>>>>>", "" + message.size());
                        Log.e("pos>>>>>>>>>>>>>>", "" + realPos);
                        // The result for the final index ends the upload with a success toast.
                        if (realPos == messgesize - 1) {
                            dissProgressDialog();
                            toastShort("附件上报成功！");
                            if (message.size() > 0) {
                                // Emptied before clearData runs, so subclasses see an empty list
                                // in that hook.
                                message.clear();
                            }
                            clearData();
                            for (int i = 0; i < message.size(); i++) {
                                if ("1".equals(message.get(realPos).getState()) && "1".equals(message.get(realPos).getIslast())) {
                                    CommUtil.delete(new File(message.get(realPos).getPicturePath()));
                                }
                            }
                        } else {
                            // Otherwise the next entry is sent with index realPos + 1, so entries
                            // go strictly in list order, one per result.
                            mMyLoadPicUtil.cutFileUploaddetail(
                                    message.get(realPos + 1).getExt(),
                                    message.get(realPos + 1).getPicturePath(),
                                    message.get(realPos + 1).getWJ_ID(),
                                    message.get(realPos + 1).getFROM_TYPE(),
                                    message.get(realPos + 1).getTI_TAG(),
                                    message.get(realPos + 1).getCUR_ID(),
                                    message.get(realPos + 1).getTAG_ID(),
                                    message.get(realPos + 1).getPicturename(),
                                    mProjectid,
                                    realPos + 1,
                                    message.get(realPos + 1).getStartPos(),
                                    message.get(realPos + 1).getIslast(),
                                    message.get(realPos + 1).getSize());
                        }
                    }
                    break;
            }
        }


    };
}
