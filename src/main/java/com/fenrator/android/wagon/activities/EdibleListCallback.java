/*
 * Receives a list of Edible items loaded through FirestoreDataHandler and shows them as a
 * non-cancelable pick list on the GroceryEssentials screen. Each row shows the item's name, its
 * price and, in brackets, the quantity left. Action 0 sends a row tap to DialogOptionListener, and
 * any other action sends it to ConfirmDialogListener. Both listeners receive the edible passed to
 * the constructor and the loaded list, so the tapped index can be mapped back to its item.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;

import app.firestore.FirestoreDataHandler;

public final class EdibleListCallback extends FirestoreDataHandler {
    public final int action;
    public final GroceryEssentials essentials;
    public final Edible edible;

    public EdibleListCallback(GroceryEssentials essentials, Edible edible, int action) {
        this.action = action;
        this.essentials = essentials;
        this.edible = edible;
    }

    @Override
    public final void onListLoaded(ArrayList itemList) {
        switch (action) {
            case 0:
                // Loading is cleared first so the spinner is gone before the dialog appears.
                essentials.setLoading(false);

                int count = itemList.size();
                String[] items = new String[count];

                for (int i = 0; i < count; i++) {
                    // An item named Rice priced 1200 with 5 left shows as Rice 1200 (5).
                    items[i] = ((Edible) itemList.get(i)).getName() + " " +
                        ((Edible) itemList.get(i)).getPrice() + " (" +
                        ((Edible) itemList.get(i)).getQuantityLeft() + ")";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(essentials);
                builder.setItems(items, new DialogOptionListener(this, edible, itemList, 4));
                builder.setPositiveButton("Close", new DismissDialogListener(2));
                // Not cancelable, so only a row tap or the Close button dismisses the list.
                builder.setCancelable(false);
                builder.show();
                break;
            default:
                essentials.setLoading(false);

                int editableCount = itemList.size();
                String[] editableItems = new String[editableCount];

                for (int i = 0; i < editableCount; i++) {
                    editableItems[i] = ((Edible) itemList.get(i)).getName() + " " +
                            ((Edible) itemList.get(i)).getPrice() + " (" +
                            ((Edible) itemList.get(i)).getQuantityLeft() + ")";
                }

                AlertDialog.Builder editableBuilder = new AlertDialog.Builder(essentials);
                // Argument order differs from DialogOptionListener: the action code comes first
                // here.
                editableBuilder.setItems(editableItems, new ConfirmDialogListener(4,
                    edible, itemList));
                editableBuilder.setPositiveButton("Close", new DismissDialogListener(3));
                editableBuilder.setCancelable(false);
                editableBuilder.show();
                break;
        }
    }
}
