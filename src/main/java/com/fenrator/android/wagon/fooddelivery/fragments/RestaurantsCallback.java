/*
 * Renders restaurant list responses into RestaurantsFragment. Variant 0 is the first page: it ends
 * the progress indicator, hides the error layout and shows an empty-state message when the list is
 * empty. Any other variant is a further page, for which only the load-more bar is hidden. In both
 * cases each restaurant is checked against the current user to record handler status in
 * preferences. Rows not of view type 10 are normalised and appended, and a wallet load is started
 * for each such row when the current user is the super admin. onSuccess feeds showRestaurants and
 * onResult feeds showError.
 */
package com.fenrator.android.wagon.fooddelivery.fragments;

import prefs.PreferenceStore;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;

import app.ui.AppUtils;
import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class RestaurantsCallback implements SuccessListener {
    public final int variant;
    public final RestaurantsFragment fragment;

    public RestaurantsCallback(RestaurantsFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    /**
     * After a first-page failure, a list that already has rows gets only a toast, while an empty
     * list shows the no-internet layout. A later-page failure always toasts, and rows already
     * shown stay on screen.
     */
    public final void showError() {
        int variant = this.variant;
        RestaurantsFragment fragment = this.fragment;
        switch(variant) {
            case 0:
                if (fragment.isActive) {
                    fragment.setProgressVisible(false);
                    if (fragment.adapter.getItemCount() > 0) {
                        String message = "An unknown error has occurred";
                        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        fragment.noInternetLayout.setVisibility(View.VISIBLE);
                        String errorText = "An unknown error has occurred";
                        fragment.noInternetText.setText(errorText);
                    }
                }
                break;
            default:
                if (fragment.isActive) {
                    fragment.loadingMoreBar.setVisibility(View.GONE);
                    String loadMoreError = "An error has occurred";
                    Toast.makeText(fragment.requireContext(), loadMoreError, Toast.LENGTH_SHORT).show();
                }
        }
    }

    public final void showRestaurants(List<RestaurantBusiness> restaurants) {
        RestaurantsFragment fragment;
        Iterator<RestaurantBusiness> iterator;
        switch(this.variant) {
            case 0:
                fragment = this.fragment;
                if (fragment.isActive) {
                    fragment.setProgressVisible(false);
                    fragment.noInternetLayout.setVisibility(View.GONE);
                    if (restaurants.isEmpty()) {
                        fragment.noContentText.setVisibility(View.VISIBLE);
                        fragment.noContentText.setText("No registered restaurant found within your location. Please check back later");
                    } else {
                        fragment.noContentText.setVisibility(View.GONE);
                    }

                    iterator = restaurants.iterator();

                    while(iterator.hasNext()) {
                        RestaurantBusiness business = iterator.next();
                        // The handler match ignores case and is skipped when the handler id is
                        // null. currentUserId must be non-null for this check and for the
                        // super-admin check below.
                        if (business.getHandlerId() != null && business.getHandlerId().equalsIgnoreCase(RestaurantsFragment.currentUserId)) {
                            Context context = App.appContext;
                            // Marks this user as a vendor handler and stores the handler name
                            // under the vendor wallet id as key; the fragment then saves the
                            // assigned vendor.
                            PreferenceStore.putBoolean(context, "App", "isVendorHandler", true);
                            context = App.appContext;
                            PreferenceStore.putString(context, "App", business.getVendorWalletId(), business.getHandler());
                            RestaurantsFragment.saveAssignedVendor(fragment, business);
                        }

                        // Rows of view type 10 are left out of the adapter, although the handler
                        // check above still runs for them; every other row is forced to view type
                        // 1.
                        if (business.getViewType() != 10) {
                            business.setViewType(1);
                            business.setKey(business.getItemId());
                            business.setBusinessId(business.getItemId());
                            // getStatus() must be non-null. A status of "closed" in any letter
                            // case sets the closed flag, and any other status clears it.
                            boolean closed = business.getStatus().equalsIgnoreCase("Closed");
                            business.setClosed(closed);
                            fragment.adapter.addItem(business);
                            // Only the super-admin triggers per-row wallet loads. Each load uses
                            // RestaurantPostCallback variant 2, which later writes the balance
                            // into that row's earnings.
                            if (RestaurantsFragment.currentUserId.equalsIgnoreCase(RestaurantsFragment.superAdminRole) && AppUtils.isNonEmpty(business.getVendorWalletId())) {
                                String vendorWalletId = business.getVendorWalletId();
                                RestaurantPostCallback callback = new RestaurantPostCallback(fragment, business, 2);
                                AppUtils.loadWallet(callback, vendorWalletId);
                            }
                        }
                    }
                }
                break;
            default:
                fragment = this.fragment;
                if (fragment.isActive) {
                    fragment.loadingMoreBar.setVisibility(View.GONE);
                    iterator = restaurants.iterator();

                    while(iterator.hasNext()) {
                        RestaurantBusiness business = iterator.next();
                        if (business.getHandlerId() != null && business.getHandlerId().equalsIgnoreCase(RestaurantsFragment.currentUserId)) {
                            Context context = App.appContext;
                            PreferenceStore.putBoolean(context, "App", "isVendorHandler", true);
                            context = App.appContext;
                            PreferenceStore.putString(context, "App", business.getVendorWalletId(), business.getHandler());
                            RestaurantsFragment.saveAssignedVendor(fragment, business);
                        }

                        if (business.getViewType() != 10) {
                            business.setViewType(1);
                            business.setKey(business.getItemId());
                            business.setBusinessId(business.getItemId());
                            boolean closed = business.getStatus().equalsIgnoreCase("Closed");
                            business.setClosed(closed);
                            fragment.adapter.addItem(business);
                            if (RestaurantsFragment.currentUserId.equalsIgnoreCase(RestaurantsFragment.superAdminRole) && AppUtils.isNonEmpty(business.getVendorWalletId())) {
                                String vendorWalletId = business.getVendorWalletId();
                                RestaurantPostCallback callback = new RestaurantPostCallback(fragment, business, 2);
                                AppUtils.loadWallet(callback, vendorWalletId);
                            }
                        }
                    }
                }
        }
    }

    @Override
    public final void onResult(Serializable result) {
        switch(this.variant) {
            case 0:
                List list = (List)result;
                this.showError();
                break;
            default:
                List data = (List)result;
                this.showError();
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch(this.variant) {
            case 0:
                this.showRestaurants((List)result);
                break;
            default:
                this.showRestaurants((List)result);
        }
    }
}
