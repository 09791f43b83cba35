/*
 * Lists the child questionnaires of one parent questionnaire and opens QuestionFillActivity for
 * the tapped one. initData reads the parent WJ_ID and NAME extras and shows NAME as the title. It
 * then calls getData, which loads the `dc_wj` rows whose P_WJID equals that ID, sorted by IND
 * ascending, synchronously on the main thread. WjAdapter reads the activity's `list` field
 * directly, and click positions index that same field.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.base.CommonActivity;
import com.android.abfw.model.dc_wj;
import com.android.abfw.ui.activity.QuestionFillActivity;
import com.gaf.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 项目资金调查问卷列表
 */
public class CapitalWjListActivity extends CommonActivity {

    private Button back,upload;
    private TextView title_tv;
    /**
     * Passed in by the caller and shown as the screen title.
     */
    private String NAME;  //问卷名称
    private String WJ_ID;   //问卷ID
    private ListView listview; //问卷列表
    private List<dc_wj> list = new ArrayList<dc_wj>(); //问卷列表
    private WjAdapter wjAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.capitalwjlist;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button)findViewById(R.id.btn_next);
        back = (Button)findViewById(R.id.btn_back);
        // GONE removes the button from the layout entirely.
        upload.setVisibility(View.GONE);
        listview = (ListView)bindViewId(R.id.listview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        WJ_ID = intent.getStringExtra("WJ_ID");
        NAME = intent.getStringExtra("NAME");
        title_tv.setText(NAME);
        // getData must assign `list` before the adapter is attached, so the first layout pass
        // already counts the loaded rows; the adapter holds no copy of its own.
        getData();
        wjAdapter = new WjAdapter();
        listview.setAdapter(wjAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The child's Q_ID goes out as WJ_ID, so QuestionFillActivity opens the selected child
                // questionnaire for a new survey (NAME, its name, is not read there).
                String ins_wj_id = list.get(position).getQ_ID();
                Intent intent = new Intent();
                intent.setClass(CapitalWjListActivity.this,QuestionFillActivity.class);
                intent.putExtra("WJ_ID",ins_wj_id);
                intent.putExtra("NAME",list.get(position).getWJ_NAME());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void clearData() {

    }

    class WjAdapter extends BaseAdapter{

        Holder holder = null;
        @Override
        public int getCount() {
            // Reads the outer field on every call; the list is not changed after loading, so no
            // change notification is needed.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0; the click handler uses only the
            // position against `list`.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(CapitalWjListActivity.this);
            // A recycled row reuses the holder in its tag, so inflation happens once per row view.
            if(convertView == null){
                convertView = layoutInflater.inflate(R.layout.capitalwjlist_item,null);
                holder = new Holder();
                holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }
            String name = list.get(position).getWJ_NAME();
            holder.name_text.setText(name);
            return convertView;
        }
        private class Holder{
            TextView name_text;
        }
    }

    private void getData(){
        Log.e("WJ_ID>>>>>>>>>",WJ_ID);
        System.out.println("WJ_ID>>>>>>>>>>>>" + WJ_ID);
        // Sorting by IND ascending fixes both the display order and the position-to-row mapping
        // used on click.
        list = LitePal.where("P_WJID = ?", WJ_ID).order("IND ASC").find(dc_wj.class);
        if(null == list || list.size() == 0){
            // With no rows, a toast is shown and the screen stays open with an empty list.
            showToast("未获取到项目资金调查问卷列表！");
        }
    }
}
