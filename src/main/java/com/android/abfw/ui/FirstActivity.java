/*
 * Home screen that shows a grid of menu entries, each a map with MENUNAME, ICON and ACTNAME keys
 * and an optional WJ_ID. Tapping an entry starts the activity named by ACTNAME inside this app's
 * package when Config.getActivityName accepts it, and passes on version codes taken from the
 * intent that opened this screen; otherwise it shows a toast. Back must be pressed twice within
 * 2000 ms to exit, and an OK result from settings closes this screen.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.abfw.base.BaseActivity;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页面
 */
public class FirstActivity extends BaseActivity {
	private ImageButton set_btn;
	private MyAdapter myadapter;
	private MyGridView gridview;
	/**
	 * The grid adapter and the click listener both read this list, so a grid position is also an
	 * index into it.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private long exitTime = 0;
	/**
	 * The version codes are read from the launching intent in initData, default to 0 when the
	 * extra is absent, and are passed on to the screens started from the grid.
	 */
	private int NEW_WJ_VERSION_CODE;//问卷新版本号
	private int NEW_AREA_VERSION_CODE;//区域新版本号
	private int NEW_JD_VERSION_CODE;//街道新版本号
	
	@Override
	public void initView() {
		set_btn = (ImageButton) findViewById(R.id.set_btn);
		set_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//系统设置
				Intent intent = new Intent();
				intent.setClass(FirstActivity.this, SetingListActivity_New.class);
				startActivityForResult(intent, 1);
			}
		});

		gridview = (MyGridView) findViewById(R.id.gridview);
	}

	@Override
	public void initData() {
		NEW_WJ_VERSION_CODE = getIntent().getIntExtra("WJ_VERSION_CODE", 0);//问卷版本检测结果
		NEW_AREA_VERSION_CODE = getIntent().getIntExtra("AREA_VERSION_CODE", 0);//区域数据版本检测结果
		NEW_JD_VERSION_CODE = getIntent().getIntExtra("JD_VERSION_CODE", 0);//街道版本数据检测结果

		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("MENUNAME", "贫困户信息");
		map7.put("ICON", "icons_pkhxx");//图标
		map7.put("ACTNAME", "com.android.abfw.ui.WebDisplayActivity");
		// For this entry WJ_ID holds a web address instead of a questionnaire id; the click
		// handler sends it on unchanged as the WJ_ID extra.
		map7.put("WJ_ID", "http://portal.example/loadDataCA?url=/WEB-INF/jsp/fzfpWX/pkhxx/poor_search.jsp&cmd.sqlKey=nosql&cmd.sqlType=proc");//WEB地址
		list.add(map7);  

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("MENUNAME", "百日攻坚");
		map5.put("ICON", "icons_wjdc");//图标
		map5.put("ACTNAME", "com.android.abfw.ui.MainActivity");
		list.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("MENUNAME", "疫情关怀排查");
		map6.put("ICON", "icons_syzjgl");//图标
		map6.put("ACTNAME", "aa");
		list.add(map6);

		printGridView();
	}

	/**
	 * 打印界面GridView
	 */
	private void printGridView(){
		myadapter = new MyAdapter();
		gridview.setAdapter(myadapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String MENUNAME = "";//菜单名称
				String ICON = "";//菜单图标
				String ACTNAME = "";//菜单跳转的ACTIVITY名称
				String WJ_ID = "";//菜单对应的问卷ID
				
				// Missing keys become "", so an entry without WJ_ID sends an empty WJ_ID extra.
				MENUNAME = null == list.get(position).get("MENUNAME") ? "" : String.valueOf(list.get(position).get("MENUNAME"));
				ICON = null == list.get(position).get("ICON") ? "" : String.valueOf(list.get(position).get("ICON"));
				ACTNAME = null == list.get(position).get("ACTNAME") ? "" : String.valueOf(list.get(position).get("ACTNAME"));
				WJ_ID = null == list.get(position).get("WJ_ID") ? "" : String.valueOf(list.get(position).get("WJ_ID"));
						
				// Config.getActivityName decides whether ACTNAME can be started; the class is then
				// started by name within this app's package.
				if(Config.getActivityName(FirstActivity.this,ACTNAME)){
					Intent intent = new Intent();
					intent.setClassName(FirstActivity.this.getApplicationContext().getPackageName(),ACTNAME);
					intent.putExtra("MENUNAME", MENUNAME);
					intent.putExtra("WJ_VERSION_CODE", NEW_WJ_VERSION_CODE);//问卷版本检测结果
					intent.putExtra("JD_VERSION_CODE", NEW_JD_VERSION_CODE);//街道版本数据检测结果
					intent.putExtra("WJ_ID", WJ_ID);
					startActivity(intent);
				}else{
					toastShort("功能正在加急开发中，敬请期待。。。");
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first Back always shows the toast and records the time;
			// a second Back within 2000 ms calls finish, and a later one shows the toast again and
			// resets the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes Back, so the default handling does not close the screen on
			// the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			LayoutInflater mInflater = LayoutInflater.from(FirstActivity.this);
			// A new row view is inflated only when none is recycled; its holder is stored as the
			// view's tag so reused rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menu_adapter, null);
				holder = new Holder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
				holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
				holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
				holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			String menuname = null == list.get(position).get("MENUNAME") ? "" : (String) list.get(position).get("MENUNAME");
			String icon = null == list.get(position).get("ICON") ? "" : (String) list.get(position).get("ICON");
			String iconcolor = null == list.get(position).get("ICONCOLOR") ? "" : (String) list.get(position).get("ICONCOLOR");
			// None of the entries built in initData set COUNT or ICONCOLOR, so for them count is
			// 0, the badge is hidden and the color string is empty.
			int count = null == list.get(position).get("COUNT") ? 0 : (Integer) list.get(position).get("COUNT");
			
			int colorInt = 0;
			if (iconcolor == null || "".equals(iconcolor)) {
			} else {
				// The color is parsed as a hex long and cut to an int. For example "FF0000FF"
				// becomes 4278190335, which intValue turns into -16776961, an ARGB value with the
				// top bit set that Integer.parseInt would reject.
				colorInt = Long.valueOf(Long.parseLong(iconcolor, 16)).intValue();
			}
			// The icon name is turned into a drawable resource id by Config.getContextId.
			int iconInt = Config.getContextId(FirstActivity.this, icon, "drawable");
			holder.tv_item.setText(menuname);
			holder.iv_item.setImageResource(iconInt);
			
			// Badge text: 100 or more shows "..." at 14sp, 10 to 99 shows the number at 12sp, and
			// 1 to 9 shows it at 14sp.
			if(count > 0){
				holder.count_text.setVisibility(View.VISIBLE);
				if(count >= 100){
					holder.count_text.setText("...");
					holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}else if(count <= 99 && count >= 10){
					holder.count_text.setText(""+count);
					holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}else if(count <= 9){
					holder.count_text.setText(""+count);
					holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}
			}else{
				holder.count_text.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class Holder {
			LinearLayout item_layout;
			ImageView iv_item;
			TextView tv_item,count_text;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, so leaving settings without OK keeps the home screen
		// open.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// An OK result from settings (request 1) finishes the home screen.
		case 1:// 系统设置
			finish();
			break;
		}
	}

	@Override
	public int intiLayout() {
		return R.layout.first;
	}

	@Override
	protected void clearData() {

	}
}
