/*
 * Screen for adding a kitchen item, or for editing one when an item key arrives in the intent.
 * setupContent reads the business and user ids from the intent and fits the form to restaurants or
 * other businesses by switching field visibility. It then fills the form from a cached item or a
 * fetched one. onActivityResult turns a crop result into the photo preview and the single pending
 * upload. saveItem turns the form into a VendorItem and sends it through ServerApi, while the
 * upload receiver and the UploadService intent stay live from setupContent until onDestroy.
 */
package com.fenrator.android.wagon.kitchens.activity;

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
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.Photo;

import apirequests.ServerApi;
import touch.ContentTouchListener;
import app.receiver.EventReceiver;
import locator.ServiceLocator;
import app.ui.AppUtils;

import java.util.ArrayList;

public class NewKitchenItem extends BaseActivity {

    public static final int DEFAULT_MODE;

    public TextInputEditText nameInput;

    public TextInputEditText descriptionInput;

    public TextInputEditText etaInput;

    public TextInputEditText itemIdInput;

    public TextInputEditText priceInput;

    public TextInputEditText quantityInput;

    public TextInputLayout categoryLayout;

    public TextInputLayout itemCategoryLayout;
    public ImageView photoView;

    public ConstraintLayout addPhotoContainer;

    public ConstraintLayout selectedPhotoContainer;

    public Photo photo;

    public TextInputLayout positionLayout;

    /**
     * Set in onResume and cleared in onDestroy.
     */
    public boolean resumed = false;

    /**
     * Pending uploads. onActivityResult clears the list before adding, so each new crop result
     * replaces the earlier one rather than piling up.
     */
    public final ArrayList<Object> selectedFiles = new ArrayList<>();

    /**
     * Targets UploadService with the UPLOAD_FILES action; onDestroy passes it to stopService.
     */
    public Intent uploadIntent;

    /**
     * Item being edited, set by showItem. When it is non-null, saveItem sends this same object
     * back; when it is null, saveItem builds a new one.
     */
    public VendorItem vendorItem;

    /**
     * A non-empty key puts the screen in edit mode and makes saveItem send an update carrying this
     * key.
     */
    public String itemKey;
    public String businessId;
    public String businessType;
    public String userId;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void setupContent() {
        TextView addPhotoLabel = findViewById(R.id.addPhotoLabel);
        addPhotoLabel.setText("Add Photo");
        Intent intent = getIntent();
        itemKey = intent.getStringExtra("itemKey");
        businessId = intent.getStringExtra("businessId");
        businessType = intent.getStringExtra("businessType");
        userId = intent.getStringExtra("userId");
        String businessName = intent.getStringExtra("businessName");
        // Edit mode sets the toolbar title and the button label, and decides whether an existing
        // item is loaded further down.
        boolean isEdit = AppUtils.isNonEmpty(itemKey);
        if (isEdit) {
            setToolbarTitle("Update item");
        }
        TextView store = findViewById(R.id.store);
        store.setText(businessName);
        addPhotoContainer = findViewById(R.id.addPhotoCon);
        selectedPhotoContainer = findViewById(R.id.selectedPhotoCon);
        ImageButton deletePhoto = findViewById(R.id.deletePhoto);
        photoView = findViewById(R.id.photoView);
        categoryLayout = findViewById(R.id.category);
        itemCategoryLayout = findViewById(R.id.itemCat);
        priceInput = findViewById(R.id.price);
        quantityInput = findViewById(R.id.quantity);
        itemIdInput = findViewById(R.id.itemId);
        nameInput = findViewById(R.id.name);
        descriptionInput = findViewById(R.id.description);
        etaInput = findViewById(R.id.deliveryEta);
        positionLayout = findViewById(R.id.position);
        // The null check comes first so equals is never called on a missing extra. These
        // visibilities act as the form's mode: showItem and saveItem later test them to choose
        // between the two category fields and to decide whether position is read.
        if (AppUtils.isNonEmpty(businessType) && businessType.equals("Restaurant")) {
            etaInput.setVisibility(View.GONE);
            itemCategoryLayout.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.GONE);
            positionLayout.setVisibility(View.VISIBLE);
        }
        Button actionBtn = findViewById(R.id.actionBtn);
        LinearLayout addPhotoBtn = findViewById(R.id.addPhotoBtn);
        // Each listener gets its own mode: 0 for delete photo, 1 for add photo, 2 for the action
        // button and 3 for the category field.
        deletePhoto.setOnClickListener(new NewKitchenClickListener(this, 0));
        addPhotoBtn.setOnClickListener(new NewKitchenClickListener(this, 1));
        if (isEdit) {
            actionBtn.setText("Update");
        }
        actionBtn.setOnClickListener(new NewKitchenClickListener(this, 2));
        categoryLayout.setOnClickListener(new NewKitchenClickListener(this, 3));

        if (isEdit) {
            // An item the ServiceLocator already holds under kitchenItem is shown at once, with no
            // network call. Only when it is missing does the screen show loading and fetch the
            // item.
            VendorItem existingItem = ServiceLocator.instance.get(VendorItem.class, "kitchenItem");
            if (AppUtils.isNonEmpty(businessType) && businessType.equals("Restaurant")) {
                if (existingItem != null) {
                    this.showItem(existingItem);

                } else {
                    setLoading(true);
                    // Restaurant items are read from users/businessId/items/itemKey, so here the
                    // business id is the top-level user document.
                    new NewKitchenItemLoader(this, 2).fetchSubdocument(VendorItem.class, "users", businessId, "items", itemKey);
                }
            } else {
                if (existingItem != null) {
                    this.showItem(existingItem);

                } else {
                    setLoading(true);
                    // Other business types keep the item deeper, at
                    // users/userId/business/businessId/items/itemKey.
                    new NewKitchenItemLoader(this, 1).fetchNestedDocument(VendorItem.class, "users", userId, "business", businessId, "items", itemKey);
                }
            }
        }
        LinearLayout content = findViewById(R.id.content);
        content.setOnTouchListener(new ContentTouchListener(this, 5));

        uploadIntent = new Intent(this, UploadService.class);
        uploadIntent.setAction("UPLOAD_FILES");
        // The registerReceiver overload that takes flags exists from API 33, where
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Older versions use the plain
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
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
        return R.layout.activity_new_store_item;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful request 203 with data is handled here; every other result goes to the
        // base class.
        if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
            // The cropped image's URI string serves both as the preview source and as the
            // FileUpload URL. Showing the photo container and hiding the add-photo one matches
            // what showItem does for a loaded photo.
            Uri resultUri = CropImage.getActivityResult(data).getUri();
            selectedPhotoContainer.setVisibility(View.VISIBLE);
            addPhotoContainer.setVisibility(View.GONE);
            AppUtils.loadImageFromUrl(App.appContext, resultUri.toString(), photoView);
            FileUpload fileUpload = new FileUpload();
            fileUpload.setUrl(resultUri.toString());
            selectedFiles.clear();
            selectedFiles.add(fileUpload);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        this.resumed = false;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on setupContent having registered it.
        unregisterReceiver(this.uploadReceiver);
        stopService(uploadIntent);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
    }

    /**
     * Created along with the activity instance, so it exists before setupContent registers it and
     * is the same object when onDestroy unregisters it.
     */
    public final EventReceiver uploadReceiver = new EventReceiver(this, 13);

    @Override
    public final String getScreenTitle() {
        return "New Item";
    }

    /**
     * Position is a TextInputLayout, so its inner EditText is reached through getEditText for both
     * focus and window token. Each input's token is passed in turn to hide the soft keyboard.
     */
    public final void clearFocusAndHideKeyboard() {
        descriptionInput.clearFocus();
        priceInput.clearFocus();
        quantityInput.clearFocus();
        nameInput.clearFocus();
        itemIdInput.clearFocus();
        etaInput.clearFocus();
        positionLayout.getEditText().clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(priceInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(descriptionInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(quantityInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(itemIdInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etaInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(positionLayout.getEditText().getWindowToken(), 0);

    }

    public final void showItem(VendorItem existingItem) {
        vendorItem = existingItem;
        descriptionInput.setText(vendorItem.getDescription());
        // Price and max quantity are numbers, so appending an empty string turns them into text
        // for the fields.
        priceInput.setText(vendorItem.getPrice() + "");
        quantityInput.setText(vendorItem.getMaxQuantity() + "");
        nameInput.setText(vendorItem.getName());
        itemIdInput.setText(AppUtils.orEmpty(vendorItem.getUniqueId()));
        etaInput.setText(vendorItem.getDeliveryEta());
        // A priority of 0 or below leaves the position field empty instead of showing 0.
        if (vendorItem.getPriority() > 0) {
            positionLayout.getEditText().setText("" + vendorItem.getPriority());
        }
        // The category goes into whichever field setupContent left visible: the item-category
        // field for restaurants and the general field otherwise.
        if (itemCategoryLayout.getVisibility() == View.VISIBLE) {
            itemCategoryLayout.getEditText().setText(AppUtils.orEmpty(vendorItem.getCategory()));
        } else {
            categoryLayout.getEditText().setText(AppUtils.orEmpty(vendorItem.getCategory()));
        }
        // Kept in the photo field so that saveItem sends the loaded photo back with the update.
        this.photo = vendorItem.getPhoto();
        if (photo != null) {
            selectedPhotoContainer.setVisibility(View.VISIBLE);
            addPhotoContainer.setVisibility(View.GONE);
            // Shows the photo area for a loaded item that has a photo and loads the photo's URL.
            AppUtils.loadImageFromUrl(App.appContext, photo.getUrl(), photoView);
        }
    }

    /**
     * Edits reuse the loaded object, so fields not on this screen are sent back unchanged. New
     * items take the typed quantity, else 10, as max quantity and quantity left.
     */
    public final void saveItem() {
        VendorItem itemToUpload = new VendorItem();
        // A null result counts below as no quantity entered.
        Integer quantity = AppUtils.parseIntOrNull(quantityInput.getText().toString().trim());
        // Example: a new item with the quantity field blank gets max quantity 10 and quantity left
        // 10, while typing 25 gives 25 and 25. An edit with the field blank keeps the loaded max
        // quantity, and an edit never changes quantity left.
        if (vendorItem != null) {
            itemToUpload = vendorItem;
            itemToUpload.setMaxQuantity(quantity != null ? quantity : vendorItem.getMaxQuantity());
        } else {
            itemToUpload.setMaxQuantity(10);
            itemToUpload.setQuantityLeft(10);
            if (quantity != null) {
                itemToUpload.setMaxQuantity(quantity);
                itemToUpload.setQuantityLeft(quantity);
            }
        }
        // The menu reads the dish as an Edible, whose cart quantity goes up to maxOrder.
        itemToUpload.setMaxOrder(itemToUpload.getMaxQuantity());
        itemToUpload.setBusinessType(businessType);
        // The price field must hold a whole number. Integer.parseInt throws NumberFormatException
        // for blank or decimal text, and it does so before any request is sent.
        itemToUpload.setPrice(Integer.parseInt(priceInput.getText().toString().trim()));
        itemToUpload.setDescription(descriptionInput.getText().toString().trim());
        itemToUpload.setName(nameInput.getText().toString().trim());
        itemToUpload.setDeliveryEta(etaInput.getText().toString().trim());

        // Position is read only in the restaurant layout and only when the field is filled. The
        // text is parsed untrimmed, so it must contain nothing but digits.
        if ((this.positionLayout.getVisibility() == View.VISIBLE) && !this.positionLayout.getEditText().getText().toString().isEmpty()){
            itemToUpload.setPriority(Integer.parseInt(this.positionLayout.getEditText().getText().toString()));
        }

        // Reads the same visible field that showItem filled, so an edit keeps the category in the
        // field the user saw.
        if ((itemCategoryLayout.getVisibility() == View.VISIBLE)) {
            String categoryTag = itemCategoryLayout.getEditText().getText().toString().trim();
            itemToUpload.setCategory(categoryTag);
        } else {
            itemToUpload.setCategory(categoryLayout.getEditText().getText().toString().trim());
        }
        // A blank id gets four generated digits; a typed id is kept as entered, without trimming.
        if (itemIdInput.getText().toString().isEmpty()) {
            itemToUpload.setUniqueId(AppUtils.generateDigits(4));
        } else {
            itemToUpload.setUniqueId(itemIdInput.getText().toString());
        }
        itemToUpload.setPhoto(this.photo);
        // New items use the add action. A non-empty key switches to the update action and attaches
        // that key.
        itemToUpload.setDestinationServerAction("AddKitchenItem");
        if (AppUtils.isNonEmpty(itemKey)) {
            itemToUpload.setDestinationServerAction("UpdateKitchenItemFields");
            itemToUpload.setKey(itemKey);
        }
        itemToUpload.setBusinessId(this.businessId);
        itemToUpload.setUserId(this.userId);
        // Loading is shown before the request, and the TaggedCallback with mode 29 receives the
        // result.
        setLoading(true);
        ServerApi.updateVendorItem(this, itemToUpload, new TaggedCallback(this, 29));

    }

}
