// Stand-in for the not-served Flutterwave Rave SDK (com.github.Flutterwave:rave-android).
package com.flutterwave.raveandroid.rave_java_commons;

/** Values the Rave screens and their callers share. */
public final class RaveConstants {

    /** The request code RaveUiManager starts RavePayActivity with. */
    public static final int RAVE_REQUEST_CODE = 4199;

    private RaveConstants() {
    }
}
