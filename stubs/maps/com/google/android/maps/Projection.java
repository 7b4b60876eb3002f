/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which a device supplies and no
 * registry serves in working form. Only the members that HSL Router calls or overrides.
 */
package com.google.android.maps;

import android.graphics.Point;

/** Web-Mercator pixels at the MapView's zoom, its centre in the middle of the view. */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldSize() {
		return 256.0 * (1 << mapView.zoom);
	}

	private double worldX(GeoPoint p) {
		return (p.longitudeE6 / 1E6 + 180) / 360 * worldSize();
	}

	private double worldY(GeoPoint p) {
		double lat = Math.toRadians(p.latitudeE6 / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(worldX(in) - worldX(mapView.center) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in) - worldY(mapView.center) + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double wx = worldX(mapView.center) + x - mapView.getWidth() / 2.0;
		double wy = worldY(mapView.center) + y - mapView.getHeight() / 2.0;
		double lon = wx / worldSize() * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
