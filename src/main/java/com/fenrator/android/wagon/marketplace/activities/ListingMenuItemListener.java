package com.fenrator.android.wagon.marketplace.activities;

import android.view.MenuItem;

import androidx.appcompat.widget.f2_2;
import androidx.appcompat.widget.x_2;

public final class ListingMenuItemListener implements f2_2 {
  public final int kind;
  public final NewListing listing;
  public final x_2 popup;

  public ListingMenuItemListener(NewListing listing, x_2 popup, int i) {
    this.kind = i;
    this.listing = listing;
    this.popup = popup;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
    int kind = this.kind;
    x_2 popup = this.popup;
    NewListing listing = this.listing;
    switch (kind) {
      case 0:
        popup.e();
        listing.conditionLayout.getEditText().setText(menuItem.getTitle().toString());
        return true;
      default:
        popup.e();
        String string = menuItem.getTitle().toString();
        listing.typeInput.setText(string);
        listing.priceLayout.getEditText().setText("");
        listing.priceRequired = true;
        if (string.equals("Service") || string.equals("Job")) {
          listing.conditionLayout.getEditText().setText("");
          listing.conditionLayout.setVisibility(8);
          listing.priceLayout.setVisibility(0);
        }
        if (string.equals("Others")) {
          listing.priceRequired = false;
          listing.priceLayout.setVisibility(8);
        }
        if (string.equals("Product")) {
          listing.priceLayout.setVisibility(0);
          listing.conditionLayout.setVisibility(0);
        }
        return true;
    }
  }
}
