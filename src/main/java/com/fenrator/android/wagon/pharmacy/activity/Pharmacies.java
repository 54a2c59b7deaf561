/*
 * Lists pharmacy vendors near the location saved in preferences, loading them through VendorLoader
 * into an ItemAdapter whose single row type is bound by VendorViewHolder. Each load goes through
 * loadVendors, which clears the adapter first. It runs at setup, when the search box is emptied,
 * and on resume after a location change, and a PaginationScrollListener is attached to the list.
 * Tapping an open vendor puts the shared VendorCart2 and the vendor into ServiceLocator and opens
 * PharmacyVendorItemsListView. The row's "more" view opens a Call/Chat/WhatsApp menu, and onResume
 * redraws the cart footer from that same cart object.
 */
package com.fenrator.android.wagon.pharmacy.activity;

import android.text.TextWatcher;

import android.text.Editable;

import com.bumptech.glide.Glide;

import prefs.PreferenceStore;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.AppUtils;

import app.format.NigerianFormats;

import app.commerce.VendorCart2;

import loader.VendorLoader;

import locator.ServiceLocator;

import com.google.android.material.badge.BadgeDrawable;

import json.JsonUtils;


/**
 * Registered on the adapter both as the row listener for onItemSelected and as the click listener
 * for the "more" view.
 */
public class Pharmacies extends BaseActivity implements ItemClickCallback, ItemSelectionCallback {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Checked on resume: when true, the saved location is read again and the list is reloaded,
     * keeping the current search text.
     */
    public boolean locationChanged = false;
    public boolean searchInProgress = false;
    /**
     * True from onPause until the next onResume.
     */
    public boolean paused;

    public ConstraintLayout footer;
    public LinearLayout noInternetLayout;
    public TextView noContentText;
    public TextInputEditText searchField;
    public TextView addressText;
    public TextView noInternetText;
    public ProgressBar loadingProgress;
    public TextView itemCountText;
    /**
     * Parsed from the "location" JSON preference; its name fills the address bar, and loadVendors
     * sends it with each request.
     */
    public Location location;
    public VendorLoader vendorLoader;
    public ItemAdapter vendorAdapter;
    public RecyclerView vendorList;
    /**
     * The same instance is shared with the vendor screen, so items added there change the counts
     * shown in this screen's footer.
     */
    public VendorCart2 cartHandler;

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_businesses;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void setupContent() {
        vendorLoader = new VendorLoader();
        cartHandler = new VendorCart2();
        vendorList = findViewById(R.id.list_view);
        BadgeDrawable.create(this);
        itemCountText = findViewById(R.id.noOfItems);
        footer = findViewById(R.id.footer);
        footer.setOnClickListener(new PharmacyClickListener(this, 0));
        loadingProgress = findViewById(R.id.loadingMore);
        noInternetLayout = findViewById(R.id.no_internet_con);
        noInternetText = findViewById(R.id.no_internet_text);
        noContentText = findViewById(R.id.no_content);
        searchField = findViewById(R.id.search_edit_text);
        searchField.setHint("Search in Pharmacy");
        // Submitting a search from the keyboard goes through SearchEditorActionListener.
        searchField.setOnEditorActionListener(new SearchEditorActionListener(this, 11));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the search icon at the start and shows the clear icon at the end only
                // while text is present; typing "a" shows it, and deleting back to empty removes
                // it.
                searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_grey_24dp, 0, s.length() > 0 ? R.drawable.ic_clear_black_24dp : 0, 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field reloads the unfiltered list, as on the Groceries screen.
                if (s.length() == 0) {
                    loadVendors("");
                }
            }
        });
        LinearLayout changeAddress = findViewById(R.id.changeAddress);
        changeAddress.setOnClickListener(new PharmacyClickListener(this, 1));
        Button retryBtn = findViewById(R.id.retry);
        retryBtn.setOnClickListener(new PharmacyClickListener(this, 2));
        addressText = findViewById(R.id.address_text);
        // Read at setup; onResume reads it again only after locationChanged is set.
        String locationJson = PreferenceStore.getString(this, "App", "location");
        this.location = JsonUtils.fromJson(Location.class, locationJson);
        addressText.setText(location.getName());
        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(vendorList);
        vendorList.setLayoutManager(layoutManager);
        // The layout manager is also passed to the scroll listener, which needs it to track scroll
        // position for paging.
        vendorList.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 18));
        ViewTypeRegistry viewTypeRegistry = new ViewTypeRegistry();
        // Registers view type 1 with VendorViewHolder; onItemSelected handles only rows of that
        // type.
        vendorAdapter = ItemAdapter.registerAndCreate(viewTypeRegistry, (byte) 1, VendorViewHolder.class, R.layout.item_grocery_vendor);
        // Only taps on the "more" view inside a row reach onItemClick. Whole-row taps go
        // through the adapter listener.
        vendorAdapter.setClickListener(R.id.more, this);
        vendorAdapter.listener = this;
        vendorList.setAdapter(vendorAdapter);
        // The first load uses an empty query, which means no search filter.
        loadVendors("");

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
        // The cart object is handed to the vendor screen in onItemSelected, so its counts are read
        // again on every resume.
        if (cartHandler != null) {
            // The footer is made visible before the count is checked, so that a count of zero
            // below can hide it again.
            if (footer.getVisibility() == View.GONE) {
                footer.setVisibility(View.VISIBLE);
            }
            int numberOfItems = cartHandler.getItemQuantity();
            int cartTotal = cartHandler.getCartTotal();
            String text;
            // Three items give "3 items | " followed by NigerianFormats.formatAmount of the cart
            // total; one item uses the singular "item".
            if (numberOfItems > 1) {
                text = numberOfItems + " items | " + NigerianFormats.formatAmount(cartTotal);
            } else if (numberOfItems == 1) {
                text = numberOfItems + " item | " + NigerianFormats.formatAmount(cartTotal);
            } else {
                // Any count of zero or less hides the footer; the "0 item" text is set but not
                // seen.
                footer.setVisibility(View.GONE);
                text = "0 item";
            }
            itemCountText.setText(text);
        }
        if (locationChanged) {
            // Reset before reloading so that one location change causes only one reload.
            locationChanged = false;
            String locationJson = PreferenceStore.getString(this, "App", "location");
            this.location = JsonUtils.fromJson(Location.class, locationJson);
            addressText.setText(location.getName());
            loadVendors(searchField.getText().toString().trim());
        }
    }

    /**
     * Every load clears the adapter first, so results replace the list instead of adding to it.
     * The result is delivered to a PharmacyResultCallback.
     */
    public final void loadVendors(String query) {
        setLoading(true);
        vendorAdapter.clear();
        vendorLoader.loadVendors(this, location, "Pharmacy", query, null, -1, -1, new PharmacyResultCallback(this, 1));
    }

    @Keep
    public static class VendorViewHolder extends Holders.BaseDataViewHolder<Vendor> {
        private final ImageView vendorPhoto;
        private final TextView description;
        private final TextView deliveryEta;
        private final TextView vendorName;
        private final TextView closedCover;

        public VendorViewHolder(View itemView) {
            super(itemView);
            vendorPhoto = itemView.findViewById(R.id.avatar);
            description = itemView.findViewById(R.id.description);
            deliveryEta = itemView.findViewById(R.id.deliveryEta);
            vendorName = itemView.findViewById(R.id.name);
            closedCover = itemView.findViewById(R.id.closedCover);
        }

        @Override
        public void onBind(final Vendor item) {
            // The cover appears only when a status is present and is not "open", ignoring case. An
            // empty status counts as open, the same rule used in onItemSelected.
            if (AppUtils.isNonEmpty(item.getStatusLower()) && !item.getStatusLower().equalsIgnoreCase("open")) {
                closedCover.setVisibility(View.VISIBLE);
            } else {
                closedCover.setVisibility(View.GONE);
            }
            vendorName.setText(item.getName());
            String deliveryEta = item.getDeliveryEta();
            String deliveryText;
            if (!AppUtils.isNonEmpty(deliveryEta)) {
                deliveryText = "";
            } else {
                deliveryText = " | " + deliveryEta;
            }

            // A fee above zero adds a "From" price. For example, city A, locality B, fee 500 and
            // ETA "30 min" give "A, B | From " plus the formatted 500 plus " | 30 min"; with a fee
            // of 0 the result is "A, B | 30 min".
            if (item.getBaseFee() > 0) {
                this.deliveryEta.setText(item.getCity() + ", "
                        + item.getLocality() + " | From "
                        + NigerianFormats.formatAmount(item.getBaseFee()) + deliveryText);
            } else {
                this.deliveryEta.setText(item.getCity() + ", "
                        + item.getLocality() + deliveryText);
            }
            if (AppUtils.isNonEmpty(item.getDescription())) {
                description.setText(item.getDescription());
            } else {
                description.setText("");
            }
            // Glide shows the placeholder until the vendor photo loads, and uses the application
            // context.
            Glide.with(App.appContext)
                    .load(item.getPhoto().getUrl())
                    .placeholder(R.drawable.placeholder_restaurant).into(vendorPhoto);
        }
    }

    @Override
    public final void onItemSelected(ListItem listItem) {
        Vendor vendor = (Vendor) listItem;
        // Only vendor rows of view type 1 open a screen; rows of any other type are ignored.
        if (vendor.getViewType() == 1) {
            // Closed vendors cannot be opened
            boolean open = !(AppUtils.isNonEmpty(vendor.getStatusLower()) && !vendor.getStatusLower().equalsIgnoreCase("open"));
            if (open) {
                ServiceLocator store = ServiceLocator.instance;
                // Both objects are stored before startActivity runs. The vendor's item id travels
                // separately as the "vendorKey" extra.
                store.put(this.cartHandler, "cartHandler");
                store.put(vendor, "vendor");
                startActivity(new Intent(this, PharmacyVendorItemsListView.class)
                        .putExtra("vendorKey", vendor.getItemId()));
            }
        }
    }

    @Override
    public final void onItemClick(View view, ListItem listItem) {
        Vendor vendor = (Vendor) listItem;
        int id = view.getId();
        // Only the "more" view is registered for clicks in setupContent; any other id does nothing
        // here.
        if (id ==  R.id.more) {
            PopupMenu popup = new PopupMenu(this, view);
            popup.setForceShowIcon(true);
            popup.getMenu().add("Call");
            popup.getMenu().add("Chat");
            popup.getMenu().add("WhatsApp");
            // The listener receives the popup and the tapped vendor so that it can act on the
            // chosen entry.
            popup.setOnMenuItemClickListener(new ItemMenuClickListener(this, popup, vendor, 0));
            popup.show();
        }
    }

    @Override
    public final String getScreenTitle() {
        return "Pharmacy";
    }
}
