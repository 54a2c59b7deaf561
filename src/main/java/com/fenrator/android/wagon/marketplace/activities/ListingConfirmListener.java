/*
 * Handles the positive button of a confirmation dialog about a marketplace item, and each kind
 * dismisses the dialog first. Kind 0 sends an already built update through
 * ListingLoader.updateListing. Kind 1 shows progress and loads the user's wallet, so that
 * ListingFeeCallback kind 2 can check the balance before saving. Any other kind runs the same
 * wallet load for MyListings.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.content.DialogInterface;

import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.Wallet;

import listings.ListingLoader;

public final class ListingConfirmListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final BaseActivity listing;
  public final MarketplaceItem item;

  public ListingConfirmListener(BaseActivity baseActivity, MarketplaceItem marketplaceItem, int i) {
    this.kind = i;
    this.listing = baseActivity;
    this.item = marketplaceItem;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    int kind = this.kind;
    MarketplaceItem marketplaceItem = this.item;
    BaseActivity baseActivity = this.listing;
    switch (kind) {
      case 0:
        // The activity is cast differently for each kind. Kinds 0 and 1 need a NewListing and any
        // other kind needs a MyListings; otherwise a ClassCastException is thrown.
        NewListing newListing = (NewListing) baseActivity;
        dialogInterface.dismiss();
        ListingLoader.updateListing(newListing, marketplaceItem, new ListingSaveCallback(newListing, 0));
        break;
      case 1:
        NewListing walletListing = (NewListing) baseActivity;
        dialogInterface.dismiss();
        ListingFeeCallback listingFeeCallback = new ListingFeeCallback(walletListing, marketplaceItem, 2);
        walletListing.showProgress(true);
        // The wallet document is looked up in the wallets collection under the user's
        // verifiedPhone.
        new FeeFetchTask(walletListing, listingFeeCallback, 1).fetchDocument(Wallet.class, "wallets", walletListing.verifiedPhone);
        break;
      default:
        MyListings myListings = (MyListings) baseActivity;
        dialogInterface.dismiss();
        ListingFeeListener listingFeeListener = new ListingFeeListener(myListings, marketplaceItem, 2);
        myListings.showProgress(true);
        new WalletFeeCallback(myListings, listingFeeListener, 1).fetchDocument(Wallet.class, "wallets", myListings.verifiedPhone);
        break;
    }
  }
}
