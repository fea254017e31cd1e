// Stand-in for the Google Maps Android API v2: a line on the map through its points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<Polyline> mMap;
	private List<LatLng> mPoints = new ArrayList<LatLng>();

	public Polyline(List<Polyline> map) {
		mMap = map;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public void setPoints(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
	}

	public void remove() {
		mMap.remove(this);
	}
}
