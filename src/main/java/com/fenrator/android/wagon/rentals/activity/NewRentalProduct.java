/*
 * Lets a user create a rental product for a business, or update an existing one. setupContent
 * reads the intent, and a non-empty itemKey switches to update mode: the product is taken from the
 * service locator under "rentalProduct", and the fields and photos are filled from it. Photos sit
 * in a horizontal adapter whose first entry is a placeholder tile (key "123", view type 2) that
 * opens the cropper. Cropped images return through onActivityResult, go in right after the tile
 * and are queued in uploadedFiles. submitItem builds a RentalProduct and posts it, choosing the
 * add or update action by itemKey. The upload-complete receiver registered in setupContent is
 * unregistered in onDestroy, so the two must stay paired.
 */
package com.fenrator.android.wagon.rentals.activity;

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

import app.callback.ActivityCallback;
import app.format.DateTimes;
import app.receiver.EventReceiver;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.business.model.BusinessAPIRequest;
import app.callbacks.CallbackAdapter;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.wagon.rentals.model.RentalProduct;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import locator.ServiceLocator;

import touch.ContentTouchListener;

import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

import apirequests.ServerApi;

public class NewRentalProduct extends BaseActivity implements ItemClickCallback {
	public TextInputEditText minPriceInput;
	public TextInputEditText titleInput;
	public TextInputEditText maxPriceInput;
	public MaterialCardView addImageCard;
	public RecyclerView photosView;
	public String itemKey;
	public String businessId;
	public String userId;
	public Intent uploadIntent;
	public RentalProduct editingProduct;
	public TextView photoCountText;
	/**
	 * Holds one FileUpload for each image cropped on this screen, keyed by the same newPhotoKey as
	 * its adapter Photo, so that a deletion can find it by key.
	 */
	public final ArrayList uploadedFiles;
	/**
	 * Registered for ACTION_UPLOAD_COMPLETE in setupContent and unregistered in onDestroy.
	 */
	public final EventReceiver uploadReceiver;
	public boolean isResumed;
	public static final int UNSET_CODE;
	public TextInputEditText descriptionInput;
	public ItemAdapter photoAdapter;
	/**
	 * The most recent crop's key: the user id followed by a generated code, used as both the key
	 * and the storage path.
	 */
	public String newPhotoKey;
	/**
	 * Holds the product's existing photos in display order, which is the stored order reversed.
	 * New crops are added only to the adapter and uploadedFiles, not here.
	 */
	public ArrayList photos;

	@Keep
	public static class AddPhotoHolder extends Holders.BaseDataViewHolder<Photo> {
		public AddPhotoHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onBind(Photo item) {
		}
	}

	@Keep
	public static class PhotoHolder extends Holders.BaseDataViewHolder<Photo> {
		private final ImageView photo;

		public PhotoHolder(View itemView) {
			super(itemView);
			this.photo = (ImageView) itemView.findViewById(R.id.photo);
		}

		@Override
		public void onBind(Photo item) {
			AppUtils.loadImageFromUrl(App.appContext, item.getUrl(), this.photo);
		}
	}

	public NewRentalProduct() {
		this.photos = new ArrayList();
		this.isResumed = false;
		this.uploadedFiles = new ArrayList();
		this.uploadReceiver = new EventReceiver(this, 18);
	}

	@Override
	public void setupContent() {
		this.titleInput = (TextInputEditText) findViewById(R.id.title);
		this.descriptionInput = (TextInputEditText) findViewById(R.id.description);
		this.minPriceInput = (TextInputEditText) findViewById(R.id.minPrice);
		this.maxPriceInput = (TextInputEditText) findViewById(R.id.maxPrice);
		Intent intent = getIntent();
		this.itemKey = intent.getStringExtra("itemKey");
		this.businessId = intent.getStringExtra("businessId");
		String businessName = intent.getStringExtra("businessName");
		((TextView) findViewById(R.id.store_name)).setText(businessName);
		// In update mode, the locator must hold the product at this point, because its getters are
		// called without a null check.
		if (AppUtils.isNonEmpty(this.itemKey)) {
			setToolbarTitle("Update Item");
			this.editingProduct = ServiceLocator.instance.get(RentalProduct.class, "rentalProduct");
			this.titleInput.setText(this.editingProduct.getName());
			// Prices of zero or less are left as empty fields.
			if (this.editingProduct.getMaximumPrice() > 0) {
				this.maxPriceInput.setText(this.editingProduct.getMaximumPrice() + "");
			}
			if (this.editingProduct.getMinimumPrice() > 0) {
				this.minPriceInput.setText(this.editingProduct.getMinimumPrice() + "");
			}
			if (AppUtils.isNonEmpty(this.editingProduct.getDescription())) {
				this.descriptionInput.setText(this.editingProduct.getDescription());
			}
			// The entry is removed right after reading, so a later editor cannot pick up this
			// product.
			ServiceLocator.instance.remove("rentalProduct");
		}
		this.userId = PreferenceStore.getString(this, "App", "verifiedPhone");
		this.photosView = (RecyclerView) findViewById(R.id.photos_list_view);
		this.addImageCard = (MaterialCardView) findViewById(R.id.addImageFullview);
		this.photoCountText = (TextView) findViewById(R.id.noOfPhotosUploaded);
		// The count is shown as 0 here because photos is still empty. Update mode resets it below.
		this.photoCountText.setText("Photos: " + this.photos.size() + "/10");
		((LinearLayout) findViewById(R.id.addPhotoBtn)).setOnClickListener(new NewRentalProductClickListener(this, 0));
		Button saveBtn = (Button) findViewById(R.id.save);
		if (AppUtils.isNonEmpty(this.itemKey)) {
			saveBtn.setText("Update");
		}
		this.photosView.setHasFixedSize(false);
		// 0 is LinearLayoutManager.HORIZONTAL, giving a sideways strip of photos.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, 0, false);
		this.photosView.setLayoutManager(layoutManager);
		ViewTypeRegistry typeRegistry = new ViewTypeRegistry();
		// View type 1 is a photo and 2 is the placeholder tile, matching the setViewType values
		// used everywhere below.
		typeRegistry.register((byte) 1, PhotoHolder.class, R.layout.item_photo);
		this.photoAdapter = ItemAdapter.registerAndCreate(typeRegistry, (byte) 2, AddPhotoHolder.class, R.layout.add_image_halfview);
		// Both the add and delete buttons inside rows are routed to onItemClick.
		this.photoAdapter.setClickListener(R.id.addPhoto, this);
		this.photoAdapter.setClickListener(R.id.deletePhoto, this);
		this.photoAdapter.listener = new CallbackAdapter(this, 6);
		this.photosView.setAdapter(this.photoAdapter);
		saveBtn.setOnClickListener(new NewRentalProductClickListener(this, 1));
		LinearLayout contentView = (LinearLayout) findViewById(R.id.content);
		if (this.editingProduct != null) {
			// A new list is made, so reversing it leaves the product's own list in place.
			this.photos = new ArrayList(this.editingProduct.getPhotos());
			if (!this.photos.isEmpty()) {
				if (this.photos.size() > 1) {
					// Stored order is reversed for display, and submitItem reverses it back. For
					// example, stored [a, b, c] shows as c, b, a after the tile.
					Collections.reverse(this.photos);
				}
				this.addImageCard.setVisibility(View.GONE);
				this.photosView.setVisibility(View.VISIBLE);
				// Tile with key "123" that opens the image picker
				Photo imagePlaceholder = new Photo();
				imagePlaceholder.setViewType(2);
				imagePlaceholder.setKey("123");
				imagePlaceholder.setStoragePath("123");
				imagePlaceholder.setUrl("123");
				// The tile is added only while there are fewer than 10 photos, so a product
				// already at the limit shows no add tile.
				if (this.photos.size() < 10) {
					this.photoAdapter.addItem(imagePlaceholder);
				}
				for (Photo photo : (ArrayList<Photo>) this.photos) {
					photo.setViewType(1);
					// A photo with no key uses its storage path as its key, so delete-by-key has a
					// value to match.
					if (!AppUtils.isNonEmpty(photo.getKey())) {
						photo.setKey(photo.getStoragePath());
					}
					this.photoAdapter.addItem(photo);
				}
				this.photoCountText.setText("Photos: " + this.photos.size() + "/10");
			} else {
				if (this.photos == null) {
					this.photos = new ArrayList();
				}
				this.photoCountText.setText("Photos: 0/10");
				this.addImageCard.setVisibility(View.VISIBLE);
			}
		}
		contentView.setOnTouchListener(new ContentTouchListener(this, 11));
		// This same intent is passed to stopService in onDestroy.
		this.uploadIntent = new Intent(this, UploadService.class);
		this.uploadIntent.setAction("UPLOAD_FILES");
		// The flag form exists from API 33. RECEIVER_NOT_EXPORTED stops other apps from delivering
		// this action to the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(this.uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"));
		}
		ServerApi.warmUpBusinessUpdate();
		ServerApi.fetchPreSignedUrl();
	}

	@Override
	public boolean shouldShowBackButton() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_new_rental_item;
	}

	@Override
	public String getToolbarSubtitle() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 203 is the request code of the crop screen
		if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
			Uri fileUri = CropImage.getActivityResult(data).getUri();
			// The same new key is used for the Photo row and its FileUpload, which is what lets a
			// later delete match the two.
			this.newPhotoKey = this.userId + AppUtils.generateCode();
			Photo photo = new Photo();
			photo.setKey(this.newPhotoKey);
			photo.setViewType(1);
			photo.setStoragePath(this.newPhotoKey);
			photo.setUrl(fileUri.toString());
			// An empty adapter means no tile exists yet, so the tile is added and the large add
			// card is swapped for the list.
			if (this.photoAdapter.isEmpty()) {
				Photo imagePlaceholder = new Photo();
				imagePlaceholder.setViewType(2);
				imagePlaceholder.setKey("123");
				imagePlaceholder.setStoragePath("123");
				imagePlaceholder.setUrl("123");
				this.addImageCard.setVisibility(View.GONE);
				this.photosView.setVisibility(View.VISIBLE);
				if (this.photoAdapter.getItemCount() < 10) {
					this.photoAdapter.addItem(imagePlaceholder);
				}
			}
			// Index 1 places the new photo right after the tile at index 0, so the newest crop
			// shows first.
			if (!this.photoAdapter.isEmpty()) {
				this.photoAdapter.insertItem(1, photo);
			} else {
				this.photoAdapter.addItem(photo);
			}
			FileUpload fileUpload = new FileUpload();
			fileUpload.setKey(this.newPhotoKey);
			fileUpload.setStoragePath(this.newPhotoKey);
			fileUpload.setUrl(fileUri.toString());
			this.uploadedFiles.add(fileUpload);
			// The tile is subtracted from the count. For example, the tile plus 3 photos shows
			// "Photos: 3/10".
			if (this.photoAdapter.getItemCount() > 0) {
				this.photoCountText.setText("Photos: " + (this.photoAdapter.getItemCount() - 1) + "/10");
			}
			// Eleven items means the tile plus 10 photos, so the tile is dropped. This relies on a
			// freshly built placeholder with key "123" giving the same view id as the tile in the
			// adapter.
			if (this.photoAdapter.getItemCount() == 11) {
				Photo imagePlaceholder = new Photo();
				imagePlaceholder.setViewType(2);
				imagePlaceholder.setKey("123");
				imagePlaceholder.setStoragePath("123");
				imagePlaceholder.setUrl("123");
				this.photoAdapter.removeItemById(imagePlaceholder.getViewId());
			}
		} else {
			// Any other request code, a cancelled crop or a missing result goes to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		this.isResumed = false;
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
		// setupContent must have run before this.
		unregisterReceiver(this.uploadReceiver);
		stopService(this.uploadIntent);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.isResumed = true;
	}

	@Override
	public void onItemClick(View view, ListItem item) {
		Photo photo = (Photo) item;
		// The row is removed by view id and any queued upload with the same key is dropped. An
		// existing photo has no queued upload, so only its photos entry goes.
		if (view.getId() == R.id.deletePhoto) {
			this.photoAdapter.removeItemById(photo.getViewId());
			this.photos.remove(photo);
			this.uploadedFiles.removeIf(upload -> ((FileUpload) upload).getKey().equals(photo.getKey()));
			// The count is existing photos plus pending uploads. For example, with 2 existing and
			// 1 new, deleting the new one shows 2/10.
			this.photoCountText.setText("Photos: " + (this.photos.size() + this.uploadedFiles.size()) + "/10");
			// When no existing photos remain and the adapter holds nothing or only the tile, the
			// tile is removed and the large add card comes back.
			if (this.photos.isEmpty() && (this.photoAdapter.isEmpty() || this.photoAdapter.getItemCount() - 1 == 0)) {
				Photo imagePlaceholder = new Photo();
				imagePlaceholder.setViewType(2);
				imagePlaceholder.setKey("123");
				this.photoAdapter.removeItemById(imagePlaceholder.getViewId());
				this.addImageCard.setVisibility(View.VISIBLE);
				this.photosView.setVisibility(View.GONE);
			} else if ((this.photoAdapter.getItemById("123") == null) && !this.photos.isEmpty()) {
				Photo imagePlaceholder = new Photo();
				imagePlaceholder.setViewType(2);
				imagePlaceholder.setKey("123");
				imagePlaceholder.setStoragePath("123");
				imagePlaceholder.setUrl("123");
				this.photoAdapter.insertItem(0, imagePlaceholder);
			}
		} else if (view.getId() == R.id.addPhoto) {
			// Opens the cropper with guidelines on. The result comes back to onActivityResult
			// under request code 203.
			CropImageOptions options = new CropImageOptions();
			options.guidelines = CropImageView.Guidelines.ON;
			options.validate();
			options.validate();
			Intent cropIntent = new Intent();
			cropIntent.setClass(this, CropImageActivity.class);
			cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, options));
			startActivityForResult(cropIntent, 203);
		}
	}

	@Override
	public String getScreenTitle() {
		return "New Item";
	}

	public void hideKeyboard() {
		this.titleInput.clearFocus();
		this.maxPriceInput.clearFocus();
		this.minPriceInput.clearFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.titleInput.getWindowToken(), 0);
		inputManager.hideSoftInputFromWindow(this.maxPriceInput.getWindowToken(), 0);
		inputManager.hideSoftInputFromWindow(this.minPriceInput.getWindowToken(), 0);
	}

	public void submitItem() {
		RentalProduct product = new RentalProduct();
		product.setBusinessType("Rentals");
		product.setBusinessId(this.businessId);
		// The title is trimmed but not checked for emptiness here.
		product.setName(this.titleInput.getText().toString().trim());
		// A copy goes back to stored order, so this.photos keeps the order shown.
		product.setPhotos(new ArrayList(this.photos));
		Collections.reverse(product.getPhotos());
		product.setUserId(this.userId);
		// A blank price field is skipped and left unset. Input that is not an int, such as "12.5"
		// or a number beyond the int range, makes Integer.parseInt throw NumberFormatException.
		if (!AppUtils.isBlank(this.maxPriceInput)) {
			product.setMaximumPrice(Integer.parseInt(this.maxPriceInput.getText().toString().trim()));
		}
		if (!AppUtils.isBlank(this.minPriceInput)) {
			product.setMinimumPrice(Integer.parseInt(this.minPriceInput.getText().toString().trim()));
		}
		if (!AppUtils.isBlank(this.descriptionInput)) {
			product.setDescription(this.descriptionInput.getText().toString().trim());
		}
		// An update reuses itemKey as both the key and the item id. A new item gets the current
		// time in milliseconds, as a decimal string, as its key.
		if (AppUtils.isNonEmpty(this.itemKey)) {
			product.setKey(this.itemKey);
			product.setItemId(this.itemKey);
			product.setDestinationServerAction("UpdateRentalItemFields");
		} else {
			product.setDestinationServerAction("AddRentalItem");
			product.setKey(DateTimes.nowMillis() + "");
		}
		// Loading is shown before the post. The response is parsed as APIPostResult and handed to
		// an ActivityCallback of kind 2.
		setLoading(true);
		ActivityCallback callback = new ActivityCallback(this, 2);
		BusinessAPIRequest request = new BusinessAPIRequest();
		request.setRentalItem(product);
		// The action name is set on both the product and the request, each from the same value.
		request.setDestinationServerAction(product.getDestinationServerAction());
		ServerApi.postJson(this, "https://api.backend.example/dev/business/update", request, APIPostResult.class, callback);
	}

	static {
		UNSET_CODE = 0;
	}
}
