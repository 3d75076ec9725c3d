/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which cannot be had here: a
 * plain map view that keeps its centre, zoom and overlays and draws the overlays' markers, with no
 * map tiles. Only the members the app calls.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
