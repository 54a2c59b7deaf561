/*
 * Forwards payment outcomes to a PaymentActivity. Cancel and errors close it through
 * finishWithMessage. Success and finish both set the static PaymentActivity.resultCode to 111
 * before finishing. A failure keeps the screen open with an error dialog so the user can try
 * again.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;

import app.cart.Callback;
import payment.PaymentListener;

public final class PaymentCallback implements PaymentListener, Callback {
    public final PaymentActivity activity;

    public PaymentCallback(PaymentActivity activity) { this.activity = activity; }

    @Override
    public final void onCancel() {
        activity.finishWithMessage("Cancelled");
    }

    @Override
    public final void onSuccess2() {
        activity.setLoading(false);
        // The code goes into a static field rather than through setResult, and it is set before
        // finish so it is already in place when the activity ends.
        PaymentActivity.resultCode = 111;
        activity.finish();
    }

    @Override
    public final void onFinished() {
        PaymentActivity.resultCode = 111;
        activity.finish();
    }

    @Override
    public final void onFailure() {
        activity.setLoading(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("An error occurred, please try again.");
        builder.setTitle("Error!!!");
        builder.setPositiveButton("OK", new DismissClickListener(21));
        builder.show();
    }

    @Override
    public final void onError(Throwable throwable) {
        // getLocalizedMessage may return null, in which case null is passed on as the message.
        activity.finishWithMessage(throwable.getLocalizedMessage());
    }
}
