/*
 * Receives Firestore loads for WalletHomeFragment. Mode 0 stores the Wallet in the static
 * WalletHomeFragment.wallet, registers it with ServiceLocator under "wallet", and shows either the
 * formatted balance or a masked value with the matching eye icon. Any other mode stores the loaded
 * User on the fragment. Errors in every mode go only to the base handler.
 */
package com.fenrator.android.wagon.fragments;

import locator.ServiceLocator;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.NigerianFormats;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

public final class WalletLoadCallback extends FirestoreDataHandler {
    public final int mode;
    public final WalletHomeFragment fragment;

    public WalletLoadCallback(WalletHomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception e) {
        switch (mode) {
            case 0:
                super.onError(e);
                break;
            default:
                super.onError(e);
                break;
        }
    }

    @Override
    public void onItemLoaded(KeyedItem item) {
        switch (mode) {
            case 0:
                // Assigned before the balanceVisible check, so the static wallet updates even when
                // the balance view is not being shown; a null item sets it to null.
                WalletHomeFragment.wallet = (Wallet) item;
                if (fragment.balanceVisible) {
                    if (WalletHomeFragment.wallet != null) {
                        // Registration happens only when balanceVisible is set and the wallet is
                        // non-null, so a load while the balance is not visible registers nothing.
                        ServiceLocator.instance.put(WalletHomeFragment.wallet, "wallet");
                        // The formatted balance is written first and then overwritten with
                        // asterisks when the wallet is hidden.
                        fragment.balanceView.setText(NigerianFormats.formatAmount(WalletHomeFragment.wallet.getBalance()));
                        if (WalletHomeFragment.wallet.isHideBalance()) {
                            fragment.balanceView.setText("********");
                            fragment.hideBalanceButton.setImageResource(R.drawable.visibility);
                        } else {
                            fragment.hideBalanceButton.setImageResource(R.drawable.visibility_off);
                        }
                    }
                }
                break;
            default:
                // Any non-zero mode casts the item to User.
                fragment.user = (User) item;
                break;
        }
    }
}
