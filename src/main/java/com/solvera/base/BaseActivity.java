/*
 * Gives every screen short helpers for strings, toasts and empty checks. It also wires the back
 * button of any layout set through setContentView to finish the screen.
 */
package com.solvera.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.solvera.aczj.R;
import com.solvera.util.AndroidUtil;

/**
 * 基础Activity: the helpers of every screen; the head's back button closes the screen.
 */
public class BaseActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// A layout without back_btn makes findViewById return null, and then no listener is set.
		View back = findViewById(R.id.back_btn);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public String getStr(int resId) {
		return getString(resId);
	}

	public void toast(String msg) {
		AndroidUtil.Message(this, msg);
	}

	/** true for null, "" or "null". */
	public boolean isNull(String str) {
		return TextUtils.isEmpty(str) || "null".equals(str);
	}
}
