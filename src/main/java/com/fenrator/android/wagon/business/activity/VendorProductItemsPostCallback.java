/*
 * Reports the outcome of a post request from the vendor item screen. onSuccess routes to
 * handleSuccess and onResult to handleFailure, whatever the mode. Mode 0 answers a save with
 * toasts, while other modes answer a promotion with dialogs whose dismiss listener code differs by
 * mode. Each handler clears the loading state and touches the screen only while it is not
 * destroyed.
 */
package com.fenrator.android.wagon.business.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.api.APIPostResult;

import app.ui.SuccessListener;

import java.io.Serializable;

import androidx.appcompat.app.AlertDialog;

public final class VendorProductItemsPostCallback implements SuccessListener {

    public final VendorProductItems activity;

    // Selects which request of the screen this callback answers
    public final int mode;
    public VendorProductItemsPostCallback(VendorProductItems activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Mode 1 and any mode other than 0 show the same promotion success text; only the
     * DialogDismissListener code differs, 2 for mode 1 and 5 otherwise.
     */
    public final void handleSuccess(APIPostResult result) {
        switch (mode) {
            case 0: {
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    Toast.makeText(activity, "Saved", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1: {
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Successful");
                    builder.setMessage("Your have successfully created a promotion for this item");
                    builder.setPositiveButton("OK", new DialogDismissListener(2));
                    builder.show();
                }
                break;
            }
            default: {
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Successful");
                    builder.setMessage("Your have successfully created a promotion for this item");
                    builder.setPositiveButton("OK", new DialogDismissListener(5));
                    builder.show();
                }
                break;
            }
        }
    }

    /**
     * The default label comes first but only catches modes other than 0 and 1, since Java matches
     * case labels exactly; for example, mode 2 gets the dialog with code 4.
     */
    public final void handleFailure(APIPostResult postResult) {
        switch (mode) {
            default:
            {
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DialogDismissListener(4));
                    builder.show();
                }
                break;
            }
            case 1:
            {
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DialogDismissListener(3));
                    builder.show();
                }
                break;
            }
            case 0: {
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    Toast.makeText(activity, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch (mode) {
            case 2: {
                handleSuccess((APIPostResult) result);
                break;
            }
            case 1: {
                handleSuccess((APIPostResult) result);
                break;
            }
            default: {
                handleSuccess((APIPostResult) result);
                break;
            }
        }
    }

    @Override
    public void onResult(Serializable result) {
        switch (mode) {
            case 2: {
                handleFailure((APIPostResult) result);
                break;
            }
            case 1: {
                handleFailure((APIPostResult) result);
                break;
            }
            default: {
                handleFailure((APIPostResult) result);
                break;
            }
        }
    }
}
