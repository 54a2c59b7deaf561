/*
 * Routes Firestore results back into the checkout-with-pickup screen, where the mode given at
 * construction picks which handler acts. Modes 0 and 1 take a restaurant and fill in pickup and
 * delivery-time options. Mode 2 takes a wallet, checks it against the order total and asks the
 * user to confirm. Mode 3 stores delivery areas, and mode 4 reacts to a saved payment receipt or
 * to its failure. Every handler reads and writes fields of the shared checkout activity, and mode
 * 0 can start a mode 1 callback, or an AppInfoCallback, whose results arrive later through these
 * same paths.
 */
package com.fenrator.android.wagon.activities;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import app.cart.Cart;
import views.LayoutUtils;
import app.dialogs.DialogActionListener;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.Wallet;

import java.util.ArrayList;

// The mode selects which checkout lookup this callback answers.
public final class CheckoutPickupCallback extends FirestoreDataHandler {
    /**
     * Only values 0 to 4 trigger any work; a mode that its handler does not list returns without
     * touching the screen.
     */
    public final int mode;
    /**
     * Activity whose loading state, restaurant, order and option views each handler updates.
     */
    public final CheckoutWithPickup pickup;

    public CheckoutPickupCallback(CheckoutWithPickup pickup, int mode) {
        super();
        this.mode = mode;
        this.pickup = pickup;
    }

    /**
     * Only mode 4, the receipt save, gives the user feedback on failure; other modes leave error
     * handling to the base class.
     */
    @Override
    public final void onError(Exception exception) {
        CheckoutWithPickup checkout;
        int mode = this.mode;
        super.onError(exception);
        switch (mode) {
            case 2:
                return;
            case 3:
                return;
            case 4:
                checkout = this.pickup;
                break;
            default:
                return;
        }
        // Clears the spinner so the screen is not left blocked after the failed receipt save.
        checkout.setLoading(false);
        Toast.makeText(checkout, "Unable to save receipt", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {
        CheckoutWithPickup checkout = this.pickup;
        switch (this.mode) {
            case 0:
                handleRestaurant((Restaurant) item);
                return;
            case 1:
                handleRestaurant((Restaurant) item);
                return;
            case 2:
                Wallet wallet = (Wallet) item;
                // A frozen wallet is refused before the balance is even compared.
                if (wallet.isFrozen()) {
                    Cart cart = CheckoutWithPickup.cart;
                    checkout.showAlertDialog("Frozen wallet", "We're sorry, your wallet has been frozen");
                    return;
                } else if (wallet.getBalance() < checkout.order.getTotal()) {
                    checkout.showAlertDialog("Insufficient balance", "You don't have sufficient balance in your wallet");
                    return;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(checkout);
                    builder.setMessage("You will be charged the total sum of " + NigerianFormats.formatAmount(checkout.order.getTotal()));
                    builder.setTitle("Please confirm");
                    builder.setNegativeButton("CANCEL", new DismissClickListener(28));
                    // The positive button gets this callback and the loaded wallet, so the charge
                    // only goes ahead once the user confirms.
                    builder.setPositiveButton("OK", new ConfirmDialogListener(1, this, wallet));
                    builder.show();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onKeyReceived(String key) {
        CheckoutWithPickup checkout = this.pickup;
        switch (this.mode) {
            case 4:
                checkout.setLoading(false);
                // Records the receipt key against the verified phone before the admin notification
                // goes out.
                AppUtils.recordPaymentReceipt(checkout.verifiedPhone, "", key);
                Order order = checkout.order;
                AppUtils.sendAdminNotification(checkout, "Payment receipt", "Proof of payment sent for orderID " + order.getOrderId());
                // Pickup orders, or delivery fees under 300, get the plain success text; for
                // example, a delivery order with a fee of 500 gets the longer message naming the
                // restaurant and the delivery address.
                String priceListMessage = (checkout.isPickup || order.getDeliveryFee() < 300) ? "Payment receipt sent successfully" : "You won't be charged delivery fee for any order you place within the next 10 minutes from " + order.getRestaurantName() + " to " + order.getDeliveryAddress() + ".";
                AlertDialog.Builder builder = new AlertDialog.Builder(checkout);
                builder.setMessage(priceListMessage);
                builder.setTitle("Sent");
                builder.setPositiveButton("OK", new DialogActionListener(this, 6));
                builder.show();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onListLoaded(ArrayList list) {
        CheckoutWithPickup checkout = this.pickup;
        switch (this.mode) {
            case 3:
                // While the activity is paused the list is dropped and the loading state is left
                // as it is.
                if (!checkout.paused) {
                    checkout.setLoading(false);
                    checkout.areas = list;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Mode 0 is the first look at a restaurant, which may be null; mode 1 is the follow-up fetch
     * started from mode 0.
     */
    public final void handleRestaurant(Restaurant restaurant) {
        int i = this.mode;
        // Mode handed to the follow-up restaurant fetch and to AppInfoCallback.
        int i2 = 1;
        CheckoutWithPickup checkout = this.pickup;
        switch (i) {
            case 0:
                checkout.restaurant = restaurant;
                // The shipping-option label and layout appear only when the restaurant supports
                // pickup.
                if (restaurant != null && restaurant.isSupportsPickup()) {
                    LinearLayout pricingOptionsLayout = (LinearLayout) checkout.findViewById(R.id.shippingOptions);
                    LayoutUtils.show((TextView) checkout.findViewById(R.id.shippingOptionLabel), pricingOptionsLayout);
                }
                // Unless the screen was flagged as having no delivery window, mode 0 stops once
                // the pickup options are set up.
                if (!checkout.noDeliveryWindow) {
                    return;
                }
                Restaurant restaurant2 = checkout.restaurant;
                if (restaurant2 != null) {
                    // With no delivery windows on the restaurant, app-wide info is fetched instead
                    // and the time options are left to that callback.
                    if (restaurant2.getDeliveryWindows() == null) {
                        new AppInfoCallback(checkout, checkout, 1).execute();
                        return;
                    }
                    if (!checkout.paused) {
                        checkout.setLoading(false);
                    }
                    // Same-day delivery or a positive maximum delivery time offers the
                    // restaurant's windows as choices; otherwise the single option is the next
                    // day's ASAP slot at the ASAP fee.
                    if (checkout.restaurant.isSameDayDelivery() || checkout.restaurant.getMaxTimeToDelivery() > 0) {
                        checkout.addTimeOptions(checkout.restaurant.getDeliveryWindows().toArray(new String[0]), checkout.restaurant.getMaxTimeToDelivery());
                        return;
                    } else {
                        checkout.addEta(checkout.asapFee, "Tomorrow: ASAP");
                        return;
                    }
                }
                // Restaurant not known yet: fetch it from the first cart item
                checkout.setLoading(true);
                // The cart must hold at least one item here, because its first item supplies the
                // restaurant key.
                Edible edible = (Edible) CheckoutWithPickup.cart.items.get(0);
                String str = "Benin";
                String str2 = "restaurants";
                String str3 = "eateries";
                // A case-insensitive match on this store name switches the lookup from
                // restaurants/eateries to grocery/items.
                if (edible.getRestaurant().equalsIgnoreCase("Wagon stores")) {
                    str2 = "grocery";
                    str3 = "items";
                }
                // The result returns in mode 1, so it is handled by the default branch below.
                new CheckoutPickupCallback(checkout, i2).fetchSubdocument(Restaurant.class, str2, str, str3, edible.getRestaurantKey());
                return;
            default:
                // Mode 1 repeats mode 0's delivery-time logic without the pickup check, using the
                // restaurant it just fetched.
                checkout.restaurant = restaurant;
                if (restaurant.getDeliveryWindows() == null) {
                    new AppInfoCallback(checkout, checkout, i2).execute();
                    return;
                }
                if (!checkout.paused) {
                    checkout.setLoading(false);
                }
                if (checkout.restaurant.isSameDayDelivery() || checkout.restaurant.getMaxTimeToDelivery() > 0) {
                    checkout.addTimeOptions(checkout.restaurant.getDeliveryWindows().toArray(new String[0]), checkout.restaurant.getMaxTimeToDelivery());
                    return;
                } else {
                    checkout.addEta(checkout.asapFee, "Tomorrow: ASAP");
                    return;
                }
        }
    }
}
