/*
 * Turns an MTRXML route response into Route objects by recursive descent over a pull parser. Each
 * parseX method expects the parser on X's start tag, reads attributes and then children in a fixed
 * order, and returns with the parser on X's end tag, so the caller's next nextTag lands on the
 * following sibling. readRoutes scans the whole document for ROUTE elements. parseRoute expects
 * LENGTH, POINT and WALK, then any mix of LINE and WALK, then a closing POINT. A tag out of the
 * expected order makes require throw XmlPullParserException.
 */
package com.ralmedex.hsldemo;

import com.ralmedex.hsldemo.library.Arrival;
import com.ralmedex.hsldemo.library.Departure;
import com.ralmedex.hsldemo.library.Length;
import com.ralmedex.hsldemo.library.Line;
import com.ralmedex.hsldemo.library.MapLoc;
import com.ralmedex.hsldemo.library.Name;
import com.ralmedex.hsldemo.library.Point;
import com.ralmedex.hsldemo.library.Route;
import com.ralmedex.hsldemo.library.Stop;
import com.ralmedex.hsldemo.library.Walk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/* This class handle the parser for MTRXML routes.
 * Call parse() to parse list of routes
 * Call parseJson() to parse json file (currently only prints the content and returns null)
 */
public class HSLRouteParser {

	// setting namespace to null in order to avoid specifying namesapce in the tags: "(null, "tag")"
	private final static String ns = null;  
	
	
	/**
	 * The stream is closed in finally even when parsing throws. Only the root start tag is reached
	 * before readRoutes, which requires it to be MTRXML.
	 */
	public List<Route> parse(InputStream in) throws IOException, XmlPullParserException {
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(false);
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(in, null);
			parser.nextTag();
			// <MTRXML...
			return readRoutes(parser);
		}
		finally {
			in.close();
		}
	}
	
	private List<Route> readRoutes(XmlPullParser parser) throws XmlPullParserException, IOException {
		List<Route> routes = new ArrayList<Route>(); // Create an array to store routes, read routes
		
		parser.require(XmlPullParser.START_TAG, ns, "MTRXML");
		// Walks every event to the end of the document and reacts only to ROUTE start tags. After
		// parseRoute returns on the route's last POINT end tag, the ROUTE end tag is passed over
		// as a non-start event.
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getName().equals("ROUTE")) {
				if((parser.getName().equals("ROUTE"))) {
					routes.add(parseRoute(parser));
				}
				else {
					System.out.println("wrong ROUTE syntax");
				}
			}
			
		}
		return routes;
	}
	
	private Route parseRoute(XmlPullParser parser) throws XmlPullParserException, IOException {
		Length length;
		// Create arrays for a list of points, walks, and lines of the route;
		ArrayList<Point> pointList = new ArrayList<Point>();  
		ArrayList<Walk> walkList = new ArrayList<Walk>();
		ArrayList<Line> lineList = new ArrayList<Line>();
		
		parser.require(XmlPullParser.START_TAG, ns, "ROUTE");
		// Collect Elements, <LENGTH>, and two <POINT> and two <WALK> and a list of <LINE>
		// Start: <LENGTH>
		parser.nextTag();
		length = parseLength(parser);

		// First <POINT>
		parser.nextTag();
		pointList.add(parsePoint(parser));
		
		// First <WALK>
		parser.nextTag();  
		// The second argument is the index of the most recent LINE in lineList; for example, the
		// sequence WALK, LINE, WALK, LINE, WALK gives -1, 0 and 1.
		walkList.add(parseWalk(parser, -1)); // -1 means no line has been parsed yet
		

		// Loop until second <POINT>
		parser.nextTag();
		// Only LINE and WALK children are consumed here, and the loop ends on the start tag of the
		// route's second POINT.
		while (!parser.getName().equals("POINT")) {
			if (parser.getName().equals("LINE")) {
				lineList.add(parseLine(parser));
			}
			else if (parser.getName().equals("WALK")) {
				walkList.add(parseWalk(parser, lineList.size()-1));
			}
			parser.nextTag();
		}
		
		pointList.add(parsePoint(parser));
		
		return new Route(length, pointList, walkList, lineList);
	}
	
	private Line parseLine(XmlPullParser parser) throws XmlPullParserException, IOException {
		Length length;
		ArrayList<Stop> stopList = new ArrayList<Stop>();
		
		parser.require(XmlPullParser.START_TAG, ns, "LINE");
		String id = parser.getAttributeValue(ns, "id");
		String code = parser.getAttributeValue(ns, "code");
		String type = parser.getAttributeValue(ns, "type");
		String mobility = parser.getAttributeValue(ns, "mobility");
		
		parser.nextTag();
		length = parseLength(parser);

		// <STOP ...
		parser.nextTag();
		// parseStop leaves the parser on the STOP end tag, so nextTag reaches either the next STOP
		// or the LINE end tag; a line with no stops goes straight to the require.
		while (parser.getName().equals("STOP")) {
			
			stopList.add(parseStop(parser));
			parser.nextTag();
			
		}
		
		parser.require(XmlPullParser.END_TAG, ns, "LINE");
		
		return new Line(id, code, type, mobility, length, stopList);
	}
	
	/**
	 * A walk starts at a POINT or a STOP, may pass any number of MAPLOCs, and ends at a STOP or a
	 * POINT. If both ends are of the same kind, the second overwrites the first, and the unused
	 * kind stays null.
	 */
	private Walk parseWalk(XmlPullParser parser, int lineSize) throws XmlPullParserException, IOException {
		Length length;
		Point point = null;
		Stop stop = null;
		ArrayList<MapLoc> mapLocList = new ArrayList<MapLoc>();
		parser.require(XmlPullParser.START_TAG, ns, "WALK");

		parser.nextTag();
		length = parseLength(parser);
		
		parser.nextTag();
		if (parser.getName().equals("POINT")) {
			point = parsePoint(parser);
		}
		else if (parser.getName().equals("STOP")) {
			stop = parseStop(parser);
		}
		else {
			System.out.println("In walk, not POINT nor STOP (1)");
		}
		
		parser.nextTag();
		while (parser.getName().equals("MAPLOC")) {
			mapLocList.add(parseMapLoc(parser));
			parser.nextTag();
		}

		
		if (parser.getName().equals("STOP")) {
			stop = parseStop(parser);
		}
		else if (parser.getName().equals("POINT")) {
			point = parsePoint(parser);
		}
		else {
			System.out.println("In walk, not POINT nor STOP (2)");
		}
		
		// After the end POINT or STOP is parsed, the parser sits on its end tag, so one nextTag is
		// expected to reach the WALK end tag.
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, ns, "WALK");

		return new Walk(length, point, stop, mapLocList, lineSize);
	}
	
	private MapLoc parseMapLoc(XmlPullParser parser) throws XmlPullParserException, IOException {
		Arrival arrival;
		Departure departure;
		Name name = null;
		parser.require(XmlPullParser.START_TAG, ns, "MAPLOC");
		String x = parser.getAttributeValue(ns, "x");
		String y = parser.getAttributeValue(ns, "y");
		String type = parser.getAttributeValue(ns, "type");
		parser.nextTag();
		arrival = parseArrival(parser);
				
		parser.nextTag();
		departure = parseDeparture(parser);
		
		parser.nextTag();
		// NAME is optional, and name stays null when it is missing; with a NAME the extra nextTag
		// moves past it to the MAPLOC end tag.
		if (parser.getName().equals("NAME")) {
			name = parseName(parser);
			parser.nextTag();
		}

		parser.require(XmlPullParser.END_TAG, ns, "MAPLOC");
		return new MapLoc(x, y, type, arrival, departure, name);
	}
	
	private Stop parseStop(XmlPullParser parser) throws XmlPullParserException, IOException {
		Arrival arrival;
		Departure departure;
		ArrayList<Name> nameList = new ArrayList<Name>();
		
		parser.require(XmlPullParser.START_TAG, ns, "STOP");
		String code = parser.getAttributeValue(ns, "code");
		String x = parser.getAttributeValue(ns, "x");
		String y = parser.getAttributeValue(ns, "y");
		String id = parser.getAttributeValue(ns, "id");
		
		
		// The children are fixed as ARRIVAL, DEPARTURE and then exactly two NAME elements, which
		// are kept in document order.
		parser.nextTag();
		arrival = parseArrival(parser);
		
		parser.nextTag();
		departure = parseDeparture(parser);
		parser.nextTag();
		nameList.add(parseName(parser));
		
		parser.nextTag();
		nameList.add(parseName(parser));
		
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, ns, "STOP");
		
		return new Stop(code, x, y, id, arrival, departure, nameList);
	}
	
	/**
	 * As in the other leaf parsers, the one next() must land on this element's end tag, so NAME is
	 * expected to be empty.
	 */
	private Name parseName(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "NAME");
		String lang = parser.getAttributeValue(ns, "lang");
		String val = parser.getAttributeValue(ns, "val");
		parser.next();
		return new Name(lang, val);
	}
	
	private Length parseLength(XmlPullParser parser) throws XmlPullParserException, IOException {
		Length length = null;
		
		parser.require(XmlPullParser.START_TAG, ns, "LENGTH");
		if (parser.getName().equals("LENGTH")) {
			String time = parser.getAttributeValue(ns, "time");
			String dist = parser.getAttributeValue(ns, "dist");
			length = new Length(time, dist);
		}
		else {
			System.out.println("Error parsing Length");
		}
		parser.next();
		return length;
	}
	
	private Point parsePoint(XmlPullParser parser) throws XmlPullParserException, IOException {
		Arrival arrival;
		Departure departure;
		
		parser.require(XmlPullParser.START_TAG, ns, "POINT");
		String uid = parser.getAttributeValue(ns, "uid");
		String x = parser.getAttributeValue(ns, "x");
		String y = parser.getAttributeValue(ns, "y");
		
		parser.nextTag();
		arrival = parseArrival(parser);
		
		parser.nextTag();
		departure = parseDeparture(parser);
		
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, ns, "POINT");
		return new Point(uid, x, y, arrival, departure);
	}
	
	/**
	 * There is no require here: if the parser is not on ARRIVAL, this prints a message and returns
	 * null, but it still advances one event.
	 */
	private Arrival parseArrival(XmlPullParser parser) throws XmlPullParserException, IOException {
		Arrival arrival = null;
		if (parser.getName().equals("ARRIVAL")) {
			String date = parser.getAttributeValue(ns, "date");
			String time = parser.getAttributeValue(ns, "time");
			arrival = new Arrival(date, time);
		}
		else {
			System.out.println("Error parsing Point1 Arrival");
		}
		parser.next();
		return arrival;
	}
	
	private Departure parseDeparture(XmlPullParser parser) throws XmlPullParserException, IOException {
		Departure departure = null;
		if (parser.getName().equals("DEPARTURE")) {
			String date = parser.getAttributeValue(ns, "date");
			String time = parser.getAttributeValue(ns, "time");
			departure = new Departure(date, time);
		}
		else {
			System.out.println("Error parsing Point1 Departure");
		}
		parser.next();
		return departure;
	}
	
	/**
	 * Lines are joined without their line breaks before printing.
	 */
	public List<Route> parseJson(InputStream in) throws IOException {
		
		List<Route> myRoutes = null;
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line;
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}
		
		System.out.println("JSON: " + builder.toString());
		
		return myRoutes;
	}
	
}
