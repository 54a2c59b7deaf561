/*
 * Runs a form screen for creating or editing one grocery item of a business. setupContent reads
 * the intent extras, wires the inputs, and treats a non-empty "itemKey" as edit mode; in that mode
 * the fields are filled from a VendorItem found in ServiceLocator under "groceryItem" or fetched
 * from the users/business/items document path. Clicks are handed to NewGroceryItemClickListener
 * with codes 0 to 3, and a cropped image returned to onActivityResult becomes the single entry of
 * uploadedFiles. saveItem builds or updates a VendorItem from the inputs and sends it through
 * ServerApi.updateVendorItem. The upload broadcast receiver registered in setupContent is
 * unregistered in onDestroy, which also stops UploadService.
 */
package com.fenrator.android.wagon.grocery.activity;

import prefs.PreferenceStore;
import com.theartofdev.edmodo.cropper.CropImage;

import android.content.Context;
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
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.Photo;

import app.receiver.EventReceiver;

import app.ui.AppUtils;

import apirequests.ServerApi;

import locator.ServiceLocator;

import touch.ContentTouchListener;

import java.util.ArrayList;

public class NewGroceryItem extends BaseActivity {
    // ui reference
    public TextInputEditText itemIdInput;
    public TextInputEditText deliveryEtaInput;
    public TextInputEditText discountPriceInput;
    public TextInputEditText descriptionInput;
    public TextInputEditText priceInput;
    public TextInputEditText quantityInput;
    public TextInputEditText nameInput;
    public TextInputEditText weightInput;
    public TextInputEditText categoryInput;
    public ConstraintLayout addPhotoContainer;
    public ConstraintLayout selectedPhotoContainer;
    public ImageView photoView;
    /**
     * Holds the "verifiedPhone" preference; it is the users document id in the fetch path and the
     * user id written on the saved item.
     */
    public String userId;
    public String businessId;
    /**
     * A non-empty value means edit mode: it sets the toolbar and button text, triggers loading the
     * item, and makes saveItem send an update for this key.
     */
    public String itemKey;
    /**
     * Set only by populateFields; when non-null, saveItem changes this object rather than building
     * a new VendorItem, so fields absent from the form keep their values.
     */
    public VendorItem editingItem;
    /**
     * Set true in onResume and false in onDestroy.
     */
    public boolean isResumed = false;
    /**
     * onActivityResult clears this list before adding, so a crop leaves exactly one entry.
     */
    public final ArrayList<FileUpload> uploadedFiles = new ArrayList<>();
    /**
     * Registered for ACTION_UPLOAD_COMPLETE in setupContent and unregistered in onDestroy; the
     * constructor arguments are passed as they stand.
     */
    public final EventReceiver uploadReceiver = new EventReceiver(this, 12);
    /**
     * Built in setupContent and passed to stopService in onDestroy, so setupContent must have run
     * before the screen is destroyed.
     */
    public Intent uploadIntent;
    /**
     * Filled from an existing item by populateFields and written back by saveItem; a newly cropped
     * image is recorded in uploadedFiles, not here.
     */
    public Photo photo;
    public static final int requestCode = 0;


    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_gorcery_item;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getScreenTitle() {
        return "New Item";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }


    @Override
    public final void setupContent() {
        TextView label = findViewById(R.id.addPhotoLabel);
        label.setText("Add Photo");

        Intent intent = getIntent();
        itemKey = intent.getStringExtra("itemKey");
        businessId = intent.getStringExtra("businessId");
        String businessName = intent.getStringExtra("businessName");
        // Edit mode is decided once from the extra; a missing or empty itemKey gives a new-item
        // form.
        boolean isUpdate = AppUtils.isNonEmpty(itemKey);

        if (isUpdate) {
            setToolbarTitle("Update item");
        }

        // The preference is read with the "App" store name and the "verifiedPhone" key.
        userId = PreferenceStore.getString(this, "App", "verifiedPhone");
        TextView store = findViewById(R.id.store);
        store.setText(businessName);


        // initialize ui input.
        addPhotoContainer = findViewById(R.id.addPhotoCon);
        selectedPhotoContainer = findViewById(R.id.selectedPhotoCon);
        ImageButton deletePhoto = findViewById(R.id.deletePhoto);
        photoView = findViewById(R.id.photoView);
        priceInput = findViewById(R.id.price);
        categoryInput = findViewById(R.id.category);
        quantityInput = findViewById(R.id.quantity);
        itemIdInput = findViewById(R.id.itemId);
        nameInput = findViewById(R.id.name);
        descriptionInput = findViewById(R.id.description);
        deliveryEtaInput = findViewById(R.id.deliveryEta);
        discountPriceInput = findViewById(R.id.discountPrice);
        weightInput = findViewById(R.id.weight);
        Button saveButton = findViewById(R.id.actionBtn);
        LinearLayout addPhotoBtn = findViewById(R.id.addPhotoBtn);


        // Each listener gets this activity and a distinct code (0 category, 1 delete photo, 2 add
        // photo, 3 save) telling it which control was pressed.
        categoryInput.setOnClickListener(new NewGroceryItemClickListener(this, 0));
        deletePhoto.setOnClickListener(new NewGroceryItemClickListener(this, 1));
        addPhotoBtn.setOnClickListener(new NewGroceryItemClickListener(this, 2));
        if (isUpdate)
            saveButton.setText("Update");

        saveButton.setOnClickListener(new NewGroceryItemClickListener(this, 3));

        if (AppUtils.isNonEmpty(itemKey)) {
            // An item already held in ServiceLocator under "groceryItem" fills the form at once,
            // with no network call.
            VendorItem existingItem = ServiceLocator.instance.get(VendorItem.class, "groceryItem");
            if (existingItem != null) {
                populateFields(existingItem);
            } else {
                // Loading is shown before the fetch; NewGroceryItemCallback with code 1 receives
                // the document at users/userId/business/businessId/items/itemKey.
                setLoading(true);
                new NewGroceryItemCallback(this ,  1 ).fetchNestedDocument(VendorItem.class, "users", userId, "business", businessId, "items", itemKey);
            }
        }

        LinearLayout content = findViewById(R.id.content);
        content.setOnTouchListener(new ContentTouchListener(this, 4));


        // The UPLOAD_FILES action is set here, and onDestroy stops the service through this same
        // intent.
        uploadIntent = new Intent(this, UploadService.class);
        uploadIntent.setAction("UPLOAD_FILES");

        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps do not reach it; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(
                    uploadReceiver,
                    new IntentFilter("ACTION_UPLOAD_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"));
        }


        ServerApi.warmUpBusinessUpdate();
        ServerApi.fetchPreSignedUrl();

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 203: result of the image crop screen
        boolean isImageReturned = (requestCode == 203 && resultCode == RESULT_OK && data != null);

        if (isImageReturned) {
            // The cropped image's URI is shown in photoView straight away and stored as the URL of
            // a new FileUpload.
            Uri uri = CropImage.getActivityResult(data).getUri();
            selectedPhotoContainer.setVisibility(View.VISIBLE);
            addPhotoContainer.setVisibility(View.GONE);
            AppUtils.loadImageFromUrl(App.appContext, uri.toString(), photoView);
            FileUpload fileUpload = new FileUpload();
            fileUpload.setUrl(uri.toString());

            // Clearing first keeps only the latest crop; cropping twice leaves just the second
            // image.
            uploadedFiles.clear();
            uploadedFiles.add(0, fileUpload);

        } else {
            // Any other request, cancelled crop or missing data goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        isResumed = false;
        // Unregistering must match the registration in setupContent.
        unregisterReceiver(uploadReceiver);
        stopService(uploadIntent);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * Clears focus from all nine inputs and hides the soft keyboard through each field's window
     * token.
     */
    public final void clearAllFocus() {
        descriptionInput.clearFocus();
        priceInput.clearFocus();
        quantityInput.clearFocus();
        nameInput.clearFocus();
        itemIdInput.clearFocus();
        deliveryEtaInput.clearFocus();
        discountPriceInput.clearFocus();
        categoryInput.clearFocus();
        weightInput.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(priceInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(descriptionInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(quantityInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(itemIdInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(deliveryEtaInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(discountPriceInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(categoryInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(weightInput.getWindowToken(), 0);
    }

    public final void populateFields(VendorItem item) {
        editingItem = item;
        descriptionInput.setText(item.getDescription());
        // Numbers are shown by string concatenation, so a price of 1500 appears as "1500".
        priceInput.setText("" + item.getPrice());
        quantityInput.setText("" + item.getMaxQuantity());
        nameInput.setText(item.getName());
        itemIdInput.setText(AppUtils.orEmpty(item.getUniqueId()));
        deliveryEtaInput.setText(item.getDeliveryEta());
        discountPriceInput.setText("" + item.getDiscountPrice());
        categoryInput.setText(item.getCategory());
        weightInput.setText(item.getWeight());
        // A non-null photo swaps the add-photo area for the preview and loads its URL.
        photo = item.getPhoto();

        if (photo != null) {
            selectedPhotoContainer.setVisibility(View.VISIBLE);
            addPhotoContainer.setVisibility(View.GONE);
            AppUtils.loadImageFromUrl(App.appContext, photo.getUrl(), photoView);
        }

    }

    /**
     * Builds the item from the inputs, picks the server action from edit mode, shows loading and
     * sends the item; TaggedCallback with tag 26 receives the response.
     */
    public final void saveItem() {
        VendorItem item;

        // A null result keeps the existing max quantity when editing, and the default of 10 for a
        // new item.
        Integer quantity = AppUtils.parseIntOrNull(quantityInput.getText().toString().trim());
        if (editingItem != null) {
            item = editingItem;
            item.setMaxQuantity(quantity != null ? quantity : editingItem.getMaxQuantity());
        } else {
            item = new VendorItem();
            item.setMaxQuantity(10);
            // A typed quantity replaces it.
            if (quantity != null)
                item.setMaxQuantity(quantity);

        }


        item.setBusinessType("Grocery");
        // The price field must hold a whole number: Integer.parseInt throws NumberFormatException
        // on "" or "12.5".
        item.setPrice(Integer.parseInt((priceInput.getText().toString().trim())));
        // A blank discount field leaves the item's discount price as it was, or unset for a new
        // item.
        if (!AppUtils.isBlank(discountPriceInput))
            item.setDiscountPrice(Integer.parseInt((discountPriceInput.getText().toString().trim())));
        item.setDescription(descriptionInput.getText().toString().trim());
        item.setName(nameInput.getText().toString().trim());
        item.setDeliveryEta(deliveryEtaInput.getText().toString().trim());
        item.setCategory(categoryInput.getText().toString().trim());
        item.setWeight(weightInput.getText().toString().trim());

        // An empty id field gets a generated 4-digit id; otherwise the typed text is used
        // untrimmed.
        if (itemIdInput.getText().toString().isEmpty()) {
            item.setUniqueId(AppUtils.generateDigits(4));
        } else {
            item.setUniqueId(itemIdInput.getText().toString());
        }

        item.setPhoto(photo);
        // "AddGroceryItem" is the default; in edit mode it is replaced with
        // "UpdateGroceryItemFields" and the item's key is set to itemKey.
        item.setDestinationServerAction("AddGroceryItem");

        if (AppUtils.isNonEmpty(itemKey)) {
            item.setDestinationServerAction("UpdateGroceryItemFields");
            item.setKey(itemKey);
        }

        item.setBusinessId(businessId);
        item.setUserId(userId);

        setLoading(true);
        ServerApi.updateVendorItem(this, item, new TaggedCallback(this, 26));


    }





}
