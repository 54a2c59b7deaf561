// Stand-in for the not-served Firebase Storage library (com.google.firebase:firebase-storage).
package com.google.firebase.storage;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

/** A path in a bucket ("avatars/u1"); the root reference has the empty path. */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** A reference below this one; slashes are normalized ("a//b/" gives "a/b"). */
    public StorageReference child(String pathString) {
        if (TextUtils.isEmpty(pathString)) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        String normalized = normalizeSlashes(pathString);
        if (normalized.isEmpty()) {
            return this;
        }
        return new StorageReference(storage, path.isEmpty() ? normalized : path + "/" + normalized);
    }

    FirebaseStorage getStorage() {
        return storage;
    }

    public UploadTask putFile(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri cannot be null");
        }
        UploadTask task = new UploadTask(this, uri);
        task.start();
        return task;
    }

    /** A file:// URI of the stored copy; fails when nothing is stored there. */
    public Task<Uri> getDownloadUrl() {
        File file = storage.fileFor(path);
        if (path.isEmpty() || !file.isFile()) {
            return Tasks.forException(new StorageException("Object does not exist at location."));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    File getFile() {
        return storage.fileFor(path);
    }

    private static String normalizeSlashes(String pathString) {
        StringBuilder result = new StringBuilder();
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (result.length() > 0) {
                    result.append('/');
                }
                result.append(segment);
            }
        }
        return result.toString();
    }
}
