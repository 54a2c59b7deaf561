/*
 * Decides where the splash screen goes once Firebase reports the auth state. A signed-in user
 * continues to the SplashAct's app-info check, and a signed-out user is sent to phone
 * verification. In both cases the activity's listener is detached afterwards and its auth
 * reference cleared, so the decision is made once.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;
import com.fenrator.android.wagon.R;

public final class AuthCheckCallback implements FirebaseAuth.AuthStateListener {

    public final SplashAct activity;


    public AuthCheckCallback(final SplashAct activity1) {

        activity = activity1;
    }

    public void onAuthStateChanged(final FirebaseAuth authentication) {

        if (SplashAct.DEFAULT_INDEX>0);

        // Listen once
        if (authentication.getCurrentUser() != null) {

            // User already signed in
            activity.checkAppInfo();
        }
        else {

            // User not signed in. Start phone verification
            Intent intent = new Intent(
                    activity,PhoneVerificationActivity2.class
            );
            intent.putExtra("TITLE",activity.getResources().getString(
                    R.string.app_name));
            // The app name goes along as the "TITLE" extra, and the verification result returns to
            // the SplashAct's onActivityResult under request code 1080.
            activity.startActivityForResult(intent,1080);
        }

        // Remove callback
        if (activity.auth != null) {

            // The null check means that once auth has been cleared, a later call skips removal.
            // Only the listener stored in activity.authListener is removed, so that field has to
            // hold this instance for detaching to take effect.
            activity.auth.removeAuthStateListener(activity.authListener);
            activity.auth = null;
        }

    }

}
