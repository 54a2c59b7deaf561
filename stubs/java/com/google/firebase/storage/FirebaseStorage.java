// Stand-in for the not-served Firebase Storage library (com.google.firebase:firebase-storage).
package com.google.firebase.storage;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.io.File;

/**
 * Storage kept on this device: each bucket is a directory under the app's files dir
 * (files/firebase-storage/BUCKET), and each object a file at its path there. Download URLs are
 * file:// URIs of the stored copies.
 */
public class FirebaseStorage {

    private final Context context;
    private final String bucket;

    private FirebaseStorage(Context context, String bucket) {
        this.context = context;
        this.bucket = bucket;
    }

    /** The default app's storage, for the bucket its options name. */
    public static FirebaseStorage getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    /** The objects live in files, so instances of one app and bucket share them. */
    public static FirebaseStorage getInstance(FirebaseApp app) {
        FirebaseOptions options = app.getOptions();
        String bucket = options.getStorageBucket();
        if (TextUtils.isEmpty(bucket)) {
            // Stand-in choice: an app without a bucket name gets its project's default bucket.
            bucket = (options.getProjectId() != null ? options.getProjectId() : "default") + ".appspot.com";
        }
        return new FirebaseStorage(app.getApplicationContext(), bucket);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The reference at a path of the bucket ("avatars/u1"); full URLs are refused. */
    public StorageReference getReference(String location) {
        if (TextUtils.isEmpty(location)) {
            throw new IllegalArgumentException("location must not be null or empty");
        }
        String lower = location.toLowerCase();
        if (lower.startsWith("gs://") || lower.startsWith("https://") || lower.startsWith("http://")) {
            throw new IllegalArgumentException("location should not be a full URL.");
        }
        return getReference().child(location);
    }

    Context getContext() {
        return context;
    }

    /** Where the object at path is kept. */
    File fileFor(String path) {
        File root = new File(new File(context.getFilesDir(), "firebase-storage"), bucket);
        return new File(root, path);
    }
}
