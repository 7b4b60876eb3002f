/*
 * Static helpers that turn four-character time strings into "HH:MM", build a display label from a
 * line's code and type, zero-pad a Calendar's hour and minute, and fetch a URL's body as one
 * string. Route.convertToString combines timeParser and busParser. The helpers keep no state, so
 * they can be called in any order.
 */
package com.ralmedex.hsldemo.library;

import android.util.Log;

import com.ralmedex.hsldemo.ShowLine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Lib {

	// turns "HHMM" into "HH:MM"
	public static String timeParser(String time) {
		// The input needs at least four characters or substring throws; "0930" splits into "09"
		// and "30" and comes back as "09:30".
		String hour = time.substring(0, 2);
		String min = time.substring(2, 4);
		return hour + ":" + min;
	}

	public static String processLongCode(String longCode) {
		// Returns the piece after the first colon, so "a:b:c" gives "b"; input without a colon
		// throws ArrayIndexOutOfBoundsException.
		String arr[] = longCode.split(":");
		return arr[1];
	}

	public static String busParser(String code, String type) {
		// The first character picks the mode and characters 1 to 4 hold the number, so code needs
		// at least five characters; "1014 " trims to "014", then loses one leading zero to become
		// "14".
		String real = code.substring(1, 5);
		real = real.trim();
		String mode = code.substring(0, 1);

		if (real.startsWith("0")) {
			real = real.substring(1);
		}

		// Mode must parse as an integer, and in the default branch type must too, or
		// NumberFormatException escapes. With mode 1 the label "14" becomes "14(tram)" for type 2
		// and "14Express" for type 11, which has no parentheses.
		switch (Integer.parseInt(mode)) {
		case 6:
			real = "Not Available";
			break;
		case 3:
			// This drops two more characters after the single zero strip: "3001I" becomes "001I",
			// then "01I", then "I(train)".
			real = real.substring(2) + "(train)";
			break;
		default:
			switch (Integer.parseInt(type)) {
			case 2:
				real = real + "(tram)";
				break;
			case 6:
				real = "Metro";
				break;
			case 7:
				real = "Ferry";
				break;
			case 8:
				real = "U-Line";
				break;
			case 11:
				real += "Express";
				break;
			default:
				break;
			}
		}
		return real;
	}

	public static String getMinute(Calendar cal) {
		int min = cal.getTime().getMinutes();
		String res = Integer.toString(min);
		// Pads to two digits, so minute 7 gives "07".
		if (min < 10) {
			res = "0" + res;
		}
		return res;
	}

	public static String getHour(Calendar cal) {
		int hrs = cal.getTime().getHours();
		String res = Integer.toString(hrs);
		// Pads the same way, so hour 9 gives "09" and hour 14 stays "14".
		if (hrs < 10) {
			res = "0" + res;
		}
		return res;
	}

	/**
	 * Blocking GET. A non-200 status or a protocol or I/O error is logged, not thrown, and yields
	 * an empty or partial string. The client's connections are shut down when it returns.
	 */
	public static String getJsonString(String url) {
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				// With no charset given, InputStreamReader decodes the body with the platform
				// default.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				// readLine strips line breaks, so the result is every line joined with nothing
				// between them.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();
			} else {
				Log.e(ShowLine.class.toString(), "Failed to download json");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return builder.toString();
	}
}
