/*
 * Builds an ordered list of ETA entries from an estimated time string; each entry is a label with
 * a formatted time and a formatted amount. Times are shifted with DateTimes.addMinutes and shown
 * in 24-hour or 12-hour form, following the device setting. addRange and addDayEtas append to the
 * shared etas list in call order.
 */
package app.cart;

import android.text.format.DateFormat;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.models.ETA;
import com.fenrator.android.wagon.models.Restaurant;

import app.format.DateTimes;
import app.format.NigerianFormats;

import java.util.ArrayList;

/**
 * Builds the list of delivery time estimates offered for a restaurant.
 */

public final class DeliveryTimes {
    public final ArrayList<ETA> etas = new ArrayList<>();
    public final int endHour;
    public final int prepMinutes;
    public final Restaurant restaurant;
    public final int startHour;

    public DeliveryTimes(final Restaurant r, final int s, final int e, final int p) {
        this.restaurant = r;
        this.startHour = s;
        this.endHour = e;
        this.prepMinutes = p;
    }


    /**
     * Differs from formatEnd only in the last flag passed to addMinutes.
     */
    public static String formatStart(final int distance, final String est) {
        return DateTimes.formatTime(DateTimes.addMinutes(
                30, est, false),
                DateFormat.is24HourFormat(App.appContext)) + " (" + NigerianFormats.formatAmount(distance) + ")";

    }

    public static String formatEnd(final int distance, final String est) {
        return DateTimes.formatTime(DateTimes.addMinutes(
                30, est, true),
                DateFormat.is24HourFormat(App.appContext)) + " (" + NigerianFormats.formatAmount(distance) + ")";

    }

    /**
     * Returns null unless duration is at least 2; with a duration of 3, the time is est plus 30
     * minutes plus 180 minutes.
     */
    public static String formatDelivery(final int distance, final int duration, final String est) {
        String due = null;
        if (duration >= 2) {
            String start = DateTimes.addMinutes(
                    30, est, true);
            start = DateTimes.addMinutes(
                    (duration * 60), start, true);
            due = DateTimes.formatTime(start,
                    DateFormat.is24HourFormat(App.appContext)) + " (" + NigerianFormats.formatAmount(distance) + ")";
        }
        return due;
    }

    /**
     * Labels a window from est plus 25 to est plus 40 minutes, using startHour as both the shown
     * amount and the ETA's number.
     */
    public final void addRange(final String est) {
        final String start = DateTimes.addMinutes(25, est, true);
        final String end = DateTimes.addMinutes(40, est, true);
        final String then = DateTimes.formatTime(start,
                DateFormat.is24HourFormat(App.appContext)) + " - " +
                DateTimes.formatTime(end, DateFormat.is24HourFormat(App.appContext)) + " (" + NigerianFormats.formatAmount(startHour) + ")";
        addEta(startHour, then);
    }

    public final void addEta(final int distance, final String prefix) {
        final ETA eta = new ETA(distance, prefix);
        etas.add(eta);
    }

    /**
     * Appends two entries, or three when duration is at least 2, all tagged with endHour: first
     * formatEnd of est, then est plus 30 minutes plus duration hours, and last formatStart of def.
     */
    public final void addDayEtas(final int duration, final String est,
                                 final String def, final boolean today) {
        final String prefix;
        if (today) {
            prefix = "Today: ";
        } else {
            prefix = "Tomorrow: ";
        }
        // start is used only by the duration branch below.
        final String start = DateTimes.addMinutes(
                30, est, true);
        addEta(endHour, (prefix + formatEnd(endHour, est)));
        if (duration >= 2) {
            String finalTime = DateTimes.addMinutes(
                    (duration * 60), start, true);
            addEta(endHour, prefix + DateTimes.formatTime(finalTime, DateFormat.is24HourFormat(App.appContext))
                    + " (" + NigerianFormats.formatAmount(endHour) + ")");
        }
        addEta(endHour, (prefix + formatStart(endHour, def)));
    }
}
