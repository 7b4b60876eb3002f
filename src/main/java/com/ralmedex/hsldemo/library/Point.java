/*
 * Serializable record of uid, x and y strings with an Arrival and a Departure.
 * Route.convertToString reads the first Point's departure time, which Lib.timeParser needs to be
 * at least four characters long.
 */
package com.ralmedex.hsldemo.library;

import java.io.Serializable;

public class Point implements Serializable{
	private String uid = null;
	private String x = null;
	private String y = null;
	private Arrival arrival = null;
	private Departure departure = null;
	
	public Point(){}
	public Point(String uid, String x, String y, Arrival arrival, Departure departure){
		this.uid = uid;
		this.x = x;
		this.y = y;
		this.arrival = arrival;
		this.departure = departure;
	}
	public String getUid() {
		return uid;
	}
	public String getX() {
		return x;
	}
	public String getY() {
		return y;
	}
	public Arrival getArrival() {
		return arrival;
	}
	public Departure getDeparture() {
		return departure;
	}
	
	
}
