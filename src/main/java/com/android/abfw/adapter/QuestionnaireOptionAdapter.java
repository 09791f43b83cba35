package com.android.abfw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.abfw.model.dc_wj;
import com.android.abfw.ui.R;

import java.util.List;

/**
 * Questionnaire chooser list. Each row shows the questionnaire's WJ_NAME, with the same divider
 * rules as CommonStringOptionAdapter.
 */
public class QuestionnaireOptionAdapter extends BaseAdapter {
	private Context context;
	List<dc_wj> list = null;
	String type;

	public QuestionnaireOptionAdapter(Context context, List<dc_wj> list, String type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Hodler holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.option_list_item, null);
			holder = new Hodler();
			holder.line_top = view.findViewById(R.id.line_top);
			holder.line_bottom = view.findViewById(R.id.line_bottom);
			holder.iv_text = view.findViewById(R.id.iv_text);
			view.setTag(holder);
		} else {
			holder = (Hodler) view.getTag();
		}

		if ("1".equals(type)) {
			if (position == 0 && list.size() > 1) {
				holder.line_top.setVisibility(View.VISIBLE);
				holder.line_bottom.setVisibility(View.VISIBLE);
			} else if (position == 0 && list.size() == 1) {
				holder.line_top.setVisibility(View.VISIBLE);
				holder.line_bottom.setVisibility(View.GONE);
			} else if (position == list.size() - 1) {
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

		String name = list.get(position).getWJ_NAME();
		holder.iv_text.setText(name == null ? "" : name);
		return view;
	}

	private class Hodler {
		TextView iv_text;
		View line_top;
		View line_bottom;
	}
}
