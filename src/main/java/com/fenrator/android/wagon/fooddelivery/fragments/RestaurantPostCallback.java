/*
 * Handles the results of network requests made for a single restaurant row and updates
 * RestaurantsFragment. Variants 0 and 1 handle post requests: onSuccess passes the APIPostResult
 * to onDone, onResult passes it to onFailure, and onError shows the error text. Variant 2 handles
 * a background wallet load whose balance becomes the row's earnings, and its errors are ignored.
 * Any higher variant loads a handler's wallet and opens a dialog of money actions for it. Each
 * path that touches the fragment first checks that it is active.
 */
package com.fenrator.android.wagon.fooddelivery.fragments;

import prefs.PreferenceStore;

import android.content.Context;
import android.widget.Toast;

import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.widget.ItemAdapter;

import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import com.fenrator.android.wagon.activities.DialogClickListener;

import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;

/**
 * Implements both listener interfaces so that one instance can be handed to request helpers that
 * take either kind.
 */
public final class RestaurantPostCallback implements SuccessListener, ResultCallback3 {
    public final int variant;
    public final RestaurantsFragment fragment;
    public final RestaurantBusiness business;

    public RestaurantPostCallback(RestaurantsFragment fragment, RestaurantBusiness business, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.business = business;
    }

    public final void onDone(APIPostResult result) {
        boolean closed;
        String message;
        RestaurantBusiness business;
        RestaurantsFragment fragment;
        switch(this.variant) {
            case 0:
                business = this.business;
                fragment = this.fragment;
                // Skips all UI work once the fragment is no longer active, so a late response does
                // nothing.
                if (fragment.isActive) {
                    fragment.adapter.replaceItem(business);
                    closed = business.isClosed();
                    // After the adapter row is replaced, copies the row's closed flag to the store
                    // keyed by restaurant key, so both hold the same value.
                    AppUtils.setClosedById(business.getKey(), closed);
                    fragment.setProgressVisible(false);
                    message = "Done";
                    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                business = this.business;
                fragment = this.fragment;
                if (fragment.isActive) {
                    fragment.setProgressVisible(false);
                    fragment.adapter.replaceItem(business);
                    message = "Done";
                    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public final void onError(String error) {
        switch(this.variant) {
            // Variant 2 is the earnings load started for each listed restaurant. Its errors are
            // dropped, so a failed lookup leaves the row unchanged and shows no toast.
            case 2:
                break;
            default:
                RestaurantsFragment fragment = this.fragment;
                if (fragment.isActive) {
                    fragment.setProgressVisible(false);
                    Context context = fragment.requireContext();
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
        }

    }

    public final void onFailure(APIPostResult result) {
        switch(this.variant) {
            case 0:
                RestaurantsFragment fragment = this.fragment;
                if (fragment.isActive) {
                    fragment.setProgressVisible(false);
                    String message = "Failed";
                    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                fragment = this.fragment;
                if (fragment.isActive) {
                    fragment.setProgressVisible(false);
                    String failedMessage = "Failed";
                    Toast.makeText(fragment.requireContext(), failedMessage, Toast.LENGTH_SHORT).show();
                }
        }

    }

    @Override
    public final void onResult(Serializable result) {
        switch(this.variant) {
            case 0:
                APIPostResult postResult = (APIPostResult)result;
                this.onFailure(postResult);
                break;
            default:
                APIPostResult failedResult = (APIPostResult)result;
                this.onFailure(failedResult);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // Variants 0 and 1 expect an APIPostResult, and variant 2 and above expect a Wallet.
        // onDone runs its variant 0 branch only for variant 0, so variant 1 takes the branch
        // without the closed-flag sync.
        switch(this.variant) {
            case 0:
                APIPostResult postResult = (APIPostResult)result;
                this.onDone(postResult);
                break;
            case 1:
                APIPostResult updateResult = (APIPostResult)result;
                this.onDone(updateResult);
                break;
            case 2:
                Wallet wallet = (Wallet)result;
                this.onWalletLoaded(wallet);
                break;
            default:
                Wallet handlerWallet = (Wallet)result;
                this.onWalletLoaded(handlerWallet);
        }
    }

    public final void onWalletLoaded(Wallet wallet) {
        String userId;
        RestaurantsFragment fragment;
        RestaurantBusiness business;
        switch(this.variant) {
            case 2:
                business = this.business;
                fragment = this.fragment;
                // Requires an adapter as well as an active fragment before writing the earnings
                // into the row, which is then located by its view id.
                if (fragment.adapter != null && fragment.isActive) {
                    business.setEarnings(wallet.getBalance());
                    ItemAdapter adapter = fragment.adapter;
                    String viewId = business.getViewId();
                    adapter.replaceItemById(viewId, business);
                }
                break;
            default:
                business = this.business;
                fragment = this.fragment;
                if (fragment.isActive) {
                    fragment.setProgressVisible(false);
                    // The super-admin id is read from the "app" preferences. If getString returns
                    // null, the comparison below is false, because equalsIgnoreCase returns false
                    // for a null argument.
                    String superAdmin = PreferenceStore.getString(fragment.requireContext(), "app", "superAdmin");
                    userId = RestaurantsFragment.currentUserId;
                    String[] options;
                    // currentUserId must be non-null here. Only the super-admin gets Request
                    // payout as well as Transfer money; every other user, whether or not they own
                    // the vendor wallet, gets Transfer money alone.
                    if (userId.equalsIgnoreCase(superAdmin)) {
                        options = new String[]{"Request payout", "Transfer money"};
                    } else if (!userId.equalsIgnoreCase(business.getVendorWalletId())) {
                        options = new String[]{"Transfer money"};
                    } else {
                        options = new String[]{"Transfer money"};
                    }

                    String balanceText;
                    // A negative balance is formatted as its absolute value with a leading minus;
                    // for example, a balance of -2500 gives "Bal: -" followed by
                    // formatAmount(2500).
                    if (wallet.getBalance() < 0) {
                        balanceText = "Bal: -" + NigerianFormats.formatAmount(wallet.getBalance() * -1);
                    } else {
                        balanceText = "Bal: " + NigerianFormats.formatAmount(wallet.getBalance());
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle(business.getHandler() + ": " + balanceText);
                    int listenerVariant = 7;
                    RestaurantBusiness selected = this.business;
                    // DialogClickListener variant 7 receives this callback, the same options array
                    // used for the items, the restaurant and the loaded wallet, so it can act on
                    // whichever entry is chosen.
                    DialogClickListener listener = new DialogClickListener(this, options, selected, wallet, listenerVariant);
                    builder.setItems(options, listener);
                    builder.show();
                }
        }

    }
}
