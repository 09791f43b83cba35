/*
 * Searches poor-household records stored in the local LitePal database and returns the tapped
 * record to the caller. initData first loads every record using an empty key. The search button
 * reloads the list with the typed key, matched as a prefix of AAD001 or CARD_ID. Tapping a row
 * sends back its AAD001 as "name" and AAA001 as "ID", then closes.
 */
package com.android.abfw.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.abfw.adapter.FamilySearchDaapter;
import com.android.abfw.base.BaseSecondActivity;
import com.android.abfw.model.family;
import com.android.abfw.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * 贫困户查询
 */

public class FamilySearchActivity extends BaseSecondActivity implements View.OnClickListener {
    private EditText editText_key;
    private FamilySearchDaapter  familySearchDaapter;

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("贫困户查询");
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.searchbtn).setOnClickListener(this);

        editText_key = (EditText) findViewById(R.id.editText_key);

        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows arrive later through setNewData in getData.
        familySearchDaapter = new FamilySearchDaapter(null);
        familySearchDaapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        recyclerView.setAdapter(familySearchDaapter);

        familySearchDaapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                family reportItemCard = (family) familySearchDaapter.getData().get(position);

                String name = reportItemCard.getAAD001();
                String ID = reportItemCard.getAAA001();

                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("ID",ID);

                // -1 is the value of Activity.RESULT_OK.
                setResult(-1, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        getData("");
    }

    private void getData(String keycode) {

        // The loading indicator is hidden again in onFinish. In the query, length(?)=0 makes an
        // empty key match every row; otherwise the key is a prefix, e.g. "42" becomes "42%" for
        // both columns, and any % or _ typed in the key act as wildcards. findAsync is called with
        // eager loading on.
        showLoading();
        // bind the search key as parameters instead of concatenating it into the SQL
        LitePal.where("(length(?)=0 OR (AAD001 LIKE ? OR CARD_ID LIKE ?) ) ", keycode, keycode + "%", keycode + "%")
                .findAsync(family.class, true).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                dissmissLoading();
                // With no matches the previous list stays on screen and only a toast is shown.
                if (t.size()==0)
                {
                    toastShort("没查询到相关贫困户");
                }else {
                    familySearchDaapter.setNewData(t);
                }
            }
        });

    }


    @Override
    public int intiLayout() {
        return R.layout.activity_family_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.searchbtn:
                getData(editText_key.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void clearData() {

    }
}
