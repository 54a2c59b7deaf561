/*
 * Receives a number as text from a fee or wallet lookup and decides whether a new listing is
 * saved, and with what fee. Kind 0 reads a percentage and prices the listing from it. Kind 1
 * announces a flat 2000 whenever the fee setting is positive. Kind 2 compares a wallet balance
 * with 2000. Each path ends in a confirmation dialog, an alert, or NewListing.saveItem.
 */
package com.fenrator.android.wagon.marketplace.activities;

import com.fenrator.android.wagon.activities.MultiDialogClickListener;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import app.format.NigerianFormats;
import app.ui.DialogClickListener;
import app.ui.SubmitCallback;
import androidx.appcompat.app.AlertDialog;

public final class ListingFeeCallback implements SubmitCallback {
  public final int kind;
  public final NewListing listing;
  public final MarketplaceItem item;

  public ListingFeeCallback(NewListing newListing, MarketplaceItem marketplaceItem, int i) {
    this.kind = i;
    this.listing = newListing;
    this.item = marketplaceItem;
  }

  @Override
  public final void onSubmit(String str) {
    int kind = this.kind;
    int fee = 2000;
    MarketplaceItem marketplaceItem = this.item;
    NewListing newListing = this.listing;
    switch (kind) {
      case 0:
        // The text must be a whole integer once trimmed, or parseInt throws NumberFormatException.
        int feePercent = Integer.parseInt(str.trim());
        if (feePercent > 0) {
          // Fee is a percentage of the price, capped at 2000
          int percentFee = (int) ((feePercent / 100.0d) * marketplaceItem.getPrice());
          if (percentFee <= 2000) {
            fee = percentFee;
          }
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newListing);
          alertDialogBuilder.setMessage("You will be charge a listing fee of " + NigerianFormats.formatAmount(fee));
          alertDialogBuilder.setTitle("Attention");
          alertDialogBuilder.setPositiveButton("CONTINUE", new MultiDialogClickListener(newListing, fee, marketplaceItem, 11));
          alertDialogBuilder.setNegativeButton("CANCEL", new DialogClickListener(24));
          alertDialogBuilder.show();
          break;
        } else {
          // A setting of zero or less means no fee, so the item is saved at once with a fee of 0.
          marketplaceItem.setListingFee(0);
          newListing.showProgress(true);
          newListing.saveItem(marketplaceItem);
          break;
        }
      case 1:
        if (Integer.parseInt(str.trim()) > 0) {
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newListing);
          alertDialogBuilder.setMessage("You will be charge a listing fee of " + NigerianFormats.formatAmount(2000));
          alertDialogBuilder.setTitle("Attention");
          // CONTINUE leads to ListingConfirmListener kind 1, which loads the wallet and comes back
          // here as kind 2 with the balance.
          alertDialogBuilder.setPositiveButton("CONTINUE", new ListingConfirmListener(newListing, marketplaceItem, 1));
          alertDialogBuilder.setNegativeButton("CANCEL", new DialogClickListener(25));
          alertDialogBuilder.show();
          break;
        } else {
          marketplaceItem.setListingFee(0);
          newListing.showProgress(true);
          newListing.saveItem(marketplaceItem);
          break;
        }
      default:
        // Kind 2 receives the wallet balance. A balance of exactly 2000 passes, 1999 does not.
        // Only a passing balance records the 2000 fee on the item.
        if (Integer.parseInt(str.trim()) >= 2000) {
          newListing.showProgress(true);
          marketplaceItem.setListingFee(2000);
          newListing.saveItem(marketplaceItem);
          break;
        } else {
          newListing.showAlert("Attention", "You have insufficient balance in your wallet.");
          break;
        }
    }
  }
}
