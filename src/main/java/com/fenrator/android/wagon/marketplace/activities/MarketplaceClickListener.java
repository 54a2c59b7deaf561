/*
 * Handles three taps on the Marketplace screen, chosen by index: 0 opens a category popup anchored
 * to the category button, 1 retries a failed load, and any other value opens NewListing. The
 * category popup is rebuilt on each tap, and its item clicks go to a MarketplaceActionListener in
 * mode 3 that holds the same marketplace and menu.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public final class MarketplaceClickListener implements View.OnClickListener {
   public final int index;
   public final Marketplace marketplace;

   public MarketplaceClickListener(Marketplace marketplace, int index) {
      this.index = index;
      this.marketplace = marketplace;
   }

   @Override
   public final void onClick(View view) {
      switch (index) {
         case 0:
            androidx.appcompat.widget.PopupMenu categoryMenu =
               new androidx.appcompat.widget.PopupMenu(marketplace, marketplace.categoryButton);
            // Makes the popup draw item icons, which the support PopupMenu hides by default.
            categoryMenu.setForceShowIcon(true);
            // Fourteen fixed category titles, added to the menu in this order with default ids.
            ArrayList<String> categories = new ArrayList<>();
            categories.add("Cell Phones & Tablets");
            categories.add("Electronics");
            categories.add("Men's Fashion");
            categories.add("Women's Fashion");
            categories.add("Home & Kitchen");
            categories.add("Health, Beauty & Personal Care");
            categories.add("Automotive");
            categories.add("Luggage");
            categories.add("Sports, Arts & Outdoors");
            categories.add("Property");
            categories.add("Services");
            categories.add("Repair & Construction");
            categories.add("Jobs");
            categories.add("Others");
            for (String category : categories)
               categoryMenu.getMenu().add(category);

            categoryMenu.setOnMenuItemClickListener(new MarketplaceActionListener(3, marketplace, categoryMenu));
            categoryMenu.show();
            break;
         case 1:
            // Hides the offline panel before reloading with the screen's stored location, category
            // and keyword.
            marketplace.noInternetLayout.setVisibility(View.GONE);
            marketplace.loadListings(marketplace.location, marketplace.category,
               marketplace.keyword);
            break;
         default:
            // Any index other than 0 or 1 lands here and opens the new-listing screen.
            Intent newListingIntent = new Intent(marketplace, NewListing.class);
            marketplace.startActivity(newListingIntent);
            break;
      }
   }
}
