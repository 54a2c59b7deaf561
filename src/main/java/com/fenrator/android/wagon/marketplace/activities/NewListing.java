/*
 * Lets the user create a marketplace listing or update an existing one. setupContent reads the
 * intent extras and the stored location, wires up the form, a one-row tag list and a horizontal
 * photo list, and for an update either fills the form from an item passed in memory or starts a
 * remote fetch. Cropped photos come back through onActivityResult. Each is shown after an
 * add-photo placeholder tile and queued in pendingUploads. saveItem sends those uploads and the
 * item as JSON to UploadService. uploadReceiver is registered in setupContent and unregistered in
 * onDestroy, and validateInputs and buildItem both read currentUser, which onResume fetches.
 */
package com.fenrator.android.wagon.marketplace.activities;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexDirection;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.widget.Holders.BaseDataViewHolder;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import app.receiver.EventReceiver;

import app.ui.AppUtils;
import app.ui.DialogClickListener;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import apirequests.ServerApi;

import androidx.appcompat.app.AlertDialog;
import touch.ContentTouchListener;
import locator.ServiceLocator;
import json.JsonUtils;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The helper listener and callback classes (NewListingClickListener, NewListingLoadCallback,
 * ListingPhotoCallback) get this activity as an argument. Tag selections arrive in onItemSelected,
 * and clicks on a photo tile's add or delete view arrive in onItemClick.
 */
public class NewListing extends BaseActivity implements
        ItemSelectionCallback, ItemClickCallback {

    public static final int DEFAULT_MODE = 0;

    public ItemAdapter tagAdapter;
    public ItemAdapter photoAdapter;
    public String itemKey;
    public MaterialCardView addImageCard;
    public RecyclerView photosRecycler;
    public RecyclerView tagsRecycler;
    public User currentUser;
    public MarketplaceItem existingItem;
    /**
     * Tag items kept alongside tagAdapter: populateFields adds to both and onItemSelected removes
     * from both. buildItem reads only the names from this list.
     */
    public final ArrayList<AnyItem> tags = new ArrayList<>();
    /**
     * Holds only photos already stored on a loaded item; newly cropped photos go to pendingUploads
     * instead. populateFields replaces this list with the item's own list, and validateInputs
     * accepts the form when either list is non-empty.
     */
    public List<Photo> photos = new ArrayList<>();
    public TextView addressText;
    public String locality;
    public String verifiedPhone;
    public Location location;
    /**
     * When true, onResume reloads location from the stored preference, refreshes the address text,
     * then resets this to false.
     */
    public boolean locationChanged = false;
    public TextView sellerText;
    public TextInputLayout titleLayout;
    public TextInputLayout priceLayout;
    public TextInputLayout descriptionLayout;
    public TextInputLayout categoryLayout;
    public TextInputLayout conditionLayout;
    public TextInputEditText listingTypeInput;
    public TextInputLayout minimumPriceLayout;
    public TextInputLayout maximumPriceLayout;
    public TextInputLayout itemIdLayout;
    public TextInputLayout buyerWalletLayout;
    public Button createUsernameButton;
    /**
     * The category length check in validateInputs applies only while this is true; it starts
     * false.
     */
    public boolean categoryRequired = false;
    public boolean isSaving = false;
    public boolean isActive = false;
    public boolean isUpdate;
    public boolean isApproved;
    /**
     * Taken from the "hashKey" extra, defaulting to 0, and overridden by the cached item's value
     * when one is supplied.
     */
    public int hashKey;
    public TextView photoCountText;
    /**
     * Key of the most recently cropped photo: verifiedPhone followed by a generated code. It is
     * used as both key and storage path on the Photo and the FileUpload, so a later delete can
     * match them by key.
     */
    public String photoKey;
    /**
     * Set when the crop screen is launched, so the next onResume skips refetching a user who still
     * has no username. Every onResume clears it.
     */
    public boolean photoPickerOpened = false;
    public boolean verificationPrompted = false;

    /**
     * Uploads for cropped photos not yet sent. saveItem serialises the list into the upload
     * intent, and deleting a photo drops the entry with the same key.
     */
    public final ArrayList<FileUpload> pendingUploads = new ArrayList<>();
    /**
     * Built in setupContent with action "UPLOAD_FILES". saveItem adds extras to it and starts it,
     * and onDestroy stops it, so onDestroy relies on setupContent having run.
     */
    public Intent uploadIntent;
    /**
     * Registered for "ACTION_UPLOAD_COMPLETE" in setupContent and unregistered in onDestroy.
     */
    public final EventReceiver uploadReceiver = new EventReceiver(this, 15);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_listing;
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
        return "New Listing";
    }

    @Override
    public final void setupContent() {
        // Clearing first means a repeated setup starts from an empty tag list, so populateFields
        // does not stack duplicate tags.
        tags.clear();
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("updateItem", false);
        isApproved = intent.getBooleanExtra("approved", false);
        itemKey = intent.getStringExtra("itemKey");
        hashKey = intent.getIntExtra("hashKey", 0);

        // A non-empty item key puts the screen into update mode even when the "updateItem" extra
        // was false or missing.
        if (AppUtils.isNonEmpty(itemKey)) {
            isUpdate = true;
            setToolbarTitle("Update listing");
        }

        LinearLayout changeAddressBtn = findViewById(R.id.changeAddress);
        changeAddressBtn.setOnClickListener(new NewListingClickListener(this, 0));

        addressText = findViewById(R.id.address_text);
        // The location comes from JSON stored in preferences. For a new listing it fills the
        // address right away; for an update, populateFields later replaces it with the item's own
        // location.
        String rawLocation = PreferenceStore.getString(this, "App", "location");
        location = JsonUtils.fromJson(Location.class, rawLocation);

        if (!AppUtils.isNonEmpty(itemKey)) {
            addressText.setText(location.getState() + ", " + location.getCity());
        }

        verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        photosRecycler = findViewById(R.id.photos_list_view);
        sellerText = findViewById(R.id.seller);

        titleLayout = findViewById(R.id.title);
        priceLayout = findViewById(R.id.price);
        categoryLayout = findViewById(R.id.category);
        conditionLayout = findViewById(R.id.condition);
        listingTypeInput = findViewById(R.id.listingType);
        minimumPriceLayout = findViewById(R.id.minimumPrice);
        maximumPriceLayout = findViewById(R.id.maximumPrice);
        itemIdLayout = findViewById(R.id.itemId);
        descriptionLayout = findViewById(R.id.description);
        buyerWalletLayout = findViewById(R.id.buyerWalletBalance);

        Button addTagBtn = findViewById(R.id.newTag);
        createUsernameButton = findViewById(R.id.createUsername);
        Button saveBtn = findViewById(R.id.save);
        Button publishBtn = findViewById(R.id.publish);
        tagsRecycler = findViewById(R.id.list_view);

        addImageCard = findViewById(R.id.addImageFullview);
        photoCountText = findViewById(R.id.noOfPhotosUploaded);
        // The photo list is still empty on a fresh start, so this shows "Photos: 0/10".
        photoCountText.setText("Photos: " + photos.size() + "/10");

        LinearLayout fullviewBtn = findViewById(R.id.addPhotoBtn);
        fullviewBtn.setOnClickListener(new NewListingClickListener(this, 1));

        if (isUpdate) {
            saveBtn.setText("Update");
        }

        tagsRecycler.setHasFixedSize(false);
        FlexboxLayoutManager tagLayoutManager = new FlexboxLayoutManager(this);
        tagLayoutManager.setFlexDirection(FlexDirection.ROW);
        // NOWRAP keeps every tag chip on a single row.
        tagLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
        tagsRecycler.setLayoutManager(tagLayoutManager);
        ViewTypeRegistry tagRegistry = new ViewTypeRegistry();
        // View type 1 maps to ItemHolder with item_tag, matching the view type populateFields
        // gives each tag.
        tagRegistry.register((byte) 1, ItemHolder.class, R.layout.item_tag);

        tagAdapter = new ItemAdapter(tagRegistry);
        tagAdapter.listener = this;
        tagsRecycler.setAdapter(tagAdapter);

        photosRecycler.setHasFixedSize(false);
        LinearLayoutManager photoLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photosRecycler.setLayoutManager(photoLayoutManager);
        ViewTypeRegistry photoRegistry = new ViewTypeRegistry();
        photoRegistry.register((byte) 1, PhotoHolder.class, R.layout.item_photo);

        // Real photos use view type 1 (PhotoHolder) and the add-photo tile uses type 2
        // (AddPhotoHolder). Clicks on the addPhoto and deletePhoto views inside the tiles are
        // routed to onItemClick.
        photoAdapter = ItemAdapter.registerAndCreate(
                photoRegistry, (byte) 2, AddPhotoHolder.class,
                R.layout.add_image_halfview);
        photoAdapter.setClickListener(R.id.addPhoto, this);
        photoAdapter.setClickListener(R.id.deletePhoto, this);
        photoAdapter.listener = new ListingPhotoCallback(this);
        photosRecycler.setAdapter(photoAdapter);

        // Item handed over in memory by the opening screen, if any
        MarketplaceItem cachedItem = ServiceLocator.instance.get(MarketplaceItem.class, "marketplaceItem");

        // With an item key, a cached item is used directly. Otherwise a loading state is shown and
        // NewListingLoadCallback (mode 0) fetches the subdocument at
        // users/verifiedPhone/listings/itemKey.
        if (AppUtils.isNonEmpty(itemKey)) {
            if (cachedItem == null) {
                setLoading(true);
                new NewListingLoadCallback(this, 0)
                        .fetchSubdocument(MarketplaceItem.class, "users", verifiedPhone, "listings", itemKey);
            } else {
                // The cached item's approval flag and hash key take precedence over the values
                // read from the intent extras.
                existingItem = cachedItem;
                isApproved = cachedItem.isApproved();
                hashKey = cachedItem.getHashKey();
                populateFields(cachedItem);
            }
        }

        createUsernameButton.setOnClickListener(new NewListingClickListener(this, 2));
        categoryLayout.getEditText().setOnClickListener(new NewListingClickListener(this, 3));
        conditionLayout.getEditText().setOnClickListener(new NewListingClickListener(this, 4));
        listingTypeInput.setOnClickListener(new NewListingClickListener(this, 5));
        addTagBtn.setOnClickListener(new NewListingClickListener(this, 6));
        saveBtn.setOnClickListener(new NewListingClickListener(this, 7));
        publishBtn.setOnClickListener(new NewListingClickListener(this, 8));

        LinearLayout content = findViewById(R.id.content);
        content.setOnTouchListener(new ContentTouchListener(this, 8));

        uploadIntent = new Intent(this, UploadService.class);
        uploadIntent.setAction("UPLOAD_FILES");

        // From Android 13 on, the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps cannot reach it. Older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"));
        }

        ServerApi.warmUpMarketplace();
        ServerApi.fetchPreSignedUrl();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results from the crop screen, launched with request code 203 in
        // onItemClick, are handled here. Everything else goes to the base class.
        if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
            Uri resultUri = CropImage.getActivityResult(data).getUri();

            // The same value becomes the key and storage path of both the Photo and the FileUpload
            // built below.
            photoKey = verifiedPhone + AppUtils.generateCode();

            Photo photo = new Photo();
            photo.setKey(photoKey);
            photo.setViewType(1);
            photo.setStoragePath(photoKey);
            photo.setUrl(resultUri.toString());

            // For the first photo, the placeholder tile is added before anything else so it sits
            // at position 0, and the large add-image card gives way to the recycler.
            if (photoAdapter.isEmpty()) {
                Photo addPhotoButton = new Photo();
                addPhotoButton.setViewType(2);
                addPhotoButton.setKey("123");
                addPhotoButton.setStoragePath("123");
                addPhotoButton.setUrl("123");

                addImageCard.setVisibility(View.GONE);
                photosRecycler.setVisibility(View.VISIBLE);

                if (photoAdapter.getItemCount() < 10) {
                    photoAdapter.addItem(addPhotoButton);
                }
            }

            // New photos go to position 1, right after the placeholder, so the newest shows first.
            // Example: [placeholder, A] becomes [placeholder, B, A].
            if (!photoAdapter.isEmpty()) {
                photoAdapter.insertItem(1, photo);
            } else {
                photoAdapter.addItem(photo);
            }

            // Each crop is also queued for upload under the same key, so deleting the tile can
            // remove this entry too.
            FileUpload fileData = new FileUpload();
            fileData.setKey(photoKey);
            fileData.setStoragePath(photoKey);
            fileData.setUrl(resultUri.toString());
            pendingUploads.add(fileData);

            // One is subtracted for the placeholder tile: a placeholder plus three photos gives 4
            // − 1, shown as "Photos: 3/10".
            if (photoAdapter.getItemCount() > 0) {
                photoCountText.setText("Photos: " + (photoAdapter.getItemCount() - 1) + "/10");
            }

            // Once the adapter holds the placeholder and 10 photos, the placeholder is removed so no
            // more images can be added. A fresh Photo built with the placeholder's fields is used only
            // to get the view id to remove.
            if (photoAdapter.getItemCount() == 11) {
                Photo addPhotoButton = new Photo();
                addPhotoButton.setViewType(2);
                addPhotoButton.setKey("123");
                addPhotoButton.setStoragePath("123");
                addPhotoButton.setUrl("123");
                photoAdapter.removeItemById(addPhotoButton.getViewId());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        // Teardown releases what setupContent set up: the receiver, the upload service, and the
        // item cached under "marketplaceItem", so a later opening does not reuse it.
        isActive = false;
        unregisterReceiver(uploadReceiver);
        stopService(uploadIntent);
        ServiceLocator.instance.remove("marketplaceItem");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        isActive = true;

        // NewListingLoadCallback (mode 1) fetches the user document at users/verifiedPhone when no
        // user is loaded yet. It fetches again when the loaded user still has no username, unless
        // this resume follows the photo picker.
        if (currentUser == null) {
            setLoading(true);
            new NewListingLoadCallback(this, 1)
                    .fetchDocument(User.class, "users", verifiedPhone);
        } else {
            if (!AppUtils.isNonEmpty(currentUser.getUsername()) && !photoPickerOpened) {
                setLoading(true);
                new NewListingLoadCallback(this, 1)
                        .fetchDocument(User.class, "users", verifiedPhone);
            }
        }
        // Reset on every resume, so only the resume right after the picker skips the refetch.
        photoPickerOpened = false;

        if (locationChanged) {
            locationChanged = false;
            String raw = PreferenceStore.getString(this, "App", "location");
            location = JsonUtils.fromJson(Location.class, raw);
            addressText.setText(location.getState() + ", " + location.getCity());
        }
    }

    /**
     * Every check runs even after an earlier one fails, so all errors are shown together; the
     * result is false if any check failed. currentUser must already be loaded, because its
     * username is read first.
     */
    public final boolean validateInputs() {
        boolean isValid = true;

        if (!AppUtils.isNonEmpty(currentUser.getUsername())) {
            showAlert("Attention", "You need to create a username before you can continue");
            isValid = false;
        }

        // The category needs at least 3 characters after trimming, and only when categoryRequired
        // is set; for example, "TV" fails.
        if (!(categoryLayout.getEditText().getText().toString().trim().length() >= 3) && categoryRequired) {
            categoryLayout.setError("Category is required");
            isValid = false;
        }

        // The minimum and maximum prices must be given together or left out together. Example:
        // minimum "500" with an empty maximum sets the error on the maximum field.
        if (maximumPriceLayout.getEditText().getText().toString().trim().isEmpty() && !(minimumPriceLayout.getEditText().getText().toString().trim().isEmpty())) {
            maximumPriceLayout.setError("Maximum price is required");
            isValid = false;
        }

        if (!(maximumPriceLayout.getEditText().getText().toString().trim().isEmpty()) && minimumPriceLayout.getEditText().getText().toString().trim().isEmpty()) {
            minimumPriceLayout.setError("Minimum price is required");
            isValid = false;
        }

        // The listing type, description and title each need at least 3 characters after trimming.
        if (!(listingTypeInput.getText().toString().trim().length() >= 3)) {
            listingTypeInput.setError("Type of listing is required");
            isValid = false;
        }

        if (!(descriptionLayout.getEditText().getText().toString().trim().length() >= 3)) {
            descriptionLayout.getEditText().setError("Description is required");
            isValid = false;
        }

        if (!(titleLayout.getEditText().getText().toString().trim().length() >= 3)) {
            titleLayout.getEditText().setError("Name is required");
            isValid = false;
        }

        // At least one photo must exist, either stored on the item or waiting to upload.
        if (pendingUploads.isEmpty() && photos.isEmpty()) {
            Toast.makeText(this, "Please add at least one photo", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Clears focus from each text input layout, then asks the input method manager to hide the
     * keyboard using each field's window token.
     */
    public final void hideKeyboard() {
        titleLayout.clearFocus();
        priceLayout.clearFocus();
        minimumPriceLayout.clearFocus();
        maximumPriceLayout.clearFocus();
        itemIdLayout.clearFocus();
        descriptionLayout.clearFocus();
        buyerWalletLayout.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleLayout.getEditText().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(priceLayout.getEditText().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(minimumPriceLayout.getEditText().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(maximumPriceLayout.getEditText().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(itemIdLayout.getEditText().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(descriptionLayout.getEditText().getWindowToken(), 0);
        imm.hideSoftInputFromWindow(buyerWalletLayout.getEditText().getWindowToken(), 0);
    }

    /**
     * Assembles a fresh item from the form, the current location and currentUser, so currentUser
     * and location must both be set.
     */
    public final MarketplaceItem buildItem() {
        MarketplaceItem item = new MarketplaceItem();
        item.setSellerId(verifiedPhone);
        item.setTitle(titleLayout.getEditText().getText().toString().trim());
        item.setCountry(location.getCountry());
        item.setState(location.getState());
        item.setCity(location.getCity());
        item.setLga(location.getLga());
        item.setStreet(location.getStreet());
        item.setLocationName(location.getLocality());
        item.setLocality(location.getLocality());
        item.setLatitude(location.getLatitude());
        item.setLongitude(location.getLongitude());
        item.setSeller(currentUser.getUsername());
        item.setVerifiedSeller(currentUser.isAccountVerified());
        item.setCategory(categoryLayout.getEditText().getText().toString().trim());
        item.setDescription(descriptionLayout.getEditText().getText().toString().trim());
        String conditionText = AppUtils.getInputText(conditionLayout);
        item.setCondition(conditionText == null ? "" : conditionText);

        // Numeric fields are parsed only when non-empty, after AppUtils.removeWhitespace.
        // Integer.parseInt throws NumberFormatException if the result is not a plain int.
        if (AppUtils.isNonEmpty(buyerWalletLayout.getEditText().getText().toString().trim())) {
            item.setMinBuyerWalletBal(Integer.parseInt(AppUtils.removeWhitespace(
                    buyerWalletLayout.getEditText().getText().toString().trim())));
        }

        if (AppUtils.isNonEmpty(priceLayout.getEditText().getText().toString().trim())) {
            item.setPrice(Integer.parseInt(AppUtils.removeWhitespace(
                    priceLayout.getEditText().getText().toString().trim())));
        }

        if (AppUtils.isNonEmpty(minimumPriceLayout.getEditText().getText().toString().trim())) {
            item.setMinimumPrice(Integer.parseInt(AppUtils.removeWhitespace(
                    minimumPriceLayout.getEditText().getText().toString().trim())));
        }

        if (AppUtils.isNonEmpty(maximumPriceLayout.getEditText().getText().toString().trim())) {
            item.setMaximumPrice(Integer.parseInt(AppUtils.removeWhitespace(
                    maximumPriceLayout.getEditText().getText().toString().trim())));
        }

        // A user-entered item id is used when present; otherwise a generated code becomes the
        // unique id.
        if (AppUtils.isNonEmpty(itemIdLayout.getEditText().getText().toString().trim())) {
            item.setUniqueId(itemIdLayout.getEditText().getText().toString().trim());
        } else {
            item.setUniqueId(AppUtils.generateCode());
        }

        item.setListingType(listingTypeInput.getText().toString().trim());
        // Copying the photos means the reverse in saveItem changes only the item's list, not the
        // activity's own photos.
        item.setPhotos(new ArrayList<>(photos));

        // Tags are saved only as their names.
        ArrayList<String> tagStrings = new ArrayList<>();
        for (AnyItem anyItem : tags) {
            tagStrings.add(anyItem.getName());
        }
        item.setTags(tagStrings);

        return item;
    }

    /**
     * For an item from buildItem, this undoes the reversal populateFields applied to loaded
     * photos. Example: stored [A, B, C] is shown as [C, B, A] and saved as [A, B, C].
     */
    public final void saveItem(MarketplaceItem item) {
        Collections.reverse(item.getPhotos());
        // The pending uploads and the item travel as JSON extras, along with the bucket and folder
        // names, and the service is started with them.
        uploadIntent.putExtra("fileUris", JsonUtils.toJson(pendingUploads));
        uploadIntent.putExtra("item", JsonUtils.toJson(item));
        uploadIntent.putExtra("bucketName", "example-bucket");
        uploadIntent.putExtra("folderName", "marketplace-media/");
        startService(uploadIntent);
    }

    /**
     * Replaces the current location with one rebuilt from the item's stored address fields, then
     * fills every form field from the item.
     */
    public final void populateFields(MarketplaceItem item) {
        location = new Location();
        location.setName(item.getLocationName());
        location.setCountry(item.getCountry());
        location.setState(item.getState());
        location.setCity(item.getCity());
        location.setLga(item.getLga());
        location.setStreet(item.getStreet());
        location.setLocality(item.getLocality());
        location.setLatitude(item.getLatitude());
        location.setLongitude(item.getLongitude());

        // The locality is taken from the item only if it has not been set already.
        if (locality == null) {
            locality = item.getLocality();
        }

        addressText.setText(location.getState() + ", " + location.getCity());
        listingTypeInput.setText(item.getListingType());
        String condition = item.getCondition();
        conditionLayout.getEditText().setText(condition == null ? "" : condition);
        String category = item.getCategory();
        categoryLayout.getEditText().setText(category == null ? "" : category);
        addImageCard.setVisibility(View.GONE);

        titleLayout.getEditText().setText(item.getTitle());
        // Values of zero or less leave the field empty instead of showing "0"; the same rule
        // applies to the wallet balance below.
        if (item.getPrice() > 0) priceLayout.getEditText().setText(item.getPrice() + "");
        if (item.getMinimumPrice() > 0) minimumPriceLayout.getEditText().setText(item.getMinimumPrice() + "");
        if (item.getMaximumPrice() > 0) maximumPriceLayout.getEditText().setText(item.getMaximumPrice() + "");
        itemIdLayout.getEditText().setText(item.getUniqueId());
        descriptionLayout.getEditText().setText(item.getDescription());
        if (item.getMinBuyerWalletBal() > 0) buyerWalletLayout.getEditText().setText(item.getMinBuyerWalletBal() + "");

        // The item's own list is used, not a copy, so the reversal and the view type changes below
        // also alter the item's list.
        this.photos = item.getPhotos();
        if (photos == null || photos.isEmpty()) {
            if (photos == null) photos = new ArrayList<>();
            photoCountText.setText("Photos: 0/10");
            addImageCard.setVisibility(View.VISIBLE);
        } else {
            // The stored order is reversed for display; for example, [A, B, C] becomes [C, B, A].
            if (photos.size() > 1) {
                Collections.reverse(photos);
            }
            photosRecycler.setVisibility(View.VISIBLE);

            Photo addPhotoPlaceholder = new Photo();
            addPhotoPlaceholder.setViewType(2);
            addPhotoPlaceholder.setKey("123");
            addPhotoPlaceholder.setStoragePath("123");
            addPhotoPlaceholder.setUrl("123");

            // The placeholder is added first, and only when fewer than 10 photos exist, which
            // keeps the cap at 10.
            if (photos.size() < 10) {
                photoAdapter.addItem(addPhotoPlaceholder);
            }

            for (Photo p : photos) {
                p.setViewType(1);
                // Photos without a key get their storage path as the key, so every tile has a key
                // to match on.
                if (!AppUtils.isNonEmpty(p.getKey())) {
                    p.setKey(p.getStoragePath());
                }
                photoAdapter.addItem(p);
            }
            photoCountText.setText("Photos: " + photos.size() + "/10");
        }

        // Each stored tag name becomes an AnyItem whose key and name both equal the tag, added to
        // the adapter and to tags.
        for (String tag : item.getTags()) {
            AnyItem anyItem = new AnyItem();
            anyItem.setKey(tag);
            anyItem.setName(tag);
            anyItem.setViewType(1);
            tagAdapter.addItem(anyItem);
            tags.add(anyItem);
        }
    }

    public final void showAlert(String title, String message) {
        if (AppUtils.isNonEmpty("Attention")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setTitle("Attention");
            builder.setPositiveButton("OK", new DialogClickListener(21));
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogClickListener(22));
            builder.show();
        }
    }

    @Override
    public final void onItemSelected(ListItem item) {
        AnyItem anyItem = (AnyItem) item;
        tags.remove(anyItem);
        tagAdapter.removeItemById(anyItem.getViewId());
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        Photo photo = (Photo) item;

        if (view.getId() == R.id.deletePhoto) {
            // Removes the tile and any stored photo, and drops the pending upload with the same
            // key so a deleted crop is never sent.
            photoAdapter.removeItemById(photo.getViewId());
            photos.remove(photo);
            // The count leaves out the placeholder when it is present: a placeholder plus two
            // photos shows "Photos: 2/10".
            photoCountText.setText("Photos: " + (photoAdapter.getItemCount()
                    - (photoAdapter.getItemById("123") == null ? 0 : 1)) + "/10");
            pendingUploads.removeIf(upload -> upload.getKey().equals(photo.getKey()));

            // When nothing but the placeholder is left, the placeholder is removed by its view id,
            // and the large add-image card returns in place of the recycler.
            if (photos.isEmpty() && (photoAdapter.isEmpty() || photoAdapter.getItemCount() - 1 == 0)) {
                Photo addPhotoButton = new Photo();
                addPhotoButton.setViewType(2);
                addPhotoButton.setKey("123");
                photoAdapter.removeItemById(addPhotoButton.getViewId());
                addImageCard.setVisibility(View.VISIBLE);
                photosRecycler.setVisibility(View.GONE);
            } else {
                // If the placeholder was removed at 10 photos, deleting one puts it back at
                // position 0. Example: 10 photos become 9 with the tile restored, so adding is
                // possible again.
                if (photoAdapter.getItemById("123") == null && !photos.isEmpty()) {
                    Photo addPhotoButton = new Photo();
                    addPhotoButton.setViewType(2);
                    addPhotoButton.setKey("123");
                    addPhotoButton.setStoragePath("123");
                    addPhotoButton.setUrl("123");
                    photoAdapter.insertItem(0, addPhotoButton);
                }
            }
        } else if (view.getId() == R.id.addPhoto) {
            // Tells the next onResume that the return is from the picker, so it skips the user
            // refetch.
            photoPickerOpened = true;
            CropImageOptions options = new CropImageOptions();
            options.guidelines = CropImageView.Guidelines.ON;
            options.validate();
            options.validate();

            // Opens CropImageActivity with guidelines on, the options packed into the bundle extra
            // the crop screen reads.
            Intent intent = new Intent();
            intent.setClass(this, CropImageActivity.class);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                    AppUtils.cropImageBundle(null, options));
            startActivityForResult(intent, 203);
        }
    }

    @Keep
    public static class AddPhotoHolder extends BaseDataViewHolder<Photo> {
        public AddPhotoHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(Photo data) {
            // Button click handled via addClickListener in setupContent
        }
    }

    @Keep
    public static class PhotoHolder extends BaseDataViewHolder<Photo> {
        private final ImageView photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
        }

        @Override
        public void onBind(Photo data) {
            AppUtils.loadImageFromUrl(App.context, data.getUrl(), photo);
        }
    }

    @Keep
    public static class ItemHolder extends BaseDataViewHolder<AnyItem> {
        private final Button tag;

        public ItemHolder(View itemView) {
            super(itemView);
            tag = itemView.findViewById(R.id.tag);
        }

        @Override
        public void onBind(AnyItem data) {
            tag.setText(data.getName());
        }
    }
}
