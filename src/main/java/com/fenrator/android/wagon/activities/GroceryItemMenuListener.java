/*
 * Handles clicks in the item menus of the GroceryEssentials screen, with the kind code choosing
 * which dialog the listener belongs to. Kind 0 is the main item menu, where the clicked index
 * selects adding a variant, opening Additions, editing, changing category, deleting, opening
 * FoodDetail or cropping a new image. Kinds 1, 2 and 3 serve the Update and Delete follow-up
 * dialogs that kind 0 builds for items without a positive price. They either edit the item
 * directly or fetch its variants through EdibleListCallback.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenrator.android.wagon.models.Edible;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.cart.Cart;
import app.dialogs.DialogActionListener;
import app.ui.AppUtils;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import androidx.appcompat.app.AlertDialog;

public final class GroceryItemMenuListener implements DialogInterface.OnClickListener {

    // Selects which of the merged listener behaviours this instance performs.
    public final int kind;
    public final GroceryEssentials essentials;
    public final Edible edible;

    public GroceryItemMenuListener(GroceryEssentials groceryEssentials, Edible edible, int i) {
        this.kind = i;
        this.essentials = groceryEssentials;
        this.edible = edible;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        int i = this.kind;
        GroceryEssentials groceryEssentials = this.essentials;
        Edible edible = this.edible;
        switch (i) {
            case 0:
                Cart cart = GroceryEssentials.cart;
                groceryEssentials.getClass();
                // Closes the menu before any follow-up dialog or activity opens.
                di.dismiss();
                // which is the index of the clicked menu entry, mapped to 0 through 6 below; any
                // other index does nothing.
                if (which == 0) {
                    groceryEssentials.showAddVariantDialog(edible);
                } else if (which == 1) {
                    // Additions reads its store and item from static fields, so both must be set
                    // before the activity starts.
                    Additions.restaurant = GroceryEssentials.store;
                    Additions.selectedEdible = edible;
                    groceryEssentials.startActivity(new Intent(groceryEssentials, Additions.class));
                } else if (which == 2) {
                    // An item with a price above zero is edited directly. Otherwise, for example
                    // at price 0, a dialog asks whether to update the item itself (kind 1) or its
                    // variants (kind 2).
                    if (edible.getPrice() > 0) {
                        groceryEssentials.showEditItemDialog(edible);
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(groceryEssentials);
                        alertDialogBuilder.setTitle("Update");
                        alertDialogBuilder.setPositiveButton("Item", new GroceryItemMenuListener(groceryEssentials, edible, 1));
                        alertDialogBuilder.setNegativeButton("Cancel", new DismissDialogListener2(25));
                        alertDialogBuilder.setNeutralButton("Variants", new GroceryItemMenuListener(groceryEssentials, edible, 2));
                        alertDialogBuilder.show();
                    }
                } else if (which == 3) {
                    // The same array is given to CategoryDialogListener so the clicked index can
                    // be mapped back to a category name.
                    String[] strArr = {"Foodstuff", "Provisions", "Soup things", "Meat & Fish", "Cooking oil", "Swallows", "Vegetables", "Spices", "Canned", "Fruits", "Cleaning supplies", "Personal care"};
                    AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(groceryEssentials);
                    alertDialogBuilder2.setTitle("Categories");
                    alertDialogBuilder2.setItems(strArr, new CategoryDialogListener(edible, strArr, 0));
                    alertDialogBuilder2.setOnCancelListener(new DismissOnCancelListener(16));
                    alertDialogBuilder2.show();
                } else if (which == 4) {
                    // Priced items are saved straight away. Unpriced items get a choice between
                    // deleting the item and handling its variants through kind 3.
                    if (edible.getPrice() > 0) {
                        AppUtils.saveEdibleRecord(edible);
                    } else {
                        AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(groceryEssentials);
                        alertDialogBuilder3.setTitle("Delete");
                        alertDialogBuilder3.setPositiveButton("Item", new DialogActionListener(edible, 15));
                        alertDialogBuilder3.setNegativeButton("Cancel", new DismissDialogListener2(26));
                        alertDialogBuilder3.setNeutralButton("Variants", new GroceryItemMenuListener(groceryEssentials, edible, 3));
                        alertDialogBuilder3.show();
                    }
                } else if (which == 5) {
                    // Only items with variants or additions that are not already in the cart open
                    // FoodDetail. The item and cart are handed over through static fields.
                    if (edible.isHasVariants() || edible.isHasAdditions()) {
                        Cart cart2 = GroceryEssentials.cart;
                        if (!cart2.containsItem(edible)) {
                            GroceryEssentials.selectedItem = edible;
                            cart2.selected = edible;
                            FoodDetail.cart = cart2;
                            groceryEssentials.startActivity(new Intent(groceryEssentials, FoodDetail.class));
                        }
                    }
                } else if (which == 6) {
                    // Remembers the item being edited so the cropped image can be applied to it
                    // when the result returns with request code 203.
                    groceryEssentials.editingItem = edible;
                    CropImageOptions cropOptions = new CropImageOptions();
                    cropOptions.guidelines = CropImageView.Guidelines.ON;
                    cropOptions.validate();
                    cropOptions.validate();
                    Intent intent = new Intent();
                    intent.setClass(groceryEssentials, CropImageActivity.class);
                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, cropOptions));
                    groceryEssentials.startActivityForResult(intent, 203);
                }
                return;
            case 1:
                Cart cart3 = GroceryEssentials.cart;
                groceryEssentials.getClass();
                di.dismiss();
                groceryEssentials.showEditItemDialog(edible);
                return;
            case 2:
                Cart cart4 = GroceryEssentials.cart;
                groceryEssentials.getClass();
                di.dismiss();
                // Kind 2 comes from the Update dialog and fetches the variants with
                // EdibleListCallback kind 0. The default branch, reached from the Delete dialog,
                // does the same with kind 1.
                new EdibleListCallback(groceryEssentials, edible, 0).fetchVariants("grocery", "Benin", "items", GroceryEssentials.store.getKey(), "groceries", edible.getKey(), null, null);
                return;
            default:
                Cart cart5 = GroceryEssentials.cart;
                groceryEssentials.getClass();
                di.dismiss();
                new EdibleListCallback(groceryEssentials, edible, 1).fetchVariants("grocery", "Benin", "items", GroceryEssentials.store.getKey(), "groceries", edible.getKey(), null, null);
                return;
        }
    }
}
