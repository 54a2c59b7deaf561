/*
 * Loads a single document and passes one number from it, as text, to a SubmitCallback. Mode 0
 * reads the listing fee from the app info and any other mode reads the balance from a wallet.
 * Nothing is passed on once the screen is no longer active.
 */
package com.fenrator.android.wagon.business.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Wallet;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.SubmitCallback;

public final class WalletInfoCallback extends FirestoreDataHandler {
    /**
     * Decides both the type the loaded item is cast to and which value is forwarded.
     */
    public final int modeId;
    public final VendorProductBusinessDetails details;
    public final SubmitCallback callback;

    public WalletInfoCallback(VendorProductBusinessDetails details, SubmitCallback callback, int modeId) {
        this.modeId = modeId;
        this.details = details;
        this.callback = callback;
    }

    @Override public void onItemLoaded(KeyedItem item) {
        switch (modeId) {
            case 0:
                AppInfo appInfo = (AppInfo) item;
                if (details.active) {
                    details.setLoading(false);
                    // String.valueOf gives the number's Java text form, which the receiving
                    // handler then parses back.
                    callback.onSubmit(String.valueOf(appInfo.getKitchenListingFee()));
                }
                break;
            default:
                Wallet wallet = (Wallet) item;
                if (details.active) {
                    details.setLoading(false);
                    callback.onSubmit(String.valueOf(wallet.getBalance()));
                }
                break;
        }
    }

    /**
     * Both modes reset loading only while the screen is active, but show the error toast
     * regardless.
     */
    @Override public void onError(Exception e) {
        super.onError(e);
        switch (modeId) {
            case 0:
                if (details.active)
                    details.setLoading(false);
                Toast.makeText(details, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                break;
            default:
                if (details.active) {
                    details.setLoading(false);
                }
                Toast.makeText(details, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
