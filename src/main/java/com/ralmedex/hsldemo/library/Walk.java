/*
 * Serializable record holding a Length, a Point, a Stop, a list of MapLocs and an int
 * afterWhichLine, all set by the constructor with no setters.
 */
package com.ralmedex.hsldemo.library;

import java.io.Serializable;
import java.util.ArrayList;

public class Walk implements Serializable{
	private Length length = null;
	private Point point = null;
	private Stop stop = null;
	/**
	 * Stays -1 for a Walk built with the no-arg constructor; otherwise it takes the constructor's
	 * value without any check.
	 */
	private int afterWhichLine = -1;
	private ArrayList<MapLoc> mapLocList = null;
	
	public Walk(){}

	public Walk(Length length, Point point, Stop stop,
			ArrayList<MapLoc> mapLocList, int afterWhichLine) {
		this.length = length;
		this.point = point;
		this.stop = stop;
		this.mapLocList = mapLocList;
		this.afterWhichLine = afterWhichLine;
	}

	
	public Length getLength() {
		return length;
	}

	public Point getPoint() {
		return point;
	}

	public Stop getStop() {
		return stop;
	}

	public ArrayList<MapLoc> getMapLocList() {
		return mapLocList;
	}

	public int getAfterWhichLine() {
		return afterWhichLine;
	}
	
	
}
