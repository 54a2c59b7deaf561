/*
 * Handles Firestore results for NewListing, branching on kind. Kind 0 expects the MarketplaceItem
 * being edited: it copies it into existingItem, isApproved and hashKey, then fills the form
 * through populateFields. Any other kind expects the current User: it stores it and shows either
 * the seller name or the create-username button. For an unverified account it posts UiRunnable
 * kind 2 after 2000 ms, at most once per screen. Errors always show a toast. Kind 0 finishes the
 * screen only while it is active, and other kinds finish it in every case.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.view.View;
import android.os.Handler;
import android.widget.Toast;

import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.User;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;
import app.ui.UiRunnable;

public final class NewListingLoadCallback extends FirestoreDataHandler {
  public final int kind;
  public final NewListing listing;

  public NewListingLoadCallback(NewListing newListing, int i) {
    this.kind = i;
    this.listing = newListing;
  }

  @Override
  public final void onError(Exception exc) {
    int i = this.kind;
    NewListing newListing = this.listing;
    switch (i) {
      case 0:
        super.onError(exc);
        // An inactive screen is left as it is, but the toast below still shows.
        if (newListing.isActive) {
          newListing.showProgress(false);
          newListing.finish();
        }
        Toast.makeText(newListing, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
        break;
      default:
        super.onError(exc);
        if (newListing.isActive) {
          newListing.showProgress(false);
        }
        Toast.makeText(newListing, "An error has occurred", Toast.LENGTH_SHORT).show();
        // Unlike kind 0, finish runs even when the screen is no longer active.
        newListing.finish();
        break;
    }
  }

  @Override
  public final void onItemLoaded(KeyedItem keyedItem) {
    int i = this.kind;
    NewListing newListing = this.listing;
    switch (i) {
      case 0:
        // The cast runs before the isActive check, so a result of another type throws even for an
        // inactive screen.
        MarketplaceItem marketplaceItem = (MarketplaceItem) keyedItem;
        // A result that reaches an inactive screen is dropped, and none of these fields change.
        if (newListing.isActive) {
          newListing.showProgress(false);
          newListing.existingItem = marketplaceItem;
          newListing.isApproved = marketplaceItem.isApproved();
          newListing.hashKey = marketplaceItem.getHashKey();
          newListing.populateFields(marketplaceItem);
          break;
        }
        break;
      default:
        User user = (User) keyedItem;
        if (newListing.isActive) {
          newListing.currentUser = user;
          newListing.showProgress(false);
          // When isNonEmpty is false, the create-username button takes the place of the seller
          // name.
          if (AppUtils.isNonEmpty(user.getUsername())) {
            newListing.sellerText.setText(user.getUsername());
            newListing.createUsernameButton.setVisibility(View.GONE);
            newListing.sellerText.setVisibility(View.VISIBLE);
          } else {
            newListing.createUsernameButton.setVisibility(View.VISIBLE);
            newListing.sellerText.setVisibility(View.GONE);
          }
          // verificationPrompted limits the delayed post to one per screen, however many times the
          // User is loaded.
          if (!user.isAccountVerified() && newListing.isActive && !newListing.verificationPrompted) {
            newListing.verificationPrompted = true;
            // new Handler() binds to the calling thread's Looper, so this callback must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new UiRunnable(newListing, 2), 2000);
            break;
          }
        } else {
          // A User result that reaches an inactive screen closes it instead of filling it.
          newListing.finish();
          break;
        }
        break;
    }
  }
}
