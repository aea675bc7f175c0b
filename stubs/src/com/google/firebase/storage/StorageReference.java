/*
 * Stand-in for the Firebase Storage service's reference: a path under the stand-in's folder.
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class StorageReference {

	private final File file;

	StorageReference(File file) {
		this.file = file;
	}

	public StorageReference child(String name) {
		return new StorageReference(new File(file, name));
	}

	public UploadTask putFile(Uri uri) {
		// The Uri's path is opened as a local file, where Firebase also reads content URIs through
		// the ContentResolver.
		return new UploadTask(new File(uri.getPath()), file);
	}
}
