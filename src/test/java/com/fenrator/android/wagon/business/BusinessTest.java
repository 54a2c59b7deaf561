/*
 * Runs a vendor's screens end to end with Robolectric, against the server from
 * ServerStandIn.start() and Firestore. The tests cover creating a business paid from the wallet,
 * adding, editing and deleting items, opening and closing a store, subscriptions, a whole order
 * from checkout to delivery and review, cancelling unpaid orders, and ads. setUp signs in PHONE
 * with a cached location; tearDown clears app/info and the businesses named "Biz18…", since the
 * data outlives each test. Most helpers start a Firestore read or a UI action, then idle the main
 * looper or poll with await before reading the result. Tests switch between shopper and owner by
 * rewriting the verifiedPhone preference.
 */
package com.fenrator.android.wagon.business;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.CartActivity;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.ads.activity.NewAd;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.business.activity.AboutBusiness;
import com.fenrator.android.wagon.business.activity.MyBusiness;
import com.fenrator.android.wagon.business.activity.NewBusiness;
import com.fenrator.android.wagon.business.activity.VendorProductBusinessDetails;
import com.fenrator.android.wagon.business.activity.VendorProductItems;
import com.fenrator.android.wagon.business.activity.VendorProductOrderDetails;
import com.fenrator.android.wagon.business.activity.VendorProductOrders;
import com.fenrator.android.wagon.business.fragments.MarketplaceListingFragment;
import com.fenrator.android.wagon.business.fragments.MyAdsFragment;
import com.fenrator.android.wagon.business.fragments.MyBusinessFragment;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.grocery.activity.Groceries;
import com.fenrator.android.wagon.grocery.activity.NewGroceryItem;
import com.fenrator.android.wagon.grocery.activity.VendorCart;
import com.fenrator.android.wagon.grocery.activity.VendorCheckout;
import com.fenrator.android.wagon.grocery.activity.VendorItemsGridView;
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItem;
import com.fenrator.android.wagon.officialstores.activity.NewOfficialStoreItem;
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItem;
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;
import com.fenrator.android.wagon.fragments.Orders;
import com.fenrator.android.wagon.fragments.OrdersTest;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Photo;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import apirequests.ServerApi;
import app.ui.SuccessListener;
import locator.ServiceLocator;
import json.JsonUtils;
import prefs.PreferenceStore;
import standin.ServerStandIn;

/** A vendor's business, its items, orders and subscription, and own ads. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {
    /**
     * Every store that saveStore creates and storedBusiness reads belongs to this phone.
     */
    private static final String PHONE = SplashActTest.PHONE;
    private Context context;

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        // Each test starts signed in as the owner; the location's coordinates match the latitude
        // and longitude saveStore gives its stores.
        context = SplashActTest.signedInAs(PHONE);
        PreferenceStore.putString(context, "App", "userEmail", "ada@mail.example");
        // The locality "Ugbowo" here is what the first test expects the new business to be stored
        // with.
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\",\"locality\":\"Ugbowo\","
                + "\"city\":\"Benin City\",\"state\":\"Edo\",\"country\":\"Nigeria\",\"latitude\":6.39,\"longitude\":5.61}");
        // MyBusiness's marketplace tab reads the user.
        FirebaseFirestore.getInstance().collection("users").document(PHONE)
                .set(new HashMap<>(Map.of("phoneNumber", PHONE)), com.google.firebase.firestore.SetOptions.merge());
    }

    /** The stand-in's data lasts the whole JVM: other tests list the businesses. */
    @After
    public void tearDown() {
        // app/info is deleted so fees set by one test do not reach the next. Businesses are
        // matched by a name starting with "Biz18" and deleted by the document id held in their
        // "key" field.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("app").document("info").delete();
        for (Map<String, Object> stored : find(db.collection("businesses").get(Source.DEFAULT))) {
            if (String.valueOf(stored.get("name")).startsWith("Biz18")) {
                db.collection("businesses").document(String.valueOf(stored.get("key"))).delete();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper so the query task is complete before getResult, then copies each
     * document's data map in the order the query returns them.
     */
    private static List<Map<String, Object>> find(com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> task) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, Object>> found = new java.util.ArrayList<>();
        task.getResult().forEach(d -> found.add(d.getData()));
        return found;
    }

    /**
     * Idles so the read finishes; the result is null when the document does not exist, which
     * monthPasses relies on to tell a missing store.
     */
    public static Map<String, Object> doc(com.google.firebase.firestore.DocumentReference ref) {
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.DocumentSnapshot> task = ref.get(Source.DEFAULT);
        shadowOf(Looper.getMainLooper()).idle();
        return task.getResult().getData();
    }

    /**
     * set without merge replaces the whole app/info document, so after each call it holds only
     * this one field. For example, setting adPublishingFee after commissionFeeForEdibleProduct
     * would drop the commission.
     */
    private static void setAppInfo(String field, int value) {
        Map<String, Object> info = new HashMap<>();
        info.put(field, value);
        FirebaseFirestore.getInstance().collection("app").document("info").set(info);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cropper's answer for a small photo, as request 203 brings it back. */
    public static Intent croppedPhoto() throws Exception {
        // A real JPEG is written because the screens compress and upload the picture; a file with
        // nothing in it would give them nothing to decode.
        File photo = File.createTempFile("biz18", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, Uri.fromFile(photo), null, null, null, 0, null, 1));
    }

    /** Runs the upload the screen asked for; its result comes back to the screen as a broadcast. */
    static void runUpload(Activity screen) {
        // Each getNextStartedService call takes an Intent off the queue. Intents for other
        // services are skipped until an UploadService one is found, and an empty queue ends in
        // null and a failed assertion.
        Intent upload = shadowOf(screen).getNextStartedService();
        while (upload != null && !UploadService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(screen).getNextStartedService();
        }
        assertNotNull("no upload started", upload);
        // Started services are not run by Robolectric, so the service is built from the Intent and
        // its start command is called directly.
        UploadService service = Robolectric.buildService(UploadService.class, upload).create().get();
        service.onStartCommand(upload, 0, 1);
    }

    /** A store of PHONE's at the shoppers' location with a month's subscription, bought through the server as the owner's screens buy it. */
    static Business saveStore(String key, String name, String type, boolean open) throws Exception {
        Business store = new Business();
        store.setKey(key);
        store.setName(name);
        store.setBusinessType(type);
        store.setUserId(PHONE);
        store.setCity("Benin City");
        store.setState("Edo");
        store.setPhone("08031234567");
        store.setLatitude(6.39);
        store.setLongitude(5.61);
        store.setOpen(open);
        store.setPhoto(new Photo());
        store.getPhoto().setUrl("");
        // The "Subscribe" action makes the server take the subscription, as in the owner's
        // screens; the first test shows the same request refused when the wallet is short.
        store.setDestinationServerAction("Subscribe");
        // Whether the request succeeded is not checked here; the store is read back from the
        // owner's business collection, and the result is null if the server stored nothing.
        post((owner, heard) -> ServerApi.updateBusiness(owner, store, heard));
        return storedBusiness(key);
    }

    /** The days run out: what the server listed under key, and owner's store of that key, expired yesterday. */
    static Business monthPasses(String owner, String key) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Expiry is in epoch seconds: now in seconds less 86400, one day back. For example,
        // 1,700,000,000 becomes 1,699,913,600.
        Map<String, Object> yesterday = new HashMap<>(Map.of("expiresAt", System.currentTimeMillis() / 1000 - 86400));
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> listed = db.collection("businesses")
                .whereEqualTo("key", key).get(Source.DEFAULT);
        shadowOf(Looper.getMainLooper()).idle();
        listed.getResult().forEach(d -> db.collection("businesses").document(d.getId()).set(yesterday, com.google.firebase.firestore.SetOptions.merge()));
        com.google.firebase.firestore.DocumentReference store = db.collection("users").document(owner).collection("business").document(key);
        // Only an existing owner copy is merged; without this check set would create a store
        // document holding just expiresAt.
        if (doc(store) != null) {
            store.set(yesterday, com.google.firebase.firestore.SetOptions.merge());
        }
        // Null when the owner has no such store; otherwise the store is read again so the returned
        // object carries the new expiry.
        return doc(store) == null ? null : storedBusiness(key);
    }

    private static Business storedBusiness(String key) {
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.DocumentSnapshot> task = FirebaseFirestore.getInstance()
                .collection("users").document(PHONE).collection("business").document(key).get(Source.DEFAULT);
        shadowOf(Looper.getMainLooper()).idle();
        return task.getResult().toObject(Business.class);
    }

    /** Sends a request through the app's ServerApi from a screen and waits for the answer: whether it succeeded. */
    public static boolean post(java.util.function.BiConsumer<Activity, SuccessListener> request) throws Exception {
        // A bare Activity is enough as the request's owner; each call builds a fresh one.
        Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the listener write the answer from its callbacks; null means no
        // answer yet, and await polls until onSuccess sets true or onResult sets false.
        Boolean[] answer = new Boolean[1];
        request.accept(owner, new SuccessListener() {
            @Override public void onSuccess(Object result) { answer[0] = true; }
            @Override public void onResult(Serializable error) { answer[0] = false; }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** Clicks CONTINUE (or OK) on the dialog last shown, after checking its message. */
    static void confirm(String message) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The message must match exactly, so a changed amount format or wording fails the check.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After the positive button, the idle lets the screen's reaction to the click run before
        // the test goes on.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setBalance(int balance) {
        // Replaces the wallet document, so the balance is exactly this value whatever earlier
        // tests left.
        FirebaseFirestore.getInstance().collection("wallets").document(PHONE).set(new HashMap<>(Map.of("balance", balance)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long balance() {
        // Read through Number because Firestore returns stored integers as Long.
        return ((Number) doc(FirebaseFirestore.getInstance().collection("wallets").document(PHONE)).get("balance")).longValue();
    }

    /** The store's row in Groceries, once listed. */
    private static Vendor groceryRow(Groceries groceries, String name) throws Exception {
        // Each poll scans every row and keeps the last one with the name, so the store is found
        // once the list loads it; every row is cast to Vendor.
        Vendor[] row = new Vendor[1];
        await(() -> {
            for (Object v : groceries.adapter.getItems()) {
                if (name.equals(((Vendor) v).getName())) {
                    row[0] = (Vendor) v;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void myBusinessOpensFromTheHomeMenuAndCreatesABusinessWithItsLogo() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class, new Intent(context, GeneralHome.class)).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.myBusiness));
        assertEquals(MyBusiness.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With the 3000 fee and a 5000 wallet, the balance should be 2000 after the purchase.
        setAppInfo("kitchenListingFee", 3000);
        setBalance(5000);
        NewBusiness screen = Robolectric.buildActivity(NewBusiness.class, new Intent(context, NewBusiness.class)).setup().get();
        screen.titleInput.setText("Biz18 Fresh Foods");
        screen.typeInput.setText("Grocery");
        screen.descriptionInput.setText("Fresh foods and provisions");
        screen.phoneInput.setText("08031234567");
        screen.addressInput.setText("12 Ugbowo Road");
        // The crop result is handed to the form under request code 203, as croppedPhoto's comment
        // gives it; the form takes it as the business logo.
        screen.onActivityResult(203, Activity.RESULT_OK, croppedPhoto());
        screen.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fee dialog shows the amount from app/info, formatted by NigerianFormats; CONTINUE
        // starts the save.
        confirm("You will be charged a monthly subscription fee of " + app.format.NigerianFormats.formatAmount(3000));
        // The business is stored only after the logo upload, so the upload is run before the
        // query.
        runUpload(screen);

        List<Map<String, Object>> found = new java.util.ArrayList<>();
        // The list is cleared on each poll so repeated queries do not pile up copies of the same
        // document.
        await(() -> {
            found.clear();
            found.addAll(find(FirebaseFirestore.getInstance().collection("users").document(PHONE).collection("business")
                    .whereEqualTo("name", "Biz18 Fresh Foods").get(Source.DEFAULT)));
            return !found.isEmpty();
        });
        Map<String, Object> stored = found.get(0);
        assertEquals("Grocery", stored.get("businessType"));
        assertEquals("Ugbowo", stored.get("locality"));
        // The logo URL must point under media/business/, which shows the uploaded file, not an
        // empty photo, was saved.
        String logo = String.valueOf(((Map<?, ?>) stored.get("photo")).get("url"));
        assertTrue(logo, logo.contains("media/business/"));

        // The fee shown is taken from the wallet and a month's subscription starts: items can be added.
        assertEquals(2000, balance());
        // Whole days left, using integer division; a month of 30 days gives 30, and 29.9 days
        // would give 29. The 27 to 31 window allows for month length and time spent in the test.
        long days = (((Number) stored.get("expiresAt")).longValue() - System.currentTimeMillis() / 1000) / 86400;
        assertTrue("expires in " + days + " days", days >= 27 && days <= 31);
        // The stored store goes into ServiceLocator under "business" before
        // VendorProductBusinessDetails is built, the same order used wherever these tests open
        // that screen or AboutBusiness.
        ServiceLocator.instance.put(storedBusiness(String.valueOf(stored.get("key"))), "business");
        VendorProductBusinessDetails details = Robolectric.buildActivity(VendorProductBusinessDetails.class,
                new Intent(context, VendorProductBusinessDetails.class)).setup().get();
        assertEquals(android.view.View.VISIBLE, details.activeLayout.getVisibility());
        details.onOptionsItemSelected(new RoboMenuItem(R.id.addToStore));
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(NewGroceryItem.class.getName(), next.getComponent().getClassName());
        // The grocery form must get the stored key as businessId, so its items land under that
        // store.
        assertEquals(stored.get("key"), next.getStringExtra("businessId"));

        // A renewal the wallet cannot cover is refused and changes nothing.
        setBalance(100);
        Business store = storedBusiness(String.valueOf(stored.get("key")));
        store.setDestinationServerAction("Subscribe");
        assertFalse(post((owner, heard) -> ServerApi.updateBusiness(owner, store, heard)));
        assertEquals(100, balance());
        assertEquals(stored.get("expiresAt"), storedBusiness(store.getKey()).getExpiresAt());
    }

    @Test
    public void itemWithAPhotoShowsToShoppersInTheArea() throws Exception {
        // The store is open, so a shopper's tap on its row should lead to its items.
        saveStore("biz18-grocer", "Biz18 Grocer", "Grocery", true);
        NewGroceryItem form = Robolectric.buildActivity(NewGroceryItem.class, new Intent(context, NewGroceryItem.class)
                .putExtra("businessId", "biz18-grocer").putExtra("businessName", "Biz18 Grocer")).setup().get();
        form.nameInput.setText("Biz18 Basmati rice");
        form.descriptionInput.setText("Long grain, 5kg");
        form.priceInput.setText("9500");
        form.categoryInput.setText("Grains");
        form.onActivityResult(203, Activity.RESULT_OK, croppedPhoto());
        form.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The item is stored only after its photo upload, so the items query waits on it.
        runUpload(form);
        await(() -> !find(FirebaseFirestore.getInstance().collection("users").document(PHONE).collection("business")
                .document("biz18-grocer").collection("items").get(Source.DEFAULT)).isEmpty());

        Groceries groceries = Robolectric.buildActivity(Groceries.class, new Intent(context, Groceries.class)).setup().get();
        // The vendor list fills in asynchronously; the row is waited for before it is searched.
        await(() -> groceries.adapter.getItems().stream().anyMatch(v -> v instanceof com.fenrator.android.wagon.business.model.Vendor
                && "Biz18 Grocer".equals(((com.fenrator.android.wagon.business.model.Vendor) v).getName())));
        // Selecting every matching row means one start per match; only the first started activity
        // is read.
        for (Object v : groceries.adapter.getItems()) {
            if ("Biz18 Grocer".equals(((com.fenrator.android.wagon.business.model.Vendor) v).getName())) {
                groceries.onItemSelected((com.fenrator.android.wagon.business.model.Vendor) v);
            }
        }
        Intent next = shadowOf(groceries).getNextStartedActivity();
        assertEquals(VendorItemsGridView.class.getName(), next.getComponent().getClassName());
        VendorItemsGridView grid = Robolectric.buildActivity(VendorItemsGridView.class, next).setup().get();
        await(() -> grid.itemAdapter.getItemCount() > 0);
        // The grid shows the store's only item, with the uploaded photo's URL.
        assertEquals("Biz18 Basmati rice", ((com.fenrator.android.wagon.business.model.VendorItem) grid.itemAdapter.getItem(0)).getName());
        assertTrue(String.valueOf(((com.fenrator.android.wagon.business.model.VendorItem) grid.itemAdapter.getItem(0)).getPhoto().getUrl())
                .contains("media/business/"));

        // The owner's catalog (Products) lists the first category's items, each once, under the id the server gave it.
        VendorItem oil = new VendorItem();
        oil.setName("Biz18 Palm oil");
        oil.setPrice(4000);
        // The palm oil goes into a second category, Oils, so the catalog's expected single row is
        // the rice under Grains.
        oil.setCategory("Oils");
        oil.setUserId(PHONE);
        oil.setBusinessId("biz18-grocer");
        oil.setDestinationServerAction("AddGroceryItem");
        assertTrue(post((owner, heard) -> ServerApi.updateVendorItem(owner, oil, heard)));
        setAppInfo("adPublishingFee", 0);
        VendorProductItems catalog = openCatalog("biz18-grocer", "Biz18 Grocer", "Grocery");
        await(() -> catalog.itemsAdapter.getItemCount() > 0);
        // A second copy of the row would come a moment later.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, catalog.itemsAdapter.getItemCount());
        VendorItem rice = (VendorItem) catalog.itemsAdapter.getItem(0);
        assertEquals("Biz18 Basmati rice", rice.getName());
        // The row's key must be the one stored on the item's document, not one made on the device.
        assertEquals(find(FirebaseFirestore.getInstance().collection("users").document(PHONE).collection("business")
                .document("biz18-grocer").collection("items").whereEqualTo("name", "Biz18 Basmati rice").get(Source.DEFAULT))
                .get(0).get("key"), rice.getKey());
    }

    @Test
    public void ownerChangesAnItemsStockFromTheCatalog() throws Exception {
        setAppInfo("adPublishingFee", 0);
        saveStore("biz18-stock", "Biz18 Stock", "Grocery", true);
        // maxQuantity 10 in the item is what the edit form is expected to show in its quantity
        // field.
        VendorItem beans = (VendorItem) JsonUtils.fromJson(VendorItem.class, "{\"name\":\"Biz18 Stock beans\",\"price\":2000,"
                + "\"description\":\"Brown beans, 1kg\",\"maxQuantity\":10,\"category\":\"Grains\",\"photo\":{\"url\":\"\"},"
                + "\"userId\":\"" + PHONE + "\",\"businessId\":\"biz18-stock\",\"destinationServerAction\":\"AddGroceryItem\"}");
        assertTrue(post((owner, heard) -> ServerApi.updateVendorItem(owner, beans, heard)));
        VendorProductItems catalog = openCatalog("biz18-stock", "Biz18 Stock", "Grocery");
        await(() -> catalog.itemsAdapter.getItemCount() > 0);
        // Selecting the catalog row opens the edit form for that item; next builds it from the
        // started Intent.
        catalog.onItemSelected(catalog.itemsAdapter.getItem(0));
        NewGroceryItem form = next(catalog, NewGroceryItem.class);
        assertEquals("10", form.quantityInput.getText().toString());

        form.quantityInput.setText("3");
        form.findViewById(R.id.actionBtn).performClick();
        // The store has a single item, so the first document is that item; the poll ends once its
        // stock reads 3.
        await(() -> 3 == ((Number) find(FirebaseFirestore.getInstance().collection("users").document(PHONE)
                .collection("business").document("biz18-stock").collection("items").get(Source.DEFAULT))
                .get(0).get("maxQuantity")).intValue());

        // Then deletes it from the item's menu: it leaves the store and the list.
        await(() -> ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString().equals("Your item has been saved successfully"));
        // The row is laid out first so its "more" button exists; it opens a popup menu, which
        // choose reads.
        laidOutRow(catalog.itemsRecyclerView, 0).findViewById(R.id.more).performClick();
        choose("Delete item");
        confirm("This item will be delete from your business");
        await(() -> find(FirebaseFirestore.getInstance().collection("users").document(PHONE)
                .collection("business").document("biz18-stock").collection("items").get(Source.DEFAULT)).isEmpty());
        // The catalog must also drop the row, not only the stored item.
        await(() -> catalog.itemsAdapter.getItemCount() == 0);
    }

    @Test
    public void storeEditedByItsOwnerStillOpensForShoppers() throws Exception {
        saveStore("biz18-edited", "Biz18 Edited", "Grocery", true);
        setAppInfo("adPublishingFee", 0);
        // The owner opens the store from the Stores tab of MyBusiness and adds a tag: the store is saved as that list holds it.
        MyBusiness business = Robolectric.buildActivity(MyBusiness.class, new Intent(context, MyBusiness.class)).setup().get();
        // The store is taken from MyBusiness's Stores list, so the edit starts from the object
        // that list holds.
        VendorProductBusinessDetails details = openStore(business, "biz18-edited");
        details.findViewById(R.id.addTags).performClick();
        androidx.appcompat.app.AlertDialog input = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((com.google.android.material.textfield.TextInputLayout) input.findViewById(R.id.amount)).getEditText().setText("Rice");
        input.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the owner's copy until the tag is stored.
        await(() -> storedBusiness("biz18-edited").getTags().contains("Rice"));

        Groceries groceries = Robolectric.buildActivity(Groceries.class, new Intent(context, Groceries.class)).setup().get();
        // A shopper's tap must still open the item grid after the owner's edit.
        groceries.onItemSelected(groceryRow(groceries, "Biz18 Edited"));
        assertEquals(VendorItemsGridView.class.getName(), shadowOf(groceries).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedStoreIsRefusedToShoppersUntilItsOwnerOpensIt() throws Exception {
        Business shut = saveStore("biz18-shut", "Biz18 Shut", "Grocery", false);
        VendorItem beans = new VendorItem();
        beans.setName("Biz18 Beans");
        beans.setPrice(2000);
        beans.setCategory("Grains");
        // The item reuses the store's photo object, which saveStore gave an empty URL.
        beans.setPhoto(shut.getPhoto());
        beans.setUserId(PHONE);
        beans.setBusinessId("biz18-shut");
        beans.setDestinationServerAction("AddGroceryItem");
        assertTrue(post((owner, heard) -> ServerApi.updateVendorItem(owner, beans, heard)));
        Groceries groceries = Robolectric.buildActivity(Groceries.class, new Intent(context, Groceries.class)).setup().get();
        groceries.onItemSelected(groceryRow(groceries, "Biz18 Shut"));
        // A closed store must start no activity from the shopper's tap.
        assertNull(shadowOf(groceries).getNextStartedActivity());

        ServiceLocator.instance.put(shut, "business");
        VendorProductBusinessDetails details = Robolectric.buildActivity(VendorProductBusinessDetails.class,
                new Intent(context, VendorProductBusinessDetails.class)).setup().get();
        // A closed store's button offers "Open"; after the click both the button text and the
        // stored flag must change.
        assertEquals("Open", details.closeOpenButton.getText().toString());
        details.closeOpenButton.performClick();
        await(() -> "Close".contentEquals(details.closeOpenButton.getText()) && storedBusiness("biz18-shut").isOpen());
        // Groceries is built again so it loads the store's new open state.
        groceries = Robolectric.buildActivity(Groceries.class, new Intent(context, Groceries.class)).setup().get();
        groceries.onItemSelected(groceryRow(groceries, "Biz18 Shut"));
        // The owner's screen sent the store it loaded before the item came: the store keeps the item's category.
        VendorItemsGridView grid = next(groceries, VendorItemsGridView.class);
        await(() -> grid.itemAdapter.getItemCount() == 1);
        assertEquals("Biz18 Beans", ((VendorItem) grid.itemAdapter.getItem(0)).getName());
    }

    @Test
    public void marketplaceSubscriptionIsPaidFromTheWallet() throws Exception {
        // A 1500 fee from a 2000 wallet should leave 500.
        setAppInfo("marketplaceSubscriptionFee", 1500);
        setBalance(2000);
        // The saved user is rewritten by the subscription; the last check expects the new expiry
        // in it.
        PreferenceStore.putString(context, "App", "user", "{\"username\":\"ada18\"}");
        MyBusiness business = Robolectric.buildActivity(MyBusiness.class, new Intent(context, MyBusiness.class)).setup().get();
        business.findViewById(R.id.buttonMarketplace).performClick();
        MarketplaceListingFragment marketplace = fragment(business, MarketplaceListingFragment.class);
        // The footer is clicked only after the fragment's load ends, shown by its progress bar
        // leaving.
        await(() -> marketplace.progressBar.getVisibility() != android.view.View.VISIBLE);
        marketplace.footerButton.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm("You will be charge the sum of " + app.format.NigerianFormats.formatAmount(1500));
        // The footer text changes once the purchase is answered, so the balance and user are read
        // after it.
        await(() -> marketplace.footerText.getText().toString().startsWith("Your subscription will expire"));

        assertEquals(500, balance());
        String expiry = String.valueOf(doc(FirebaseFirestore.getInstance().collection("users").document(PHONE)).get("marketplaceSubExpiryDate"));
        // The expiry is stored as an ISO local date-time string; toDays truncates, so 29 days and
        // 20 hours counts as 29.
        long days = java.time.Duration.between(java.time.LocalDateTime.now(), java.time.LocalDateTime.parse(expiry)).toDays();
        assertTrue(expiry, days >= 27 && days <= 31);
        // NewListing reads the saved user to waive the listing fee.
        assertTrue(PreferenceStore.getString(context, "App", "user").contains(expiry));
    }

    /** The owner's store, opened from the Stores tab of MyBusiness. */
    static VendorProductBusinessDetails openStore(MyBusiness business, String key) throws Exception {
        // The Stores tab is chosen first, so the fragment looked up next is the one listing the
        // owner's stores.
        business.findViewById(R.id.buttonStores).performClick();
        MyBusinessFragment stores = fragment(business, MyBusinessFragment.class);
        Business[] row = new Business[1];
        // Each poll keeps the last row whose key matches; the loop ends once the list holds the
        // store.
        await(() -> {
            for (Object b : stores.adapter.getItems()) {
                row[0] = key.equals(((Business) b).getKey()) ? (Business) b : row[0];
            }
            return row[0] != null;
        });
        stores.onItemSelected(row[0]);
        // Selecting the store starts VendorProductBusinessDetails, which next builds from that
        // Intent.
        return next(business, VendorProductBusinessDetails.class);
    }

    /**
     * Polls the activity's fragments until one of the type is attached, keeping the last match;
     * type.cast returns it typed.
     */
    static <T extends Fragment> T fragment(MyBusiness business, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : business.getSupportFragmentManager().getFragments()) {
                found[0] = type.isInstance(f) ? f : found[0];
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Picks an entry of the list dialog last shown. */
    public static void pick(String label) {
        // Works on the latest list dialog and compares each adapter item with equals, so the items
        // must equal the label. It clicks with a null view, needs no layout, and throws when the
        // label is missing.
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (label.equals(choices.getAdapter().getItem(i))) {
                choices.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started Intent off the queue, checks its class and builds that activity
        // with the same Intent, so its extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Scrolls to the position, then measures and lays the list out at 1080 by 1920 pixels so a
     * view holder is bound for it; without a layout findViewHolderForAdapterPosition has no holder
     * to return.
     */
    public static android.view.View laidOutRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String orderStatus(Orders orders, String key) {
        // Looks the order up by key in the Orders tab's adapter; callers wait until the order is
        // there before asking.
        return ((Order) orders.adapter.getItemById(key)).getStatus();
    }

    /**
     * A shopper buys two items of a store from Groceries and pays from the wallet; the owner finds the order among the
     * store's orders and takes it to Delivered, each step reaching the shopper's Orders tab; the shopper's review of
     * the store then shows to another shopper from the store's row in Groceries.
     */
    @Test
    public void walletPaidOrderReachesTheVendorWhoseStatusesReachTheShopperAndItsReviewOtherShoppers() throws Exception {
        String shopper = "+2348031800031";
        saveStore("biz18-market", "Biz18 Market", "Grocery", true);
        // Two items at 1400 and 450; one of each bought gives 1850.
        for (Object[] each : new Object[][]{{"Biz18 Garri", 1400}, {"Biz18 Salt", 450}}) {
            VendorItem item = new VendorItem();
            item.setName((String) each[0]);
            item.setPrice((Integer) each[1]);
            item.setCategory("Grains");
            item.setMaxQuantity(10);
            item.setUserId(PHONE);
            item.setBusinessId("biz18-market");
            item.setPhoto(new Photo());
            item.getPhoto().setUrl("");
            item.setDestinationServerAction("AddGroceryItem");
            assertTrue(post((owner, heard) -> ServerApi.updateVendorItem(owner, item, heard)));
        }
        setAppInfo("commissionFeeForEdibleProduct", 10);
        // The owner's wallet starts at 0, so its balance after the order is exactly the payout.
        setBalance(0);
        FirebaseFirestore.getInstance().collection("wallets").document(shopper).set(new HashMap<>(Map.of("balance", 20000)));

        // The shopper: Groceries from GeneralHome, the store's two items into the cart, checkout paid from the wallet.
        PreferenceStore.putString(context, "App", "verifiedPhone", shopper);
        // The controller is kept so the shopper's home can be destroyed before the owner's screens
        // open.
        org.robolectric.android.controller.ActivityController<GeneralHome> shopperHome = Robolectric.buildActivity(GeneralHome.class).setup();
        shopperHome.get().findViewById(R.id.groceryCon).performClick();
        Groceries groceries = next(shopperHome.get(), Groceries.class);
        groceries.onItemSelected(groceryRow(groceries, "Biz18 Market"));
        VendorItemsGridView grid = next(groceries, VendorItemsGridView.class);
        await(() -> grid.itemAdapter.getItemCount() == 2);
        // Each row is laid out before its addToCart button is clicked, adding one of each item.
        laidOutRow(grid.itemListView, 0).findViewById(R.id.addToCart).performClick();
        laidOutRow(grid.itemListView, 1).findViewById(R.id.addToCart).performClick();
        grid.footer.performClick();
        VendorCart cart = next(grid, VendorCart.class);
        cart.footer.performClick();
        VendorCheckout checkout = next(cart, VendorCheckout.class);
        await(() -> checkout.progressBar.getVisibility() != android.view.View.VISIBLE);
        checkout.nameInput.setText("Bola");
        checkout.phoneInput.setText("08031800031");
        checkout.useWalletCheckBox.setChecked(true);
        checkout.findViewById(R.id.actionBtn).performClick();
        // The payment screen starts after an asynchronous step; peek leaves the Intent queued for
        // next.
        await(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        PaymentActivity payment = next(checkout, PaymentActivity.class);
        // Idling a second of looper time lets the payment's dialog appear before its positive
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(payment::isFinishing);
        // One of each item paid from the wallet: 20000 - 1400 - 450 = 18150.
        assertEquals(20000 - 1400 - 450, ((Number) doc(FirebaseFirestore.getInstance().collection("wallets").document(shopper)).get("balance")).longValue());
        // The saved reference minus its first four characters is the order's key, used from here
        // on to find the order.
        String key = PreferenceStore.getString(context, "App", "reference").substring(4);
        Orders shopperOrders = shopperHome.get().ordersFragment;
        await(() -> shopperOrders.adapter.getItemById(key) != null);
        assertEquals("Sent", orderStatus(shopperOrders, key));
        shopperHome.destroy();

        // The owner: My business from GeneralHome's menu, the store, its orders, the order's details.
        PreferenceStore.putString(context, "App", "verifiedPhone", PHONE);
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.myBusiness));
        VendorProductBusinessDetails details = openStore(next(home, MyBusiness.class), "biz18-market");
        details.findViewById(R.id.viewOrdersBtn).performClick();
        VendorProductOrders storeOrders = next(details, VendorProductOrders.class);
        // The store's orders should hold just this one order.
        await(() -> storeOrders.adapter.getItemCount() == 1);
        // The window lays the list out below the toolbar, with the order's row bound.
        int[] listAt = new int[2];
        int[] barAt = new int[2];
        storeOrders.listView.getLocationInWindow(listAt);
        storeOrders.toolbar.getLocationInWindow(barAt);
        // The list's top must be at or below the toolbar's bottom, read from both views' positions
        // in the window.
        assertTrue(storeOrders.toolbar.getHeight() > 0 && listAt[1] >= barAt[1] + storeOrders.toolbar.getHeight());
        assertEquals(1, storeOrders.listView.getChildCount());
        // Selecting the row opens a list dialog; "Order details" leads to the details screen,
        // whose action button offers the statuses.
        storeOrders.onItemSelected((Order) storeOrders.orders.get(0));
        pick("Order details");
        VendorProductOrderDetails order = next(storeOrders, VendorProductOrderDetails.class);
        order.actionButton.performClick();
        pick("Accepted");

        // The shopper, back in the app, sees the order accepted.
        PreferenceStore.putString(context, "App", "verifiedPhone", shopper);
        // The shopper's Orders tab is opened with verifiedPhone set to the shopper, so it lists
        // the shopper's orders.
        Orders orders = OrdersTest.openOrdersTab();
        await(() -> "Accepted".equals(orderStatus(orders, key)));
        // The delivery code is read on the shopper's side; the owner enters it later to confirm
        // the delivery.
        String deliveryCode = ((Order) orders.adapter.getItemById(key)).getDeliveryCode();

        // The owner moves it on; getting it ready pays the store its items less the commission; the shopper's code
        // confirms the delivery.
        PreferenceStore.putString(context, "App", "verifiedPhone", PHONE);
        for (String step : new String[]{"Processing", "Prepared", "Shipped", "Delivered"}) {
            // The shopper can see a step before the owner's screen has its answer; the owner waits for it.
            await(() -> order.progressBar.getVisibility() == android.view.View.GONE);
            order.actionButton.performClick();
            pick(step);
            if (step.equals("Delivered")) {
                // Delivered asks for the code in a dialog whose text field has the id amount.
                androidx.appcompat.app.AlertDialog code = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
                ((com.google.android.material.textfield.TextInputLayout) code.findViewById(R.id.amount)).getEditText().setText(deliveryCode);
                code.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // Each step is done only when the screen's order shows it and the progress bar is
            // gone, so the next click is not refused.
            await(() -> step.equals(order.order.getStatus()) && order.progressBar.getVisibility() != android.view.View.VISIBLE);
        }
        // The owner gets 1850 less percentageOf(1850, 10), the 10 percent commission set in
        // app/info.
        assertEquals(1850 - app.ui.AppUtils.percentageOf(1850, 10), balance());
        await(() -> "Delivered".equals(orderStatus(orders, key)));
        // The store's orders, opened again, hold it as delivered.
        details.findViewById(R.id.viewOrdersBtn).performClick();
        // Opening the orders again loads them fresh, so the delivered status comes from the store.
        VendorProductOrders reopened = next(details, VendorProductOrders.class);
        await(() -> reopened.orders.size() == 1 && "Delivered".equals(((Order) reopened.orders.get(0)).getStatus()));

        // The shopper reviews the store from the order's details.
        PreferenceStore.putString(context, "App", "verifiedPhone", shopper);
        orders.onItemSelected(orders.adapter.getItemById(key));
        com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity bought =
                next(orders.requireActivity(), com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity.class);
        // The review button of the first bought item opens a sheet with text, rating and a save
        // button.
        laidOutRow(bought.itemList, 0).findViewById(R.id.addReview).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.reviewText)).setText("Fresh garri, quick delivery");
        ((android.widget.RatingBar) sheet.findViewById(R.id.ratingBar)).setRating(5);
        sheet.findViewById(R.id.actionBtn).performClick();
        await(() -> bought.progressBar.getVisibility() != android.view.View.VISIBLE);

        // Another shopper opens the store's reviews from its row in Groceries.
        PreferenceStore.putString(context, "App", "verifiedPhone", "+2348031800032");
        GeneralHome otherHome = Robolectric.buildActivity(GeneralHome.class).setup().get();
        otherHome.findViewById(R.id.groceryCon).performClick();
        Groceries others = next(otherHome, Groceries.class);
        Vendor market = groceryRow(others, "Biz18 Market");
        // The row's position comes from the adapter's view id, and the row is laid out before its
        // reviewCon button is clicked.
        laidOutRow(others.recyclerView, others.adapter.indexOfViewId(market.getViewId())).findViewById(R.id.reviewCon).performClick();
        com.fenrator.android.wagon.review.activity.ProductReviews reviews = next(others, com.fenrator.android.wagon.review.activity.ProductReviews.class);
        RecyclerView list = reviews.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Fresh garri, quick delivery", ((TextView) laidOutRow(list, 0).findViewById(R.id.reviewText)).getText().toString());
    }

    /**
     * The owner cancels two orders its shopper never paid, one from the store's orders and one from its details
     * screen: no refund is announced to the shopper.
     */
    @Test
    public void unpaidOrderCancelledByTheVendorAnnouncesNoRefund() throws Exception {
        String shopper = "+2348031800035";
        saveStore("biz35-market", "Biz18 Unpaid", "Grocery", true);
        setAppInfo("commissionFeeForEdibleProduct", 10);
        // Orders not paid yet: among the server's unpaid orders and in the store's orders.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Each order is written twice, once under the server's tempOrders and once under the
        // store's orders, both with notPaid true.
        for (String key : new String[]{"biz35-order", "biz35-other"}) {
            Map<String, Object> unpaid = new HashMap<>();
            unpaid.put("key", key);
            unpaid.put("userId", shopper);
            unpaid.put("total", 1500);
            unpaid.put("status", "Sent");
            unpaid.put("notPaid", true);
            unpaid.put("date", app.format.DateTimes.nowDateTime());
            unpaid.put("vendorProductOrder", Map.of("items", Map.of("biz35-market",
                    List.of(Map.of("name", "Garri", "price", 1400, "quantity", 1, "photo", Map.of("url", ""))))));
            db.collection("orders").document("Benin").collection("tempOrders").document(key).set(unpaid);
            db.collection("users").document(PHONE).collection("business").document("biz35-market").collection("orders")
                    .document(key).set(unpaid);
        }
        shadowOf(Looper.getMainLooper()).idle();

        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.myBusiness));
        VendorProductBusinessDetails details = openStore(next(home, MyBusiness.class), "biz35-market");
        details.findViewById(R.id.viewOrdersBtn).performClick();
        VendorProductOrders storeOrders = next(details, VendorProductOrders.class);
        await(() -> storeOrders.adapter.getItemCount() == 2);
        // Cancelling from the list's dialog directly; the refund warning is shown even for an
        // unpaid order.
        storeOrders.onItemSelected((Order) storeOrders.orders.get(0));
        pick("Canceled");
        confirm("If you cancel this order, the customer will be refunded automatically.");
        await(() -> "Canceled".equals(((Order) storeOrders.orders.get(0)).getStatus()));
        // The second order is cancelled from its details screen, covering the other path.
        storeOrders.onItemSelected((Order) storeOrders.orders.get(1));
        pick("Order details");
        VendorProductOrderDetails other = next(storeOrders, VendorProductOrderDetails.class);
        other.actionButton.performClick();
        pick("Canceled");
        confirm("If you cancel this order, the customer will be refunded automatically.");
        await(() -> "Canceled".equals(other.order.getStatus()) && other.progressBar.getVisibility() != android.view.View.VISIBLE);
        // Neither cancellation may leave a notification for the shopper.
        assertTrue(find(db.collection("users").document(shopper).collection("notifications").get(Source.DEFAULT)).isEmpty());
    }

    @Test
    public void openingWithoutAValidSubscriptionIsRefused() throws Exception {
        // The fee in app/info is what the renewal dialog asks for.
        setAppInfo("listingFee", 3000);
        saveStore("biz18-lapsed", "Biz18 Lapsed", "Grocery", false);
        // The store is expired by a day before AboutBusiness reads it from ServiceLocator.
        ServiceLocator.instance.put(monthPasses(PHONE, "biz18-lapsed"), "business");
        AboutBusiness about = Robolectric.buildActivity(AboutBusiness.class, new Intent(context, AboutBusiness.class)).setup().get();
        // An expired store offers renewal instead of Open.
        assertEquals("Renew Subscription", about.actionButton.getText().toString());
        about.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog fee = ShadowDialog.getLatestDialog();
        assertTrue(fee.isShowing());
        String message = ((TextView) fee.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("You will be charged a subscription fee"));
        // Only the fee dialog opens; the store stays closed.
        assertFalse(about.business.isOpen());
    }

    @Test
    public void openingWithAnUnexpiredSubscriptionIsSaved() throws Exception {
        // The store saveStore returned has a month's subscription, so the button offers Open.
        ServiceLocator.instance.put(saveStore("biz18-paid", "Biz18 Paid", "Grocery", false), "business");
        AboutBusiness about = Robolectric.buildActivity(AboutBusiness.class, new Intent(context, AboutBusiness.class)).setup().get();
        assertEquals("Open", about.actionButton.getText().toString());
        about.actionButton.performClick();
        // The listing document whose id is the store's key must become open.
        await(() -> Boolean.TRUE.equals(doc(FirebaseFirestore.getInstance().collection("businesses").document("biz18-paid")).get("open")));
    }

    /** The owner's catalog of a store (VendorProductItems), as the store's screen opens it. */
    private VendorProductItems openCatalog(String businessId, String businessName, String businessType) {
        // Builds the catalog with the same extras the store's screen passes: store, owner, name
        // and type.
        return Robolectric.buildActivity(VendorProductItems.class, new Intent(context, VendorProductItems.class)
                .putExtra("businessId", businessId).putExtra("userId", PHONE).putExtra("businessName", businessName)
                .putExtra("businessType", businessType)).setup().get();
    }

    /** Chooses an entry of the popup menu last shown. */
    public static void choose(String title) {
        // Popup menus are not dialogs, so the latest PopupWindow is taken from the application's
        // shadow and its ListView is searched for.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(window.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are MenuItems; their CharSequence titles are compared with contentEquals. The
            // click is followed by an idle, and a missing title throws.
            if (title.contentEquals(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree holds none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void adIsPublishedFromTheWalletThenPausedAndResumed() throws Exception {
        // 4400 is 5000 less 600, which matches the 200 fee over the 3 days typed.
        setAppInfo("adPublishingFee", 200);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("wallets").document(PHONE).set(new HashMap<>(Map.of("balance", 5000)));
        shadowOf(Looper.getMainLooper()).idle();
        NewAd form = Robolectric.buildActivity(NewAd.class, new Intent(context, NewAd.class)).setup().get();
        form.creatorField.setText("Biz18 Ads");
        form.nameField.setText("Biz18 Weekend sale");
        form.objectiveField.setText("Awareness");
        form.descriptionField.setText("Everything half price this weekend");
        form.daysField.setText("3");
        form.callLineLayout.getEditText().setText("08031234567");
        // The ad's photo comes from the crop result and is uploaded before the ad is stored.
        form.onActivityResult(203, Activity.RESULT_OK, croppedPhoto());
        form.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runUpload(form);
        List<Map<String, Object>> ads = new java.util.ArrayList<>();
        await(() -> {
            ads.clear();
            // Polls the owner's ads by name until the new ad is stored; its key is used for every
            // later check.
            ads.addAll(find(db.collection("users").document(PHONE).collection("ads").whereEqualTo("name", "Biz18 Weekend sale").get(Source.DEFAULT)));
            return !ads.isEmpty();
        });
        String key = String.valueOf(ads.get(0).get("key"));
        assertEquals(4400L, ((Number) doc(db.collection("wallets").document(PHONE)).get("balance")).longValue());
        // NEW AD on the success dialog gives an empty form for the next ad.
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", form.nameField.getText().toString());
        assertEquals("", form.callLineLayout.getEditText().getText().toString());

        // Shoppers see the running ad on the home screen.
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class, new Intent(context, GeneralHome.class)).setup().get();
        // The running ad must reach the home screen's ads list, found by key.
        await(() -> home.adsAdapter.getItems().stream().anyMatch(a -> key.equals(((com.fenrator.android.wagon.ads.model.Ad) a).getKey())));

        MyBusiness business = Robolectric.buildActivity(MyBusiness.class, new Intent(context, MyBusiness.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyAdsFragment mine = null;
        // Scans for MyAdsFragment after a single idle, without polling.
        for (Fragment f : business.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyAdsFragment) {
                mine = (MyAdsFragment) f;
            }
        }
        assertNotNull(mine);
        RecyclerView list = mine.requireView().findViewById(R.id.list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (String action : new String[]{"Pause Ad", "Resume Ad"}) {
            list.measure(0, 0);
            // A tall layout binds a view holder for every row, so the ad's row can be clicked
            // wherever it sits.
            list.layout(0, 0, 1080, 10000);
            com.fenrator.android.widget.ItemAdapter adapter = (com.fenrator.android.widget.ItemAdapter) list.getAdapter();
            int at = -1;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (key.equals(((com.fenrator.android.wagon.ads.model.Ad) adapter.getItem(i)).getKey())) {
                    at = i;
                }
            }
            assertTrue(at >= 0);
            // The lambda below needs an effectively final variable, and mine is assigned more than
            // once above.
            MyAdsFragment shown = mine;
            // The menu is refused while a load or an update is in flight.
            await(() -> shown.progressBar.getVisibility() != android.view.View.VISIBLE);
            list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.more).performClick();
            choose(action);
            // Pause must store paused as true and Resume as false; the poll waits for that value.
            boolean paused = action.equals("Pause Ad");
            await(() -> Boolean.valueOf(paused).equals(doc(db.collection("users").document(PHONE).collection("ads").document(key)).get("paused")));
        }
    }

    /** A crop that fails (the picture cannot be read) leaves the ad form as it was, with no photo. */
    @Test
    public void adFormTakesNoPhotoFromAFailedCrop() throws Exception {
        NewAd form = Robolectric.buildActivity(NewAd.class, new Intent(context, NewAd.class)).setup().get();
        // The error result code with no Uri and an IOException stands for a crop that failed.
        form.onActivityResult(203, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, null, new java.io.IOException("Cannot read the picture"), null, null, 0, null, 1)));
        // No photo was taken: the count stays at 0 of 10 and the add-photo card stays visible.
        assertEquals("Photos: 0/10", form.photoCountText.getText().toString());
        assertEquals(android.view.View.VISIBLE, form.addImageCard.getVisibility());
    }

    /** A pharmacy owner's "Add to store" (VendorProductItems' new listing) opens the form, which saves the item. */
    @Test
    public void pharmacyItemIsAddedFromTheStoresItems() throws Exception {
        saveStore("biz27-pharm", "Biz18 Pharmacy", "Grocery", true);
        setAppInfo("adPublishingFee", 100);
        // The store was saved as a Grocery, but the catalog is opened with type Pharmacy, which
        // decides the form new_listing starts.
        VendorProductItems items = openCatalog("biz27-pharm", "Biz18 Pharmacy", "Pharmacy");
        items.onOptionsItemSelected(new RoboMenuItem(R.id.new_listing));
        NewPharmacyItem form = Robolectric.buildActivity(NewPharmacyItem.class, shadowOf(items).getNextStartedActivity()).setup().get();
        // The price is typed in; the discount and weight fields are hidden for a pharmacy.
        assertTrue(form.priceField.isShown());
        form.nameField.setText("Biz27 Paracetamol");
        form.descriptionField.setText("500mg, 10 tablets");
        form.categoryField.setText("Pain relief");
        form.priceField.setText("700");
        form.quantityField.setText("3");
        form.onActivityResult(203, Activity.RESULT_OK, croppedPhoto());
        form.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runUpload(form);
        // Exactly one item with the name must be stored.
        await(() -> find(FirebaseFirestore.getInstance().collection("users").document(PHONE).collection("business")
                .document("biz27-pharm").collection("items").whereEqualTo("name", "Biz27 Paracetamol").get(Source.DEFAULT)).size() == 1);
        // It is stored with the quantity typed in.
        assertEquals(3, ((Number) find(FirebaseFirestore.getInstance().collection("users").document(PHONE).collection("business")
                .document("biz27-pharm").collection("items").get(Source.DEFAULT)).get(0).get("maxQuantity")).intValue());
        // The screen's answer comes after the item is stored: it is awaited, so that it does not reach the next test.
        await(() -> form.progressBar.getVisibility() != android.view.View.VISIBLE);
    }

    /** An official store's item: Save tapped again while the first save is running stores the item once. */
    @Test
    public void storeItemSavedWithATapTooManyIsStoredOnce() throws Exception {
        saveStore("biz42-store", "Biz42 Store", "Store", true);
        setAppInfo("adPublishingFee", 0);
        VendorProductItems items = openCatalog("biz42-store", "Biz42 Store", "Store");
        await(() -> items.business != null);
        items.onOptionsItemSelected(new RoboMenuItem(R.id.new_listing));
        NewOfficialStoreItem form = next(items, NewOfficialStoreItem.class);
        form.nameInput.setText("Biz42 Blender");
        form.descriptionInput.setText("1.5 litre jug");
        form.priceInput.setText("25000");
        form.categoryInput.setText("Kitchen");
        form.onActivityResult(203, Activity.RESULT_OK, croppedPhoto());
        // Two clicks before any idle or upload: both land while the first save is running.
        form.findViewById(R.id.actionBtn).performClick();
        form.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the Intent queued, and runUpload takes it off, so every queued upload is
        // run.
        while (shadowOf(form).peekNextStartedService() != null) {
            runUpload(form);
        }
        await(() -> form.progressBar.getVisibility() != android.view.View.VISIBLE);
        // A second save would be stored a moment later.
        Thread.sleep(300);
        assertEquals(1, find(FirebaseFirestore.getInstance().collection("users").document(PHONE).collection("business")
                .document("biz42-store").collection("items").get(Source.DEFAULT)).size());
    }

    /** A restaurant's dish added with NewKitchenItem: a shopper's cart raises it past 1. */
    @Test
    public void dishAddedWithTheKitchenFormCanBeRaisedInTheCart() throws Exception {
        saveStore("biz27-res", "Biz18 Restaurant", "Grocery", true);
        NewKitchenItem form = Robolectric.buildActivity(NewKitchenItem.class, new Intent(context, NewKitchenItem.class)
                .putExtra("businessId", "biz27-res").putExtra("businessType", "Restaurant").putExtra("userId", PHONE)
                .putExtra("businessName", "Biz18 Restaurant")).setup().get();
        form.nameInput.setText("Biz27 Jollof rice");
        form.descriptionInput.setText("With fried plantain");
        form.priceInput.setText("1500");
        form.itemCategoryLayout.getEditText().setText("Rice");
        form.onActivityResult(203, Activity.RESULT_OK, croppedPhoto());
        form.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runUpload(form);
        await(() -> !find(FirebaseFirestore.getInstance().collection("users").document(PHONE).collection("business")
                .document("biz27-res").collection("items").get(Source.DEFAULT)).isEmpty());

        ((App) RuntimeEnvironment.getApplication()).appHelper.resetCarts();
        RestaurantMenu menu = Robolectric.buildActivity(RestaurantMenu.class, new Intent(context, RestaurantMenu.class)
                .putExtra("resKey", "biz27-res").putExtra("userId", PHONE).putExtra("resName", "Biz18 Restaurant")
                .putExtra("newModelRes", true)).setup().get();
        RecyclerView dishes = menu.findViewById(R.id.list_view);
        await(() -> dishes.getAdapter().getItemCount() > 0);
        dishes.measure(0, 0);
        dishes.layout(0, 0, 1080, 1920);
        // The first dish goes into the cart once; the footer opens CartActivity.
        dishes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addToCart).performClick();
        menu.findViewById(R.id.footer).performClick();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rows = cart.findViewById(R.id.list_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu's cart reads 2 after the cart screen's add, so both screens work on the same
        // cart.
        assertEquals(2, menu.getCart().getTotalQuantity());
    }
}
