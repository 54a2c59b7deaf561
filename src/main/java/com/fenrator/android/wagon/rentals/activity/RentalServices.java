/*
 * Shows rental businesses of one category near the user's saved location, and reloads when the
 * search is cleared or the address changes. setupContent wires the views, reads the category and
 * location, and starts the first load. loadServices sends location, type and searchQuery to the
 * BusinessLoader, and its callback fills the adapter. Later pages come through the scroll
 * listener. A row tap hands the chosen item to RentalStoreDetails through ServiceLocator under
 * "business".
 */
package com.fenrator.android.wagon.rentals.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.AppUtils;
import json.JsonUtils;
import loader.BusinessLoader;
import locator.ServiceLocator;
import prefs.PreferenceStore;

/**
 * Rental services of one category (the "type" extra from RentalsCategories) near the saved
 * location, with search and paged loading. A tap opens the store with its products.
 */
public class RentalServices extends BaseActivity implements ItemSelectionCallback {

    public static final int zeroValue = 0;
    /** The rental category, sent as the category of every request. */
    public String type;
    /**
     * Parsed from the JSON kept under "App"/"location" in preferences, and read again in onResume
     * after an address change.
     */
    public Location location;
    /**
     * Loads from the "Rentals" collection and maps each record to Business.
     */
    public BusinessLoader dataLoader;
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    public TextInputEditText searchEditText;
    public TextView addressText;
    public LinearLayout noInternetLayout;
    public TextView noInternetText;
    public TextView noContentText;
    public ProgressBar loadingProgress;
    /** The text of the last search, sent with every first-page load. */
    public String searchQuery = "";
    /** Set by a search from the keyboard. */
    public boolean isRefreshing = false;
    /** Set before the address screen opens; onResume then reloads for the new address. */
    public boolean addressChangeRequested = false;
    /** Set in onDestroy, so late replies leave the views alone. */
    public boolean isDestroyed = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_rental_services;
    }

    @Override
    public final String getScreenTitle() {
        return "Rentals";
    }

    @Override
    public final String getToolbarSubtitle() {
        // Reads the same extra that setupContent stores in type, so the subtitle names the
        // category being listed.
        return getIntent().getStringExtra("type");
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final void setupContent() {
        type = getIntent().getStringExtra("type");
        dataLoader = new BusinessLoader("Rentals", Business.class);
        loadingProgress = findViewById(R.id.loadingMore);
        noInternetLayout = findViewById(R.id.no_internet_con);
        noInternetText = findViewById(R.id.no_internet_text);
        noContentText = findViewById(R.id.no_content);
        Button retry = findViewById(R.id.retry);
        // RentalServicesClickListener tells its buttons apart by this number: 1 for the retry
        // button, 0 for the address row below.
        retry.setOnClickListener(new RentalServicesClickListener(this, 1));
        LinearLayout changeAddress = findViewById(R.id.changeAddress);
        changeAddress.setOnClickListener(new RentalServicesClickListener(this, 0));
        addressText = findViewById(R.id.address_text);
        location = JsonUtils.fromJson(Location.class, PreferenceStore.getString(this, "App", "location"));
        addressText.setText(location.getName());

        searchEditText = findViewById(R.id.search_edit_text);
        searchEditText.setHint("Search in " + type);
        // The shared SearchEditorActionListener picks this screen's search behaviour from code 13.
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, 13));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field reloads the unfiltered list.
                if (s.length() == 0) {
                    searchQuery = "";
                    // Any edit that leaves the field empty reloads. For example, deleting the last
                    // letter of "a" resets searchQuery and fetches the full list again.
                    loadServices();
                }
            }
        });

        recyclerView = findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // Later pages are requested by this listener as the list scrolls. loadServices only ever
        // asks for the first page.
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 20));
        // Rows must report view type 1 to be drawn by BusinessHolder with the item_grocery_vendor
        // layout.
        adapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, BusinessHolder.class, R.layout.item_grocery_vendor));
        // Routes row taps back to onItemSelected.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // The first load runs with the empty searchQuery, so it lists every business of the
        // category.
        loadServices();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This flag is false on the first resume, so the load already started by setupContent is
        // not repeated.
        if (addressChangeRequested) {
            addressChangeRequested = false;
            location = JsonUtils.fromJson(Location.class, PreferenceStore.getString(this, "App", "location"));
            addressText.setText(location.getName());
            loadServices();
        }
    }

    @Override
    public final void onDestroy() {
        // The flag is set before super.onDestroy, so a reply that arrives during teardown already
        // sees it.
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Loads the first page for searchQuery; RentalServicesLoadCallback mode 0 replaces the rows.
     */
    public final void loadServices() {
        // The loading indicator stays on until the mode 0 callback answers.
        setLoading(true);
        dataLoader.load(this, location, type, searchQuery, new RentalServicesLoadCallback(this, 0));
    }

    @Override
    public final void onItemSelected(ListItem item) {
        // RentalStoreDetails.setupContent reads the store back under this same "business" key.
        ServiceLocator.instance.put(item, "business");
        startActivity(new Intent(this, RentalStoreDetails.class));
    }

    /**
     * One business in a list: photo, name, description and where it is.
     */
    @Keep
    public static class BusinessHolder extends Holders.BaseDataViewHolder<Business> {
        private final ImageView photo;
        private final TextView name;
        private final TextView description;
        private final TextView place;
        private final TextView closedCover;

        public BusinessHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            description = view.findViewById(R.id.description);
            place = view.findViewById(R.id.deliveryEta);
            closedCover = view.findViewById(R.id.closedCover);
        }

        @Override
        public void onBind(Business business) {
            name.setText(business.getName());
            description.setText(AppUtils.orEmpty(business.getDescription()));
            // Each part is made empty when missing. A business with no city but locality "Ikeja"
            // shows ", Ikeja".
            place.setText(AppUtils.orEmpty(business.getCity()) + ", " + AppUtils.orEmpty(business.getLocality()));
            // The cover is shown over the row only for a business that is not open.
            closedCover.setVisibility(business.isOpen() ? View.GONE : View.VISIBLE);
            // A missing photo object or an empty URL falls back to the placeholder image, so a
            // recycled row never keeps the previous business's picture.
            if (business.getPhoto() != null && AppUtils.isNonEmpty(business.getPhoto().getUrl())) {
                AppUtils.loadImageFromUrlSafe(photo.getContext(), business.getPhoto().getUrl(), photo);
            } else {
                photo.setImageResource(R.drawable.placeholder_restaurant);
            }
        }
    }
}
