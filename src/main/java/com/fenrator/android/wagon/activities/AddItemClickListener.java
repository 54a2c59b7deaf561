/*
 * Saves a new item typed into a dialog. Mode 0 reads five text fields and a checkbox and builds an
 * Edible tied to the current grocery store (GroceryEssentials.store). It then writes the Edible
 * through FirestoreDataHandler.setNestedObject and closes the dialog. Any non-zero mode reads the
 * same fields into a second Edible in the default branch.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.models.Edible;

import app.cart.Cart;
import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;

public final class AddItemClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 takes the grocery save path, and every other value takes
     * the default branch.
     */
    public final int mode;
    public final TextInputLayout nameLayout;
    public final TextInputLayout detailsLayout;
    public final TextInputLayout priceLayout;
    public final TextInputLayout priorityLayout;
    public final TextInputLayout quantityLayout;
    public final CheckBox inDiscoverBox;
    public final AlertDialog dialog;

    public AddItemClickListener(TextInputLayout nameLayout, TextInputLayout detailsLayout, TextInputLayout priceLayout, TextInputLayout priorityLayout, TextInputLayout quantityLayout, CheckBox inDiscoverBox, AlertDialog dialog, int m) {
        mode = m;
        this.nameLayout = nameLayout;
        this.detailsLayout = detailsLayout;
        this.priceLayout = priceLayout;
        this.priorityLayout = priorityLayout;
        this.quantityLayout = quantityLayout;
        this.inDiscoverBox = inDiscoverBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int currentMode = mode;
        CompoundButton checkBox = inDiscoverBox;
        TextInputLayout quantityLayout2 = quantityLayout;
        TextInputLayout priorityLayout2 = priorityLayout;
        TextInputLayout priceLayout2 = priceLayout;
        TextInputLayout detailsLayout2 = detailsLayout;
        TextInputLayout nameLayout2 = nameLayout;
        switch (currentMode) {
            case 0:
                Cart cart = GroceryEssentials.cart;
                String name = AppUtils.getInputText(nameLayout2);
                String details = AppUtils.getInputText(detailsLayout2);
                String price = AppUtils.getInputText(priceLayout2);
                String priority = AppUtils.getInputText(priorityLayout2);
                String quantity = AppUtils.getInputText(quantityLayout2);

                Edible edible = new Edible();
                edible.setName(name);
                edible.setInDiscover(checkBox.isChecked());
                edible.setDetails(details);
                // The try covers every integer parse. A price, priority or quantity that is not an
                // integer, including an empty field, returns early. The half-built Edible is then
                // dropped, nothing is written and the dialog stays open.
                try {
                edible.setPrice(Integer.parseInt(price));
                edible.setRestaurant(GroceryEssentials.store.getName());
                edible.setRestaurantKey(GroceryEssentials.store.getKey());
                // The maximum order is fixed at 2 for every item added here, whatever the dialog
                // contains.
                edible.setMaxOrder(2);
                edible.setPriority(Integer.parseInt(priority));

                // A positive price makes a single-priced item whose stock comes from the quantity
                // field. A price of 0 or less marks the item as having variants and never parses
                // quantity. So price "0" with an empty quantity field still saves, while price
                // "500" with an empty quantity returns early.
                if (edible.getPrice() > 0) {
                    edible.setQuantityLeft(Integer.parseInt(quantity));
                } else {
                    edible.setHasVariants(true);
                }
                } catch (NumberFormatException e) {
                    return;
                }

                // The write goes under the segments grocery, Benin, items, the store key,
                // groceries, so every item lands in the current store's groceries collection.
                FirestoreDataHandler.setNestedObject(edible, "grocery", "Benin", "items", GroceryEssentials.store.getKey(), "groceries");
                // Dismissal comes only after the write call, so input that fails to parse leaves
                // the dialog open for correction.
                dialog.dismiss();
                break;
            default:
                Cart cart2 = Menu.cart;
                String name2 = AppUtils.getInputText(nameLayout2);
                String details2 = AppUtils.getInputText(detailsLayout2);
                String price2 = AppUtils.getInputText(priceLayout2);
                // Unlike mode 0, priority and quantity are read straight from the EditText here
                // rather than through AppUtils.getInputText.
                String priority2 = priorityLayout2.getEditText().getText().toString();
                String quantity2 = quantityLayout2.getEditText().getText().toString();

                Edible edible2 = new Edible();
                edible2.setName(name2);
                edible2.setInDiscover(checkBox.isChecked());
                edible2.setDetails(details2);
                edible2.setPrice(Integer.parseInt(price2));

                // This path always ends in a NullPointerException.
                throw null;
        }
    }
}
