/*
 * Dispatches the new-item screen's button taps by the action code given at construction. Code 0
 * fetches categories for the picker, 1 removes the chosen photo, and 2 opens the image cropper.
 * Any other code validates the form and submits it. A valid submit calls setLoading(true) first,
 * so the progress-bar checks in actions 0 and default turn away repeat taps. It then either starts
 * the upload service with the queued file URIs or, when no new files are queued, calls submitItem
 * directly.
 */
package com.fenrator.android.wagon.pharmacy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.marketplace.activities.DismissDialogListener;
import com.fenrator.android.wagon.models.AnyItem;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import androidx.appcompat.app.AlertDialog;
import json.JsonUtils;
import app.ui.AppUtils;

import java.util.ArrayList;

/**
 * Handle button click events from the NewPharmacyItem Activity
 */
public final class NewPharmacyItemClickListener implements View.OnClickListener {
   public final NewPharmacyItem item;
   public final int action;

   public NewPharmacyItemClickListener(final NewPharmacyItem item, final int action) {
      this.action = action;
      this.item = item;
   }

   @Override
   public final void onClick(View v) {
      // Each failed check below clears this flag without returning, so every invalid field shows
      // its own error before the method decides whether to submit.
      boolean isValid = true;

      switch (action) {
         case 0:
            item.clearFocusAndHideKeyboard();

            // A visible progress bar means a request is already running, so a second category
            // fetch is not started.
            if (item.progressBar.getVisibility() == View.VISIBLE) {
               Toast.makeText(item, "Please wait...", Toast.LENGTH_SHORT).show();
            } else {
               // Mode 0 makes the callback open the category bottom sheet on success and only warn
               // on failure.
               final NewPharmacyItemCallback callback = new NewPharmacyItemCallback(item, 0);
               callback.fetchCollection(AnyItem.class,
                   "itemCategory",
                   "type",
                   "Pharmacy",
                   null,
                   1,
                   null);
            }
            break;
         case 1:
            // Clearing both the queued files and the existing photo makes the photo check in the
            // submit branch fail until a new photo is chosen.
            item.uploadedFiles.clear();
            item.photo = null;
            item.addPhotoContainer.setVisibility(View.VISIBLE);
            item.selectedPhotoContainer.setVisibility(View.GONE);
            break;
         case 2:
            item.clearFocusAndHideKeyboard();

            // The options, with crop guidelines on, travel to the cropper activity inside the
            // bundle stored under CROP_IMAGE_EXTRA_BUNDLE.
            final CropImageOptions options = new CropImageOptions();
            options.guidelines = CropImageView.Guidelines.ON;
            options.validate();
            options.validate();

            Intent cropIntent = new Intent();
            cropIntent.setClass(item, CropImageActivity.class);

            final Bundle bundle = AppUtils.cropImageBundle(null, options);
            cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
            item.startActivityForResult(cropIntent, 203);
            break;
         default:
            // Network and in-flight checks run before validation, so no field errors appear when
            // the submit could not proceed anyway.
            if (!AppUtils.isNetworkAvailable(item)) {
               Toast.makeText(item, R.string.no_internet, Toast.LENGTH_SHORT).show();
            } else if (item.progressBar.getVisibility() == View.VISIBLE) {
               Toast.makeText(item, R.string.please_wait, Toast.LENGTH_SHORT).show();
            } else {
               if (AppUtils.isBlank(item.categoryField)) {
                  item.categoryField.setError("Category is required");
                  isValid = false;
               }

               if (AppUtils.isBlank(item.nameField)) {
                  item.nameField.setError("Name is required");
                  isValid = false;
               }

               // Description needs at least three non-space characters after trimming. For
               // example, "ab  " trims to length 2 and fails, while " abc" trims to 3 and passes.
               if (item.descriptionField.getText().toString().trim().length() < 3) {
                  item.descriptionField.setError("Description is required");
                  isValid = false;
               }

               if (AppUtils.isBlank(item.priceField)) {
                  item.priceField.setError("Price is required");
                  isValid = false;
               }

               // A photo counts as present if new files are queued or item.photo already holds
               // one. Only when both are missing is the dialog shown.
               ArrayList uploadedFiles = item.uploadedFiles;

               //validate a photo has been uploaded
               if (uploadedFiles.isEmpty() && item.photo == null) {
                  if (AppUtils.isNonEmpty("Attention")) {
                     //show dialog with title
                     AlertDialog.Builder builder = new AlertDialog.Builder(item);
                     builder.setMessage("Please upload a photo for your item");
                     builder.setTitle("Attention");
                     builder.setPositiveButton("OK", new DismissDialogListener(2));
                     builder.show();
                  } else {
                     //show dialog without title
                     final AlertDialog.Builder builder = new AlertDialog.Builder(item);
                     builder.setMessage("Please upload a photo for your item");
                     builder.setPositiveButton("OK", new DismissDialogListener(3));
                     builder.show();
                  }

                  isValid = false;
               }

               if (isValid) {
                  //show loading
                  item.setLoading(true);

                  // Queued files go to the upload service as a JSON list of URIs, together with
                  // the bucket and folder names. The setLoading(true) call above still keeps the
                  // screen busy while the service runs.
                  if (!uploadedFiles.isEmpty()) {
                     item.uploadIntent.setAction("UPLOAD_FILES");
                     item.uploadIntent.putExtra("fileUris",
                         JsonUtils.toJson(uploadedFiles));
                     item.uploadIntent.putExtra("bucketName", "media-bucket");
                     item.uploadIntent.putExtra("folderName", "media/business/");

                     //Start upload service
                     item.startService(item.uploadIntent);
                  } else {
                     //no new files to upload, submit directly
                     item.submitItem();
                  }
               }
            }
            break;
      }
   }
}
