/*
 * Runs the confirm button of text-entry dialogs on many screens, picking the action from the
 * integer kind given to the constructor. Each branch casts target, firstArg and secondArg to the
 * types that kind expects, then reads and trims the text in inputLayout. If the text is invalid it
 * sets an error on that field; otherwise it performs the action and, in every branch but kind 0,
 * dismisses the dialog. The actions are: confirming an Anywork request, saving an email before a
 * payment, naming a new cart, setting a vendor wallet id, starting a wallet transfer, and
 * assigning an order to a rider. Callers must pass arguments that match the kind, or the casts
 * throw ClassCastException.
 */
package com.fenrator.android.wagon.activities;

import com.google.gson.Gson;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.admin.NewAdminOrders;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;
import com.fenrator.android.wagon.models.Anywork;
import com.fenrator.android.wagon.models.AssignedOrder;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;
import prefs.PreferenceStore;
import app.cart.Cart;
import app.dialogs.DialogActionListener;
import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import app.format.NigerianFormats;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import app.ui.AppUtils;
import app.wagon.orders.OrderApi;

import java.util.HashMap;

/**
 * A single listener class serves several unrelated screens, so the three Object fields only have
 * meaning together with kind.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 12 have their own cases, and any other value
     * falls to the default branch.
     */
    public final int kind;
    /**
     * The screen that owns the dialog, whose required type depends on kind: for example
     * AnythingForm for 0, ChatActivity for 1 and NewAdminOrders for 5.
     */
    public final Object target;
    /**
     * Every branch reads its input from this layout's EditText, and validation errors are set on
     * that EditText rather than on the layout.
     */
    public final TextInputLayout inputLayout;
    /**
     * Depends on kind: a second input layout for 0, the open AlertDialog for 1, 2, 6 and 11, or a
     * Restaurant, Wallet, RestaurantBusiness or Order for the rest.
     */
    public final Object firstArg;
    /**
     * Depends on kind: the address layout for 0, the Message or Edible when firstArg is the
     * dialog, and otherwise the AlertDialog to dismiss.
     */
    public final Object secondArg;

    /**
     * The arguments come in a different order from the fields: the target comes first and kind
     * comes last.
     */
    public ActionClickListener(Object o, TextInputLayout layout, Object o1, Object o2, int i1) {
        kind = i1;
        target = o;
        inputLayout = layout;
        firstArg = o1;
        secondArg = o2;
    }

    @Override
    public final void onClick(View view) {
    int kind = this.kind;
    String empty = "";
    TextInputLayout inputLayout = this.inputLayout;
    Object secondArg = this.secondArg;
    Object firstArg = this.firstArg;
    Object target = this.target;
    // kind selects which screen's dialog this listener confirms.
    switch (kind) {
        // Checks run in the order request, contact, category, so only the first missing item is
        // reported in an alert. The address may be left empty.
        case 0:
        {
            AnythingForm form = (AnythingForm) target;
            TextInputLayout layout = (TextInputLayout) firstArg;
            TextInputLayout layout1 = (TextInputLayout) secondArg;
            int initial = AnythingForm.initialState;
            form.getClass();
            // The request is read straight from the EditText and trimmed, while the contact and
            // address go through AppUtils.getInputText.
            String request = inputLayout.getEditText().getText().toString().trim();
            String contact = AppUtils.getInputText(layout);
            if (!AppUtils.isNonEmpty(request)) {
                AppUtils.showAlertDialog(form, "Attention", "Please tell us what you would like to do");
            } else if (!AppUtils.isNonEmpty(contact)) {
                AppUtils.showAlertDialog(form, "Attention", "Please enter a contact number");
            } else if (!AppUtils.isNonEmpty(form.anywork.getCategory())) {
                AppUtils.showAlertDialog(form, "Attention", "Please select a category");
            } else {
                // The user id is the phone number stored under verifiedPhone in the App
                // preferences.
                form.anywork.setUserId(PreferenceStore.getString(form, "App", "verifiedPhone"));
                form.anywork.setRequest(request == null ? "" : request);
                form.anywork.setContact(contact == null ? "" : contact);
                Anywork anywork = form.anywork;
                String address = AppUtils.getInputText(layout1);
                anywork.setAddress(address != null ? address : empty);
                AlertDialog.Builder builder = new AlertDialog.Builder(form);
                View dialogView = LayoutInflater.from(form).inflate(R.layout.confirm_anywork_dialog, null, false);
                TextView requestView = (TextView) dialogView.findViewById(R.id.requestd);
                TextView contactView = (TextView) dialogView.findViewById(R.id.contactd);
                TextView categoryView = (TextView) dialogView.findViewById(R.id.categoryd);
                requestView.setText(form.anywork.getRequest());
                categoryView.setText(form.anywork.getCategory());
                // When an address was given, the contact line reads "address: contact", for
                // example "Hall 2: 12345"; otherwise it shows only the contact.
                if (AppUtils.isNonEmpty(form.anywork.getAddress())) {
                    contactView.setText(form.anywork.getAddress() + ": " + form.anywork.getContact());
                } else {
                    contactView.setText(form.anywork.getContact());
                }
                builder.setView(dialogView);
                builder.setTitle("Confirm");
                // CONFIRM is handled by DialogActionListener kind 1 on the form. This branch only
                // fills form.anywork and does not write it anywhere.
                builder.setPositiveButton("CONFIRM", new DialogActionListener(form, 1));
                builder.setNegativeButton("CANCEL", new DismissClickListener2(4));
                // The dialog cannot be cancelled, so the user has to press CONFIRM or CANCEL to
                // close it.
                builder.setCancelable(false);
                builder.show();
                // The click is recorded when the summary dialog opens, before the user has
                // confirmed anything.
                AnalyticsTracker.addButtonClicked("Anywork: Confirm order");
            }
            return;
        }
        // The email prompt before payment in ChatActivity treats any trimmed text longer than five
        // characters as valid and does no other format check.
        case 1:
        {
            ChatActivity activity = (ChatActivity) target;
            AppCompatDialog dialog = (AlertDialog) firstArg;
            Message message = (Message) secondArg;
            boolean isResumed = ChatActivity.isResumed;
            activity.getClass();
            String email = inputLayout.getEditText().getText().toString().trim();
            if (email.length() > 5) {
                HashMap map = new HashMap<>();
                map.put("email", email);
                Gson gson = AppUtils.gson;
                // The email is written to the users document keyed by the verified phone and also
                // kept locally under userEmail in the App preferences.
                FirestoreDataHandler.mergeDocument(map, "users", PreferenceStore.getString(activity, "App", "verifiedPhone"));
                PreferenceStore.putString(activity, "App", "userEmail", email);
                dialog.dismiss();
                // Payment starts only after the email has been stored and the dialog closed.
                activity.startPayment(message);
            } else {
                inputLayout.getEditText().setError("Enter email address!");
            }
            return;
        }
        // Creates a cart under the typed name in NewMenu and puts the chosen edible in it. A name
        // already among the cart names is rejected with a toast, and the dialog stays open so the
        // user can enter another.
        case 2:
        {
            NewMenu menu = (NewMenu) target;
            AppCompatDialog dialog = (AlertDialog) firstArg;
            Edible edible = (Edible) secondArg;
            Edible menuItem = NewMenu.selectedEdible;
            menu.getClass();
            String text = inputLayout.getEditText().getText().toString().trim();
            if (!text.isEmpty()) {
                if (menu.getAppData().getCartNames().contains(text)) {
                    Toast.makeText(NewMenu.instance, "Please enter another name or ID", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    Cart cart = menu.getAppData().getCart(text);
                    menu.restaurant.isHasPackageTypes();
                    cart.getClass();
                    menu.getAppData().getCart(text).addItem(edible);
                    // The footer is refreshed after the item is added, so it counts the new cart.
                    menu.updateFooter();
                    Toast.makeText(NewMenu.instance, edible.getName() + " added to " + text, Toast.LENGTH_SHORT).show();
                }
            } else {
                inputLayout.getEditText().setError("Identify the new cart");
            }
            return;
        }
        // Sets a restaurant's vendor wallet. The input must have more than ten characters after
        // trimming, and all whitespace is removed before normalizePhone; for example "12 345 678
        // 901" becomes "12345678901".
        case 3:
        {
            Restaurants restaurants = (Restaurants) target;
            Restaurant restaurant = (Restaurant) firstArg;
            AppCompatDialog dialog = (AlertDialog) secondArg;
            String userId = Restaurants.userId;
            restaurants.getClass();
            String text = inputLayout.getEditText().getText().toString().trim();
            if (text.length() > 10) {
                Gson gson = AppUtils.gson;
                String walletId = NigerianFormats.normalizePhone(text.replaceAll("\\s+", ""));
                Wallet wallet = new Wallet();
                wallet.setBalance(0);
                wallet.setPhoneOrDeviceId(walletId);
                HashMap map = new HashMap<>();
                map.put("vendorWalletId", walletId);
                // The wallet id is stored on the restaurant document at
                // restaurants/Benin/eateries/<key>.
                FirestoreDataHandler.mergeSubdocument(map, "restaurants", "Benin", "eateries", restaurant.getKey());
                // Loading is shown before loadWallet, whose result goes to a
                // WalletTransferCallback that holds the new zero-balance wallet and its id.
                restaurants.setLoading(true);
                AppUtils.loadWallet(new WalletTransferCallback(restaurants, wallet, walletId), walletId);
                // The Restaurant object is updated as well, so assignHandler receives the new
                // wallet id.
                restaurant.setVendorWalletId(walletId);
                restaurants.assignHandler(restaurant, restaurant.getKey(), false);
                dialog.dismiss();
            } else {
                inputLayout.getEditText().setError("Enter wallet ID!");
            }
            return;
        }
        // Wallet transfer from the Restaurants screen. After all whitespace is removed the amount
        // must be at least two characters, so a single digit like "5" is rejected; it stays a
        // string and goes to the callback along with the target wallet.
        case 4:
        {
            Restaurants restaurants = (Restaurants) target;
            Wallet wallet = (Wallet) firstArg;
            AppCompatDialog dialog = (AlertDialog) secondArg;
            String userId = Restaurants.userId;
            restaurants.getClass();
            String amount = AppUtils.removeWhitespace(inputLayout.getEditText().getText().toString().trim());
            if (amount.length() > 1) {
                restaurants.setLoading(true);
                // The wallet loaded here belongs to the current user (Restaurants.userId), not to
                // the target wallet.
                AppUtils.loadWallet(new WalletTransferCallback(restaurants, amount, wallet), Restaurants.userId);
                dialog.dismiss();
            } else {
                inputLayout.getEditText().setError("Enter amount!");
            }
            return;
        }
        // Assigns the order to a rider identified by a phone number longer than ten characters,
        // which is normalized the same way as the wallet ids.
        case 5:
        {
            NewAdminOrders orders = (NewAdminOrders) target;
            Order order = (Order) firstArg;
            AppCompatDialog dialog = (AlertDialog) secondArg;
            NewAdminOrders currentInstance = NewAdminOrders.instance;
            orders.getClass();
            String text = inputLayout.getEditText().getText().toString().trim();
            if (text.length() > 10) {
                Gson gson = AppUtils.gson;
                String riderId = NigerianFormats.normalizePhone(text.replaceAll("\\s+", ""));
                // Without a set rider fee, the default depends on the delivery area.
                int fee;
                if (order.getRiderDue() == 0) {
                    // The first named area pays 300 only if the order has no entry under the one
                    // restaurant key checked here. That area with that restaurant, or any other
                    // unlisted area, pays 500. For example, an "Other places" order with riderDue
                    // 0 pays 1000, and a riderDue of 700 is used unchanged.
                    if (order.getArea().equalsIgnoreCase("UNIBEN")
                            && !OrderApi.restaurantsByKey(order).containsKey("Example Pastry Shop")) {
                        fee = 300;
                    } else if (order.getArea().equalsIgnoreCase("Other places")) {
                        fee = 1000;
                    } else {
                        fee = 500;
                    }
                } else {
                    fee = order.getRiderDue();
                }
                // The same fee is credited twice: once to the logistics manager's wallet here and
                // once to the rider's wallet below.
                AppUtils.creditWallet(fee, NewAdminOrders.logisticsManagerId);
                String details = order.getArea() + " @ " + AppUtils.orEmpty(order.getAddress()) + "  "
                        + AppUtils.orEmpty(order.getCustomerName()) + "   " + AppUtils.orEmpty(order.getPhone()) + "  "
                        + AppUtils.orEmpty(order.getDeliveryAddressDirection());
                String riderKey;
                int feeValue;
                // The assignment is saved twice with the same rider, fee and order data: at
                // assignedOrders/<orderKey> and at assignedOrders/<riderId>/orders/<orderKey>. The
                // assignments inside the call keep riderKey and feeValue for the second copy, and
                // each copy takes its own nowDateTime timestamp.
                FirestoreDataHandler.setDocument(new AssignedOrder(riderKey = riderId, feeValue = fee, order.getOrderId(), OrderApi.restaurantNames(order), details,
                        DateTimes.nowDateTime()), "assignedOrders", order.getKey());
                // This sets the rider on the Order object passed in; no document for the order
                // itself is written in this branch.
                order.setRiderId(riderId);
                AppUtils.creditWallet(fee, riderId);
                String details2 = order.getArea() + " @ " + AppUtils.orEmpty(order.getAddress()) + "  "
                        + AppUtils.orEmpty(order.getCustomerName()) + "   " + AppUtils.orEmpty(order.getPhone()) + "  "
                        + AppUtils.orEmpty(order.getDeliveryAddressDirection());
                FirestoreDataHandler.setSubdocument(new AssignedOrder(riderKey, feeValue, order.getOrderId(), OrderApi.restaurantNames(order), details2, DateTimes.nowDateTime()),
                        "assignedOrders", riderId, "orders", order.getKey());
                Toast.makeText(orders, "Assigned", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                inputLayout.getEditText().setError("Enter rider number!");
            }
            return;
        }
        // The same email step as kind 1, but for NewChatActivity. The users document is keyed by
        // its static currentUserId instead of the stored verified phone, and requestPayment
        // follows.
        case 6:
        {
            NewChatActivity activity = (NewChatActivity) target;
            AppCompatDialog dialog = (AlertDialog) firstArg;
            Message message = (Message) secondArg;
            String currentUserId = NewChatActivity.currentUserId;
            activity.getClass();
            String email = inputLayout.getEditText().getText().toString().trim();
            if (email.length() > 5) {
                HashMap map = new HashMap<>();
                map.put("email", email);
                FirestoreDataHandler.mergeDocument(map, "users", NewChatActivity.currentUserId);
                PreferenceStore.putString(activity, "App", "userEmail", email);
                dialog.dismiss();
                activity.requestPayment(message);
            } else {
                inputLayout.getEditText().setError("Enter email address!");
            }
            return;
        }
        // Vendor wallet step for RestaurantsFragment. Unlike kind 3 no eateries document is
        // written here; the id is passed on through updateRestaurant on the business model.
        case 7:
        {
            RestaurantsFragment fragment = (RestaurantsFragment) target;
            RestaurantBusiness business = (RestaurantBusiness) firstArg;
            AppCompatDialog dialog = (AlertDialog) secondArg;
            String currentUserId = RestaurantsFragment.currentUserId;
            fragment.getClass();
            String text = inputLayout.getEditText().getText().toString().trim();
            if (text.length() > 10) {
                Gson gson = AppUtils.gson;
                String walletId = NigerianFormats.normalizePhone(text.replaceAll("\\s+", ""));
                Wallet wallet = new Wallet();
                wallet.setBalance(0);
                wallet.setPhoneOrDeviceId(walletId);
                new HashMap<>().put("vendorWalletId", walletId);
                fragment.setProgressVisible(true);
                AppUtils.loadWallet(new com.fenrator.android.wagon.fooddelivery.fragments.WalletTransferCallback(fragment, wallet, walletId), walletId);
                // The id is set before updateRestaurant so that the update carries the new wallet
                // id.
                business.setVendorWalletId(walletId);
                fragment.updateRestaurant(business, false);
                dialog.dismiss();
            } else {
                inputLayout.getEditText().setError("Enter wallet ID!");
            }
            return;
        }
        // The same transfer step as kind 4, for RestaurantsFragment. It loads the wallet of the
        // fragment's current user.
        case 8:
        {
            RestaurantsFragment fragment = (RestaurantsFragment) target;
            Wallet wallet = (Wallet) firstArg;
            AppCompatDialog dialog = (AlertDialog) secondArg;
            String currentUserId = RestaurantsFragment.currentUserId;
            fragment.getClass();
            String amount = AppUtils.removeWhitespace(inputLayout.getEditText().getText().toString().trim());
            if (amount.length() > 1) {
                fragment.setProgressVisible(true);
                AppUtils.loadWallet(new com.fenrator.android.wagon.fooddelivery.fragments.WalletTransferCallback(fragment, amount, wallet), RestaurantsFragment.currentUserId);
                dialog.dismiss();
            } else {
                inputLayout.getEditText().setError("Enter amount!");
            }
            return;
        }
        // Vendor wallet step for the fragments Restaurants screen. It writes the id to the
        // eateries document as kind 3 does, but leaves the Restaurant object unchanged and shows
        // loading on the host activity.
        case 9:
        {
            com.fenrator.android.wagon.fragments.Restaurants restaurants = (com.fenrator.android.wagon.fragments.Restaurants) target;
            Restaurant restaurant = (Restaurant) firstArg;
            AppCompatDialog dialog = (AlertDialog) secondArg;
            String currentUserId = com.fenrator.android.wagon.fragments.Restaurants.currentUserId;
            restaurants.getClass();
            String text = inputLayout.getEditText().getText().toString().trim();
            if (text.length() > 10) {
                Gson gson = AppUtils.gson;
                String walletId = NigerianFormats.normalizePhone(text.replaceAll("\\s+", ""));
                Wallet wallet = new Wallet();
                wallet.setBalance(0);
                wallet.setPhoneOrDeviceId(walletId);
                HashMap map = new HashMap<>();
                map.put("vendorWalletId", walletId);
                FirestoreDataHandler.mergeSubdocument(map, "restaurants", "Benin", "eateries", restaurant.getKey());
                ((Home) restaurants.requireActivity()).setLoading(true);
                AppUtils.loadWallet(new com.fenrator.android.wagon.fragments.WalletCallback(restaurants, wallet, walletId), walletId);
                dialog.dismiss();
            } else {
                inputLayout.getEditText().setError("Enter wallet ID!");
            }
            return;
        }
        // The same transfer step as kind 4, with loading shown on the Home host activity.
        case 10:
        {
            com.fenrator.android.wagon.fragments.Restaurants restaurants = (com.fenrator.android.wagon.fragments.Restaurants) target;
            Wallet wallet = (Wallet) firstArg;
            AppCompatDialog dialog = (AlertDialog) secondArg;
            String currentUserId = com.fenrator.android.wagon.fragments.Restaurants.currentUserId;
            restaurants.getClass();
            String amount = AppUtils.removeWhitespace(inputLayout.getEditText().getText().toString().trim());
            if (amount.length() > 1) {
                ((Home) restaurants.requireActivity()).setLoading(true);
                AppUtils.loadWallet(new com.fenrator.android.wagon.fragments.WalletCallback(restaurants, amount, wallet), com.fenrator.android.wagon.fragments.Restaurants.currentUserId);
                dialog.dismiss();
            } else {
                inputLayout.getEditText().setError("Enter amount!");
            }
            return;
        }
        // The same cart-naming flow as kind 2, using RestaurantMenu's session and refreshing its
        // cart view.
        case 11:
        {
            RestaurantMenu menu = (RestaurantMenu) target;
            AppCompatDialog dialog = (AlertDialog) firstArg;
            Edible edible = (Edible) secondArg;
            Edible selectedEdible = RestaurantMenu.selectedEdible;
            menu.getClass();
            String text = inputLayout.getEditText().getText().toString().trim();
            if (!text.isEmpty()) {
                if (menu.getSession().getCartNames().contains(text)) {
                    Toast.makeText(RestaurantMenu.instance, "Please enter another name or ID", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    Cart cart = menu.getSession().getCart(text);
                    menu.restaurant.isHasPackageTypes();
                    cart.getClass();
                    menu.getSession().getCart(text).addItem(edible);
                    menu.updateCartView();
                    Toast.makeText(RestaurantMenu.instance, edible.getName() + " added to " + text, Toast.LENGTH_SHORT).show();
                }
            } else {
                inputLayout.getEditText().setError("Identify the new cart");
            }
            return;
        }
        // The same vendor wallet step as kind 7, for the restaurants.activity Restaurants screen.
        case 12:
        {
            com.fenrator.android.wagon.restaurants.activity.Restaurants restaurants = (com.fenrator.android.wagon.restaurants.activity.Restaurants) target;
            RestaurantBusiness business = (RestaurantBusiness) firstArg;
            AppCompatDialog dialog = (AlertDialog) secondArg;
            String currentUserId = com.fenrator.android.wagon.restaurants.activity.Restaurants.currentUserId;
            restaurants.getClass();
            String text = inputLayout.getEditText().getText().toString().trim();
            if (text.length() > 10) {
                Gson gson = AppUtils.gson;
                String walletId = NigerianFormats.normalizePhone(text.replaceAll("\\s+", ""));
                Wallet wallet = new Wallet();
                wallet.setBalance(0);
                wallet.setPhoneOrDeviceId(walletId);
                new HashMap<>().put("vendorWalletId", walletId);
                restaurants.setLoading(true);
                AppUtils.loadWallet(new com.fenrator.android.wagon.restaurants.activity.WalletTransferCallback(restaurants, wallet, walletId), walletId);
                business.setVendorWalletId(walletId);
                restaurants.updateRestaurant(business, false);
                dialog.dismiss();
            } else {
                inputLayout.getEditText().setError("Enter wallet ID!");
            }
            return;
        }
        // Kind 13 or any other unlisted value runs the transfer step for the restaurants.activity
        // Restaurants screen.
        default:
        {
            com.fenrator.android.wagon.restaurants.activity.Restaurants restaurants = (com.fenrator.android.wagon.restaurants.activity.Restaurants) target;
            Wallet wallet = (Wallet) firstArg;
            AppCompatDialog dialog = (AlertDialog) secondArg;
            String currentUserId = com.fenrator.android.wagon.restaurants.activity.Restaurants.currentUserId;
            restaurants.getClass();
            String amount = AppUtils.removeWhitespace(inputLayout.getEditText().getText().toString().trim());
            if (amount.length() > 1) {
                restaurants.setLoading(true);
                AppUtils.loadWallet(new com.fenrator.android.wagon.restaurants.activity.WalletTransferCallback(restaurants, amount, wallet), com.fenrator.android.wagon.restaurants.activity.Restaurants.currentUserId);
                dialog.dismiss();
            } else {
                inputLayout.getEditText().setError("Enter amount!");
            }
            return;
        }
    }
}
}
