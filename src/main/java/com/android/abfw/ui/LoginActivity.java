/*
 * Checks the two fields locally, sends them to the LOGIN procedure, and handles the response on
 * the main thread. On success the user is stored in two places, DatabaseHelper's user info and a
 * single LitePal user row. It then opens FirstActivity with three version codes and closes the
 * login screen. On failure it only shows a toast and stays open for another try.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.abfw.model.user;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;

import org.litepal.LitePal;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录（启动界面）：服务端 LOGIN 验证用户名、密码，成功后保存用户并打开首页 FirstActivity（带各数据版本号）。
 */
public class LoginActivity extends AppCompatActivity {

    private EditText user_name, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        user_name = (EditText) findViewById(R.id.user_name);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the name is trimmed. The password is sent as typed, so a password of spaces passes
        // the empty check.
        String name = user_name.getText().toString().trim();
        String pwd = password.getText().toString();
        if ("".equals(name)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_NAME", name);
        params.put("PASSWORD", pwd);
        params.put("sqlType", "proc");
        params.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.LOGIN");
        // The response arrives at the handler below as message what 0.
        new PubCommonServiceImpl().loadData(params, handler, 0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PubData pubData = (PubData) msg.obj;
            // A null response is treated as a network failure. A non-"00" code shows the server's
            // own message.
            if (pubData == null) {
                Toast.makeText(LoginActivity.this, "网络异常，登录失败！", Toast.LENGTH_SHORT).show();
            } else if (!"00".equals(pubData.getCode())) {
                Toast.makeText(LoginActivity.this, pubData.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Map<String, Object> data = pubData.getData();
                UserInfo info = new UserInfo();
                info.setUserId((String) data.get("USER_ID"));
                info.setCompId((String) data.get("COMP_ID"));
                new DatabaseHelper(LoginActivity.this).saveUserInfo(info);
                // Old rows are deleted first so the table holds just this login's user. Functions
                // reads the first user row for its "user" presets.
                LitePal.deleteAll(user.class);
                user u = new user();
                u.setUSER_ID((String) data.get("USER_ID"));
                u.setCITY_CODE((String) data.get("CITY_CODE"));
                u.setPERIOD((String) data.get("PERIOD"));
                u.save();
                Intent intent = new Intent(LoginActivity.this, FirstActivity.class);
                // Any version code missing from the response is passed on as 0.
                intent.putExtra("WJ_VERSION_CODE", num(data.get("WJ_VERSION_CODE")));
                intent.putExtra("AREA_VERSION_CODE", num(data.get("AREA_VERSION_CODE")));
                intent.putExtra("JD_VERSION_CODE", num(data.get("JD_VERSION_CODE")));
                startActivity(intent);
                // The login screen is closed so that pressing back from FirstActivity does not
                // return to it.
                finish();
            }
        }
    };

    /**
     * Numbers come back from the server as Double, for example 3.0 gives 3. Null gives 0.
     */
    private static int num(Object o) {
        return o == null ? 0 : ((Double) o).intValue();
    }
}
