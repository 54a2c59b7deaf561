/*
 * Completes a wallet-to-wallet transfer from OrderDetailActivity once the receiver's wallet, keyed
 * by key, has loaded. It credits the receiver by amount, debits the sender's wallet, and writes
 * both balances. Loading is cleared and a toast shown only while the activity is active. A load
 * error goes to the base handler and is reported with a toast.
 */
package com.fenrator.android.wagon.activities;

import android.widget.Toast;

import com.fenrator.android.wagon.models.Wallet;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

public final class WalletTransferCallback2 extends FirestoreDataHandler {
    public final OrderDetailActivity activity;
    public final int amount;
    public final String key;
    public final Wallet wallet;

    public WalletTransferCallback2(int amount, OrderDetailActivity activity, Wallet wallet,
                                   String key) {
        this.activity = activity;
        this.amount = amount;
        this.key = key;
        this.wallet = wallet;
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);

        if (activity.active) {
            activity.setLoading(false);
            Toast.makeText(activity, "An error has occurred", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {
        Wallet receiverWallet = (Wallet) item;

        // Balances are written only while the activity is active, so a result arriving after that
        // leaves both wallets unchanged.
        if (activity.active) {
            activity.setLoading(false);

            // A null receiver wallet means nothing is written and no toast is shown.
            if (receiverWallet != null) {
                // credit the receiver, then debit the sender
                int updatedBalance = receiverWallet.getBalance() + amount;
                receiverWallet.setBalance(updatedBalance);
                updatedBalance = receiverWallet.getBalance();
                setWalletBalance(key, updatedBalance);
                updatedBalance = wallet.getBalance() - amount;
                wallet.setBalance(updatedBalance);
                setWalletBalance(activity.userPhone, wallet.getBalance());
                Toast.makeText(activity, "Sent successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
