/*
 * Routes clicks on the product detail screen by the mode given at construction. Mode 0 opens the
 * shared cart if it has items, 1 opens the vendor's full item grid, 2 buys the product now in a
 * new single-item cart, and any other mode adds it to the screen's running cart. Objects are
 * handed to the next screen by putting them in the ServiceLocator under string keys before the
 * activity starts. Buying and adding both need a known vendor that is not closed and a product
 * whose maximum quantity is above zero.
 */
package com.fenrator.android.wagon.officialstores.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.grocery.activity.VendorCart;

import locator.ServiceLocator;

import app.commerce.VendorCart2;
import app.ui.AppUtils;

public final class ProductDetailClickListener implements View.OnClickListener {
    public final int mode;
    public final StoreProductDetail detail;

    public ProductDetailClickListener(StoreProductDetail detail, int mode) {
        this.mode = mode;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // A vendor with a non-empty status other than "open" is treated as closed
        boolean storeOpen = true;

        switch (mode) {
            case 0:
                if (detail.cartHandler.hasItems()) {
                    // Published before startActivity so the entry is already in place when the
                    // cart screen opens.
                    ServiceLocator.instance.put(detail.cartHandler, "cart");
                    detail.startActivity(new Intent(detail, VendorCart.class));
                }
                break;
            case 1:
                // The grid screen needs both the vendor and the running cart, under the keys
                // "vendor" and "cartHandler".
                ServiceLocator.instance.put(detail.vendor, "vendor");
                ServiceLocator.instance.put(detail.cartHandler, "cartHandler");
                detail.startActivity(new Intent(detail, SeeVendorItemsGridView.class));
                break;
            case 2:
                // With no vendor loaded the click does nothing at all, not even a toast.
                if (detail.vendor != null) {
                    if (AppUtils.isNonEmpty(detail.vendor.getStatusLower())
                            && !detail.vendor.getStatusLower().equalsIgnoreCase("open")) {
                        storeOpen = false;
                    }
                    if (storeOpen) {
                        if (detail.productItem.getMaxQuantity() > 0) {
                            // A new cart holds only this product, so the screen's own cartHandler
                            // is left unchanged.
                            VendorCart2 cart = new VendorCart2();
                            cart.addItem(detail.productItem, detail.vendor);
                            ServiceLocator.instance.put(cart, "cart");
                            detail.startActivity(new Intent(detail, VendorCart.class));
                        } else {
                            Toast.makeText(detail, "Out of stock", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                if (detail.vendor != null) {
                    if (AppUtils.isNonEmpty(detail.vendor.getStatusLower())
                            && !detail.vendor.getStatusLower().equalsIgnoreCase("open")) {
                        storeOpen = false;
                    }
                    if (storeOpen) {
                        if (detail.productItem.getMaxQuantity() > 0) {
                            // Adds to the screen's running cart and refreshes the shown count
                            // instead of leaving the screen.
                            detail.cartHandler.addItem(detail.productItem, detail.vendor);
                            detail.updateCartCount();
                        } else {
                            Toast.makeText(detail, "Out of stock", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }
}
