// Stand-in for the not-served Paystack checkout library (com.paystack.checkout, relocated into the
// app's namespace): payments are billing, so it answers unpaid.
package com.fenrator.android.unifiedpay.checkout;

import android.app.Activity;
import android.util.Log;

import androidx.activity.result.ActivityResultRegistry;

import payment.PaymentListener;

/**
 * Holds the transaction the screen fills in (email, amount in kobo, reference) and charges it. No
 * payment is made here: charge() tells the listener given to prepare() that the payment failed.
 */
public class PaystackCheckout {

    /** Set to true only by test code, to have charge() report a completed payment. */
    public static boolean paidForTests = false;

    public String email;
    public long amount;
    public String reference;
    private final String currency;
    private final String phone;
    private PaymentListener listener;

    /**
     * The callers pass the screen, its result registry, the public key, email, amount, currency,
     * reference, phone and ten further transaction options, which they leave null.
     */
    public PaystackCheckout(Activity activity, ActivityResultRegistry registry, String publicKey, String email,
            long amount, String currency, String reference, String phone, Object... options) {
        this.email = email;
        this.amount = amount;
        this.currency = currency;
        this.reference = reference;
        this.phone = phone;
    }

    // The library's Kotlin properties, as Java sets them.
    public void setEmail(String email) { this.email = email; }
    public void setAmount(long amount) { this.amount = amount; }
    public void setReference(String reference) { this.reference = reference; }

    /** Keeps the listener told of each charge's outcome. */
    public void prepare(PaymentListener listener) {
        this.listener = listener;
    }

    public void charge() {
        Log.i("PaystackCheckout", "Payment not made (stand-in): ref=" + reference + " amount=" + amount + " " + currency);
        if (paidForTests) {
            // Paystack tells the app's backend of the charge (its webhook), which acts on the reference.
            standin.ServerStandIn.pay(reference, phone, amount);
            listener.onSuccess();
            listener.onFinished();
        } else {
            listener.onError(new IllegalStateException("Payment was not made"));
        }
    }
}
