/*
 * Handles clicks on checkout screen controls, choosing the action by the mode given at
 * construction. Mode 0 marks a location as pending on the checkout and opens the address screen
 * with its back button shown. Any other mode shows a wait toast while the checkout's progress bar
 * is visible.
 */
package com.fenrator.android.wagon.kitchens.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.activities.EnterAddress;

public final class CheckoutClickListener implements View.OnClickListener {
 public final int mode;
 public final KitchenCheckout checkout;

 public CheckoutClickListener(final KitchenCheckout checkout, final int mode) {
  this.mode = mode;
  this.checkout = checkout;
 }

 @Override
 public final void onClick(final View view) {
  final int mode = this.mode;
  final KitchenCheckout checkout = this.checkout;
  switch (mode) {
   default: {
    int defaultResult = KitchenCheckout.defaultResult;
    if (checkout.progressBar.getVisibility() != View.VISIBLE) {
     throw null;
    }
    Toast.makeText(checkout, "Please wait...", Toast.LENGTH_SHORT).show();
   }
   break;
   case 0:
    checkout.locationPending = true;
    checkout.startActivity(new Intent(checkout, EnterAddress.class).putExtra("showBackBtn", true));
    break;
  }
 }
}
