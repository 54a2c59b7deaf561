/*
 * Handles taps on the marketplace listing screen and picks the action by the mode given at
 * construction. Mode 0 shows loading and loads the app info document through
 * MarketplaceLoadCallback mode 2. Mode 1 opens NewListing for verified accounts and otherwise
 * shows the verify dialog. Any other mode loads the same document through WalletFeeCallback mode
 * 0, together with a CallbackAdapter built for it.
 */
package com.fenrator.android.wagon.business.fragments;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.marketplace.activities.NewListing;
import com.fenrator.android.wagon.models.AppInfo;

import app.callbacks.CallbackAdapter;

public final class MarketplaceClickListener implements View.OnClickListener {
   public final MarketplaceListingFragment fragment;
   public final int mode;

   public MarketplaceClickListener(MarketplaceListingFragment fragment, int viewId) {
      this.fragment = fragment;
      this.mode = viewId;
   }

   @Override
   public final void onClick(View object) {
      switch (mode) {
         case 0:
            fragment.setLoading(true);
            new MarketplaceLoadCallback(fragment, 2)
                    .fetchDocument(AppInfo.class, "app",
                            "info");
            break;
         case 1:
            if (fragment.isAccountVerified()) {
               Intent intent = new Intent(
                       fragment.requireActivity(),
                       NewListing.class);
               fragment.startActivity(intent);
            } else {
               fragment.showVerifyDialog();
            }
            break;
          default:
            fragment.setLoading(true);
            CallbackAdapter callback = new CallbackAdapter(fragment, 24);
            fragment.setLoading(true);
            new WalletFeeCallback(
                    fragment, callback, 0)
                    .fetchDocument(AppInfo.class, "app", "info");
      }
   }
}
