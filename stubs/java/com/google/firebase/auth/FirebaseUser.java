// Stand-in for the not-served Firebase Auth library (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

/** A signed-in account of the stand-in: phone accounts have a uid and a phone number, Google accounts an email and name. */
public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;
    private final String email;
    private final String displayName;

    FirebaseUser(String uid, String phoneNumber) {
        this(uid, phoneNumber, null, null);
    }

    FirebaseUser(String uid, String phoneNumber, String email, String displayName) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProviderId() {
        return "firebase";
    }
}
