// Stand-in for the Google Maps Android API v2: what a new line looks like.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
	/**
	 * Ignored here, while the real options keep colour and width.
	 */
	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}
}
