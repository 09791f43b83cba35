/*
 * Lets the user pick an area by stepping down a parent/child hierarchy stored in LitePal's `area`
 * table, one level per screen, and returns the chosen code and name to the caller. onCreate reads
 * the parent code, SFTP, required code length `mlen`, question row/column and TI_TAG from the
 * intent. getData then loads that level's rows on a background thread and passes them to
 * `handler`, which builds the adapter on the main thread. A tap either finishes with a result or
 * starts another instance of this activity for the next level. onActivityResult then puts this
 * level's name in front of the child's name and passes the result up, so the chain of screens
 * closes one after another.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.model.area;
import com.gaf.cus.client.pub.util.Log;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 区域选择
 */
public class AreaChooseLocActivity extends Activity {

    /**
     * `upload` and `btn_next` both bind R.id.btn_next, so they are the same button, which onCreate
     * turns into a visible cancel button.
     */
    private Button back, upload, btn_next;
    private TextView title_tv;

    private ListView listview;
    private EditText search_edit;
    private String parent_code;
    private String area_code;

    private MyAadpter adapter;
    private List<area> list = new ArrayList<area>();
    private String area_name;
    /**
     * P_SFTP is the SFTP received with the parent code and is returned when the placeholder row
     * selects the parent itself; SFTP holds the tapped row's value.
     */
    private String P_SFTP, SFTP;
    /**
     * Required length of a final area code: when above zero, a tapped code of exactly this length
     * ends the drill-down; otherwise the row's RATING decides.
     */
    private int mlen;
    private String choose_type;
    /**
     * row, col and TI_TAG are passed unchanged into every result and every nested screen.
     */
    private int row;// 问题序号
    private int col;// 选项序号
    private String TI_TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_choose);

        ImmersionBar.with(this).titleBar(R.id.topBar).navigationBarColor(R.color.white).keyboardEnable(true).init();

        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        back = (Button) findViewById(R.id.btn_back);
        // Back and cancel both finish without setting a result, which reaches the caller as
        // RESULT_CANCELED; a parent instance of this screen then stays open on its own level.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("取消");
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("区域选择");

        listview = (ListView) findViewById(R.id.arealist);
        search_edit = (EditText) findViewById(R.id.editText_key);
        Intent intent = getIntent();
        parent_code = intent.getStringExtra("parent_code");
        P_SFTP = intent.getStringExtra("SFTP");
        mlen = intent.getIntExtra("mlen", 0);
        row = intent.getIntExtra("QROW", 0);
        col = intent.getIntExtra("QCOL", 0);
        TI_TAG = intent.getStringExtra("TI_TAG");
        String choose_type_str = intent.getStringExtra("choose_type");
        // A missing choose_type falls back to "singleAll", which makes getData add a placeholder
        // row with an empty code; the value is forwarded to every nested level.
        choose_type = choose_type_str == null ? "singleAll" : intent.getStringExtra("choose_type");
        // getData returns at once and rows arrive later through the handler, so item clicks only
        // happen on a loaded list.
        getData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int pos, long itemId) {
                // `list` is the same object the adapter shows, so pos indexes the tapped row
                // directly.
                String rating = list.get(pos).getRATING();
                area_code = list.get(pos).getAREA_CODE();
                SFTP = list.get(pos).getSFTP();
                if (mlen > 0) {
                    // Example: with mlen 6, a tapped code of 6 characters is returned as code +
                    // "-" + SFTP, while a 4-character code opens the next level.
                    if (mlen == area_code.length()) {
                        area_name = list.get(pos).getAREA_NAME();
                        Intent intent = new Intent();
                        intent.putExtra("area_code", area_code + "-" + SFTP);
                        Log.e("SFTP>>>>>>>>>>>", SFTP);
                        intent.putExtra("area_name", area_name);
                        intent.putExtra("QROW", row);
                        intent.putExtra("QCOL", col);
                        intent.putExtra("TI_TAG", TI_TAG);
                        // -1 is the value of RESULT_OK, the only result code a parent instance's
                        // onActivityResult accepts.
                        setResult(-1, intent);
                        finish();
                    } else {
                        // An empty code means the placeholder row, which selects the current
                        // parent level itself and returns an empty name.
                        if (null != area_code && !"".equals(area_code)) {
                            area_name = list.get(pos).getAREA_NAME();
                            Intent intent = new Intent();
                            intent.putExtra("parent_code", area_code);
                            intent.putExtra("SFTP", SFTP);
                            intent.putExtra("mlen", mlen);
                            intent.putExtra("choose_type", choose_type);
                            intent.putExtra("QROW", row);
                            intent.putExtra("QCOL", col);
                            intent.putExtra("TI_TAG", TI_TAG);
                            intent.setClass(AreaChooseLocActivity.this, AreaChooseLocActivity.class);
                            // Request code 0 is the one onActivityResult accepts; mlen is
                            // forwarded so the same length rule applies on the next level.
                            startActivityForResult(intent, 0);
                        } else {
                            area_name = list.get(pos).getAREA_NAME();
                            Intent intent = new Intent();
                            intent.putExtra("area_code", parent_code + "-" + P_SFTP);
                            intent.putExtra("area_name", "");
                            intent.putExtra("QROW", row);
                            intent.putExtra("QCOL", col);
                            intent.putExtra("TI_TAG", TI_TAG);
                            setResult(-1, intent);
                            finish();
                        }

                    }
                } else {
                    // Without mlen, rating "5" marks a row as final; the placeholder's empty code
                    // also finishes here.
                    if ("5".equals(rating) || "".equals(area_code)) {
                        area_name = list.get(pos).getAREA_NAME();
                        SFTP = list.get(pos).getSFTP();
                        Intent intent = new Intent();
                        if ("".equals(area_code)) {
                            intent.putExtra("area_code", parent_code + "-" + P_SFTP);
                            intent.putExtra("area_name", "");
                            intent.putExtra("QROW", row);
                            intent.putExtra("QCOL", col);
                            intent.putExtra("TI_TAG", TI_TAG);
                        } else {
                            intent.putExtra("area_code", area_code + "-" + SFTP);
                            intent.putExtra("area_name", area_name);
                            intent.putExtra("QROW", row);
                            intent.putExtra("QCOL", col);
                            intent.putExtra("TI_TAG", TI_TAG);
                        }
                        setResult(-1, intent);
                        finish();
                    } else {
                        area_name = list.get(pos).getAREA_NAME();
                        Intent intent = new Intent();
                        intent.putExtra("parent_code", area_code);
                        intent.putExtra("SFTP", SFTP);
                        // mlen isn't forwarded in this branch, so the next level reads its default
                        // 0 and keeps using the rating rule.
                        intent.putExtra("choose_type", choose_type);
                        intent.putExtra("QROW", row);
                        intent.putExtra("QCOL", col);
                        intent.putExtra("TI_TAG", TI_TAG);
                        intent.setClass(AreaChooseLocActivity.this, AreaChooseLocActivity.class);
                        startActivityForResult(intent, 0);
                    }

                }

            }
        });
    }

    private void getData() {
        // An empty parent code loads the top level: only the single row that sorts first by
        // RATING. A null parent code takes the other branch.
        if ("".equals(parent_code)) {
            // The database read runs off the main thread; the rows go back through `handler`
            // because views may only be changed on the main thread.
            new Thread() {
                @Override
                public void run() {
                    List<area> list = new ArrayList<area>();
                    area area1 = LitePal.order("RATING").findFirst(area.class);
                    if (null != area1) {
                        list.add(area1);
                    }
                    Message msg = handler.obtainMessage();
                    msg.obj = list;
                    // arg1 0 is the only tag handleMessage acts on.
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
            }.start();
        } else {
            new Thread() {
                @Override
                public void run() {
                    Log.e("mlen>>>>>>>", "" + mlen);
                    List<area> list = new ArrayList<area>();
                    // The placeholder row is built in memory only and never saved; its empty code
                    // and rating "0" send a tap into the empty-code branches.
                    if ("singleAll".equals(choose_type)) {
                        area area1 = new area();
                        area1.setAREA_CODE("");
                        area1.setRATING("0");
                        area1.setPARENT_CODE(parent_code);
                        area1.setAREA_NAME("暂不选择");
                        list.add(area1);
                    }
                    List<area> list1 = LitePal.where("PARENT_CODE = ?", parent_code).find(area.class);
                    list.addAll(list1);
                    Message msg = handler.obtainMessage();
                    msg.obj = list;
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so this no-argument Handler
     * delivers messages to the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 == 0) {
                // Replacing the field keeps click positions in step with the new adapter; an empty
                // list sets no adapter, and the list view stays blank.
                list = (List<area>) msg.obj;
                if (null != list && list.size() > 0) {
                    printlistview();
                }
            }
        }


    };

    /**
     * 输出listview
     */
    private void printlistview() {
        adapter = new MyAadpter(AreaChooseLocActivity.this, list);
        listview.setAdapter(adapter);
    }

    /**
     * getCount counts the list passed in, while getView reads the outer `list` field;
     * printlistview passes that same object, so the two agree.
     */
    class MyAadpter extends BaseAdapter {
        private Context context;
        private List<area> lists = new ArrayList<area>();

        public MyAadpter(Context cs, List<area> lst) {
            context = cs;
            lists = lst;
        }

        @Override
        public int getCount() {
            if (lists == null || lists.isEmpty())
                return 0;
            else
                return lists.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns null; the click handler indexes `list` instead.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * One holder field is shared by all rows and reassigned on every getView call.
         */
        ViewHodler holder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // Recycled rows reuse the holder stored in their tag, so inflation and findViewById
            // happen once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contactitem_new, null);
                holder = new ViewHodler();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }
            String name = list.get(position).getAREA_NAME();
            holder.tv_name.setText(name);

            return convertView;
        }

        class ViewHodler {
            TextView tv_name;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from a nested level (request code 0) is handled; a cancelled
        // child leaves this level open for another choice.
        if (requestCode == 0 && resultCode == -1) {
            // 接受返回数据
            Intent mIntent = new Intent();
            // Names are joined on the way back: tapping "A" here and "B" below yields "AB"; a
            // placeholder pick below returns "", so the result is just "A".
            mIntent.putExtra("area_name", area_name + data.getStringExtra("area_name"));
            String area_codeo = data.getStringExtra("area_code");
            // Falls back to this level's tapped code when the child sent no area_code.
            if (area_codeo == null) {
                mIntent.putExtra("area_code", area_code);
            } else {
                mIntent.putExtra("area_code", area_codeo);
            }
            mIntent.putExtra("QROW", row);
            mIntent.putExtra("QCOL", col);
            mIntent.putExtra("TI_TAG", TI_TAG);
            // Finishing here passes the result up one more level.
            setResult(-1, mIntent);
            finish();
        }
    }
}
