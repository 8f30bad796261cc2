/*
 * Carries a position as longitude and latitude strings, either formatted from an Android Location
 * or given directly. It also keeps the accuracy and an availability flag, and only the Location
 * constructor sets those two.
 */
package com.zalleria.entity;

import android.location.Location;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class GpsInfo {
	public String longitude;
	public String latitude;
	public Location location;
	public float accuracy = 0;
	public boolean isAvailable = false;

	public GpsInfo() {
	}

	/**
	 * Coordinates are formatted to six decimals with a point in any locale, so 121.4737 becomes
	 * "121.473700". A null location leaves both strings null and isAvailable false.
	 */
	public GpsInfo(Location loc) {
		this.location = loc;
		NumberFormat formatter = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US));
		if (loc != null) {
			longitude = formatter.format(loc.getLongitude());
			latitude = formatter.format(loc.getLatitude());
			accuracy = loc.getAccuracy();
			isAvailable = true;
		}
	}

	/**
	 * The strings are stored as given, so accuracy stays 0 and isAvailable stays false.
	 */
	public GpsInfo(String latitude, String longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof GpsInfo) {
			GpsInfo point = (GpsInfo) obj;
			// Equality is by text only, so "121.4737" and "121.473700" count as different points.
			// Accuracy and location are ignored.
			if (point.longitude.equals(longitude) && point.latitude.equals(latitude)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "Longitude:" + longitude + ", Latitude:" + latitude + ", Accuracy:" + accuracy;
	}
}
