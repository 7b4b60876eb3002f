package com.ralmedex.hsldemo.library;

import java.io.Serializable;

/**
 * One row of ShowLine's list: a stop's name, its time ("HH:MM") and its short code.
 */
public class LineRow implements Serializable{
	private String stopName = null;
	private String time = null;
	private String shortCode = null;
	
	public LineRow(String stopName, String time, String shortCode){
		this.stopName = stopName;
		this.time = time;
		this.shortCode = shortCode;
	}

	public String getStopName() {
		return stopName;
	}

	public String getTime() {
		return time;
	}

	public String getShortCode() {
		return shortCode;
	}
}
