package com.fenrator.android.wagon.kitchens.activity;

import android.view.View;

import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;

import app.ui.KeyboardListener;

/**
 * Keyboard visibility of a menu screen. kind 7 is RestaurantMenu: the cart footer hides while the
 * keyboard is up and is redrawn from the cart when it goes down.
 */
public final class KitchenActivityCallback implements KeyboardListener {
    public final Object owner;
    public final int kind;

    public KitchenActivityCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onVisibilityChanged(boolean isVisible) {
        // Only kind 7 is in use, so the owner is always a RestaurantMenu.
        RestaurantMenu menu = (RestaurantMenu) owner;
        if (isVisible) {
            menu.footerLayout.setVisibility(View.GONE);
        } else {
            // updateCartView shows the footer again only when the cart holds items.
            menu.updateCartView();
        }
    }
}
