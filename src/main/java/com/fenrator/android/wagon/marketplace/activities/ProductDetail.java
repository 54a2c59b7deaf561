/*
 * Shows one marketplace listing with its photos, price, seller and contact buttons, and optionally
 * a list of the seller's other listings. setupContent takes the item placed in ServiceLocator
 * under "marketplaceItem" and fills the views at once. With no such item, it fetches the listing
 * from Firestore by the seller and item ids in the intent. ProductLoadCallback in modes 1, 2 and 3
 * fetches the other listings, the listing and the seller. ItemHolder binds each entry of that
 * list, and openProductDetail starts another ProductDetail, passing the item the same way.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.format.NigerianFormats;
import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;
import app.ui.ImageListAdapter;
import app.ui.MixedContentAdapter;

import prefs.PreferenceStore;
import locator.ServiceLocator;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

public class ProductDetail extends BaseActivity {
   public static final int NO_VALUE = 0;
   /**
    * URLs now in the photo pager; setupContent clears it and showPhotos fills it.
    */
   public final ArrayList<String> photoUrls = new ArrayList<>();
   public ProgressBar loadingProgress;
   public RecyclerView moreRecyclerView;
   public CircleIndicator3 indicator;
   public CardView moreLabel;
   public ViewPager2 viewPager;
   /**
    * The verifiedPhone preference, compared with seller ids to tell whether the viewer owns the
    * listing.
    */
   public String currentUserPhone;
   public ItemAdapter adapter;
   public String sellerId,
           itemId;
   public TextView productIdView,
           titleView,
           priceView,
           sellerView,
           conditionView,
           contactForPriceView,
           walletBalanceView,
           descriptionView;
   public User seller;
   public ArrayList<Photo> photos;
   /**
    * Set true in onResume and false in onDestroy.
    */
   public boolean isResumed = false;
   /**
    * Reset to null before the first fetch of the seller's other listings.
    */
   public DocumentSnapshot sellerListingsPresenter;
   public MarketplaceItem item;

   /**
    * Picks a single price, else a minimum-to-maximum range, else fixed text. With price 0, minimum
    * 1000 and maximum 5000 it gives formatted 1000, a dash, then formatted 5000. A range is used
    * whenever the minimum is positive, whatever the maximum is.
    */
   public static String getDisplayPrice(MarketplaceItem item) {
      return item.getPrice() > 0 ? NigerianFormats.formatAmount(
         item.getPrice()) : item.getMinimumPrice() > 0 ? NigerianFormats.formatAmount(
         item.getMinimumPrice()) + " - " + NigerianFormats.formatAmount(
         item.getMaximumPrice()) : "Contact for price";
   }

   @Override public final int getLayoutId() {
      return R.layout.activity_product_detail;
   }

   /**
    * Makes the same choice as getDisplayPrice on raw ints, so setupContent can pass values it has
    * already read from the item.
    */
   public static String formatPriceRange(int price, int minimumPrice, int maxPrice) {
      return price > 0 ? NigerianFormats.formatAmount(
         price) : minimumPrice > 0 ? NigerianFormats.formatAmount(
         minimumPrice) + " - " + NigerianFormats.formatAmount(
         maxPrice) : "Contact for price";
   }

   /**
    * Like getDisplayPrice, but returns null when there is neither a price nor a minimum; onBind
    * uses that null to hide the price view.
    */
   public static String formatPrice(MarketplaceItem item) {
      return item.getPrice() > 0 ? NigerianFormats.formatAmount(
         item.getPrice()) : item.getMinimumPrice() > 0 ? NigerianFormats.formatAmount(
         item.getMinimumPrice()) + " - " + NigerianFormats.formatAmount(
         item.getMaximumPrice()) : null;
   }

   @Override public final boolean shouldShowBackButton() {
      return true;
   }

   @Override public final String getToolbarSubtitle() {
      return null;
   }

   @Override public final String getScreenTitle() {
      return "Product details";
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.product_detail_menu, menu);
      MenuItem editAction = menu.findItem(R.id.edit);
      // Edit is shown only when sellerId matches the viewer's verified phone, ignoring case.
      // sellerId comes from the intent and must be non-null here.
      if (sellerId.equalsIgnoreCase(currentUserPhone)) editAction.setVisible(true);
      else editAction.setVisible(false);
      return true;
   }

   @Override public final void onDestroy() {
      isResumed = false;
      // Drops the shared item so the next ProductDetail, which reads this key in setupContent,
      // cannot pick up this listing.
      ServiceLocator.instance.remove("marketplaceItem");
      super.onDestroy();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.edit) {
         // Republishes the current item under "marketplaceItem" and starts NewListing with
         // updateItem set to true and this itemId.
         ServiceLocator.instance.put(this.item, "marketplaceItem");
         startActivity(new Intent(this, NewListing.class).putExtra("updateItem", true)
            .putExtra("itemKey", itemId));
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override public final void onResume() {
      super.onResume();
      isResumed = true;
   }

   @Override public final void setupContent() {
      // Null when the screen was opened with no item in the locator; the else branch below then
      // loads it.
      item = ServiceLocator.instance.get(MarketplaceItem.class, "marketplaceItem");
      // Cleared so that showPhotos starts from an empty list on each setup.
      photoUrls.clear();
      ConstraintLayout constraintLayout3 = findViewById(R.id.constraintLayout3);
      moreLabel = findViewById(R.id.moreLabel);
      moreRecyclerView = findViewById(R.id.listView);
      loadingProgress = findViewById(R.id.loadingMore);
      currentUserPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
      viewPager = findViewById(R.id.viewPager);
      indicator = findViewById(R.id.indicator);

      priceView = findViewById(R.id.price);
      contactForPriceView = findViewById(R.id.contactForPrice);
      productIdView = findViewById(R.id.productId);
      titleView = findViewById(R.id.name);
      sellerView = findViewById(R.id.seller);
      conditionView = findViewById(R.id.condition);
      walletBalanceView = findViewById(R.id.walletBalanceRequirement);
      descriptionView = findViewById(R.id.productDetails);
      Button sendMessageBtn = findViewById(R.id.sendMessageBtn);
      Button whatsAppBtn = findViewById(R.id.whatsAppBtn);
      Button callBtn = findViewById(R.id.callBtn);
      TextInputLayout messageEditText = findViewById(R.id.message);

      Intent intent = getIntent();
      sellerId = intent.getStringExtra("sellerId");
      boolean justProduct = intent.getBooleanExtra("justProduct", false);
      boolean showMoreFromSeller = intent.getBooleanExtra("showMoreFromSeller", false);
      itemId = intent.getStringExtra("itemId");
      // justProduct hides the contact section and, further down, skips loading the seller's user
      // document.
      if (justProduct) constraintLayout3.setVisibility(View.GONE);

      sendMessageBtn.setOnClickListener(new SendMessageListener(this, messageEditText));

      whatsAppBtn.setOnClickListener(new ContactSellerListener(this, 0));

      callBtn.setOnClickListener(new ContactSellerListener(this, 1));

      if (item != null) {
         boolean verifiedSeller = item.isVerifiedSeller();
         int price = item.getPrice();
         int maximumPrice = item.getMaximumPrice();
         int minimumPrice = item.getMinimumPrice();
         String seller = item.getSeller();
         String title = item.getTitle();
         String condition = item.getCondition();
         int minBuyerWalletBal = item.getMinBuyerWalletBal();
         String desc = item.getDescription();
         List<Photo> photosArray = item.getPhotos();

         String sellerName = seller + " @ " + item.getCity() + ", " + item.getLocality();
         sellerView.setText(sellerName);

         // A fresh copy, because showPhotos reverses its list in place; the item's own photo list
         // keeps its order.
         photos = photosArray == null ? new ArrayList<>() : new ArrayList<>(photosArray);
         showPhotos(photos);

         // The fixed fallback text decides the branch. A priced item shows its amount; otherwise
         // the contact-for-price label is shown, and the price view becomes invisible but keeps
         // its space.
         if (!formatPriceRange(price, minimumPrice, maximumPrice).contains("Contact")) {
            priceView.setText(formatPriceRange(price, minimumPrice, maximumPrice));
         } else {
            contactForPriceView.setVisibility(View.VISIBLE);
            contactForPriceView.setText(R.string.contact_for_price);
            priceView.setVisibility(View.INVISIBLE);
         }

         titleView.setText(title);
         if (AppUtils.isNonEmpty(condition)) {
            conditionView.setVisibility(View.VISIBLE);
            conditionView.setText(condition);
         }

         // The listing's unique id is shown only to its own seller.
         if (item.getSellerId().equalsIgnoreCase(PreferenceStore.getString(this, "App", "verifiedPhone")))
            productIdView.setText(new StringBuilder().append("ID ").append(item.getUniqueId()));
         // The wallet notice appears only for a positive minimum balance; zero leaves the view as
         // laid out.
         if (minBuyerWalletBal > 0) {
            walletBalanceView.setVisibility(View.VISIBLE);
            String walletText =
               "This seller wants you to have at least " + NigerianFormats.formatAmount(
                  minBuyerWalletBal) + " in your wallet before you can contact the seller.";
            walletBalanceView.setText(walletText);
         }
         descriptionView.setText(desc);
      } else {
         String sellerId = this.sellerId;
         String listingId = this.itemId;
         // The loading state shows only while the title is still empty. ProductLoadCallback in
         // mode 2 then fetches users/{sellerId}/listings/{itemId} as a MarketplaceItem.
         if (titleView.getText().toString().isEmpty()) this.setLoading(true);
         ProductLoadCallback productListener = new ProductLoadCallback(this, 2);
         productListener.fetchSubdocument(MarketplaceItem.class, "users", sellerId, "listings",
            listingId);
      }

      if (!justProduct) {
         String sellerId = this.sellerId;
         // Mode 3 fetches the seller's document from users as a User. This runs even when the item
         // was already present.
         this.setLoading(true);
         ProductLoadCallback userListener = new ProductLoadCallback(this, 3);
         userListener.fetchDocument(User.class, "users", sellerId);
      }

      LinearLayoutManager layoutManager =
         AppUtils.verticalLayoutManager(moreRecyclerView);
      moreRecyclerView.setLayoutManager(layoutManager);
      // Scrolling is watched by a PaginationScrollListener built with this activity and the same
      // layout manager.
      moreRecyclerView.addOnScrollListener(
         new PaginationScrollListener(this, layoutManager, 13));

      ViewTypeRegistry viewTypeRegistry = new ViewTypeRegistry();
      // The adapter maps view type 1 to ItemHolder on the item_marketplace layout.
      adapter = ItemAdapter.registerAndCreate(viewTypeRegistry, (byte) 1,
         ItemHolder.class, R.layout.item_marketplace);
      moreRecyclerView.setAdapter(adapter);

      if (showMoreFromSeller) {
         // Cleared before the first request, and fetchApprovedListings gets null as its second
         // argument for this first load.
         sellerListingsPresenter = null;
         new ProductLoadCallback(this, 1).fetchApprovedListings(this.sellerId, null);
      }
   }

   // Reloads the image URLs only when the new photos differ from the ones already shown.
   public final void showPhotos(List<Photo> photosArray) {
      if (photosArray != null && !photosArray.isEmpty()) {
         if (!photoUrls.isEmpty()) {
            boolean photoUpdated = false;
            for (var photo : photosArray) {
               if (photoUrls.contains(photo.getUrl())) photoUpdated = true;
               if (photoUpdated) break;
            }
            if (photoUpdated) photoUrls.clear();
         }
         if (!photoUrls.isEmpty()) return;
         // Reverses the caller's list in place when it holds two or more photos, so the pager
         // shows the last photo first. In setupContent that list is the photos field.
         if (photosArray.size() > 1) Collections.reverse(photosArray);
         for (var photo : photosArray) photoUrls.add(photo.getUrl());
      }
      // A new adapter is set on every call, even when photoUrls is empty, and the indicator is
      // rebound to the pager.
      ImageListAdapter adapter = new ImageListAdapter(photoUrls);
      viewPager.setAdapter(adapter);
      indicator.setViewPager(viewPager);
   }

   @Keep
   public static class ItemHolder extends Holders.BaseDataViewHolder<MarketplaceItem> {
      private final ViewPager2 vpImages;
      private final TextView currentImageCount;
      private final TextView description;
      private final TextView price;
      private final TextView location;
      /**
       * Kept so the callback from the previous bind can be unregistered when the holder is reused.
       */
      private ViewPager2.OnPageChangeCallback pageCallback;

      public ItemHolder(View itemView) {
         super(itemView);

         vpImages = itemView.findViewById(R.id.vpImages);
         currentImageCount = itemView.findViewById(R.id.currentImageCount);
         description = itemView.findViewById(R.id.description);
         price = itemView.findViewById(R.id.price);
         location = itemView.findViewById(R.id.location);
      }

      // Accessors used by the image pager's click and page-change callbacks.
      public static void handleImageClick(ItemHolder holder, MarketplaceItem item, int position) {
         holder.openProductDetail(item, position);
      }

      public static TextView getCurrentImageCount(ItemHolder holder) {
         return holder.currentImageCount;
      }

      private void openProductDetail(MarketplaceItem item, int position) {
         Context context = vpImages.getContext();
         ServiceLocator.instance.put(item, "marketplaceItem");
         Intent intent = new Intent(context, ProductDetail.class);
         String sellerId = item.getSellerId();
         // justProduct is true when the viewer is the seller, which hides the contact section on
         // the next screen.
         context.startActivity(intent.putExtra("justProduct",
               sellerId.equalsIgnoreCase(PreferenceStore.getString(context, "App", "verifiedPhone")))
            .putExtra("sellerId", item.getSellerId()).putExtra("itemId", item.getItemId()));
         // Counts the view by incrementing numberOfViews on the seller's listing through
         // FirestoreDataHandler, after the activity start has been requested.
         FirestoreDataHandler.incrementUserField(item.getSellerId(), "listings", item.getItemId(),
            "numberOfViews");
      }

      @Override public void onBind(MarketplaceItem item) {
         location.setText(new StringBuilder().append(item.getCity()).append(", ")
            .append(item.getLocality()));
         // formatPrice returns null when there is neither a price nor a minimum, and the price
         // view is then hidden but keeps its space.
         if (formatPrice(item) == null) price.setVisibility(View.INVISIBLE);
         else {
            price.setVisibility(View.VISIBLE);
            price.setText(formatPrice(item));
         }

         if (AppUtils.isNonEmpty(item.getDescription())) {
            description.setVisibility(View.VISIBLE);
            description.setText(item.getDescription());
         } else description.setVisibility(View.GONE);

         // Holders are reused for other items, so the old page callback is removed first.
         // Otherwise it would keep updating the counter with the previous item's URLs.
         if (pageCallback != null) vpImages.unregisterOnPageChangeCallback(pageCallback);
         pageCallback = null;
         var photos = item.getPhotos();
         if (photos != null && !photos.isEmpty()) {
            var photoUrls = new ArrayList<String>();
            for (Photo photo : photos) photoUrls.add(photo.getUrl());
            // Reversed to match showPhotos, which also shows the last photo first.
            Collections.reverse(photoUrls);
            // The counter is hidden for a single photo, where there is nothing to count.
            if (photoUrls.size() == 1) currentImageCount.setVisibility(View.INVISIBLE);
            else currentImageCount.setVisibility(View.VISIBLE);
            // Taps on a page go to a MarketplaceActionListener in mode 1 that holds this holder
            // and item.
            MixedContentAdapter adapter = new MixedContentAdapter(photoUrls, App.appContext,
               new MarketplaceActionListener(1, this, item));
            vpImages.setAdapter(adapter);
            pageCallback = new PageIndicatorCallback(this, photoUrls);
            vpImages.registerOnPageChangeCallback(pageCallback);
         } else {
            // Clearing the adapter stops a reused holder from showing the previous item's images.
            vpImages.setAdapter(null);
            currentImageCount.setVisibility(View.INVISIBLE);
         }
      }
   }
}
