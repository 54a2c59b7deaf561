/*
 * Receives Firestore results for the pending requests fragment in two stages, set by the action
 * code. An action 0 instance handles the first list load. It hides progress and shows the
 * empty-state tab when nothing came back. It then creates an action 1 instance, stores it as the
 * fragment's loader and starts a subcollection fetch with it. The action 1 instance handles events
 * for single items: it assigns each request's view type and adds, replaces or removes it in the
 * fragment's adapter by view id. Every UI change is skipped while the fragment's isActive flag is
 * off.
 */
package com.fenrator.android.wagon.anywork.fragment;

import android.view.View;

import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.widget.ItemAdapter;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;

import java.util.ArrayList;

public final class PendingRequestsListener extends FirestoreDataHandler {
    /**
     * 0 marks the initial-load handler and 1 the item-event handler. Each callback ignores the
     * other code, except onError, which always calls super.onError.
     */
    public final int action;
    public final PendingAnyworkRequestFrag fragment;

    public PendingRequestsListener(PendingAnyworkRequestFrag pendingAnyworkRequestFrag, int action) {
        this.action = action;
        this.fragment = pendingAnyworkRequestFrag;
    }

    @Override
    public final void onError(Exception exc) {
        // Both codes pass the exception to FirestoreDataHandler first; only action 0 also shows
        // the error state.
        switch (this.action) {
            case 0:
                super.onError(exc);
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag = this.fragment;
                if (pendingAnyworkRequestFrag.isActive) {
                    pendingAnyworkRequestFrag.showProgress(false);
                    // Shows the no-internet container with a generic retry message and hides the
                    // new listing tab, so the error state takes the place of the create prompt.
                    pendingAnyworkRequestFrag.noInternetContainer.setVisibility(View.VISIBLE);
                    pendingAnyworkRequestFrag.newListingTab.setVisibility(View.GONE);
                    pendingAnyworkRequestFrag.errorMessage.setText("An unknown error has occurred, please try again.");
                    break;
                }
                break;
            default:
                super.onError(exc);
                break;
        }
    }

    @Override
    public final void onItemAdded(KeyedItem keyedItem) {
        switch (this.action) {
            case 1:
                // Items delivered here must be AnyworkRequest instances; any other KeyedItem
                // throws ClassCastException.
                AnyworkRequest anyworkRequest = (AnyworkRequest) keyedItem;
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag = this.fragment;
                if (pendingAnyworkRequestFrag.isActive) {
                    // Hides the empty and error views that an empty load or a failed load may have
                    // left visible, since a request now exists.
                    pendingAnyworkRequestFrag.newListingTab.setVisibility(View.GONE);
                    pendingAnyworkRequestFrag.noInternetContainer.setVisibility(View.GONE);
                    pendingAnyworkRequestFrag.errorMessage.setVisibility(View.GONE);
                    // The view type is assigned before the adapter receives the request, both when
                    // it is added and when it changes.
                    PendingAnyworkRequestFrag.assignViewType(pendingAnyworkRequestFrag, anyworkRequest);
                    pendingAnyworkRequestFrag.adapter.addItem(anyworkRequest);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemChanged(KeyedItem keyedItem) {
        switch (this.action) {
            case 1:
                AnyworkRequest anyworkRequest = (AnyworkRequest) keyedItem;
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag = this.fragment;
                if (pendingAnyworkRequestFrag.isActive) {
                    PendingAnyworkRequestFrag.assignViewType(pendingAnyworkRequestFrag, anyworkRequest);
                    ItemAdapter itemAdapter = pendingAnyworkRequestFrag.adapter;
                    itemAdapter.getClass();
                    // The entry is matched by getViewId, which falls back to itemId and then key
                    // when no view id is stored.
                    itemAdapter.replaceItemById(anyworkRequest.getViewId(), anyworkRequest);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemRemoved(KeyedItem keyedItem) {
        switch (this.action) {
            case 1:
                AnyworkRequest anyworkRequest = (AnyworkRequest) keyedItem;
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag = this.fragment;
                if (pendingAnyworkRequestFrag.isActive) {
                    ItemAdapter itemAdapter = pendingAnyworkRequestFrag.adapter;
                    itemAdapter.getClass();
                    // Removal uses the same view id lookup as replacement, so an item is removed
                    // only if its id matches the one it was added under.
                    itemAdapter.removeItemById(anyworkRequest.getViewId());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onListLoaded(ArrayList arrayList) {
        switch (this.action) {
            case 0:
                PendingAnyworkRequestFrag pendingAnyworkRequestFrag = this.fragment;
                if (pendingAnyworkRequestFrag.isActive) {
                    pendingAnyworkRequestFrag.showProgress(false);
                    // An empty list shows the new listing tab with a prompt to create a request. A
                    // non-empty list only hides the tab: this handler adds no items itself, and
                    // adapter entries come from the action 1 listener's onItemAdded.
                    if (arrayList.isEmpty()) {
                        pendingAnyworkRequestFrag.newListingTab.setVisibility(View.VISIBLE);
                        pendingAnyworkRequestFrag.noContentText.setText("Click the button below to create an any work request");
                        pendingAnyworkRequestFrag.noInternetContainer.setVisibility(View.GONE);
                    } else {
                        pendingAnyworkRequestFrag.newListingTab.setVisibility(View.GONE);
                    }
                    // After the initial load, listen for changes to the individual requests
                    PendingRequestsListener pendingRequestsListener = new PendingRequestsListener(pendingAnyworkRequestFrag, 1);
                    // The new listener is stored on the fragment as loader, replacing the one held
                    // before.
                    pendingAnyworkRequestFrag.loader = pendingRequestsListener;
                    // The fetch is keyed by the verified phone read through requireContext, which
                    // throws IllegalStateException if the fragment is detached. isActive was
                    // checked just above.
                    pendingRequestsListener.fetchSubcollection(AnyworkRequest.class, "users", AppUtils.getVerifiedPhone(pendingAnyworkRequestFrag.requireContext()), "anywork", null, null, "date", 3, "pendingAnyworkRequests");
                    break;
                }
                // When the fragment is inactive, no action 1 listener is created, so no item
                // events are handled for this load.
                break;
            default:
                break;
        }
    }
}
