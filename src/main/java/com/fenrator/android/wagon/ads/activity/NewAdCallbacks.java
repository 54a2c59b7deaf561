/*
 * Callback object that the NewAd activity hands to its widgets; every method writes into the NewAd
 * held in newAd. onText records the chosen objective and switches which URL rows are visible.
 * onSubmit turns entered text into a tag held both by the tag adapter and by the tags list.
 * onItemSelected either starts the image cropper for the special photo key or opens the tapped
 * photo full screen.
 */
package com.fenrator.android.wagon.ads.activity;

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
import app.ui.TextCallback;

import views.LayoutUtils;
import app.ui.AppUtils;

/**
 * Listener callbacks of the {@link NewAd} activity: objective choice, tag entry and photo clicks.
 */
public final class NewAdCallbacks implements TextCallback, SubmitCallback, ItemSelectionCallback {
  public final NewAd newAd;

  public NewAdCallbacks(NewAd host) { this.newAd = host; }

  /**
   * text must be non-null, since it is compared with equals, and matching is exact and
   * case-sensitive. "App Download" shows both store URL rows and hides the website row. "Traffic",
   * and every other value including an unknown one, hides the store rows and shows the website
   * row.
   */
  @Override public final void onText(String text) {
    NewAd newAd = this.newAd;
    newAd.objectiveField.setText(text);
    // Show only the URL fields that fit the chosen objective.
    if (text.equals("App Download")) {
      LayoutUtils.show(newAd.appStoreUrlLayout, newAd.playStoreUrlLayout); LayoutUtils.hide(newAd.websiteUrlLayout);
    } else if (text.equals("Traffic")) {
      LayoutUtils.hide(newAd.appStoreUrlLayout, newAd.playStoreUrlLayout); LayoutUtils.show(newAd.websiteUrlLayout);
    } else {
      LayoutUtils.hide(newAd.appStoreUrlLayout, newAd.playStoreUrlLayout); LayoutUtils.show(newAd.websiteUrlLayout);
    }
  }

  @Override public final
  void onSubmit(String text) {
    NewAd newAd = this.newAd;
    // Add Ad Tag.
    AnyItem tag = new AnyItem();
    // Key and name are both the raw text, and nothing checks for duplicates, so submitting the
    // same text twice adds two tags.
    tag.setKey(text);
    tag.setName(text);
    tag.setViewType(1);
    // The adapter and the tags list receive the same AnyItem object, which is why
    // ConfirmDialogListener's reset clears both together.
    newAd.tagAdapter.addItem(tag);
    newAd.tags.add(tag);
  }


  @Override public final
  void onItemSelected(ListItem item) {
    // The cast assumes every selected item is a Photo; any other ListItem throws
    // ClassCastException.
    Photo photo = ((Photo) item);
    NewAd newAd = this.newAd;
    // Key "123" opens the image cropper; other photos open in the viewer.
    if (photo.getKey().equalsIgnoreCase("123")) {
      newAd.hideKeyboard();
      CropImageOptions options = new CropImageOptions();
      options.guidelines = CropImageView.Guidelines.ON;
      options.validate();
      options.validate();
      // The crop options travel to CropImageActivity inside a bundle, under the extra name
      // CROP_IMAGE_EXTRA_BUNDLE, built by AppUtils.cropImageBundle.
      Intent intent = new Intent();
      intent.setClass(newAd, CropImageActivity.class);
      intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
        AppUtils.cropImageBundle(null, options));
      // The crop result is delivered to NewAd's onActivityResult with request code 203, so that
      // handler must test for the same number.
      newAd.startActivityForResult(intent, 203);
    }
    else newAd.startActivity(new Intent(newAd, PhotoActivity.class)
      .putExtra("url", photo.getUrl())
      .putExtra("title", "Uploaded Photo")
      .putExtra("subtitle", "New listing"));
  }
}
