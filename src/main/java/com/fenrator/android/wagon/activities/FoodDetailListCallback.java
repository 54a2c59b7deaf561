/*
 * Receives the loaded list of additions for an edible and fills a FoodDetail screen's adapter with
 * them. Both modes run identical steps. The callback reads and writes FoodDetail's static item,
 * cart, selectedItem and pendingItem, so it shares that state with every other user of the screen.
 */
package com.fenrator.android.wagon.activities;

import com.fenrator.android.wagon.models.Edible;

import app.firestore.FirestoreDataHandler;

import java.util.ArrayList;

public final class FoodDetailListCallback extends FirestoreDataHandler {
    public final int mode;
    public final FoodDetail foodDetail;
    public final Edible edible;

    public FoodDetailListCallback(FoodDetail object, Edible edible, int n) {
        this.mode = n;
        this.foodDetail = object;
        this.edible = edible;
    }

    @Override
    public final void onListLoaded(ArrayList arrayList) {
        switch (this.mode) {
            case 0:
                // When the current item has additions, the loading indicator is turned on and
                // loadAdditions is started before this list is placed in the adapter.
                if (FoodDetail.item.isHasAdditions()) {
                    this.foodDetail.setLoading(true);
                    this.foodDetail.loadAdditions();
                }
                // The parent edible is added as a heading row only when at least one addition
                // arrived, so an empty list adds nothing at all.
                if (arrayList.size() > 0) {
                    this.foodDetail.adapter.addItem(this.edible);
                }
                for (Edible addition : (ArrayList<Edible>) arrayList) {
                    addition.setViewType(2);
                    // An addition already in the cart is replaced as the selection by the cart's
                    // copy, found by key, so the detail and footer show the cart's state; if
                    // several additions match, the last one processed wins.
                    if (FoodDetail.cart.containsItem(addition)) {
                        FoodDetail.selectedItem = FoodDetail.cart.findByKey(addition.getKey());
                        FoodDetail.selectedItem.setViewType(2);
                        FoodDetail.pendingItem = FoodDetail.selectedItem;
                        this.foodDetail.updateDetailView();
                        this.foodDetail.updateFooter();
                    }
                    // Each addition is added whether or not it matched the cart; it is marked with
                    // view type 2 first so the adapter draws it as an addition row.
                    this.foodDetail.adapter.addItem(addition);
                }
                return;
            default:
                if (FoodDetail.item.isHasAdditions()) {
                    this.foodDetail.setLoading(true);
                    this.foodDetail.loadAdditions();
                }
                if (arrayList.size() > 0) {
                    this.foodDetail.adapter.addItem(this.edible);
                }
                for (Edible addition : (ArrayList<Edible>) arrayList) {
                    addition.setViewType(2);
                    if (FoodDetail.cart.containsItem(addition)) {
                        FoodDetail.selectedItem = FoodDetail.cart.findByKey(addition.getKey());
                        FoodDetail.selectedItem.setViewType(2);
                        FoodDetail.pendingItem = FoodDetail.selectedItem;
                        this.foodDetail.updateDetailView();
                        this.foodDetail.updateFooter();
                    }
                    this.foodDetail.adapter.addItem(addition);
                }
                return;
        }
    }
}
