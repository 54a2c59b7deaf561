/*
 * Runs a form that creates a new business listing or updates an existing one. setupContent binds
 * the inputs and reads the saved location from preferences. When storeId is non-empty it fills the
 * form either from the Business held in ServiceLocator under "oldBusiness" or by fetching that
 * business. A cropped photo becomes the only entry in selectedFiles. uploadFilesThenSave hands
 * that entry to UploadService, or calls saveBusiness at once when there is none. Upload completion
 * is reported through a receiver registered for "ACTION_UPLOAD_COMPLETE". saveBusiness builds a
 * Business from the fields and location and sends it with ServerApi.updateBusiness.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.Context;
import com.theartofdev.edmodo.cropper.CropImage;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Photo;

import apirequests.ServerApi;
import androidx.appcompat.app.AlertDialog;
import prefs.PreferenceStore;
import json.JsonUtils;
import app.receiver.EventReceiver;
import locator.ServiceLocator;
import touch.ContentTouchListener;
import app.ui.AppUtils;

import java.util.ArrayList;

public class NewBusiness extends BaseActivity {

    public static final int UNUSED_FLAG = 0;

    /**
     * Holds at most one upload, because onActivityResult clears the list before adding. An empty
     * list makes uploadFilesThenSave skip the upload.
     */
    public final ArrayList<FileUpload> selectedFiles = new ArrayList<>();
    /**
     * Registered in setupContent and unregistered in onDestroy, so the two calls must stay paired.
     */
    public final EventReceiver uploadReceiver = new EventReceiver(this, 9);
    public TextInputLayout categoryLayout;
    public Intent uploadIntent;
    public TextInputEditText titleInput;
    public TextInputEditText typeInput;
    public TextInputEditText whatsappInput;
    public TextInputEditText phoneInput;
    public TextInputEditText descriptionInput;
    public TextInputEditText chatIdInput;
    public TextInputEditText addressInput;
    public ImageView photoView;
    public TextView addressText;
    public ConstraintLayout selectedPhotoContainer;
    public ConstraintLayout addPhotoContainer;
    /**
     * When true, the next onResume reloads location from preferences and resets this flag to
     * false.
     */
    public boolean pendingLocationRefresh = false;
    public boolean resumed = false;
    /**
     * Set only by populateFields. saveBusiness sends it as is, so in create mode it stays null
     * unless assigned elsewhere.
     */
    public Photo photo;
    public String verifiedPhone;
    /**
     * The locality recorded on the first populateFields call. saveBusiness compares it with the
     * current locality to choose between "Update" and "UpdateFields".
     */
    public String originalLocality;
    /**
     * A non-empty value marks update mode in setupContent and saveBusiness.
     */
    public String storeId;
    public Location location;
    /**
     * When non-null, saveBusiness edits this same object instead of a new Business, so fields it
     * does not set keep their loaded values.
     */
    public Business editingBusiness;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_business;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final String getScreenTitle() {
        return "New Business";
    }

    @Override
    public final void setupContent() {

        ((TextView) findViewById(R.id.addPhotoLabel)).setText("Add Photo");
        // Read before the rest of setup. onDestroy removes this entry from the locator.
        editingBusiness = ServiceLocator.instance.get(Business.class, "oldBusiness");

        // Retrieve the passed flag from the Intent
        Intent intent = getIntent();
        boolean isUpdate = intent.getBooleanExtra("updateItem", false);
        storeId = intent.getStringExtra("storeId");

        // A non-empty storeId forces update mode even when the "updateItem" extra is false or
        // absent.
        if (AppUtils.isNonEmpty(storeId)) {
            isUpdate = true;
            setToolbarTitle("Update Business");
        }

        findViewById(R.id.changeAddress).setOnClickListener(new NewBusinessClickListener(this, 0));

        addressText = findViewById(R.id.address_text);

        String locationData = PreferenceStore.getString(this, "App", "location");

        // Parsed from the JSON stored under "location". In update mode populateFields later
        // replaces it with the business's own location.
        location = JsonUtils.fromJson(Location.class, locationData);

        // Only create mode shows the saved location here as "State, City". Update mode gets its
        // text from populateFields.
        if (!AppUtils.isNonEmpty(storeId)) {
            addressText.setText(location.getState() + ", " + location.getCity());
        }

        verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");

        // Initialize views
        addPhotoContainer = findViewById(R.id.addPhotoCon);
        selectedPhotoContainer = findViewById(R.id.selectedPhotoCon);
        addressInput = findViewById(R.id.addressInfo);
        ImageButton deleteButton = findViewById(R.id.deletePhoto);
        photoView = findViewById(R.id.photoView);
        titleInput = findViewById(R.id.title);
        chatIdInput = findViewById(R.id.chatId);
        typeInput = findViewById(R.id.typeOfStore);
        categoryLayout = findViewById(R.id.category);
        whatsappInput = findViewById(R.id.whatsapp);
        phoneInput = findViewById(R.id.phoneNumber);
        descriptionInput = findViewById(R.id.description);
        Button saveButton = findViewById(R.id.actionBtn);

        typeInput.setOnClickListener(new NewBusinessClickListener(this, 1));

        categoryLayout.getEditText().setOnClickListener(new NewBusinessClickListener(this, 2));

        // Set click listeners
        LinearLayout addPhotoButton = findViewById(R.id.addPhotoBtn);
        deleteButton.setOnClickListener(new NewBusinessClickListener(this, 3));
        addPhotoButton.setOnClickListener(new NewBusinessClickListener(this, 4));

        if (isUpdate) {
            saveButton.setText("Update");
        } else {
            saveButton.setText("Save");
        }

        saveButton.setOnClickListener(new NewBusinessClickListener(this, 5));


        // In update mode the form uses the held business if there is one. Otherwise it shows
        // loading and fetches the business under users/verifiedPhone/business/storeId.
        if (AppUtils.isNonEmpty(storeId)) {
            if (editingBusiness != null) {
                populateFields(editingBusiness);
            } else {
                setLoading(true);
                ItemEventHandler itemEventHandler = new ItemEventHandler(this, 14);
                itemEventHandler.fetchSubdocument(Business.class, "users", verifiedPhone, "business", storeId);
            }
        }

        findViewById(R.id.content).setOnTouchListener(new ContentTouchListener(this, 3));

        // Created once and reused by uploadFilesThenSave, which adds the extras, and by onDestroy,
        // which stops the service.
        uploadIntent = new Intent(this, UploadService.class);
        uploadIntent.setAction("UPLOAD_FILES");

        // On Android 13 and later the flag form of registerReceiver is used. RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps from reaching uploadReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"));
        }

        ServerApi.warmUpBusinessUpdate();

        ServerApi.fetchPreSignedUrl();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful request 203 with non-null data is treated as a picked photo. Every
        // other result goes to the base class.
        if (requestCode != 203 || data == null || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The crop library's result carries the cropped image URI. The preview is shown in place
        // of the add-photo area.
        Uri resultUri = CropImage.getActivityResult(data).getUri();
        selectedPhotoContainer.setVisibility(View.VISIBLE);
        addPhotoContainer.setVisibility(View.GONE);
        AppUtils.loadImageFromUrl(App.appContext, resultUri.toString(), photoView);
        
        FileUpload im = new FileUpload();
        im.setUrl(resultUri.toString());
        // Clearing first means a second pick replaces the earlier photo rather than queuing two
        // uploads.
        selectedFiles.clear();
        selectedFiles.add(im);
    }

    @Override
    public final void onDestroy() {
        // The receiver and service set up in setupContent are released here. The locator entry is
        // dropped so a later launch does not reuse this business.
        resumed = false;
        unregisterReceiver(uploadReceiver);
        stopService(uploadIntent);
        ServiceLocator.instance.remove("oldBusiness");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;

        // The flag is cleared before reloading, so the refresh runs once per request.
        if (pendingLocationRefresh) {
            pendingLocationRefresh = false;

            // Reload location from preferences
            String locationData = PreferenceStore.getString(this, "App", "location");
            location = JsonUtils.fromJson(Location.class, locationData);
            addressText.setText(location.getState() + ", " + location.getCity());
        }
    }

    /**
     * Clears focus from six inputs, then hides the soft keyboard against each one's window token.
     */
    public final void hideKeyboard() {
        titleInput.clearFocus();
        descriptionInput.clearFocus();
        typeInput.clearFocus();
        categoryLayout.getEditText().clearFocus();
        whatsappInput.clearFocus();
        phoneInput.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide keyboard for each EditText
        imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(descriptionInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(typeInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(whatsappInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(categoryLayout.getEditText().getWindowToken(), 0);

    }

    /**
     * Type and category are locked while editing. Category is shown only when the business has
     * one. photo must be non-null here because its URL is read directly.
     */
    public final void populateFields(Business business) {
        descriptionInput.setText(business.getDescription());
        titleInput.setText(business.getName());
        typeInput.setText(business.getBusinessType());
        whatsappInput.setText(business.getWhatsapp());
        phoneInput.setText(business.getPhone());
        typeInput.setEnabled(false);
        categoryLayout.setEnabled(false);

        if (AppUtils.isNonEmpty(business.getCategory())) {
            categoryLayout.setVisibility(View.VISIBLE);
            categoryLayout.getEditText().setText(business.getCategory());
        }
        if (AppUtils.isNonEmpty(business.getAddress())) {
            addressInput.setText(business.getAddress());
        }

        if (AppUtils.isNonEmpty(business.getChatId())) {
            chatIdInput.setText(business.getChatId());
        }

        photo = business.getPhoto();
        selectedPhotoContainer.setVisibility(View.VISIBLE);
        addPhotoContainer.setVisibility(View.GONE);
        AppUtils.loadImageFromUrl(App.appContext, photo.getUrl(), photoView);

        // location is rebuilt from the business's stored fields, so saveBusiness writes those same
        // values back unless the location changes.
        location = new Location();
        location.setName(business.getLocationName());
        location.setCountry(business.getCountry());
        location.setState(business.getState());
        location.setCity(business.getCity());
        location.setLga(business.getLga());
        location.setStreet(business.getStreet());
        location.setLocality(business.getLocality());
        location.setLatitude(business.getLatitude());
        location.setLongitude(business.getLongitude());

        addressText.setText(location.getState() + ", " + location.getCity());

        // Only the first call records the baseline locality, so populating again does not move it.
        if (originalLocality == null) {
            originalLocality = location.getLocality();
        }
    }

    public final void saveBusiness() {
        setLoading(true);

        Business business = new Business();
        if (editingBusiness != null) {
            business = editingBusiness;
        } else {
            // A new business starts at priority 0, with both user and wallet ids set to the
            // verified phone from preferences.
            business.setPriority(0);
            business.setUserId(PreferenceStore.getString(this, "App", "verifiedPhone"));
            business.setVendorWalletId(business.getUserId());
        }
        business.setName(titleInput.getText().toString().trim());
        business.setBusinessType(typeInput.getText().toString().trim());
        business.setDescription(descriptionInput.getText().toString().trim());
        business.setPhone(phoneInput.getText().toString().trim());
        business.setWhatsapp(whatsappInput.getText().toString().trim());
        business.setChatId(chatIdInput.getText().toString().trim());
        business.setAddress(addressInput.getText().toString().trim());

        // A hidden category is saved as an empty string rather than whatever text the field holds.
        if (categoryLayout.getVisibility() == View.VISIBLE) {
            business.setCategory(categoryLayout.getEditText().getText().toString().trim());
        } else {
            business.setCategory("");
        }

        business.setPhoto(photo);

        // This is an exact, case-sensitive match. The flag is only ever set to true here and never
        // cleared.
        if (business.getBusinessType().equals("Restaurant")) {
            business.setNewModelRes(true);
        }
        // This is the default action for a new business. In update mode it becomes "Update", or
        // "UpdateFields" when the locality is unchanged. For example, if originalLocality is
        // "Ikeja" and location's locality is also "Ikeja", the action is "UpdateFields". A null
        // originalLocality stays "Update".
        business.setDestinationServerAction("SaveAndPublish");

        if (AppUtils.isNonEmpty(storeId)) {
            business.setDestinationServerAction("Update");
            if (originalLocality != null && originalLocality.equals(location.getLocality())) {
                business.setDestinationServerAction("UpdateFields");
            }
            business.setKey(storeId);
            business.setItemId(storeId);
        } else {
            // In create mode both ids are overwritten with the verifiedPhone field read in
            // setupContent.
            business.setVendorWalletId(verifiedPhone);
            business.setUserId(verifiedPhone);
        }

        // Location fields are copied last, so they always come from the current location object,
        // whether it was loaded or rebuilt.
        business.setCountry(location.getCountry());
        business.setState(location.getState());
        business.setCity(location.getCity());
        business.setLga(location.getLga());
        business.setStreet(location.getStreet());
        business.setLocationName(location.getName());
        business.setLocality(location.getLocality());
        business.setLatitude(location.getLatitude());
        business.setLongitude(location.getLongitude());

        ServerApi.updateBusiness(this, business, new TaggedCallback(this, 10));
    }

    /**
     * The literal "Attention" is non-empty, so the first branch runs. The dialog's title becomes
     * "Attention" whatever title was passed.
     */
    public final void showAlert(String title, String message) {
        String positiveText;
        // Create the AlertDialog
        if (AppUtils.isNonEmpty("Attention")) {
            title = "Attention";
            positiveText = "OK";
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(message);
            alert.setTitle(title);
            alert.setPositiveButton(positiveText, new DismissDialogListener(5));
            alert.show();
        } else {
            positiveText = "OK";
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(message);
            alert.setPositiveButton(positiveText, new DismissDialogListener(6));
            alert.show();
        }
    }

    // Call this method to trigger the file upload
    public final void uploadFilesThenSave() {
        // Show loading indicator
        setLoading(true);

        // With a photo selected, its JSON list and fixed bucket and folder names go to
        // UploadService as extras. saveBusiness is not called on this path.
        if (!selectedFiles.isEmpty()) {
            // Start the file upload
            uploadIntent.setAction("UPLOAD_FILES");
            uploadIntent.putExtra("fileUris", JsonUtils.toJson(selectedFiles));
            uploadIntent.putExtra("bucketName", "wagonstorage");
            uploadIntent.putExtra("folderName", "media/business/");
            startService(uploadIntent);

            // Upload completion is reported to the registered receiver.

        } else {
            // No photo selected, skip photo upload
            saveBusiness();  // Directly save business
        }
    }

}
