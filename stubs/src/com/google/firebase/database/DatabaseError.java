/*
 * Stand-in for the Firebase Realtime Database's error. The in-memory tree never fails a call, so
 * none is made.
 */
package com.google.firebase.database;

public class DatabaseError {

	private DatabaseError() {
	}
}
