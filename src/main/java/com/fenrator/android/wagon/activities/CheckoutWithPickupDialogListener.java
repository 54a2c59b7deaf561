/*
 * Handles the clicks of several dialogs on the CheckoutWithPickup screen with one listener class.
 * The action given at construction picks the behaviour, and each branch dismisses the dialog
 * before it changes the screen's state.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

import app.wagon.orders.OrderApi;
import app.ui.AppUtils;

public final class CheckoutWithPickupDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 confirms the order, 1 takes a payment choice, 2 opens the placed order, 3 clears the
     * chosen area, and any other value closes the screen.
     */
    public final int action;
    public final CheckoutWithPickup pickup;

    public CheckoutWithPickupDialogListener(CheckoutWithPickup pickup, int action) {
        this.action = action;
        this.pickup = pickup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                dialog.dismiss();
                // The button is disabled and orderPlaced is set before the request goes out, so
                // the button cannot send the order twice while the request runs.
                pickup.actionButton.setEnabled(false);
                pickup.orderPlaced = true;

                OrderApi.markOrderPlaced(new OrderPlacedCallback(pickup, 0), pickup.order, pickup.verifiedPhone);
                return;
            case 1:
                dialog.dismiss();
                // "which" is the index of the chosen payment option in the list
                if (which == 0) {
                    pickup.paymentTypeView.setText("Debit Card");
                    // Payment codes are the list index plus one; an index outside 0 to 2 keeps the
                    // earlier choice.
                    pickup.paymentMethod = 1;
                } else if (which == 1) {
                    pickup.paymentTypeView.setText("Wallet");
                    pickup.paymentMethod = 2;
                } else if (which == 2) {
                    pickup.paymentTypeView.setText("Bank transfer");
                    pickup.paymentMethod = 3;
                }
                return;
            case 2:
                dialog.dismiss();
                AppUtils.sendAdminNotification(pickup, "New order", "A user has just placed an order.");
                // The order just placed, read-only, as OrderDetail takes it from its caller.
                OrderDetail.currentOrder = pickup.order;
                pickup.startActivity(new android.content.Intent(pickup, OrderDetail.class));
                // Finishing takes the checkout off the back stack, so Back from the order detail
                // does not return to it.
                pickup.finish();
                return;
            case 3:
                dialog.dismiss();
                pickup.selectedArea = null;
                return;
            default:
                dialog.dismiss();
                pickup.finish();
                return;
        }
    }
}
