package com.android.abfw.adapter;

import android.content.Context;

import com.android.abfw.model.dc_wj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Questionnaire chooser list: CommonStringOptionAdapter over the questionnaires' WJ_NAME. The
 * callers build the adapter once from a complete list.
 */
public class QuestionnaireOptionAdapter extends CommonStringOptionAdapter {

	public QuestionnaireOptionAdapter(Context context, List<dc_wj> list, String type) {
		super(context, names(list), type);
	}

	private static List<Map<String, Object>> names(List<dc_wj> list) {
		List<Map<String, Object>> names = new ArrayList<Map<String, Object>>();
		for (dc_wj wj : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("NAME", wj.getWJ_NAME());
			names.add(map);
		}
		return names;
	}
}
