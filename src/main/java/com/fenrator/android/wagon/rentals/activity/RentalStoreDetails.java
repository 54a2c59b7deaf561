/*
 * Shows one rental store and its products, plus the owner's controls to manage them. setupContent
 * takes the store from ServiceLocator and decides ownership from the saved verified phone. It
 * draws the passed-in store with showBusiness, then reads it again with refreshDetails. A live
 * listener tagged "rentalItems" keeps the product list current until onDestroy removes it. Owner
 * edits go through saveFields, which reports through a ResultCallback3, or through NewBusiness,
 * after which onResume reloads the store.
 */
package com.fenrator.android.wagon.rentals.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.business.activity.NewBusiness;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.marketplace.activities.DismissDialogListener;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.pharmacy.activity.ItemMenuClickListener;
import com.fenrator.android.wagon.rentals.model.RentalProduct;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import java.io.Serializable;
import java.util.ArrayList;

import apirequests.ServerApi;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.MixedContentAdapter;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;
import json.JsonUtils;
import locator.ServiceLocator;
import prefs.PreferenceStore;
import androidx.appcompat.app.AlertDialog;

/**
 * One rental store, put in ServiceLocator under "business" by RentalServices or MyBusinessFragment,
 * with its products. Visitors get the contact details; the owner edits them, opens or closes the
 * store, renews its subscription and adds, edits or deletes products.
 */
public class RentalStoreDetails extends BaseActivity implements ItemClickCallback {

    public static final int zeroValue = 0;
    /**
     * The store on screen. showBusiness, saveFields and the owner menu all read and write this one
     * object.
     */
    public Business business;
    /** The signed-in user, as stored under "App"/"user"; null when none is stored. */
    public User currentUser;
    /**
     * Decides every owner-only control: the subscription layouts, the product item menu, the
     * options menu and which contact rows show.
     */
    public boolean isOwner;
    public ItemAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView avatar;
    public TextView storeNameText;
    public TextView descriptionText;
    public TextView addressText;
    public TextView phoneText;
    public TextView whatsAppNumberText;
    public TextView emailText;
    public TextView websiteText;
    public LinearLayout whatsAppCon;
    public LinearLayout emailCon;
    public LinearLayout websiteCon;
    /** Owner controls while the subscription runs. */
    public LinearLayout activeLayout;
    /** Shown to the owner instead of activeLayout once the subscription has run out. */
    public LinearLayout renewLayout;
    public Button openCloseButton;
    /** Keeps the live product listener, removed in onDestroy. */
    public RentalStoreDetailsCallback productsListener;
    /** False while paused, so late replies leave the views alone. */
    public boolean isResumed = true;
    /** Set before the edit screen opens; onResume then reloads the store. */
    public boolean editingStore = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_rental_store_details;
    }

    @Override
    public final String getScreenTitle() {
        return "Details";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final void setupContent() {
        business = ServiceLocator.instance.get(Business.class, "business");
        String userJson = PreferenceStore.getString(this, "App", "user");
        if (AppUtils.isNonEmpty(userJson)) {
            currentUser = JsonUtils.fromJson(User.class, userJson);
        }
        // The store's userId is the owner's phone, the same id used as the users/{userId} path
        // segment below. Ownership means it matches the verified phone saved on this device.
        isOwner = PreferenceStore.getString(this, "App", "verifiedPhone").equals(business.getUserId());

        avatar = findViewById(R.id.avatar);
        storeNameText = findViewById(R.id.store_name);
        descriptionText = findViewById(R.id.description);
        addressText = findViewById(R.id.address);
        phoneText = findViewById(R.id.phoneNumber);
        whatsAppNumberText = findViewById(R.id.whatsAppNumber);
        emailText = findViewById(R.id.email);
        websiteText = findViewById(R.id.website);
        whatsAppCon = findViewById(R.id.whatsAppNumberCon);
        emailCon = findViewById(R.id.emailCon);
        websiteCon = findViewById(R.id.websiteCon);
        activeLayout = findViewById(R.id.activeLayout);
        renewLayout = findViewById(R.id.renewLayout);
        openCloseButton = findViewById(R.id.closeOpen);
        ImageButton phoneButton = findViewById(R.id.copyNumber);
        ImageButton whatsAppButton = findViewById(R.id.copyWhatsApp);
        ImageButton emailButton = findViewById(R.id.copyEmail);
        ImageButton websiteButton = findViewById(R.id.copyWebsite);
        LinearLayout reviewCon = findViewById(R.id.reviewCon);
        TextView reviewsCount = findViewById(R.id.reviewsCount);
        Button renewButton = findViewById(R.id.renew);
        Button addProductButton = findViewById(R.id.addProduct);

        // The owner edits a contact detail with these, a visitor uses it.
        phoneButton.setOnClickListener(new RentalStoreDetailsClickListener(this, 0));
        whatsAppButton.setOnClickListener(new RentalStoreDetailsClickListener(this, 1));
        emailButton.setOnClickListener(new RentalStoreDetailsClickListener(this, 2));
        websiteButton.setOnClickListener(new RentalStoreDetailsClickListener(this, 3));
        reviewCon.setOnClickListener(new RentalStoreDetailsClickListener(this, 4));
        renewButton.setOnClickListener(new RentalStoreDetailsClickListener(this, 5));
        openCloseButton.setOnClickListener(new RentalStoreDetailsClickListener(this, 6));
        addProductButton.setOnClickListener(new RentalStoreDetailsClickListener(this, 7));

        // A store with 3 reviews shows "3 reviews". With none, the whole row is hidden, so it
        // can't be tapped.
        if (business.getReviewsCount() > 0) {
            reviewsCount.setText(business.getReviewsCount() + " reviews");
        } else {
            reviewCon.setVisibility(View.GONE);
        }

        if (isOwner) {
            // The subscription runs while its expiry lies ahead; none set counts as run out.
            long expiresAt = business.getExpiresAt();
            // For example, an expiry of 0 counts as run out, so renewLayout shows. An expiry after
            // the current time keeps activeLayout visible.
            boolean running = expiresAt > 0 && DateTimes.isBefore2(DateTimes.nowDateTime(), AppUtils.formatTimestamp(expiresAt));
            activeLayout.setVisibility(running ? View.VISIBLE : View.GONE);
            renewLayout.setVisibility(running ? View.GONE : View.VISIBLE);
            // The label offers the opposite of the current state: an open store shows "Close".
            openCloseButton.setText(business.isOpen() ? "Close" : "Open");
        } else {
            // Visitors get neither the subscription nor the open/close controls.
            activeLayout.setVisibility(View.GONE);
            renewLayout.setVisibility(View.GONE);
        }
        // The passed-in copy is shown at once. refreshDetails then replaces it with the stored
        // version.
        showBusiness();

        recyclerView = findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // Product rows must report view type 1 to use RentalHolder with the item_rental_product
        // layout.
        adapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, RentalHolder.class, R.layout.item_rental_product));
        // Only the owner gets the Edit and Delete menu of a product.
        if (isOwner) {
            // Clicks on a row's R.id.more view are sent to onItemClick.
            adapter.setClickListener(R.id.more, this);
        }
        recyclerView.setAdapter(adapter);

        // Products arrive, change and go live through RentalStoreDetailsCallback kind 0.
        productsListener = new RentalStoreDetailsCallback(this, 0);
        // Listens on users/{owner}/business/{storeKey}/items under the tag "rentalItems".
        // onDestroy must remove that same tag.
        productsListener.addNestedListener(RentalProduct.class, "users", business.getUserId(), "business",
                business.getKey(), "items", null, null, null, 0, "rentalItems");
        refreshDetails();
    }

    /**
     * Fills the store views from business. Visitors don't see contact rows left empty.
     */
    public final void showBusiness() {
        storeNameText.setText(business.getName());
        descriptionText.setText(business.getDescription());
        addressText.setText(AppUtils.orEmpty(business.getAddress()));
        // The phone goes through normalizePhone, while the other contact fields are only made
        // empty when missing.
        phoneText.setText(NigerianFormats.normalizePhone(business.getPhone()));
        whatsAppNumberText.setText(AppUtils.orEmpty(business.getWhatsapp()));
        emailText.setText(AppUtils.orEmpty(business.getEmail()));
        websiteText.setText(AppUtils.orEmpty(business.getWebsite()));
        // The owner keeps every contact row, even empty ones, so each can be filled in through its
        // button.
        if (!isOwner) {
            whatsAppCon.setVisibility(AppUtils.isNonEmpty(business.getWhatsapp()) ? View.VISIBLE : View.GONE);
            emailCon.setVisibility(AppUtils.isNonEmpty(business.getEmail()) ? View.VISIBLE : View.GONE);
            websiteCon.setVisibility(AppUtils.isNonEmpty(business.getWebsite()) ? View.VISIBLE : View.GONE);
        }
        // With no photo, the avatar keeps whatever image it had.
        if (business.getPhoto() != null) {
            AppUtils.loadImageFromUrlSafe(avatar.getContext(), business.getPhoto().getUrl(), avatar);
        }
    }

    /**
     * Reads the store again from users/{owner}/business/{key}; RentalStoreDetailsCallback kind 2
     * shows it.
     */
    public final void refreshDetails() {
        // The loading indicator stays on until kind 2 answers.
        setLoading(true);
        new RentalStoreDetailsCallback(this, 2).fetchSubdocument(Business.class, "users", business.getUserId(), "business", business.getKey());
    }

    /**
     * Sends the store's changed fields. The callback gets true once the server has them, or the
     * error message.
     */
    public final void saveFields(final ResultCallback3 callback) {
        setLoading(true);
        // The action name travels with the business to the server as part of this request.
        business.setDestinationServerAction("UpdateFields");
        ServerApi.updateBusiness(this, business, new SuccessListener() {
            @Override
            public void onSuccess(Object result) {
                // Views are touched only while resumed. The callback is still called either way,
                // so the caller always learns the outcome.
                if (isResumed) {
                    setLoading(false);
                }
                callback.onSuccess(Boolean.TRUE);
            }

            @Override
            public void onResult(Serializable error) {
                if (isResumed) {
                    setLoading(false);
                }
                // The server's error detail is dropped, and the caller gets this fixed message.
                callback.onError("An error has occurred, please try again.");
            }
        });
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        // The menu is anchored on the clicked view. ItemMenuClickListener code 1 receives the
        // popup and the product and acts on the chosen entry.
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add("Edit");
        popup.getMenu().add("Delete");
        popup.setOnMenuItemClickListener(new ItemMenuClickListener(this, popup, item, 1));
        popup.show();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Only the owner gets the store menu; products are added with the button on the screen.
        if (!isOwner) {
            // Returning false means visitors get no options menu at all.
            return false;
        }
        getMenuInflater().inflate(R.menu.store_details_menu, menu);
        MenuItem addItem = menu.findItem(R.id.addToStore);
        if (addItem != null) {
            addItem.setVisible(false);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.editStore) {
            // NewBusiness reads the current values from "oldBusiness".
            editingStore = true;
            ServiceLocator.instance.put(business, "oldBusiness");
            // The store key also goes along as the "storeId" extra.
            startActivity(new Intent(this, NewBusiness.class).putExtra("storeId", business.getKey()));
            return true;
        } else if (id == R.id.deleteStore) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("This store and any item in it will be deleted");
            builder.setTitle("Confirm");
            // Deletion runs only from CONTINUE, through ConfirmDialogListener code 19. CANCEL is
            // handled by DismissDialogListener code 6.
            builder.setPositiveButton("CONTINUE", new ConfirmDialogListener(this, 19));
            builder.setNegativeButton("CANCEL", new DismissDialogListener(6));
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // isResumed is set before the reload, so its reply may update the views.
        isResumed = true;
        if (editingStore) {
            editingStore = false;
            // The store is reread once after the edit screen returns, and the flag is cleared so
            // later resumes don't reload again.
            refreshDetails();
        }
    }

    @Override
    public final void onPause() {
        // isResumed is cleared before super.onPause, so replies arriving during the pause already
        // leave the views alone.
        isResumed = false;
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Removes the product listener by the tag it was registered with in setupContent.
        productsListener.removeListener("rentalItems");
        super.onDestroy();
    }

    /**
     * One product: its photos in a pager with a counter, name, price range and description.
     */
    @Keep
    public static class RentalHolder extends Holders.BaseDataViewHolder<RentalProduct> {
        private final ViewPager2 vpImages;
        private final TextView imageCount;
        private final TextView name;
        private final TextView price;
        private final TextView description;
        /**
         * The holder keeps the registered callback so a rebind can unregister it. Without that, a
         * recycled row would stack callbacks that all update the counter.
         */
        private PageCounterCallback pageCallback;

        public RentalHolder(View view) {
            super(view);
            vpImages = view.findViewById(R.id.vpImages);
            imageCount = view.findViewById(R.id.currentImageCount);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.price);
            description = view.findViewById(R.id.description);
        }

        /**
         * Lets PageCounterCallback reach the private counter view to update it as pages change.
         */
        public static TextView getImageCountView(RentalHolder holder) {
            return holder.imageCount;
        }

        @Override
        public void onBind(RentalProduct product) {
            name.setText(product.getName());
            description.setText(AppUtils.orEmpty(product.getDescription()));
            int min = product.getMinimumPrice();
            int max = product.getMaximumPrice();
            // "min - max" for a range, the one price when only one is set.
            if (min > 0 && max > min) {
                price.setText(NigerianFormats.formatAmount(min) + " - " + NigerianFormats.formatAmount(max));
            } else if (min > 0 || max > 0) {
                price.setText(NigerianFormats.formatAmount(Math.max(min, max)));
            } else {
                price.setText(R.string.contact_for_price);
            }

            ArrayList<String> urls = new ArrayList<>();
            // A product with no photo list gets an empty pager.
            if (product.getPhotos() != null) {
                for (Photo photo : product.getPhotos()) {
                    urls.add(photo.getUrl());
                }
            }
            // A new pager adapter is built on each bind, so a recycled row shows only this
            // product's photos.
            vpImages.setAdapter(new MixedContentAdapter(App.appContext, urls));
            if (pageCallback != null) {
                vpImages.unregisterOnPageChangeCallback(pageCallback);
            }
            pageCallback = new PageCounterCallback(this, urls);
            vpImages.registerOnPageChangeCallback(pageCallback);
            // The counter restarts at the first photo. With one photo or none, for example "1/0",
            // it is hidden.
            imageCount.setText("1/" + urls.size());
            imageCount.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }
}
