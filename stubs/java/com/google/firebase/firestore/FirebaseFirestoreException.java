// Stand-in for the not-served Firestore library (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/** A failed Firestore operation, with the status code of the failure. */
public class FirebaseFirestoreException extends FirebaseException {

    /** The codes the in-memory store reports. */
    public enum Code {
        NOT_FOUND
    }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
