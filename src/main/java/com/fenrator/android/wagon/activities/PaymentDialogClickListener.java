/*
 * Handles the buttons of a payment dialog on the PaymentActivity, reached through the host's
 * target. Mode 0 dismisses the dialog and finishes with "Cancelled". Any other mode dismisses it,
 * shows loading, prefixes the payment reference and submits the payment through OrderApi, with
 * PaymentCallback handling the result.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

import app.wagon.orders.OrderApi;

public final class PaymentDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ItemEventHandler host;

    public PaymentDialogClickListener(ItemEventHandler host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        ItemEventHandler host = this.host;
        switch (mode) {
            case 0:
                host.getClass();
                dialog.dismiss();
                // The host's target must be a PaymentActivity, or this cast throws.
                PaymentActivity paymentActivity = (PaymentActivity) host.target;
                int resultCode = paymentActivity.resultCode;
                paymentActivity.finishWithMessage("Cancelled");
                return;
            default:
                host.getClass();
                dialog.dismiss();
                PaymentActivity paymentActivity2 = (PaymentActivity) host.target;
                int resultCode2 = paymentActivity2.resultCode;
                paymentActivity2.setLoading(true);
                // The new reference is "5555", then the phone without its plus sign or spaces,
                // then the old reference; phone "+234 80 12" with reference "R1" gives
                // "55552348012R1".
                paymentActivity2.reference = "5555" + paymentActivity2.phone.replace("+", "").replace(" ", "") + paymentActivity2.reference;
                OrderApi.submitPayment(paymentActivity2, new PaymentCallback(paymentActivity2), null, null, paymentActivity2.phone, paymentActivity2.reference, paymentActivity2.amount);
                return;
        }
    }
}
