/*
 * Finishes a wallet operation started from the Restaurants screen once a Wallet result or an error
 * arrives. The constructor's argument order alone sets the mode: (restaurants, amount, wallet)
 * gives mode 1, and (restaurants, wallet, amount) gives mode 0. On success both modes pass the
 * result to applyWalletResult. Mode 1 validates the amount and moves it from the loaded wallet to
 * the stored one. Mode 0 only clears loading and reports done. On error, mode 1 shows the message,
 * while mode 0 saves the stored wallet to the wallets collection.
 */
package com.fenrator.android.wagon.activities;

import app.ui.AppUtils;

import android.widget.Toast;

import com.fenrator.android.wagon.models.Wallet;

import app.firestore.FirestoreDataHandler;
import app.ui.ResultCallback3;

public final class WalletTransferCallback implements ResultCallback3 {
    public final Restaurants restaurants;
    public final Wallet wallet;
    /**
     * In mode 1 this is the transfer amount as text; in mode 0 onError uses it as the wallet
     * document id.
     */
    public final String amount;
    public final int mode;

    public WalletTransferCallback(Restaurants restaurants, String amount, Wallet wallet) {
        mode = 1;
        this.restaurants = restaurants;
        this.amount = amount;
        this.wallet = wallet;
    }

    public WalletTransferCallback(Restaurants restaurants, Wallet wallet, String amount) {
        mode = 0;
        this.restaurants = restaurants;
        this.wallet = wallet;
        this.amount = amount;
    }

    /**
     * Every branch first turns off the screen's loading state.
     */
    public final void applyWalletResult(Wallet wallet) {
        switch (mode) {
            case 1: {
                restaurants.setLoading(false);
                int amnt;
                try {
                    // Text that is non-numeric, empty, decimal or too large for an int becomes 0
                    // and is rejected below. For example, "250" gives 250, while "2.5" and
                    // "99999999999" both give 0.
                    amnt = Integer.parseInt(amount);
                } catch (NumberFormatException e) {
                    amnt = 0;
                }
                if (amnt <= 0) {
                 Toast.makeText(restaurants, "Enter a valid amount", Toast.LENGTH_SHORT).show();
                } else if (wallet.getBalance() < amnt) {
                 Toast.makeText(restaurants, "Insufficient balance in your wallet", Toast.LENGTH_SHORT).show();
                } else {
                    // Move the amount from the loaded wallet to the target wallet and save both
                    wallet.setBalance(wallet.getBalance() - amnt);
                    this.wallet.setBalance(this.wallet.getBalance() + amnt);
                    // Besides the local objects, each wallet gets a credit call with a signed
                    // amount. For example, moving 250 out of a balance of 1000 sends -250 for the
                    // source and +250 for the target, leaving 750 locally.
                    AppUtils.creditWallet(-amnt, wallet.getKey());
                    AppUtils.creditWallet(amnt, this.wallet.getKey());
                    Toast.makeText(restaurants, "Done", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                // Mode 0 ignores the loaded wallet and only reports done.
                restaurants.setLoading(false);
                Toast.makeText(restaurants, "Done", Toast.LENGTH_SHORT).show();
                break;
            }
           
        }
    }

    @Override
    public void onError(String message) {
        switch (mode) {
            default: {
                restaurants.setLoading(false);
                // Writes the stored wallet to the wallets collection with the amount string as its
                // id, and still reports done.
                FirestoreDataHandler.setDocument(wallet, "wallets", amount);
                Toast.makeText(restaurants, "Done", Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                restaurants.setLoading(false);
                Toast.makeText(restaurants, message, Toast.LENGTH_SHORT).show();
                break;
            }
           
        }
    }

    @Override
    public void onSuccess(Object wallet) {
        switch (mode) {
            default: {
                // Both modes cast the result to Wallet, so any other result type throws
                // ClassCastException.
                applyWalletResult((Wallet) wallet);
                break;
            }
            case 1: {
                applyWalletResult((Wallet) wallet);
                break;
            }
           
        }
    }
}
