/*
 * Runs once the wallet PIN has been submitted; the pin argument itself is not read here. Mode 0
 * shows a "To Bank"/"To Wallet" choice handled by DialogChoiceListener mode 13. Other modes flip
 * hideBalance on the static wallet, update the balance text and eye icon, and save the flag under
 * the verified phone in "wallets".
 */
package com.fenrator.android.wagon.fragments;

import androidx.appcompat.app.AlertDialog;
import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.SubmitCallback;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.DialogChoiceListener;
import com.fenrator.android.wagon.models.Wallet;

public final class WalletOptionListener implements SubmitCallback {
    public final int mode;
    public final WalletHomeFragment fragment;

    public WalletOptionListener(WalletHomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onSubmit(String pin) {
        switch (mode) {
            case 0:
                Wallet mtrl = WalletHomeFragment.wallet;
                String[] types = {"To Bank", "To Wallet"};
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                // The same types array is passed to the choice listener, so a clicked position
                // maps back to the label shown at that position.
                builder.setItems(types, new DialogChoiceListener(13, fragment, types));
                builder.show();
                break;
            default:
                Wallet wallet = WalletHomeFragment.wallet;
                // When reached from WalletClickListener mode 0, the balance was hidden, so this
                // flip reveals it and the else branch shows the formatted amount.
                WalletHomeFragment.wallet.setHideBalance(!WalletHomeFragment.wallet.isHideBalance());
                if (WalletHomeFragment.wallet.isHideBalance()) {
                    fragment.balanceView.setText("********");
                    fragment.hideBalanceButton.setImageResource(R.drawable.visibility);
                } else {
                    fragment.balanceView.setText(NigerianFormats.formatAmount(WalletHomeFragment.wallet.getBalance()));
                    fragment.hideBalanceButton.setImageResource(R.drawable.visibility_off);
                }

                // Saves the flag after the screen has been updated, with the value produced by the
                // flip above.
                FirestoreDataHandler.setBooleanField("wallets", AppUtils.getVerifiedPhone(fragment.requireContext()), "hideBalance", WalletHomeFragment.wallet.isHideBalance());
                break;
        }
    }
}
