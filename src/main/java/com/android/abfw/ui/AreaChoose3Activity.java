/*
 * Lets the user drill down through a hierarchy of areas. Each screen loads the children of the
 * area passed in "parent_code" from a remote stored-procedure query and lists them by name.
 * Tapping a row either opens another instance of this same screen for that row's children or ends
 * the chain by returning the row's code and name. When a nested instance returns OK,
 * onActivityResult prefixes this level's area_name to the returned name and passes the result up,
 * so the first caller receives the whole path. With back_flag set, each row also shows a choose
 * control that returns the row's REGION_CODE at once.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.widget.CustomProgressDialog;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.entity.UserInfo;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.DatabaseHelper;
import com.gaf.cus.client.pub.util.Log;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaChoose3Activity extends Activity {
	/**
	 * Holds the code of the last tapped row. onActivityResult falls back to it when a child screen
	 * returns no code, so it must be set before the child is started.
	 */
	private String area_code;
	private Button back, btn_next, upload;
	private EditText search_edit;
	private CustomProgressDialog Dialog = null;
	/**
	 * Replaced as a whole by the handler when data arrives. The adapter and both click paths index
	 * it by list position.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private TextView title_tv;
	private ListView listview;
	private MyAadpter adapter;
	private UserInfo user;
	private DatabaseHelper dbhelper;
	private String parent_code;
	/**
	 * Holds this level's name, which onActivityResult prepends to the name returned by a nested
	 * screen.
	 */
	private String area_name;
	/**
	 * Defaults to 0 when the extra is absent. A positive value switches the row-tap rule from
	 * RATING to the length of REGION_CODE.
	 */
	private int mlen;
	//是否返回区域编码
	private boolean back_flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_choose);
		ImmersionBar.with(this)
				.titleBar(R.id.topBar)
				.navigationBarColor(R.color.white)
				.keyboardEnable(true)
				.init();
		dbhelper = new DatabaseHelper(this);
		user = dbhelper.getUserInfo();
		title_tv = (TextView) AreaChoose3Activity.this
				.findViewById(R.id.title_text);
		// upload and btn_next are bound to the same R.id.btn_next view, and btn_next's listener is
		// the one that takes effect.
		upload = (Button) findViewById(R.id.btn_next);
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		 btn_next=(Button) findViewById(R.id.btn_next);
		 btn_next.setVisibility(View.VISIBLE);
		 btn_next.setText("取消");
		 btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});	
		title_tv.setText("区域选择");
		search_edit = (EditText) findViewById(R.id.editText_key);
		Intent intent = getIntent();
		parent_code = intent.getStringExtra("parent_code");
		mlen = intent.getIntExtra("mlen", 0);
		back_flag = intent.getBooleanExtra("back_flag", false);
		// The dialog is made non-cancelable so the list cannot be used before loading ends. The
		// handler dismisses it.
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();// 显示进度条
		Dialog.setCancelable(false);
		getData();
		Log.e("parent_code>>>>>", parent_code);
		listview = (ListView) findViewById(R.id.arealist);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
									int position, long id) {
				// A missing RATING becomes "4", so when mlen is 0 only an explicit "5" ends the
				// chain.
				String rating = list.get(position).get("RATING")==null?"4":(String) list.get(position).get("RATING");
				area_code = list.get(position).get("AREA_CODE")==null?"":(String) list.get(position).get("AREA_CODE");
				String rc = list.get(position).get("REGION_CODE")==null?"":(String) list.get(position).get("REGION_CODE");
				// For example, with mlen 6, a REGION_CODE of "3201" (length 4) opens a deeper
				// level, while "320102" (length 6) returns the row.
				if(mlen>0){
					if(rc.length()<mlen){
						area_name = list.get(position).get("AREA_NAME")==null?"":(String) list.get(position).get(
								"AREA_NAME");
						Intent intent = new Intent();
						// The child screen queries the children of this row's AREA_CODE.
						intent.putExtra("parent_code", area_code);
						intent.putExtra("area_name", area_name);
						intent.putExtra("mlen", mlen);
						intent.putExtra("back_flag", back_flag);
						intent.setClass(AreaChoose3Activity.this,
								AreaChoose3Activity.class);
						startActivityForResult(intent, 0);
					}else{
						area_name = list.get(position).get("AREA_NAME")==null?"":(String) list.get(position).get(
								"AREA_NAME");
						Intent intent = new Intent();
						intent.putExtra("area_code", area_code);
						intent.putExtra("area_name", area_name);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}else{
					// An empty area code cannot be queried for children, so such a row is returned
					// as a final choice.
					if("5".equals(rating) || "".equals(area_code)){
						area_name = list.get(position).get("AREA_NAME")==null?"":(String) list.get(position).get(
								"AREA_NAME");
						Intent intent = new Intent();
						intent.putExtra("area_code", area_code);
						intent.putExtra("area_name", area_name);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else{
						area_name = list.get(position).get("AREA_NAME")==null?"":(String) list.get(position).get(
								"AREA_NAME");
						Intent intent = new Intent();
						intent.putExtra("parent_code", area_code);
						intent.putExtra("area_name", area_name);
						intent.putExtra("back_flag", back_flag);
						intent.setClass(AreaChoose3Activity.this,
								AreaChoose3Activity.class);
						startActivityForResult(intent, 0);
					}
				}
				
				
			}
		});

	}

	
	/**
	 * The request goes to the stored procedure named in sqlKey, and its reply reaches the handler
	 * below.
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("USER_ID", user.getUserId());
		map.put("sqlType", "proc");
		map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.GET_WT_AREA_LIST");
		map.put("QPARNET_ID", parent_code);
		Log.e("parent_code_data>>>>>", parent_code);
		PubCommonServiceImpl serviceimpl = new PubCommonServiceImpl();
		serviceimpl.loadData(map, handler, 0);
	}

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only messages whose arg1 is 0 are handled. Anything else is ignored and the dialog
			// stays open.
			if (msg.arg1 == 0) {
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData pubdata = (PubData) msg.obj;
				// "00" marks success. A null pubdata or any other code falls to the error branch,
				// which shows its toast only when Dialog is non-null.
				if (pubdata != null && "00".equals(pubdata.getCode())) {
					list = (List<Map<String, Object>>) pubdata.getData().get(
							"LIST");
					// On an empty result no adapter is set, so the list view stays blank and only
					// the toast appears.
					if (list.size() == 0) {
						Toast toast = Toast.makeText(
								AreaChoose3Activity.this, "没有信息！",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						printlistview();
					}
				} else if (Dialog != null) {
					Dialog.dismiss();
					Toast toast = Toast
							.makeText(AreaChoose3Activity.this, "网络异常，获取区域信息失败！",
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	};

	/**
	 * Builds a fresh adapter each time. The adapter reads the outer list field directly rather
	 * than a copy.
	 */
	private void printlistview() {
		adapter = new MyAadpter(AreaChoose3Activity.this);
		listview.setAdapter(adapter);
	}

	class MyAadpter extends BaseAdapter {
		private Context context;
		ViewHodler holder = null;
		public MyAadpter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			if (list != null && !list.isEmpty()) {
				return list.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null because rows are read straight from list by position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Recycled rows reuse the holder stored in the view's tag instead of looking up the
			// views again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.areachoose3_item, null);
				holder = new ViewHodler();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_choose = (TextView) convertView.findViewById(R.id.tv_choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			String name = list.get(position).get("AREA_NAME")==null?"":(String) list.get(position).get("AREA_NAME");
			holder.tv_name.setText(name);
			// Visibility is set on every bind because a recycled row keeps whatever state it had
			// last.
			if(back_flag)holder.tv_choose.setVisibility(View.VISIBLE);
			else holder.tv_choose.setVisibility(View.GONE);
			// A new listener is attached on every bind so the captured position matches the row
			// now shown.
			holder.tv_choose.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Returns REGION_CODE here, whereas a row tap returns AREA_CODE.
					area_code = list.get(position).get("REGION_CODE")==null?"":(String) list.get(position).get("REGION_CODE");
					area_name = list.get(position).get("AREA_NAME")!=null?(String) list.get(position).get(
							"AREA_NAME"):"";
					Intent intent = new Intent();
					intent.putExtra("area_code", area_code);
					intent.putExtra("area_name", area_name);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

		class ViewHodler {
			TextView tv_name;
			TextView tv_choose;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both nested starts use request code 0. A cancelled child leaves this screen open.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			// Names are concatenated with no separator. For example, this level "A" plus a child's
			// "B" gives "AB", and this grows with each level passed through.
			intent.putExtra("area_name", area_name
					+ data.getStringExtra("area_name"));
			String code = data.getStringExtra("area_code");
			
			// When the child supplies no area_code, the code of the row tapped here is returned
			// instead.
			if(code == null){
				intent.putExtra("area_code", area_code);
			}else{
				intent.putExtra("area_code", code);
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}
