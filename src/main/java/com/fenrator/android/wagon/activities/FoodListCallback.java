/*
 * Fills the NewFoodDetail screen's list when its Firestore query returns. The given edible goes in
 * first as a leading row, then each loaded Edible follows. Before each loaded item is added, it is
 * stamped with vendor and restaurant data from the static NewFoodDetail.restaurant. If the item is
 * already in the static cart, the screen's selection is restored. The handler reads and writes
 * static state on NewFoodDetail (currentItem, restaurant, readOnly, cart, selectedItem,
 * previousSelection), so that state must be set before the list arrives.
 */
package com.fenrator.android.wagon.activities;

import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;

import app.firestore.FirestoreDataHandler;

public final class FoodListCallback extends FirestoreDataHandler {

    /**
     * Added to the adapter ahead of the loaded items, but only when the list is non-empty.
     */
    public final Edible edible;
    /**
     * Selects a branch in onListLoaded. All three branches run the same steps and differ only in
     * the order of the restaurant key and area setters.
     */
    public final int mode;
    /**
     * Screen whose adapter receives the rows and whose loading, additions, detail and cart summary
     * methods are called.
     */
    public final NewFoodDetail detail;

    public FoodListCallback(NewFoodDetail detail, Edible edible, int m) {
        super();
        mode = m;
        this.detail = detail;
        this.edible = edible;
    }

    @Override
    public void onListLoaded(ArrayList list) {
        switch (mode) {
            case 1: {
                // NewFoodDetail.currentItem is dereferenced without a null check, so it must
                // already be set. Additions load whenever the item has them, even when the list is
                // empty.
                if (NewFoodDetail.currentItem.isHasAdditions()) {
                    detail.setLoading(true);
                    detail.loadAdditions();
                }
                // For a list of 3 items this adds 4 rows: the edible, then the three items. An
                // empty list adds none, not even the edible.
                if (!list.isEmpty()) {
                    detail.adapter.addItem(edible);
                }
                for (Object o : list) {
                    // Each element must be an Edible; any other type throws ClassCastException.
                    Edible food = (Edible) o;
                    food.setViewType(2);
                    // With no restaurant set, the vendor fields keep whatever the loaded item
                    // already had.
                    if (NewFoodDetail.restaurant != null) {
                        food.setVendorHandler(NewFoodDetail.restaurant.getHandler());
                        food.setVendorHandlerID(NewFoodDetail.restaurant.getHandlerId());
                        food.setVendorWalletId(NewFoodDetail.restaurant.getVendorWalletId());
                    }
                    // Restore the selection of an item that is already in the cart
                    if (!NewFoodDetail.readOnly && NewFoodDetail.cart.containsItem(food)) {
                        // The selection comes from the cart by key, not from the loaded object,
                        // and previousSelection points to the same cart object. If several loaded
                        // items are in the cart, the last match stays selected, and the detail and
                        // summary are refreshed once per match.
                        NewFoodDetail.selectedItem = NewFoodDetail.cart.findByKey(food.getKey());
                        NewFoodDetail.selectedItem.setViewType(2);
                        NewFoodDetail.previousSelection = NewFoodDetail.selectedItem;
                        detail.showItemDetails();
                        detail.updateCartSummary();
                    }
                    // These restaurant fields are set after the cart check above, so containsItem
                    // sees the item without them.
                    if (NewFoodDetail.restaurant != null) {
                        food.setRestaurantArea(NewFoodDetail.restaurant.getArea());
                        food.setRestaurantKey(NewFoodDetail.restaurant.getKey());
                        food.setRestaurant(NewFoodDetail.restaurant.getName());
                    }                    
                    // Each item is added even when it matched the cart, so the list always holds
                    // every loaded item.
                    detail.adapter.addItem(food);
                }
                break;
            }
            // Same steps as mode 1, except that the restaurant key is set before the area.
            case 0: {
                if (NewFoodDetail.currentItem.isHasAdditions()) {
                    detail.setLoading(true);
                    detail.loadAdditions();
                }
                if (!list.isEmpty()) {
                    detail.adapter.addItem(edible);
                }
                for (Object o : list) {
                    Edible food = (Edible) o;
                    food.setViewType(2);
                    if (NewFoodDetail.restaurant != null) {
                        food.setVendorHandler(NewFoodDetail.restaurant.getHandler());
                        food.setVendorHandlerID(NewFoodDetail.restaurant.getHandlerId());
                        food.setVendorWalletId(NewFoodDetail.restaurant.getVendorWalletId());
                    }
                    if (!NewFoodDetail.readOnly && NewFoodDetail.cart.containsItem(food)) {
                        NewFoodDetail.selectedItem = NewFoodDetail.cart.findByKey(food.getKey());
                        NewFoodDetail.selectedItem.setViewType(2);
                        NewFoodDetail.previousSelection = NewFoodDetail.selectedItem;
                        detail.showItemDetails();
                        detail.updateCartSummary();
                    }
                    if (NewFoodDetail.restaurant != null) {
                        food.setRestaurantKey(NewFoodDetail.restaurant.getKey());
                        food.setRestaurantArea(NewFoodDetail.restaurant.getArea());
                        food.setRestaurant(NewFoodDetail.restaurant.getName());
                    }                    
                    detail.adapter.addItem(food);
                }
                break;
            }
            // Every mode other than 0 and 1 lands here and runs the mode 1 steps.
            default: {
                if (NewFoodDetail.currentItem.isHasAdditions()) {
                    detail.setLoading(true);
                    detail.loadAdditions();
                }
                if (!list.isEmpty()) {
                    detail.adapter.addItem(edible);
                }
                for (Object o : list) {
                    Edible food = (Edible) o;
                    food.setViewType(2);
                    if (NewFoodDetail.restaurant != null) {
                        food.setVendorHandler(NewFoodDetail.restaurant.getHandler());
                        food.setVendorHandlerID(NewFoodDetail.restaurant.getHandlerId());
                        food.setVendorWalletId(NewFoodDetail.restaurant.getVendorWalletId());
                    }
                    if (!NewFoodDetail.readOnly && NewFoodDetail.cart.containsItem(food)) {
                        NewFoodDetail.selectedItem = NewFoodDetail.cart.findByKey(food.getKey());
                        NewFoodDetail.selectedItem.setViewType(2);
                        NewFoodDetail.previousSelection = NewFoodDetail.selectedItem;
                        detail.showItemDetails();
                        detail.updateCartSummary();
                    }
                    if (NewFoodDetail.restaurant != null) {
                        food.setRestaurantArea(NewFoodDetail.restaurant.getArea());
                        food.setRestaurantKey(NewFoodDetail.restaurant.getKey());
                        food.setRestaurant(NewFoodDetail.restaurant.getName());
                    }                    
                    detail.adapter.addItem(food);
                }
                break;
            }
            
        }
    }
}
