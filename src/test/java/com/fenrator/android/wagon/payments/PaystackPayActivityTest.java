package com.fenrator.android.wagon.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.PaystackPayActivity;
import com.fenrator.android.wagon.activities.TaggedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import prefs.PreferenceStore;

/** The in-app card form as the pickup checkout opens it, with the order's total. */
@RunWith(RobolectricTestRunner.class)
public class PaystackPayActivityTest {

    private static PaystackPayActivity payWithCard() throws Exception {
        // Paystack's host (api.paystack.co) is the server stand-in's.
        standin.ServerStandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaystackPayActivity.class).putExtra("amount", "1500");
        PaystackPayActivity pay = Robolectric.buildActivity(PaystackPayActivity.class, intent).setup().get();
        assertEquals("1500", pay.amountLayout.getEditText().getText().toString());
        pay.cardLayout.getEditText().setText("4084084084084081");
        pay.expiryLayout.getEditText().setText("12/30");
        pay.cvvLayout.getEditText().setText("408");
        pay.findViewById(R.id.continueBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    /** Paystack (billing) declines the card: the SDK's error is shown. */
    @Test
    public void declinedCardShowsTheErrorAndKeepsTheForm() throws Exception {
        PaystackPayActivity pay = payWithCard();

        com.fenrator.android.wagon.Waits.await(() -> "Declined".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // The card number is kept for the form's next prefill; the security code is never stored.
        assertEquals("4084084084084081", PreferenceStore.getString(pay, "cardDetails", "cardNo"));
        assertEquals("", PreferenceStore.getString(pay, "cardDetails", "cvv"));
    }

    /** The SDK's success callback (kind 5) hands the amount back to the caller, which credits the wallet. */
    @Test
    public void paidCardReturnsTheAmount() throws Exception {
        PaystackPayActivity pay = payWithCard();
        new TaggedCallback(pay, 5).onSuccess(null);
        assertTrue(pay.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(1500, shadowOf(pay).getResultIntent().getIntExtra("amount", 0));
    }
}
