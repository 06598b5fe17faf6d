/*
 * Shows who is logged in and routes taps by that state, which is read fresh from DataApplication's
 * user on every tap and every resume. A user counts as logged in when its userId is not null, ""
 * or "null"; then the name shows and the logout button is visible. Logging out clears the user,
 * turns auto-login off in the preferences and redraws at once.
 */
package com.solvera.aczj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvera.DataApplication;
import com.solvera.User;
import com.solvera.aczj.R;
import com.solvera.base.BaseActivity;
import com.solvera.util.UserSharedPreferences;

/**
 * 个人中心: the logged-in user or a prompt to log in, my bookings, and logout.
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
	TextView userName;
	Button logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal);
		((TextView) findViewById(R.id.head_title)).setText(getStr(R.string.p_user_home));
		userName = (TextView) findViewById(R.id.user_name);
		logout = (Button) findViewById(R.id.head_updata);
		userName.setOnClickListener(this);
		logout.setOnClickListener(this);
		findViewById(R.id.personal_text).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Refreshing here picks up a login made in LoginActivtiy, which this screen starts without
		// waiting for a result.
		super.onResume();
		showUser();
	}

	private void showUser() {
		User user = DataApplication.getUser_2();
		boolean logged = !isNull(user.getUserId());
		userName.setText(logged ? user.getUserName() : getStr(R.string.p_click_user_login_home));
		logout.setVisibility(logged ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		boolean logged = !isNull(DataApplication.getUser_2().getUserId());
		switch (v.getId()) {
		case R.id.user_name:
			if (!logged) {
				startActivity(new Intent(this, LoginActivtiy.class));
			}
			break;
		case R.id.personal_text:
			// Bookings need a login, so a tap while logged out opens the login screen instead.
			startActivity(new Intent(this, logged ? BookQueryActivity.class : LoginActivtiy.class));
			break;
		case R.id.head_updata:
			DataApplication.getUser_2().clearUserInfo();
			UserSharedPreferences.initConfig(this).edit().putBoolean("autoLand", false).commit();
			showUser();
			break;
		}
	}
}
