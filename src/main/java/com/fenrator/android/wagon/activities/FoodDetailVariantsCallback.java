/*
 * Receives the variants loaded for a food item and lists them in FoodDetailActivity's adapter.
 * Both modes do the same thing. They start loading additions if the static FoodDetailActivity.item
 * has any. Then, only when variants exist, they add the holder item as a header row followed by
 * each variant with view type 2.
 */
package com.fenrator.android.wagon.activities;

import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;

import app.firestore.FirestoreDataHandler;

public final class FoodDetailVariantsCallback extends FirestoreDataHandler {
    public final int mode;
    public final FoodDetailActivity activity;
    /**
     * The item whose variants were fetched; it is shown above them.
     */
    public final Edible item;

    public FoodDetailVariantsCallback(FoodDetailActivity foodDetailActivity, Edible edible, int mode) {
        super();
        this.mode = mode;
        this.activity = foodDetailActivity;
        this.item = edible;
    }

    @Override
    public final void onListLoaded(ArrayList arrayList) {
        switch (this.mode) {
            case 0:
                if (FoodDetailActivity.item.isHasAdditions()) {
                    activity.setLoading(true);
                    activity.loadAdditions();
                }
                if (!arrayList.isEmpty()) {
                    // With no variants nothing is added, not even the holder item.
                    activity.adapter.addItem(item);
                }
                for (Edible edible : (ArrayList<Edible>) arrayList) {
                    // Each variant row gets view type 2 before it is handed to the adapter.
                    edible.setViewType(2);
                    activity.adapter.addItem(edible);
                }
                return;
            default:
                if (FoodDetailActivity.item.isHasAdditions()) {
                    activity.setLoading(true);
                    activity.loadAdditions();
                }
                if (arrayList.size() > 0) {
                    activity.adapter.addItem(item);
                }
                for (Edible edible : (ArrayList<Edible>) arrayList) {
                    edible.setViewType(2);
                    activity.adapter.addItem(edible);
                }
                return;
        }
    }
}
