/*
 * Saves the entries of small edit dialogs, and kind selects both the screen and the model. Kind 0
 * builds a delivery Area for Home and writes it with setNestedObject. Kind 1 builds a new variant
 * Edible and posts it through ServerApi for RestaurantItem. Any other kind edits the Edible passed
 * in and hands it to RestaurantItem.updateVariant. When price or priority fails to parse, each
 * branch shows a toast and returns, leaving the dialog open.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.business.activity.RestaurantItem;
import com.fenrator.android.wagon.business.activity.RestaurantItemPostCallback;
import com.fenrator.android.wagon.models.Area;
import com.fenrator.android.wagon.models.Edible;
import apirequests.ServerApi;
import app.ui.AppUtils;

public final class ItemSaveClickListener implements View.OnClickListener {

    public final BaseActivity host;
    public final TextInputLayout nameLayout;
    public final TextInputLayout detailsLayout;
    public final TextInputLayout priceLayout;
    public final TextInputLayout priorityLayout;
    /**
     * Cast per kind: the disabled CheckBox for kind 0, the product id String for kind 1, otherwise
     * the Edible being edited.
     */
    public final Object payload;
    public final AlertDialog dialog;
    public final int kind;

    public ItemSaveClickListener(BaseActivity activity, TextInputLayout name, TextInputLayout details, TextInputLayout price, TextInputLayout priority, Object value, AlertDialog ad, int val) {
        kind = val;
        host = activity;
        nameLayout = name;
        detailsLayout = details;
        priceLayout = price;
        priorityLayout = priority;
        payload = value;
        dialog = ad;
    }

    /**
     * Shortcut for adding a variant: kind is fixed to 1 and the id becomes the payload.
     */
    public ItemSaveClickListener(RestaurantItem owner, TextInputLayout name, TextInputLayout details, TextInputLayout price, TextInputLayout priority, AlertDialog ad, String idValue) {
        kind = 1;
        host = owner;
        nameLayout = name;
        detailsLayout = details;
        priceLayout = price;
        priorityLayout = priority;
        dialog = ad;
        payload = idValue;
    }

    @Override
    public void onClick(View v) {

       switch (kind) {

           case 0:
               Home main = (Home) host;
               CheckBox area = (CheckBox) payload;

               // The layouts are reused here, with details holding the delivery fee and price
               // holding the reason for that fee.
               String areaName = nameLayout.getEditText().getText().toString().trim();
               String deliveryFee = AppUtils.getInputText(detailsLayout);
               String deliveryFeeReason = AppUtils.getInputText(priceLayout);
               String priority = AppUtils.getInputText(priorityLayout);

               Area stateArea = new Area();
               stateArea.setName(areaName);
               // Priority is required, so a non-number shows a toast and returns before anything
               // is written.
               try {
                   stateArea.setPriority(Integer.parseInt(priority));
               } catch (NumberFormatException e) {
                   Toast.makeText(main, "Invalid priority", Toast.LENGTH_SHORT).show();
                   return;
               }

               // The fee is only applied when its text is longer than one character, so "50" sets
               // the fee and its reason, while "5" or blank leaves both unset.
               if (deliveryFee.length() > 1) {
                   stateArea.setDeliveryFee(Integer.parseInt(deliveryFee));
                   stateArea.setDeliveryFeeReason(deliveryFeeReason);
               }

               stateArea.setDisabled(area.isChecked());
               // Written through setNestedObject with the app, info, Benin, area and areas path
               // segments; the Saved toast does not wait for the write.
               FirestoreDataHandler.setNestedObject(stateArea, "app", "info", "Benin", "area", "areas");
               Toast.makeText(main, "Saved", Toast.LENGTH_SHORT).show();
               dialog.dismiss();

               break;

           case 1:
               RestaurantItem restaurantItem = (RestaurantItem) host;
               String id = (String) payload;

               String name = nameLayout.getEditText().getText().toString().trim();
               String details = AppUtils.getInputText(detailsLayout);
               String price = AppUtils.getInputText(priceLayout);
               String priority1 = AppUtils.getInputText(priorityLayout);

               int priceValue;
               int priorityValue;
               // Both numbers are parsed before any Edible is built, so a bad value sends nothing.
               try {
                   priceValue = Integer.parseInt(price);
                   priorityValue = Integer.parseInt(priority1);
               } catch (NumberFormatException e) {
                   Toast.makeText(restaurantItem, "Invalid price or priority", Toast.LENGTH_SHORT).show();
                   return;
               }

               Edible edible = new Edible();
               edible.setName(name);
               edible.setDetails(details);
               edible.setPrice(priceValue);
               edible.setRestaurant(restaurantItem.business.getName());
               edible.setRestaurantKey(restaurantItem.business.getKey());
               // The variant is tied to the screen's vendor item, with stock and max order both
               // fixed at 10.
               edible.setVariantHolderKey(restaurantItem.vendorItem.getKey());
               edible.setMaxOrder(10);
               edible.setQuantityLeft(10);
               edible.setPriority(priorityValue);
               edible.setUserId(restaurantItem.business.getUserId());
               edible.setBusinessId(restaurantItem.business.getBusinessId());

               dialog.dismiss();
               restaurantItem.setLoading(true);
               // RestaurantItemPostCallback kind 0 receives the result after the dialog is gone
               // and loading is shown.
               ServerApi.updateEdibleWithLabel(restaurantItem, "VariantAddRestaurantItemVariant", id, edible, new RestaurantItemPostCallback(restaurantItem, 0));
               break;

           default:

               RestaurantItem items = (RestaurantItem) host;
               // The passed Edible is changed in place, not copied.
               Edible edible2 = (Edible) payload;

               String name2 = nameLayout.getEditText().getText().toString().trim();
               String details2 = AppUtils.getInputText(detailsLayout);
               String price2 = AppUtils.getInputText(priceLayout);
               String priority3 = priorityLayout.getEditText().getText().toString().trim();

               // Price is set before priority is parsed, so a bad priority returns with the new
               // price already on the object while name and details are unchanged.
               try {
                   edible2.setPrice(Integer.parseInt(price2));
                   edible2.setPriority(Integer.parseInt(priority3));
               } catch (NumberFormatException e) {
                   Toast.makeText(items, "Invalid price or priority", Toast.LENGTH_SHORT).show();
                   return;
               }
               edible2.setName(name2);
               edible2.setDetails(details2);
               items.updateVariant(edible2);
               dialog.dismiss();
               break;

       }

    }
}
