// Stand-in for the not-served Firebase Auth library (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

/** A credential that signInWithCredential accepts. */
public abstract class AuthCredential {
}
