/*
 * Handles the OK button of a dialog that creates a named cart and puts the food item on screen
 * into it. Mode 0 works with FoodDetailActivity and its static selection, and any other mode works
 * with NewFoodDetail; the activity passed in must match, because it is cast on click. Both paths
 * reject a blank name with a field error and a name already in use with a toast, and either way
 * the dialog stays open. Otherwise they dismiss it, copy the chosen extras into the cart's group
 * for the item, add the selected variant and then add the item itself by key.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import json.JsonUtils;
import app.ui.AppUtils;

public final class CartNameClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseActivity activity;
    public final TextInputLayout nameLayout;
    public final AlertDialog dialog;
    /**
     * When true, the selected variant is added as it is, with no duplicate check. When false, a
     * renamed copy is added only if the cart does not already hold the variant.
     */
    public final boolean renameDuplicate;

    public CartNameClickListener(BaseActivity baseActivity, TextInputLayout textInputLayout, AlertDialog alertDialog, boolean renameDuplicate, int mode) {
        this.mode = mode;
        this.activity = baseActivity;
        this.nameLayout = textInputLayout;
        this.dialog = alertDialog;
        this.renameDuplicate = renameDuplicate;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                FoodDetailActivity foodDetailActivity = (FoodDetailActivity) this.activity;
                // Trimming means a name made only of spaces counts as blank.
                String trim = nameLayout.getEditText().getText().toString().trim();
                if (trim.length() > 0) {
                    if (!foodDetailActivity.getAppState().getCartNames().contains(trim)) {
                        dialog.dismiss();
                        app.cart.Cart cart = foodDetailActivity.getAppState().getCart(trim);
                        for (Edible edible : (ArrayList<Edible>) FoodDetailActivity.selectedExtras) {
                            // groupContains stops the same extra from being added to this item's
                            // group twice.
                            if (!cart.groupContains(edible, foodDetailActivity.itemKey)) {
                                cart.addToGroup(edible, foodDetailActivity.itemKey);
                            }
                        }
                        if (!renameDuplicate) {
                            if (!cart.containsItem(FoodDetailActivity.selectedItem)) {
                                // The renamed copy goes into the cart; the shared selection keeps its name
                                Edible copy = AppUtils.toEdible(JsonUtils.toJson(FoodDetailActivity.selectedItem));
                                StringBuilder builder = new StringBuilder();
                                builder.append(FoodDetailActivity.item.getName()).append(" (");
                                copy.setName(builder.append(FoodDetailActivity.selectedItem.getName()).append(")").toString());
                                cart.addItem(copy);
                            }
                        } else {
                            cart.addItem(FoodDetailActivity.selectedItem);
                        }
                        // The parent item is added by key after its extras and its variant.
                        cart.addByKey(FoodDetailActivity.item);
                        return;
                    }
                    // Reached only when the name is already taken; the dialog stays open for
                    // another try.
                    Toast.makeText(foodDetailActivity, "Please enter another name or ID", Toast.LENGTH_SHORT).show();
                } else {
                    nameLayout.getEditText().setError("Identify the new cart");
                }
                return;
            }
            default: {
                NewFoodDetail newFoodDetail = (NewFoodDetail) this.activity;
                String trim = nameLayout.getEditText().getText().toString().trim();
                if (trim.length() > 0) {
                    if (newFoodDetail.getAppData().getCartNames().contains(trim)) {
                        Toast.makeText(newFoodDetail, "Please enter another name or ID", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        app.cart.Cart cart = newFoodDetail.getAppData().getCart(trim);
                        // Follows the same flow as mode 0, driven by NewFoodDetail's static
                        // extras, selectedItem and currentItem.
                        for (Edible edible : (ArrayList<Edible>) NewFoodDetail.extras) {
                            if (!cart.groupContains(edible, newFoodDetail.currentItemKey)) {
                                cart.addToGroup(edible, newFoodDetail.currentItemKey);
                            }
                        }
                        if (renameDuplicate) {
                            cart.addItem(NewFoodDetail.selectedItem);
                        } else if (!cart.containsItem(NewFoodDetail.selectedItem)) {
                            Edible copy = AppUtils.toEdible(JsonUtils.toJson(NewFoodDetail.selectedItem));
                            StringBuilder builder = new StringBuilder();
                            builder.append(NewFoodDetail.currentItem.getName()).append(" (");
                            copy.setName(builder.append(NewFoodDetail.selectedItem.getName()).append(")").toString());
                            cart.addItem(copy);
                        }
                        cart.addByKey(NewFoodDetail.currentItem);
                        NewFoodDetail.restaurant.isHasPackageTypes();
                        // Unlike mode 0, this path confirms success with a toast naming the
                        // variant and the cart.
                        Toast.makeText(newFoodDetail, NewFoodDetail.selectedItem.getName() + " added to " + trim, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    nameLayout.getEditText().setError("Identify the new cart");
                }
                return;
            }
        }
    }
}
