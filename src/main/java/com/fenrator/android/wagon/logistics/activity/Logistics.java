/*
 * Shows a paged list of businesses from a BusinessLoader built with "Logistics" and
 * Business.class. setupContent binds the views, reads the location saved as JSON in the "App"
 * preferences and wires the search field, scroll listener and adapter. It ends with the first
 * load. loadBusinesses clears the adapter and passes each result to LogisticsLoadCallback kind 0,
 * which ends the loading state and fills the list. searchQuery is the only filter that changes
 * between loads. Row taps pass the chosen Business to AboutBusiness through ServiceLocator, and
 * the more button opens a popup handled by TaggedHandler.
 */
package com.fenrator.android.wagon.logistics.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.business.activity.AboutBusiness;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.rentals.activity.RentalServices;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import handlers.TaggedHandler;
import json.JsonUtils;
import loader.BusinessLoader;
import locator.ServiceLocator;
import prefs.PreferenceStore;

/**
 * Logistics businesses near the saved location, with search and paged loading. A tap shows the
 * business; its menu offers Call and Chat.
 */
public class Logistics extends BaseActivity implements ItemClickCallback, ItemSelectionCallback {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set once in setupContent and passed unchanged to every load.
     */
    public Location location;
    public BusinessLoader businessLoader;
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    public TextInputEditText searchEditText;
    public TextView noContentText;
    /**
     * Bound to the loadingMore view. LogisticsLoadCallback hides it after every result, whether it
     * succeeds or fails.
     */
    public ProgressBar loadingIndicator;
    /** The text of the last search, sent with every first-page load. */
    public String searchQuery = "";
    /** Set by a search from the keyboard. */
    public boolean hasPendingUpdate = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_logistics;
    }

    @Override
    public final String getScreenTitle() {
        return "Logistics";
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
        // Created before any view is bound. loadBusinesses at the end of setupContent needs this
        // loader, the adapter and noContentText all in place.
        businessLoader = new BusinessLoader("Logistics", Business.class);
        // Parsed from the string stored under "location" in the "App" preference file.
        location = JsonUtils.fromJson(Location.class, PreferenceStore.getString(this, "App", "location"));
        loadingIndicator = findViewById(R.id.loadingMore);
        noContentText = findViewById(R.id.no_content);
        searchEditText = findViewById(R.id.search_edit_text);
        searchEditText.setHint("Search in Logistics");
        // Keyboard search actions go to SearchEditorActionListener, not to the TextWatcher below.
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, 6));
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
                    // Typing text never reloads. Only an emptied field triggers a load here, and
                    // searchQuery is reset first because loadBusinesses reads it.
                    searchQuery = "";
                    loadBusinesses();
                }
            }
        });

        recyclerView = findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 10));
        // Registers view type 1 with RentalServices.BusinessHolder and the item_grocery_vendor
        // layout. LogisticsLoadCallback sets each Business to view type 1 before adding it, so the
        // two must change together.
        adapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, RentalServices.BusinessHolder.class, R.layout.item_grocery_vendor));
        // Taps on a row's more view go to onItemClick. Taps on the row itself reach onItemSelected
        // through adapter.listener.
        adapter.setClickListener(R.id.more, this);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        loadBusinesses();
    }

    /**
     * Loads the first page for searchQuery; LogisticsLoadCallback kind 0 fills the cleared list.
     */
    public final void loadBusinesses() {
        // LogisticsLoadCallback kind 0 turns this off again on both success and error.
        setLoading(true);
        adapter.clear();
        // Hidden here until the result arrives. Kind 0 shows it again only when the page is empty.
        noContentText.setVisibility(View.GONE);
        // The third argument is always an empty string here. Only location and searchQuery carry
        // the filter.
        businessLoader.load(this, location, "", searchQuery, new LogisticsLoadCallback(this, 0));
    }

    @Override
    public final void onItemSelected(ListItem item) {
        // Stored under "business" before startActivity so AboutBusiness can read it when it opens.
        // The key has to match the one that screen reads.
        ServiceLocator.instance.put(item, "business");
        startActivity(new Intent(this, AboutBusiness.class));
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add("Call");
        popup.getMenu().add("Chat");
        // Every row added by LogisticsLoadCallback is a Business, so this cast holds.
        popup.setOnMenuItemClickListener(new TaggedHandler(this, popup, (Business) item, 24));
        popup.show();
    }
}
