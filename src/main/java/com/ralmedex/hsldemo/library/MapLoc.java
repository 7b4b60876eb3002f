/*
 * Serializable record of x, y and type strings plus an Arrival, a Departure and a Name, stored as
 * given with no setters. The no-arg constructor leaves every field null.
 */
package com.ralmedex.hsldemo.library;

import java.io.Serializable;

public class MapLoc implements Serializable{
	private String x = null;
	private String y = null;
	private String type = null;
	private Arrival arrival = null;
	private Departure departure = null;
	private Name name = null;
	
	
	public MapLoc(){}
	
	/**
	 * The first three parameters are all Strings, so swapping x, y or type still compiles.
	 */
	public MapLoc(String x, String y, String type, Arrival arrival, Departure departure, 
				  Name name){
		this.x = x;
		this.y = y;
		this.type = type;
		this.arrival = arrival;
		this.departure = departure;
		this.name = name;
	}


	public String getX() {
		return x;
	}


	public String getY() {
		return y;
	}


	public String getType() {
		return type;
	}


	public Arrival getArrival() {
		return arrival;
	}


	public Departure getDeparture() {
		return departure;
	}


	public Name getName() {
		return name;
	}
	
	
}
