/*
 * Looks up a household member by certificate number and opens the questionnaire screen with the
 * questionnaire id that fits the result. The WJ_ID extra holds two '#'-separated entries: the
 * first is used when a stored family_members row's A4 starts with the entered number, the second
 * when none does. An entry containing Chinese characters is shown as a message instead of being
 * opened. The number must be 15, 18, 20 or 22 characters; if CommUtil.IDCardValidate rejects it, a
 * dialog still lets the user continue with the same lookup. On start the screen also shows which
 * synced area the stored family records belong to, naming the area and its two parent levels.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.abfw.base.CommonActivity;
import com.android.abfw.model.area;
import com.android.abfw.model.family;
import com.android.abfw.model.family_members;
import com.android.abfw.ui.activity.QuestionFillActivity;
import com.android.abfw.widget.MyDialog;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Log;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.LitePal;

public class PoorInfoSearchActivity extends CommonActivity {
    private TextView title_tv;
    private Button back;
    private Button upload;
    private EditText editText_key;
    private ImageButton searchbtn;
    private String WJ_ID;
    private String name;
    /**
     * Parts of WJ_ID split on '#'; index 0 serves existing members and index 1 new ones, e.g.
     * "a#b" gives "a" and "b".
     */
    private String[] str;
    private TextView area_text;

    @Override
    protected int getLayoutId() {
        return R.layout.poorinfosearch;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.title_text);
        upload = (Button) findViewById(R.id.btn_next);
        back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        upload.setVisibility(View.INVISIBLE);
        editText_key = (EditText) bindViewId(R.id.editText_key);
        searchbtn = (ImageButton) bindViewId(R.id.searchbtn);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Checks run in order: empty input, then allowed lengths, then the ID rule
                    // check; only input passing the first two reaches the database lookup.
                    if ("".equals(editText_key.getText().toString().trim())) {
                        showToast("请输入身份证号！");
                    } else if (editText_key.getText().toString().trim().length() != 15 &&
                            editText_key.getText().toString().trim().length() != 18 &&
                            editText_key.getText().toString().trim().length() != 20 &&
                            editText_key.getText().toString().trim().length() != 22) {
                        // Reached when the trimmed length is none of 15, 18, 20 or 22, e.g. a
                        // 16-character entry.
                        showToast("输入证件号错误，请核查！");
                    } else {
                        // IDCardValidate is treated as returning "" on success; any other text
                        // counts as a failed check and the user must confirm before the lookup
                        // runs.
                        if (!"".equals(CommUtil.IDCardValidate(editText_key.getText().toString().trim()))) {
                            MyDialog my = new MyDialog(PoorInfoSearchActivity.this, R.style.Theme_dialog, "错误提示", "您输入的身份证号不符合证件号规则，请确认无问题！", "确认", "取消", null);
                            my.setCallfuc(new MyDialog.Receive() {
                                @Override
                                public void recClick(String tag, int position, Map<String, Object> result) {
                                    // Only dialog position 0 continues; any other position does
                                    // nothing, so the user stays on this screen.
                                    if (position == 0) {
                                            // LIKE with the prefix plus "%" matches any member
                                            // whose A4 starts with the first 18 characters
                                            // entered, so a 20- or 22-character entry still finds
                                            // the 18-character record.
                                            List<family_members> list = LitePal.where("A4 like ?", getIdPrefix() + "%").find(family_members.class);
                                            if (list != null && list.size() != 0) {
                                                // 已存在的情况
                                                if (isContainChinese(str[0])) {
                                                    showToast(str[0]);
                                                } else {
                                                    Intent intent = new Intent();
                                                    intent.setClass(PoorInfoSearchActivity.this, QuestionFillActivity.class);
                                                    intent.putExtra("WJ_ID", str[0]);
                                                    intent.putExtra("ID_NO", getIdPrefix());
                                                    startActivity(intent);
                                                }

                                            } else {
                                                // 不存在的情况
                                                if (isContainChinese(str[1])) {
                                                    showToast(str[1]);
                                                } else {
                                                    Intent intent = new Intent();
                                                    intent.setClass(PoorInfoSearchActivity.this, QuestionFillActivity.class);
                                                    intent.putExtra("WJ_ID", str[1]);
                                                    intent.putExtra("ID_NO", getIdPrefix());
                                                    startActivity(intent);
                                                }

                                            }

                                    }
                                }
                            });
                            my.show();

                        } else {
                            // 证件号校验通过的情况
                            List<family_members> list = LitePal.where("A4 like ?", getIdPrefix() + "%").find(family_members.class);
                            Log.e("list.size()>>>>>>>>",list.size()+"");
                            Log.e("str[1]>>>>>>>>",str[1]+"");
                            if (list != null && list.size() != 0) {
                                // 已存在的情况
                                if (isContainChinese(str[0])) {
                                    showToast(str[0]);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(PoorInfoSearchActivity.this, QuestionFillActivity.class);
                                    intent.putExtra("WJ_ID", str[0]);
                                    intent.putExtra("ID_NO", getIdPrefix());
                                    startActivity(intent);
                                }

                            } else {
                                // 不存在的情况
                                if (isContainChinese(str[1])) {
                                    showToast(str[1]);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(PoorInfoSearchActivity.this, QuestionFillActivity.class);
                                    intent.putExtra("WJ_ID", str[1]);
                                    intent.putExtra("ID_NO", getIdPrefix());
                                    startActivity(intent);
                                }

                            }


                        }


                    }
                }catch (Exception e){

                }


            }
        });
        // WJ_ID must be supplied by the caller; both search paths read str[0] or str[1] from it.
        WJ_ID = getIntent().getStringExtra("WJ_ID");
        str=WJ_ID.split("#");
        // A missing NAME extra leaves the title blank instead of showing null.
        name = getIntent().getStringExtra("NAME") == null ? "" : getIntent().getStringExtra("NAME");
        title_tv.setText(name);
        area_text=(TextView) bindViewId(R.id.area_text);
        // The area banner is built only when at least one family record has been synced; otherwise
        // it reports that nothing is synced, in red.
        List<family> list=LitePal.findAll(family.class);
        if(list!=null&&list.size()!=0) {
            // The synced area code comes from the SYN_OPTION preferences; an empty code means no
            // area was chosen, and the banner says nothing is synced in the default color.
            String area_code = getSharedPreferences("SYN_OPTION", Activity.MODE_PRIVATE).getString("adcode", "");
            Log.e("area_code>>>>>>", area_code);

            if (!"".equals(area_code)) {
                List<area> area_list = LitePal.where("AREA_CODE = ?", area_code).find(area.class);
                if (area_list != null && area_list.size() != 0) {
                    // Walks one level up via PARENT_CODE; a missing parent leaves town_name "" and
                    // skips the next lookup.
                    List<area> area_town_list = LitePal.where("AREA_CODE = ?", area_list.get(0).getPARENT_CODE()).find(area.class);
                    String town_name = "";
                    if (area_town_list != null && area_town_list.size() != 0) {
                        town_name = area_town_list.get(0).getAREA_NAME();
                    }
                    // Two levels up from the synced area, looked up only if the first parent
                    // exists; otherwise null so county_name stays "".
                    List<area> area_county_list = (area_town_list != null && area_town_list.size() != 0) ? LitePal.where("AREA_CODE = ?", area_town_list.get(0).getPARENT_CODE()).find(area.class) : null;
                    String county_name = "";
                    if (area_county_list != null && area_county_list.size() != 0) {
                        county_name = area_county_list.get(0).getAREA_NAME();
                    }
                    // Missing parent names leave empty segments, e.g. only the area found gives
                    // "--AreaName".
                    String name=county_name+"-"+town_name+"-"+area_list.get(0).getAREA_NAME();
                    SpannableStringBuilder spannable = new SpannableStringBuilder("当前已同步"+name+"建档立卡信息");
                    // Offset 5 is the length of the fixed prefix before name, so both spans cover
                    // exactly the area name; for a 7-character name they run from 5 to 12.
                    spannable.setSpan(new RelativeSizeSpan(1.0f), 5, 5+name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#258FEF")),5, 5+name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    area_text.setText(spannable);
                } else {
                    // Shown when the saved area code is not in the area table, in red to flag the
                    // mismatch.
                    area_text.setText("当前同步的行政区划信息和建档立卡户所在地不一致！");
                    area_text.setTextColor(getResources().getColor(R.color.red));
                }
            } else {
                area_text.setText("当前未同步建档立卡信息");
            }

        }else{
            area_text.setText("当前未同步建档立卡信息");
            area_text.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void clearData() {

    }

    /**
     * Trimmed input cut to at most 18 characters: a 20-character entry becomes its first 18, while
     * 15- and 18-character entries are unchanged.
     */
    private String getIdPrefix() {
        String id = editText_key.getText().toString().trim();
        return id.length() > 18 ? id.substring(0, 18) : id;
    }

    /**
     * Returns true when any character falls in U+4E00 to U+9FA5, the common CJK ideograph range;
     * one such character anywhere is enough.
     */
    public static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

}
