/*
 * Lists restaurants near the chosen location for FoodDelivery, reading the host's search box,
 * party mode switch and location. loadRestaurants clears the rows and asks BusinessLoader for the
 * first page, with RestaurantsCallback filling the list and PaginationScrollListener bringing
 * later pages. A tap runs onItemSelected, which picks a role from the fixed currentUserId and
 * superAdminRole. Admin roles get an options dialog that RestaurantOptionsListener maps back to
 * methods here, such as toggleOpen, showEarnings, showUpdateDialog and the dialog helpers;
 * customers open the menu screen. The selectedBusiness field links an image crop to
 * onActivityResult, and it is saved in onSaveInstanceState so it survives recreation.
 */
package com.fenrator.android.wagon.fooddelivery.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ActionClickListener;
import com.fenrator.android.wagon.activities.DialogClickListener;
import com.fenrator.android.wagon.activities.HideViewClickListener;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.activities.NewMenu;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.activities.TransferListener;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.fooddelivery.activity.FoodDelivery;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;

import apirequests.ServerApi;
import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import json.JsonUtils;
import loader.BusinessLoader;
import prefs.PreferenceStore;

/**
 * Page 0 of FoodDelivery: restaurants near the chosen location, loaded a page at a time from the
 * server, with the host's search box and party mode switch. The super admin, the restaurant's
 * owner and its handler get a management menu on tap; customers open the restaurant's menu.
 */
public class RestaurantsFragment extends Fragment implements ItemSelectionCallback {

    /**
     * Read once when the class is loaded, like the other restaurant screens.
     */
    public static final String currentUserId = AppUtils.getVerifiedPhone(App.appContext);
    /**
     * Taken from the "app" preferences, not the "App" file used for assignedVendors below, and
     * compared with currentUserId ignoring case.
     */
    public static final String superAdminRole = PreferenceStore.getString(App.appContext, "app", "superAdmin");

    /** Address of the party mode demo opened from the tooltip. */
    public static final String PARTY_MODE_VIDEO_URL = "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/partyMode%20demo.mp4?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER";

    /** Set by the pager adapter, and again by FoodDelivery when the locality changes. */
    public Location location;
    /**
     * Set in onCreateView by casting the host, so this fragment works only inside FoodDelivery.
     */
    public FoodDelivery activity;
    public SwitchMaterial partyModeSwitch;
    public TextInputEditText searchInput;
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    public ProgressBar progressBar;
    public ProgressBar loadingMoreBar;
    public LinearLayout noInternetLayout;
    public TextView noInternetText;
    public TextView noContentText;
    /**
     * A new loader is made each time the view is created.
     */
    public BusinessLoader restaurantLoader;
    /** The restaurant whose new image is being cropped; read back in onActivityResult. */
    public RestaurantBusiness selectedBusiness;
    /** The query of the last first-page load, repeated by the retry button. */
    public String searchQuery = "";
    /** False once the view is gone, so late replies leave the views alone. */
    public boolean isActive = false;

    /**
     * Fragments need a public no-argument constructor so the framework can create them again after
     * a process or configuration change.
     */
    public RestaurantsFragment() {
    }

    /**
     * Records the screen once each time the fragment is created, not on every view creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.addScreen("restaurants");
        // The restaurant whose photo is being cropped outlives a recreation of the host activity.
        if (savedInstanceState != null && savedInstanceState.getString("selectedBusiness") != null) {
            // The restaurant is restored from the JSON string that onSaveInstanceState wrote.
            selectedBusiness = JsonUtils.fromJson(RestaurantBusiness.class, savedInstanceState.getString("selectedBusiness"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no crop is in progress, so onCreate then leaves selectedBusiness
        // null.
        if (selectedBusiness != null) {
            outState.putString("selectedBusiness", JsonUtils.toJson(selectedBusiness));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restaurants, container, false);
        activity = (FoodDelivery) requireActivity();
        partyModeSwitch = activity.partyModeSwitch;
        searchInput = activity.searchEditText;
        // A location already set by the pager adapter or the host is kept; the host's location is
        // only a fallback.
        if (location == null) {
            location = activity.location;
        }
        isActive = true;
        restaurantLoader = new BusinessLoader("Restaurant", RestaurantBusiness.class);

        // The party mode tooltip, until "don't show again" is ticked.
        MaterialCardView tooltipDialog = view.findViewById(R.id.tooltipDialog);
        TextView toolTitle = view.findViewById(R.id.title);
        TextView contentView = view.findViewById(R.id.message);
        ImageButton cancelButton = view.findViewById(R.id.cancel);
        Button actionButton = view.findViewById(R.id.actionBtn);
        MaterialCheckBox stopShowing = view.findViewById(R.id.stopShowing);
        // The key read here is the one the stop-showing checkbox writes below. Ticking it hides
        // the tooltip from the next view creation on, while the cancel button hides it now.
        if (requireContext().getSharedPreferences("app", Context.MODE_PRIVATE).getBoolean("partyMode", false)) {
            tooltipDialog.setVisibility(View.GONE);
        }
        toolTitle.setText("Party Mode");
        contentView.setText("Learn how to order for yourself and your friends or from different restaurants at the same time.");
        // Unticking writes false, so the tooltip comes back the next time the view is created.
        stopShowing.setOnCheckedChangeListener((button, checked) ->
                PreferenceStore.putBoolean(requireContext(), "app", "partyMode", checked));
        cancelButton.setOnClickListener(new HideViewClickListener(tooltipDialog, 3));
        actionButton.setOnClickListener(new RestaurantClickListener(this, 1));

        progressBar = view.findViewById(R.id.progress);
        loadingMoreBar = view.findViewById(R.id.loadingMore);
        noInternetLayout = view.findViewById(R.id.no_internet_con);
        noInternetText = view.findViewById(R.id.no_internet_text);
        noContentText = view.findViewById(R.id.no_content);
        Button retry = view.findViewById(R.id.retry);
        retry.setOnClickListener(new RestaurantClickListener(this, 0));

        recyclerView = view.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // Turning off change animations stops a row from cross-fading each time it is rebound in
        // place, for example after its open state changes.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 5));
        adapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, RestaurantHolder.class, R.layout.item_restaurant));
        // Row taps come back to onItemSelected.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        // The first load uses whatever is already in the host's search box, trimmed.
        loadRestaurants(searchInput.getText().toString().trim());
        return view;
    }

    @Override
    public void onDestroyView() {
        isActive = false;
        super.onDestroyView();
    }

    /**
     * Loads the first page for query; the rows shown are replaced by the new ones.
     */
    public void loadRestaurants(String query) {
        // Kept so the retry button repeats the same search.
        searchQuery = query;
        setProgressVisible(true);
        // Unlike a failed request, a new search empties the list at once, before any reply.
        adapter.clear();
        noContentText.setVisibility(View.GONE);
        restaurantLoader.load(activity, location, "", query, new RestaurantsCallback(this, 0));
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemSelected(ListItem item) {
        RestaurantBusiness business = (RestaurantBusiness) item;
        // Checked in order: super admin, then owner, then handler, then customer. A user who is
        // both owner and handler gets the owner's list with variant 1.
        if (currentUserId.equalsIgnoreCase(superAdminRole)) {
            showOptions(business, new String[]{"Menu", "Upload Image", "Close", "Open", "Earnings",
                    "Set wallet ID", "Assign handler", "Update restaurant"}, 0);
        } else if (currentUserId.equalsIgnoreCase(business.getUserId())) {
            showOptions(business, new String[]{"Menu", "Upload Image", "Close", "Open", "Earnings",
                    "Set wallet ID", "Assign handler", "Update restaurant"}, 1);
        } else if (business.getHandlerId() != null && business.getHandlerId().equalsIgnoreCase(currentUserId)) {
            showOptions(business, new String[]{"Menu", "Earnings", "Close", "Open"}, 2);
        } else if (!business.isClosed()) {
            // Customers can open only restaurants that are not closed.
            AnalyticsTracker.addButtonClicked("Restaurant: " + AppUtils.orEmpty(business.getName()));
            // With the switch off, party mode is turned off before the menu opens; with it on, the
            // party mode state is left as is.
            if (!partyModeSwitch.isChecked()) {
                ((App) activity.getApplication()).appHelper.disablePartyMode();
            }
            startActivity(menuIntent(requireContext(), business));
        }
    }

    /**
     * The options list and the listener variant go together: the variant tells which labels the
     * list holds.
     */
    private void showOptions(RestaurantBusiness business, String[] options, int variant) {
        // RestaurantOptionsListener gets the same labels array, so a tapped index can be matched
        // to its label.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setItems(options, new RestaurantOptionsListener(this, options, business, variant));
        builder.show();
    }

    /**
     * The restaurant's menu screen: RestaurantMenu for the new model, else NewMenu.
     */
    public static Intent menuIntent(Context context, RestaurantBusiness business) {
        // The same newModelRes flag that picks the screen is also passed as an extra.
        Class<?> menu = business.isNewModelRes() ? RestaurantMenu.class : NewMenu.class;
        return new Intent(context, menu).putExtra("newModelRes", business.isNewModelRes())
                .putExtra("resKey", business.getKey()).putExtra("userId", business.getUserId())
                .putExtra("resName", business.getName());
    }

    /**
     * Loads the vendor wallet; RestaurantPostCallback then offers the wallet actions.
     */
    public void showEarnings(RestaurantBusiness business) {
        // Only a null wallet id is refused here; any other value is passed to loadWallet.
        if (business.getVendorWalletId() != null) {
            setProgressVisible(true);
            AppUtils.loadWallet(new RestaurantPostCallback(this, business, 3), business.getVendorWalletId());
        } else {
            Toast.makeText(requireContext(), "Wallet ID not set for this restaurant", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the restaurant between open and closed and sends it to the server.
     */
    public void toggleOpen(RestaurantBusiness business) {
        // The status string follows the new flag. Example: an open restaurant (closed false)
        // becomes closed true and status "Closed".
        business.setClosed(!business.isClosed());
        business.setStatus(business.isClosed() ? "Closed" : "Open");
        setProgressVisible(true);
        // An open or close change always uses the fields-only action.
        business.setDestinationServerAction("UpdateFields");
        ServerApi.updateRestaurantBusiness(activity, business, new RestaurantPostCallback(this, business, 0));
    }

    /**
     * Sends the changed restaurant; fullUpdate for a change of name, description or priority,
     * otherwise only its fields are updated.
     */
    public void updateRestaurant(RestaurantBusiness business, boolean fullUpdate) {
        setProgressVisible(true);
        // Both actions post through the same call and report to RestaurantPostCallback with
        // variant 1.
        business.setDestinationServerAction(fullUpdate ? "Update" : "UpdateFields");
        ServerApi.updateRestaurantBusiness(activity, business, new RestaurantPostCallback(this, business, 1));
    }

    public void showWalletIdDialog(RestaurantBusiness business) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Inflated with no parent, because the dialog supplies its own container.
        View rootView = LayoutInflater.from(requireContext()).inflate(R.layout.enter_amount_dialog, null, false);
        TextInputLayout textInput = rootView.findViewById(R.id.amount);
        textInput.setHint("Wallet ID");
        builder.setView(rootView);
        builder.setTitle("Phone number");
        // No listener is set here. A listener set on the builder would close the dialog on any
        // tap, so the real one is attached after show().
        builder.setPositiveButton("SET", null);
        builder.setNegativeButton("CANCEL", new DismissDialogListener(0));
        AlertDialog dialog = builder.create();
        dialog.show();
        // Set after show() so the dialog stays open until the ID is accepted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(this, textInput, business, dialog, 7));
    }

    /**
     * Reuses the two-input layout with its third field hidden. The name is filled in with the
     * restaurant's name and the phone field takes digits only.
     */
    public void showAssignHandlerDialog(RestaurantBusiness business) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View rootView = LayoutInflater.from(requireContext()).inflate(R.layout.two_input_dialog, null, false);
        rootView.findViewById(R.id.thirdInput).setVisibility(View.GONE);
        TextInputLayout nameInput = rootView.findViewById(R.id.amount);
        TextInputLayout phoneInput = rootView.findViewById(R.id.secondInput);
        phoneInput.getEditText().setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        nameInput.setHint("Name");
        nameInput.getEditText().setText(business.getName());
        phoneInput.setHint("Phone number");
        builder.setView(rootView);
        builder.setTitle("Assign handler");
        builder.setPositiveButton("OK", new DialogClickListener(this, nameInput, phoneInput, business, 6));
        builder.setNegativeButton(getString(R.string.cancel), new DismissDialogListener(0));
        // Not cancelable, so only OK or cancel closes the dialog; DialogClickListener reads both
        // inputs when OK is tapped.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The fourth input is hidden, and the three fields are filled with the current name,
     * description and priority for TransferListener to read on OK.
     */
    public void showUpdateDialog(RestaurantBusiness business) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View rootView = LayoutInflater.from(requireContext()).inflate(R.layout.three_input_dialog, null, false);
        TextInputLayout name = rootView.findViewById(R.id.amount);
        name.getEditText().setText(business.getName());
        TextInputLayout description = rootView.findViewById(R.id.secondInput);
        description.getEditText().setText(business.getDescription());
        TextInputLayout priority = rootView.findViewById(R.id.thirdInput);
        // The int priority is shown as text; TransferListener reads it back from the field.
        priority.getEditText().setText("" + business.getPriority());
        rootView.findViewById(R.id.fourthInput).setVisibility(View.GONE);
        builder.setView(rootView);
        builder.setTitle("Update " + business.getName());
        builder.setPositiveButton("OK", new TransferListener(this, name, description, priority, business, 3));
        builder.setNegativeButton(getString(R.string.cancel), new DismissDialogListener(0));
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 203 is the crop started from the "Upload Image" option.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The upload is named after selectedBusiness, which has to be the restaurant chosen
            // before the crop started.
            new ItemEventHandler(this, 17).uploadFile(result.getUri(), "restaurantImages", selectedBusiness.getName() + ".jpg");
        }
    }

    /**
     * Called for a restaurant handled by the current user.
     */
    public static void saveAssignedVendor(RestaurantsFragment fragment, RestaurantBusiness business) {
        // Uses the fragment's context; the work is done in rememberAssignedVendor.
        rememberAssignedVendor(fragment.requireContext(), business);
    }

    /**
     * Adds the restaurant to the "assignedVendors" list kept under "App", once, and copies the
     * stored FCM token to the users document of its vendor wallet id.
     */
    public static void rememberAssignedVendor(Context context, RestaurantBusiness business) {
        String assignedVendors = PreferenceStore.getString(context, "App", "assignedVendors");
        ArrayList<RestaurantBusiness> vendors = AppUtils.isNonEmpty(assignedVendors)
                ? JsonUtils.fromJsonList(RestaurantBusiness.class, assignedVendors) : new ArrayList<>();
        // Duplicates are found with contains, which relies on RestaurantBusiness equality; a
        // restaurant already in the list is not written again.
        if (!vendors.contains(business)) {
            vendors.add(business);
            PreferenceStore.putString(context, "App", "assignedVendors", JsonUtils.toJson(vendors));
        }
        // The token is copied on every call, even when the restaurant was already stored.
        String fcmToken = PreferenceStore.getString(context, "App", "fcmToken");
        if (AppUtils.isNonEmpty(fcmToken)) {
            FirestoreDataHandler.setStringField("users", business.getVendorWalletId(), "fcmToken", fcmToken);
        }
    }

    @Keep
    public static class RestaurantHolder extends Holders.BaseDataViewHolder<RestaurantBusiness> {
        private final TextView restaurantName;
        private final TextView address;
        private final TextView description;
        private final ImageView avatar;
        private final TextView closedCover;
        private final TextView time;
        private final TextView status;
        private final TextView restaurantEarnings;

        /**
         * The child views are found once here and reused on every bind of this recycled holder.
         */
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
        public void onBind(RestaurantBusiness data) {
            restaurantName.setText(data.getName());
            address.setText("@" + AppUtils.orEmpty(data.getAddress()));
            description.setText(data.getDescription());
            // Rows with no photo or an empty URL get the placeholder, so a recycled row does not
            // keep another restaurant's image.
            if (data.getPhoto() != null && AppUtils.isNonEmpty(data.getPhoto().getUrl())) {
                AppUtils.loadImageFromUrlSafe(avatar.getContext(), data.getPhoto().getUrl(), avatar);
            } else {
                avatar.setImageResource(R.drawable.placeholder_restaurant);
            }
            // The closed cover follows the stored closed flag, separate from the hours check
            // below.
            closedCover.setVisibility(data.isClosed() ? View.VISIBLE : View.GONE);
            // The opening hours and, outside them, the status badge.
            if (AppUtils.isNonEmpty(data.getClosingTime()) && AppUtils.isNonEmpty(data.getOpeningTime())) {
                boolean is24Hour = DateFormat.is24HourFormat(App.appContext);
                time.setText(DateTimes.formatTime(data.getOpeningTime(), is24Hour) + " - "
                        + DateTimes.formatTime(data.getClosingTime(), is24Hour));
                // The badge shows only outside the opening hours. Rows missing either time get no
                // hours text and no badge.
                boolean open = AppUtils.isWithinHours(DateTimes.nowDateTime(), data.getClosingTime(), data.getOpeningTime());
                status.setVisibility(open ? View.GONE : View.VISIBLE);
            } else {
                time.setText("");
                status.setVisibility(View.GONE);
            }
            // Earnings are shown to the super admin only.
            if (currentUserId.equalsIgnoreCase(superAdminRole)) {
                restaurantEarnings.setText(NigerianFormats.formatAmount(data.getEarnings()));
            }
        }
    }
}
