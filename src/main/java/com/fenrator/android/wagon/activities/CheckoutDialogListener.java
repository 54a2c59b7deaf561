/*
 * Handles the buttons of several checkout dialogs, and mode chooses the action: confirm the order,
 * warn about the address, close after an order, pick a payment method, close, or drop the chosen
 * area. Every branch dismisses the dialog before acting.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;

import com.fenrator.android.wagon.R;

import app.ui.AppUtils;

public final class CheckoutDialogListener implements DialogInterface.OnClickListener {
    public final CheckoutActivity activity;
    public final int mode;

    public CheckoutDialogListener(CheckoutActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int mode = this.mode;
        CheckoutActivity activity = this.activity;

        switch (mode) {
            case 0:
                dialogInterface.dismiss();
                // The action button is disabled and progress is shown before placeOrder, so the
                // button cannot be tapped again while the order call runs.
                activity.actionButton.setEnabled(false);
                activity.showProgress(true);
                activity.placeOrder();
                return;
            case 1: {
                dialogInterface.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Please check your address or go back and select the correct location.");
                builder.setPositiveButton("OK", new DismissClickListener2(23));
                builder.show();
                return;
            }
            case 2:
                dialogInterface.dismiss();
                // The admin notification is sent only when canOpenReceipt is set; the activity
                // finishes either way.
                if (activity.canOpenReceipt) {
                    AppUtils.sendAdminNotification(activity, "New order", "A user has just placed an order.");
                }
                activity.finish();
                return;
            case 3:
                dialogInterface.dismiss();
                // The tapped position maps to a payment code: 0 gives debit card with code 1, 1
                // gives USSD with code 5, and 2 gives bank transfer with code 3; any other
                // position changes nothing.
                if (i == 0) {
                    activity.paymentTypeView.setText(R.string.debit_card);
                    activity.paymentMethod = 1;
                } else if (i == 1) {
                    activity.paymentTypeView.setText(R.string.ussd);
                    activity.paymentMethod = 5;
                } else if (i == 2) {
                    activity.paymentTypeView.setText(activity.getString(R.string.bank_transfer));
                    activity.paymentMethod = 3;
                }
                return;
            case 4:
                dialogInterface.dismiss();
                activity.finish();
                return;
            // Any other mode drops the pending area choice; mode 5 here is the Cancel button of
            // the delivery-fee dialog.
            default:
                dialogInterface.dismiss();
                activity.selectedArea = null;
        }
    }
}
