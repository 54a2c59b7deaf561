package com.fenrator.android.wagon.marketplace;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.marketplace.activities.ProductDetail;
import com.fenrator.android.wagon.marketplace.fragment.ListingsFrag;
import com.google.firebase.firestore.FirebaseFirestore;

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

import prefs.PreferenceStore;

/** Marketplace listings: found on the server, opened with their seller. */
@RunWith(RobolectricTestRunner.class)
public class MarketplaceTest {
    private static final String SELLER = "+2348039990016";

    private Context context;

    @Before
    public void setUp() throws Exception {
        standin.ServerStandIn.start();
        context = RuntimeEnvironment.getApplication();
        SplashActTest.signIn();
        PreferenceStore.putString(context, "App", "verifiedPhone", SplashActTest.PHONE);
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\",\"city\":\"Benin City\"}");
    }

    static Map<String, Object> listing(String key, String title) {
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
        FirebaseFirestore.getInstance().collection("businesses").document("mp16-list")
                .set(listing("mp16-list", "Tecno Spark 16"));
        shadowOf(Looper.getMainLooper()).idle();
        NewMarketplace screen = Robolectric.buildActivity(NewMarketplace.class,
                new Intent(context, NewMarketplace.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListingsFrag[] frag = new ListingsFrag[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof ListingsFrag && ((ListingsFrag) f).adapter != null
                        && ((ListingsFrag) f).adapter.getItemCount() > 0) {
                    frag[0] = (ListingsFrag) f;
                    return true;
                }
            }
            return false;
        });
        boolean found = false;
        for (int i = 0; i < frag[0].adapter.getItemCount(); i++) {
            Object item = frag[0].adapter.getItem(i);
            found |= item instanceof com.fenrator.android.wagon.marketplace.model.MarketplaceItem
                    && "Tecno Spark 16".equals(((com.fenrator.android.wagon.marketplace.model.MarketplaceItem) item).getTitle());
        }
        assertTrue(found);
    }

    @Test
    public void productDetailShowsTheListingAndItsSeller() throws Exception {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("users").document(SELLER).collection("listings").document("mp16-detail")
                .set(listing("mp16-detail", "Oak dining table"));
        Map<String, Object> seller = new HashMap<>();
        seller.put("username", "adaokoro");
        seller.put("phone", SELLER);
        db.collection("users").document(SELLER).set(seller);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(context, ProductDetail.class)
                .putExtra("sellerId", SELLER).putExtra("itemId", "mp16-detail");
        ProductDetail screen = Robolectric.buildActivity(ProductDetail.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Oak dining table", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("adaokoro", ((TextView) screen.findViewById(R.id.seller)).getText().toString());
    }

    @Test
    public void myListingsShowsTheUsersOwnListings() throws Exception {
        FirebaseFirestore.getInstance().collection("users").document(SplashActTest.PHONE).collection("listings")
                .document("mp16-mine").set(listing("mp16-mine", "My bicycle"));
        shadowOf(Looper.getMainLooper()).idle();
        com.fenrator.android.wagon.marketplace.activities.MyListings screen = Robolectric.buildActivity(
                com.fenrator.android.wagon.marketplace.activities.MyListings.class, fromHomeMenu(R.id.myListings)).setup().get();
        await(() -> screen.adapter.getItems().stream().anyMatch(i -> i instanceof
                com.fenrator.android.wagon.marketplace.model.MarketplaceItem
                && "My bicycle".equals(((com.fenrator.android.wagon.marketplace.model.MarketplaceItem) i).getTitle())));
    }

    @Test
    public void jobServiceListsJobsAndServicesOnly() throws Exception {
        Map<String, Object> job = listing("mp16-job", "Driver wanted 16");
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

    /** The Intent the home screen's menu entry starts. */
    private Intent fromHomeMenu(int itemId) {
        com.fenrator.android.wagon.activities.GeneralHome home =
                Robolectric.buildActivity(com.fenrator.android.wagon.activities.GeneralHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).clickMenuItem(itemId);
        return shadowOf(home).getNextStartedActivity();
    }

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
