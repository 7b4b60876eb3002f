/*
 * Searches from the start screen against the local journey-planner server, then follows the result
 * into ShowRouteList, ShowRoute and ShowLine. It checks list rows, spinner states, retries, error
 * toasts and recreation. The static helpers search, routes and open are also used by RouteMapTest
 * to reach a route's map. Each test starts the server first.
 */
package com.ralmedex.hsldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralmedex.hsldemo.library.Arrival;
import com.ralmedex.hsldemo.library.Departure;
import com.ralmedex.hsldemo.library.Line;
import com.ralmedex.hsldemo.library.Name;
import com.ralmedex.hsldemo.library.Stop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The route list, a route's detail and a line's stops, from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {

	@Before
	public void server() throws Exception {
		AppDriver.startServer();
	}

	/**
	 * The list's adapter holds plain strings, one per route, so each item is cast and kept in
	 * order.
	 */
	static List<String> rows(ShowRouteList list) {
		ListAdapter adapter = list.getListAdapter();
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (String) adapter.getItem(i);
		}
		return Arrays.asList(rows);
	}

	static ShowRouteList routes(ActivityController<ShowRouteList> controller) throws InterruptedException {
		ShowRouteList list = controller.setup().get();
		// The adapter is set only once the background search has come back, so null means it is
		// still running.
		AppDriver.await(() -> list.getListAdapter() != null);
		return list;
	}

	static ActivityController<ShowRouteList> search(String from, String to) {
		// Every search departs at 08:00, which the expected times below rest on.
		Intent next = AppDriver.plan(AppDriver.launch(), from, to, 8, 0);
		return Robolectric.buildActivity(ShowRouteList.class, next);
	}

	/** Taps a row of the list and opens the route it starts. */
	static ShowRoute open(ShowRouteList list, int row) {
		ListView view = list.getListView();
		// The row's own view is passed, and its position doubles as the id.
		view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
		return AppDriver.start(ShowRoute.class, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void routesLeadToTheRouteAndItsLineStops() throws Exception {
		ActivityController<ShowRouteList> controller = search("Rautatientori", "Hakaniemi");
		ShowRouteList list = routes(controller);

		assertEquals(Arrays.asList("08:03  23", "08:09  55"), rows(list));
		// One match for the start place leaves its spinner disabled; Kamppi's two matches in the
		// next test enable it.
		assertFalse(list.findViewById(R.id.startpoint_spinner).isEnabled());
		View row = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals("08:03  23", ((TextView) row.findViewById(R.id.routeInfo)).getText().toString());

		ShowRoute route = open(list, 0);
		View content = ((ViewGroup) route.findViewById(android.R.id.content)).getChildAt(0);
		List<String> texts = AppDriver.texts(content);
		// The bare "|" separators are dropped, leaving the walk, line and end texts in order.
		assertEquals(Arrays.asList("START  (08:03)", "Walk (0.9 minutes)", "23\nRautatientori", "Walk (0.5 minutes)",
				"END  (08:10)"), texts.stream().filter(t -> !t.equals("|")).toList());

		String json = route.getIntent().getStringExtra(ShowRouteList.URLFORJSON);
		assertNotNull(json);
		// The first line button has id 0.
		Button lineButton = (Button) route.findViewById(0);
		lineButton.performClick();
		ShowLine line = AppDriver.start(ShowLine.class, shadowOf(route).getNextStartedActivity());
		AppDriver.await(() -> line.getListAdapter() != null);
		ListAdapter stops = line.getListAdapter();
		assertEquals(3, stops.getCount());
		assertEquals(Arrays.asList("Rautatientori", "1003", "08:04"), AppDriver.texts(stops.getView(0, null, null)));
		// Kaisaniemi has no short code, so its middle text is empty while its row stays.
		assertEquals(Arrays.asList("Kaisaniemi", "", "08:06"), AppDriver.texts(stops.getView(1, null, null)));
		assertEquals(Arrays.asList("Hakaniemi", "1005", "08:09"), AppDriver.texts(stops.getView(2, null, null)));

		// A recreated list shows the same rows without a new wait, and its first row opens the
		// same JSON address.
		list = controller.recreate().get();
		assertEquals(Arrays.asList("08:03  23", "08:09  55"), rows(list));
		assertEquals(json, open(list, 0).getIntent().getStringExtra(ShowRouteList.URLFORJSON));
	}

	@Test
	public void retryAsksAgainWithTheChosenPlace() throws Exception {
		ShowRouteList list = routes(search("Kamppi", "Hakaniemi"));
		Spinner from = (Spinner) list.findViewById(R.id.startpoint_spinner);
		Spinner to = (Spinner) list.findViewById(R.id.endpoint_spinner);
		assertTrue(from.isEnabled());
		assertEquals(2, from.getCount());
		assertEquals("Kamppi Fredrikinkatu, Helsinki", from.getItemAtPosition(1));
		assertFalse(to.isEnabled());
		assertEquals(Arrays.asList("08:14  23"), rows(list));

		// Picking the second Kamppi match and retrying gives a different route: 08:12 instead of
		// 08:14.
		from.setSelection(1);
		list.findViewById(R.id.retry).performClick();
		AppDriver.await(() -> rows(list).equals(Arrays.asList("08:12  23")));
	}

	@Test
	public void anUnknownPlaceIsPositionWrong() throws Exception {
		ShowRouteList list = search("Atlantis", "Hakaniemi").setup().get();
		// An unknown place ends in the "position wrong" toast, with no adapter set and retry left
		// disabled.
		AppDriver.await(() -> "position wrong".equals(ShadowToast.getTextOfLatestToast()));

		assertNull(list.getListAdapter());
		assertFalse(list.findViewById(R.id.retry).isEnabled());
	}

	@Test
	public void thePlaceLookUpsDoNotHoldUpTheScreen() throws Exception {
		CountDownLatch shown = new CountDownLatch(1);
		AtomicBoolean heldUp = new AtomicBoolean();
		// Each background task runs on its own thread that first waits up to 3 seconds for the
		// list to appear. If setup waited on the task, the latch would never count down in time
		// and heldUp would turn true.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
			try {
				heldUp.compareAndSet(false, !shown.await(3, TimeUnit.SECONDS));
			} catch (InterruptedException e) {
			}
			task.run();
		}).start());

		ShowRouteList list = search("Rautatientori", "Hakaniemi").setup().get();
		shown.countDown();
		AppDriver.await(() -> list.getListAdapter() != null);
		assertFalse(heldUp.get());
		assertEquals(Arrays.asList("08:03  23", "08:09  55"), rows(list));
	}

	@Test
	public void placeNamesReachTheLookUpWhole() throws Exception {
		// The non-ASCII place name must reach the lookup unsplit, as the returned full name shows.
		ShowRouteList list = routes(search("Töölönlahti", "Pasila"));

		assertEquals("Töölönlahti Mannerheimintie, Helsinki", ((Spinner) list.findViewById(R.id.startpoint_spinner)).getItemAtPosition(0));
		assertEquals(Arrays.asList("08:06  10(tram)"), rows(list));
	}

	@Test
	public void aStopThatCannotBeLookedUpKeepsItsRow() throws Exception {
		// A stop that the server cannot look up still gives a row with its name and its 08:00
		// time, and an empty code.
		ArrayList<Name> names = new ArrayList<Name>(Arrays.asList(new Name("1", "Nowhere")));
		Stop stop = new Stop("HSL:9999999", "0", "0", "9999999", new Arrival("20261216", "0800"), new Departure("20261216", "0800"), names);
		Line line = new Line("1023  1", "1023  1", "1", "0", null, new ArrayList<Stop>(Arrays.asList(stop)));
		ShowLine show = AppDriver.start(ShowLine.class, new Intent().putExtra(ShowRoute.LINE, line));
		AppDriver.await(() -> show.getListAdapter() != null);

		assertEquals(Arrays.asList("Nowhere", "", "08:00"), AppDriver.texts(show.getListAdapter().getView(0, null, null)));
	}

	@Test
	public void placesThatNoLineServesFindNothing() throws Exception {
		// Places that no line serves give an empty adapter rather than none, a toast, and retry
		// left disabled.
		ShowRouteList list = routes(search("Kalasatama", "Pasila"));

		assertEquals(0, list.getListAdapter().getCount());
		assertEquals("(x_x)b ...Nothing found", ShadowToast.getTextOfLatestToast());
		assertFalse(list.findViewById(R.id.retry).isEnabled());
	}
}
