package com.ralmedex.hsldemo.library;

import java.io.Serializable;

/**
 * WGS84 latitude and longitude in degrees, kept as the strings the route JSON gives.
 */
public class GPSPoint implements Serializable{
	private String latitude = null;
	private String longitude = null;
	
	public GPSPoint(String latitude, String longitude){
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
