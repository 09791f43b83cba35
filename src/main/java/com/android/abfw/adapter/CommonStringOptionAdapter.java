/*
 * Binds a list of maps to option rows in a plain ListView adapter, showing each row's NAME entry
 * and choosing which divider lines to show. getView inflates option_list_item only for new views
 * and caches their three child views in a holder stored as the view tag, so recycled views skip
 * the lookups. The type string given at construction picks the divider scheme for every row.
 */
package com.android.abfw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.abfw.ui.R;

import java.util.List;
import java.util.Map;

public class CommonStringOptionAdapter extends BaseAdapter {
	private Context context;
	List<Map<String, Object>> mapdata = null;
	String type;

	public CommonStringOptionAdapter(Context context,
                                     List<Map<String, Object>> mapdata, String type) {
		this.context = context;
		this.mapdata = mapdata;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mapdata.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row bound most
	 * recently.
	 */
	Hodler holder;

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflate = LayoutInflater.from(context);
		if (view == null) {
			view = inflate.inflate(R.layout.option_list_item, null);
			holder = new Hodler();
			holder.line_top = view.findViewById(R.id.line_top);
			holder.line_bottom = view.findViewById(R.id.line_bottom);
			holder.iv_text = view.findViewById(R.id.iv_text);
			view.setTag(holder);
		} else {
			holder = (Hodler) view.getTag();
		}

		// With type "1", a lone row shows only the top line; of several rows the first shows both,
		// the last neither and middle rows only the bottom, e.g. three rows give both, bottom,
		// none. Any other type shows only the bottom line on every row.
		if ("1".equals(type)) {
			if (position == 0 && mapdata.size() > 1) {
				holder.line_top.setVisibility(View.VISIBLE);
				holder.line_bottom.setVisibility(View.VISIBLE);
			} else if (position == 0 && mapdata.size() == 1) {
				holder.line_top.setVisibility(View.VISIBLE);
				holder.line_bottom.setVisibility(View.GONE);
			} else if (position == mapdata.size() - 1) {
				holder.line_top.setVisibility(View.GONE);
				holder.line_bottom.setVisibility(View.GONE);
			} else {
				holder.line_top.setVisibility(View.GONE);
				holder.line_bottom.setVisibility(View.VISIBLE);
			}
		} else {
			holder.line_top.setVisibility(View.GONE);
			holder.line_bottom.setVisibility(View.VISIBLE);
		}

		// NAME must be a String when present; a missing one shows as empty text.
		String abb = mapdata.get(position).get("NAME") == null ? "" : (String) mapdata
				.get(position).get("NAME");

		holder.iv_text.setText(abb);

		return view;
	}

	private class Hodler {
		TextView iv_text;
		View line_top;
		View line_bottom;
	}
}
