/*
 * Lists the restaurants of one city and routes taps by role. The list comes from a
 * RestaurantSaveCallback subcollection fetch into an ItemAdapter with a single RestaurantHolder
 * view type. The super admin gets an eight-option management dialog, a restaurant's handler gets a
 * four-option one, and other users open the menu of a restaurant that is not closed. Opening the
 * screen turns party mode off and resets carts, and the address bar shows the saved location.
 * selectedRestaurant is saved across recreation because the crop result is uploaded under its
 * name.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import prefs.PreferenceStore;
import app.ui.AppUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import json.JsonUtils;
import repository.AppRepository;
import app.format.DateTimes;
import app.format.NigerianFormats;
import androidx.appcompat.app.AlertDialog;

public class Restaurants extends BaseActivity implements ItemSelectionCallback {
    /**
     * Both ids are read once, when the class is first initialised, from the application context.
     * Every instance and every holder bind then compares the same two values, and later preference
     * changes do not reach these fields.
     */
    public static final String userId = AppUtils.getVerifiedPhone(App.appContext);
    public static final String superAdminId = PreferenceStore.getString(App.appContext, "app", "superAdmin");
    public RecyclerView listView;
    public TextView addressText;
    public ItemAdapter adapter;
    public SwitchMaterial partyModeSwitch;

    public RestaurantSaveCallback restaurantLoader;
    public Restaurant selectedRestaurant;
    /**
     * active follows resume and destroy. locationPending asks onResume to reload the saved
     * location into the address bar.
     */
    public boolean active = true, locationPending = false;
    public boolean loadingShown = false;

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_restaurants;
    }

    @Override
    public final String getScreenTitle() {
        return "Restaurants";
    }

    @Override
    public final void setupContent() {
        MaterialCardView tooltipDialog = findViewById(R.id.tooltipDialog);
        TextView toolTitle = findViewById(R.id.title);
        TextView contentView = findViewById(R.id.message);
        ImageButton cancelButton = findViewById(R.id.cancel);
        Button actionButton = findViewById(R.id.actionBtn);
        MaterialCheckBox stopShowingCheckBox = findViewById(R.id.stopShowing);
        // The tooltip stays hidden when the "partyMode" flag in the "app" preferences is true. The
        // checkbox uses mode 1 of the same listener class that the switch uses with mode 0.
        stopShowingCheckBox.setOnCheckedChangeListener(new PartyModeCheckedListener(this, 1));
        boolean stopShowing = getSharedPreferences("app", MODE_PRIVATE)
                .getBoolean("partyMode", false);
        if (stopShowing) tooltipDialog.setVisibility(View.GONE);
        toolTitle.setText("Party Mode");
        contentView.setText("Learn how to order for yourself and your friends or from different restaurants at the same time.");
        cancelButton.setOnClickListener(new HideViewClickListener(tooltipDialog, 2));

        actionButton.setOnClickListener(new RestaurantsClickListener(this, 1));

        AnalyticsTracker.addScreen("restaurants");

        LinearLayout addressContainer = findViewById(R.id.changeAddress);
        addressContainer.setOnClickListener(new RestaurantsClickListener(this, 0));

        addressText = findViewById(R.id.address_text);

        String locationString = PreferenceStore.getString(this, "App", "location");
        // The saved location is stored as JSON in the "App" preferences, and only its name is
        // shown.
        Location location = JsonUtils.fromJson(Location.class, locationString);
        addressText.setText(location.getName());

        listView = findViewById(R.id.list_view);
        partyModeSwitch = findViewById(R.id.party_mode);
        partyModeSwitch.setVisibility(View.VISIBLE);

        // After the switch gets its listener, party mode is switched off and the carts are reset
        // each time the content is set up, so a visit does not start with the previous visit's
        // carts.
        partyModeSwitch.setOnCheckedChangeListener(new PartyModeCheckedListener(this, 0));
        ((App) getApplication()).appHelper.partyMode = false;
        ((App) getApplication()).appHelper.resetCarts();

        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(listView);
        listView.setLayoutManager(layoutManager);

        // Disable change animations
        RecyclerView.ItemAnimator animator = listView.getItemAnimator();
        // With change animations off, an updated item is rebound in place instead of cross-fading
        // between old and new views.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // View type 1 maps to RestaurantHolder inflated from item_restaurant. The adapter's
        // listener is this activity, so taps arrive in onItemSelected.
        ViewTypeRegistry builder = ViewTypeRegistry.of((byte) 1,
                RestaurantHolder.class, R.layout.item_restaurant);
        ItemAdapter itemAdapter = new ItemAdapter(builder);
        adapter = itemAdapter;
        itemAdapter.listener = this;
        listView.setAdapter(itemAdapter);

        // loadingShown stops the loading indicator from being switched on more than once per
        // instance if setupContent runs again.
        if (!loadingShown) {
            setLoading(true);
            loadingShown = true;
        }
        // The loader is kept in a field because onDestroy removes its listener under the same
        // "restaurants" tag that is passed last here.
        restaurantLoader = new RestaurantSaveCallback(this, 0);
        restaurantLoader.fetchSubcollection(Restaurant.class, "restaurants", "Benin", "eateries", null, null,
                "priority", 1, "restaurants");
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    /** The restaurant whose image is being cropped outlives a recreation while the cropper is open. */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedRestaurant != null) {
            outState.putString("selectedRestaurant", JsonUtils.toJson(selectedRestaurant));
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the JSON written above. When no restaurant was selected, the key is absent
        // and getString returns null.
        selectedRestaurant = JsonUtils.fromJson(Restaurant.class, savedInstanceState.getString("selectedRestaurant"));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 203) {
            super.onActivityResult(requestCode, resultCode, data);
            CropImage.ActivityResult r = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri uri = r.getUri();

                // Uploads the cropped image to restaurantImages, named after the restaurant, so
                // "Mama's Kitchen" becomes "Mama's Kitchen.jpg". selectedRestaurant must be set by
                // this point, which is why it survives recreation.
                new RestaurantSaveCallback(this, 1).uploadFile(
                        uri, "restaurantImages", selectedRestaurant.getName() + ".jpg");
            }
        }
    }

    @Override
    public final void onDestroy() {
        active = false;
        // Removes the listener registered in setupContent under the "restaurants" tag.
        restaurantLoader.removeListener("restaurants");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        active = true;
        // Only a flagged change reparses the saved location, so a plain resume keeps the current
        // address text.
        if (locationPending) {
            locationPending = false;
            String locationString = PreferenceStore.getString(this, "App", "location");
            Location location = JsonUtils.fromJson(Location.class, locationString);
            addressText.setText(location.getName());
        }
    }

    @Override
    public final void onItemSelected(ListItem item) {
        Restaurant restaurant = (Restaurant) item;
        PreferenceStore.getString(this, "app", "orderManager");
        // Super admins and the restaurant's handler get a management menu; others open the menu
        if (userId.equalsIgnoreCase(superAdminId)) {
            String[] options = new String[]{"Menu", "Upload Image", "Close", "Open", "Earnings",
                    "Set wallet ID", "Assign handler", "Update restaurant"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(options, new RestaurantActionDialogListener(this, options,
                    restaurant, 0));
            builder.setOnCancelListener(new DismissOnCancelListener(29));
            builder.show();
        } else if (restaurant.getHandlerId() != null && restaurant.getHandlerId().equalsIgnoreCase(userId)) {
            String[] options = new String[]{"Menu", "Earnings", "Close", "Open"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(options, new RestaurantActionDialogListener(this, options,
                    restaurant, 1));
            builder.setOnCancelListener(new DismissOnCancelListener(0));
            builder.show();
        } else if (!restaurant.isClosed()) {
            AnalyticsTracker.addButtonClicked("Restaurant: " + AppUtils.orEmpty(restaurant.getName()));
            // With the party mode switch off, party mode is disabled on the app helper before the
            // menu opens. NewMenu is given only the restaurant's key.
            if (!partyModeSwitch.isChecked()) {
                App app = (App) getApplication();
                app.appHelper.disablePartyMode();
            }
            restaurant.getName();
            startActivity(new Intent(this, NewMenu.class)
                    .putExtra("resKey", restaurant.getKey()));
        }
    }

    /**
     * Without a vendor wallet id, this only shows a toast. Otherwise loading is switched on and
     * the wallet is loaded into a RestaurantWalletCallback for this restaurant.
     */
    public final void fetchVendorWallet(Restaurant restaurant) {
        if (restaurant.getVendorWalletId() != null) {
            setLoading(true);
            String walletId = restaurant.getVendorWalletId();
            AppUtils.loadWallet(new RestaurantWalletCallback(this, restaurant, 1), walletId);
        } else
            Toast.makeText(this, "Wallet ID not set for this restaurant", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches a RestaurantBusiness record, passing users, the current user's id, business and
     * handlerId to fetchSubdocument. The result goes to a MultiModeCallback in mode 5, which wraps
     * a HandlerAssignCallback carrying the restaurant and the success flag.
     */
    public final void assignHandler(Restaurant restaurant, String handlerId, boolean success) {
        setLoading(true);
        HandlerAssignCallback repository = new HandlerAssignCallback(this, restaurant, success);
        new MultiModeCallback(5, this, repository)
                .fetchSubdocument(RestaurantBusiness.class, "users", userId, "business", handlerId);
    }

    @Keep
    public static class RestaurantHolder extends Holders.BaseDataViewHolder<Restaurant> {
        private final TextView restaurantName, address, description, closedCover, time, status, restaurantEarnings;
        private final ImageView avatar;

        public RestaurantHolder(View view) {
            super(view);
            restaurantName = view.findViewById(R.id.restaurant);
            address = view.findViewById(R.id.address);
            description = view.findViewById(R.id.description);
            avatar = view.findViewById(R.id.avatar);
            closedCover = view.findViewById(R.id.closedCover);
            time = view.findViewById(R.id.time);
            status = view.findViewById(R.id.status);
            restaurantEarnings = view.findViewById(R.id.restaurantEarnings);
        }

        @Override
        public void onBind(Restaurant restaurant) {
            restaurantName.setText(restaurant.getName());
            // The address is shown with an "@" prefix, so "Ring Road" becomes "@Ring Road".
            address.setText("@" + restaurant.getAddress());
            description.setText(restaurant.getDetails());
            // Every branch below sets the avatar, closed cover, time and status, so a recycled
            // view never keeps these values from the previous restaurant.
            if (AppUtils.isNonEmpty(restaurant.getAvatarUrl()))
                AppUtils.loadImageFromUrlSafe(avatar.getContext(), restaurant.getAvatarUrl(), avatar);
            else
                avatar.setImageResource(R.drawable.placeholder_restaurant);
            if (restaurant.isClosed()) closedCover.setVisibility(View.VISIBLE);
            else closedCover.setVisibility(View.GONE);

            // Set opening and closing times
            if (AppUtils.isNonEmpty(restaurant.getClosingTime()) &&
                    AppUtils.isNonEmpty(restaurant.getOpeningTime())) {
                // Each time is formatted using the device's 24-hour setting, and the two are
                // joined as "opening - closing".
                String displayTime =
                        DateTimes.formatTime(restaurant.getOpeningTime(), DateFormat.is24HourFormat(App.appContext))
                        + " - "
                        + DateTimes.formatTime(restaurant.getClosingTime(), DateFormat.is24HourFormat(App.appContext));
                time.setText(displayTime);

                // Open/closed status
                boolean isWithinRange = AppUtils.isWithinHours(GeneralHome.defaultTag,
                        restaurant.getClosingTime(), restaurant.getOpeningTime());
                // The status label shows when isWithinHours reports false. The call receives the
                // closing time before the opening time.
                if (!isWithinRange) status.setVisibility(View.VISIBLE);
                else status.setVisibility(View.GONE);
            } else {
                time.setText("");
                status.setVisibility(View.GONE);
            }

            // Restaurant earnings for super admin
            if (userId.equalsIgnoreCase(superAdminId)) {
                // Because userId and superAdminId are static, every bind takes the same branch, so
                // the earnings text is either set on every bind or never set.
                restaurantEarnings.setText(NigerianFormats.formatAmount(restaurant.getEarnings()));
            }
        }
    }
}
