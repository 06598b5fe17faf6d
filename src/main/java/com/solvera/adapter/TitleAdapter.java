/*
 * Draws a strip of title items from maps keyed title, each limited to a fixed number of lines, and
 * marks one as selected. setSelectItem only stores the index, so the caller must call
 * notifyDataSetChanged to move the highlight.
 */
package com.solvera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvera.aczj.R;

import java.util.List;
import java.util.Map;

/**
 * 分类标题: one item per map, showing its title; the selected one is highlighted.
 */
public class TitleAdapter extends MapListAdapter {
	private final int lines;
	/**
	 * -1 matches no position, so nothing is highlighted until an index is set.
	 */
	private int selectItem = -1;

	/** @param lines how many lines a title may take */
	public TitleAdapter(Context context, List<Map<String, Object>> list, int lines) {
		super(context, list);
		this.lines = lines;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_viewitem, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.itemText);
		text.setMaxLines(lines);
		text.setText((String) list.get(position).get("title"));
		text.setSelected(position == selectItem);
		return convertView;
	}
}
