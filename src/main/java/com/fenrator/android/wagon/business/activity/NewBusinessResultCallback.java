/*
 * Receives Firestore document loads for the NewBusiness screen and passes a number as text to a
 * SubmitCallback. Kind 0 expects an AppInfo and picks a listing fee by business type. Any other
 * kind expects a Wallet and passes its balance. Loading is cleared, and the callback called, only
 * while the activity is resumed.
 */
package com.fenrator.android.wagon.business.activity;

import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.SubmitCallback;

import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Wallet;

public final class NewBusinessResultCallback extends FirestoreDataHandler {
    public final int kind;
    public final NewBusiness business;
    public final SubmitCallback callback;

    public NewBusinessResultCallback(NewBusiness business, SubmitCallback callback, int kind) {
        this.kind = kind;
        this.business = business;
        this.callback = callback;
    }

    @Override
    public final void onError(Exception e) {
        // Both branches act the same: base handling, loading cleared if the screen is resumed,
        // then an error toast that is shown even when it is not.
        switch (kind) {
            case 0:
                super.onError(e);
                if (business.resumed) {
                    business.setLoading(false);
                }
                Toast.makeText(business, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onError(e);
                if (business.resumed) {
                    business.setLoading(false);
                }
                Toast.makeText(business, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public final void onItemLoaded(KeyedItem item) {

        switch (kind) {
            // The fee is picked from the trimmed type text. "Logistics" selects the logistics fee,
            // otherwise "Rentals" selects the rentals fee, and anything else gets the kitchen fee.
            // A type containing both words gets the logistics fee, because that check comes first.
            // The number is turned into a string because onSubmit takes text.
            case 0:
                AppInfo info = (AppInfo) item;
                if (business.resumed) {
                    business.setLoading(false);
                    if (business.typeInput.getText().toString().trim().contains("Logistics")) {
                        callback.onSubmit(info.getListingFeeForLogistics() + "");
                    }else if (business.typeInput.getText().toString().trim().contains("Rentals")) {
                        callback.onSubmit(info.getListingFeeForRentals() + "");

                    } else {
                        callback.onSubmit(info.getKitchenListingFee() + "");

                    }
                }
                break;
            default:
                // When the screen is not resumed, the callback is never called and the balance is
                // dropped.
                Wallet wallet = (Wallet) item;
                if (business.resumed) {
                    business.setLoading(false);
                    callback.onSubmit(wallet.getBalance() + "");
                }
        }

    }

}
