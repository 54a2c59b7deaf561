/*
 * Starts a payment for the amount, email and reference passed in the intent, then closes once the
 * payment screen returns. onCreate posts a PaymentDelayedStarter to run one second later on a
 * Handler. onActivityResult finishes for the three known payment results and for any other
 * request.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.flutterwave.raveandroid.RavePayActivity;

import androidx.appcompat.app.AppCompatActivity;
import app.inject.PaymentDelayedStarter;

public class PayActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String email = intent.getStringExtra("email");
        String reference = intent.getStringExtra("reference");
        // A missing amount becomes 0.
        int amount = intent.getIntExtra("amount", 0);
        new Handler().postDelayed(new PaymentDelayedStarter(this, amount, email, reference), 1000);
    }

    @Override
    public final void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Only a result for request code 4199 that carries data is read here. Any other result
        // goes to the superclass and still closes the screen.
        if (requestCode == 4199 && data != null) {
            String message = data.getStringExtra("response");
            if (responseCode == RavePayActivity.RESULT_SUCCESS) {
                finish();
            } else if (responseCode == RavePayActivity.RESULT_ERROR) {
                finish();
            } else if (responseCode == RavePayActivity.RESULT_CANCELLED) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, responseCode, data);
            finish();
        }
    }
}
