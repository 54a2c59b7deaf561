/*
 * Filters the grocery list shown in GroceryEssentials when a radio option is checked. checkedId
 * also serves as an index into options, so button ids must run from 0 to options.length - 1. Id 0
 * shows every item, and any other id shows only the items whose categories contain
 * options[checkedId].
 */
package com.fenrator.android.wagon.activities;

import android.widget.RadioGroup;

import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;

public final class GroceryFilterListener implements RadioGroup.OnCheckedChangeListener {
    public final GroceryEssentials activity;
    public final String[] options;

    public GroceryFilterListener(GroceryEssentials groceryEssentials, String[] strArr) {
        this.activity = groceryEssentials;
        this.options = strArr;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        ArrayList list = activity.itemList;
        if (checkedId == 0) {
            activity.setToolbarTitle("All");
            activity.isLoading = false;
            activity.adapter.clear();
            for (Edible edible : (ArrayList<Edible>) list) {
                // Clearing day and viewId resets each item before it is shown in the full list.
                edible.setDay(null);
                edible.setViewId(null);
                activity.adapter.addItem(edible);
            }
        } else {
            activity.isLoading = true;
            activity.adapter.clear();
            String str = this.options[checkedId];
            activity.setToolbarTitle(str);
            for (Edible edible : (ArrayList<Edible>) list) {
                // Items with null categories never match a filter.
                if (edible.getCategories() != null && edible.getCategories().contains(str)) {
                    activity.adapter.addItem(edible);
                }
            }
            AnalyticsTracker.addButtonClicked("Grocery: " + this.options[checkedId]);
        }
    }
}
