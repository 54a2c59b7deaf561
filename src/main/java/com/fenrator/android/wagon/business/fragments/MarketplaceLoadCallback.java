/*
 * Loads the current user's marketplace listings and keeps them in sync, with one action code per
 * stage. Code 2 receives the app settings, stores the promotion daily price and starts code 0, a
 * limited fetch of the user's listings subcollection. Code 0 either shows the empty state or
 * starts code 1, a fetch kept on fragment.dataLoader whose add, change and remove events mirror
 * items into fragment.listings and the adapter. Code 3 saves a loaded user profile and refreshes
 * the subscription UI. Every UI step checks viewDestroyed first, and events for codes with no
 * branch are ignored.
 */
package com.fenrator.android.wagon.business.fragments;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.User;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import json.JsonUtils;
import prefs.PreferenceStore;

import java.util.ArrayList;

public final class MarketplaceLoadCallback extends FirestoreDataHandler {
    public final int action;
    public final MarketplaceListingFragment fragment;

    public MarketplaceLoadCallback(MarketplaceListingFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onItemAdded(KeyedItem keyedItem) {
        switch(this.action) {
            case 1: {
                // Added items get view type 1 and are appended to the backing list and passed to
                // the adapter. The list then scrolls to getItemCount() minus 1, for example
                // position 4 when the adapter now holds 5 items.
                MarketplaceItem item = (MarketplaceItem)keyedItem;
                MarketplaceListingFragment fragment = this.fragment;
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    item.setViewType(1);
                    fragment.listings.add(item);
                    fragment.adapter.addItem(item);
                    fragment.listView.scrollToPosition(fragment.adapter.getItemCount() - 1);
                }
                return;
            }

            default:
                return;
        }
    }

    @Override
    public void onError(Exception e) {
        int i = this.action;
        MarketplaceListingFragment fragment = this.fragment;
        // A code 0 failure swaps the screen for the error container and hides the new listing tab.
        // Code 1 hides the list only when the adapter holds no items, so rows already shown stay
        // visible after a live update fails. Code 2 and other codes just show a toast.
        switch(i) {
            case 0:
                super.onError(e);
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    fragment.noInternetContainer.setVisibility(View.VISIBLE);
                    fragment.newListingTab.setVisibility(View.GONE);
                    fragment.errorText.setText("An unknown error has occurred, please try again.");
                }
                return;

            case 1:
                super.onError(e);
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    if (fragment.adapter.countItems() < 1) {
                        fragment.listView.setVisibility(View.GONE);
                    }
                }
                return;

            case 2:
                super.onError(e);
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.requireContext(), "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                }
                return;

            default:
                super.onError(e);
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.requireContext(), "An error has occurred", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    @Override
    public void onItemChanged(KeyedItem keyedItem) {
        switch(this.action) {
            case 1: {
                MarketplaceItem item = (MarketplaceItem)keyedItem;
                MarketplaceListingFragment fragment = this.fragment;
                if (!fragment.viewDestroyed) {
                    // The view id is reset from the document key so that replaceItemById matches
                    // the row on that key.
                    item.setViewId(item.getKey());
                    item.setViewType(1);
                    ArrayList listings = fragment.listings;
                    // indexOf relies on MarketplaceItem equality. If no equal item is in the list,
                    // only the adapter is updated.
                    int index = listings.indexOf(item);
                    if (index >= 0) {
                        listings.set(index, item);
                    }
                    fragment.adapter.replaceItemById(item.getViewId(), item);
                }
                return;
            }

            default:
                return;
        }
    }

    @Override
    public void onItemRemoved(KeyedItem keyedItem) {
        switch(this.action) {
            case 1: {
                MarketplaceItem item = (MarketplaceItem)keyedItem;
                MarketplaceListingFragment fragment = this.fragment;
                if (!fragment.viewDestroyed) {
                    // The adapter row is removed by document key, while the backing list removes
                    // by equality. Both must agree on identity for the two to stay in step.
                    fragment.adapter.removeItemById(item.getKey());
                    fragment.listings.remove(item);
                }
                return;
            }

            default:
                return;
        }
    }

    @Override
    public void onItemLoaded(KeyedItem keyedItem) {
        int i = this.action;
        MarketplaceListingFragment fragment = this.fragment;
        switch(i) {
            case 2: {
                AppInfo info = (AppInfo)keyedItem;
                if (!fragment.viewDestroyed) {
                    // Progress is hidden and then shown again because the listings fetch starts
                    // right after. The fee read from the app settings goes into a static field
                    // shared by every instance of the fragment.
                    fragment.showProgress(false);
                    MarketplaceListingFragment.promoteDailyPrice = info.getAdPublishingFee();
                    fragment.showProgress(true);
                    new MarketplaceLoadCallback(fragment, 0)
                            .fetchLimitedSubcollection(MarketplaceItem.class, "users", MarketplaceListingFragment.userId, "listings", null,
                            null, 2);
                }
                return;
            }

            case 3: {
                User user = (User)keyedItem;
                FragmentActivity activity = fragment.getActivity();
                // The user is saved to preferences before the viewDestroyed check, so the stored
                // copy is updated even when the view is gone, while the activity is attached.
                if (activity != null) {
                    PreferenceStore.putString(activity, "App", "user", JsonUtils.toJson(user));
                }
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    fragment.updateSubscriptionUi();
                }
                return;
            }

            default:
                return;
        }
    }

    @Override
    public void onListLoaded(ArrayList items) {
        switch(this.action) {
            case 0: {
                MarketplaceListingFragment fragment = this.fragment;
                if (!fragment.viewDestroyed) {
                    // An empty limited fetch shows the new listing tab, and no live fetch is
                    // started. A non-empty result starts code 1 and keeps it on
                    // fragment.dataLoader. Progress then stays on until code 1's first added item
                    // or error hides it.
                    if (items.isEmpty()) {
                        fragment.showProgress(false);
                        fragment.newListingTab.setVisibility(View.VISIBLE);
                        fragment.noInternetContainer.setVisibility(View.GONE);
                    } else {
                        (fragment.dataLoader = new MarketplaceLoadCallback(fragment, 1))
                                .fetchSubcollection(MarketplaceItem.class, "users", MarketplaceListingFragment.userId, "listings", null,
                                null, null, 3, "myListings");
                    }
                }
                return;
            }

            default:
                return;
        }
    }
}
