/*
 * Handles the click actions of ProfileActivity, one per variant: opening KYC, editing email, name,
 * contact or WhatsApp number, confirming a one-time username change, picking and cropping a
 * profile image, and resetting the PIN. Every action except KYC first checks the activity's
 * progressBar and only shows a "Please wait..." toast while it is busy. Field edits go through
 * ProfileActivity.showEditDialog with a ProfileFieldListener whose own code picks the field, so
 * the click variant and the listener code differ. Dialog buttons are wired to listener objects
 * that receive the activity and a variant number.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import androidx.appcompat.app.AlertDialog;
import app.dialogs.DialogActionListener;
import app.ui.AppUtils;

public final class ProfileClickListener implements View.OnClickListener {
    public final ProfileActivity activity;
    /**
     * 0 is KYC, 1 email, 2 name, 3 username, 4 contact, 5 WhatsApp, 6 image crop; any other value
     * opens the PIN reset dialog.
     */
    public final int variant;

    public ProfileClickListener(ProfileActivity profileActivity, int i) {
        this.variant = i;
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                // The flag is raised before the KYC screen starts; this listener never resets it.
                this.activity.kycChecked = true;
                this.activity.startActivity(new Intent(this.activity, ActivityKYC.class));
                return;
            case 1:
                ProfileActivity profileActivity = this.activity;
                // A showing progress bar blocks editing.
                if (profileActivity.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(profileActivity, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Email uses field code 1 on ProfileFieldListener; name uses 3, contact 0 and
                // WhatsApp 2.
                profileActivity.showEditDialog("Email address", profileActivity.currentUser.getEmail(), new ProfileFieldListener(profileActivity, 1));
                return;
            case 2:
                ProfileActivity profileActivity2 = this.activity;
                if (profileActivity2.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(profileActivity2, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = profileActivity2.currentUser.getName();
                // A null name is shown as an empty field rather than passed on as null.
                if (name == null) {
                    name = "";
                }
                profileActivity2.showEditDialog("Full name", name, new ProfileFieldListener(profileActivity2, 3));
                return;
            case 3:
                ProfileActivity profileActivity3 = this.activity;
                if (profileActivity3.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(profileActivity3, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // No edit dialog here: the user must first acknowledge the warning, and OK hands
                // control to DialogActionListener variant 17 on the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(profileActivity3);
                builder.setMessage("Once your username is set, you cannot change it again");
                builder.setTitle("Attention!!!");
                builder.setPositiveButton("OK", new DialogActionListener(profileActivity3, 17));
                builder.setNegativeButton("CANCEL", new DismissClickListener(22));
                builder.show();
                return;
            case 4:
                ProfileActivity profileActivity4 = this.activity;
                if (profileActivity4.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(profileActivity4, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                String contactNumber = profileActivity4.currentUser.getContactNumber();
                // Contact and WhatsApp numbers get the same null-to-empty fallback as the name.
                if (contactNumber == null) {
                    contactNumber = "";
                }
                profileActivity4.showEditDialog("Contact number", contactNumber, new ProfileFieldListener(profileActivity4, 0));
                return;
            case 5:
                ProfileActivity profileActivity5 = this.activity;
                if (profileActivity5.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(profileActivity5, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                String whatsAppNumber = profileActivity5.currentUser.getWhatsAppNumber();
                if (whatsAppNumber == null) {
                    whatsAppNumber = "";
                }
                profileActivity5.showEditDialog("WhatsApp number", whatsAppNumber, new ProfileFieldListener(profileActivity5, 2));
                return;
            case 6:
                ProfileActivity profileActivity6 = this.activity;
                if (profileActivity6.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(profileActivity6, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Guidelines stay on while cropping; the options are validated before being packed
                // into the launch intent.
                CropImageOptions cropOptions = new CropImageOptions();
                cropOptions.guidelines = CropImageView.Guidelines.ON;
                cropOptions.validate();
                cropOptions.validate();
                Intent intent = new Intent();
                intent.setClass(profileActivity6, CropImageActivity.class);
                // The options reach CropImageActivity inside a bundle built by
                // AppUtils.cropImageBundle.
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, cropOptions));
                // Request code 203 lets the activity's onActivityResult match the cropped image to
                // this launch.
                profileActivity6.startActivityForResult(intent, 203);
                return;
            default:
                ProfileActivity profileActivity7 = this.activity;
                // Only GONE counts as idle here, so an INVISIBLE bar also blocks the PIN
                // dialog. The other variants block only on VISIBLE.
                if (profileActivity7.progressBar.getVisibility() == View.GONE) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(profileActivity7);
                    // The layout has four inputs; only the first three are used, for old, new and
                    // confirm PIN.
                    View inflate = LayoutInflater.from(profileActivity7).inflate(R.layout.three_input_dialog, null, false);
                    TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.amount);
                    TextInputLayout textInputLayout2 = (TextInputLayout) inflate.findViewById(R.id.secondInput);
                    TextInputLayout textInputLayout3 = (TextInputLayout) inflate.findViewById(R.id.thirdInput);
                    ((TextInputLayout) inflate.findViewById(R.id.fourthInput)).setVisibility(View.GONE);
                    // A user without a PIN has nothing to verify, so the old-PIN field is hidden;
                    // it is still passed to the Reset listener.
                    if (!AppUtils.isNonEmpty(profileActivity7.currentUser.getPin())) {
                        textInputLayout.setVisibility(View.GONE);
                    }
                    ProfileActivity.setupPinField(textInputLayout, "Old PIN");
                    ProfileActivity.setupPinField(textInputLayout2, "New PIN");
                    ProfileActivity.setupPinField(textInputLayout3, "Confirm PIN");
                    builder2.setView(inflate);
                    builder2.setTitle("Reset PIN");
                    // Reset passes all three input layouts to DialogClickListener variant 2.
                    builder2.setPositiveButton("Reset", new DialogClickListener(profileActivity7, textInputLayout, textInputLayout2, textInputLayout3, 2));
                    builder2.setNegativeButton(profileActivity7.getString(R.string.cancel), new DismissClickListener(23));
                    // Not cancelable: back or an outside tap cannot close it, only the two
                    // buttons.
                    builder2.setCancelable(false);
                    builder2.show();
                } else {
                    Toast.makeText(profileActivity7, "Please wait...", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
