/*
 * Checks that a payment request in the payer's chat thread opens PaymentActivity with the
 * requested amount, and that an unpaid outcome is reported back as a toast. The request is written
 * straight into the payer's chat room before the screen opens, so the test covers only showing and
 * paying it. awaitRequest drains ChatService starts into one lazily built controller and polls the
 * adapter until a payment request shows. After PaymentActivity finishes, the chat screen is paused
 * and resumed and the looper idled before the toast is read.
 */
package com.fenrator.android.wagon.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.models.Message;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import app.firestore.FirestoreDataHandler;
import prefs.PreferenceStore;

/** A payment request in the chat opens payment; the payment stand-in answers unpaid and the chat says so. */
@RunWith(RobolectricTestRunner.class)
public class PayInChatTest {
    /**
     * The requester sent the payment request; the payer is the signed-in user who receives it.
     */
    private static final String REQUESTER = "+2348031500001";
    private static final String PAYER = "+2348031500002";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the screen starts ChatService. awaitRequest builds it then, and the test destroys
     * it only if it was set.
     */
    private ServiceController<ChatService> service;

    /** Runs the chat service the screen starts and the main looper until the request is shown. */
    private Message awaitRequest(NewChatActivity chat) throws InterruptedException {
        // Up to 500 passes with a real 20 ms sleep each, about ten seconds, before it gives up and
        // returns null.
        for (int i = 0; i < 500; i++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (ChatService.class.getName().equals(started.getComponent().getClassName())) {
                    if (service == null) {
                        service = Robolectric.buildService(ChatService.class, started).create();
                    }
                    service.withIntent(started).startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The first message flagged as a payment request is returned, wherever it sits in the
            // adapter.
            for (Object item : chat.chatAdapter.getItems()) {
                if (((Message) item).isPaymentRequest()) {
                    return (Message) item;
                }
            }
            Thread.sleep(20);
        }
        // Returning null lets the caller fail with its own message.
        return null;
    }

    @Test
    public void unpaidRequestShowsThePaymentFailure() throws Exception {
        // Built field by field as it is stored: status Sent, amount 2500, viewType 17, and a date
        // whose milliseconds equal the key.
        Message request = new Message();
        request.setKey("1700000000201");
        request.setMessage("Payment request");
        request.setSender("Ada");
        request.setSenderId(REQUESTER);
        request.setRecipientId(PAYER);
        request.setPaymentRequest(true);
        request.setPaymentRequestStatus("Sent");
        request.setPaymentRequestAmount(2500);
        request.setPaymentRequestID("REQ-201");
        request.setViewType(17);
        request.setDate(new Date(1_700_000_000_201L));
        // Stored under the payer's user document, in the chatRooms entry for the requester, with
        // the key as the document id.
        FirestoreDataHandler.setNestedDocument(request, "users", PAYER, "chatRooms", REQUESTER, "messages", request.getKey());
        // Signed in as the payer, with an email stored alongside.
        PreferenceStore.putString(app, "App", "verifiedPhone", PAYER);
        PreferenceStore.putString(app, "App", "userEmail", "bola@example.com");

        ActivityController<NewChatActivity> screen = Robolectric.buildActivity(NewChatActivity.class, new Intent(app, NewChatActivity.class)
                .putExtra("senderId", REQUESTER).putExtra("sender", "Ada").putExtra("recipientId", PAYER)).setup();
        Message shown = awaitRequest(screen.get());
        assertNotNull("the payment request is not in the thread", shown);
        // onItemClick is called directly with a bare View instead of clicking a row, so no list
        // layout is needed.
        screen.get().onItemClick(new View(app), shown);
        Intent pay = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The amount extra carries the request's 2500 unchanged; 0 is only the default used when
        // the extra is missing.
        assertEquals(2500, pay.getIntExtra("amount", 0));

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        // Two seconds of virtual time let PaymentActivity's delayed work run until it is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(payment.isFinishing());
        // Pausing and resuming runs the chat screen's resume path again after the payment screen
        // is done.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        if (service != null) {
            service.destroy();
        }
        // Checked last, after teardown, against the latest toast shown anywhere in the test.
        assertEquals("Payment was not made", ShadowToast.getTextOfLatestToast());
    }
}
