/*
 * Builds one ACTION_SEND intent from the text, which may get coordinates added and an image
 * attached, and starts it through a chooser titled 分享 so the user picks the app that receives it.
 */
package com.solvera.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

/**
 * 分享: hands the text to Android's share sheet.
 */
public class ThreeShareUtil {
	/**
	 * @param location where the user is, added to the text when known
	 * @param imageUri a picture to send with the text, or null
	 */
	public static void shareContent(Context context, String text, Location location, Uri imageUri) {
		if (location != null) {
			// A location at 25.04, 102.71 turns "x" into "x (25.04,102.71)".
			text += " (" + location.getLatitude() + "," + location.getLongitude() + ")";
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, text);
		if (imageUri != null) {
			intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, imageUri);
		}
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
