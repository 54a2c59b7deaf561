/*
 * Saves an item edited in a dialog. It reads name, price, quantity, details and sometimes priority
 * from the text fields, writes them into edible, replaces that row in the host screen's adapter,
 * and persists the change. The mode picks the host activity that target is cast to and the storage
 * path: additions and variants are merged into Firestore documents, and restaurant extras go
 * through ServerApi. The extra field holds either the priority field or the parent item, depending
 * on which constructor was used, and each mode casts it back to match. Every number is parsed
 * before the first setter that could leave edible half changed, so a NumberFormatException ends
 * the click with nothing saved.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.business.activity.RestaurantExtras;
import com.fenrator.android.wagon.business.activity.RestaurantExtrasPostCallback;
import com.fenrator.android.wagon.models.Edible;

import java.util.HashMap;

import apirequests.ServerApi;
import app.cart.Cart;
import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;

public final class EditItemDialogListener implements DialogInterface.OnClickListener {
    public final BaseActivity target;
    public final TextInputLayout nameLayout;
    public final TextInputLayout priceLayout;
    public final TextInputLayout quantityLayout;
    public final TextInputLayout detailsLayout;
    /**
     * Holds the priority TextInputLayout from the first constructor or the parent Edible from the
     * second. Mode 0 and the default branch cast it to TextInputLayout, and modes 1 to 3 cast it
     * to Edible, so the mode must match the constructor or the cast throws ClassCastException.
     */
    public final Object extra;
    public final Edible edible;
    public final int mode;

    /**
     * Used with mode 0 and the default branch, which read a priority from extraLayout.
     */
    public EditItemDialogListener(BaseActivity target, TextInputLayout nameLayout,
                           TextInputLayout priceLayout, TextInputLayout quantityLayout,
                           TextInputLayout detailsLayout, TextInputLayout extraLayout,
                           Edible edible, int mode) {
        this.mode = mode;
        this.target = target;
        this.nameLayout = nameLayout;
        this.priceLayout = priceLayout;
        this.quantityLayout = quantityLayout;
        this.detailsLayout = detailsLayout;
        this.extra = extraLayout;
        this.edible = edible;
    }

    /**
     * Used with modes 1, 2 and 3, where parent is the item the edited variant belongs to; mode 3
     * also accepts a null parent.
     */
    public EditItemDialogListener(BaseActivity target, TextInputLayout nameLayout,
                           TextInputLayout priceLayout, TextInputLayout quantityLayout,
                           TextInputLayout detailsLayout, Edible edible, Edible parent, int mode) {
        this.mode = mode;
        this.target = target;
        this.nameLayout = nameLayout;
        this.priceLayout = priceLayout;
        this.quantityLayout = quantityLayout;
        this.detailsLayout = detailsLayout;
        this.edible = edible;
        this.extra = parent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int mode = this.mode;
        Object o = this.extra;
        TextInputLayout priceLayout = this.priceLayout;
        TextInputLayout name = this.nameLayout;
        BaseActivity target = this.target;
        Edible edible = this.edible;
        TextInputLayout detailsLayout = this.detailsLayout;
        TextInputLayout quantityLayout = this.quantityLayout;

        try {
        switch (mode) {
            case 0:
                // Mode 0 edits an entry in the additions collection of Additions.restaurant.
                Additions additions = (Additions) target;
                TextInputLayout editText = (TextInputLayout) o;
                Edible e = Additions.selectedEdible;
                additions.getClass();
                String editedName = name.getEditText().getText().toString().trim();
                String text = AppUtils.getInputText(priceLayout);
                String qty = AppUtils.getInputText(quantityLayout);
                String details = AppUtils.getInputText(detailsLayout);
                String priority = AppUtils.getInputText(editText);
                // Each field is parsed as it is set. An empty or non-numeric entry throws
                // NumberFormatException. Quantity and priority are also parsed once before the
                // setters, so a bad entry leaves edible as it was, and nothing is
                // written.
                Integer.parseInt(qty);
                Integer.parseInt(priority);
                // The price is parsed as the argument to setPrice, so a bad price throws before
                // any setter runs.
                edible.setPrice(Integer.parseInt(text));
                edible.setQuantityLeft(Integer.parseInt(qty));
                edible.setName(editedName);
                edible.setPriority(Integer.parseInt(priority));
                edible.setDetails(details);
                // The visible row is replaced in memory before the Firestore merge is issued.
                additions.adapter.replaceItemById(edible.getViewId(), edible);
                // Only these five fields go into the map passed to the merge call.
                HashMap<String, Object> editItem = new HashMap<>();
                editItem.put("price", edible.getPrice());
                editItem.put("quantityLeft", edible.getQuantityLeft());
                editItem.put("name", editedName);
                editItem.put("details", edible.getDetails());
                editItem.put("priority", Integer.parseInt(priority));
                // The path segments are restaurants, Benin, eateries, the restaurant key,
                // additions and the item key, in that order.
                FirestoreDataHandler.mergeNestedDocument(editItem, "restaurants", "Benin",
                        "eateries", Additions.restaurant.getKey(), "additions", edible.getKey());
                return;
            case 1:
                // Mode 1 edits a grocery variant; the parent edible2 supplies the key between the
                // store's groceries collection and the variant's own key.
                GroceryEssentials groceryEssentials = (GroceryEssentials) target;
                Edible edible2 = (Edible) o;
                Cart cart = GroceryEssentials.cart;
                groceryEssentials.getClass();
                String name1 = name.getEditText().getText().toString().trim();
                String price = AppUtils.getInputText(priceLayout);
                String qty1 = AppUtils.getInputText(quantityLayout);
                String details1 = AppUtils.getInputText(detailsLayout);
                // A bad quantity throws here, before edible changes.
                Integer.parseInt(qty1);
                edible.setPrice(Integer.parseInt(price));
                edible.setQuantityLeft(Integer.parseInt(qty1));
                edible.setName(name1);
                edible.setDetails(details1);
                groceryEssentials.adapter.replaceItemById(edible.getViewId(), edible);
                HashMap<String, Object> edit = new HashMap<>();
                edit.put("price", edible.getPrice());
                edit.put("quantityLeft", edible.getQuantityLeft());
                edit.put("name", name1);
                edit.put("details", details1);
                // The path is grocery, items, the store key, groceries, the parent key and the
                // variant key.
                FirestoreDataHandler.mergeVariantDocument(edit, "grocery", "items",
                        GroceryEssentials.store.getKey(), "groceries", edible2.getKey(), edible.getKey());
                Toast.makeText(groceryEssentials, "Updated", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                // Mode 2 edits a variant of a food item of Menu.restaurant.
                Menu menu = (Menu) target;
                Cart cart2 = Menu.cart;
                menu.getClass();
                String name2 = name.getEditText().getText().toString().trim();
                String price2 = AppUtils.getInputText(priceLayout);
                String qty2 = AppUtils.getInputText(quantityLayout);
                String details2 = AppUtils.getInputText(detailsLayout);
                // A bad quantity throws here, before edible changes.
                Integer.parseInt(qty2);
                edible.setPrice(Integer.parseInt(price2));
                edible.setQuantityLeft(Integer.parseInt(qty2));
                edible.setName(name2);
                edible.setDetails(details2);
                menu.adapter.replaceItemById(edible.getViewId(), edible);
                HashMap<String, Object> edit1 = new HashMap<>();
                edit1.put("price", edible.getPrice());
                edit1.put("quantityLeft", edible.getQuantityLeft());
                edit1.put("name", name2);
                edit1.put("details", details2);
                // As mode 3 does: extra is the parent item, and the variant sits under its key.
                FirestoreDataHandler.mergeVariantDocument(edit1, "restaurants",
                        "eateries", Menu.restaurant.getKey(), "foodItems", ((Edible) o).getKey(), edible.getKey());
                Toast.makeText(menu, "Updated", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                // Mode 3 edits a variant in NewMenu, where the parent item may be absent.
                NewMenu newMenu = (NewMenu) target;
                Edible edible4 = (Edible) o;
                Edible edible5 = NewMenu.selectedEdible;
                newMenu.getClass();
                String name3 = name.getEditText().getText().toString().trim();
                String price3 = AppUtils.getInputText(priceLayout);
                String qty3 = AppUtils.getInputText(quantityLayout);
                String details3 = AppUtils.getInputText(detailsLayout);
                // A bad quantity throws here, before edible changes.
                Integer.parseInt(qty3);
                edible.setPrice(Integer.parseInt(price3));
                edible.setQuantityLeft(Integer.parseInt(qty3));
                edible.setName(name3);
                edible.setDetails(details3);
                newMenu.adapter.replaceItemById(edible.getViewId(), edible);
                HashMap<String, Object> updateItem = new HashMap<>();
                updateItem.put("price", edible.getPrice());
                updateItem.put("quantityLeft", edible.getQuantityLeft());
                updateItem.put("name", name3);
                updateItem.put("details", details3);
                // With a parent, the variant is stored under the parent's key; without one, it is
                // stored under newMenu.currentCategoryKey.
                if (null != edible4) {
                    FirestoreDataHandler.mergeVariantDocument(updateItem, "restaurants",
                            "eateries", newMenu.restaurant.getKey(), "foodItems", edible4.getKey(), edible.getKey());
                } else {
                    FirestoreDataHandler.mergeVariantDocument(updateItem, "restaurants",
                            "eateries", newMenu.restaurant.getKey(), "foodItems", newMenu.currentCategoryKey, edible.getKey());
                }
                Toast.makeText(newMenu, "Updated", Toast.LENGTH_SHORT).show();
                return;
            default:
                // The default mode edits a restaurant extra; quantityLeft is not set here, so the
                // item keeps its current quantity.
                RestaurantExtras extras = (RestaurantExtras) target;
                TextInputLayout restExtras = (TextInputLayout) o;
                int uf = RestaurantExtras.UNUSED_FLAG;
                extras.getClass();
                String editedName1 = name.getEditText().getText().toString().trim();
                String text2 = AppUtils.getInputText(priceLayout);
                quantityLayout.getEditText().getText().toString();
                String details21 = detailsLayout.getEditText().getText().toString().trim();
                String priority1 = AppUtils.getInputText(restExtras);
                // A bad priority throws here, before edible changes.
                Integer.parseInt(priority1);
                edible.setPrice(Integer.parseInt(text2));
                edible.setName(editedName1);
                edible.setPriority(Integer.parseInt(priority1));
                edible.setDetails(details21);
                // The adapter entry whose id is edible's label key sets the range the extra's
                // priority may take.
                Edible e1 = (Edible) extras.adapter.getItemById(edible.getLabelKey());
                // If no such entry exists, edible has already been changed in memory, but the row
                // is not replaced and no update is sent.
                if (null != e1) {
                    // Priority must lie from the label's priority up to 50 above it, otherwise it
                    // becomes the label's priority plus one. For example, with a label at 100, an
                    // entry of 180 becomes 101 and an entry of 120 stays 120.
                    if (edible.getPriority() < e1.getPriority() ||
                            edible.getPriority() > e1.getPriority() + 50) {
                        edible.setPriority(e1.getPriority() + 1);
                    }
                    extras.adapter.replaceItemById(edible.getViewId(), edible);
                    // The update is sent with the tag ExtraUpdateExtra and a
                    // RestaurantExtrasPostCallback in mode 2.
                    ServerApi.updateEdible(extras, "ExtraUpdateExtra", edible,
                            new RestaurantExtrasPostCallback(extras, 2));
                }
        }
        } catch (NumberFormatException e) {
            // An empty or non-numeric price, quantity or priority saves nothing.
        }
    }
}
