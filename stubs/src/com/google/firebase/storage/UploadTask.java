/*
 * Stand-in for the Firebase Storage service's upload: later, on the main thread, it copies the
 * file's bytes to the reference's path, reporting progress, and answers the copy as download URL.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a Task, unlike Firebase's UploadTask, so only the listener methods below can be chained.
 */
public class UploadTask {

	private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
	private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

	UploadTask(final File from, final File to) {
		new Handler(Looper.getMainLooper()).post(() -> copy(from, to));
	}

	private void copy(File from, File to) {
		to.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			long total = from.length();
			long done = 0;
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, read);
				done += read;
				for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
					listener.onProgress(new TaskSnapshot(done, total, null));
				}
			}
			// The download URL is a file Uri of the local copy, where Firebase's points at the
			// stored object on the service.
			source.setResult(new TaskSnapshot(done, total, Uri.fromFile(to)));
		} catch (IOException e) {
			source.setException(e);
		}
	}

	public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
		source.getTask().addOnSuccessListener(listener);
		return this;
	}

	public UploadTask addOnFailureListener(OnFailureListener listener) {
		source.getTask().addOnFailureListener(listener);
		return this;
	}

	public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
		progressListeners.add(listener);
		return this;
	}

	public static class TaskSnapshot {

		private final long bytesTransferred;
		private final long totalByteCount;
		private final Uri downloadUrl;

		TaskSnapshot(long bytesTransferred, long totalByteCount, Uri downloadUrl) {
			this.bytesTransferred = bytesTransferred;
			this.totalByteCount = totalByteCount;
			this.downloadUrl = downloadUrl;
		}

		public Uri getDownloadUrl() {
			return downloadUrl;
		}

		public long getBytesTransferred() {
			return bytesTransferred;
		}

		public long getTotalByteCount() {
			return totalByteCount;
		}
	}
}
