/*
 * Handles text submitted while acting on an open anywork request in `AnyworkRequestsFrag`. With
 * kind 0 the text is a whole-number fare offer. The offer is stored on the request along with the
 * provider's name, id and contact line, and sent through `requestService`. `RequestResultCallback`
 * kind 2 reports the outcome. With any other kind the text is a commission percentage. A positive
 * charge derived from it is confirmed in a dialog before `MultiDialogClickListener` proceeds;
 * otherwise the request goes straight to `fragment.updateRequest`.
 */
package com.fenrator.android.wagon.anywork.fragment;

import prefs.PreferenceStore;

import android.widget.Toast;

import com.fenrator.android.wagon.activities.MultiDialogClickListener;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;

import app.dialogs.DismissDialogListener;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.SubmitCallback;

import androidx.appcompat.app.AlertDialog;

public final class AnyworkOfferCallback implements SubmitCallback {
    public final AnyworkRequestsFrag fragment;
    public final AnyworkRequest request;
    /**
     * 0 means the submitted text is an offer amount; any other value means it is a commission
     * percentage.
     */
    public final int kind;
    public AnyworkOfferCallback(AnyworkRequestsFrag fragment, AnyworkRequest request, int kind){
        this.kind = kind;
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void onSubmit(String result) {

    switch (kind){
        case 0: {
            // parseInt throws NumberFormatException on empty or non-integer text. Such text is
            // refused with a message and nothing is sent.
            int offer;
            try {
                offer = Integer.parseInt(result);
            } catch (NumberFormatException e) {
                Toast.makeText(fragment.activity, "Enter a whole amount", Toast.LENGTH_SHORT).show();
                return;
            }
            request.setFareOffer(offer);
            // Progress is shown before the update starts. `RequestResultCallback` kind 2 hides it
            // and toasts either "Offer sent" or the error text.
            fragment.showProgress(true);
            RequestResultCallback callback = new RequestResultCallback(fragment, 2);
            request.setProvider(AppUtils.getUserNameOrDefault(fragment.activity));
            // The provider id is the verified phone stored under the "App" preferences key
            // "verifiedPhone".
            request.setProviderId(PreferenceStore.getString(fragment.activity, "App", "verifiedPhone"));
            request.setProviderCallLine(AppUtils.getPublicContactOrPhone(fragment.activity));
            // The destination server action is set last, just before the update, so the request
            // reaches the service with every provider field already filled.
            request.setDestinationServerAction("AnyworkNewProviderOffer");
            fragment.requestService.updateAnyworkRequest(fragment.activity, request, callback);
            break;
        }
        default:{
            int charge = 0;


            // Empty text leaves `charge` at 0, so no dialog appears and the request goes straight
            // to `updateRequest`. Non-empty text is read as a decimal, so "10" gives percent 10.0
            // of `getFare()`.
            if (!result.isEmpty()) {
                int price = request.getFare();
                double percent = Double.parseDouble(result);

                charge = AppUtils.percentageOf(price, percent);

            }

            // Only a positive charge asks for confirmation. CONTINUE passes the charge and request
            // on to `MultiDialogClickListener` kind 2, and CANCEL only dismisses the dialog.
            if (charge > 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setMessage("You will be charged " + NigerianFormats.formatAmount(charge) + " to accept this request.");
                builder.setTitle("Attention");
                builder.setPositiveButton("CONTINUE", new MultiDialogClickListener(fragment, charge, request, 2));
                builder.setNegativeButton("CANCEL", new DismissDialogListener(23));
                builder.show();

            } else {
                fragment.updateRequest(request);
            }
        }
    }


    }
}
