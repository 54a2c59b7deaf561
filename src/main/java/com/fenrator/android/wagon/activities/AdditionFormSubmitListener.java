/*
 * Builds an Edible from five text fields in a dialog and saves it to Firestore when the submit
 * button is clicked. The mode set at construction picks the target. Mode 0 stores an addition
 * under the restaurant held in Additions and ties it to parentItem as its label. Mode 1 adds a
 * variant under parentItem within the store held in GroceryEssentials. The dialog is dismissed
 * only after a write is issued, so a number that fails to parse leaves it open with nothing saved.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.models.Edible;

import androidx.appcompat.app.AlertDialog;
import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;

public final class AdditionFormSubmitListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; 0 and 1 are the two save paths.
     */
    public final int mode;
    public final TextInputLayout nameLayout;
    public final TextInputLayout detailsLayout;
    public final TextInputLayout priceLayout;
    public final TextInputLayout priorityLayout;
    public final TextInputLayout quantityLayout;
    /**
     * Acts as the label item in mode 0 and the variant holder in mode 1. Its key links the new
     * Edible to it, and in mode 0 its priority bounds the new one's priority.
     */
    public final Edible parentItem;
    public final AlertDialog dialog;

    public AdditionFormSubmitListener(TextInputLayout nameLayout, TextInputLayout detailsLayout, TextInputLayout priceLayout, TextInputLayout priorityLayout, TextInputLayout quantityLayout, Edible edible, AlertDialog alertDialog, int mode) {
        this.mode = mode;
        this.nameLayout = nameLayout;
        this.detailsLayout = detailsLayout;
        this.priceLayout = priceLayout;
        this.priorityLayout = priorityLayout;
        this.quantityLayout = quantityLayout;
        this.parentItem = edible;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                String name = AppUtils.getInputText(nameLayout);
                String details = AppUtils.getInputText(detailsLayout);
                String price = AppUtils.getInputText(priceLayout);
                String priority = AppUtils.getInputText(priorityLayout);
                String quantity = AppUtils.getInputText(quantityLayout);
                Edible edible = new Edible();
                edible.setName(name);
                edible.setDetails(details);
                // Price, priority and quantity are parsed inside one try, so any non-numeric
                // field, including an empty one, stops the whole save.
                try {
                edible.setPrice(Integer.parseInt(price));
                edible.setRestaurant(Additions.restaurant.getName());
                edible.setRestaurantKey(Additions.restaurant.getKey());
                edible.setLabelKey(parentItem.getKey());
                edible.setMaxOrder(1);
                edible.setPriority(Integer.parseInt(priority));
                // Additions must sort within 50 places after their label
                if (edible.getPriority() < parentItem.getPriority() || edible.getPriority() > parentItem.getPriority() + 50) {
                    // For example, with a label priority of 10, an entry of 5 or 61 lies outside
                    // 10..60 and is replaced by 11, while entries of 10, 40 and 60 are kept.
                    edible.setPriority(parentItem.getPriority() + 1);
                }
                edible.setQuantityLeft(Integer.parseInt(quantity));
                } catch (NumberFormatException e) {
                    // Returning here skips both the write and the dismiss, so the form stays open
                    // for correction and the half-filled Edible is dropped.
                    return;
                }
                // The segments place the object in the additions collection below this
                // restaurant's key in the eateries path.
                FirestoreDataHandler.setNestedObject(edible, "restaurants", "Benin", "eateries", Additions.restaurant.getKey(), "additions");
                dialog.dismiss();
                return;
            }
            case 1: {
                String name = AppUtils.getInputText(nameLayout);
                String details = AppUtils.getInputText(detailsLayout);
                String price = AppUtils.getInputText(priceLayout);
                String priority = AppUtils.getInputText(priorityLayout);
                String quantity = AppUtils.getInputText(quantityLayout);
                Edible edible = new Edible();
                edible.setName(name);
                edible.setDetails(details);
                try {
                edible.setPrice(Integer.parseInt(price));
                edible.setRestaurant(GroceryEssentials.store.getName());
                edible.setRestaurantKey(GroceryEssentials.store.getKey());
                edible.setVariantHolderKey(parentItem.getKey());
                edible.setMaxOrder(2);
                edible.setPriority(Integer.parseInt(priority));
                // Quantity is parsed and stored only for a priced variant. With a price of 0 or
                // less the quantity field is ignored, even when it is not a number.
                if (edible.getPrice() > 0) {
                    edible.setQuantityLeft(Integer.parseInt(quantity));
                }
                } catch (NumberFormatException e) {
                    return;
                }
                String storeKey = GroceryEssentials.store.getKey();
                String itemKey = parentItem.getKey();
                // Firestore add gives the new variant document a generated id under
                // grocery/Benin/items/{store}/groceries/{item}/variants.
                FirestoreDataHandler.getDocumentRef("grocery", "Benin").collection("items").document(storeKey).collection("groceries").document(itemKey).collection("variants").add(edible);
                dialog.dismiss();
                return;
            }
            default: {
                String name = AppUtils.getInputText(nameLayout);
                String details = AppUtils.getInputText(detailsLayout);
                String price = AppUtils.getInputText(priceLayout);
                priorityLayout.getEditText().getText().toString();
                quantityLayout.getEditText().getText().toString();
                Edible edible = new Edible();
                edible.setName(name);
                edible.setDetails(details);
                edible.setPrice(Integer.parseInt(price));
                throw null;
            }
        }
    }
}
