/*
 * Hosts one map view in a square as wide as the display's diagonal, then shifts the canvas on
 * every draw so that the square's center sits on this layout's center. The constructor builds and
 * configures the map and sizes it through getChildLayoutParams, which also stores the side length
 * in the shared scale field. dispatchDraw reads scale, so it relies on getChildLayoutParams having
 * run first.
 */
package com.ralmedex.hsldemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.maps.MapView;

public class BearingFrameLayout extends FrameLayout {
	
	private MapView mapView;
	private int scale = 0;
	
	public BearingFrameLayout(Context context, String apiKey) {
		super(context);
		mapView = new MapView(context, apiKey);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapView.setSatellite(false);
		mapView.setBuiltInZoomControls(true);
		
		// Get the scaled size of current display
		mapView.setLayoutParams(getChildLayoutParams());
		addView(mapView);
	}

	public FrameLayout.LayoutParams getChildLayoutParams() {
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Display display = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		
		// Square sized to the display diagonal so the map covers the screen at any rotation
		scale = (int)Math.sqrt(width*width + height*height);
		
		return new FrameLayout.LayoutParams(scale, scale);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final int w = canvas.getWidth();
		final int h = canvas.getHeight();
		// Example: a 480x800 display gives scale = (int)sqrt(870400) = 932, so half is 466; on a
		// 480x800 canvas the shift is i = -(466-240) = -226 and j = -(466-400) = -66.
		int canvasWidth = scale;
		int canvasHeight = scale;
		int newWidth = canvasWidth/2;
		int newHeight = canvasHeight/2;
		int i;
		int j;
		// Center the oversized child on the canvas
		i = - (newWidth - w/2);
		j = -(newHeight - h/2);
		
		canvas.translate(i, j);
		
		super.dispatchDraw(canvas);
	}
	
	public MapView getMapview() {
		return mapView;
	}
}
