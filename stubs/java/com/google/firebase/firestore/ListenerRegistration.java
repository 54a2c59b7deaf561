// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

/** Returned by addSnapshotListener; remove() stops the listener, also for events not yet delivered. */
public interface ListenerRegistration {

    void remove();
}
