/*
 * Runs one dialog button handler whose behaviour is fixed by the integer given at construction.
 * onClick switches on that value: most ids close the dialog, while ids 5, 7, 12, 18 and 24, and
 * any id without a case of its own, return and leave the dialog open. Many cases first copy a
 * static field of another screen into a local before acting.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

import app.cart.Cart;

/**
 * Dialog button listener shared by several screens; {@code id} selects whether the dialog is dismissed.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * The cases group by the screen whose static field they read: 0–1 GroceryEssentials, 5–10
     * Home, 11–20 Menu, 22–25 NewCheckoutActivity, and 26–28 plus default NewFoodDetail. Ids 2, 3
     * and 21 read nothing.
     */
    public final int id;

    public DismissDialogListener(int i) {
        this.id = i;
    }

    /**
     * The button index i is never read, so an instance acts the same on a positive, negative or
     * neutral button; only id decides whether dismiss runs.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.id) {
            case 0: {
                Cart cart = GroceryEssentials.cart;
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                Cart cart = GroceryEssentials.cart;
                dialogInterface.dismiss();
                return;
            }
            case 2:
                dialogInterface.dismiss();
                return;
            case 3:
                dialogInterface.dismiss();
                return;
            // Id 5 returns without calling dismiss, unlike its neighbour 6. Ids 7, 12, 18 and 24
            // behave the same way, so changing one of these to close the dialog means adding the
            // dismiss call.
            case 5: {
                int index = Home.defaultIndex;
                return;
            }
            case 6: {
                int index = Home.defaultIndex;
                dialogInterface.dismiss();
                return;
            }
            case 7: {
                int index = Home.defaultIndex;
                return;
            }
            case 8: {
                int index = Home.defaultIndex;
                dialogInterface.dismiss();
                return;
            }
            case 9: {
                int index = Home.defaultIndex;
                dialogInterface.dismiss();
                return;
            }
            case 10: {
                int index = Home.defaultIndex;
                dialogInterface.dismiss();
                return;
            }
            case 11: {
                Cart cart = Menu.cart;
                dialogInterface.dismiss();
                return;
            }
            case 12: {
                Cart cart = Menu.cart;
                return;
            }
            case 13: {
                Cart cart = Menu.cart;
                dialogInterface.dismiss();
                return;
            }
            case 14: {
                Cart cart = Menu.cart;
                dialogInterface.dismiss();
                return;
            }
            case 15: {
                Cart cart = Menu.cart;
                dialogInterface.dismiss();
                return;
            }
            case 16: {
                Cart cart = Menu.cart;
                dialogInterface.dismiss();
                return;
            }
            case 17: {
                Cart cart = Menu.cart;
                dialogInterface.dismiss();
                return;
            }
            case 18: {
                Cart cart = Menu.cart;
                return;
            }
            case 19: {
                Cart cart = Menu.cart;
                dialogInterface.dismiss();
                return;
            }
            case 20: {
                Cart cart = Menu.cart;
                dialogInterface.dismiss();
                return;
            }
            // Like 2 and 3, id 21 closes the dialog without reading any other screen's state.
            case 21:
                dialogInterface.dismiss();
                return;
            case 22: {
                int result = NewCheckoutActivity.DEFAULT_RESULT;
                dialogInterface.dismiss();
                return;
            }
            case 23: {
                int result = NewCheckoutActivity.DEFAULT_RESULT;
                dialogInterface.dismiss();
                return;
            }
            case 24: {
                int result = NewCheckoutActivity.DEFAULT_RESULT;
                return;
            }
            case 25: {
                int result = NewCheckoutActivity.DEFAULT_RESULT;
                dialogInterface.dismiss();
                return;
            }
            case 26: {
                Cart cart = NewFoodDetail.cart;
                dialogInterface.dismiss();
                return;
            }
            case 27: {
                Cart cart = NewFoodDetail.cart;
                dialogInterface.dismiss();
                return;
            }
            case 28: {
                Cart cart = NewFoodDetail.cart;
                dialogInterface.dismiss();
                return;
            }
            // Every id lacking its own case lands here, including 4, anything above 28 and
            // negative values, and returns with the dialog still open.
            default: {
                Cart cart = NewFoodDetail.cart;
                return;
            }
        }
    }
}
