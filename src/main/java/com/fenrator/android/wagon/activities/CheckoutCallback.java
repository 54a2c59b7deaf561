/*
 * Relays payment and order results to a CheckoutActivity. Success shows a thank-you message that
 * depends on whether the order is for pickup or delivery. Cancellation re-enables the action
 * button and shows a toast, and an error shows the throwable's message.
 */
package com.fenrator.android.wagon.activities;

import android.widget.Toast;

import app.cart.Callback;
import payment.PaymentListener;

public final class CheckoutCallback implements PaymentListener, Callback {

    public final CheckoutActivity activity;

    @Override
    public final void onSuccess() {
        CheckoutActivity activity = this.activity;
        // isPickup picks between the "ready" wording for pickup and the "delivered" wording for
        // delivery.
        activity.showSuccess(activity.isPickup
                ? "Thank you for ordering with us. Your order will be ready in due time"
                : "Thank you for ordering with us. Your order will be delivered in due time");
    }

    // The order callback reports success the same way as the payment.
    @Override
    public final void onSuccess2() {
        onSuccess();
    }

    /**
     * A failure leaves the activity unchanged.
     */
    @Override
    public final void onFailure() {
    }

    @Override
    public final void onCancel() {
        CheckoutActivity activity = this.activity;
        // Re-enables the button so the user can start checkout again.
        activity.actionButton.setEnabled(true);
        Toast.makeText(activity, "Cancelled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onError(Throwable description) {
        int i = CheckoutActivity.DEFAULT_INDEX;
        CheckoutActivity activity = this.activity;
        activity.getClass();
        Toast.makeText(activity, description.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onStarted() {
        int i = CheckoutActivity.DEFAULT_INDEX;
        activity.getClass();
    }

    public CheckoutCallback(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
