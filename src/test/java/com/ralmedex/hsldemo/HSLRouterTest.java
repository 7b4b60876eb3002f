/*
 * Drives HSLRouter's start screen through AppDriver: a test types both places, picks a time and
 * taps Go, then checks the Intent that Go started. When input or network is missing, it instead
 * checks that no activity started and which toast showed. JUnit builds a new instance for each
 * test, so the field gives every test its own freshly launched activity.
 */
package com.ralmedex.hsldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Plan a trip on the start screen. */
@RunWith(RobolectricTestRunner.class)
public class HSLRouterTest {

	private final HSLRouter main = AppDriver.launch();

	@Test
	public void goStartsTheRouteListWithTheTrip() {
		// Choosing arrival before planning makes TIMEMODE "2"; without it the next test gets "1".
		main.findViewById(R.id.arrival).performClick();

		Intent next = AppDriver.plan(main, "Urho Kekkosen katu 1", "Pasila", 14, 5);

		// 14:05 shows on the button as "02:05 PM", while the extras carry the 24-hour "14" and the
		// zero-padded "05", and the spaces in the start place arrive as '+'.
		assertEquals("02:05 PM", ((Button) main.findViewById(R.id.time)).getText().toString());
		assertEquals(ShowRouteList.class.getName(), next.getComponent().getClassName());
		assertEquals("Urho+Kekkosen+katu+1", next.getStringExtra(HSLRouter.FROM));
		assertEquals("Pasila", next.getStringExtra(HSLRouter.TO));
		assertEquals("2", next.getStringExtra(HSLRouter.TIMEMODE));
		assertEquals("14", next.getStringExtra(HSLRouter.HOUR));
		assertEquals("05", next.getStringExtra(HSLRouter.MINUTE));
	}

	@Test
	public void departureIsTheDefaultTimeMode() {
		Intent next = AppDriver.plan(main, "Kamppi", "Pasila", 9, 30);

		assertEquals("1", next.getStringExtra(HSLRouter.TIMEMODE));
		assertEquals("09", next.getStringExtra(HSLRouter.HOUR));
	}

	@Test
	public void anEmptyFieldStartsNothing() {
		// An empty destination stops Go before any activity starts, so getNextStartedActivity
		// gives null.
		Intent next = AppDriver.plan(main, "Kamppi", "", 9, 30);

		assertNull(next);
		assertEquals("Please complete input!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutNetworkNothingStarts() {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports that no network is available.
		shadowOf(cm).setActiveNetworkInfo(null);

		Intent next = AppDriver.plan(main, "Kamppi", "Pasila", 9, 30);

		assertNull(next);
		assertEquals("No network available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exchangeSwapsThePlaces() {
		EditText from = (EditText) main.findViewById(R.id.from);
		EditText to = (EditText) main.findViewById(R.id.to);
		from.setText("Kamppi");
		to.setText("Pasila");

		// Both fields are set beforehand so that one tap can be seen to swap them both ways.
		main.findViewById(R.id.exchange).performClick();

		assertEquals("Pasila", from.getText().toString());
		assertEquals("Kamppi", to.getText().toString());
	}
}
