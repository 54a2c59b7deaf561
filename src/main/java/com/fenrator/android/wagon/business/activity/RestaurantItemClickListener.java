/*
 * Handles two clicks on the RestaurantItem screen. Action 0 opens the add-variant dialog with no
 * existing variant. Any other value asks for an extra ID in an amount input dialog, and the result
 * goes to a CallbackAdapter with code 22.
 */
package com.fenrator.android.wagon.business.activity;

import android.view.View;

import app.callbacks.CallbackAdapter;
import app.ui.AppUtils;

public final class RestaurantItemClickListener implements View.OnClickListener {
    public final int action;
    public final RestaurantItem item;

    public RestaurantItemClickListener(RestaurantItem item, int action) {
        this.action = action;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        RestaurantItem i = item;
        switch (action) {
            case 0:
                i.showAddVariantDialog(null);
                return;

            default:
                AppUtils.showAmountInputDialog(i, "Extra ID", new CallbackAdapter(i, 22));
        }
    }
}
