/*
 * Starts a place search from text typed into an address screen, chosen by variant: 0 treats screen
 * as EnterAddress, any other value as EnterDeliveryZone. A search runs only for at least three
 * characters, while the screen's progress bar is not visible and its flag is clear. The flag and
 * progress bar are then set, so further edits start no new search until other code clears them.
 * Results go to a per-screen callback.
 */
package com.fenrator.android.wagon.activities;

import android.text.Editable;
import android.view.View;

import geocoding.PlacesHelper;

public final class SearchInputRunnable implements Runnable {
    public final int variant;
    public final Object screen;
    public final Editable editable;

    public SearchInputRunnable(Object screen, Editable editable, int i) {
        this.variant = i;
        this.screen = screen;
        this.editable = editable;
    }

    @Override
    public final void run() {
        int i = this.variant;
        CharSequence charSequence = this.editable;
        if (i != 0) {
            // The screen must be an EnterDeliveryZone; anything else throws ClassCastException.
            if (charSequence.length() > 2) {
                EnterDeliveryZone enterDeliveryZone = (EnterDeliveryZone) screen;
                String query = charSequence.toString();
                // A set suggestionSelected consumes one run: it is cleared and no search starts.
                if (enterDeliveryZone.suggestionSelected) {
                    enterDeliveryZone.suggestionSelected = false;
                } else if (enterDeliveryZone.progressBar.getVisibility() != View.VISIBLE && query.length() >= 3 && !enterDeliveryZone.flag) {
                    enterDeliveryZone.flag = true;
                    enterDeliveryZone.progressBar.setVisibility(View.VISIBLE);
                    PlacesHelper.searchPlaces(query, enterDeliveryZone, new ZoneLocationCallback(enterDeliveryZone, 0));

                }
            }
        } else {
            if (charSequence.length() > 2) {
                // Here the screen must be an EnterAddress, and 0 in the visibility test is
                // View.VISIBLE.
                EnterAddress enterAddress = (EnterAddress) screen;
                String query2 = charSequence.toString();
                if (enterAddress.progressBar.getVisibility() != 0 && query2.length() >= 3) {
                    if (!enterAddress.flag) {
                        enterAddress.flag = true;
                        enterAddress.progressBar.setVisibility(View.VISIBLE);

                        PlacesHelper.searchPlaces(query2, enterAddress, new EnterAddressCallback(enterAddress, 0));
                    }
                }
            }
        }
    }
}
