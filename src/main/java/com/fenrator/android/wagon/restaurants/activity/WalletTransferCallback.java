/*
 * Handles the result of a wallet operation started from the Restaurants screen. Which constructor
 * is used sets the mode. The (restaurants, wallet, amount) constructor gives mode 0, where success
 * only clears loading and shows "Done". In mode 0, an error stores the wallet in the "wallets"
 * collection under amount as the document id. The (restaurants, amount, wallet) constructor gives
 * mode 1: success checks the amount, subtracts it from the returned wallet and adds it to the held
 * wallet, both locally and through AppUtils.creditWallet.
 */
package com.fenrator.android.wagon.restaurants.activity;

import app.ui.AppUtils;

import android.widget.Toast;

import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.models.Wallet;

import app.ui.ResultCallback3;

import app.firestore.FirestoreDataHandler;

public final class WalletTransferCallback implements ResultCallback3 {
    public final int mode;
    public final Restaurants restaurants;
    public final Wallet wallet;
    /**
     * In mode 1 this is parsed as a decimal integer amount. In mode 0 it is only used as the
     * document id in onError.
     */
    public final String amount;
    public WalletTransferCallback(Restaurants restaurants, Wallet wallet, String amount) {
        mode = 0;
        this.restaurants = restaurants;
        this.wallet = wallet;
        this.amount = amount;
    }

    public void onTransferred(Wallet result) {
        switch (mode) {
            case 0:
                BaseActivity activity = restaurants;
                activity.setLoading(false);
                Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();
                break;
            default:
                BaseActivity activity1 = restaurants;
                activity1.setLoading(false);
                String amt = amount;
                Wallet superWallet = result;
                int amtInt;
                try {
                    // Text that is not an integer, such as "12.5" or "", shows a toast and stops
                    // with no balance change. Loading has already been cleared at this point.
                    amtInt = Integer.parseInt(amt);
                } catch (NumberFormatException e) {
                    Toast.makeText(activity1, "Enter a valid amount", Toast.LENGTH_SHORT).show();
                    break;
                }
                // For example, a balance of 500 and an amount of 800 is refused. An amount of 300
                // leaves 200 on the returned wallet and adds 300 to the held wallet.
                if (superWallet.getBalance() < amtInt) {
                    Toast.makeText(activity1, "Insufficient balance in your wallet", Toast.LENGTH_SHORT).show();
                } else {
                    superWallet.setBalance(superWallet.getBalance() - amtInt);
                    wallet.setBalance(wallet.getBalance() + amtInt);
                    // The debit goes in as a negative credit, and each call is keyed by its own
                    // wallet's key.
                    AppUtils.creditWallet(-amtInt, superWallet.getKey());
                    AppUtils.creditWallet(amtInt, wallet.getKey());
                    Toast.makeText(activity1, "Done", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onError(String message) {
        switch (mode) {
            case 0:
                BaseActivity activity = restaurants;
                activity.setLoading(false);
                // Store the wallet under the given id in the "wallets" collection
                FirestoreDataHandler.setDocument(wallet, "wallets", amount);
                Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();
                break;
            default:
                BaseActivity activity1 = restaurants;
                activity1.setLoading(false);
                Toast.makeText(activity1, message, Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void onSuccess(Object result) {
        switch (mode) {
            case 0:
                onTransferred((Wallet) result);
                break;
            default:
                onTransferred((Wallet) result);
                break;
        }

    }

    public WalletTransferCallback(Restaurants restaurants, String amount, Wallet superWallet) {
        // The argument order differs from the first constructor, and that order is what selects
        // mode 1.
        mode = 1;
        this.restaurants = restaurants;
        this.amount = amount;
        this.wallet = superWallet;
    }
}
