/*
 * Routes the confirm and choice dialogs of several screens through one listener; the mode decides
 * which screen owns the dialog and how owner and payload are cast. The two checkout modes deduct
 * the order total from the wallet, save the new balance, then mark the order placed with a tagged
 * callback. Other modes open a restaurant, look up a wallet or user by phone, delete a grocery
 * variant, store the chosen delivery area, pick a delivery window, run menu admin actions, or pass
 * a typed integer to a callback. A wrong owner or payload type for the mode fails with
 * ClassCastException.
 */
package com.fenrator.android.wagon.activities;

import com.google.gson.Gson;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Area;
import com.fenrator.android.wagon.models.ETA;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

import java.util.ArrayList;

import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import prefs.PreferenceStore;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.wagon.orders.OrderApi;
import com.fenrator.android.wagon.admin.AnalyticsTracker;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Owner and payload are untyped, and each case casts them to the types it expects, so callers
     * must pair them with the matching mode.
     */
    public final Object owner;
    public final Object payload;

    public ConfirmDialogListener(int mode, Object owner, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        Object payload = this.payload;
        Object owner = this.owner;
        switch(mode) {
            case 0: {
                CheckoutActivityLoadCallback callback = (CheckoutActivityLoadCallback)owner;
                Wallet wallet = (Wallet)payload;
                callback.getClass();
                dialog.dismiss();
                CheckoutActivity activity = callback.activity;
                // The action button is disabled before the debit so a second tap on it cannot
                // start another payment.
                activity.actionButton.setEnabled(false);
                activity.canOpenReceipt = true;
                // The debit is written before the order call starts and does not wait for its
                // result. For example, a balance of 5000 and an order total of 3200 store 1800.
                wallet.setBalance(wallet.getBalance() - activity.order.getTotal());
                FirestoreDataHandler.setWalletBalance(activity.verifiedPhone, wallet.getBalance());
                // Tag 1 here and tag 2 in the pickup case are the values TaggedCallback receives
                // for the two checkout flows.
                TaggedCallback orderCallback = new TaggedCallback(callback, 1);
                String verifiedPhone = activity.verifiedPhone;
                Order order = activity.order;
                activity.orderManager.getClass();
                OrderApi.markOrderPlaced(orderCallback, order, verifiedPhone);
                return;
            }
            case 1: {
                CheckoutPickupCallback handler = (CheckoutPickupCallback)owner;
                Wallet wallet = (Wallet)payload;
                handler.getClass();
                dialog.dismiss();
                CheckoutWithPickup pickup = handler.pickup;
                pickup.actionButton.setEnabled(false);
                // Same debit-then-place order as mode 0, but pickup sets no receipt flag.
                wallet.setBalance(wallet.getBalance() - pickup.order.getTotal());
                FirestoreDataHandler.setWalletBalance(pickup.verifiedPhone, wallet.getBalance());
                TaggedCallback orderCallback = new TaggedCallback(handler, 2);
                String verifiedPhone = pickup.verifiedPhone;
                Order order = pickup.order;
                pickup.orderApi.getClass();
                OrderApi.markOrderPlaced(orderCallback, order, verifiedPhone);
                return;
            }
            case 2: {
                GeneralHome home = (GeneralHome)owner;
                ArrayList restaurants = (ArrayList)payload;
                String defaultTag = GeneralHome.defaultTag;
                home.getClass();
                dialog.dismiss();
                // which indexes the restaurant list, so the dialog rows must follow this list's
                // order. Loading is switched on, then the restaurant is read again by its key
                // rather than reusing the list entry.
                Restaurant restaurant = (Restaurant)restaurants.get(which);
                home.setLoading(true);
                new HomeCallback(home, 0).fetchSubdocument(Restaurant.class, "restaurants", "Benin", "eateries", restaurant.getKey());
                return;
            }
            case 3: {
                GeneralHome home = (GeneralHome)owner;
                String phone = (String)payload;
                String defaultTag = GeneralHome.defaultTag;
                home.getClass();
                dialog.dismiss();
                // The phone is normalised first so both the wallet lookup and the user lookup use
                // the same form.
                String normalizedPhone = NigerianFormats.normalizePhone(phone);
                // Row 0 looks up the wallet, row 1 loads the user document, and any other row only
                // closes the dialog.
                if(which == 0) {
                    AppUtils.lookUpWallet(home, home.contactHelper, normalizedPhone);
                }
                else if(which == 1) {
                    Gson gson = AppUtils.gson;
                    // The user callback gets the last four characters of the normalised phone. A
                    // value shorter than four characters throws StringIndexOutOfBoundsException.
                    String lastDigits = normalizedPhone.substring(normalizedPhone.length() - 4);
                    new UserCallback(home, lastDigits, 1).fetchDocument(User.class, "users", normalizedPhone);
                }

                return;
            }
            case 4: {
                Edible edible = (Edible)owner;
                ArrayList variants = (ArrayList)payload;
                dialog.dismiss();
                // which picks the variant to delete under the current store's grocery item; the
                // parent item itself stays.
                FirestoreDataHandler.deleteVariant("grocery", "items", GroceryEssentials.store.getKey(), "groceries", edible.getKey(), ((Edible)variants.get(which)).getKey());
                return;
            }
            case 5: {
                Home home = (Home)owner;
                String[] areas = (String[])payload;
                int defaultIndex = Home.defaultIndex;
                home.getClass();
                dialog.dismiss();
                // selectedItems and areas must share order. The Area at which decides whether
                // delivery is off there, and the string at which is the name shown and saved.
                if(((Area)home.selectedItems.get(which)).isDisabled()) {
                    home.showMessage("Sorry", "We\'re currently not delivering to " + areas[which] + ". Please check back in a few hours.");
                    return;
                }

                // Both branches save the area under currentUserArea in the app preferences and
                // show it, so UNIBEN ends up exactly like any other enabled area.
                if(areas[which].equalsIgnoreCase("UNIBEN")) {
                    PreferenceStore.putString(home, "app", "currentUserArea", areas[which]);
                    home.areaText.setText(areas[which]);
                    return;
                }

                PreferenceStore.putString(home, "app", "currentUserArea", areas[which]);
                home.areaText.setText(areas[which]);
                return;
            }
            case 6: {
                ItemEventHandler handler = (ItemEventHandler)owner;
                String[] areas = (String[])payload;
                handler.getClass();
                dialog.dismiss();
                // Same area flow as mode 5, reached through an item handler whose target is the
                // Home screen.
                Home home = (Home)handler.target;
                if(((Area)home.selectedItems.get(which)).isDisabled()) {
                    home.showMessage("Sorry", "We\'re currently not delivering to " + areas[which] + ". Please check back in a few hours.");
                    return;
                }

                if(areas[which].equalsIgnoreCase("UNIBEN")) {
                    PreferenceStore.putString(home, "app", "currentUserArea", areas[which]);
                    home.areaText.setText(areas[which]);
                    return;
                }

                PreferenceStore.putString(home, "app", "currentUserArea", areas[which]);
                home.areaText.setText(areas[which]);
                return;
            }
            case 7: {
                NewCheckoutActivity activity = (NewCheckoutActivity)owner;
                String[] windows = (String[])payload;
                int defaultResult = NewCheckoutActivity.DEFAULT_RESULT;
                activity.getClass();
                dialog.dismiss();
                // pendingItems and windows must share order. The ETA at which becomes the chosen
                // window before the display and fee steps run, so showEta and applyEtaFees both
                // see the new value.
                activity.eta = (ETA)activity.pendingItems.get(which);
                activity.preOrderButton.setVisibility(View.GONE);
                activity.showEta();
                activity.applyEtaFees();
                AnalyticsTracker.addButtonClicked("Checkout: Window " + windows[which]);
                return;
            }
            case 8: {
                NewMenu menu = (NewMenu)owner;
                String[] options = (String[])payload;
                Edible current = NewMenu.selectedEdible;
                menu.getClass();
                dialog.dismiss();
                // Options are matched by label, ignoring case; a label matching none of the three
                // texts only closes the dialog.
                if(options[which].equalsIgnoreCase("Add food item")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(menu);
                    View view = LayoutInflater.from(menu).inflate(R.layout.enter_food_dialog, null, false);
                    TextInputLayout nameLayout = (TextInputLayout)view.findViewById(R.id.name);
                    TextInputLayout descriptionLayout = (TextInputLayout)view.findViewById(R.id.description);
                    TextInputLayout priceLayout = (TextInputLayout)view.findViewById(R.id.price);
                    TextInputLayout priorityLayout = (TextInputLayout)view.findViewById(R.id.priority);
                    CheckBox inDiscoverBox = (CheckBox)view.findViewById(R.id.inDiscover);
                    TextInputLayout quantityLayout = (TextInputLayout)view.findViewById(R.id.textInputLayout);
                    quantityLayout.setHint("Quantity");
                    // The quantity field starts at 20, so a new item gets that stock unless the
                    // admin edits it.
                    quantityLayout.getEditText().setText("20");
                    builder.setView(view);
                    builder.setTitle("Food details");
                    builder.setPositiveButton("CONTINUE", new DismissClickListener(13));
                    builder.setNegativeButton("CANCEL", new DismissClickListener(14));
                    AlertDialog foodDialog = builder.create();
                    foodDialog.show();
                    // Setting the positive button's listener after show() replaces the builder's
                    // listener, so Android no longer closes the dialog by itself on CONTINUE;
                    // ActionClickListener2 mode 2 handles the tap with all the input fields.
                    foodDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener2(menu, nameLayout, descriptionLayout, priceLayout, priorityLayout, quantityLayout, inDiscoverBox, foodDialog, 2));
                    return;
                }

                if(options[which].equalsIgnoreCase("See additions")) {
                    // Additions is started with no selected item and this menu's restaurant, both
                    // handed over through static fields set before the launch.
                    Additions.selectedEdible = null;
                    Additions.restaurant = menu.restaurant;
                    menu.startActivity(new Intent(menu, Additions.class));
                    return;
                }

                // Extras opens the same screen in the same way as See additions.
                if(options[which].equalsIgnoreCase("Extras")) {
                    Additions.selectedEdible = null;
                    Additions.restaurant = menu.restaurant;
                    menu.startActivity(new Intent(menu, Additions.class));
                }

                return;
            }
            default: {
                // Here owner is the input field and payload the callback. An empty entry sets an
                // error and leaves the dialog open; a number is passed to onSuccess and then the
                // dialog closes. Non-digit text makes Integer.valueOf throw NumberFormatException
                // before either happens.
                TextInputLayout valueLayout = (TextInputLayout)owner;
                ResultCallback3 callback = (ResultCallback3)payload;
                Edible current = NewMenu.selectedEdible;
                String s = AppUtils.getInputText(valueLayout);
                if(!s.isEmpty()) {
                    callback.onSuccess(Integer.valueOf(s));
                    dialog.dismiss();
                    return;
                }

                valueLayout.getEditText().setError("Enter a value!");
            }
        }
    }
}
