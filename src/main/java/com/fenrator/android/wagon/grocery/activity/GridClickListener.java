/*
 * Handles clicks on the grid screen by tag: tag 0 opens the cart and any other tag retries loading
 * after a connection failure. It works directly on the VendorItemsGridView's fields.
 */
package com.fenrator.android.wagon.grocery.activity;

import android.content.Intent;
import android.view.View;

import locator.ServiceLocator;

public final class GridClickListener implements View.OnClickListener {
    public GridClickListener(VendorItemsGridView gridView, int tag) {
        super();
        this.tag = tag;
        this.grid = gridView;
    }

    @Override
    public final void onClick(View view) {
        int tag = this.tag;
        VendorItemsGridView gridView = this.grid;
        switch (tag) {
            case 0:
                // When the cart has no items, the click does nothing.
                if (gridView.cartHandler.hasItems()) {
                    // The cart handler is registered under "cart" before VendorCart starts, so it
                    // is already in the locator when that screen opens.
                    ServiceLocator.instance.put(gridView.cartHandler, "cart");

                    /**
                     * Launches the vendor cart activity.
                     */
                    Intent intent = new Intent(gridView, VendorCart.class);
                    gridView.startActivity(intent);
                    break;
                }
                break;
            default:
                // The no-internet notice is hidden before the reload, so it is not left showing
                // over the retried load.
                gridView.noInternetContainer.setVisibility(View.GONE);
                gridView.loadItems();
                break;
        }
    }

    public final VendorItemsGridView grid;
    public final int tag;
}
