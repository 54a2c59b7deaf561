/*
 * Shows a menu item's loaded variants in a dialog on NewMenu and passes a tap to
 * DialogOptionListener. Both modes turn off NewMenu's loading state and build one label per
 * variant. They differ only in the codes given to the option and close listeners: 9 and 15 for
 * mode 0, and 10 and 16 for any other mode.
 */
package com.fenrator.android.wagon.activities;

import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;

import app.firestore.FirestoreDataHandler;
import androidx.appcompat.app.AlertDialog;

public final class MenuItemsLoadCallback extends FirestoreDataHandler {
    public final int mode;
    public final NewMenu menu;
    public final Edible item;

    public MenuItemsLoadCallback(NewMenu newMenu, Edible edible, int mode) {
        super();
        this.mode = mode;
        this.menu = newMenu;
        this.item = edible;
    }

    @Override
    public final void onListLoaded(ArrayList arrayList) {
        switch (this.mode) {
            case 0: {
                menu.setLoading(false);
                int size = arrayList.size();
                String[] strArr = new String[size];
                // Each label is the name, price and remaining quantity, so "Coke", 300 and 12 give
                // "Coke 300 (12)". Labels keep list order, so a tapped index maps back to the same
                // entry in arrayList.
                for (int i = 0; i < size; i++) {
                    strArr[i] = ((Edible) arrayList.get(i)).getName() + " " + ((Edible) arrayList.get(i)).getPrice() + " (" + ((Edible) arrayList.get(i)).getQuantityLeft() + ")";
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(menu);
                alertDialogBuilder.setItems(strArr, new DialogOptionListener(this, item, arrayList, 9));
                alertDialogBuilder.setPositiveButton("Close", new DismissClickListener(15));
                // With an empty list the dialog shows only Close, which is then the only way out
                // because the dialog is not cancelable.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
                return;
            }
            default: {
                menu.setLoading(false);
                int size = arrayList.size();
                String[] strArr = new String[size];
                for (int i = 0; i < size; i++) {
                    strArr[i] = ((Edible) arrayList.get(i)).getName() + " " + ((Edible) arrayList.get(i)).getPrice() + " (" + ((Edible) arrayList.get(i)).getQuantityLeft() + ")";
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(menu);
                alertDialogBuilder.setItems(strArr, new DialogOptionListener(this, item, arrayList, 10));
                alertDialogBuilder.setPositiveButton("Close", new DismissClickListener(16));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
                return;
            }
        }
    }
}
