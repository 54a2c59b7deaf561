/*
 * Tests the card payment screen for wallet top-ups and for wallet-paid orders, reading the results
 * from static fields of PaymentActivity and from the wallet on the server. Each test starts with a
 * 5000 balance and resultCode set to 0. PaystackCheckout.paidForTests chooses between a declined
 * and a paid card, and it is reset after every test. The wallet-payment test also writes a
 * temporary order, then checks that it moves to the user's orders and is marked paid.
 */
package com.fenrator.android.wagon.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenrator.android.unifiedpay.checkout.PaystackCheckout;
import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.models.Order;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import standin.ServerStandIn;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;

/** The card payment screen as the wallet's "fund wallet" opens it (reference 4444...). */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    static final String PHONE = "+2348035550901";

    @Before
    public void setUp() {
        Context context = SplashActTest.signedInAs(PHONE);
        Map<String, Object> wallet = new HashMap<>();
        wallet.put("balance", 5000);
        FirebaseFirestore.getInstance().collection("wallets").document(PHONE).set(wallet);
        // resultCode is static, so it is cleared here to stop a value left by an earlier test from
        // satisfying the checks.
        PaymentActivity.resultCode = 0;
    }

    @After
    public void unpaid() {
        // The static flag would otherwise stay true after the paid test and turn later top-ups
        // into payments.
        PaystackCheckout.paidForTests = false;
    }

    /**
     * The reference is "4444", then the phone without its plus sign, then "123456", then the
     * amount. For 1020 that gives "4444" + "2348035550901" + "123456" + "1020".
     */
    private static PaymentActivity fund(int amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("email", "ada@example.com").putExtra("amount", amount)
                .putExtra("reference", "4444" + PHONE.substring(1) + "123456" + amount);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Two seconds of looper time let the checkout answer and the screen finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return payment;
    }

    /**
     * Reads the server copy of the wallet and maps it to the Wallet model for its balance.
     */
    static long balance(String phone) {
        return FirebaseFirestore.getInstance().collection("wallets").document(phone).get(Source.SERVER)
                .getResult().toObject(com.fenrator.android.wagon.models.Wallet.class).getBalance();
    }

    @Test
    public void declinedTopUpReportsTheErrorAndLeavesTheWallet() {
        PaymentActivity payment = fund(1020);
        assertTrue(payment.isFinishing());
        assertEquals(222, PaymentActivity.resultCode);
        assertEquals("Payment was not made", PaymentActivity.errorMessage);
        // A declined card returns result 222 and leaves the 5000 balance unchanged.
        assertEquals(5000, balance(PHONE));
    }

    @Test
    public void paidTopUpCreditsTheWallet() {
        PaystackCheckout.paidForTests = true;
        PaymentActivity payment = fund(1020);
        assertTrue(payment.isFinishing());
        assertEquals(111, PaymentActivity.resultCode);
        // A charge of 1020 raises the balance from 5000 to 6000, a credit of 1000.
        assertEquals(6000, balance(PHONE));
    }

    /** A wallet that covers the order pays it (after a confirmation) through OrderApi payment/pay. */
    @Test
    public void walletPaysTheOrderThroughTheServer() throws Exception {
        ServerStandIn.start();
        // nanoTime makes the order key differ from run to run.
        String key = "paymentActivityTest" + System.nanoTime();
        Map<String, Object> order = new HashMap<>();
        order.put("key", key);
        order.put("userId", PHONE);
        order.put("total", 3000);
        // As a checkout submits it: the admin's live order lists read its status and area once it is paid.
        order.put("status", "Sent");
        order.put("area", "UNIBEN");
        // The order is written under orders/Benin/tempOrders; after payment it must move to the
        // user's orders and be removed from here.
        FirebaseFirestore.getInstance().collection("orders").document("Benin").collection("tempOrders").document(key).set(order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("email", "ada@example.com").putExtra("amount", 3000)
                .putExtra("reference", "8888" + key).putExtra("useWalletBalance", true);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        com.fenrator.android.wagon.Waits.await(payment::isFinishing);

        assertEquals(111, PaymentActivity.resultCode);
        // The 3000 order is taken from the 5000 wallet, which leaves 2000.
        assertEquals(2000, balance(PHONE));
        Order placed = FirebaseFirestore.getInstance().collection("users").document(PHONE).collection("orders")
                .document(key).get(Source.SERVER).getResult().toObject(Order.class);
        assertFalse(placed.isNotPaid());
        assertFalse(FirebaseFirestore.getInstance().collection("orders").document("Benin").collection("tempOrders")
                .document(key).get(Source.SERVER).getResult().exists());
    }
}
