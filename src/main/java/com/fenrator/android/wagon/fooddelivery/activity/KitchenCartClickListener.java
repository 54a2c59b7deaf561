/*
 * Handles two kinds of clicks on the kitchen item grid screen, chosen by type: type 0 opens the
 * vendor cart, and any other type acts as a retry that reloads items.
 */
package com.fenrator.android.wagon.fooddelivery.activity;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.grocery.activity.VendorCart;

import locator.ServiceLocator;

public final class KitchenCartClickListener implements View.OnClickListener {
   public final int type;
   public final KitchenItemsGridView activity;

   public KitchenCartClickListener(KitchenItemsGridView activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      KitchenItemsGridView activity = this.activity;
      switch (this.type) {
         case 0:
            // An empty cart makes the click do nothing; otherwise the cart is put into
            // ServiceLocator under the key "cart" before the VendorCart intent is sent.
            if (activity.cart.hasItems()) {
               ServiceLocator.instance.put(activity.cart, "cart");
               activity.startActivity(new Intent(activity, VendorCart.class));
            }
            break;
         default:
            // The no-internet layout is hidden first, then loadItems runs again.
            activity.noInternetLayout.setVisibility(View.GONE);
            activity.loadItems();
      }

   }
}
