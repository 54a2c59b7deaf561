/*
 * Checks that an unpaid temporary order shows up on the AbandonedOrders screen. The test writes a
 * "Sent" order flagged notPaid under orders/Benin/tempOrders as the signed-in user. It idles the
 * main looper so the write lands, then builds AbandonedOrders and idles again so the screen's load
 * can run. Finally it looks the row up by its document id and compares the total with the stored
 * 2600.
 */
package com.fenrator.android.wagon.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.models.Order;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.format.DateTimes;
import prefs.PreferenceStore;

/** Abandoned orders: the temporary orders the order server keeps under orders/Benin/tempOrders. */
@RunWith(RobolectricTestRunner.class)
public class AbandonedOrdersTest {
    @Test
    public void unpaidTemporaryOrderIsListed() {
        SplashActTest.signedInAs(SplashActTest.PHONE);
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("userId", "+2348031110012");
        temp.put("total", 2600);
        temp.put("status", "Sent");
        temp.put("notPaid", true);
        temp.put("date", DateTimes.nowDateTime());
        FirebaseFirestore.getInstance().collection("orders").document("Benin").collection("tempOrders")
                .document("abandoned-11").set(temp);
        // Idling the main looper lets the pending Firestore write and its callbacks finish before
        // the screen starts reading the collection.
        shadowOf(Looper.getMainLooper()).idle();

        // The screen is built only after the order exists, so its first load is expected to
        // include it; the second idle delivers that load to the adapter.
        AbandonedOrders screen = Robolectric.buildActivity(AbandonedOrders.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The adapter row is found by the document id "abandoned-11", not by position, so other
        // temporary orders left in the collection do not matter.
        Order shown = (Order) screen.adapter.getItemById("abandoned-11");
        assertNotNull("the temporary order is not listed", shown);
        assertEquals(2600, shown.getTotal());
    }
}
