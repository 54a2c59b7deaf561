/*
 * Turns a loaded list into a place picker for the Offers fragment. In mode 0 the items become the
 * fragment's areas, and when showDialog is set their names appear in a "Delivering to" dialog
 * whose clicks go to a DialogChoiceListener. In other modes the items are treated as Locations and
 * shown in a searchable bottom sheet. Picking a name looks up its Location, saves it as JSON under
 * the "location" preference in the "App" store and starts Marketplace with the location's fields
 * as extras. Errors always reach the base handler; outside mode 0 they also hide loading and show
 * a toast while the fragment is resumed.
 */
package com.fenrator.android.wagon.fragments;

import com.fenrator.android.wagon.marketplace.activities.Marketplace;

import json.JsonUtils;

import prefs.PreferenceStore;

import android.content.Intent;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;

import com.fenrator.android.wagon.admin.DialogChoiceListener;
import com.fenrator.android.wagon.models.Area;
import com.fenrator.android.wagon.models.Location;

import java.util.ArrayList;
import java.util.HashMap;

public final class OffersListCallback extends FirestoreDataHandler {
    public final int mode;
    public final boolean showDialog;
    /**
     * Host fragment. Its resumed flag gates every UI step in the non-zero modes, so a result that
     * arrives while the fragment is not resumed changes nothing on screen.
     */
    public final Offers offers;

    public OffersListCallback(Offers offers, boolean showDialog, int mode) {
        this.mode = mode;
        this.offers = offers;
        this.showDialog = showDialog;
    }

    @Override
    public void onListLoaded(ArrayList items) {
        switch (mode) {
            case 0:
                // The list is stored before the showDialog check, so the fragment keeps the areas
                // whether or not a dialog appears.
                offers.areas = items;
                if (showDialog) {
                    offers.showLoading(false);
                    // names keeps the order of areas, so the item at position i in the dialog is
                    // the Area at areas.get(i).
                    String[] names = new String[offers.areas.size()];
                    for (int i = 0; i < offers.areas.size(); i++) {
                        names[i] = ((Area) offers.areas.get(i)).getName();
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(offers.requireContext());
                    alertDialogBuilder.setTitle("Delivering to");
                    alertDialogBuilder.setItems(names, new DialogChoiceListener(12, this, names));
                    alertDialogBuilder.show();
                }
                break;
            default:
                // When the fragment is not resumed this branch skips everything, including hiding
                // the loading state.
                if (offers.resumed) {
                    // An empty list gives a toast instead of an empty sheet, and the loading state
                    // is hidden in both branches.
                    if (!items.isEmpty()) {
                        offers.showLoading(false);
                        // Keyed by name. If two locations share a name, the list shows the name
                        // twice but the map holds only the later Location, so either entry opens
                        // that one.
                        HashMap<String, Location> locationMap = new HashMap<>();
                        ArrayList<String> names = new ArrayList<>();
                        for (Location location: (ArrayList<Location>) items) {
                            locationMap.put(location.getName(), location);
                            names.add(location.getName());
                        }

                        AppUtils.showSearchableBottomSheet(names, offers.requireActivity(), "Select a state", "Search states",
                                name -> openMarketplaceIn(locationMap.get(name)));
                    } else {
                        offers.showLoading(false);
                        Toast.makeText(offers.requireContext(), "No state found, please check back later", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        switch (mode) {
            case 0:
                super.onError(e);
                break;
            default:
                // The base handler runs first in both modes. Only here is loading hidden and a
                // toast shown, and only while the fragment is resumed.
                super.onError(e);
                if (offers.resumed) {
                    offers.showLoading(false);
                    Toast.makeText(offers.requireContext(), "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The picked place becomes the saved location and the Marketplace opens on it, the same
     * extras Offers passes; fromCity tells the city list (showDialog true) from the state list.
     */
    private void openMarketplaceIn(Location location) {
        // The choice is saved before startActivity, so the stored location is already in place
        // when Marketplace opens.
        PreferenceStore.putString(offers.requireContext(), "App", "location", JsonUtils.toJson(location));
        offers.startActivity(new Intent(offers.requireContext(), Marketplace.class)
                .putExtra("fromCity", showDialog)
                .putExtra("name", location.getName())
                .putExtra("state", location.getState())
                .putExtra("longitude", location.getLongitude())
                .putExtra("street", location.getStreet())
                .putExtra("locality", location.getLocality())
                .putExtra("lga", location.getLga())
                .putExtra("city", location.getCity())
                .putExtra("country", location.getCountry())
                .putExtra("latitude", location.getLatitude()));
    }
}
