/*
 * Reports the outcome of Offers requests to the user. Mode 0 concerns a withdrawal request and
 * shows a "Sent" or "Failed" message. Other modes take a resolved Location, rename it "Nigeria",
 * save it as the stored location and open Marketplace with its fields as extras. A result
 * delivered through onResult is treated as an error message. Every UI step first checks that the
 * fragment is resumed.
 */
package com.fenrator.android.wagon.fragments;

import com.google.gson.Gson;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import prefs.PreferenceStore;
import json.JsonUtils;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import com.fenrator.android.wagon.marketplace.activities.Marketplace;
import com.fenrator.android.wagon.models.Location;

import java.io.Serializable;

public final class OffersResultCallback implements SuccessListener, ResultCallback3 {
    public final int mode;
    public final Offers offers;

    public OffersResultCallback(Offers offers, int mode) {
        this.mode = mode;
        this.offers = offers;
    }

    @Override
    public void onSuccess(Object response) {
        switch (mode) {
            case 0:
                // The cast runs before the resumed check, so a non-String response throws
                // ClassCastException even when nothing would be shown. The text itself is never
                // displayed.
                String message = (String) response;
                if (offers.resumed) {
                    offers.showLoading(false);
                    offers.showMessage("Sent", "Your withdrawal request will be processed within the next 30 minutes");
                }
                break;
            default:
                Location location = (Location) response;
                if (offers.resumed) {
                    offers.showLoading(false);
                    // The name is overwritten before saving, so both the stored JSON and the
                    // "name" extra read "Nigeria" whatever name came back.
                    location.setName("Nigeria");
                    Context context = offers.requireContext();
                    Gson gson = AppUtils.gson;
                    // Saved before the activity starts, so Marketplace opens with the new location
                    // already in preferences.
                    PreferenceStore.putString(context, "App", "location", JsonUtils.toJson(location));
                    offers.startActivity(new Intent(offers.requireContext(), Marketplace.class)
                            .putExtra("name", "Nigeria")
                            .putExtra("state", location.getState())
                            .putExtra("longitude", location.getLongitude())
                            .putExtra("street", location.getStreet())
                            .putExtra("locality", location.getLocality())
                            .putExtra("lga", location.getLga())
                            .putExtra("city", location.getCity())
                            .putExtra("country", location.getCountry())
                            .putExtra("latitude", location.getLatitude()));
                }
                break;
        }
    }

    @Override
    public void onError(String message) {
        switch (mode) {
            case 0:
                // In mode 0 the incoming message is ignored and a fixed failure text is shown
                // instead.
                if (offers.resumed) {
                    offers.showLoading(false);
                    offers.showMessage("Failed", "An unknown error has occurred");
                }
                break;
            default:
                // Non-zero modes toast the raw message only while the fragment is resumed.
                if (offers.resumed) {
                    Toast.makeText(offers.requireContext(), message, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResult(Serializable result) {
        // Any Serializable is cast to String and sent to onError. Mode 0 shows the generic failure
        // dialog, other modes show the text in a toast, and a non-String result throws
        // ClassCastException.
        onError((String) result);
    }
}
