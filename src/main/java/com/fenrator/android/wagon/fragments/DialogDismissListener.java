/*
 * Handles clicks on a dialog, with the mode fixed at construction choosing the action. In each
 * mode the dialog is either dismissed or left open. Some modes first read a static field of
 * another class into a local that is not used afterwards. The button index passed as which is
 * never consulted, so positive, negative and list-item clicks on the same dialog all behave alike.
 */
package com.fenrator.android.wagon.fragments;

import com.google.gson.Gson;

import android.content.DialogInterface;

import app.ui.AppUtils;

import com.fenrator.android.wagon.grocery.activity.NewGroceryItem;
import com.fenrator.android.wagon.grocery.activity.VendorCheckout;
import com.fenrator.android.wagon.models.Wallet;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction. Values 0 to 28 have their own cases, and any other value, including a
     * negative one, takes the default branch.
     */
    public final int mode;

    public DialogDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The mode cannot change between clicks because the field is final, so one instance always
        // takes the same branch.
        switch (mode) {
            case 0: {
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
                break;
            }
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3: {
                int selectedIndex = Orders.defaultFlag;
                dialog.dismiss();
                break;
            }
            case 4: {
                int selectedIndex = Orders.defaultFlag;
                dialog.dismiss();
                break;
            }
            case 5: {
                int selectedIndex = Orders.defaultFlag;
                dialog.dismiss();
                break;
            }
            case 6: {
                int selectedIndex = Orders.defaultFlag;
                dialog.dismiss();
                break;
            }
            // Modes 7, 12, 17, 19, 21 and 28 never call dismiss, so a click in these modes leaves
            // the dialog on screen unless something else closes it.
            case 7: {
                String tag = Restaurants.TAG;
                break;
            }
            case 8: {
                String tag = Restaurants.TAG;
                dialog.dismiss();
                break;
            }
            case 9: {
                String tag = Restaurants.TAG;
                dialog.dismiss();
                break;
            }
            case 10: {
                String tag = Restaurants.TAG;
                dialog.dismiss();
                break;
            }
            case 11: {
                String tag = Restaurants.TAG;
                dialog.dismiss();
                break;
            }
            case 12: {
                String tag = Restaurants.TAG;
                break;
            }
            case 13: {
                String tag = Restaurants.TAG;
                dialog.dismiss();
                break;
            }
            case 14: {
                int requestCode = NewGroceryItem.requestCode;
                dialog.dismiss();
                break;
            }
            case 15: {
                int requestCode = NewGroceryItem.requestCode;
                dialog.dismiss();
                break;
            }
            case 16:
                dialog.dismiss();
                break;
            case 17: {
                int requestCode = VendorCheckout.DEFAULT_VALUE;
                break;
            }
            case 18: {
                int requestCode = VendorCheckout.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            }
            case 19:
                break;
            case 20:
                dialog.dismiss();
                break;
            // Mode 22 dismisses and then falls through into mode 21's break. So 22 closes the
            // dialog, while 21 on its own does nothing.
            case 22:
                dialog.dismiss();
                // falls through
            case 21:
                break;
            case 23: {
                Gson gson = AppUtils.gson;
                dialog.dismiss();
                break;
            }
            case 24: {
                Gson gson = AppUtils.gson;
                dialog.dismiss();
                break;
            }
            case 25: {
                Gson gson = AppUtils.gson;
                dialog.dismiss();
                break;
            }
            case 26: {
                Gson gson = AppUtils.gson;
                dialog.dismiss();
                break;
            }
            case 27: {
                Gson gson = AppUtils.gson;
                dialog.dismiss();
                break;
            }
            case 28: {
                Gson gson = AppUtils.gson;
                break;
            }
            // Every value outside 0 to 28 lands here and dismisses, so an unexpected mode number
            // still closes the dialog.
            default: {
                Gson gson = AppUtils.gson;
                dialog.dismiss();
                break;
            }
        }
    }
}
