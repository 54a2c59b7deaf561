/*
 * Drives the app's screens under Robolectric to check that an owner pays from the wallet to
 * promote a dish or a listing, and that a store whose subscription ran out refuses new items.
 * setUp signs in as PHONE, stores a location and seeds Firestore with the owner's user document, a
 * publishing fee of 200 and a wallet of 5000, and tearDown deletes the fee document and the two
 * businesses the tests save. A test opens My business through myBusiness, taps a row's button
 * found by promoteButton and answers the dialogs in promoteFor. It then reads the wallet with
 * balance and looks for the ad on the home screen that shoppersHome opens, finding it with ad.
 */
package com.fenrator.android.wagon.business;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.business.activity.MyBusiness;
import com.fenrator.android.wagon.business.activity.VendorProductBusinessDetails;
import com.fenrator.android.wagon.business.activity.VendorProductItems;
import com.fenrator.android.wagon.business.fragments.MarketplaceListingFragment;
import com.fenrator.android.wagon.business.fragments.MyAdsFragment;
import com.fenrator.android.wagon.business.fragments.MyBusinessFragment;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.marketplace.MarketplaceTest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import apirequests.ServerApi;
import app.format.NigerianFormats;
import prefs.PreferenceStore;
import standin.ServerStandIn;

/** An owner's promotions (a dish, a listing), paid ads that run until they expire; a store whose subscription ran out. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    /**
     * The owner's number, taken from SplashActTest so that signedInAs, the seeded user and wallet
     * documents and the promoted ad's user all share one key.
     */
    private static final String PHONE = SplashActTest.PHONE;
    /**
     * A second number: shoppersHome switches to it so the home screen is loaded for someone other
     * than the owner whose ads it must show.
     */
    private static final String SHOPPER = "+2348031800036";
    /**
     * One Firestore instance both seeds the documents and reads them back in every test.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private Context context;

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        context = SplashActTest.signedInAs(PHONE);
        // A fixed location in Benin City, written as the JSON the app reads from its "App"
        // preferences.
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\",\"locality\":\"Ugbowo\","
                + "\"city\":\"Benin City\",\"state\":\"Edo\",\"country\":\"Nigeria\",\"latitude\":6.39,\"longitude\":5.61}");
        // merge keeps any other fields already on this user document and only sets phoneNumber.
        db.collection("users").document(PHONE).set(new HashMap<>(Map.of("phoneNumber", PHONE)), com.google.firebase.firestore.SetOptions.merge());
        // The fee the promote dialogs charge per day: 3 days cost 3 × 200 = 600 and 2 days cost
        // 400, as the tests expect.
        db.collection("app").document("info").set(new HashMap<>(Map.of("adPublishingFee", 200)));
        // The wallet the fees are taken from, so the tests expect 5000 - 600 = 4400 and 5000 - 400
        // = 4600.
        db.collection("wallets").document(PHONE).set(new HashMap<>(Map.of("balance", 5000)));
        // Runs the pending main-looper work so the writes' callbacks finish before a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's data lasts the whole JVM: other tests list the businesses. */
    @After
    public void tearDown() {
        // Removing the fee document keeps other test classes from seeing a publishing fee.
        db.collection("app").document("info").delete();
        // Only the two businesses saved here are deleted; the owner's items, listings and wallet
        // are left.
        for (String key : new String[]{"promo36-res", "promo36-shop"}) {
            db.collection("businesses").document(key).delete();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The owner's home screen, once its ads are in, and My business opened from its menu. */
    private MyBusiness myBusiness() throws Exception {
        // setup() creates, starts and resumes the activity before the wait below begins.
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class, new Intent(context, GeneralHome.class)).setup().get();
        // The home screen's ads count as loaded once adsProgress is no longer visible.
        await(() -> home.adsProgress.getVisibility() != View.VISIBLE);
        // The menu item starts My business, and BusinessTest.next returns it as the home screen's
        // next activity.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.myBusiness));
        return BusinessTest.next(home, MyBusiness.class);
    }

    /** Types the days into the "Number of Days" dialog and confirms the fee it then shows. */
    private static void promoteFor(String days, int fee) throws Exception {
        // Cast to AlertDialog so that both its custom amount field and its positive button can be
        // reached.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) dialog.findViewById(R.id.amount)).getEditText().setText(days);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation shows the fee in the app's amount format, so 3 days at 200 must read as
        // the formatted 600.
        BusinessTest.confirm("You will be charged a publishing fee of " + NigerianFormats.formatAmount(fee));
        // Waits for a visible dialog whose message matches the app's success text character for
        // character.
        await(() -> ShadowDialog.getLatestDialog().isShowing() && "Your have successfully created a promotion for this item"
                .contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
    }

    /**
     * The first row's promote button, the list laid out by its window: the app gives the promoted row itself an ad's
     * view type (VendorItemInputHandler, ListingPriceInputCallback), which the owner's list does not register, so a
     * new layout of the list (as a test's own would be) makes the row again, and fails.
     */
    private static View promoteButton(RecyclerView list) {
        // Lets about 100 ms of main-looper time pass so the list's own layout pass creates its
        // view holders.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // findViewHolderForAdapterPosition returns null until row 0 is laid out, so called too
        // early this line throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.promote);
    }

    private long balance() {
        // Firestore hands numbers back as Long or Double, so the value is read as a Number and
        // widened to long.
        return ((Number) BusinessTest.doc(db.collection("wallets").document(PHONE)).get("balance")).longValue();
    }

    /** A shopper's home screen once its ads are in. */
    private GeneralHome shoppersHome() throws Exception {
        // Changing verifiedPhone makes the next home screen load as SHOPPER rather than the owner.
        PreferenceStore.putString(context, "App", "verifiedPhone", SHOPPER);
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class, new Intent(context, GeneralHome.class)).setup().get();
        await(() -> home.adsProgress.getVisibility() != View.VISIBLE);
        return home;
    }

    /**
     * Linear search of the home screen's ads by key; null when none matches, which the expiry test
     * asserts.
     */
    private static Ad ad(GeneralHome home, String key) {
        for (Object each : home.adsAdapter.getItems()) {
            if (key.equals(((Ad) each).getKey())) {
                return (Ad) each;
            }
        }
        return null;
    }

    @Test
    public void dishPromotedFromTheCatalogIsAPaidAdInMyAdsAndOnShoppersHomeScreens() throws Exception {
        BusinessTest.saveStore("promo36-res", "Promo36 Kitchen", "Restaurant", true);
        VendorItem dish = new VendorItem();
        dish.setName("Promo36 Jollof");
        dish.setPrice(1500);
        dish.setCategory("Rice");
        dish.setUserId(PHONE);
        dish.setBusinessId("promo36-res");
        // The server action named here tells updateVendorItem what to do with the dish.
        dish.setDestinationServerAction("AddKitchenItem");
        // The dish is saved through the server before any screen opens, so the catalog has exactly
        // one item.
        assertTrue(BusinessTest.post((screen, heard) -> ServerApi.updateVendorItem(screen, dish, heard)));

        MyBusiness business = myBusiness();
        VendorProductBusinessDetails details = BusinessTest.openStore(business, "promo36-res");
        details.findViewById(R.id.catalog).performClick();
        VendorProductItems items = BusinessTest.next(details, VendorProductItems.class);
        // Also waits for the per-day price of 200 from the fee document, so promoteFor's check of
        // 3 × 200 = 600 holds.
        await(() -> items.itemsAdapter.getItemCount() == 1 && VendorProductItems.promotionPrice == 200);
        String key = ((VendorItem) items.itemsAdapter.getItem(0)).getKey();
        // Snapshot of the dish's document, compared after promoting to show the promotion left it
        // unchanged.
        Map<String, Object> before = BusinessTest.doc(db.collection("users").document(PHONE).collection("business")
                .document("promo36-res").collection("items").document(key));
        promoteButton(items.itemsRecyclerView).performClick();
        promoteFor("3", 600);
        // 5000 - 3 days × 200 = 4400.
        assertEquals(4400, balance());

        // The dish stays as it was, and no store row stands for it.
        assertEquals(before, BusinessTest.doc(db.collection("users").document(PHONE).collection("business")
                .document("promo36-res").collection("items").document(key)));
        // A fresh My business, so its ads list is loaded after the promotion was made.
        MyBusiness again = myBusiness();
        MyAdsFragment ads = BusinessTest.fragment(again, MyAdsFragment.class);
        await(() -> ads.adapter.getItems().stream().anyMatch(a -> key.equals(((Ad) a).getKey())));
        again.findViewById(R.id.buttonStores).performClick();
        MyBusinessFragment stores = BusinessTest.fragment(again, MyBusinessFragment.class);
        await(() -> stores.adapter.getItems().stream().anyMatch(b -> "promo36-res".equals(((Business) b).getKey())));
        // The dish key must appear only as an ad, never as a business among the stores.
        assertFalse(stores.adapter.getItems().stream().anyMatch(b -> key.equals(((Business) b).getKey())));

        GeneralHome home = shoppersHome();
        // laidOutRow gives the row at the ad's index in the home list, whose itemName shows the
        // dish's name.
        assertEquals("Promo36 Jollof", ((TextView) BusinessTest.laidOutRow(home.discoverListView,
                home.adsAdapter.getItems().indexOf(ad(home, key))).findViewById(R.id.itemName)).getText().toString());
    }

    @Test
    public void listingPromotedFromMyBusinessRunsOnShoppersHomeScreensUntilItsDaysRunOut() throws Exception {
        // The listing map gets the owner as seller and an Approved status before it is written
        // under the owner's listings.
        Map<String, Object> phone = MarketplaceTest.listing("promo36-phone", "Promo36 Phone");
        phone.put("sellerId", PHONE);
        phone.put("status", "Approved");
        db.collection("users").document(PHONE).collection("listings").document("promo36-phone").set(phone);
        shadowOf(Looper.getMainLooper()).idle();

        MyBusiness business = myBusiness();
        business.findViewById(R.id.buttonMarketplace).performClick();
        MarketplaceListingFragment listings = BusinessTest.fragment(business, MarketplaceListingFragment.class);
        // Waits for the one listing and for the per-day price of 200 read from the fee document.
        await(() -> listings.adapter.getItemCount() == 1 && MarketplaceListingFragment.promoteDailyPrice == 200);
        promoteButton(listings.listView).performClick();
        promoteFor("2", 400);
        // 5000 - 2 days × 200 = 4600.
        assertEquals(4600, balance());

        GeneralHome home = shoppersHome();
        Ad shown = ad(home, "promo36-phone");
        // The ad carries the owner who paid for it as its user.
        assertEquals(PHONE, shown.getUserId());
        assertEquals("Promo36 Phone", ((TextView) BusinessTest.laidOutRow(home.discoverListView,
                home.adsAdapter.getItems().indexOf(shown)).findViewById(R.id.title)).getText().toString());

        // A month is longer than the 2 days paid for, so a new shopper home screen must no longer
        // hold the ad.
        BusinessTest.monthPasses(PHONE, "promo36-phone");
        assertNull(ad(shoppersHome(), "promo36-phone"));
    }

    @Test
    public void storeWhoseSubscriptionRanOutTakesNoNewItems() throws Exception {
        BusinessTest.saveStore("promo36-shop", "Promo36 Shop", "Grocery", true);
        // The store's subscription is let run out before any of its screens open.
        BusinessTest.monthPasses(PHONE, "promo36-shop");
        MyBusiness business = myBusiness();
        VendorProductBusinessDetails details = BusinessTest.openStore(business, "promo36-shop");
        details.onOptionsItemSelected(new RoboMenuItem(R.id.addToStore));
        // No activity is started: adding to an expired store is refused with the dialog checked
        // next.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals("You must renew your subscription before you can continue.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
