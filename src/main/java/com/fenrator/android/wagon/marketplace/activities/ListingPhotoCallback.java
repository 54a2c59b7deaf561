/*
 * Serves the new listing screen in two roles. As an ItemSelectionCallback, it reacts to a tap on a
 * photo entry by starting the image cropper for a result, or by opening PhotoActivity with that
 * photo's URL. As a SubmitCallback, it turns entered text into an AnyItem tag and adds it to both
 * the tag adapter and the tags list.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.content.Intent;

import com.fenrator.android.wagon.activities.PhotoActivity;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.ui.SubmitCallback;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import app.ui.AppUtils;

public final class ListingPhotoCallback implements SubmitCallback, ItemSelectionCallback {
  public final NewListing listing;

  public ListingPhotoCallback(NewListing listing) {
    this.listing = listing;
  }

  @Override
  public final void onItemSelected(ListItem selected) {
    Photo photo = (Photo) selected;
    NewListing listing = this.listing;
    // The entry keyed "123" opens the image cropper instead of showing a photo
    if (photo.getKey().equalsIgnoreCase("123")) {
      listing.hideKeyboard();
      listing.photoPickerOpened = true;
      CropImageOptions cropOptions = new CropImageOptions();
      cropOptions.guidelines = CropImageView.Guidelines.ON;
      cropOptions.validate();
      cropOptions.validate();
      Intent intent = new Intent();
      intent.setClass(listing, CropImageActivity.class);
      intent.putExtra(
          "CROP_IMAGE_EXTRA_BUNDLE",
          AppUtils.cropImageBundle(null, cropOptions));
      // The cropped image returns to the listing with request code 203. NewListingClickListener
      // action 1 uses the same code for its own cropper launch.
      listing.startActivityForResult(intent, 203);
      return;
    }
    listing.photoPickerOpened = true;
    listing.startActivity(
        new Intent(listing, PhotoActivity.class)
            .putExtra("url", photo.getUrl())
            .putExtra("title", "Uploaded Photo")
            .putExtra("subtitle", "New listing"));
  }

  @Override
  public final void onSubmit(String str) {
    NewListing listing = this.listing;
    // The entered text is used as both key and name. Submitting the same text twice adds a second
    // entry.
    AnyItem anyItem = new AnyItem();
    anyItem.setKey(str);
    anyItem.setName(str);
    anyItem.setViewType(1);
    // The adapter and the tags list are appended in the same call, so the shown tags and the
    // collected tags grow together.
    listing.tagAdapter.addItem(anyItem);
    listing.tags.add(anyItem);
  }
}
