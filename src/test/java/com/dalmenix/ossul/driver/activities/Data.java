/*
 * Static helpers shared by the activity tests. ref walks a path of child keys from the database
 * root, read waits for one value at such a path, idle drains the main looper, and order builds a
 * fully filled TaxiOrder. Database listeners and sign-in results are delivered on the main looper,
 * so every write or sign-in must be followed by idle before its effect is read.
 */
package com.dalmenix.ossul.driver.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalmenix.ossul.driver.models.TaxiOrder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.UUID;

/**
 * What the tests do to the database and sign-in stand-ins, as the rider's side and the device do.
 */
final class Data {

	private Data() {
	}

	/** Runs what the main thread has been handed, as the device does between frames. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * With no keys, the root reference itself is returned.
	 */
	static DatabaseReference ref(String... path) {
		DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
		for (String key : path) {
			reference = reference.child(key);
		}
		return reference;
	}

	static DataSnapshot read(String... path) {
		// A one-element array, because the anonymous listener can assign only through a final
		// variable.
		final DataSnapshot[] result = new DataSnapshot[1];
		ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				result[0] = dataSnapshot;
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
		idle();
		// Null if the listener had not run by the time idle returned, or if the read was
		// cancelled.
		return result[0];
	}

	/** Empties what earlier tests wrote and signs a new account in; answers its uid. */
	static String signUpNewDriver() {
		ref("Drivers").setValue(null);
		ref("Users").setValue(null);
		// A random address on each call keeps the accounts of different tests from clashing.
		FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@example.com", "secret1");
		idle();
		return FirebaseAuth.getInstance().getCurrentUser().getUid();
	}

	static TaxiOrder order(String id, String status, String driverID, String driverName) {
		TaxiOrder order = new TaxiOrder();
		order.setTaxiOrderID(id);
		order.setUserID("rider1");
		order.setDriverID(driverID);
		order.setDriverName(driverName);
		order.setDate("2026-12-15");
		order.setTime("09:30");
		order.setStatus(status);
		order.setPickupName("Home " + id);
		order.setPickupAddress("1 Nile St");
		order.setPickupLatitude(30.0444);
		order.setPickupLongitude(31.2357);
		order.setDestName("Airport " + id);
		order.setDestAddress("Terminal 2");
		order.setDestLatitude(30.1219);
		order.setDestLongitude(31.4056);
		return order;
	}
}
