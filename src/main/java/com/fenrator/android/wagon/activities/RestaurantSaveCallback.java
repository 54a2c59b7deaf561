/*
 * Reacts to data events from FirestoreDataHandler for the Restaurants screen, with the mode fixed
 * at construction. In mode 0, added, changed and removed restaurants keep the screen's adapter in
 * step, and an added restaurant handled by the current user is also recorded in preferences. Mode
 * 1 handles a received key by storing it as the selected restaurant's avatarUrl. On error both
 * modes defer to the parent handler, and modes other than 0 also show a photo-save failure toast.
 */
package com.fenrator.android.wagon.activities;

import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;
import prefs.PreferenceStore;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.widget.ItemAdapter;
import json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class RestaurantSaveCallback extends FirestoreDataHandler {

    /**
     * 0 for restaurant list events and 1 for the avatar key; each callback ignores modes it has no
     * case for.
     */
    public final int mode;
    public final Restaurants screen;

    public RestaurantSaveCallback( Restaurants screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }


    @Override
    public final void onItemAdded(final KeyedItem keyedItem) {
        switch (mode){
            case 0:
                final Restaurant restaurant = (Restaurant) keyedItem;
                final Restaurants restaurants = screen;
                // Loading is cleared only while the screen is active.
                if (restaurants.active) {
                    restaurants.setLoading(false);
                }
                // handlerId is null-checked first, then compared case-insensitively with the
                // current user's id.
                if (restaurant.getHandlerId() != null && restaurant.getHandlerId().equalsIgnoreCase(Restaurants.userId)) {
                    PreferenceStore.putBoolean(App.appContext, "App", "isVendorHandler", true);
                    // The handler is stored under a key equal to the vendor wallet id, so each
                    // wallet gets its own entry.
                    PreferenceStore.putString(App.appContext, "App", restaurant.getVendorWalletId(), restaurant.getHandler());

                    final String assignedVendors = PreferenceStore.getString(restaurants, "App", "assignedVendors");
                    String json;
                    ArrayList<Restaurant> list;
                    // assignedVendors holds a JSON list of restaurants; an existing list is
                    // appended to only when contains, using Restaurant's equals, finds no match,
                    // and a missing or empty value starts a new one-item list.
                    if (AppUtils.isNonEmpty(assignedVendors)) {
                        list = JsonUtils.fromJsonList(Restaurant.class, assignedVendors);
                        if (!list.contains(restaurant)) {
                            list.add(restaurant);
                            json = JsonUtils.toJson(list);
                            PreferenceStore.putString(restaurants, "App", "assignedVendors", json);
                        }
                    } else {
                        list =  new ArrayList<Restaurant>();
                        list.add(restaurant);
                        json = JsonUtils.toJson(list);
                        PreferenceStore.putString(restaurants, "App", "assignedVendors", json);
                    }
                    final String fcmToken = PreferenceStore.getString(restaurants, "App", "fcmToken");
                    // A non-empty stored FCM token is written to the fcmToken field of the users
                    // document keyed by the vendor wallet id.
                    if (AppUtils.isNonEmpty(fcmToken)) {
                        setStringField("users", restaurant.getVendorWalletId(), "fcmToken", fcmToken);
                    }
                }
                // Restaurants with view type 10 stay out of the adapter; all others are set to
                // type 1 before being added.
                if (restaurant.getViewType() != 10) {
                    restaurant.setViewType(1);
                    restaurants.adapter.addItem(restaurant);
                }
                // Only the super admin loads a vendor's wallet, and only when the restaurant has a
                // non-empty wallet id.
                if (Restaurants.userId.equalsIgnoreCase(Restaurants.superAdminId) && AppUtils.isNonEmpty(restaurant.getVendorWalletId())) {
                    final String vendorWalletId = restaurant.getVendorWalletId();
                    AppUtils.loadWallet(new RestaurantWalletCallback(restaurants, restaurant, 0), vendorWalletId);
                }
            default:
        }
    }

    @Override
    public final void onKeyReceived(final String s) {
        switch (mode) {
            case 1:
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("avatarUrl", s);
                // Passes the one-field map to mergeSubdocument for the eateries subdocument of the
                // Benin restaurants document, keyed by the selected restaurant.
                mergeSubdocument(hashMap, "restaurants", "Benin", "eateries", screen.selectedRestaurant.getKey());
                break;
            default:
        }
    }

    @Override
    public final void onItemRemoved(final KeyedItem keyedItem) {
        switch (mode) {
            case 0:
                final Restaurant vendor = (Restaurant) keyedItem;
                final ItemAdapter adapter2 = screen.adapter;
                // Removal goes by the restaurant's view id, which must match the id the adapter
                // received when the item was added.
                adapter2.removeItemById(vendor.getViewId());
            default:
        }
    }

    @Override
    public final void onItemChanged(final KeyedItem keyedItem) {
        switch (mode) {
            case 0:
                final Restaurant restaurant2 = (Restaurant) keyedItem;
                // Changes follow the same view-type rule as additions and replace the entry with
                // the same view id.
                if (restaurant2.getViewType() != 10) {
                    restaurant2.setViewType(1);
                    final ItemAdapter adapter = screen.adapter;
                    adapter.replaceItemById(restaurant2.getViewId(), restaurant2);
                }
            default:
        }
    }

    @Override
    public final void onError(Exception e) {
        switch (mode) {
            case 0:
                super.onError(e);
                return;
            default:
                super.onError(e);
                Toast.makeText(screen, "Unable to save photo", Toast.LENGTH_SHORT).show();
        }
    }
}
