/*
 * Checks that a receipt photo for a bank transfer is uploaded and recorded on the server with a
 * Pending status. The test reaches BankTransfer from the home's fund-wallet menu, then feeds the
 * screen an image crop result instead of opening the picker. After the send button is pressed, it
 * polls the payments collection and waits for a new dialog, whose OK closes the screen.
 */
package com.fenrator.android.wagon.payments;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BankTransfer;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import prefs.PreferenceStore;
import standin.ServerStandIn;

/** Funding the wallet by bank transfer: a receipt photo is stored and sent for review. */
@RunWith(RobolectricTestRunner.class)
public class BankTransferTest {
    /**
     * The payment record is looked up by this phone through its userPhone field.
     */
    static final String PHONE = "+2348035550902";

    /** The receipt of the phone's bank transfer kept for review. */
    private static String receipt() {
        // Reads the server copy of the payments for this phone. The first match must be Pending
        // and its receiptUrl is returned; null means nothing has been stored yet.
        for (QueryDocumentSnapshot payment : FirebaseFirestore.getInstance().collection("payments")
                .whereEqualTo("userPhone", PHONE).get(Source.SERVER).getResult()) {
            assertEquals("Pending", payment.getData().get("status"));
            return (String) payment.getData().get("receiptUrl");
        }
        return null;
    }

    private static Intent openFromHome() {
        Context context = RuntimeEnvironment.getApplication();
        // Home needs a saved location; the user document is written before the screen loads it.
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\"}");
        Map<String, Object> user = new HashMap<>();
        user.put("phoneNumber", PHONE);
        FirebaseFirestore.getInstance().collection("users").document(PHONE).set(user);
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fundWallet menu item opens a list dialog of ways to pay.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.fundWallet));
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Option 2 leads to BankTransfer. Its row view is taken from the adapter, which works
        // whether or not the list has child views yet.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void receiptPhotoIsStoredAndSentForReview() throws Exception {
        // ServerStandIn.start() runs before signing in, so the upload and the payment record have
        // a server to go to.
        ServerStandIn.start();
        SplashActTest.signedInAs(PHONE);
        Intent intent = openFromHome();
        assertEquals(BankTransfer.class.getName(), intent.getComponent().getClassName());
        BankTransfer transfer = Robolectric.buildActivity(BankTransfer.class, intent).setup().get();

        transfer.findViewById(R.id.browse).performClick();
        // The browse button starts the image picker for a result with request code 203, which is
        // the code passed back below.
        assertEquals(203, shadowOf(transfer).getNextStartedActivityForResult().requestCode);
        File photo = File.createTempFile("receipt", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 JPEG gives the crop result a real file to upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        transfer.onActivityResult(203, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, Uri.fromFile(photo), null, null, null, 0, null, 1)));
        // The dialog shown before sending is kept, so the wait below can detect a newer one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        transfer.findViewById(R.id.sendBtn).performClick();

        await(() -> receipt() != null);
        String receipt = receipt();
        // The receipt's storage path is expected to contain "receipts"; the URL is also the
        // assertion message.
        assertTrue(receipt, receipt != null && receipt.contains("receipts"));
        // "Proof of payment sent successfully"; OK closes the screen.
        await(() -> ShadowDialog.getLatestDialog() != before);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(transfer.isFinishing());
    }
}
