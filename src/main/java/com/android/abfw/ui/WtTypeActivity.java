/*
 * Shows a hierarchical type picker and returns the chosen type to whoever started it. onCreate
 * reads the query keys and the parent level from the intent, shows a progress dialog and calls
 * getData, which sends the request through PubCommonServiceImpl; the handler stores the returned
 * rows in list and binds MyAadpter. Tapping a row with no children returns type_code, type_name
 * and extend; tapping a row with children starts another WtTypeActivity for result one level
 * deeper. onActivityResult copies a child's OK result into its own and finishes, so a chain of
 * nested pickers collapses back to the original caller.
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

public class WtTypeActivity  extends Activity
{
    private ListView listview;
    private MyAadpter adapter;
    private Button back;
    private Button upload;
    private Button btn_next;
    private TextView title_tv;
    /**
     * sqlKey, sqlType and code are sent with every request and passed unchanged to each deeper
     * level.
     */
    private String sqlKey;
    private String sqlType;
    private String code;
    /**
     * Path of the TEXT values chosen on the levels above, joined with "-"; it stays empty on the
     * top level.
     */
    private String parent_type_name;
    /**
     * VALUE of the row tapped one level up, sent as QPVALUE so the service returns that row's
     * children; it stays empty on the top level.
     */
    private String parent_type_code;
    private UserInfo user;
    private DatabaseHelper dbhelper;
    /**
     * Replaced as a whole by the handler; the item click, the adapter and the choose button all
     * read rows from this field.
     */
    private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
    private EditText search_edit;
    private CustomProgressDialog Dialog=null;
    /**
     * When true, each row shows a choose control that returns that row even if it has children.
     */
    private boolean back_flag;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_choose);
        ImmersionBar.with(this)
                .titleBar(R.id.topBar)
                .navigationBarColor(R.color.white)
                .keyboardEnable(true)
                .init();
        dbhelper=new DatabaseHelper(this);
        user=dbhelper.getUserInfo();
        title_tv=(TextView)findViewById(R.id.title_text);
        upload=(Button)findViewById(R.id.btn_next);
        back=(Button)findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        // Same id as upload, so both fields hold one button; here it acts as cancel and finishes
        // without a result, which the parent level ignores because it only forwards RESULT_OK.
        btn_next=(Button)findViewById(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("取消");
        btn_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        title_tv.setText("类型选择");
        listview=(ListView)findViewById(R.id.arealist);
        search_edit=(EditText)findViewById(R.id.editText_key);
        Intent intent=getIntent();
        sqlKey=intent.getStringExtra("sqlKey");
        sqlType=intent.getStringExtra("sqlType");
        code=intent.getStringExtra("code");
        // Missing extras become "" so the top level sends an empty QPVALUE and the "".equals
        // checks below can tell top level from nested levels.
        if(intent.getStringExtra("parent_type_name")==null)
        {
            parent_type_name="";
        }
        else
        {
            parent_type_name=intent.getStringExtra("parent_type_name");
        }

        if(intent.getStringExtra("parent_type_code")==null)
        {
            parent_type_code="";
        }
        else
        {
            parent_type_code=intent.getStringExtra("parent_type_code");
        }

        // Defaults to false and is handed on to every child level, so the choose control shows on
        // all levels or on none.
        back_flag=intent.getBooleanExtra("back_flag",false);

        // Shown before the request starts and dismissed in the handler once the reply arrives.
        Dialog=CustomProgressDialog.createDialog(WtTypeActivity.this);
        Dialog.show();
        getData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String value=(String)list.get(position).get("VALUE")==null?"":(String)list.get(position).get("VALUE");
                String text=(String)list.get(position).get("TEXT")==null?"":(String)list.get(position).get("TEXT");
                String extend=(String)list.get(position).get("EXTEND")==null?"":(String)list.get(position).get("EXTEND");
                // CHILD_COUNT is cast to Double, so the service must deliver it as a Double; for
                // example 3.0 gives 3, and a missing value counts as 0, i.e. a leaf.
                int child_count=(Double)list.get(position).get("CHILD_COUNT")==null?0:((Double)list.get(position).get("CHILD_COUNT")).intValue();
                // A leaf ends the pick here; a row with children opens the next level instead.
                if(child_count<=0)
                {
                    //返回选择结果
                    Intent data=new Intent();
                    data.putExtra("type_code",value);
                    // Builds the full path; for example parent "A" and text "B" give "A-B", while
                    // on the top level the name is just "B".
                    if(!"".equals(parent_type_name))
                    {
                        data.putExtra("type_name",parent_type_name+"-"+text);
                    }
                    else
                    {
                        data.putExtra("type_name",text);
                    }
                    data.putExtra("extend",extend);
                    setResult(RESULT_OK,data);
                    finish();
                }
                else
                {
                    // Opens the next level. For example, tapping "B" with VALUE "02" under parent
                    // "A" starts a child with parent_type_name "A-B" and parent_type_code "02",
                    // plus the same keys and back_flag.
                    Intent intent=new Intent();
                    if(!"".equals(parent_type_name))
                    {
                        intent.putExtra("parent_type_name",parent_type_name+"-"+text);
                    }
                    else
                    {
                        intent.putExtra("parent_type_name",text);
                    }

                    intent.putExtra("parent_type_code",value);
                    intent.putExtra("back_flag",back_flag);
                    intent.putExtra("code",code);
                    intent.putExtra("sqlKey",sqlKey);
                    intent.putExtra("sqlType",sqlType);
                    intent.setClass(WtTypeActivity.this,com.android.abfw.ui.WtTypeActivity.class);
                    // Request code 0 is the only one onActivityResult forwards.
                    startActivityForResult(intent,0);
                }
            }
        });
    }
    /**
     * Queries the rows under parent_type_code; the reply comes back to handler, which only acts on
     * messages whose arg1 is 0.
     */
    private void getData()
    {
        Map<String,Object> parm=new HashMap<String, Object>();
        parm.put("QPVALUE",parent_type_code);
        parm.put("QCODE",code);
        parm.put("QUSER_ID",user.getUserId());
        parm.put("sqlType",sqlType);
        parm.put("sqlKey",sqlKey);
        PubCommonServiceImpl service=new PubCommonServiceImpl();
        service.loadData(parm,handler,0);
    }
    /**
     * Runs on the thread that created the activity, so it can update the list view and show toasts
     * directly.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.arg1==0)
            {
                if(Dialog!=null)
                {
                    Dialog.dismiss();
                }
                PubData pubData=(PubData)msg.obj;
                if(pubData!=null)
                {
                    // Rows come from the "LIST" entry of the reply; an empty or null list shows a
                    // toast and leaves the list view without an adapter.
                    list=(List<Map<String,Object>>)pubData.getData().get("LIST");
                    if(list!=null&&list.size()>0)
                    {
                        printlistview();
                    }
                    else
                    {
                        Toast toast=Toast.makeText(com.android.abfw.ui.WtTypeActivity.this, "未获取到信息！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                else
                {
                    // A null reply object is reported as a network error.
                    Toast toast=Toast.makeText(com.android.abfw.ui.WtTypeActivity.this, "网络异常！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        }
    };
    /**
     * Creates a new adapter over the current list on every reply rather than updating an existing
     * one.
     */
    private void printlistview()
    {
        adapter=new MyAadpter(WtTypeActivity.this,list);
        listview.setAdapter(adapter);
    }
    /**
     * Count comes from lists, but getView and the choose button read the outer list; both refer to
     * the same object when the adapter is built by printlistview.
     */
    class MyAadpter extends BaseAdapter
    {
        ViewHodler holder=null;
        private Context context;
        private List<Map<String,Object>> lists=new ArrayList<Map<String,Object>>();

        public MyAadpter(Context context,List<Map<String,Object>> lists)
        {
            this.context=context;
            this.lists=lists;
        }

        @Override
        public int getCount() {
            if(lists== null||lists.isEmpty())
            {
               return 0;
            }
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null; clicks read rows straight from list by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater=LayoutInflater.from(context);
            if(view==null)
            {
                view=inflater.inflate(R.layout.wttype_item,null);
                holder=new ViewHodler();
                holder.tv_name=(TextView)view.findViewById(R.id.tv_name);
                holder.tv_choose=(TextView)view.findViewById(R.id.tv_choose);
                view.setTag(holder);
            }
            else
            {
                holder=(ViewHodler)view.getTag();
            }
            String name=(String)list.get(i).get("TEXT")==null?"":(String)list.get(i).get("TEXT");
            holder.tv_name.setText(name);
            if(back_flag)
            {
                holder.tv_choose.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tv_choose.setVisibility(View.GONE);
            }

            // The listener is set again on every bind because a recycled row may now show a
            // different position i. It returns the row without an extend extra, even when the row
            // has children.
            holder.tv_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String value=(String)list.get(i).get("VALUE")==null?"":(String)list.get(i).get("VALUE");
                    String text=(String)list.get(i).get("TEXT")==null?"":(String)list.get(i).get("TEXT");
                    Intent data=new Intent();
                    data.putExtra("type_code",value);
                    if(!"".equals(parent_type_name))
                    {
                        data.putExtra("type_name",parent_type_name+"-"+text);
                    }
                    else
                    {
                        data.putExtra("type_name",text);
                    }
                    setResult(RESULT_OK,data);
                    finish();
                }
            });

            return view;
        }

        class ViewHodler
        {
            TextView tv_name;
            TextView tv_choose;

        }
    }
	/**
	 * Passes a deeper level's pick upward. For example, with levels A, B and C, C picks a leaf and
	 * returns OK to B, B copies type_name, type_code and extend into its own result and finishes,
	 * then A does the same for the original caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or back-pressed child gives a result other than RESULT_OK, so this level
		// stays open and the user can pick again.
		if(requestCode == 0 && resultCode == RESULT_OK){
            Intent data_child=new Intent();
            data_child.putExtra("type_name",data.getStringExtra("type_name"));
            data_child.putExtra("type_code",data.getStringExtra("type_code"));
            data_child.putExtra("extend",data.getStringExtra("extend"));
            setResult(RESULT_OK,data_child);
            finish();
		}
	}
}
