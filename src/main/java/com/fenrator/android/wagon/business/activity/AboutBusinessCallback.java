/*
 * Turns one loaded Firestore item into a string for a SubmitCallback, and kind decides how the
 * item is read. A wallet gives its balance, a user leads to a pin check, and any other kind reads
 * app info for its listing fee. Results reach the screen only while business.isActive, and every
 * error ends in a toast.
 */
package com.fenrator.android.wagon.business.activity;

import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;
import app.ui.SubmitCallback;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

public final class AboutBusinessCallback extends FirestoreDataHandler {

  // 0: wallet balance, 1: user pin, other: listing fee
  public final int kind;

  public final SubmitCallback callback;

  public final AboutBusiness business;

  public AboutBusinessCallback(AboutBusiness business, SubmitCallback callback, int kind) {

    this.kind = kind;
    this.business = business;
    this.callback = callback;
  }

  @Override
  public void onItemLoaded(KeyedItem item) {

    // Kind 0 casts to Wallet and kind 1 to User, so the loaded document type must match the kind
    // or the cast throws.
    switch (this.kind) {

      case 0:

        final Wallet wallet = (Wallet) item;

        if (business.isActive) {
          business.setLoading(false);
          callback.onSubmit("" + wallet.getBalance());
        }
        break;

      case 1:

        business.user = (User) item;

        if (business.isActive) {

          // Loading is turned on here, not off. With a pin set, the wait goes on while
          // showPinDialog asks for it; with no pin, callback gets "" at once.
          business.setLoading(true);

          if (AppUtils.isNonEmpty(business.user.getPin())) {
            business.showPinDialog(business.user.getPin(), callback);
          } else {
            callback.onSubmit("");
          }
        }
        break;

      default:

        AppInfo appInfo = (AppInfo) item;

        if (business.isActive) {

          business.setLoading(false);
          callback.onSubmit("" + appInfo.getListingFee());
        }
        break;
    }
  }

  @Override
  public void onError(Exception e) {

    switch (this.kind) {

      case 1:

        super.onError(e);
        // Unlike the other kinds, kind 1 clears loading even when the screen is no longer active.
        business.setLoading(false);
        Toast.makeText(business, "An error has occurred", Toast.LENGTH_SHORT).show();

        break;

      default:

        super.onError(e);
        if (business.isActive) business.setLoading(false);
        Toast.makeText(business, "An error has occurred, please try again", Toast.LENGTH_SHORT)
            .show();
    }
  }
}
