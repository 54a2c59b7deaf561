/*
 * Receives Firestore callbacks for the vendor item grid and applies them to the grid's adapter and
 * loading state. Tag 0 handles the live item stream and its snapshot, and tag 1 handles a
 * whole-list load that replaces the adapter's contents. Each tagged branch first checks the grid's
 * resumed flag and drops the callback when it is false, so no views are touched while the screen
 * is not resumed. Before reaching the adapter, items are stamped with the vendor's business and
 * user ids and with view type 1.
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

public final class GridDataListener extends FirestoreDataHandler {
    public final VendorItemsGridView grid;

    /**
     * The tag picks which callbacks act: 0 for item, error and query events, 1 for onListLoaded.
     * With any other value, every override does nothing beyond the base error handling.
     */
    public GridDataListener(VendorItemsGridView gridView, int tag) {
        super();
        this.tag = tag;
        this.grid = gridView;
    }

    @Override
    public final void onItemAdded(KeyedItem item) {
        int tag = this.tag;
        VendorItemsGridView gridView = this.grid;
        switch (tag) {
            case 0:
                VendorItem vendorItem = (VendorItem) item;
                boolean resumed = gridView.resumed;
                if (resumed) {
                    // An arriving item ends the "loading more" state, so the bar is hidden and the
                    // loading flag is cleared here.
                    gridView.loadingMoreBar.setVisibility(View.GONE);
                    gridView.setLoading(false);

                    // The key is set from itemId, so the change and remove events, which set it
                    // the same way, find the same adapter entry.
                    vendorItem.setKey(vendorItem.getItemId());
                    vendorItem.setViewType(1);
                    vendorItem.setBusinessId(gridView.vendor.getBusinessId());
                    vendorItem.setUserId(gridView.vendor.getUserId());

                    gridView.itemAdapter.addItem(vendorItem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onError(Exception ex) {
        int tag = this.tag;
        VendorItemsGridView gridView = this.grid;
        switch (tag) {
            case 0:
                // The base handler runs even when the screen is not resumed. Only the grid updates
                // depend on resumed.
                super.onError(ex);
                boolean resumed = gridView.resumed;
                if (resumed) {
                    // After a failure, pendingRequest is cleared, so no stored snapshot is kept.
                    gridView.pendingRequest = null;
                    gridView.loadingMoreBar.setVisibility(View.GONE);
                    gridView.setLoading(false);
                }
                break;
            default:
                super.onError(ex);
                break;
        }
    }

    @Override
    public final void onQueryResult(QueryDocumentSnapshot event) {
        int tag = this.tag;
        VendorItemsGridView gridView = this.grid;
        switch (tag) {
            case 0:
                boolean resumed = gridView.resumed;
                if (resumed) {
                    // The latest snapshot is kept in pendingRequest for the grid. onError resets
                    // it to null.
                    gridView.pendingRequest = event;
                    gridView.loadingMoreBar.setVisibility(View.GONE);
                    gridView.setLoading(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemChanged(KeyedItem item) {
        int tag = this.tag;
        VendorItemsGridView gridView = this.grid;
        switch (tag) {
            case 0:
                VendorItem vendorItem = (VendorItem) item;
                boolean resumed = gridView.resumed;
                if (resumed) {
                    // The item is stamped the same way as in onItemAdded, so the replacement
                    // carries the same key, view type and vendor ids as the entry it replaces.
                    vendorItem.setKey(vendorItem.getItemId());
                    vendorItem.setViewType(1);
                    vendorItem.setBusinessId(gridView.vendor.getBusinessId());
                    vendorItem.setUserId(gridView.vendor.getUserId());
                    ItemAdapter itemAdapter = gridView.itemAdapter;
                    // Put under the item's key, so a changed item takes the slot already held
                    // by that key.
                    itemAdapter.replaceItemById(vendorItem.getKey(), vendorItem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemRemoved(KeyedItem i) {
        int tag = this.tag;
        VendorItemsGridView gridView = this.grid;
        switch (tag) {
            case 0:
                VendorItem item = (VendorItem) i;
                boolean resumed = gridView.resumed;
                if (resumed) {
                    // The key is rebuilt from itemId before removal, because the entry was added
                    // under that key.
                    item.setKey(item.getItemId());
                    gridView.itemAdapter.removeItemById(item.getKey());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onListLoaded(ArrayList list) {
        int tag = this.tag;
        VendorItemsGridView gridView = this.grid;
        switch (tag) {
            case 1:
                boolean resumed = gridView.resumed;
                if (resumed) {
                    gridView.setLoading(false);

                    // A load with no items keeps the current grid and only shows a toast, so the
                    // items already shown stay visible.
                    if (list.isEmpty()) {
                        Toast.makeText(gridView, "No results found", Toast.LENGTH_SHORT).show();

                    } else {
                        gridView.itemAdapter.clear();
                        // The cast assumes every element is a VendorItem. Unlike in onItemAdded,
                        // the key is not set here.
                        for (VendorItem it : (ArrayList<VendorItem>) list) {
                            it.setViewType(1);
                            it.setBusinessId(gridView.vendor.getBusinessId());
                            it.setUserId(gridView.vendor.getUserId());
                            gridView.itemAdapter.addItem(it);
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
