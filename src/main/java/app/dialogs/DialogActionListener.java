/*
 * Handles a button or list-item click for many dialogs by switching on an action code fixed at
 * construction. The target is cast to whatever type that code expects, so pairing a code with the
 * wrong target throws ClassCastException. Most branches dismiss the dialog and then finish or
 * reload the activity reached through the target. Two branches build an Order from a form and
 * write it to four Firestore locations. Others delete order documents, remove a cart, open a
 * follow-up entry dialog, or start a PIN check before a business is deleted. Codes outside 0 to 28
 * fall to the default branch.
 */
package app.dialogs;

import com.google.gson.Gson;

import prefs.PreferenceStore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.Additions;
import com.fenrator.android.wagon.activities.AnythingForm;
import com.fenrator.android.wagon.activities.BankTransfer;
import com.fenrator.android.wagon.activities.CartActivity;
import com.fenrator.android.wagon.activities.CheckoutActivityLoadCallback;
import com.fenrator.android.wagon.activities.CheckoutPickupCallback;
import com.fenrator.android.wagon.activities.DialogButtonListener;
import com.fenrator.android.wagon.activities.DialogClickListener2;
import com.fenrator.android.wagon.activities.DismissDialogListener2;
import com.fenrator.android.wagon.activities.DispatchForm;
import com.fenrator.android.wagon.activities.EnterAddress;
import com.fenrator.android.wagon.activities.EnterAddressCallback;
import com.fenrator.android.wagon.activities.EnterDeliveryZone;
import com.fenrator.android.wagon.activities.GroceryEssentials;
import com.fenrator.android.wagon.activities.AddItemClickListener;
import com.fenrator.android.wagon.activities.Menu;
import com.fenrator.android.wagon.activities.ProfileActivity;
import com.fenrator.android.wagon.activities.ProfileFieldListener;
import com.fenrator.android.wagon.activities.SplashAct;
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.activities.ZoneLocationCallback;
import com.fenrator.android.wagon.admin.AbandonedOrders;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.admin.NewAdminOrders;
import com.fenrator.android.wagon.business.activity.AboutBusiness;
import com.fenrator.android.wagon.business.activity.AboutBusinessCallback;
import com.fenrator.android.wagon.business.activity.AboutBusinessInputCallback;
import com.fenrator.android.wagon.business.activity.ApiResultHandler;
import com.fenrator.android.wagon.business.activity.BusinessUpdateCallback;
import com.fenrator.android.wagon.business.activity.DismissDialogListener;
import com.fenrator.android.wagon.business.activity.InputResultHandler;
import com.fenrator.android.wagon.business.activity.NewBusiness;
import com.fenrator.android.wagon.business.activity.VendorProductBusinessDetails;
import com.fenrator.android.wagon.models.Anywork;
import com.fenrator.android.wagon.models.Dispatch;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.wagon.models.User;

import app.format.DateTimes;
import app.firestore.FirestoreDataHandler;
import androidx.appcompat.app.AlertDialog;
import app.cart.Cart;
import app.ui.AppUtils;

import apirequests.ServerApi;

import callbacks.ActionCallback;

import json.JsonUtils;


import repository.AppRepository;


import listeners.FundClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An immutable pair of target and action code; each instance serves one dialog button, and the
 * code alone picks the branch of onClick that runs.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    /**
     * Selects the switch branch in onClick. Codes 0 to 28 have their own branches, and any other
     * value takes the default branch.
     */
    public final int action;
    /**
     * The object the chosen branch casts and acts on: an activity, a callback holding an activity,
     * an Order, or an Edible, depending on action.
     */
    public final Object target;

    public DialogActionListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0:
                dialogInterface.dismiss();
                ((PhoneVerificationActivity2) ((FundClickListener) target).activity).finish();
                return;
            case 1: {
                AnythingForm anythingForm = (AnythingForm) target;
                int orderType = AnythingForm.initialState;
                // The order is written only when the AppUtils.isNetworkAvailable check passes; otherwise a toast is
                // shown and the dialog stays open.
                if (AppUtils.isNetworkAvailable(anythingForm)) {
                    // The callback whose confirm() is called after the four writes are issued and
                    // before the dialog is dismissed.
                    FundClickListener placeOrderCallback2 = new FundClickListener(anythingForm, 29);
                    Anywork nowAnywork = anythingForm.anywork;
                    Order order = new Order();
                    order.setDate(DateTimes.nowDateTime());
                    order.setDelivered(false);
                    order.setStatus("Sent");
                    order.setDeviceFcmToken(PreferenceStore.getString(anythingForm, "App", "fcmToken"));
                    order.setDevice(AppUtils.getDeviceName());
                    // The Anywork branch sets order type 4, while the dispatch branch below sets
                    // 3; the form's Anywork is stored as a JSON string.
                    order.setOrderType(4);
                    order.setAnywork(JsonUtils.toJson(nowAnywork));
                    // A fresh code from AppUtils.generateCode becomes the order id, which is
                    // separate from the Firestore document key used below.
                    order.setOrderId(AppUtils.generateCode());
                    // The user id is the phone number saved under verifiedPhone, and it also
                    // selects the users document the order is copied into.
                    String phone = PreferenceStore.getString(anythingForm, "App", "verifiedPhone");
                    order.setUserId(phone);
                    // The timestamp is taken once so all four writes share one document key.
                    // Recomputing it for each write could give the copies of one order different
                    // keys if the clock moved between calls.
                    String now = String.valueOf(DateTimes.toMillis(DateTimes.nowDateTime()));
                    // Writes the same Order to the shared requests list, the user's order history,
                    // and both the shared and the user's active-order lists.
                    FirestoreDataHandler.setSubdocument(order, "orders", "Benin", "requests", now);
                    FirestoreDataHandler.setSubdocument(order, "users", phone, "orders", now);
                    FirestoreDataHandler.setSubdocument(order, "orders", "Benin", "activeOrders", now);
                    FirestoreDataHandler.setSubdocument(order, "users", phone, "activeOrders", now);
                    placeOrderCallback2.confirm();
                    dialogInterface.dismiss();
                    AnalyticsTracker.addButtonClicked("Anywork: Place order");
                } else {
                    Toast.makeText(anythingForm, "No internet connection", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2:
                FundClickListener placeOrderCallback = (FundClickListener) target;
                dialogInterface.dismiss();
                ((AnythingForm) placeOrderCallback.activity).finish();
                return;
            case 3:
                TaggedCallback transferCallback = (TaggedCallback) target;
                dialogInterface.dismiss();
                // The BankTransfer activity reports RESULT_OK to its caller before finishing, so
                // the caller's onActivityResult sees success.
                Activity bankTransfer = (BankTransfer) transferCallback.target;
                bankTransfer.setResult(Activity.RESULT_OK);
                bankTransfer.finish();
                return;
            case 4:
                CartActivity cartActivity = (CartActivity) target;
                Cart cart = CartActivity.cart;
                dialogInterface.dismiss();
                AppRepository repo = cartActivity.getRepository();
                // The cart to delete is identified by the text currently shown in cartIdView.
                final String cartKey = cartActivity.cartIdView.getText().toString();
                ((HashMap) repo.cartMap).remove(cartKey);
                Toast.makeText(cartActivity, "Deleted", Toast.LENGTH_SHORT).show();
                // After the deletion the screen falls back to the cart named My cart, shows that
                // name, refills the list with its rows and refreshes the footer.
                CartActivity.cart = cartActivity.getRepository().getCart("My cart");
                cartActivity.cartIdView.setText("My cart");
                cartActivity.fillAdapter(CartActivity.cart);
                cartActivity.updateFooter();
                // With one cart or none left there is nothing to switch to, so the cart picker
                // button is hidden. For example, deleting one of two carts leaves a count of 1 and
                // hides it.
                int sz = cartActivity.getRepository().getCartCount();
                if (sz <= 1) cartActivity.cartsIdsButton.setVisibility(View.GONE);
                return;
            case 5:
                CheckoutActivityLoadCallback checkoutCallback = (CheckoutActivityLoadCallback) target;
                dialogInterface.dismiss();
                checkoutCallback.activity.finish();
                return;
            case 6:
                CheckoutPickupCallback pickupCallback = (CheckoutPickupCallback) target;
                dialogInterface.dismiss();
                pickupCallback.pickup.finish();
                return;
            case 7: {
                DispatchForm dispatchForm = (DispatchForm) target;
                int messageCounter = DispatchForm.modeDefault;
                // Same flow as the Anywork branch, except that the analytics event is recorded
                // before the writes and the order carries type 3, with the form's Dispatch
                // serialised to JSON.
                if (AppUtils.isNetworkAvailable(dispatchForm)) {
                    AnalyticsTracker.addButtonClicked("Dispatch: Place order");
                    // Its onSuccess2 is called once the writes are issued, just before the dialog
                    // is dismissed.
                    TaggedCallback placeOrderCallback3 = new TaggedCallback(dispatchForm, 3);
                    Dispatch nowDispatch = dispatchForm.dispatch;
                    Order order2 = new Order();
                    order2.setDate(DateTimes.nowDateTime());
                    order2.setDelivered(false);
                    order2.setStatus("Sent");
                    order2.setDeviceFcmToken(PreferenceStore.getString(dispatchForm, "App", "fcmToken"));
                    order2.setDevice(AppUtils.getDeviceName());
                    order2.setOrderType(3);
                    order2.setDispatch(JsonUtils.toJson(nowDispatch));
                    order2.setOrderId(AppUtils.generateCode());
                    String phone = PreferenceStore.getString(dispatchForm, "App", "verifiedPhone");
                    order2.setUserId(phone);
                    // One timestamp shared by all four document keys, as in the Anywork branch.
                    String now = String.valueOf(DateTimes.toMillis(DateTimes.nowDateTime()));
                    FirestoreDataHandler.setSubdocument(order2, "orders", "Benin", "requests", now);
                    FirestoreDataHandler.setSubdocument(order2, "users", phone, "orders", now);
                    FirestoreDataHandler.setSubdocument(order2, "orders", "Benin", "activeOrders", now);
                    FirestoreDataHandler.setSubdocument(order2, "users", phone, "activeOrders", now);
                    placeOrderCallback3.onSuccess2();
                    dialogInterface.dismiss();
                } else {
                    Toast.makeText(dispatchForm, "No internet connection", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 8:
                TaggedCallback placeOrderCallback4 = (TaggedCallback) target;
                dialogInterface.dismiss();
                ((DispatchForm) placeOrderCallback4.target).finish();
                return;
            case 9:
                ((EnterAddress) ((ActionCallback) target).activity).finish();
                return;
            case 10:
                ((EnterAddressCallback) target).address.finish();
                return;
            case 11:
                ((EnterAddressCallback) target).address.finish();
                return;
            case 12:
                ((EnterDeliveryZone) ((ActionCallback) target).activity).finish();
                return;
            case 13:
                ((ZoneLocationCallback) target).zone.finish();
                return;
            case 14: {
                GroceryEssentials groceryEssentials = (GroceryEssentials) target;
                Cart cart2 = GroceryEssentials.cart;
                dialogInterface.dismiss();
                // List index 0 opens a manual food entry dialog and index 1 opens Additions; any
                // other index only dismisses.
                if (which == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(groceryEssentials);
                    View view = LayoutInflater.from(groceryEssentials).inflate(R.layout.enter_food_dialog, null, false);
                    TextInputLayout nameLayout = (TextInputLayout) view.findViewById(R.id.name);
                    TextInputLayout descriptionLayout = (TextInputLayout) view.findViewById(R.id.description);
                    TextInputLayout priceLayout = (TextInputLayout) view.findViewById(R.id.price);
                    TextInputLayout priorityLayout = (TextInputLayout) view.findViewById(R.id.priority);
                    CheckBox inDiscoverCheckBox = (CheckBox) view.findViewById(R.id.inDiscover);
                    TextInputLayout quantityLayout = (TextInputLayout) view.findViewById(R.id.textInputLayout);
                    // The quantity field reuses a generic input layout, so its hint is set here
                    // and the field is prefilled with 20.
                    quantityLayout.setHint("Quantity");
                    quantityLayout.getEditText().setText("20");
                    builder.setView(view);
                    builder.setTitle("Food details");
                    builder.setPositiveButton("CONTINUE",new DismissDialogListener2(23));
                    builder.setNegativeButton("CANCEL", new DismissDialogListener2(24));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // The positive button's listener is replaced after show(), because AlertDialog
                    // buttons exist only once the dialog is shown. This replaces the default
                    // auto-dismiss, and AddItemClickListener receives every field plus the dialog
                    // itself.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AddItemClickListener(nameLayout, descriptionLayout, priceLayout, priorityLayout, quantityLayout, inDiscoverCheckBox, alertDialog, 0));
                } else if (which == 1) {
                    // Clears the selected edible and points Additions.restaurant at the grocery
                    // store before launching Additions.
                    Additions.selectedEdible = null;
                    Additions.restaurant = GroceryEssentials.store;
                    groceryEssentials.startActivity(new Intent(groceryEssentials, Additions.class));
                }
                return;
            }
            case 15:
                Edible meal = (Edible) target;
                Cart cart3 = GroceryEssentials.cart;
                dialogInterface.dismiss();
                // Persists the Edible target through AppUtils.saveEdibleRecord after the dialog
                // closes.
                AppUtils.saveEdibleRecord(meal);
                return;
            case 16: {
                Menu menuXxx = (Menu) target;
                Cart cart4 = Menu.cart;
                dialogInterface.dismiss();
                // Same choice as code 14, but for the Menu screen. Its buttons use
                // DialogButtonListener, the add listener is given 1 as its last argument, and
                // Additions gets the menu's restaurant.
                if (which == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(menuXxx);
                    View view = LayoutInflater.from(menuXxx).inflate(R.layout.enter_food_dialog, null, false);
                    TextInputLayout nameLayout = (TextInputLayout) view.findViewById(R.id.name);
                    TextInputLayout descriptionLayout = (TextInputLayout) view.findViewById(R.id.description);
                    TextInputLayout priceLayout = (TextInputLayout) view.findViewById(R.id.price);
                    TextInputLayout priorityLayout = (TextInputLayout) view.findViewById(R.id.priority);
                    CheckBox inDiscoverCheckBox = (CheckBox) view.findViewById(R.id.inDiscover);
                    TextInputLayout quantityInputLayout = (TextInputLayout) view.findViewById(R.id.textInputLayout);
                    quantityInputLayout.setHint("Quantity");
                    quantityInputLayout.getEditText().setText("20");
                    builder.setView(view);
                    builder.setTitle("Food details");
                    builder.setPositiveButton("CONTINUE", new DialogButtonListener(12));
                    builder.setNegativeButton("CANCEL", new DialogButtonListener(13));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AddItemClickListener(nameLayout, descriptionLayout, priceLayout, priorityLayout, quantityInputLayout, inDiscoverCheckBox, alertDialog, 1));
                } else if (which == 1) {
                    Additions.selectedEdible = null;
                    Additions.restaurant = Menu.restaurant;
                    menuXxx.startActivity(new Intent(menuXxx, Additions.class));
                }
                return;
            }
            case 17:
                ProfileActivity profileActivity = (ProfileActivity) target;
                int showTroubleShooting = ProfileActivity.DEFAULT_CODE;
                dialogInterface.dismiss();
                String text = profileActivity.currentUser.getUsername();
                // Opens the username editor with the current value, or with an empty string when
                // the user has no username.
                profileActivity.showEditDialog("Username", text != null ? text : "", new ProfileFieldListener(profileActivity, 4));
                return;
            case 18:
                SplashAct splashAct = (SplashAct) target;
                dialogInterface.dismiss();
                splashAct.finish();
                return;
            case 19:
                AbandonedOrders abandonedOrders = (AbandonedOrders) target;
                AbandonedOrders current = AbandonedOrders.current;
                dialogInterface.dismiss();
                // Deletes every order currently listed in the adapter from the shared tempOrders
                // collection, by key; every list item must be an Order.
                for (ListItem row : abandonedOrders.adapter.getItems()) {
                    FirestoreDataHandler.deleteSubdocument("orders", "Benin", "tempOrders", ((Order) row).getKey());
                }
                return;
            case 20:
                NewAdminOrders newAdminOrders = (NewAdminOrders) target;
                NewAdminOrders instance = NewAdminOrders.instance;
                dialogInterface.dismiss();
                // Same bulk delete, run against the shared activeOrders collection for every
                // listed order.
                for (ListItem row : newAdminOrders.adapter.getItems()) {
                    FirestoreDataHandler.deleteSubdocument("orders", "Benin", "activeOrders", ((Order) row).getKey());
                }
                return;
            case 21: {
                Order order = (Order) target;
                NewAdminOrders adminOrders = NewAdminOrders.instance;
                dialogInterface.dismiss();
                // Removes the single target order from the shared active list by its key.
                FirestoreDataHandler.deleteSubdocument("orders", "Benin", "activeOrders", order.getKey());
                // Also deletes the wagonActiveOrders document with the same key.
                FirestoreDataHandler.getDocumentRef("wagonActiveOrders", order.getKey()).delete();
                return;
            }
            case 22:
                AboutBusiness aboutBusiness = (AboutBusiness) target;
                String id = AboutBusiness.storedKeyName;
                dialogInterface.dismiss();
                // This callback receives the PIN result and is created with code 2.
                AboutBusinessInputCallback callback = new AboutBusinessInputCallback(aboutBusiness, 2);
                User currentUser = aboutBusiness.user;
                // When the user is already loaded, a non-empty PIN opens the PIN dialog against
                // the stored PIN. Otherwise an empty string is submitted to the callback straight
                // away and no prompt is shown.
                if (currentUser != null) {
                    if (AppUtils.isNonEmpty(currentUser.getPin())) {
                        aboutBusiness.showPinDialog(aboutBusiness.user.getPin(), callback);
                    } else {
                        callback.onSubmit("");
                    }
                } else {
                    Gson gson = AppUtils.gson;
                    String verifiedPhone = PreferenceStore.getString(aboutBusiness, "App", "verifiedPhone");
                    // When no user is loaded, loading is shown and the users document keyed by the
                    // verified phone is fetched, with the input callback handed to
                    // AboutBusinessCallback.
                    aboutBusiness.setLoading(true);
                    AboutBusinessCallback callback2 = new AboutBusinessCallback(aboutBusiness, callback, 1);
                    callback2.fetchDocument(User.class, "users", verifiedPhone);
                }
                return;
            case 23:
                BusinessUpdateCallback finishCallback = (BusinessUpdateCallback) target;
                dialogInterface.dismiss();
                // Finishes the business screen held by the callback.
                finishCallback.business.finish();
                return;
            case 24:
                BusinessUpdateCallback businessUpdateCallback = (BusinessUpdateCallback) target;
                String str = AboutBusiness.storedKeyName;
                dialogInterface.dismiss();
                // Reloads the business instead of closing the screen.
                businessUpdateCallback.business.reloadBusiness();
                return;
            case 25:
                TaggedCallback newBusiness = (TaggedCallback) target;
                dialogInterface.dismiss();
                ((NewBusiness) newBusiness.target).finish();
                return;
            case 26: {
                VendorProductBusinessDetails businessDetails = (VendorProductBusinessDetails) target;
                String title = VendorProductBusinessDetails.START_DATE_TIME;
                dialogInterface.dismiss();
                // If the user has a PIN, the delete waits behind a PIN prompt; otherwise the
                // delete request is sent at once.
                if (AppUtils.isNonEmpty(businessDetails.user.getPin())) {
                    String userPin = businessDetails.user.getPin();
                    InputResultHandler inputCallback = new InputResultHandler(businessDetails, 9);
                    AlertDialog.Builder builder = new AlertDialog.Builder(businessDetails);
                    View view = LayoutInflater.from(businessDetails).inflate(R.layout.enter_amount_dialog, null, false);
                    TextInputLayout pinInputLayout = (TextInputLayout) view.findViewById(R.id.amount);
                    // The amount field of the reused amount dialog is reconfigured for PIN entry.
                    AppUtils.setPinInput(pinInputLayout);
                    builder.setView(view);
                    builder.setTitle("Your PIN");
                    builder.setPositiveButton("CONTINUE", new DismissDialogListener(19));
                    builder.setNegativeButton("CANCEL", new DismissDialogListener(20));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // As in the food dialogs, the positive button is rebound after show().
                    // DialogClickListener2 gets the input field, the expected PIN, the result
                    // handler and the dialog itself.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener2(businessDetails, pinInputLayout, userPin, inputCallback, alertDialog, 3));
                } else {
                    businessDetails.setLoading(true);
                    // Marks the business for deletion through destinationServerAction and sends it
                    // with updateBusiness. ApiResultHandler code 0 receives the response while
                    // loading is shown.
                    businessDetails.business.setDestinationServerAction("Delete");
                    ApiResultHandler updateCallback = new ApiResultHandler(businessDetails, 0);
                    ServerApi.updateBusiness(businessDetails, businessDetails.business, updateCallback);
                }
                return;
            }
            case 27:
                ApiResultHandler closeHandler = (ApiResultHandler) target;
                dialogInterface.dismiss();
                // Finishes the details screen held by the handler.
                closeHandler.details.finish();
                return;
            case 28:
                ApiResultHandler apiResultHandler = (ApiResultHandler) target;
                String title2 = VendorProductBusinessDetails.START_DATE_TIME;
                dialogInterface.dismiss();
                // Reloads the business details instead of finishing.
                apiResultHandler.details.reloadBusiness();
                return;
            default:
                // Any code without its own branch behaves like code 27.
                ApiResultHandler defaultHandler = (ApiResultHandler) target;
                dialogInterface.dismiss();
                defaultHandler.details.finish();
                return;
        }
    }

}
