/*
 * Handles taps on the NewKitchenItem screen, with the mode chosen at construction deciding which
 * control it serves. Mode 0 removes the chosen photo, mode 1 opens the image cropper, mode 2
 * validates the form and starts saving, and any other mode loads item categories through
 * NewKitchenItemLoader. The saving path reads the activity's inputs, selectedFiles and photo. It
 * then either hands new files to the upload service held in uploadIntent or calls saveItem
 * directly.
 */
package com.fenrator.android.wagon.kitchens.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.AnyItem;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import app.ui.AppUtils;
import app.ui.DialogClickListener;

import json.JsonUtils;

import java.util.ArrayList;

public final class NewKitchenClickListener implements View.OnClickListener {

    public final int mode;
    public final NewKitchenItem activity;

    public NewKitchenClickListener(NewKitchenItem clickHandler, int mode) {
        this.activity = clickHandler;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 1: {
                activity.clearFocusAndHideKeyboard();

                CropImageOptions options = new CropImageOptions();
                options.guidelines = CropImageView.Guidelines.ON;
                options.validate();
                options.validate();

                Intent intent = new Intent();
                intent.setClass(activity, CropImageActivity.class);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                        AppUtils.cropImageBundle(null, options));
                // The cropper's result is delivered to the activity's onActivityResult with
                // request code 203.
                activity.startActivityForResult(intent, 203);
            }
            break;
            case 2: {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A visible progress bar means the screen is busy, so a repeated tap gets a toast
                // instead of starting another save.
                if (activity.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(activity, R.string.please_wait, Toast.LENGTH_SHORT).show();
                    return;
                }

                // error holds true while every check passes, and each failed check sets it false.
                // No check returns early, so all field errors appear together.
                boolean error = true;

                // The trimmed description needs at least three characters: "ab " trims to "ab",
                // length 2, and is rejected.
                if (activity.descriptionInput.getText().toString().trim().length() < 3) {
                    activity.descriptionInput.setError("Description is required");
                    error = false;
                }


                if (AppUtils.isBlank(activity.priceInput)) {
                    activity.priceInput.setError("Price is required");
                    error = false;
                }

                // A category counts as missing only when both category fields are blank. The error
                // is set on itemCategoryLayout when it is visible and on categoryLayout otherwise.
                if (activity.categoryLayout.getEditText().getText().toString().trim().isEmpty() && activity.itemCategoryLayout.getEditText().getText().toString().trim().isEmpty()) {
                    if (activity.itemCategoryLayout.getVisibility() == View.VISIBLE) {
                        activity.itemCategoryLayout.getEditText().setError("Category is required");
                    } else {
                        activity.categoryLayout.getEditText().setError("Category is required");
                    }
                    error = false;
                }


                if (AppUtils.isBlank(activity.nameInput)) {
                    activity.nameInput.setError("Name is required");
                    error = false;
                }

                ArrayList fileUris = activity.selectedFiles;

                // A photo is required unless selectedFiles holds picked files or photo is already
                // set, and a missing one is reported in a dialog rather than on a field.
                if (fileUris.isEmpty() && activity.photo == null) {
                    if (AppUtils.isNonEmpty("Attention")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("Please upload a photo for your item");
                        builder.setTitle("Attention");
                        builder.setPositiveButton("OK", new DialogClickListener(6));
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("Please upload a photo for your item");
                        builder.setPositiveButton("OK", new DialogClickListener(7));
                        builder.show();
                    }
                    error = false;
                }

                if (error) {
                    activity.setLoading(true);
                    // With new files, the upload service is started with their URIs as JSON plus
                    // the bucket and folder names. saveItem is called here only when there is
                    // nothing to upload.
                    if (!fileUris.isEmpty()) {
                        activity.uploadIntent.setAction("UPLOAD_FILES");
                        activity.uploadIntent.putExtra("fileUris", JsonUtils.toJson(fileUris));
                        activity.uploadIntent.putExtra("bucketName", "wagonstorage");
                        activity.uploadIntent.putExtra("folderName", "media/business/");
                        activity.startService(activity.uploadIntent);
                    } else {
                        activity.saveItem();
                    }
                }
            }
            break;
            default: {
                activity.clearFocusAndHideKeyboard();
                if (activity.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(activity, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Loads itemCategory entries whose type equals the business type. NewKitchenItemLoader
                // mode 0 then shows their names.
                new NewKitchenItemLoader(activity, 0).fetchCollection(AnyItem.class, "itemCategory", "type", activity.businessType, null, 1, null);
            }
            break;
            case 0: {
                // Clearing both selectedFiles and photo and showing the add-photo container again
                // makes the photo check in mode 2 fail until another photo is chosen.
                activity.selectedFiles.clear();
                activity.photo = null;
                activity.addPhotoContainer.setVisibility(View.VISIBLE);
                activity.selectedPhotoContainer.setVisibility(View.GONE);
            }
            break;
        }
    }
}
