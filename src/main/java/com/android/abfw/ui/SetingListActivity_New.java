/*
 * Shows three fixed entries whose list position picks the action. Positions 0 and 1 open data sync
 * and help. Any other position logs out: it clears both user stores written at login, sets
 * RESULT_OK for the caller, and starts the login screen in a fresh task.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.model.user;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gyf.barlibrary.ImmersionBar;

import org.litepal.LitePal;

/**
 * 系统设置：数据同步、帮助、退出登录。退出登录清除保存的用户，返回 RESULT_OK（打开本界面的首页随之关闭）并重新显示登录界面。
 */
public class SetingListActivity_New extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting_list_new);
        ImmersionBar.with(this).titleBar(R.id.topBar).navigationBarColor(R.color.white).keyboardEnable(true).init();
        ((TextView) findViewById(R.id.title_text)).setText("系统设置");
        findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listview = (ListView) findViewById(R.id.listview);
        // Positions follow this array's order: 0 is data sync, 1 is help, and 2 is logout.
        listview.setAdapter(new ArrayAdapter<String>(this, R.layout.contactitem_new, R.id.tv_name, new String[]{"数据同步", "帮助", "退出登录"}));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startActivity(new Intent(SetingListActivity_New.this, DataSynActivity.class));
                } else if (position == 1) {
                    startActivity(new Intent(SetingListActivity_New.this, HelpActivity.class));
                } else {
                    // Clears both places LoginActivity saves the user, the DatabaseHelper user
                    // info and the LitePal user rows.
                    new DatabaseHelper(SetingListActivity_New.this).clearUserInfo();
                    LitePal.deleteAll(user.class);
                    // The result is set before finish so the caller receives RESULT_OK when this
                    // screen closes.
                    setResult(RESULT_OK);
                    Intent intent = new Intent(SetingListActivity_New.this, LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK removes every activity of the task, so back from
                    // the login screen cannot reach the signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
