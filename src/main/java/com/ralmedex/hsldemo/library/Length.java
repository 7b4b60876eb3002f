/*
 * Serializable pair of time and distance strings, set by the constructor; the no-arg constructor
 * leaves both null.
 */
package com.ralmedex.hsldemo.library;

import java.io.Serializable;

public class Length implements Serializable{
	private String time = null;
	private String dist = null;
	
	public Length(){}
	
	public Length(String time, String dist){
		this.time = time;
		this.dist = dist;
	}

	public String getTime() {
		return time;
	}

	public String getDist() {
		return dist;
	}
	
	
}
