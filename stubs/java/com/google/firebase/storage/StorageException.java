// Stand-in for the not-served Firebase Storage library (com.google.firebase:firebase-storage).
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

/** A failed storage operation, with Storage's error code. */
public class StorageException extends FirebaseException {

    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;

    private final int errorCode;

    StorageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    StorageException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
