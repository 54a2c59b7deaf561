/*
 * Receives one fetched Firestore document for the RentalStoreDetails screen and forwards one
 * number from it, as text, to a SubmitCallback. Mode 0 expects a Wallet and forwards its balance;
 * any other mode expects an AppInfo and forwards the rentals listing fee. Errors end the loading
 * state and show a toast the same way in both modes.
 */
package com.fenrator.android.wagon.rentals.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Wallet;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.SubmitCallback;

public final class RentalStoreDetailsFetchCallback extends FirestoreDataHandler {
    public final int mode;
    public final RentalStoreDetails details;
    public final SubmitCallback callback;

    public RentalStoreDetailsFetchCallback(
        final RentalStoreDetails details,
        final SubmitCallback callback,
        final int mode
    ) {
        this.mode = mode;
        this.details = details;
        this.callback = callback;
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        final RentalStoreDetails that = details;

        switch (mode) {
            case 0: {
                // Loading is cleared only while the screen is resumed, but the toast always shows.
                if (that.isResumed) {
                    that.setLoading(false);
                }
                Toast.makeText(
                    that,
                    "An error has occurred, please try again",
                    Toast.LENGTH_SHORT
                ).show();
                break;
            }
            default: {
                if (that.isResumed) {
                    that.setLoading(false);
                }

                Toast.makeText(
                    that,
                    "An error has occurred, please try again",
                    Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {
        final SubmitCallback callback = this.callback;
        final RentalStoreDetails that = details;

        switch (mode) {
            case 0: {
                Wallet wallet = (Wallet) item;
                // If the screen is not resumed when the document arrives, the value is dropped:
                // the callback never runs and setLoading(false) is not called.
                if (that.isResumed) {
                    that.setLoading(false);
                    // String concatenation turns the balance into the text that onSubmit takes.
                    callback.onSubmit("" + wallet.getBalance());
                }
                break;
            }
            default: {
                AppInfo info = (AppInfo) item;
                if (that.isResumed) {
                    that.setLoading(false);
                    callback.onSubmit("" + info.getListingFeeForRentals());
                }
            }
        }
    }
}
