/*
 * Returns the last known location of the first enabled provider that has one, in the order
 * getProviders lists them, or null when no provider has one or the app lacks location permission.
 */
package com.solvera.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位信息
 */
public class LocationInfo {
	/** The device's last known position from any provider, or null when there is none. */
	public static Location getlatlng(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
		}
		return null;
	}
}
