/*
 * Holds admin values read once, when the class is first initialized, and works out what each
 * vendor wallet is owed for an order. The static block fills the three final fields through
 * App.appContext, so that context must exist before first use, and later preference changes are
 * not seen. calculateVendorPayouts only reads the order's cart list, per-cart item lists and
 * per-cart totals, and keeps no state between calls.
 */
package com.fenrator.android.wagon.admin;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.ItemSelectionCallback;

import prefs.PreferenceStore;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AdminActivityBase extends BaseActivity implements ItemSelectionCallback {
    public static final String configValue;
    public static final String orderManager;
    public static final String superAdmin;

    // Sums each vendor wallet's cart totals minus the vendor's commission fee.
    public static HashMap calculateVendorPayouts(Order order) {
        // Keys are vendor wallet ids. Values are payouts in the same integer units as the cart
        // totals.
        HashMap<String, Integer> vendorPayouts = new HashMap<>();

        // With no cart list or at most one cart, only the "My cart" entry is read. For example, a
        // total of "1000" with a fee of 50 gives 950.
        if (order.getCarts() == null || order.getCarts().size() <= 1) {
            ArrayList<Edible> cartItems = (ArrayList<Edible>) order.getCartItems().get("My cart");
            int commissionFee = cartItems.get(0).getVendorCommissionFee();
            // Totals are stored as strings, so a non-numeric total makes Integer.parseInt throw
            // NumberFormatException.
            int totalPayout = Integer.parseInt((String) order.getCartTotals().get("My cart")) - commissionFee;
            vendorPayouts.put(cartItems.get(0).getVendorWalletId(), totalPayout);

        } else {
            for (String cart : order.getCarts()) {

                    ArrayList<Edible> cartItems = (ArrayList<Edible>) order.getCartItems().get(cart);
                    // A missing or empty cart adds nothing instead of failing on get(0).
                    if (cartItems == null || cartItems.isEmpty()) {
                        continue;
                    }

                    // Only the first item's wallet and fee are read, and the fee comes off once
                    // per cart. Two carts of "1000" and "500" at a fee of 50 give 950, then 950 +
                    // 500 - 50 = 1400.
                    if (vendorPayouts.containsKey(cartItems.get(0).getVendorWalletId())) {
                        int existingPayout = vendorPayouts.get(cartItems.get(0).getVendorWalletId());
                        int commissionFee = cartItems.get(0).getVendorCommissionFee();
                        int totalPayout = Integer.parseInt((String) order.getCartTotals().get(cart)) - commissionFee + existingPayout;
                        vendorPayouts.put(cartItems.get(0).getVendorWalletId(), totalPayout);
                    } else {
                        int commissionFee = cartItems.get(0).getVendorCommissionFee();
                        vendorPayouts.put(cartItems.get(0).getVendorWalletId(), Integer.parseInt((String) order.getCartTotals().get(cart)) - commissionFee);
                    }
                }
            }

            return vendorPayouts;
        }

    static {
        PreferenceStore.getString(App.appContext, "app", "logisticsManager");
        superAdmin = PreferenceStore.getString(App.appContext, "app", "superAdmin");
        orderManager = PreferenceStore.getString(App.appContext, "app", "orderManager");
        // configValue comes from AppUtils.getVerifiedPhone, not from a preference key.
        configValue = AppUtils.getVerifiedPhone(App.appContext);
    }

}
