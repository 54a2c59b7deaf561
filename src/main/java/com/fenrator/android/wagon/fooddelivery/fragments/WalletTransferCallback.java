/*
 * Handles the result of a wallet lookup in one of two modes, chosen only by constructor argument
 * order. Mode 0 comes from (fragment, wallet, amount) and mode 1 from (fragment, amount, wallet).
 * In mode 1, a successful lookup parses the amount and checks the loaded wallet's balance. If the
 * balance covers it, the amount moves from the loaded wallet into this callback's wallet, both
 * locally and through AppUtils.creditWallet. In mode 0, success only reports completion, and an
 * error writes this callback's wallet with setDocument. Every path first hides the fragment's
 * progress indicator and shows a toast only while the fragment still has a context.
 */
package com.fenrator.android.wagon.fooddelivery.fragments;

import app.ui.AppUtils;

import android.widget.Toast;

import com.fenrator.android.wagon.models.Wallet;

import app.ui.ResultCallback3;
import app.firestore.FirestoreDataHandler;

public final class WalletTransferCallback implements ResultCallback3 {
    public final RestaurantsFragment fragment;
    public final Wallet wallet;
    public final String amount;

    /**
     * 0 or 1, fixed by which constructor ran. Both constructors take the same types, so swapping
     * the wallet and amount arguments silently switches the behavior.
     */
    public final int mode;

    public WalletTransferCallback(RestaurantsFragment fragment, Wallet wallet, String amount) {
        mode = 0;
        this.fragment = fragment;
        this.wallet = wallet;
        this.amount = amount;
    }

    public WalletTransferCallback(RestaurantsFragment fragment, String amount, Wallet wallet) {
        mode = 1;
        this.fragment = fragment;
        this.amount = amount;
        this.wallet = wallet;
    }

    /**
     * The parameter shadows the field. In mode 1 the parameter is the loaded source wallet and
     * this.wallet is the destination.
     */
    public final void processWallet(Wallet wallet) {
        switch (mode) {
            case 0: {
                fragment.setProgressVisible(false);
                if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), "Done", Toast.LENGTH_SHORT).show();
                break;
            }

            default: {
                fragment.setProgressVisible(false);
                int finalAmount;
                try {
                    // Only whole numbers parse: "250" gives 250, while "12.5" or an empty string
                    // throws and ends with a toast and no balance change.
                    finalAmount = Integer.parseInt(amount);
                } catch (NumberFormatException e) {
                    if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), "Enter a valid amount", Toast.LENGTH_SHORT).show();
                    break;
                }

                // An amount equal to the balance is allowed. A balance of 250 and an amount of 250
                // leaves the source at 0 and adds 250 to the destination.
                if (wallet.getBalance() < finalAmount) {
                    if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), "Insufficient balance in your wallet", Toast.LENGTH_SHORT).show();
                } else {
                    // Move the amount from the loaded wallet to this callback's wallet
                    wallet.setBalance(wallet.getBalance() - finalAmount);
                    Wallet ownWallet = this.wallet;
                    ownWallet.setBalance(ownWallet.getBalance()+finalAmount);

                    // The local setBalance calls only update these objects. The stored balances
                    // change through these two credits, with the negated amount debiting the
                    // source key.
                    AppUtils.creditWallet(-finalAmount, wallet.getKey());
                    AppUtils.creditWallet(finalAmount, ownWallet.getKey());

                    if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), "Done", Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }

    @Override
    public void onSuccess(Object object) {
        switch (mode) {

            case 0: {
                // Both modes cast the result to Wallet, so any other result type throws
                // ClassCastException here.
                processWallet((Wallet) object);
                break;
            }

            default: {
                processWallet((Wallet) object);
                break;
            }
        }
    }

    @Override
    public void onError(String description) {
        switch (mode) {

            case 0: {
                // Write the wallet document when loading it failed
                fragment.setProgressVisible(false);
                FirestoreDataHandler.setDocument(wallet, "wallets", amount);
                if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), "Done", Toast.LENGTH_SHORT).show();
                break;
            }

            default: {
                fragment.setProgressVisible(false);
                // Mode 1 shows the error description from the lookup as the toast text.
                if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), description, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
