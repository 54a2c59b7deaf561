/*
 * Checks that a profile photo goes through the full upload path and comes back as a URL that can
 * be read. The test signs a phone in through the verifiedPhone preference, stores its user
 * document and opens ProfileActivity. It then hands the profile a crop result for a small JPEG;
 * the profile queues an UploadService intent, which the test runs by hand. The test polls until
 * the profile's user gets a URL. The URL must start with the bucket's profilephoto/ prefix and
 * match profilePicUrl in Firestore. An HTTP GET of it must return 200 and bytes that decode to a
 * bitmap.
 */
package com.fenrator.android.wagon.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.fenrator.android.wagon.activities.ProfileActivity;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import prefs.PreferenceStore;

/** An upload through UploadService ends in ACTION_UPLOAD_COMPLETE, which the profile's EventReceiver turns into its photo. */
@RunWith(RobolectricTestRunner.class)
public class UploadCompleteTest {
    @Test
    public void profilePhotoUploadCompletesWithAReadableUrl() throws Exception {
        // Starts the server behind the upload and the URL, which the final HTTP GET fetches from.
        standin.ServerStandIn.start();
        String phone = "+2348031117011";
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", phone);
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Ada Obi");
        FirebaseFirestore.getInstance().collection("users").document(phone).set(user);
        shadowOf(Looper.getMainLooper()).idle();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // An 8x8 bitmap written as a JPEG at quality 90 gives a real image file that the app can
        // compress and decode.
        File photo = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only the result Uri of the crop is filled in; it points at the temporary JPEG.
        profile.onActivityResult(203, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, Uri.fromFile(photo), null, null, null, 0, null, 1)));
        // Robolectric only records the started service, so the test builds UploadService from that
        // Intent and calls onStartCommand itself.
        Intent upload = shadowOf(profile).getNextStartedService();
        UploadService service = Robolectric.buildService(UploadService.class, upload).create().get();
        service.onStartCommand(upload, 0, 1);
        // The URL arrives through a broadcast after the upload, so the test polls: up to 500
        // rounds of idling plus a 20 ms sleep, about 10 seconds of sleep at most.
        for (int i = 0; i < 500 && profile.currentUser.getProfilePicUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        String url = profile.currentUser.getProfilePicUrl();
        // The URL is the failure message, so a null or wrong URL is shown when the check fails.
        assertTrue(String.valueOf(url), url != null && url.startsWith("https://example-bucket.s3.amazonaws.com/profilephoto/"));
        // The same URL must be stored on the user's document, not just held by the screen.
        assertEquals(url, FirebaseFirestore.getInstance().collection("users").document(phone)
                .get(Source.DEFAULT).getResult().getData().get("profilePicUrl"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            // The app compresses the photo before the upload: what is stored is still an image.
            assertNotNull(BitmapFactory.decodeStream(response.body().byteStream()));
        }
    }
}
