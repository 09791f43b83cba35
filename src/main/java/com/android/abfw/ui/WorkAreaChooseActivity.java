/*
 * Lists the child areas of the P_CODE it was given, read from the local aa11_init table. Tapping
 * an area that has children opens another instance of this screen one level down. Tapping a leaf,
 * or pressing an area's choose button, ends the choice. The chosen name is returned as value with
 * QROW and QCOL. Each level that started a child passes a RESULT_OK result up unchanged, so the
 * whole chain closes and the original caller receives the deepest level's result.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.model.aa11_init;
import com.gyf.barlibrary.ImmersionBar;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作地点选择（S_AREA_SEL）：列出本地同步的工作地区（aa11_init 中 P_CODE 为传入 P_CODE 的）。
 * 点一行进入其下级（没有下级时即选中），“选择”选中该行；以 value 返回从上到下拼接的地区名称，并带回 QROW、QCOL。
 */
public class WorkAreaChooseActivity extends Activity {

    private List<aa11_init> list = new ArrayList<aa11_init>();
    /**
     * Names of the areas already chosen above this level, joined with no separator; "" at the top.
     * For example, tapping "X" at the top opens a level with P_NAME "X", and choosing "Y" there
     * returns "XY".
     */
    private String P_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_choose);
        ImmersionBar.with(this).titleBar(R.id.topBar).navigationBarColor(R.color.white).keyboardEnable(true).init();
        ((TextView) findViewById(R.id.title_text)).setText("工作地点选择");
        findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        P_NAME = getIntent().getStringExtra("P_NAME") == null ? "" : getIntent().getStringExtra("P_NAME");
        // Rows whose parent code is this level's P_CODE.
        list = LitePal.where("P_CODE = ?", getIntent().getStringExtra("P_CODE")).find(aa11_init.class);
        ListView listview = (ListView) findViewById(R.id.listview);
        // getView is overridden to show AREANAME and to bind each row's choose button to that row.
        // The final position is captured per bound view.
        listview.setAdapter(new ArrayAdapter<aa11_init>(this, R.layout.workareachoose_item, R.id.tv_name, list) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.tv_name)).setText(list.get(position).getAREANAME());
                view.findViewById(R.id.tv_choose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(list.get(position));
                    }
                });
                return view;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                aa11_init area = list.get(position);
                // One extra query per tap checks for children. An area with none is chosen
                // directly instead of opening an empty level.
                if (LitePal.where("P_CODE = ?", area.getAREACODE()).find(aa11_init.class).isEmpty()) {
                    choose(area);
                } else {
                    // A copy of this screen's intent keeps QROW, QCOL and any other extras. Only
                    // P_CODE and P_NAME are replaced for the level below.
                    Intent intent = new Intent(getIntent());
                    intent.setClass(WorkAreaChooseActivity.this, WorkAreaChooseActivity.class);
                    intent.putExtra("P_CODE", area.getAREACODE());
                    intent.putExtra("P_NAME", P_NAME + area.getAREANAME());
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void choose(aa11_init area) {
        Intent data = new Intent();
        // The value is the path of names above this level plus this area's own name.
        data.putExtra("value", P_NAME + area.getAREANAME());
        data.putExtra("QROW", getIntent().getIntExtra("QROW", 0));
        data.putExtra("QCOL", getIntent().getIntExtra("QCOL", 0));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 下一级已选中：结果原样向上返回
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
