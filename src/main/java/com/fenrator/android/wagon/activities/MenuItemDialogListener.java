/*
 * Handles a choice in the option dialog for one menu item on the NewMenu admin screen, with the
 * mode fixed per option. Mode 0 and the default mode open a follow-up input dialog. Modes 2 and 5
 * fetch the item's variants into MenuItemsLoadCallback. Modes 1, 3 and 4 edit, delete or toggle
 * the item directly. Every path dismisses the option dialog first, except mode 0 when it refuses
 * because the cart is empty.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Edible;

import androidx.appcompat.app.AlertDialog;
import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;

public final class MenuItemDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final NewMenu menu;
    public final Edible item;

    public MenuItemDialogListener(NewMenu newMenu, Edible edible, int mode) {
        this.mode = mode;
        this.menu = newMenu;
        this.item = edible;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                // A new cart can be started only when the current one holds at least one unit;
                // otherwise the option dialog stays open.
                if (menu.getMyCart().getTotalQuantity() <= 0) {
                    Toast.makeText(NewMenu.instance, "Add to your cart first before creating a new cart", Toast.LENGTH_SHORT).show();
                } else {
                    dialogInterface.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(menu);
                    View inflate = LayoutInflater.from(menu).inflate(R.layout.input_dialog, null, false);
                    TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.amount);
                    alertDialogBuilder.setView(inflate);
                    alertDialogBuilder.setTitle("Name or ID");
                    // This OK handler is overridden once the dialog is shown, so the entered name
                    // can be checked without the dialog closing by itself.
                    alertDialogBuilder.setPositiveButton("OK", new DismissClickListener(4));
                    alertDialogBuilder.setNegativeButton("CANCEL", new DismissClickListener(5));
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // The prompt is not cancelable, so only its two buttons can close it.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    // Replaces the positive button's default handler after the dialog is shown
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(menu, textInputLayout, alertDialog, item, 2));
                }
                return;
            }
            case 1:
                dialogInterface.dismiss();
                menu.showEditDialog(item);
                return;
            case 2:
                dialogInterface.dismiss();
                // Callback mode 1 builds a variant list whose taps go to option mode 10. Mode 5
                // below uses callback mode 0, whose taps go to option mode 9.
                new MenuItemsLoadCallback(menu, item, 1).fetchVariants("restaurants", "Benin", "eateries", menu.restaurant.getKey(), "foodItems", item.getKey(), null, null);
                return;
            case 3:
                dialogInterface.dismiss();
                // Only items priced above 0 are acted on. A price of 0 or less closes the dialog
                // and does nothing else.
                if (item.getPrice() > 0) {
                    // With a current category key, the item is removed from the list and deleted
                    // as a variant under that category. Without one, it goes to saveEdibleRecord
                    // instead.
                    if (menu.currentCategoryKey != null) {
                        menu.adapter.removeItemById(item.getViewId());
                        FirestoreDataHandler.deleteVariant("restaurants", "eateries", menu.restaurant.getKey(), "foodItems", menu.currentCategoryKey, item.getKey());
                    } else {
                        AppUtils.saveEdibleRecord(item);
                    }
                }
                return;
            case 4:
                dialogInterface.dismiss();
                menu.toggleAvailability(item);
                return;
            case 5:
                dialogInterface.dismiss();
                new MenuItemsLoadCallback(menu, item, 0).fetchVariants("restaurants", "Benin", "eateries", menu.restaurant.getKey(), "foodItems", item.getKey(), null, null);
                return;
            default: {
                dialogInterface.dismiss();
                // In this mode "which" indexes the restaurant's offers, so the option list must
                // follow getOffers order.
                Edible offer = (Edible) menu.restaurant.getOffers().get(which);
                ScreenResultCallback positionListener = new ScreenResultCallback(menu, item, offer, 15);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(menu);
                View inflate = LayoutInflater.from(menu).inflate(R.layout.input_dialog, null, false);
                TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.amount);
                // The position field accepts only numbers. ConfirmDialogListener receives both the
                // field and positionListener, which holds the item and the chosen offer.
                textInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                alertDialogBuilder.setView(inflate);
                alertDialogBuilder.setTitle("Enter position");
                alertDialogBuilder.setPositiveButton("OK", new ConfirmDialogListener(9, textInputLayout, positionListener));
                alertDialogBuilder.setNegativeButton(menu.getString(R.string.cancel), new DismissClickListener(12));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
                return;
            }
        }
    }
}
