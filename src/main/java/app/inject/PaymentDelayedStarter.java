package app.inject;

import android.app.Activity;

import com.flutterwave.raveandroid.RaveUiManager;

/**
 * Opens the Flutterwave payment of amount naira for email under the transaction reference; posted
 * with a delay by PayActivity, which gets the outcome in onActivityResult (request 4199).
 */
public final class PaymentDelayedStarter implements Runnable {
    public final Activity activity;
    public final int amount;
    public final String email;
    public final String reference;

    public PaymentDelayedStarter(Activity activity, int amount, String email, String reference) {
        this.activity = activity;
        this.amount = amount;
        this.email = email;
        this.reference = reference;
    }

    @Override
    public void run() {
        // Nothing is started for a screen that closed during the delay.
        if (activity.isFinishing()) return;
        new RaveUiManager(activity)
                .setAmount(amount)
                .setCurrency("NGN")
                .setEmail(email)
                .setTxRef(reference)
                .initialize();
    }
}
