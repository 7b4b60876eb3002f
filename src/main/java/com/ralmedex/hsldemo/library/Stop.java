/*
 * Serializable record of code, x, y and id strings, an Arrival, a Departure and a list of Names,
 * set by the constructor with no setters. The no-arg constructor leaves every field null.
 */
package com.ralmedex.hsldemo.library;

import java.io.Serializable;
import java.util.ArrayList;

public class Stop implements Serializable{
	private String code = null;
	private String x = null;
	private String y = null;
	private String id = null;
	private Arrival arrival = null;
	private Departure departure = null;
	private ArrayList<Name> nameList = null;
	
	public Stop(){}
	
	/**
	 * The first four parameters are all Strings, so swapping code, x, y or id still compiles
	 * without complaint.
	 */
	public Stop(String code, String x, String y, String id, Arrival arrival,
			Departure departure, ArrayList<Name> nameList) {
		this.code = code;
		this.x = x;
		this.y = y;
		this.id = id;
		this.arrival = arrival;
		this.departure = departure;
		this.nameList = nameList;
	}

	public String getCode() {
		return code;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getId() {
		return id;
	}

	public Arrival getArrival() {
		return arrival;
	}

	public Departure getDeparture() {
		return departure;
	}

	public ArrayList<Name> getNameList() {
		return nameList;
	}
	
}
