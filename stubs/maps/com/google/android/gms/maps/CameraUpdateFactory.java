// Stand-in for the Google Maps Android API v2: camera moves to the position they describe.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	/** The map view's size in pixels when bounds are fitted; there is no real view to measure. */
	static final int VIEW_SIZE = 512;
	static final float MAX_ZOOM = 21;

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}

	/** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		double lonPart = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
		double latPart = (MercatorY(bounds.northeast.latitude) - MercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
		double part = Math.max(lonPart, latPart);
		float zoom = part <= 0 ? MAX_ZOOM
				: (float)Math.min(MAX_ZOOM, Math.log((VIEW_SIZE - 2 * padding) / (256 * part)) / Math.log(2));
		return new CameraUpdate(bounds.getCenter(), zoom);
	}

	private static double MercatorY(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}
}
