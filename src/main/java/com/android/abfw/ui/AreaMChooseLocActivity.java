/*
 * onCreate turns area_code and mlen into a code prefix and loads every local area under it. It
 * keeps the areas whose code is exactly mlen long and checks those named in last_value. choose()
 * maps checked positions back to codes and names. The list and the ListView share indexes, so the
 * list must not change after the adapter is set.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.model.area;
import com.gyf.barlibrary.ImmersionBar;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * 多区域选择（M_AREA2_SEL…）：列出本地区划中与 area_code（调查地点）同属上一级区域、级别为 mlen
 * （编码长度 2/4/6/9/12）的区域（调查地点级别高于 mlen 时列出其下该级区域），可多选，last_value 中已选的预先勾上。
 * 确定后以 value 返回所选区域（“编码-名称”，以逗号分隔），并带回 ROW、COL。
 */
public class AreaMChooseLocActivity extends Activity {

    private List<area> list = new ArrayList<area>();
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_m_choose_loc);
        ImmersionBar.with(this).titleBar(R.id.topBar).navigationBarColor(R.color.white).keyboardEnable(true).init();
        ((TextView) findViewById(R.id.title_text)).setText("区域选择");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
            }
        });
        Intent intent = getIntent();
        int mlen = intent.getIntExtra("mlen", 0);
        // A value such as "1234-X" is cut to "1234". A missing extra becomes "", which prefixes
        // every area.
        String area_code = intent.getStringExtra("area_code") == null ? "" : intent.getStringExtra("area_code");
        if (area_code.indexOf("-") > -1) {
            area_code = area_code.substring(0, area_code.indexOf("-"));
        }
        String within = area_code;
        // upper is the longest level length below mlen. Example: area_code 123456789 with mlen 6
        // keeps the prefix 1234 and lists all 6-digit codes under it. A shorter area_code such as
        // 12 is kept whole. A missing mlen (0) gives an empty list.
        int upper = mlen > 9 ? 9 : mlen > 6 ? 6 : mlen > 4 ? 4 : mlen > 2 ? 2 : 0;
        if (within.length() > upper) {
            within = within.substring(0, upper);
        }
        // Ordering by AREA_CODE fixes the row order that the checked positions in choose() depend
        // on.
        for (area a : LitePal.where("AREA_CODE like ?", within + "%").order("AREA_CODE").find(area.class)) {
            if (a.getAREA_CODE().length() == mlen) {
                list.add(a);
            }
        }
        String last_value = intent.getStringExtra("last_value") == null ? "" : intent.getStringExtra("last_value");
        List<String> chosen = new ArrayList<String>();
        for (String s : last_value.split(",")) {
            // last_value entries are compared by code only, so a renamed area is still checked. An
            // empty last_value yields one "" entry, which matches no listed code.
            chosen.add(s.indexOf("-") > -1 ? s.substring(0, s.indexOf("-")) : s);
        }
        List<String> names = new ArrayList<String>();
        for (area a : list) {
            names.add(a.getAREA_NAME());
        }
        listview = (ListView) findViewById(R.id.listview);
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < list.size(); i++) {
            listview.setItemChecked(i, chosen.contains(list.get(i).getAREA_CODE()));
        }
    }

    private void choose() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (listview.isItemChecked(i)) {
                if (value.length() > 0) {
                    value.append(",");
                }
                // The output uses the same "code-name" form as last_value, so passing it back in
                // pre-checks the same rows.
                value.append(list.get(i).getAREA_CODE()).append("-").append(list.get(i).getAREA_NAME());
            }
        }
        Intent data = new Intent();
        data.putExtra("value", value.toString());
        // ROW and COL are returned unchanged, 0 when absent, so the caller can tell which request
        // this result answers.
        data.putExtra("ROW", getIntent().getIntExtra("ROW", 0));
        data.putExtra("COL", getIntent().getIntExtra("COL", 0));
        setResult(RESULT_OK, data);
        finish();
    }
}
