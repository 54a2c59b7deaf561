// Stand-in for the not-served Flutterwave Rave SDK (com.github.Flutterwave:rave-android).
package com.flutterwave.raveandroid;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The Rave payment screen. Payments are billing and are not served here, so it never charges:
 * it finishes at once with RESULT_CANCELLED, the "response" extra saying why, and no payment made.
 */
public class RavePayActivity extends AppCompatActivity {

    public static final int RESULT_SUCCESS = 111;
    public static final int RESULT_ERROR = 222;
    public static final int RESULT_CANCELLED = 333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent caller = getIntent();
        Log.i("RavePayActivity", "Payment not made (stand-in): ref=" + caller.getStringExtra(RaveUiManager.EXTRA_TX_REF)
                + " amount=" + caller.getDoubleExtra(RaveUiManager.EXTRA_AMOUNT, 0));
        Intent result = new Intent();
        result.putExtra("response", "{\"status\":\"cancelled\",\"message\":\"Payment was not made\"}");
        setResult(RESULT_CANCELLED, result);
        finish();
    }
}
