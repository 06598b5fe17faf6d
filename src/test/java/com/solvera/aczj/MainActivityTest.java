/*
 * Checks MainActivity: the tab host holds HomeActivity under 首页 and MoreActivity under 更多, the
 * radio group switches tabs, a saved login is restored only when autoLand is set, and the back key
 * asks before closing.
 */
package com.solvera.aczj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvera.DataApplication;
import com.solvera.aczj.activity.HomeActivity;
import com.solvera.aczj.activity.MainActivity;
import com.solvera.aczj.activity.MoreActivity;
import com.solvera.util.UserSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

public class MainActivityTest extends AppTest {

	@Test
	public void startBuildsTheTabsAndTheRadioButtonsSwitchThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup group = main.findViewById(R.id.tab_rg);
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(tabs.getSpecByTag("首页")).getContentAsIntent().getComponent().getClassName());
		assertEquals(MoreActivity.class.getName(),
				shadowOf(tabs.getSpecByTag("更多")).getContentAsIntent().getComponent().getClassName());
		assertEquals("个人中心", ((RadioButton) group.getChildAt(1)).getText().toString());
		assertEquals("首页", main.getTabHost().getCurrentTabTag());
		((RadioButton) group.getChildAt(2)).setChecked(true);
		// setChecked alone on the third button switched the host to 更多, so the group's check state
		// drives the tabs.
		assertEquals("更多", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void savedUserIsRestoredOnlyWithAutoLand() {
		// These values stay in the store across both activities built in this test; only autoLand
		// changes between the two starts.
		UserSharedPreferences.initConfig(RuntimeEnvironment.getApplication()).edit().putString("userName", "test")
				.putString("userId", "1001").putBoolean("autoLand", false).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// With autoLand false the saved id is ignored, and the user's id stays empty.
		assertEquals("", DataApplication.getUser_2().getUserId());

		// Editing only autoLand keeps the userName and userId stored earlier.
		UserSharedPreferences.initConfig(RuntimeEnvironment.getApplication()).edit().putBoolean("autoLand", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("1001", DataApplication.getUser_2().getUserId());
		assertEquals("test", DataApplication.getUser_2().getUserName());
	}

	@Test
	public void backClosesOnlyAfterConfirm() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button closes the prompt and leaves the activity running.
		press(waitForDialog("是否要退出"), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		// A second back press shows the prompt again; waitForDialog reads the latest dialog, which
		// is this new one.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(waitForDialog("是否要退出"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
