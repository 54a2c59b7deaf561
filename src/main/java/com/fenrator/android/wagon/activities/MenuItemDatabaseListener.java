/*
 * Mirrors a Firestore collection of Edible items into the Menu screen's adapter. Added items are
 * appended, changed ones are replaced by key and removed ones are deleted by key. Added and
 * changed items are both set to view type 1 and order quantity 1, so every row renders the same
 * way and starts at one unit.
 */
package com.fenrator.android.wagon.activities;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import com.fenrator.android.wagon.models.Edible;

public final class MenuItemDatabaseListener extends FirestoreDataHandler {
    public final Menu menu;

    public MenuItemDatabaseListener(Menu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemAdded(KeyedItem keyedItem) {
        Edible edible = (Edible) keyedItem;
        Menu menu = this.menu;
        // Any added item clears the loading state.
        menu.setLoading(false);
        edible.setViewType(1);
        edible.setOrderQuantity(1);
        menu.adapter.addItem(edible);
    }

    @Override
    public final void onKeyReceived(String str) {
    }

    @Override
    public final void onError(Exception exc) {
        super.onError(exc);
    }

    @Override
    public final void onItemChanged(KeyedItem keyedItem) {
        Edible edible = (Edible) keyedItem;
        edible.setViewType(1);
        edible.setOrderQuantity(1);
        // The row is located by the item's key, not by object identity.
        menu.adapter.replaceItemById(edible.getKey(), edible);
    }

    @Override
    public final void onItemRemoved(KeyedItem keyedItem) {
        Edible edible = (Edible) keyedItem;
        // Only the key of the removed item is used.
        menu.adapter.removeItemById(edible.getKey());
    }
}
