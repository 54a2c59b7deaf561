/*
 * Turns a fee or balance value, delivered as text through onSubmit, into the next step of
 * publishing a MyListings item. The mode picks the rule: mode 0 derives a price-based fee, mode 1
 * charges a flat 2000, and any other mode treats the value as a wallet balance that must cover
 * 2000. In the two fee modes a positive value brings up a confirmation dialog whose CONTINUE
 * listener receives the item, while a zero or negative value skips the dialog and publishes at
 * once.
 */
package com.fenrator.android.wagon.marketplace.activities;

import com.fenrator.android.wagon.activities.MultiDialogClickListener;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import app.format.NigerianFormats;
import app.ui.DialogClickListener;
import app.ui.SubmitCallback;
import androidx.appcompat.app.AlertDialog;

public final class ListingFeeListener implements SubmitCallback {
    public final int mode;
    public final MyListings listings;
    public final MarketplaceItem item;

    public ListingFeeListener(MyListings myListings, MarketplaceItem marketplaceItem, int mode) {
        this.mode = mode;
        this.listings = myListings;
        this.item = marketplaceItem;
    }

    @Override // app.ui.SubmitCallback
    public final void onSubmit(String str) {
        int mode = this.mode;
        MarketplaceItem marketplaceItem = this.item;
        MyListings myListings = this.listings;
        switch (mode) {
            case 0: {
                myListings.getClass();
                // The text is trimmed before Integer.parseInt, so surrounding spaces are
                // tolerated, but a non-numeric or empty string throws NumberFormatException out of
                // onSubmit.
                int parseInt = Integer.parseInt(str.trim());
                if (parseInt > 0) {
                    // Fee scales with the item price and is capped at 2000.
                    int fee = marketplaceItem.getPrice() * (parseInt / 100);
                    if (fee > 2000) {
                        fee = 2000;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(myListings);
                    builder.setMessage("You will be charge a listing fee of " + NigerianFormats.formatAmount(fee));
                    builder.setTitle("Attention");
                    builder.setPositiveButton("CONTINUE", new MultiDialogClickListener(myListings, fee, marketplaceItem, 10));
                    builder.setNegativeButton("CANCEL", new DialogClickListener(13));
                    builder.show();
                    return;
                }
                myListings.publishListing(marketplaceItem);
                return;
            }
            case 1: {
                myListings.getClass();
                // Here the parsed value only decides whether a fee applies at all; the amount
                // shown is the fixed 2000.
                if (Integer.parseInt(str.trim()) > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(myListings);
                    builder.setMessage("You will be charge a listing fee of " + NigerianFormats.formatAmount(2000));
                    builder.setTitle("Attention");
                    builder.setPositiveButton("CONTINUE", new ListingConfirmListener(myListings, marketplaceItem, 2));
                    builder.setNegativeButton("CANCEL", new DialogClickListener(12));
                    builder.show();
                    return;
                }
                myListings.publishListing(marketplaceItem);
                return;
            }
            default: {
                myListings.getClass();
                // The threshold is inclusive: a balance of exactly 2000 publishes, while 1999
                // shows the insufficient-balance alert.
                if (Integer.parseInt(str.trim()) >= 2000) {
                    myListings.publishListing(marketplaceItem);
                    return;
                } else {
                    myListings.showAlert("Attention", "You have insufficient balance in your wallet.");
                    return;
                }
            }
        }
    }
}
