/*
 * Listens to Firestore reads for MyAdsFragment in two roles picked by kind. Kind 1 handles the
 * first list load: an empty list shows the create-an-ad prompt, while a non-empty one replaces
 * fragment.adLoader with a kind 0 listener that fetches the user's "ads" subcollection. Kind 0
 * then applies each added, removed or changed ad to the fragment's adapter. Every path that
 * touches the fragment checks its destroyed flag first, so callbacks that arrive after teardown
 * are dropped.
 */
package com.fenrator.android.wagon.business.fragments;

import android.view.View;

import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ListItem;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import java.util.ArrayList;

public final class MyAdsLoadListener extends FirestoreDataHandler {
    public final int kind;
    public final MyAdsFragment fragment;

    public MyAdsLoadListener(MyAdsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // app.firestore.FirestoreDataHandler
    public void onItemAdded(KeyedItem item) {
        switch (kind) {
            case 0: {
                Ad ad = (Ad) item;
                MyAdsFragment fragment = this.fragment;
                // The method also returns when no adapter is set, so an event that arrives before
                // the adapter exists is dropped instead of throwing.
                if (fragment.destroyed || fragment.adapter == null) return;

                fragment.setLoading(false);
                fragment.adapter.addItem(ad);
                // After each addition, the list scrolls to the last adapter position; with one
                // item this is position 0.
                fragment.recyclerView.scrollToPosition(fragment.adapter.getItemCount() - 1);
                return;
            }
            default:
                return;
        }
    }

    @Override // app.firestore.FirestoreDataHandler
    public void onItemRemoved(KeyedItem item) {
        switch (kind) {
            case 0: {
                ListItem ad = (Ad) item;
                MyAdsFragment fragment = this.fragment;
                if (!fragment.destroyed) {
                    ItemAdapter adapter = fragment.adapter;
                    // Rows are matched by getViewId, so the removal needs the same id as the ad
                    // that was added.
                    adapter.removeItemById(ad.getViewId());
                }
                return;
            }
            default:
                return;
        }
    }

    @Override // app.firestore.FirestoreDataHandler
    public void onItemChanged(KeyedItem item) {
        switch (kind) {
            case 0: {
                ListItem ad = (Ad) item;
                MyAdsFragment fragment = this.fragment;
                if (!fragment.destroyed) {
                    ItemAdapter adapter = fragment.adapter;
                    // replaceItemById swaps in the new Ad under the same view id, keeping that
                    // row's position.
                    adapter.replaceItemById(ad.getViewId(), ad);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override // app.firestore.FirestoreDataHandler
    public void onError(Exception exception) {
        switch (kind) {
            case 1: {
                // The base handler runs first for every kind. Only kind 1 also updates the screen,
                // showing the connection-error layout and hiding the create-ad view.
                super.onError(exception);
                MyAdsFragment fragment = this.fragment;
                if (!fragment.destroyed) {
                    fragment.setLoading(false);
                    fragment.cannotConnectLayout.setVisibility(View.VISIBLE);
                    fragment.adCreateView.setVisibility(View.GONE);
                    fragment.errorMessage.setText("An unknown error has occurred, please try again.");
                }
                return;
            }
            default:
                super.onError(exception);
                return;
        }
    }

    @Override // app.firestore.FirestoreDataHandler
    public void onListLoaded(ArrayList list) {
        switch (kind) {
            case 1: {
                MyAdsFragment fragment = this.fragment;
                if (fragment.destroyed) return;
                // An empty list shows adCreateView with the hint text and hides the error layout.
                // A list of any size keeps loading on and hands over to a new loader.
                if (list.isEmpty()) {
                    fragment.setLoading(false);
                    fragment.adCreateView.setVisibility(View.VISIBLE);
                    fragment.noContentView.setText("Click the '+' button above or the button below to create an Ad");
                    fragment.cannotConnectLayout.setVisibility(View.GONE);
                } else {
                    fragment.adCreateView.setVisibility(View.GONE);
                    // Loading is switched off again when the kind 0 listener receives an added ad.
                    fragment.setLoading(true);
                    fragment.adLoader = new MyAdsLoadListener(fragment, 0);
                    // The static MyAdsFragment.userId picks the users document. The arguments
                    // after "ads" are passed as given: three nulls, 3 and "myAds".
                    fragment.adLoader.fetchSubcollection(Ad.class, "users", MyAdsFragment.userId, "ads", null, null, null, 3, "myAds");
                }
                return;
            }
            default:
                return;
        }
    }
}
