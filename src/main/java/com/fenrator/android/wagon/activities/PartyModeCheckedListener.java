/*
 * Reacts to the party-mode switch on the Restaurants screen. Mode 0 sets the in-memory flag on the
 * app helper and resets the carts. Other modes save the new state to the "app" preferences under
 * "partyMode". Each mode writes to only one of these two places.
 */
package com.fenrator.android.wagon.activities;

import android.widget.CompoundButton;

import prefs.PreferenceStore;

import com.fenrator.android.wagon.App;

public final class PartyModeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;

    public final Restaurants restaurants;

    public PartyModeCheckedListener(Restaurants activity, int mode) {
        super();
        this.mode = mode;
        this.restaurants = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (mode) {
            case 0 -> {
                String str = Restaurants.userId;
                ((App) restaurants.getApplication()).appHelper.partyMode = z;
                ((App) restaurants.getApplication()).appHelper.resetCarts();
            }
            default -> {
                String str = Restaurants.userId;
                // The checked state is stored as given, so the saved value matches the switch.
                PreferenceStore.putBoolean(restaurants, "app", "partyMode", z);
            }
        }
    }
}
