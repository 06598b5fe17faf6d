/*
 * Opens the private preferences file user_config; every caller, with any context of the app, reads
 * and writes the same store.
 */
package com.solvera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户配置: the saved login (userName, othername, userId, type, autoLand) and the app link (url).
 */
public class UserSharedPreferences {
	public static SharedPreferences initConfig(Context context) {
		return context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
	}
}
