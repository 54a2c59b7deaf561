/*
 * Handles the OK button of a dialog that asks for a day. It adds the typed value to one of the
 * item's day lists and merges that list into the item's stored document. Mode 0 targets
 * daysAvailable and any other mode targets days; the remaining steps are the same for both.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;
import java.util.HashMap;

import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;

public final class DaysDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final TextInputLayout layout;
    public final Edible edible;

    public DaysDialogClickListener(TextInputLayout layout, Edible edible, int mode) {
        this.mode = mode;
        this.layout = layout;
        this.edible = edible;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = AppUtils.getInputText(layout);
        // Input must be at least two characters long; an empty or one-letter entry only shows an
        // error on the field, and dismiss is not called.
        if (value.length() > 1) {
            if (mode == 0) {
                ArrayList<String> daysAvailable = edible.getDaysAvailable();
                // When the item has no list yet, a new one is used, so the write sends just this
                // value; that new list is not set back on edible.
                daysAvailable = daysAvailable == null ? new ArrayList<String>() : daysAvailable;
                // A duplicate value is skipped entirely, so nothing is written.
                if (!daysAvailable.contains(value)) {
                    daysAvailable.add(value);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("daysAvailable", daysAvailable);

                    // Only items marked as in discover are written to the store. The write merges
                    // into the document named by the item key under the items, Benin and foodItems
                    // path segments.
                    if (edible.isInDiscover()) {
                        FirestoreDataHandler.mergeSubdocument(map, "items", "Benin",
                                "foodItems", edible.getKey());
                    }
                }
            } else {
                ArrayList<String> days = edible.getDays();
                days = days == null ? new ArrayList<String>() : days;
                if (!days.contains(value)) {
                    days.add(value);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("days", days);

                    if (edible.isInDiscover()) {
                        FirestoreDataHandler.mergeSubdocument(map, "items", "Benin",
                                "foodItems", edible.getKey());
                    }
                }
            }
            dialog.dismiss();
        } else {
            layout.getEditText().setError("Enter a value!");
        }
    }
}
