/*
 * Handles clicks on the NewRentalProduct screen, chosen by mode: mode 0 opens the image cropper to
 * pick a photo, and any other mode validates the form and starts saving the product. Both paths
 * hide the keyboard first. The save path either hands the new files to the upload service through
 * the screen's shared upload intent or calls submitItem directly.
 */
package com.fenrator.android.wagon.rentals.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import json.JsonUtils;

import java.util.ArrayList;
import app.ui.AppUtils;

/** Click handlers of NewRentalProduct: mode 0 picks a photo, any other mode submits the product. */
public final class NewRentalProductClickListener implements View.OnClickListener {
    public final int mode;
    public final NewRentalProduct product;

    public NewRentalProductClickListener(final NewRentalProduct product, final int mode) {
        this.mode = mode;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        final NewRentalProduct that = product;

        switch (mode) {
            case 0: {
                that.hideKeyboard();
                CropImageOptions options = new CropImageOptions();
                options.guidelines = CropImageView.Guidelines.ON;
                options.validate();
                options.validate();

                Intent intent = new Intent();
                intent.setClass(that, CropImageActivity.class);
                intent.putExtra(
                    "CROP_IMAGE_EXTRA_BUNDLE",
                    AppUtils.cropImageBundle(null, options)
                );
                // The crop result comes back to the screen's onActivityResult under request code
                // 203.
                that.startActivityForResult(intent, 203);
                break;
            }
            default: {
                that.hideKeyboard();
                // While the progress bar is visible, a tap only shows a toast, so a save that is
                // already running is not started a second time.
                if (that.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(that, "Please wait...", Toast.LENGTH_SHORT).show();
                } else {
                    boolean nameValid;
                    // The trimmed title needs at least three characters; "  ab " trims to "ab",
                    // which has length 2, so it gets a field error.
                    if (that.titleInput.getText().toString().trim().length() < 3) {
                        that.titleInput.setError("Name is required");
                        nameValid = false;
                    } else {
                        nameValid = true;
                    }

                    boolean valid = false;
                    ArrayList imageUris = that.uploadedFiles;
                    // A photo may be a newly picked file or one already in photos. The name check
                    // has already run, so both messages can show on one tap.
                    if (imageUris.isEmpty() && that.photos.isEmpty()) {
                        Toast.makeText(that, "Please add at least one photo", Toast.LENGTH_SHORT).show();
                    } else {
                        valid = nameValid;
                    }

                    if (valid) {
                        that.setLoading(true);
                        that.setLoading(true);
                        if (!imageUris.isEmpty()) {
                            // New photos are uploaded first; the product is saved afterwards
                            that.uploadIntent.setAction("UPLOAD_FILES");
                            that.uploadIntent.putExtra("fileUris", JsonUtils.toJson(imageUris));
                            that.uploadIntent.putExtra("bucketName", "YOUR_BUCKET_NAME");
                            that.uploadIntent.putExtra("folderName", "media/business/");
                            that.startService(that.uploadIntent);
                        } else {
                            // With no new files, only existing photos remain, and the product is
                            // saved at once.
                            that.submitItem();
                        }
                    }
                }
            }
        }
    }
}
