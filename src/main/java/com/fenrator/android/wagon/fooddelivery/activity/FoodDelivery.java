/*
 * Sets up the food delivery screen: the saved location is read from preferences, its name is
 * shown, and a two-page pager is built around it, with restaurants at page 0 and kitchens at page
 * 1. Edits in the search field reload the list on the visible page. When pendingLocationRefresh is
 * set, onResume reads the saved location again. If the locality changed, it passes the new
 * location to both fragments and reloads the visible page without a filter.
 */
package com.fenrator.android.wagon.fooddelivery.activity;

import app.ui.SearchFieldWatcher;

import prefs.PreferenceStore;

import app.ui.actions.ClickDispatcher2;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.fooddelivery.fragments.KitchensFragment;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;
import com.fenrator.android.wagon.models.Location;

import apirequests.ServerApi;

import locator.ServiceLocator;

import json.JsonUtils;

import pager.RestaurantPagerAdapter;

import listeners.StopShowingListener;

public class FoodDelivery extends BaseActivity {
    public Location location;
    public TextInputEditText searchEditText;
    public ViewPager2 pager;
    public RestaurantPagerAdapter pagerAdapter;
    public TextView noOfItems;
    public ConstraintLayout footer;
    /**
     * Locality the lists were last loaded for. onResume compares the newly read location against
     * it, ignoring case, to decide whether to reload.
     */
    public String currentLocality;
    /**
     * onResume reads the location again only while this is true. It clears the flag first, so one
     * set causes one reload check.
     */
    public boolean pendingLocationRefresh = false;
    public TextView addressText;

    public SwitchMaterial partyModeSwitch;

    public boolean isLoaded = false;
    /**
     * Used as the restaurants page index and as an int argument to several listeners.
     */
    public static final int defaultValue = 0;
    public boolean isBusy = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_food_delivery;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final String getScreenTitle() {
        return "Food delivery";
    }

    @Override
    public final void setupContent() {
        noOfItems = findViewById(R.id.noOfItems);

        footer = findViewById(R.id.footer);

        addressText = findViewById(R.id.address_text);
        // The location is kept as a JSON string under key "location" in the "App" preferences and
        // parsed back into a Location here and in onResume.
        String locationPrefs = PreferenceStore.getString(this, "App",
                "location");
        location = JsonUtils.fromJson(Location.class, locationPrefs);


        addressText.setText(location.getName());


        LinearLayout changeAddress = findViewById(R.id.changeAddress);

        changeAddress.setOnClickListener(new ClickDispatcher2(this, 25));


        currentLocality = location.getLocality();
        searchEditText = findViewById(R.id.search_edit_text);


        pager = findViewById(R.id.viewPager);
        pagerAdapter = new RestaurantPagerAdapter(this, location);
        pager.setAdapter(pagerAdapter);
        // Swiping is off, so the page changes only when code changes it.
        pager.setUserInputEnabled(false);


        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, defaultValue));
        // Clearing the field reloads the list of the page shown, unfiltered.
        searchEditText.addTextChangedListener(new SearchFieldWatcher(() -> {
            // Page 0 holds a RestaurantsFragment and any other page a KitchensFragment. A fragment
            // the adapter returns as null is skipped, so nothing reloads.
            if (pager.getCurrentItem() == 0) {
                RestaurantsFragment restaurantsFragment = (RestaurantsFragment) pagerAdapter.getFragment(0);
                if (restaurantsFragment != null) {
                    restaurantsFragment.loadRestaurants("");
                }
            } else {
                KitchensFragment kitchensFragment = (KitchensFragment) pagerAdapter.getFragment(1);
                if (kitchensFragment != null) {
                    kitchensFragment.loadVendors("");
                }
            }
        }));

        partyModeSwitch = findViewById(R.id.party_mode);
        partyModeSwitch.setVisibility(View.VISIBLE);
        partyModeSwitch.setOnCheckedChangeListener(new StopShowingListener(this, 3));

        // Each time the screen is set up, party mode is switched off and the carts are reset,
        // before any toggle of the switch above takes effect.
        App application = (App) getApplication();
        application.appHelper.partyMode = false;
        application.appHelper.resetCarts();


        Button buttonRestaurants = findViewById(R.id.buttonRestaurants);
        Button buttonKitchens = findViewById(R.id.buttonKitchens);


        // Restaurants is styled as the selected tab and Kitchens as outlined, to match the pager
        // starting on page 0.
        buttonRestaurants.setTextAppearance(R.style.ButtonStyle);
        buttonRestaurants.setBackgroundResource(R.drawable.rounded_button_background_selected);

        buttonKitchens.setTextAppearance(R.style.OutlinedButtonStyle);
        buttonKitchens.setBackgroundColor(Color.TRANSPARENT);


        // Both tab buttons use the same listener type and receive both buttons, so either listener
        // can restyle the pair. Only the int argument differs.
        buttonKitchens.setOnClickListener(new TabSwitchClickListener(this, buttonKitchens, buttonRestaurants, defaultValue));


        buttonRestaurants.setOnClickListener(new TabSwitchClickListener(this, buttonKitchens, buttonRestaurants, 1));

        // Clears the service locator entries, so values
        // left by an earlier screen don't carry into the fresh lists.
        ServiceLocator.instance.entries.clear();
        }



    @Override
    public final void onResume() {
        super.onResume();


        // The flag is cleared before the location is read again, so a later resume does no extra
        // work unless the flag is set again.
        if (pendingLocationRefresh) {
            pendingLocationRefresh = false;
            String locationPrefs = PreferenceStore.getString(this, "App",
                    "location");
            location = JsonUtils.fromJson(Location.class, locationPrefs);

            addressText.setText(location.getName());
            // A name change alone only updates the label. For example, "Ikeja" against "ikeja"
            // counts as the same locality, and nothing reloads.
            if (!currentLocality.equalsIgnoreCase(location.getLocality())) {

                currentLocality = location.getLocality();

                // Both fragments get the new location, including the hidden one, so its next load
                // uses it.
                KitchensFragment kitchensFragment = (KitchensFragment) pagerAdapter.getFragment(1);
                if (kitchensFragment != null) {
                    kitchensFragment.location = location;
                }

                RestaurantsFragment restaurantsFragment = (RestaurantsFragment) pagerAdapter.getFragment(defaultValue);
                if (restaurantsFragment != null) {
                    restaurantsFragment.location = location;
                }
                // Only the visible page reloads. On the kitchens page the search text is cleared
                // first.
                if (pager.getCurrentItem() == 1) {
                    searchEditText.setText("");
                    KitchensFragment fragment = (KitchensFragment) pagerAdapter.getFragment(1);
                    if (fragment != null) {
                        fragment.loadVendors("");
                    }
                } else {
                    RestaurantsFragment fragment = (RestaurantsFragment) pagerAdapter.getFragment(defaultValue);
                    if (fragment != null) {
                        fragment.loadRestaurants("");
                    }
                }

            }
        }
    }
}
