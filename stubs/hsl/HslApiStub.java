/*
 * Stand-in for the HSL journey-planner API (api.reittiopas.fi) that the app calls; not the real
 * service. It answers the four requests the app makes (geocode XML, route XML, route JSON, stop
 * JSON), each computed from the request and the places, stops and lines in hsl-data.txt beside
 * this file. A route rides one line from the stop nearest the start to the stop nearest the end,
 * both within walking distance. user and pass are ignored.
 *
 * Start from the project's root: java stubs/hsl/HslApiStub.java [port]   (port 80 by default)
 */
package hsl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HslApiStub {

	static final double WALK_REACH = 500; // metres
	static final double WALK_SPEED = 70; // metres a minute

	record Place(String name1, String number, String address, String city, String category, double x, double y,
			double lon, double lat) {}

	record Stop(String longCode, String shortCode, String nameFi, String nameSv, double x, double y, double lon, double lat) {}

	/** stops in riding order; minutes[i] is the ride from the first of them to stop i */
	record Line(String code, String type, int first, int interval, List<Stop> stops, List<Integer> minutes) {
		Line reversed() {
			List<Stop> s = new ArrayList<>(stops);
			List<Integer> m = new ArrayList<>();
			Collections.reverse(s);
			for (int i = minutes.size() - 1; i >= 0; i--) {
				m.add(minutes.get(minutes.size() - 1) - minutes.get(i));
			}
			return new Line(code, type, first, interval, s, m);
		}
	}

	/** One route: walk from (ax, ay) to stops[board], ride to stops[alight], walk to (bx, by). */
	record Trip(Line line, int board, int alight, double ax, double ay, double bx, double by, int depart) {
		double walk1() { return dist(ax, ay, line.stops.get(board)); }
		double walk2() { return dist(bx, by, line.stops.get(alight)); }
		int at(int stop) { return depart + line.minutes.get(stop) - line.minutes.get(board); }
		int start() { return depart - (int) Math.ceil(walk1() / WALK_SPEED); }
		int end() { return at(alight) + (int) Math.ceil(walk2() / WALK_SPEED); }
		double ride() {
			double d = 0;
			for (int i = board; i < alight; i++) {
				d += dist(line.stops.get(i).x, line.stops.get(i).y, line.stops.get(i + 1));
			}
			return d;
		}
	}

	final List<Place> places = new ArrayList<>();
	final Map<String, Stop> stops = new HashMap<>();
	final List<Line> lines = new ArrayList<>();

	HslApiStub(List<String> data) {
		for (String row : data) {
			String[] f = row.split("\\|", -1);
			if (f[0].equals("place")) {
				places.add(new Place(f[1], f[2], f[3], f[4], f[5], num(f[6]), num(f[7]), num(f[8]), num(f[9])));
			} else if (f[0].equals("stop")) {
				stops.put(f[1], new Stop(f[1], f[2], f[3], f[4], num(f[5]), num(f[6]), num(f[7]), num(f[8])));
			} else if (f[0].equals("line")) {
				List<Stop> s = new ArrayList<>();
				List<Integer> m = new ArrayList<>();
				for (String stop : f[5].split(",")) {
					s.add(stops.get(stop.split(":")[0]));
					m.add(Integer.parseInt(stop.split(":")[1]));
				}
				lines.add(new Line(f[1], f[2], minutes(f[3]), Integer.parseInt(f[4]), s, m));
			}
		}
	}

	/** Starts the stand-in on 127.0.0.1:port with the data file of the working directory. */
	public static HttpServer start(int port) throws IOException {
		HslApiStub stub = new HslApiStub(Files.readAllLines(Paths.get("stubs/hsl/hsl-data.txt"), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", stub::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("journey-planner stand-in listening on 127.0.0.1");
	}

	void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String path = ex.getRequestURI().getPath();
		String body = null;
		String type = "application/json; charset=UTF-8";
		if (path.startsWith("/public-ytv/fi/api")) {
			type = "text/xml; charset=UTF-8";
			body = q.containsKey("key") ? geocode(q.get("key"))
					: routesXml(plan(q.get("a"), q.get("b"), q.get("time"), "2".equals(q.get("timemode"))));
		} else if (path.startsWith("/hsl/prod") && "route".equals(q.get("request"))) {
			body = routesJson(plan(q.get("from"), q.get("to"), q.get("time"), "arrival".equals(q.get("timetype"))));
		} else if (path.startsWith("/hsl/prod") && "stop".equals(q.get("request"))) {
			body = stopJson(stops.get(q.get("code")));
		}
		byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	String geocode(String key) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MTRXML>\n<GEOCODE key=\"")
				.append(esc(key)).append("\">\n");
		for (int i = 0; i < places.size(); i++) {
			Place p = places.get(i);
			if (p.name1.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT).trim())) {
				sb.append(String.format(Locale.ROOT, "<LOC name1=\"%s\" number=\"%s\" city=\"%s\" code=\"%d\" address=\"%s\" "
						+ "catigory=\"%s\" x=\"%d\" y=\"%d\" lon=\"%.6f\" lat=\"%.6f\"/>\n", esc(p.name1), esc(p.number),
						esc(p.city), i + 1, esc(p.address), p.category, Math.round(p.x), Math.round(p.y),
						p.lon, p.lat));
			}
		}
		return sb.append("</GEOCODE>\n</MTRXML>\n").toString();
	}

	/** The routes between two "x,y" points at time "HHMM", leaving after it or arriving before it. */
	List<Trip> plan(String a, String b, String time, boolean arrive) {
		List<Trip> trips = new ArrayList<>();
		double ax, ay, bx, by;
		int t;
		try {
			ax = num(a.split(",")[0]);
			ay = num(a.split(",")[1]);
			bx = num(b.split(",")[0]);
			by = num(b.split(",")[1]);
			t = minutes(time);
		} catch (RuntimeException e) {
			return trips;
		}
		// Each line is tried alone and gives at most one trip, its next fitting run, with no
		// change between lines; the real planner also combines lines into a single route.
		for (Line line : lines) {
			Stop from = nearest(ax, ay, line.stops);
			Stop to = nearest(bx, by, line.stops);
			if (from == null || to == null || from == to) {
				continue;
			}
			Line way = line.stops.indexOf(from) < line.stops.indexOf(to) ? line : line.reversed();
			int board = way.stops.indexOf(from);
			int alight = way.stops.indexOf(to);
			Trip probe = new Trip(way, board, alight, ax, ay, bx, by, 0);
			int atBoard = way.first + way.minutes.get(board);
			// Runs are spaced by one fixed interval from the line's first departure, with no last
			// run; the real service works from the published timetables.
			int k = arrive ? Math.floorDiv(t - probe.end() - atBoard, way.interval)
					: Math.max(0, -Math.floorDiv(atBoard + probe.start() - t, way.interval));
			if (k >= 0) {
				trips.add(new Trip(way, board, alight, ax, ay, bx, by, atBoard + k * way.interval));
			}
		}
		return trips;
	}

	String routesXml(List<Trip> trips) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MTRXML>\n");
		for (Trip tr : trips) {
			Stop board = tr.line.stops.get(tr.board);
			Stop alight = tr.line.stops.get(tr.alight);
			sb.append("<ROUTE>\n").append(length(tr.end() - tr.start(), tr.walk1() + tr.ride() + tr.walk2()));
			String start = point("start", tr.ax, tr.ay, tr.start(), tr.start());
			String end = point("dest", tr.bx, tr.by, tr.end(), tr.end());
			sb.append(start).append("<WALK>").append(length(tr.walk1() / WALK_SPEED, tr.walk1())).append(start)
					.append(stop(board, tr.depart)).append("</WALK>\n");
			sb.append("<LINE id=\"").append(esc(tr.line.code)).append("\" code=\"").append(esc(tr.line.code))
					.append("\" type=\"").append(tr.line.type).append("\" mobility=\"0\">")
					.append(length(tr.at(tr.alight) - tr.depart, tr.ride()));
			for (int i = tr.board; i <= tr.alight; i++) {
				sb.append(stop(tr.line.stops.get(i), tr.at(i)));
			}
			sb.append("</LINE>\n<WALK>").append(length(tr.walk2() / WALK_SPEED, tr.walk2()))
					.append(stop(alight, tr.at(tr.alight))).append(end).append("</WALK>\n").append(end).append("</ROUTE>\n");
		}
		return sb.append("</MTRXML>\n").toString();
	}

	String routesJson(List<Trip> trips) {
		StringBuilder sb = new StringBuilder("[");
		for (Trip tr : trips) {
			Stop board = tr.line.stops.get(tr.board);
			Stop alight = tr.line.stops.get(tr.alight);
			String start = loc(null, lon(board, tr.ax, tr.ay), lat(board, tr.ay));
			String end = loc(null, lon(alight, tr.bx, tr.by), lat(alight, tr.by));
			sb.append(sb.length() > 1 ? "," : "").append("[{\"legs\":[");
			sb.append("{\"type\":\"walk\",\"locs\":[").append(start).append(",").append(loc(board, board.lon, board.lat)).append("]},");
			sb.append("{\"type\":\"").append(tr.line.type).append("\",\"code\":\"").append(tr.line.code).append("\",\"locs\":[");
			for (int i = tr.board; i <= tr.alight; i++) {
				Stop s = tr.line.stops.get(i);
				sb.append(i > tr.board ? "," : "").append(loc(s, s.lon, s.lat));
			}
			sb.append("]},{\"type\":\"walk\",\"locs\":[").append(loc(alight, alight.lon, alight.lat)).append(",").append(end).append("]}]}]");
		}
		return sb.append("]").toString();
	}

	String stopJson(Stop s) {
		return s == null ? "[]" : "[{\"code\":\"" + s.longCode + "\",\"code_short\":\"" + s.shortCode
				+ "\",\"name_fi\":\"" + s.nameFi + "\",\"name_sv\":\"" + s.nameSv + "\"}]";
	}

	static String length(double minutes, double metres) {
		return String.format(Locale.ROOT, "<LENGTH time=\"%.3f\" dist=\"%.3f\"/>", minutes, metres);
	}

	static String point(String uid, double x, double y, int arrival, int departure) {
		return String.format(Locale.ROOT, "<POINT uid=\"%s\" x=\"%d\" y=\"%d\">%s</POINT>\n", uid, Math.round(x),
				Math.round(y), times(arrival, departure));
	}

	static String stop(Stop s, int time) {
		return String.format(Locale.ROOT, "<STOP code=\"HSL:%s\" x=\"%d\" y=\"%d\" id=\"%s\">%s<NAME lang=\"1\" val=\"%s\"/>"
				+ "<NAME lang=\"2\" val=\"%s\"/></STOP>\n", s.longCode, Math.round(s.x), Math.round(s.y), s.longCode,
				times(time, time), esc(s.nameFi), esc(s.nameSv));
	}

	static String times(int arrival, int departure) {
		return "<ARRIVAL " + dateTime(arrival) + "/><DEPARTURE " + dateTime(departure) + "/>";
	}

	/** date="YYYYMMDD" time="HHMM" of a minute counted from today's midnight */
	static String dateTime(int minute) {
		// The date always counts from the current day, because plan reads only a time of day from
		// a request and never a date; the real service plans for the date that a request names.
		LocalDate day = LocalDate.now().plusDays(Math.floorDiv(minute, 1440));
		int m = Math.floorMod(minute, 1440);
		return String.format(Locale.ROOT, "date=\"%04d%02d%02d\" time=\"%02d%02d\"", day.getYear(), day.getMonthValue(),
				day.getDayOfMonth(), m / 60, m % 60);
	}

	static String loc(Stop s, double lon, double lat) {
		String coord = String.format(Locale.ROOT, "{\"coord\":{\"x\":%.6f,\"y\":%.6f}", lon, lat);
		return s == null ? coord + "}" : coord + ",\"name\":\"" + s.nameFi + "\",\"shortCode\":\"" + s.shortCode + "\"}";
	}

	/** WGS84 of a KKJ point near stop s, from the offset to that stop */
	static double lat(Stop s, double y) {
		return s.lat + (y - s.y) / 111320.0;
	}

	static double lon(Stop s, double x, double y) {
		return s.lon + (x - s.x) / (111320.0 * Math.cos(Math.toRadians(lat(s, y))));
	}

	/** the stop of the list nearest (x, y) within walking distance, or null */
	static Stop nearest(double x, double y, List<Stop> list) {
		Stop best = null;
		for (Stop s : list) {
			if (dist(x, y, s) <= WALK_REACH && (best == null || dist(x, y, s) < dist(x, y, best))) {
				best = s;
			}
		}
		return best;
	}

	static double dist(double x, double y, Stop s) {
		return Math.hypot(x - s.x, y - s.y);
	}

	static double num(String s) {
		return Double.parseDouble(s.trim());
	}

	static int minutes(String hhmm) {
		int t = Integer.parseInt(hhmm.trim());
		return t / 100 * 60 + t % 100;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
