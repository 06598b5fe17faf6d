/*
 * Robolectric tests for the product list screens: the sub-type list, the type list and the search
 * screen. Each test opens a screen with intent extras and waits for rows to arrive. It then pages,
 * refreshes or switches category, and checks the rows by the "name" in each adapter item. Taps are
 * checked by the intent they start and its extras.
 */
package com.solvera.aczj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solvera.aczj.activity.ModelEighteenActivity;
import com.solvera.aczj.activity.ModelEighteenDetailActivity;
import com.solvera.aczj.activity.ModelTenActivity;
import com.solvera.aczj.activity.QueryActivtity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductListTest extends AppTest {

	/**
	 * Both screens read "typeId" and "title" from the starting intent, so the helper builds them
	 * here and runs setup so the screen is created, started and resumed.
	 */
	private static <T extends Activity> T open(Class<T> screen, String typeId, String title) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("typeId", typeId).putExtra("title", title))
				.setup().get();
	}

	/** The names of the products that the list holds. */
	static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A ListView that has header or footer views wraps its adapter. Without unwrapping, the
		// count would include those views and their items are not product maps.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every product item is expected to be a Map with a "name" key; any other item type
			// throws ClassCastException here.
			names.add((String) ((Map<?, ?>) adapter.getItem(i)).get("name"));
		}
		return names;
	}

	/** Taps the first product and returns the screen it starts. */
	private static Intent tapFirst(Activity screen, ListView list) {
		// List positions count header views, so the first product sits at getHeaderViewsCount(),
		// not at 0.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		return nextStarted(screen);
	}

	@Test
	public void subTypeListShowsFirstSubTypePagesAsksAgainForAFailedPageSwitchesAndRefreshes() {
		pagesAsked("2");
		ModelEighteenActivity screen = open(ModelEighteenActivity.class, "1", "美食");
		ListView list = screen.findViewById(R.id.list_id);
		AdapterView<?> subTypes = screen.findViewById(R.id.hlistview);
		// The first page holds 10 rows, and the horizontal strip shows 2 sub-types with the first
		// one selected.
		waitFor(() -> rows(list).size() == 10);
		assertEquals(2, subTypes.getCount());
		assertTrue(rows(list).get(0).endsWith("火锅"));
		assertTrue(subTypes.getChildAt(0).isSelected());

		// The first scroll to the end reaches the page that fails, shown only as a toast. The
		// second scroll asks for that page again, giving 10 + 1 = 11 rows, and the load-more
		// footer is gone afterwards.
		scrollToEnd(list);
		waitForToast("数据加载失败");
		scrollToEnd(list);
		waitFor(() -> rows(list).size() == 11);
		assertEquals(0, list.getFooterViewsCount());

		// Choosing the second sub-type replaces the list rather than appending to it, so exactly
		// one row remains.
		subTypes.performItemClick(subTypes.getChildAt(1), 1, 1);
		waitFor(() -> rows(list).size() == 1);
		assertEquals("过桥米线", rows(list).get(0));

		// A refresh reloads the chosen sub-type, not the first one, so the same single row comes
		// back.
		refresh(list);
		assertEquals(List.of("过桥米线"), rows(list));
		Intent detail = tapFirst(screen, list);
		assertEquals(ModelEighteenDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1012", detail.getStringExtra("id"));

		// The search button passes the screen's own typeId on to the search screen.
		screen.findViewById(R.id.image_button).performClick();
		Intent search = nextStarted(screen);
		assertEquals(QueryActivtity.class.getName(), search.getComponent().getClassName());
		assertEquals("1", search.getStringExtra("typeId"));
	}

	@Test
	public void typeListPagesAsksAgainForAFailedPageAndOpensTheDetail() {
		pagesAsked("2");
		ModelTenActivity screen = open(ModelTenActivity.class, "1", "美食");
		ListView list = screen.findViewById(R.id.list_id);
		waitFor(() -> rows(list).size() == 10);
		scrollToEnd(list);
		waitForToast("数据加载失败");
		scrollToEnd(list);
		// Here the page asked again adds two rows, 10 + 2 = 12, and the last one has index 11.
		waitFor(() -> rows(list).size() == 12);
		assertEquals("过桥米线", rows(list).get(11));

		Intent detail = tapFirst(screen, list);
		assertEquals(ModelEighteenDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("id"));
		screen.findViewById(R.id.image_button).performClick();
		assertEquals("1", nextStarted(screen).getStringExtra("typeId"));
	}

	@Test
	public void typeListRefreshKeepsItsType() {
		ModelTenActivity screen = open(ModelTenActivity.class, "4", "酒店");
		ListView list = screen.findViewById(R.id.list_id);
		waitFor(() -> rows(list).size() == 2);
		// A refresh must reuse typeId "4" and give the same two rows in the same order.
		refresh(list);
		assertEquals(List.of("滇池商务酒店", "古城客栈"), rows(list));
	}

	@Test
	public void searchFindsByNameWithinTheTypeAndRefusesAnEmptyBox() {
		QueryActivtity screen = Robolectric.buildActivity(QueryActivtity.class, new Intent().putExtra("typeId", "5"))
				.setup().get();
		ListView list = screen.findViewById(R.id.list_id);
		// An empty search box only shows a toast and starts no query.
		screen.findViewById(R.id.submit).performClick();
		waitForToast("请输入搜索内容");

		((EditText) screen.findViewById(R.id.search_et)).setText("鲜");
		screen.findViewById(R.id.submit).performClick();
		waitFor(() -> rows(list).size() == 1);
		assertEquals("鲜花饼", rows(list).get(0));
		Intent detail = tapFirst(screen, list);
		assertEquals(ModelEighteenDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5002", detail.getStringExtra("id"));
	}
}
