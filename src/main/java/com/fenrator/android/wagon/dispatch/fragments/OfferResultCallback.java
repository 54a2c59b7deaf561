/*
 * Reports the outcome of an offer request back to a PendingDispatchRequestFrag, and the mode given
 * at construction chooses the success message. A successful result arrives through onSuccess,
 * which hands it to showResult, and failures arrive through onError. Both paths hide the
 * fragment's progress indicator only while fragment.isActive is true. Both read fragment.activity
 * for the Toast context.
 */
package com.fenrator.android.wagon.dispatch.fragments;

import android.widget.Toast;

import app.ui.ResultCallback3;

public final class OfferResultCallback implements ResultCallback3 {
    public final int mode;
    public final PendingDispatchRequestFrag fragment;

    public OfferResultCallback(PendingDispatchRequestFrag fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * The result text is never shown, and only the mode picks the message, so modes 0 and 1 both
     * say Offer updated. The whole progress and message update is skipped while the fragment is
     * inactive.
     */
    public void showResult(String result) {
        switch (mode) {
            case 0:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.activity, "Offer updated", Toast.LENGTH_SHORT).show();
                }
                break;

            case 1:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.activity, "Offer updated", Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.activity, "Accepted", Toast.LENGTH_SHORT).show();
                }
                break;

            case 3:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.activity, "Canceled", Toast.LENGTH_SHORT).show();
                }
                break;

            // Any mode outside 0 to 3, such as 7 or -1, lands here and behaves the same as mode 3.
            default:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.activity, "Canceled", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Unlike showResult, each branch shows the Toast even when the fragment is inactive. The
        // Toast uses the given message, or a fixed fallback text when errorMessage is null.
        switch (mode) {
            case 0:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                }
                Toast.makeText(fragment.activity, errorMessage == null ? "An unknown error has occurred" : errorMessage, Toast.LENGTH_SHORT).show();
                break;

            case 1:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                }
                Toast.makeText(fragment.activity, errorMessage == null ? "An unknown error has occurred" : errorMessage, Toast.LENGTH_SHORT).show();
                break;

            case 2:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                }
                Toast.makeText(fragment.activity, errorMessage == null ? "An unknown error has occurred" : errorMessage, Toast.LENGTH_SHORT).show();

                break;

            case 3:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                }
                Toast.makeText(fragment.activity, errorMessage == null ? "An unknown error has occurred" : errorMessage, Toast.LENGTH_SHORT).show();

                break;

            default:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                }
                Toast.makeText(fragment.activity, errorMessage == null ? "An unknown error has occurred" : errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object result) {
        // The cast requires the result to be a String or null, and any other type throws
        // ClassCastException before showResult runs.
        showResult((String) result);
    }
}
