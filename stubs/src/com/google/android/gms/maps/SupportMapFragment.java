/*
 * Stand-in for the Google Maps fragment, which works only through the Google Play services app of
 * a device: it shows an empty view and hands over a GoogleMap that draws nothing.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An empty FrameLayout, unlike the SDK's drawn map view; GoogleMap checks this view's size
		// and layout.
		map.view = new FrameLayout(inflater.getContext());
		return map.view;
	}

	/** Hands the map over later, on the main thread; as on a device, never to a finishing screen. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (getActivity() != null && !getActivity().isFinishing()) {
				callback.onMapReady(map);
			}
		});
	}
}
