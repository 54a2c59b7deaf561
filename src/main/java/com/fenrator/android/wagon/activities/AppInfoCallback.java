/*
 * Applies the app settings delivered to onResult to one of several screens, chosen by the kind
 * given to the constructor. Checkout screens turn off their loading indicator unless paused, then
 * take delivery times or fee values from the settings. The splash screen uses the settings to
 * choose between an update prompt, an offline notice and going on to the start screen. A null
 * AppInfo is accepted in every branch: checkouts only stop loading, and the splash screen goes to
 * the start screen.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.text.format.DateFormat;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.grocery.activity.VendorCheckout;
import com.fenrator.android.wagon.kitchens.activity.KitchenCheckout;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.ETA;
import prefs.PreferenceStore;
import app.dialogs.DialogActionListener;
import app.format.DateTimes;
import app.format.NigerianFormats;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.AppUtils;

public final class AppInfoCallback extends results.ResultHolder {
    public final int kind;
    public final AppCompatActivity host;

    /**
     * host must be the screen type that matches kind: CheckoutActivity for 0, CheckoutWithPickup
     * for 1, SplashAct for 2, VendorCheckout for 3, and KitchenCheckout for any other value.
     */
    public AppInfoCallback(AppCompatActivity host, Context context, int i) {
        super(context);
        kind = i;
        this.host = host;
    }

    @Override
    public final void onResult(AppInfo info) {
    int kind = this.kind;
    AppCompatActivity host = this.host;
    switch (kind) {
        case 0:
        {
            CheckoutActivity activity = (CheckoutActivity) host;
            // Loading is cleared only while the screen is not paused.
            if (!activity.paused) {
                activity.setLoading(false);
            }
            if (info != null) {
                if (info.isLateNightDeliveryActive()) {
                    String maxTimeForLateNightDelivery = info.getMaxTimeForLateNightDelivery();
                    int lateDeliveryCharge = info.getLateDeliveryCharge();
                    if (AppUtils.isNonEmpty(maxTimeForLateNightDelivery)) {
                        // Surcharge window runs from 18:00 on the order date to the configured end time.
                        String s = DateTimes.toIsoDate(activity.orderDate);
                        String s1 = s + "T" + maxTimeForLateNightDelivery;
                        String s2 = s + "T18:00:00";
                        // The notice appears only if the end time does not come before the order
                        // time and 18:00 comes before the end time. Because both are built on the
                        // order's date, an end time such as 01:00 never shows it.
                        if (!DateTimes.isBefore2(s1, activity.orderDate) && DateTimes.isBefore2(s2, s1)) {
                            String s3 = DateTimes.formatTime(s2, DateFormat.is24HourFormat(App.appContext));
                            String s4 = DateTimes.formatTime(s1, DateFormat.is24HourFormat(App.appContext));
                            activity.lateChargeContainer.setVisibility(View.VISIBLE);
                            String s5 = "Delivery from " + s3 + " to " + s4 + " incurs a "
                                    + NigerianFormats.formatAmount(lateDeliveryCharge) + " surcharge.";
                            activity.lateChargeText.setText(s5);
                            // Only an order time strictly inside the window adds a "Within 30
                            // minutes" slot at the head of the list, priced at asapFee plus the
                            // surcharge; for example 500 plus 200 gives 700.
                            if (DateTimes.isBefore2(s2, activity.orderDate) && DateTimes.isBefore2(activity.orderDate, s1)) {
                                ETA eta = new ETA(activity.asapFee + lateDeliveryCharge, "Within 30 minutes");
                                activity.etaSlots.add(0, eta);
                            }
                        }
                    }
                }
                if (info.getEtas() != null) {
                    // These slots are added after any ASAP slot inserted above, together with the
                    // minimum delivery window from the settings.
                    activity.addTimeSlots(info.getEtas().toArray(new String[0]), info.getMinToDelWindow());
                }
            }
            return;
        }
        case 1:
        {
            CheckoutWithPickup pickup = (CheckoutWithPickup) host;
            if (!pickup.paused) {
                pickup.setLoading(false);
            }
            if (info != null && info.getEtas() != null) {
                // Pickup passes a fixed 120 in place of the minimum window from the settings.
                pickup.addTimeOptions(info.getEtas().toArray(new String[0]), 120);
            }
            return;
        }
        case 2:
            if (info != null) {
                int currentVersion = info.getCurrentVersion();
                int compulsoryVersion = info.getCompulsoryVersion();
                if (info.isOnline()) {
                    SplashAct act = (SplashAct) host;
                    int defaultIndex = SplashAct.DEFAULT_INDEX;
                    act.getClass();
                    // An update is offered only when the server's current version is above the
                    // installed version code.
                    if (currentVersion > AppUtils.getAppVersionCode(act)) {
                        // If compulsory is above the installed version, the update screen offers "Cancel".
                        // Otherwise "Later" is offered when no reminder is stored (four characters
                        // or fewer) or the stored reminder is over 570 minutes old.
                        if (compulsoryVersion > AppUtils.getAppVersionCode(act)) {
                            act.showUpdateScreen("Cancel", "You must update to the latest version to keep using Wagon");
                        } else {
                            String reminder = PreferenceStore.getString(act, "app", "reminder");
                            if (reminder.length() > 4) {
                                // 570 minutes is nine and a half hours since the stored reminder
                                // time.
                                if (DateTimes.minutesBetween(reminder, DateTimes.nowDateTime()) > 570L) {
                                    act.showUpdateScreen("Later",
                                            "You are using an old version of Wagon. Please update to the latest version");
                                } else {
                                    act.routeToStartScreen();
                                }
                            } else {
                                act.showUpdateScreen("Later",
                                        "You are using an old version of Wagon. Please update to the latest version");
                            }
                        }
                    } else {
                        act.routeToStartScreen();
                    }
                } else {
                    SplashAct act = (SplashAct) host;
                    int defaultIndex = SplashAct.DEFAULT_INDEX;
                    act.getClass();
                    // A default apology is used when the settings give no reason for being
                    // offline.
                    String message = AppUtils.isNonEmpty(info.getReasonWhyOffline()) ? info.getReasonWhyOffline()
                            : "We are sorry. Wagon will be back online as soon as possible.";
                    AlertDialog.Builder builder = new AlertDialog.Builder(act);
                    builder.setMessage(message);
                    builder.setTitle("Currently Offline!");
                    // OK is handled by DialogActionListener kind 18 on the splash screen.
                    builder.setPositiveButton("OK", new DialogActionListener(act, 18));
                    builder.show();
                }
            } else {
                SplashAct act = (SplashAct) host;
                int defaultIndex = SplashAct.DEFAULT_INDEX;
                act.routeToStartScreen();
            }
            return;
        case 3:
        {
            VendorCheckout checkout = (VendorCheckout) host;
            if (!checkout.paused) {
                checkout.setLoading(false);
            }
            if (info != null) {
                // The base delivery fee goes into pendingCount, price per km into itemCount and
                // the base service fee into walletAmount, and calculateDeliveryFee then reads
                // them.
                checkout.pendingCount = info.getBaseDeliveryFee();
                checkout.itemCount = info.getPricePerKm();
                checkout.walletAmount = info.getBaseServiceFee();
                checkout.calculateDeliveryFee();
            }
            return;
        }
        default:
        {
            KitchenCheckout checkout = (KitchenCheckout) host;
            if (!checkout.paused) {
                checkout.setLoading(false);
            }
            if (info != null) {
                // The base delivery fee goes into selectedIndex and price per km into
                // paymentResultCode before updateTotals. No service fee is copied for kitchens.
                checkout.selectedIndex = info.getBaseDeliveryFee();
                checkout.paymentResultCode = info.getPricePerKm();
                checkout.updateTotals();
            }
            return;
        }
    }
}
}
