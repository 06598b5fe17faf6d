/*
 * Supplies the count, items and ids of a list adapter from a list of maps it shares with its
 * creator. Callers change that list and then call notifyDataSetChanged.
 */
package com.solvera.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * A list adapter over rows held as maps; subclasses make the row views.
 */
public abstract class MapListAdapter extends BaseAdapter {
	protected final Context context;
	protected final List<Map<String, Object>> list;

	protected MapListAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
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
		// The position doubles as the id, so ids do not stay stable across list changes.
		return position;
	}
}
