package com.fenrator.android.wagon.business.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;

import app.firestore.FirestoreDataHandler;
import app.ui.ResultCallback3;

/**
 * Looks up one extra of the business by the id the vendor typed and hands it to next, which adds it
 * to the item. The business's extras are fetched as a list; the id typed is the one the extras screen shows
 * (RestaurantExtras: "ID: " and the uniqueId), matched ignoring case.
 */
public final class ItemExtrasRequest extends FirestoreDataHandler {
    public final RestaurantItem item;
    public final String extraId;
    public final ResultCallback3 next;
    public final int mode;

    public ItemExtrasRequest(RestaurantItem item, String extraId, ResultCallback3 next, int mode) {
        this.item = item;
        this.extraId = extraId;
        this.next = next;
        this.mode = mode;
    }

    @Override
    public void onListLoaded(ArrayList list) {
        if (item.destroyed) {
            return;
        }
        for (Object o : list) {
            Edible extra = (Edible) o;
            if (extraId != null && extraId.trim().equalsIgnoreCase(extra.getUniqueId())) {
                // next turns loading back on for the request that adds the extra.
                next.onSuccess(extra);
                return;
            }
        }
        item.setLoading(false);
        Toast.makeText(item, "No extra with this ID", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        if (!item.destroyed) {
            item.setLoading(false);
            Toast.makeText(item, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
