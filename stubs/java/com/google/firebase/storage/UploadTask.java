// Stand-in for the not-served Firebase Storage library (com.google.firebase:firebase-storage).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file (read through the ContentResolver, or directly for file:// URIs) to the reference's
 * place in the bucket directory. It runs on the main looper after putFile returns, reports progress
 * once the bytes are stored, then completes with the final snapshot.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    /** Bytes stored so far of the total. */
    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final StorageReference reference;
    private final Uri source;

    UploadTask(StorageReference reference, Uri source) {
        this.reference = reference;
        this.source = source;
    }

    void start() {
        mainHandler.post(this::run);
    }

    private void run() {
        try {
            byte[] data = read(source);
            File file = reference.getFile();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            // Written aside first, so a failed upload leaves any earlier object in place.
            File partial = new File(file.getPath() + ".part");
            try (OutputStream out = new FileOutputStream(partial)) {
                out.write(data);
            }
            if (!partial.renameTo(file)) {
                partial.delete();
                throw new IOException("Cannot store " + file);
            }
            TaskSnapshot snapshot = new TaskSnapshot(data.length, data.length);
            notifyProgress(snapshot);
            completion.setResult(snapshot);
        } catch (IOException | SecurityException e) {
            completion.setException(new StorageException(
                    "An unknown error occurred, please check the HTTP result code and inner exception for server response.", e));
        }
    }

    private byte[] read(Uri uri) throws IOException {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : reference.getStorage().getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
