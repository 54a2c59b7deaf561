/*
 * Receives Firestore callbacks for the vendor item list screen and mirrors them into its adapter.
 * Tag 0 handles live additions, changes and removals plus the snapshot, and tag 1 handles a full
 * list load that replaces the adapter's contents. Only onListLoaded checks the screen's resumed
 * flag; the tag 0 callbacks update views whatever the screen's state.
 */
package com.fenrator.android.wagon.grocery.activity;

import android.view.View;
import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.widget.ItemAdapter;

import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;

public final class ListDataListener extends FirestoreDataHandler {
    public final VendorItemsListView screen;

    /**
     * The tag selects the active callbacks: 0 for the item stream and snapshot, 1 for
     * onListLoaded. Errors go to the base handler for every tag.
     */
    public ListDataListener(VendorItemsListView screen, int tag) {
        super();
        this.tag = tag;
        this.screen = screen;
    }

    @Override
    public final void onItemAdded(KeyedItem o) {
        int tag = this.tag;
        VendorItemsListView activity = this.screen;
        switch (tag) {
            case 0:
                VendorItem item = (VendorItem) o;
                // Each added item hides the loading indicator and clears the loading flag, so the
                // first item to arrive ends the initial loading state.
                activity.loadingProgress.setVisibility(View.GONE);
                activity.setLoading(false);

                // Each item gets view type 1 and the vendor's ids before it reaches the adapter.
                // Its key is left as delivered.
                item.setViewType(1);
                item.setBusinessId(activity.vendor.getBusinessId());
                item.setUserId(activity.vendor.getUserId());
                activity.itemAdapter.addItem(item);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onError(Exception ex) {
        int tag = this.tag;
        switch (tag) {
            case 0:
                super.onError(ex);
                break;
            default:
                super.onError(ex);
                break;
        }
    }

    @Override
    public final void onQueryResult(QueryDocumentSnapshot event) {
        int tag = this.tag;
        VendorItemsListView listView = this.screen;
        switch (tag) {
            case 0:
                // Each new snapshot overwrites the one held in pagination.
                listView.pagination = event;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemChanged(KeyedItem item) {
        int tag = this.tag;
        VendorItemsListView activity = this.screen;
        switch (tag) {
            case 0:
                VendorItem vendorItem = (VendorItem) item;
                vendorItem.setViewType(1);

                vendorItem.setBusinessId(activity.vendor.getBusinessId());
                vendorItem.setUserId(activity.vendor.getUserId());
                ItemAdapter itemAdapter = activity.itemAdapter;
                // The adapter entry is found by getViewId, which takes viewId, then itemId, then
                // key.
                itemAdapter.replaceItemById(
                        vendorItem.getViewId(),
                        vendorItem
                );
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemRemoved(KeyedItem o) {
        int tag = this.tag;
        VendorItemsListView activity = this.screen;
        switch (tag) {
            case 0:
                VendorItem item = (VendorItem) o;
                // Removal matches on the key as delivered, not on the view id used for changes.
                activity.itemAdapter.removeItemById(item.getKey());
                break;
            default:
                break;
        }
    }

    @Override
    public final void onListLoaded(ArrayList list) {
        int tag = this.tag;
        VendorItemsListView activity = this.screen;
        switch (tag) {
            case 1:
                boolean resumed = activity.resumed;
                if (resumed) {
                    activity.setLoading(false);

                    // An empty load shows a toast and leaves the list as it is.
                    if (list.isEmpty()) {
                        Toast.makeText(activity, "No item found", Toast.LENGTH_SHORT).show();

                    } else {
                        // The adapter is cleared only when there are results, then refilled in
                        // list order.
                        activity.itemAdapter.clear();
                        for (VendorItem item : (ArrayList<VendorItem>) list) {
                            item.setViewType(1);
                            item.setBusinessId(activity.vendor.getBusinessId());
                            item.setUserId(activity.vendor.getUserId());
                            activity.itemAdapter.addItem(item);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public final int tag;

}
