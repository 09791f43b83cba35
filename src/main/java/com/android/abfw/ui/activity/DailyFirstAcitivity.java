/*
 * Entry screen for a daily summary, where the user picks an area and a day. Once both are set, in
 * either order, it opens DailyQuestionFillActivity with area code, area name, date and the WJ_ID
 * received at launch, and then closes itself. The same launch check runs in two places: the date
 * picker callback and the area picker result. The search button opens the summary history screen,
 * and back simply closes.
 */
package com.android.abfw.ui.activity;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.abfw.base.BaseActivity;
import com.android.abfw.ui.AreaChooseLocActivity;
import com.android.abfw.ui.DailySummaryHistoryActivity;
import com.android.abfw.ui.R;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DailyFirstAcitivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_CHOOSE_AREA = 5;
    private AppCompatTextView toolbarTitle, area_et, date_et;
    private Button btnMore;
    private String area_name, area_code, datestr;
    /**
     * Built again on each tap of the date field; the custom layout's buttons reach it through this
     * field.
     */
    private TimePickerView timePicker = null;

    /**
     * Taken from the launching intent and only forwarded to the fill screen; it can be null if the
     * caller did not set it.
     */
    private String WJ_ID;

    @Override
    public void initView() {
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("每日总结");
        findViewById(R.id.btnMore).setVisibility(View.INVISIBLE);

        area_et = findViewById(R.id.area_et);
        date_et = findViewById(R.id.date_et);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);

        area_et.setOnClickListener(this);
        date_et.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        WJ_ID = intent.getStringExtra("WJ_ID");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择日期
            case R.id.date_et:
                // The picker opens at the current moment.
                Calendar selectedDate = Calendar.getInstance();
                timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Formats as four-digit year, two-digit month and two-digit day separated
                        // by dashes; this string is both shown and forwarded.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        datestr = format.format(date);
                        date_et.setText(datestr);

                        // area_name and area_code stay null until an area result arrives, so
                        // picking the date first only fills the field and waits for the area.
                        if (area_name != null && area_code != null && datestr != null && !"".equals(datestr)) {
                            Intent intent = new Intent();

                            intent.putExtra("area_code", area_code);
                            intent.putExtra("area_name", area_name);
                            intent.putExtra("datestr", datestr);
                            intent.putExtra("WJ_ID", WJ_ID);

                            intent.setClass(DailyFirstAcitivity.this, DailyQuestionFillActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                })
                        .setDate(selectedDate)
                        .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                // The custom layout replaces the picker's default buttons, so
                                // confirm and cancel are wired here.
                                TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // returnData passes the wheels' current date to the
                                        // OnTimeSelectListener above before the dialog closes;
                                        // cancel only dismisses, so no date is stored.
                                        timePicker.returnData();
                                        timePicker.dismiss();
                                    }
                                });
                                ivCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        timePicker.dismiss();
                                    }
                                });
                            }
                        })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .isCenterLabel(false)
                        .setDividerColor(getResources().getColor(R.color.bule_defult))
                        .build();
                timePicker.show();
                break;

            //点击查询，跳转到历史总结查询
            case R.id.btnSearch:
                Intent intent = new Intent();
                intent.setClass(DailyFirstAcitivity.this, DailySummaryHistoryActivity.class);
                startActivity(intent);
                break;

            //返回
            case R.id.btnBack:
                finish();
                break;

            //选择区域
            case R.id.area_et:
                intent = new Intent();
                intent.putExtra("parent_code", "");
                // mlen goes to this area picker as an empty string.
                intent.putExtra("mlen", "");
                intent.setClass(this, AreaChooseLocActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_AREA);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_AREA:
                if (resultCode == RESULT_OK) {
                    // Null extras become empty strings, so after any RESULT_OK both values are
                    // non-null and the launch check depends only on the date.
                    area_name = data.getStringExtra("area_name") == null ? ""
                            : data.getStringExtra("area_name");
                    area_code = data.getStringExtra("area_code") == null ? ""
                            : data.getStringExtra("area_code");

                    // Everything from the first dash onwards is dropped, e.g. "1234-5" becomes
                    // "1234"; a code without a dash is left unchanged.
                    int dash = area_code.indexOf("-");
                    if (dash >= 0) {
                        area_code = area_code.substring(0, dash);
                    }
                    area_et.setText(area_name);
                    // Starts the fill screen if a date was picked earlier; otherwise the screen
                    // waits for the date picker callback.
                    if (area_name != null && area_code != null && datestr != null && !"".equals(datestr)) {
                        Intent intent = new Intent();
                        intent.putExtra("area_code", area_code);
                        intent.putExtra("area_name", area_name);
                        intent.putExtra("datestr", datestr);
                        intent.putExtra("WJ_ID", WJ_ID);

                        intent.setClass(DailyFirstAcitivity.this, DailyQuestionFillActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void clearData() {
    }

    @Override
    public int intiLayout() {
        return R.layout.dailyfirst;
    }


}
