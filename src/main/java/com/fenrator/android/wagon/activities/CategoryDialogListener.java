/*
 * Adds the tapped label to an item's category list and merges the updated list into Firestore. The
 * mode picks the target: mode 0 writes under the current grocery store's item, and any other mode
 * writes the item's discover entry, but only when the item is flagged as in discover. If the label
 * is already present, the handler returns without writing anything.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;
import java.util.HashMap;

import app.cart.Cart;
import app.firestore.FirestoreDataHandler;

public final class CategoryDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Edible edible;
    public final String[] choices;

    public CategoryDialogListener(Edible edible, String[] choices, int mode) {
        this.mode = mode;
        this.edible = edible;
        this.choices = choices;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        String[] choices = this.choices;
        Edible edible = this.edible;
        switch(mode) {
            case 0: {
                Cart cart = GroceryEssentials.cart;
                dialog.dismiss();
                // When the item has no category list, a fresh one is used, so the first pick
                // writes a one-element list. Otherwise the returned list itself gets the new
                // label.
                ArrayList categories = edible.getCategories();
                if(categories == null) {
                    categories = new ArrayList();
                }

                if(categories.contains(choices[which])) {
                    return;
                }

                categories.add(choices[which]);
                // The map carries the full category list, not just the newly added label.
                HashMap map = new HashMap();
                map.put("categories", categories);
                FirestoreDataHandler.mergeNestedDocument(map, "grocery", "Benin", "items", GroceryEssentials.store.getKey(), "groceries", edible.getKey());
                return;
            }
            default: {
                Cart cart = Menu.cart;
                dialog.dismiss();
                ArrayList categories = edible.getCategories();
                if(categories == null) {
                    categories = new ArrayList();
                }

                if(categories.contains(choices[which])) {
                    return;
                }

                categories.add(choices[which]);
                HashMap map = new HashMap();
                map.put("categories", categories);
                // Items not in discover get the label only in memory, so nothing is persisted for
                // them in this mode.
                if(edible.isInDiscover()) {
                    FirestoreDataHandler.mergeSubdocument(map, "items", "Benin", "foodItems", edible.getKey());
                }

                return;
            }
        }
    }
}
