/*
 * Receives Firestore callbacks for the business list screen and routes each one by mode, a number
 * fixed at construction. Mode 2 handles the app info document: it stores the ad publishing fee in
 * the fragment's static field and then calls reloadBusinesses. That call creates a mode 1
 * instance. Its list result either shows an empty-state prompt or creates a mode 0 instance, kept
 * in fragment.businessRequest, which registers the listener named "myBusinesses". The mode 0
 * instance applies each added, changed or removed business to the fragment's adapter. Every UI
 * step first checks fragment.isDestroyed, so callbacks that arrive after onDestroy leave the views
 * alone.
 */
package com.fenrator.android.wagon.business.fragments;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.AppInfo;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import java.util.ArrayList;

public final class BusinessRequestCallback extends FirestoreDataHandler {
   /**
    * Chooses the branch in every callback. A callback with no matching case does nothing, except
    * onError, where every path still reaches super.onError.
    */
   public final int mode;
   public final MyBusinessFragment fragment;

   public BusinessRequestCallback(MyBusinessFragment fragment, int state) {
      this.mode = state;
      this.fragment = fragment;
   }

   @Override
   public final void onItemAdded(KeyedItem item) {
      switch (mode) {
         case 0:
            Business business = (Business) item;
            if (!fragment.isDestroyed &&
                    fragment.adapter != null) {
               fragment.showLoading(false);
               // View type 1 is the type the fragment registers for StoreHolder with store_row, so
               // this is what lets the adapter bind the row.
               business.setViewType(1);
               fragment.adapter.addItem(business);
               // Scrolls to the item just appended, which is the last adapter position.
               fragment.recyclerView.scrollToPosition(
                       fragment.adapter.getItemCount()-1);
            }
            break;
      }
   }

   @Override
   public final void onItemChanged(KeyedItem document) {
      switch (mode) {
         case 0:
            Business business = (Business) document;
            if (!fragment.isDestroyed) {
               business.setViewType(1);
               fragment.adapter.replaceItemById(
                       business.getViewId(), business);
            }
            break;
      }
   }

   @Override
   public final void onItemRemoved(KeyedItem document) {
      switch (mode) {
         case 0:
            Business business = (Business) document;
            if (!fragment.isDestroyed) {
               fragment.adapter.removeItemById(
                       business.getViewId());
            }
            break;
      }
   }

   @Override
   public final void onError(Exception documentError) {
      switch (mode) {
         case 1:
            // Mode 1 failures replace the list area with the error layout and the fixed message
            // below, and hide the new-listing tab.
            super.onError(documentError);
            if (!fragment.isDestroyed) {
               fragment.showLoading(false);
               fragment.noInternetLayout.setVisibility(View.VISIBLE);
               fragment.newListingTab.setVisibility(View.GONE);
               fragment.errorMessage.setText(
                       "An unknown error has occurred, please try again.");
            }
            break;
         case 2:
            super.onError(documentError);
            if (!fragment.isDestroyed) {
               fragment.showLoading(false);
               Toast.makeText(fragment.requireContext(),
                       "An error has occurred, please try again",
                       Toast.LENGTH_SHORT).show();
            }
            break;
          default:
             super.onError(documentError);
      }
   }

   @Override
   public final void onListLoaded(ArrayList list) {
      switch (mode) {
         case 1:
            if (!fragment.isDestroyed) {
               // An empty result means the user has no business yet, so the create prompt is shown
               // instead of starting a live listener.
               if (list.isEmpty()) {
                  fragment.showLoading(false);
                  fragment.newListingTab.setVisibility(View.VISIBLE);
                  fragment.noContentView.setText("Click the '+' button above " +
                          "or the button below to create a business");
                  fragment.noInternetLayout.setVisibility(View.GONE);
               } else {
                  fragment.newListingTab.setVisibility(View.GONE);
                  // The spinner stays on until the first business reaches onItemAdded of the new
                  // mode 0 instance.
                  fragment.showLoading(true);
                  // Kept on the fragment so that onDestroy can remove the "myBusinesses" listener
                  // that this fetch registers.
                  fragment.businessRequest =
                          new BusinessRequestCallback(fragment, 0);
                  fragment.businessRequest.fetchSubcollection(Business.class,
                          "users", MyBusinessFragment.userPhone,
                          "business", null, null,
                          null, 3, "myBusinesses");
               }
            }
            break;
          default:
             break;
      }
   }

   @Override
   public final void onItemLoaded(KeyedItem item) {
      switch (mode) {
         case 2:
            AppInfo appInfo = (AppInfo) item;
            if (!fragment.isDestroyed) {
               fragment.showLoading(false);
               // Static, so every StoreHolder reads this fee when it binds. It is set before
               // reloadBusinesses runs, so rows built afterwards see the loaded value.
               MyBusinessFragment.adPublishingFee = appInfo.getAdPublishingFee();
               fragment.reloadBusinesses();
            }
            break;
      }
   }
}
