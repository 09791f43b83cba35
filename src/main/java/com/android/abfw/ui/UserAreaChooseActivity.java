/*
 * Lets the user pick an administrative region one level at a time from a list that comes from the
 * server. onCreate reads the parent region id and the name built so far from the launching intent.
 * It then shows a blocking progress dialog and calls getData, whose background thread runs a
 * stored procedure through the service. The reply reaches handler on the main thread, which stores
 * the rows in list and attaches the adapter. Tapping a row opens another instance of this screen
 * for that row's children, and choosing a row returns its id and full name, unwinding every screen
 * in the chain.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.widget.CustomProgressDialog;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAreaChooseActivity extends Activity{


    private ListView listview;
    private DatabaseHelper dbhelper;
    private TextView title_tv;
    private Button upload,back;
    private EditText search_edit;
    private UserInfo user;
    private CustomProgressDialog Dialog =null;//声明一个等待提示框
    /**
     * Rows from the server, each a map with keys such as ID, REGION_NAME and REGION_LEVEL. The
     * handler replaces the whole list, and both the adapter and the item click listener read from
     * it by position.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//用于存放信息
    private MyAadpter adapter;
    /**
     * Null when the caller passed no P_REGION_ID extra; it is sent unchanged as the query
     * parameter for the child rows.
     */
    private String P_REGION_ID;        //父亲区划主键，最终返回给回调函数的区划KEY值
    /**
     * Prefix for displayed names: each level appends the chosen row's name, so choosing "B" on a
     * screen whose prefix is "A" yields "AB".
     */
    private String P_REGION_NAME;   //用于显示父亲区划
    private Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.type_choose);
        ImmersionBar.with(this).titleBar(R.id.topBar).navigationBarColor(R.color.white).keyboardEnable(true).init();

        dbhelper = new DatabaseHelper(this);
        user = dbhelper.getUserInfo();
        title_tv =  findViewById(R.id.title_text);
        upload=(Button)findViewById(R.id.btn_next);
        back=(Button)findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //取消操作
        btn_next=(Button)findViewById(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("取消");
        btn_next.setVisibility(View.INVISIBLE);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("行政区划选择");
        search_edit = (EditText)findViewById(R.id.editText_key);

        //获取父亲区划
        Intent intent = this.getIntent();
        P_REGION_ID = intent.getStringExtra("P_REGION_ID");
        // Defaults to an empty string so the concatenations below never start with the text
        // "null".
        P_REGION_NAME = intent.getStringExtra("P_REGION_NAME")==null?"":intent.getStringExtra("P_REGION_NAME");

        Dialog = CustomProgressDialog.createDialog(this);//创建等待对话框以及添加内容
        // The dialog is up before getData starts and cannot be cancelled, so the list cannot be
        // used until the handler dismisses it.
        Dialog.show();
        Dialog.setCancelable(false);
        //获取数据
        getData();
        // Replies posted to handler are handled on the main thread only after onCreate returns, by
        // which time this view has been assigned.
        listview = (ListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //当区划的级别不为空且不为5时，才可以打开下一级子节点组织
                String REGION_LEVEL = list.get(position).get("REGION_LEVEL")==null?"":(String)list.get(position).get("REGION_LEVEL"); //行政区划级别
                String ID = list.get(position).get("ID")==null?"":(String)list.get(position).get("ID");                //行政区划主键
                String REGION_NAME = list.get(position).get("REGION_NAME")==null?"":(String)list.get(position).get("REGION_NAME");  //行政区划名称
                // A row with level "3" opens its children; a row whose level is "5" or missing
                // does nothing on tap and can only be picked with its choose label.
                if (!"".equals(REGION_LEVEL) && !"5".equals(REGION_LEVEL)){
                    Intent intent2 = new Intent();
                    intent2.putExtra("P_REGION_ID", ID);
                    intent2.putExtra("P_REGION_NAME", P_REGION_NAME + REGION_NAME);
                    intent2.setClass(UserAreaChooseActivity.this, UserAreaChooseActivity.class);
                    // Request code 0 is the one onActivityResult checks before passing the child's
                    // choice upward.
                    UserAreaChooseActivity.this.startActivityForResult(intent2, 0);
                }
            }
        });

    }
    private void getData() {
        // The network call runs off the main thread, and its result comes back as a message to
        // handler.
        new Thread() {//启动线程，用于获取数据
            @Override
            public void run(){
                Map<String, Object> reqParam = new HashMap<String, Object>();//声明集合
                //这里的reqParam是需要传递到服务端的参数
                reqParam.put("sqlType", "proc");//proc为调用存储过程，在服务端筛选所用
                reqParam.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.GET_USER_REGION_LIST");//sqlkey为想要调用存储过程的名称
                reqParam.put("PREGION_ID", P_REGION_ID);//查询的区划主键ID
                reqParam.put("QUSER_ID", user.getUserId());//当前用户的USERID

                PubCommonServiceImpl CommomService = new PubCommonServiceImpl();//用于调用服务
                CommomService.loadData(reqParam, handler, 0);//此处为loadData 获取数据

            }
        }.start();
    }

    //打印列表
    private void printlistview() {
        // A new adapter is built each time data arrives; it reads the list field directly, so it
        // shows whatever the handler stored last.
        adapter = new MyAadpter(this);
        listview.setAdapter(adapter);
    }

    //Handler,获取后台数据利用
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only messages whose arg1 is 0 are processed; all others are ignored.
            if( msg.arg1 == 0 )
            {
                //关闭进度条
                if( Dialog != null )
                {
                    Dialog.dismiss();
                }
                //开始数据处理
                PubData  my_pdata = (PubData) msg.obj;//获取接口返回的实体对象
                // Success needs a non-null reply whose code is "00"; any other reply takes the
                // error branch.
                if (my_pdata != null && "00".equals(my_pdata.getCode())) {//00为后台回传的成功标志
                    // The LIST entry replaces the current rows. If it is missing or empty, a toast
                    // is shown and no adapter is set, so the list stays blank.
                    list = (List<Map<String, Object>>) my_pdata.getData().get("LIST");//获得后台回传的数据，在此用list读取
                    if (list == null || list.size() == 0 ) {
                        //提示信息
                        Toast toast = Toast.makeText(UserAreaChooseActivity.this, "没有信息！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    printlistview();
                } else {
                    // Both the dismissal and the network error toast happen only when the dialog
                    // exists.
                    if( Dialog != null )
                    {
                        Dialog.dismiss();
                        //提示信息
                        Toast toast = Toast.makeText(UserAreaChooseActivity.this, "网络异常，获取区域信息失败！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        }
    };
    //自定义适配器
    class MyAadpter extends BaseAdapter {
        /**
         * Shared across getView calls; each call reassigns it before use.
         */
        ViewHodler holder = null;
        private Context context;

        public MyAadpter(Context context) {
            super();
            this.context = context;

        }

        @Override
        public int getCount() {
            // Reports zero rows while list is null or empty, so an adapter attached before data
            // arrives draws nothing.
            if( list == null || list.isEmpty() )
            {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A row view is inflated and its two text views are cached in the tag only the first
            // time. Recycled views fetch the cached holder instead of searching the layout again.
            if( convertView == null )
            {
                convertView = inflater.inflate(R.layout.workareachoose_item, null);
                holder = new ViewHodler();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_choose=(TextView) convertView.findViewById(R.id.tv_choose);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHodler) convertView.getTag();
            }
            String REGION_NAME = list.get(position).get("REGION_NAME")==null?"":(String)list.get(position).get("REGION_NAME");
            String ID = list.get(position).get("ID")==null?"":(String)list.get(position).get("ID");
            holder.tv_name.setText(REGION_NAME);
            final String name = REGION_NAME;
            final String tempRegionId = ID; //只能是final才可以传到其他类中
            // The listener is replaced every time the row is bound, so a recycled view always
            // returns the region at its current position.
            holder.tv_choose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // With prefix "A" and row name "B", the caller receives "AB" as the full name.
                    intent.putExtra("P_REGION_NAME", P_REGION_NAME + name);
                    intent.putExtra("P_REGION_ID", tempRegionId);
                    // The result is set before finish so the caller receives RESULT_OK with these
                    // extras.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }
        //自定义的组件类
        class ViewHodler {
            TextView tv_name;
            TextView tv_choose;

        }
    }
    //返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the child screen are forwarded. A child closed with its back button
        // sets no result, so this screen stays open for another choice.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // 如果下一级返回
            Intent intent = new Intent();
            // The child's extras already hold the full accumulated name and the chosen id, so they
            // are copied unchanged.
            intent.putExtra("P_REGION_NAME", data.getStringExtra("P_REGION_NAME"));
            intent.putExtra("P_REGION_ID", data.getStringExtra("P_REGION_ID"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
