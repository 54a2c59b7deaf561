/*
 * Takes a loaded list of edibles and adds to the food detail screen those whose keys appear among
 * the current item's addition keys, keeping list order. Edibles of view type 1 are also stored in
 * itemsByLabel by key. All other matches become view type 3 with a view id specific to the current
 * item. When the screen is editable and the cart group for the current item already holds such an
 * edible, it joins the static extras list and the cart summary is refreshed. Every match receives
 * the restaurant's details when a restaurant is set and is then added to the adapter. Branches 0
 * and 1 are identical; the default branch also swaps in the cart's own copy of an edible found in
 * the group.
 */
package com.fenrator.android.wagon.activities;

import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Restaurant;

import app.firestore.FirestoreDataHandler;

import java.util.ArrayList;

public final class NewFoodDetailAdditionsCallback extends FirestoreDataHandler {
    /**
     * Selects the branch. Values 0 and 1 behave the same, and any other value takes the branch
     * that substitutes the cart's stored edible.
     */
    public final int intValue;
    public final NewFoodDetail detail;

    public NewFoodDetailAdditionsCallback(final NewFoodDetail detail, int n) {
        intValue = n;
        this.detail = detail;
    }

    @Override
    public void onListLoaded(ArrayList list) {
        switch (intValue) {
            case 0:
                // Progress is hidden before filtering, so it disappears even when the list is
                // empty or nothing matches. The raw list is cast to Edible elements, so any other
                // element type fails with ClassCastException during iteration.
                detail.showProgress(false);
                for (Edible edible : (ArrayList<Edible>) list) {
                    // Matching is by key only. An edible that appears twice in the list is added
                    // to the adapter twice, and in itemsByLabel the later one replaces the
                    // earlier.
                    if (NewFoodDetail.currentItem.getAdditionKeys().contains(edible.getKey())) {
                        // Add item
                        if (edible.getViewType() == 1) {
                            // Type-1 entries keep view type 1, get no view id change and are not
                            // checked against the cart.
                            detail.itemsByLabel.put(edible.getKey(), edible);
                        } else {
                            // In read-only mode the cart is not consulted, so extras stays as it
                            // was and the summary is not recalculated.
                            if (!NewFoodDetail.readOnly) {
                                if (NewFoodDetail.cart.groupContains(edible, detail.currentItemKey)) {
                                    NewFoodDetail.extras.add(edible);
                                    detail.updateCartSummary();
                                }
                            }
                            // The view id joins the edible key and the current item key. Key "e5"
                            // under item "i2" gives "e5i2", so the same addition under two items
                            // gets distinct ids.
                            edible.setViewId(edible.getKey() + detail.currentItemKey);
                            edible.setViewType(3);
                        }
                        // Restaurant fields are copied only when the static restaurant is set.
                        // Otherwise the edible keeps the vendor data it was loaded with.
                        if (NewFoodDetail.restaurant != null) {
                            edible.setRestaurantArea(NewFoodDetail.restaurant.getArea());
                            edible.setRestaurantKey(NewFoodDetail.restaurant.getKey());
                            edible.setVendorHandler(NewFoodDetail.restaurant.getHandler());
                            edible.setVendorHandlerID(NewFoodDetail.restaurant.getHandlerId());
                            edible.setVendorWalletId(NewFoodDetail.restaurant.getVendorWalletId());
                            edible.setRestaurant(NewFoodDetail.restaurant.getName());
                        }
                        // Added after the restaurant fields are set, so the adapter receives the
                        // edible already carrying vendor data.
                        detail.adapter.addItem(edible);
                    }
                }
                break;
            case 1:
                detail.showProgress(false);
                for (Edible i : (ArrayList<Edible>) list) {
                    if (NewFoodDetail.currentItem.getAdditionKeys().contains(i.getKey())) {
                        // Add item
                        if (i.getViewType() == 1) {
                            detail.itemsByLabel.put(i.getKey(), i);
                        } else {
                            if (!NewFoodDetail.readOnly) {
                                if (NewFoodDetail.cart.groupContains(i, detail.currentItemKey)) {
                                    NewFoodDetail.extras.add(i);
                                    detail.updateCartSummary();
                                }
                            }
                            i.setViewId(i.getKey() + detail.currentItemKey);
                            i.setViewType(3);
                        }
                        if (NewFoodDetail.restaurant != null) {
                            i.setRestaurantArea(NewFoodDetail.restaurant.getArea());
                            i.setRestaurantKey(NewFoodDetail.restaurant.getKey());
                            i.setVendorHandler(NewFoodDetail.restaurant.getHandler());
                            i.setVendorHandlerID(NewFoodDetail.restaurant.getHandlerId());
                            i.setVendorWalletId(NewFoodDetail.restaurant.getVendorWalletId());
                            i.setRestaurant(NewFoodDetail.restaurant.getName());
                        }
                        detail.adapter.addItem(i);
                    }
                }
                break;
            default:
                detail.showProgress(false);
                for (Edible edible2 : (ArrayList<Edible>) list) {
                    if (NewFoodDetail.currentItem.getAdditionKeys().contains(edible2.getKey())) {
                        // Add item
                        if (edible2.getViewType() == 1) {
                            detail.itemsByLabel.put(edible2.getKey(), edible2);
                        } else {
                            if (!NewFoodDetail.readOnly) {
                                if (NewFoodDetail.cart.groupContains(edible2, detail.currentItemKey)) {
                                    // The loaded edible is replaced by the instance stored in the
                                    // cart group. Extras, the view id, the restaurant fields and
                                    // the adapter then all apply to the cart's object, not the
                                    // freshly loaded one.
                                    edible2 = NewFoodDetail.cart.findInGroup(detail.currentItemKey, edible2.getKey());
                                    NewFoodDetail.extras.add(edible2);
                                    detail.updateCartSummary();
                                }
                            }
                            edible2.setViewId(edible2.getKey() + detail.currentItemKey);
                            edible2.setViewType(3);
                        }
                        if (NewFoodDetail.restaurant != null) {
                            edible2.setRestaurantArea(NewFoodDetail.restaurant.getArea());
                            edible2.setRestaurantKey(NewFoodDetail.restaurant.getKey());
                            edible2.setVendorHandler(NewFoodDetail.restaurant.getHandler());
                            edible2.setVendorHandlerID(NewFoodDetail.restaurant.getHandlerId());
                            edible2.setVendorWalletId(NewFoodDetail.restaurant.getVendorWalletId());
                            edible2.setRestaurant(NewFoodDetail.restaurant.getName());
                        }
                        detail.adapter.addItem(edible2);
                    }
                }
                break;
        }
    }
}
