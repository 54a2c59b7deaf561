package com.fenrator.android.wagon.activities;

import android.widget.Toast;

import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.models.Restaurant;

import java.util.HashMap;

import app.firestore.FirestoreDataHandler;
import app.ui.ResultCallback3;

/**
 * Receives the business record of a restaurant whose handler was just changed and copies the
 * restaurant's handler name and id onto it (users/userId/business/key). A missing record is left
 * alone. showDone adds a "Done" toast once the record is written.
 */
public final class HandlerAssignCallback implements ResultCallback3 {
    public final Restaurants restaurants;
    public final Restaurant restaurant;
    public final boolean showDone;

    public HandlerAssignCallback(Restaurants restaurants, Restaurant restaurant, boolean showDone) {
        this.restaurants = restaurants;
        this.restaurant = restaurant;
        this.showDone = showDone;
    }

    @Override
    public void onSuccess(Object result) {
        restaurants.setLoading(false);
        RestaurantBusiness business = (RestaurantBusiness) result;
        if (business == null) {
            return;
        }
        business.setHandler(restaurant.getHandler());
        business.setHandlerId(restaurant.getHandlerId());
        HashMap<String, Object> handlerUpdate = new HashMap<>();
        handlerUpdate.put("handlerId", restaurant.getHandlerId());
        handlerUpdate.put("handler", restaurant.getHandler());
        FirestoreDataHandler.mergeSubdocument(handlerUpdate, "users", Restaurants.userId, "business", restaurant.getKey());
        if (showDone) {
            Toast.makeText(restaurants, "Done", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String message) {
        restaurants.setLoading(false);
        Toast.makeText(restaurants, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
    }
}
