/*
 * In this stub, stopSDK does nothing, whereas ShareSDK's stopSDK shuts the SDK down.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK social sharing service, which no registry serves: stopping it does
 * nothing. Sharing itself goes through Android's share sheet (com.solvera.util.ThreeShareUtil).
 */
public class ShareSDK {
	public static void stopSDK(Context context) {
	}
}
