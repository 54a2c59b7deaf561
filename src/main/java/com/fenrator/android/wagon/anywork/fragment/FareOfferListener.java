/*
 * Handles the text a user submits for a pending request and picks one of two flows by the action
 * code fixed at construction. Action 0 treats the text as a percentage of the request's fare. It
 * then either asks the user to confirm the resulting charge or has the fragment accept the request
 * at once. Any other action parses the text as a whole-number fare offer and chooses a server
 * action by comparing the request's recipient with the verified phone. It then submits the request
 * with an OfferUpdateCallback, which hides progress and reports the outcome.
 */
package com.fenrator.android.wagon.anywork.fragment;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import app.dialogs.DismissDialogListener;
import app.format.NigerianFormats;
import prefs.PreferenceStore;
import app.ui.AppUtils;
import app.ui.SubmitCallback;

import com.fenrator.android.wagon.activities.MultiDialogClickListener;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;

public final class FareOfferListener implements SubmitCallback {
    /**
     * Selects the branch in onSubmit: 0 runs the percentage charge flow, and any other value runs
     * the fare offer flow.
     */
    public final int action;
    public final PendingAnyworkRequestFrag fragment;
    public final AnyworkRequest request;

    public FareOfferListener(PendingAnyworkRequestFrag fragment, AnyworkRequest request, int action) {
        this.action = action;
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public final void onSubmit(String str) {
        int charge = 0;
        AnyworkRequest anyworkRequest = this.request;
        PendingAnyworkRequestFrag pendingAnyworkRequestFrag = this.fragment;
        switch (this.action) {
            case 0:
                int index = PendingAnyworkRequestFrag.DEFAULT_INDEX;
                pendingAnyworkRequestFrag.getClass();
                // Empty text leaves charge at 0, so the request is accepted without a dialog.
                if (!str.isEmpty()) {
                    charge = AppUtils.percentageOf(anyworkRequest.getFare(), Double.parseDouble(str));
                }
                // A non-zero charge has to be confirmed before the request is accepted
                if (charge > 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(pendingAnyworkRequestFrag.activity);
                    alertDialogBuilder.setMessage("You will be charged " + NigerianFormats.formatAmount(charge) + " to accept this request.");
                    alertDialogBuilder.setTitle("Attention");
                    // CONTINUE passes the fragment, the computed charge and the request to
                    // MultiDialogClickListener with code 3. CANCEL goes to a
                    // DismissDialogListener.
                    alertDialogBuilder.setPositiveButton("CONTINUE", new MultiDialogClickListener(pendingAnyworkRequestFrag, charge, anyworkRequest, 3));
                    alertDialogBuilder.setNegativeButton("CANCEL", new DismissDialogListener(24));
                    alertDialogBuilder.show();
                    // Returning here leaves acceptance to the dialog's buttons; falling through
                    // would accept the request before the user confirms the charge.
                    return;
                }
                // Reached when the charge is zero or below, which includes empty input.
                pendingAnyworkRequestFrag.acceptRequest(anyworkRequest);
                return;
            default:
                int defaultIndex = PendingAnyworkRequestFrag.DEFAULT_INDEX;
                pendingAnyworkRequestFrag.getClass();
                try {
                    // Integer.parseInt rejects empty text, decimals such as "1500.5" and values
                    // outside the int range. Each of these shows the toast below, leaves fareOffer
                    // unchanged and sends nothing.
                    anyworkRequest.setFareOffer(Integer.parseInt(str));
                } catch (NumberFormatException e) {
                    Toast.makeText(pendingAnyworkRequestFrag.activity, "Enter a whole amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the recipient is the verified phone, the offer becomes the main fare and is
                // sent as AnyworkUpdateMainFare with callback code 0.
                if (anyworkRequest.getRecipientId().equals(AppUtils.getVerifiedPhone(pendingAnyworkRequestFrag.activity))) {
                    pendingAnyworkRequestFrag.showProgress(true);
                    // fare is overwritten with the new offer before submitting, so the request
                    // carries the new amount in both fields.
                    anyworkRequest.setFare(anyworkRequest.getFareOffer());
                    anyworkRequest.setDestinationServerAction("AnyworkUpdateMainFare");
                    pendingAnyworkRequestFrag.requestService.submitRequest(pendingAnyworkRequestFrag.activity, anyworkRequest, new OfferUpdateCallback(pendingAnyworkRequestFrag, 0));
                    return;
                }
                // Progress is shown before the submit; OfferUpdateCallback hides it again only if
                // the fragment is still active.
                pendingAnyworkRequestFrag.showProgress(true);
                // Here the recipient is compared with the phone stored under the "App" preference
                // "verifiedPhone". A match updates the provider's offer, and any other recipient
                // gets a counter offer. Both paths use callback code 1.
                if (anyworkRequest.getRecipientId().equals(PreferenceStore.getString(pendingAnyworkRequestFrag.activity, "App", "verifiedPhone"))) {
                    anyworkRequest.setDestinationServerAction("AnyworkUpdateProviderOfferFare");
                } else {
                    anyworkRequest.setDestinationServerAction("AnyworkCounterProviderOfferFare");
                }
                pendingAnyworkRequestFrag.requestService.submitRequest(pendingAnyworkRequestFrag.activity, anyworkRequest, new OfferUpdateCallback(pendingAnyworkRequestFrag, 1));
                return;
        }
    }
}
