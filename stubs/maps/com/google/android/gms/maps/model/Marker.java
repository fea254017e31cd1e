// Stand-in for the Google Maps Android API v2: a marker on the map, with its info window.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> mMap;
	private LatLng mPosition;
	private String mTitle;
	private String mSnippet;
	private boolean mInfoWindowShown = false;

	public Marker(MarkerOptions options, List<Marker> map) {
		mMap = map;
		mPosition = options.mPosition;
		mTitle = options.mTitle;
		mSnippet = options.mSnippet;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setSnippet(String snippet) {
		mSnippet = snippet;
	}

	public boolean isInfoWindowShown() {
		return mInfoWindowShown;
	}

	public void showInfoWindow() {
		// Other markers keep their flag here, while the real map shows only one info window at a
		// time.
		mInfoWindowShown = true;
	}

	public void hideInfoWindow() {
		mInfoWindowShown = false;
	}

	public void remove() {
		mMap.remove(this);
	}
}
