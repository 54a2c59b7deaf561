/*
 * Receives a loaded list of food items and appends to the FoodDetailActivity adapter only those
 * whose keys appear among the addition keys of the static FoodDetailActivity.item, which must be
 * set before the load returns. Loading is switched off first, and both kinds run the same steps.
 */
package com.fenrator.android.wagon.activities;

import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;
import java.util.Iterator;

import app.firestore.FirestoreDataHandler;

public final class FoodDetailAdditionsCallback extends FirestoreDataHandler {

    // Selects which of the merged callback behaviours this instance performs.
    public final int kind;
    public final FoodDetailActivity activity;

    public FoodDetailAdditionsCallback(FoodDetailActivity foodDetailActivity, int i) {
        this.kind = i;
        this.activity = foodDetailActivity;
    }

    @Override
    public final void onListLoaded(ArrayList items) {
        int i = kind;
        FoodDetailActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.setLoading(false);
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    Edible edible = (Edible) iterator.next();
                    // Items not listed as additions of the current item are skipped; the rest
                    // enter the adapter in the order they loaded.
                    if (FoodDetailActivity.item.getAdditionKeys().contains(edible.getKey())) {
                        if (edible.getViewType() == 1) {
                            // View type 1 entries are also indexed by key in itemsByLabelKey and
                            // keep their type.
                            activity.itemsByLabelKey.put(edible.getKey(), edible);
                        } else {
                            // Other entries get a view id made of their key followed by the
                            // activity's itemKey, so key k1 with itemKey f9 gives k1f9, and they
                            // are then shown as view type 3.
                            edible.setViewId(edible.getKey() + activity.itemKey);
                            edible.setViewType(3);
                        }
                        activity.adapter.addItem(edible);
                    }
                }
                break;
            default:
                activity.setLoading(false);
                Iterator iterator2 = items.iterator();
                while (iterator2.hasNext()) {
                    Edible edible2 = (Edible) iterator2.next();
                    if (FoodDetailActivity.item.getAdditionKeys().contains(edible2.getKey())) {
                        if (edible2.getViewType() == 1) {
                            activity.itemsByLabelKey.put(edible2.getKey(), edible2);
                        } else {
                            edible2.setViewId(edible2.getKey() + activity.itemKey);
                            edible2.setViewType(3);
                        }
                        activity.adapter.addItem(edible2);
                    }
                }
                break;
        }
    }
}
