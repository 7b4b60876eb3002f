/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which a device supplies and no
 * registry serves in working form. Only the members that HSL Router calls or overrides.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Draws a marker at each of its items; a tap on a marker calls onTap(index). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private volatile List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre stands on the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Takes the items from createItem. */
	protected final void populate() {
		List<Item> fresh = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			fresh.add(createItem(i));
		}
		items = fresh;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point p = new Point();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint tap, MapView mapView) {
		Point t = mapView.getProjection().toPixels(tap, null);
		Point p = new Point();
		List<Item> now = items;
		for (int i = now.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(now.get(i).getPoint(), p);
			Rect r = defaultMarker.copyBounds();
			r.offset(p.x, p.y);
			if (r.contains(t.x, t.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
