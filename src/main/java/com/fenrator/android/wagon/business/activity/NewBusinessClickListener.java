/*
 * Handles every click on the NewBusiness form, with action naming the button. Action 0 opens
 * address entry, 1 shows a business-type menu, 2 opens a searchable list of service categories, 3
 * clears the chosen photo and 4 launches the image cropper. Any other value validates the form and
 * submits it. Several branches first check the shared progress bar so nothing starts while a
 * request is in flight. An existing store uploads straight away; a new store first loads the fee
 * document, which leads through NewBusinessResultCallback to NewBusinessStringCallback.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.EnterAddress;
import com.fenrator.android.wagon.models.AppInfo;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import androidx.appcompat.widget.PopupMenu;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import app.camera.PickupCheckoutHandler;
import app.ui.AppUtils;
import app.ui.SubmitCallback;
import prefs.PreferenceStore;

import java.util.ArrayList;

public final class NewBusinessClickListener implements View.OnClickListener {

    public final int action;
    public final NewBusiness business;

    public NewBusinessClickListener(NewBusiness business, int action) {
        this.action = action;
        this.business = business;
    }

    @Override
    public final void onClick(View v) {
        NewBusiness b = business;
        switch (action) {
            case 0:
                // The flag is set before leaving so the activity knows to refresh its location
                // when it returns from EnterAddress.
                b.pendingLocationRefresh = true;
                b.startActivity(new Intent(b, EnterAddress.class).putExtra("showBackBtn", true));
                return;
            case 1:
                b.hideKeyboard();
                // A visible progress bar means a request is in flight, so the menu is not opened.
                if (b.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(b, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The menu is anchored to the type field, and the selection is handled by
                // PickupCheckoutHandler with code 23.
                PopupMenu layout = new PopupMenu(b, b.typeInput);
                layout.setForceShowIcon(true);
                // Restaurant listings are only offered to these verified phone numbers
                if (PreferenceStore.getString(b, "App", "verifiedPhone").equals("+2340000000001") || PreferenceStore.getString(b, "App", "verifiedPhone").equals("+2340000000002") || PreferenceStore.getString(b, "App", "verifiedPhone").equals("+2340000000003")) {
                    layout.getMenu().add("Restaurant");
                }
                // These four types are added for every user, after the conditional entry above.
                layout.getMenu().add("Store");
                layout.getMenu().add("Kitchen");
                layout.getMenu().add("Grocery");
                layout.getMenu().add("Pharmacy");
                layout.setOnMenuItemClickListener(new PickupCheckoutHandler(23, b, layout));
                layout.show();
                return;
            case 2:
                b.hideKeyboard();
                if (b.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(b, "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A type containing "Logistics" gets the logistics list with callback kind 0
                // replaced by kind 2. Any other type gets the rental list with kind 0. Both kinds
                // write the picked text into the category field.
                if (b.typeInput.getText().toString().contains("Logistics")) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add("Local Delivery");
                    list.add("International Shipping");
                    list.add("Freight Services");
                    list.add("Courier Services");
                    list.add("Haulage Services");
                    AppUtils.showSearchableBottomSheet(list, b, "Types", "", new NewBusinessStringCallback(b, 2));
                    return;
                }
                ArrayList<String> list = new ArrayList<>();
                list.add("Car Rentals");
                list.add("Event Rentals");
                list.add("Heavy Equipment Rentals");
                list.add("Real Estate Rentals");
                list.add("Generator Rentals");
                list.add("Party and Wedding Dress Rentals");
                list.add("Catering Equipment Rentals");
                list.add("Furniture Rentals");
                list.add("Audio-Visual Equipment Rentals");
                list.add("Apartment Short Lets");
                AppUtils.showSearchableBottomSheet(list, b, "Rental Services", "", new NewBusinessStringCallback(b, 0));
                return;
            case 3:
                // Clears both the file list and the single photo, which together drive the photo
                // check in the submit branch, and switches the containers back to the add-photo
                // state.
                b.selectedFiles.clear();
                b.photo = null;
                b.addPhotoContainer.setVisibility(View.VISIBLE);
                b.selectedPhotoContainer.setVisibility(View.GONE);
                return;
            case 4:
                b.hideKeyboard();
                // Guidelines are turned on and the options validated before they are packed into
                // the bundle the cropper reads. The result returns to the activity with request
                // code 203.
                CropImageOptions options = new CropImageOptions();
                options.guidelines = CropImageView.Guidelines.ON;
                options.validate();
                options.validate();
                Intent intent = new Intent();
                intent.setClass(b, CropImageActivity.class);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                        AppUtils.cropImageBundle(null, options));
                b.startActivityForResult(intent, 203);
                return;
            default:
                // Submission needs an idle screen and a network connection before any field is
                // checked.
                if (b.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(b, R.string.please_wait, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppUtils.isNetworkAvailable(b)) {
                    Toast.makeText(b, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every check runs even after one fails, so all missing fields show their errors
                // at once, and canSend only records whether any failed. Description, type and
                // phone each need at least three non-blank characters.
                boolean canSend = true;
                if (b.descriptionInput.getText().toString().trim().length() < 3) {
                    b.descriptionInput.setError("Description is required");
                    canSend = false;
                }
                if (AppUtils.isBlank(b.titleInput)) {
                    b.titleInput.setError("Name is required");
                    canSend = false;
                }
                if (AppUtils.isBlank(b.addressInput)) {
                    b.addressInput.setError("Address is required");
                    canSend = false;
                }
                if (b.typeInput.getText().toString().trim().length() < 3) {
                    b.typeInput.setError("Type of business is required");
                    canSend = false;
                }
                // Category is required only while its layout is visible.
                if (b.categoryLayout.getVisibility() == View.VISIBLE && b.categoryLayout.getEditText().getText().toString().trim().length() < 3) {
                    b.categoryLayout.getEditText().setError("Category is required");
                    canSend = false;
                }
                if (b.phoneInput.getText().toString().trim().length() < 3) {
                    b.phoneInput.setError("Phone number is required");
                    canSend = false;
                }
                // Either a selected file or an existing photo meets the photo requirement.
                if (b.selectedFiles.isEmpty() && b.photo == null) {
                    b.showAlert("Attention", "Please upload a photo for your store");
                    canSend = false;
                }
                if (canSend) {
                    // A non-empty storeId means the store already exists, so the fee step is
                    // skipped and files upload directly. A new store first loads AppInfo from
                    // app/info, and the fee taken from it goes to the onSubmit of a kind 1
                    // NewBusinessStringCallback.
                    if (AppUtils.isNonEmpty(b.storeId)) {
                        b.uploadFilesThenSave();
                    } else {
                        SubmitCallback callback = new NewBusinessStringCallback(b, 1);
                        b.setLoading(true);
                        new NewBusinessResultCallback(b, callback, 0).fetchDocument(AppInfo.class, "app", "info");
                    }
                }
        }
    }
}
