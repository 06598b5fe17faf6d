/*
 * In this stub, setDebugMode and init do nothing, whereas JPush's init starts its push service.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service, which no registry serves: it takes the calls the app makes
 * and does nothing, so no push messages arrive.
 */
public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
