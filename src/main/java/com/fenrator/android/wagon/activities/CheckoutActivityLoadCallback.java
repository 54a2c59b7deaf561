/*
 * Turns Firestore results into checkout-screen state on a shared CheckoutActivity, with the mode
 * choosing what arrives. Modes 0 and 1 receive a Restaurant and pass it to applyRestaurant, which
 * stores it, shows pickup options and fills delivery slots or an ASAP option. In mode 0, an
 * unknown restaurant is fetched by starting a mode-1 instance. Mode 2 receives the user's Wallet
 * and picks a payment route: a direct charge if frozen, a confirm dialog if the balance covers the
 * total, or PayActivity for the shortfall. Mode 3 stores the ETA list, and every mode passes
 * errors to the superclass.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.util.Patterns;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.Wallet;

import java.util.ArrayList;

import prefs.PreferenceStore;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.wagon.orders.OrderApi;
import androidx.appcompat.app.AlertDialog;
import views.LayoutUtils;

public final class CheckoutActivityLoadCallback extends FirestoreDataHandler {
    /**
     * Mode 0 and mode 1 expect a Restaurant, mode 2 a Wallet and mode 3 a list. Results that do
     * not match the mode are ignored by the item and list callbacks.
     */
    public final int mode;
    public final CheckoutActivity activity;

    public CheckoutActivityLoadCallback(CheckoutActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onError(Exception exception) {
        // All branches delegate the same way, so error handling does not depend on mode.
        switch (mode) {
            case 2:
                super.onError(exception);
                break;
            case 3:
                super.onError(exception);
                break;
            default:
                super.onError(exception);
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem keyedItem) {
        // Modes 0 and 1 both call applyRestaurant, which branches on mode again. Mode 3 has no
        // case here, so single items are ignored in that mode.
        switch (mode) {
            case 0:
                applyRestaurant((Restaurant) keyedItem);
                break;
            case 1:
                applyRestaurant((Restaurant) keyedItem);
                break;
            case 2:
                Wallet wallet = (Wallet) keyedItem;
                CheckoutActivity activity = this.activity;

                // Loading stops as soon as the wallet arrives, before whichever of the three
                // payment routes follows.
                activity.setLoading(false);
                boolean isFrozen = wallet.isFrozen();
                Order order = activity.order;
                if (isFrozen) {
                    // A frozen wallet cannot be used, so the whole total is charged directly.
                    activity.canOpenReceipt = false;
                    // The amount to charge is kept in lastClickTime and later passed to setAmount.
                    // For a frozen wallet it is the full order total.
                    activity.lastClickTime = order.getTotal();
                    final String email = PreferenceStore.getString(activity, "App", "userEmail");
                    // Charging needs a stored email that is non-empty and matches Android's
                    // EMAIL_ADDRESS pattern. If either check fails, showEmailDialog asks for an
                    // email instead of charging.
                    if (AppUtils.isNonEmpty(email)) {
                        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            activity.orderManager.getClass();
                            // saveOrderReference runs before the "reference" preference is read
                            // for the charge.
                            OrderApi.saveOrderReference(activity, order);
                            String str = PreferenceStore.getString(activity, "App", "reference");
                            activity.paystackCheckout.setEmail(email);
                            activity.paystackCheckout.setAmount(activity.lastClickTime);
                            activity.paystackCheckout.setReference(str);
                            activity.paystackCheckout.charge();
                        } else {
                            activity.showEmailDialog();
                        }
                    } else {
                        activity.showEmailDialog();
                    }
                } else if (wallet.getBalance() >= order.getTotal()) {
                    AlertDialog.Builder alert1 = new AlertDialog.Builder(activity);
                    alert1.setMessage("You will be charged the total sum of " + NigerianFormats.formatAmount(order.getTotal()));
                    alert1.setTitle("Please confirm");
                    alert1.setNegativeButton("CANCEL", new DismissClickListener2(24));
                    alert1.setPositiveButton("OK", new ConfirmDialogListener(0, this, wallet));
                    alert1.show();
                } else {
                    // The balance does not cover the order: pay the difference (or the debt on top) externally.
                    activity.canOpenReceipt = false;
                    int debt;
                    // Worked amounts for a total of 5000: a balance of 2000 gives 3000, a balance
                    // of -1500 gives a debt of 1500 and 6500, and a balance of 0 gives 5000. A
                    // positive balance here is always below the total, because the branch above
                    // catches larger ones.
                    if (wallet.getBalance() > 0) {
                        activity.lastClickTime = order.getTotal() - wallet.getBalance();
                    } else if (wallet.getBalance() < 0) {
                        debt = wallet.getBalance() * -1;
                        activity.lastClickTime = order.getTotal() + debt;
                    } else {
                        activity.lastClickTime = order.getTotal();
                    }
                    final String email = PreferenceStore.getString(activity, "App", "userEmail");
                    if (AppUtils.isNonEmpty(email)) {
                        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            // This route reads the stored reference without saving one first. It
                            // passes email, amount and reference to PayActivity as intent extras.
                            String str2 = PreferenceStore.getString(activity, "App", "reference");
                            activity.startActivity(new Intent(activity, PayActivity.class).putExtra("email", email).putExtra("amount", activity.lastClickTime).putExtra("reference", str2));
                        } else {
                            activity.showEmailDialog();
                        }
                    } else {
                        activity.showEmailDialog();
                    }

                }
        }
    }

    @Override
    public final void onKeyReceived(String str) {

    }

    @Override
    public final void onListLoaded(ArrayList arrayList) {
        // Only mode 3 handles lists. The ETA list and the end of loading are applied only while
        // the activity is not paused, so a result arriving after pause is dropped.
        switch (mode) {
            case 3:
                CheckoutActivity activity = this.activity;

                if (!activity.paused) {
                    activity.setLoading(false);
                    activity.etaList = arrayList;
                    break;
                } else {
                    break;
                }
        }
    }

    /**
     * Stores the restaurant on the activity and prepares shipping and delivery-time options. Mode
     * 0 tolerates a null restaurant and gates slot work on etaSet. Any other mode assumes a
     * non-null restaurant and fills slots directly.
     */
    public final void applyRestaurant(Restaurant restaurant) {
        int currentMode = mode;
        CheckoutActivity activity = this.activity;
        switch (currentMode) {
            case 0:
                activity.restaurant = restaurant;

                // freshnessTimeOut is set only when both closing and opening times are non-empty.
                // For example, closing time "21:00" gives "T21:00".
                if (restaurant != null) {
                    if (AppUtils.isNonEmpty(restaurant.getClosingTime()) && AppUtils.isNonEmpty(activity.restaurant.getOpeningTime())) {
                        activity.freshnessTimeOut = "T" + activity.restaurant.getClosingTime();
                    }
                }

                // The shipping-option label and layout are shown only for restaurants that support
                // pickup.
                if (activity.restaurant != null && activity.restaurant.isSupportsPickup()) {
                    LinearLayout shippingOptions = activity.findViewById(R.id.shippingOptions);
                    LayoutUtils.show((TextView) activity.findViewById(R.id.shippingOptionLabel), shippingOptions);
                }

                // Time slots are filled only once etaSet is true. If it is false, nothing further
                // happens in this mode.
                if (activity.etaSet && activity.restaurant != null) {
                    if (activity.restaurant.getDeliveryWindows() != null) {
                        if (!activity.paused) {
                            activity.setLoading(false);
                        }

                        // Same-day delivery or a positive maximum delivery time produces slots
                        // from the delivery windows. Otherwise the single option "Tomorrow: ASAP"
                        // is added with asapFee.
                        if (activity.restaurant.isSameDayDelivery() || activity.restaurant.getMaxTimeToDelivery() > 0) {
                            activity.addTimeSlots(activity.restaurant.getDeliveryWindows().toArray(new String[0]), activity.restaurant.getMaxTimeToDelivery());
                        } else {
                            activity.addEta(activity.asapFee, "Tomorrow: ASAP");
                        }
                    } else {
                        // With no delivery windows, AppInfoCallback in mode 0 is executed instead
                        // of adding slots.
                        new AppInfoCallback(activity, activity, 0).execute();
                    }
                } else if (activity.etaSet && activity.restaurant == null) {
                    // The restaurant is not known yet: load it from the first item in the cart.
                    activity.setLoading(true);
                    // The first cart item alone decides which vendor to fetch, so the cart must
                    // hold at least one item here.
                    Edible item = (Edible) activity.getMyCart().items.get(0);
                    String myCol;
                    String myFolder;

                    // A store name of "Wagon stores", in any letter case, is looked up in
                    // grocery/items. Any other name is looked up in restaurants/eateries.
                    if (item.getRestaurant().equalsIgnoreCase("Wagon stores")) {
                        myCol = "grocery";
                        myFolder = "items";
                    } else {
                        myCol = "restaurants";
                        myFolder = "eateries";
                    }

                    // The follow-up runs in mode 1, whose branch in applyRestaurant skips the null
                    // and etaSet checks. A fetched restaurant must therefore be non-null.
                    new CheckoutActivityLoadCallback(activity, 1).fetchSubdocument(Restaurant.class, myCol, "Benin", myFolder, item.getRestaurantKey());
                }

                break;
            default:
                activity.restaurant = restaurant;

                // This branch reads the restaurant without a null check, so callers in this mode
                // must supply one.
                if (activity.restaurant.getDeliveryWindows() != null) {
                    if (!activity.paused) {
                        activity.setLoading(false);
                    }

                    if (activity.restaurant.isSameDayDelivery() || activity.restaurant.getMaxTimeToDelivery() > 0) {
                        activity.addTimeSlots(activity.restaurant.getDeliveryWindows().toArray(new String[0]), activity.restaurant.getMaxTimeToDelivery());
                    } else {
                        activity.addEta(activity.asapFee, "Tomorrow: ASAP");
                    }
                } else {
                    new AppInfoCallback(activity, activity, 0).execute();
                }
        }
    }
}
