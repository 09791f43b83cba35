/*
 * Collects search conditions for a list (subject, area, type, department and free text) and hands
 * them back to the calling screen as result extras. Subject, area and type are each chosen in a
 * separate picker screen started for a result. The request code tells onActivityResult which
 * picker answered, and that method stores the picked name and code in fields. Area and type can
 * only be picked after a subject is shown, and picking a different subject clears them. The search
 * button returns RESULT_OK with the collected values and closes the screen.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.base.CommonActivity;
import com.gaf.cus.client.pub.util.Log;

public class WtqdListSearchActivity extends CommonActivity implements View.OnClickListener {
    private TextView title_tv;
    private Button upload, back, search_button;
    private TextView area_text, zt_text,type_text;
    private EditText dept_edit,content_edit;

	/**
	 * Selections kept between picker results and the search tap; until something is picked they
	 * stay null and are sent as null.
	 */
	private String AREA_CODE, AREA_NAME, DEPT_NAME,WTCONTENT;
	private String mlen, CTYPE, PROTYPE;
    private String WT_ZT_NAME, WT_ZT_CODE ;
	/**
	 * Request codes that onActivityResult switches on to know which picker returned.
	 */
	private static final int REQUEST_CODE_CHOOSE_AREA = 5;
    private static final int REQUEST_CODE_WT_ZT = 31;
    private static final int REQUEST_CODE_WT_TYPE = 32;
    @Override
    protected int getLayoutId() {
        return R.layout.wtqdlistsearch;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        upload.setVisibility(View.INVISIBLE);
        back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WtqdListSearchActivity.this.finish();
            }
        });
        title_tv.setText("查询条件");

        search_button = (Button) findViewById(R.id.search_button);
        // bindViewId is used for these views, while the others above use findViewById with a cast.
        zt_text = bindViewId(R.id.zt_text);
        area_text = bindViewId(R.id.area_text);
        type_text = bindViewId(R.id.type_text);
        dept_edit = bindViewId(R.id.dept_edit);
        content_edit = bindViewId(R.id.content_edit);

        zt_text.setOnClickListener(this);
        area_text.setOnClickListener(this);
        type_text.setOnClickListener(this);
        search_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Text fields are trimmed; the picked values go out as codes, not as the names
                // shown on screen.
                intent.putExtra("QSEARCH_CONTENT",content_edit.getText().toString().trim());
                intent.putExtra("QTYPE",CTYPE);
                intent.putExtra("QAREA_CODE",AREA_CODE);
                intent.putExtra("QDEPT",dept_edit.getText().toString().trim());
                intent.putExtra("QZT",WT_ZT_CODE);

                setResult(RESULT_OK,intent);
                finish();
            }
        });

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void clearData() {
    }

    @Override
    public void onClick(View v) {
        // Subject, area and type share this listener; back and search have their own listeners.
        switch (v.getId()) {
            case R.id.zt_text://问题主体
                Intent intent = new Intent();
                intent.putExtra("code","WT_ZT");
                intent.putExtra("sqlKey","ANDROID_CUSTOM_VERSION_CLIENT.QUERY_WTQD_XX");
                intent.putExtra("sqlType","proc");
                intent.setClass(this, WtTypeActivity.class);
                startActivityForResult(intent,REQUEST_CODE_WT_ZT);
                break;
            case R.id.area_text:
                // Area depends on the subject, because the subject result supplies mlen; with no
                // subject shown, a centred toast is shown instead.
                if(!"".equals(zt_text.getText().toString().trim())) {
                    intent = new Intent();
                    intent.putExtra("parent_code", "");
                    intent.putExtra("QROW", 1);
                    intent.putExtra("QCOL", 1);
                    intent.putExtra("back_flag", true);
                    // An empty mlen is sent as 0; any other value must be a decimal integer or
                    // Integer.valueOf throws.
                    if ("".equals(mlen))
                        intent.putExtra("mlen", 0);
                    else
                        intent.putExtra("mlen", Integer.valueOf(mlen));

                    intent.setClass(this, AreaChoose3Activity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_AREA);
                }else{
                    Toast toast=Toast.makeText(this, "请先选择问题主体！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.type_text://问题类别
                if(!"".equals(zt_text.getText().toString().trim())){
                    intent=new Intent();
                    // The type list depends on the subject label: "贫困户" asks for WT_TYPE_FAMILY,
                    // and any other subject asks for WT_TYPE_COUNTRY.
                    if("贫困户".equals(zt_text.getText().toString().trim())){
                        intent.putExtra("code", "WT_TYPE_FAMILY");
                    }else{
                        intent.putExtra("code", "WT_TYPE_COUNTRY");
                    }
                    intent.putExtra("sqlKey","ANDROID_CUSTOM_VERSION_CLIENT.QUERY_WTQD_XX");
                    intent.putExtra("sqlType","proc");
                    intent.setClass(this, WtTypeActivity.class);
                    startActivityForResult(intent,REQUEST_CODE_WT_TYPE);
                }else{
                    Toast toast=Toast.makeText(this, "请先选择问题主体！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_AREA:
                if (resultCode == RESULT_OK) {
                    // Missing extras become empty strings, so setText and the log call always get
                    // a non-null value.
                    AREA_NAME = data.getStringExtra("area_name") == null ? ""
                            : data.getStringExtra("area_name");
                    AREA_CODE = data.getStringExtra("area_code") == null ? ""
                            : data.getStringExtra("area_code");
                    area_text.setText(AREA_NAME);
                    Log.e("AREA_CODE>>>>>>>>>>", AREA_CODE);
                }
                break;
            case REQUEST_CODE_WT_ZT:
                if (resultCode == RESULT_OK) {
                    WT_ZT_NAME = data.getStringExtra("type_name") == null ? ""
                            : data.getStringExtra("type_name");
                    // Only a subject different from the one shown changes anything; picking the
                    // same name again keeps the code, mlen, area and type already chosen.
                    if(!WT_ZT_NAME.equals(zt_text.getText().toString().trim())) {
                        WT_ZT_CODE = data.getStringExtra("type_code") == null ? ""
                                : data.getStringExtra("type_code");
                        mlen = data.getStringExtra("extend") == null ? "" : data.getStringExtra("extend");

                        zt_text.setText(WT_ZT_NAME);
                        // Area and type were chosen for the old subject, so both the labels and
                        // the stored values are reset. They are then sent as empty strings, not
                        // null.
                        area_text.setText("");
                        type_text.setText("");

                        CTYPE = "";
                        PROTYPE = "";
                        AREA_NAME = "";
                        AREA_CODE = "";
                    }
                }
                break;
            case REQUEST_CODE_WT_TYPE:
                if (resultCode == RESULT_OK) {
                    PROTYPE = data.getStringExtra("type_name") == null ? ""
                            : data.getStringExtra("type_name");
                    // CTYPE is what the search sends as QTYPE; PROTYPE is only shown on screen.
                    CTYPE = data.getStringExtra("type_code") == null ? "" : data.getStringExtra("type_code");

                    type_text.setText(PROTYPE);
                }
                break;
            default:
                break;
        }

    }



}
