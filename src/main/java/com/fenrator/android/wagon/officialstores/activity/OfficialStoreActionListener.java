/*
 * Handles the clicks of the item editor screen held in item, choosing the branch by actionType: 0
 * opens the "New tag" input dialog, 1 starts the image crop screen, 2 loads product categories,
 * and any other value validates the form and saves. Every branch except the crop one refuses to
 * start while item's progress bar is visible. A valid save either hands pending uploads to a
 * service through item.uploadIntent or, when there are none, calls item.saveItem directly.
 */
package com.fenrator.android.wagon.officialstores.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import app.ui.AppUtils;

import json.JsonUtils;
import listings.ListingLoader;

public final class OfficialStoreActionListener implements View.OnClickListener {

    public final NewOfficialStoreItem item;
    /**
     * Values other than 0, 1 and 2 all fall through to the validate-and-save branch.
     */
    public final int actionType;

    public OfficialStoreActionListener(NewOfficialStoreItem item, int actionType) {
        this.actionType = actionType;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0 -> {
                item.clearFocusAndHideKeyboard();
                if (item.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(item, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                AppUtils.showAmountInputDialog(item, "New tag", new PhotoActionListener(item));
            }
            case 1 -> {
                item.clearFocusAndHideKeyboard();
                var options = new CropImageOptions();
                options.guidelines = CropImageView.Guidelines.ON;
                options.validate();
                options.validate();
                var cropIntent = new Intent();
                cropIntent.setClass(item, CropImageActivity.class);
                var bundle = AppUtils.cropImageBundle(null, options);
                cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                // The crop result returns to item's onActivityResult under request code 203, so
                // that handler must test the same number.
                item.startActivityForResult(cropIntent, 203);
            }
            case 2 -> {
                item.clearFocusAndHideKeyboard();
                if (item.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(item, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Loading is switched on before the category request is sent.
                item.setLoading(true);
                ListingLoader.loadCategories(new SaveItemCallback(item, 1), "Product");
            }
            default -> {
                if (item.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(item, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every check runs instead of stopping at the first failure, so all missing fields
                // show their errors at once.
                boolean valid = true;
                if (AppUtils.isBlank(item.categoryInput)) {
                    item.categoryInput.setError("Category is required");
                    valid = false;
                }
                if (AppUtils.isBlank(item.nameInput)) {
                    item.nameInput.setError("Name is required");
                    valid = false;
                }
                // The trimmed description needs at least 3 characters: "  ab " trims to "ab" and
                // fails, while "abc" passes.
                if (item.descriptionInput.getText().toString().trim().length() < 3) {
                    item.descriptionInput.setError("Description is required");
                    valid = false;
                }
                if (AppUtils.isBlank(item.priceInput)) {
                    item.priceInput.setError("Price is required");
                    valid = false;
                }
                // One entry in either uploads or photos is enough to pass.
                if (item.uploads.isEmpty() && item.photos.isEmpty()) {
                    Toast.makeText(item, "Please add at least one photo", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (valid) {
                    item.setLoading(true);
                    // With pending uploads, saveItem is not called here and the upload service is
                    // started instead; otherwise the item is saved at once.
                    if (!item.uploads.isEmpty()) {
                        item.uploadIntent.setAction("UPLOAD_FILES");
                        // The whole upload list travels as a single JSON string extra named
                        // fileUris.
                        item.uploadIntent.putExtra("fileUris", JsonUtils.toJson(item.uploads));
                        item.uploadIntent.putExtra("bucketName", "YOUR_BUCKET_NAME");
                        item.uploadIntent.putExtra("folderName", "media/business/");
                        item.startService(item.uploadIntent);
                    } else {
                        item.saveItem();
                    }
                }
            }
        }
    }
}
