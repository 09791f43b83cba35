/*
 * Has no layout of its own: on first creation it opens WtTypeActivity for the type tree, then
 * passes its result back with the caller's ROW and COL added.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 日常填报的调查类型（TREE_LXFX）选择：参数 code（选项编码）、ROW、COL。
 * 选择本身交给 WtTypeActivity（服务端类型树 QUERY_WTQD_XX），结果 type_code、type_name 加上 ROW、COL 返回。
 */
public class DailyTypeLocActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated the chooser request is still pending, so launching it
        // again would open a second chooser.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, WtTypeActivity.class);
            intent.putExtra("code", getIntent().getStringExtra("code"));
            intent.putExtra("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_WTQD_XX");
            intent.putExtra("sqlType", "proc");
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the chooser is cancelled or returns no data, no result is set, so the caller receives
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            data.putExtra("ROW", getIntent().getIntExtra("ROW", 0));
            data.putExtra("COL", getIntent().getIntExtra("COL", 0));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
