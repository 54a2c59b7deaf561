/*
 * Loads one Firestore document and passes one of its numbers, as text, to a SubmitCallback, and
 * clears the NewListing progress indicator. The kind fixed at construction decides how the loaded
 * item is read. Kind 0 treats it as AppInfo and passes its listing fee. Any other kind treats it
 * as Wallet and passes its balance. On an error, either kind defers to the base handler, hides
 * progress if the screen is active, and shows a toast.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.widget.Toast;

import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Wallet;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.SubmitCallback;

public final class FeeFetchTask extends FirestoreDataHandler {
  public final SubmitCallback callback;
  public final int kind;
  public final NewListing listing;

  public FeeFetchTask(NewListing newListing, SubmitCallback submitCallback, int i) {
    this.kind = i;
    this.listing = newListing;
    this.callback = submitCallback;
  }

  @Override
  public final void onError(Exception exc) {
    int i = this.kind;
    NewListing newListing = this.listing;
    switch (i) {
      case 0:
        super.onError(exc);
        if (newListing.isActive) {
          newListing.showProgress(false);
        }
        Toast.makeText(newListing, "An error has occurred, please try again", 0).show();
        break;
      default:
        super.onError(exc);
        if (newListing.isActive) {
          newListing.showProgress(false);
        }
        Toast.makeText(newListing, "An error has occurred, please try again", 0).show();
        break;
    }
  }

  @Override
  public final void onItemLoaded(KeyedItem keyedItem) {
    int i = this.kind;
    SubmitCallback submitCallback = this.callback;
    NewListing newListing = this.listing;
    switch (i) {
      case 0:
        // The cast must match the class given to fetchDocument. NewListingClickListener pairs kind
        // 0 with AppInfo.class, and ListingConfirmListener pairs kind 1 with Wallet.class.
        AppInfo appInfo = (AppInfo) keyedItem;
        // When the screen is no longer active, the value is dropped and the callback does not run.
        if (newListing.isActive) {
          newListing.showProgress(false);
          submitCallback.onSubmit("" + appInfo.getListingFee());
          break;
        }
        break;
      default:
        Wallet wallet = (Wallet) keyedItem;
        if (newListing.isActive) {
          newListing.showProgress(false);
          submitCallback.onSubmit("" + wallet.getBalance());
          break;
        }
        break;
    }
  }
}
