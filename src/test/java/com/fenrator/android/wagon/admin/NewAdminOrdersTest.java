/*
 * Drives the admin path with Robolectric, starting from GeneralHome. The roles are cached in the
 * "app" preference file the way SplashAct caches them, and the signed-in phone is set as
 * superAdmin. The main test stores a customer's FCM token and places an order through
 * OrdersTest.placeOrder. It then opens the admin list from the fab's menu and sets the order to
 * "Accepted". Two reads check the change: the customer's activeOrders document, and the orders tab
 * opened after verifiedPhone is switched to the customer. The other test gives superAdmin to
 * another phone and expects the fab to be GONE.
 */
package com.fenrator.android.wagon.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.fragments.Orders;
import com.fenrator.android.wagon.fragments.OrdersTest;
import com.fenrator.android.wagon.models.Order;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prefs.PreferenceStore;

/** The admin order list reached from GeneralHome's admin button, with the roles of app/info. */
@RunWith(RobolectricTestRunner.class)
public class NewAdminOrdersTest {
    private static final String CUSTOMER = "+2348031110011";
    private Context context;

    /**
     * Runs before each test, so every test starts as the super admin with a cached location; a
     * test that needs another role overwrites the preference before building a screen.
     */
    @Before
    public void signInAsSuperAdmin() {
        context = SplashActTest.signedInAs(SplashActTest.PHONE);
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\"}");
        // The roles as SplashAct caches them from app/info.
        PreferenceStore.putString(context, "app", "superAdmin", SplashActTest.PHONE);
        PreferenceStore.putString(context, "app", "orderManager", "+2348000000011");
        PreferenceStore.putString(context, "app", "logisticsManager", "+2348000000012");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the entry of the latest list dialog whose item equals the label. It passes the row's
     * child view, so that row must already be laid out. It idles so the click's work runs, and
     * throws AssertionError when no entry matches.
     */
    private static void choose(String label) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " is not offered");
    }

    @Test
    public void adminSeesACustomersOrderAndTheStatusChangeReachesTheCustomer() throws Exception {
        HashMap<String, Object> customer = new HashMap<>();
        customer.put("fcmToken", "customer-token");
        // The merge keeps any fields already on the customer's user document and only adds the
        // token the status change is sent to.
        FirebaseFirestore.getInstance().collection("users").document(CUSTOMER).set(customer, SetOptions.merge());
        // placeOrder returns the order's key; the admin row and the customer's activeOrders
        // document are both looked up by it.
        String key = OrdersTest.placeOrder(CUSTOMER, 5150, "Sent");
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View adminButton = home.findViewById(R.id.fab);
        // With the signed-in phone cached as superAdmin, the fab is expected to be visible;
        // nonAdminGetsNoAdminButton checks the reverse.
        assertEquals(View.VISIBLE, adminButton.getVisibility());

        adminButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose("Active orders");
        // The menu choice only records an Intent in Robolectric, so the test reads it and builds
        // NewAdminOrders from it itself.
        Intent adminList = shadowOf(home).getNextStartedActivity();
        assertEquals(NewAdminOrders.class.getName(), adminList.getComponent().getClassName());

        NewAdminOrders admin = Robolectric.buildActivity(NewAdminOrders.class, adminList).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Order shown = (Order) admin.adapter.getItemById(key);
        assertNotNull("the customer's order is not in the admin list", shown);

        // Selecting the row opens the status list dialog, which choose then answers.
        admin.onItemSelected(shown);
        shadowOf(Looper.getMainLooper()).idle();
        choose("Accepted");
        // The status is read from the customer's own activeOrders copy, which shows the admin's
        // change was written beyond the admin list.
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.DocumentSnapshot> seen = FirebaseFirestore.getInstance()
                .collection("users").document(CUSTOMER).collection("activeOrders").document(key).get(Source.DEFAULT);
        // getResult needs the task to be complete, so the main looper is idled between the get and
        // the read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Accepted", seen.getResult().toObject(Order.class).getStatus());

        // The customer, on their own phone, sees the new status in the orders tab.
        PreferenceStore.putString(context, "App", "verifiedPhone", CUSTOMER);
        // openOrdersTab builds the tab for the phone now in verifiedPhone, which is the
        // customer's.
        Orders orders = OrdersTest.openOrdersTab();
        assertEquals("Accepted", ((Order) orders.adapter.getItemById(key)).getStatus());
    }

    @Test
    public void nonAdminGetsNoAdminButton() {
        // Giving superAdmin to a different phone leaves the signed-in user with no cached admin
        // role before GeneralHome reads it.
        PreferenceStore.putString(context, "app", "superAdmin", "+2348000000010");
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.fab).getVisibility());
    }
}
