/*
 * Turns the outcome of requests made from the RentalStoreDetails screen into screen updates, with
 * the mode set by whoever creates the callback. onSuccess routes modes 4 to 7 to onFieldUpdated
 * with a Boolean and any other mode to onRequestSucceeded with an APIPostResult. onResult always
 * goes to onRequestFailed, and onError only toasts its message. The request branches cover the
 * open/closed toggle (mode 0), the delete dialogs (1 and 2), a plain toast (3) and, by default, a
 * subscription renewal. Every request branch acts only while the screen is resumed and then clears
 * its loading state.
 */
package com.fenrator.android.wagon.rentals.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.marketplace.activities.DismissDialogListener;

import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;

public final class RentalStoreDetailsResultCallback implements SuccessListener,
        ResultCallback3 {
    /**
     * Picks the branch in each method; onSuccess shows which modes expect a Boolean and which
     * expect an APIPostResult.
     */
    public final int mode;
    public final RentalStoreDetails details;

    public RentalStoreDetailsResultCallback(final RentalStoreDetails details, final int mode) {
        this.mode = mode;
        this.details = details;
    }

    /**
     * The result argument is not read; each mode shows a fixed message.
     */
    public final void onRequestFailed(APIPostResult result) {
        final RentalStoreDetails that = details;

        switch (mode) {
            case 0: {
                // If the screen is not resumed, the flip is not undone and the business keeps the
                // value that was sent to the server.
                if (that.isResumed) {
                    // Revert the open/closed toggle
                    Business business = that.business;
                    // Flipping again restores the value from before the click: open true became
                    // false on click, returns to true here, and the button then reads Close.
                    business.setOpen(!business.isOpen());

                    if (business.isOpen()) {
                        that.openCloseButton.setText("Close");
                    } else {
                        that.openCloseButton.setText("Open");
                    }

                    that.setLoading(false);
                    Toast.makeText(
                        that,
                        "Failed",
                        Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            }
            case 1: {
                // Modes 1, 2 and the default show the same connection error dialog and differ only
                // in the number given to DismissDialogListener.
                if (that.isResumed) {
                    that.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(that);
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissDialogListener(13));

                    builder.show();
                }
                break;
            }
            case 2: {
                if (that.isResumed) {
                    that.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(that);
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissDialogListener(14));

                    builder.show();
                }
                break;
            }
            case 3: {
                if (that.isResumed) {
                    that.setLoading(false);
                    Toast.makeText(
                        that,
                        "An error has occurred, please try again.",
                        Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            }
            // Any mode outside 0 to 3 falls here when onResult is called, including the field
            // modes 4 to 7.
            default: {
                if (that.isResumed) {
                    that.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(that);
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissDialogListener(15));

                    builder.show();
                }
            }
        }
    }

    public final void onRequestSucceeded(APIPostResult result) {
        final RentalStoreDetails that = details;

        switch (mode) {
            case 0: {
                if (that.isResumed) {
                    that.setLoading(false);
                     Business business = that.business;
                     // The button names the next action: an open store offers Close, and a closed
                     // one offers Open.
                     if (business.isOpen()) {
                        that.openCloseButton.setText("Close");
                    } else {
                        that.openCloseButton.setText("Open");
                    }
                    Toast.makeText(
                        that,
                        "Done",
                        Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            }
            case 1: {
                if (that.isResumed) {
                    that.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(that);
                    builder.setTitle("Successful");
                    builder.setMessage("Your business has been successfully deleted");
                    // ConfirmDialogListener receives this callback and mode 20; mode 2 below
                    // differs only in its message and in mode 21.
                    builder.setPositiveButton("OK", new ConfirmDialogListener(this, 20));

                    builder.show();
                }
                break;
            }
            case 2: {
                if (that.isResumed) {
                    that.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(that);
                    builder.setTitle("Successful");
                    builder.setMessage("Your store has been successfully deleted");
                    builder.setPositiveButton("OK", new ConfirmDialogListener(this, 21));

                    builder.show();
                }
                break;
            }
            case 3: {
                if (that.isResumed) {
                    that.setLoading(false);
                    Toast.makeText(
                        that,
                        "Deleted",
                        Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            }
            // Through onSuccess, this branch is reached only by modes outside 0 to 7. It marks the
            // business active and shows the active layout in place of the renew layout.
            default: {
                if (that.isResumed) {
                    that.setLoading(false);
                    Business business = that.business;

                    // Only the local business object is marked active; no request is sent from
                    // here.
                    business.setActive(true);
                    that.renewLayout.setVisibility(View.GONE);
                    that.activeLayout.setVisibility(View.VISIBLE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(that);
                    builder.setTitle("Successful");
                    builder.setMessage("Your have successfully renewed your store subscription");
                    builder.setPositiveButton("OK", new ConfirmDialogListener(this, 22));

                    builder.show();
                }
            }
        }
    }

    @Override
    public void onResult(Serializable result) {
        // Every mode, the field modes included, is handled as a failed request and cast to
        // APIPostResult, so a non-null value of another type throws ClassCastException.
        switch (mode) {
            case 0: {
                onRequestFailed((APIPostResult) result);
                break;
            }
            case 1: {
                onRequestFailed((APIPostResult) result);
                break;
            }
            case 2: {
                onRequestFailed((APIPostResult) result);
                break;
            }
            case 3: {
                onRequestFailed((APIPostResult) result);
                break;
            }
            default: {
                onRequestFailed((APIPostResult) result);
            }
        }
    }

    /**
     * Each branch only shows msg as a short toast: loading is not cleared and isResumed is not
     * checked.
     */
    @Override
    public final void onError(String msg) {
        final RentalStoreDetails that = details;

        switch (mode) {
            case 4: {
                Toast.makeText(that, msg, Toast.LENGTH_SHORT).show();
                break;
            }
            case 5: {
                Toast.makeText(that, msg, Toast.LENGTH_SHORT).show();
                break;
            }
            case 6: {
                Toast.makeText(that, msg, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(that, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called by onSuccess for modes 4 to 7 after saveFields. A false value shows nothing, and a
     * null value throws when if (value) unboxes it.
     */
    public final void onFieldUpdated(Boolean value) {
        final RentalStoreDetails that = details;

        switch (mode) {
            case 4: {
                if (value) {
                    // The text view is refreshed from the business, which already holds the value
                    // that was set before saveFields.
                    that.phoneText.setText(that.business.getPhone());
                    Toast.makeText(
                        that,
                        "Contact number updated",
                        Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            }
            case 5: {
                if (value) {
                    that.whatsAppNumberText.setText(that.business.getWhatsapp());
                    Toast.makeText(
                        that,
                        "Contact number updated",
                        Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            }
            case 6: {
                if (value) {
                    that.emailText.setText(that.business.getEmail());
                    Toast.makeText(
                        that,
                        "Email address updated",
                        Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            }
            // Mode 7, and any other mode that reaches here, refreshes the website text.
            default: {
                if (value) {
                    that.websiteText.setText(that.business.getWebsite());
                    Toast.makeText(
                        that,
                        "Website address updated",
                        Toast.LENGTH_SHORT
                    ).show();
                }
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Modes 0 to 3 and any mode outside 0 to 7 expect an APIPostResult, and modes 4 to 7
        // expect a Boolean; a value of the wrong type throws ClassCastException.
        switch (mode) {
            case 0: {
                onRequestSucceeded((APIPostResult) result);
                break;
            }
            case 1: {
                onRequestSucceeded((APIPostResult) result);
                break;
            }
            case 2: {
                onRequestSucceeded((APIPostResult) result);
                break;
            }
            case 3: {
                onRequestSucceeded((APIPostResult) result);
                break;
            }
            case 4: {
                onFieldUpdated((Boolean) result);
                break;
            }
            case 5: {
                onFieldUpdated((Boolean) result);
                break;
            }
            case 6: {
                onFieldUpdated((Boolean) result);
                break;
            }
            case 7: {
                onFieldUpdated((Boolean) result);
                break;
            }
            default: {
                onRequestSucceeded((APIPostResult) result);
            }
        }
    }
}
