/*
 * Drives the footer button and the quantity buttons of the FoodDetail screen, all through
 * FoodDetail's static cart, item, selectedItem and checkedItems. Mode 0 reads the footer's current
 * label to choose between three actions: adding to the cart, removing from it, or adding and then
 * opening CheckoutWithPickup. Mode 1 decrements and any other mode increments the selected item's
 * quantity, then price and footer are refreshed. Because the label is the switch, footer text set
 * elsewhere must stay one of the three exact phrases, though case is ignored.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.cart.Cart;
import app.ui.AppUtils;

import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;

public final class FoodDetailClickListener2 implements View.OnClickListener {

    /**
     * 0 for the footer button, 1 for minus, any other value for plus.
     */
    public final int mode;

    public final FoodDetail detail;

    public FoodDetailClickListener2(FoodDetail foodDetail, int mode) {
        super();
        this.mode = mode;
        this.detail = foodDetail;
    }

    @Override
    public final void onClick(View view) {
        FoodDetail foodDetail = this.detail;
        switch (mode) {
            case 0 -> {
                Cart cart = FoodDetail.cart;
                // Taps are ignored while the progress bar is visible.
                if (foodDetail.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(foodDetail, "Please wait", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (foodDetail.footerText.getText().toString().equalsIgnoreCase("Add to cart")) {
                    AnalyticsTracker.addButtonClicked("AboutItem: Add to cart");
                    // A non-empty string from getLimitInstructions is shown in the required
                    // dialog, and nothing is added.
                    String instructions = foodDetail.getLimitInstructions();
                    if (AppUtils.isNonEmpty(instructions)) {
                        foodDetail.showRequiredDialog(instructions);
                        return;
                    }
                    // For items with variants, a variant must already be in selectedItem.
                    if (FoodDetail.item.isHasVariants()) {
                        if (FoodDetail.selectedItem == null) {
                            Toast.makeText(foodDetail, "Please select your preferred food item first", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Checked add-ons join the cart group for this screen's key. Ones already
                        // present are skipped, so repeated taps don't duplicate them.
                        for (Edible edible : (ArrayList<Edible>) FoodDetail.checkedItems) {
                            if (!FoodDetail.cart.groupContains(edible, foodDetail.key)) {
                                FoodDetail.cart.addToGroup(edible, foodDetail.key);
                            }
                        }
                        // The chosen variant is renamed to "Parent (Variant)" before it is added,
                        // e.g. item "Rice" with variant "Jollof" becomes "Rice (Jollof)". The
                        // containsItem check keeps it from being renamed and added twice.
                        if (!FoodDetail.cart.containsItem(FoodDetail.selectedItem)) {
                            Edible selected = FoodDetail.selectedItem;
                            StringBuilder builder = new StringBuilder();
                            builder.append(FoodDetail.item.getName()).append(" (");
                            selected.setName(builder.append(FoodDetail.selectedItem.getName()).append(")").toString());
                            FoodDetail.cart.addItem(FoodDetail.selectedItem);
                        }
                        // addByKey also records the parent item itself alongside the variant.
                        FoodDetail.cart.addByKey(FoodDetail.item);
                        foodDetail.updateFooter();
                        // The footer is refreshed at once, and FinishActivityRunnable runs 300 ms
                        // later, so the updated footer is briefly visible.
                        new Handler().postDelayed(new FinishActivityRunnable(foodDetail, 0), 300L);
                    } else {
                        for (Edible edible : (ArrayList<Edible>) FoodDetail.checkedItems) {
                            if (!FoodDetail.cart.groupContains(edible, foodDetail.key)) {
                                FoodDetail.cart.addToGroup(edible, foodDetail.key);
                            }
                        }
                        // Without variants the item itself becomes selectedItem, so the quantity
                        // buttons and removal act on it later.
                        Edible edible = FoodDetail.selectedItem = FoodDetail.item;
                        FoodDetail.cart.addItem(edible);
                        FoodDetail.cart.addByKey(FoodDetail.item);
                        foodDetail.updateFooter();
                        new Handler().postDelayed(new FinishActivityRunnable(foodDetail, 1), 300L);
                    }
                    return;
                }
                if (foodDetail.footerText.getText().toString().equalsIgnoreCase("Remove from cart")) {
                    AnalyticsTracker.addButtonClicked("AboutItem: Remove from cart");
                    // Drops the add-on group for this key and finishes the screen. It then removes
                    // the parent by key and the selected item, and clears selectedItem, which
                    // turns later quantity taps into no-ops.
                    FoodDetail.cart.itemsByGroup.remove(foodDetail.key);
                    foodDetail.finish();
                    FoodDetail.cart.removeByKey(FoodDetail.item);
                    FoodDetail.cart.removeItem(FoodDetail.selectedItem);
                    FoodDetail.selectedItem = null;
                    return;
                }
                // Repeats the add steps but skips addByKey. It hands the static cart to
                // CheckoutWithPickup and opens it, and this screen is not finished.
                if (foodDetail.footerText.getText().toString().equalsIgnoreCase("Checkout")) {
                    AnalyticsTracker.addButtonClicked("AboutItem: Checkout");
                    String instructions = foodDetail.getLimitInstructions();
                    if (AppUtils.isNonEmpty(instructions)) {
                        foodDetail.showRequiredDialog(instructions);
                        return;
                    }
                    if (FoodDetail.item.isHasVariants()) {
                        if (FoodDetail.selectedItem == null) {
                            Toast.makeText(foodDetail, "Please select your preferred food item first", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (Edible edible : (ArrayList<Edible>) FoodDetail.checkedItems) {
                            if (FoodDetail.cart.groupContains(edible, foodDetail.key)) continue;
                            FoodDetail.cart.addToGroup(edible, foodDetail.key);
                        }
                        if (!FoodDetail.cart.containsItem(FoodDetail.selectedItem)) {
                            Edible selected = FoodDetail.selectedItem;
                            StringBuilder builder = new StringBuilder();
                            builder.append(FoodDetail.item.getName()).append(" (");
                            selected.setName(builder.append(FoodDetail.selectedItem.getName()).append(")").toString());
                            FoodDetail.cart.addItem(FoodDetail.selectedItem);
                        }
                        CheckoutWithPickup.cart = FoodDetail.cart;
                        foodDetail.startActivity(new Intent(foodDetail, CheckoutWithPickup.class));
                    } else {
                        // In this branch only the add-ons are grouped before checkout opens.
                        for (Edible edible : (ArrayList<Edible>) FoodDetail.checkedItems) {
                            if (FoodDetail.cart.groupContains(edible, foodDetail.key)) continue;
                            FoodDetail.cart.addToGroup(edible, foodDetail.key);
                        }
                        CheckoutWithPickup.cart = FoodDetail.cart;
                        foodDetail.startActivity(new Intent(foodDetail, CheckoutWithPickup.class));
                    }
                    return;
                }
                return;
            }
            case 1 -> {
                Cart cart = FoodDetail.cart;
                Edible edible = FoodDetail.selectedItem;
                // With nothing selected, there is no quantity to change.
                if (edible == null) return;
                // The static Cart helper acts on the selected Edible, and then price and footer
                // are redrawn.
                Cart.decrementQuantity(edible);
                foodDetail.updatePriceQuantity();
                foodDetail.updateFooter();
                return;
            }
            default -> {
                Cart cart = FoodDetail.cart;
                Edible edible = FoodDetail.selectedItem;
                if (edible == null) return;
                Cart.incrementQuantity(edible);
                foodDetail.updatePriceQuantity();
                foodDetail.updateFooter();
            }
        }
    }
}
