/*
 * One OnSuccessListener serves several callers; the action picks both the type callbacks is cast
 * to and the type of the result. Actions 0 and 1 receive a messaging token, save it under fcmToken
 * in local preferences, and write it to the user's document in users keyed by phone number. Action
 * 2 receives a Location for the Offers fragment and starts reverse geocoding, and any other action
 * passes the token to MessagingService.updateTokenFor. A mismatched action and callbacks object
 * fails with a ClassCastException.
 */
package com.fenrator.android.wagon.activities;

import app.ui.AppUtils;

import android.content.ComponentCallbacks;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.model.LatLng;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.OffersResultCallback;
import com.fenrator.android.wagon.googlemap.GeocodingClient;
import com.fenrator.android.wagon.helpers.MessagingService;

import java.util.HashMap;

import app.firestore.FirestoreDataHandler;
import geocoding.ReverseGeocodeTaskListener;
import prefs.PreferenceStore;

public final class SuccessCallbackDispatcher implements OnSuccessListener {
    public final int action;
    public final ComponentCallbacks callbacks;

    public SuccessCallbackDispatcher(ComponentCallbacks callbacks, int action) {
        this.action = action;
        this.callbacks = callbacks;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (action) {
            case 0:
                GeneralHome home = (GeneralHome) callbacks;
                String token = (String) result;
                PreferenceStore.putString(home, "App", "fcmToken", token);
                // Action 0 sends the device name alongside the token, while action 1 below writes
                // only the fcmToken field.
                HashMap tokenData = new HashMap<>();
                tokenData.put("fcmToken", token);
                tokenData.put("device", AppUtils.getDeviceName());
                FirestoreDataHandler.mergeDocument(tokenData, "users", home.currentUser.getPhoneNumber());
                break;
            case 1:
                GeneralHomeWithChat homeWithChat = (GeneralHomeWithChat) callbacks;
                String newToken = (String) result;
                PreferenceStore.putString(homeWithChat, "App", "fcmToken", newToken);
                FirestoreDataHandler.setStringField("users", homeWithChat.user.getPhoneNumber(), "fcmToken", newToken);
                break;
            case 2:
                Offers offers = (Offers) callbacks;
                Location location = (Location) result;

                // Results arriving after the fragment stops being resumed are dropped, so
                // requireContext, which throws when the fragment is not attached, is not reached.
                if (offers.resumed) {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();

                        offers.requireContext();
                        // The result reaches the fragment through OffersResultCallback with action
                        // 1; note that ReverseGeocodeTaskListener takes longitude before latitude.
                        GeocodingClient.getInstance().reverseGeocodeLocation(
                                new LatLng(latitude, longitude)).addOnCompleteListener(
                                        new ReverseGeocodeTaskListener(longitude, latitude,
                                                new OffersResultCallback(offers, 1)));
                    } else {
                        // A null location ends the loading state and shows a toast instead of
                        // geocoding.
                        offers.showLoading(false);
                        Toast.makeText(offers.requireContext(),
                                "An error has occurred",
                                Toast.LENGTH_SHORT).show();
                        Log.e("WAGON", "Location is null");
                    }
                }
                break;
            default:
                MessagingService.updateTokenFor((MessagingService) callbacks, (String) result);
                break;
        }
    }
}
