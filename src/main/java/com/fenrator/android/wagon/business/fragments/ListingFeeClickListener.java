/*
 * Confirms a paid listing action from a dialog. It closes the dialog and gives the fragment's
 * loadWallet a WalletBalanceCallback for the same fee and item.
 */
package com.fenrator.android.wagon.business.fragments;

import android.content.DialogInterface;

import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

public final class ListingFeeClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MarketplaceListingFragment fragment;
    public final int fee;
    public final MarketplaceItem item;

    public ListingFeeClickListener(MarketplaceListingFragment fragment, int fee, MarketplaceItem item, int action) {
        this.action = action;
        this.fragment = fragment;
        this.fee = fee;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int btn) {
        int i = this.action;
        MarketplaceItem item = this.item;
        int fee = this.fee;
        MarketplaceListingFragment fragment = this.fragment;
        // Action 0 maps to balance code 0, which posts the item update to the server. Any other
        // action maps to 1, which stores the fee on the item and calls promoteItem.
        switch(i) {
            case 0:
                dialog.dismiss();
                fragment.loadWallet(new WalletBalanceCallback(fragment, fee, item, 0));
                return;

            default:
                dialog.dismiss();
                fragment.loadWallet(new WalletBalanceCallback(fragment, fee, item, 1));
                return;
        }
    }
}
