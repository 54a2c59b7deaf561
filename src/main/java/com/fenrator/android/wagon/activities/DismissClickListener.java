/*
 * Dismisses the dialog it is attached to, with behaviour chosen by a fixed option code and the
 * tapped button ignored. Most options read a static field of NewMenu, OrderDetailActivity,
 * ProfileActivity or Restaurants into a local and then dismiss. Options 4, 9, 13, 24 and 26 return
 * without calling dismiss. Codes with no case of their own, such as 17 and 18, fall to the default
 * branch, which dismisses.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

import app.cart.Cart;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * Chosen when the listener is built; it is the only state, so one instance behaves the same on
     * every click.
     */
    public final int option;

    public DismissClickListener(int option) {
        this.option = option;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The i argument never affects the outcome, so every button or list item acts alike.
        switch (option){
            case 0:
                Cart cart = NewFoodDetail.cart;
                dialogInterface.dismiss();
                return;
            case 1:
                Edible edible = NewMenu.selectedEdible;
                dialogInterface.dismiss();
                return;
            case 2:
                edible = NewMenu.selectedEdible;
                dialogInterface.dismiss();
                return;
            case 3:
                edible = NewMenu.selectedEdible;
                dialogInterface.dismiss();
                return;
            // Options 4, 9, 13, 24 and 26 don't call dismiss, so any closing is left to the dialog
            // itself.
            case 4:
                edible = NewMenu.selectedEdible;
                return;
            case 5:
                edible = NewMenu.selectedEdible;
                dialogInterface.dismiss();
                return;
            case 6:
                edible = NewMenu.selectedEdible;
                dialogInterface.dismiss();
                return;
            case 7:
                edible = NewMenu.selectedEdible;
                dialogInterface.dismiss();
                return;
            case 8:
                edible = NewMenu.selectedEdible;
                dialogInterface.dismiss();
                return;
            case 9:
                edible = NewMenu.selectedEdible;
                return;
            case 10:
                edible = NewMenu.selectedEdible;
                dialogInterface.dismiss();
                return;
            case 11:
                edible = NewMenu.selectedEdible;
                dialogInterface.dismiss();
                return;
            case 12:
                edible = NewMenu.selectedEdible;
                dialogInterface.dismiss();
                return;
            case 13:
                edible = NewMenu.selectedEdible;
                return;
            case 14:
                edible = NewMenu.selectedEdible;
                dialogInterface.dismiss();
                return;
            // Options 15, 16 and 21 only dismiss, with no field read.
            case 15:
                dialogInterface.dismiss();
                return;
            case 16:
                dialogInterface.dismiss();
                return;
            case 19:
                // Options 19 and 20 read OrderDetailActivity.currentOrder before dismissing.
                final Order currentOrder = OrderDetailActivity.currentOrder;
                dialogInterface.dismiss();
                return;
            case 20:
                final Order order = OrderDetailActivity.currentOrder;
                dialogInterface.dismiss();
                return;
            case 21:
                dialogInterface.dismiss();
                return;
            case 22:
                // Options 22, 23 and 25 read ProfileActivity.DEFAULT_CODE and dismiss; 24 reads it
                // without dismissing.
                int defaultCode = ProfileActivity.DEFAULT_CODE;
                dialogInterface.dismiss();

                return;
            case 23:
                defaultCode = ProfileActivity.DEFAULT_CODE;
                dialogInterface.dismiss();
                return;
            case 24:
                defaultCode = ProfileActivity.DEFAULT_CODE;
                return;
            case 25:
                defaultCode = ProfileActivity.DEFAULT_CODE;
                dialogInterface.dismiss();
                return;
            case 26:
                String s = Restaurants.userId;
                return;
            case 27:
                s = Restaurants.userId;
                dialogInterface.dismiss();
                return;
            case 28:
                s = Restaurants.userId;
                dialogInterface.dismiss();
                return;
            // Covers 17, 18, negative codes and anything above 28, reading Restaurants.userId and
            // then dismissing.
            default:
                s = Restaurants.userId;
                dialogInterface.dismiss();
                return;
        }
    }
}
