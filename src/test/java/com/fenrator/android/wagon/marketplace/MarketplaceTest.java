/*
 * Robolectric tests of the marketplace screens. Each test writes listing, user or store documents
 * through FirebaseFirestore, builds an activity, and then polls with await until the screen's
 * adapter holds the expected entries. setUp starts ServerStandIn, signs in through SplashActTest
 * and saves a location preference before any screen is built. listing() supplies the base listing
 * map, which tests change with put. fromHomeMenu gives the Intent that a home-screen menu entry
 * starts, and titles pulls MarketplaceItem titles out of an adapter.
 */
package com.fenrator.android.wagon.marketplace;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.marketplace.activities.ProductDetail;
import com.fenrator.android.wagon.marketplace.fragment.BuyNowFrag;
import com.fenrator.android.wagon.marketplace.fragment.ListingsFrag;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.SuccessListener;
import json.JsonUtils;
import listings.ListingLoader;
import prefs.PreferenceStore;

/** Marketplace listings: found on the server, opened with their seller. */
@RunWith(RobolectricTestRunner.class)
public class MarketplaceTest {
    /**
     * Every listing() map carries this sellerId. The detail test also uses it as the users
     * document id under which the listing and the seller profile are stored.
     */
    private static final String SELLER = "+2348039990016";

    private Context context;

    @Before
    public void setUp() throws Exception {
        standin.ServerStandIn.start();
        context = SplashActTest.signedInAs(SplashActTest.PHONE);
        // The saved location names the same city that listing() writes into each listing.
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\",\"city\":\"Benin City\"}");
    }

    /**
     * key and itemId are both set from key, so the null key passed by the my-listings test leaves
     * both null. Every listing has price 25000, is approved and published, and has an empty photos
     * list until a caller replaces it.
     */
    public static Map<String, Object> listing(String key, String title) {
        Map<String, Object> item = new HashMap<>();
        item.put("key", key);
        item.put("itemId", key);
        item.put("title", title);
        item.put("description", title + " in good shape");
        item.put("listingType", "Product");
        item.put("price", 25000);
        item.put("seller", "Ada Stores");
        item.put("sellerId", SELLER);
        item.put("city", "Benin City");
        item.put("locality", "Ugbowo");
        item.put("approved", true);
        item.put("published", true);
        item.put("photos", new ArrayList<>());
        return item;
    }

    @Test
    public void newMarketplaceListsTheServersListings() throws Exception {
        // Both listings go into the top-level businesses collection. Idling the main looper
        // afterwards runs the write callbacks before NewMarketplace starts.
        FirebaseFirestore.getInstance().collection("businesses").document("mp16-list")
                .set(listing("mp16-list", "Tecno Spark 16"));
        FirebaseFirestore.getInstance().collection("businesses").document("mp28-other")
                .set(listing("mp28-other", "Oak wardrobe 28"));
        shadowOf(Looper.getMainLooper()).idle();
        NewMarketplace screen = Robolectric.buildActivity(NewMarketplace.class,
                new Intent(context, NewMarketplace.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the await lambda hand back the fragment it finds, because a
        // lambda can only capture effectively final locals.
        ListingsFrag[] frag = new ListingsFrag[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A ListingsFrag only counts once its adapter exists and holds at least one item.
                // The first such fragment in the manager's list is kept.
                if (f instanceof ListingsFrag && ((ListingsFrag) f).adapter != null
                        && ((ListingsFrag) f).adapter.getItemCount() > 0) {
                    frag[0] = (ListingsFrag) f;
                    return true;
                }
            }
            return false;
        });
        // The test also waits for the progress bar to be GONE, so the load has finished before
        // searching. A late load could otherwise refill the list after filtering and confuse the
        // check.
        await(() -> titles(frag[0].adapter).containsAll(List.of("Tecno Spark 16", "Oak wardrobe 28"))
                && screen.progressBar.getVisibility() == View.GONE);
        // A search typed in the box, sent with the keyboard's search key.
        screen.searchEdit.setText("spark 16");
        // Calling onEditorAction directly runs the field's editor-action listener, as the
        // keyboard's search key would.
        screen.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The test waits for the wardrobe to drop out, then requires exactly one title. The
        // lowercase query "spark 16" is expected to match the title "Tecno Spark 16".
        await(() -> !titles(frag[0].adapter).contains("Oak wardrobe 28"));
        assertEquals(List.of("Tecno Spark 16"), titles(frag[0].adapter));
    }

    @Test
    public void productDetailShowsTheListingAndItsSeller() throws Exception {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> table = listing("mp16-detail", "Oak dining table");
        // One photo map gives the pager exactly one page, which the childCount check below relies
        // on.
        table.put("photos", List.of(Map.of("url", "file:///oak-table.jpg")));
        // This listing is stored under the seller's own listings subcollection rather than in
        // businesses.
        db.collection("users").document(SELLER).collection("listings").document("mp16-detail").set(table);
        Map<String, Object> seller = new HashMap<>();
        seller.put("username", "adaokoro");
        seller.put("phone", SELLER);
        // ProductDetail is expected to show this username in R.id.seller.
        db.collection("users").document(SELLER).set(seller);
        shadowOf(Looper.getMainLooper()).idle();
        // sellerId and itemId are the only extras the screen gets for finding the listing.
        Intent intent = new Intent(context, ProductDetail.class)
                .putExtra("sellerId", SELLER).putExtra("itemId", "mp16-detail");
        ProductDetail screen = Robolectric.buildActivity(ProductDetail.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Oak dining table", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("adaokoro", ((TextView) screen.findViewById(R.id.seller)).getText().toString());
        // The photo's page is laid out in the pager.
        assertEquals(1, ((RecyclerView) screen.viewPager.getChildAt(0)).getChildCount());
    }

    @Test
    public void myListingsShowsTheUsersOwnListings() throws Exception {
        // Published as UploadService publishes a new listing.
        Map<String, Object> mine = listing(null, "My bicycle");
        // The sellerId is the signed-in phone, so MyListings should count this listing as the
        // user's own.
        mine.put("sellerId", SplashActTest.PHONE);
        mine.put("destinationServerAction", "SaveAndPublish");
        boolean[] published = new boolean[1];
        // The map goes through Gson to JSON and back into a MarketplaceItem via JsonUtils. The
        // listener only flags success and ignores errors, so a failed update leaves published
        // false and the await below never passes.
        ListingLoader.updateListing(null, (MarketplaceItem) JsonUtils.fromJson(MarketplaceItem.class, new Gson().toJson(mine)),
                new SuccessListener() {
                    @Override
                    public void onSuccess(Object result) {
                        published[0] = true;
                    }

                    @Override
                    public void onResult(java.io.Serializable error) {
                    }
                });
        await(() -> published[0]);
        // The Intent comes from clicking the home menu entry, so the menu's wiring to MyListings
        // is exercised too.
        com.fenrator.android.wagon.marketplace.activities.MyListings screen = Robolectric.buildActivity(
                com.fenrator.android.wagon.marketplace.activities.MyListings.class, fromHomeMenu(R.id.myListings)).setup().get();
        // The adapter can hold entries that are not MarketplaceItems, hence the instanceof check
        // before reading a title.
        await(() -> screen.adapter.getItems().stream().anyMatch(i -> i instanceof
                com.fenrator.android.wagon.marketplace.model.MarketplaceItem
                && "My bicycle".equals(((com.fenrator.android.wagon.marketplace.model.MarketplaceItem) i).getTitle())));
    }

    @Test
    public void jobServiceListsJobsAndServicesOnly() throws Exception {
        Map<String, Object> job = listing("mp16-job", "Driver wanted 16");
        // Only this listing is changed to Job; the second listing keeps listing()'s Product type
        // and must not appear.
        job.put("listingType", "Job");
        FirebaseFirestore.getInstance().collection("businesses").document("mp16-job").set(job);
        FirebaseFirestore.getInstance().collection("businesses").document("mp16-phone")
                .set(listing("mp16-phone", "Phone not a job 16"));
        shadowOf(Looper.getMainLooper()).idle();
        com.fenrator.android.wagon.marketplace.activities.JobService screen = Robolectric.buildActivity(
                com.fenrator.android.wagon.marketplace.activities.JobService.class, fromHomeMenu(R.id.jobsAndServices)).setup().get();
        await(() -> titles(screen.listAdapter).contains("Driver wanted 16"));
        assertTrue(!titles(screen.listAdapter).contains("Phone not a job 16"));
    }

    @Test
    public void buyNowListsTheOfficialStoresItems() throws Exception {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String owner = "+2348039990028";
        // Map.of gives an immutable map, so it is copied into a HashMap before being stored. The
        // store document itself must not show up as a Buy Now entry.
        Map<String, Object> store = new HashMap<>(Map.of("key", "os28-store", "businessId", "os28-store", "userId", owner,
                "businessType", "Store", "name", "Official Store 28", "city", "Benin City"));
        db.collection("businesses").document("os28-store").set(store);
        // The store's item sits under the owner's business/os28-store/items path, not in
        // businesses.
        db.collection("users").document(owner).collection("business").document("os28-store").collection("items")
                .document("os28-rice").set(new HashMap<>(Map.of("key", "os28-rice", "name", "Rice 28", "price", 9000,
                        "maxQuantity", 3, "userId", owner, "businessId", "os28-store", "businessType", "Store")));
        // An ordinary marketplace listing in businesses; it is seeded next to the store on the
        // same screen.
        db.collection("businesses").document("mp28-buy").set(listing("mp28-buy", "Listing 28"));
        shadowOf(Looper.getMainLooper()).idle();
        NewMarketplace screen = Robolectric.buildActivity(NewMarketplace.class,
                new Intent(context, NewMarketplace.class)).setup().get();
        // Clicking R.id.buyNow switches NewMarketplace to its BuyNowFrag.
        screen.findViewById(R.id.buyNow).performClick();
        BuyNowFrag[] frag = new BuyNowFrag[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // The loop keeps the last BuyNowFrag whose progress bar is not VISIBLE, and
                // frag[0] stays set once found.
                if (f instanceof BuyNowFrag && ((BuyNowFrag) f).progressBar.getVisibility() != View.VISIBLE) {
                    frag[0] = (BuyNowFrag) f;
                }
            }
            return frag[0] != null;
        });
        List<String> names = new ArrayList<>();
        for (Object item : frag[0].adapter.getItems()) {
            // Every adapter entry is cast to VendorItem, so an entry of any other type fails the
            // test with a ClassCastException.
            names.add(((VendorItem) item).getName());
        }
        assertTrue(names.toString(), names.contains("Rice 28"));
        // The store's own name must be absent and no entry may have a null name. names.toString()
        // is the failure message.
        assertTrue(names.toString(), !names.contains("Official Store 28") && names.stream().allMatch(java.util.Objects::nonNull));
    }

    /** The Intent the home screen's menu entry starts. */
    private Intent fromHomeMenu(int itemId) {
        // A fresh GeneralHome is set up and idled, so its menu exists before the shadow clicks the
        // item by id. getNextStartedActivity returns null if the click starts nothing.
        com.fenrator.android.wagon.activities.GeneralHome home =
                Robolectric.buildActivity(com.fenrator.android.wagon.activities.GeneralHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).clickMenuItem(itemId);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Non-MarketplaceItem entries are skipped and adapter order is kept, which the exact list
     * comparison in the search test depends on.
     */
    private static List<String> titles(com.fenrator.android.widget.ItemAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            if (item instanceof com.fenrator.android.wagon.marketplace.model.MarketplaceItem) {
                titles.add(((com.fenrator.android.wagon.marketplace.model.MarketplaceItem) item).getTitle());
            }
        }
        return titles;
    }
}
