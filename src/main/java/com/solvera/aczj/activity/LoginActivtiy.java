/*
 * Signs a member in. The login button runs doLogin, which checks both fields and sends a
 * memberLogin request. On an answer with data, it sets the application's user and saves the same
 * fields, plus the auto-login choice, to the user preferences before returning RESULT_OK. A failed
 * request shows a fixed wrong-credentials message, while a malformed answer shows the parse
 * message and keeps the screen open.
 */
package com.solvera.aczj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.asynchttp.RequestParams;
import com.solvera.DataApplication;
import com.solvera.User;
import com.solvera.aczj.R;
import com.solvera.base.BaseActivity;
import com.solvera.util.AndroidCallBack;
import com.solvera.util.UserSharedPreferences;

import org.json.JSONObject;

/**
 * 登录: on success sets the user, saves it for MainActivity.readConfig, and returns RESULT_OK.
 */
public class LoginActivtiy extends BaseActivity {
	EditText userName, userPass;
	CheckBox automaticLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.land);
		((ImageView) findViewById(R.id.back_btn)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.head_title)).setText(getStr(R.string.login_home));
		userName = (EditText) findViewById(R.id.user_name);
		userPass = (EditText) findViewById(R.id.user_pass);
		automaticLogin = (CheckBox) findViewById(R.id.automaticLogin);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
	}

	private void doLogin() {
		// The name is trimmed but the password is sent as typed, so spaces around a password are
		// kept.
		String name = userName.getText().toString().trim();
		String pass = userPass.getText().toString();
		if (isNull(name)) {
			toast("请输入用户名");
			return;
		}
		if (isNull(pass)) {
			toast("请输入密码");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("method", "memberLogin");
		params.put("userName", name);
		params.put("password", pass);
		DataApplication.getApp().getDataFun(this, params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					JSONObject member = new JSONObject(json).getJSONObject("data");
					// getString throws when userId is absent, so such an answer never sets a user;
					// the other fields fall back to "".
					String userId = member.getString("userId");
					String userName = member.optString("userName");
					String otherName = member.optString("otherName");
					String type = member.optString("type");
					DataApplication.setUser(new User(userName, otherName, userId, "", type, "", "", "", ""));
					UserSharedPreferences.initConfig(LoginActivtiy.this).edit().putString("userName", userName)
							.putString("othername", otherName).putString("userId", userId).putString("type", type)
							.putBoolean("autoLand", automaticLogin.isChecked()).commit();
					// RESULT_OK is set only after the user and preferences are stored, so a caller
					// reading the result finds them already saved.
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					toast(e.getMessage());
				}
			}

			@Override
			public void onError(String msg) {
				toast("登录失败,用户名或密码错误");
			}
		});
	}
}
