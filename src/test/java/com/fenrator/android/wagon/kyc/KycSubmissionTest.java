/*
 * Walks ActivityKYC through its four step fragments, looked up by tags f0 to f3, as a user would.
 * The steps take typed fields, an ID photo and a selfie routed through CropImageActivity, a PDF
 * from the document picker, and a social link. After Submit, the test runs each UploadService
 * start by hand and idles until the success dialog shows. It then reads kycData from the server to
 * check the stored photo URL, and opens ProfileActivity to check that its verify prompt is gone.
 * ServerStandIn, the user document and the permissions are all set before the activity is built.
 */
package com.fenrator.android.wagon.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ProfileActivity;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.kyc.model.KYCVerification;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ui.AppUtils;
import kyc.AddressVerificationFragment;
import kyc.PersonalIdentificationFragment;
import kyc.SocialProfileFragment;
import kyc.TakePhotoFragment;
import prefs.PreferenceStore;

/** The four KYC steps, photos through the cropper and UploadService, reviewed by the KYC endpoint: the user is then verified. */
// Native graphics: the steps show the picked photos with ImageView.setImageURI, which decodes them.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class KycSubmissionTest {
    private static final String PHONE = "+2348031117021";
    private final Application app = RuntimeEnvironment.getApplication();

    private static File jpeg(String name) throws Exception {
        // A real 40×30 JPEG is written because native graphics mode actually decodes the images
        // the steps display.
        File file = File.createTempFile(name, ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static Button button(View view, String text) {
        // This is a depth-first search for the first Button whose text matches; it returns null
        // when no view matches. contentEquals compares against the CharSequence without converting
        // it to a String first.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the cropper stand-in as started by start, picking image when it names no source; returns its result. */
    private static Intent crop(Intent start, File image) {
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, start).setup().get();
        // A pick request appears only when the start intent names no source image. Answering it
        // with image's file Uri gives the cropper something to crop.
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        if (pick != null) {
            shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        }
        // The Crop button is found by its label, because the cropper's view ids are not used here.
        button(cropper.getWindow().getDecorView(), "Crop").performClick();
        // A failed or cancelled crop stops the test here, instead of leaving a null result intent
        // to fail later.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        return shadowOf(cropper).getResultIntent();
    }

    private static void next(ActivityKYC kyc) {
        kyc.nextButton.performClick();
        // Idling after each click lets the step change and any pending work settle before the next
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourStepsSubmittedMakeTheUserVerified() throws Throwable {
        standin.ServerStandIn.start();
        PreferenceStore.putString(app, "App", "verifiedPhone", PHONE);
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Ada Obi");
        user.put("phoneNumber", PHONE);
        FirebaseFirestore.getInstance().collection("users").document(PHONE).set(user);
        // Both permissions are granted in advance, so the photo steps are not held up by a
        // permission prompt.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        shadowOf(Looper.getMainLooper()).idle();
        ActivityKYC kyc = Robolectric.buildActivity(ActivityKYC.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // 1/4: name and ID photo, picked and cropped.
        PersonalIdentificationFragment id = (PersonalIdentificationFragment) kyc.getSupportFragmentManager().findFragmentByTag("f0");
        id.fullNameInput.setText("Ada Obi");
        id.addPhotoButton.performClick();
        // addPhotoButton starts the cropper for a result. That same intent is run through crop,
        // and the crop result is fed back to kyc as its answer.
        ShadowActivity.IntentForResult cropId = shadowOf(kyc).getNextStartedActivityForResult();
        shadowOf(kyc).receiveResult(cropId.intent, Activity.RESULT_OK, crop(cropId.intent, jpeg("id-card")));
        next(kyc);

        // 2/4: address and a document from the picker.
        AddressVerificationFragment address = (AddressVerificationFragment) kyc.getSupportFragmentManager().findFragmentByTag("f1");
        address.addressInput.setText("12 Ugbowo Road, Benin City");
        address.getView().findViewById(R.id.addPhotoBtn).performClick();
        File bill = File.createTempFile("utility-bill", ".pdf");
        Files.write(bill.toPath(), "%PDF-1.4 a utility bill".getBytes());
        ShadowActivity.IntentForResult pickBill = shadowOf(kyc).getNextStartedActivityForResult();
        // The PDF comes back as the result's data Uri, in the same shape a document picker
        // returns.
        shadowOf(kyc).receiveResult(pickBill.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bill)));
        next(kyc);

        // 3/4: the selfie. This machine has no camera, so the picture reaches the cropper as a file.
        TakePhotoFragment selfie = (TakePhotoFragment) kyc.getSupportFragmentManager().findFragmentByTag("f2");
        CropImageOptions options = new CropImageOptions();
        // The selfie file is set as the cropper's source here, so crop is passed null and no pick
        // request occurs.
        Intent cropSelfie = new Intent(kyc, CropImageActivity.class)
                .putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(Uri.fromFile(jpeg("selfie")), options));
        // The crop result goes straight to the fragment with request code 203, skipping the
        // activity's own result dispatch.
        selfie.onActivityResult(203, Activity.RESULT_OK, crop(cropSelfie, null));
        next(kyc);

        // 4/4: a social profile, then Submit: the three files go up one after another, then the data.
        SocialProfileFragment social = (SocialProfileFragment) kyc.getSupportFragmentManager().findFragmentByTag("f3");
        social.instagramLink.setText("https://instagram.com/adaobi");
        // On the last step the next button reads "Submit".
        assertEquals("Submit", kyc.nextButton.getText().toString());
        next(kyc);
        AlertDialog submitted = null;
        // Runs up to 1000 rounds of 20 ms. Each round runs at most one pending UploadService start
        // and idles the looper. The loop ends once an AlertDialog showing the submitted message is
        // up.
        for (int i = 0; i < 1000 && submitted == null; i++) {
            Intent upload = shadowOf(app).getNextStartedService();
            if (upload != null && UploadService.class.getName().equals(upload.getComponent().getClassName())) {
                // Robolectric only records startService calls, so each recorded start is built
                // here and its onStartCommand called with flags 0 and startId 1.
                UploadService service = Robolectric.buildService(UploadService.class, upload).create().get();
                service.onStartCommand(upload, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // The latest dialog may be a progress or other dialog, so it must be an AlertDialog
            // that is showing and whose message starts with the submitted text.
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                    && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                    .startsWith("Your details have been submitted")) {
                submitted = (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        assertNotNull("the KYC data was not submitted", submitted);

        KYCVerification saved = FirebaseFirestore.getInstance().collection("kycData").document(PHONE)
                .get(Source.SERVER).getResult().toObject(KYCVerification.class);
        // The selfie's stored URL must carry the upload bucket's prefix, showing UploadService's
        // URL was saved rather than the local file path.
        assertTrue(saved.getPhoto().getPhotoUrl().getUrl().startsWith("https://kyc-storage-bucket.s3.amazonaws.com/kyc-files/"));
        // The profile now treats the account as verified: no more verify prompt.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A GONE verifyContainer is how the profile shows the account as verified.
        assertEquals(View.GONE, profile.verifyContainer.getVisibility());
    }
}
