/*
 * Handles the buttons of the listing form, with the action number fixed at construction picking
 * the behaviour. Actions 0 to 6 open the address screen, the image cropper, the profile, the
 * category list, the condition menu, the type menu or the tag dialog. Action 7 and any unmatched
 * action submit the form. Submitting builds a MarketplaceItem from the form and either saves it,
 * updates it, or starts a fee lookup that continues through FeeFetchTask, ListingFeeCallback and
 * ListingConfirmListener.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.EnterAddress;
import com.fenrator.android.wagon.activities.ProfileActivity;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.User;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.callbacks2.SwitchCallback;
import app.format.DateTimes;
import app.ui.AppUtils;
import app.ui.DialogClickListener;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import json.JsonUtils;
import prefs.PreferenceStore;
import androidx.appcompat.app.AlertDialog;
import listings.ListingLoader;

public final class NewListingClickListener implements View.OnClickListener {

  public final int action;
  public final NewListing listing;

  public NewListingClickListener(NewListing listing, int action) {
    this.action = action;
    this.listing = listing;
  }

  @Override
  public final void onClick(View view) {
    int action = this.action;
    NewListing listing = this.listing;
    switch (action) {
      case 0:
        // Actions 0 and 1 skip the busy check, so the address screen and the cropper open even
        // while a save is running.
        listing.locationChanged = true;
        listing.startActivity(
            new Intent(listing, EnterAddress.class)
                .putExtra("showBackBtn", true));
        return;
      case 1:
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
        listing.startActivityForResult(intent, 203);
        return;
      case 2:
        listing.hideKeyboard();
        // From here on, a visible progress bar counts as busy: the action shows only a toast and
        // does nothing else.
        if (listing.progressBar.getVisibility() == View.VISIBLE) {
          Toast.makeText(listing, "Please wait...", Toast.LENGTH_SHORT).show();
          return;
        } else {
          listing.startActivity(new Intent(listing, ProfileActivity.class));
          return;
        }
      case 3:
        listing.hideKeyboard();
        if (listing.progressBar.getVisibility() == View.VISIBLE) {
          Toast.makeText(listing, "Please wait...", Toast.LENGTH_SHORT).show();
          return;
        } else {
          // Categories are loaded for a listing type, so a type must be chosen first. The trimmed
          // type goes to both SwitchCallback and the loader.
          if (AppUtils.isBlank(listing.listingTypeInput)) {
            listing.showAlert("Attention", "Please select the type of your listing first");
            return;
          }
          String type = listing.listingTypeInput.getText().toString().trim();
          listing.showProgress(true);
          ListingLoader.loadCategories(new SwitchCallback(20, listing, type), type);
          return;
        }
      case 4:
        listing.hideKeyboard();
        if (listing.progressBar.getVisibility() == View.VISIBLE) {
          Toast.makeText(listing, "Please wait...", Toast.LENGTH_SHORT).show();
          return;
        } else {
          PopupMenu popup = new PopupMenu(listing, listing.conditionLayout);
          popup.setForceShowIcon(true);
          // The menu items appear in the order added, and the chosen title is copied into the
          // condition field by ListingMenuItemListener kind 0.
          popup.getMenu().add("Any");
          popup.getMenu().add("Used");
          popup.getMenu().add("Brand New");
          popup.getMenu().add("Refurbished");
          popup.setOnMenuItemClickListener(new ListingMenuItemListener(listing, popup, 0));
          popup.show();
          return;
        }
      case 5:
        listing.hideKeyboard();
        if (listing.progressBar.getVisibility() == View.VISIBLE) {
          Toast.makeText(listing, "Please wait...", Toast.LENGTH_SHORT).show();
          return;
        } else {
          PopupMenu typePopup = new PopupMenu(listing, listing.listingTypeInput);
          typePopup.setForceShowIcon(true);
          // The type menu offers only Product and Others. ListingMenuItemListener kind 1 then
          // adjusts the price and condition fields.
          typePopup.getMenu().add("Product");
          typePopup.getMenu().add("Others");
          typePopup.setOnMenuItemClickListener(new ListingMenuItemListener(listing, typePopup, 1));
          typePopup.show();
          return;
        }
      case 6:
        listing.hideKeyboard();
        if (listing.progressBar.getVisibility() == View.VISIBLE) {
          Toast.makeText(listing, "Please wait...", Toast.LENGTH_SHORT).show();
          return;
        } else {
          // The dialog's text becomes a tag through ListingPhotoCallback.onSubmit.
          AppUtils.showAmountInputDialog(listing, "New tag", new ListingPhotoCallback(listing));
          return;
        }
      case 7:
        // The network check runs before the busy check, so an offline tap gets the no-internet
        // toast even while busy.
        if (!AppUtils.isNetworkAvailable(listing)) {
          Toast.makeText(listing, R.string.no_internet, Toast.LENGTH_SHORT).show();
          return;
        }
        listing.hideKeyboard();
        if (listing.progressBar.getVisibility() == View.VISIBLE) {
          Toast.makeText(listing, "Please wait...", Toast.LENGTH_SHORT).show();
          return;
        } else if (listing.validateInputs()) {
          listing.showProgress(true);
          if (listing.isUpdate) {
            // An edit keeps the original identity: the stored itemKey becomes the key, item id and
            // createdAt, and the stored hashKey is carried over.
            MarketplaceItem item = listing.buildItem();
            item.setKey(listing.itemKey);
            item.setItemId(listing.itemKey);
            item.setCreatedAt(listing.itemKey);
            item.setDestinationServerAction("Update");
            item.setHashKey(listing.hashKey);
            // Progress is already shown when this dialog opens. For an approved listing, CONTINUE
            // runs ListingConfirmListener kind 0, which saves with ListingSaveCallback kind 0.
            if (listing.isApproved) {
              AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(listing);
              alertDialogBuilder.setMessage("This listing will be delisted and needs to be published and reviewed before it can be approved again.");
              alertDialogBuilder.setTitle("Attention");
              alertDialogBuilder.setPositiveButton("CONTINUE", new ListingConfirmListener(listing, item, 0));
              alertDialogBuilder.setNegativeButton("CANCEL", new DialogClickListener(23));
              alertDialogBuilder.show();
              return;
            } else {
              ListingLoader.updateListing(listing, item, new ListingSaveCallback(listing, 1));
              return;
            }
          } else {
            // A new listing saved through action 7 goes straight to updateListing with no fee
            // step, using ListingSaveCallback kind 2.
            ListingLoader.updateListing(listing, listing.buildItem(), new ListingSaveCallback(listing, 2));
            return;
          }
        } else {
          return;
        }
    }
    // Any action number outside 0 to 7 falls through to this publish path. This path checks the
    // network and busy state again and may charge a fee.
    if (!AppUtils.isNetworkAvailable(listing)) {
      Toast.makeText(listing, R.string.no_internet, Toast.LENGTH_SHORT).show();
      return;
    }
    listing.hideKeyboard();
    if (listing.progressBar.getVisibility() == View.VISIBLE) {
      Toast.makeText(listing, "Please wait...", Toast.LENGTH_SHORT).show();
      return;
    }
    if (listing.validateInputs()) {
      MarketplaceItem item = listing.buildItem();
      // SaveAndPublish is the starting action. For edits it is replaced by UpdateAndPublish,
      // Update or UpdateFields.
      item.setDestinationServerAction("SaveAndPublish");
      boolean subscribed = true;
      if (listing.isUpdate) {
        // An edit keeps the status of the existing item instead of the status buildItem set.
        item.setStatus(listing.existingItem.getStatus());
        item.setDestinationServerAction("UpdateAndPublish");
        item.setKey(listing.itemKey);
        item.setItemId(listing.itemKey);
        item.setCreatedAt(listing.itemKey);
        // A listing that has not expired yet is updated without a new fee
        if (DateTimes.isBefore2(DateTimes.nowDateTime(), AppUtils.formatTimestamp(item.getExpiresAt()))) {
          item.setDestinationServerAction("Update");
          String locality = listing.locality;
          // UpdateFields replaces Update only when the stored locality equals the current
          // location's locality, ignoring case. A null stored locality keeps Update.
          if (locality != null && locality.equalsIgnoreCase(listing.location.getLocality())) {
            item.setDestinationServerAction("UpdateFields");
          }
          listing.showProgress(true);
          item.setListingFee(0);
          listing.saveItem(item);
          return;
        }
      }
      // An active marketplace subscription waives the listing fee
      String userJson = PreferenceStore.getString(listing, "App", "user");
      User user;
      // A subscription counts only if a user JSON is stored, it has an expiry date, and now is
      // before that date. Thanks to short-circuiting, the JSON is parsed only when it is
      // non-empty.
      if (!AppUtils.isNonEmpty(userJson)
          || (user = (User) JsonUtils.fromJson(User.class, userJson)).getMarketplaceSubExpiryDate() == null
          || !DateTimes.isBefore2(DateTimes.nowDateTime(), user.getMarketplaceSubExpiryDate())) {
        subscribed = false;
      }
      if (subscribed) {
        listing.showProgress(true);
        item.setListingFee(0);
        listing.saveItem(item);
      } else if (item.getPrice() > 0) {
        ListingFeeCallback listingFeeCallback = new ListingFeeCallback(listing, item, 0);
        listing.showProgress(true);
        // Both branches use FeeFetchTask kind 0 because both read an AppInfo. Only the callback
        // kind differs.
        new FeeFetchTask(listing, listingFeeCallback, 0).fetchDocument(AppInfo.class, "app", "info");
      } else {
        ListingFeeCallback freeItemFeeCallback = new ListingFeeCallback(listing, item, 1);
        listing.showProgress(true);
        new FeeFetchTask(listing, freeItemFeeCallback, 0).fetchDocument(AppInfo.class, "app", "info");
      }
    }
  }
}
