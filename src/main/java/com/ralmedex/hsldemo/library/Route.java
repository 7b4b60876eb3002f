/*
 * Serializable result holding a Length and ordered lists of Points, Walks and Lines.
 * convertToString builds a one-line summary from the first Point's departure time and every Line's
 * label, using Lib for both.
 */
package com.ralmedex.hsldemo.library;

import java.io.Serializable;
import java.util.ArrayList;

public class Route implements Serializable {
	private Length length = null;
	private ArrayList<Point> pointList = null;
	private ArrayList<Walk> walkList = null;
	private ArrayList<Line> lineList = null;

	public Route() {
	}

	public Route(Length length, ArrayList<Point> pointList,
			ArrayList<Walk> walkList, ArrayList<Line> lineList) {
		this.length = length;
		this.pointList = pointList;
		this.walkList = walkList;
		this.lineList = lineList;
	}

	
	public String convertToString() {
		// Throws if pointList is empty or either list is null. A start of "0930" with lines ("1014
		// ", "1") and ("3001I", "1") gives "09:30  14-I(train)"; an empty lineList gives "09:30
		// ".
		String startTime = pointList.get(0).getDeparture().getTime();
		StringBuilder lineBuilder = new StringBuilder();
		String line;
		for (int i = 0; i < lineList.size(); i++) {
			lineBuilder.append(Lib.busParser(lineList.get(i).getCode(), lineList.get(i).getType()));
			// A dash goes only between labels, never after the last one.
			if (i != lineList.size() - 1) {
				lineBuilder.append("-");
			}
		}
		line = lineBuilder.toString();

		return Lib.timeParser(startTime) + "  " + line;
	}

	public Length getLength() {
		return length;
	}

	public ArrayList<Point> getPointList() {
		return pointList;
	}

	public ArrayList<Walk> getWalkList() {
		return walkList;
	}

	public ArrayList<Line> getLineList() {
		return lineList;
	}

	
}
