/*
 * Lists kitchens for the saved location. setupContent reads that location from the
 * "App"/"location" preference as JSON, wires the list, search box and buttons, then loads the
 * unfiltered first page through VendorLoader. Keyboard searches and clearing the field reload
 * through loadVendors, and onResume reloads only when needsLocationRefresh was set before the
 * address screen opened. A row tap hands the shared cart and the vendor to KitchenItemsGridView
 * through ServiceLocator, and the row's buttons open a contact popup.
 */
package com.fenrator.android.wagon.kitchens.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.fooddelivery.activity.KitchenItemsGridView;
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import com.fenrator.android.wagon.grocery.activity.Groceries;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import java.util.List;

import app.commerce.VendorCart2;
import app.ui.AppUtils;
import json.JsonUtils;
import loader.VendorLoader;
import locator.ServiceLocator;
import prefs.PreferenceStore;

/**
 * Kitchens near the saved location, with search and paged loading. A tap opens the kitchen's
 * items; the row's menu offers Call, Chat and WhatsApp.
 */
public class Kitchens extends BaseActivity implements ItemClickCallback, ItemSelectionCallback {

    public static final int DEFAULT_OFFSET = 0;
    /**
     * Read from the "App"/"location" preference in setupContent and again on a refreshing resume;
     * every loadVendors call searches around it.
     */
    public Location location;
    public VendorLoader vendorRepository;
    /**
     * One cart per screen instance, put under "cart" each time a kitchen opens, so every kitchen
     * opened from here gets this same object.
     */
    public VendorCart2 cartHandler;
    public RecyclerView recyclerView;
    public ItemAdapter vendorAdapter;
    public TextInputEditText searchEditText;
    public TextView addressText;
    public LinearLayout noInternetLayout;
    public TextView noInternetText;
    public TextView noContentText;
    public ProgressBar loadingProgress;
    /** Set by a search from the keyboard. */
    public boolean loadPending = false;
    /** Set before the address screen opens; onResume then reloads for the new address. */
    public boolean needsLocationRefresh = false;
    /** Set in onDestroy, so late replies leave the views alone. */
    public boolean destroyed = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_kitchens;
    }

    @Override
    public final String getScreenTitle() {
        return "Kitchens";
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
        vendorRepository = new VendorLoader();
        cartHandler = new VendorCart2();
        recyclerView = findViewById(R.id.list_view);
        loadingProgress = findViewById(R.id.loadingMore);
        noInternetLayout = findViewById(R.id.no_internet_con);
        noInternetText = findViewById(R.id.no_internet_text);
        noContentText = findViewById(R.id.no_content);
        Button retry = findViewById(R.id.retry);
        // One listener class serves both buttons; the int passed (1 here, 0 for the address row)
        // tells them apart.
        retry.setOnClickListener(new KitchensClickListener(this, 1));
        LinearLayout changeAddress = findViewById(R.id.changeAddress);
        changeAddress.setOnClickListener(new KitchensClickListener(this, 0));

        searchEditText = findViewById(R.id.search_edit_text);
        searchEditText.setHint("Search in Kitchens");
        // Keyboard search goes through the shared SearchEditorActionListener, selected by kind 5.
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, 5));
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
                    loadVendors("");
                }
            }
        });

        addressText = findViewById(R.id.address_text);
        // The stored JSON becomes a Location whose name fills the address bar.
        location = JsonUtils.fromJson(Location.class, PreferenceStore.getString(this, "App", "location"));
        addressText.setText(location.getName());

        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 9));
        // Only one view type, byte 1, is registered, so every row is a VendorViewHolder inflated
        // from item_vendor_with_items.
        vendorAdapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, VendorViewHolder.class, R.layout.item_vendor_with_items));
        // The more, itemPopupMenu and contactSeller views all reach onItemClick and open the same
        // contact popup; whole-row taps reach onItemSelected through listener.
        vendorAdapter.setClickListener(R.id.more, this);
        vendorAdapter.setClickListener(R.id.itemPopupMenu, this);
        vendorAdapter.setClickListener(R.id.contactSeller, this);
        vendorAdapter.listener = this;
        recyclerView.setAdapter(vendorAdapter);
        loadVendors("");
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (needsLocationRefresh) {
            // Cleared before reloading, so later resumes without a new address don't reload again.
            needsLocationRefresh = false;
            location = JsonUtils.fromJson(Location.class, PreferenceStore.getString(this, "App", "location"));
            addressText.setText(location.getName());
            // The current search text is kept, so the list stays filtered after the address
            // changes.
            loadVendors(searchEditText.getText().toString().trim());
        }
    }

    @Override
    public final void onDestroy() {
        // Set before super.onDestroy, so callbacks that arrive during or after teardown already
        // see it.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Loads the first page for query; VendorLoadCallback replaces the rows shown.
     */
    public final void loadVendors(String query) {
        setLoading(true);
        // The category is fixed to "Kitchen"; VendorLoadCallback kind 1 receives the page for this
        // screen.
        vendorRepository.loadVendors(this, location, "Kitchen", query, null, -1, -1, new VendorLoadCallback(this, 1));
    }

    @Override
    public final void onItemSelected(ListItem item) {
        Vendor vendor = (Vendor) item;
        // A closed kitchen ignores the tap.
        boolean open = !AppUtils.isNonEmpty(vendor.getStatusLower()) || vendor.getStatusLower().equalsIgnoreCase("open");
        if (open) {
            // The intent carries only the vendor key, so the cart and the whole vendor are put
            // under "cart" and "vendor" before the next screen starts.
            ServiceLocator.instance.put(cartHandler, "cart");
            ServiceLocator.instance.put(vendor, "vendor");
            startActivity(new Intent(this, KitchenItemsGridView.class).putExtra("vendorKey", vendor.getItemId()));
        }
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        // A new popup, anchored to the tapped view, is built on every click; its three entries
        // keep the order Call, Chat, WhatsApp.
        PopupMenu popup = new PopupMenu(this, view);
        popup.setForceShowIcon(true);
        popup.getMenu().add("Call");
        popup.getMenu().add("Chat");
        popup.getMenu().add("WhatsApp");
        // VendorMenuListener kind 1 handles the chosen entry for this row's vendor.
        popup.setOnMenuItemClickListener(new VendorMenuListener(this, popup, (Vendor) item, 1));
        popup.show();
    }

    /**
     * The kitchen row: the grocery vendor card, whose item pager and thumbnails also serve kitchens.
     */
    @Keep
    public static class VendorViewHolder extends Groceries.VendorWithItemViewHolder {
        public VendorViewHolder(View view) {
            super(view);
        }

        /**
         * A thumbnail was picked: the counter, the selected item and its details follow it.
         */
        public static void onThumbnailSelected(VendorViewHolder holder, List<String> list, Vendor vendor, int position) {
            // All the binding lives in the grocery card; kitchens only forward the holder, list,
            // vendor and picked position.
            Groceries.VendorWithItemViewHolder.dispatchPageBind(holder, list, vendor, position);
        }
    }
}
