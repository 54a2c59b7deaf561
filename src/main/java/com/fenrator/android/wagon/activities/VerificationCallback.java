/*
 * Applies the result of a verification check for a phone number on GeneralHome. When the Boolean
 * result is true, action 0 sets accountVerified to false on the user's document keyed by the
 * normalized phone, and any other action sets it to true. A false result writes nothing. Loading
 * is cleared, and for a true result a toast shown, only while the home screen is not paused.
 */
package com.fenrator.android.wagon.activities;

import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import app.ui.ResultCallback3;

public final class VerificationCallback implements ResultCallback3 {
    public final int action;
    public final GeneralHome home;
    public final String phone;

    public VerificationCallback(GeneralHome home, String phone, int action) {
        this.action = action;
        this.home = home;
        this.phone = phone;
    }

    public final void handleVerificationResult(Boolean result) {
        switch (action) {
            case 0:
                // result is unboxed here, so a null result throws before anything is written.
                if (result) {
                    FirestoreDataHandler.setBooleanField(
                            "users", NigerianFormats.normalizePhone(phone), "accountVerified", false);
                }
                // The document write above happens whether or not the screen is paused; only the
                // UI updates are skipped while it is.
                if (!home.paused) {
                    home.setLoading(false);

                    if (result) {
                        Toast.makeText(home, "Unverified", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                if (result) {
                    FirestoreDataHandler.setBooleanField(
                            "users", NigerianFormats.normalizePhone(phone), "accountVerified", true);
                }
                if (!home.paused) {
                    home.setLoading(false);

                    if (result) {
                        Toast.makeText(home, "Verified", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public final void onError(String message) {
        switch (action) {
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // Both actions call the same handler, which branches on action itself.
        switch (action) {
            case 0:
                handleVerificationResult((Boolean) result);
                break;
            default:
                handleVerificationResult((Boolean) result);
                break;
        }
    }
}
