/*
 * Handles two actions on the new-store-item screen: tapping a photo tile and submitting a typed
 * tag. Tapping a real photo opens a viewer, while the placeholder tile launches the image cropper
 * to pick a new picture. A submitted string becomes a tag item that is added both to the tag list
 * on screen and to the store activity's selected tags.
 */
package com.fenrator.android.wagon.officialstores.activity;

import android.content.Intent;

import com.fenrator.android.wagon.activities.PhotoActivity;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import app.ui.SubmitCallback;
import app.ui.AppUtils;

public final class PhotoActionListener implements ItemSelectionCallback, SubmitCallback {
    /**
     * Activity that owns the tag adapter and selected tags changed here, and the context used to
     * build and start each intent.
     */
    public final NewOfficialStoreItem store;

    public PhotoActionListener(NewOfficialStoreItem store) {
        this.store = store;
    }

    @Override
    public void onItemSelected(ListItem item) {
        // Assumes the photo list only delivers Photo items; any other ListItem would throw
        // ClassCastException here.
        Photo photo = (Photo) item;

        // Any photo other than the "123" placeholder tile is opened for viewing
        if (!photo.getKey().equalsIgnoreCase("123")) {
            store.startActivity(new Intent(store, PhotoActivity.class)
                    .putExtra("url", photo.getUrl())
                    .putExtra("title", "Uploaded Photo")
                    .putExtra("subtitle", "New listing"));
            return;
        }

        store.clearFocusAndHideKeyboard();

        // Cropper options turn guidelines on, are checked by validate, and are then packed into
        // the bundle the crop activity reads.
        CropImageOptions cropOptions = new CropImageOptions();
        cropOptions.guidelines = CropImageView.Guidelines.ON;
        cropOptions.validate();
        cropOptions.validate();
        Intent cropIntent = new Intent();
        cropIntent.setClass(store, CropImageActivity.class);
        cropIntent.putExtra(
                "CROP_IMAGE_EXTRA_BUNDLE",
                AppUtils.cropImageBundle(null, cropOptions));
        // Started for a result, so the cropped image comes back through the store's
        // onActivityResult under request code 203.
        store.startActivityForResult(cropIntent, 203);
    }

    @Override
    public void onSubmit(String input) {
        // The typed text becomes both key and display name, with no trimming or empty check before
        // it is added.
        AnyItem item = new AnyItem();
        item.setKey(input);
        item.setName(input);
        item.setViewType(1);
        // The adapter shows the tag and selectedTags records it, so the two lists grow together.
        store.tagAdapter.addItem(item);
        store.selectedTags.add(item);
    }
}
