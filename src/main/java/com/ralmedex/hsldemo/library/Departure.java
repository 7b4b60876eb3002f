package com.ralmedex.hsldemo.library;

import java.io.Serializable;

/**
 * Date (YYYYMMDD) and time (HHMM) stay raw strings.
 */
public class Departure implements Serializable{
	private String date = null;
	private String time = null;
	
	public Departure(String date, String time){
		this.date = date;
		this.time = time;
	}

	public String getTime() {
		return time;
	}
}
