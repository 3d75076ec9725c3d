/* Stand-in for the Google Maps v1 add-on (see MapActivity): what a map draws over itself. */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
