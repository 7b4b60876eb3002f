/*
 * Serializable holder pairing a key string with a list of Loc entries, both set by the constructor
 * and read only through getters.
 */
package com.ralmedex.hsldemo.library;

import java.io.Serializable;
import java.util.ArrayList;

public class GeoCode implements Serializable{
	private ArrayList<Loc> locList = null;
	private String key = null;
	
	public GeoCode(){}
	
	public GeoCode(String key, ArrayList<Loc> locList){
		this.locList = locList;
		this.key = key;
	}
	

	public ArrayList<Loc> getLocList() {
		return locList;
	}

	public String getKey() {
		return key;
	}	
}
