/*
 * Drives the older screens end to end under Robolectric against Firestore, with a signed-in
 * account and a funded wallet seeded before each test. Each test seeds the documents it needs,
 * builds activities with the intents that earlier screens started, and taps views and dialogs
 * through small helpers. Work that Firestore answers later is handled in two ways: idle() runs the
 * main looper's queue, and await() polls a condition until it holds. The pickup tests build their
 * checkout from toPickupCheckout(), which goes from the grocery list through the cart. That helper
 * writes app/info, and dropAppInfo() deletes it after each test.
 */
package com.fenrator.android.wagon.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.AnythingForm;
import com.fenrator.android.wagon.activities.Cart;
import com.fenrator.android.wagon.activities.CheckoutWithPickup;
import com.fenrator.android.wagon.activities.DispatchForm;
import com.fenrator.android.wagon.activities.FoodDetailActivity;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.GeneralHomeWithChat;
import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.activities.OrderDetail;
import com.fenrator.android.wagon.activities.GroceryEssentials;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Order;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.PreferenceStore;

/** The older home (GeneralHomeWithChat) and the screens its Offers tab opens. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /**
     * The users, wallets and activeOrders documents read and written below are all keyed by this
     * phone number.
     */
    private static final String PHONE = "+2348031140014";
    private Context context;

    @Before
    public void signIn() {
        // signedInAs returns the context that the preferences and intents below use.
        context = SplashActTest.signedInAs(PHONE);
        // The screens read these preferences at start: the messaging token, and the saved location
        // as a JSON object with a name.
        PreferenceStore.putString(context, "App", "fcmToken", "token-14");
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\"}");
        // The fees SplashAct keeps from app/info.
        PreferenceStore.putString(context, "app", "asapDelFee", "500");
        PreferenceStore.putString(context, "app", "preDelFee", "300");
        // The wallet balance of 10000 covers the 4050 order that the first test pays by wallet.
        Map<String, Object> user = new HashMap<>();
        user.put("phoneNumber", PHONE);
        user.put("fcmToken", "token-14");
        FirebaseFirestore.getInstance().collection("users").document(PHONE).set(user);
        Map<String, Object> wallet = new HashMap<>();
        wallet.put("balance", 10000);
        FirebaseFirestore.getInstance().collection("wallets").document(PHONE).set(wallet);
        // Lets the queued writes' callbacks run before any test starts.
        idle();
    }

    @After
    public void dropAppInfo() {
        // toPickupCheckout writes app/info, so it is deleted after every test, whether or not the
        // test used it.
        FirebaseFirestore.getInstance().collection("app").document("info").delete();
        idle();
    }

    private static void idle() {
        // Runs every task already posted to the main looper, which includes Firestore's completion
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times, sleeping 20 ms between rounds, for about 10 seconds in all. The last
     * idle-then-check means a condition that only becomes true in the final round still passes,
     * and a timeout fails with "not in time".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("not in time", done.getAsBoolean());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Zero specs measure as UNSPECIFIED. The fixed 1080 by 1920 layout makes the visible rows
        // bind, so findViewHolderForAdapterPosition can return a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void chooseItem(int which) {
        // Acts on the most recent dialog. The value of which is a zero-based row position and is
        // used both as the child index and for the adapter's item id.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getChildAt(which), which, items.getAdapter().getItemId(which));
        idle();
    }

    /**
     * Presses the positive button of the latest dialog, then idles so the click's work runs.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The id must belong to a TextInputLayout; the text goes into its inner EditText.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((TextInputLayout) screen.findViewById(id)).getEditText().setText(text);
    }

    /**
     * Reads the server copy rather than the cache, so the count reflects committed orders. The
     * idle lets the query finish before getResult is read, and the rows are counted by iterating
     * the snapshot.
     */
    private static int activeOrders() {
        com.google.android.gms.tasks.Task<QuerySnapshot> query = FirebaseFirestore.getInstance().collection("users")
                .document(PHONE).collection("activeOrders").get(Source.SERVER);
        idle();
        int n = 0;
        for (Object ignored : query.getResult()) n++;
        return n;
    }

    /** Puts a grocery item in the cart from GroceryEssentials and returns the Cart screen's intent for the pickup checkout. */
    private Intent toPickupCheckout() throws Exception {
        // The store document's id is the same key as the rice's restaurantKey, and supportsPickup
        // lets the cart go on to the pickup checkout.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> store = new HashMap<>();
        store.put("name", "Wagon stores");
        store.put("supportsPickup", true);
        db.collection("grocery").document("Benin").collection("items").document("1681804768147").set(store);
        Map<String, Object> rice = new HashMap<>();
        rice.put("name", "Rice 5kg");
        rice.put("price", 4000);
        rice.put("quantityLeft", 3);
        rice.put("priority", 1);
        rice.put("restaurant", "Wagon stores");
        rice.put("restaurantKey", "1681804768147");
        db.collection("grocery").document("Benin").collection("items").document("1681804768147")
                .collection("groceries").document("older14-rice").set(rice);
        // The delivery windows of app/info, which the server keeps.
        Map<String, Object> info = new HashMap<>();
        info.put("online", true);
        // Two delivery times, plus the day's cut-off time, kept in the same string form.
        info.put("etas", java.util.List.of("12:00:00", "18:00:00"));
        info.put("dailyTimeOut", "T18:00:00");
        db.collection("app").document("info").set(info);
        idle();
        // The grocery list reads the items seeded above, so the writes are idled first.
        GroceryEssentials grocery = Robolectric.buildActivity(GroceryEssentials.class,
                new Intent(context, GroceryEssentials.class)).setup().get();
        RecyclerView list = grocery.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Lays the list out before asking for row 0, then adds that row's item to the cart.
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addToCart).performClick();
        // The footer starts Cart; that intent builds the cart screen, and the cart's action button
        // starts the checkout whose intent is returned.
        grocery.findViewById(R.id.footer).performClick();
        Intent toCart = shadowOf(grocery).getNextStartedActivity();
        Cart cart = Robolectric.buildActivity(Cart.class, toCart).setup().get();
        cart.findViewById(R.id.actionBtn).performClick();
        return shadowOf(cart).getNextStartedActivity();
    }

    @Test
    public void groceryItemGoesThroughCartAndPickupCheckoutToAnOrder() throws Exception {
        // Counting first means the later check needs only an increase, whatever orders the account
        // already had.
        int before = activeOrders();
        CheckoutWithPickup checkout = Robolectric.buildActivity(CheckoutWithPickup.class, toPickupCheckout()).setup().get();
        // The checkout loads its store asynchronously, and its buttons are used only after
        // restaurant is set.
        await(() -> checkout.restaurant != null);
        checkout.findViewById(R.id.pickupBtn).performClick();
        // The payment type opens a list dialog, which must show before chooseItem can pick from
        // it.
        checkout.findViewById(R.id.paymentType).performClick();
        idle();
        chooseItem(1); // Wallet
        checkout.findViewById(R.id.footer).performClick();
        // Footer submission shows a confirmation dialog asynchronously, so the test waits for it
        // to be showing before pressing OK.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        // The order counts as placed once a new document appears under the user's activeOrders on
        // the server.
        await(() -> activeOrders() > before);
        // The expected 4050 is 50 more than the single rice item's price of 4000.
        assertEquals(4050, checkout.order.getTotal());
        confirm(); // the success dialog opens the order's detail
        // The intent is kept so the detail screen can be rebuilt from it twice below.
        Intent toDetail = shadowOf(checkout).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<OrderDetail> detail =
                Robolectric.buildActivity(OrderDetail.class, toDetail).setup();
        assertEquals(checkout.order.getOrderId(), ((TextView) detail.get().findViewById(R.id.orderId)).getText().toString());
        // Turned on its side, the detail is built again with the same order.
        detail.recreate();
        assertEquals(checkout.order.getOrderId(), ((TextView) detail.get().findViewById(R.id.orderId)).getText().toString());

        // Once closed, a detail opened again without the order (as after a restart of the app), or
        // for an order that is not saved here, closes too.
        detail.get().finish();
        detail.pause().stop().destroy();
        assertTrue(Robolectric.buildActivity(OrderDetail.class, toDetail).setup().get().isFinishing());
        // The orderKey names an order that nothing here writes.
        Intent unknown = new Intent(context, OrderDetail.class).putExtra("orderKey", "older14-none");
        assertTrue(Robolectric.buildActivity(OrderDetail.class, unknown).setup().get().isFinishing());
    }

    /** The pickup checkout turned on its side is built again with the same cart. */
    @Test
    public void pickupCheckoutSurvivesRotation() throws Exception {
        org.robolectric.android.controller.ActivityController<CheckoutWithPickup> checkout =
                Robolectric.buildActivity(CheckoutWithPickup.class, toPickupCheckout()).setup();
        // After recreate, the screen loads its store again, so the test waits once more before
        // reading the item count.
        await(() -> checkout.get().restaurant != null);
        checkout.recreate();
        await(() -> checkout.get().restaurant != null);
        // The cart still holds the one rice item added by toPickupCheckout.
        assertTrue(((TextView) checkout.get().findViewById(R.id.noOfItems)).getText().toString().startsWith("1 item"));
    }

    /** A grocery item whose price changes while the list shows is still one row when "All" is picked again. */
    @Test
    public void changedGroceryItemStaysOneRow() throws Exception {
        // Salt is stored under the same store key as the pickup rice, but without a restaurant
        // name or key.
        com.google.firebase.firestore.DocumentReference salt = FirebaseFirestore.getInstance().collection("grocery")
                .document("Benin").collection("items").document("1681804768147").collection("groceries").document("older14-salt");
        Map<String, Object> item = new HashMap<>();
        item.put("name", "Salt");
        item.put("price", 300);
        item.put("quantityLeft", 5);
        item.put("priority", 2);
        salt.set(item);
        idle();
        GroceryEssentials grocery = Robolectric.buildActivity(GroceryEssentials.class,
                new Intent(context, GroceryEssentials.class)).setup().get();
        RecyclerView list = grocery.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The row count is taken once the first load shows, and serves as the baseline.
        int shown = list.getAdapter().getItemCount();

        // The price update reaches the list's listener while it shows, and the check below is that
        // no second row appears for it.
        salt.update("price", 350);
        idle();
        android.widget.RadioGroup categories = grocery.findViewById(R.id.categories);
        // Clicking another category and then the first one ("All") rebuilds the list.
        categories.getChildAt(1).performClick();
        categories.getChildAt(0).performClick();
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    /** A package and an errand are requested from their forms, and both show in the old home's Orders tab. */
    @Test
    public void dispatchAndErrandRequestsReachTheOrdersTab() throws Exception {
        DispatchForm dispatch = Robolectric.buildActivity(DispatchForm.class, new Intent(context, DispatchForm.class)).setup().get();
        type(dispatch, R.id.pickup, "Older14 pickup, Ugbowo");
        type(dispatch, R.id.contactPick, "08030000001");
        type(dispatch, R.id.drop_off, "Older14 drop, GRA");
        type(dispatch, R.id.contactDrop, "08030000002");
        dispatch.findViewById(R.id.actionBtn).performClick();
        idle();
        confirm();

        // The errand form needs a category picked from its list dialog before it can be sent.
        AnythingForm errand = Robolectric.buildActivity(AnythingForm.class, new Intent(context, AnythingForm.class)).setup().get();
        type(errand, R.id.anywork, "Older14 fix my door");
        type(errand, R.id.contact, "08030000003");
        errand.findViewById(R.id.categories).performClick();
        idle();
        chooseItem(1); // Repairs
        errand.findViewById(R.id.actionBtn).performClick();
        idle();
        confirm();

        // Built without an intent, as the launcher would start it, to read the orders that the two
        // forms just sent.
        GeneralHomeWithChat home = Robolectric.buildActivity(GeneralHomeWithChat.class).setup().get();
        home.bottomNav.setSelectedItemId(R.id.navigation_orders);
        idle();
        assertTrue(home.ordersFragment.isVisible());
        // The lambda can only capture effectively final locals, so the flags live in an array. The
        // |= keeps a match found in an earlier polling round.
        boolean[] found = new boolean[2];
        await(() -> {
            for (Object item : home.ordersFragment.adapter.getItems()) {
                Order order = (Order) item;
                // Dispatch requests are checked as type 3 and errands as type 4, each matched by
                // the text typed into its form.
                found[0] |= order.getOrderType() == 3 && String.valueOf(order.getDispatch()).contains("Older14 drop, GRA");
                found[1] |= order.getOrderType() == 4 && String.valueOf(order.getAnywork()).contains("Older14 fix my door");
            }
            return found[0] && found[1];
        });
    }

    /** The old home opens on Offers; its bottom bar shows the chat and the orders tabs. */
    @Test
    public void generalHomeWithChatSwitchesTabs() throws Exception {
        GeneralHome current = Robolectric.buildActivity(GeneralHome.class).setup().get();
        // The classicHome menu item on the current home starts GeneralHomeWithChat, and that
        // started intent is used to build it.
        shadowOf(current).clickMenuItem(R.id.classicHome);
        Intent intent = shadowOf(current).getNextStartedActivity();
        GeneralHomeWithChat home = Robolectric.buildActivity(GeneralHomeWithChat.class, intent).setup().get();
        idle();
        assertTrue(home.offersFragment.isVisible());
        // The Offers tab lists five entries, and entry 1 is Food.
        assertEquals(5, home.offersFragment.adapter.getItemCount());
        // Food is picked only after an area is set, and it then starts Home.
        PreferenceStore.putString(context, "app", "currentUserArea", "UNIBEN");
        home.offersFragment.onItemSelected(home.offersFragment.adapter.getItem(1)); // Food
        assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.bottomNav.setSelectedItemId(R.id.navigation_chat);
        idle();
        assertTrue(home.chatFragment.isVisible());
        assertFalse(home.offersFragment.isVisible());
        // With the Chat tab selected, the action bar title changes to the support chat's.
        assertEquals("Customer service", home.getSupportActionBar().getTitle().toString());
        home.chatFragment.newMessage.setText("Older14 hello");
        home.chatFragment.requireView().findViewById(R.id.send).performClick();
        // The message shows only after the send completes, so the adapter is polled for it.
        await(() -> home.chatFragment.messageAdapter.getItems().stream()
                .anyMatch(m -> "Older14 hello".equals(((Message) m).getMessage())));
        home.bottomNav.setSelectedItemId(R.id.navigation_orders);
        idle();
        assertTrue(home.ordersFragment.isVisible());
        assertFalse(home.chatFragment.isVisible());
    }

    /** Eateries' Discover tab opens a dish in FoodDetailActivity. */
    @Test
    public void discoverOpensTheDishDetail() {
        Home home = Robolectric.buildActivity(Home.class, new Intent(context, Home.class)).setup().get();
        // The dish is built locally and handed straight to the Discover fragment, so no Firestore
        // data is needed.
        Edible soup = new Edible();
        soup.setKey("older14-soup");
        soup.setName("Egusi soup");
        soup.setPrice(1500);
        soup.setQuantityLeft(4);
        home.discoverFragment.onItemSelected(soup);
        Intent toDetail = shadowOf(home).getNextStartedActivity();
        FoodDetailActivity detail = Robolectric.buildActivity(FoodDetailActivity.class, toDetail).setup().get();
        assertEquals("Egusi soup", ((TextView) detail.findViewById(R.id.itemName)).getText().toString());
    }

    /** With Eateries' party mode on, a dish's button asks for a cart and puts the dish in the one picked. */
    @Test
    public void partyModePutsTheDishInThePickedCart() {
        Home home = Robolectric.buildActivity(Home.class, new Intent(context, Home.class)).setup().get();
        // With party mode on, the dish screen's action button asks which cart to use instead of
        // adding at once.
        home.partyModeSwitch.setChecked(true);
        Edible rice = new Edible();
        rice.setKey("older14-rice-party");
        rice.setName("Jollof rice");
        rice.setRestaurant("Mama Fourteen");
        rice.setPrice(1200);
        rice.setQuantityLeft(4);
        home.discoverFragment.onItemSelected(rice);
        FoodDetailActivity detail = Robolectric.buildActivity(FoodDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.actionBtn).performClick();
        idle();
        // Row 0 of the cart list is the existing "My cart".
        chooseItem(0); // My cart
        assertEquals("Jollof rice added to My cart", ShadowToast.getTextOfLatestToast());
        // The app's shared helper holds the carts by name, so the quantity is read from it.
        assertEquals(1, ((App) RuntimeEnvironment.getApplication()).appHelper.getCart("My cart").getTotalQuantity());
        // Again, into a new cart named in the dialog.
        detail.findViewById(R.id.actionBtn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // New cart
        idle();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) name.findViewById(R.id.amount)).getEditText().setText("Friends");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, ((App) RuntimeEnvironment.getApplication()).appHelper.getCart("Friends").getTotalQuantity());
    }

    /** A dish left out of Discover while sold out is listed there once its restaurant restocks it. */
    @Test
    public void discoverListsASoldOutDishOnceRestocked() throws Exception {
        Map<String, Object> dish = new HashMap<>();
        dish.put("name", "Older14 moi moi");
        dish.put("price", 800);
        dish.put("priority", 1);
        // A quantity of 0 keeps the dish out of Discover when the screen first loads.
        dish.put("quantityLeft", 0);
        com.google.firebase.firestore.DocumentReference stored = FirebaseFirestore.getInstance().collection("items")
                .document("Benin").collection("foodItems").document("older14-moimoi");
        stored.set(dish);
        idle();
        Home home = Robolectric.buildActivity(Home.class, new Intent(context, Home.class)).setup().get();
        idle();
        // getItemById returns null when no row has that key.
        assertNull(home.discoverFragment.adapter.getItemById("older14-moimoi"));
        // The screen stays open while the stock changes, so the dish must arrive through the live
        // listener rather than through a reload.
        stored.update("quantityLeft", 6);
        await(() -> home.discoverFragment.adapter.getItemById("older14-moimoi") != null);
    }
}
