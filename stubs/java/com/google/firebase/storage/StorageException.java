// Stand-in for the not-served Firebase Storage library (com.google.firebase:firebase-storage).
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

/** A failed storage operation. */
public class StorageException extends FirebaseException {

    StorageException(String message) {
        super(message);
    }

    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
