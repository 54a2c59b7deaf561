// Stand-in for the not-served Firebase Storage library (com.google.firebase:firebase-storage).
package com.google.firebase.storage;

/** Told of a task's progress, on the main thread. */
public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
