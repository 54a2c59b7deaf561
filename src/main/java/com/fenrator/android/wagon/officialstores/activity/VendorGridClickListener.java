/*
 * Handles clicks on the vendor item grid. Mode 0 opens the vendor cart when the shared cart has
 * items, putting it in the ServiceLocator under "cart" first. Any other mode acts as a retry: it
 * hides the no-internet layout and restarts the loader.
 */
package com.fenrator.android.wagon.officialstores.activity;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.grocery.activity.VendorCart;

import locator.ServiceLocator;

public final class VendorGridClickListener implements View.OnClickListener {
    public final int mode;
    public final SeeVendorItemsGridView grid;

    public VendorGridClickListener(SeeVendorItemsGridView grid, int mode) {
        this.mode = mode;
        this.grid = grid;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                if (grid.cartHandler.hasItems()) {
                    ServiceLocator.instance.put(grid.cartHandler, "cart");
                    grid.startActivity(new Intent(grid, VendorCart.class));
                }
                break;
            default:
                grid.noInternetLayout.setVisibility(View.GONE);
                grid.restartLoader();
                break;
        }
    }
}
