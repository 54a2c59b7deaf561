/*
 * Handles a tap in a cart-picker dialog by adding the food item being viewed, plus its chosen
 * extras, to the picked cart. The tapped index selects a key from keys, and cartIds maps that key
 * to the cart id passed to the app state's getCart. Mode 0 reads the item from
 * FoodDetailActivity's static fields and any other mode reads it from NewFoodDetail's, so the
 * matching detail screen must fill those fields before the dialog opens. Each path can refuse the
 * add with a toast, and a successful add ends with a toast naming the item and cart.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import app.cart.Cart;
import com.fenrator.android.wagon.models.Edible;
import json.JsonUtils;
import app.ui.AppUtils;

import java.util.HashMap;

public final class AddToCartClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 casts host to FoodDetailActivity and every other value casts it to NewFoodDetail, so host
     * must be of the matching type or the cast throws ClassCastException.
     */
    public final int mode;
    public final BaseActivity host;
    /**
     * Raw map whose values are cast to String, so every value reached through keys must be a
     * String cart id.
     */
    public final HashMap cartIds;
    /**
     * Indexed by the dialog's which argument, so its order must match the order of the choices
     * shown in the dialog.
     */
    public final String[] keys;
    /**
     * True adds the selected item under its own name; false first prefixes it with the parent
     * item's name.
     */
    public final boolean replaceExisting;

    public AddToCartClickListener(BaseActivity host, HashMap cartIds, String[] keys, boolean replaceExisting, int mode) {
        this.mode = mode;
        this.host = host;
        this.cartIds = cartIds;
        this.keys = keys;
        this.replaceExisting = replaceExisting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                FoodDetailActivity activity = (FoodDetailActivity) host;
                Cart cart = FoodDetailActivity.cart;
                dialog.dismiss();
                // which indexes keys, and that key's value in cartIds is the cart id; the same
                // lookup is repeated for the success toast.
                Cart cart2 = activity.getAppState().getCart((String) cartIds.get(keys[which]));

                // Before adding, I have to check if the item is from the same restaurant to item in the cart.
                if (activity.getAppState().isSingleRestaurantCart()
                        && !cart2.getRestaurant2().equals(FoodDetailActivity.item.getRestaurant())
                        && AppUtils.isNonEmpty(cart2.getRestaurant2())) {
                    // Reached only when single-restaurant carts are enforced and the cart already
                    // holds a non-empty restaurant different from this item's, so a cart with an
                    // empty restaurant accepts any item.
                    Toast.makeText(activity, "Please add to another cart or create one", Toast.LENGTH_SHORT).show();
                } else {
                    // An item already in the cart is rejected before any extras are grouped, so a
                    // refused tap leaves the cart unchanged.
                    if (cart2.containsItem(FoodDetailActivity.selectedItem)) {
                        Toast.makeText(activity, "Please add to another cart", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // In this mode the extras join the group once the item is known to be
                    // absent from the cart.
                    for (Edible freeItem : FoodDetailActivity.selectedExtras) {
                        // Extras are grouped under itemKey, and an extra already in that group is
                        // skipped so repeated adds don't duplicate it.
                        if (!cart2.groupContains(freeItem, activity.itemKey)) {
                            cart2.addToGroup(freeItem, activity.itemKey);
                        }
                    }

                    if (replaceExisting) {
                        if (!cart2.containsItem(FoodDetailActivity.selectedItem)) {
                            // The item is added after a round trip through JsonUtils.toJson and
                            // AppUtils.toEdible, and addByKey records the parent item as well.
                            cart2.addItem(AppUtils.toEdible(JsonUtils.toJson(FoodDetailActivity.selectedItem)));
                            cart2.addByKey(FoodDetailActivity.item);
                        }
                    } else if (!cart2.containsItem(FoodDetailActivity.selectedItem)) {
                        // The static selectedItem itself is renamed here, e.g. item "Jollof Rice"
                        // with selection "Large" becomes "Jollof Rice (Large)", and that new name
                        // also appears in the toast below.
                        StringBuilder builder = new StringBuilder();
                        builder.append(FoodDetailActivity.item.getName()).append(" (");
                        FoodDetailActivity.selectedItem.setName(builder.append(FoodDetailActivity.selectedItem.getName()).append(")").toString());
                        cart2.addItem(AppUtils.toEdible(JsonUtils.toJson(FoodDetailActivity.selectedItem)));
                        cart2.addByKey(FoodDetailActivity.item);
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append(FoodDetailActivity.selectedItem.getName()).append(" added to ");
                    Toast.makeText(activity, builder.append((String) cartIds.get(keys[which])).toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                NewFoodDetail activity = (NewFoodDetail) host;
                Cart cart = NewFoodDetail.cart;
                dialog.dismiss();
                Cart cart2 = activity.getAppData().getCart((String) cartIds.get(keys[which]));

                // Same restaurant rule as mode 0, with a shorter refusal message.
                if (activity.getAppData().isSingleRestaurantCart()
                        && !cart2.getRestaurant2().equals(NewFoodDetail.currentItem.getRestaurant())
                        && AppUtils.isNonEmpty(cart2.getRestaurant2())) {
                    Toast.makeText(activity, "Please add to another cart", Toast.LENGTH_SHORT).show();
                } else {
                    if (replaceExisting) {
                        if (!cart2.containsItem(NewFoodDetail.selectedItem)) {
                            // Unlike mode 0, extras are grouped under currentItemKey only after
                            // the absence check passes, inside each branch.
                            for (Edible freeItem : NewFoodDetail.extras) {
                                if (!cart2.groupContains(freeItem, activity.currentItemKey)) {
                                    cart2.addToGroup(freeItem, activity.currentItemKey);
                                }
                            }

                            cart2.addItem(AppUtils.toEdible(JsonUtils.toJson(NewFoodDetail.selectedItem)));
                            cart2.addByKey(NewFoodDetail.currentItem);
                            NewFoodDetail.restaurant.isHasPackageTypes();
                        } else {
                            // A duplicate returns before the success toast and leaves the cart
                            // untouched.
                            Toast.makeText(activity, "Please add to another cart", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if (!cart2.containsItem(NewFoodDetail.selectedItem)) {
                            for (Edible freeItem : NewFoodDetail.extras) {
                                if (!cart2.groupContains(freeItem, activity.currentItemKey)) {
                                    cart2.addToGroup(freeItem, activity.currentItemKey);
                                }
                            }

                            // Here the rename is applied to the converted object, not to
                            // NewFoodDetail.selectedItem, so the toast below shows only the
                            // selection's own name, e.g. "Large added to" followed by the cart id.
                            Edible selectedItem = AppUtils.toEdible(JsonUtils.toJson(NewFoodDetail.selectedItem));
                            StringBuilder builder = new StringBuilder();
                            builder.append(NewFoodDetail.currentItem.getName()).append(" (");
                            selectedItem.setName(builder.append(NewFoodDetail.selectedItem.getName()).append(")").toString());
                            cart2.addItem(selectedItem);
                            cart2.addByKey(NewFoodDetail.currentItem);
                            NewFoodDetail.restaurant.isHasPackageTypes();
                        }else {
                            Toast.makeText(activity, "Please add to another cart", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    StringBuilder builder = new StringBuilder();
                    builder.append(NewFoodDetail.selectedItem.getName()).append(" added to ");
                    Toast.makeText(activity, builder.append((String) cartIds.get(keys[which])).toString(), Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
