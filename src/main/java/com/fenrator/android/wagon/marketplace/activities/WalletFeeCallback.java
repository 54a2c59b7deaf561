/*
 * Fetches one value needed before publishing a listing and hands it on as text to a
 * SubmitCallback. Mode 0 expects the loaded item to be an AppInfo and passes its listing fee; any
 * other mode expects a Wallet and passes its balance. The callback runs only if MyListings is not
 * destroyed, after loading has been stopped; on error, loading is stopped and a short toast asks
 * the user to try again.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.SubmitCallback;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Wallet;

public final class WalletFeeCallback extends FirestoreDataHandler {
    public final int mode;
    public final MyListings listings;
    public final SubmitCallback callback;

    public WalletFeeCallback(MyListings myListings, SubmitCallback submitCallback, int mode) {
        this.mode = mode;
        this.listings = myListings;
        this.callback = submitCallback;
    }

    @Override // app.firestore.FirestoreDataHandler
    public final void onError(Exception exc) {
        int mode = this.mode;
        MyListings myListings = this.listings;
        switch (mode) {
            case 0:
                super.onError(exc);
                if (!myListings.destroyed) {
                    myListings.setLoading(false);
                }
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(myListings, "An error has occurred, please try again", 0).show();
                return;
            default:
                super.onError(exc);
                if (!myListings.destroyed) {
                    myListings.setLoading(false);
                }
                Toast.makeText(myListings, "An error has occurred, please try again", 0).show();
                return;
        }
    }

    @Override // app.firestore.FirestoreDataHandler
    public final void onItemLoaded(KeyedItem keyedItem) {
        int mode = this.mode;
        SubmitCallback submitCallback = this.callback;
        MyListings myListings = this.listings;
        switch (mode) {
            case 0:
                AppInfo appInfo = (AppInfo) keyedItem;
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                // The fee is converted with String.valueOf because SubmitCallback takes text;
                // ListingFeeListener.onSubmit, one such callback, parses it back with
                // Integer.parseInt.
                submitCallback.onSubmit(String.valueOf(appInfo.getListingFee()));
                return;
            default:
                Wallet wallet = (Wallet) keyedItem;
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                // The balance is passed the same way; ListingFeeListener's default mode compares
                // the parsed value with 2000.
                submitCallback.onSubmit(String.valueOf(wallet.getBalance()));
                return;
        }
    }
}
