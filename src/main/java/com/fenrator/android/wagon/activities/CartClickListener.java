/*
 * Handles a click on the cart screen by copying the shared static Cart.cart into
 * CheckoutWithPickup.cart and starting the pickup checkout screen from the given Cart activity.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.view.View;

public final class CartClickListener implements View.OnClickListener {
    public final int action;
    public final Cart cart;

    public CartClickListener(Cart cart, int action) {
        this.action = action;
        this.cart = cart;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // The static field is set before startActivity so the cart is in place when
                // checkout starts; every action value takes this same path.
                CheckoutWithPickup.cart = Cart.cart;
                cart.startActivity(new Intent(cart, CheckoutWithPickup.class));
                break;
            default:
                CheckoutWithPickup.cart = Cart.cart;
                cart.startActivity(new Intent(cart, CheckoutWithPickup.class));
                break;
        }
    }
}
