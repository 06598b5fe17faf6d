/*
 * Hosts the app's tabs in a TabActivity. Tab names, the activities behind them and the icons come
 * from array resources, and a RadioGroup chooses which tab is shown. initData loads the arrays,
 * restores a saved user when auto-login is on, builds the tabs and then checks for updates. The
 * back key is intercepted so that an exit confirmation appears instead of the activity closing at
 * once.
 */
package com.solvera.aczj.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.solvera.DataApplication;
import com.solvera.User;
import com.solvera.aczj.R;
import com.solvera.util.AndroidCallBack;
import com.solvera.util.AndroidUtil;
import com.solvera.util.UpdateController;
import com.solvera.util.UserSharedPreferences;

import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {
	/** 定义好的图标 */
	private TypedArray icons;
	/** tab的名字 */
	private String[] tabNames;
	/** 值集合 */
	private String[] tabActivitys;
	/** radiobtn */
	private RadioGroup mRadioGroup;
	/** Intent集合 */
	private List<Intent> intentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		icons = getResources().obtainTypedArray(R.array.main_tab_icon);
		tabNames = getResources().getStringArray(R.array.main_tab_name);
		tabActivitys = getResources().getStringArray(R.array.main_tab_activity);
		// initTab reads intentList by the same index as tabNames, so it must hold at least as many
		// intents as there are names.
		intentList = AndroidUtil.getIntentList(this, tabActivitys);
		readConfig();
		initTab();
		// The icons are recycled only after initTab, because initRadioBtnText reads drawables from
		// them.
		icons.recycle();
		
		new UpdateController(this).checkUpdateInfo(false);
	}

	private void readConfig() {
		SharedPreferences sp = UserSharedPreferences.initConfig(this);
		if (sp.getBoolean("autoLand", false)) {
			// The user is rebuilt from stored preferences, and any missing key becomes an empty
			// string; the remaining fields are left blank.
			DataApplication.setUser(new User(sp.getString("userName", ""), sp
					.getString("othername", ""), sp.getString("userId", ""),
					"", sp.getString("type", ""), "", "", "", ""));
		}
	}

	/**
	 * 初始化tab
	 */
	private void initTab() {
		final TabHost tabHost = getTabHost();
		for (int i = 0; i < tabNames.length; i++) {
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabNames[i]);
			tabSpec.setIndicator(tabNames[i]);
			// Only the tab at index 1 gets FLAG_ACTIVITY_CLEAR_TOP added to its intent.
			if (i == 1) {
				tabSpec.setContent(intentList.get(i).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP));
			} else {
				tabSpec.setContent(intentList.get(i));
			}
			tabHost.addTab(tabSpec);
		}

		mRadioGroup = (RadioGroup) findViewById(R.id.tab_rg);
		initRadioBtnText();

		// 为radioBtn选择事件
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The position of the checked button among the group's children becomes the tab
				// index, so the layout's button order must match the tab order.
				tabHost.setCurrentTab(group.indexOfChild(findViewById(checkedId)));
			}
		});
	}

	/**
	 * 初始化radioBtn
	 */
	private void initRadioBtnText() {
		// Uses the child index into both tabNames and icons. If the group has more buttons than
		// there are names, this throws.
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			RadioButton view = (RadioButton) mRadioGroup.getChildAt(i);
			view.setText(tabNames[i]);
			view.setCompoundDrawablesWithIntrinsicBounds(null,
					icons.getDrawable(i), null, null);
		}
	}

	/**
	 * 监听返回事件
	 */

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isRun = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Only the down event of Back is handled here. finish runs only when the dialog
				// reports true.
				AndroidUtil.confirmDialog(MainActivity.this, "是否要退出",
						new AndroidCallBack.BooleanCallback() {
							@Override
							public void setBoolean(boolean isOther) {
								if (isOther) {
									finish();
								}
							}
						});
				isRun = false;
				break;
			}
		}
		// Returning false for the handled Back press keeps it away from super.dispatchKeyEvent;
		// every other key passes through.
		return isRun ? super.dispatchKeyEvent(event) : false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
