/*
 * Reacts to a switch on the Home screen. Action 0 applies the checked state as party mode on the
 * application's shared helper and calls resetCarts. Any other action only saves the state as the
 * partyMode preference.
 */
package com.fenrator.android.wagon.activities;

import android.widget.CompoundButton;

import com.fenrator.android.wagon.App;

import prefs.PreferenceStore;

public final class HomeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final Home home;

    public HomeCheckedChangeListener(Home home, int action) {
        this.action = action;
        this.home = home;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (action) {
            case 0:
                ((App) home.getApplication()).appHelper.partyMode = isChecked;
                ((App) home.getApplication()).appHelper.resetCarts();
                break;
            default:
                PreferenceStore.putBoolean(home, "app", "partyMode", isChecked);
                break;
        }
    }
}
