/*
 * Loads menu items for one category of a NewMenu screen. Each Edible gets area, restaurant key,
 * handler, handler id and vendor wallet id from menu.restaurant, and in modes 1 to 3 the
 * restaurant name, before it reaches the adapter. List modes 0 to 2 add every item to the adapter
 * and cache the list under categoryKey in menu.categoryItems. Modes 1 and 2 also request details
 * for single-product items through NewMenu.fetchSingleProduct. Mode 3 takes one item and replaces
 * it in both the adapter and the category cache, and menu.restaurant must be set before any result
 * is handled.
 */
package com.fenrator.android.wagon.activities;

import com.fenrator.android.wagon.models.Edible;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class MenuItemsCallback extends FirestoreDataHandler {
    public final int mode;
    public final NewMenu menu;
    /**
     * Key under which this category's items are cached in menu.categoryItems, used both for a
     * loaded list and for a mode-3 replacement.
     */
    public final String categoryKey;

    public MenuItemsCallback(NewMenu menu, String categoryKey, int mode) {
        this.mode = mode;
        this.menu = menu;
        this.categoryKey = categoryKey;
    }

    @Override
    public final void onError(Exception exception) {
        // Both branches delegate the same way, so errors are handled identically in every mode.
        switch (mode) {
            case 3:
                super.onError(exception);
                break;
            default:
                super.onError(exception);
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem keyedItem) {
        switch (mode) {
            case 3:
                Edible edible = (Edible) keyedItem;
                NewMenu menu = this.menu;

                // Mode 3 skips a null item or a menu without an adapter. Otherwise the item gets
                // the same restaurant fields as in the list modes, with order quantity reset to 1.
                if (!(menu.adapter == null) && (edible != null)) {
                    edible.setRestaurantArea(menu.restaurant.getArea());
                    edible.setViewType(1);
                    edible.setOrderQuantity(1);
                    edible.setRestaurantKey(menu.restaurant.getKey());
                    edible.setVendorHandler(menu.restaurant.getHandler());
                    edible.setVendorHandlerID(menu.restaurant.getHandlerId());
                    edible.setVendorWalletId(menu.restaurant.getVendorWalletId());
                    edible.setRestaurant(menu.restaurant.getName());
                    menu.adapter.replaceItem(edible);

                    // Replace the cached copy of the item in its category.
                    HashMap<String, ArrayList<Edible>> map = menu.categoryItems;
                    String str = this.categoryKey;
                    // If the category was never cached, the item is replaced only in the adapter.
                    if (map.containsKey(str)) {
                        ArrayList<Edible> edibles = map.get(str);
                        if (!(edibles == null)) {
                            // remove finds the old copy through Edible.equals. The fresh item then
                            // goes to the end of the list, and if no copy matched, the list simply
                            // grows by one.
                            edibles.remove(edible);
                            edibles.add(edible);
                            map.put(str, edibles);
                        }
                    }
                }
        }
    }

    @Override
    public final void onListLoaded(ArrayList arrayList) {
        int currentMode = mode;
        final String str = categoryKey;
        NewMenu menu = this.menu;

        switch (currentMode) {
            case 0:
                // Loading ends before the items are processed, even if the list is empty.
                menu.setLoading(false);
                ArrayList arrayList2 = new ArrayList();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Edible edible = (Edible) it.next();
                    // Mode 0 sets no restaurant name on the item, unlike modes 1 to 3.
                    edible.setRestaurantArea(menu.restaurant.getArea());
                    edible.setOrderQuantity(1);
                    edible.setViewType(1);
                    edible.setRestaurantKey(menu.restaurant.getKey());
                    edible.setVendorHandler(menu.restaurant.getHandler());
                    edible.setVendorHandlerID(menu.restaurant.getHandlerId());
                    edible.setVendorWalletId(menu.restaurant.getVendorWalletId());
                    menu.adapter.addItem(edible);
                    arrayList2.add(edible);
                }

                // An empty result leaves any existing cache entry for the category unchanged
                // rather than replacing it with an empty list.
                if (!arrayList2.isEmpty()) {
                    menu.categoryItems.put(str, arrayList2);
                }

                break;
            case 1:
                menu.setLoading(false);
                ArrayList arrayList3 = new ArrayList();
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    Edible edible = (Edible) it2.next();
                    edible.setRestaurantArea(menu.restaurant.getArea());
                    edible.setViewType(1);
                    edible.setOrderQuantity(1);
                    edible.setRestaurantKey(menu.restaurant.getKey());
                    edible.setVendorHandler(menu.restaurant.getHandler());
                    edible.setVendorHandlerID(menu.restaurant.getHandlerId());
                    edible.setVendorWalletId(menu.restaurant.getVendorWalletId());
                    edible.setRestaurant(menu.restaurant.getName());
                    menu.adapter.addItem(edible);
                    arrayList3.add(edible);

                    // Items flagged as single products get an extra fetch through
                    // NewMenu.fetchSingleProduct with the same category key. The fetch is issued
                    // while the list is still being added.
                    if (edible.isSingleProduct()) {
                        NewMenu.fetchSingleProduct(menu, edible, str);
                    }
                }

                if (!arrayList3.isEmpty()) {
                    menu.categoryItems.put(str, arrayList3);
                }

                break;
            case 2:
                // Mode 2 processes items exactly as mode 1: it sets the restaurant name, adds to
                // the adapter, fetches single products and caches non-empty lists.
                menu.setLoading(false);
                ArrayList arrayList4 = new ArrayList();
                Iterator it3 = arrayList.iterator();
                while (it3.hasNext()) {
                    Edible edible = (Edible) it3.next();
                    edible.setRestaurantArea(menu.restaurant.getArea());
                    edible.setViewType(1);
                    edible.setOrderQuantity(1);
                    edible.setRestaurantKey(menu.restaurant.getKey());
                    edible.setVendorHandler(menu.restaurant.getHandler());
                    edible.setVendorHandlerID(menu.restaurant.getHandlerId());
                    edible.setVendorWalletId(menu.restaurant.getVendorWalletId());
                    edible.setRestaurant(menu.restaurant.getName());
                    menu.adapter.addItem(edible);
                    arrayList4.add(edible);

                    if (edible.isSingleProduct()) {
                        NewMenu.fetchSingleProduct(menu, edible, str);
                    }
                }

                if (!arrayList4.isEmpty()) {
                    menu.categoryItems.put(str, arrayList4);
                }
        }
    }
}
