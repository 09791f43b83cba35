/*
 * Reads the options of one code from the local dc_wjwt_xx table and lists their TEXT. A tap
 * returns the tapped option's TEXT as value, together with the QROW and QCOL it was given, so the
 * caller knows which cell to fill.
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

import com.android.abfw.model.dc_wjwt_xx;
import com.gyf.barlibrary.ImmersionBar;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择类型值（S_LSEL）：列出本地同步的选项（dc_wjwt_xx 中 CODE 为传入 CODE 的，按 VALUE 排序），
 * 点选后以 value 返回选项文字，并带回 QROW、QCOL。
 */
public class TypeChooseActivity extends Activity {

    /**
     * Kept as a field so a tapped list position can be mapped back to its row. The names list is
     * built in the same order.
     */
    private List<dc_wjwt_xx> list = new ArrayList<dc_wjwt_xx>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_choose);
        ImmersionBar.with(this).titleBar(R.id.topBar).navigationBarColor(R.color.white).keyboardEnable(true).init();
        ((TextView) findViewById(R.id.title_text)).setText("类型选择");
        findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final Intent intent = getIntent();
        // Only rows whose CODE equals the CODE extra are listed, sorted by VALUE ascending. No
        // match gives an empty list.
        list = LitePal.where("CODE = ?", intent.getStringExtra("CODE")).order("VALUE asc").find(dc_wjwt_xx.class);
        List<String> names = new ArrayList<String>();
        for (dc_wjwt_xx xx : list) {
            names.add(xx.getTEXT());
        }
        ListView listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(new ArrayAdapter<String>(this, R.layout.contactitem_new, R.id.tv_name, names));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The option's TEXT is returned, not its VALUE.
                data.putExtra("value", list.get(position).getTEXT());
                // QROW and QCOL are only echoed back so the caller can find its cell. They fall
                // back to 0 when not passed.
                data.putExtra("QROW", intent.getIntExtra("QROW", 0));
                data.putExtra("QCOL", intent.getIntExtra("QCOL", 0));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
