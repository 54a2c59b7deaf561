/*
 * Receives the outcome of a listings load for a JobService screen and updates that screen's views.
 * The index picks the mode: 0 appends results and hides the bottom progress bar, and any other
 * value replaces the whole list and drives the no-content text. onSuccess hands the result list to
 * showItems and onResult goes to showError, in both modes. Every UI change is skipped while
 * service.isResumed is false, so a reply that arrives after the screen has left the foreground
 * changes nothing.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.List;

public final class JobServiceListingsCallback implements SuccessListener {
   /**
    * Chooses the mode: 0 appends to the list, any other value replaces it.
    */
   public final int index;
   public final JobService service;

   public JobServiceListingsCallback(JobService service, int index) {
      this.index = index;
      this.service = service;
   }

   public final void showError() {
      switch (index) {
         case 0:
            if (service.isResumed) {
               service.loadingProgress.setVisibility(View.GONE);
               // When the list already shows items, a short toast keeps them on screen; only an
               // empty list is replaced by the offline panel with the error text.
               if (service.listAdapter.getItemCount() > 0) Toast.makeText(service,
                  "An unknown error has occurred", Toast.LENGTH_SHORT).show();
               else {
                  service.noInternetLayout.setVisibility(View.VISIBLE);
                  service.noInternetText.setText("An unknown error has occurred");
               }
            }
            break;
         default:
            if (service.isResumed) {
               // Ends the screen-level loading state through setLoading, where mode 0 only hides
               // the loadingProgress bar.
               service.setLoading(false);
               if (service.listAdapter.getItemCount() > 0) Toast.makeText(service,
                  "An unknown error has occurred", Toast.LENGTH_SHORT).show();
               else {
                  service.noInternetLayout.setVisibility(View.VISIBLE);
                  service.noInternetText.setText("An unknown error has occurred");
               }
            }
            break;
      }
   }

   public final void showItems(List<MarketplaceItem> items) {
      switch (index) {
         case 0:
            if (service.isResumed) {
               service.loadingProgress.setVisibility(View.GONE);
               service.noInternetLayout.setVisibility(View.GONE);
               // Appends to whatever the adapter already holds, so earlier results stay in place.
               service.listAdapter.addItems(items);
            }
            break;
         default:
            if (service.isResumed) {
               service.setLoading(false);
               service.noInternetLayout.setVisibility(View.GONE);
               // An empty result still clears the list below, leaving only the no-provider message
               // visible.
               if (items.isEmpty()) {
                  service.noContentText.setVisibility(View.VISIBLE);
                  service.noContentText.setText(
                     "No registered provider found within your location. Please check back later");
               } else service.noContentText.setVisibility(View.GONE);

               // Clearing first makes a reload replace entries rather than duplicate them. Each
               // item is tagged with view type 1 before it is added, so the adapter binds it with
               // the holder registered for that type.
               service.listAdapter.clear();
               for (MarketplaceItem item : items) {
                  item.setViewType(1);
                  service.listAdapter.addItem(item);
               }
            }
            break;
      }
   }

   @Override public final void onSuccess(Object result) {
      switch (index) {
         case 0:
            // The result is cast unchecked to a List, so a non-List result throws
            // ClassCastException here. Both modes make the same call, and showItems branches on
            // index itself.
            showItems((List) result);
            break;
         default:
            showItems((List) result);
            break;
      }
   }

   @Override public final void onResult(Serializable serializable) {
      switch (index) {
         case 0:
            // The Serializable argument is ignored, and any call here is treated as a failure.
            showError();
            break;
         default:
            showError();
            break;
      }
   }
}
