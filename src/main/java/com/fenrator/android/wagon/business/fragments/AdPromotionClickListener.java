/*
 * Handles the confirm button of an ad promotion dialog. It closes the dialog, turns on the
 * fragment's loading state and fetches the current user's Wallet document from the wallets
 * collection. The fetch handler, AdWalletBalanceCallback with code 0, is built with an
 * AdRenewBalanceCallback that carries the list position, ad and fee.
 */
package com.fenrator.android.wagon.business.fragments;

import android.content.DialogInterface;

import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.models.Wallet;

public final class AdPromotionClickListener implements DialogInterface.OnClickListener {
    public final MyAdsFragment fragment;
    public final int position;
    public final Ad ad;
    public final int fee;

    public AdPromotionClickListener(MyAdsFragment fragment, int position, Ad ad, int fee) {
        this.fragment = fragment;
        this.position = position;
        this.ad = ad;
        this.fee = fee;
    }

    @Override
    public void onClick(DialogInterface dialog, int btn) {
        MyAdsFragment fragment = this.fragment;
        dialog.dismiss();
        Ad ad = this.ad;
        int fee = this.fee;
        int position = this.position;
        AdRenewBalanceCallback callback = new AdRenewBalanceCallback(fragment, position, ad, fee);
        fragment.setLoading(true);
        new AdWalletBalanceCallback(fragment, callback, 0).fetchDocument(Wallet.class, "wallets", MyAdsFragment.userId);
    }
}
