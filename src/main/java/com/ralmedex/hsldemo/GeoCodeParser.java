/*
 * Reads a geocoding XML response into a list of Loc values. parse opens a pull parser on the
 * stream, steps past the root into the GEOCODE element, and hands off to parseGeoCode. That method
 * collects one Loc per LOC child through parseLoc and wraps them in a GeoCode with the element's
 * key attribute. Each Loc carries its attributes as raw strings, and a missing attribute is
 * returned as null.
 */
package com.ralmedex.hsldemo;

import com.ralmedex.hsldemo.library.GeoCode;
import com.ralmedex.hsldemo.library.Loc;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GeoCodeParser {
	private GeoCode geoCode;
	private ArrayList<String> posList;
	private static final String ns = null;
	
	public ArrayList<Loc> parse(InputStream in) throws IOException, XmlPullParserException {
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(false);
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(in, null);
			// The first nextTag reaches the root start tag and the second reaches the GEOCODE
			// start tag beneath it, which parseGeoCode requires.
			parser.nextTag();
			parser.nextTag();
			// <GEOCODE ...
			geoCode = parseGeoCode(parser);
			return geoCode.getLocList();
		}
		finally {
			// Runs whether parsing succeeds or throws, so the caller never has to close the
			// stream.
			in.close();
		}
	}
	
	private GeoCode parseGeoCode(XmlPullParser parser) throws XmlPullParserException, IOException {

		ArrayList<Loc> locList = new ArrayList<Loc>();
		parser.require(XmlPullParser.START_TAG, ns, "GEOCODE");
		String key = parser.getAttributeValue(ns, "key");
		
		// <LOC ...
		parser.nextTag();
		// Each pass parses a LOC and then moves to the next LOC start tag or to the GEOCODE end
		// tag; with no LOC children the list stays empty.
		while (!parser.getName().equals("GEOCODE")) {
			
			Loc loc = parseLoc(parser);
			locList.add(loc);  // add the loc into the array
			parser.nextTag();  // move to next Loc tag
		}
		
		parser.require(XmlPullParser.END_TAG, ns, "GEOCODE");
		
		return new GeoCode(key, locList);
	}
	
	/**
	 * A single next() after reading attributes has to reach the end tag, so each LOC is expected
	 * to be empty, with no text or children; otherwise the caller's loop will not stay in step.
	 */
	private Loc parseLoc(XmlPullParser parser) throws XmlPullParserException, IOException {

		parser.require(XmlPullParser.START_TAG, ns, "LOC");
		String name1 = parser.getAttributeValue(ns, "name1");
		String number = parser.getAttributeValue(ns, "number");
		String city = parser.getAttributeValue(ns, "city");
		String code = parser.getAttributeValue(ns, "code");
		String address = parser.getAttributeValue(ns, "address");
		String type = parser.getAttributeValue(ns, "type");
		String catigory = parser.getAttributeValue(ns, "catigory");
		String x = parser.getAttributeValue(ns, "x");
		String y = parser.getAttributeValue(ns, "y");
		String lon = parser.getAttributeValue(ns, "lon");
		String lat = parser.getAttributeValue(ns, "lat");
		
		// </LOC>
		parser.next();
		return new Loc(name1, number, city, code, address, type, catigory, x, y, lon, lat);
	}
}
