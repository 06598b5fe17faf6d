/*
 * Draws a product row from a map keyed name, aboutWe and img, reusing recycled row views. The logo
 * is fetched by AndroidUtil.loadImage from the image server URL resource followed by the img
 * value.
 */
package com.solvera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvera.aczj.R;
import com.solvera.util.AndroidUtil;

import java.util.List;
import java.util.Map;

/**
 * 产品列表: rows of picture (img at image_server_url), name and aboutWe.
 */
public class CompanyListAdapter extends MapListAdapter {

	public CompanyListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.product_list_item, parent, false);
		}
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.company_name_tv)).setText((String) map.get("name"));
		((TextView) convertView.findViewById(R.id.company_intro_tv)).setText((String) map.get("aboutWe"));
		ImageView logo = (ImageView) convertView.findViewById(R.id.company_logo_iv);
		// Clearing first stops a recycled row from showing the previous product's logo while the
		// new one loads. loadImage's tag check drops a late result meant for the older URL.
		logo.setImageDrawable(null);
		AndroidUtil.loadImage(logo, context.getString(R.string.image_server_url) + map.get("img"));
		return convertView;
	}
}
