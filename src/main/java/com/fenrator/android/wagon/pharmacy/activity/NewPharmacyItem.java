/*
 * Lets a pharmacy vendor create a new catalogue item, or edit the one named by the "itemKey"
 * extra, through the form bound in setupContent. When editing, populateFields fills the form from
 * a VendorItem stored in ServiceLocator under "pharmacyItem", or from a nested document fetch
 * handled by NewPharmacyItemCallback. A cropped photo returned to onActivityResult is previewed
 * and queued in uploadedFiles. An upload-complete receiver is registered at setup and unregistered
 * in onDestroy. submitItem copies the fields into a VendorItem, picks the add or update server
 * action from itemKey, and sends it through ServerApi.updateVendorItem.
 */
package com.fenrator.android.wagon.pharmacy.activity;

import android.content.Context;
import com.theartofdev.edmodo.cropper.CropImage;

import prefs.PreferenceStore;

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
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.Photo;

import app.receiver.EventReceiver;

import app.ui.AppUtils;

import app.callback.ActivityCallback;

import apirequests.ServerApi;

import locator.ServiceLocator;

import touch.ContentTouchListener;

import views.LayoutUtils;

import java.util.ArrayList;

/**
 * Fields are public, and this instance is handed to NewPharmacyItemClickListener,
 * NewPharmacyItemCallback, EventReceiver and ActivityCallback objects, so those may read or change
 * the state below.
 */
public class NewPharmacyItem extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Set in onResume and cleared only in onDestroy, so it stays true while the screen is paused.
     */
    public boolean resumed = false;
    public String businessId;

    public ConstraintLayout addPhotoContainer;
    /**
     * Set only by populateFields from a loaded item, and sent as the item's photo by submitItem; a
     * newly cropped image goes into uploadedFiles instead.
     */
    public Photo photo;
    public ConstraintLayout selectedPhotoContainer;
    public TextInputEditText nameField;
    public TextInputEditText categoryField;
    public TextInputEditText descriptionField;
    public TextInputEditText itemIdField;
    public TextInputLayout weightLayout;
    public TextInputEditText priceField;
    public TextInputEditText quantityField;
    public TextInputEditText deliveryEtaField;
    public TextInputLayout priceLayout;
    public ImageView photoView;
    /**
     * A non-empty key means edit mode: it changes the toolbar title and button text, triggers the
     * load of the item, and makes submitItem send an update carrying this key.
     */
    public String itemKey;
    /**
     * Non-null only after populateFields; submitItem then edits this same object rather than a
     * fresh one.
     */
    public VendorItem vendorItem;
    /**
     * Serves as the "users" path segment when fetching the item and as the user id on submit.
     */
    public String verifiedPhone;

    @Override
    public final void setupContent() {
        ((TextView) findViewById(R.id.addPhotoLabel)).setText("Add Photo");
        Intent intent = getIntent();
        itemKey = intent.getStringExtra("itemKey");
        businessId = intent.getStringExtra("businessId");
        String businessName = intent.getStringExtra("businessName");
        // Computed once here; submitItem checks itemKey again itself.
        boolean editing = AppUtils.isNonEmpty(itemKey);
        if (editing) {
            setToolbarTitle("Update item");
        }
        // Must be read before the fetch further down, which uses it as a path segment.
        verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        ((TextView) findViewById(R.id.store)).setText(businessName);
        addPhotoContainer = findViewById(R.id.addPhotoCon);
        selectedPhotoContainer = findViewById(R.id.selectedPhotoCon);
        ImageButton deletePhotoBtn = findViewById(R.id.deletePhoto);
        photoView = findViewById(R.id.photoView);
        priceField = findViewById(R.id.price);
        categoryField = findViewById(R.id.category);
        quantityField = findViewById(R.id.quantity);
        itemIdField = findViewById(R.id.itemId);
        nameField = findViewById(R.id.name);
        descriptionField = findViewById(R.id.description);
        deliveryEtaField = findViewById(R.id.deliveryEta);
        priceLayout = findViewById(R.id.listPrice);
        weightLayout = findViewById(R.id.weightLayout);
        // These two inputs stay in the layout while hidden, because clearFocusAndHideKeyboard
        // still calls getEditText on both.
        LayoutUtils.hide(priceLayout, weightLayout);
        Button actionBtn = findViewById(R.id.actionBtn);
        LinearLayout addPhotoBtn = findViewById(R.id.addPhotoBtn);
        categoryField.setOnClickListener(new NewPharmacyItemClickListener(this, 0));
        deletePhotoBtn.setOnClickListener(new NewPharmacyItemClickListener(this, 1));
        addPhotoBtn.setOnClickListener(new NewPharmacyItemClickListener(this, 2));
        if (editing) {
            actionBtn.setText("Update");
        }
        actionBtn.setOnClickListener(new NewPharmacyItemClickListener(this, 3));
        if (AppUtils.isNonEmpty(itemKey)) {
            // Use the item handed over in memory, else load it from the server
            VendorItem item = ServiceLocator.instance.get(VendorItem.class, "pharmacyItem");
            if (item != null) {
                populateFields(item);
            } else {
                setLoading(true);
                // Fetches users/{verifiedPhone}/business/{businessId}/items/{itemKey}; loading is
                // switched on before the request is sent.
                new NewPharmacyItemCallback(this, 1).fetchNestedDocument(VendorItem.class, "users", verifiedPhone, "business", businessId, "items", itemKey);
            }

        }

        LinearLayout content = findViewById(R.id.content);
        content.setOnTouchListener(new ContentTouchListener(this, 10));
        // onDestroy passes this intent to stopService, so it must be set before the activity can
        // be destroyed.
        uploadIntent = new Intent(this, UploadService.class);
        uploadIntent.setAction("UPLOAD_FILES");
        // The overload taking a flag exists from API 33; RECEIVER_NOT_EXPORTED stops other apps
        // from sending the upload-complete broadcast to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            IntentFilter filter = new IntentFilter("ACTION_UPLOAD_COMPLETE");
            this.registerReceiver(
                    uploadReceiver,
                    filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // For older versions, register as usual
            //noinspection UnspecifiedRegisterReceiverFlag
            registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"));
        }
        ServerApi.warmUpBusinesses();
        ServerApi.fetchPreSignedUrl();
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_gorcery_item;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    /**
     * Only results with this request code are handled here; every other code goes to the base
     * class.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 203;

  /**
   * After a crop it holds exactly one entry, because each crop clears it first.
   */
  public final ArrayList<FileUpload> uploadedFiles = new ArrayList<>();
    /**
     * Registered in setupContent and unregistered in onDestroy; unregistering a receiver that was
     * never registered throws IllegalArgumentException, so the two calls must stay paired.
     */
    public final EventReceiver uploadReceiver = new EventReceiver(this, 17);
    public Intent uploadIntent;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop with data is taken here. All other results go to the base class.
        if (requestCode == REQUEST_CODE_CROP_IMAGE && resultCode == RESULT_OK && data != null) {
            // Uri of the photo chosen for the item
            Uri resultUri = CropImage.getActivityResult(data).getUri();
            // Swaps the add-photo prompt for the preview, matching what populateFields does for a
            // loaded photo.
            selectedPhotoContainer.setVisibility(View.VISIBLE);
            addPhotoContainer.setVisibility(View.GONE);
            AppUtils.loadImageFromUrl(App.appContext, resultUri.toString(), photoView);
            // Prepare the upload input
            FileUpload uploadInput = new FileUpload();
            uploadInput.setUrl(resultUri.toString());
            // Clearing first means a second crop replaces the earlier image instead of queuing two
            // uploads.
            uploadedFiles.clear();
            uploadedFiles.add(uploadInput);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        resumed = false;
        // The receiver is released and the service stopped before super.onDestroy tears down the
        // activity.
        unregisterReceiver(uploadReceiver);
        stopService(uploadIntent);
        super.onDestroy();

    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public final String getScreenTitle() {
        return "New Item";
    }

    /**
     * Takes focus from every input, including the hidden price and weight fields, then asks the
     * input method to hide the keyboard for each field's window token.
     */
    public final void clearFocusAndHideKeyboard() {
        descriptionField.clearFocus();
        priceField.clearFocus();
        quantityField.clearFocus();
        nameField.clearFocus();
        itemIdField.clearFocus();
        deliveryEtaField.clearFocus();
        priceLayout.getEditText().clearFocus();
        categoryField.clearFocus();
        weightLayout.getEditText().clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(priceField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(descriptionField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(quantityField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(itemIdField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(deliveryEtaField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(priceLayout.getEditText().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(categoryField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(weightLayout.getEditText().getWindowToken(), 0);
    }

    /**
     * Stores the item in vendorItem so that submitItem edits it in place. Numbers become text by
     * string concatenation, e.g. a price of 1500 shows as "1500".
     */
    public final void populateFields(VendorItem item) {
        this.vendorItem = item;
        descriptionField.setText(item.getDescription());
        priceField.setText(item.getPrice() + "");
        quantityField.setText(item.getMaxQuantity() + "");
        nameField.setText(item.getName());
        itemIdField.setText(AppUtils.orEmpty(item.getUniqueId()));
        deliveryEtaField.setText(item.getDeliveryEta());
        categoryField.setText(item.getCategory());
        photo = item.getPhoto();
        selectedPhotoContainer.setVisibility(View.VISIBLE);
        addPhotoContainer.setVisibility(View.GONE);
        // The image is loaded with the application context rather than this activity.
        AppUtils.loadImageFromUrl(App.appContext, photo.getUrl(), photoView);
    }

    public final void submitItem() {
        // When editing, the loaded item is reused, so fields this form does not show keep their
        // values. A new item starts with the typed max quantity, else 10.
        VendorItem item = new VendorItem();
        // When editing and the text does not parse, the loaded item's max quantity is kept. Typing
        // 25 sets 25 in both modes.
        Integer quantity = AppUtils.parseIntOrNull(quantityField.getText().toString().trim());
        if (vendorItem != null) {
            vendorItem.setMaxQuantity(quantity != null ? quantity : vendorItem.getMaxQuantity());
            item = vendorItem;
        } else {
            item.setMaxQuantity(10);
            if (quantity != null)
                item.setMaxQuantity(quantity);
        }
        item.setBusinessType("Pharmacy");
        // The price field must hold a whole number; Integer.parseInt throws NumberFormatException
        // on text such as "" or "12.50".
        item.setPrice(Integer.parseInt(priceField.getText().toString().trim()));
        item.setDescription(descriptionField.getText().toString().trim());
        item.setName(nameField.getText().toString().trim());
        item.setDeliveryEta(deliveryEtaField.getText().toString().trim());
        item.setCategory(categoryField.getText().toString().trim());
        // Checked and stored untrimmed, unlike the other fields. An empty id gets 4 generated
        // digits.
        if (itemIdField.getText().toString().isEmpty()) {
            item.setUniqueId(AppUtils.generateDigits(4));
        } else {
            item.setUniqueId(itemIdField.getText().toString());
        }
        item.setPhoto(photo);
        // Defaults to an add; when itemKey is set this is overridden to an update, and the key is
        // attached.
        item.setDestinationServerAction("AddPharmacyItem");
        if (AppUtils.isNonEmpty(itemKey)) {
            item.setDestinationServerAction("UpdatePharmacyItemFields");
            item.setKey(itemKey);
        }
        item.setBusinessId(businessId);
        item.setUserId(verifiedPhone);
        // Loading is switched on before the request is sent; the ActivityCallback receives the
        // result.
        setLoading(true);
        ServerApi.updateVendorItem(this, item, new ActivityCallback(this, 1));
    }
}
