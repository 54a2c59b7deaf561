/*
 * Handles Firestore results for the Offers fragment, with behaviour chosen by mode. For single
 * items, mode 0 keeps the loaded User on the fragment, and mode 1 stores the Wallet in the static
 * Offers.currentWallet and refreshes the wallet banner row. For lists, modes 2 to 5 build a
 * name-to-Location map and show a searchable bottom sheet of cities, universities, polytechnics or
 * schools. Each sheet passes that map to a ChatDelegate built with the same mode number. Every
 * error goes to the base handler, and modes 2 to 5 also hide loading and show a toast while the
 * fragment is resumed.
 */
package com.fenrator.android.wagon.fragments;

import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;

import com.fenrator.android.wagon.chat.ChatDelegate;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.WagonOffer;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ListItem;

import java.util.ArrayList;
import java.util.HashMap;

public final class OffersRequestCallback extends FirestoreDataHandler {
    /**
     * Selects the branch in all three callbacks. onItemLoaded acts only on 0 and 1 and
     * onListLoaded only on 2 to 5, so any other pairing of mode and callback does nothing.
     */
    public final int mode;
    public final Offers offers;

    public OffersRequestCallback(Offers offers, int mode) {
        this.mode = mode;
        this.offers = offers;
    }

    @Override
    public void onItemLoaded(KeyedItem item) {
        switch (mode) {
            case 0:
                offers.currentUser = (User) item;
                break;
            case 1:
                // Static, so the wallet is shared by every Offers instance and stays set after
                // this fragment is gone.
                Offers.currentWallet = (Wallet) item;
                ItemAdapter adapter = offers.adapter;
                // The wallet is stored even when there is no adapter yet; only the banner refresh
                // is skipped in that case.
                if (adapter != null) {
                    // replaceItemById swaps out the row whose view id matches this new WagonOffer,
                    // so the banner row is replaced each time a wallet arrives.
                    ListItem walletOffer = new WagonOffer("Wallet", "Wallet banner", 2, "121");
                    adapter.replaceItemById(walletOffer.getViewId(), walletOffer);
                }
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        switch (mode) {
            case 1:
                super.onError(e);
                break;
            case 2:
                super.onError(e);
                if (offers.resumed) {
                    offers.showLoading(false);
                    Toast.makeText(offers.requireContext(), "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                }

                break;
            case 3:
                super.onError(e);
                if (offers.resumed) {
                    offers.showLoading(false);
                    Toast.makeText(offers.requireContext(), "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                super.onError(e);
                if (offers.resumed) {
                    offers.showLoading(false);
                    Toast.makeText(offers.requireContext(), "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                super.onError(e);
                if (offers.resumed) {
                    offers.showLoading(false);
                    Toast.makeText(offers.requireContext(), "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            // Mode 0 and any value outside 1 to 5 reach here and only run the base handler, with
            // no toast and no change to loading.
            default:
                super.onError(e);
                break;
        }
    }

    @Override
    public void onListLoaded(ArrayList items) {
        // Modes 0 and 1 have no case here, so a list delivered to an instance in those modes is
        // ignored.
        switch (mode) {
            case 2:
                if (offers.resumed) {
                    offers.showLoading(false);
                    // Keyed by name. With duplicate names the sheet lists every entry, but the map
                    // keeps only the last Location for that name, so any of the duplicates
                    // resolves to it.
                    HashMap<String, Location> locationMap = new HashMap<>();
                    ArrayList<String> names = new ArrayList<>();
                    for (Location location: (ArrayList<Location>) items) {
                        locationMap.put(location.getName(), location);
                        names.add(location.getName());
                    }

                    AppUtils.showSearchableBottomSheet(names, offers.requireActivity(), "Select a city", "Search cities",
                            new ChatDelegate(2, this, locationMap));
                }
                break;
            // Same steps as mode 2 with university titles; the ChatDelegate gets mode 3, so its
            // handling of the pick matches this list.
            case 3:
                if (offers.resumed) {
                    offers.showLoading(false);
                    HashMap<String, Location> locationMap = new HashMap<>();
                    ArrayList<String> names = new ArrayList<>();
                    for (Location location: (ArrayList<Location>) items) {
                        locationMap.put(location.getName(), location);
                        names.add(location.getName());
                    }

                    AppUtils.showSearchableBottomSheet(names, offers.requireActivity(), "Select a university", "Search university",
                            new ChatDelegate(3, this, locationMap));
                }
                break;
            // Polytechnic variant of the same flow, passing mode 4 through to the ChatDelegate.
            case 4:
                if (offers.resumed) {
                    offers.showLoading(false);
                    HashMap<String, Location> locationMap = new HashMap<>();
                    ArrayList<String> names = new ArrayList<>();
                    for (Location location: (ArrayList<Location>) items) {
                        locationMap.put(location.getName(), location);
                        names.add(location.getName());
                    }

                    AppUtils.showSearchableBottomSheet(names, offers.requireActivity(), "Select a polytechnic", "Search polytechnics",
                            new ChatDelegate(4, this, locationMap));
                }
                break;
            // School variant of the same flow, passing mode 5 through to the ChatDelegate.
            case 5:
                if (offers.resumed) {
                    offers.showLoading(false);
                    HashMap<String, Location> locationMap = new HashMap<>();
                    ArrayList<String> names = new ArrayList<>();
                    for (Location location : (ArrayList<Location>) items) {
                        locationMap.put(location.getName(), location);
                        names.add(location.getName());
                    }

                    AppUtils.showSearchableBottomSheet(names, offers.requireActivity(), "Select a school", "Search schools",
                            new ChatDelegate(5, this, locationMap));
                }
                break;
        }
    }
}
