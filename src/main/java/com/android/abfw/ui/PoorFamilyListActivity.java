/*
 * Shows the locally stored family records for one survey, annotated with upload states fetched
 * page by page from a remote procedure. initData first looks for an unfinished survey record and,
 * if one exists, jumps straight to a fill screen and closes; otherwise getData queries families by
 * the NAME prefix and requests upload-state pages through the handler until TOTALPAGE is reached.
 * relexData then matches the gathered rows to families on a background thread and posts the result
 * back, and only the latest family_list is displayed. The search screen returns NAME and
 * UPLOAD_STATE filters that restart the whole cycle.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.abfw.adapter.PoorfamilylistAdapter;
import com.android.abfw.base.CommonActivity;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.family;
import com.android.abfw.ui.activity.OtherQuestionFillActivity;
import com.android.abfw.ui.activity.QuestionFillActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class PoorFamilyListActivity extends CommonActivity {
    private Button back;
    private TextView title_tv;
    private Button upload;
    private RecyclerView recyclerView;
    private PoorfamilylistAdapter adapter;
    private List<family> family_list = new ArrayList<>();
    private String WJ_ID;
    private ImageButton search_btn;
    /**
     * Upload-state rows gathered from every page of the remote query; relexData works on a copy.
     */
    private List<Map<String,Object>> list = new ArrayList<>();
    /**
     * Prefix filter on AAD001 or CARD_ID; empty matches every family.
     */
    private String NAME = "";
    /**
     * Upload filter from the search screen: empty keeps all families, 0 or 1 drops families whose
     * matching row has the other state.
     */
    private String UPLOAD_STATE = "";
    private DatabaseHelper dbhelper;
    private UserInfo user;
    /**
     * Paging for the remote query: current is the page to request next, total the TOTALPAGE of the
     * latest reply.
     */
    private int current = 1;
    private int total = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.poorfamilylist;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        upload.setVisibility(View.INVISIBLE);
        back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        title_tv.setText("人员列表");
        search_btn = (ImageButton)findViewById(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PoorFamilyListActivity.this,PoorFamilyListSearchActivity.class);
                startActivityForResult(intent,0);
            }
        });
        recyclerView = (RecyclerView)bindViewId(R.id.recyclerview);
        // Built here because initData calls setNewData on this adapter.
        initRecyclerview();
    }

    @Override
    protected void initData() {
        WJ_ID = getIntent().getStringExtra("WJ_ID");
        // WJ_ID may hold two ids joined by #, and both are checked for an unfinished record; any
        // other count of parts uses only the first.
        String[] wj_ids = WJ_ID.split("#");
        List<dc_dc> l_list;
        if(wj_ids.length == 2){
            l_list = LitePal.where("WJ_ID in (?,?) and STATE = '0'", wj_ids[0], wj_ids[1]).find(dc_dc.class);

        }else {
            l_list = LitePal.where("WJ_ID = ? and STATE = '0'",wj_ids[0]).find(dc_dc.class);
        }
        if(l_list != null && l_list.size() > 0){
            //说明：进来的问卷正在填写其中
            dc_dc save_zt = l_list.get(0);
            // The investigator type picks the fill screen, 1 for QuestionFillActivity and 2 for
            // OtherQuestionFillActivity; any other value leaves this screen open with an empty
            // list.
            String work_class = save_zt.getInvestigator_type();
            if("1".equals(work_class)){
                Intent intent = new Intent();
                intent.setClass(PoorFamilyListActivity.this, QuestionFillActivity.class);
                intent.putExtra("WJ_ID", save_zt.getWJ_ID());
                intent.putExtra("DC_ID", save_zt.getQID());
                intent.putExtra("GROUP_ID", save_zt.getGROUP_ID());
                startActivityForResult(intent,1);
                // This screen closes right after launching, so the fill screen takes its place.
                finish();
            }else if("2".equals(work_class)){
                Intent intent = new Intent();
                intent.setClass(PoorFamilyListActivity.this, OtherQuestionFillActivity.class);
                intent.putExtra("WJ_ID", save_zt.getWJ_ID());
                intent.putExtra("DC_ID", save_zt.getQID());
                intent.putExtra("GROUP_ID", save_zt.getGROUP_ID());
                startActivityForResult(intent,1);
                finish();
            }
        }else{
            //说明：该问卷没有保存历史中
            dbhelper = new DatabaseHelper(this);
            user = dbhelper.getUserInfo();
            // Paging, families, rows and the shown list are all reset before a fresh load.
            current = 1;
            total = 1;
            family_list.clear();
            list.clear();
            adapter.setNewData(null);
            showCustomDialog();
            getData();
        }
    }

    private void getData() {
        // An empty NAME makes length(?)=0 true and returns every family; NAME 张 becomes the
        // pattern 张% on both columns. This runs again for every page, so each call replaces
        // family_list with a new instance.
        family_list = LitePal.where("(length(?)=0 OR (AAD001 LIKE ? OR CARD_ID LIKE ?) ) ", NAME, NAME + "%", NAME + "%").find(family.class);
        if(family_list==null || family_list.size()==0){
            dissCustomDialog();
            showToast("没有查询到人员信息！");
            return;
        }
        Map<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("QPAGENO", current);
        // Asks for up to 1000 rows per page; current is the page number.
        paramMap.put("QPAGERECORDNUM", "1000");
        paramMap.put("QWJ_ID", WJ_ID);
        paramMap.put("USER_ID", user.getUserId());
        paramMap.put("sqlType", "proc");
        paramMap.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_UPLOAD_STATE");
        // The handler's arg1 0 branch expects this reply as PubData.
        new PubCommonServiceImpl().loadData(paramMap, handler, 0);
    }

    private void relexData() {
        // The thread works on this family_list instance and a snapshot of rows, so later resets of
        // the fields do not change its input.
        final List<family> families = family_list;
        final List<Map<String,Object>> rows = new ArrayList<>(list);
        new Thread(){
            @Override
            public void run() {
                Log.e("aaaaaaaaa","aaaaaaaaaaaaa");
                Log.e("list.size()>>>>>>",list.size()+"");
                //循环家庭list，和已上传list比较，如果有已上传数据相同，那么变上传状态；否则，变未上传状态
                Iterator<family> iterator = families.iterator();
                while (iterator.hasNext()){
                    family fa = iterator.next();
                    String AAA001 = fa.getAAA001();
                    for(int i=0;i<rows.size();i++){
                        String u_AAA001 = rows.get(i).get("AAA001") == null ? "":(String) rows.get(i).get("AAA001");
                        // UPLOAD_STATE arrives as a Double; 1.0 becomes the int 1 and then the
                        // string 1, so it can be compared with the filter.
                        String u_UPLOAD_STATE = rows.get(i).get("UPLOAD_STATE") == null ? "" : ((int)(double)((Double)rows.get(i).get("UPLOAD_STATE"))) + "";
                        // A family with no matching row is kept unchanged whatever the filter is.
                        if(AAA001.equals(u_AAA001)){
                            Log.e("bbbbbbbb","bbbbbbbbbbbb");
                            if("".equals(UPLOAD_STATE)){
                                fa.setUPLOAD_STATE(u_UPLOAD_STATE);
                            }else if("0".equals(UPLOAD_STATE)){
                                if("0".equals(u_UPLOAD_STATE)){
                                    fa.setUPLOAD_STATE(u_UPLOAD_STATE);
                                }else{
                                    // Removing through the iterator is required while looping over
                                    // families; break stops checking further rows for a family
                                    // that is gone.
                                    iterator.remove();
                                    break;
                                }
                            }else if("1".equals(UPLOAD_STATE)){
                                if("1".equals(u_UPLOAD_STATE)){
                                    fa.setUPLOAD_STATE(u_UPLOAD_STATE);
                                }else{
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }
                }
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = 1 ;
                // The list instance itself is sent so the handler can tell whether it is still
                // current.
                msg.obj = families;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1){
                case 0://加载到的数据
                    PubData rdata = (PubData)msg.obj;
                    if(rdata!=null && "00".equals(rdata.getCode())){
                        List<Map<String,Object>> custom_res_list = (List<Map<String,Object>>)rdata.getData().get("LIST");

                        if(custom_res_list!=null && custom_res_list.size()!=0){
                            // TOTALPAGE is read from the last row of the page; e.g. 3 means pages
                            // 1, 2 and 3 are fetched in turn, their rows appended to list, before
                            // matching starts.
                            total = ((Double)(custom_res_list.get(custom_res_list.size() - 1).get("TOTALPAGE"))).intValue();
                            if(current >= total) {
                                dissCustomDialog();
                                current = 1;
                                total = 1;
                                list.addAll(custom_res_list);
                                relexData();
                            }else {
                                current ++ ;
                                list.addAll(custom_res_list);
                                getData();
                            }
                        }else {
                            // No rows at all: earlier pages are dropped and families keep their
                            // stored state, since nothing can match.
                            current = 1;
                            total = 1;
                            list.clear();
                            relexData();
                        }
                    }else{
                        // On failure the families are still shown, matched against whatever rows
                        // were already gathered.
                        showToast("网路异常，未取到上报情况！");
                        relexData();
                    }
                    break;
                case 1: //配对
                    // A newer search or return replaces family_list, so results from an older
                    // thread are ignored and the dialog stays up for the newer load.
                    if(msg.obj == family_list){
                        dissCustomDialog();
                        adapter.setNewData(family_list);
                    }
                    break;
            }
        }
    };

    private void initRecyclerview() {
        adapter = new PoorfamilylistAdapter(this,family_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adpter, View view,
                                         int position) {
                // Only taps on view1 open a new fill screen for that person's CARD_ID, started
                // without expecting a result.
                if(view.getId() == R.id.view1){
                    String id_no = adapter.getData().get(position).getCARD_ID();

                    Intent intent = new Intent();
                    intent.setClass(PoorFamilyListActivity.this,QuestionFillActivity.class);
                    intent.putExtra("WJ_ID",WJ_ID);
                    intent.putExtra("ID_NO",id_no);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reload; other returns leave the list as it is.
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case 0:  //查询条件
                        if(data!=null){
                            // Missing extras become empty strings, meaning no name filter and no
                            // upload filter.
                            NAME = data.getStringExtra("QNAME") == null ? "" : data.getStringExtra("QNAME");
                            UPLOAD_STATE = data.getStringExtra("UPLOAD_STATE") == null ? "" : data.getStringExtra("UPLOAD_STATE");

                            current = 1;
                            total = 1;
                            family_list = new ArrayList<>();
                            list.clear();
                            adapter.setNewData(null);
                            showCustomDialog();
                            getData();
                        }

                        break;
                    case 1: //问卷填写返回
                        // A new list instance makes any still-running match result stale; NAME and
                        // UPLOAD_STATE are kept for the reload.
                        family_list = new ArrayList<>();
                        getData();
                        break;
                }
                break;
        }
    }
}
