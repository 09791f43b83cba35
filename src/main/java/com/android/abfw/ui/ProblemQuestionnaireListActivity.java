package com.android.abfw.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.abfw.adapter.ProblemQuestionnaireAdapter;
import com.android.abfw.base.CommonActivity;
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
 * 问题问卷列表（菜单打开，参数 WJ_ID、NAME）：分页列出当前用户存在问题的已上报问卷（服务端 QUERY_QUESTIONNAIRE_LIST_AREA，QPROBLEM_TAG="1"），
 * 点一条由 ProblemQuestionnaireAdapter 打开修改界面（请求码 1），修改或删除后（RESULT_OK）重新加载。
 */
public class ProblemQuestionnaireListActivity extends CommonActivity implements OnRefreshLoadmoreListener {

    private RefreshLayout mRefreshLayout;
    private ProblemQuestionnaireAdapter adapter;
    private UserInfo user;
    private int current = 1;
    private int total = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_problem_questionnaire_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("NAME"));
        findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = bindViewId(R.id.recyclerview);
        adapter = new ProblemQuestionnaireAdapter(this, new ArrayList<Map<String, Object>>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        mRefreshLayout = bindViewId(R.id.refreshlayout);
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    protected void initData() {
        user = new DatabaseHelper(this).getUserInfo();
        LoadData();
    }

    @Override
    protected void clearData() {

    }

    private void LoadData() {
        showCustomDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("QPAGENO", current);
        params.put("QPAGERECORDNUM", "10");
        params.put("USER_ID", user.getUserId());
        params.put("QWJ_ID", getIntent().getStringExtra("WJ_ID") == null ? "" : getIntent().getStringExtra("WJ_ID"));
        params.put("sqlType", "proc");
        params.put("QPROBLEM_TAG", "1");
        params.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_QUESTIONNAIRE_LIST_AREA");
        new PubCommonServiceImpl().loadData(params, handler, 0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dissCustomDialog();
            PubData pubData = (PubData) msg.obj;
            List<Map<String, Object>> list = null;
            if (pubData != null && "00".equals(pubData.getCode())) {
                list = (List<Map<String, Object>>) pubData.getData().get("LIST");
            }
            if (list != null && list.size() > 0) {
                total = ((Double) list.get(list.size() - 1).get("TOTALPAGE")).intValue();
                mRefreshLayout.setLoadmoreFinished(current >= total);
                adapter.addData(list);
            } else if (current == 1) {
                showToast(pubData == null ? "网络异常，获取问题问卷失败！" : "未查询到符合条件的数据！");
            }
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        current = 1;
        adapter.setNewData(new ArrayList<Map<String, Object>>());
        LoadData();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setLoadmoreFinished(false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        current += 1;
        LoadData();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            onRefresh(mRefreshLayout);
        }
    }
}
