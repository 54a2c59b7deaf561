/*
 * Receives a wallet load result for one restaurant. Kind 0 stores the balance as the restaurant's
 * earnings and refreshes its adapter row. Any other kind stops the loading indicator and opens a
 * list dialog titled with the handler name and the signed balance, whose choices go to
 * DialogClickListener mode 9. Errors are ignored for kind 0 and shown as a toast otherwise.
 */
package com.fenrator.android.wagon.fragments;

import android.widget.Toast;

import com.fenrator.android.wagon.activities.DialogClickListener;
import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.Wallet;

import androidx.appcompat.app.AlertDialog;
import app.format.NigerianFormats;
import prefs.PreferenceStore;
import app.ui.ResultCallback3;

public final class WalletResultCallback implements ResultCallback3 {
    public final int kind;
    public final Restaurants restaurants;
    public final Restaurant restaurant;
    public WalletResultCallback(Restaurants restaurants, Restaurant restaurant, int kind) {
        this.kind = kind;
        this.restaurants = restaurants;
        this.restaurant = restaurant;
    }
    public final void handleWallet(Wallet wallet) {
        switch (kind) {
            case 0: {
                // The update is skipped when the adapter is not set or the fragment is detached.
                if (restaurants.adapter != null && !restaurants.detached) {
                    restaurant.setEarnings(wallet.getBalance());
                    restaurants.adapter.replaceItemById(restaurant.getViewId(), restaurant);
                }
            }break;
            default: {
                // Leaves early when the fragment has no activity, before the casts and
                // requireContext calls that would fail.
                if (restaurants.getActivity() == null) break;
                ((Home)restaurants.requireActivity()).setLoading(false);
                String superAdmin = PreferenceStore.getString(restaurants.requireContext(),"app", "superAdmin");
                String[] options;
                // The super admin also gets "Request payout"; every other user gets only "Transfer
                // money".
                if (Restaurants.currentUserId.equalsIgnoreCase(superAdmin)) {
                    options = new String[]{"Request payout", "Transfer money"};
                } else if (!Restaurants.currentUserId.equalsIgnoreCase(restaurant.getVendorWalletId())) {
                    options = new String[]{"Transfer money"};
                } else {
                    options = new String[]{"Transfer money"};
                }
                // A negative balance is formatted from its absolute value with a leading minus, so
                // -500 becomes "Bal: -" followed by the formatted 500.
                String label = wallet.getBalance() < 0 ? "Bal: -"+ NigerianFormats.formatAmount(wallet.getBalance() * -1) : "Bal: "+ NigerianFormats.formatAmount(wallet.getBalance());
                AlertDialog.Builder builder = new AlertDialog.Builder(restaurants.requireContext());
                builder.setTitle(restaurant.getHandler()+": "+label);
                builder.setItems(options, new DialogClickListener(this,options,restaurant,wallet,9));
                // Cancelling the list only dismisses it.
                builder.setOnCancelListener(new DismissOnCancelListener(0));
                builder.show();
            }break;
        }
    }
    @Override
    public final void onSuccess(Object document) {
        switch (kind) {
            case 0: {
                handleWallet((Wallet) document);
            }break;
            default: {
                handleWallet((Wallet) document);
            }break;
        }
    }
    @Override
    public final void onError(String msg) {
        switch (kind) {
            case 0: {
            }break;
            default: {
                // Uses the same activity guard as handleWallet before touching the UI.
                if (restaurants.getActivity() == null) break;
                ((Home) restaurants.requireActivity()).setLoading(false);
                Toast.makeText(restaurants.requireContext(), msg, Toast.LENGTH_SHORT).show();
            }break;
        }
    }
}
