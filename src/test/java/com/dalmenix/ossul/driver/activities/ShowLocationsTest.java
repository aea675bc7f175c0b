/*
 * Checks the map screen for one order: the two place names, a marker at pickup and then at
 * destination, a camera fitted to bounds that span both, and a geo: view intent from each navigate
 * button. It also checks that a missing order gives an error toast and closes the screen.
 */
package com.dalmenix.ossul.driver.activities;

import static com.dalmenix.ossul.driver.activities.Data.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalmenix.ossul.driver.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowLocationsTest {

	@Test
	public void showsBothPointsAndNavigatesToEach() {
		Intent intent = new Intent().putExtra("order", order("o1", "approved", "d1", "Sam"));
		ShowLocationsActivity activity = Robolectric.buildActivity(ShowLocationsActivity.class, intent).setup().get();

		assertEquals("Home o1", activity.pickupName_tv.getText().toString());
		assertEquals("Airport o1", activity.destName_tv.getText().toString());
		// Markers are expected in the order they were added, pickup first.
		assertPoint(30.0444, 31.2357, activity.googleMap.getMarkers().get(0).getPosition());
		assertPoint(30.1219, 31.4056, activity.googleMap.getMarkers().get(1).getPosition());
		// The test's pickup lies south and west of its destination, so the pickup must come out as
		// the south-west corner.
		LatLngBounds bounds = activity.googleMap.getCameraUpdate().bounds;
		assertPoint(30.0444, 31.2357, bounds.southwest);
		assertPoint(30.1219, 31.4056, bounds.northeast);

		activity.pickupNavigate_btn.performClick();
		Intent pickup = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pickup.getAction());
		// The geo URI is expected to carry each coordinate with six decimal places.
		assertEquals("geo:30.044400,31.235700", pickup.getDataString());
		activity.destNavigate_btn.performClick();
		assertEquals("geo:30.121900,31.405600", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutAnOrderItTellsAndCloses() {
		// Built with no intent and no extras, so the activity finds no order.
		ShowLocationsActivity activity = Robolectric.buildActivity(ShowLocationsActivity.class).setup().get();

		assertEquals(activity.getString(R.string.error_happened), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	private static void assertPoint(double latitude, double longitude, LatLng point) {
		// A tolerance of 1e-9 absorbs floating-point error while still catching any wrong point.
		assertEquals(latitude, point.latitude, 1e-9);
		assertEquals(longitude, point.longitude, 1e-9);
	}
}
