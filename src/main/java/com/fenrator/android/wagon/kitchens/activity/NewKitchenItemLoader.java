/*
 * Receives Firestore results for the NewKitchenItem screen, with the constructor's mode telling
 * which query it answers. Modes 1 and 2 expect a single VendorItem and show it in the form, while
 * mode 0 expects a list of item categories and offers them in a searchable sheet. Apart from the
 * error toasts of modes other than 0, screen updates happen only while the activity's resumed flag
 * is set.
 */
package com.fenrator.android.wagon.kitchens.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.AnyItem;

import app.callbacks.CallbackAdapter;
import app.ui.AppUtils;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import java.util.ArrayList;

public final class NewKitchenItemLoader extends FirestoreDataHandler {

    public final int mode;
    public final NewKitchenItem activity;

    public NewKitchenItemLoader(NewKitchenItem activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void showVendorItem(VendorItem item) {
        switch (mode) {
            // Both branches act alike: the loading state is cleared and the item shown only while
            // the activity is resumed, so a result that arrives while it is not resumed is
            // dropped.
            case 2: {
                if (activity.resumed) {
                    activity.setLoading(false);
                    activity.showItem(item);
                }
            }
            break;
            default: {
                if (activity.resumed) {
                    activity.setLoading(false);
                    activity.showItem(item);
                }
            }
        }

    }

    @Override
    public void onError(Exception e) {
        // Every mode lets the base class handle the exception first. Mode 0 only shows a toast and
        // leaves the screen open. Other modes stop loading and finish the screen when resumed, and
        // show their toast either way.
        switch (mode) {
            case 0: {
                super.onError(e);
                if (activity.resumed) {
                    Toast.makeText(activity, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 2: {
                super.onError(e);
                if (activity.resumed) {
                    activity.setLoading(false);
                    activity.finish();
                }

                Toast.makeText(activity, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
            }
            break;
            default: {
                super.onError(e);
                if (activity.resumed) {
                    activity.setLoading(false);
                    activity.finish();
                }

                Toast.makeText(activity, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onItemLoaded(KeyedItem item) {
        switch (mode) {
            case 1:
            case 2: {
                // The loaded item is cast to VendorItem, so the query must return that type; mode
                // 0 ignores single items.
                VendorItem vendorItem = (VendorItem) item;
                showVendorItem(vendorItem);
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void onListLoaded(ArrayList items) {
        // Only mode 0 expects a list. Category names fill a searchable sheet, and the pick goes to
        // CallbackAdapter.
        switch (mode) {
            case 0: {
                if (activity.resumed) {
                    ArrayList<String> categories = new ArrayList<>();
                    // The cast is unchecked, so an element that is not an AnyItem throws
                    // ClassCastException inside this loop.
                    for (AnyItem itemCategory : (ArrayList<AnyItem>) items) {
                        categories.add(itemCategory.getName());
                    }
                    AppUtils.showSearchableBottomSheet(categories, activity, "Categories", "Search", new CallbackAdapter(this, 0));
                }
            }
            break;
            default:
                break;
        }

    }
}
