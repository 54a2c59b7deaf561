/*
 * Opens PaymentActivity for a checkout, passing the email, the payment reference and the order
 * total. The total is read from activity.order when run, not at construction, so the value at
 * launch time is the one sent.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;

public final class PaymentLaunchRunnable implements Runnable {

    public final CheckoutActivity activity;
    public final String email;
    public final String reference;


    public PaymentLaunchRunnable(final CheckoutActivity activity1, final String email, final String reference) {

        activity = activity1;
        this.email = email;
        this.reference = reference;
    }


    @Override
    public void run() {

        if (CheckoutActivity.DEFAULT_INDEX>0);
        activity.startActivity(new Intent(
                activity, PaymentActivity.class
        ).putExtra("email",email).putExtra("amount",activity.order.getTotal()).putExtra("reference",reference));
    }

}
