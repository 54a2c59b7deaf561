// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

/**
 * Where a get() reads from. The in-memory store is both the server and the cache, so every source
 * reads the same documents.
 */
public enum Source {
    DEFAULT,
    SERVER,
    CACHE
}
