/*
 * Bridges Firestore callbacks to the grocery editing screen, with the mode choosing the role. Mode
 * 0 keeps the screen's adapter and its itemList in step with grocery item additions, changes and
 * removals. Mode 1 handles a photo upload: it writes the received string as the edited item's
 * avatarUrl, or it reports a failed save. A callback that does not match its mode does nothing,
 * apart from the base onError.
 */
package com.fenrator.android.wagon.activities;

import android.util.Log;
import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;
import java.util.HashMap;

public final class GroceryItemCallback extends FirestoreDataHandler {
    public final int mode;
    public final GroceryEssentials screen;

    public GroceryItemCallback(GroceryEssentials groceryEssentials, int mode) {
        super();
        this.mode = mode;
        this.screen = groceryEssentials;
    }

    @Override
    public final void onError(Exception exc) {
        switch (this.mode) {
            case 0:
                // In mode 0 an error only reaches the base handler, and the progress indicator is
                // left as it is.
                super.onError(exc);
                break;
            default:
                super.onError(exc);
                BaseActivity baseActivity = this.screen;
                // Mode 1 hides the progress indicator before logging and showing the toast, so the
                // screen does not stay busy after a failed upload.
                baseActivity.showProgress(false);
                Log.d("ERROR", exc.toString());
                Toast.makeText(baseActivity, "Unable to save photo", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public final void onItemAdded(KeyedItem keyedItem) {
        switch (this.mode) {
            case 0:
                Edible edible = (Edible) keyedItem;
                GroceryEssentials groceryEssentials = this.screen;
                groceryEssentials.showProgress(false);
                // Each incoming item is set to view type 1 and quantity 1 before it is shown.
                // onItemChanged does the same, so a replaced row looks like the original.
                edible.setViewType(1);
                edible.setOrderQuantity(1);
                // While the screen is loading, an item goes into itemList only. Outside loading it
                // also goes to the adapter. itemList grows in both cases.
                if (!groceryEssentials.isLoading) {
                    groceryEssentials.adapter.addItem(edible);
                }
                groceryEssentials.itemList.add(edible);
                break;
        }
    }

    @Override
    public final void onItemChanged(KeyedItem keyedItem) {
        switch (this.mode) {
            case 0:
                Edible edible = (Edible) keyedItem;
                edible.setViewType(1);
                edible.setOrderQuantity(1);
                GroceryEssentials groceryEssentials = this.screen;
                groceryEssentials.adapter.replaceItemById(edible.getKey(), edible);
                ArrayList arrayList = groceryEssentials.itemList;
                // indexOf depends on Edible's equals. If no match is found (-1), itemList is left
                // unchanged, although the adapter has already replaced the row by key.
                int index = arrayList.indexOf(edible);
                if (index >= 0) {
                    arrayList.set(index, edible);
                }
                break;
        }
    }

    @Override
    public final void onItemRemoved(KeyedItem keyedItem) {
        switch (this.mode) {
            case 0:
                Edible edible = (Edible) keyedItem;
                GroceryEssentials groceryEssentials = this.screen;
                // The adapter removes the item by key, while itemList removes it by equals.
                groceryEssentials.adapter.removeItemById(edible.getKey());
                groceryEssentials.itemList.remove(edible);
                break;
        }
    }

    @Override
    public final void onKeyReceived(String str) {
        switch (this.mode) {
            case 1:
                GroceryEssentials groceryEssentials = this.screen;
                groceryEssentials.showProgress(false);
                HashMap map = new HashMap();
                map.put("avatarUrl", str);
                // Writes a map holding only avatarUrl through mergeNestedDocument to
                // grocery/Benin/items/{store key}/groceries/{edited item key}.
                // GroceryEssentials.store and editingItem must be set when the key arrives.
                FirestoreDataHandler.mergeNestedDocument(map, "grocery", "Benin", "items", GroceryEssentials.store.getKey(), "groceries", groceryEssentials.editingItem.getKey());
                break;
            default:
                break;
        }
    }
}
