/*
 * Takes the list of addition items loaded from Firestore for a FoodDetail screen and adds the ones
 * that belong to the current item to its adapter. It reads the static FoodDetail.item, cart and
 * checkedItems, so these must be set before the load finishes. Items already in the cart group for
 * detail.key are pre-checked, and the footer is refreshed for each one. Mode 0 and every other
 * mode run identical steps.
 */
package com.fenrator.android.wagon.activities;

import com.fenrator.android.wagon.models.Edible;

import app.firestore.FirestoreDataHandler;

import java.util.ArrayList;

public final  class FoodDetailLoadCallback extends FirestoreDataHandler {

    public final FoodDetail detail;
    public final int mode;
    public FoodDetailLoadCallback(FoodDetail detail, int mode) {
        this.mode = mode;
        this.detail = detail;
    }

    @Override
    public final void onListLoaded(ArrayList list) {
        switch (mode) {
            default: {
                FoodDetail detail = this.detail;

                // The loading state is cleared first, even when no loaded addition matches the
                // item.
                detail.setLoading(false);
                // The raw list is cast without a check, so any element that is not an Edible
                // throws ClassCastException inside the loop.
                for (Edible addition : (ArrayList<Edible>) list) {
                    // Only additions whose key is in the current item's addition keys are shown;
                    // the rest of the loaded list is skipped.
                    if (FoodDetail.item.getAdditionKeys().contains(addition.getKey())) {
                        // View type 1 entries are indexed by key in itemsByLabel and added to the
                        // adapter unchanged.
                        if (addition.getViewType() == 1) {
                            detail.itemsByLabel.put(addition.getKey(), addition);
                        } else {
                            if (FoodDetail.cart.groupContains(addition, detail.key)) {
                                FoodDetail.checkedItems.add(addition);
                                detail.updateFooter();
                            }
                            // Other entries get a view id made of the addition key followed by
                            // detail.key and are switched to view type 3 before being added.
                            addition.setViewId(addition.getKey() + detail.key);
                            addition.setViewType(3);
                        }
                        detail.adapter.addItem(addition);
                    }
                }
            }
            break;
            case 0: {
                FoodDetail detail = this.detail;

                detail.setLoading(false);
                for (Edible addition : (ArrayList<Edible>) list) {
                    if (FoodDetail.item.getAdditionKeys().contains(addition.getKey())) {
                        if (addition.getViewType() == 1) {
                            detail.itemsByLabel.put(addition.getKey(), addition);
                        } else {
                            if (FoodDetail.cart.groupContains(addition, detail.key)) {
                                FoodDetail.checkedItems.add(addition);
                                detail.updateFooter();
                            }
                            addition.setViewId(addition.getKey() + detail.key);
                            addition.setViewType(3);
                        }
                        detail.adapter.addItem(addition);
                    }
                }
            }
            break;
        }
    }
}
