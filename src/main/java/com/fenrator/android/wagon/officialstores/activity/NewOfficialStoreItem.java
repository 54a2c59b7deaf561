/*
 * Lets a seller create a store item, or edit one when the launching Intent carries an itemKey, and
 * sends the result through ServerApi.updateVendorItem. setupContent wires nine text inputs, a
 * one-line tag row and a horizontal photo strip, then fills them from a VendorItem taken from
 * ServiceLocator or fetched by ItemEventHandler. State is shared across methods: photos holds
 * photos of the loaded item, uploads holds a FileUpload for each image cropped on this screen, and
 * selectedTags mirrors the tag adapter. When the photo strip is in use its first entry is an
 * add-photo tile keyed "123", so photo counts subtract it. The upload receiver is registered in
 * setupContent and must be unregistered in onDestroy.
 */
package com.fenrator.android.wagon.officialstores.activity;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexDirection;
import android.content.Context;

import prefs.PreferenceStore;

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

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.receiver.EventReceiver;

import app.ui.AppUtils;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import locator.ServiceLocator;

import touch.ContentTouchListener;

import apirequests.ServerApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewOfficialStoreItem extends BaseActivity implements ItemSelectionCallback, ItemClickCallback {
    /**
     * Holds the same AnyItem objects as tagAdapter. onItemSelected removes from both, and saveItem
     * reads only their names.
     */
    public final ArrayList selectedTags = new ArrayList();
    public RecyclerView tagsListView;
    public RecyclerView photosListView;

    public boolean isResumed = false;

    /**
     * One FileUpload per image cropped here, keyed by the same uploadKey as its Photo in the
     * adapter, so deleting a tile can find its upload by key.
     */
    public final ArrayList uploads = new ArrayList();
    public TextInputEditText priceInput;
    public TextInputEditText descriptionInput;
    public TextInputEditText quantityInput;
    public TextInputEditText nameInput;
    public TextInputEditText itemIdInput;
    public TextInputEditText deliveryEtaInput;
    public TextInputEditText weightInput;
    public TextInputEditText categoryInput;
    public TextInputEditText discountPriceInput;
    public ItemAdapter tagAdapter;

    public ItemAdapter photoAdapter;
    public String itemKey;
    public VendorItem vendorItem;
    /**
     * Photos of the loaded item, in reversed (display) order once populateFields has run. It
     * starts empty, so a new item begins with a count of 0/10.
     */
    public List photos = new ArrayList<>();
    public Business business;
    public MaterialCardView addImageCard;
    public String uploadKey;
    public String businessId;
    public TextView photoCountText;
    public String userPhone;
    public Intent uploadIntent;
    /**
     * Listens for "ACTION_UPLOAD_COMPLETE" once setupContent registers it. onDestroy unregisters
     * it, so setupContent must have run first.
     */
    public final EventReceiver uploadReceiver = new EventReceiver(this, 16);

    /**
     * Passed as the flags argument of hideSoftInputFromWindow, where 0 requests no extra flags.
     */
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_verified_store_item;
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
        ServiceLocator topicRegistry = ServiceLocator.instance;
        // A Business must already be registered under "business". populateFields and saveItem read
        // its location fields without a null check.
        business = (Business) topicRegistry.get(Business.class, "business");
        selectedTags.clear();
        photosListView = findViewById(R.id.photos_list_view);
        tagsListView = findViewById(R.id.list_view);
        Button newCategoryButton = findViewById(R.id.newTag);
        // Every control gets its own OfficialStoreActionListener, told apart by the second
        // argument.
        newCategoryButton.setOnClickListener(new OfficialStoreActionListener(this, 0));

        addImageCard = findViewById(R.id.addImageFullview);
        photoCountText = findViewById(R.id.noOfPhotosUploaded);
        photoCountText.setText("Photos: " + photos.size() + "/10");

        LinearLayout addPhotoView = findViewById(R.id.addPhotoBtn);
        addPhotoView.setOnClickListener(new OfficialStoreActionListener(this, 1));

        Intent saveItemIntent = getIntent();
        itemKey = saveItemIntent.getStringExtra("itemKey");
        businessId = saveItemIntent.getStringExtra("businessId");
        final String businessName = saveItemIntent.getStringExtra("businessName");
        boolean isAction = false;
        // A non-empty itemKey switches the screen to update mode. The title changes here, the
        // button text further down, and saveItem picks the update server action.
        if (AppUtils.isNonEmpty(itemKey)) {
            isAction = true;
            setToolbarTitle("Update item");
        }

        // The stored phone is used three ways: as a path segment in the fetch, as the prefix of
        // every upload key, and as the userId on save.
        userPhone = PreferenceStore.getString(this, "App", "verifiedPhone");

        TextView business = findViewById(R.id.store);
        business.setText(businessName);

        priceInput = findViewById(R.id.price);
        categoryInput = findViewById(R.id.category);
        quantityInput = findViewById(R.id.quantity);
        itemIdInput = findViewById(R.id.itemId);
        nameInput = findViewById(R.id.name);
        descriptionInput = findViewById(R.id.description);
        deliveryEtaInput = findViewById(R.id.deliveryEta);
        discountPriceInput = findViewById(R.id.discountPrice);
        weightInput = findViewById(R.id.weight);

        final Button saveItemButton = findViewById(R.id.actionBtn);

        categoryInput.setOnClickListener(new OfficialStoreActionListener(this, 2));

        tagsListView.setHasFixedSize(false);

        FlexboxLayoutManager itemLayoutManager = new FlexboxLayoutManager(this);
        itemLayoutManager.setFlexDirection(FlexDirection.ROW);
        // NOWRAP keeps all tags on a single flex row.
        itemLayoutManager.setFlexWrap(FlexWrap.NOWRAP);

        tagsListView.setLayoutManager(itemLayoutManager);
        final ViewTypeRegistry registry = new ViewTypeRegistry();
        // Tags are AnyItem objects with view type 1, so each is drawn by ItemHolder with the
        // item_tag layout.
        registry.register(
                (byte) 1,
                ItemHolder.class,
                R.layout.item_tag
        );
        tagAdapter = new ItemAdapter(registry);
        tagAdapter.listener = this;
        tagsListView.setAdapter(tagAdapter);

        photosListView.setHasFixedSize(false);
        LinearLayoutManager photoLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photosListView.setLayoutManager(photoLayoutManager);
        final ViewTypeRegistry photoRegistry = new ViewTypeRegistry();
        photoRegistry.register(
                (byte) 1,
                PhotoHolder.class,
                R.layout.item_photo
        );
        // Type 1 (a real photo) renders with PhotoHolder and type 2 (the add tile) with
        // AnyPhotoHolder's layout, AddPhotoHolder. Each Photo picks its holder through
        // setViewType.
        photoAdapter = ItemAdapter.registerAndCreate(photoRegistry, (byte) 2, AddPhotoHolder.class, R.layout.add_image_halfview);
        // Both taps on a photo tile are routed to onItemClick, which tells them apart by view
        // id.
        photoAdapter.setClickListener(R.id.addPhoto, this);
        photoAdapter.setClickListener(R.id.deletePhoto, this);
        photoAdapter.listener = new PhotoActionListener(this);
        photosListView.setAdapter(photoAdapter);
        if (isAction) {
            saveItemButton.setText("Update");
        }

        saveItemButton.setOnClickListener(new OfficialStoreActionListener(this, 3));
        // Update mode prefers an item already stored under "storeItem". Otherwise it shows loading
        // and fetches users/{userPhone}/business/{businessId}/items/{itemKey}.
        if (AppUtils.isNonEmpty(itemKey)) {
            VendorItem vItem = (VendorItem) topicRegistry.get(VendorItem.class, "storeItem");
            if (vItem != null) {
                populateFields(vItem);
            } else {
                setLoading(true);
                new ItemEventHandler(this, 25)
                        .fetchNestedDocument(VendorItem.class, "users", userPhone, "business", businessId, "items", itemKey);
            }
        }

        LinearLayout rootLayout = findViewById(R.id.content);
        rootLayout.setOnTouchListener(new ContentTouchListener(this, 9));

        // Only built here, never started in this method. onDestroy passes it to stopService.
        uploadIntent = new Intent(this, UploadService.class);
        uploadIntent.setAction("UPLOAD_FILES");
        // From Android 13 a runtime receiver can be given an export flag. RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"));
        }
        ServerApi.warmUpBusinessUpdate();
        ServerApi.fetchPreSignedUrl();
    }

    /**
     * Clears focus from all nine inputs and then asks the input method manager to hide the
     * keyboard for each input's window token.
     */
    public final void clearFocusAndHideKeyboard() {
        descriptionInput.clearFocus();
        priceInput.clearFocus();
        quantityInput.clearFocus();
        nameInput.clearFocus();
        itemIdInput.clearFocus();
        deliveryEtaInput.clearFocus();
        discountPriceInput.clearFocus();
        categoryInput.clearFocus();
        weightInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(priceInput.getWindowToken(), DEFAULT_FLAG);
        imm.hideSoftInputFromWindow(descriptionInput.getWindowToken(), DEFAULT_FLAG);
        imm.hideSoftInputFromWindow(quantityInput.getWindowToken(), DEFAULT_FLAG);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), DEFAULT_FLAG);
        imm.hideSoftInputFromWindow(itemIdInput.getWindowToken(), DEFAULT_FLAG);
        imm.hideSoftInputFromWindow(deliveryEtaInput.getWindowToken(), DEFAULT_FLAG);
        imm.hideSoftInputFromWindow(discountPriceInput.getWindowToken(), DEFAULT_FLAG);
        imm.hideSoftInputFromWindow(categoryInput.getWindowToken(), DEFAULT_FLAG);
        imm.hideSoftInputFromWindow(weightInput.getWindowToken(), DEFAULT_FLAG);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 203 is the request code onItemClick uses to launch CropImageActivity. Only a successful
        // result with data is handled here, and everything else goes to the superclass.
        if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
            Uri imageUri = CropImage.getActivityResult(data).getUri();
            // The phone plus a generated code becomes the key, the storage path and the FileUpload
            // key, linking the adapter entry to its upload record.
            uploadKey = userPhone + AppUtils.generateCode();
            Photo photo = new Photo();
            photo.setKey(uploadKey);
            photo.setViewType(1);
            photo.setStoragePath(uploadKey);
            photo.setUrl(imageUri.toString());

            // The entry keyed "123" is the add-photo tile at the head of the list
            if (photoAdapter.isEmpty()) {
                Photo newItem = new Photo();
                newItem.setViewType(2);
                newItem.setKey("123");
                newItem.setStoragePath("123");
                newItem.setUrl("123");
                addImageCard.setVisibility(View.GONE);
                photosListView.setVisibility(View.VISIBLE);
                if (photoAdapter.getItemCount() < 10) {
                    photoAdapter.addItem(newItem);
                }
            }

            // After the tile is ensured, the new photo goes in at index 1, just behind the tile,
            // so the newest photo shows first. Example: [tile, A] followed by picking B gives
            // [tile, B, A].
            if (!photoAdapter.isEmpty()) {
                photoAdapter.insertItem(1, photo);
            } else {
                photoAdapter.addItem(photo);
            }

            FileUpload fileUpload = new FileUpload();
            fileUpload.setKey(uploadKey);
            fileUpload.setStoragePath(uploadKey);
            fileUpload.setUrl(imageUri.toString());
            uploads.add(fileUpload);

            // The tile is not counted. Example: [tile, B, A] has 3 entries, so the text reads
            // "Photos: 2/10".
            if (photoAdapter.getItemCount() > 0) {
                photoCountText.setText("Photos: " + (photoAdapter.getItemCount() - 1) + "/10");
            }
            // At eleven adapter entries the tile is removed, so no further picks can start from the
            // list. The Photo built here only supplies the id for the removal.
            if (photoAdapter.getItemCount() == 11) {
                Photo newItem = new Photo();
                newItem.setViewType(2);
                newItem.setKey("123");
                newItem.setStoragePath("123");
                newItem.setUrl("123");
                photoAdapter.removeItemById(newItem.getViewId());
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        // The receiver is unregistered before super.onDestroy, mirroring its registration in
        // setupContent.
        isResumed = false;
        unregisterReceiver(uploadReceiver);
        stopService(uploadIntent);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Keep
    public static class PhotoHolder extends Holders.BaseDataViewHolder<Photo> {
        private final ImageView photo;

        public PhotoHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.photo);
        }

        @Override
        public void onBind(Photo photo) {
            AppUtils.loadImageFromUrl(App.appContext, photo.getUrl(), this.photo);
        }
    }

    @Keep
    public static class AddPhotoHolder extends Holders.BaseDataViewHolder<Photo> {
        public AddPhotoHolder(View view) {
            super(view);
        }

        @Override
        public void onBind(Photo data) {
            // No-op.
        }
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<AnyItem> {

        private final Button tag;

        public ItemHolder(View view) {
            super(view);
            this.tag = view.findViewById(R.id.tag);
        }

        @Override
        public void onBind(AnyItem any) {
            this.tag.setText(any.getName());
        }
    }

    @Override
    public final void onItemSelected(ListItem any) {
        AnyItem anyItem = ((AnyItem) any);
        selectedTags.remove(anyItem);
        tagAdapter.removeItemById(anyItem.getViewId());
    }

    public final void populateFields(VendorItem vItem) {
        // Copies the business location onto the loaded item. saveItem reuses this object, so these
        // are the location values that get sent on update.
        vItem.setLocationName(business.getLocationName());
        vItem.setCountry(business.getCountry());
        vItem.setState(business.getState());
        vItem.setCity(business.getCity());
        vItem.setLga(business.getLga());
        vItem.setStreet(business.getStreet());
        vItem.setLocality(business.getLocality());
        vItem.setLatitude(business.getLatitude());
        vItem.setLongitude(business.getLongitude());

        addImageCard.setVisibility(View.GONE);
        this.vendorItem = vItem;

        descriptionInput.setText(vItem.getDescription());
        // Number getters are concatenated with "" to turn them into text.
        priceInput.setText(vItem.getPrice() + "");
        quantityInput.setText("" + vItem.getMaxQuantity());
        nameInput.setText(vItem.getName());
        String uniqueId = AppUtils.orEmpty(vItem.getUniqueId());
        itemIdInput.setText(uniqueId);
        deliveryEtaInput.setText(vItem.getDeliveryEta());
        discountPriceInput.setText(vItem.getDiscountPrice() + "");
        categoryInput.setText(vItem.getCategory());
        weightInput.setText(vItem.getWeight());

        // photos now refers to the item's own list. A null list is replaced so later remove and
        // size calls work.
        photos = vItem.getPhotos();
        if (photos == null || photos.isEmpty()) {
            if (photos == null) {
                photos = new ArrayList();
            }
            photoCountText.setText("Photos: " + "0" + "/10");
            addImageCard.setVisibility(View.VISIBLE);
        } else {
            // Reversal shows the last stored photo first. Example: loaded [P1, P2, P3] is shown as
            // tile, P3, P2, P1.
            if (photos.size() > 1) {
                Collections.reverse(photos);
            }
            photosListView.setVisibility(View.VISIBLE);
            Photo newItem = new Photo();
            newItem.setViewType(2);
            newItem.setKey("123");
            newItem.setStoragePath("123");
            newItem.setUrl("123");
            // The add tile appears only when fewer than 10 photos exist, so an item with 10 photos
            // offers no way to add more from the strip.
            if (photos.size() < 10) {
                photoAdapter.addItem(newItem);
            }
            for (Object obj : photos) {
                Photo photo = (Photo) obj;
                photo.setViewType(1);
                // A photo without a key takes its storage path as key, so the adapter and
                // onItemClick have a key to identify it by.
                if (!AppUtils.isNonEmpty(photo.getKey())) {
                    photo.setKey(photo.getStoragePath());
                }
                photoAdapter.addItem(photo);
            }
            photoCountText.setText("Photos: " + photos.size() + "/10");
        }

        // getTags must return a non-null list. Each tag string is both key and name of a new
        // AnyItem.
        for (String txt : vItem.getTags()) {
            AnyItem anyItem = new AnyItem();
            anyItem.setKey(txt);
            anyItem.setName(txt);
            anyItem.setViewType(1);
            tagAdapter.addItem(anyItem);
            selectedTags.add(anyItem);
        }
    }

    @Override
    public final void onItemClick(View view, ListItem listItem) {
        Photo photo = (Photo) listItem;
        if (view.getId() == R.id.deletePhoto) {
            // The photo is dropped from the adapter, from photos and from uploads, matching on the
            // key. The count then adds the remaining loaded photos to the remaining uploads.
            photoAdapter.removeItemById(photo.getViewId());
            photos.remove(photo);
            uploads.removeIf(upload -> ((FileUpload) upload).getKey().equals(photo.getKey()));
            photoCountText.setText("Photos: " + (photos.size() + uploads.size()) + "/10");
            // When no loaded photos remain and the adapter holds at most the tile, the tile is
            // removed by an id from a Photo built with the same type and key, and the large add
            // card replaces the strip.
            if (photos.isEmpty() && (photoAdapter.isEmpty() || photoAdapter.getItemCount() - 1 == 0)) {
                Photo newItem = new Photo();
                newItem.setViewType(2);
                newItem.setKey("123");
                photoAdapter.removeItemById(newItem.getViewId());
                addImageCard.setVisibility(View.VISIBLE);
                photosListView.setVisibility(View.GONE);
            } else {
                // The tile comes back at index 0 if it is missing, for example after being removed
                // at eleven entries, as long as loaded photos remain.
                if (photoAdapter.getItemById("123") == null && !photos.isEmpty()) {
                    Photo newItem = new Photo();
                    newItem.setViewType(2);
                    newItem.setKey("123");
                    newItem.setStoragePath("123");
                    newItem.setUrl("123");
                    photoAdapter.insertItem(0, newItem);
                }
            }
        } else if (view.getId() == R.id.addPhoto) {
            // Crops with guidelines shown. The result comes back to onActivityResult under code
            // 203.
            CropImageOptions cropOptions = new CropImageOptions();
            cropOptions.guidelines = CropImageView.Guidelines.ON;
            cropOptions.validate();
            cropOptions.validate();
            Intent cropIntent = new Intent();
            cropIntent.setClass(this, CropImageActivity.class);
            cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                    AppUtils.cropImageBundle(null, cropOptions));
            startActivityForResult(cropIntent, 203);
        }
    }

    public final void saveItem() {
        // Starts from a fresh item filled with the business location. In update mode that object
        // is replaced by vendorItem below.
        VendorItem item = new VendorItem();
        item.setCountry(business.getCountry());
        item.setState(business.getState());
        item.setCity(business.getCity());
        item.setLga(business.getLga());
        item.setStreet(business.getStreet());
        item.setLocationName(business.getLocationName());
        item.setLocality(business.getLocality());
        item.setLatitude(business.getLatitude());
        item.setLongitude(business.getLongitude());

        // The code treats a null result as no usable quantity. New item example: blank gives 10,
        // "5" gives 5. In update mode a blank keeps the stored maximum.
        Integer quantity = AppUtils.parseIntOrNull(quantityInput.getText().toString().trim());
        if (vendorItem != null) {
            item = vendorItem;
            item.setMaxQuantity(quantity != null ? quantity : vendorItem.getMaxQuantity());
        } else {
            item.setMaxQuantity(10);
            if (quantity != null)
                item.setMaxQuantity(quantity);
        }
        item.setBusinessType("Store");
        // The price field must hold an integer, because Integer.parseInt throws on blank or
        // non-numeric text.
        final int price = Integer.parseInt(priceInput.getText().toString().trim());
        item.setPrice(price);

        // The discount is set only when its field is not blank. Otherwise a reused vendorItem
        // keeps its previous discount.
        if (!AppUtils.isBlank(discountPriceInput)) {
            item.setDiscountPrice(Integer.parseInt(discountPriceInput.getText().toString().trim()));
        }
        item.setDescription(descriptionInput.getText().toString().trim());
        item.setName(nameInput.getText().toString().trim());
        item.setDeliveryEta(deliveryEtaInput.getText().toString().trim());
        item.setCategory(categoryInput.getText().toString().trim());
        item.setWeight(weightInput.getText().toString().trim());

        // An empty item ID (checked without trimming) gets a generated 4-digit code, and any other
        // text is used as typed.
        if (itemIdInput.getText().toString().isEmpty()) {
            final String uniqueId = AppUtils.generateDigits(4);
            item.setUniqueId(uniqueId);
        } else {
            item.setUniqueId(itemIdInput.getText().toString());
        }
        // "StoreItemAdd" is the default. Update mode overrides it with "StoreItemUpdateFields" and
        // sets the existing key.
        item.setDestinationServerAction("StoreItemAdd");
        if (AppUtils.isNonEmpty(itemKey)) {
            item.setDestinationServerAction("StoreItemUpdateFields");
            item.setKey(itemKey);
        }
        // The photos go to the item as a copy. The reversal below then reverses the item's photo
        // list, giving the reverse of the on-screen order.
        item.setPhotos(new ArrayList<>(photos));

        List<String> storedTags = new ArrayList<>();
        // Only tag names are sent, in selection order.
        for (AnyItem eachTag : (ArrayList<AnyItem>) selectedTags) {
            storedTags.add(eachTag.getName());
        }
        item.setTags(storedTags);
        Collections.reverse(item.getPhotos());
        item.setBusinessId(businessId);
        item.setUserId(userPhone);

        // Loading stays on while the request runs. SaveItemCallback receives the server outcome.
        setLoading(true);
        ServerApi.updateVendorItem(this, item, new SaveItemCallback(this, 2));
    }
}
