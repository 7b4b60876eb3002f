/*
 * Feeds HSLRouteParser hand-built route XML and checks the Route it returns, then checks
 * Lib.busParser against fixed line codes and type numbers. xml wraps a body in the MTRXML root.
 * stop and line build STOP and LINE elements that all share the TIMES stamps. The route test
 * chains these into walk, line, walk, line, walk.
 */
package com.ralmedex.hsldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralmedex.hsldemo.library.Lib;
import com.ralmedex.hsldemo.library.Route;
import com.ralmedex.hsldemo.library.Walk;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the route list and the route detail rest on beyond the stand-in's answers: the route XML and Lib.busParser. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	/**
	 * The parser takes an InputStream, so the text is turned into UTF-8 bytes behind the XML
	 * declaration.
	 */
	private static InputStream xml(String body) {
		return new ByteArrayInputStream(("<?xml version=\"1.0\"?>\n<MTRXML>" + body + "</MTRXML>")
				.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Every point, stop and map location shares these stamps: arrival 0800 and departure 0801 on
	 * the same date.
	 */
	private static final String TIMES = "<ARRIVAL date=\"20261216\" time=\"0800\"/><DEPARTURE date=\"20261216\" time=\"0801\"/>";

	private static String stop(String code, String name) {
		// The code appears twice, prefixed with "HSL:" in code and bare in id; the route test
		// reads it back through getId.
		return "<STOP code=\"HSL:" + code + "\" x=\"1\" y=\"2\" id=\"" + code + "\">" + TIMES + "<NAME lang=\"1\" val=\""
				+ name + "\"/><NAME lang=\"2\" val=\"" + name + "\"/></STOP>";
	}

	private static String line(String code, String... stops) {
		StringBuilder sb = new StringBuilder("<LINE id=\"" + code + "\" code=\"" + code
				+ "\" type=\"1\" mobility=\"0\"><LENGTH time=\"5.000\" dist=\"900\"/>");
		for (String s : stops) {
			sb.append(s);
		}
		return sb.append("</LINE>").toString();
	}

	@Test
	public void aRouteWithAWalkBetweenTwoLines() throws Exception {
		// The same start point opens the route, opens the first walk, closes the last walk and
		// closes the route.
		String point = "<POINT uid=\"start\" x=\"1\" y=\"2\">" + TIMES + "</POINT>";
		String route = "<ROUTE><LENGTH time=\"20.500\" dist=\"3000\"/>" + point
				+ "<WALK><LENGTH time=\"1.500\" dist=\"100\"/>" + point
				+ "<MAPLOC x=\"1\" y=\"2\" type=\"0\">" + TIMES + "<NAME lang=\"1\" val=\"Kaivokatu\"/></MAPLOC>"
				+ "<MAPLOC x=\"1\" y=\"2\" type=\"0\">" + TIMES + "</MAPLOC>" + stop("1", "A") + "</WALK>"
				+ line("1023  1", stop("1", "A"), stop("2", "B"))
				+ "<WALK><LENGTH time=\"2.000\" dist=\"150\"/>" + stop("2", "B") + stop("3", "C") + "</WALK>"
				+ line("1055  1", stop("3", "C"), stop("4", "D"))
				+ "<WALK><LENGTH time=\"3.000\" dist=\"200\"/>" + stop("4", "D") + point + "</WALK>" + point + "</ROUTE>";

		List<Route> routes = new HSLRouteParser().parse(xml(route));

		assertEquals(1, routes.size());
		Route r = routes.get(0);
		assertEquals(2, r.getLineList().size());
		List<Walk> walks = r.getWalkList();
		// A walk before any line gets -1; after that each walk holds the index of the line it
		// follows, 0 and then 1.
		assertEquals(-1, walks.get(0).getAfterWhichLine());
		assertEquals(0, walks.get(1).getAfterWhichLine());
		assertEquals(1, walks.get(2).getAfterWhichLine());
		assertEquals("Kaivokatu", walks.get(0).getMapLocList().get(0).getName().getVal());
		// The second MAPLOC has no NAME child, so its name stays null rather than empty.
		assertNull(walks.get(0).getMapLocList().get(1).getName());
		// The middle walk holds stops 2 and 3, and getStop gives the later one, "3".
		assertEquals("3", walks.get(1).getStop().getId());
		// The expected text pairs the 08:01 departure from TIMES with both lines joined by '-'.
		assertEquals("08:01  23-55", r.convertToString());
	}

	@Test
	public void busParserReadsModesAndTypes() {
		// Each case pairs a LINE code with its type attribute; type "1" on "6001  1" yields "Not
		// Available".
		assertEquals("10(tram)", Lib.busParser("1010  1", "2"));
		assertEquals("Metro", Lib.busParser("1300M 1", "6"));
		assertEquals("Ferry", Lib.busParser("1019  1", "7"));
		assertEquals("U-Line", Lib.busParser("4620  1", "8"));
		assertEquals("102TExpress", Lib.busParser("2102T 1", "11"));
		assertEquals("I(train)", Lib.busParser("3001I 1", "12"));
		assertEquals("Not Available", Lib.busParser("6001  1", "1"));
	}

}
