/*
 * Receives the results of two async location calls for EnterDeliveryZone, chosen by mode. Mode 0
 * gets a list of place suggestions for the search list. Other modes get a resolved Location, which
 * is saved before the screen moves on. Every path first checks zone.resumed and drops the result
 * if it is false, so views are not touched while the screen is not resumed.
 */
package com.fenrator.android.wagon.activities;

import com.google.gson.Gson;

import android.content.Intent;
import android.view.View;

import app.dialogs.DialogActionListener;
import json.JsonUtils;
import prefs.PreferenceStore;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import com.fenrator.android.wagon.googlemap.LocationSuggestion;
import com.fenrator.android.wagon.models.Location;

import java.util.Iterator;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

public final class ZoneLocationCallback implements ResultCallback3 {

    public final int mode;

    public final EnterDeliveryZone zone;

    public ZoneLocationCallback(EnterDeliveryZone z, int mode) {
        super();
        this.mode = mode;
        this.zone = z;
    }

    @Override
    public final void onSuccess(Object object) {
        switch (mode) {
            case 0 -> {
                // Old suggestions are cleared and flag is reset before refilling, so each query's
                // results replace the previous list rather than adding to it.
                List<LocationSuggestion> list = (List) object;
                if (!zone.resumed) return;
                zone.adapter.clear();
                zone.flag = false;
                zone.progressBar.setVisibility(View.GONE);
                Iterator<LocationSuggestion> iterator = list.iterator();
                while (iterator.hasNext()) {
                    LocationSuggestion suggestion = iterator.next();
                    // Each suggestion's view id is set to its place id, so rows are identified by
                    // place.
                    suggestion.setViewId(suggestion.getPlaceId());
                    suggestion.setViewType(1);
                    zone.adapter.addItem(suggestion);
                }
            }
            default -> {
                Location location = (Location) object;
                if (!zone.resumed) return;
                zone.progressBar.setVisibility(View.GONE);
                Gson gson = AppUtils.gson;
                // The location is stored as JSON in the "App" preferences under "location".
                PreferenceStore.putString(zone, "App", "location", JsonUtils.toJson(location));
                // goHome chooses between opening GeneralHome and finishing back to the previous
                // screen. The GeneralHome path does not finish this screen.
                if (zone.goHome) {
                    zone.startActivity(new Intent(zone, GeneralHome.class));
                    return;
                }
                zone.finish();
            }
        }
    }

    @Override
    public final void onError(String str) {
        switch (mode) {
            case 0 -> {
                if (!zone.resumed) return;
                // A failed suggestion search empties the list and resets the same state as a
                // success, with no message to the user.
                zone.adapter.clear();
                zone.progressBar.setVisibility(View.GONE);
                zone.flag = false;
            }
            default -> {
                if (!zone.resumed) return;
                zone.progressBar.setVisibility(View.GONE);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(zone);
                alertDialogBuilder.setTitle("Error");
                alertDialogBuilder.setMessage("An error has occurred, please check your network and try again.");
                alertDialogBuilder.setPositiveButton("RETRY", new DismissDialogListener2(5));
                alertDialogBuilder.setNegativeButton("CANCEL", new DialogActionListener(this, 13));
                // Not cancelable, so the dialog closes only through RETRY or CANCEL.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            }
        }
    }
}
