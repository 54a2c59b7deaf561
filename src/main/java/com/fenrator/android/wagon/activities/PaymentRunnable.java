/*
 * Runs the wallet step of PaymentActivity. Action 0 calls applyWallet with null. Any other action
 * fetches the wallet document keyed by the activity's phone when useWalletBalance is set, showing
 * the spinner meanwhile, and otherwise also calls applyWallet with null.
 */
package com.fenrator.android.wagon.activities;

import com.fenrator.android.wagon.models.Wallet;

public final class PaymentRunnable implements Runnable {
    public final int action;
    public final PaymentActivity activity;

    public PaymentRunnable(PaymentActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                activity.applyWallet(null);
                break;
            default:
                if (activity.useWalletBalance) {
                    activity.setLoading(true);
                    new ItemEventHandler(activity, 7).fetchDocument(Wallet.class, "wallets",
                        activity.phone);
                } else {
                    activity.applyWallet(null);
                }
                break;
        }
    }
}
