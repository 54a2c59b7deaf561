/*
 * Reacts to a choice in a Marketplace popup menu and reloads the listings. Both modes dismiss the
 * menu, copy the chosen title into the given button with a leading space, and call loadListings
 * with the marketplace's location, category and keyword. The default mode also stores the title in
 * sellerFilter first. Each returns true to mark the click as handled.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.view.MenuItem;
import androidx.appcompat.widget.PopupMenu;
import android.widget.Button;


public final class MarketplaceFilterMenuListener implements PopupMenu.OnMenuItemClickListener {
   public final int index;
   public final Marketplace marketplace;
   public final androidx.appcompat.widget.PopupMenu sortMenu;
   public final Button button;

   public MarketplaceFilterMenuListener(Marketplace marketplace, androidx.appcompat.widget.PopupMenu sortMenu,
         Button button, int index) {
      this.index = index;
      this.marketplace = marketplace;
      this.sortMenu = sortMenu;
      this.button = button;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      switch (index) {
         case 0:
            sortMenu.dismiss();
            button.setText(" " + item.getTitle().toString());
            item.getTitle().toString().equalsIgnoreCase("Verified sellers");
            marketplace.loadListings(marketplace.location, marketplace.category,
               marketplace.keyword);
            return true;
         default:
            sortMenu.dismiss();
            // Stored before the reload, so sellerFilter already holds the new title when
            // loadListings runs.
            marketplace.sellerFilter = item.getTitle().toString();
            button.setText(" " + item.getTitle().toString());
            marketplace.loadListings(marketplace.location, marketplace.category,
               marketplace.keyword);
            return true;
      }
   }
}
