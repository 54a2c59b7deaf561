/*
 * Receives the results of Firestore loads for the Restaurants fragment, with mode selecting the
 * behaviour. Mode 0 fills the list once per fragment: it records handler data in preferences for
 * restaurants handled by the current user and adds rows to the adapter. For the super admin, it
 * also loads each restaurant's wallet to show earnings. Mode 0 errors schedule a delayed
 * DispatchRunnable while a counter stays below three, then show a dialog with Retry and Cancel;
 * errors in other modes show a photo-save toast. Mode 1 writes a received key as the selected
 * restaurant's avatar URL.
 */
package com.fenrator.android.wagon.fragments;

import android.os.Handler;
import android.widget.Toast;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.models.Restaurant;

import androidx.appcompat.app.AlertDialog;
import app.dispatch.DispatchRunnable;
import app.firestore.FirestoreDataHandler;
import json.JsonUtils;
import prefs.PreferenceStore;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class RestaurantsLoadCallback extends FirestoreDataHandler {
    public final int mode;
    public final Restaurants restaurants;
    public RestaurantsLoadCallback(Restaurants restaurants, int mode) {
        this.mode = mode;
        this.restaurants = restaurants;
    }
    @Override
    public final void onListLoaded(ArrayList elements) {
        switch (mode) {
            case 0: {
                // hasLoaded stops a second delivery from adding the same rows again; the detached
                // check skips the work when the fragment is gone, since requireActivity throws
                // when there is no activity.
                if (!restaurants.detached && !restaurants.hasLoaded) {
                    restaurants.hasLoaded = true;
                    // Resetting pageIndex after a success gives any later failed load a fresh
                    // retry count.
                    restaurants.pageIndex = 0;
                    ((Home) restaurants.requireActivity()).setLoading(false);
                    for (int i = 0; i < elements.size(); ++i) {
                        Restaurant rest = (Restaurant) elements.get(i);
                        // Handler IDs are compared with the current user case-insensitively; a
                        // null handler ID skips the whole preference block.
                        if (rest.getHandlerId() != null && rest.getHandlerId().equalsIgnoreCase(Restaurants.currentUserId)) {
                            PreferenceStore.putBoolean(App.appContext, "App", "isVendorHandler", true);
                            // The handler's name is stored using the vendor wallet ID as the
                            // preference key.
                            PreferenceStore.putString(App.appContext, "App", rest.getVendorWalletId(), rest.getHandler());
                            String assigned = PreferenceStore.getString(restaurants.requireContext(),"App", "assignedVendors");
                            if (AppUtils.isNonEmpty(assigned)) {
                                // The stored list is JSON; contains relies on Restaurant equality,
                                // so an already recorded restaurant is not added twice.
                                ArrayList<Restaurant> items = JsonUtils.fromJsonList(Restaurant.class, assigned);
                                if (!items.contains(rest)) {
                                    items.add(rest);
                                    PreferenceStore.putString(restaurants.requireContext(),"App", "assignedVendors", JsonUtils.toJson(items));
                                }
                            } else {
                                ArrayList<Restaurant> items = new ArrayList<>();
                                items.add(rest);
                                PreferenceStore.putString(restaurants.requireContext(),"App", "assignedVendors", JsonUtils.toJson(items));
                            }
                            String fcmToken = PreferenceStore.getString(restaurants.requireContext(),"App", "fcmToken");
                            if (AppUtils.isNonEmpty(fcmToken)) {
                                // The FCM token is copied onto the users document keyed by the
                                // vendor wallet ID, and only when a token is stored.
                                FirestoreDataHandler.setStringField("users", rest.getVendorWalletId(), "fcmToken", fcmToken);
                            }
                        }
                        // Items with view type 10 are left out of the adapter; every other item is
                        // set to view type 1 before it is added.
                        if (rest.getViewType() != 10) {
                            rest.setViewType(1);
                            restaurants.adapter.addItem(rest);
                        }
                        // Only the super admin triggers a wallet load per restaurant, and only for
                        // restaurants with a wallet ID; WalletResultCallback mode 0 puts the
                        // balance into that row.
                        if (Restaurants.currentUserId.equalsIgnoreCase(Restaurants.superAdminId) && AppUtils.isNonEmpty(rest.getVendorWalletId())) {
                            AppUtils.loadWallet(new WalletResultCallback(restaurants, rest,0), rest.getVendorWalletId());
                        }
                    }
                }

            }break;
        }
    }
    @Override
    public final void onError(Exception ex) {
        switch (mode) {
            case 0: {
                super.onError(ex);
                // For example, pageIndex 0 on a failure becomes 1 and a retry is posted; once it
                // has reached 3, the next failure shows the dialog instead.
                if (!restaurants.detached && restaurants.pageIndex < 3) {
                    restaurants.pageIndex++;
                    final int delay = 2000; //milliseconds
                    // new Handler() binds to the calling thread's looper, so the retry runs on
                    // that thread after 2000 ms.
                    new Handler().postDelayed(new DispatchRunnable(this, 28), delay);
                } else if (!restaurants.detached) {
                    ((Home) restaurants.requireActivity()).setLoading(false);
                    new AlertDialog.Builder(restaurants.requireContext())
                            .setMessage("Please check your internet connection and try again.").setTitle("Error")
                            .setNegativeButton("Cancel", new RetryDialogListener(this, 0))
                            .setPositiveButton("Retry", new RetryDialogListener(this,1))
                            .show();
                }
            }break;
            default: {
                super.onError(ex);
                // getContext is checked instead of requireContext, so a fragment without a context
                // skips the toast instead of throwing.
                if (restaurants.getContext() != null) {
                    Toast.makeText(restaurants.getContext(), "Unable to save photo", Toast.LENGTH_SHORT).show();
                }
            }break;
        }
    }

    @Override
    public final void onKeyReceived(String key) {
        switch (mode) {
            case 0: {
            }break;
            case 1: {
                HashMap<String,Object> data = new HashMap<>();
                data.put("avatarUrl", key);
                // The path is restaurants/Benin/eateries/<selected key>, so selectedRestaurant
                // must already be set, as the upload option does.
                FirestoreDataHandler.mergeSubdocument(data, "restaurants", "Benin", "eateries", restaurants.selectedRestaurant.getKey());
            }break;
        }
    }
}
