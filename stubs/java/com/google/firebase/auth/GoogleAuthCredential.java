// Stand-in for the not-served Firebase Auth library (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

/** The ID token Google Sign-In gave for an account. */
public class GoogleAuthCredential extends AuthCredential {

    private final String idToken;

    GoogleAuthCredential(String idToken) {
        this.idToken = idToken;
    }

    String getIdToken() {
        return idToken;
    }
}
