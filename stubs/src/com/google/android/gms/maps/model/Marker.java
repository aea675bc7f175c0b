/*
 * Stand-in for the Google Maps marker.
 */
package com.google.android.gms.maps.model;

public class Marker {

	private final LatLng position;

	public Marker(MarkerOptions options) {
		position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}
}
