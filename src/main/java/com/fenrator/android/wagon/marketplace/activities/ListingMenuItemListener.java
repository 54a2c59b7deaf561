/*
 * Handles a choice from the popup menus on the listing form: it dismisses the popup and copies the
 * chosen title into a field. Kind 0 fills the condition field. Any other kind sets the listing
 * type and shows or hides the price and condition fields to match.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.view.View;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

public final class ListingMenuItemListener implements PopupMenu.OnMenuItemClickListener {
  public final int kind;
  public final NewListing listing;
  public final PopupMenu popup;

  public ListingMenuItemListener(NewListing listing, PopupMenu popup, int i) {
    this.kind = i;
    this.listing = listing;
    this.popup = popup;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
    int kind = this.kind;
    PopupMenu popup = this.popup;
    NewListing listing = this.listing;
    switch (kind) {
      case 0:
        popup.dismiss();
        listing.conditionLayout.getEditText().setText(menuItem.getTitle().toString());
        return true;
      default:
        popup.dismiss();
        String string = menuItem.getTitle().toString();
        listing.listingTypeInput.setText(string);
        // Every type change clears the price and marks a category as required again. Picking
        // Others and then another type therefore restores the requirement.
        listing.priceLayout.getEditText().setText("");
        listing.categoryRequired = true;
        if (string.equals("Service") || string.equals("Job")) {
          listing.conditionLayout.getEditText().setText("");
          listing.conditionLayout.setVisibility(View.GONE);
          listing.priceLayout.setVisibility(View.VISIBLE);
        }
        // Others is the only choice that drops the category requirement and hides the price field.
        if (string.equals("Others")) {
          listing.categoryRequired = false;
          listing.priceLayout.setVisibility(View.GONE);
        }
        if (string.equals("Product")) {
          listing.priceLayout.setVisibility(View.VISIBLE);
          listing.conditionLayout.setVisibility(View.VISIBLE);
        }
        return true;
    }
  }
}
