/*
 * Routes taps on the pharmacies screen by action code. Code 0 opens the cart, 1 opens address
 * entry, and any other code is the retry action: it hides the offline layout and reloads vendors
 * with an empty argument.
 */
package com.fenrator.android.wagon.pharmacy.activity;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.activities.EnterAddress;
import com.fenrator.android.wagon.grocery.activity.VendorCart;

import locator.ServiceLocator;

/**
 * Handles buttons click events from the Pharmacies screen
 */
public final class PharmacyClickListener implements View.OnClickListener {
   public final Pharmacies screen;
   public final int action;

   public PharmacyClickListener(final Pharmacies screen, final int action) {
      this.action = action;
      this.screen = screen;
   }

   @Override
   public final void onClick(View v) {
      switch (action) {
         default:
            screen.noInternetLayout.setVisibility(View.GONE);
            screen.loadVendors("");
            break;
         case 1:
            // The flag is set before address entry opens, recording that a location change was
            // started from this screen.
            screen.locationChanged = true;
            screen.startActivity(new Intent(screen, EnterAddress.class)
                    .putExtra("showBackBtn", true));
            break;
         case 0:
            // The cart handler is shared with the cart screen through the service locator under
            // "cart". This only happens when the cart has items, so tapping an empty cart does
            // nothing.
            if (screen.cartHandler.hasItems()) {
               ServiceLocator.instance.put(screen.cartHandler, "cart");
               screen.startActivity(new Intent(screen, VendorCart.class));
            }

            break;
      }
   }
}
