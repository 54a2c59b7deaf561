package com.fenrator.android.wagon.activities;

import cart.Callback;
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

        v7.b_2 builder = new v7.b_2(activity);
        builder.m("An error occurred, please try again.");
        builder.r("Error!!!");
        builder.q("OK", new DismissClickListener(21));
        builder.j();
    }

    @Override
    public final void onError(Throwable throwable) {
        activity.finishWithMessage(throwable.getLocalizedMessage());
    }
}
