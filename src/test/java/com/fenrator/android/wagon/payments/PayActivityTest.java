/*
 * Starts the Flutterwave payment from an intent like the checkout's and passes Rave's cancellation
 * back to it. The screen must launch Rave for a result with the expected request code and txRef.
 * It must then finish when it receives the cancelled result.
 */
package com.fenrator.android.wagon.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenrator.android.wagon.activities.PayActivity;
import com.flutterwave.raveandroid.RavePayActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Flutterwave payment as the checkout opens it: Rave (stand-in) cancels, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void cancelledRavePaymentClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("email", "ada@example.com").putExtra("amount", 2500).putExtra("reference", "8888payActivityTest");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Rave is started after a delay, so one second of looper time is run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult rave = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(4199, rave.requestCode);
        assertEquals("8888payActivityTest", rave.intent.getStringExtra("txRef"));

        // Rave's activity is built from the very intent the screen sent, and its result is handed
        // back through receiveResult.
        RavePayActivity answer = Robolectric.buildActivity(RavePayActivity.class, rave.intent).setup().get();
        assertEquals(RavePayActivity.RESULT_CANCELLED, shadowOf(answer).getResultCode());
        shadowOf(pay).receiveResult(rave.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertTrue(pay.isFinishing());
    }
}
