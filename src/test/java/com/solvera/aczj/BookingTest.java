/*
 * Covers booking: the order form's live total and its checks, the dialog for a bad price, and the
 * toast for a refused submit. It also follows a placed order into my bookings and its detail,
 * paging of my bookings, and the reload after returning from a detail. Orders are built for 古城客栈
 * with the given price and product id, and login sets DataApplication's user with the given id.
 */
package com.solvera.aczj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.asynchttp.RequestParams;
import com.solvera.DataApplication;
import com.solvera.User;
import com.solvera.aczj.activity.BookOrderActivity;
import com.solvera.aczj.activity.BookQueryActivity;
import com.solvera.aczj.activity.BookQueryDetailActivity;
import com.solvera.util.AndroidCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class BookingTest extends AppTest {

	private static BookOrderActivity order(String price, String productId) {
		return Robolectric.buildActivity(BookOrderActivity.class, new Intent().putExtra("name", "古城客栈")
				.putExtra("price", price).putExtra("productId", productId)).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void login(String userId) {
		DataApplication.setUser(new User("test", "测试会员", userId, "", "1", "", "", "", ""));
	}

	@Test
	public void totalFollowsTheQuantityAndTheChecksSayWhatIsWrong() {
		BookOrderActivity order = order("158.5", "4002");
		// The price extra 158.5 is shown with two decimals.
		assertEquals("价格：158.50", text(order, R.id.price));
		type(order, R.id.num, "3");
		// Three at 158.50 makes 475.50.
		assertEquals("价格：475.50", text(order, R.id.price));
		type(order, R.id.num, "");
		// An empty quantity shows the unit price again rather than zero.
		assertEquals("价格：158.50", text(order, R.id.price));

		// Fields are filled one at a time, and each submit is expected to end on the next message:
		// name, empty phone, then a ten-digit phone.
		order.findViewById(R.id.head_updata).performClick();
		waitForToast("请输入您的真实姓名!");
		type(order, R.id.nameEdit, "张三");
		order.findViewById(R.id.head_updata).performClick();
		waitForToast("电话号码不能为空!");
		type(order, R.id.phone, "1380000000");
		order.findViewById(R.id.head_updata).performClick();
		waitForToast("电话号码不正确!");
		type(order, R.id.num, "0");
		// With quantity 0 the price message is the latest toast, even though the phone still has
		// ten digits.
		order.findViewById(R.id.head_updata).performClick();
		waitForToast("价格为空!");
	}

	@Test
	public void badPriceClosesTheOrderAndARefusedSubmitSaysSo() {
		BookOrderActivity order = order("abc", "4002");
		// A price that does not parse raises a dialog whose positive button closes the order.
		press(waitForDialog("价格数据获取失败!"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(order.isFinishing());

		login("1001");
		// The stub server does not know product 9999, so the submit is refused and the form stays
		// open for another try.
		BookOrderActivity refused = order("10", "9999");
		type(refused, R.id.nameEdit, "张三");
		type(refused, R.id.phone, "13800000000");
		refused.findViewById(R.id.head_updata).performClick();
		waitForToast("提交失败!");
		assertFalse(refused.isFinishing());
	}

	@Test
	public void placedOrderShowsInMyBookingsAndItsDetailOpens() {
		login("1001");
		BookOrderActivity order = order("158.50", "4002");
		type(order, R.id.num, "3");
		type(order, R.id.nameEdit, "张三");
		type(order, R.id.phone, "13800000000");
		// The remark goes in as 靠窗 and shows later as the detail's buyinfo.
		type(order, R.id.comment, "靠窗");
		order.findViewById(R.id.head_updata).performClick();
		press(waitForDialog("预定成功"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(order.isFinishing());

		BookQueryActivity bookings = Robolectric.buildActivity(BookQueryActivity.class).setup().get();
		ListView list = bookings.findViewById(R.id.list_id);
		// Child 0 is the pull header, so the booking is read only when a row follows it and no
		// footer is left.
		waitFor(() -> list.getFooterViewsCount() == 0 && list.getChildCount() > 1);
		View row = list.getChildAt(1);
		assertEquals("古城客栈", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("数量：3", ((TextView) row.findViewById(R.id.buy_num)).getText().toString());
		assertEquals("价格：475.50", ((TextView) row.findViewById(R.id.all_price)).getText().toString());
		String orderNo = ((TextView) row.findViewById(R.id.order_no)).getText().toString();
		assertTrue(orderNo.matches("订单号：\\d{14}"));

		// The click only records the detail intent, so that intent is passed into buildActivity to
		// open the screen.
		list.performItemClick(row, 1, 0);
		Intent detailIntent = nextStarted(bookings);
		assertEquals(BookQueryDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		BookQueryDetailActivity detail = Robolectric.buildActivity(BookQueryDetailActivity.class, detailIntent)
				.setup().get();
		// A non-empty total is taken as a sign that the detail fetch has answered.
		waitFor(() -> text(detail, R.id.all_price).length() > 0);
		assertEquals("古城客栈", text(detail, R.id.name));
		assertEquals(orderNo, text(detail, R.id.order_no));
		assertEquals("数量：3", text(detail, R.id.buy_num));
		assertEquals("价格：475.50", text(detail, R.id.all_price));
		assertEquals("13800000000", text(detail, R.id.user_phone));
		assertEquals("靠窗", text(detail, R.id.buyinfo));
	}

	@Test
	public void myBookingsPageOnlyWhileRowsRemainAndReloadOnReturn() {
		// A new member id on each run keeps bookings that other tests made on the shared stub
		// server out of the count.
		String member = "paging-" + System.nanoTime();
		login(member);
		int[] answered = { 0 };
		// Eleven bookings make a full first page of ten plus one row on page 2.
		for (int i = 0; i < 11; i++) {
			RequestParams params = new RequestParams();
			params.put("method", "saveProductBuyInfo");
			params.put("buynum", "1");
			params.put("productId", "1001");
			params.put("memberId", member);
			DataApplication.getApp().PostData(RuntimeEnvironment.getApplication(), params,
					new AndroidCallBack.HttpCallback() {
						@Override
						public void onBack(String body) {
							answered[0]++;
						}

						@Override
						public void onError(String msg) {
						}
					});
		}
		// All eleven saves have to be answered before the screen opens, or the first page could
		// come back short.
		waitFor(() -> answered[0] == 11);
		// Recording starts before the screen opens so that its first page request is caught; null
		// makes no request fail.
		List<String> pages = pagesAsked(null);
		BookQueryActivity bookings = Robolectric.buildActivity(BookQueryActivity.class).setup().get();
		ListView list = bookings.findViewById(R.id.list_id);
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
		scrollToEnd(list);
		// The scrolling stops there once more before page 2 has answered.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 11);
		// Scrolling to the end with eleven rows must not ask for page 3, since page 2 came back
		// short.
		scrollToEnd(list);
		// The extra idle event above did not add a second request for page 2.
		assertEquals(List.of("1", "2"), pages);

		list.performItemClick(list.getChildAt(1), 1, 0);
		// Returning RESULT_OK from the started detail makes the screen reload, and the footer
		// comes back at once.
		shadowOf(bookings).receiveResult(nextStarted(bookings), Activity.RESULT_OK, null);
		assertEquals(1, list.getFooterViewsCount());
		waitFor(() -> list.getFooterViewsCount() == 0);
		// The reload replaces the rows instead of adding to them, so there are ten again.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}

	@Test
	public void bookingDetailSaysWhenTheFetchFails() {
		// The stub server has no booking with id 0, so the detail fetch fails.
		Robolectric.buildActivity(BookQueryDetailActivity.class, new Intent().putExtra("id", "0")).setup();
		waitForToast("数据加载失败");
	}
}
