/*
 * Handles clicks on the wallet screen, one instance per control, with the mode choosing the
 * action. Mode 0 toggles balance visibility. Revealing a hidden balance first asks for the PIN
 * through WalletOptionListener mode 1, while hiding happens at once: the text and eye icon update
 * and hideBalance is saved under the verified phone in "wallets". Mode 1 opens an amount dialog,
 * and mode 2 asks for the PIN before WalletOptionListener mode 0 offers transfer targets. The
 * remaining modes open service activities.
 */
package com.fenrator.android.wagon.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import androidx.appcompat.app.AlertDialog;
import app.ui.AppUtils;
import app.format.NigerianFormats;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.R.ViewIds;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.anywork.activity.AnyworkActivity;
import com.fenrator.android.wagon.business.activity.DialogClickListener;
import com.fenrator.android.wagon.dispatch.activity.DispatchActivity;
import com.fenrator.android.wagon.fooddelivery.activity.FoodDelivery;
import com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener;
import com.fenrator.android.wagon.grocery.activity.Groceries;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.pharmacy.activity.Pharmacies;

public final class WalletClickListener implements View.OnClickListener {
    public final int mode;
    public final WalletHomeFragment fragment;

    public WalletClickListener(WalletHomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                Wallet rippleDrawable = WalletHomeFragment.wallet;
                // The host context is cast to GeneralHome, so this listener needs to live in that
                // activity. While its progress view is visible, a toast asks the user to wait and
                // nothing else changes.
                if (((GeneralHome) fragment.requireContext()).progressView.getVisibility() == View.VISIBLE) {
                    Toast.makeText(fragment.requireContext(), "Please wait...", Toast.LENGTH_SHORT).show();
                } else {
                    // If no wallet has loaded yet, the click does nothing.
                    if (WalletHomeFragment.wallet != null) {
                        if (WalletHomeFragment.wallet.isHideBalance()) {
                            fragment.verifyPin(new WalletOptionListener(fragment, 1));
                        } else {
                            // hideBalance is false on this path, so the toggle sets it to true and
                            // the masked branch below runs.
                            WalletHomeFragment.wallet.setHideBalance(!WalletHomeFragment.wallet.isHideBalance());
                            if (WalletHomeFragment.wallet.isHideBalance()) {
                                fragment.balanceView.setText("********");
                                fragment.hideBalanceButton.setImageResource(R.drawable.visibility);
                            } else {
                                fragment.balanceView.setText(NigerianFormats.formatAmount(WalletHomeFragment.wallet.getBalance()));
                                fragment.hideBalanceButton.setImageResource(R.drawable.visibility_off);
                            }

                            // Written after the local wallet and the views have changed, so the
                            // screen updates even before the stored flag does.
                            FirestoreDataHandler.setBooleanField("wallets", AppUtils.getVerifiedPhone(fragment.requireContext()), "hideBalance", WalletHomeFragment.wallet.isHideBalance());
                        }
                    }
                }
                break;
            case 1:
                Wallet drawable = WalletHomeFragment.wallet;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                View view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.enter_amount_dialog, null, false);
                TextInputLayout layout = view.findViewById(ViewIds.amount);
                builder.setView(view);
                builder.setTitle("Enter amount");
                // Listener 18 is replaced after show(), so CONTINUE never uses it; CANCEL keeps
                // listener 19.
                builder.setPositiveButton("CONTINUE", new DismissDialogListener(18));
                builder.setNegativeButton("CANCEL", new DismissDialogListener(19));
                AlertDialog alertDialog = builder.create();
                // getButton returns the button only once the dialog is shown, so the replacement
                // below has to follow this call. A listener set directly on the button also stops
                // the dialog from closing on its own when CONTINUE is pressed.
                alertDialog.show();
                // Replace the positive button's handler once the dialog is shown
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener(fragment, layout, alertDialog, 2));
                break;
            case 2:
                Wallet rippleDr = WalletHomeFragment.wallet;
                // The transfer options appear only after the PIN check calls back.
                fragment.verifyPin(new WalletOptionListener(fragment, 0));
                break;
            case 3:
                Wallet rippleDrawable1 = WalletHomeFragment.wallet;
                fragment.startActivity(new Intent(fragment.requireContext(), FoodDelivery.class));
                break;
            case 4:
                Wallet blend = WalletHomeFragment.wallet;
                fragment.startActivity(new Intent(fragment.requireContext(), Groceries.class));
                break;
            case 5:
                Wallet wallet = WalletHomeFragment.wallet;
                fragment.startActivity(new Intent(fragment.requireContext(), NewMarketplace.class));
                break;
            case 6:
                Wallet wallet2 = WalletHomeFragment.wallet;
                fragment.startActivity(new Intent(fragment.requireContext(), DispatchActivity.class));
                break;
            case 7:
                Wallet stateListAnimator = WalletHomeFragment.wallet;
                fragment.startActivity(new Intent(fragment.requireContext(), AnyworkActivity.class));
                break;
            // Mode 8 and any other value outside 0 to 7 open Pharmacies.
            default:
                Wallet searchBar = WalletHomeFragment.wallet;
                fragment.startActivity(new Intent(fragment.requireContext(), Pharmacies.class));
                break;
        }
    }
}
