/*
 * Handles the outcome of placing an order from CheckoutWithPickup. On success the order is always
 * saved through saveLastOrder first, and then action decides what the screen shows next. On
 * failure nothing happens.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;

import app.cart.Callback;

public final class OrderPlacedCallback implements Callback {
    public final int action;
    public final CheckoutWithPickup pickup;

    public OrderPlacedCallback(CheckoutWithPickup pickup, int action) {
        this.action = action;
        this.pickup = pickup;
    }

    @Override
    public final void onSuccess2() {
        switch (action) {
            // Action 0 hides the footer and the checkout form and shows the bank transfer
            // container in their place.
            case 0:
                CheckoutWithPickup.saveLastOrder(pickup);
                pickup.footer.setVisibility(View.GONE);
                pickup.bankTransferContainer.setVisibility(View.VISIBLE);
                pickup.checkoutLayout.setVisibility(View.GONE);
                break;
            default:
                CheckoutWithPickup.saveLastOrder(pickup);
                // Every other action shows a success dialog whose message follows isPickup.
                CheckoutWithPickup.showSuccessDialog(pickup,
                    pickup.isPickup ? "Your order will be ready in due time" :
                            "Your order will be delivered in due time");
                break;
        }
    }

    @Override
    public final void onFailure() {
        // Every action ignores failure.
        switch (action) {
            default:
                break;
        }
    }
}
