/*
 * Exercises the orders tab of GeneralHome under Robolectric for a signed-in user. signIn prepares
 * preferences and the user's Firestore document before each test. placeOrder writes an order
 * through OrderApi and recovers its document key, and openOrdersTab builds the home screen and
 * waits for the tab's rows. Each test then looks its order up in the tab adapter by that key and
 * drives the detail, confirm or payment path, checking started intents, dialog messages or the
 * stored status. After each Firestore write the main looper is idled, so its callbacks have run
 * before the next step reads the result.
 */
package com.fenrator.android.wagon.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.OrderDetailActivity;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.models.DAOOrder;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;

import app.cart.Callback;
import app.format.DateTimes;
import app.wagon.orders.OrderApi;
import prefs.PreferenceStore;
import storage.DataStore;

/** The orders tab of GeneralHome: the user's orders from Firestore, kept in SQLite, opened and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Signed-in context from signIn, used by the tests that build their own views.
     */
    private Context context;

    @Before
    public void signIn() {
        context = SplashActTest.signedInAs(SplashActTest.PHONE);
        // The saved location is stored as JSON holding only a name, which is all the screens
        // opened here read from it.
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\"}");
        // A device that already has its messaging token stored, as after the first start.
        PreferenceStore.putString(context, "App", "fcmToken", "token-11");
        // The same token is merged into the user's Firestore document, so fields already written
        // at sign-in are kept rather than replaced.
        HashMap<String, Object> user = new HashMap<>();
        user.put("fcmToken", "token-11");
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users").document(SplashActTest.PHONE)
                .set(user, com.google.firebase.firestore.SetOptions.merge());
        // Runs the queued Firestore callbacks so the writes have landed before the test body
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Places an order the way the checkouts do and gives back its key. */
    public static String placeOrder(String userId, int total, String status) {
        // Fills the fields a checkout sets, with one cart named "My cart" holding a single item
        // priced at the whole total, so the detail screen has carts, items and totals to show.
        Order order = new Order();
        order.setUserId(userId);
        order.setTotal(total);
        order.setStatus(status);
        order.setDate(DateTimes.nowDateTime());
        order.setArea("UNIBEN");
        order.setDeliveryAddress("Hall 2");
        order.setDevice(app.ui.AppUtils.getDeviceName());
        order.setAppVersion(80);
        order.setPhone(userId);
        Edible rice = new Edible();
        rice.setKey("jollof");
        rice.setName("Jollof rice");
        rice.setRestaurant("Mama Put");
        rice.setRestaurantKey("mama-put");
        rice.setPrice(total);
        HashMap<String, ArrayList<Edible>> items = new HashMap<>();
        items.put("My cart", new ArrayList<>(List.of(rice)));
        order.setCartItems(items);
        order.setCarts(List.of("My cart"));
        HashMap<String, String> totals = new HashMap<>();
        totals.put("My cart", String.valueOf(total));
        order.setCartTotals(totals);
        // A one-element array lets the anonymous callback record success, since it cannot assign a
        // local variable.
        String[] placed = new String[1];
        OrderApi.markOrderPlaced(new Callback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess2() {
                placed[0] = "yes";
            }
        }, order, userId);
        // The callback runs only once the main looper is idled; the assertion below fails the test
        // if placing did not succeed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(placed[0]);
        // The key is the time of placing; the total (unique per test) finds it.
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> query =
                com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users").document(userId)
                        .collection("activeOrders").whereEqualTo("total", total).get(com.google.firebase.firestore.Source.DEFAULT);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first match: with a total no other test uses there is exactly one, and an
        // empty result would throw here.
        return query.getResult().iterator().next().getId();
    }

    /** Runs the main looper until the orders tab has loaded its rows (the SQLite load runs on its own thread). */
    public static Orders openOrdersTab() throws InterruptedException {
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        Orders orders = home.ordersFragment;
        // Polls at most 100 times with 20 ms sleeps, about two seconds, idling in between so
        // results posted from the load thread reach the fragment; it returns even if orderHost is
        // still null, leaving the caller's assertions to fail.
        for (int i = 0; i < 100 && orders.orderHost == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs any adapter updates posted after orderHost was set.
        shadowOf(Looper.getMainLooper()).idle();
        return orders;
    }

    @Test
    public void placedOrderIsListedStoredAndOpens() throws Exception {
        String key = placeOrder(SplashActTest.PHONE, 4200, "Sent");
        Orders orders = openOrdersTab();

        // The order's Firestore key is also its row id in the adapter.
        Order shown = (Order) orders.adapter.getItemById(key);
        assertNotNull("the order is not in the orders tab", shown);
        assertEquals(4200, shown.getTotal());
        assertNotNull("the order is not kept in SQLite", DataStore.findFirst("orders",
                new String[]{"key"}, new String[]{key}, DAOOrder.class));

        // Selecting the row should start OrderDetailActivity; that intent is then used to build
        // the screen so it gets the same extras.
        orders.onItemSelected(shown);
        Intent detail = shadowOf(orders.requireActivity()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancel order", screen.actionButton.getText().toString());
        // The address line joins the area, the delivery address and the phone set in placeOrder.
        assertEquals("UNIBEN @ Hall 2, Phone: " + SplashActTest.PHONE,
                ((TextView) screen.findViewById(com.fenrator.android.wagon.R.id.address)).getText().toString());

        // While the order can be cancelled, the button asks to cancel it (the refund itself is the server's).
        screen.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This order will be canceled", dialogMessage());
    }

    /** An order that lists its items without carts, as the pickup checkout places it, opens in its detail. */
    @Test
    public void orderWithoutCartsOpens() throws Exception {
        // Places a normal order, then rewrites the stored document with a flat items list and null
        // carts and cartItems; this happens before the tab loads, so the tab reads the rewritten
        // form.
        String key = placeOrder(SplashActTest.PHONE, 4533, "Sent");
        Edible rice = new Edible();
        rice.setKey("jollof");
        rice.setName("Jollof rice");
        rice.setPrice(4533);
        HashMap<String, Object> itemsOnly = new HashMap<>();
        itemsOnly.put("items", List.of(rice));
        itemsOnly.put("carts", null);
        itemsOnly.put("cartItems", null);
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users").document(SplashActTest.PHONE)
                .collection("activeOrders").document(key).update(itemsOnly);
        shadowOf(Looper.getMainLooper()).idle();
        Orders orders = openOrdersTab();

        orders.onItemSelected((Order) orders.adapter.getItemById(key));
        Intent detail = shadowOf(orders.requireActivity()).getNextStartedActivity();
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A single item was stored, so the detail list should hold exactly one row.
        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());
    }

    /**
     * Returns the message text of the most recently shown dialog; the caller must have shown an
     * androidx AlertDialog, otherwise the cast fails.
     */
    public static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void preparedOrderCannotBeCancelledOnlyConfirmed() throws Exception {
        String key = placeOrder(SplashActTest.PHONE, 4311, "Prepared");
        Orders orders = openOrdersTab();
        Order shown = (Order) orders.adapter.getItemById(key);
        assertNotNull(shown);

        // A bare View with the confirm button's id takes the place of the row's button, as
        // onItemClick chooses its action by the clicked view's id.
        View button = new View(context);
        button.setId(com.fenrator.android.wagon.R.id.btnConfirm);
        orders.onItemClick(button, shown);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You're confirming that you've received your order", dialogMessage());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing the positive button confirms receipt; the stored order is then read back to
        // check its status.
        shadowOf(Looper.getMainLooper()).idle();
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.DocumentSnapshot> saved =
                com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users").document(SplashActTest.PHONE)
                        .collection("activeOrders").document(key).get(com.google.firebase.firestore.Source.DEFAULT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delivered", saved.getResult().toObject(Order.class).getStatus());
    }

    @Test
    public void unpaidOrderIsPaidThroughPaymentActivity() throws Exception {
        String key = placeOrder(SplashActTest.PHONE, 4422, "Sent");
        Orders orders = openOrdersTab();
        Order shown = (Order) orders.adapter.getItemById(key);
        // Only the in-memory order is marked unpaid; the stored document is unchanged, so this
        // checks the tab's click handling of that object.
        shown.setNotPaid(true);

        View button = new View(context);
        button.setId(com.fenrator.android.wagon.R.id.payForOrder);
        orders.onItemClick(button, shown);
        Intent pay = shadowOf(orders.requireActivity()).getNextStartedActivity();
        assertEquals(com.fenrator.android.wagon.activities.PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The amount is the order total, 4422, and the reference is the order key behind a fixed
        // prefix.
        assertEquals(4422, pay.getIntExtra("amount", 0));
        assertEquals("8888" + key, pay.getStringExtra("reference"));
    }
}
