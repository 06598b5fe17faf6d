/*
 * Checks HomeActivity's navigation: the six category tiles, the banner gallery and the two head
 * buttons each start their screen, and a pull-to-refresh on the home list hides the header again
 * and leaves the tiles working.
 */
package com.solvera.aczj;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;

import com.solvera.aczj.activity.HomeActivity;
import com.solvera.aczj.activity.ModelEighteenActivity;
import com.solvera.aczj.activity.ModelTenActivity;
import com.solvera.aczj.activity.MoreActivity;
import com.solvera.aczj.activity.PersonalCenterActivity;
import com.solvera.aczj.activity.QueryActivtity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTest {

	@Test
	public void tilesOpenTheirProductListsWithTypeAndTitle() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		int[] tiles = { R.id.image_tab1, R.id.image_tab2, R.id.image_tab3, R.id.image_tab4, R.id.image_tab5,
				R.id.image_tab6 };
		// Tiles 4 and 5 open ModelTenActivity; the other tiles open ModelEighteenActivity.
		Class<?>[] screens = { ModelEighteenActivity.class, ModelEighteenActivity.class, ModelEighteenActivity.class,
				ModelTenActivity.class, ModelTenActivity.class, ModelEighteenActivity.class };
		// typeId is the tile's position counted from 1, and title is its category name.
		String[] types = { "1", "2", "3", "4", "5", "6" };
		String[] titles = { "美食", "购物", "景点", "酒店", "特产", "娱乐" };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			// Each click's intent is taken before the next click, so every check stays paired with
			// its tile.
			Intent intent = nextStarted(home);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(types[i], intent.getStringExtra("typeId"));
			assertEquals(titles[i], intent.getStringExtra("title"));
		}
	}

	@Test
	public void bannerOpensSearchAndHeadButtonsOpenPersonalCentreAndMore() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AdapterView<?> gallery = home.findViewById(R.id.home_image_gallery);
		// The gallery and its dot row have to match: one picture and one dot.
		assertEquals(1, gallery.getCount());
		assertEquals(1, ((android.view.ViewGroup) home.findViewById(R.id.gallery_point_linear)).getChildCount());
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		assertEquals(QueryActivtity.class.getName(), nextStarted(home).getComponent().getClassName());
		home.findViewById(R.id.sy_grzx).performClick();
		assertEquals(PersonalCenterActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		home.findViewById(R.id.sy_gd).performClick();
		assertEquals(MoreActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void pullingDownReloadsAndPutsTheHeaderBack() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// refresh fails the test unless the header opens on release and hides again once the
		// reload ends.
		refresh(home.findViewById(R.id.list_id));
		// A tile click after the reload must still start its screen, with title 酒店 for tile 4.
		home.findViewById(R.id.image_tab4).performClick();
		assertEquals("酒店", nextStarted(home).getStringExtra("title"));
	}
}
