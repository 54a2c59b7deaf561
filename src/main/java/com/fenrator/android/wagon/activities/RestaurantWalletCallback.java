/*
 * Receives a restaurant's wallet result for the Restaurants screen, and mode chooses how it is
 * used. Mode 0 writes the balance into the restaurant's list row as its earnings, and any other
 * mode opens a dialog of wallet actions titled with the balance. Both modes check the screen's
 * active flag before touching the UI, and errors are ignored in mode 0 but shown as a toast
 * otherwise.
 */
package com.fenrator.android.wagon.activities;

import android.widget.Toast;

import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.Wallet;

import androidx.appcompat.app.AlertDialog;
import app.format.NigerianFormats;
import prefs.PreferenceStore;
import app.ui.ResultCallback3;

public final class RestaurantWalletCallback implements ResultCallback3 {
    public final Restaurants restaurants;
    public final int mode;
    public final Restaurant restaurant;

    public RestaurantWalletCallback(Restaurants restaurants, Restaurant restaurant, int mode) {
        this.mode = mode;
        this.restaurants = restaurants;
        this.restaurant = restaurant;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (mode) {
            case 0:
                handleWallet((Wallet) result);
                return;
            default:
                handleWallet((Wallet) result);
        }
    }

    @Override
    public final void onError(String error) {
        switch (mode) {
            case 0:
                return;
            default:
                Restaurants res = this.restaurants;
                // The loading state is cleared and the error shown only while the screen is
                // active.
                if (res.active) {
                    res.setLoading(false);
                    Toast.makeText(res, error, Toast.LENGTH_SHORT).show();
                }

        }
    }

    public final void handleWallet(Wallet wallet) {
        int mode = this.mode;
        Restaurant restaurant = this.restaurant;
        Restaurants restaurants = this.restaurants;

        switch (mode) {
            case 0:
                // The row is updated only when an adapter exists and the screen is active.
                if (null != restaurants.adapter && restaurants.active) {
                    // The balance becomes the restaurant's earnings, and its row is replaced by
                    // its view id so the list shows the new value.
                    restaurant.setEarnings(wallet.getBalance());
                    restaurants.adapter.replaceItemById(restaurant.getViewId(), restaurant);
                }
                return;
            default:
                if (!restaurants.active) {
                    return;
                }

                restaurants.setLoading(false);
                String superAdmin = PreferenceStore.getString(restaurants, "app", "superAdmin");
                // The user id is compared without regard to case with the stored superAdmin id; a
                // match adds Request payout before Transfer money, and every other user gets
                // Transfer money alone.
                String[] choices = Restaurants.userId.equalsIgnoreCase(superAdmin) ?
                        new String[]{"Request payout", "Transfer money"} :
                        (Restaurants.userId.equalsIgnoreCase(restaurant.getVendorWalletId()) ?
                                new String[]{"Transfer money"} :
                                new String[]{"Transfer money"});
                // A negative balance is formatted from its absolute value with a leading minus;
                // for example, -1500 becomes "Bal: -" followed by the formatted 1500.
                String balanceText = (wallet.getBalance() < 0) ?
                        "Bal: -" + NigerianFormats.formatAmount(-1 * wallet.getBalance()) :
                        "Bal: " + NigerianFormats.formatAmount(wallet.getBalance());
                AlertDialog.Builder builder = new AlertDialog.Builder(restaurants);
                builder.setTitle(restaurant.getHandler() + ": " + balanceText);
                // DialogClickListener in mode 4 is given the same choices array, restaurant and
                // wallet, so it can map the tapped position to an action.
                builder.setItems(choices, new DialogClickListener(
                        this, choices, restaurant, wallet, 4));
                builder.setOnCancelListener(new DismissOnCancelListener(1));
                builder.show();
        }
    }
}
