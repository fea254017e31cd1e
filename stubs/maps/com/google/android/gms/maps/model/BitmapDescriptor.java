// Stand-in for the Google Maps Android API v2: a marker's image; nothing is drawn here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
