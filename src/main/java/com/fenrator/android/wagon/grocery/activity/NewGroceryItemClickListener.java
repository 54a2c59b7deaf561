/*
 * Handles taps on the new grocery item form, with the action code choosing the job: 0 fetches
 * grocery categories for a picker, 1 removes the chosen photo, 2 opens the image cropper, and any
 * other value validates and submits. Submission first checks for a network and for a busy progress
 * bar. It then checks every field, so all errors appear at once. A valid form with local files
 * starts the upload service with the file list. Without files, saveItem is called directly.
 */
package com.fenrator.android.wagon.grocery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.fragments.DialogDismissListener;
import com.fenrator.android.wagon.models.AnyItem;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import app.ui.AppUtils;
import androidx.appcompat.app.AlertDialog;
import json.JsonUtils;

public final class NewGroceryItemClickListener implements View.OnClickListener {
    public final NewGroceryItem item;
    public final int action;

    public NewGroceryItemClickListener(NewGroceryItem vendorItem, int i) {
        this.action = i;
        item = vendorItem;
    }

    @Override
    public final void onClick(View view) {
        switch (action){
            case 0:
                item.clearAllFocus();

                // The visible progress bar serves as the busy flag. A tap during a fetch or save
                // only shows a toast.
                if (item.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(item, "Please wait...", Toast.LENGTH_SHORT).show();
                } else {
                    // Requests itemCategory documents whose type is "Grocery". The list arrives in
                    // NewGroceryItemCallback.onListLoaded as type 0.
                    new NewGroceryItemCallback(item, 0).fetchCollection(AnyItem.class, "itemCategory", "type", "Grocery", null, 1, null);
                }
                break;
            case 1:
                // Both pending uploads and the existing photo are cleared, so the submit check
                // then finds no photo. The add-photo view is shown again.
                item.uploadedFiles.clear();;
                item.photo = null;
                item.addPhotoContainer.setVisibility(View.VISIBLE);
                item.selectedPhotoContainer.setVisibility(View.GONE);
                break;
            case 2:
                item.clearAllFocus();

                // Guidelines are turned on and the options validated before they are bundled into
                // the CropImageActivity intent.
                CropImageOptions cropOptions = new CropImageOptions();
                cropOptions.guidelines = CropImageView.Guidelines.ON;
                cropOptions.validate();
                cropOptions.validate();

                Intent intent = new Intent()
                        .setClass(item, CropImageActivity.class);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, cropOptions));
                // The cropped image returns to NewGroceryItem as an activity result with request
                // code 203.
                item.startActivityForResult(intent, 203);
                break;
            default:
                // A failed check sets valid to false without returning, so every invalid field
                // shows its error together.
                boolean valid = true;

                if (!AppUtils.isNetworkAvailable(item)) {
                    Toast.makeText(item, R.string.no_internet, Toast.LENGTH_SHORT).show();
                } else if (item.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(item, R.string.please_wait, Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtils.isBlank(item.categoryInput)){
                        valid   = false;
                        item.categoryInput.setError("Category is required");
                    }
                    if (AppUtils.isBlank(item.nameInput)){
                        valid   = false;
                        item.nameInput.setError("Name is required");
                    }
                    // Description needs at least three characters after trimming. For example, "
                    // ab " trims to two characters and fails.
                    if (item.descriptionInput.getText().toString().trim().length() < 3){
                        item.descriptionInput.setError("Description is required");
                        valid = false;
                    }
                    if (AppUtils.isBlank(item.priceInput)){
                        item.priceInput.setError("Price is required");
                        valid = false;
                    }
                    // A photo counts if files are waiting for upload or an existing photo is set.
                    if (item.uploadedFiles.isEmpty() && item.photo == null){
                        if (AppUtils.isNonEmpty(("Attention"))) new AlertDialog.Builder(item).setMessage("Please upload a photo for your item").setTitle("Attention").setPositiveButton("OK", new DialogDismissListener(14)).show();
                        else new AlertDialog.Builder(item).setMessage("Please upload a photo for your item").setPositiveButton("OK", new DialogDismissListener(15)).show();
                        valid = false;
                    }
                    if (valid) {
                        item.setLoading(true);
                        // Local files go to the upload service as a JSON list, together with
                        // bucket and folder names. In that case saveItem is not called here.
                        // Loading stays on from setLoading(true) until other code clears it.
                        if (!item.uploadedFiles.isEmpty()){
                            item.uploadIntent.setAction("UPLOAD_FILES");
                            item.uploadIntent.putExtra("fileUris", JsonUtils.toJson(item.uploadedFiles));

                            item.uploadIntent.putExtra("bucketName", "sample-bucket");
                            item.uploadIntent.putExtra("folderName", "media/business/");

                            item.startService(item.uploadIntent);
                        }else item.saveItem();
                    }
                }
                break;
        }
    }
}
