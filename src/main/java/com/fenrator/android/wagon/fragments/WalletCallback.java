/*
 * Handles the result of loading a wallet for the Restaurants fragment, and which constructor was
 * used sets its mode. In mode 0, a successful load only shows "Done". In mode 0, a failed load
 * writes the held wallet into the "wallets" collection, using the held value as the document id.
 * In mode 1, a successful load moves the held value, parsed as an amount, from the loaded wallet
 * into the held one and saves both, while a failure shows the error text. Every path first turns
 * off loading on the hosting Home activity.
 */
package com.fenrator.android.wagon.fragments;

import app.ui.AppUtils;

import android.widget.Toast;

import app.ui.ResultCallback3;
import app.firestore.FirestoreDataHandler;

import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.models.Wallet;

public final class WalletCallback implements ResultCallback3 {
    // 0: stores the wallet when loading it failed, 1: moves the amount from the loaded wallet into this one
    public final int mode;
    public final Restaurants fragment;
    public final Wallet wallet;
    public final String value;

    /**
     * Selects mode 0, where v is the document id used if loading fails.
     */
    public WalletCallback(Restaurants f, Wallet w, String v) {
        this.mode = 0;
        this.fragment = f;
        this.wallet = w;
        this.value = v;
    }

    /**
     * Only the swapped argument order tells this apart from the other constructor; it selects mode
     * 1, where v is the amount to move.
     */
    public WalletCallback(Restaurants f, String v, Wallet w) {
        this.mode = 1;
        this.fragment = f;
        this.value = v;
        this.wallet = w;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Both branches hand off to handleWallet, which checks the mode again. The result is cast
        // to Wallet, so any other object type throws ClassCastException.
        switch (this.mode) {
            case 0:
                handleWallet((Wallet) obj);
                return;
            default:
                handleWallet((Wallet) obj);
                return;
        }
    }

    public final void handleWallet(Wallet it) {
        switch (this.mode) {
            case 0:
                ((Home) this.fragment.requireActivity()).setLoading(false);
                Toast.makeText(this.fragment.requireContext(), "Done", Toast.LENGTH_SHORT).show();
                return;
            default:
                ((Home) this.fragment.requireActivity()).setLoading(false);
                // Integer.parseInt throws NumberFormatException for non-numeric text, and nothing
                // here catches it; loading has already been turned off by then.
                int amount = Integer.parseInt(this.value);
                // Example: with a balance of 30 and a value of "50", 30 < 50, so only the toast
                // runs and nothing is saved. With a balance of 80, the loaded wallet drops to 30
                // and the held wallet gains 50.
                if (it.getBalance() < amount) {
                    Toast.makeText(this.fragment.requireContext(), "Insufficient balance in your wallet", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both balances change in memory before either save, so the two saves write a
                // matching pair.
                it.setBalance(it.getBalance() - amount);
                this.wallet.setBalance(this.wallet.getBalance() + amount);
                AppUtils.saveWallet(it);
                AppUtils.saveWallet(this.wallet);
                Toast.makeText(this.fragment.requireContext(), "Done", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    @Override
    public final void onError(String error) {
        switch (this.mode) {
            case 0:
                ((Home) this.fragment.requireActivity()).setLoading(false);
                // Any load error leads to this write, whatever the error text says.
                FirestoreDataHandler.setDocument(this.wallet, "wallets", this.value);
                Toast.makeText(this.fragment.requireContext(), "Done", Toast.LENGTH_SHORT).show();
                return;
            default:
                ((Home) this.fragment.requireActivity()).setLoading(false);
                Toast.makeText(this.fragment.requireContext(), error, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
