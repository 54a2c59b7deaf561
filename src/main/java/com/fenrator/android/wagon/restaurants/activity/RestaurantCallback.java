/*
 * Handles the results of background calls made for the Restaurants screen, and the int mode
 * chooses how each result is handled. onSuccess sends modes 0 and 1 to onPostDone with an
 * APIPostResult, and any other mode to showTransferDialog with a Wallet. onResult always goes to
 * onPostFailed, and onError reports the message unless the mode is 2. Each handler first checks
 * restaurants.isActive and does nothing once the screen is no longer active. Mode 2 is the per-row
 * wallet load started by RestaurantListCallback: it writes the wallet balance into that
 * restaurant's row. Any mode other than 2 opens a dialog of transfer options instead.
 */
package com.fenrator.android.wagon.restaurants.activity;

import prefs.PreferenceStore;

import android.widget.Toast;

import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.fragments.DismissOnCancelListener;
import com.fenrator.android.wagon.activities.DialogClickListener;
import com.fenrator.android.wagon.models.Wallet;

import app.ui.ResultCallback3;
import app.ui.SuccessListener;
import app.ui.AppUtils;
import app.format.NigerianFormats;

import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;

public final class RestaurantCallback implements SuccessListener, ResultCallback3 {
    /**
     * Modes 0 and 1 expect an APIPostResult in onSuccess. Mode 2 and any higher value expect a
     * Wallet. onError stays silent for mode 2 only.
     */
    public final int mode;
    public final Restaurants restaurants;
    public final RestaurantBusiness business;
    public RestaurantCallback(Restaurants restaurants, RestaurantBusiness business, int mode) {
        this.mode = mode;
        this.restaurants = restaurants;
        this.business = business;
    }

    public void onPostFailed(APIPostResult result) {
        switch (mode) {
            case 0:
                Restaurants activity = restaurants;
                // Results can arrive after the screen has stopped being active, so every branch
                // checks isActive before it touches loading state, the adapter or toasts. Both
                // branches here do the same thing.
                if (!activity.isActive) {
                    break;
                }
                activity.setLoading(false);
                Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
                break;
            default:
                Restaurants activity1 = restaurants;
                if (!activity1.isActive) {
                    break;
                }
                activity1.setLoading(false);
                Toast.makeText(activity1, "Failed", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void onPostDone(APIPostResult result) {

        switch (mode) {
            case 0:
                Restaurants activity = restaurants;
                if (!activity.isActive) {
                    break;
                }
                RestaurantBusiness res = business;
                // Mode 0 also stores the new closed flag through AppUtils.setClosedById, under the
                // restaurant's key. The shared record then matches the row that was just redrawn.
                activity.adapter.replaceItem(res);
                boolean newClosed = res.isClosed();
                AppUtils.setClosedById(res.getKey(), newClosed);
                activity.setLoading(false);
                Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();
                break;
            default:
                Restaurants activity1 = restaurants;
                if (!activity1.isActive) {
                    break;
                }
                activity1.setLoading(false);
                activity1.adapter.replaceItem(business);
                Toast.makeText(activity1, "Done", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void onError(String message) {
        switch (mode) {
            // A failed wallet load in mode 2 leaves the row as it was and shows no toast. One
            // wallet is loaded for each listed restaurant, so there can be many such loads.
            case 2:
                break;
            default:
                Restaurants activity1 = restaurants;
                if (!activity1.isActive) {
                    break;
                }
                activity1.setLoading(false);
                Toast.makeText(activity1, message, Toast.LENGTH_SHORT).show();
                break;
        }

    }

    public void showTransferDialog(Wallet ww) {

        switch (mode) {
            case 2:
                Restaurants activity1 = restaurants;
                // Mode 2 also checks the adapter for null before it replaces the row.
                if (activity1.adapter == null || !activity1.isActive) {
                    break;
                }
                RestaurantBusiness rr = business;
                // The wallet balance becomes the restaurant's earnings, and the row is replaced by
                // its view id rather than by its position.
                rr.setEarnings(ww.getBalance());
                activity1.adapter.replaceItemById(rr.getViewId(), rr);
                break;
            default:
                Restaurants activity = restaurants;
                if (!activity.isActive) {
                    break;
                }
                activity.setLoading(false);
                String[] payList1;
                // The super admin id is read from the "app" preferences. A case-insensitive match
                // offers two options, and every other user gets only "Transfer money". Both
                // non-admin branches build the same one-item list.
                String spID =
                        PreferenceStore.getString(activity,
                                "app", "superAdmin");

                if (Restaurants.currentUserId.equalsIgnoreCase(spID)) {
                    payList1 = new String[]{
                            "Request payout",
                            "Transfer money",
                    };
                } else {
                    if (Restaurants.currentUserId.equalsIgnoreCase(business.getVendorWalletId())) {
                        payList1 = new String[]{
                                "Transfer money",
                        };
                    } else {
                        payList1 = new String[]{
                                "Transfer money",
                        };
                    }
                }

                String balance;
                // A negative balance is formatted from its absolute value, so formatAmount only
                // ever gets a non-negative number. For example, -1500 becomes "Bal: -" followed by
                // formatAmount(1500).
                if (ww.getBalance() < 0) {
                    balance = "Bal: -" + NigerianFormats.formatAmount(ww.getBalance() * -1);
                } else {
                    balance = "Bal: " + NigerianFormats.formatAmount(ww.getBalance());
                }

                AlertDialog.Builder bui = new AlertDialog.Builder
                        (activity);

                bui.setTitle(business.getHandler() + ": " + balance);
                // The same payList1 array goes to the listener, so the position tapped points at
                // the label that was shown. This callback, the business, the wallet and 12 go
                // along with it.
                bui.setItems(payList1, new DialogClickListener(this, payList1, business, ww, 12));
                bui.setOnCancelListener(new DismissOnCancelListener(7));
                bui.show();

                break;
        }

    }

    @Override
    public void onSuccess(Object result) {
        // The mode decides the cast. If the result's type does not match the mode, the cast throws
        // a ClassCastException.
        switch (mode) {
            case 0:
                onPostDone((APIPostResult) result);
                break;
            case 1:
                onPostDone((APIPostResult) result);
                break;
            case 2:
                showTransferDialog((Wallet) result);
                break;
            default:
                showTransferDialog((Wallet) result);
                break;
        }

    }

    @Override
    public void onResult(Serializable result) {
        // Every result that comes through onResult is treated as a failed post, whatever the mode.
        switch (mode) {
            case 0:
                onPostFailed((APIPostResult) result);
                break;
            default:
                onPostFailed((APIPostResult) result);
                break;
        }

    }
}
