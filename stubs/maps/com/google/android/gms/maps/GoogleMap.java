// Stand-in for the Google Maps Android API v2 map: it keeps its markers, polylines, map type, camera
// position and listeners, and renders nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private int mMapType = MAP_TYPE_NORMAL;
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
	private OnCameraChangeListener mCameraListener;
	private OnInfoWindowClickListener mInfoWindowListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, mMarkers);
		mMarkers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		// The options are ignored and the line starts with no points; the real map takes the
		// points, colour and width from the options.
		Polyline line = new Polyline(mPolylines);
		mPolylines.add(line);
		return line;
	}

	public int getMapType() {
		return mMapType;
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update.apply(mCamera);
		if (mCameraListener != null)
			mCameraListener.onCameraChange(mCamera);
	}

	/** The real map reports its first position after its first layout; here that is at once. */
	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraListener = listener;
		if (listener != null)
			listener.onCameraChange(mCamera);
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowListener = listener;
	}

	/** What a tap on a marker's open info window does on a device. */
	public void clickInfoWindow(Marker marker) {
		if (mInfoWindowListener != null)
			mInfoWindowListener.onInfoWindowClick(marker);
	}

	/** What is on the map now, as a user would see it. */
	public List<Marker> getMarkers() {
		return mMarkers;
	}

	public List<Polyline> getPolylines() {
		return mPolylines;
	}
}
