/*
 * Shows one product from an official store: a photo pager, prices, stock state, seller details and
 * a cart footer. setupContent reads the cart, item and vendor that the grid screen registered in
 * ServiceLocator and fills every view from productItem. When no vendor was registered, the seller
 * views are hidden and the vendor document is fetched instead; bindVendorInfo fills those views
 * and shows them again. The footer and the three buttons route their clicks to
 * ProductDetailClickListener by index.
 */
package com.fenrator.android.wagon.officialstores.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;

import app.ui.actions.ClickDispatcher;
import locator.ServiceLocator;
import app.commerce.VendorCart2;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.ImageListAdapter;
import views.LayoutUtils;

import java.util.ArrayList;
import java.util.Collections;

import me.relex.circleindicator.CircleIndicator3;

public class StoreProductDetail extends BaseActivity {

    public VendorItem productItem;
    public TextView productName, description, price;
    public Vendor vendor;
    public VendorCart2 cartHandler;
    public TextView storeName, shipsFrom, soldBy, storeAddress, deliveryInfo;
    public ViewPager2 photoPager;
    public CircleIndicator3 pageIndicator;
    /**
     * The list handed to ImageListAdapter; it is cleared at the start of setupContent.
     */
    public final ArrayList<String> photoUrls = new ArrayList<>();
    public TextView outOfStockLabel, inStockLabel, listPrice, discountPercentLabel, listPriceLabel, visitStoreButton;
    public ConstraintLayout footer;
    public TextView itemCountLabel;
    public ImageView storeAvatar;
    public boolean resumed;
    public static final int START_POSITION = 0;

    @Override
    public final void setupContent() {
        cartHandler = ServiceLocator.instance.get(VendorCart2.class, "cartHandler");
        productItem = ServiceLocator.instance.get(VendorItem.class, "vendorItem");
        vendor = ServiceLocator.instance.get(Vendor.class, "vendor");
        photoUrls.clear();
        photoPager = findViewById(R.id.viewPager);
        pageIndicator = findViewById(R.id.indicator);
        storeName = findViewById(R.id.storeName);
        storeAvatar = findViewById(R.id.storeAvatar);
        productName = findViewById(R.id.itemName);
        discountPercentLabel = findViewById(R.id.discountPercent);
        listPriceLabel = findViewById(R.id.listPriceLabel);
        listPrice = findViewById(R.id.listPrice);
        deliveryInfo = findViewById(R.id.deliveryIns);
        shipsFrom = findViewById(R.id.shipsFrom);
        storeAddress = findViewById(R.id.storeAddress);
        soldBy = findViewById(R.id.soldBy);
        description = findViewById(R.id.description);
        var moreButton = findViewById(R.id.more);
        price = findViewById(R.id.price);
        outOfStockLabel = findViewById(R.id.outOfStock);
        inStockLabel = findViewById(R.id.inStock);
        itemCountLabel = findViewById(R.id.noOfItems);

        footer = findViewById(R.id.footer);
        footer.setOnClickListener(new ProductDetailClickListener(this, 0));
        Button buyNowButton = findViewById(R.id.buyNow);
        Button addToCartButton = findViewById(R.id.addToCart);
        visitStoreButton = findViewById(R.id.visitStore);
        visitStoreButton.setOnClickListener(new ProductDetailClickListener(this, 1));
        buyNowButton.setOnClickListener(new ProductDetailClickListener(this, 2));
        addToCartButton.setOnClickListener(new ProductDetailClickListener(this, 3));
        // The effective price is the main price; the list price appears beside it only when
        // hasDiscount holds.
        price.setText(NigerianFormats.formatAmount(AppUtils.effectivePrice(productItem)));
        productName.setText(productItem.getName());
        description.setText(productItem.getDescription());
        if (productItem.getPhotos() != null && !productItem.getPhotos().isEmpty())
            Glide.with(App.appContext).load(productItem.getPhotos().get(productItem.getPhotos().size() - 1).getUrl()).placeholder(R.drawable.image_placeholder).into(storeAvatar);
        if (AppUtils.hasDiscount(productItem)) {
            listPrice.setText(NigerianFormats.formatAmount(productItem.getPrice()));
            discountPercentLabel.setText("-" + AppUtils.discountPercentage(productItem.getPrice(), productItem.getDiscountPrice()));
        } else {
            // Without a discount, the list price, its label and the percentage are all hidden.
            LayoutUtils.hide(listPriceLabel, listPrice, discountPercentLabel);
        }
        var photos = productItem.getPhotos();
        // A copy is taken so the reverse below does not reorder productItem's own photo list; a
        // null list becomes empty.
        var songPhotos = new ArrayList<>(photos != null ? photos : Collections.emptyList());
        if (!songPhotos.isEmpty() && !photoUrls.isEmpty())
            // the shown urls are dropped if any of them belongs to this product
            for (var photo : songPhotos) {
                if (photoUrls.contains(photo.getUrl())) {
                    // clear and reload
                    photoUrls.clear();
                    break;
                }
            }
        if (songPhotos.isEmpty() || photoUrls.isEmpty()) {
            // Reversed so the pager opens on the last photo, matching the thumbnail: photos a, b,
            // c are shown as c, b, a.
            if (songPhotos.size() > 1)
                Collections.reverse(songPhotos);
            for (var photo : songPhotos)
                photoUrls.add(photo.getUrl());
            // With no photos, the adapter gets an empty list.
            var imageAdapter = new ImageListAdapter(photoUrls);
            photoPager.setAdapter(imageAdapter);
            pageIndicator.setViewPager(photoPager);
        }
        // Same stock rule as the grid: a maximum quantity of zero or less means out of stock.
        boolean isProductAvailable = productItem.getMaxQuantity() > 0;
        if (isProductAvailable) {
            inStockLabel.setVisibility(View.VISIBLE);
            outOfStockLabel.setVisibility(View.GONE);
        } else {
            outOfStockLabel.setVisibility(View.VISIBLE);
            inStockLabel.setVisibility(View.GONE);
        }
        if (vendor == null) {
            storeAvatar.setVisibility(View.GONE);
            visitStoreButton.setVisibility(View.GONE);
            // The vendor is looked up at users/{userId}/business/{businessId} using the product's
            // own ids; bindVendorInfo shows the two views hidden above again.
            ItemEventHandler adminHandler = new ItemEventHandler(this, 26);
            adminHandler.fetchSubdocument(Vendor.class, "users", productItem.getUserId(), "business", productItem.getBusinessId());
        } else {
            bindVendorInfo();
        }
        moreButton.setOnClickListener(new ClickDispatcher(6, this, moreButton));
        updateCartCount();
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_official_store_product_detail_view;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void onDestroy() {
        resumed = false;
        // Both keys are removed on every destroy, not only when finishing; "cartHandler" stays
        // registered.
        ServiceLocator.instance.remove("vendorItem");
        ServiceLocator.instance.remove("vendor");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        if (cartHandler != null)
            updateCartCount();
    }

    @Override
    public final String getScreenTitle() {
        return "Product details";
    }

    /**
     * Same rule as the grid: 2 units read "2 items | " plus the formatted total, 1 unit reads "1
     * item | ...", and 0 hides the footer.
     */
    public final void updateCartCount() {
        if (footer.getVisibility() == View.GONE)
            footer.setVisibility(View.VISIBLE);
        var totalQty = cartHandler.getItemQuantity();
        var totalPrice = cartHandler.getCartTotal();
        String itemCountText;
        if (totalQty > 1) {
            itemCountText = totalQty + " items | " + NigerianFormats.formatAmount(totalPrice);
        } else if (totalQty == 1) {
            itemCountText = totalQty + " item | " + NigerianFormats.formatAmount(totalPrice);
        } else {
            footer.setVisibility(View.GONE);
            itemCountText = "0 item";
        }
        itemCountLabel.setText(itemCountText);
    }

    public final void bindVendorInfo() {
        storeAvatar.setVisibility(View.VISIBLE);
        visitStoreButton.setVisibility(View.VISIBLE);
        // The vendor's name fills the store, ships-from and sold-by fields alike.
        storeName.setText(vendor.getName());
        shipsFrom.setText(vendor.getName());
        soldBy.setText(vendor.getName());
        storeAddress.setText(vendor.getAddress());
        // The delivery estimate uses the product's own text when it is non-empty, then the
        // vendor's when it is non-null, and otherwise hides the field.
        if (AppUtils.isNonEmpty(productItem.getDeliveryEta())) {
            deliveryInfo.setText(productItem.getDeliveryEta());
        } else if (vendor.getDeliveryEta() != null) {
            deliveryInfo.setText(vendor.getDeliveryEta());
        } else {
            deliveryInfo.setVisibility(View.GONE);
        }
    }
}
