/*
 * Fills the Restaurants list from a loaded list of RestaurantBusiness items. Mode 0 is a full
 * load: it clears the adapter, clears loading and the no-internet view, and shows a notice when
 * the list is empty. Any other mode appends a further page and hides loadingMoreBar. In both
 * modes, each item whose handler id matches the current user marks that user as a vendor handler
 * in preferences and calls Restaurants.assignVendor. Each item whose view type is not 10 is
 * normalised and added to the list. When the current user is the super admin, a mode-2
 * RestaurantCallback is started for each added item that has a vendor wallet id, to load that
 * item's earnings.
 */
package com.fenrator.android.wagon.restaurants.activity;

import prefs.PreferenceStore;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;

import app.ui.SuccessListener;
import app.ui.AppUtils;

import java.io.Serializable;
import java.util.List;

public final class RestaurantListCallback implements SuccessListener {
    /**
     * Mode 0 replaces the whole list, and any other value appends to it.
     */
    public final int mode;
    public final Restaurants restaurants;
    public RestaurantListCallback(Restaurants restaurants, int mode) {
        this.mode = mode;
        this.restaurants = restaurants;
    }

    public void showLoadError() {

        switch (mode) {
            case 0:
                Restaurants activity1 = restaurants;

                if (!activity1.isActive) {
                    break;
                }
                activity1.setLoading(false);
                // If rows are already showing, a toast reports the error and leaves them visible.
                // If the list is empty, the no-internet container shows the message instead.
                if (activity1.adapter.getItemCount() > 0) {
                    Toast.makeText(activity1, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                } else {
                    activity1.noInternetContainer.setVisibility(View.VISIBLE);
                    activity1.noInternetText.setText("An unknown error has occurred");
                }
                break;
            default:
                Restaurants activity = restaurants;

                if (!activity.isActive) {
                    break;
                }


                // An error while appending only hides loadingMoreBar and shows a toast. setLoading
                // is not called, and the rows already loaded stay in place.
                activity.loadingMoreBar.setVisibility(View.GONE);
                Toast.makeText(activity, "An error has occurred", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    public void onListLoaded(List<RestaurantBusiness> list) {

        switch (mode) {
            case 0:
                Restaurants activity = restaurants;
                if (!activity.isActive) {
                    break;
                }
                // Clearing first means a reload replaces the rows rather than adding a second copy
                // of them.
                activity.adapter.clear();
                List<RestaurantBusiness> bee = list;
                activity.setLoading(false);
                activity.noInternetContainer.setVisibility(View.GONE);
                // An empty list shows the no-content notice, and the loop below then runs zero
                // times.
                if (bee.isEmpty()) {
                    activity.noContentText.setVisibility(View.VISIBLE);
                    activity.noContentText.setText("No registered restaurant found within your location. Please check back later");
                } else {
                    activity.noContentText.setVisibility(View.GONE);
                }
                for (RestaurantBusiness buzz : bee) {
                    // The null check comes before equalsIgnoreCase, so items without a handler are
                    // skipped. Each matching item sets isVendorHandler and maps its vendor wallet
                    // id to the handler name in "App" preferences, so several matches each add an
                    // entry.
                    if (buzz.getHandlerId() != null) {
                        if (buzz.getHandlerId().equalsIgnoreCase(Restaurants.currentUserId)) {
                            PreferenceStore.putBoolean(App.appContext,
                                    "App", "isVendorHandler", true);
                            PreferenceStore.putString(App.appContext, "App",
                                    buzz.getVendorWalletId(), buzz.getHandler());
                            Restaurants.assignVendor(restaurants, buzz);
                        }
                    }
                    // Items of view type 10 are never added to the adapter. The handler check
                    // above still runs for them first.
                    if (buzz.getViewType() != 10) {
                        buzz.setViewType(1);
                        buzz.setKey(buzz.getItemId());
                        buzz.setBusinessId(buzz.getItemId());
                        // The status is compared with "Closed" ignoring case, so "closed" gives
                        // true and "Open" gives false. getStatus must not be null here.
                        buzz.setClosed(buzz.getStatus().equalsIgnoreCase("Closed"));
                        activity.adapter.addItem(buzz);

                        // One asynchronous wallet load is started for each qualifying row. Each
                        // load updates its row by view id when it returns, so rows can change in
                        // any order.
                        if (Restaurants.currentUserId.equalsIgnoreCase(Restaurants.superAdminId)) {
                            if (AppUtils.isNonEmpty(buzz.getVendorWalletId())) {
                                String walletId = buzz.getVendorWalletId();
                                AppUtils.loadWallet
                                        (new RestaurantCallback(activity, buzz, 2), walletId);
                            }
                        }

                    }
                }
                break;
            default:

                Restaurants activity1 = restaurants;
                if (!activity1.isActive) {
                    break;
                }
                // Append mode does not clear the adapter or touch the no-content text. New rows go
                // after the existing ones.
                activity1.loadingMoreBar.setVisibility(View.GONE);
                List<RestaurantBusiness> restaurantBusinesses = list;
                for (RestaurantBusiness buzz : restaurantBusinesses) {
                    if (buzz.getHandlerId() != null) {
                        if (buzz.getHandlerId().equalsIgnoreCase(Restaurants.currentUserId)) {
                            PreferenceStore.putBoolean(App.appContext,
                                    "App", "isVendorHandler", true);
                            PreferenceStore.putString(App.appContext, "App",
                                    buzz.getVendorWalletId(), buzz.getHandler());
                            Restaurants.assignVendor(restaurants, buzz);
                        }
                    }
                    if (buzz.getViewType() != 10) {
                        buzz.setViewType(1);
                        buzz.setKey(buzz.getItemId());
                        buzz.setBusinessId(buzz.getItemId());
                        buzz.setClosed(buzz.getStatus().equalsIgnoreCase("Closed"));
                        activity1.adapter.addItem(buzz);

                        if (Restaurants.currentUserId.equalsIgnoreCase(Restaurants.superAdminId)) {
                            if (AppUtils.isNonEmpty(buzz.getVendorWalletId())) {
                                String walletId = buzz.getVendorWalletId();
                                AppUtils.loadWallet
                                        (new RestaurantCallback(activity1, buzz, 2), walletId);
                            }
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onSuccess(Object result) {
        switch (mode) {
            case 0:
                // The result is cast to a list without checking its element type. Both branches
                // treat it the same way.
                onListLoaded((List<RestaurantBusiness>) result);
                break;
            default:
                onListLoaded((List<RestaurantBusiness>) result);
                break;
        }

    }

    @Override
    public void onResult(Serializable result) {

        switch (mode) {
            case 0:
                // The failure payload is cast but never read. Only showLoadError runs.
                List<RestaurantBusiness> list = (List<RestaurantBusiness>) result;
                showLoadError();
                break;
            default:
                List<RestaurantBusiness> list1 = (List<RestaurantBusiness>) result;
                showLoadError();
                break;
        }

    }
}
