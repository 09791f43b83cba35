/*
 * Shows a paged list of already reported records for the logged-in user, fetched through a
 * server-side procedure call. initData reads the user from the local database and requests page 1.
 * LoadData builds a query map from the filter fields and the current page and hands it to
 * PubCommonServiceImpl, and the reply is handled in handler with what 0, which appends the rows
 * and switches load-more on or off. Pull-to-refresh, load-more and onActivityResult only change
 * current or the filters and then call LoadData again, so current, list and the filter strings are
 * state shared by all these paths.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.adapter.HistoryOtherQuestionnaireAdapter;
import com.android.abfw.base.CommonActivity;
import com.android.abfw.widget.CustomProgressDialog;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.DateStr;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryOtherQuestionnaireListActivity extends CommonActivity implements  OnRefreshLoadmoreListener {

    /**
     * Request code whose RESULT_OK return resets to page 1 and reloads; request code 0 in
     * onActivityResult instead carries new search filters.
     */
    private static final int REQUEST_CODE_LOCAL_DELETE = 1;

    private DatabaseHelper dbhelper;  //数据库连接类

    private UserInfo user;

    private RecyclerView recyclerView;

    private RefreshLayout mRefreshLayout;

    private HistoryOtherQuestionnaireAdapter adapter;
    private Button upload;
    private Button back;
    private TextView title_tv;
    private ImageButton search_btn;

    private LinearLayout statistic_layout;
    private TextView hu_text;

    /**
     * current is the 1-based page sent as QPAGENO, and total is the TOTALPAGE value from the last
     * non-empty page.
     */
    private int current = 1;
    private int total = 1;
    /**
     * hu_total is the TOTALCOUNT taken from page 1 and written into hu_text.
     */
    private int hu_total = 0;

    /**
     * The default date window runs from a fixed start date to the yyyymmdd string for the day the
     * activity object is created.
     */
    private String starttime = "20150101";
    private String endtime = DateStr.yyyymmddStr();
    /**
     * The filters start empty and change only when a search result arrives in onActivityResult.
     */
    private String WJ_ID = "";
    private String QNAME = "";
    private String CHECK_RES = "";


    private CustomProgressDialog Dialog = null;
    /**
     * At first this is the list handed to the adapter, but the handler reassigns it to each
     * response's LIST, so afterwards it holds only the most recent page's rows.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    protected int getLayoutId() {
        return R.layout.historyquestionnairelist;
    }

    @Override
    protected void initView() {

        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        upload.setVisibility(Button.INVISIBLE);

        back = (Button)findViewById(R.id.btn_back);
        back.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HistoryOtherQuestionnaireListActivity.this.finish();
            }
        });
        title_tv.setText("已上报辅调信息");
        search_btn = (ImageButton)findViewById(R.id.search_btn);
        search_btn.setVisibility(View.INVISIBLE);

       recyclerView = (RecyclerView)bindViewId( R.id.recyclerview);
        mRefreshLayout = (RefreshLayout)bindViewId( R.id.refreshlayout);
        statistic_layout = (LinearLayout)bindViewId( R.id.statistic_layout);
        hu_text = (TextView)bindViewId( R.id.hu_text);

        initRefreshLayout();
        initRecyclerview();
    }

    @Override
    protected void initData() {
        dbhelper = new DatabaseHelper(this);
        user = dbhelper.getUserInfo();
        LoadData(false);
    }

    @Override
    protected void clearData() {

    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    private void initRecyclerview() {
        adapter = new HistoryOtherQuestionnaireAdapter(this, list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter.openLoadAnimation(1);//打开默认的动画效果
        recyclerView.setAdapter(adapter);
    }

    /**
     * With showDialog true, the shown rows are replaced rather than appended to. The progress
     * dialog is shown on every call whatever the flag says.
     */
    public void LoadData(boolean showDialog) {

        if (showDialog) {
            // Clearing the rows before the fetch keeps a fresh page 1 from being appended after
            // the old rows on refresh or a new search.
            list.clear();
            adapter.setNewData(list);
        }

        // A new dialog is created on every call, and only the one currently held in Dialog is
        // dismissed by the handler.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();

        Map<String, Object> dataSetMap = new HashMap<String, Object>();
        dataSetMap.put("QSTART_DATE",starttime);
        dataSetMap.put("QEND_DATE",endtime);
        dataSetMap.put("QPAGENO",current);
        dataSetMap.put("QWJ_ID", WJ_ID);
        dataSetMap.put("QNAME",QNAME);
        dataSetMap.put("QCHECK_RES",CHECK_RES);
        // user is set in initData, and calling this before then throws NullPointerException here.
        dataSetMap.put("USER_ID",user.getUserId());
        dataSetMap.put("COM_ID",user.getCompId());
        // The page size is fixed at 10 and sent as a string, while QPAGENO is sent as an Integer.
        dataSetMap.put("QPAGERECORDNUM","10");
        dataSetMap.put("sqlType", "proc");
        dataSetMap.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_OTHERQUESTIONNAIRE_LIST");

        PubCommonServiceImpl pubService = new PubCommonServiceImpl();
        // The reply is expected on handler with what equal to the 0 passed here, because
        // handleMessage ignores every other what.
        pubService.loadData(dataSetMap, handler, 0);

    }

    /**
     * A Handler built with no Looper binds to the thread that creates it, which is the UI thread
     * for this field initializer, so the views can be touched in handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what==0){
                if (Dialog!=null) {   // 关闭定义的自定义对话框
                    Dialog.dismiss();
                }
                PubData pubData = (PubData)msg.obj;
                // Only a non-null result with code "00" and non-null data counts as success.
                // Anything else takes the failure branch below.
                if (pubData!=null && "00".equals(pubData.getCode()) && pubData.getData()!=null) {

                    // This is an unchecked cast, and a missing LIST becomes an empty list so the
                    // size checks below do not throw.
                    list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                    if (list == null) {
                        list = new ArrayList<Map<String, Object>>();
                    }
                    if(null != list && list.size() > 0){

                        // TOTALPAGE is read from the last row as a Double and truncated. For
                        // example, TOTALPAGE 3.0 with current 3 gives 3 >= 3 and marks load-more
                        // finished, while current 2 keeps it open.
                        total = ((Double)list.get(list.size() - 1).get("TOTALPAGE")).intValue();
                        mRefreshLayout.setLoadmoreFinished(current >= total);
                        adapter.addData(list);

                        if(current == 1){
                            // The count is read only on page 1, and a missing TOTALCOUNT gives 0.
                            // statistic_layout is set to GONE on every page-1 path in this
                            // handler.
                            hu_total = list.get(list.size() - 1).get("TOTALCOUNT")!=null?((Double)list.get(list.size() - 1).get("TOTALCOUNT")).intValue():0;
                            hu_text.setText(hu_total + "");
                            statistic_layout.setVisibility(View.GONE);
                        }
                    } else {
                        // A successful but empty page tells the user that nothing matched.
                        if (list.size()==0) {
                            Toast kj = Toast.makeText(HistoryOtherQuestionnaireListActivity.this, "未查询到符合条件的数据！", Toast.LENGTH_SHORT);
                            kj.setGravity(Gravity.CENTER, 0, 0);
                            kj.show();
                        }
                        if(current == 1){
                            statistic_layout.setVisibility(View.GONE);
                        }
                    }

                } else {
                    if(current == 1){
                        statistic_layout.setVisibility(View.GONE);
                    }
                    // A failed load-more is undone so the next pull asks for the same page again,
                    // for example going from current 3 back to 2.
                    if (current > 1) {
                        current -= 1;
                    }
                    // list still holds the previous successful page, or the cleared list after a
                    // reset, so this toast appears only when that is empty.
                    if (list.size()==0) {
                        Toast kj = Toast.makeText(HistoryOtherQuestionnaireListActivity.this, "未查询到符合条件的数据！", Toast.LENGTH_SHORT);
                        kj.setGravity(Gravity.CENTER, 0, 0);
                        kj.show();
                    }
                }
            }

        }
    };

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before the request. finishLoadmore runs immediately and does not
        // wait for the reply.
        current += 1;
        LoadData(false);
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh goes back to page 1, clears the rows through LoadData(true) and re-enables
        // load-more, which the last page may have closed.
        current = 1;
        LoadData(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setLoadmoreFinished(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK returns are acted on, so a cancelled return leaves the list and filters
        // untouched.
        if(Activity.RESULT_OK==resultCode){

            switch (requestCode) {
                case REQUEST_CODE_LOCAL_DELETE:
                    current = 1;
                    LoadData(true);
                    break;
                case 0:   // 查询
                    if (null != data) {
                        // Each missing extra becomes an empty string, and this replaces the
                        // default dates as well as the other filters.
                        starttime = (null == data.getStringExtra("starttime") ? "" : data.getStringExtra("starttime"));
                        endtime = (null == data.getStringExtra("endtime") ? "" : data.getStringExtra("endtime"));
                        WJ_ID = (null == data.getStringExtra("WJ_ID")?"":data.getStringExtra("WJ_ID"));
                        QNAME = (null == data.getStringExtra("QNAME")?"":data.getStringExtra("QNAME"));
                        CHECK_RES = (null == data.getStringExtra("CHECK_RES")?"":data.getStringExtra("CHECK_RES"));

                        current = 1;

                        LoadData(true);

                    } else if (data == null && list.size()==0) {
                        HistoryOtherQuestionnaireListActivity.this.finish();
                    }

                    break;
                default:
                    break;
            }

        }

    }

}
