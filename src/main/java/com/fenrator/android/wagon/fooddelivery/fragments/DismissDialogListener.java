/*
 * Handles a dialog click using the integer variant fixed at construction, so one class serves many
 * dialogs. In every branch the only effect on the dialog is an optional dismiss(). Most variants
 * close the dialog, while 3, 7, 18 and 21 return without calling dismiss. Some branches first read
 * a static field from RestaurantsFragment, ChatFrag, Offers or WalletHomeFragment into a local,
 * but the outcome depends only on the variant. Nothing is kept besides the variant, so one
 * instance can handle any number of clicks.
 */
package com.fenrator.android.wagon.fooddelivery.fragments;

import android.content.DialogInterface;

import com.fenrator.android.wagon.fragments.ChatFrag;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

/**
 * Holds no state besides the variant; the platform supplies the dialog and the clicked position on
 * each call.
 */
public final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 28 have their own cases, and any other value,
     * including a negative one, takes the default branch, which dismisses.
     */
    public final int variant;

    public DismissDialogListener(int variant) {
        this.variant = variant;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is never read, so a given variant acts the same for a positive,
        // negative or neutral button or a list item.
        switch(this.variant) {
            case 0: {
                String userId = RestaurantsFragment.currentUserId;
                dialog.dismiss();
                break;
            }
            case 1: {
                User user = ChatFrag.currentUser;
                dialog.dismiss();
                break;
            }
            case 2: {
                User user = ChatFrag.currentUser;
                dialog.dismiss();
                break;
            }
            // Variant 3 is one of four variants (with 7, 18 and 21) whose branch does not call
            // dismiss, so this listener itself does not close the dialog.
            case 3: {
                Wallet wallet = Offers.currentWallet;
                break;
            }
            case 4: {
                Wallet wallet = Offers.currentWallet;
                dialog.dismiss();
                break;
            }
            case 5: {
                Wallet wallet = Offers.currentWallet;
                dialog.dismiss();
                break;
            }
            case 6: {
                Wallet wallet = Offers.currentWallet;
                dialog.dismiss();
                break;
            }
            case 7: {
                Wallet wallet = Offers.currentWallet;
                break;
            }
            case 8: {
                Wallet wallet = Offers.currentWallet;
                dialog.dismiss();
                break;
            }
            case 9: {
                Wallet wallet = Offers.currentWallet;
                dialog.dismiss();
                break;
            }
            case 10: {
                Wallet wallet = Offers.currentWallet;
                dialog.dismiss();
                break;
            }
            case 11: {
                Wallet wallet = Offers.currentWallet;
                dialog.dismiss();
                break;
            }
            case 12: {
                Wallet wallet = Offers.currentWallet;
                dialog.dismiss();
                break;
            }
            case 13: {
                Wallet wallet = Offers.currentWallet;
                dialog.dismiss();
                break;
            }
            case 14: {
                Wallet wallet = Offers.currentWallet;
                dialog.dismiss();
                break;
            }
            case 15: {
                Wallet wallet = Offers.currentWallet;
                dialog.dismiss();
                break;
            }
            // Variants 16 and 17 dismiss without reading any static field first.
            case 16:
                dialog.dismiss();
                break;
            case 17:
                dialog.dismiss();
                break;
            case 18: {
                Wallet wallet = WalletHomeFragment.wallet;
                break;
            }
            case 19: {
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
                break;
            }
            case 20: {
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
                break;
            }
            case 21: {
                Wallet wallet = WalletHomeFragment.wallet;
                break;
            }
            case 22: {
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
                break;
            }
            case 23: {
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
                break;
            }
            case 24: {
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
                break;
            }
            case 25: {
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
                break;
            }
            case 26: {
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
                break;
            }
            case 27: {
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
                break;
            }
            case 28: {
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
                break;
            }
            // Reached for any variant above 28 or below 0; like most numbered cases, it dismisses
            // the dialog.
            default: {
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
            }
        }
    }
}
