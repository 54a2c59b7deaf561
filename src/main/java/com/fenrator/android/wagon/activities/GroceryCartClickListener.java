/*
 * Handles three buttons on the GroceryEssentials screen, chosen by mode. Modes 0 and 1 open the
 * Cart screen for GroceryEssentials.cart: mode 0 when its total quantity is above zero, and mode 1
 * when its item list is not empty. Any other mode shows a two-option menu handled by
 * DialogActionListener.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.view.View;


import app.dialogs.DialogActionListener;
import androidx.appcompat.app.AlertDialog;

public final class GroceryCartClickListener implements View.OnClickListener {
    public final int mode;
    public final GroceryEssentials activity;

    public GroceryCartClickListener(GroceryEssentials groceryEssentials, int mode) {
        this.mode = mode;
        this.activity = groceryEssentials;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // app.cart.Cart is the data model, while the bare Cart below is the activity.
                app.cart.Cart cart = GroceryEssentials.cart;
                if (cart.getTotalQuantity() > 0) {
                    // The cart reaches the Cart activity through this static field, so it must be
                    // set before the intent starts.
                    Cart.cart = cart;
                    activity.startActivity(new Intent(activity, Cart.class));
                }
                return;
            }
            case 1: {
                app.cart.Cart cart = GroceryEssentials.cart;
                if (cart.items.size() > 0) {
                    Cart.cart = cart;
                    activity.startActivity(new Intent(activity, Cart.class));
                }
                return;
            }
            default: {
                String[] strArr = {"Add food item", "See additions"};
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setItems(strArr, new DialogActionListener(activity, 14));
                alertDialogBuilder.setOnCancelListener(new DismissOnCancelListener(14));
                alertDialogBuilder.show();
                return;
            }
        }
    }
}
