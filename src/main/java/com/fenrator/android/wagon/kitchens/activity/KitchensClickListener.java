/*
 * Handles clicks on the kitchens screen by mode. Mode 0 flags that the location needs a refresh
 * and opens the address screen with a back button. Any other mode hides the no-internet layout and
 * reloads vendors with an empty string argument.
 */
package com.fenrator.android.wagon.kitchens.activity;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.activities.EnterAddress;

public final class KitchensClickListener implements View.OnClickListener {
 public final int mode;
 public final Kitchens kitchens;

 public KitchensClickListener(final Kitchens kitchens, final int mode) {
  this.mode = mode;
  this.kitchens = kitchens;
 }

 @Override
 public final void onClick(final View view) {
  final int mode = this.mode;
  final Kitchens kitchens = this.kitchens;
  switch (mode) {
   default: {
    kitchens.noInternetLayout.setVisibility(View.GONE);
    kitchens.loadVendors("");
   }
   break;
   case 0:
    kitchens.needsLocationRefresh = true;
    kitchens.startActivity(new Intent(kitchens, EnterAddress.class).putExtra("showBackBtn", true));
    break;
  }
 }
}
