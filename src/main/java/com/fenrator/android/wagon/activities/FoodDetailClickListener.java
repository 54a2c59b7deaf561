/*
 * Handles the buttons on a food detail screen, and mode chooses the button. Mode 0 adds to a party
 * order, mode 1 is the footer button whose action depends on its current label, mode 2 lowers the
 * selected item's quantity, and any other mode raises it. State is shared through
 * FoodDetailActivity's static fields: item is the product shown, selectedItem is the chosen
 * variant or the product itself, selectedExtras holds the chosen add-ons, and cart is where they
 * all go. Add-ons are grouped in the cart under the activity's itemKey, so adding and removing
 * both work through that key.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;

import app.cart.Cart;
import app.ui.AppUtils;

public final class FoodDetailClickListener implements View.OnClickListener {
    public final FoodDetailActivity activity;
    public final int mode;

    public FoodDetailClickListener(FoodDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        FoodDetailActivity activity = this.activity;

        switch (mode) {
            case 0: {
                AnalyticsTracker.addButtonClicked("AboutItem - PartyMode: Add to cart");
                // Selections are validated first; a non-empty message is shown and nothing is
                // added.
                String error = activity.validateSelections();
                if (AppUtils.isNonEmpty(error)) {
                    activity.showError(error);
                } else if (FoodDetailActivity.item.isHasVariants()) {
                    if (FoodDetailActivity.selectedItem != null) {
                        activity.addToParty(false);
                    } else {
                        Toast.makeText(activity, "Please select your preferred food item first",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    FoodDetailActivity.selectedItem = FoodDetailActivity.item;
                    activity.addToParty(true);
                }
                return;
            }
            case 1: {
                // While the progress bar is visible, a footer tap only shows a toast.
                if (activity.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(activity, "Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    // The footer's label decides the action and is compared without regard to
                    // case: Add to cart, Remove from cart or Checkout. Any other label does
                    // nothing.
                    boolean addToCart = activity.footerText.getText().toString().equalsIgnoreCase("Add to cart");
                    ArrayList<Edible> additions = FoodDetailActivity.selectedExtras;
                    if (addToCart) {
                        AnalyticsTracker.addButtonClicked("AboutItem: Add to cart");
                        String error = activity.validateSelections();
                        if (AppUtils.isNonEmpty(error)) {
                            activity.showError(error);
                        } else if (FoodDetailActivity.item.isHasVariants()) {
                            if (FoodDetailActivity.selectedItem != null) {
                                // Each chosen add-on is added to the itemKey group only if it is
                                // not already there, so a repeated tap does not duplicate it.
                                for (Edible edible : additions) {
                                    if (!FoodDetailActivity.cart.groupContains(edible, activity.itemKey)) {
                                        FoodDetailActivity.cart.addToGroup(edible, activity.itemKey);
                                    }
                                }
                                // The variant is renamed and added only once, because on a repeat
                                // containsItem skips this block and the name never gets a second
                                // prefix. For example, product Rice with variant Jollof becomes
                                // Rice (Jollof).
                                if (!FoodDetailActivity.cart.containsItem(FoodDetailActivity.selectedItem)) {
                                    Edible selected = FoodDetailActivity.selectedItem;
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(FoodDetailActivity.item.getName()).append(" (");
                                    selected.setName(builder.append(FoodDetailActivity.selectedItem.getName())
                                            .append(")").toString());
                                    FoodDetailActivity.cart.addItem(FoodDetailActivity.selectedItem);
                                }
                                // addByKey receives the product, not the variant, in both add
                                // paths.
                                FoodDetailActivity.cart.addByKey(FoodDetailActivity.item);
                                activity.updateCartButton();
                                // The screen closes 300 ms later, after the cart button has been
                                // updated.
                                new Handler().postDelayed(new FinishRunnable(activity, 0), 300L);
                            } else {
                                Toast.makeText(activity, "Please select your preferred food item first",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            for (Edible edible : additions) {
                                if (!FoodDetailActivity.cart.groupContains(edible, activity.itemKey)) {
                                    FoodDetailActivity.cart.addToGroup(edible, activity.itemKey);
                                }
                            }
                            // Without variants, the product becomes the selection and is added as
                            // is, with no renaming.
                            Edible edible = FoodDetailActivity.selectedItem = FoodDetailActivity.item;
                            FoodDetailActivity.cart.addItem(edible);
                            FoodDetailActivity.cart.addByKey(FoodDetailActivity.item);
                            activity.updateCartButton();
                            new Handler().postDelayed(new FinishRunnable(activity, 1), 300L);
                        }
                    } else if (activity.footerText.getText().toString().equalsIgnoreCase("Remove from cart")) {
                        AnalyticsTracker.addButtonClicked("AboutItem: Remove from cart");
                        // With multi-cart off, the add-on group and then the item entries are
                        // removed; with it on, the screen just closes and the selection is
                        // cleared.
                        if (!FoodDetailActivity.multiCartEnabled) {
                            Cart cart = FoodDetailActivity.cart;
                            String itemKey = activity.itemKey;
                            cart.itemsByGroup.remove(itemKey);
                        }
                        // finish only requests the close, so the cart removals below still run in
                        // this call.
                        activity.finish();
                        if (!FoodDetailActivity.multiCartEnabled) {
                            FoodDetailActivity.cart.removeByKey(FoodDetailActivity.item);
                            FoodDetailActivity.cart.removeItem(FoodDetailActivity.selectedItem);
                        }
                        // The selection is cleared last, because removeItem above still needs it.
                        FoodDetailActivity.selectedItem = null;
                    } else if (activity.footerText.getText().toString().equalsIgnoreCase("Checkout")) {
                        AnalyticsTracker.addButtonClicked("AboutItem: Checkout");
                        String error = activity.validateSelections();
                        if (AppUtils.isNonEmpty(error)) {
                            activity.showError(error);
                        } else if (FoodDetailActivity.item.isHasVariants()) {
                            if (FoodDetailActivity.selectedItem != null) {
                                for (Edible edible : additions) {
                                    if (!FoodDetailActivity.cart.groupContains(edible, activity.itemKey)) {
                                        FoodDetailActivity.cart.addToGroup(edible, activity.itemKey);
                                    }
                                }
                                if (!FoodDetailActivity.cart.containsItem(FoodDetailActivity.selectedItem)) {
                                    Edible selected = FoodDetailActivity.selectedItem;
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(FoodDetailActivity.item.getName()).append(" (");
                                    selected.setName(builder.append(FoodDetailActivity.selectedItem.getName())
                                            .append(")").toString());
                                    FoodDetailActivity.cart.addItem(FoodDetailActivity.selectedItem);
                                }
                                // Checkout hands the same cart object to CheckoutWithPickup
                                // through its static field before starting that screen; unlike Add
                                // to cart, it does not call addByKey or close this screen.
                                CheckoutWithPickup.cart = FoodDetailActivity.cart;
                                activity.startActivity(new Intent(activity, CheckoutWithPickup.class));
                            } else {
                                Toast.makeText(activity, "Please select your preferred food item first",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            for (Edible edible : additions) {
                                if (!FoodDetailActivity.cart.groupContains(edible, activity.itemKey)) {
                                    FoodDetailActivity.cart.addToGroup(edible, activity.itemKey);
                                }
                            }
                            CheckoutWithPickup.cart = FoodDetailActivity.cart;
                            activity.startActivity(new Intent(activity, CheckoutWithPickup.class));
                        }
                    }
                }
                return;
            }
            case 2:
                // Quantity can change only for a selection that is not yet in the cart; once it is
                // in, the user is sent to the cart to edit it.
                if (FoodDetailActivity.selectedItem != null) {
                    if (!FoodDetailActivity.cart.containsItem(FoodDetailActivity.selectedItem)) {
                        Cart.decrementQuantity(FoodDetailActivity.selectedItem);
                        activity.updateQuantityViews();
                        activity.updateCartButton();
                    } else {
                        Toast.makeText(activity, "Go to cart to edit item", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            default:
                // Raising the quantity follows the same rule as lowering it.
                if (FoodDetailActivity.selectedItem != null) {
                    if (!FoodDetailActivity.cart.containsItem(FoodDetailActivity.selectedItem)) {
                        Cart.incrementQuantity(FoodDetailActivity.selectedItem);
                        activity.updateQuantityViews();
                        activity.updateCartButton();
                    } else {
                        Toast.makeText(activity, "Go to cart to edit item", Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }
}
