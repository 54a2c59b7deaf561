/*
 * Applies a value entered on the profile screen to one user field, chosen by mode: 0 for contact
 * number, 1 for email, 2 for WhatsApp number, 3 for full name and any other value for username.
 * Each case merges the field into the users document whose id is the verifiedPhone preference,
 * then updates the in-memory user and the matching text view.
 */
package com.fenrator.android.wagon.activities;

import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import app.firestore.FirestoreDataHandler;
import prefs.PreferenceStore;
import app.ui.SubmitCallback;

public final class ProfileFieldListener implements SubmitCallback {

    public final int mode;
    public final ProfileActivity activity;

    public ProfileFieldListener(ProfileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onSubmit(String value) {
        switch (mode) {
            case 0: {
                HashMap<String, Object> map = new HashMap<>();
                map.put("contactNumber", value);
                // The contact number is also kept in preferences as publicContact.
                PreferenceStore.putString(activity, "App", "publicContact", value);
                FirestoreDataHandler.mergeDocument(map, "users",
                        PreferenceStore.getString(activity, "App", "verifiedPhone"));
                activity.currentUser.setContactNumber(value);
                activity.contactNoText.setText(value);
                return;
            }
            case 1: {
                // Only an address matching Android's email pattern is saved, also to the userEmail
                // preference; anything else only shows a toast and writes nothing.
                if (Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("email", value);
                    FirestoreDataHandler.mergeDocument(map, "users",
                            PreferenceStore.getString(activity, "App", "verifiedPhone"));
                    PreferenceStore.putString(activity, "App", "userEmail", value);
                    activity.currentUser.setEmail(value);
                    activity.emailText.setText(value);
                } else {
                    Toast.makeText(activity, "Invalid email address", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: {
                HashMap<String, Object> map = new HashMap<>();
                map.put("whatsAppNumber", value);
                FirestoreDataHandler.mergeDocument(map, "users",
                        PreferenceStore.getString(activity, "App", "verifiedPhone"));
                activity.currentUser.setWhatsAppNumber(value);
                activity.whatsAppText.setText(value);
                return;
            }
            case 3: {
                HashMap<String, Object> map = new HashMap<>();
                map.put("name", value);
                FirestoreDataHandler.mergeDocument(map, "users",
                        PreferenceStore.getString(activity, "App", "verifiedPhone"));
                activity.currentUser.setName(value);
                activity.fullNameText.setText(value);
                return;
            }
            default: {
                HashMap<String, Object> map = new HashMap<>();
                map.put("username", value);
                FirestoreDataHandler.mergeDocument(map, "users",
                        PreferenceStore.getString(activity, "App", "verifiedPhone"));
                // The username is set on currentUser before setDocument, so the copy stored under
                // usernames, keyed by the lowercased value, carries it; for example, Ada is stored
                // under ada.
                activity.currentUser.setUsername(value);
                FirestoreDataHandler.setDocument(activity.currentUser, "usernames", value.toLowerCase());
                // The username is also saved as the name preference.
                PreferenceStore.putString(activity, "App", "name", value);
                activity.usernameText.setText(value);
                // Hiding the change button matches ProfileLoadCallback, which shows it only while
                // the username is empty.
                activity.changeUsernameButton.setVisibility(View.GONE);
                return;
            }
        }
    }
}
