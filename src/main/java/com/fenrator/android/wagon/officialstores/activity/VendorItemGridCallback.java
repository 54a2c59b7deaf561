/*
 * Feeds Firestore results into the vendor item grid, with mode choosing which events matter. Mode
 * 0 follows a live query: added, changed and removed items update the grid adapter one at a time,
 * while query and error events clear the loading indicators and set or clear the active request.
 * Mode 1 takes a whole loaded list and replaces the adapter's contents. Added, changed and listed
 * items are stamped with the grid vendor's business and user ids before display, so grid.vendor
 * must be set before results arrive.
 */
package com.fenrator.android.wagon.officialstores.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.VendorItem;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import java.util.ArrayList;

import com.google.firebase.firestore.QueryDocumentSnapshot;

public final class VendorItemGridCallback extends FirestoreDataHandler {
    public final int mode;
    public final SeeVendorItemsGridView grid;

    public VendorItemGridCallback(SeeVendorItemsGridView grid, int mode) {
        this.mode = mode;
        this.grid = grid;
    }

    @Override
    public void onItemAdded(KeyedItem item) {
        switch (mode) {
            case 0:
                VendorItem vendorItem = (VendorItem) item;
                // Every arriving item hides the loading indicators, so they clear as soon as the
                // first item lands.
                grid.loadingMoreProgress.setVisibility(View.GONE);
                grid.setLoading(false);
                // The key comes from itemId; onItemRemoved sets it the same way, so removal
                // matches the key used here.
                vendorItem.setKey(vendorItem.getItemId());
                vendorItem.setViewType(1);
                vendorItem.setBusinessId(grid.vendor.getBusinessId());
                vendorItem.setUserId(grid.vendor.getUserId());
                grid.itemAdapter.addItem(vendorItem);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Exception exception) {
        switch (mode) {
            case 0:
                // Base error handling always runs first, whether or not the grid is resumed.
                super.onError(exception);
                if (grid.resumed) {
                    // Drops the snapshot that onQueryResult stored, so no active request is kept
                    // after a failure.
                    grid.activeRequest = null;
                    grid.loadingMoreProgress.setVisibility(View.GONE);
                    grid.setLoading(false);
                }
                break;
            default:
                super.onError(exception);
                break;
        }
    }

    @Override
    public void onQueryResult(QueryDocumentSnapshot snapshotEvent) {
        switch (mode) {
            case 0:
                if (grid.resumed) {
                    // Keeps the latest query snapshot on the grid as its active request.
                    grid.activeRequest = snapshotEvent;
                    grid.loadingMoreProgress.setVisibility(View.GONE);
                    grid.setLoading(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChanged(KeyedItem item) {
        switch (mode) {
            case 0:
                VendorItem vendorItem = (VendorItem) item;
                // Re-stamped the same way as an added item before it replaces the adapter entry
                // found by its view id.
                vendorItem.setKey(vendorItem.getItemId());
                vendorItem.setViewType(1);
                vendorItem.setBusinessId(grid.vendor.getBusinessId());
                vendorItem.setUserId(grid.vendor.getUserId());
                grid.itemAdapter.replaceItemById(vendorItem.getViewId(), vendorItem);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemRemoved(KeyedItem item) {
        switch (mode) {
            case 0:
                // Only the key is needed to remove an item, so the vendor ids are not stamped
                // here.
                VendorItem vendorItem = (VendorItem) item;
                vendorItem.setKey(vendorItem.getItemId());
                grid.itemAdapter.removeItemById(vendorItem.getKey());
                break;
            default:
                break;
        }
    }

    @Override
    public void onListLoaded(ArrayList items) {
        switch (mode) {
            case 1:
                if (grid.resumed) {
                    grid.setLoading(false);
                    // An empty result keeps the current grid contents and only shows a toast.
                    if (items.isEmpty()) {
                        Toast.makeText(grid, "No results found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Clearing first makes a loaded list replace the grid rather than add to it;
                    // here keys are left as loaded and are not reset from itemId.
                    grid.itemAdapter.clear();
                    for (Object keyedItem : items) {
                        VendorItem vendorItem = (VendorItem) keyedItem;
                        vendorItem.setViewType(1);
                        vendorItem.setBusinessId(grid.vendor.getBusinessId());
                        vendorItem.setUserId(grid.vendor.getUserId());
                        grid.itemAdapter.addItem(vendorItem);
                    }
                }
                break;
            default:
                break;
        }
    }
}
