/*
 * Loads the user's submitted questionnaires from the server ten rows at a time and appends each
 * page to a RecyclerView, with pull-to-refresh restarting at page 1 and load-more asking for the
 * next page. The page number is shared by the refresh and load-more callbacks, the request builder
 * and the response handler. The handler reads the page count from the last row received and steps
 * the page back when a later page fails. Subclasses change only the title, the adapter and the
 * query filter through three overridable methods.
 */
package com.android.abfw.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.abfw.adapter.DailySummaryHistoryAdapter;
import com.android.abfw.base.CommonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日总结历史记录：分页列出已上报的每日总结（服务端问卷列表 QUERY_QUESTIONNAIRE_LIST_AREA，问卷 WJ_RZ），
 * 点一条由 DailySummaryHistoryAdapter 打开 ModifyDailyQuestionFillActivity。
 * ProblemQuestionnaireListActivity 以同样的方式列出问题问卷，只换了标题、列表和查询条件。
 */
public class DailySummaryHistoryActivity extends CommonActivity implements OnRefreshLoadmoreListener {

    protected RefreshLayout mRefreshLayout;
    private BaseQuickAdapter<Map<String, Object>, BaseViewHolder> adapter;
    private UserInfo user;
    /**
     * 1-based page number sent as QPAGENO. Load-more raises it, refresh resets it to 1, and the
     * handler lowers it again when a later page fails.
     */
    private int current = 1;
    /**
     * Page count taken from the TOTALPAGE of the last row received. It only decides whether
     * load-more is switched off.
     */
    private int total = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_summary_history;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(title());
        findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = bindViewId(R.id.recyclerview);
        // The adapter comes from newAdapter so a subclass can supply its own row layout and click
        // handling while reusing this paging.
        adapter = newAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        mRefreshLayout = bindViewId(R.id.refreshlayout);
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    protected void initData() {
        // LoadData reads user.getUserId(), so the user has to be loaded before the first request.
        user = new DatabaseHelper(this).getUserInfo();
        LoadData();
    }

    @Override
    protected void clearData() {

    }

    /**
     * Overridable title, also used in the network-error toast for an empty first page.
     */
    protected String title() {
        return "历史总结";
    }

    protected BaseQuickAdapter<Map<String, Object>, BaseViewHolder> newAdapter() {
        return new DailySummaryHistoryAdapter(this, new ArrayList<Map<String, Object>>());
    }

    /**
     * Overridable query filter. It runs after the paging and user entries are put and before
     * sqlKey, so a sqlKey put here would be overwritten.
     */
    protected void putFilter(Map<String, Object> params) {
        params.put("QWJ_ID", "WJ_RZ");
    }

    /**
     * Shows the progress dialog, which the handler dismisses. The response reaches the handler as
     * message what 0.
     */
    private void LoadData() {
        showCustomDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("QPAGENO", current);
        params.put("QPAGERECORDNUM", "10");
        params.put("USER_ID", user.getUserId());
        params.put("sqlType", "proc");
        putFilter(params);
        params.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_QUESTIONNAIRE_LIST_AREA");
        new PubCommonServiceImpl().loadData(params, handler, 0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dissCustomDialog();
            PubData pubData = (PubData) msg.obj;
            List<Map<String, Object>> list = null;
            // Only code "00" counts as success; the rows are under LIST in the data map.
            if (pubData != null && "00".equals(pubData.getCode())) {
                list = (List<Map<String, Object>>) pubData.getData().get("LIST");
            }
            if (list != null && list.size() > 0) {
                // For example, TOTALPAGE 3.0 gives total 3, so load-more stays on while current is
                // 1 or 2 and is switched off on page 3.
                total = ((Double) list.get(list.size() - 1).get("TOTALPAGE")).intValue();
                mRefreshLayout.setLoadmoreFinished(current >= total);
                adapter.addData(list);
            } else if (current == 1) {
                showToast(pubData == null ? "网络异常，获取" + title() + "失败！" : "未查询到符合条件的数据！");
            } else if (pubData == null || !"00".equals(pubData.getCode())) {
                current -= 1;
            }
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The list is emptied and page 1 is requested. finishRefresh runs at once without waiting
        // for the response, and load-more is re-enabled because the handler switches it off again
        // when there is only one page.
        current = 1;
        adapter.setNewData(new ArrayList<Map<String, Object>>());
        LoadData();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setLoadmoreFinished(false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // finishLoadmore is called right after the request is sent. New rows are appended when the
        // handler receives them.
        current += 1;
        LoadData();
        mRefreshLayout.finishLoadmore();
    }
}
