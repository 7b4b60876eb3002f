/*
 * Serializable record of id, code, type and mobility strings, a Length and a list of Stops, set by
 * the constructor with no setters. Route.convertToString passes code and type to Lib.busParser, so
 * type must hold an integer string.
 */
package com.ralmedex.hsldemo.library;

import java.io.Serializable;
import java.util.ArrayList;

public class Line implements Serializable{
	/**
	 * A fixed value keeps serialized Line data readable after a recompile; without it the JVM
	 * derives one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String id = null;
	private String code = null;
	private String type = null;
	private String mobility = null;
	private Length length = null;
	private ArrayList<Stop> stopList = null;
	
	
	public Line(){}
	
	public Line(String id , String code, String type, String mobility, Length length, ArrayList<Stop> stopList){
		this.id = id;
		this.code = code;
		this.type = type;
		this.mobility = mobility;
		this.length = length;
		this.stopList = stopList;
	}

	public String getId() {
		return id;
	}

	public String getMobility() {
		return mobility;
	}

	public String getType() {
		return type;
	}


	public Length getLength() {
		return length;
	}

	public ArrayList<Stop> getStopList() {
		return stopList;
	}

	public String getCode() {
		return code;
	}
	
	
}
