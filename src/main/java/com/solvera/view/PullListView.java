/*
 * Hides an inflated header above the first row with a negative top padding equal to its measured
 * height, and reveals it in step with a downward drag that starts while the header row is the
 * first visible one. Releasing past the header's height holds the header open and calls onRefresh
 * once. Until onRefreshComplete is called, no new pull starts, and every touch still reaches
 * ListView's own handling.
 */
package com.solvera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvera.aczj.R;

/**
 * 下拉刷新列表: pulled down at the top past the header's height, it shows the header and calls
 * the listener's onRefresh; onRefreshComplete hides the header again.
 */
public class PullListView extends ListView {
	/** The finger moves this many pixels for each pixel that the header shows. */
	private static final int RATIO = 2;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final View headView;
	private final TextView tipsTextView;
	private final int headHeight;
	private OnRefreshListener refreshListener;
	private boolean refreshable;
	private boolean refreshing;
	/**
	 * -1 means no pull is being tracked; only a down event while the header row is first visible
	 * sets a real start.
	 */
	private float startY = -1;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.pulllist_head, null);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// Zero width and height specs measure without limits, which gives the header's natural
		// height.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		// A top padding of minus the height moves the whole header out of sight while it stays in
		// the list.
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener, boolean refreshable) {
		this.refreshListener = listener;
		this.refreshable = refreshable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshable && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY >= 0) {
					// The drag is cut to whole pixels before it is halved; a 150 px drag with a 60
					// px header gives 75, which shows the full header and the release tip.
					int pulled = (int) (ev.getY() - startY) / RATIO;
					headView.setPadding(0, Math.max(pulled, 0) - headHeight, 0, 0);
					tipsTextView.setText(pulled > headHeight ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
				// This compares the uncut drag, so a release at exactly twice the header height
				// does not refresh.
				if (startY >= 0 && (ev.getY() - startY) / RATIO > headHeight && refreshListener != null) {
					refreshing = true;
					headView.setPadding(0, 0, 0, 0);
					tipsTextView.setText("正在刷新...");
					refreshListener.onRefresh();
				} else {
					headView.setPadding(0, -headHeight, 0, 0);
				}
				startY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** 刷新结束: the header goes back out of sight. */
	public void onRefreshComplete() {
		refreshing = false;
		headView.setPadding(0, -headHeight, 0, 0);
	}
}
