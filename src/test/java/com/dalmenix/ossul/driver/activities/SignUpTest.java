/*
 * Runs the two driver sign-up screens under Robolectric. The first screen must either pass the
 * email inside a Parcelable Driver and the password as its own extra to SignUp2Activity, or mark
 * every empty field and start nothing. The second screen is built by startSecondStep straight from
 * such an intent. It offers make, color, year and model spinners and reloads the models when the
 * make changes. On register it stores the Driver under Drivers/<driverID>, starts MainActivity and
 * finishes, while empty plates or a reused email stop it.
 */
package com.dalmenix.ossul.driver.activities;

import static com.dalmenix.ossul.driver.activities.Data.idle;
import static com.dalmenix.ossul.driver.activities.Data.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.models.Driver;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Test
	public void firstStepPassesTheEmailAndPasswordOn() {
		// setupActivity takes the screen through create, start and resume, so its views exist
		// before any text is typed.
		SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
		activity.email_et.setText("driver@example.com");
		activity.password_et.setText("secret1");
		activity.next_btn.performClick();

		// Robolectric hands back the intent the screen started, or null when it started none.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SignUp2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("driver@example.com", ((Driver) next.getParcelableExtra("driver")).getEmail());
		assertEquals("secret1", next.getStringExtra("password"));
	}

	@Test
	public void firstStepMarksEachEmptyFieldAndStays() {
		SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
		// Both fields are left empty, so each must carry its own error, not only one of them.
		activity.next_btn.performClick();

		assertNotNull(activity.email_et.getError());
		assertNotNull(activity.password_et.getError());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void secondStepFillsTheListsAndRegistersTheChosenCar() {
		Data.signUpNewDriver();
		// A fresh email each time, since the stub FirebaseAuth keeps every registered email in one
		// static instance and fails a repeat as already in use.
		SignUp2Activity activity = startSecondStep(UUID.randomUUID() + "@example.com");

		// Before any choice, the models shown are those of the first make, Hyundai.
		assertEquals(List.of("Hyundai", "Kia", "Toyota"), items(activity.made_sp.getAdapter()));
		assertEquals(List.of("Black", "Silver", "White"), items(((Spinner) activity.findViewById(R.id.txtCarColor)).getAdapter()));
		assertEquals(List.of("2018", "2019", "2020", "2021"), items(((Spinner) activity.findViewById(R.id.txtCarYear)).getAdapter()));
		assertEquals(List.of("Accent", "Elantra"), items(activity.model_sp.getAdapter()));
		// Index 2 is Toyota, and its models are read only after idle().
		activity.made_sp.setSelection(2);
		idle();
		assertEquals(List.of("Camry", "Corolla", "Yaris"), items(activity.model_sp.getAdapter()));
		// Worked through the lists above: model 1 is Corolla, year 3 is 2021 and color 2 is White,
		// which are the values checked on the stored Driver below.
		activity.model_sp.setSelection(1);
		activity.year_sp.setSelection(3);
		activity.color_sp.setSelection(2);
		idle();

		activity.plates_et.setText("ABC 123");
		activity.register_btn.performClick();
		idle();

		// The ID the screen gave the driver at registration names the node that is read back.
		String uid = activity.driver.getDriverID();
		DataSnapshot stored = read("Drivers", uid);
		Driver driver = stored.getValue(Driver.class);
		// The plates typed in are stored as carID.
		assertEquals("ABC 123", driver.getCarID());
		assertEquals("Toyota", driver.getCarMade());
		assertEquals("Corolla", driver.getCarModel());
		assertEquals("2021", driver.getCarYear());
		assertEquals("White", driver.getCarColor());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uid, ((Driver) next.getParcelableExtra("driver")).getDriverID());
		// After starting MainActivity, the sign-up screen must also close itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secondStepWithEmptyPlatesWritesNothing() {
		Data.signUpNewDriver();
		SignUp2Activity activity = startSecondStep(UUID.randomUUID() + "@example.com");
		// Register is pressed with no plates typed.
		activity.register_btn.performClick();
		idle();

		assertEquals(activity.getString(R.string.plates_empty), activity.plates_et.getError().toString());
		assertFalse(read("Drivers").getChildren().iterator().hasNext());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void secondStepShowsWhyAnEmailInUseFails() {
		String email = UUID.randomUUID() + "@example.com";
		// The first sign-up with this email must succeed, shown by MainActivity starting, so the
		// second can fail only because the email is reused.
		SignUp2Activity first = startSecondStep(email);
		first.plates_et.setText("ABC 123");
		first.register_btn.performClick();
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		SignUp2Activity second = startSecondStep(email);
		second.plates_et.setText("XYZ 789");
		second.register_btn.performClick();
		idle();

		// Only a prefix is compared, which leaves room for the failure's own message after the
		// register_failed text.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(second.getString(R.string.register_failed)));
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	private static SignUp2Activity startSecondStep(String email) {
		Driver driver = new Driver();
		driver.setEmail(email);
		// "secret1" has 7 characters, past the stub FirebaseAuth's minimum of 6, so the password
		// never makes registration fail here.
		Intent intent = new Intent().putExtra("driver", driver).putExtra("password", "secret1");
		// Passing the intent to buildActivity skips the first step by handing over what that step
		// would send.
		SignUp2Activity activity = Robolectric.buildActivity(SignUp2Activity.class, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Copies the adapter's entries by position, from 0 to getCount() - 1; an empty adapter gives
	 * an empty list.
	 */
	static List<Object> items(SpinnerAdapter adapter) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}
}
