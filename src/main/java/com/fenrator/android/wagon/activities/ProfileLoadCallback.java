/*
 * Receives profile data loaded for ProfileActivity, with the mode choosing the data type. Mode 0
 * gets a KYC verification and only reveals its error text. Other modes get the User, store it as
 * the activity's currentUser, and fill every profile field and the picture from it. Failures in
 * modes other than 0 stop loading and close the screen, while a mode 0 failure goes only to the
 * base handler.
 */
package com.fenrator.android.wagon.activities;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import android.view.View;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.kyc.model.KYCVerification;
import com.fenrator.android.wagon.models.User;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;

public final class ProfileLoadCallback extends FirestoreDataHandler {

    public final int mode;
    public final ProfileActivity activity;

    public ProfileLoadCallback(ProfileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onItemLoaded(KeyedItem item) {
        if (mode == 0) {
            KYCVerification verification = (KYCVerification) item;
            // The error is shown only when the verification exists, has a non-empty message and
            // the screen is resumed; otherwise the view keeps its current state.
            if (activity.resumed && verification != null && AppUtils.isNonEmpty(verification.getKycError())) {
                activity.kycErrorText.setVisibility(View.VISIBLE);
                activity.kycErrorText.setText(verification.getKycError());
            }
            return;
        }
        // A User that arrives while the screen is not resumed closes it instead of updating views.
        if (activity.resumed) {
            activity.currentUser = (User) item;
            activity.setLoading(false);
            // The change-username button appears only while no username is set, matching
            // ProfileFieldListener, which hides it once one is chosen.
            if (AppUtils.isNonEmpty(activity.currentUser.getUsername())) {
                activity.changeUsernameButton.setVisibility(View.GONE);
            } else {
                activity.changeUsernameButton.setVisibility(View.VISIBLE);
            }
            // Verified accounts lose the full-name change button and the verification prompt.
            if (activity.currentUser.isAccountVerified()) {
                activity.changeFullNameButton.setVisibility(View.GONE);
                activity.verifyContainer.setVisibility(View.GONE);
            } else{
                activity.changeFullNameButton.setVisibility(View.VISIBLE);
                activity.verifyContainer.setVisibility(View.VISIBLE);
            }
            activity.fullNameText.setText(activity.currentUser.getName());
            if (AppUtils.isNonEmpty(activity.currentUser.getUsername())) {
                activity.usernameText.setText(activity.currentUser.getUsername());
            } else {
                activity.usernameText.setText("");
            }
            activity.emailText.setText(activity.currentUser.getEmail());
            activity.phoneText.setText(activity.currentUser.getPhoneNumber());
            // Contact and WhatsApp numbers are set only when non-empty, so an empty value leaves
            // whatever the view already shows.
            if (AppUtils.isNonEmpty(activity.currentUser.getContactNumber())) {
                activity.contactNoText.setText(activity.currentUser.getContactNumber());
            }
            if (AppUtils.isNonEmpty(activity.currentUser.getWhatsAppNumber())) {
                activity.whatsAppText.setText(activity.currentUser.getWhatsAppNumber());
            }
            String url = activity.currentUser.getProfilePicUrl();
            // Only a null url falls back to the bundled profile icon; an empty string is still
            // passed to Glide as a url.
            if (url == null) {
                Glide.with(App.appContext)
                        .load(R.drawable.profile_icon)
                        .apply(new RequestOptions().circleCrop())
                        .into(activity.profilePic);
            } else {
                Glide.with(App.appContext)
                        .load(url)
                        .centerCrop()
                        .apply(new RequestOptions().circleCrop())
                        .into(activity.profilePic);
            }
        } else {
            activity.finish();
        }
    }

    @Override
    public void onError(Exception e) {
        // The base handler runs first for every mode.
        super.onError(e);
        if (mode != 0) {
            activity.setLoading(false);
            activity.finish();
        }
    }

}
