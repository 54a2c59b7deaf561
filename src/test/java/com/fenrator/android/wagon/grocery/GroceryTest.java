/*
 * Tests grocery and pharmacy browsing, the shared VendorCart2 cart and the checkouts under
 * Robolectric, with Firestore data seeded in setUp. setUp writes four vendors and two items whose
 * cities, statuses and business types split them into listed, refused and filtered cases. The
 * tests find rows by vendor key through the adapters' view ids. Carts and vendors reach the
 * screens through ServiceLocator under the keys each screen reads, and the tests follow started
 * intents from screen to screen, recreating activities to check that state is kept. Asynchronous
 * loads are waited on with await, and writes idle the main looper before the next read.
 */
package com.fenrator.android.wagon.grocery;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.address.activities.MyLocations;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.grocery.activity.Groceries;
import com.fenrator.android.wagon.grocery.activity.VendorCart;
import com.fenrator.android.wagon.grocery.activity.VendorCheckout;
import com.fenrator.android.wagon.grocery.activity.VendorItemsGridView;
import com.fenrator.android.wagon.kitchens.activity.ChooseLocation;
import com.fenrator.android.wagon.kitchens.activity.KitchenCheckout;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.pharmacy.activity.Pharmacies;
import com.fenrator.android.wagon.pharmacy.activity.PharmacyVendorItemsListView;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ListItem;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.commerce.VendorCart2;
import locator.ServiceLocator;
import prefs.PreferenceStore;
import standin.ServerStandIn;

/** Groceries and pharmacies near the saved location, the shared vendor cart and its checkout. */
@RunWith(RobolectricTestRunner.class)
public class GroceryTest {
    /**
     * Owner of every seeded vendor; the items live under this user's business documents.
     */
    static final String OWNER = "+2348000000015";
    /**
     * The city matches the shop, closed and pharmacy vendors but not the far one, and the
     * coordinates equal every seeded vendor's, so their distance from home is zero.
     */
    static final String HOME = "{\"name\":\"Ugbowo, Benin City\",\"locality\":\"Ugbowo\",\"city\":\"Grocery Town 15\","
            + "\"latitude\":6.40,\"longitude\":5.60}";
    private Context context;

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        context = SplashActTest.signedInAs(SplashActTest.PHONE);
        PreferenceStore.putString(context, "App", "location", HOME);
        // An open grocery, a closed one, one in another city and a pharmacy, so the listing tests
        // can check both inclusion and exclusion.
        saveVendor("gr15-shop", "Shop Fifteen", "Grocery", "Grocery Town 15", "open");
        saveVendor("gr15-closed", "Closed Fifteen", "Grocery", "Grocery Town 15", "closed");
        saveVendor("gr15-far", "Far Fifteen", "Grocery", "Lagos 15", "open");
        saveVendor("gr15-pharm", "Pharmacy Fifteen", "Pharmacy", "Grocery Town 15", "open");
        saveItem("gr15-shop", "gr15-rice", "Rice 5kg", 9000);
        saveItem("gr15-pharm", "gr15-pills", "Paracetamol", 500);
        // The checkouts offer the wallet once it is loaded: every user here has one.
        FirebaseFirestore.getInstance().collection("wallets").document(SplashActTest.PHONE)
                .set(Map.of("balance", 0, "frozen", false), SetOptions.merge());
    }

    /**
     * Writes a vendor under businesses, keyed by its key; statusLower repeats status, and the
     * fixed coordinates 6.40, 5.60 match HOME.
     */
    static void saveVendor(String key, String name, String type, String city, String status) {
        HashMap<String, Object> vendor = new HashMap<>();
        vendor.put("key", key);
        vendor.put("name", name);
        vendor.put("businessType", type);
        vendor.put("city", city);
        vendor.put("userId", OWNER);
        vendor.put("status", status);
        vendor.put("statusLower", status);
        vendor.put("viewType", 2);
        vendor.put("categories", List.of("Daily"));
        vendor.put("photo", Map.of("url", ""));
        vendor.put("latitude", 6.40);
        vendor.put("longitude", 5.60);
        FirebaseFirestore.getInstance().collection("businesses").document(key).set(vendor);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Items are stored under the owner's user document in business/<vendor>/items, each tied to
     * its vendor by businessId and allowing up to 5 of it.
     */
    static void saveItem(String vendorKey, String key, String name, int price) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("key", key);
        item.put("name", name);
        item.put("category", "Daily");
        item.put("price", price);
        item.put("maxQuantity", 5);
        item.put("businessId", vendorKey);
        item.put("createdAt", "2026-12-17T04:00:00");
        item.put("photo", Map.of("url", ""));
        item.put("photos", new ArrayList<>());
        FirebaseFirestore.getInstance().collection("users").document(OWNER).collection("business").document(vendorKey)
                .collection("items").document(key).set(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tests rely on vendor rows using the vendor key as their view id.
     */
    static List<String> keys(ItemAdapter adapter) {
        List<String> keys = new ArrayList<>();
        for (ListItem item : adapter.getItems()) {
            keys.add(item.getViewId());
        }
        return keys;
    }

    /**
     * A RecyclerView makes no view holders until it is measured and laid out; a 1080 by 1920
     * layout lets findViewHolderForAdapterPosition return rows.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static android.view.View row(RecyclerView list, int position) {
        // Scrolling first and laying out again binds a row beyond the visible area; if the
        // position is still not laid out the holder is null and this throws.
        list.scrollToPosition(position);
        laidOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void groceriesAndPharmaciesListTheVendorsOfTheSavedCity() throws Exception {
        Groceries groceries = Robolectric.buildActivity(Groceries.class).setup().get();
        await(() -> groceries.adapter.getItemCount() > 0);
        assertTrue(keys(groceries.adapter).contains("gr15-shop"));
        // Each screen lists only vendors of its own business type: the pharmacy is absent from
        // groceries and the shop from pharmacies.
        assertFalse(keys(groceries.adapter).contains("gr15-pharm"));
        Pharmacies pharmacies = Robolectric.buildActivity(Pharmacies.class).setup().get();
        await(() -> pharmacies.vendorAdapter.getItemCount() > 0);
        assertTrue(keys(pharmacies.vendorAdapter).contains("gr15-pharm"));
        assertFalse(keys(pharmacies.vendorAdapter).contains("gr15-shop"));
    }

    /** A closed vendor's row opens nothing; a vendor of another city is not offered at all. */
    @Test
    public void closedOrOutOfRangeVendorIsRefused() throws Exception {
        Groceries groceries = Robolectric.buildActivity(Groceries.class).setup().get();
        await(() -> groceries.adapter.getItemCount() >= 2);
        // The far vendor's city differs from the saved one, so it never appears.
        assertFalse(keys(groceries.adapter).contains("gr15-far"));
        RecyclerView list = laidOut(groceries.recyclerView);
        // Clicking the closed vendor must start nothing, while the open shop below starts
        // VendorItemsGridView.
        row(list, groceries.adapter.indexOfViewId("gr15-closed")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(groceries).getNextStartedActivity());
        row(list, groceries.adapter.indexOfViewId("gr15-shop")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VendorItemsGridView.class.getName(), shadowOf(groceries).getNextStartedActivity().getComponent().getClassName());
    }

    /** Turning the phone on the item grid rebuilds it with the same vendor's items. */
    @Test
    public void vendorGridSurvivesRotation() throws Exception {
        Groceries groceries = Robolectric.buildActivity(Groceries.class).setup().get();
        await(() -> groceries.adapter.getItemCount() >= 2);
        row(laidOut(groceries.recyclerView), groceries.adapter.indexOfViewId("gr15-shop")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.android.controller.ActivityController<VendorItemsGridView> controller =
                Robolectric.buildActivity(VendorItemsGridView.class, shadowOf(groceries).getNextStartedActivity()).setup();
        await(() -> controller.get().itemAdapter.getItemCount() > 0);
        // recreate() rebuilds the activity as a rotation does; the wait below checks that the new
        // instance fills its item list again.
        controller.recreate();
        VendorItemsGridView grid = controller.get();
        // The recreated adapter may still be null when waiting begins, hence the null check.
        await(() -> grid.itemAdapter != null && grid.itemAdapter.getItemCount() > 0);
        assertEquals("Shop Fifteen", grid.vendor.getName());
    }

    /** Turning the phone on the cart and then on the checkout keeps the same cart on both. */
    @Test
    public void cartAndCheckoutSurviveRotation() throws Exception {
        VendorCart2 cart = new VendorCart2();
        // A base delivery fee is written to app/info for the checkout to read.
        FirebaseFirestore.getInstance().collection("app").document("info").set(Map.of("baseDeliveryFee", 300), SetOptions.merge());
        // Zero base and per-km fees keep delivery fees out of this test.
        cart.addItem(item("gr15-r1", "gr15-shop", 1500), vendor("gr15-shop", 0, 0));
        // The cart screens take the cart from ServiceLocator under "cart", so it must be put there
        // before they are built.
        ServiceLocator.instance.put(cart, "cart");
        org.robolectric.android.controller.ActivityController<VendorCart> cartScreen =
                Robolectric.buildActivity(VendorCart.class).setup();
        cartScreen.recreate();
        assertEquals(1, cartScreen.get().adapter.getItemCount());
        cartScreen.get().footer.performClick();
        org.robolectric.android.controller.ActivityController<VendorCheckout> controller =
                Robolectric.buildActivity(VendorCheckout.class, shadowOf(cartScreen.get()).getNextStartedActivity()).setup();
        controller.recreate();
        assertFalse(controller.get().isFinishing());
        // An identity check: the recreated checkout holds the very cart put in ServiceLocator.
        assertTrue(controller.get().cart == cart);
    }

    @Test
    public void itemsOfTwoVendorsGoIntoOneCart() throws Exception {
        VendorCart2 cart = new VendorCart2();
        // The grid screen reads the cart under "cartHandler" and the vendor under "vendor".
        ServiceLocator.instance.put(cart, "cartHandler");
        ServiceLocator.instance.put(vendor("gr15-shop", 0, 0), "vendor");
        VendorItemsGridView grid = Robolectric.buildActivity(VendorItemsGridView.class).setup().get();
        await(() -> grid.itemAdapter.getItemCount() > 0);
        // Adds the shop's first item, the 9000 rice, through its addToCart button.
        laidOut(grid.itemListView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addToCart).performClick();
        // The same cart is put again with the pharmacy vendor, so the pharmacy screen adds to the
        // cart already holding the rice.
        ServiceLocator.instance.put(cart, "cartHandler");
        ServiceLocator.instance.put(vendor("gr15-pharm", 0, 0), "vendor");
        PharmacyVendorItemsListView pharmacy = Robolectric.buildActivity(PharmacyVendorItemsListView.class).setup().get();
        // Waits for the progress bar to hide as well as for rows, so the click lands after loading
        // ends.
        await(() -> pharmacy.itemAdapter.getItemCount() > 0 && pharmacy.progressBar.getVisibility() != android.view.View.VISIBLE);
        laidOut(pharmacy.itemsList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addToCart).performClick();
        pharmacy.footer.performClick();
        Intent next = shadowOf(pharmacy).getNextStartedActivity();
        assertEquals(VendorCart.class.getName(), next.getComponent().getClassName());

        VendorCart screen = Robolectric.buildActivity(VendorCart.class, next).setup().get();
        // A header row per vendor, then its item.
        assertEquals(4, screen.adapter.getItemCount());
        // Two items, 9000 for the rice and 500 for the paracetamol, make 9500.
        assertEquals("2 items | " + app.format.NigerianFormats.formatAmount(9500), screen.itemsCountView.getText().toString());
        screen.footer.performClick();
        assertEquals(VendorCheckout.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the stored vendor with Source.SERVER, turns the map into a Vendor by a Gson round trip
     * through JSON, and sets the key and the two fee fields the checkout uses.
     */
    static Vendor vendor(String key, int baseFee, int pricePerKm) {
        Map<String, Object> stored = FirebaseFirestore.getInstance().collection("businesses").document(key)
                .get(Source.SERVER).getResult().getData();
        Vendor vendor = app.ui.AppUtils.gson.fromJson(app.ui.AppUtils.gson.toJson(stored), Vendor.class);
        vendor.setItemId(key);
        vendor.setBaseFee(baseFee);
        vendor.setPricePerKm(pricePerKm);
        return vendor;
    }

    /**
     * Builds an item directly, named by its key and with an empty photo url, for carts filled
     * without opening a vendor screen.
     */
    static VendorItem item(String key, String vendorKey, int price) {
        VendorItem item = new VendorItem();
        item.setKey(key);
        item.setName(key);
        item.setPrice(price);
        item.setMaxQuantity(5);
        item.setBusinessId(vendorKey);
        item.setPhoto(new com.fenrator.android.wagon.models.Photo());
        item.getPhoto().setUrl("");
        return item;
    }

    @Test
    public void checkoutShowsOneFeePerVendorAndSubmits() throws Exception {
        PreferenceStore.putString(context, "App", "userEmail", "ada@example.com");
        PreferenceStore.putString(context, "App", "name", "Ada");
        FirebaseFirestore.getInstance().collection("app").document("info").set(Map.of("baseDeliveryFee", 300), SetOptions.merge());
        VendorCart2 cart = new VendorCart2();
        Vendor near = vendor("gr15-shop", 500, 100);
        Vendor far = vendor("gr15-pharm", 200, 100);
        far.setLatitude(6.50);  // about 11 km north of home
        cart.addItem(item("gr15-c1", "gr15-shop", 4000), near);
        cart.addItem(item("gr15-c2", "gr15-pharm", 1000), far);
        ServiceLocator.instance.put(cart, "cart");
        VendorCheckout checkout = Robolectric.buildActivity(VendorCheckout.class).setup().get();
        // The far group's fee is filled asynchronously, so the wait is on it becoming positive and
        // the progress bar hiding.
        await(() -> cart.getGroup("gr15-pharm").deliveryFee > 0 && checkout.progressBar.getVisibility() != android.view.View.VISIBLE);
        // The near vendor sits at the home coordinates, so its fee is just its base fee of 500.
        assertEquals(500, cart.getGroup("gr15-shop").deliveryFee);
        // 0.1 degree of latitude is about 11.12 km, which at 100 per km adds 1112 to the base fee
        // of 200.
        assertEquals(200 + 1112, cart.getGroup("gr15-pharm").deliveryFee);
        laidOut(checkout.itemsList);
        TextView farFee = checkout.itemsList.findViewHolderForAdapterPosition(checkout.itemsAdapter.indexOfViewId("gr15-pharm"))
                .itemView.findViewById(R.id.deliveryFee);
        // The pharmacy group's fee row shows that 1312 formatted as an amount.
        assertEquals(app.format.NigerianFormats.formatAmount(1312), farFee.getText().toString());

        checkout.phoneInput.setText("08030000015");
        // Submitting writes the order and should then start PaymentActivity, so the wait is on the
        // next started activity.
        checkout.findViewById(R.id.actionBtn).performClick();
        await(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        // The order is read back from orders/Benin/tempOrders under the stored reference with its
        // first four characters removed.
        Order saved = FirebaseFirestore.getInstance().collection("orders").document("Benin").collection("tempOrders")
                .document(PreferenceStore.getString(context, "App", "reference").substring(4)).get(Source.SERVER)
                .getResult().toObject(Order.class);
        assertEquals(4000 + 1000 + 500 + 1312 + cart.getTotalPrice(), saved.getTotal());
        // One delivery fee per vendor, so two entries.
        assertEquals(2, saved.getVendorProductOrder().getDeliveryFees().size());
    }

    @Test
    public void myLocationsPicksASavedAddressForTheGroceries() throws Exception {
        // The saved address is in the far vendor's city, so picking it should bring that vendor
        // into the list.
        String other = "{\"name\":\"GRA, Benin City\",\"city\":\"Lagos 15\",\"latitude\":6.3,\"longitude\":5.6}";
        PreferenceStore.putString(context, "App", "savedLocations", "[" + other + "]");
        org.robolectric.android.controller.ActivityController<Groceries> controller = Robolectric.buildActivity(Groceries.class).setup();
        Groceries groceries = controller.get();
        await(() -> groceries.adapter.getItemCount() > 0);
        groceries.findViewById(R.id.changeAddress).performClick();
        Intent pick = shadowOf(groceries).getNextStartedActivity();
        assertEquals(MyLocations.class.getName(), pick.getComponent().getClassName());
        // Pauses the groceries screen as leaving it would, so the later resume() mirrors coming
        // back from the picker.
        controller.pause();

        MyLocations locations = Robolectric.buildActivity(MyLocations.class, pick).setup().get();
        // The current location first, then the saved one.
        assertEquals(2, locations.adapter.getItemCount());
        // Row 1 is the saved address; clicking it should store it as the current location and
        // close the picker.
        laidOut(locations.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(locations.isFinishing());
        assertTrue(PreferenceStore.getString(context, "App", "location").contains("GRA, Benin City"));

        // After resuming, the screen should show the picked address and load the vendors of its
        // city.
        controller.resume();
        assertEquals("GRA, Benin City", groceries.addressText.getText().toString());
        await(() -> keys(groceries.adapter).contains("gr15-far"));
    }

    /** KitchenCheckout changes its address through ChooseLocation, the saved addresses. */
    @Test
    public void kitchenCheckoutTakesTheAddressPickedInChooseLocation() throws Exception {
        // One saved address holding only a name.
        PreferenceStore.putString(context, "App", "savedLocations", "[{\"name\":\"Uselu, Benin City\"}]");
        VendorCart2 cart = new VendorCart2();
        cart.addItem(item("gr15-k1", "gr15-shop", 1500), vendor("gr15-shop", 0, 0));
        ServiceLocator.instance.put(cart, "cart");
        org.robolectric.android.controller.ActivityController<KitchenCheckout> controller =
                Robolectric.buildActivity(KitchenCheckout.class).setup();
        KitchenCheckout checkout = controller.get();
        checkout.findViewById(R.id.changeAddress).performClick();
        Intent pick = shadowOf(checkout).getNextStartedActivity();
        assertEquals(ChooseLocation.class.getName(), pick.getComponent().getClassName());
        controller.pause();
        ChooseLocation locations = Robolectric.buildActivity(ChooseLocation.class, pick).setup().get();
        // Row 1 of ChooseLocation should be the saved Uselu address, and the resumed checkout
        // should show it.
        row(locations.recyclerView, 1).performClick();
        controller.resume();
        assertEquals("Uselu, Benin City", checkout.addressText.getText().toString());
    }
}
