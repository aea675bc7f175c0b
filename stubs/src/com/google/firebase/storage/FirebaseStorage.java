/*
 * Stand-in for the Firebase Storage service: files are copied into a folder of the system temp
 * directory.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

	private static FirebaseStorage instance;

	public static synchronized FirebaseStorage getInstance() {
		if (instance == null) {
			instance = new FirebaseStorage();
		}
		return instance;
	}

	public StorageReference getReference() {
		// A folder of the local temp directory, where Firebase points at the project's storage
		// bucket.
		return new StorageReference(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));
	}
}
