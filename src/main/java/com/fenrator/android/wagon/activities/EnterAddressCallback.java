/*
 * Receives the results of address lookups for the EnterAddress screen, with the mode choosing how
 * they are treated. Mode 0 gets place suggestions and rebuilds the adapter list, always starting
 * it with a Use Current Location entry. Other modes get one resolved Location, which is saved as
 * JSON in preferences before the screen either opens GeneralHome or closes. Every UI change is
 * guarded by address.resumed, so results that arrive after the screen has paused are dropped.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.googlemap.LocationSuggestion;
import com.fenrator.android.wagon.models.Location;

import java.util.List;

import app.dialogs.DialogActionListener;
import json.JsonUtils;
import prefs.PreferenceStore;
import app.ui.ResultCallback3;

public final class EnterAddressCallback implements ResultCallback3 {

    public final int mode;
    public final EnterAddress address;

    public EnterAddressCallback(EnterAddress address, int mode) {
        this.mode = mode;
        this.address = address;
    }

    /**
     * Stores the location under the App preference key location, then leaves the screen; goHome
     * decides between starting GeneralHome and simply finishing.
     */
    public final void onLocation(Location location) {
        if (address.resumed) {
            address.progressBar.setVisibility(View.GONE);
            PreferenceStore.putString(address, "App", "location", JsonUtils.toJson(location));
            if (address.goHome) {
                address.startActivity(new Intent(address, GeneralHome.class));
            } else {
                address.finish();
            }
        }
    }

    @Override
    public void onError(String message) {
        // Mode 0 falls back to a list holding only the current-location entry. Mode 1 and all
        // other modes show the same non-cancelable retry dialog, differing only in the codes
        // passed to the button listeners.
        switch (mode) {
            case 0:
                if (address.resumed) {
                    address.adapter.clear();
                    address.progressBar.setVisibility(View.GONE);
                    address.flag = false;
                    LocationSuggestion suggestion = new LocationSuggestion();
                    // The current-location entry uses the fixed view id 123 and view type 2, which
                    // sets it apart from place suggestions of type 1.
                    suggestion.setViewId("123");
                    suggestion.setViewType(2);
                    suggestion.setDescription("Use Current Location");
                    address.adapter.addItem(suggestion);
                }
                return;
            case 1:
                if (address.resumed) {
                    address.progressBar.setVisibility(View.GONE);
                    AlertDialog.Builder alert = new AlertDialog.Builder(address);
                    alert.setTitle("Error");
                    alert.setMessage("An error has occurred, please check your network and try again.");
                    alert.setPositiveButton("RETRY", new DismissDialogListener2(2));
                    alert.setNegativeButton("CANCEL", new DialogActionListener(this, 10));
                    alert.setCancelable(false);
                    alert.show();
                }
                return;
            default:
                if (address.resumed) {
                    address.progressBar.setVisibility(View.GONE);
                    AlertDialog.Builder alert = new AlertDialog.Builder(address);
                    alert.setTitle("Error");
                    alert.setMessage("An error has occurred, please check your network and try again.");
                    alert.setPositiveButton("RETRY", new DismissDialogListener2(3));
                    alert.setNegativeButton("CANCEL", new DialogActionListener(this, 11));
                    alert.setCancelable(false);
                    alert.show();
                }
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // For non-zero modes the result is a single Location and goes through onLocation; mode 0
        // results are a list of suggestions.
        if (mode != 0) {
            onLocation((Location) result);
            return;
        }
        List<LocationSuggestion> suggestionList = (List<LocationSuggestion>)result;
        if (address.resumed) {
            address.adapter.clear();
            address.flag = false;
            address.progressBar.setVisibility(View.GONE);
            LocationSuggestion suggestion = new LocationSuggestion();
            suggestion.setViewId("123");
            suggestion.setViewType(2);
            suggestion.setDescription("Use Current Location");
            address.adapter.addItem(suggestion);
            for (LocationSuggestion locationSuggestion: suggestionList) {
                // Suggestions are appended after the current-location entry, each taking its place
                // id as view id and view type 1.
                locationSuggestion.setViewId(locationSuggestion.getPlaceId());
                locationSuggestion.setViewType(1);
                address.adapter.addItem(locationSuggestion);
            }
        }
    }
}
