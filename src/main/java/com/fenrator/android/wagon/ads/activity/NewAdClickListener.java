/*
 * Handles every click on the ad form. Each instance carries a fixed action code set when NewAd
 * wires its views, and onClick switches on that code to open the address screen, the tag dialog,
 * the cropper or the objective sheet. Any other code, such as the submit button's 4, validates the
 * form and marks each failing field. It then either hands pending images to UploadService or calls
 * NewAd.submitAd directly. The listener keeps no data of its own; everything it reads and writes
 * lives in the NewAd instance.
 */
package com.fenrator.android.wagon.ads.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.activities.EnterAddress;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.ui.AppUtils;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import json.JsonUtils;

import java.util.ArrayList;

/**
 * Click listener for NewAd actions.
 * Each action is identified by an integer.
 */
public final class NewAdClickListener implements View.OnClickListener {
    static final int ACTION_CHANGE_ADDRESS = 0;
    static final int ACTION_ADD_TAG        = 1;
    static final int ACTION_ADD_PHOTO      = 2;
    static final int ACTION_SELECT_OBJECTIVE = 3;

    public final int action;
    public final NewAd activity;

    public NewAdClickListener(NewAd activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // The flag is set first so that NewAd.onResume reloads the stored location when
            // EnterAddress returns.
            case ACTION_CHANGE_ADDRESS:
                activity.awaitingLocation = true;
                activity.startActivity(new Intent(activity, EnterAddress.class)
                        .putExtra("showBackBtn", true));
                break;

                case ACTION_ADD_TAG:
                    activity.hideKeyboard();

                    // A visible progress bar means a load or submit is running, so the tag dialog
                    // and the objective sheet are refused with a toast.
                    if (activity.progressBar.getVisibility() == View.VISIBLE) {
                        Toast.makeText(activity, "Please wait...", Toast.LENGTH_SHORT).show();
                    } else {
                        AppUtils.showAmountInputDialog(activity, "New tag", new NewAdCallbacks(activity));
                    }
                    break;


                case ACTION_ADD_PHOTO:
                    activity.hideKeyboard();
                    // Launch CropImageActivity
                    CropImageOptions cropOptions = new CropImageOptions();
                    cropOptions.guidelines = CropImageView.Guidelines.ON;
                    cropOptions.validate();
                    cropOptions.validate();
                    Intent cropIntent = new Intent();
                    cropIntent.setClass(activity, CropImageActivity.class);
                    cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                            AppUtils.cropImageBundle(null, cropOptions));
                    // Request code 203 must match NewAd.onActivityResult, which turns the crop
                    // into a photo and a pending upload.
                    activity.startActivityForResult(cropIntent, 203);
                    break;

                case ACTION_SELECT_OBJECTIVE:
                    activity.hideKeyboard();

                    if (activity.progressBar.getVisibility() == View.VISIBLE) {
                        Toast.makeText(activity, "Please wait...", Toast.LENGTH_SHORT).show();
                    } else {
                        // These labels must equal the strings NewAd.submitAd maps to objective
                        // numbers; renaming one here leaves that objective unset.
                        final ArrayList<String> objectives = new ArrayList<>();
                        objectives.add("App Download");
                        objectives.add("Traffic");
                        objectives.add("Awareness");
                        AppUtils.showSearchableBottomSheet(objectives, activity, "Objectives", "", new NewAdCallbacks(activity));
                    }
                    break;

                // Submit path. Every check runs even after one fails, so all invalid fields show
                // an error at once.
                default:
                    boolean isValid = true;

            if (AppUtils.isBlank(activity.creatorField)) {
                activity.creatorField.setError("Creator is required");
                isValid = false;
            }

            if (AppUtils.isBlank(activity.nameField)) {
                activity.nameField.setError("Name is required");
                isValid = false;
            }

            if (AppUtils.isBlank(activity.objectiveField)) {
                activity.objectiveField.setError("Objective is required");
                isValid = false;
            }

            // The description needs at least 3 characters after trimming, so "ab" fails.
            if (activity.descriptionField.getText().toString().trim().length() < 3) {
                activity.descriptionField.setError("Description is required");
                isValid = false;
            }


            if (AppUtils.isBlank(activity.daysField)) {
                activity.daysField.setError("Days is required");
                isValid = false;
            }

            //for file upload
            if (activity.pendingUploads.isEmpty()
                    && activity.photos.isEmpty()) {
                // At least one stored or pending photo is required.
                Toast.makeText(activity, "Please add at least one photo", Toast.LENGTH_SHORT).show();
                isValid = false;
            }

            //app download objective
            if (activity.objectiveField.getText().toString().trim().equals("App Download")) {
                // Store links are required only for the App Download objective.
                if (activity.appStoreUrlLayout.getEditText().getText().toString().trim().isEmpty()) {
                    activity.appStoreUrlLayout.getEditText().setError("App store link is required");
                    isValid = false;
                }

                if (activity.playStoreUrlLayout.getEditText().getText().toString().trim().isEmpty()) {
                    activity.playStoreUrlLayout.getEditText().setError("Play store link is required");
                    isValid = false;
                }
            }
                    // A contact number is required for every objective.
                    if (activity.callLineLayout.getEditText().getText().toString().trim().isEmpty()) {
                        activity.callLineLayout.getEditText().setError("Contact number is required");
                        isValid = false;
                    }

            if (isValid) {
                activity.setLoading(true);

                // With pending images, the files go to UploadService as JSON along with bucket and
                // folder extras, and submitAd is not called on this path; with none, the ad is
                // sent at once.
                if (!activity.pendingUploads.isEmpty()) {
                    activity.uploadIntent.setAction("UPLOAD_FILES");
                    activity.uploadIntent.putExtra("fileUris", JsonUtils.toJson(activity.pendingUploads));
                    activity.uploadIntent.putExtra("bucketName", "wagonstorage");
                    activity.uploadIntent.putExtra("folderName", "media/business/");
                    activity.startService(activity.uploadIntent);
                } else {
                    activity.submitAd();
                }
            }
            break;
    }
    }
}
