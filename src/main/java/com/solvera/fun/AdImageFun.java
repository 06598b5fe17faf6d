/*
 * Runs a banner gallery. The constructor adds the default picture to the image list and adds one
 * dot per picture to the row: the first uses sy_banner_bd, the rest sy_banner_hd. It then installs
 * an adapter that stretches each bitmap to fill its cell, and makes every tap start the same
 * intent. clearAdImage detaches the adapter and dots before recycling, so no view draws a recycled
 * bitmap.
 */
package com.solvera.fun;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvera.aczj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告图片: the gallery shows the pictures, one dot each in the dots row, and a tap on a picture
 * starts the intent.
 */
@SuppressWarnings("deprecation")
public class AdImageFun {
	private final Context context;
	private final List<Bitmap> images = new ArrayList<Bitmap>();
	private final IndexImageGallery gallery;
	private final LinearLayout pointLinear;

	public AdImageFun(Context context, IndexImageGallery gallery, LinearLayout pointLinear,
			final Intent intent, Bitmap defaultImage) {
		this.context = context;
		this.gallery = gallery;
		this.pointLinear = pointLinear;
		// From here on the list owns the default bitmap. clearAdImage recycles it, so the caller
		// must not reuse it afterwards.
		images.add(defaultImage);
		for (int i = 0; i < images.size(); i++) {
			ImageView point = new ImageView(context);
			point.setImageResource(i == 0 ? R.drawable.sy_banner_bd : R.drawable.sy_banner_hd);
			point.setPadding(0, 0, 10, 0);
			pointLinear.addView(point);
		}
		gallery.setAdapter(new ImageAdapter());
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is ignored, so every picture leads to the same intent.
				AdImageFun.this.context.startActivity(intent);
			}
		});
	}

	/** 释放图片 */
	public void clearAdImage() {
		gallery.setAdapter(null);
		pointLinear.removeAllViews();
		for (Bitmap bitmap : images) {
			bitmap.recycle();
		}
		images.clear();
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = new ImageView(context);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageBitmap(images.get(position));
			return view;
		}
	}

	/** 首页广告图片的画廊 */
	public static class IndexImageGallery extends Gallery {
		public IndexImageGallery(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
