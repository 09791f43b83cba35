package com.android.abfw.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.android.abfw.widget.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the plain list and search screens: sets the layout, then initView, then initData.
 */
public abstract class CommonActivity extends AppCompatActivity {
    private CustomProgressDialog mCustomDialog;
    private static Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 清理数据
     */
    protected abstract void clearData();

    protected <T extends View> T bindViewId(int id) {
        return (T) findViewById(id);
    }

    /**
     * One Toast is reused, so a new message replaces the one on screen.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * Date as "yyyy-MM-dd", the form the date pickers show.
     */
    protected String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    protected void showCustomDialog() {
        if (mCustomDialog == null) {
            mCustomDialog = CustomProgressDialog.createDialog(this);
        }
        mCustomDialog.show();
    }

    protected void dissCustomDialog() {
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
    }
}
