/*
 * Checks the car-info screen against data stored before launch. Each test starts from a signed-in
 * driver whose record already holds a full car, launches CarInfoActivity with that Driver, and
 * idles the main looper so the screen's database reads arrive. The tests then change the form, tap
 * the update button, idle again and read the stored record back.
 */
package com.dalmenix.ossul.driver.activities;

import static com.dalmenix.ossul.driver.activities.Data.idle;
import static com.dalmenix.ossul.driver.activities.Data.read;
import static com.dalmenix.ossul.driver.activities.Data.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Spinner;

import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.models.Driver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarInfoTest {

	Driver driver;
	CarInfoActivity activity;

	@Before
	public void startWithStoredCar() {
		driver = new Driver();
		// signUpNewDriver first empties Drivers and Users, so the record written below is the only
		// one.
		driver.setDriverID(Data.signUpNewDriver());
		driver.setEmail("driver@example.com");
		driver.setCarID("ABC 123");
		driver.setCarMade("Toyota");
		driver.setCarModel("Yaris");
		driver.setCarYear("2020");
		driver.setCarColor("Silver");
		// Stored before the activity is built, so the screen's first load finds this car.
		ref("Drivers", driver.getDriverID()).setValue(driver);
		activity = Robolectric.buildActivity(CarInfoActivity.class, new Intent().putExtra("driver", driver)).setup().get();
		// Runs the pending database callbacks before any assertion looks at the form.
		idle();
	}

	@Test
	public void storedCarStartsSelectedAndSaveWritesIt() {
		assertEquals("ABC 123", activity.plates_et.getText().toString());
		assertEquals("Toyota", activity.made_sp.getSelectedItem());
		assertEquals("Yaris", activity.model_sp.getSelectedItem());
		assertEquals("2020", ((Spinner) activity.findViewById(R.id.txtCarYear)).getSelectedItem());
		assertEquals("Silver", ((Spinner) activity.findViewById(R.id.txtCarColor)).getSelectedItem());

		activity.plates_et.setText("XYZ 789");
		activity.updateCarInfo_btn.performClick();
		idle();

		Driver stored = read("Drivers", driver.getDriverID()).getValue(Driver.class);
		assertEquals("XYZ 789", stored.getCarID());
		assertEquals("Toyota", stored.getCarMade());
		assertEquals("Yaris", stored.getCarModel());
		assertEquals("2020", stored.getCarYear());
		assertEquals("Silver", stored.getCarColor());
		// The email is not on the form, so this checks that the save keeps the fields the screen
		// does not edit.
		assertEquals("driver@example.com", stored.getEmail());
		assertEquals(activity.getString(R.string.data_saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anotherMakeStartsAtItsFirstModel() {
		// Picks the second make; the save is expected to take that make's first model, not keep
		// the old model.
		activity.made_sp.setSelection(1);
		idle();
		activity.updateCarInfo_btn.performClick();
		idle();

		Driver stored = read("Drivers", driver.getDriverID()).getValue(Driver.class);
		assertEquals("Kia", stored.getCarMade());
		assertEquals("Cerato", stored.getCarModel());
	}

	@Test
	public void aMakeWithNoModelsIsNotSaved() {
		// Adds a fourth make that has no models; the finally block removes it so other tests never
		// see it.
		ref("Made", "m4", "name").setValue("Lada");
		try {
			CarInfoActivity withLada = Robolectric.buildActivity(CarInfoActivity.class, new Intent().putExtra("driver", driver)).setup().get();
			idle();
			withLada.made_sp.setSelection(3);
			idle();
			withLada.updateCarInfo_btn.performClick();
			idle();

			assertEquals(withLada.getString(R.string.model_empty), ShadowToast.getTextOfLatestToast());
			// The stored make is unchanged, which shows the refused save wrote nothing.
			assertEquals("Toyota", read("Drivers", driver.getDriverID(), "carMade").getValue(String.class));
		} finally {
			ref("Made", "m4").setValue(null);
		}
	}

	@Test
	public void emptyPlatesWriteNothing() {
		activity.plates_et.setText("");
		activity.updateCarInfo_btn.performClick();
		idle();

		assertNotNull(activity.plates_et.getError());
		// The old plates remain, so an empty plates field stops the save before any write.
		assertEquals("ABC 123", read("Drivers", driver.getDriverID(), "carID").getValue(String.class));
	}
}
