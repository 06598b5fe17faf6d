/*
 * Checks the product detail screen against stub products. It covers the fields, the HTML
 * description and the image carousel that moves by itself, and the favourite star kept for each
 * product across openings. It also covers sharing with the current position, calling the shop, and
 * the buy button for guests, members and products without a price. screen opens a product with
 * typeId 3 and waits until the price text is filled, which marks the detail as loaded.
 */
package com.solvera.aczj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvera.DataApplication;
import com.solvera.User;
import com.solvera.aczj.activity.BookOrderActivity;
import com.solvera.aczj.activity.LoginActivtiy;
import com.solvera.aczj.activity.ModelEighteenDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ProductDetailTest extends AppTest {

	/**
	 * open keeps only the activity, for tests that never drive its lifecycle.
	 */
	static ModelEighteenDetailActivity open(String id) {
		return screen(id).get();
	}

	/** The detail of the product id, once it shows. */
	static ActivityController<ModelEighteenDetailActivity> screen(String id) {
		ActivityController<ModelEighteenDetailActivity> screen = Robolectric.buildActivity(
				ModelEighteenDetailActivity.class, new Intent().putExtra("id", id).putExtra("typeId", "3")).setup();
		waitFor(() -> ((TextView) screen.get().findViewById(R.id.price)).length() > 0);
		return screen;
	}

	private static String text(ModelEighteenDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static int star(ModelEighteenDetailActivity detail) {
		// The star is compared by the drawable resource it was created from.
		return shadowOf(((ImageView) detail.findViewById(R.id.collect)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void detailShowsTheProductAndTheCarouselMovesWithDotsAndTitleUntilClosed() throws Exception {
		ActivityController<ModelEighteenDetailActivity> screen = screen("4002");
		ModelEighteenDetailActivity detail = screen.get();
		assertEquals("古城客栈", text(detail, R.id.scenic_name));
		assertEquals("古城里的安静小院", text(detail, R.id.scenic_short));
		assertEquals("电话：0871-60028866", text(detail, R.id.phone));
		assertEquals("公司：古城客栈", text(detail, R.id.company_name));
		assertEquals("价格：158.50", text(detail, R.id.price));
		// The description is loaded as HTML through loadDataWithBaseURL, and the markup has the
		// name as an h3 heading.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.description)).getLastLoadDataWithBaseURL().data
				.contains("<h3>古城客栈</h3>"));
		ViewPager pager = detail.findViewById(R.id.vp);
		ViewGroup dots = detail.findViewById(R.id.gallery_point_linear);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		// With two images the carousel has to move to the second one by itself within waitFor's
		// ten seconds.
		waitFor(() -> pager.getCurrentItem() == 1);
		// The title follows the page: the name and the picture's number.
		assertEquals("古城客栈 图2", text(detail, R.id.title));
		// sy_banner_bd marks the current dot and sy_banner_hd the others.
		assertEquals(R.drawable.sy_banner_bd, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.sy_banner_hd, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// After the activity is destroyed, a 3 second sleep must leave the page unchanged, which
		// shows the carousel's timer stopped with it.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		int shown = pager.getCurrentItem();
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, pager.getCurrentItem());
	}

	@Test
	public void favouriteTogglesAndIsKeptForTheNextOpening() {
		ModelEighteenDetailActivity detail = open("1001");
		assertEquals(R.drawable.xx_sc, star(detail));
		detail.findViewById(R.id.collect).performClick();
		waitForToast("收藏成功!");
		assertEquals(R.drawable.xx_ysc, star(detail));
		// A new opening of 1001 reads the saved favourite, while 1002 stays unmarked, so the mark
		// belongs to each product.
		assertEquals(R.drawable.xx_ysc, star(open("1001")));
		assertEquals(R.drawable.xx_sc, star(open("1002")));

		// The first opening is clicked again, so it has to know its current state and remove the
		// favourite.
		detail.findViewById(R.id.collect).performClick();
		waitForToast("取消收藏成功!");
		assertEquals(R.drawable.xx_sc, star(detail));
		// The removal also shows in the next opening.
		assertEquals(R.drawable.xx_sc, star(open("1001")));
	}

	@Test
	public void shareHandsTheTextWithPositionToTheShareSheetAndCallDialsThePhone() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(25.04);
		here.setLongitude(102.71);
		// simulateLocation gives the location manager a position that LocationInfo.getlatlng then
		// finds as the last known one.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		ModelEighteenDetailActivity detail = open("4002");
		detail.findViewById(R.id.share).performClick();
		Intent chooser = nextStarted(detail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the ACTION_SEND intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The coordinates added after the product text come from the simulated position.
		assertEquals("古城客栈, ￥158.50元, 0871-60028866, 详情见导购指南客户端： (25.04,102.71)",
				send.getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(R.id.phone_call).performClick();
		Intent call = nextStarted(detail);
		// ACTION_CALL with the shop's phone as a tel: uri places the call itself instead of
		// opening the dialler.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0871-60028866", call.getDataString());
	}

	@Test
	public void buyOpensTheOrderForAUserTheLoginOtherwiseAndRefusesWithoutPrice() {
		ModelEighteenDetailActivity detail = open("4002");
		// With no user set, buying leads to the login screen instead of the order.
		detail.findViewById(R.id.buy).performClick();
		assertEquals(LoginActivtiy.class.getName(), nextStarted(detail).getComponent().getClassName());

		DataApplication.setUser(new User("test", "测试会员", "1001", "", "1", "", "", "", ""));
		detail.findViewById(R.id.buy).performClick();
		Intent order = nextStarted(detail);
		assertEquals(BookOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("古城客栈", order.getStringExtra("name"));
		// The price is passed as the two-decimal string that is shown, not the raw value.
		assertEquals("158.50", order.getStringExtra("price"));
		assertEquals("4002", order.getStringExtra("productId"));

		ModelEighteenDetailActivity noPrice = open("2002");
		// Product 2002 has no price and shows 暂无; 2001 must be refused with the same toast.
		assertEquals("价格：暂无", text(noPrice, R.id.price));
		noPrice.findViewById(R.id.buy).performClick();
		waitForToast("没有价格!");
		open("2001").findViewById(R.id.buy).performClick();
		waitForToast("没有价格!");
	}
}
