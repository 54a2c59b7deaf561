// Stand-in for the not-served Firebase Auth library (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

/** Result of a successful sign-in. */
public class AuthResult {

    AuthResult() {
    }
}
