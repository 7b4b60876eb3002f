/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which a device supplies and no
 * registry serves in working form. Only the members that HSL Router calls or overrides.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
