/*
 * Applies the result of a marketplace listing query to a Marketplace screen: onSuccess passes the
 * returned list to showItems and onResult calls showError, in either mode. Mode 0 appends items to
 * the existing adapter and hides a progress view, while any other mode replaces the adapter
 * contents and shows a no-content message for an empty result. Every path first checks the
 * marketplace's active flag and does nothing once it is false.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.view.View;
import android.widget.Toast;

import app.ui.SuccessListener;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class MarketplaceLoadCallback implements SuccessListener {
    public final int mode;
    public final Marketplace marketplace;

    public MarketplaceLoadCallback(Marketplace marketplace, int mode) {
        this.mode = mode;
        this.marketplace = marketplace;
    }

    public final void showError() {
        int mode = this.mode;
        Marketplace marketplace = this.marketplace;
        switch (mode) {
            case 0:
                // When the screen is not active, no views are touched and no toast is shown.
                if (!marketplace.active) {
                    return;
                }
                marketplace.loadingProgress.setVisibility(View.GONE);
                // Error display depends on what is on screen: with rows already shown, only a
                // short toast appears; with an empty adapter, the no-internet layout is shown with
                // a message.
                if (marketplace.itemsAdapter.getItemCount() > 0) {
                    Toast.makeText(marketplace, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    marketplace.noInternetLayout.setVisibility(View.VISIBLE);
                    marketplace.noInternetText.setText("An unknown error has occurred");
                    return;
                }
            default:
                if (!marketplace.active) {
                    return;
                }
                marketplace.setLoading(false);
                if (marketplace.itemsAdapter.getItemCount() > 0) {
                    Toast.makeText(marketplace, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    marketplace.noInternetLayout.setVisibility(View.VISIBLE);
                    // With an empty adapter, this branch's message asks the user to check their
                    // network, while mode 0 shows a generic error.
                    marketplace.noInternetText.setText("An error has occurred, please check your network and try again");
                    return;
                }
        }
    }

    public final void showItems(List list) {
        int mode = this.mode;
        Marketplace marketplace = this.marketplace;
        switch (mode) {
            case 0:
                if (!marketplace.active) {
                    return;
                }
                marketplace.loadingProgress.setVisibility(View.GONE);
                marketplace.noInternetLayout.setVisibility(View.GONE);
                // Items are appended without clearing, so each mode 0 result adds to the rows
                // already loaded.
                marketplace.itemsAdapter.addItems(list);
                return;
            default:
                if (!marketplace.active) {
                    return;
                }
                marketplace.setLoading(false);
                marketplace.noInternetLayout.setVisibility(View.GONE);
                // Clearing before the loop makes this a full replacement: 3 old rows and 2
                // returned items leave exactly 2 rows, each set to view type 1.
                marketplace.itemsAdapter.clear();
                if (list.isEmpty()) {
                    marketplace.noContent.setVisibility(View.VISIBLE);
                    marketplace.noContent.setText("No item found. Please check back later");
                } else {
                    marketplace.noContent.setVisibility(View.GONE);
                }
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    MarketplaceItem marketplaceItem = (MarketplaceItem) it.next();
                    marketplaceItem.setViewType(1);
                    marketplace.itemsAdapter.addItem(marketplaceItem);
                }
                return;
        }
    }

    @Override // app.ui.SuccessListener
    public final void onSuccess(Object obj) {
        int mode = this.mode;
        // The success payload is cast to List, so any other type throws ClassCastException before
        // showItems runs.
        List list = (List) obj;
        switch (mode) {
            case 0:
                showItems(list);
                return;
            default:
                showItems(list);
                return;
        }
    }

    @Override // app.ui.SuccessListener
    public final void onResult(Serializable serializable) {
        int mode = this.mode;
        // The failure payload is cast to List as well; showError takes no arguments.
        List list = (List) serializable;
        switch (mode) {
            case 0:
                showError();
                return;
            default:
                showError();
                return;
        }
    }
}
