/*
 * Stand-in for the Google Maps map: it keeps its markers and its last camera update, and draws
 * nothing. As on a device, a box without a size can't be shown before the map's view has a size.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	private final List<Marker> markers = new ArrayList<>();
	private CameraUpdate cameraUpdate;
	View view;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void animateCamera(CameraUpdate update) {
		if (update.bounds != null && (view.getWidth() == 0 || view.getHeight() == 0)) {
			throw new IllegalStateException("Map size can't be 0: the map's view has not been laid out yet");
		}
		cameraUpdate = update;
	}

	/** Calls back later on the main thread, once the map's view has been laid out. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (view.isLaidOut()) {
			view.post(callback::onMapLoaded);
			return;
		}
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				view.removeOnLayoutChangeListener(this);
				view.post(callback::onMapLoaded);
			}
		});
	}

	/**
	 * Not in the Maps SDK's GoogleMap: the markers added so far, in order.
	 */
	public List<Marker> getMarkers() {
		return markers;
	}

	/**
	 * Also stub-only: the last update animateCamera accepted, null before any.
	 */
	public CameraUpdate getCameraUpdate() {
		return cameraUpdate;
	}

	public interface OnMapLoadedCallback {

		void onMapLoaded();
	}
}
