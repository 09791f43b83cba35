/*
 * Shows the review state of one questionnaire record passed in through Intent extras and, in
 * review mode, lets the user pass or reject it. initData reads CHECK_RES, CHECK_REMARK, from_type
 * and DC_ID and chooses the label, color and panels to show, writing into the views that initView
 * looked up. onClick takes either a reviewer name from a dialog (pass) or a reason from the remark
 * field (reject). Both paths go to examine_upload, which calls a stored procedure through
 * PubCommonServiceImpl; the handler closes the screen with RESULT_OK when the save succeeds.
 */
package com.android.abfw.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.abfw.base.BaseActivity;
import com.android.abfw.widget.MyDialog;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

//问卷审核详情状态
public class ExamineQuestionnaireDetailActivity extends BaseActivity implements View.OnClickListener {
	private AppCompatTextView toolbarTitle;
	private Button btnMore;
	private String from_type = "";
	/**
	 * Result code as mapped in initData: "0" pending, "1" passed, "2" not passed; any other value
	 * leaves the label text unchanged.
	 */
	private String CHECK_RES = "";
	private String CHECK_REMARK = "";
	/**
	 * Record id, sent as "ID" in examine_upload.
	 */
	private String DC_ID = "";
	private LinearLayout examine_layout, check_remark_layout, check_user_layout;
	private EditText check_remark_edit;
	private TextView check_res_text, check_user_text;
	private Button unadopt_btn, adopt_btn;
	private UserInfo user;
	private DatabaseHelper dbhelper;

	@Override
	protected void clearData() {

	}

	@Override
	public int intiLayout() {
		return R.layout.examinequestionnairedetail;
	}

	@Override
	public void initView() {
		// toolbar
		toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitle);
		toolbarTitle.setText("审核");
		btnMore = (Button) findViewById(R.id.btnMore);
		btnMore.setVisibility(View.INVISIBLE);
		check_res_text = (TextView) findViewById(R.id.check_res_text);
		check_user_text = (TextView) findViewById(R.id.check_user_text);
		check_remark_edit = (EditText) findViewById(R.id.check_remark_edit);
		unadopt_btn = (Button) findViewById(R.id.unadopt_btn);
		adopt_btn = (Button) findViewById(R.id.adopt_btn);
		examine_layout = (LinearLayout) findViewById(R.id.examine_layout);
		check_remark_layout = (LinearLayout) findViewById(R.id.check_remark_layout);
		check_user_layout = (LinearLayout) findViewById(R.id.check_user_layout);

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.adopt_btn).setOnClickListener(this);
		findViewById(R.id.unadopt_btn).setOnClickListener(this);
	}

	@Override
	public void initData() {
		dbhelper = new DatabaseHelper(this);
		user = dbhelper.getUserInfo();
		CHECK_RES = getIntent().getStringExtra("CHECK_RES");
		// Defaults to "" so it can go straight into setText without a null check.
		CHECK_REMARK = getIntent().getStringExtra("CHECK_REMARK") == null ? "" : getIntent().getStringExtra("CHECK_REMARK");
		from_type = getIntent().getStringExtra("from_type");
		DC_ID = getIntent().getStringExtra("DC_ID");
		// Modes "1" and "2" are read only: the remark field is disabled and the pass/reject panel
		// is hidden. A from_type other than "1", "2" or "3" leaves the layout as inflated.
		if ("1".equals(from_type) || "2".equals(from_type)) {
			if ("0".equals(CHECK_RES)) {
				check_res_text.setText("待审核");
				check_res_text.setTextColor(Color.parseColor("#1f97f1"));
			} else if ("1".equals(CHECK_RES)) {
				check_res_text.setText("通过");
				check_res_text.setTextColor(Color.parseColor("#008000"));
			} else if ("2".equals(CHECK_RES)) {
				check_res_text.setText("未通过");
				check_res_text.setTextColor(Color.parseColor("#FF0000"));
				check_remark_edit.setText(CHECK_REMARK);
			}
			((EditText) check_remark_edit).setEnabled(false);
			examine_layout.setVisibility(View.INVISIBLE);
		} else if ("3".equals(from_type)) {
			if ("0".equals(CHECK_RES)) {
				check_res_text.setText("待审核");
				check_res_text.setTextColor(Color.parseColor("#1f97f1"));
				examine_layout.setVisibility(View.VISIBLE);
			} else if ("1".equals(CHECK_RES)) {
				check_res_text.setText("通过");
				check_res_text.setTextColor(Color.parseColor("#008000"));
				// For a passed record, CHECK_REMARK holds the reviewer name and goes in the
				// reviewer row, not the remark field.
				check_user_layout.setVisibility(View.VISIBLE);
				check_remark_layout.setVisibility(View.INVISIBLE);
				examine_layout.setVisibility(View.INVISIBLE);
				check_user_text.setText(CHECK_REMARK);
			} else if ("2".equals(CHECK_RES)) {
				check_res_text.setText("未通过");
				check_res_text.setTextColor(Color.parseColor("#FF0000"));
				// A rejected record can be reviewed again, with its earlier reason prefilled for
				// editing.
				examine_layout.setVisibility(View.VISIBLE);
				check_remark_edit.setText(CHECK_REMARK);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.adopt_btn:
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("oneButton", "1");
			param.put("delete", "delete");
			MyDialog oneBtnDlg = new MyDialog(this, R.style.Theme_dialog, "经集体逐户逐人审核复核，内容属实，研判准确。", "type", "确定", null, param);
			oneBtnDlg.setCallfuc(new MyDialog.Receive() {

				@Override
				public void recClick(String text, int which, Map<String, Object> pararmap) {
					// Only which == 0 is acted on; the trimmed text under "edit" is required, so a
					// blank entry only shows a toast and sends nothing.
					if (which == 0) {
						String editname = pararmap.get("edit") == null ? "" : ((String) pararmap.get("edit")).trim();
						if ("".equals(editname)) {
							toastShort("请填写审核人姓名");
						} else {
							// On pass, the reviewer name is what gets sent as CHECK_REMARK, with
							// result "1".
							examine_upload("1", editname);
						}
					}
				}

			});
			oneBtnDlg.show();
			break;
		case R.id.unadopt_btn:
			// Reject needs a non-blank reason after trimming; that reason is sent with result "2".
			if ("".equals(check_remark_edit.getText().toString().trim())) {
				toastShort("请填写不通过原因");
			} else {
				examine_upload("2", check_remark_edit.getText().toString().trim());
			}
			break;
		}
	}

	/**
	 * The CHECK_REMARK parameter hides the field of the same name, so the value passed in is what
	 * gets sent.
	 */
	private void examine_upload(String CHECKRES, String CHECK_REMARK) {
		showLoading();
		Map params = new HashMap();
		params.put("ID", DC_ID);
		params.put("USER_ID", user.getUserId());
		params.put("CHECKRES", CHECKRES);
		params.put("CHECK_REMARK", CHECK_REMARK);
		params.put("sqlType", "proc");
		params.put("sqlKey", "DC_PKS2.DC_SH");

		// The reply comes back on handler, which looks for msg.arg1 == 0.
		new PubCommonServiceImpl().loadData(params, handler, 0);
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				dissmissLoading();
				PubData jsondata = (PubData) msg.obj;
				// Only code "01" counts as saved; a null reply or any other code shows the failure
				// toast and keeps the screen open so the user can retry.
				if (jsondata != null && jsondata.getCode().equals("01")) {
					toastShort("审核结果提交成功!");
					// RESULT_OK tells the screen that opened this one that a review was saved.
					setResult(RESULT_OK);
					finish();
				} else {
					toastShort("网络异常，提交审核结果失败!");
				}
				break;
			}
		}
	};

}
