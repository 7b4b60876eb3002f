/*
 * Opens ShowMap the way a user does, through the route list, a route's detail and its map button.
 * It then inspects the MapView: centring, what its overlays draw, stop taps, satellite mode and
 * GPS tracking. DeviceGpsStatus takes over LocationManager's GpsStatus listener calls, so a test
 * can fire a first fix by hand. RecordingCanvas records draw calls, so drawing is checked without
 * pixels. setUp starts the server and empties the listener list that all tests share.
 */
package com.ralmedex.hsldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The route on the map, from the start screen through the route's map button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteMapTest.DeviceGpsStatus.class)
public class RouteMapTest {

	/**
	 * The host's part: a device takes GpsStatus listeners from apps that target 30 or lower, which
	 * Robolectric refuses on SDK 35.
	 */
	@Implements(LocationManager.class)
	public static class DeviceGpsStatus extends ShadowLocationManager {
		/**
		 * Static, so a test can reach the listener the map registered without holding the shadow;
		 * setUp clears it, and tests take entry 0 as the map's listener.
		 */
		static final List<GpsStatus.Listener> listeners = new ArrayList<GpsStatus.Listener>();

		@Implementation
		@Override
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			// Returning true reports the listener as registered, as a device would.
			listeners.add(listener);
			return true;
		}

		@Implementation
		@Override
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
			listeners.remove(listener);
		}
	}

	/** Keeps what is drawn on it. */
	static class RecordingCanvas extends Canvas {
		/**
		 * The four overrides only record, so drawing onto this canvas leaves its bitmap untouched.
		 */
		final List<String> texts = new ArrayList<String>();
		final List<Integer> colors = new ArrayList<Integer>();
		int paths;
		int bitmaps;

		RecordingCanvas() {
			// A real 600 by 600 backing bitmap gives the canvas a size for the map to draw into.
			super(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			paths++;
		}

		@Override
		public void drawColor(int color) {
			colors.add(color);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			bitmaps++;
		}
	}

	private LocationManager locationManager;

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
		// The list is static and outlives each test, so it starts empty here; otherwise get(0)
		// could find a listener from an earlier map.
		DeviceGpsStatus.listeners.clear();
		locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** Rautatientori to Hakaniemi, the first route's map button. */
	private Intent mapButton() throws Exception {
		ShowRouteList list = RouteSearchTest.routes(RouteSearchTest.search("Rautatientori", "Hakaniemi"));
		ShowRoute route = RouteSearchTest.open(list, 0);
		// This walks ShowRoute's view tree by position: the first child of the content frame, then
		// its first child, then that view's last child, whose first child is the map button. Any
		// change to that layout's order breaks it.
		ViewGroup content = (ViewGroup) ((ViewGroup) route.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup ll = (ViewGroup) content.getChildAt(0);
		ImageButton map = (ImageButton) ((ViewGroup) ll.getChildAt(ll.getChildCount() - 1)).getChildAt(0);
		map.performClick();
		return shadowOf(route).getNextStartedActivity();
	}

	private static MapView mapView(ShowMap map) {
		FrameLayout frame = (FrameLayout) map.findViewById(R.id.frameLayout);
		return ((BearingFrameLayout) frame.getChildAt(0)).getMapview();
	}

	private static GeoPoint geo(double lat, double lon) {
		// MapView's GeoPoint takes integer microdegrees, so 60.171002 becomes 60171002.
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	private static void tap(View view, int x, int y) {
		// A down and an up at the same instant and spot make a tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void theMapShowsTheRouteItsStopsAndTracksTheLocation() throws Exception {
		ShowMap map = AppDriver.start(ShowMap.class, mapButton());
		MapView mapView = mapView(map);
		// Waits until three overlays are on the map, which here marks the route as loaded.
		AppDriver.await(() -> mapView.getOverlays().size() == 3);
		AppDriver.idle();

		// centred on the route's first point, the start
		android.graphics.Point start = mapView.getProjection().toPixels(geo(60.171002, 24.942998), null);
		// Within one pixel of the centre, since converting microdegrees to pixels rounds.
		assertEquals(mapView.getWidth() / 2, start.x, 1);
		assertEquals(mapView.getHeight() / 2, start.y, 1);

		RecordingCanvas canvas = new RecordingCanvas();
		mapView.draw(canvas);
		// The route draws one path, and each stop draws a label of its name and code.
		assertEquals(1, canvas.paths);
		assertTrue(canvas.texts.contains("Kaisaniemi 1004"));
		assertTrue(canvas.texts.contains("Rautatientori 1003"));
		assertTrue(canvas.texts.contains("Hakaniemi 1005"));

		shadowOf(map).clickMenuItem(R.id.satelliteItem);
		RecordingCanvas satellite = new RecordingCanvas();
		mapView.draw(satellite);
		// The first drawColor call, the map's background, changes once satellite mode is on.
		assertNotEquals(canvas.colors.get(0), satellite.colors.get(0));

		android.graphics.Point stop = mapView.getProjection().toPixels(geo(60.1712, 24.9441), null);
		// The tap lands 5 pixels above the stop because StopItemizedOverlay pins its marker by the
		// bottom centre, so the image sits above the point.
		tap(mapView, stop.x, stop.y - 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rautatientori", shadowOf(dialog).getTitle().toString());
		assertEquals("1003", shadowOf(dialog).getMessage().toString());
		dialog.dismiss();

		ToggleButton tracking = (ToggleButton) map.findViewById(R.id.trackingToggleButton);
		// Tracking stays disabled until the GPS listener reports a first fix.
		assertFalse(tracking.isEnabled());
		DeviceGpsStatus.listeners.get(0).onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
		assertTrue(tracking.isEnabled());
		tracking.performClick();
		// Six fixes from 60.1720 northward in steps of 0.0001; the last, 60.1725, is where the map
		// should centre horizontally.
		for (int i = 0; i < 6; i++) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(60.1720 + i * 0.0001);
			here.setLongitude(24.9450);
			shadowOf(locationManager).simulateLocation(here);
		}
		AppDriver.idle();
		android.graphics.Point last = mapView.getProjection().toPixels(geo(60.1725, 24.9450), null);
		assertEquals(mapView.getWidth() / 2, last.x, 1);
		RecordingCanvas tracked = new RecordingCanvas();
		mapView.draw(tracked);
		// Tracking adds exactly one more bitmap to what the same map drew before.
		assertEquals(canvas.bitmaps + 1, tracked.bitmaps);
	}

	@Test
	public void aRouteThatFailsToLoadLeavesTrackingOff() throws Exception {
		// The JSON address is replaced so that loading the route fails.
		Intent intent = mapButton().putExtra(ShowRoute.URLFORJSON, "http://api.reittiopas.fi/hsl/prod/?request=none");
		ShowMap map = AppDriver.start(ShowMap.class, intent);

		// Even after a first fix, a failed route keeps the tracking toggle disabled.
		DeviceGpsStatus.listeners.get(0).onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
		assertFalse(map.findViewById(R.id.trackingToggleButton).isEnabled());
	}

	@Test
	public void aStoppedMapListensNoMore() throws Exception {
		ActivityController<ShowMap> controller = Robolectric.buildActivity(ShowMap.class, mapButton()).setup();
		// Stopping must drop both the location-update listener and the GPS status listener, and
		// starting again registers each exactly once.
		controller.stop();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		assertTrue(DeviceGpsStatus.listeners.isEmpty());

		controller.start();
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
		assertEquals(1, DeviceGpsStatus.listeners.size());
	}

	@Test
	public void withGpsOffAnAlertOffersTheLocationSettings() throws Exception {
		Intent intent = mapButton();
		// Location is turned off before the map starts, so the alert comes up while the map is
		// being created.
		shadowOf(locationManager).setLocationEnabled(false);
		ShowMap map = AppDriver.start(ShowMap.class, intent);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// The alert's positive button leads to the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
	}
}
