/*
 * Runs when the user accepts a fee dialog from BusinessUpdateCallback. It dismisses the dialog,
 * puts the fragment into its loading state and has BusinessFeeCallback read the user's Wallet
 * document. BusinessFeeCallback is given a SubscriptionBalanceCallback of the same kind, whose
 * onSubmit compares a balance string with the fee before subscribing or promoting.
 */
package com.fenrator.android.wagon.business.fragments;

import android.content.DialogInterface;

import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.Wallet;

public final class FeeConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MyBusinessFragment fragment;
    public final int fee;
    public final Business business;

    /**
     * Argument order picks the mode: (fragment, fee, business) gives kind 0, the subscription
     * charge.
     */
    public FeeConfirmListener(MyBusinessFragment fragment, int fee, Business business) {
        this.kind = 0;
        this.fragment = fragment;
        this.fee = fee;
        this.business = business;
    }

    /**
     * (fragment, business, fee) gives kind 1, the per-day publishing charge. The two overloads
     * differ only in argument order, so swapping the arguments switches the flow.
     */
    public FeeConfirmListener(MyBusinessFragment fragment, Business business, int fee) {
        this.kind = 1;
        this.fragment = fragment;
        this.business = business;
        this.fee = fee;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Business business = this.business;
        int fee = this.fee;
        MyBusinessFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                String userPhone = MyBusinessFragment.userPhone;
                dialog.dismiss();
                SubscriptionBalanceCallback balanceCallback = new SubscriptionBalanceCallback(fragment, fee, business, 0);
                fragment.showLoading(true);
                BusinessFeeCallback feeCallback = new BusinessFeeCallback(fragment, balanceCallback, 0);
                // The wallet is looked up in "wallets" by the static MyBusinessFragment.userPhone,
                // not by the business's own user id.
                feeCallback.fetchDocument(Wallet.class, "wallets", MyBusinessFragment.userPhone);
                return;
            default:
                String userPhone2 = MyBusinessFragment.userPhone;
                dialog.dismiss();
                business.getUserId();
                SubscriptionBalanceCallback balanceCallback2 = new SubscriptionBalanceCallback(fragment, fee, business, 1);
                fragment.showLoading(true);
                BusinessFeeCallback feeCallback2 = new BusinessFeeCallback(fragment, balanceCallback2, 0);
                // This branch differs from the subscription branch only in the kind handed to
                // SubscriptionBalanceCallback, so the same wallet read serves both flows.
                feeCallback2.fetchDocument(Wallet.class, "wallets", MyBusinessFragment.userPhone);
                return;
        }
    }
}
