/*
 * Receives Firestore results for the NewGroceryItem screen, with the type telling which request it
 * serves: 0 for the grocery category list and 1 for loading an existing item. Results only change
 * the screen while item.isResumed is true. A type 0 error leaves the form open with a retry toast.
 * Any other type stops loading and closes the screen.
 */
package com.fenrator.android.wagon.grocery.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.AnyItem;

import app.callbacks.CallbackAdapter;
import app.ui.AppUtils;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import java.util.ArrayList;

public final class NewGroceryItemCallback  extends FirestoreDataHandler {
    public final NewGroceryItem item;
    public final int type;
    public NewGroceryItemCallback(NewGroceryItem item, int type) {
        super();
        this.type = type;
        this.item = item;

    }
    @Override
    public final void onError(Exception e) {
        switch (type){
            case 0:
                super.onError(e);
                // The base handler runs first in both branches. A failed category fetch keeps the
                // form open.
                if (item.isResumed) Toast.makeText(item, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onError(e);
                if (item.isResumed){
                    item.setLoading(false);
                    item.finish();
                }
                // This toast is shown even when the screen is not resumed, so the failure is still
                // reported.
                Toast.makeText(item, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem keyedItem) {
        switch (type){
            case 1:
                // Only type 1 reads a single item. Other types ignore it.
                VendorItem vendorItem = (VendorItem) keyedItem;
                if (item.isResumed) {
                    item.setLoading(false);
                    item.populateFields(vendorItem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onListLoaded(ArrayList list) {
        switch (type){
            case 0:
                ArrayList<AnyItem> items = (ArrayList<AnyItem>) list;
                if (item.isResumed){
                    ArrayList<String> categories = new ArrayList<>();
                    // Inside this loop, item is the AnyItem and not the field. Each category
                    // contributes only its name to the picker.
                    for (AnyItem item : items) {
                        categories.add(item.getName());
                    }
                    // The user's choice comes back through a CallbackAdapter that wraps this
                    // handler with code 27.
                    AppUtils.showSearchableBottomSheet(categories, item,"Categories","Search", new CallbackAdapter(this, 27));
                }

                break;
            default:
                break;
        }
    }

}
