package com.fenrator.android.wagon.marketplace.activities;

import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.f2_2;

/**
 * Popup item handler for Marketplace. Index 0 relabels the button and reloads. Other indexes also
 * store the chosen title as sellerFilter first.
 */
public final class CategoryMenuItemListener implements f2_2 {
   public final int index;
   public final Marketplace marketplace;
   public final androidx.appcompat.widget.x_2 sortMenu;
   public final Button button;

   public CategoryMenuItemListener(Marketplace marketplace, androidx.appcompat.widget.x_2 sortMenu,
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
            sortMenu.e();
            // The label is the item title with a leading space.
            button.setText(" " + item.getTitle().toString());
            item.getTitle().toString().equalsIgnoreCase("Verified sellers");
            marketplace.loadListings(marketplace.location, marketplace.category,
               marketplace.keyword);
            return true;
         default:
            sortMenu.e();
            // Stored before the reload. loadListings itself is passed only location, category and
            // keyword.
            marketplace.sellerFilter = item.getTitle().toString();
            button.setText(" " + item.getTitle().toString());
            marketplace.loadListings(marketplace.location, marketplace.category,
               marketplace.keyword);
            return true;
      }
   }
}
