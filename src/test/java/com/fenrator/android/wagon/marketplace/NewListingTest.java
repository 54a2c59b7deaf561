/*
 * Tests of the NewListing publish flow. A verified seller with a marketplace subscription
 * publishes with no fee. An unsubscribed verified seller is asked for a listing fee that is taken
 * from their wallet. An unverified, unsubscribed seller is sent to KYC instead. openAs records
 * verification in the Firestore user document and the subscription in the cached "user"
 * preference, then builds the screen. fill enters the fields, picks a photo through pick and
 * presses publish. stored runs the UploadService intent the screen started and polls businesses
 * for the listing by title.
 */
package com.fenrator.android.wagon.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.marketplace.activities.NewListing;
import com.fenrator.android.wagon.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prefs.PreferenceStore;

/** NewListing: a subscribed, verified seller publishes through marketplace/update; others are held back. */
@RunWith(RobolectricTestRunner.class)
public class NewListingTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        standin.ServerStandIn.start();
        context = SplashActTest.signedInAs(SplashActTest.PHONE);
        PreferenceStore.putString(context, "App", "location",
                "{\"name\":\"Ugbowo, Benin City\",\"city\":\"Benin City\",\"locality\":\"Ugbowo\"}");
    }

    /**
     * verified goes only to Firestore, and subscribedUntil goes only to the cached user JSON. A
     * null subscribedUntil leaves out marketplaceSubExpiryDate entirely.
     */
    private NewListing openAs(boolean verified, String subscribedUntil) {
        Map<String, Object> user = new HashMap<>();
        user.put("username", "ada16");
        user.put("accountVerified", verified);
        FirebaseFirestore.getInstance().collection("users").document(SplashActTest.PHONE).set(user);
        PreferenceStore.putString(context, "App", "user", subscribedUntil == null ? "{\"username\":\"ada16\"}"
                : "{\"username\":\"ada16\",\"marketplaceSubExpiryDate\":\"" + subscribedUntil + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        NewListing screen = Robolectric.buildActivity(NewListing.class, new Intent(context, NewListing.class))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The text fields and type are set first, then a photo is picked, then publish is clicked.
     * Idling afterwards runs whatever the click posted to the main looper.
     */
    private static void fill(NewListing screen, String title) throws Exception {
        screen.titleLayout.getEditText().setText(title);
        screen.descriptionLayout.getEditText().setText("Barely used, with charger");
        screen.priceLayout.getEditText().setText("40000");
        screen.listingTypeInput.setText("Product");
        pick(screen);
        screen.findViewById(R.id.publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(NewListing screen) throws Exception {
        // A real 8x8 JPEG is written to a temp file so the screen gets a readable image. It is
        // handed back as a crop result through onActivityResult, as if the cropper had returned.
        File photo = File.createTempFile("listing", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent cropped = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, Uri.fromFile(photo), null, null, null, 0, null, 1));
        screen.onActivityResult(203, Activity.RESULT_OK, cropped);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the upload the screen started and returns the listing stored under the title. */
    private static Map<String, Object> stored(NewListing screen, String title) throws Exception {
        // getNextStartedService takes the intent off the shadow's queue. The service is then built
        // and onStartCommand called by hand, because Robolectric records started services without
        // running them.
        Intent upload = shadowOf(screen).getNextStartedService();
        assertNotNull("no upload started", upload);
        UploadService service = Robolectric.buildService(UploadService.class, upload).create().get();
        service.onStartCommand(upload, 0, 1);
        List<Map<String, Object>> found = new java.util.ArrayList<>();
        // Each poll sends a fresh query and idles the main looper so the success listener can add
        // results. The first matching document is returned.
        com.fenrator.android.wagon.Waits.await(() -> {
            FirebaseFirestore.getInstance().collection("businesses")
                    .whereEqualTo("title", title).get(Source.DEFAULT)
                    .addOnSuccessListener((QuerySnapshot q) -> q.forEach(d -> found.add(d.getData())));
            shadowOf(Looper.getMainLooper()).idle();
            return !found.isEmpty();
        });
        return found.get(0);
    }

    @Test
    public void subscribedSellerPublishesWithAPhoto() throws Exception {
        NewListing screen = openAs(true, "2099-01-01T00:00:00");
        fill(screen, "Infinix Hot 16 listing");
        Map<String, Object> stored = stored(screen, "Infinix Hot 16 listing");
        assertEquals(SplashActTest.PHONE, stored.get("sellerId"));
        // A subscribed seller's listing is stored with a listingFee of 0.
        assertEquals(0L, ((Number) stored.get("listingFee")).longValue());
        List<?> photos = (List<?>) stored.get("photos");
        assertEquals(1, photos.size());
        // The stored photo entry is expected to contain the s3.amazonaws.com/marketplace-media/
        // path, not the local file URI.
        assertTrue(String.valueOf(photos.get(0)), String.valueOf(photos.get(0)).contains("s3.amazonaws.com/marketplace-media/"));
    }

    @Test
    public void photoDeletedBeforePublishingIsNotInTheListing() throws Exception {
        NewListing screen = openAs(true, "2099-01-01T00:00:00");
        pick(screen);
        // The test treats adapter position 1 as the picked photo. Scrolling and laying out the
        // recycler at 1080x400 creates a view holder there; without a layout,
        // findViewHolderForAdapterPosition returns null.
        screen.photosRecycler.scrollToPosition(1);
        screen.photosRecycler.layout(0, 0, 1080, 400);
        screen.photosRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deletePhoto).performClick();
        fill(screen, "Tecno Spark 9 listing");
        // fill picks a second photo, so exactly one photo stored means the deleted one was not
        // uploaded.
        assertEquals(1, ((List<?>) stored(screen, "Tecno Spark 9 listing").get("photos")).size());
    }

    /**
     * An unsubscribed seller publishes a 40,000 listing: NewListing asks 5 % (app/info) capped at 2,000 and
     * the seller continues; the upload it starts is returned.
     */
    private Intent publishWithFee(String title, long balance) throws Exception {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // With a fee setting of 5 and the 40000 price that fill enters, 40000 * 5 / 100 = 2000,
        // which equals the 2,000 cap. The dialog must therefore show 2000.
        db.collection("app").document("info").set(Map.of("listingFee", 5));
        db.collection("wallets").document(SplashActTest.PHONE).set(new HashMap<>(Map.of("balance", balance)));
        try {
            NewListing screen = openAs(true, null);
            fill(screen, title);
            // dialog returns null when no match is showing, and the getButton call then fails the
            // test with a NullPointerException.
            AlertDialog fee = dialog("You will be charge a listing fee of " + app.format.NigerianFormats.formatAmount(2000));
            fee.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The upload is returned without running it, so a caller can change the wallet before
            // UploadService works.
            Intent upload = shadowOf(screen).getNextStartedService();
            assertNotNull("no upload started", upload);
            return upload;
        } finally {
            // app/info is deleted in finally, so the fee setting does not outlast this helper even
            // when an assertion fails.
            db.collection("app").document("info").delete();
        }
    }

    private static void run(Intent upload) {
        Robolectric.buildService(UploadService.class, upload).create().get().onStartCommand(upload, 0, 1);
    }

    private static AlertDialog dialog(String message) {
        // getShownDialogs includes dialogs already closed, so only AlertDialogs still showing are
        // matched. Their message text must start with the given prefix.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(android.R.id.message);
            if (d instanceof AlertDialog && d.isShowing() && text != null && text.getText().toString().startsWith(message)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static long balance() {
        return ((Number) FirebaseFirestore.getInstance().collection("wallets").document(SplashActTest.PHONE)
                .get(Source.SERVER).getResult().getData().get("balance")).longValue();
    }

    @Test
    public void verifiedSellerPaysTheListingFeeAndSeesItPublished() throws Exception {
        // A balance of 5000 minus the 2000 fee leaves the 3000 that is checked.
        run(publishWithFee("JBL speaker 28 listing", 5000));
        com.fenrator.android.wagon.Waits.await(() -> dialog("Your listing has been successfully published") != null);
        assertEquals(3000, balance());
    }

    @Test
    public void serverRefusesTheFeeOfAWalletEmptiedBeforePublishing() throws Exception {
        Intent upload = publishWithFee("Refused sofa 28 listing", 5000);
        // The balance drops to 1000, below the 2000 fee, after the fee was accepted but before
        // UploadService runs.
        FirebaseFirestore.getInstance().collection("wallets").document(SplashActTest.PHONE).update("balance", 1000);
        UploadService service = Robolectric.buildService(UploadService.class, upload).create().get();
        service.onStartCommand(upload, 0, 1);
        // The test waits for the service to call stopSelf, then checks that no success dialog
        // appeared.
        com.fenrator.android.wagon.Waits.await(() -> shadowOf(service).isStoppedBySelf());
        // The seller is told of no listing published, and the wallet card still holds the 1,000.
        assertNull(dialog("Your listing has been successfully"));
        // A fresh GeneralHome reads the wallet again, and its card must still show the formatted
        // 1000.
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.format.NigerianFormats.formatAmount(1000), ((TextView) home.findViewById(R.id.walletBalance)).getText().toString());
    }

    @Test
    public void unverifiedUnsubscribedSellerIsSentToKycAndNotPublished() throws Exception {
        Map<String, Object> info = new HashMap<>();
        info.put("listingFee", 500);
        FirebaseFirestore.getInstance().collection("app").document("info").set(info);
        NewListing screen = openAs(false, null);
        try {
            fill(screen, "Unverified sofa listing");
        } finally {
            FirebaseFirestore.getInstance().collection("app").document("info").delete();
        }
        // No upload may start for an unverified seller without a subscription, even with a fee
        // configured.
        assertNull("published without a subscription", shadowOf(screen).getNextStartedService());
        // Three seconds of main-looper time are run, so delayed posts finish before the VERIFY NOW
        // dialog is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        AlertDialog prompt = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // The prompt is found by its positive button's text; if several match, the last is
            // kept.
            if (d instanceof AlertDialog && "VERIFY NOW".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                prompt = (AlertDialog) d;
            }
        }
        assertNotNull("no verification prompt", prompt);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        // The positive button must start ActivityKYC.
        assertEquals(ActivityKYC.class.getName(), next.getComponent().getClassName());
    }
}
