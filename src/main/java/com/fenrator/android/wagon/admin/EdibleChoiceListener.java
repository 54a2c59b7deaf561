/*
 * A click listener for a list dialog of edibles. It closes the dialog, then passes the chosen
 * entry to a selection callback. All three branches run the same dismiss-then-callback steps and
 * differ only in which screen instance they read.
 */
package com.fenrator.android.wagon.admin;

import android.content.DialogInterface;

import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;

public final class EdibleChoiceListener implements DialogInterface.OnClickListener {

    public final int type;
    public final EdibleSelectionCallback callback;
    public final ArrayList items;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.type) {
            default:
                NewAdminOrders adminOrders = NewAdminOrders.instance;
                dialog.dismiss();
                // i is the clicked row, so items must be in the same order as the dialog's rows.
                // An index past the end throws, and a non-Edible entry fails the cast.
                this.callback.onEdibleSelected((Edible) this.items.get(i));
                return;
            case 1:
                NewAdminOrders adminOrders2 = NewAdminOrders.instance;
                dialog.dismiss();
                this.callback.onEdibleSelected((Edible) this.items.get(i));
                return;
            case 0:
                AbandonedOrders abandonedOrders = AbandonedOrders.current;
                dialog.dismiss();
                this.callback.onEdibleSelected((Edible) this.items.get(i));
                return;
        }
    }

    public EdibleChoiceListener(EdibleSelectionCallback callback, ArrayList arrayList, int i) {
        this.type = i;
        this.callback = callback;
        this.items = arrayList;
    }
}
