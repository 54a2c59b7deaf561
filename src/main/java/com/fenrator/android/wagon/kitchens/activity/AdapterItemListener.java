package com.fenrator.android.wagon.kitchens.activity;

import android.content.Intent;

import com.fenrator.android.wagon.activities.PhotoActivity;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.wagon.rentals.activity.NewRentalProduct;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.ui.AppUtils;
import cropping.CropGuidelines;
import cropping.CropOptions;

/**
 * Taps on the photo tiles of a form. kind 6 is NewRentalProduct: the add tile (key "123") opens
 * the cropper, like the form's add-photo button, and any other tile shows the photo.
 */
public final class AdapterItemListener implements ItemSelectionCallback {
    public final Object owner;
    public final int kind;

    public AdapterItemListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(ListItem item) {
        // Only kind 6 is in use, so the owner is always a NewRentalProduct.
        NewRentalProduct product = (NewRentalProduct) owner;
        Photo photo = (Photo) item;
        if (photo.getKey().equalsIgnoreCase("123")) {
            product.hideKeyboard();
            CropOptions options = new CropOptions();
            options.guidelines = CropGuidelines.ON;
            options.validate();
            Intent cropIntent = new Intent();
            cropIntent.setClass(product, CropImageActivity.class);
            cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, options));
            // The crop result comes back to the form with request code 203.
            product.startActivityForResult(cropIntent, 203);
            return;
        }
        product.startActivity(new Intent(product, PhotoActivity.class)
                .putExtra("url", photo.getUrl())
                .putExtra("title", "Uploaded Photo")
                .putExtra("subtitle", "New rental product"));
    }
}
