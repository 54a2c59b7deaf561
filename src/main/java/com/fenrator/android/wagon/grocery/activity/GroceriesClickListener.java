/*
 * Routes taps on the Groceries screen by the action code fixed at construction: 0 opens the cart,
 * 1 opens address entry, and any other value retries the vendor load after hiding the error panel.
 */
package com.fenrator.android.wagon.grocery.activity;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.activities.EnterAddress;

import locator.ServiceLocator;

public final class GroceriesClickListener implements View.OnClickListener {
    public final Groceries groceries;
    public final int action;

    public GroceriesClickListener(Groceries groceries, int action) {
        this.action = action;
        this.groceries = groceries;
    }

    @Override
    public final void onClick(View view) {
        switch (action){
            case 0:
                // An empty cart ignores the tap. Otherwise the cart handler is put in the
                // ServiceLocator under "cart" before VendorCart starts, so that screen can read it
                // from there.
                if (groceries.cartHandler.hasItems()) {
                    ServiceLocator.instance.put(groceries.cartHandler,"cart");
                    groceries.startActivity(new Intent(groceries, VendorCart.class));
                }
                break;
            case 1:
                // Set before leaving so Groceries can act on it when it returns. The address
                // screen is asked to show a back button.
                groceries.needsLocationRefresh = true;
                groceries.startActivity(new Intent(groceries, EnterAddress.class).putExtra("showBackBtn", true));
                break;
            default:
                groceries.noInternetLayout.setVisibility(View.GONE);
                groceries.loadVendors("");
                break;
        }
    }
}
