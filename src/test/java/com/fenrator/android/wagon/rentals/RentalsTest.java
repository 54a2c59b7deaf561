/*
 * Drives the rentals screens end to end under Robolectric, with the server from ServerStandIn, a
 * signed-in user and a saved location set up before each test. Each test picks the acting user by
 * writing verifiedPhone to the App preferences, writes the Firestore documents it needs, and
 * builds each next activity from the intent the previous screen started. After every step, idle
 * drains the main looper so Firestore callbacks and view posts run before anything is asserted.
 * The first test goes from the owner's store page through the product form and UploadService to
 * the store's items, the second from the home menu down to a store page, and the third fills the
 * photo form to its limit.
 */
package com.fenrator.android.wagon.rentals;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.rentals.activity.NewRentalProduct;
import com.fenrator.android.wagon.rentals.activity.RentalServices;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetails;
import com.fenrator.android.wagon.rentals.activity.RentalsCategories;
import com.fenrator.android.wagon.rentals.model.RentalProduct;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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

import json.JsonUtils;
import locator.ServiceLocator;
import prefs.PreferenceStore;

/** Rentals: an owner adds a product with photos; a visitor finds it from the home menu; at most 10 photos. */
@RunWith(RobolectricTestRunner.class)
public class RentalsTest {
    /**
     * Two distinct verified phones, and every store here is written with userId OWNER, so the
     * visitor test relies on VISITOR differing from OWNER when it checks that owner controls are
     * hidden.
     */
    private static final String OWNER = "+2348000000019";
    private static final String VISITOR = "+2348031110019";

    /**
     * The application context, used for the preference writes.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server is started before anything signs in or touches Firestore.
        standin.ServerStandIn.start();
        context = RuntimeEnvironment.getApplication();
        SplashActTest.signIn();
        // The saved location names the same city, Benin City, that store() writes on each store
        // document.
        PreferenceStore.putString(context, "App", "location",
                "{\"name\":\"Ugbowo, Benin City\",\"city\":\"Benin City\",\"locality\":\"Ugbowo\"}");
    }

    /** The stand-in's data lasts the whole JVM: other tests count the businesses there. */
    @After
    public void removeStore() {
        // Only rt19-visit is written to the top-level businesses collection, so it is the only
        // document removed here; idle lets the delete's callbacks run before the next test starts.
        FirebaseFirestore.getInstance().collection("businesses").document("rt19-visit").delete();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where Firestore success listeners
        // without an executor and view posts are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a Rentals store under users/{owner}/business/{key} and returns the same map, so a
     * caller can also copy it to businesses or turn it into a Business; expiresAt is in seconds,
     * e.g. a current time of 1,700,000,000 s plus 30 × 24 × 3600 = 2,592,000 gives 1,702,592,000.
     */
    private static Map<String, Object> store(String key, String owner) {
        Map<String, Object> store = new HashMap<>();
        store.put("key", key);
        store.put("name", "Gen Hire " + key);
        store.put("description", "Generators by the day");
        store.put("businessType", "Rentals");
        store.put("category", "Generator Rentals");
        store.put("city", "Benin City");
        store.put("userId", owner);
        store.put("phone", "08000000019");
        store.put("open", true);
        // The subscription runs for a month.
        store.put("expiresAt", System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
        store.put("photo", new HashMap<>(Map.of("url", "")));
        // idle lets the write's queued callbacks run before the caller builds any screen that
        // reads the store.
        FirebaseFirestore.getInstance().collection("users").document(owner).collection("business").document(key).set(store);
        idle();
        return store;
    }

    /**
     * Writes a real 8×8 JPEG at quality 90 to a new temp file and wraps its file Uri in a
     * CropImage.ActivityResult under CROP_IMAGE_EXTRA_RESULT, so the form receives a readable
     * file; each call makes a fresh file, so two calls give two distinct photos.
     */
    private static Intent croppedPhoto() throws Exception {
        File photo = File.createTempFile("rental", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, Uri.fromFile(photo), null, null, null, 0, null, 1));
    }

    /**
     * Measures and lays the list out at 1080×1920 so RecyclerView binds view holders; without a
     * layout pass findViewHolderForAdapterPosition returns null, and the position must fall among
     * the rows that fit in that height.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void ownerAddsAProductWithPhotos() throws Exception {
        // OWNER matches the store's userId, which makes this user the owner of the store page.
        PreferenceStore.putString(context, "App", "verifiedPhone", OWNER);
        Map<String, Object> data = store("rt19-own", OWNER);
        // The store map becomes a Business through a JSON round trip and is put in ServiceLocator
        // under "business" before the details screen is built without an intent.
        ServiceLocator.instance.put(JsonUtils.fromJson(Business.class, JsonUtils.toJson(data)), "business");
        RentalStoreDetails details = Robolectric.buildActivity(RentalStoreDetails.class).setup().get();
        idle();
        details.findViewById(R.id.addProduct).performClick();
        // The started intent is reused to build the form, so whatever extras the details screen
        // added reach NewRentalProduct.
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(NewRentalProduct.class.getName(), next.getComponent().getClassName());

        NewRentalProduct form = Robolectric.buildActivity(NewRentalProduct.class, next).setup().get();
        idle();
        form.titleInput.setText("Mikano 20kVA");
        form.minPriceInput.setText("15000");
        // Two cropped results with request code 203 give the form two photos, which the stored
        // document must later list.
        form.onActivityResult(203, Activity.RESULT_OK, croppedPhoto());
        form.onActivityResult(203, Activity.RESULT_OK, croppedPhoto());
        form.findViewById(R.id.save).performClick();
        idle();
        // Robolectric only records started services, so the service is built and onStartCommand is
        // called by hand to run the upload.
        Intent upload = shadowOf(form).getNextStartedService();
        assertNotNull("no upload started", upload);
        Robolectric.buildService(UploadService.class, upload).create().get().onStartCommand(upload, 0, 1);

        List<Map<String, Object>> found = new ArrayList<>();
        DocumentReference storeDoc = FirebaseFirestore.getInstance().collection("users").document(OWNER)
                .collection("business").document("rt19-own");
        // Each pass issues a fresh query on the items subcollection and idles so its success
        // listener runs; found fills only once the upload has written the item, and then the wait
        // ends.
        await(() -> {
            storeDoc.collection("items").get(Source.DEFAULT)
                    .addOnSuccessListener((QuerySnapshot q) -> q.forEach(d -> found.add(d.getData())));
            idle();
            return !found.isEmpty();
        });
        // The item must carry the store key as businessId, and its first photo must be a URL under
        // the upload host's media/business/ path rather than the local temp file.
        Map<String, Object> stored = found.get(0);
        assertEquals("Mikano 20kVA", stored.get("name"));
        assertEquals("rt19-own", stored.get("businessId"));
        List<?> photos = (List<?>) stored.get("photos");
        assertEquals(2, photos.size());
        assertTrue(String.valueOf(photos), String.valueOf(photos.get(0)).contains("s3.amazonaws.com/media/business/"));
        // The owner's store shows it through its live listener.
        await(() -> details.adapter.getItemCount() == 1);
    }

    @Test
    public void visitorFindsAProductFromTheHomeMenu() throws Exception {
        PreferenceStore.putString(context, "App", "verifiedPhone", VISITOR);
        Map<String, Object> user = new HashMap<>();
        user.put("phoneNumber", VISITOR);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // A user document for the visitor, under the visitor's phone.
        db.collection("users").document(VISITOR).set(user);
        Map<String, Object> data = store("rt19-visit", OWNER);
        // The same store map is also written to top-level businesses under the same key;
        // removeStore deletes this copy after each test.
        db.collection("businesses").document("rt19-visit").set(data);
        Map<String, Object> product = new HashMap<>();
        product.put("key", "rt19-visit-1");
        product.put("name", "Perkins 100kVA");
        product.put("minimumPrice", 40000);
        product.put("photos", List.of(new HashMap<>(Map.of("url", "https://example.invalid/p.jpg"))));
        // The product goes into the items subcollection of the owner's store, the list whose count
        // the store page is later awaited on.
        db.collection("users").document(OWNER).collection("business").document("rt19-visit")
                .collection("items").document("rt19-visit-1").set(product);
        idle();

        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        idle();
        // Calls the menu handler directly with a RoboMenuItem carrying the rentals id.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.rentals));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RentalsCategories.class.getName(), next.getComponent().getClassName());

        RentalsCategories categories = Robolectric.buildActivity(RentalsCategories.class, next).setup().get();
        idle();
        RecyclerView list = categories.findViewById(R.id.list_view);
        // Position 4 is asserted to show Generator Rentals, the category store() writes, so this
        // depends on the order of the category list.
        View generators = row(list, 4);
        assertEquals("Generator Rentals", ((TextView) generators.findViewById(R.id.name)).getText().toString());
        generators.performClick();
        next = shadowOf(categories).getNextStartedActivity();
        // The chosen category travels to RentalServices as the "type" extra.
        assertEquals("Generator Rentals", next.getStringExtra("type"));

        RentalServices services = Robolectric.buildActivity(RentalServices.class, next).setup().get();
        idle();
        // The services list fills asynchronously, so the test waits until the store's key has an
        // index and then clicks the row at that index.
        await(() -> services.adapter.indexOfViewId("rt19-visit") >= 0);
        row(services.recyclerView, services.adapter.indexOfViewId("rt19-visit")).performClick();
        next = shadowOf(services).getNextStartedActivity();
        assertEquals(RentalStoreDetails.class.getName(), next.getComponent().getClassName());

        RentalStoreDetails details = Robolectric.buildActivity(RentalStoreDetails.class, next).setup().get();
        idle();
        // The store page fills its product list asynchronously; exactly one product must appear,
        // the one written above.
        await(() -> details.adapter.getItemCount() == 1);
        assertEquals("Gen Hire rt19-visit", details.storeNameText.getText().toString());
        assertEquals("Perkins 100kVA", ((RentalProduct) details.adapter.getItem(0)).getName());
        // A visitor gets no owner controls.
        assertEquals(View.GONE, details.findViewById(R.id.activeLayout).getVisibility());
    }

    @Test
    public void anEleventhPhotoIsRefused() throws Exception {
        PreferenceStore.putString(context, "App", "verifiedPhone", OWNER);
        // The form is started directly with only businessId and businessName extras; no store
        // document is written for rt19-ten.
        Intent start = new Intent(context, NewRentalProduct.class).putExtra("businessId", "rt19-ten")
                .putExtra("businessName", "Ten Photos");
        NewRentalProduct form = Robolectric.buildActivity(NewRentalProduct.class, start).setup().get();
        idle();
        // The first crop is started from addPhotoBtn; every later one is started from the add tile
        // in row 0.
        form.findViewById(R.id.addPhotoBtn).performClick();
        // Each pass checks that a CropImageActivity was started for a result and then feeds back
        // one photo; after photos 1 to 9 the add tile (item id "123") must still lead the list and
        // is clicked, while after the tenth nothing is clicked, so no eleventh crop is started.
        for (int i = 1; i <= 10; i++) {
            assertEquals(CropImageActivity.class.getName(),
                    shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
            form.onActivityResult(203, Activity.RESULT_OK, croppedPhoto());
            idle();
            if (i < 10) {
                // The add tile leads the photos until the tenth.
                assertNotNull("no add tile after photo " + i, form.photoAdapter.getItemById("123"));
                row(form.photosView, 0).findViewById(R.id.addPhoto).performClick();
            }
        }
        // At ten photos the count reads 10/10, the adapter holds exactly the ten photos with no
        // add tile, and the add card is hidden.
        assertEquals("Photos: 10/10", form.photoCountText.getText().toString());
        assertEquals(10, form.photoAdapter.getItemCount());
        assertNull("an add tile is still offered", form.photoAdapter.getItemById("123"));
        assertEquals(View.GONE, form.addImageCard.getVisibility());
    }
}
