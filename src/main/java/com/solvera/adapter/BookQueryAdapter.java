/*
 * Draws a booking row from a map keyed name, orderNo, buyNum and totalPrice, reusing a recycled
 * row view when the list offers one. The order number and quantity go through format strings; the
 * name and total price are cast to String and shown as stored.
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
 * 我的预定列表: rows of name, orderNo, buyNum and totalPrice.
 */
public class BookQueryAdapter extends MapListAdapter {

	public BookQueryAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.book_list_item, parent, false);
		}
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText((String) map.get("name"));
		((TextView) convertView.findViewById(R.id.order_no))
				.setText(context.getString(R.string.p_mybook_no, map.get("orderNo")));
		((TextView) convertView.findViewById(R.id.buy_num))
				.setText(context.getString(R.string.p_mybook_number, map.get("buyNum")));
		((TextView) convertView.findViewById(R.id.all_price)).setText((String) map.get("totalPrice"));
		return convertView;
	}
}
