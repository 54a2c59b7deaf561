// Stand-in for the not-served Flutterwave Rave SDK (com.github.Flutterwave:rave-android).
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;

import com.flutterwave.raveandroid.rave_java_commons.RaveConstants;

/**
 * Collects the payment's details and starts RavePayActivity for RaveConstants.RAVE_REQUEST_CODE;
 * the result comes back to the activity's onActivityResult.
 */
public class RaveUiManager {

    static final String EXTRA_AMOUNT = "amount";
    static final String EXTRA_CURRENCY = "currency";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_TX_REF = "txRef";

    private final Activity activity;
    private double amount;
    private String currency;
    private String email;
    private String txRef;

    public RaveUiManager(Activity activity) {
        this.activity = activity;
    }

    public RaveUiManager setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public RaveUiManager setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public RaveUiManager setEmail(String email) {
        this.email = email;
        return this;
    }

    public RaveUiManager setTxRef(String txRef) {
        this.txRef = txRef;
        return this;
    }

    public void initialize() {
        Intent intent = new Intent(activity, RavePayActivity.class)
                .putExtra(EXTRA_AMOUNT, amount)
                .putExtra(EXTRA_CURRENCY, currency)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_TX_REF, txRef);
        activity.startActivityForResult(intent, RaveConstants.RAVE_REQUEST_CODE);
    }
}
