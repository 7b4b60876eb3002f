/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which a device supplies and no
 * registry serves in working form. Only the members that HSL Router calls or overrides.
 */
package com.google.android.maps;

/** A latitude and longitude in micro-degrees. */
public class GeoPoint {
	final int latitudeE6;
	final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
