/*
 * Serializable record of eleven strings, each stored exactly as passed, with getters for all of
 * them except type. The no-arg constructor leaves every field null.
 */
package com.ralmedex.hsldemo.library;

import java.io.Serializable;

public class Loc implements Serializable{
	private String name1 = null;
	private String number = null;
	private String city = null;
	private String code = null;
	private String address = null;
	private String type = null;
	private String category = null;
	private String x = null;
	private String y = null;
	private String lon = null;
	private String lat = null;
	
	
	public Loc(){}
	
	/**
	 * All eleven parameters are Strings, and lon comes before lat, so arguments given in the wrong
	 * order still compile without complaint. Compare each argument with this parameter order
	 * whenever a call is changed.
	 */
	public Loc( String name1,
	 String number,
	 String city,
	 String code,
	 String address,
	 String type,
	 String category,
	 String x,
	 String y,
	 String lon,
	 String lat){
		this.name1 = name1;
		this.number = number;
		this.city = city;
		this.code = code;
		this.address = address;
		this.type = type;
		this.category = category;
		this.x = x;
		this.y = y;
		this.lon = lon;
		this.lat = lat;
		
		
	}

	public String getName1() {
		return name1;
	}

	public String getNumber() {
		return number;
	}

	public String getCity() {
		return city;
	}

	public String getCode() {
		return code;
	}

	public String getAddress() {
		return address;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}

	public String getCategory() {
		return category;
	}
	
	
}
