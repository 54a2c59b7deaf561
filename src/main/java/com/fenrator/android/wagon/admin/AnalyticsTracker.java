/*
 * Builds one shared Analytic record of the screens and buttons seen, then writes it through
 * FirestoreDataHandler. addScreen and addButtonClicked append to its lists. logDailyVisit and
 * submitAnalytics stamp the device, user and time on it before writing, and only the add methods
 * skip the null check. Only submitAnalytics swaps in a fresh record after writing, so later adds
 * start a new record.
 */
package com.fenrator.android.wagon.admin;

import com.google.gson.Gson;

import android.content.Context;


import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import prefs.PreferenceStore;
import app.ui.AppUtils;

import java.util.ArrayList;

public abstract class AnalyticsTracker {
    public static Analytic analytic;

    static {
        AnalyticsTracker.analytic = new Analytic();
    }

    /**
     * A null list is replaced by a new one, so the first click starts the list.
     */
    public static void addButtonClicked(String button) {
        ArrayList<String> buttons = analytic.getButtonsClicked();
        if (buttons == null) {
            buttons = new ArrayList<>();
        }
        buttons.add(button);
        analytic.setButtonsClicked(buttons);
    }

    public static void addScreen(String screen) {
        ArrayList<String> screens = analytic.getScreens();
        if (screens == null) {
            screens = new ArrayList<>();
        }
        screens.add(screen);
        analytic.setScreens(screens);
    }

    public static void logDailyVisit(String userId) {
        if (analytic != null) {
            analytic.setDevice(AppUtils.getDeviceName());
            analytic.setUserId(userId);
            analytic.setDateTime(DateTimes.nowDateTime());
            // Today's date, the user id and the literal segments together give the write location.
            String paid = DateTimes.nowDate();
            FirestoreDataHandler.setSubdocument(analytic, "analytics", paid, "dailyVisits", userId);
        }
    }

    public static void submitAnalytics(Context context) {
        if (analytic != null) {
            final Gson gson = AppUtils.gson;
            // The user id here is the verified phone read from the "App" preference group, not an
            // argument.
            String pps = PreferenceStore.getString(context, "App", "verifiedPhone");
            String paid = pps;
            analytic.setDevice(AppUtils.getDeviceName());
            analytic.setAppVersion(AppUtils.getAppVersionCode(context));

            analytic.setUserId(paid);
            analytic.setDateTime(DateTimes.nowDateTime());
            String paid2 = DateTimes.nowDate();
            FirestoreDataHandler.setNestedObject(analytic, "analytics", paid2, "dailyVisits", paid, "screens");
            // The record is replaced here and also when analytic was null, so after any submit the
            // tracker holds a new, empty record.
            analytic = new Analytic();
            return;
        }
        analytic = new Analytic();
    }
}
