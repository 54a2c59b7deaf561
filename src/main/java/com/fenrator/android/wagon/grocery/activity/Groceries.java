/*
 * Shows grocery vendors near the user's saved location and lets the user search them, change the
 * address, add an item to the cart, buy one item directly, read reviews or contact the vendor.
 * setupContent wires the views, reads the location from PreferenceStore as JSON, builds a two-type
 * ItemAdapter and calls loadVendors. loadVendors clears the list and asks VendorLoader for
 * results; its callback reverses the item lists of type-1 vendors and adds the vendors to the
 * adapter. Taps reach onItemSelected and onItemClick, which share the activity's cartHandler with
 * the footer and badge, and pass objects to later screens through ServiceLocator. The paused flag
 * stops loader callbacks from touching the screen while the activity is paused.
 */
package com.fenrator.android.wagon.grocery.activity;

import com.google.android.material.badge.BadgeUtils;

import com.bumptech.glide.Glide;

import prefs.PreferenceStore;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.commerce.VendorCart2;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.MixedContentAdapter;
import app.ui.ThumbnailAdapter;

import loader.VendorLoader;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.review.activity.ProductReviews;
import com.fenrator.android.widget.Holders.BaseDataViewHolder;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import locator.ServiceLocator;

import com.google.android.material.badge.BadgeDrawable;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Groceries extends BaseActivity implements ItemClickCallback, ItemSelectionCallback {

    @Override
    public int getLayoutId() {
        return R.layout.activity_businesses;
    }

    @Override
    public String getScreenTitle() {
        return "Grocery";
    }

    @Override
    public String getToolbarSubtitle() {
        return null;
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    /**
     * Parsed from the "location" preference in setupContent and again in onResume after an address
     * change. Every call to loadVendors sends it to the loader.
     */
    public Location location;
    /**
     * Public so that code outside this class can read or set it. setLoading is called with true
     * when a load starts and with false when it fails or a page arrives.
     */
    public boolean loading = false;
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    public VendorLoader vendorLoader;
    public TextView addressText;
    public static final int initialPage = 0;
    /**
     * The cart for this screen. Add-to-cart puts items in it, and updateCartBadge and the footer
     * read it. The grid screen receives it through ServiceLocator under "cartHandler".
     */
    public VendorCart2 cartHandler;
    public TextView itemCountText;
    public ConstraintLayout footerView;
    public TextView noInternetText, noContentText;
    public LinearLayout noInternetLayout;
    public ProgressBar loadingMoreBar;
    public TextInputEditText searchEditText;
    /**
     * One badge is created in setupContent and attached again to the toolbar cart item each time
     * an item is added.
     */
    public BadgeDrawable helper;
    /**
     * Set in onPause and cleared in onResume. The loader callbacks check it, so results that
     * arrive while the screen is paused change nothing on screen.
     */
    public boolean paused;
    /**
     * Set when the user leaves to change the address. onResume then reads the location again and
     * reloads, once per trip.
     */
    public boolean needsLocationRefresh = false;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Set before the superclass call, so any callback that runs during pausing already sees
        // the screen as paused.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared after super.onResume, so callbacks delivered before this point are still
        // ignored.
        paused = false;
        // cartHandler is null only before setupContent has run. After it, every resume refreshes
        // the footer, so quantities changed on other screens show up here.
        if (cartHandler != null) {
            updateCartBadge();
        }
        if (needsLocationRefresh) {
            // Reset first so the reload happens once for each address change, not on every resume.
            needsLocationRefresh = false;
            String locationData = PreferenceStore.getString(Groceries.this, "App", "location");
            location = JsonUtils.fromJson(Location.class, locationData);
            addressText.setText(location.getName());
            // Reloads with whatever search text is still in the field, so the current filter
            // carries over to the new address.
            loadVendors(searchEditText.getText().toString().trim());
        }

    }

    public void loadVendors(String query) {
        // Each load starts from an empty list. Any error views left from an earlier attempt are
        // hidden before the request goes out.
        setLoading(true);
        noInternetLayout.setVisibility(View.GONE);
        noInternetText.setVisibility(View.GONE);
        noContentText.setVisibility(View.GONE);
        adapter.clear();
        // The "Grocery" category and the trimmed query pick the vendors. Results come back through
        // the listener below.
        vendorLoader.load(this, location, "Grocery", query, null, -1, -1, new VendorLoader.OnVendorLoadListener() {
            @Override
            public void onError(int errorType, String errorMessage) {
                // The loading state is cleared even when paused, so the screen does not stay in
                // loading mode.
                setLoading(false);
                if (!paused) {
                    Toast.makeText(Groceries.this, errorMessage, Toast.LENGTH_SHORT).show();
                    // A plain network error shows only the message text. The retry variant also
                    // shows the layout that holds the retry button, and a content error shows the
                    // no-content text in that layout. Any other error type gets only the toast.
                    if (errorType == VendorLoader.ERROR_TYPE_NETWORK) {
                        noInternetText.setVisibility(View.VISIBLE);
                        noInternetText.setText("No internet connection.");

                    } else if (errorType == VendorLoader.ERROR_TYPE_NETWORK_RETRY) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        noInternetText.setVisibility(View.VISIBLE);
                        noInternetText.setText("No internet connection.");
                    } else if (errorType == VendorLoader.ERROR_TYPE_CONTENT) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        noInternetText.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                    }
                }
            }


            @Override
            public void itemsPage(List<Vendor> vendors, int page, int locationBasedPage, boolean remoteCallToGetLocationBasedDataFailed, boolean isLast) {
                // Each page ends loading. Pages that arrive while paused are dropped, and because
                // the adapter was cleared at the start, the list stays empty until the next load.
                setLoading(false);
                if (!paused) {
                    for (Vendor v : vendors) {
                        // Only type-1 vendors get their item list reversed, in place. Vendors
                        // without items are skipped to avoid a null list.
                        if (v.getViewType() == 1 && v.getVendorItems() != null) {
                            Collections.reverse(v.getVendorItems());
                        }
                    }
                    adapter.addItems(vendors);
                }
            }
        });
    }

    @Override
    public void setupContent() {
        // The loader, the cart and all views are created here. loadVendors at the end relies on
        // every one of them being set.
        vendorLoader = new VendorLoader();

        cartHandler = new VendorCart2();
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        helper = BadgeDrawable.create(Groceries.this);
        itemCountText = (TextView) findViewById(R.id.noOfItems);
        footerView = (ConstraintLayout) findViewById(R.id.footer);
        // Tapping the footer only recomputes the footer text from the cart.
        footerView.setOnClickListener(v -> {
            updateCartBadge();

        });
        loadingMoreBar = (ProgressBar) findViewById(R.id.loadingMore);
        noInternetLayout = (LinearLayout) findViewById(R.id.no_internet_con);
        noInternetText = (TextView) findViewById(R.id.no_internet_text);
        noContentText = (TextView) findViewById(R.id.no_content);
        searchEditText = (TextInputEditText) findViewById(R.id.search_edit_text);
        searchEditText.setHint("Search in Grocery");
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs only on the IME search action with non-empty text. An empty query
                // falls through to return false and leaves the list as it is.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        String query = searchEditText.getText().toString().trim();
                        if (AppUtils.isNonEmpty(query)) {
                            loadVendors(query);

                            return true;
                        }

                    }
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears at the end of the field only while there is text. With no
                // text the end slot gets 0, which removes the drawable.
                searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_grey_24dp, 0, s.length() > 0 ? R.drawable.ic_clear_black_24dp : 0, 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is true only when the field has become empty, for example after the last
                // character is deleted. The full, unfiltered list then loads again.
                if (s.length() <= 0 && s.toString().equalsIgnoreCase("")) {

                    loadVendors("");
                }
            }
        });

        LinearLayout changeAddress = (LinearLayout) findViewById(R.id.changeAddress);

        // The flag is set before MyLocations starts, so onResume knows to read the new location
        // and reload when the user returns.
        changeAddress.setOnClickListener(v -> { needsLocationRefresh = true; startActivity(new Intent(Groceries.this, com.fenrator.android.wagon.address.activities.MyLocations.class)
                .putExtra("onetrip", true)
                .putExtra("entrance", true)); });

        Button retry = (Button) findViewById(R.id.retry);
        retry.setOnClickListener(v -> {
            // Retry repeats the last search, using the trimmed text currently in the field.
            loadVendors(searchEditText.getText().toString().trim());
        });

        addressText = (TextView) findViewById(R.id.address_text);
        String locationData = PreferenceStore.getString(Groceries.this, "App", "location");
        // The saved location must be present and valid JSON. getName is called on the result
        // directly.
        location = JsonUtils.fromJson(Location.class, locationData);
        addressText.setText(location.getName());

        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // Attaches the pagination scroll listener, giving it this activity, the layout manager and
        // the number 6.
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 6));

        ViewTypeRegistry registry = new ViewTypeRegistry();
        // View type 1 uses the card with an item pager and type 2 uses the plain vendor row.
        // onItemSelected handles only type 2.
        registry.register((byte) 1, VendorWithItemViewHolder.class, R.layout.item_vendor_with_items);
        adapter = ItemAdapter.registerAndCreate(registry, (byte) 2, VendorViewHolder.class, R.layout.item_grocery_vendor);
        // These IDs must match the branches in onItemClick. A click on an ID registered here but
        // not handled there does nothing.
        adapter.setClickListener(R.id.itemPopupMenu, this);
        adapter.setClickListener(R.id.btnAddToCart, this);
        adapter.setClickListener(R.id.btnBuyNow, this);
        adapter.setClickListener(R.id.reviewCon, this);
        adapter.setClickListener(R.id.contactSeller, this);
        adapter.setClickListener(R.id.more, this);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // The first load has no filter.
        loadVendors("");
        // Clears the shared locator entries during setup. onItemSelected and Buy Now put fresh
        // objects in before starting the next screen.
        ServiceLocator.instance.entries.clear();


    }


    @Override
    public void onItemSelected(ListItem item) {

        // The adapter only ever receives Vendor objects from itemsPage, so this cast holds for
        // anything tapped here.
        Vendor vendor = (Vendor) item;

        switch (vendor.getViewType()) {
            case 2: {
                // A tap on a closed vendor does nothing, with no message.
                if (isVendorOpen(vendor)) {
                    // The activity's own cart goes to the grid screen, so items added there land
                    // in the same object, and onResume shows them on return.
                    ServiceLocator.instance.put(cartHandler, "cartHandler");
                    ServiceLocator.instance.put(vendor, "vendor");
                    startActivity(new Intent(Groceries.this, VendorItemsGridView.class).putExtra("vendorKey", vendor.getItemId()));
                }
                break;
            }
        }

    }


    @Override
    public void onItemClick(View view, ListItem item) {

        Vendor vendor = (Vendor) item;
        // All three IDs open the same Call/Chat/WhatsApp popup. What each choice does is left to
        // VendorContactMenuListener, which receives the vendor and the popup.
        if (view.getId() == R.id.more || view.getId() == R.id.contactSeller
                || view.getId() == R.id.itemPopupMenu) {
            PopupMenu popup = new PopupMenu(Groceries.this, view);
            popup.setForceShowIcon(true);

            popup.getMenu().add("Call");
            popup.getMenu().add("Chat");
            popup.getMenu().add("WhatsApp");

            popup.setOnMenuItemClickListener(new VendorContactMenuListener(Groceries.this, popup, vendor));
            popup.show();
        } else if (view.getId() == R.id.btnAddToCart) {

            if (isVendorOpen(vendor)) {
                // getSelectedItem() indexes the list as it stands after the reverse in loadVendors. An
                // item whose max quantity is zero or below is refused with an "Out of stock" toast
                // instead of being added.
                if (vendor.getVendorItems().get(vendor.getSelectedItem()).getMaxQuantity() > 0) {
                    // The item is added to the activity-wide cart, so it counts toward the footer
                    // and badge.
                    cartHandler.addItem(vendor.getVendorItems().get(vendor.getSelectedItem()), vendor);

                    // The badge number comes from getItemQuantityTotal, while the footer count in
                    // updateCartBadge uses getItemQuantity. The two figures come from different
                    // methods.
                    int totalItems = cartHandler.getItemQuantityTotal();
                    if (totalItems != 0) {
                        View cart = toolbar.findViewById(R.id.cart);
                        helper.setNumber(totalItems);
                        BadgeUtils.attachBadgeDrawable(helper, toolbar, R.id.cart);
                        // A 300 ms nudge from -5 to +5 pixels on both axes of the toolbar cart
                        // icon.
                        ObjectAnimator transAnim1 = ObjectAnimator.ofFloat(cart, "translationX", -5f, 5f);
                        ObjectAnimator transAnim2 = ObjectAnimator.ofFloat(cart, "translationY", -5f, 5f);
                        AnimatorSet transformsSet = new AnimatorSet();
                        transformsSet.setDuration(300);
                        transformsSet.playTogether(transAnim1, transAnim2);
                        transformsSet.start();

                        View mAnimateView = toolbar.findViewById(R.id.cart);
                        if (mAnimateView != null) {

                            mAnimateView.clearAnimation();

                            ValueAnimator animatePosX = ObjectAnimator.ofFloat(mAnimateView, "translationX", -5f, 5f);
                            ValueAnimator animatePosY = ObjectAnimator.ofFloat(mAnimateView, "translationY", -5f, 5f);
                            ValueAnimator animateRotation = ObjectAnimator.ofFloat(mAnimateView, "rotation", 20f);

                            // A repeat count of 1 with REVERSE plays each animator forward once
                            // and then backward once. The icon shakes and rotates up to 20
                            // degrees, then returns to where it started.
                            animatePosX.setRepeatCount(1);
                            animatePosX.setRepeatMode(ValueAnimator.REVERSE);
                            animatePosY.setRepeatCount(1);
                            animatePosY.setRepeatMode(ValueAnimator.REVERSE);
                            animateRotation.setRepeatCount(1);
                            animateRotation.setRepeatMode(ValueAnimator.REVERSE);

                            // amount of time it takes for translateX, translateY and
                            // rotate to complete itself
                            int duration = 300;
                            AnimatorSet animSetXY = new AnimatorSet();
                            animSetXY.setDuration(duration);
                            animSetXY.setInterpolator(new DecelerateInterpolator());
                            animSetXY.playTogether(animatePosX, animatePosY, animateRotation);
                            animSetXY.start();
                        }

                    }
                    // Runs on every successful add, even when the total is zero and the badge
                    // block is skipped. The footer then shows or hides to match the cart.
                    updateCartBadge();

                } else {
                    Toast.makeText(Groceries.this, "Out of stock", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (view.getId() == R.id.btnBuyNow) {
            if (isVendorOpen(vendor)) {
                if (vendor.getVendorItems().get(vendor.getSelectedItem()).getMaxQuantity() > 0) {

                    // This local cart hides the field of the same name. Buy Now uses a new
                    // one-item cart under "cart", so the activity's cart and footer stay
                    // unchanged.
                    VendorCart2 cartHandler = new VendorCart2();
                    cartHandler.addItem(vendor.getVendorItems().get(vendor.getSelectedItem()), vendor);
                    ServiceLocator.instance.put(cartHandler, "cart");

                    // VendorCart gets its single-item cart from ServiceLocator, not from the
                    // intent.
                    startActivity(new Intent(Groceries.this, VendorCart.class));
                } else {
                    Toast.makeText(Groceries.this, "Out of stock", Toast.LENGTH_SHORT).show();
                }
            }


        } else if (view.getId() == R.id.reviewCon) {

            // Reviews open only when the count is above zero. Review interaction is turned off,
            // and the store is identified by key, owner ID and name.
            if (vendor.getReviewsCount() > 0) {
                startActivity(new Intent(Groceries.this, ProductReviews.class)
                        .putExtra("canInteractWithReview", false)
                        .putExtra("storeId", vendor.getKey())
                        .putExtra("storeOwnerId", vendor.getUserId())
                        .putExtra("storeName", vendor.getName()));
            } else {
                Toast.makeText(Groceries.this, "No reviews yet", Toast.LENGTH_SHORT).show();
            }


        }
    }

    //begin helper method

    public void updateCartBadge() {
        // The footer is made visible first and hidden again below if the cart is empty.
        if (footerView.getVisibility() == View.GONE) {
            footerView.setVisibility(View.VISIBLE);
        }
        int totalItemTypes = cartHandler.getItemQuantity();
        int subTotal = cartHandler.getCartTotal();
        String cartFooterText = "0 item";

        // Example: 3 item types with a subtotal of 4500 give "3 items | " plus formatAmount(4500).
        // Exactly 1 gives the singular "1 item | …". Zero or a negative count hides the footer,
        // and "0 item" is written to the hidden text.
        if (totalItemTypes > 1) {
            cartFooterText = totalItemTypes + " items | " + NigerianFormats.formatAmount(subTotal);
        } else if (totalItemTypes == 1) {
            cartFooterText = totalItemTypes + " item | " + NigerianFormats.formatAmount(subTotal);
        } else {
            footerView.setVisibility(View.GONE);
        }

        itemCountText.setText(cartFooterText);
    }

    /**
     * The card used for view type 1. It shows a pager of the vendor's item photos with a thumbnail
     * strip. The selected item's details are filled in by bindItemDetails, and a thumbnail pick
     * goes through dispatchPageBind.
     */
    @Keep
    public static class VendorWithItemViewHolder extends BaseDataViewHolder<Vendor> {

        private final ViewPager2 vpImages;

        private final TextView currentImageCount;

        private final ImageView vendorPhoto;

        private final RecyclerView thumbnailsListview;

        private final TextView description;
        private final TextView address;

        private final TextView deliveryEta;
        private final TextView price;
        private final TextView vendorName;
        private final LinearLayout actionBtnLayout;
        private final Button contactSeller;
        private final TextView closedCover;

        /**
         * Created again on each bind. dispatchPageBind reads it through the holder to move the
         * highlight.
         */
        private ThumbnailAdapter thumbnailAdapter;

        public VendorWithItemViewHolder(View view) {
            super(view);
            vpImages = view.findViewById(R.id.vpImages);
            currentImageCount = view.findViewById(R.id.currentImageCount);
            vendorPhoto = (ImageView) view.findViewById(R.id.vendorPhoto);
            thumbnailsListview = (RecyclerView) view.findViewById(R.id.thumbnailsListview);
            description = (TextView) view.findViewById(R.id.description);
            address = (TextView) view.findViewById(R.id.address);
            deliveryEta = (TextView) view.findViewById(R.id.deliveryEta);
            price = (TextView) view.findViewById(R.id.price);
            vendorName = (TextView) view.findViewById(R.id.vendorName);
            actionBtnLayout = (LinearLayout) view.findViewById(R.id.actionBtnLayout);
            contactSeller = (Button) view.findViewById(R.id.contactSeller);
            closedCover = (TextView) view.findViewById(R.id.closedCover);
        }

        @Override
        public void onBind(Vendor vendor) {
            vendorName.setText(vendor.getName());
            address.setText(vendor.getCity() + ", " + vendor.getLocality());

            // The closed cover shows only when the status is non-empty and not "open". This is the
            // same test that isVendorOpen applies to taps.
            if (AppUtils.isNonEmpty(vendor.getStatusLower())
                    && !vendor.getStatusLower().equalsIgnoreCase("open")) {
                closedCover.setVisibility(View.VISIBLE);
            } else {
                closedCover.setVisibility(View.GONE);
            }

            // Only hides the description for a vendor without one. In the items branch,
            // bindItemDetails then sets its visibility again from the item's own description.
            if (!AppUtils.isNonEmpty(vendor.getDescription())) {
                description.setVisibility(View.GONE);
            }
            description.setMovementMethod(new ScrollingMovementMethod());

            if (vendor.getVendorItems() != null && !vendor.getVendorItems().isEmpty()) {
                thumbnailsListview.setVisibility(View.VISIBLE);

                // The vendor's own item list was reversed in place once on load, not a copy. Index 0
                // here, the pager and thumbnail positions, and getSelectedItem() in the add-to-cart
                // and buy-now handlers all refer to the list in its reversed order.
                vendor.setSelectedItem(0);
                // Selection resets to the first item on every bind, so a recycled card never keeps
                // an index from another vendor.
                bindItemDetails(vendor, vendor.getVendorItems().get(0), description, price, deliveryEta,
                        actionBtnLayout, contactSeller);

                final ArrayList<String> list = new ArrayList<>();
                // Photo URLs are collected in the same order as the items. Pager position i
                // therefore matches item i, which dispatchPageBind relies on.
                for (VendorItem item : vendor.getVendorItems()) {
                    list.add(item.getPhoto().getUrl());
                }
                // The counter starts at the first image. Four items show "1/4", and a single item
                // hides the counter altogether.
                currentImageCount.setText("1/" + list.size());

                if (list.size() == 1) {
                    currentImageCount.setVisibility(View.GONE);
                } else {
                    currentImageCount.setVisibility(View.VISIBLE);
                }

                MixedContentAdapter imagesAdapter = new MixedContentAdapter(App.appContext, list);
                vpImages.setAdapter(imagesAdapter);

                thumbnailAdapter=new ThumbnailAdapter(App.appContext, list,
                        vpImages, i -> dispatchPageBind(this, list, vendor, i));
                thumbnailsListview.setAdapter(thumbnailAdapter);

                // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the thumbnails scroll
                // sideways without reversing.
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(App.appContext, 0, false);
                thumbnailsListview.setLayoutManager(horizontalLayoutManager);

                actionBtnLayout.setVisibility(View.VISIBLE);
                contactSeller.setVisibility(View.GONE);
            } else {
                // A vendor with no items shows only its own photo and description. Contact seller
                // replaces the cart buttons, and the ETA comes from the vendor.
                thumbnailsListview.setVisibility(View.GONE);

                final ArrayList<String> list = new ArrayList<>();
                list.add(vendor.getPhoto().getUrl());

                MixedContentAdapter imagesAdapter = new MixedContentAdapter(App.appContext, list);
                vpImages.setAdapter(imagesAdapter);

                description.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                description.setText(vendor.getDescription());
                currentImageCount.setVisibility(View.GONE);
                actionBtnLayout.setVisibility(View.GONE);
                contactSeller.setVisibility(View.VISIBLE);

                if (AppUtils.isNonEmpty(vendor.getDeliveryEta())) {
                    deliveryEta.setVisibility(View.VISIBLE);
                    deliveryEta.setText(vendor.getDeliveryEta());
                } else {
                    deliveryEta.setVisibility(View.GONE);
                }
            }

            // The vendor's photo is cropped to a circle, with a placeholder shown while it loads.
            Glide.with(App.appContext)
                    .load(vendor.getPhoto().getUrl())
                    .circleCrop()
                    .placeholder(R.drawable.placeholder_restaurant)
                    .into(vendorPhoto);
        }

        /**
         * Static, so the holder is passed in explicitly. Example: i = 2 with 5 photos sets "3/5",
         * highlights thumbnail 2 and stores 2 as the vendor's selection. Add to Cart and Buy Now
         * then use the item that is shown.
         */
        public static void dispatchPageBind(final VendorWithItemViewHolder holder, final List<String> list, Vendor vendor,
                                            int i) {
            holder.currentImageCount.setText((i + 1) + "/" + list.size());
            holder.thumbnailAdapter.setSelected(i);
            vendor.setSelectedItem(i);
            bindItemDetails(vendor, vendor.getVendorItems().get(i), holder.description, holder.price, holder.deliveryEta,
                    holder.actionBtnLayout, holder.contactSeller);

        }
    }

    /**
     * Shared by the first bind and later page changes. It sets the description, the price, the
     * choice between the cart buttons and contact seller, and the delivery text from one item,
     * falling back to the vendor for the ETA.
     */
    public static void bindItemDetails(Vendor vendor, VendorItem item, TextView description, TextView price, TextView deliveryEta,
                                       LinearLayout actionBtnLayout, Button contactSeller) {
        if (AppUtils.isNonEmpty(item.getDescription())) {
            description.setVisibility(View.VISIBLE);
            description.setText(item.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }

        int itemPrice = item.getPrice();
        // A price of 0 or below keeps the text "0", which hides the price and shows contact seller
        // in place of the cart buttons. A price of 2500 is formatted and shown with the buttons.
        String itemPriceText = "0";
        if (itemPrice > 0) {
            itemPriceText = NigerianFormats.formatAmount(itemPrice);
        }

        if (itemPriceText.equalsIgnoreCase("0")) {
            price.setVisibility(View.GONE);
            actionBtnLayout.setVisibility(View.GONE);
            contactSeller.setVisibility(View.VISIBLE);
        } else {
            actionBtnLayout.setVisibility(View.VISIBLE);
            contactSeller.setVisibility(View.GONE);
            price.setVisibility(View.VISIBLE);
            price.setText(itemPriceText);
        }

        // Runs after the price branch and overrides it. Any item with no stock loses the cart
        // buttons, whatever its price.
        if (item.getMaxQuantity() <= 0) {
            price.setText("Out of stock");
            actionBtnLayout.setVisibility(View.GONE);
            contactSeller.setVisibility(View.VISIBLE);
        }

        // The item's own ETA wins. Otherwise the vendor's ETA is used, with the base fee added
        // when it is above zero. A vendor ETA of "30 mins" and a fee of 500 give "30 mins: (From "
        // + formatAmount(500) + ")". With neither ETA, the view is hidden.
        String deliveryTime = item.getDeliveryEta();
        if (AppUtils.isNonEmpty(deliveryTime)) {
            deliveryEta.setVisibility(View.VISIBLE);
            deliveryEta.setText(deliveryTime);
        } else {
            if (AppUtils.isNonEmpty(vendor.getDeliveryEta())) {
                deliveryEta.setVisibility(View.VISIBLE);
                if (vendor.getBaseFee() > 0) {
                    deliveryEta.setText(vendor.getDeliveryEta() + ": (From " + NigerianFormats.formatAmount(vendor.getBaseFee()) + ")");
                } else {
                    deliveryEta.setText(vendor.getDeliveryEta());
                }
            } else {
                deliveryEta.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The plain row used for view type 2. Tapping it opens the vendor's item grid through
     * onItemSelected.
     */
    @Keep
    public static class VendorViewHolder extends BaseDataViewHolder<Vendor> {

        private final ImageView vendorPhoto;
        private final TextView description;
        private final TextView deliveryEta;
        private final TextView vendorName;
        private final TextView closedCover;

        public VendorViewHolder(View view) {
            super(view);
            vendorPhoto = (ImageView) view.findViewById(R.id.avatar);
            description = (TextView) view.findViewById(R.id.description);
            deliveryEta = (TextView) view.findViewById(R.id.deliveryEta);
            vendorName = (TextView) view.findViewById(R.id.name);
            closedCover = (TextView) view.findViewById(R.id.closedCover);
        }

        @Override
        public void onBind(Vendor vendor) {
            if (AppUtils.isNonEmpty(vendor.getStatusLower())
                    && !vendor.getStatusLower().equalsIgnoreCase("open")) {
                closedCover.setVisibility(View.VISIBLE);
            } else {
                closedCover.setVisibility(View.GONE);
            }
            vendorName.setText(vendor.getName());
            // Example: with ETA "45 min" and a fee of 0, the line reads "City, Area | 45 min". A
            // positive fee inserts " | From " and the formatted fee before the ETA part.
            String deliveryTime = AppUtils.isNonEmpty(vendor.getDeliveryEta()) ? " | " + vendor.getDeliveryEta() : "";
            if (vendor.getBaseFee() > 0) {
                deliveryEta.setText(vendor.getCity() + ", " + vendor.getLocality() + " | From " +
                        NigerianFormats.formatAmount(vendor.getBaseFee()) + deliveryTime);
            } else {
                deliveryEta.setText(vendor.getCity() + ", " + vendor.getLocality() + deliveryTime);
            }

            if (AppUtils.isNonEmpty(vendor.getDescription())) {
                description.setText(vendor.getDescription());
            } else {
                // Set to empty rather than left alone, so a recycled row does not show the
                // previous vendor's description.
                description.setText("");
            }

            Glide.with(App.appContext)
                    .load(vendor.getPhoto().getUrl())
                    .placeholder(R.drawable.placeholder_restaurant)
                    .into(vendorPhoto);
        }
    }

    /**
     * A missing or empty status counts as open. Otherwise only "open", in any letter case, passes,
     * so "closed" gives false and "" gives true.
     */
    public boolean isVendorOpen(Vendor vendor) {
        return !AppUtils.isNonEmpty(vendor.getStatusLower())
                || vendor.getStatusLower().equalsIgnoreCase("open");
    }


}
