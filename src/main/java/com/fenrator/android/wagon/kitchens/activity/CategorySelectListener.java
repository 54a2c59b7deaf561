package com.fenrator.android.wagon.kitchens.activity;

import com.fenrator.android.wagon.marketplace.activities.ListingSaveCallback;
import com.fenrator.android.wagon.officialstores.activity.SaveItemCallback;
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItemCallback;
import com.fenrator.android.wagon.pharmacy.activity.PharmacyVendorItemsListView;

import app.ui.TextCallback;

/**
 * Takes the category picked in a searchable category sheet. kind says whose sheet it was, and the
 * owner is cast to match: 0 CategoryLoadTask (new kitchen item), 1 ListingSaveCallback (new
 * listing), 2 SaveItemCallback (new store item), 4 NewPharmacyItemCallback (new pharmacy item),
 * 5 PharmacyVendorItemsListView (category tab past the visible ones).
 */
public final class CategorySelectListener implements TextCallback {
    public final Object owner;
    public final int kind;

    public CategorySelectListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onText(String category) {
        switch (kind) {
            case 0:
                ((CategoryLoadTask) owner).activity.categoryLayout.getEditText().setText(category);
                return;
            case 1:
                ((ListingSaveCallback) owner).listing.categoryLayout.getEditText().setText(category);
                return;
            case 2:
                ((SaveItemCallback) owner).store.categoryInput.setText(category);
                return;
            case 4:
                ((NewPharmacyItemCallback) owner).item.categoryField.setText(category);
                return;
            default: {
                // Same as a tap on a visible tab, except that no tab stands for the picked
                // category, so only the old tab is redrawn.
                PharmacyVendorItemsListView list = (PharmacyVendorItemsListView) owner;
                if (!PharmacyVendorItemsListView.selectedCategory.equals(category)) {
                    PharmacyVendorItemsListView.selectedCategory = category;
                    list.categoryAdapter.replaceItem(list.selectedItem);
                    list.reloadSelectedCategory();
                }
                return;
            }
        }
    }
}
