/*
 * Handles Firestore callbacks for the NewMenu screen, with the kind code choosing the behaviour.
 * Kind 0 follows an image upload: a received string is merged as avatarUrl into the restaurant, a
 * category variant or the food item, and an error stops loading and shows a toast. Kinds 1 and 2
 * replace the screen's restaurant when it loads, if the screen is resumed. Kind 3 keeps the
 * adapter and the items list in step with added, changed and removed food items, and hides items
 * listed among the restaurant's offers unless the verified phone passes the admin check.
 */
package com.fenrator.android.wagon.activities;

import com.google.gson.Gson;

import android.util.Log;
import android.widget.Toast;

import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Restaurant;

import java.util.ArrayList;
import java.util.HashMap;

import prefs.PreferenceStore;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;

public final class NewMenuCallback extends FirestoreDataHandler {
    // Selects which of the merged callback behaviours this instance performs.
    public final int kind;
    public final NewMenu menu;

    public NewMenuCallback(NewMenu newMenu, int i) {
        this.kind = i;
        this.menu = newMenu;
    }

    @Override
    public final void onItemAdded(KeyedItem item) {
        int i = this.kind;
        NewMenu menu = this.menu;
        switch (i) {
            case 3:
                Edible edible = (Edible) item;
                // The first added item ends the loading state.
                menu.setLoading(false);
                Gson gson = AppUtils.gson;

                // Items that are also offers are skipped unless the verified phone matches.
                boolean equalsIgnoreCase = PreferenceStore.getString(menu, "App", "verifiedPhone").equalsIgnoreCase(menu.superAdmin);
                ArrayList arrayList = menu.items;

                if (equalsIgnoreCase) {
                    // Before display, each shown item gets view type 1, an order quantity of 1,
                    // and the restaurant's area, key, handler, handler id, wallet id and name.
                    edible.setViewType(1);
                    edible.setOrderQuantity(1);
                    edible.setRestaurantArea(menu.restaurant.getArea());
                    edible.setRestaurantKey(menu.restaurant.getKey());

                    edible.setVendorHandler(menu.restaurant.getHandler());
                    edible.setVendorHandlerID(menu.restaurant.getHandlerId());
                    edible.setVendorWalletId(menu.restaurant.getVendorWalletId());

                    edible.setRestaurant(menu.restaurant.getName());
                    menu.adapter.addItem(edible);
                    arrayList.add(edible);

                } else if (menu.restaurant.getOffers() != null && menu.restaurant.getOffers().contains(edible)) {

                } else {
                    edible.setViewType(1);
                    edible.setOrderQuantity(1);
                    edible.setRestaurantArea(menu.restaurant.getArea());
                    edible.setRestaurantKey(menu.restaurant.getKey());
                    edible.setVendorHandler(menu.restaurant.getHandler());
                    edible.setVendorHandlerID(menu.restaurant.getHandlerId());
                    edible.setVendorWalletId(menu.restaurant.getVendorWalletId());
                    edible.setRestaurant(menu.restaurant.getName());
                    menu.adapter.addItem(edible);
                    arrayList.add(edible);
                }
                break;
        }
    }

    @Override
    public final void onItemChanged(KeyedItem item) {
        int i = this.kind;
        NewMenu menu = this.menu;
        switch (i) {
            case 3:
                Edible edible = (Edible) item;
                // A change goes through the same filtering as an addition, but reads the verified
                // phone through AppUtils.getVerifiedPhone.
                boolean equalsIgnoreCase = AppUtils.getVerifiedPhone(menu).equalsIgnoreCase(menu.superAdmin);

                ArrayList arrayList = menu.items;

                if (equalsIgnoreCase) {
                    edible.setViewType(1);
                    edible.setOrderQuantity(1);
                    edible.setRestaurantArea(menu.restaurant.getArea());
                    edible.setRestaurantKey(menu.restaurant.getKey());

                    edible.setVendorHandler(menu.restaurant.getHandler());
                    edible.setVendorHandlerID(menu.restaurant.getHandlerId());
                    edible.setVendorWalletId(menu.restaurant.getVendorWalletId());
                    edible.setRestaurant(menu.restaurant.getName());
                    // The adapter entry is replaced by key, while the list slot is found by
                    // indexOf. The item must already be in items, because indexOf returns -1
                    // otherwise and set then throws.
                    menu.adapter.replaceItemById(edible.getKey(), edible);
                    arrayList.set(arrayList.indexOf(edible), edible);
                    break;
                } else if (menu.restaurant.getOffers() != null && menu.restaurant.getOffers().contains(edible)) {

                } else {
                    edible.setViewType(1);
                    edible.setOrderQuantity(1);
                    edible.setRestaurantArea(menu.restaurant.getArea());
                    edible.setRestaurantKey(menu.restaurant.getKey());
                    edible.setVendorHandler(menu.restaurant.getHandler());
                    edible.setVendorHandlerID(menu.restaurant.getHandlerId());
                    edible.setVendorWalletId(menu.restaurant.getVendorWalletId());
                    edible.setRestaurant(menu.restaurant.getName());
                    menu.adapter.replaceItemById(edible.getKey(), edible);
                    arrayList.set(arrayList.indexOf(edible), edible);
                }
                break;
        }
    }

    @Override
    public final void onItemRemoved(KeyedItem item) {
        int i = this.kind;
        NewMenu menu = this.menu;
        switch (i) {
            case 3:
                Edible edible = (Edible) item;

                // Here the admin check compares the verified phone with a fixed phone string.
                boolean equalsIgnoreCase = AppUtils.getVerifiedPhone(menu).equalsIgnoreCase("+15555550100");
                ArrayList arrayList = menu.items;
                if (equalsIgnoreCase) {
                    menu.adapter.removeItemById(edible.getKey());
                    arrayList.remove(edible);
                    break;
                } else if (menu.restaurant.getOffers() == null || !menu.restaurant.getOffers().contains(edible)) {
                    menu.adapter.removeItemById(edible.getKey());
                    arrayList.remove(edible);
                } else {

                }
                break;
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {
        int i = kind;
        switch (i) {
            // Kinds 1 and 2 both pass the loaded restaurant to applyRestaurant.
            case 1:
                applyRestaurant((Restaurant) item);
                break;
            case 2:
                applyRestaurant((Restaurant) item);
                break;
        }
    }

    @Override
    public final void onError(Exception exception) {
        int i = this.kind;
        switch (i) {
            // Kind 0 is the image upload: it stops the spinner, logs the exception and tells the
            // user the photo was not saved.
            case 0:
                super.onError(exception);
                NewMenu menu = this.menu;
                menu.setLoading(false);
                Log.d("ERROR", exception.toString());
                Toast.makeText(menu, "Unable to save photo", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                super.onError(exception);
                break;
            default:
                super.onError(exception);
                break;
        }
    }

    @Override
    public final void onKeyReceived(String str) {
        int i = this.kind;
        NewMenu menu = this.menu;
        switch (i) {
            case 0:
                menu.setLoading(false);
                HashMap hashMap = new HashMap();
                hashMap.put("avatarUrl", str);
                // The target is chosen in order: the restaurant itself in restaurantImageMode,
                // then the selected item's variant under currentCategoryKey, and otherwise the
                // food item. In that last case a discover copy under items is updated too when the
                // item is in discover.
                if (menu.restaurantImageMode) {
                    FirestoreDataHandler.mergeSubdocument(hashMap, "restaurants", "Benin", "eateries", menu.restaurant.getKey());
                } else if (menu.currentCategoryKey != null) {
                    FirestoreDataHandler.mergeVariantDocument(hashMap, "restaurants", "eateries", menu.restaurant.getKey(), "foodItems", menu.currentCategoryKey, menu.selectedItem.getKey());
                } else {
                    FirestoreDataHandler.mergeNestedDocument(hashMap, "restaurants", "Benin", "eateries", menu.restaurant.getKey(), "foodItems", menu.selectedItem.getKey());
                    if (menu.selectedItem.isInDiscover()) {
                        FirestoreDataHandler.mergeSubdocument(hashMap, "items", "Benin", "foodItems", menu.selectedItem.getKey());
                    }
                }
                break;
        }
    }

    public final void applyRestaurant(Restaurant restaurant) {
        int i = this.kind;
        NewMenu menu = this.menu;
        switch (i) {
            case 1:
                // A restaurant that loads while the screen is not resumed is dropped, and loading
                // stays on. Both branches apply the same logic.
                if (menu.resumed) {
                    menu.setLoading(false);
                    menu.restaurant = restaurant;
                    NewMenu.setupRestaurant(menu);
                    break;
                }
                break;
            default:
                if (menu.resumed) {
                    menu.setLoading(false);
                    menu.restaurant = restaurant;
                    NewMenu.setupRestaurant(menu);
                    break;
                }
                break;
        }
    }
}
