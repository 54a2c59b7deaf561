/*
 * Shows the result dialog for marketplace server requests, with the action code naming the
 * request. Codes 0 and 1 carry String results for a listing update and a delete. Codes 2 and 3
 * carry APIPostResult objects for promotions. Other codes, such as 4 for publishing all listings,
 * fall to a generic request-processing message. onSuccess and onResult only cast the payload and
 * route it to the matching show method. Each show method hides progress and opens a one-button
 * dialog, and does so only while the fragment's view still exists.
 */
package com.fenrator.android.wagon.business.fragments;

import com.fenrator.android.wagon.api.APIPostResult;

import app.ui.SuccessListener;
import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;

public final class MarketplaceResponseCallback implements SuccessListener {
    public final int action;
    public final MarketplaceListingFragment fragment;

    public MarketplaceResponseCallback(MarketplaceListingFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * Called from onResult for codes 2 and 3. Both get the same connection error text. The dismiss
     * code, 14 for code 2 and 17 otherwise, has no effect on behavior.
     */
    public void showErrorResult(APIPostResult e) {
        int i = this.action;
        MarketplaceListingFragment fragment = this.fragment;
        switch(i) {
            case 2:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissClickListener(14));
                    builder.show();
                }
                return;

            default:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissClickListener(17));
                    builder.show();
                }
                return;
        }
    }

    /**
     * Error path for the String results of code 0, code 1 and the default codes. The dialog text
     * is fixed per code rather than taken from the message, so the user sees the same connection
     * advice whatever the server returned.
     */
    public void showErrorMessage(String message) {
        int i = this.action;
        MarketplaceListingFragment fragment = this.fragment;
        switch(i) {
            case 0:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissClickListener(9));
                    builder.show();
                }
                return;

            case 1:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissClickListener(13));
                    builder.show();
                }
                return;

            default:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissClickListener(20));
                    builder.show();
                }
                return;
        }
    }

    /**
     * Codes 2 and 3 show the same promotion success text. Nothing on the item or the listing list
     * is changed here.
     */
    public void showPromotionSuccess(APIPostResult resp) {
        int i = this.action;
        MarketplaceListingFragment fragment = this.fragment;
        switch(i) {
            case 2:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle("Successful");
                    builder.setMessage("Your have successfully created a promotion for this item");
                    builder.setPositiveButton("OK", new DismissClickListener(15));
                    builder.show();
                }
                return;

            default:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle("Successful");
                    builder.setMessage("Your have successfully created a promotion for this item");
                    builder.setPositiveButton("OK", new DismissClickListener(16));
                    builder.show();
                }
                return;
        }
    }

    /**
     * Code 0 reports an update and code 1 a deletion. Every other code, including 4 from the
     * publish-all request, gets the generic processing message. Because the dialog is skipped once
     * viewDestroyed is set, a result that arrives after the user leaves is dropped without any
     * message.
     */
    public void showSuccessMessage(String message) {
        int i = this.action;
        MarketplaceListingFragment fragment = this.fragment;
        switch(i) {
            case 0:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle("Successful");
                    builder.setMessage("Your listing has been successfully updated");
                    builder.setPositiveButton("OK", new DismissClickListener(8));
                    builder.show();
                }
                return;

            case 1:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle("Successful");
                    builder.setMessage("Your listing has been successfully deleted");
                    builder.setPositiveButton("OK", new DismissClickListener(12));
                    builder.show();
                }
                return;

            default:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle("Successful");
                    builder.setMessage("Your request is being processed");
                    builder.setPositiveButton("OK", new DismissClickListener(21));
                    builder.show();
                }
                return;
        }
    }

    @Override
    public void onSuccess(Object value) {
        // The cast must match the code: codes 2 and 3 expect APIPostResult and the rest expect
        // String. A mismatch throws ClassCastException before any dialog appears.
        switch(this.action) {
            case 0:
                showSuccessMessage((String)value);
                return;

            case 1:
                showSuccessMessage((String)value);
                return;

            case 2:
                showPromotionSuccess((APIPostResult)value);
                return;

            case 3:
                showPromotionSuccess((APIPostResult)value);
                return;

            default:
                showSuccessMessage((String)value);
                return;
        }
    }

    @Override
    public void onResult(Serializable p1) {
        // Failure payloads follow the same split as successes. A new code that returns
        // APIPostResult needs its own case here and in onSuccess; otherwise it reaches the String
        // cast in default.
        switch(this.action) {
            case 0:
                showErrorMessage((String)p1);
                return;

            case 1:
                showErrorMessage((String)p1);
                return;

            case 2:
                showErrorResult((APIPostResult)p1);
                return;

            case 3:
                showErrorResult((APIPostResult)p1);
                return;

            default:
                showErrorMessage((String)p1);
                return;
        }
    }
}
