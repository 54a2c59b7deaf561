/*
 * Reports the outcome of a server update started from the business details screen, choosing the
 * reaction by the action number fixed at construction. onSuccess and onResult cast the callback
 * value to APIPostResult and hand it to handleSuccess or handleFailure, which switch on the same
 * number again. Actions 0, 1 and the default answer with a dialog, and 2 and 3 with a short toast.
 * Every branch first checks details.active, so nothing touches the screen once it is no longer
 * active, and every active branch clears the loading indicator.
 */
package com.fenrator.android.wagon.business.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.api.APIPostResult;

import app.dialogs.DialogActionListener;
import app.ui.SuccessListener;
import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;

public final class ApiResultHandler implements SuccessListener {
    /**
     * Selects the reaction in every handler: 2 is used for the open/close toggle and 4 for
     * deleting the business, and any value outside 0 to 3 falls to the default branches.
     */
    public final int actionId;
    /**
     * Screen that owns the business and views being updated; it is also the Context passed to the
     * dialog builders and toasts.
     */
    public final VendorProductBusinessDetails details;

    public ApiResultHandler(VendorProductBusinessDetails details, int actionId) {
        this.actionId = actionId;
        this.details = details;
    }

    /**
     * Success callback; every branch forwards the same way, so the per-action choice is made
     * inside handleSuccess. A result that is not an APIPostResult makes the cast throw
     * ClassCastException.
     */
    @Override public void onSuccess(Object result) {
        switch (actionId) {
            case 0:
                handleSuccess((APIPostResult) result);
                break;
            case 1:
                handleSuccess((APIPostResult) result);
                break;
            case 2:
                handleSuccess((APIPostResult) result);
                break;
            case 3:
                handleSuccess((APIPostResult) result);
                break;
            default:
                handleSuccess((APIPostResult) result);
                break;
        }
    }

    /**
     * Failure path: the Serializable extra is cast to APIPostResult and passed on, and
     * handleFailure picks the message from actionId.
     */
    @Override public void onResult(Serializable extra) {
        switch (actionId) {
            case 0:
                handleFailure((APIPostResult) extra);
                break;
            case 1:
                handleFailure((APIPostResult) extra);
                break;
            case 2:
                handleFailure((APIPostResult) extra);
                break;
            case 3:
                handleFailure((APIPostResult) extra);
                break;
            default:
                handleFailure((APIPostResult) extra);
                break;
        }
    }

    /**
     * Tells the user the request failed. Actions 0, 1 and the default show an OK dialog asking
     * them to check the connection, while 2 and 3 show a toast.
     */
    public void handleFailure(APIPostResult result) {
        switch (actionId) {
            case 0:
                if (details.active) {
                    details.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(details);
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissDialogListener(24));
                    builder.show();
                }
                break;
            case 1:
                if (details.active) {
                    details.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(details);
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissDialogListener(25));
                    builder.show();
                }
                break;
            case 2:     // Revert the open/close toggle
                if (details.active) {
                    // The click listener flipped the flag before sending, so flipping it again
                    // restores the previous state. The label is then recomputed from it: a failed
                    // attempt to close an open business leaves isOpen true and the button reading
                    // Close.
                    details.business.setOpen(!details.business.isOpen());

                    if (details.business.isOpen())
                        details.closeOpenButton.setText("Close");
                    else details.closeOpenButton.setText("Open");
                    details.setLoading(false);
                    Toast.makeText(details, "Failed", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (details.active) {
                    details.setLoading(false);
                    Toast.makeText(details, "Failed", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                if (details.active) {
                    details.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(details);
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissDialogListener(26));
                    builder.show();
                }
                break;
        }
    }

    /**
     * Shows the success outcome. Action 0 and the default announce a deletion, 1 marks the
     * business active and swaps the renew panel for the active panel, and 2 and 3 just confirm
     * with a toast.
     */
    public void handleSuccess(APIPostResult result) {
        switch (actionId) {
            case 0:
                if (details.active) {
                    details.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(details);
                    builder.setTitle("Successful");
                    builder.setMessage("Your business has been successfully deleted");
                    builder.setPositiveButton("OK", new DialogActionListener(this,27));
                    builder.show();
                }
                break;
            case 1:
                if (details.active) {
                    details.setLoading(false);
                    // Updates the local model, so later checks on this screen see the renewed
                    // state without reloading the business.
                    details.business.setActive(true);

                    details.renewLayout.setVisibility(View.GONE);
                    details.activeLayout.setVisibility(View.VISIBLE);

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(details);
                    builder2.setTitle("Successful");
                    builder2.setMessage("Your have successfully renewed your business subscription");
                    builder2.setPositiveButton("OK", new DialogActionListener(this,28));
                    builder2.show();
                }
                break;
            case 2:
                if (details.active) {
                    details.setLoading(false);

                    // The flag was already flipped before the request, so success only has to make
                    // the label match it: an open business shows Close and a closed one shows
                    // Open.
                    if (details.business.isOpen())
                        details.closeOpenButton.setText("Close");
                    else details.closeOpenButton.setText("Open");

                    Toast.makeText(details, "Done", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (details.active) {
                    details.setLoading(false);
                    Toast.makeText(details, "Done", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                if (details.active) {
                    details.setLoading(false);
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(details);
                    builder2.setTitle("Successful");
                    builder2.setMessage("Your store has been successfully deleted");
                    builder2.setPositiveButton("OK", new DialogActionListener(this,29));
                    builder2.show();
                }
                break;
        }
    }
}
