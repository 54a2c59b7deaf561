/*
 * Feeds a PendingDispatchRequestFrag with the user's dispatch requests in two stages. A mode-0
 * instance receives the first list load, sets the empty or error views, and then creates a mode-1
 * instance stored in fragment.pendingRequestsCallback. That instance subscribes to the dispatch
 * subcollection under the user's verified phone number. The mode-1 instance turns item added,
 * changed and removed events into adapter updates. Every handler checks fragment.isActive before
 * touching views.
 */
package com.fenrator.android.wagon.dispatch.fragments;

import android.view.View;

import com.fenrator.android.wagon.dispatch.model.DispatchRequest;

import app.ui.AppUtils;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import java.util.ArrayList;

public final class PendingRequestsCallback extends FirestoreDataHandler {

    // Mode 0 handles the initial list load, mode 1 the live pending request updates
    public final int mode;
    public final PendingDispatchRequestFrag fragment;

    public PendingRequestsCallback(PendingDispatchRequestFrag fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onListLoaded(ArrayList loadedList) {
        // The loaded items are only tested for emptiness here, and rows reach the adapter later
        // through onItemAdded of the mode-1 instance.
        if (mode == 0) {
            // The live subscription starts only while the fragment is active, so a load that
            // finishes after the fragment went inactive starts no second handler.
            if (fragment.isActive) {
                fragment.showProgress(false);
                if(loadedList.isEmpty()) {
                    fragment.newListingTab.setVisibility(View.VISIBLE);
                    fragment.noContentView.setText("Click the button below to create a dispatch request");
                    fragment.noInternetLayout.setVisibility(View.GONE);
                }
                else{
                    fragment.newListingTab.setVisibility(View.GONE);
                }
                (fragment.pendingRequestsCallback = new PendingRequestsCallback(fragment, 1))
                        .fetchSubcollection(DispatchRequest.class, "users", AppUtils.getVerifiedPhone(fragment.requireContext()), "dispatch", null, null,
                        "date", 3, "pendingDispatchRequests");
            }
        }
    }

    @Override
    public void onError(Exception exception) {
        // The superclass handler runs first for every mode, and only mode 0 turns the error into
        // the offline layout.
        super.onError(exception);
        if (mode == 0) {
            if (fragment.isActive) {
                fragment.showProgress(false);
                fragment.noInternetLayout.setVisibility(View.VISIBLE);
                fragment.newListingTab.setVisibility(View.GONE);
                fragment.errorMessage.setText("An unknown error has occurred, please try again.");
            }
        }
    }

    @Override
    public void onItemAdded(KeyedItem item) {
        if (mode == 1){
            DispatchRequest request = (DispatchRequest) item;
            if (fragment.isActive) {
                // The empty and error views are hidden on each add, because the first item may
                // follow an empty initial load or an earlier error.
                fragment.newListingTab.setVisibility(View.GONE);
                fragment.noInternetLayout.setVisibility(View.GONE);
                fragment.errorMessage.setVisibility(View.GONE);
                PendingDispatchRequestFrag.displayRequest(fragment, request);
                fragment.adapter.addItem(request);
            }
        }
    }

    @Override
    public void onItemChanged(KeyedItem item) {
        if (mode == 1){
            DispatchRequest request = (DispatchRequest) item;
            if (fragment.isActive) {
                PendingDispatchRequestFrag.displayRequest(fragment, request);
                // Rows are matched by getViewId, so the changed request must carry the same itemId
                // or key as the row it replaces.
                fragment.adapter.replaceItemById(request.getViewId(), request);
            }
        }
    }

    @Override
    public void onItemRemoved(KeyedItem item) {
        if (mode == 1){
            DispatchRequest request = (DispatchRequest) item;
            if (fragment.isActive) {
                fragment.adapter.removeItemById(request.getViewId());
            }
        }
    }
}
