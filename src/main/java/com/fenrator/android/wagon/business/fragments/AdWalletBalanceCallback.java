/*
 * Reads one Firestore document for MyAdsFragment and hands one number from it to a SubmitCallback
 * as text. Kind 0 expects a Wallet and passes its balance. Any other kind expects AppInfo and
 * passes the ad publishing fee. Both kinds do nothing further once fragment.destroyed is set.
 * Otherwise they turn loading off before the callback runs or the error toast shows.
 */
package com.fenrator.android.wagon.business.fragments;

import android.widget.Toast;

import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Wallet;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.SubmitCallback;

public final class AdWalletBalanceCallback extends FirestoreDataHandler {
    public final int kind;
    public final MyAdsFragment fragment;
    public final SubmitCallback callback;

    public AdWalletBalanceCallback(MyAdsFragment fragment, SubmitCallback callback, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override // app.firestore.FirestoreDataHandler
    public void onItemLoaded(KeyedItem item) {
        int kind = this.kind;
        SubmitCallback callback = this.callback;
        MyAdsFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                // Kind must match the document that was fetched, or this cast throws.
                Wallet wallet = (Wallet) item;
                if (!fragment.destroyed) {
                    fragment.setLoading(false);
                    // String concatenation turns the number into the text the callback takes.
                    callback.onSubmit("" + wallet.getBalance());
                    return;
                }
                return;
            default:
                AppInfo appInfo = (AppInfo) item;
                if (!fragment.destroyed) {
                    fragment.setLoading(false);
                    callback.onSubmit("" + appInfo.getAdPublishingFee());
                    return;
                }
                return;
        }
    }

    @Override // app.firestore.FirestoreDataHandler
    public void onError(Exception exception) {
        MyAdsFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                // super.onError runs before the destroyed check, so the base handling happens even
                // after the fragment is gone.
                super.onError(exception);
                if (!fragment.destroyed) {
                    fragment.setLoading(false);
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(fragment.requireContext(), "An error has occurred, please try again", 0).show();
                }
                return;
            default:
                super.onError(exception);
                if (!fragment.destroyed) {
                    fragment.setLoading(false);
                    Toast.makeText(fragment.requireContext(), "An error has occurred, please try again", 0).show();
                }
                return;
        }
    }
}
