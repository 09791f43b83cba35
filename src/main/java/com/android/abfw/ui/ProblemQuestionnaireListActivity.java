/*
 * Reuses the parent's paging and response handling unchanged. It takes the title from the NAME
 * extra, uses ProblemQuestionnaireAdapter for the rows, and filters by WJ_ID and the problem tag.
 * It reloads from page 1 when the edit screen it opened returns RESULT_OK.
 */
package com.android.abfw.ui;

import android.content.Intent;

import com.android.abfw.adapter.ProblemQuestionnaireAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * 问题问卷列表（菜单打开，参数 WJ_ID、NAME）：分页列出当前用户存在问题的已上报问卷（服务端 QUERY_QUESTIONNAIRE_LIST_AREA，QPROBLEM_TAG="1"），
 * 点一条由 ProblemQuestionnaireAdapter 打开修改界面（请求码 1），修改或删除后（RESULT_OK）重新加载。
 */
public class ProblemQuestionnaireListActivity extends DailySummaryHistoryActivity {

    @Override
    protected String title() {
        return getIntent().getStringExtra("NAME");
    }

    @Override
    protected BaseQuickAdapter<Map<String, Object>, BaseViewHolder> newAdapter() {
        return new ProblemQuestionnaireAdapter(this, new ArrayList<Map<String, Object>>());
    }

    @Override
    protected void putFilter(Map<String, Object> params) {
        // A missing WJ_ID is sent as an empty string rather than null.
        params.put("QWJ_ID", getIntent().getStringExtra("WJ_ID") == null ? "" : getIntent().getStringExtra("WJ_ID"));
        params.put("QPROBLEM_TAG", "1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // onRefresh clears the list and asks for page 1 again, so edited or deleted rows are
            // shown as they now are.
            onRefresh(mRefreshLayout);
        }
    }
}
