/*
 * Checks the driver's main screen. Setup stores six orders under the signed-in driver, one per
 * status, launches MainActivity with a Driver that carries only the uid, and idles so both lists
 * fill. The tests then force a layout on each RecyclerView so that view holders exist, and read
 * the rows, the counts and the started intents.
 */
package com.dalmenix.ossul.driver.activities;

import static com.dalmenix.ossul.driver.activities.Data.idle;
import static com.dalmenix.ossul.driver.activities.Data.order;
import static com.dalmenix.ossul.driver.activities.Data.ref;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.models.Driver;
import com.dalmenix.ossul.driver.models.TaxiOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	String uid;
	MainActivity activity;

	@Before
	public void startWithOrders() {
		uid = Data.signUpNewDriver();
		// Index i gives the key "order" + i, so order4 is the user_cancel one. The current list is
		// expected to take the first three statuses, history is expected to take done and
		// user_cancel, and "driver canceled" is expected in neither.
		String[] statuses = {"pending", "approved", "edited by user", "done", "user_cancel", "driver canceled"};
		for (int i = 0; i < statuses.length; i++) {
			ref("Drivers", uid, "TaxiOrders", "order" + i).setValue(order("order" + i, statuses[i], uid, "Sam"));
		}
		Driver driver = new Driver();
		driver.setDriverID(uid);
		activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("driver", driver)).setup().get();
		idle();
	}

	@Test
	public void listsSplitTheOrdersByStatus() {
		assertEquals(List.of("pending", "approved", "edited by user"), statuses(R.id.recyclerViewTaxiOrders));
		// The count text is the number, then a space, then the requests_found string.
		assertEquals("3 " + activity.getString(R.string.requests_found), text(R.id.txtNumOfTaxiOrders));
		assertEquals(List.of("done", "user_cancel"), statuses(R.id.recyclerViewHistory));
		assertEquals("2 " + activity.getString(R.string.requests_found), text(R.id.txtNumOfTaxiHistoryOrders));
	}

	@Test
	public void leavingBeforeTheOrdersArriveIsHarmless() {
		// Built without resuming and torn down at once, so the orders can arrive after the screen
		// is gone; the test passes if idling then throws nothing.
		Robolectric.buildActivity(MainActivity.class, activity.getIntent()).create().start().stop().destroy();
		idle();
	}

	@Test
	public void tappingARowOpensThatOrder() {
		RecyclerView history = layOut(R.id.recyclerViewHistory);
		// Position 1 in history is the user_cancel order, which was stored as order4.
		history.findViewHolderForAdapterPosition(1).itemView.performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TaxiOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		TaxiOrder order = next.getParcelableExtra("order");
		assertEquals("order4", order.getTaxiOrderID());
		assertEquals("Airport order4", order.getDestName());
	}

	@Test
	public void carInfoButtonOpensCarInfoWithTheDriver() {
		activity.carInfo_btn.performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CarInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uid, ((Driver) next.getParcelableExtra("driver")).getDriverID());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private RecyclerView layOut(int id) {
		RecyclerView list = activity.findViewById(id);
		// RecyclerView creates no view holders until it is laid out, and
		// findViewHolderForAdapterPosition answers null for a position without one; a 2000-pixel
		// height leaves room for every row.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		return list;
	}

	private List<String> statuses(int id) {
		RecyclerView list = layOut(id);
		List<String> statuses = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			statuses.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textItemStatus)).getText().toString());
		}
		return statuses;
	}
}
