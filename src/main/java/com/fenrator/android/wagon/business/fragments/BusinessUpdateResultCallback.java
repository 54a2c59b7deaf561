/*
 * Turns the outcome of a business API post into feedback on MyBusinessFragment and, for some
 * actions, into changes on a shared Business object. onSuccess casts the result to APIPostResult
 * and hands it to handleSuccess; onResult does the same into handleFailure, which holds the error
 * paths. The constructor's variant picks the branch in both. Variants 0 and 1 mark the business
 * active and show a renewal dialog, or an error dialog on failure. Variants 2, 3, 4 and any other
 * value show a "Done" toast, or invert the business's open flag and show "Failed". Every branch
 * returns early when the fragment is destroyed, before it touches the Business or the UI.
 */
package com.fenrator.android.wagon.business.fragments;

import app.ui.AppUtils;

import android.widget.Toast;

import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

import androidx.appcompat.app.AlertDialog;
import app.firestore.FirestoreDataHandler;
import app.ui.SuccessListener;

import java.io.Serializable;

public final class BusinessUpdateResultCallback implements SuccessListener {
    // Selects which business action this callback reports on
    public final int variant;
    public final MyBusinessFragment fragment;
    /**
     * Changed in place by the handlers, so whoever passed this instance sees the updated active
     * and open flags without reloading.
     */
    public final Business business;

    public BusinessUpdateResultCallback(MyBusinessFragment myBusinessFragment, Business business, int variant) {
        this.variant = variant;
        this.fragment = myBusinessFragment;
        this.business = business;
    }

    /**
     * case 0 and default share one path, so every variant reaches handleSuccess, which does its
     * own switch on the variant.
     */
    @Override
    public final void onSuccess(Object obj) {
        switch (this.variant) {
            case 0:
            default:
                handleSuccess((APIPostResult) obj);
                return;
        }
    }

    public final void handleSuccess(APIPostResult result) {
        Business business = this.business;
        MyBusinessFragment myBusinessFragment = this.fragment;
        switch (this.variant) {
            case 0:
                // requireContext below throws IllegalStateException when the fragment has no
                // context; the isDestroyed flag is the only check made before it.
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                // The business is marked active before the dialog opens, so the local object shows
                // the renewal even if the user never taps OK.
                business.setActive(true);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myBusinessFragment.requireContext());
                alertDialogBuilder.setTitle("Successful");
                alertDialogBuilder.setMessage("Your have successfully renewed your store subscription");
                // Variants 0 and 1 differ only in the DismissDialogListener argument: 5 here and 7 below.
                alertDialogBuilder.setPositiveButton("OK", new DismissDialogListener(5));
                alertDialogBuilder.show();
                return;
            case 1:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                business.setActive(true);
                AlertDialog.Builder otherDialogBuilder = new AlertDialog.Builder(myBusinessFragment.requireContext());
                otherDialogBuilder.setTitle("Successful");
                otherDialogBuilder.setMessage("Your have successfully renewed your store subscription");
                otherDialogBuilder.setPositiveButton("OK", new DismissDialogListener(7));
                otherDialogBuilder.show();
                return;
            case 2:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                Toast.makeText(myBusinessFragment.requireContext(), "Done", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                Toast.makeText(myBusinessFragment.requireContext(), "Done", Toast.LENGTH_SHORT).show();
                // Store wallet and user records for the vendor wallet
                String vendorWalletId = business.getVendorWalletId();
                // The "Done" toast above refers to the API post; these two writes start after it
                // is shown, and the results of setDocument are not checked here.
                Wallet wallet = new Wallet();
                wallet.setPhoneOrDeviceId(vendorWalletId);
                // The wallet document's id and its phoneOrDeviceId are both the vendor wallet id.
                FirestoreDataHandler.setDocument(wallet, "wallets", vendorWalletId);
                User user = new User();
                // The user record also carries the device name from AppUtils.getDeviceName.
                user.setDevice(AppUtils.getDeviceName());
                user.setPhoneNumber(vendorWalletId);
                // The document id is read back from the phone number, which was just set to
                // vendorWalletId, so the wallet and user records are stored under the same id.
                FirestoreDataHandler.setDocument(user, "users", user.getPhoneNumber());
                return;
            case 4:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                Toast.makeText(myBusinessFragment.requireContext(), "Done", Toast.LENGTH_SHORT).show();
                return;
            default:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                Toast.makeText(myBusinessFragment.requireContext(), "Done", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    @Override
    public final void onResult(Serializable serializable) {
        // As with onSuccess, every variant goes to handleFailure, and the Serializable must be an
        // APIPostResult or the cast throws.
        switch (this.variant) {
            case 0:
            default:
                handleFailure((APIPostResult) serializable);
                return;
        }
    }

    public final void handleFailure(APIPostResult result) {
        Business business = this.business;
        MyBusinessFragment myBusinessFragment = this.fragment;
        switch (this.variant) {
            case 0:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                // Variant 0 failure changes no state and shows an untitled error dialog whose OK
                // button uses DismissDialogListener(6); variant 1 does the same with 8.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myBusinessFragment.requireContext());
                alertDialogBuilder.setMessage("An error has occurred, please check your internet connection and try again");
                alertDialogBuilder.setPositiveButton("OK", new DismissDialogListener(6));
                alertDialogBuilder.show();
                return;
            case 1:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                myBusinessFragment.showLoading(false);
                AlertDialog.Builder otherDialogBuilder = new AlertDialog.Builder(myBusinessFragment.requireContext());
                otherDialogBuilder.setMessage("An error has occurred, please check your internet connection and try again");
                otherDialogBuilder.setPositiveButton("OK", new DismissDialogListener(8));
                otherDialogBuilder.show();
                return;
            case 2:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                // The open flag is inverted rather than set to a fixed value, so it returns to its
                // earlier state only if it was flipped exactly once before the request. For
                // example, open true flipped to false before posting becomes true again here.
                business.setOpen(!business.isOpen());
                myBusinessFragment.showLoading(false);
                Toast.makeText(myBusinessFragment.requireContext(), "Failed", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                business.setOpen(!business.isOpen());
                myBusinessFragment.showLoading(false);
                Toast.makeText(myBusinessFragment.requireContext(), "Failed", Toast.LENGTH_SHORT).show();
                return;
            // Variants 3, 4 and default fail exactly like 2. This includes variant 3, whose
            // success path also writes the wallet and user records.
            case 4:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                business.setOpen(!business.isOpen());
                myBusinessFragment.showLoading(false);
                Toast.makeText(myBusinessFragment.requireContext(), "Failed", Toast.LENGTH_SHORT).show();
                return;
            default:
                if (myBusinessFragment.isDestroyed) {
                    return;
                }
                business.setOpen(!business.isOpen());
                myBusinessFragment.showLoading(false);
                Toast.makeText(myBusinessFragment.requireContext(), "Failed", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
