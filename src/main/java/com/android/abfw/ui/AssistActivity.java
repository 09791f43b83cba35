/*
 * Entry screen for assisted surveys. initData looks for a `dc_dc` row with Investigator_type '2'
 * and STATE '0'; if one exists, it opens OtherQuestionFillActivity with that row's IDs and closes.
 * Otherwise the user can scan a QR or bar code, whose "#"-separated text supplies the IDs for the
 * same fill screen, or open the history list.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.abfw.base.CommonActivity;
import com.android.abfw.model.dc_dc;
import com.android.abfw.ui.activity.OtherQuestionFillActivity;
import com.gaf.cus.client.pub.util.Log;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.List;

import org.litepal.LitePal;

/**
 * 辅助调查
 */

public class AssistActivity extends CommonActivity implements View.OnClickListener {


    private Button upload;
    private String WJ_ID;
    private Button back;
    private TextView title_tv;
    /**
     * Request code for the scanner, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.assist;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        back = (Button) findViewById(R.id.btn_back);
        // INVISIBLE hides the button but keeps its space in the layout.
        upload.setVisibility(View.INVISIBLE);
        title_tv.setText("辅助调查");
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.vice_btn).setOnClickListener(this);
        findViewById(R.id.main_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String sql = "Investigator_type = '2' and STATE = '0'";
        List<dc_dc> list = LitePal.where(sql).find(dc_dc.class);
        if (null != list && list.size() > 0) {
            Log.e("list.size()>>>>>>>>>>>>", list.size() + "");
            // Only the first matching row is used; its QID goes out as DC_ID.
            dc_dc dc_dc1 = list.get(0);
            Intent intent = new Intent();
            intent.setClass(AssistActivity.this, OtherQuestionFillActivity.class);
            intent.putExtra("WJ_ID", dc_dc1.getWJ_ID());
            intent.putExtra("DC_ID", dc_dc1.getQID());
            intent.putExtra("GROUP_ID", dc_dc1.getGROUP_ID());
            startActivity(intent);
            // Finishing means that going back from the fill screen skips this screen.
            finish();
        }
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // The scanner returns the decoded text under the "codedContent" extra.
                String content = data.getStringExtra("codedContent");
                Log.e("content>>>>>>>>>>", content);
                if (null != content) {
                    //将扫描出来的结果做简单处理
                    String[] ds = content.split("#");
                    String WJ_ID = "";
                    String GROUP_ID = "";
                    if (null != ds && ds.length > 1) {
                        WJ_ID = ds[0];
                        GROUP_ID = ds[1];
                        String ID_NO = "";
                        if (ds.length == 3) {
                            ID_NO = ds[2];
                        }
                        // Unlike the path in initData, this one sends no DC_ID.
                        Intent intent = new Intent();
                        intent.setClass(AssistActivity.this, OtherQuestionFillActivity.class);
                        intent.putExtra("WJ_ID", WJ_ID);
                        intent.putExtra("GROUP_ID", GROUP_ID);
                        intent.putExtra("ID_NO", ID_NO);
                        startActivity(intent);
                        // Closing here keeps the scan screen out of the back stack once a code has
                        // opened a survey.
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.vice_btn:
                Intent intent = new Intent(AssistActivity.this, CaptureActivity.class);
                /*ZxingConfig是配置类
                 * 设置提示音、震动、扫描框颜色等
                 * */
                ZxingConfig config = new ZxingConfig();
                //是否播放扫描声音
                config.setPlayBeep(false);
                //是否震动
                config.setShake(true);
                //是否解码条码
                config.setDecodeBarCode(true);
                //设置扫描可变功能的颜色
                config.setReactColor(R.color.colorAccent);
                //设置扫描框四个角颜色
                config.setFrameLineColor(R.color.colorAccent);
                //设置扫描线颜色
                config.setScanLineColor(R.color.colorAccent);
                //设置是否全屏显示
                config.setFullScreenScan(false);
                config.setShowAlbum(false);
                intent.putExtra("zxingConfig", config);
                // The scan result comes back to onActivityResult under REQUEST_CODE_SCAN.
                startActivityForResult(intent, REQUEST_CODE_SCAN);

                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.main_btn:
                // The history list opens without finishing, so going back returns to this screen.
                Intent intent1 = new Intent();
                intent1.setClass(AssistActivity.this,HistoryOtherQuestionnaireListActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
