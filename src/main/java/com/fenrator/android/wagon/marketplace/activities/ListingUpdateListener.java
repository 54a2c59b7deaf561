/*
 * Finishes a MyListings action on one listing once a result arrives: onSuccess routes every mode
 * to applyUpdate, and onResult routes every mode to showFailure. The mode picks the change: 0
 * unpublishes, 1 publishes, 2 marks the item sold, and any other value deletes it. Each path first
 * checks the activity's destroyed flag, then stops the loading indicator, updates the
 * MarketplaceItem and the MyListings adapter so the row reflects the new state, and confirms with
 * an OK dialog.
 */
package com.fenrator.android.wagon.marketplace.activities;

import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import app.ui.DialogClickListener;
import app.ui.SuccessListener;
import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;

public final class ListingUpdateListener implements SuccessListener {
    public final int mode;
    public final MyListings listings;
    public final MarketplaceItem item;

    public ListingUpdateListener(MyListings myListings, MarketplaceItem marketplaceItem, int mode) {
        this.mode = mode;
        this.listings = myListings;
        this.item = marketplaceItem;
    }

    /**
     * Failure handling is the same in every mode apart from the code given to the OK button's
     * DialogClickListener; the payload string is not shown to the user.
     */
    public final void showFailure(String str) {
        int mode = this.mode;
        MyListings myListings = this.listings;
        switch (mode) {
            case 0: {
                // Returning early when the activity is destroyed means no dialog is built for a
                // screen that is gone; the loading state is then left as it was.
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(myListings);
                builder.setMessage("An error has occurred, please check your internet connection and try again");
                builder.setPositiveButton("OK", new DialogClickListener(16));
                builder.show();
                return;
            }
            case 1: {
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(myListings);
                builder.setMessage("An error has occurred, please check your internet connection and try again");
                builder.setPositiveButton("OK", new DialogClickListener(18));
                builder.show();
                return;
            }
            case 2: {
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(myListings);
                builder.setMessage("An error has occurred, please check your internet connection and try again");
                builder.setPositiveButton("OK", new DialogClickListener(19));
                builder.show();
                return;
            }
            default: {
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(myListings);
                builder.setMessage("An error has occurred, please check your internet connection and try again");
                builder.setPositiveButton("OK", new DialogClickListener(20));
                builder.show();
                return;
            }
        }
    }

    /**
     * The item is changed in place before replaceItemById, which looks up the row by getViewId(),
     * so the row is redrawn from the new flags.
     */
    public final void applyUpdate(String str) {
        int mode = this.mode;
        MarketplaceItem marketplaceItem = this.item;
        MyListings myListings = this.listings;
        switch (mode) {
            case 0: {
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                // Unpublishing also clears approval, so the item drops out of the Approved filter
                // in MarketplaceActionListener as well as the Published one.
                marketplaceItem.setPublished(false);
                marketplaceItem.setApproved(false);
                myListings.adapter.replaceItemById(marketplaceItem.getViewId(), marketplaceItem);
                AlertDialog.Builder builder = new AlertDialog.Builder(myListings);
                builder.setTitle("Successful");
                builder.setMessage("Your listing has been successfully unpublished");
                builder.setPositiveButton("OK", new DialogClickListener(17));
                builder.show();
                return;
            }
            case 1: {
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                // Only the published flag is set here; approved is left untouched, which fits the
                // message that review comes before public visibility.
                marketplaceItem.setPublished(true);
                myListings.adapter.replaceItemById(marketplaceItem.getViewId(), marketplaceItem);
                AlertDialog.Builder builder = new AlertDialog.Builder(myListings);
                builder.setTitle("Successful");
                builder.setMessage("Your listing will be reviewed and approved before it will be available to the public.");
                builder.setPositiveButton("OK", new ConfirmDialogListener(this, 9));
                builder.show();
                return;
            }
            case 2: {
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                // Sold is set without touching published or approved, so the item keeps any
                // Published or Approved status and also matches the Sold filter.
                marketplaceItem.setSold(true);
                myListings.adapter.replaceItemById(marketplaceItem.getViewId(), marketplaceItem);
                AlertDialog.Builder builder = new AlertDialog.Builder(myListings);
                builder.setTitle("Successful");
                builder.setMessage("Your listing has been successfully updated");
                builder.setPositiveButton("OK", new ConfirmDialogListener(this, 10));
                builder.show();
                return;
            }
            default: {
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                // Deletion removes the row from the adapter rather than replacing it;
                // MyListings.items is not changed here.
                myListings.adapter.removeItem(marketplaceItem);
                AlertDialog.Builder builder = new AlertDialog.Builder(myListings);
                builder.setTitle("Successful");
                builder.setMessage("Your listing has been successfully deleted");
                builder.setPositiveButton("OK", new ConfirmDialogListener(this, 11));
                builder.show();
                return;
            }
        }
    }

    @Override // app.ui.SuccessListener
    public final void onSuccess(Object obj) {
        int mode = this.mode;
        // The success payload is cast to String, so any other type throws ClassCastException
        // before the mode is read; every branch then makes the same call.
        String str = (String) obj;
        switch (mode) {
            case 0:
                applyUpdate(str);
                return;
            case 1:
                applyUpdate(str);
                return;
            case 2:
                applyUpdate(str);
                return;
            default:
                applyUpdate(str);
                return;
        }
    }

    @Override // app.ui.SuccessListener
    public final void onResult(Serializable serializable) {
        int mode = this.mode;
        // The failure payload is cast to String in the same way, and every mode ends up in
        // showFailure.
        String str = (String) serializable;
        switch (mode) {
            case 0:
                showFailure(str);
                return;
            case 1:
                showFailure(str);
                return;
            case 2:
                showFailure(str);
                return;
            default:
                showFailure(str);
                return;
        }
    }
}
