/*
 * Seeds a kycData document for the saved phone with overall status Sent and four sections, the
 * first of them Rejected with a reason. It then opens ActivityKYC and checks that the screen
 * starts on step 1 of 4 and shows that section's status and reason.
 */
package com.fenrator.android.wagon.kyc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.fenrator.android.wagon.R;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;

/** The wizard reopens on the verification saved in kycData and shows the first step's verdict. */
@RunWith(RobolectricTestRunner.class)
public class ActivityKYCTest {
    /** A section as submitted: its uploaded file (if any) under fileField. */
    private static Map<String, Object> section(String status, String reason, String fileField) {
        Map<String, Object> section = new HashMap<>();
        // Passing null for fileField leaves the file entry out, as for the socialMedia section.
        if (fileField != null) {
            section.put(fileField, Map.of("key", fileField, "url", "https://kyc-storage-bucket.example/kyc-files/" + fileField));
        }
        section.put("status", status);
        section.put("reason", reason);
        return section;
    }

    @Test
    public void rejectedStepShowsItsReason() {
        String phone = "+2348031117007";
        // The kycData document id below is this same phone number.
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", phone);
        Map<String, Object> kyc = new HashMap<>();
        kyc.put("userId", phone);
        kyc.put("status", "Sent");
        kyc.put("personalInfo", section("Rejected", "The ID photo is blurred", "supportingDocumentUrl"));
        kyc.put("address", section("Sent", "", "supportingDocumentUrl"));
        kyc.put("photo", section("Sent", "", "photoUrl"));
        kyc.put("socialMedia", section("Sent", "", null));
        FirebaseFirestore.getInstance().collection("kycData").document(phone).set(kyc);
        // Idle so the seeded write completes before the screen is built.
        shadowOf(Looper.getMainLooper()).idle();

        ActivityKYC screen = Robolectric.buildActivity(ActivityKYC.class).setup().get();
        // A second idle lets work started during setup deliver its result to the views before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        // "1/4" is the first of the four sections seeded: personalInfo, address, photo and
        // socialMedia.
        assertEquals("1/4", ((TextView) screen.findViewById(R.id.position)).getText().toString());
        assertEquals("Rejected", ((TextView) screen.findViewById(R.id.status)).getText().toString());
        assertEquals("The ID photo is blurred", ((TextView) screen.findViewById(R.id.reason)).getText().toString());
    }
}
