/*
 * Turns the result of a server submission from the pending requests fragment into feedback on
 * screen. The action code picks the success text: 0 and 1 show "Offer updated", 2 shows
 * "Accepted", and 3 or any other value shows "Canceled". On success, the result is cast to String
 * and handed to showOfferMessage. On error, the server's message is shown, or a default text when
 * the message is null. In every case the progress indicator is hidden only while the fragment's
 * isActive flag is set.
 */
package com.fenrator.android.wagon.anywork.fragment;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.ui.ResultCallback3;

public final class OfferUpdateCallback implements ResultCallback3 {
    /**
     * Only chooses which toast text appears; all codes otherwise follow the same steps.
     * FareOfferListener passes 0 for main fare updates and 1 for provider offers or counter
     * offers.
     */
    public final int action;
    public final PendingAnyworkRequestFrag fragment;

    public OfferUpdateCallback(PendingAnyworkRequestFrag pendingAnyworkRequestFrag, int action) {
        this.action = action;
        this.fragment = pendingAnyworkRequestFrag;
    }

    /**
     * The str argument is never read; the message depends on action alone. When the fragment is
     * inactive, nothing happens: no toast appears and the progress state is left as it was.
     */
    public final void showOfferMessage(String str) {
        switch(this.action) {
            case 0:
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag = this.fragment;
                // Guards the view access, so a result that arrives after the screen has gone does
                // not touch its progress indicator.
                if(pendingAnyworkRequestFrag.isActive) {
                    pendingAnyworkRequestFrag.showProgress(false);
                    Toast.makeText(pendingAnyworkRequestFrag.activity, "Offer updated", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            case 1:
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag1 = this.fragment;
                if(pendingAnyworkRequestFrag1.isActive) {
                    pendingAnyworkRequestFrag1.showProgress(false);
                    Toast.makeText(pendingAnyworkRequestFrag1.activity, "Offer updated", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            case 2:
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag2 = this.fragment;
                if(pendingAnyworkRequestFrag2.isActive) {
                    pendingAnyworkRequestFrag2.showProgress(false);
                    Toast.makeText(pendingAnyworkRequestFrag2.activity, "Accepted", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            case 3:
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag3 = this.fragment;
                if(pendingAnyworkRequestFrag3.isActive) {
                    pendingAnyworkRequestFrag3.showProgress(false);
                    Toast.makeText(pendingAnyworkRequestFrag3.activity, "Canceled", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            default:
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag4 = this.fragment;
                if(pendingAnyworkRequestFrag4.isActive) {
                    pendingAnyworkRequestFrag4.showProgress(false);
                    Toast.makeText(pendingAnyworkRequestFrag4.activity, "Canceled", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
        }
    }

    @Override
    public final void onError(String str) {
        // Default text, kept when the server passes a null message.
        String string = "An unknown error has occurred";
        switch(this.action) {
            case 0:
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag = this.fragment;
                // Unlike the success path, the error toast below is shown even when the fragment
                // is inactive; only hiding the progress indicator depends on isActive.
                if(pendingAnyworkRequestFrag.isActive) {
                    pendingAnyworkRequestFrag.showProgress(false);
                }
                FragmentActivity activity = pendingAnyworkRequestFrag.activity;
                // Only null falls back to the default. An empty string replaces it and is shown as
                // an empty toast.
                if(str != null) {
                    string = str;
                }
                Toast.makeText(activity, string, Toast.LENGTH_SHORT)
                        .show();
                return;
            case 1:
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag2 = this.fragment;
                if(pendingAnyworkRequestFrag2.isActive) {
                    pendingAnyworkRequestFrag2.showProgress(false);
                }
                FragmentActivity activity2 = pendingAnyworkRequestFrag2.activity;
                if(str != null) {
                    string = str;
                }
                Toast.makeText(activity2, string, Toast.LENGTH_SHORT)
                        .show();
                return;
            case 2:
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag3 = this.fragment;
                if(pendingAnyworkRequestFrag3.isActive) {
                    pendingAnyworkRequestFrag3.showProgress(false);
                }
                FragmentActivity activity3 = pendingAnyworkRequestFrag3.activity;
                if(str != null) {
                    string = str;
                }
                Toast.makeText(activity3, string, Toast.LENGTH_SHORT)
                        .show();
                return;
            case 3:
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag4 = this.fragment;
                if(pendingAnyworkRequestFrag4.isActive) {
                    pendingAnyworkRequestFrag4.showProgress(false);
                }
                FragmentActivity activity4 = pendingAnyworkRequestFrag4.activity;
                if(str != null) {
                    string = str;
                }
                Toast.makeText(activity4, string, Toast.LENGTH_SHORT)
                        .show();
                return;
            default:
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag5 = this.fragment;
                if(pendingAnyworkRequestFrag5.isActive) {
                    pendingAnyworkRequestFrag5.showProgress(false);
                }
                FragmentActivity activity5 = pendingAnyworkRequestFrag5.activity;
                if(str != null) {
                    string = str;
                }
                Toast.makeText(activity5, string, Toast.LENGTH_SHORT)
                        .show();
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // The result must be a String or null. Any other type throws ClassCastException before the
        // switch runs.
        String s = (String) obj;
        // Every branch makes the same call, so this switch changes nothing; showOfferMessage
        // switches on action itself.
        switch (action) {
            case 0:
                showOfferMessage(s);
                return;
            case 1:
                showOfferMessage(s);
                return;
            case 2:
                showOfferMessage(s);
                return;
            case 3:
                showOfferMessage(s);
                return;
            default:
                showOfferMessage(s);
                return;
        }
    }
}
