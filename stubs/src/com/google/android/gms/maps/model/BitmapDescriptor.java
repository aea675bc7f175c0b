/*
 * Stand-in for the Google Maps marker image: the drawable resource it comes from.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
