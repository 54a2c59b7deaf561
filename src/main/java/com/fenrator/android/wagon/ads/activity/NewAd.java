/*
 * Builds the form for creating or editing a custom ad. setupContent wires the views, a tag list, a
 * photo strip headed by an add-photo tile and an upload receiver, and switches to edit mode when
 * the intent carries an adId. In edit mode populateForm fills the form from the stored or fetched
 * ad. Each cropped image becomes a strip Photo and a pendingUploads entry under one shared key. On
 * submit, NewAdClickListener validates and then either starts UploadService or calls submitAd,
 * which sends the form as an Ad through ServerApi.updateAd.
 */
package com.fenrator.android.wagon.ads.activity;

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

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import app.receiver.EventReceiver;

import app.ui.AppUtils;

import apirequests.ServerApi;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import locator.ServiceLocator;

import touch.ContentTouchListener;

import json.JsonUtils;

import views.LayoutUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ad creation/update screen.
 *
 * <p>Uses the reusable {@link ItemAdapter} for both tags and photos.
 */
public class NewAd extends BaseActivity
        implements ItemSelectionCallback, ItemClickCallback {

    // ── Constants ───────────────────────────────────────────────
    public static final int NEUTRAL_CODE = 0;

    // ── State ───────────────────────────────────────────────────
    public String adId;
    /**
     * Signed-in phone read from preferences in setupContent. It is used as the ad's userId, as the
     * owner segment of the fetch path users/{phone}/ads/{adId}, and as the prefix of each new
     * photo key.
     */
    public String verifiedPhone;
    /**
     * Locality of the ad as first loaded. populateForm sets it only while it is null, so a second
     * load keeps the first value; submitAd compares it with the current locality to choose the
     * update action.
     */
    public String originalLocality;
    public Location location;
    /**
     * Ad being edited. submitAd writes the form into this same object rather than a new Ad, so
     * fields the form never touches keep their loaded values.
     */
    public Ad editingAd;
    /**
     * Set by the change-address action before EnterAddress opens; onResume clears it and reloads
     * the stored location once on return.
     */
    public boolean awaitingLocation = false;
    /**
     * True from onResume until onDestroy.
     */
    public boolean isResumed = false;

    // ── Views ───────────────────────────────────────────────────
    public TextView addressText;
    public RecyclerView photosListView;
    public RecyclerView tagsListView;
    public MaterialCardView addImageCard;
    public TextView photoCountText;
    public TextInputEditText descriptionField;
    public TextInputEditText nameField;
    public TextInputEditText itemIdField;
    public TextInputEditText creatorField;
    public TextInputEditText daysField;
    /**
     * Not typed into directly: a click opens the objectives sheet (listener action 3), and
     * submitAd maps its text to an objective number.
     */
    public TextInputEditText objectiveField;
    public TextInputLayout appStoreUrlLayout;
    public TextInputLayout playStoreUrlLayout;
    public TextInputLayout websiteUrlLayout;
    public TextInputLayout callLineLayout;
    public TextInputLayout whatsAppLayout;
    public TextInputLayout chatIdLayout;

    // ── Photos ──────────────────────────────────────────────────
    public List<Photo> photos = new ArrayList<>();
    /**
     * Cropped images waiting for upload, each keyed with the same photoKey as its Photo in the
     * strip so that a delete can find and drop it.
     */
    public final ArrayList<FileUpload> pendingUploads = new ArrayList<>();
    public String photoKey;

    // ── Tags ────────────────────────────────────────────────────
    public final ArrayList<AnyItem> tags = new ArrayList<>();
    /**
     * tags mirrors tagAdapter's rows: populateForm adds to both, onItemSelected removes from both,
     * and submitAd sends the names held in tags.
     */
    public ItemAdapter tagAdapter;
    public ItemAdapter photoAdapter;

    // ── Upload service ──────────────────────────────────────────
    public Intent uploadIntent;
    /**
     * Receives ACTION_UPLOAD_COMPLETE; registered in setupContent and unregistered in onDestroy,
     * so those two calls must stay paired.
     */
    public final EventReceiver uploadReceiver = new EventReceiver(this, 8);

    // ════════════════════════════════════════════════════════════
    //  ACTIVITY CALLBACKS
    // ════════════════════════════════════════════════════════════

    @Override
    public final void setupContent() {
        // ── Views ────────────────────────────────────────────────
        final LinearLayout changeAddress = findViewById(R.id.changeAddress);
        // Action codes are 0 change address, 1 add tag, 2 add photo and 3 pick objective; the
        // submit button's 4 falls to the listener's default branch.
        changeAddress.setOnClickListener(new NewAdClickListener(this, 0));
        addressText = findViewById(R.id.address_text);

        // ── Location ─────────────────────────────────────────────
        final String locationJson = PreferenceStore.getString(this, "App", "location");
        // Location saved as JSON in the App preferences. It is the default address for a new ad;
        // populateForm replaces it with the ad's own location in edit mode.
        location = JsonUtils.fromJson(Location.class, locationJson);
        // adId is read from the intent only further down, so here it still holds the field's
        // earlier value (null on a fresh instance), and the stored state and city are shown.
        if (!AppUtils.isNonEmpty(adId)) {
            addressText.setText(location.getState() + ", " + location.getCity());
        }

        // ── Tags ─────────────────────────────────────────────────
        tags.clear();
        photosListView = findViewById(R.id.photos_list_view);
        tagsListView = findViewById(R.id.list_view);

        // ── Add tag button ───────────────────────────────────────
        Button addTagButton = findViewById(R.id.newTag);
        addTagButton.setOnClickListener(new NewAdClickListener(this, 1));

        // ── Photo section ────────────────────────────────────────
        addImageCard = findViewById(R.id.addImageFullview);
        photoCountText = findViewById(R.id.noOfPhotosUploaded);
        // On a fresh instance photos is the empty initial list, so this reads 0/10; populateForm
        // and each crop result update it later.
        photoCountText.setText("Photos: " + photos.size() + "/10");

        LinearLayout photoButton = findViewById(R.id.addPhotoBtn);
        photoButton.setOnClickListener(new NewAdClickListener(this, 2));
        boolean isUpdate = false;
        // ── Mode detection ──────────────────────────────────────
        adId = getIntent().getStringExtra("adId");

        // A non-empty adId extra means edit mode. The title, the submit label and the ad loading
        // step below all depend on it.
        if (AppUtils.isNonEmpty(adId)) {
            isUpdate = true;
            setToolbarTitle("Update item");
        }

        verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");

        // ── Form field references ────────────────────────────────
        creatorField = findViewById(R.id.creator);
        daysField = findViewById(R.id.days);
        objectiveField = findViewById(R.id.objective);
        itemIdField = findViewById(R.id.itemId);
        nameField = findViewById(R.id.name);
        descriptionField = findViewById(R.id.description);
        appStoreUrlLayout = findViewById(R.id.appStoreUrl);
        playStoreUrlLayout = findViewById(R.id.playStoreUrl);
        websiteUrlLayout = findViewById(R.id.websiteUrl);
        callLineLayout = findViewById(R.id.callLine);
        whatsAppLayout = findViewById(R.id.whatsAppNumber);
        chatIdLayout = findViewById(R.id.chatId);
        final Button submitButton = findViewById(R.id.actionBtn);

        objectiveField.setOnClickListener(new NewAdClickListener(this, 3));

        // ── RecyclerViews: tags ──────────────────────────────────
        tagsListView.setHasFixedSize(false);
        // Tags sit in a single flex row; NOWRAP keeps them from wrapping onto further lines.
        FlexboxLayoutManager flexboxLayoutManager =
                new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
        tagsListView.setLayoutManager(flexboxLayoutManager);

        ViewTypeRegistry tagRegistry = new ViewTypeRegistry();
        // View type 1 binds tag rows to ItemHolder; the tag items built in populateForm use view
        // type 1.
        tagRegistry.register((byte) 1, ItemHolder.class,
                R.layout.item_tag);
        tagAdapter = new ItemAdapter(tagRegistry);
        tagAdapter.listener = this;
        tagsListView.setAdapter(tagAdapter);

        // ── RecyclerViews: photos ────────────────────────────────
        photosListView.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                this, RecyclerView.HORIZONTAL, false);
        photosListView.setLayoutManager(layoutManager);

        ViewTypeRegistry photoRegistry = new ViewTypeRegistry();
        photoRegistry.register((byte) 1, PhotoHolder.class,
                R.layout.item_photo);
        // Photo rows use two types. Type 1 is drawn by PhotoHolder for a picked or stored image;
        // type 2 is the add-photo tile drawn by AddPhotoHolder. Code below builds the tile as a
        // Photo with view type 2 and key "123".
        photoAdapter = ItemAdapter.registerAndCreate(photoRegistry, (byte) 2,
                AddPhotoHolder.class, R.layout.add_image_halfview);
        // Taps on these two child views reach onItemClick, which tells them apart by view id.
        photoAdapter.setClickListener(R.id.addPhoto, this);
        photoAdapter.setClickListener(R.id.deletePhoto, this);
        // Tag rows report to this activity's onItemSelected. Photo rows go to a NewAdCallbacks
        // instance, in addition to the two view-id click listeners above.
        photoAdapter.listener = new NewAdCallbacks(this);
        photosListView.setAdapter(photoAdapter);

        if (isUpdate) {
            submitButton.setText("Update");
        }

        // ── Submit button ────────────────────────────────────────
        submitButton.setOnClickListener(new NewAdClickListener(this, 4));

        // ── Load existing Ad (update mode) ───────────────────────
        if (AppUtils.isNonEmpty(adId)) {
            // An Ad held by ServiceLocator under "ad" fills the form at once. Otherwise a loading
            // state is shown and the ad is fetched from users/{verifiedPhone}/ads/{adId}, which is
            // why verifiedPhone is read above this step.
            Ad ad = ServiceLocator.instance.get(Ad.class, "ad");
            if (ad != null) {
                populateForm(ad);
            } else {
                setLoading(true);
                new ItemEventHandler(this, 12).fetchSubdocument(Ad.class,
                        "users", verifiedPhone, "ads", adId);
            }
        }

        // ── Content touch ────────────────────────────────────────
        LinearLayout content = findViewById(R.id.content);
        content.setOnTouchListener(new ContentTouchListener(this, 2));

        // ── File upload service ──────────────────────────────────
        uploadIntent = new Intent(this, UploadService.class);
        uploadIntent.setAction("UPLOAD_FILES");

        // The overload with a flag exists from API 33. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app; earlier releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(uploadReceiver,
                    new IntentFilter("ACTION_UPLOAD_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadReceiver,
                    new IntentFilter("ACTION_UPLOAD_COMPLETE"));
        }

        ServerApi.warmUpBusinesses();
        ServerApi.fetchPreSignedUrl();
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getScreenTitle() {
        return "New Ad";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_custom_ad;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    // ════════════════════════════════════════════════════════════
    //  PHOTO HOLDERS
    // ════════════════════════════════════════════════════════════

    @Keep
    public static class PhotoHolder extends Holders.BaseDataViewHolder<Photo> {
        private final ImageView photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
        }

        @Override
        public void onBind(Photo item) {
            // The url is either a stored photo's address or, for a new pick, the cropped file's
            // URI string set in onActivityResult; both go through the same loader.
            AppUtils.loadImageFromUrl(App.context, item.getUrl(), photo);
        }
    }

    @Keep
    public static class AddPhotoHolder extends Holders.BaseDataViewHolder<Photo> {
        public AddPhotoHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(Photo item) {
            // Static layout, nothing to bind
        }
    }

    /**
     * Tag chip that shows the tag's name; taps on tag rows reach onItemSelected, which removes the
     * tag.
     */
    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<AnyItem> {
        private final Button tag;

        public ItemHolder(View itemView) {
            super(itemView);
            tag = itemView.findViewById(R.id.tag);
        }

        @Override
        public void onBind(AnyItem item) {
            tag.setText(item.getName());
        }
    }

    // ════════════════════════════════════════════════════════════
    //  TAG SELECTION CALLBACK
    // ════════════════════════════════════════════════════════════

    @Override
    public final void onItemSelected(ListItem listItem) {
        // The tag is removed in two places: tags.remove matches the adapter's item by equals, and
        // the adapter drops the row by view id, which keeps the list and the rows in step.
        AnyItem item = (AnyItem) listItem;
        tags.remove(item);
        tagAdapter.removeItemById(item.getViewId());
    }

    // ════════════════════════════════════════════════════════════
    //  PHOTO ACTION (click + delete)
    // ════════════════════════════════════════════════════════════

    @Override
    public final void onItemClick(View view, ListItem listItem) {
        Photo item = (Photo) listItem;
        // A delete removes the photo from the strip, from stored photos and from pendingUploads by
        // shared key, then recounts from both lists. For example, 2 stored photos and 1 pending
        // upload give Photos: 3/10.
        if (view.getId() == R.id.deletePhoto) {
            photoAdapter.removeItemById(item.getViewId());
            photos.remove(item);
            pendingUploads.removeIf(upload -> upload.getKey().equals(item.getKey()));
            photoCountText.setText("Photos: " + (photos.size() + pendingUploads.size()) + "/10");

            // With no stored photos and at most one row left (getItemCount() - 1 == 0 means only
            // the tile remains), the full-width add card returns. The tile is removed by the id of
            // a Photo built with the tile's view type and key.
            if ((photos.isEmpty() && (photoAdapter.isEmpty()
                    || photoAdapter.getItemCount() - 1 == 0))) {
                // Show the "add photo" full-width card
                Photo placeholder = new Photo();
                placeholder.setViewType(2);
                placeholder.setKey("123");
                photoAdapter.removeItemById(placeholder.getViewId());
                addImageCard.setVisibility(View.VISIBLE);
                photosListView.setVisibility(View.GONE);
            } else if (photoAdapter.getItemById("123") == null && !photos.isEmpty()) {
                // Re-add the add-photo placeholder
                Photo placeholder = new Photo();
                // Otherwise, if the tile was taken out at the 10-photo cap and stored photos
                // remain, a new tile goes back at index 0 so that more picks are possible.
                placeholder.setViewType(2);
                placeholder.setKey("123");
                placeholder.setStoragePath("123");
                placeholder.setUrl("123");
                photoAdapter.insertItem(0, placeholder);
            }
        } else if (view.getId() == R.id.addPhoto) {
            // Launch CropImageActivity
            CropImageOptions cropOptions = new CropImageOptions();
            // Same crop launch as listener action 2; request code 203 is the one onActivityResult
            // accepts.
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

    // ════════════════════════════════════════════════════════════
    //  CROP RESULT
    // ════════════════════════════════════════════════════════════

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop that returns data is handled here; any other result goes to the
        // superclass.
        if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
            Uri destinationUri = CropImage.getActivityResult(data).getUri();

            // The Photo key, its storage path and the upload key all share this value, which is
            // how a later delete finds the matching FileUpload.
            photoKey = verifiedPhone + AppUtils.generateCode();

            Photo photo = new Photo();
            photo.setKey(photoKey);
            photo.setViewType(1);
            photo.setStoragePath(photoKey);
            photo.setUrl(destinationUri.toString());

            // First pick on an empty strip: the full-width card is swapped for the list, and the
            // tile goes in at index 0 before the photo.
            if (photoAdapter.isEmpty()) {
                Photo placeholder = new Photo();
                placeholder.setViewType(2);
                placeholder.setKey("123");
                placeholder.setStoragePath("123");
                placeholder.setUrl("123");
                addImageCard.setVisibility(View.GONE);
                photosListView.setVisibility(View.VISIBLE);
                if (photoAdapter.getItemCount() < 10) {
                    photoAdapter.addItem(placeholder);
                }
            }

            if (!photoAdapter.isEmpty()) {
                // Index 1 places the newest pick directly after the tile.
                photoAdapter.insertItem(1, photo);
            } else {
                photoAdapter.addItem(photo);
            }

            // Prepare for upload
            FileUpload upload = new FileUpload();
            upload.setKey(photoKey);
            upload.setStoragePath(photoKey);
            upload.setUrl(destinationUri.toString());
            pendingUploads.add(upload);

            // The count excludes the tile: the tile plus 3 photos gives 4 rows and Photos: 3/10.
            if (photoAdapter.getItemCount() > 0) {
                photoCountText.setText("Photos: "
                        + (photoAdapter.getItemCount() - 1) + "/10");
            }

            // Cap at 10 — remove the placeholder when full
            if (photoAdapter.getItemCount() == 11) {
                // When the adapter reaches 11 entries, the tile plus 10 photos, the add-photo tile
                // is taken out, so no further pick can start from the list.
                Photo placeholder = new Photo();
                placeholder.setViewType(2);
                placeholder.setKey("123");
                placeholder.setStoragePath("123");
                placeholder.setUrl("123");
                photoAdapter.removeItemById(placeholder.getViewId());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ════════════════════════════════════════════════════════════
    //  LIFECYCLE
    // ════════════════════════════════════════════════════════════

    @Override
    public final void onDestroy() {
        // The receiver registered in setupContent is unregistered here, and UploadService is
        // stopped when the screen is destroyed.
        isResumed = false;
        unregisterReceiver(uploadReceiver);
        stopService(uploadIntent);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
        // The location is reloaded only after the change-address action, by reading the stored
        // location again. For an edited ad this replaces the location populateForm built, so
        // submitAd sends the new address.
        if (awaitingLocation) {
            awaitingLocation = false;
            final String locationJson = PreferenceStore.getString(this, "App", "location");
            location = JsonUtils.fromJson(Location.class, locationJson);
            addressText.setText(location.getState() + ", " + location.getCity());
        }
    }

    // ════════════════════════════════════════════════════════════
    //  HELPER METHODS
    // ════════════════════════════════════════════════════════════

    public final void hideKeyboard() {
        // Clears focus on every form field, then asks the input method to hide the keyboard using
        // each field's window token. Listener actions 1 to 3 call this before opening a dialog, a
        // sheet or the cropper.
        descriptionField.clearFocus();
        creatorField.clearFocus();
        daysField.clearFocus();
        nameField.clearFocus();
        itemIdField.clearFocus();
        objectiveField.clearFocus();
        appStoreUrlLayout.clearFocus();
        playStoreUrlLayout.clearFocus();
        websiteUrlLayout.clearFocus();
        callLineLayout.clearFocus();
        whatsAppLayout.clearFocus();
        chatIdLayout.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(creatorField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(descriptionField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(daysField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(itemIdField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(objectiveField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(appStoreUrlLayout.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(playStoreUrlLayout.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(websiteUrlLayout.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(callLineLayout.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(whatsAppLayout.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(chatIdLayout.getWindowToken(), 0);
    }

    public final void populateForm(Ad ad) {
        // A new Location is built from the ad's fields instead of the stored one, so submitAd
        // writes back the ad's own address unless the user changes it.
        this.location = new Location();
        location.setName(ad.getLocationName());
        location.setCountry(ad.getCountry());
        location.setState(ad.getState());
        location.setCity(ad.getCity());
        location.setLga(ad.getLga());
        location.setStreet(ad.getStreet());
        location.setLocality(ad.getLocality());
        location.setLatitude(ad.getLatitude());
        location.setLongitude(ad.getLongitude());
        addressText.setText(location.getState() + ", " + location.getCity());

        if (originalLocality == null) {
            originalLocality = location.getLocality();
        }

        addImageCard.setVisibility(View.GONE);
        this.editingAd = ad;
        descriptionField.setText(ad.getDescription());
        creatorField.setText(ad.getVendorName());
        // String concatenation turns the int day count into text; submitAd parses it back.
        daysField.setText("" + ad.getNoOfDays());
        nameField.setText(ad.getName());

        itemIdField.setText(AppUtils.orEmpty(ad.getUniqueId()));

        objectiveField.setText(ad.getObjective());

        // Objective 1 (App Download) shows the two store link fields. Objective 2 (Traffic) and
        // any other value, including 3 (Awareness), show the website field.
        if (ad.getAdObjective() == 1) {
            LayoutUtils.show(appStoreUrlLayout, playStoreUrlLayout);
            LayoutUtils.hide(websiteUrlLayout);
        } else if (ad.getAdObjective() == 2) {
            LayoutUtils.hide(appStoreUrlLayout, playStoreUrlLayout);
            LayoutUtils.show(websiteUrlLayout);
        } else {
            LayoutUtils.hide(appStoreUrlLayout, playStoreUrlLayout);
            LayoutUtils.show(websiteUrlLayout);
        }

        appStoreUrlLayout.getEditText().setText(AppUtils.orEmpty(ad.getAppStoreDownloadUrl()));
        playStoreUrlLayout.getEditText().setText(AppUtils.orEmpty(ad.getPlayStoreDownloadUrl()));
        websiteUrlLayout.getEditText().setText(AppUtils.orEmpty(ad.getWebsiteAddress()));
        callLineLayout.getEditText().setText(AppUtils.orEmpty(ad.getPhone()));
        whatsAppLayout.getEditText().setText(AppUtils.orEmpty(ad.getWhatsapp()));
        chatIdLayout.getEditText().setText(AppUtils.orEmpty(ad.getChatId()));

        // The ad's photo list becomes the photos field itself rather than a copy.
        photos = ad.getPhotos();
        if (photos != null && !photos.isEmpty()) {
            if (photos.size() > 1) {
                // Reversed in place for display. submitAd reverses a copy before sending, so the
                // order sent matches the order loaded. The list is the ad's own,
                // so the ad's photos are reversed too.
                Collections.reverse(photos);
            }
            photosListView.setVisibility(View.VISIBLE);
            Photo placeholder = new Photo();
            placeholder.setViewType(2);
            placeholder.setKey("123");
            placeholder.setStoragePath("123");
            placeholder.setUrl("123");
            // The tile is added only below the 10-photo cap; with exactly 10 photos the strip
            // holds photos only.
            if (photos.size() < 10) {
                photoAdapter.addItem(placeholder);
            }
            for (Photo photo : photos) {
                photo.setViewType(1);
                // A photo without a key takes its storage path as key, so each row has a key for
                // the delete path to compare against upload keys.
                if (!AppUtils.isNonEmpty(photo.getKey())) {
                    photo.setKey(photo.getStoragePath());
                }
                photoAdapter.addItem(photo);
            }
            photoCountText.setText("Photos: " + photos.size() + "/10");
        } else {
            // A null list becomes an empty one, so the size and isEmpty calls in delete and in the
            // submit checks have a list to work on.
            if (photos == null) {
                photos = new ArrayList<>();
            }
            photoCountText.setText("Photos: 0/10");
            addImageCard.setVisibility(View.VISIBLE);
        }

        // Populate tags
        for (String tagName : ad.getTags()) {
            // Each stored tag name becomes an AnyItem that uses the name as both key and label,
            // and is added to the adapter and to tags.
            AnyItem tag = new AnyItem();
            tag.setKey(tagName);
            tag.setName(tagName);
            tag.setViewType(1);
            tagAdapter.addItem(tag);
            tags.add(tag);
        }
    }

    public final void submitAd() {
        // Edit mode writes into editingAd so that unrelated loaded fields survive; create mode
        // starts from an empty Ad.
        Ad ad = editingAd != null ? editingAd : new Ad();
        ad.setCountry(location.getCountry());
        ad.setState(location.getState());
        ad.setCity(location.getCity());
        ad.setLga(location.getLga());
        ad.setStreet(location.getStreet());
        ad.setLocationName(location.getLocality());
        ad.setLocality(location.getLocality());
        ad.setLatitude(location.getLatitude());
        ad.setLongitude(location.getLongitude());

        if (editingAd != null) {
            ad = editingAd;
            ad.setMaxQuantity(editingAd.getMaxQuantity());
        }

        ad.setBusinessType("AdCustom");
        ad.setDescription(descriptionField.getText().toString().trim());
        ad.setName(nameField.getText().toString().trim());
        ad.setVendorName(creatorField.getText().toString().trim());
        // The vendor photo is rebuilt on each submit from the current profile picture.
        Photo vendorPhoto = new Photo();
        vendorPhoto.setUrl(AppUtils.getProfilePic(this));
        ad.setVendorPhoto(vendorPhoto);
        ad.setAppStoreDownloadUrl(appStoreUrlLayout.getEditText().getText().toString().trim());
        ad.setPlayStoreDownloadUrl(playStoreUrlLayout.getEditText().getText().toString().trim());
        ad.setWebsiteAddress(websiteUrlLayout.getEditText().getText().toString().trim());
        ad.setPhone(callLineLayout.getEditText().getText().toString().trim());
        ad.setWhatsapp(whatsAppLayout.getEditText().getText().toString().trim());
        ad.setChatId(chatIdLayout.getEditText().getText().toString().trim());
        ad.setViewType(5);

        final String objective = objectiveField.getText().toString().trim();
        // The text must match the picker's strings exactly: App Download gives 1, Traffic 2 and
        // Awareness 3. Any other text leaves the objective as it was.
        if (objective.equals("App Download")) {
            ad.setAdObjective(1);
        } else if (objective.equals("Awareness")) {
            ad.setAdObjective(3);
        } else if (objective.equals("Traffic")) {
            ad.setAdObjective(2);
        }

        String daysStr = daysField.getText().toString().trim();
        // parseInt accepts only an integer. The submit check rejects blank text only, so any other
        // non-numeric text throws NumberFormatException here.
        ad.setNoOfDays(Integer.parseInt(daysStr));

        // An empty item id gets four generated digits; otherwise the text is sent untrimmed.
        if (itemIdField.getText().toString().isEmpty()) {
            ad.setUniqueId(AppUtils.generateDigits(4));
        } else {
            ad.setUniqueId(itemIdField.getText().toString());
        }

        // The action defaults to create. With an adId it becomes an update with that key, and if
        // the locality still equals originalLocality it becomes a field-only update. For example,
        // editing without changing the address sends WagonAdUpdateFields.
        ad.setDestinationServerAction("WagonAdCreate");

        if (AppUtils.isNonEmpty(adId)) {
            ad.setDestinationServerAction("WagonAdUpdate");
            ad.setKey(adId);

            if (originalLocality != null && originalLocality.equals(location.getLocality())) {
                ad.setDestinationServerAction("WagonAdUpdateFields");
            }
        }

        ad.setPhotos(new ArrayList<>(photos));

        // Tags are sent as names only.
        ArrayList<String> tagNames = new ArrayList<>();
        for (AnyItem tag : tags) {
            tagNames.add(tag.getName());
        }
        ad.setTags(tagNames);
        ad.setBusinessType("AdCustom");
        // Undoes the in-place reversal made in populateForm. ad.getPhotos() is a copy of the
        // photos field, so only the copy sent is flipped.
        Collections.reverse(ad.getPhotos());
        ad.setUserId(verifiedPhone);

        setLoading(true);
        ServerApi.updateAd(this, ad, new TaggedCallback(this, 8));
    }
}
