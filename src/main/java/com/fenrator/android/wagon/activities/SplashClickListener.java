/*
 * Handles two splash-screen buttons, chosen by mode. Mode 0 reacts to the "later" button. Any
 * other mode opens the app's market listing and closes the splash screen.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import prefs.PreferenceStore;
import app.format.DateTimes;

public final class SplashClickListener implements View.OnClickListener {
    public final int mode;
    public final SplashAct activity;

    public SplashClickListener(SplashAct splashAct, int mode) {
        this.mode = mode;
        this.activity = splashAct;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The button's text decides what happens. "Later", in any letter case, records the
                // current time as the reminder and continues to the start screen; any other text
                // just finishes the activity.
                if (activity.later.getText().toString().equalsIgnoreCase("Later")) {
                    PreferenceStore.putString(activity, "app", "reminder", DateTimes.nowDateTime());
                    activity.routeToStartScreen();
                } else {
                    activity.finish();
                }
                return;
            default:
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.fenrator.android.wagon")));
                activity.finish();
                return;
        }
    }
}
