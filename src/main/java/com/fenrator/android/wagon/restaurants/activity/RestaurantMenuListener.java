package com.fenrator.android.wagon.restaurants.activity;

import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Restaurant;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import java.util.Locale;

/**
 * Loads for RestaurantMenu. Kind 1 reads the restaurant from users/{userId}/business/{resKey},
 * adds its category buttons and starts kind 2, the "menuItems" listener on the restaurant's items
 * that fills the menu. The category buttons reuse that listener (menu.database) with a category
 * filter, so only the unfiltered items are cached in menu.items.
 */
public final class RestaurantMenuListener extends FirestoreDataHandler {
    public final RestaurantMenu menu;
    public final int kind;

    public RestaurantMenuListener(RestaurantMenu menu, int kind) {
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {
        RestaurantMenu menu = this.menu;
        switch (kind) {
            case 1: {
                Restaurant restaurant = (Restaurant) item;
                menu.setLoading(false);
                // A missing restaurant document leaves nothing to show.
                if (restaurant == null) {
                    menu.finish();
                    return;
                }
                menu.restaurant = restaurant;
                // keyMap takes the button label in upper case, as the category click reads it.
                menu.keyMap.put("All".toUpperCase(Locale.getDefault()), "All");
                menu.addCategoryButton("All");
                if (restaurant.getCategories() != null) {
                    for (String category : restaurant.getCategories()) {
                        menu.keyMap.put(category.toUpperCase(Locale.getDefault()), category);
                        menu.addCategoryButton(category);
                    }
                }
                menu.setLoading(true);
                menu.database = new RestaurantMenuListener(menu, 2);
                menu.database.addNestedListener(Edible.class, "users", menu.userId, "business", restaurant.getKey(),
                        "items", null, null, "priority", 0, "menuItems");
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onItemAdded(KeyedItem item) {
        if (kind != 2) return;
        RestaurantMenu menu = this.menu;
        Edible edible = prepare((Edible) item);
        menu.setLoading(false);
        menu.menuAdapter.addItem(edible);
        if (!menu.items.contains(edible)) {
            menu.items.add(edible);
        }
    }

    @Override
    public final void onItemChanged(KeyedItem item) {
        if (kind != 2) return;
        RestaurantMenu menu = this.menu;
        Edible edible = prepare((Edible) item);
        menu.menuAdapter.replaceItem(edible);
        int index = menu.items.indexOf(edible);
        if (index >= 0) {
            menu.items.set(index, edible);
        }
    }

    @Override
    public final void onItemRemoved(KeyedItem item) {
        if (kind != 2) return;
        RestaurantMenu menu = this.menu;
        Edible edible = (Edible) item;
        menu.menuAdapter.removeItem(edible);
        menu.items.remove(edible);
    }

    @Override
    public final void onError(Exception e) {
        super.onError(e);
        menu.setLoading(false);
    }

    /**
     * Gives a menu item the row type and the restaurant fields the menu and the cart read, as
     * NewMenu does for its items.
     */
    public final Edible prepare(Edible edible) {
        Restaurant restaurant = menu.restaurant;
        edible.setViewType(1);
        edible.setOrderQuantity(1);
        edible.setRestaurantArea(restaurant.getArea());
        edible.setRestaurantKey(restaurant.getKey());
        edible.setVendorHandler(restaurant.getHandler());
        edible.setVendorHandlerID(restaurant.getHandlerId());
        edible.setVendorWalletId(restaurant.getVendorWalletId());
        edible.setRestaurant(restaurant.getName());
        return edible;
    }
}
