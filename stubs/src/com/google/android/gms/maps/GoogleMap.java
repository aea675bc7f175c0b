/*
 * Stand-in for the Google Maps map: it keeps its markers and its last camera update, and draws
 * nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	private final List<Marker> markers = new ArrayList<>();
	private CameraUpdate cameraUpdate;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void animateCamera(CameraUpdate update) {
		cameraUpdate = update;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public CameraUpdate getCameraUpdate() {
		return cameraUpdate;
	}
}
