/*
 * Opens the profile screen over a seeded user and edits the profile through its dialogs.
 * openProfile saves the phone as the verified phone and stores a named user, submit fills the
 * latest dialog's input and saves, and storedUser reads the user document back. Each test uses its
 * own phone, so documents seeded by one test do not affect another.
 */
package com.fenrator.android.wagon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.User;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prefs.PreferenceStore;

/** Profile edits on the user document, and a taken username refused. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private static ProfileActivity openProfile(String phone) {
        // Must be stored before the build, because the screen loads the user named by the verified
        // phone.
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", phone);
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Ada Obi");
        user.put("phoneNumber", phone);
        FirebaseFirestore.getInstance().collection("users").document(phone).set(user);
        // Lets the user write finish before the screen loads it.
        shadowOf(Looper.getMainLooper()).idle();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }

    /** Types value into the open edit dialog and presses SAVE. */
    private static EditText submit(String value) {
        // Every edit dialog uses the same input, the field with id amount, whatever value it
        // edits.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = ((TextInputLayout) dialog.findViewById(R.id.amount)).getEditText();
        input.setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so callers can read any error left on the input.
        return input;
    }

    private static User storedUser(String phone) {
        // Reads with Source.DEFAULT; a username absent from the document comes back as null in the
        // User object.
        return FirebaseFirestore.getInstance().collection("users").document(phone)
                .get(Source.DEFAULT).getResult().toObject(User.class);
    }

    @Test
    public void changedFullNameIsSavedAndShown() {
        String phone = "+2348031117004";
        ProfileActivity profile = openProfile(phone);
        // The name seeded by openProfile is shown before the edit.
        assertEquals("Ada Obi", ((TextView) profile.findViewById(R.id.fullName)).getText().toString());

        profile.findViewById(R.id.changeFullName).performClick();
        submit("Ada Okafor");

        assertEquals("Ada Okafor", ((TextView) profile.findViewById(R.id.fullName)).getText().toString());
        // The edit reaches both the view and the stored user document.
        assertEquals("Ada Okafor", storedUser(phone).getName());
    }

    /** A user with no username saves one, and the username index holds the typed name. */
    @Test
    public void savedUsernameIsIndexedWithIt() {
        ProfileActivity profile = openProfile("+2348031117006");

        // For a user with no username, the first dialog is accepted before the username input
        // appears.
        profile.findViewById(R.id.changeUsername).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit("Emeka17");

        // Worked: "Emeka17" is indexed under the lowercase id "emeka17", while the stored username
        // keeps its case.
        assertEquals("Emeka17", FirebaseFirestore.getInstance().collection("usernames").document("emeka17")
                .get(Source.DEFAULT).getResult().toObject(User.class).getUsername());
    }

    @Test
    public void takenUsernameIsRefused() {
        // Claims the lowercase id for another phone before this user opens the profile.
        FirebaseFirestore.getInstance().collection("usernames").document("chidi17")
                .set(new HashMap<>(Map.of("phoneNumber", "+2348031117777")));
        String phone = "+2348031117005";
        ProfileActivity profile = openProfile(phone);

        profile.findViewById(R.id.changeUsername).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Worked: "Chidi17" lowercases to the taken id "chidi17", so the check ignores case.
        EditText input = submit("Chidi17");

        // When refused, the input shows an error, nothing is saved to the user, and the dialog
        // stays open for another try.
        assertEquals("Username already taken", input.getError().toString());
        assertEquals(null, storedUser(phone).getUsername());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
