/*
 * Receives Firestore data events for the kitchen item grid and applies them to its adapter and
 * loading views, with type choosing the role. Type 0 follows the vendor's live item stream: added,
 * changed and removed items are tagged with view type 1 and the vendor's business and user ids,
 * then added, replaced or removed in itemsAdapter, while query results and errors settle the
 * loading indicators. Type 1 serves one-off searches started from the search box; apart from the
 * base error handling, only onListLoaded acts for it, replacing the grid contents with the
 * results.
 */
package com.fenrator.android.wagon.fooddelivery.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.widget.ItemAdapter;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.Iterator;

public final class KitchenItemFetchCallback extends FirestoreDataHandler {
   /**
    * Selects the role: 0 handles the live stream, 1 handles search results, and any other value
    * takes the default branches, which do nothing beyond base error handling.
    */
   public final int type;
   public final KitchenItemsGridView activity;

   public KitchenItemFetchCallback(KitchenItemsGridView activity, int type) {
      super();
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void onError(Exception e) {
      switch (this.type) {
         case 0:
            super.onError(e);
            KitchenItemsGridView view = this.activity;
            // The views are touched only while the activity is resumed; pendingLoader goes back to
            // null, undoing what onQueryResult stored.
            if (view.isResumed) {
               view.pendingLoader = null;
               view.loadingProgress.setVisibility(View.GONE);
               view.showProgress(false);
            }
            break;
         default:
            super.onError(e);
      }

   }

   @Override
   public final void onItemAdded(KeyedItem keyedItem) {
      switch (this.type) {
         case 0:
            VendorItem byId = (VendorItem)keyedItem;
            KitchenItemsGridView view = this.activity;
            // Every added item hides both loading indicators again, so the first arrival ends the
            // loading state and later calls change nothing visible.
            view.loadingProgress.setVisibility(View.GONE);
            view.showProgress(false);
            // The key is taken from the item id, and view type 1 plus the vendor's business and
            // user ids are stamped on the item before the adapter gets it.
            byId.setKey(byId.getItemId());
            byId.setViewType(1);
            byId.setBusinessId(view.vendor.getBusinessId());
            byId.setUserId(view.vendor.getUserId());
            view.itemsAdapter.addItem(byId);
         default:
      }
   }

   @Override
   public final void onItemChanged(KeyedItem keyedItem) {
      switch (this.type) {
         case 0:
            VendorItem item = (VendorItem)keyedItem;
            item.setKey(item.getItemId());
            item.setViewType(1);
            KitchenItemsGridView view = this.activity;
            item.setBusinessId(view.vendor.getBusinessId());
            item.setUserId(view.vendor.getUserId());
            ItemAdapter adapter = view.itemsAdapter;
            adapter.getClass();
            // The replacement is matched by the item's view id, not by the key set above.
            adapter.replaceItemById(item.getViewId(), item);
         default:
      }
   }

   @Override
   public final void onItemRemoved(KeyedItem keyedItem) {
      switch (this.type) {
         case 0:
            VendorItem item = (VendorItem)keyedItem;
            item.setKey(item.getItemId());
            // Removal matches on the key, which is first overwritten with the item id so it lines
            // up with the keys set in onItemAdded.
            this.activity.itemsAdapter.removeItemById(item.getKey());
         default:
      }
   }

   @Override
   public final void onListLoaded(ArrayList list) {
      switch (this.type) {
         case 0:
         default:
            break;
         case 1:
            KitchenItemsGridView view = this.activity;
            // Results that arrive after the activity stops being resumed are dropped.
            if (view.isResumed) {
               view.showProgress(false);
               // An empty result only shows a toast and keeps the current grid; a non-empty result
               // clears the adapter and refills it with the matches.
               if (list.isEmpty()) {
                  Toast.makeText(view, "No results found", Toast.LENGTH_SHORT).show();
               } else {
                  view.itemsAdapter.clear();
                  Iterator iterator = list.iterator();

                  while(iterator.hasNext()) {
                     VendorItem item = (VendorItem)iterator.next();
                     item.setViewType(1);
                     item.setBusinessId(view.vendor.getBusinessId());
                     item.setUserId(view.vendor.getUserId());
                     view.itemsAdapter.addItem(item);
                  }
               }
            }
      }

   }

   @Override
   public final void onQueryResult(QueryDocumentSnapshot event) {
      switch (this.type) {
         case 0:
            KitchenItemsGridView view = this.activity;
            if (view.isResumed) {
               // The snapshot is kept as pendingLoader only while resumed; onError sets it back to
               // null.
               view.pendingLoader = event;
               view.loadingProgress.setVisibility(View.GONE);
               view.showProgress(false);
            }
         default:
      }
   }
}
