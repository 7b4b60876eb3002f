/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which a device supplies and no
 * registry serves in working form. Only the members that HSL Router calls or overrides.
 */
package com.google.android.maps;

/** Moves a MapView's centre and zoom. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.postInvalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		mapView.postInvalidate();
		return zoomLevel;
	}
}
