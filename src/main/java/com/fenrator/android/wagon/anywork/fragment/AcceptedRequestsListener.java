/*
 * Loads and then live-tracks the user's accepted anywork requests for
 * `AcceptedAnyworkRequestsFrag`, in two phases chosen by `kind`. A kind 0 instance handles the
 * first list load and load errors, toggling the empty-state and offline views. When its list
 * arrives it stores a kind 1 instance in `fragment.loader` and starts a live subcollection fetch
 * through it. From then on the kind 1 instance adds, replaces and removes adapter items as
 * Firestore reports changes. Every UI change is skipped when the fragment is not active.
 */
package com.fenrator.android.wagon.anywork.fragment;

import android.view.View;

import com.fenrator.android.wagon.anywork.model.AnyworkRequest;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;

import java.util.ArrayList;

public final class AcceptedRequestsListener extends FirestoreDataHandler {
   public final int kind;
   public final AcceptedAnyworkRequestsFrag fragment;
   public AcceptedRequestsListener(AcceptedAnyworkRequestsFrag fragment, int kind){
       this.kind = kind;
       this.fragment = fragment;
   }

    @Override
    public void onItemAdded(KeyedItem item) {
       switch (kind){
           case 1: {
               AnyworkRequest data = (AnyworkRequest) item;
               if (fragment.isActive) {
                   // The item is given view type 1 before it reaches the adapter. The same is done
                   // on change, so a replaced item keeps the same type.
                   data.setViewType(1);
                   fragment.adapter.addItem(data);
                   fragment.newListingTab.setVisibility(View.GONE);
                   fragment.noInternetContainer.setVisibility(View.GONE);
                   fragment.errorMessage.setVisibility(View.GONE);
               }
               break;
           }
       }


    }

    @Override
    public void onItemChanged(KeyedItem item) {
        switch (kind){
            case 1: {
                AnyworkRequest data = (AnyworkRequest) item;
                if (fragment.isActive) {
                    data.setViewType(1);
                    // The existing row is found by `getViewId`, so a changed item must carry the
                    // same view id it had when it was added.
                    fragment.adapter.replaceItemById(data.getViewId(), data);
                }
                break;
            }
        }
    }

    @Override
    public void onItemRemoved(KeyedItem item) {
        switch (kind){
            case 1: {
                AnyworkRequest data = (AnyworkRequest) item;
                if (fragment.isActive) {
                    // Removal is also by view id. No view type is set because the item is leaving
                    // the list.
                    fragment.adapter.removeItemById(data.getViewId());
                }
                break;
            }
        }
    }

    @Override
    public void onError(Exception e) {
        switch (kind){
            case 0: {
                // `super.onError` runs for every kind. Kind 0 additionally hides the progress and
                // new-listing tab, shows the offline container and sets the error text.
                super.onError(e);
                if (fragment.isActive) {
                    fragment.showProgress(false);
                    fragment.noInternetContainer.setVisibility(View.VISIBLE);
                    fragment.newListingTab.setVisibility(View.GONE);
                    fragment.errorMessage.setText("An unknown error has occurred, please try again.");
                }
                break;
            }
            default:{
                super.onError(e);
            }
        }
    }

    @Override
    public void onListLoaded(ArrayList data) {
        switch (kind){
            case 0: {
                if (fragment.isActive) {
                    fragment.showProgress(false);
                    // An empty first load shows the new-listing tab with a creation prompt and
                    // hides the offline container. A non-empty load only hides the tab. In both
                    // cases the live listener is started below.
                    if (data.isEmpty()) {
                        fragment.newListingTab.setVisibility(View.VISIBLE);
                        fragment.noContentText.setText("Click the button below to create an any work request");
                        fragment.noInternetContainer.setVisibility(View.GONE);
                    } else {
                        fragment.newListingTab.setVisibility(View.GONE);
                    }

                    // Replacing `fragment.loader` with a kind 1 instance routes later item events
                    // to the kind 1 branches above. This kind 0 instance handles only the first
                    // list and errors.
                    fragment.loader = new AcceptedRequestsListener(fragment, 1);

                    // The fetch is scoped to the verified phone from AppUtils and ordered by
                    // "date". The listener key makes it a live listener (3 is the fetch mode).
                    fragment.loader.fetchSubcollection(AnyworkRequest.class, "users", AppUtils.getVerifiedPhone(fragment.requireContext()), "acceptedAnyworkRequests", null, null, "date", 3, "acceptedAnyworkRequests");

                }
                break;
            }
        }
    }
}
