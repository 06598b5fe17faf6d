/*
 * Robolectric tests for the user flows: login validation and saving, the personal centre, the more
 * screen's version check and share, and the update offer at start. The tests share the logged-in
 * user held by DataApplication and the flags kept in UserSharedPreferences. One test logs in and
 * relies on a fresh MainActivity restoring that user, and another clears the user on logout.
 */
package com.solvera.aczj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solvera.DataApplication;
import com.solvera.User;
import com.solvera.aczj.activity.BookQueryActivity;
import com.solvera.aczj.activity.LoginActivtiy;
import com.solvera.aczj.activity.MainActivity;
import com.solvera.aczj.activity.MoreActivity;
import com.solvera.aczj.activity.PersonalCenterActivity;
import com.solvera.util.UpdateController;
import com.solvera.util.UserSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UserTest extends AppTest {

	private static void login(LoginActivtiy login, String name, String password) {
		((EditText) login.findViewById(R.id.user_name)).setText(name);
		((EditText) login.findViewById(R.id.user_pass)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginChecksTheFieldsSavesTheUserAndARestartRestoresIt() {
		// The checks run in order: an empty name, then an empty password, then a wrong password.
		// Each leaves the login screen open with its own toast.
		LoginActivtiy login = Robolectric.buildActivity(LoginActivtiy.class).setup().get();
		login(login, "", "123456");
		waitForToast("请输入用户名");
		login(login, "test", "");
		waitForToast("请输入密码");
		login(login, "test", "wrong");
		waitForToast("登录失败,用户名或密码错误");
		assertFalse(login.isFinishing());

		((CheckBox) login.findViewById(R.id.automaticLogin)).setChecked(true);
		login(login, "test", "123456");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		User user = DataApplication.getUser_2();
		assertEquals("1001", user.getUserId());
		assertEquals("test", user.getUserName());
		assertEquals("测试会员", user.getOtherName());
		assertEquals("1", user.getUserType());

		DataApplication.setUser(new User());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("1001", DataApplication.getUser_2().getUserId());
		assertEquals("测试会员", DataApplication.getUser_2().getOtherName());
	}

	@Test
	public void personalCentreShowsTheUserOpensBookingsAndLogsOut() {
		ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class)
				.setup();
		PersonalCenterActivity personal = controller.get();
		TextView name = personal.findViewById(R.id.user_name);
		View logout = personal.findViewById(R.id.head_updata);
		// With no user, the name shows a login prompt and the logout control is hidden. Both the
		// name and the bookings entry lead to the login screen.
		assertEquals("点击登录", name.getText().toString());
		assertEquals(View.GONE, logout.getVisibility());
		name.performClick();
		assertEquals(LoginActivtiy.class.getName(), nextStarted(personal).getComponent().getClassName());
		personal.findViewById(R.id.personal_text).performClick();
		assertEquals(LoginActivtiy.class.getName(), nextStarted(personal).getComponent().getClassName());

		DataApplication.setUser(new User("test", "测试会员", "1001", "", "1", "", "", "", ""));
		UserSharedPreferences.initConfig(personal).edit().putBoolean("autoLand", true).commit();
		// The display only changes on pause and resume, so the new user and autoLand flag appear
		// after resume, not straight away.
		controller.pause().resume();
		assertEquals("test", name.getText().toString());
		personal.findViewById(R.id.personal_text).performClick();
		assertEquals(BookQueryActivity.class.getName(), nextStarted(personal).getComponent().getClassName());

		logout.performClick();
		assertEquals("", DataApplication.getUser_2().getUserId());
		// The default passed here is true, so this check only passes if logout stored false rather
		// than just removing the key.
		assertFalse(UserSharedPreferences.initConfig(personal).getBoolean("autoLand", true));
		assertEquals("点击登录", name.getText().toString());
	}

	@Test
	public void moreChecksTheVersionAndSharesTheAppLink() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.updata_view).performClick();
		waitForToast("已是最新版本");
		more.findViewById(R.id.share).performClick();
		// The share button starts a chooser, and the actual send intent is the chooser's
		// EXTRA_INTENT.
		Intent send = nextStarted(more).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(DataApplication.getShareInfo().getShareUrl()));
	}

	@Test
	public void startChecksSilentlyAndANewerVersionIsOfferedAndOpened() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The version check at start runs quietly: it stores the download "url" in preferences but
		// shows neither a toast nor a dialog.
		waitFor(() -> UserSharedPreferences.initConfig(app).contains("url"));
		assertNull(ShadowToast.getLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Setting the installed versionCode to 0 makes the server's version newer, so the next
		// check offers the update. The positive button then opens the stored url.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		new UpdateController(main).checkUpdateInfo(false);
		press(waitForDialog("发现新版本1.0,是否更新?"), DialogInterface.BUTTON_POSITIVE);
		Intent open = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(UserSharedPreferences.initConfig(app).getString("url", ""), open.getDataString());
	}
}
