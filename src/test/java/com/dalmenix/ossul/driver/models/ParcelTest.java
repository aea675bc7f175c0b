/*
 * Fills a fresh TaxiOrder and a fresh Driver through every public setter, writes each to a Parcel,
 * reads it back through its CREATOR, and compares every getter of original and copy.
 */
package com.dalmenix.ossul.driver.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * Orders and drivers travel between screens as parcels: every property has to come back.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

	@Test
	public void roundTripKeepsEveryProperty() throws Exception {
		assertRoundTrip(TaxiOrder.CREATOR, new TaxiOrder());
		assertRoundTrip(Driver.CREATOR, new Driver());
	}

	private static <T extends Parcelable> void assertRoundTrip(Parcelable.Creator<T> creator, T original) throws Exception {
		int n = 0;
		for (Method setter : original.getClass().getMethods()) {
			if (setter.getName().startsWith("set")) {
				n++;
				// The n-th setter found gets n + 0.5 if it takes a double, else "value n", so
				// every value differs; a setter taking anything else makes invoke throw.
				setter.invoke(original, setter.getParameterTypes()[0] == double.class ? (Object) (n + 0.5) : "value " + n);
			}
		}
		Parcel parcel = Parcel.obtain();
		original.writeToParcel(parcel, 0);
		// Rewinds to 0, since reading otherwise starts after what was written.
		parcel.setDataPosition(0);
		T copy = creator.createFromParcel(parcel);
		for (Method getter : original.getClass().getMethods()) {
			if (getter.getName().startsWith("get") && getter.getDeclaringClass() != Object.class) {
				assertEquals(getter.getName(), getter.invoke(original), getter.invoke(copy));
			}
		}
	}
}
