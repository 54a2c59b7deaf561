/*
 * Handles the save or confirm button of several entry forms, and kind decides which screen the
 * listener belongs to and how its generic fields are read. Every branch reads the four text
 * layouts and checks required or numeric input, showing an alert on the first failure. It then
 * builds a model from that input and from the host screen's restaurant or business. Kind 0 fills
 * the form's dispatch and opens a confirm dialog, kinds 1, 2 and the default write an Edible
 * straight to Firestore, and kinds 3 and 4 send it through ServerApi with a loading state and a
 * post callback. The Object-typed fields are cast per branch, so callers must pass the types the
 * chosen kind expects or the cast throws.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.dialogs.DialogActionListener;
import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.business.activity.RestaurantExtras;
import com.fenrator.android.wagon.business.activity.RestaurantExtrasPostCallback;
import com.fenrator.android.wagon.business.activity.VendorProductItems;
import com.fenrator.android.wagon.business.activity.VendorProductItemsPostCallback;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;
import apirequests.ServerApi;
import prefs.PreferenceStore;

public final class ActionClickListener2 implements View.OnClickListener {
    public final BaseActivity host;
    /**
     * Cast per kind: the pick direction layout for kind 0, the quantity layout for kinds 1, 2, 3
     * and the default, or the VendorItem for kind 4.
     */
    public final Object extra;
    public final TextInputLayout inputLayout;
    public final TextInputLayout secondLayout;
    public final TextInputLayout thirdLayout;
    public final TextInputLayout fourthLayout;
    /**
     * Cast per kind: the drop direction layout for kind 0, the parent Edible for kinds 1 and 3,
     * the discover CheckBox for kind 2 and the default, or the product id String for kind 4.
     */
    public final Object extra2;
    /**
     * Typed as KeyEvent.Callback because both a View and a Dialog implement it: the item name
     * layout for kind 0, otherwise the AlertDialog closed after a save.
     */
    public final KeyEvent.Callback callbackRef;
    /**
     * Selects the onClick branch; any value outside 0 to 4 runs the RestaurantMenu branch under
     * default.
     */
    public final int kind;

    public ActionClickListener2(BaseActivity origin, TextInputLayout from, TextInputLayout to, TextInputLayout stop, TextInputLayout drop, Object data, Object data2, KeyEvent.Callback dispatcher, int typeValue) {
        kind = typeValue;
        host = origin;
        inputLayout = from;
        secondLayout = to;
        thirdLayout = stop;
        fourthLayout = drop;
        extra = data;
        extra2 = data2;
        callbackRef = dispatcher;
    }


    @Override
    public void onClick(View triggerView) {
        switch (kind) {
            case 0:
                // Kind 0 needs a DispatchForm host; the three extra layouts carry the optional
                // pick direction, drop direction and item name.
                DispatchForm dispatchForm = (DispatchForm) host;
                TextInputLayout textInputLayout = (TextInputLayout) extra;
                TextInputLayout textInputLayout2 = (TextInputLayout) extra2;
                TextInputLayout textInputLayout3 = (TextInputLayout) callbackRef;

                String pickLoc = inputLayout.getEditText().getText().toString().trim();
                String pCont = AppUtils.getInputText(secondLayout);
                String dropLoc = AppUtils.getInputText(thirdLayout);
                String dCont = AppUtils.getInputText(fourthLayout);
                String summary = "";

                // Required fields are checked in screen order, and only the first empty one is
                // reported; break leaves the switch before the dispatch is touched.
                if (!AppUtils.isNonEmpty(pickLoc)) {
                    AppUtils.showAlertDialog(dispatchForm, "Attention", "Please enter the pickup location");
                    break;
                }
                if (!AppUtils.isNonEmpty(pCont)) {
                    AppUtils.showAlertDialog(dispatchForm, "Attention", "Please enter the contact of the person we're picking the order from");
                    break;
                }
                if (!AppUtils.isNonEmpty(dropLoc)) {
                    AppUtils.showAlertDialog(dispatchForm, "Attention", "Please enter the drop off location");
                    break;
                }
                if (!AppUtils.isNonEmpty(dCont)) {
                    AppUtils.showAlertDialog(dispatchForm, "Attention", "Please enter the contact of the person we're delivering to");
                    break;
                }

                // Values are stored on the form's own dispatch object, so the form holds them when
                // the dialog opens; a null read is replaced by the summary string.
                dispatchForm.dispatch.setPickLocation(pickLoc != null ? pickLoc : summary);
                dispatchForm.dispatch.setPickContact(pCont != null ? pCont : summary);
                String pickDirection = AppUtils.getInputText(textInputLayout);
                dispatchForm.dispatch.setPickDirection(pickDirection != null ? pickDirection : summary);
                dispatchForm.dispatch.setDropLocation(dropLoc != null ? dropLoc : summary);
                dispatchForm.dispatch.setDropContact(dCont != null ? dCont : summary);
                String dropDirection = AppUtils.getInputText(textInputLayout2);
                dispatchForm.dispatch.setDropDirection(dropDirection != null ? dropDirection : summary);
                String itemName = AppUtils.getInputText(textInputLayout3);
                dispatchForm.dispatch.setItemName(itemName != null ? itemName : summary);
                // The user id is the verified phone saved in the App preferences, not a form
                // field.
                dispatchForm.dispatch.setUserId(PreferenceStore.getString(dispatchForm, "App", "verifiedPhone"));
                AnalyticsTracker.addButtonClicked("Dispatch: Confirm order");

                AlertDialog.Builder ad = new AlertDialog.Builder(dispatchForm);
                View view = LayoutInflater.from(dispatchForm).inflate(R.layout.confirm_dispatch_dialog, null, false);
                TextView pickUp = view.findViewById(R.id.pickupd);
                TextView con1 = view.findViewById(R.id.contactPickd);
                TextView drop = view.findViewById(R.id.drop_offd);
                TextView con2 = view.findViewById(R.id.contactDropd);

                // Each location is shown with its direction after a colon, so location "Market"
                // with direction "Gate 2" displays as "Market: Gate 2".
                pickUp.setText(dispatchForm.dispatch.getPickLocation() + ": " + dispatchForm.dispatch.getPickDirection());
                con1.setText(dispatchForm.dispatch.getPickContact());
                drop.setText(dispatchForm.dispatch.getDropLocation() + ": " + dispatchForm.dispatch.getDropDirection());
                con2.setText(dispatchForm.dispatch.getDropContact());

                ad.setView(view);
                ad.setTitle("Confirm");
                ad.setPositiveButton("CONFIRM", new DialogActionListener(dispatchForm, 7));
                ad.setNegativeButton("CANCEL", new DismissDialogListener2(0));
                // Not cancelable, so a back press or an outside tap does not close it; only
                // CONFIRM or CANCEL does.
                ad.setCancelable(false);
                ad.show();

                break;
            case 1:
                // Kind 1 adds a variant under an existing food item, and extra2 is that parent
                // Edible, whose key becomes the variant holder key.
                NewMenu newMenu = (NewMenu) host;
                TextInputLayout quantityL = (TextInputLayout) extra;
                Edible dialogFoods = (Edible) extra2;
                AlertDialog alertDialog = (AlertDialog) callbackRef;
                String item = inputLayout.getEditText().getText().toString().trim();
                String details = AppUtils.getInputText(secondLayout);
                String price = AppUtils.getInputText(thirdLayout);
                String priority = AppUtils.getInputText(fourthLayout);
                String quantity = AppUtils.getInputText(quantityL);
                // The || chain only parses price after isNumber has accepted it, and quantity is
                // only required for a priced item: price "0" with a blank quantity passes, while
                // price "500" with a blank quantity is rejected.
                if (!isNumber(price) || !isNumber(priority) || (Integer.parseInt(price) > 0 && !isNumber(quantity))) {
                    AppUtils.showAlertDialog(newMenu, "Attention", "Please enter a valid price, priority and quantity");
                    break;
                }
                Edible edible = new Edible();
                edible.setName(item);
                edible.setDetails(details);
                edible.setPrice(Integer.parseInt(price));
                edible.setRestaurant(newMenu.restaurant.getName());
                edible.setRestaurantKey(newMenu.restaurant.getKey());
                edible.setVariantHolderKey(dialogFoods.getKey());
                edible.setMaxOrder(10);
                edible.setPriority(Integer.parseInt(priority));

                // A variant with price 0 is saved without any quantity left.
                if (edible.getPrice() > 0) {
                    edible.setQuantityLeft(Integer.parseInt(quantity));
                }

                String collection2 = "restaurants";
                String collection3 = "eateries";
                String id2 = dialogFoods.getRestaurantKey();
                String collection4 = "foodItems";
                String id3 = dialogFoods.getKey();
                String collection5 = "variants";

                // The variant gets a generated document id under the parent's variants collection,
                // reached through the parent's restaurant key and its own key; nothing waits on
                // the write, so the dialog closes at once.
                FirestoreDataHandler.getDocumentRef(collection2, "Benin")
                        .collection(collection3)
                        .document(id2).collection(collection4)
                        .document(id3).collection(collection5)
                        .add(edible);

                alertDialog.dismiss();
                break;
            case 2:
                // Kind 2 adds a top-level food item for the NewMenu restaurant, and extra2 is the
                // discover CheckBox.
                NewMenu newMenu2 = (NewMenu) host;
                TextInputLayout quantityL2 = (TextInputLayout) extra;
                CheckBox discover2 = (CheckBox) extra2;
                AlertDialog alertDialog2 = (AlertDialog) callbackRef;
                String item2 = inputLayout.getEditText().getText().toString().trim();
                String details2 = AppUtils.getInputText(secondLayout);
                String price2 = AppUtils.getInputText(thirdLayout);
                String priority2 = AppUtils.getInputText(fourthLayout);
                String quantity2 = AppUtils.getInputText(quantityL2);
                if (!isNumber(price2) || !isNumber(priority2) || (Integer.parseInt(price2) > 0 && !isNumber(quantity2))) {
                    AppUtils.showAlertDialog(newMenu2, "Attention", "Please enter a valid price, priority and quantity");
                    break;
                }
                Edible edible2 = new Edible();
                edible2.setName(item2);
                edible2.setInDiscover(discover2.isChecked());
                edible2.setDetails(details2);
                edible2.setPrice(Integer.parseInt(price2));
                edible2.setRestaurant(newMenu2.restaurant.getName());
                edible2.setRestaurantKey(newMenu2.restaurant.getKey());
                edible2.setMaxOrder(10);
                edible2.setPriority(Integer.parseInt(priority2));

                // A priced item needs a stock count, while price 0 marks the item as having
                // variants instead of stock.
                if (edible2.getPrice() > 0) {
                    edible2.setQuantityLeft(Integer.parseInt(quantity2));
                } else {
                    edible2.setHasVariants(true);
                }

                String collection = "foodItems";
                String collection12 = "eateries";

                // Discover items are written twice, to the restaurant's food items and to the
                // shared items path, and both writes get the same millisecond timestamp id; other
                // items are only written through setNestedObject.
                if (edible2.isInDiscover()) {
                    String customId = String.valueOf(System.currentTimeMillis());
                    String country = "Benin";
                    String restaurants = "restaurants";
                    String collection22 = "items";
                    FirestoreDataHandler.setNestedDocument(edible2, restaurants, country, collection12, newMenu2.restaurant.getKey(), collection, customId);
                    FirestoreDataHandler.setSubdocument(edible2, collection22, country, collection, customId);
                } else {
                    FirestoreDataHandler.setNestedObject(edible2, "restaurants", "Benin", collection12, newMenu2.restaurant.getKey(), collection);
                }

                alertDialog2.dismiss();
                break;

            case 3:
                // Kind 3 adds an extra to a label for RestaurantExtras, and extra2 is the label
                // Edible whose key and priority the extra follows.
                RestaurantExtras restaurantExtras = (RestaurantExtras) host;
                TextInputLayout textInputLayout4 = (TextInputLayout) extra;
                Edible edible3 = (Edible) extra2;
                AlertDialog ad3 = (AlertDialog) callbackRef;
                String item3 = inputLayout.getEditText().getText().toString().trim();
                String details3 = AppUtils.getInputText(secondLayout);
                String price3 = AppUtils.getInputText(thirdLayout);
                String priority3 = AppUtils.getInputText(fourthLayout);
                String quantity3 = textInputLayout4.getEditText().getText().toString();
                // Quantity is not validated here, since stock is fixed at 20 below.
                if (!isNumber(price3) || !isNumber(priority3)) {
                    AppUtils.showAlertDialog(restaurantExtras, "Attention", "Please enter a valid price and priority");
                    break;
                }
                Edible food = new Edible();
                food.setName(item3);
                food.setDetails(details3);
                food.setPrice(Integer.parseInt(price3));
                food.setRestaurant(restaurantExtras.business.getName());
                food.setRestaurantKey(restaurantExtras.business.getKey());
                food.setLabelKey(edible3.getKey());
                food.setMaxOrder(1);
                food.setPriority(Integer.parseInt(priority3));

                // Keep an extra's priority within 50 above its label's priority
                if (food.getPriority() < edible3.getPriority() || food.getPriority() > edible3.getPriority() + 50) {
                    // For example, with label priority 10, an input of 30 stays, while 5 or 61
                    // both become 11.
                    food.setPriority(edible3.getPriority() + 1);
                }

                food.setQuantityLeft(20);
                food.setBusinessId(restaurantExtras.business.getBusinessId());
                food.setUserId(restaurantExtras.business.getUserId());
                food.setBusinessType(restaurantExtras.business.getBusinessType());
                food.setUniqueId(AppUtils.generateDigits(5));
                // The dialog closes and the loading state starts before the request, and
                // RestaurantExtrasPostCallback kind 0 receives the result.
                ad3.dismiss();
                restaurantExtras.setLoading(true);
                ServerApi.updateEdible(restaurantExtras, "ExtraAddExtra", food, new RestaurantExtrasPostCallback(restaurantExtras, 0));
                break;

            case 4:
                // Kind 4 adds a variant to a vendor product: extra is the VendorItem whose key
                // becomes the holder key, and extra2 is the product id sent with the request.
                VendorProductItems vendorProductItems = (VendorProductItems) host;
                VendorItem vendorItem = (VendorItem) extra;
                String productId2 = (String) extra2;
                AlertDialog ad4 = (AlertDialog) callbackRef;
                String item4 = inputLayout.getEditText().getText().toString().trim();
                String details4 = AppUtils.getInputText(secondLayout);
                String price4 = AppUtils.getInputText(thirdLayout);
                String priority4 = AppUtils.getInputText(fourthLayout);
                if (!isNumber(price4) || !isNumber(priority4)) {
                    AppUtils.showAlertDialog(vendorProductItems, "Attention", "Please enter a valid price and priority");
                    break;
                }
                Edible edible4 = new Edible();
                edible4.setName(item4);
                edible4.setDetails(details4);
                edible4.setPrice(Integer.parseInt(price4));
                edible4.setRestaurant(vendorProductItems.business.getName());
                edible4.setRestaurantKey(vendorProductItems.business.getKey());
                edible4.setVariantHolderKey(vendorItem.getKey());
                edible4.setMaxOrder(10);
                edible4.setPriority(Integer.parseInt(priority4));
                edible4.setUserId(vendorProductItems.business.getUserId());
                // Business type is fixed to "Restaurant" and the business id comes from the
                // business key, whereas kind 3 copies getBusinessType and getBusinessId.
                edible4.setBusinessType("Restaurant");
                edible4.setBusinessId(vendorProductItems.business.getKey());
                edible4.setQuantityLeft(20);
                vendorProductItems.setLoading(true);
                ServerApi.updateEdibleWithLabel(vendorProductItems, "VariantAddRestaurantItemVariant", productId2, edible4, new VendorProductItemsPostCallback(vendorProductItems, 0));
                // Unlike kind 3, the dialog is dismissed only after the request has been started.
                ad4.dismiss();
                break;

            default:

                // Any other kind runs the same add-item flow as kind 2, but for a RestaurantMenu
                // host and its restaurant.
                RestaurantMenu restaurantMenu = (RestaurantMenu) host;
                TextInputLayout quantityL4 = (TextInputLayout) extra;
                CheckBox discover4 = (CheckBox) extra2;
                AlertDialog alertDialog4 = (AlertDialog) callbackRef;
                String item42 = inputLayout.getEditText().getText().toString().trim();
                String details42 = AppUtils.getInputText(secondLayout);
                String price42 = AppUtils.getInputText(thirdLayout);
                String priority42 = AppUtils.getInputText(fourthLayout);
                String quantity42 = AppUtils.getInputText(quantityL4);
                if (!isNumber(price42) || !isNumber(priority42) || (Integer.parseInt(price42) > 0 && !isNumber(quantity42))) {
                    AppUtils.showAlertDialog(restaurantMenu, "Attention", "Please enter a valid price, priority and quantity");
                    break;
                }
                Edible edible42 = new Edible();
                edible42.setName(item42);
                edible42.setInDiscover(discover4.isChecked());
                edible42.setDetails(details42);
                edible42.setPrice(Integer.parseInt(price42));
                edible42.setRestaurant(restaurantMenu.restaurant.getName());
                edible42.setRestaurantKey(restaurantMenu.restaurant.getKey());
                edible42.setMaxOrder(10);
                edible42.setPriority(Integer.parseInt(priority42));

                if (edible42.getPrice() > 0) {
                    edible42.setQuantityLeft(Integer.parseInt(quantity42));
                } else {
                    edible42.setHasVariants(true);
                }

                String collection6 = "foodItems";
                String collection22 = "eateries";

                // As in kind 2, a discover item gets one timestamp id, shared by both of its
                // writes.
                if (edible42.isInDiscover()) {
                    String customId2 = String.valueOf(System.currentTimeMillis());
                    String country = "Benin";
                    String restaurants = "restaurants";
                    String collection22x = "items";
                    FirestoreDataHandler.setNestedDocument(edible42, restaurants, country, collection22, restaurantMenu.restaurant.getKey(), collection6, customId2);
                    FirestoreDataHandler.setSubdocument(edible42, collection22x, country, collection6, customId2);
                } else {
                    FirestoreDataHandler.setNestedObject(edible42, "restaurants", "Benin", collection22, restaurantMenu.restaurant.getKey(), collection6);
                }

                alertDialog4.dismiss();
                break;

        }

    }

    /**
     * True when AppUtils.parseIntOrNull returns a value, and the Integer.parseInt calls in onClick
     * only run on text that has passed this check.
     */
    private static boolean isNumber(String text) {
        return AppUtils.parseIntOrNull(text) != null;
    }
}
