/*
 * Firestore callbacks that keep a vendor screen's item list in step with query events, in two
 * modes set by kind. Kind 0 stores the query snapshot in listView.pendingRequest and clears the
 * loading state. It also stamps each added or changed VendorItem with the vendor's business and
 * user ids before adding it to the adapter or replacing it there, and removes deleted items by
 * key. Kind 1 handles only onListLoaded, which rebuilds the whole list from a loaded batch.
 * onError always calls the base handler; for kind 0 it also resets the loading state.
 */
package com.fenrator.android.wagon.pharmacy.activity;

import android.view.View;
import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import com.fenrator.android.wagon.business.model.VendorItem;

import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;

public final class VendorItemsCallback extends FirestoreDataHandler {
	public final int kind;
	public final PharmacyVendorItemsListView listView;

	public VendorItemsCallback(PharmacyVendorItemsListView listView, int id) {
		this.kind = id;
		this.listView = listView;
	}

	@Override
	public void onQueryResult(QueryDocumentSnapshot snapshotEvent) {
		switch (kind) {
		case 0:
			// The snapshot is stored and loading cleared only while the screen is visible. A
			// snapshot that arrives otherwise is dropped.
			if (listView.visible) {
				listView.pendingRequest = snapshotEvent;
				listView.loadingBar.setVisibility(View.GONE);
				listView.setLoading(false);
			}
			break;
		}
	}

	@Override
	public void onItemAdded(KeyedItem keyedItem) {
		switch (kind) {
		case 0:
			VendorItem item = (VendorItem) keyedItem;
			// Unlike the query result, this is not guarded by visible, so items added while the
			// screen is hidden still reach the adapter.
			listView.loadingBar.setVisibility(View.GONE);
			listView.setLoading(false);
			// The key comes from the item id so that onItemRemoved, which sets the key the same
			// way, can find this row again with removeItemById.
			item.setKey(item.getItemId());
			item.setViewType(1);
			item.setBusinessId(listView.vendor.getBusinessId());
			item.setUserId(listView.vendor.getUserId());
			listView.itemAdapter.addItem(item);
			break;
		}
	}

	@Override
	public void onItemChanged(KeyedItem keyedItem) {
		switch (kind) {
		case 0:
			VendorItem item = (VendorItem) keyedItem;
			item.setKey(item.getItemId());
			item.setViewType(1);
			item.setBusinessId(listView.vendor.getBusinessId());
			item.setUserId(listView.vendor.getUserId());
			// The row is replaced by view id, which must equal the view id of the row added
			// earlier for the same item.
			listView.itemAdapter.replaceItemById(item.getViewId(), item);
			break;
		}
	}

	@Override
	public void onItemRemoved(KeyedItem keyedItem) {
		switch (kind) {
		case 0:
			VendorItem item = (VendorItem) keyedItem;
			item.setKey(item.getItemId());
			listView.itemAdapter.removeItemById(item.getKey());
			break;
		}
	}

	@Override
	public void onListLoaded(ArrayList items) {
		switch (kind) {
		case 1:
			if (listView.visible) {
				listView.setLoading(false);
				// An empty batch keeps the current rows and only shows a toast. A non-empty one
				// clears the adapter and rebuilds it. Unlike kind 0, the key is not set from the
				// item id here.
				if (items.isEmpty()) {
					Toast.makeText(listView, "No results found", Toast.LENGTH_SHORT).show();
				} else {
					listView.itemAdapter.clear();
					for (VendorItem item : (ArrayList<VendorItem>) items) {
						item.setViewType(1);
						item.setBusinessId(listView.vendor.getBusinessId());
						item.setUserId(listView.vendor.getUserId());
						listView.itemAdapter.addItem(item);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onError(Exception e) {
		switch (kind) {
		case 0:
			super.onError(e);
			if (listView.visible) {
				// Drops the stored snapshot after a failure and turns loading off, but only while
				// the screen is visible.
				listView.pendingRequest = null;
				listView.loadingBar.setVisibility(View.GONE);
				listView.setLoading(false);
			}
			break;
		default:
			super.onError(e);
			break;
		}
	}
}
