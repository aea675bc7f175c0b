/*
 * Stand-in for the Firebase Authentication service: accounts are kept in memory, and making one
 * signs it in.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

	private static FirebaseAuth instance;
	private final Map<String, String> uidsByEmail = new HashMap<>();
	private FirebaseUser currentUser;

	public static synchronized FirebaseAuth getInstance() {
		if (instance == null) {
			instance = new FirebaseAuth();
		}
		return instance;
	}

	public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
		TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
		// Failures are plain Exceptions, where Firebase fails the task with
		// FirebaseAuthUserCollisionException or FirebaseAuthWeakPasswordException, and the task is
		// complete on return instead of later.
		if (uidsByEmail.containsKey(email)) {
			source.setException(new Exception("The email address is already in use by another account."));
		} else if (password.length() < 6) {
			source.setException(new Exception("The password must be at least 6 characters long."));
		} else {
			String uid = UUID.randomUUID().toString().replace("-", "");
			uidsByEmail.put(email, uid);
			currentUser = new FirebaseUser(uid);
			source.setResult(new AuthResult() {
			});
		}
		return source.getTask();
	}

	public synchronized FirebaseUser getCurrentUser() {
		return currentUser;
	}
}
