/*
 * Treats the submitted value as the user's wallet balance for an ad renewal. If the balance covers
 * the fee, the ad is marked for a renewal action with the chosen day count and sent through
 * ServerApi.updateAd, and AdRenewResultCallback of kind 1 reports the outcome. Otherwise an alert
 * is shown.
 */
package com.fenrator.android.wagon.business.fragments;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.ads.model.Ad;

import apirequests.ServerApi;
import app.ui.AppUtils;
import app.ui.SubmitCallback;

public final class AdRenewBalanceCallback implements SubmitCallback {
    public final MyAdsFragment fragment;
    public final int fee;
    public final Ad ad;
    public final int days;

    public AdRenewBalanceCallback(MyAdsFragment fragment, int fee, Ad ad, int days) {
        this.fragment = fragment;
        this.fee = fee;
        this.ad = ad;
        this.days = days;
    }

    @Override // app.ui.SubmitCallback
    public void onSubmit(String value) {
        String userPhone = MyAdsFragment.userId;
        MyAdsFragment fragment = this.fragment;
        // Equality passes, so "500" against a fee of 500 renews. Surrounding spaces are trimmed,
        // but a non-numeric string makes parseInt throw NumberFormatException.
        if (Integer.parseInt(value.trim()) >= fee) {
            ad.setDestinationServerAction("WagonAdRenew");
            ad.setNoOfDays(days);
            FragmentActivity activity = fragment.requireActivity();
            // The discarded requireContext call throws IllegalStateException if the fragment is
            // detached, before any request goes out.
            fragment.requireContext();
            AdRenewResultCallback callback = new AdRenewResultCallback(fragment, 1);
            ServerApi.updateAd(activity, ad, callback);
        } else {
            AppUtils.showAlertDialog(fragment.requireContext(), "Attention", "You have insufficient balance in your wallet.");
        }
    }
}
