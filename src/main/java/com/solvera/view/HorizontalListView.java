/*
 * A Gallery with only the layout constructor, so it is created from XML attributes and not from
 * code with a context alone.
 */
package com.solvera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横向列表: a horizontal row of an adapter's items that reports item clicks.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
