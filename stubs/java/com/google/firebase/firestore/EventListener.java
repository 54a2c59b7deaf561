// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

/** Receives the snapshots of a listened query, or the error that ended the listen. */
public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
