/*
 * Opens the Cart screen from Menu when the shared Menu cart is not empty, handing the cart over
 * through the static Cart.cart field before the activity starts.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.view.View;


public final class CartOpenListener implements View.OnClickListener {
    public final Menu menu;
    public final int variant;

    public CartOpenListener(Menu menu, int i) {
        this.variant = i;
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        Menu menu = this.menu;
        // Variant 0 gates on getTotalQuantity() being positive, any other value on items being
        // non-empty; otherwise the click does nothing.
        switch (this.variant) {
            case 0: {
                app.cart.Cart menuCart = Menu.cart;
                if (menuCart.getTotalQuantity() > 0) {
                    Cart.cart = menuCart;
                    menu.startActivity(new Intent(menu, Cart.class));
                }
                return;
            }
            default: {
                app.cart.Cart menuCart = Menu.cart;
                if (menuCart.items.size() > 0) {
                    Cart.cart = menuCart;
                    menu.startActivity(new Intent(menu, Cart.class));
                }
                return;
            }
        }
    }
}
