/*
 * Receives Firestore results for the new-item screen and routes them by the mode given at
 * construction. Mode 0 serves the category list fetch and mode 1 a single vendor item load; any
 * other mode only reaches onError. Each step that touches the screen's views checks the screen's
 * resumed flag first, so nothing is drawn after the screen has left the foreground.
 */
package com.fenrator.android.wagon.pharmacy.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.business.model.VendorItem;
import app.callbacks.CallbackAdapter;
import com.fenrator.android.wagon.models.AnyItem;

import app.ui.AppUtils;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import java.util.ArrayList;

/**
 * Handles async results for the NewPharmacyItem screen
 */
public final class NewPharmacyItemCallback extends FirestoreDataHandler {
    public final NewPharmacyItem item;
    /**
     * Selects the branch each callback runs: 0 for the category list, 1 for one vendor item,
     * anything else for error handling only.
     */
    public final int mode;

    public NewPharmacyItemCallback(final NewPharmacyItem item, final int mode) {
        super();
        this.mode = mode;
        this.item = item;
    }

    @Override
    public final void onError(Exception e) {
        switch (mode) {
            // For any mode other than 0, a failure ends the screen: when resumed, the spinner is
            // stopped and the activity finished. The toast is shown whether or not the screen is
            // resumed.
            default:
                super.onError(e);

                if (item.resumed) {
                    item.setLoading(false); //stop animation
                    item.finish(); //exit
                }

                Toast.makeText(item,
                        "An error has occurred, please try again later",
                        Toast.LENGTH_SHORT).show();
                break;
            // A failed category fetch leaves the screen open and only warns the user when the
            // screen is resumed.
            case 0:
                super.onError(e);

                if (item.resumed) {
                    Toast.makeText(item,
                            "An error has occurred, please try again.",
                            Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem i) {
        switch (mode) {
            case 1:
                // The cast assumes mode 1 is only used for loads that yield a VendorItem.
                VendorItem vendorItem = (VendorItem) i;

                if (item.resumed) {
                    item.setLoading(false);
                    item.populateFields(vendorItem);
                }
                break;
        }
    }

    @Override
    public final void onListLoaded(final ArrayList list) {
        switch (mode) {
            case 0:
                if (item.resumed) {
                    // Names keep the order the fetch returned them in, and the sheet's choice
                    // comes back through a CallbackAdapter with action 4 on this callback.
                    final ArrayList<String> anyTypes = new ArrayList<>();

                    for (Object obj : list) {
                        final AnyItem tmpItem = (AnyItem) obj;
                        anyTypes.add(tmpItem.getName());
                    }

                    AppUtils.showSearchableBottomSheet(anyTypes,
                            item,
                            "Categories",
                            "Search",
                            new CallbackAdapter(this, 4));
                }
                break;
        }
    }
}
