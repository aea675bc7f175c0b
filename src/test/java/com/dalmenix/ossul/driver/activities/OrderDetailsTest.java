/*
 * Checks the order details screen. Each test launches TaxiOrderDetailsActivity directly with an
 * order from Data.order, and the screen is read through its fields. The cancel path is driven by
 * tapping the cancel text, pressing a button on the latest alert dialog and idling so the database
 * writes finish. The results are then read back from the rider's and the driver's copies.
 */
package com.dalmenix.ossul.driver.activities;

import static com.dalmenix.ossul.driver.activities.Data.idle;
import static com.dalmenix.ossul.driver.activities.Data.order;
import static com.dalmenix.ossul.driver.activities.Data.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.models.TaxiOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

	String uid;

	@Before
	public void signIn() {
		// Signs in a fresh account and empties Users and Drivers, so the negative test can expect
		// nothing at all under Users.
		uid = Data.signUpNewDriver();
	}

	@Test
	public void showsTheOrderAndOpensItsLocations() {
		TaxiOrderDetailsActivity activity = start(order("o1", "pending", uid, "Sam"));

		assertEquals(uid, text(activity.driverID_tv));
		assertEquals("Sam", text(activity.driverName_tv));
		assertEquals("2026-12-15", text(activity.date_tv));
		assertEquals("09:30", text(activity.time_tv));
		assertEquals("Home o1", text(activity.pickupName_tv));
		assertEquals("1 Nile St", text(activity.pickupAddress_tv));
		assertEquals("Airport o1", text(activity.destinationName_tv));
		assertEquals("Terminal 2", text(activity.destinationAddress_tv));

		activity.showLocation_tv.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowLocationsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("o1", ((TaxiOrder) next.getParcelableExtra("order")).getTaxiOrderID());
	}

	@Test
	public void statusTextFollowsTheStatusAndHighlightsWhenTapped() {
		// Pairs of a stored status and the text the status view is expected to show; "approved"
		// keeps the plain "Status" label.
		String[][] texts = {
				{"modified", "Modified by the user"},
				{"pending", "Pending approval"},
				{"driver canceled", "You canceled this order"},
				{"user_cancel", "Canceled by the user"},
				{"done", "Order is done"},
				{"approved", "Status"},
		};
		for (String[] statusAndText : texts) {
			// A new activity for each status, so every check starts from a freshly created screen.
			TaxiOrderDetailsActivity activity = start(order("o1", statusAndText[0], uid, "Sam"));
			assertEquals(statusAndText[1], text(activity.status_tv));
		}

		TaxiOrderDetailsActivity activity = start(order("o1", "pending", uid, "Sam"));
		activity.status_tv.performClick();
		// Tapping the status is expected to switch its text colour to the app's green.
		assertEquals(activity.getResources().getColor(R.color.green), activity.status_tv.getCurrentTextColor());
	}

	@Test
	public void cancelWithAnAssignedDriverWritesBothCopies() {
		TaxiOrderDetailsActivity activity = start(order("o1", "approved", uid, "Sam"));
		// The order carries a real driver id, so the cancel must also reach the driver's copy.
		answerCancel(activity, AlertDialog.BUTTON_POSITIVE);

		assertEquals("user_cancel", read("Users", "rider1", "TaxiOrders", "o1", "status").getValue(String.class));
		assertEquals("user_cancel", read("Drivers", uid, "TaxiOrders", "o1", "status").getValue(String.class));
		assertEquals(activity.getString(R.string.order_canceled), ShadowToast.getTextOfLatestToast());
		// The screen stays open after cancelling an assigned order, unlike the no-driver case
		// below.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancelWithNoDriverWritesTheRidersCopyAndCloses() {
		// The driver id "none" marks an order that no driver has taken; the check below expects
		// nothing written under Drivers/none.
		TaxiOrderDetailsActivity activity = start(order("o1", "pending", "none", "NOT SPECIFIED YET"));
		answerCancel(activity, AlertDialog.BUTTON_POSITIVE);

		assertEquals("user_cancel", read("Users", "rider1", "TaxiOrders", "o1", "status").getValue(String.class));
		assertNull(read("Drivers", "none").getValue(Object.class));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void answeringNoWritesNothing() {
		TaxiOrderDetailsActivity activity = start(order("o1", "approved", uid, "Sam"));
		answerCancel(activity, AlertDialog.BUTTON_NEGATIVE);

		// Nothing is expected under Users at all, because setup emptied it and this test never
		// stores the order.
		assertNull(read("Users").getValue(Object.class));
		assertNull(read("Drivers", uid).getValue(Object.class));
	}

	private static TaxiOrderDetailsActivity start(TaxiOrder order) {
		return Robolectric.buildActivity(TaxiOrderDetailsActivity.class, new Intent().putExtra("order", order)).setup().get();
	}

	private static void answerCancel(TaxiOrderDetailsActivity activity, int button) {
		activity.cancelOrder_tv.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}
}
