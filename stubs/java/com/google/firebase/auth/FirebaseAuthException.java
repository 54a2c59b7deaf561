// Stand-in for the not-served Firebase Auth library (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** An auth failure with Firebase's error code (e.g. "ERROR_INVALID_VERIFICATION_CODE"). */
public class FirebaseAuthException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
