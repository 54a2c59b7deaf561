package com.fenrator.android.wagon.address.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.EnterAddress;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import java.util.ArrayList;

import app.ui.AppUtils;
import json.JsonUtils;
import prefs.PreferenceStore;

/**
 * The addresses the user has delivered to, kept as a JSON list under "App"/"savedLocations". A
 * picked address becomes the delivery location ("App"/"location") and the screen closes; a new
 * address is entered on EnterAddress and is kept in the list.
 */
public class MyLocations extends BaseActivity implements ItemSelectionCallback {

    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    public TextView noContentText;
    public ArrayList<Location> savedLocations;
    /** Set before EnterAddress opens; onResume then takes the address entered there. */
    public boolean addingAddress = false;
    /** The stored location when EnterAddress opened, to tell whether a new one was entered. */
    public String locationBeforeAdding;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_my_locations;
    }

    @Override
    public final String getScreenTitle() {
        return "My addresses";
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
        noContentText = findViewById(R.id.no_content);
        recyclerView = findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, LocationHolder.class, R.layout.item_text_row));
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        Button addAddress = findViewById(R.id.addAddress);
        addAddress.setOnClickListener(v -> {
            addingAddress = true;
            locationBeforeAdding = PreferenceStore.getString(this, "App", "location");
            startActivity(new Intent(this, EnterAddress.class).putExtra("showBackBtn", true));
        });

        String saved = PreferenceStore.getString(this, "App", "savedLocations");
        savedLocations = AppUtils.isNonEmpty(saved) ? JsonUtils.fromJsonList(Location.class, saved) : new ArrayList<>();
        // The current delivery location is always among them.
        String current = PreferenceStore.getString(this, "App", "location");
        if (AppUtils.isNonEmpty(current)) {
            keep(JsonUtils.fromJson(Location.class, current));
        }
        showLocations();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (addingAddress) {
            addingAddress = false;
            String current = PreferenceStore.getString(this, "App", "location");
            // EnterAddress has stored the new address as the location when one was entered.
            if (AppUtils.isNonEmpty(current) && !current.equals(locationBeforeAdding)) {
                keep(JsonUtils.fromJson(Location.class, current));
                finish();
            }
        }
    }

    @Override
    public final void onItemSelected(ListItem item) {
        PreferenceStore.putString(this, "App", "location", JsonUtils.toJson(item));
        finish();
    }

    /**
     * Puts the location first in the saved list, once, and stores the list.
     */
    public final void keep(Location location) {
        for (int i = savedLocations.size() - 1; i >= 0; i--) {
            if (samePlace(savedLocations.get(i), location)) {
                savedLocations.remove(i);
            }
        }
        savedLocations.add(0, location);
        PreferenceStore.putString(this, "App", "savedLocations", JsonUtils.toJson(savedLocations));
    }

    public final void showLocations() {
        adapter.clear();
        for (Location location : savedLocations) {
            location.setViewType(1);
            adapter.addItem(location);
        }
        noContentText.setVisibility(savedLocations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Location has no equals; two are the same place when name and point match.
     */
    public static boolean samePlace(Location a, Location b) {
        return AppUtils.orEmpty(a.getName()).equals(AppUtils.orEmpty(b.getName()))
                && a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude();
    }

    @Keep
    public static class LocationHolder extends Holders.BaseDataViewHolder<Location> {
        private final TextView name;

        public LocationHolder(View view) {
            super(view);
            name = view.findViewById(R.id.header);
        }

        @Override
        public void onBind(Location location) {
            name.setText(location.getName());
        }
    }
}
