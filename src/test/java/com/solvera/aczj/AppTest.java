/*
 * Base class for the app's Robolectric tests: before each test it makes sure the stub data server
 * answers. Its helpers advance the main looper while real background requests run, and wait for
 * toasts, dialogs and list states. pagesAsked replaces DataApplication's app object with one that
 * records requests and can drop one, so a test calls it before opening the screen it watches.
 */
package com.solvera.aczj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.asynchttp.RequestParams;
import com.solvera.DataApplication;
import com.solvera.business.BaseApp;
import com.solvera.start.DataServer;
import com.solvera.util.AndroidCallBack;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the data server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		DataServer.ensureRunning(RuntimeEnvironment.getApplication());
	}

	/** Runs the main thread until the condition holds, while background work answers. */
	protected static void waitFor(BooleanSupplier condition) {
		// Runs up to 200 rounds of 50 ms, about ten seconds; idling before each check lets
		// callbacks that answers posted run first.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected static void waitForToast(String text) {
		// Only the latest toast counts, so a matching toast that is followed by another one is
		// missed.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static AlertDialog waitForDialog(String message) {
		// The latest dialog's message has to match exactly; an older dialog with that message does
		// not count.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog and runs what it posts. */
	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pulls the list down past its header's height, checks that the header shows while it
	 * refreshes, and waits until the header is back out of sight and the reload has answered.
	 */
	protected static void refresh(ListView list) {
		// The tips text's parent is taken as the header whose top padding PullListView moves.
		View header = (View) list.findViewById(R.id.head_tipsTextView).getParent();
		int hidden = header.getPaddingTop();
		assertTrue(hidden < 0);
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Ending at 20 - 2*hidden makes the drag 10 plus twice the header height, which is 5 px
		// past the header once halved: a 60 px header gives y 140 and a pull of 65.
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 20 - 2 * hidden, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 20 - 2 * hidden, 0));
		// A padding of 0 right after release shows the refresh started and holds the header open.
		assertEquals(0, header.getPaddingTop());
		waitFor(() -> header.getPaddingTop() == hidden);
		// The reload counts as answered once the list has no footer.
		waitFor(() -> list.getFooterViewsCount() == 0);
	}

	/** Shows the list's last row and reports that the scrolling stopped there. */
	protected static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The list's own scroll listener gets the idle state directly, as it would after a
		// finished scroll.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Records the page of each GET request that the app sends from now on; the first request for
	 * the page failing gets no answer, as when the network is down.
	 */
	protected static List<String> pagesAsked(String failing) {
		List<String> pages = new ArrayList<String>();
		DataApplication.setApp(new BaseApp(RuntimeEnvironment.getApplication()) {
			@Override
			public void getDataFun(Context context, RequestParams params, AndroidCallBack.HttpCallback callback) {
				// Putting the encoded parameters after "?" lets Uri parse them as a query; a
				// request without a page records null.
				String page = Uri.parse("?" + params.getParamString()).getQueryParameter("page");
				// The check runs before the page is added, so only the first request for that page
				// fails and a retry goes through.
				boolean fail = failing != null && failing.equals(page) && !pages.contains(page);
				pages.add(page);
				if (fail) {
					// Posting the error keeps it asynchronous, so it reaches the callback on the
					// main thread as a real answer would.
					new Handler(Looper.getMainLooper()).post(() -> callback.onError("no answer"));
				} else {
					super.getDataFun(context, params, callback);
				}
			}
		});
		return pages;
	}

	protected static Intent nextStarted(Activity activity) {
		// Takes the oldest started intent that has not been taken yet, or null when there is none.
		return shadowOf(activity).getNextStartedActivity();
	}
}
