/*
 * Lists restaurants and turns a row tap into a role-based options menu, or opens the restaurant's
 * menu screen. onCreateView sets up the list and calls loadRestaurants, which shows the host's
 * progress bar and has RestaurantsLoadCallback fetch the "eateries" subcollection of
 * restaurants/Benin, passing "priority" as the field name. The fragment casts its activity to
 * Home, so it must be hosted there. Options go to RestaurantOptionsListener with a menu code. A
 * crop result uploads an image for selectedRestaurant, which is kept as JSON across recreation of
 * the activity.
 */
package com.fenrator.android.wagon.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.theartofdev.edmodo.cropper.CropImage;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.activities.NewMenu;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import json.JsonUtils;
import prefs.PreferenceStore;
import app.ui.AppUtils;
import androidx.appcompat.app.AlertDialog;
import app.format.DateTimes;
import app.format.NigerianFormats;

public class Restaurants extends Fragment implements ItemSelectionCallback {

    /**
     * Both ids are static finals, read once when the class is initialised. A later change to the
     * verified phone or the superAdmin preference is not seen until the process restarts.
     */
    public static final String currentUserId = AppUtils.getVerifiedPhone(App.appContext);
    public static final String superAdminId = PreferenceStore.getString(App.appContext, "app", "superAdmin");
    public static final String TAG = "Restaurants";
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    /**
     * Used as the upload target when a crop result arrives. It is saved to and restored from
     * instance state as JSON.
     */
    public Restaurant selectedRestaurant;
    public boolean hasLoaded = false;
    public int pageIndex = 0;
    /**
     * Cleared in onAttach and set in onDetach; it is public so callbacks holding the fragment can
     * check it before touching the view.
     */
    public boolean detached = false;

    /**
     * Needs a wallet id. When one is present, it shows Home's progress and loads the wallet
     * through a callback with code 1. Without an id it shows only a toast and loads nothing.
     */
    public void showWalletBalance(Restaurant item) {
        if (item.getVendorWalletId() != null) {
            ((Home) requireActivity()).showProgress(true);
            String walletId = item.getVendorWalletId();
            WalletResultCallback callback = new WalletResultCallback(this, item, 1);
            AppUtils.loadWallet(callback, walletId);
        } else {
            Toast.makeText(requireContext(), "Wallet ID not set for this restaurant", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemSelected(final ListItem item) {
        Restaurant restaurant = (Restaurant) item;
        String emailed = PreferenceStore.getString(requireContext(), "app", "orderManager");
        if (currentUserId.equalsIgnoreCase(superAdminId)) {
            String[] options = {"Menu", "Upload Image", "Close", "Open", "Earnings", "Set wallet ID", "Assign handler", "Update restaurant"};
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            // The listener receives the options array and the restaurant, so the tapped index can
            // be matched to its label.
            builder.setItems(options, new RestaurantOptionsListener(this, options, restaurant, 0));
            builder.show();
        } else {
            if (restaurant.getHandlerId() != null && restaurant.getHandlerId().equalsIgnoreCase(currentUserId)) {
                String[] options = {"Menu", "Earnings", "Close", "Open"};
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setItems(options, new RestaurantOptionsListener(this, options, restaurant, 1));
                builder.show();
            } else {
                if (!restaurant.isClosed()) {
                    AnalyticsTracker.addButtonClicked("Restaurant: " + AppUtils.orEmpty(restaurant.getName()));
                    // If Home's party-mode switch is off, party mode is disabled on the app helper
                    // before the menu opens.
                    if (!((Home) requireActivity()).partyModeSwitch.isChecked()) {
                        ((App) requireActivity().getApplication()).appHelper.disablePartyMode();
                    }
                    String name = restaurant.getName();
                    Edible selectedEdible = NewMenu.selectedEdible;
                    String restaurantKey = restaurant.getKey();
                    // NewMenu receives only the restaurant key, under "resKey".
                    startActivity(new Intent(requireContext(), NewMenu.class).putExtra("resKey", restaurantKey));
                }
            }
        }
    }

    public Restaurants() {
    }

    /**
     * Shows the progress bar only if it is currently gone, so repeated loads do not call
     * showProgress again. The callback's code 0 sets it apart from the upload callback in
     * onActivityResult, which uses code 1.
     */
    public void loadRestaurants() {
        if (((Home) requireActivity()).progressBar.getVisibility() == View.GONE) {
            ((Home) requireActivity()).showProgress(true);
        }
        RestaurantsLoadCallback listener = new RestaurantsLoadCallback(this, 0);
        listener.fetchSubcollection(Restaurant.class, "restaurants", "Benin", "eateries", null, null, "priority", 1, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 203 is handled, and super.onActivityResult runs only for that code;
        // every other code is ignored.
        switch (requestCode) {
            case 203:

                super.onActivityResult(requestCode, resultCode, data);
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // Only a successful crop uploads. The file goes to "restaurantImages", named after
                // the selected restaurant; for example "Grill" becomes "Grill.jpg".
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = result.getUri();

                    RestaurantsLoadCallback callback = new RestaurantsLoadCallback(this, 1);
                    callback.uploadFile(uri, "restaurantImages", selectedRestaurant.getName() + ".jpg");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.addScreen("restaurants");
        // The restaurant whose image is being cropped outlives a recreation of the host activity.
        if (savedInstanceState != null) {
            selectedRestaurant = JsonUtils.fromJson(Restaurant.class, savedInstanceState.getString("selectedRestaurant"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written while no restaurant is selected.
        if (selectedRestaurant != null) {
            outState.putString("selectedRestaurant", JsonUtils.toJson(selectedRestaurant));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.list_view, container, false);

        this.recyclerView = view.findViewById(R.id.list_view);
        this.recyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // One view type (1) maps every row to RestaurantHolder and item_restaurant.
        ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 1, Restaurants.RestaurantHolder.class, R.layout.item_restaurant);
        adapter = new ItemAdapter(registry);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // Loads on every view creation, so returning to this fragment fetches the list again.
        loadRestaurants();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }


    @Keep
    public static class RestaurantHolder extends Holders.BaseDataViewHolder<Restaurant> {

        private final TextView restaurantName;
        private final TextView address;
        private final TextView description;
        private final ImageView avatar;
        private final TextView closedCover;
        private final TextView time;
        private final TextView status;
        private final TextView restaurantEarnings;

        public RestaurantHolder(View itemView) {
            super(itemView);
            restaurantName = itemView.findViewById(R.id.restaurant);
            address = itemView.findViewById(R.id.address);
            description = itemView.findViewById(R.id.description);
            avatar = itemView.findViewById(R.id.avatar);
            closedCover = itemView.findViewById(R.id.closedCover);
            time = itemView.findViewById(R.id.time);
            status = itemView.findViewById(R.id.status);
            restaurantEarnings = itemView.findViewById(R.id.restaurantEarnings);
        }

        @Override
        public void onBind(Restaurant data) {
            this.restaurantName.setText(data.getName());
            // The address is prefixed with "@", e.g. "@Ring Road".
            this.address.setText("@" + data.getAddress());
            this.description.setText(data.getDetails());
            // Both branches set the image, so a recycled row never keeps the previous restaurant's
            // avatar.
            if (AppUtils.isNonEmpty(data.getAvatarUrl())) {
                AppUtils.loadImageFromUrlSafe(
                        avatar.getContext(),
                        data.getAvatarUrl(),
                        avatar

                );

            } else {

                avatar.setImageResource(R.drawable.placeholder_restaurant);
            }
            if (data.isClosed()) {
                this.closedCover.setVisibility(View.VISIBLE);
            } else {
                this.closedCover.setVisibility(View.GONE);
            }
            // Hours are shown only when both times are present, e.g. "08:00 - 22:00" in 24-hour
            // mode. The status label appears when isWithinHours returns false. With either time
            // missing, the hours are blanked and the label is hidden.
            if (AppUtils.isNonEmpty(data.getClosingTime()) && AppUtils.isNonEmpty(data.getOpeningTime())) {
                String openingTime = DateTimes.formatTime(data.getOpeningTime(), DateFormat.is24HourFormat(App.appContext));
                String closingTime = DateTimes.formatTime(data.getClosingTime(), DateFormat.is24HourFormat(App.appContext));
                String availability = openingTime + " - " + closingTime;
                time.setText(availability);
                boolean isAvailableNow = AppUtils.isWithinHours(GeneralHome.defaultTag, data.getClosingTime(), data.getOpeningTime());
                if (!isAvailableNow) {
                    status.setVisibility(View.VISIBLE);
                } else {
                    status.setVisibility(View.GONE);
                }
            } else {
                time.setText("");
                status.setVisibility(View.GONE);
            }
            // Earnings are filled only for the super admin. Because the ids are static, every row
            // in a session takes the same branch.
            if (currentUserId.equalsIgnoreCase(superAdminId)) {
                String value = NigerianFormats.formatAmount(data.getEarnings());
                this.restaurantEarnings.setText(value);
            }
        }
    }
}
