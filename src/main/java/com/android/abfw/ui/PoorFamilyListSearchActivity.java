/*
 * Lets the user pick search conditions for a family list, a name and an upload-state filter, and
 * hands them back to the screen that opened it. initView binds the views and wires the buttons,
 * then printCheck_List fills a collapsible option list whose rows share their index with
 * check_list. Choosing a row stores its VALUE in CHECK_RES, and the search button returns the
 * trimmed name and CHECK_RES as result extras before closing. No data is loaded here, and closing
 * via back returns no result extras.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.abfw.adapter.CommonStringOptionAdapter;
import com.android.abfw.base.CommonActivity;
import com.gaf.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoorFamilyListSearchActivity extends CommonActivity {
    private Button back;
    private Button upload;
    private TextView title_tv;
    private EditText name_edit;
    private Button search_button;
    private LinearLayout upload_state_layout;
    private MyListViewForScorllView listview_checkres;
    private ImageView check_arrow_image;
    private TextView check_text;
    /**
     * Upload-state filter sent back as UPLOAD_STATE; it starts as "", the same VALUE as the first
     * option row, so searching without opening the list gives the same result as choosing that
     * row.
     */
    private String CHECK_RES="";
    /**
     * Option rows for the state list; each map holds NAME for display and VALUE for the result,
     * and row positions in the list view match indexes here, which onItemClick relies on.
     */
    private List<Map<String, Object>> check_list = new ArrayList<Map<String, Object>>();

    @Override
    protected int getLayoutId() {
        return R.layout.poorfamilylistsearch;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        // The shared title bar's next button has no role on this screen, so it is hidden but keeps
        // its space.
        upload.setVisibility(View.INVISIBLE);
        back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title_tv.setText("查询条件");
        name_edit=(EditText) findViewById(R.id.name_edit);
        search_button=(Button) findViewById(R.id.search_button);
        upload_state_layout=(LinearLayout) bindViewId(R.id.upload_state_layout);
        listview_checkres = (MyListViewForScorllView) bindViewId(R.id.listview_checkres);
        check_arrow_image = (ImageView) bindViewId(R.id.check_arrow_image);
        check_text = (TextView) bindViewId(R.id.check_text);
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent();
                i.putExtra("QNAME",name_edit.getText().toString().trim());
                i.putExtra("UPLOAD_STATE",CHECK_RES);
                // -1 is Activity.RESULT_OK, so the caller treats this as a completed search and
                // reads QNAME and UPLOAD_STATE from the intent.
                setResult(-1,i);
                finish();
            }
        });
        upload_state_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the state row toggles the option list and flips the arrow so the icon
                // always matches whether the list is open.
                if (listview_checkres.getVisibility()==View.VISIBLE){
                    listview_checkres.setVisibility(View.GONE);
                    check_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                }else{
                    listview_checkres.setVisibility(View.VISIBLE);
                    check_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
            }
        });
        // Must run after listview_checkres and check_text are bound, because it sets the adapter
        // and the click listener on them.
        printCheck_List();
    }

    @Override
    protected void initData() {

    }
    /**
     * Builds the three state options with VALUEs "", "0" and "1", attaches them through
     * CommonStringOptionAdapter and handles selection; each call appends three more rows, so it is
     * called once from initView.
     */
    private void printCheck_List() {
        Map<String, Object> m1 = new HashMap<String, Object>();
        m1.put("NAME", "全部");
        m1.put("VALUE", "");
        check_list.add(m1);
        Map<String, Object> m2 = new HashMap<String, Object>();
        m2.put("NAME", "未报");
        m2.put("VALUE", "0");
        check_list.add(m2);
        Map<String, Object> m3 = new HashMap<String, Object>();
        m3.put("NAME", "已报");
        m3.put("VALUE", "1");
        check_list.add(m3);
        CommonStringOptionAdapter s = new CommonStringOptionAdapter(
                PoorFamilyListSearchActivity.this, check_list,"0");
        listview_checkres.setAdapter(s);
        listview_checkres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A missing NAME or VALUE falls back to "", so a malformed row clears the label
                // and filter instead of storing null.
                String xz_item_name = check_list.get(position).get(
                        "NAME") == null ? "" : (String) check_list
                        .get(position).get("NAME");
                CHECK_RES = check_list
                        .get(position).get("VALUE") == null ? "" : (String) check_list
                        .get(position).get("VALUE");
                check_text.setText(xz_item_name);
                // Selecting a row collapses the list and resets the arrow to down, keeping the
                // same state that the toggle handler expects.
                listview_checkres.setVisibility(View.GONE);
                check_arrow_image
                        .setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    @Override
    protected void clearData() {

    }
}
