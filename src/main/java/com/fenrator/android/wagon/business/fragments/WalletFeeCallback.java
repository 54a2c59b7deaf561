/*
 * Loads a number for a SubmitCallback and passes it on as a decimal string. Codes 0 and 1 expect
 * an AppInfo document and report the marketplace subscription fee or the listing fee. Any other
 * code expects a Wallet and reports its balance. The callback runs only while the fragment's view
 * exists, after progress is hidden, so it never fires for a destroyed view.
 */
package com.fenrator.android.wagon.business.fragments;

import android.widget.Toast;

import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Wallet;

import app.ui.SubmitCallback;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

public final class WalletFeeCallback extends FirestoreDataHandler {
    public final int action;
    public final MarketplaceListingFragment fragment;
    /**
     * Receives the loaded number as a string; for example, a fee of 150 arrives as "150".
     */
    public final SubmitCallback callback;

    public WalletFeeCallback(MarketplaceListingFragment fragment, SubmitCallback callback, int action) {
        this.action = action;
        this.fragment = fragment;
        this.callback = callback;
    }

    public void reportFee(AppInfo e) {
        int i = this.action;
        SubmitCallback callback = this.callback;
        MarketplaceListingFragment fragment = this.fragment;
        switch(i) {
            case 0:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    // String concatenation turns the fee into text whatever its numeric type. Code
                    // 0 takes the subscription fee, and the default branch takes the listing fee.
                    callback.onSubmit("" + e.getMarketplaceSubscriptionFee());
                }
                return;

            default:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    callback.onSubmit("" + e.getListingFee());
                }
                return;
        }
    }

    @Override
    public void onError(Exception e) {
        int i = this.action;
        MarketplaceListingFragment fragment = this.fragment;
        // All codes react the same way to a failed load: progress is hidden, a toast is shown, and
        // the SubmitCallback is never called.
        // Once the view is gone, progress and toast are skipped.
        switch(i) {
            case 0:
                super.onError(e);
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.requireContext(), "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                }
                return;

            case 1:
                super.onError(e);
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.requireContext(), "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                }
                return;

            default:
                super.onError(e);
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.requireContext(), "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    @Override
    public void onItemLoaded(KeyedItem item) {
        switch(this.action) {
            case 0:
                // The cast fixes the expected document type: codes 0 and 1 must load AppInfo and
                // other codes a Wallet. Otherwise ClassCastException is thrown.
                reportFee((AppInfo)item);
                return;

            case 1:
                reportFee((AppInfo)item);
                return;

            default: {
                Wallet wallet = (Wallet)item;
                MarketplaceListingFragment fragment = this.fragment;
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    // The balance is passed on as text for the callback to compare with a fee; for
                    // example, a balance of 250 becomes "250".
                    String balance = "" + wallet.getBalance();
                    callback.onSubmit(balance);
                }
                return;
            }
        }
    }
}
