// Stand-in for the not-served Firebase Storage library (com.google.firebase:firebase-storage).
package com.google.firebase.storage;

/** Told when a task pauses, on the main thread. Stand-in uploads never pause. */
public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}
