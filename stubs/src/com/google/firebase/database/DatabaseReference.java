/*
 * Stand-in for the Firebase Realtime Database's reference: a path in FirebaseDatabase's tree.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

	private final FirebaseDatabase database;
	private final List<String> path;

	DatabaseReference(FirebaseDatabase database, List<String> path) {
		this.database = database;
		this.path = path;
	}

	public DatabaseReference child(String key) {
		// Taken as one key, where Firebase splits on '/' and rejects '.', '#', '$', '[' and ']'.
		List<String> childPath = new ArrayList<>(path);
		childPath.add(key);
		return new DatabaseReference(database, childPath);
	}

	public DatabaseReference getRoot() {
		return database.getReference();
	}

	public String getKey() {
		return path.isEmpty() ? null : path.get(path.size() - 1);
	}

	public Task<Void> setValue(Object value) {
		database.write(path, value);
		TaskCompletionSource<Void> source = new TaskCompletionSource<>();
		// Already complete, unlike Firebase's task, which waits for the server.
		source.setResult(null);
		return source.getTask();
	}

	public void setValue(Object value, final CompletionListener listener) {
		database.write(path, value);
		FirebaseDatabase.post(() -> listener.onComplete(null, this));
	}

	public void addListenerForSingleValueEvent(final ValueEventListener listener) {
		FirebaseDatabase.post(() -> listener.onDataChange(new DataSnapshot(getKey(), database.read(path))));
	}

	public interface CompletionListener {
		void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
	}
}
