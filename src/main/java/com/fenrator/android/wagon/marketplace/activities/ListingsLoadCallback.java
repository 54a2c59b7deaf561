/*
 * Loads the current user's marketplace listings for MyListings in two stages chosen by mode. A
 * mode 0 handler acts only on onListLoaded: an empty result shows the new-listing prompt;
 * otherwise it creates a mode 1 handler, stores it in MyListings.listingsLoader and has that
 * handler fetch the users/{verifiedPhone}/listings subcollection. The mode 1 handler then keeps
 * MyListings.items and its adapter in step through add, change and remove events. Errors end
 * loading in both modes.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.view.View;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import java.util.ArrayList;

public final class ListingsLoadCallback extends FirestoreDataHandler {
    public final int mode;
    public final MyListings listings;

    public ListingsLoadCallback(MyListings myListings, int mode) {
        this.mode = mode;
        this.listings = myListings;
    }

    @Override // app.firestore.FirestoreDataHandler
    public final void onError(Exception exc) {
        int mode = this.mode;
        MyListings myListings = this.listings;
        switch (mode) {
            case 0:
                super.onError(exc);
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                // In the first-stage load nothing has been listed yet, so an error swaps in the
                // no-internet container with a message and hides the new-listing tab.
                myListings.noInternetContainer.setVisibility(View.VISIBLE);
                myListings.newListingTab.setVisibility(View.GONE);
                myListings.errorMessage.setText("An unknown error has occurred, please try again.");
                return;
            default:
                super.onError(exc);
                if (myListings.destroyed) {
                    return;
                }
                myListings.setLoading(false);
                // In the live stage the list is hidden only when the adapter has no rows; rows
                // already shown stay visible.
                if (myListings.adapter.countItems() < 1) {
                    myListings.recyclerView.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }

    @Override // app.firestore.FirestoreDataHandler
    public final void onItemChanged(KeyedItem keyedItem) {
        if (this.mode != 1) {
            return;
        }
        MarketplaceItem marketplaceItem = (MarketplaceItem) keyedItem;
        // The view id is set from the document key so that replaceItemById and removeItemById can
        // find the row; view type 1 matches what onItemAdded sets.
        marketplaceItem.setViewId(marketplaceItem.getKey());
        marketplaceItem.setViewType(1);
        MyListings myListings = this.listings;
        // indexOf finds the old copy through MarketplaceItem equality, so the changed item must
        // already be in items.
        myListings.items.set(myListings.items.indexOf(marketplaceItem), marketplaceItem);
        myListings.adapter.replaceItemById(marketplaceItem.getViewId(), marketplaceItem);
    }

    @Override // app.firestore.FirestoreDataHandler
    public final void onItemAdded(KeyedItem keyedItem) {
        if (this.mode != 1) {
            return;
        }
        MarketplaceItem marketplaceItem = (MarketplaceItem) keyedItem;
        MyListings myListings = this.listings;
        // Only the loading indicator is guarded by destroyed. Each added item goes into both items
        // and the adapter, and the list scrolls to getItemCount() - 1; for example, after three
        // adds to an empty adapter it scrolls to position 2.
        if (!myListings.destroyed) {
            myListings.setLoading(false);
        }
        marketplaceItem.setViewId(marketplaceItem.getKey());
        marketplaceItem.setViewType(1);
        myListings.items.add(marketplaceItem);
        myListings.adapter.addItem(marketplaceItem);
        myListings.recyclerView.scrollToPosition(myListings.adapter.getItemCount() - 1);
    }

    @Override // app.firestore.FirestoreDataHandler
    public final void onItemRemoved(KeyedItem keyedItem) {
        if (this.mode != 1) {
            return;
        }
        MarketplaceItem marketplaceItem = (MarketplaceItem) keyedItem;
        MyListings myListings = this.listings;
        // Removal looks up the row by the document key, which is the same value onItemAdded stored
        // as the view id.
        myListings.adapter.removeItemById(marketplaceItem.getKey());
        myListings.items.remove(marketplaceItem);
    }

    @Override // app.firestore.FirestoreDataHandler
    public final void onListLoaded(ArrayList list) {
        if (this.mode != 0) {
            return;
        }
        MyListings myListings = this.listings;
        if (myListings.destroyed) {
            return;
        }
        if (list.isEmpty()) {
            myListings.setLoading(false);
            myListings.newListingTab.setVisibility(View.VISIBLE);
            myListings.noInternetContainer.setVisibility(View.GONE);
        } else {
            // The second-stage handler is stored in listingsLoader so that MyListings holds a
            // reference to it.
            ListingsLoadCallback handler = new ListingsLoadCallback(myListings, 1);
            myListings.listingsLoader = handler;
            handler.fetchSubcollection(MarketplaceItem.class, "users", myListings.verifiedPhone, "listings", null, null, null, 3, "myListings");
        }
    }
}
