/*
 * Drives the app under Robolectric. It makes sure the data server answers, then builds
 * MainActivity through its full lifecycle, then builds the first tab's HomeActivity from the
 * intent its tab spec holds. After each start it gives pending requests time to answer and prints
 * the texts on screen and saves a PNG screenshot.
 */
package com.solvera.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvera.aczj.R;
import com.solvera.aczj.activity.HomeActivity;
import com.solvera.aczj.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app the way a device would, with Robolectric as the host: the data server, then
 * DataApplication and MainActivity from the manifest; Robolectric does not create a TabActivity's
 * tab activities, so this starts the first tab's activity itself. It prints what each screen shows
 * and saves a screenshot of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		DataServer.ensureRunning(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		show("main", main);
		// The first entry of main_tab_name serves as the tag of the first tab spec.
		String firstTag = main.getResources().getStringArray(R.array.main_tab_name)[0];
		// The tab spec keeps the intent it would launch, and passing that intent to buildActivity
		// gives HomeActivity the same extras.
		Intent firstTab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(firstTag)).getContentAsIntent();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, firstTab).setup().get();
		settle();
		show("home", home);
	}

	/** Lets the background requests answer and runs what they post to the main thread. */
	public static void settle() throws InterruptedException {
		// Twenty rounds of a 100 ms sleep followed by a main-looper idle give background answers
		// about two seconds to arrive, and let the callbacks they post run.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Prints the texts of the screen and saves it as target/NAME.png. */
	public static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + texts);
		// The decor view has to be laid out already; a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory has to exist, or FileOutputStream throws.
		try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A view with no part on screen is skipped together with all of its children.
		if (!view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Empty texts are left out; every other text is added as " [text]" in tree order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
