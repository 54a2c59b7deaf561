/*
 * Loads one Firestore item for MyBusinessFragment and passes a single number from it, as text, to
 * a SubmitCallback. The variant fixed at construction decides both how the loaded KeyedItem is
 * cast and which value is read. Variant 0 expects a Wallet and reports its balance. Variant 1
 * reports the kitchen listing fee of an AppInfo, variant 2 its rentals listing fee, and any other
 * value its general listing fee. Each success path checks the fragment's isDestroyed flag first,
 * then hides the loading indicator, then calls onSubmit; on error the indicator is hidden and a
 * short toast is shown.
 */
package com.fenrator.android.wagon.business.fragments;

import android.widget.Toast;

import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Wallet;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.SubmitCallback;

public final class BusinessFeeCallback extends FirestoreDataHandler {
    // Selects which amount (wallet balance or listing fee) is reported
    public final int variant;
    /**
     * Receives the chosen amount as a string, and only while the fragment is not destroyed.
     */
    public final SubmitCallback callback;
    public final MyBusinessFragment fragment;

    public BusinessFeeCallback(MyBusinessFragment myBusinessFragment, SubmitCallback submitCallback, int variant) {
        this.variant = variant;
        this.fragment = myBusinessFragment;
        this.callback = submitCallback;
    }

    @Override
    public final void onItemLoaded(KeyedItem keyedItem) {
        switch (this.variant) {
            case 0:
                // The cast throws ClassCastException if variant 0 is paired with a load that does
                // not produce a Wallet, so the caller must match the variant to the collection
                // being read.
                Wallet wallet = (Wallet) keyedItem;
                MyBusinessFragment myBusinessFragment = this.fragment;
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                // Concatenating with "" gives the balance's decimal text; for example, a balance
                // of 2500 is submitted as "2500".
                this.callback.onSubmit(wallet.getBalance() + "");
                return;
            // Variants 1, 2 and every other value all cast to AppInfo, and reportListingFee then
            // switches on the same variant to pick the fee field.
            case 1:
                reportListingFee((AppInfo) keyedItem);
                return;
            case 2:
                reportListingFee((AppInfo) keyedItem);
                return;
            default:
                reportListingFee((AppInfo) keyedItem);
                return;
        }
    }

    @Override
    public final void onError(Exception exc) {
        switch (this.variant) {
            case 0:
                // super.onError runs before the destroyed check, so the base handler sees every
                // failure.
                super.onError(exc);
                MyBusinessFragment myBusinessFragment = this.fragment;
                if (!myBusinessFragment.isDestroyed) {
                    myBusinessFragment.showLoading(false);
                }
                // The toast depends only on a non-null context, not on isDestroyed, so it can
                // still appear after the loading update was skipped; the duration 0 is
                // Toast.LENGTH_SHORT.
                if (myBusinessFragment.getContext() != null) {
                    Toast.makeText(myBusinessFragment.getContext(), "An error has occurred, please try again", 0).show();
                }
                return;
            default:
                super.onError(exc);
                MyBusinessFragment currentFragment = this.fragment;
                if (!currentFragment.isDestroyed) {
                    currentFragment.showLoading(false);
                }
                if (currentFragment.getContext() != null) {
                    Toast.makeText(currentFragment.getContext(), "An error has occurred, please try again", 0).show();
                }
                return;
        }
    }

    public final void reportListingFee(AppInfo appInfo) {
        MyBusinessFragment myBusinessFragment = this.fragment;
        SubmitCallback submitCallback = this.callback;
        // onItemLoaded never sends variant 0 here; a direct call with 0 falls to default and
        // reports the general listing fee.
        switch (this.variant) {
            case 1:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                submitCallback.onSubmit(appInfo.getKitchenListingFee() + "");
                return;
            case 2:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                submitCallback.onSubmit(appInfo.getListingFeeForRentals() + "");
                return;
            default:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                submitCallback.onSubmit(appInfo.getListingFee() + "");
                return;
        }
    }
}
