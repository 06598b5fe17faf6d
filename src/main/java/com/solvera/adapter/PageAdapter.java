/*
 * Backs a view pager with one ImageView per picture name. Each view is built fresh when a page is
 * created and removed when the pager discards it. Each view is both the page and its key object,
 * which isViewFromObject checks by identity.
 */
package com.solvera.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvera.aczj.R;
import com.solvera.util.AndroidUtil;

import java.util.List;

/**
 * 图片轮播: one page per picture (a name at image_server_url).
 */
public class PageAdapter extends PagerAdapter {
	private final Context context;
	private final List<String> imgList;

	/** @param titleList the pictures' titles, shown beside the pager by its screen */
	public PageAdapter(Context context, List<String> imgList, List<String> titleList) {
		this.context = context;
		this.imgList = imgList;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Pictures load in the background, so a page first appears empty; the URL is the image
		// server resource followed by the name.
		AndroidUtil.loadImage(view, context.getString(R.string.image_server_url) + imgList.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
