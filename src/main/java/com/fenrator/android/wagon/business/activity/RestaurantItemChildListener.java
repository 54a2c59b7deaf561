/*
 * Listens to Firestore data for a RestaurantItem screen in two modes. Kind 1 loads the item's
 * Edible, stores it on the screen and, depending on its flags, starts a variants fetch and an
 * additions listener. Kind 0 is that additions listener: it mirrors added, changed and removed
 * extras into the adapter. It only mirrors extras whose keys appear in the loaded edible's
 * addition keys, so it relies on kind 1 having set item.edible first.
 */
package com.fenrator.android.wagon.business.activity;

import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.models.Edible;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

public final class RestaurantItemChildListener extends FirestoreDataHandler {
    public final int kind;
    public final RestaurantItem item;

    public RestaurantItemChildListener(RestaurantItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    /**
     * Extras not listed in the edible's addition keys are ignored. Any view type other than 1 is
     * forced to 3 before the item is added.
     */
    @Override
    public final void onItemAdded(KeyedItem item) {
        switch (kind) {
            case 0:
                Edible addition = (Edible) item;
                if (!this.item.destroyed && this.item.edible.getAdditionKeys().contains(addition.getKey())) {
                    if (addition.getViewType() != 1) addition.setViewType(3);
                    this.item.adapter.addItem(addition);
                }
                break;
            default:
        }
    }

    @Override
    public final void onError(Exception e) {
        // Both kinds clear loading on failure unless the screen has been destroyed.
        switch (kind) {
            case 0:
            case 1:
                super.onError(e);
                if (!this.item.destroyed) {
                    this.item.setLoading(false);
                }
                break;
            default:
                super.onError(e);
        }
    }

    /**
     * Uses the same key filter and view-type rule as added items, but replaces the existing
     * adapter entry.
     */
    @Override
    public final void onItemChanged(KeyedItem item) {
        switch (kind) {
            case 0:
                Edible addition = (Edible) item;
                if (!this.item.destroyed && this.item.edible.getAdditionKeys().contains(addition.getKey())) {
                    if (addition.getViewType() != 1) addition.setViewType(3);
                    this.item.adapter.replaceItem(addition);
                }
                break;
            default:
        }
    }

    @Override
    public final void onItemRemoved(KeyedItem item) {
        // Removal goes by document key, so only listed additions are taken out of the adapter.
        switch (kind) {
            case 0:
                Edible addition = (Edible) item;
                if (!this.item.destroyed) {
                    if (this.item.edible.getAdditionKeys().contains(addition.getKey())) {
                        if (this.item.edible.getAdditionKeys().contains(addition.getKey())) {
                            this.item.adapter.removeItemById(addition.getKey());
                        }
                    }
                }
                break;
            default:
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {
         // Only kind 1 loads the edible. Loading is cleared and item.edible is replaced before any
         // child request starts, because the kind 0 handlers read its addition keys.
         switch (kind) {
            case 1:
                Edible i = (Edible) item;
                if (!this.item.destroyed) {
                    this.item.setLoading(false);
                    this.item.edible = i;
                    // A variant header row is built from the vendor item's label, with view type 4
                    // and view id "123". It is handed to a MultiModeCallback with code 7, which is
                    // kept on the screen and fetches variants using the business and vendor item
                    // path.
                    if (i.isHasVariants()) {
                        Edible variant = new Edible();
                        variant.setLabel(this.item.vendorItem.getLabel());
                        variant.setViewType(4);
                        variant.setViewId("123");
                        this.item.variantsRequest = new MultiModeCallback(7, this.item, variant);
                        this.item.variantsRequest.fetchVariants("users", this.item.business.getUserId(), "business",
                                this.item.business.getItemId(), "items", this.item.vendorItem.getKey(), null, "variants");

                    }
                    if (i.isHasAdditions()) {
                        // The additions listener is kept on the screen and loads Edible documents
                        // from the business's extras collection, passing "priority", 0 and
                        // "additions" as further query arguments. Its events arrive in the kind 0
                        // handlers above.
                        this.item.additionsRequest = new RestaurantItemChildListener(this.item, 0);
                        this.item.additionsRequest.fetchNestedCollection(Edible.class, "users", this.item.business.getUserId(), "business",
                                this.item.business.getItemId(), "extras", null, null,
                                "priority", 0, "additions");
                    }
                }
                break;
            default:
        }
    }
}
