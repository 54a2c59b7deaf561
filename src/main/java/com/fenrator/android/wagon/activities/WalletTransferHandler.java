/*
 * Finishes a transfer between two wallets once the receiving wallet has been looked up. onSuccess
 * and onError both call stopLoading first, which ends the progress on the screen that kind names
 * and returns a context only while that screen is still live. Each toast is skipped when that
 * context is null. onSuccess refuses when no receiver came back or when the sender's balance is
 * below amount. Otherwise it debits the sender, credits the receiver and lowers the sender's
 * balance in memory to match. senderName supplies the sender's name for the success message.
 */
package com.fenrator.android.wagon.activities;

import android.content.Context;
import android.widget.Toast;

import com.fenrator.android.wagon.admin.NewAdminOrders;
import com.fenrator.android.wagon.business.activity.MyKitchenOrders;
import com.fenrator.android.wagon.business.activity.VendorProductOrders;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.Wallet;

import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.ResultCallback3;

/**
 * Last step of a wallet-to-wallet transfer: AppUtils.loadWallet has loaded the receiving wallet
 * (walletId), and amount moves to it from wallet, the sender's. owner names the sender: a
 * Restaurant (kinds 1 and 7), a RestaurantBusiness (6 and 8) or a name (2 to 5). kind picks the
 * screen: 1 activities.Restaurants, 2 NewAdminOrders, 3 MyKitchenOrders, 4
 * VendorProductOrderDetails, 5 VendorProductOrders (2 to 5 refund a customer), 6
 * RestaurantsFragment, 7 fragments.Restaurants, 8 restaurants.activity.Restaurants.
 */
public final class WalletTransferHandler implements ResultCallback3 {
    /**
     * stopLoading casts this to the type that kind names, so a mismatch throws ClassCastException.
     */
    public final Object screen;
    /**
     * The sender's wallet. Its balance is checked before the transfer and lowered in place after
     * it.
     */
    public final Wallet wallet;
    /**
     * A balance equal to amount still passes the check, so 500 against 500 is sent and leaves 0.
     */
    public final int amount;
    public final Object owner;
    /**
     * The receiver's wallet id, used as the credit target and shown in both the not-found and
     * success messages.
     */
    public final String walletId;
    public final int kind;

    public WalletTransferHandler(Object screen, Wallet wallet, int amount, Object owner, String walletId, int kind) {
        this.screen = screen;
        this.wallet = wallet;
        this.amount = amount;
        this.owner = owner;
        this.walletId = walletId;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        // Called before the result is read, so the progress ends even when nothing is sent.
        Context context = stopLoading();
        Wallet receiver = (Wallet) result;
        if (receiver == null) {
            if (context != null) {
                Toast.makeText(context, "No wallet found with the ID " + walletId, Toast.LENGTH_SHORT).show();
            }
        } else if (wallet.getBalance() < amount) {
            if (context != null) {
                Toast.makeText(context, "Insufficient balance in the wallet", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Both sides are increments, so a change made meanwhile to either balance is kept.
            AppUtils.creditWallet(-amount, wallet.getKey());
            AppUtils.creditWallet(amount, walletId);
            // Keeps the in-memory wallet in step with the stored debit, so a later check on this
            // same object sees the lowered balance: 1000 less 300 leaves 700.
            wallet.setBalance(wallet.getBalance() - amount);
            if (context != null) {
                Toast.makeText(context, NigerianFormats.formatAmount(amount) + " sent from " + senderName() + " to " + walletId, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String message) {
        // The error is shown only while the screen is still live, the same rule onSuccess follows.
        Context context = stopLoading();
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Hides the screen's progress and returns its context, or null once the screen is gone. */
    private Context stopLoading() {
        // Each named case checks its screen's own liveness flag (active, resumed, isDestroyed,
        // isPaused or isAdded) before it touches any views.
        switch (kind) {
            case 1: {
                Restaurants restaurants = (Restaurants) screen;
                if (!restaurants.active) return null;
                restaurants.setLoading(false);
                return restaurants;
            }
            case 2: {
                NewAdminOrders orders = (NewAdminOrders) screen;
                if (!orders.resumed) return null;
                orders.setLoading(false);
                return orders;
            }
            case 3: {
                MyKitchenOrders orders = (MyKitchenOrders) screen;
                if (orders.isDestroyed) return null;
                orders.setLoading(false);
                return orders;
            }
            case 5: {
                VendorProductOrders orders = (VendorProductOrders) screen;
                if (orders.isPaused) return null;
                orders.setLoading(false);
                return orders;
            }
            case 6: {
                RestaurantsFragment fragment = (RestaurantsFragment) screen;
                if (!fragment.isAdded()) return null;
                fragment.setProgressVisible(false);
                // isAdded was checked just above, so requireContext has a host to return.
                return fragment.requireContext();
            }
            case 7: {
                com.fenrator.android.wagon.fragments.Restaurants fragment = (com.fenrator.android.wagon.fragments.Restaurants) screen;
                if (!fragment.isAdded()) return null;
                ((Home) fragment.requireActivity()).setLoading(false);
                return fragment.requireContext();
            }
            default: {
                // 4 (VendorProductOrderDetails) and 8 (restaurants.activity.Restaurants).
                BaseActivity activity = (BaseActivity) screen;
                // This path checks no flag, so it always returns a non-null context.
                activity.setLoading(false);
                return activity;
            }
        }
    }

    private String senderName() {
        // Restaurant and RestaurantBusiness supply their own names. Any other owner is cast to
        // String, so a null owner prints as "null" in the message.
        if (owner instanceof Restaurant) return ((Restaurant) owner).getName();
        if (owner instanceof RestaurantBusiness) return ((RestaurantBusiness) owner).getName();
        return (String) owner;
    }
}
