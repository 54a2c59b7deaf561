/*
 * Builds the screen in setupContent: it reads the saved location, wires the party-mode tooltip and
 * switch, the address row, the retry button and a paged RecyclerView whose taps come back to
 * onItemSelected, then loads the first page. Taps are sorted by role into showOptions or the
 * restaurant's menu screen, and the option dialog's listener receives this activity together with
 * the option labels. loadRestaurants, loadEarnings, toggleOpenState and updateRestaurant each call
 * setLoading(true) before their request, and no method here turns it off again. locationPending
 * with onResume brings an address change back in, and selectedRestaurant carries an image crop
 * across to onActivityResult.
 */
package com.fenrator.android.wagon.restaurants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ActionClickListener;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.DialogClickListener;
import com.fenrator.android.wagon.activities.EnterAddress;
import com.fenrator.android.wagon.activities.HideViewClickListener;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.activities.TransferListener;
import com.fenrator.android.wagon.activities.VideoActivity;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;
import com.fenrator.android.wagon.marketplace.activities.DismissDialogListener;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import com.theartofdev.edmodo.cropper.CropImage;

import apirequests.ServerApi;
import app.ui.AppUtils;
import json.JsonUtils;
import loader.BusinessLoader;
import prefs.PreferenceStore;

/**
 * Restaurants near the saved location from the server, a page at a time, as a screen of its own
 * (FoodDelivery shows the same list in RestaurantsFragment). The super admin, the restaurant's
 * owner and its handler get a management menu on tap; customers open the restaurant's menu.
 */
public class Restaurants extends BaseActivity implements ItemSelectionCallback {

    /**
     * Read once when the class is loaded; onItemSelected reads the phone again into a local of the
     * same name, which hides this field there.
     */
    public static final String currentUserId = AppUtils.getVerifiedPhone(App.appContext);
    /**
     * Fixed at class load, so a superAdmin value stored later is only seen once the class is
     * loaded again.
     */
    public static final String superAdminId = PreferenceStore.getString(App.appContext, "app", "superAdmin");

    /**
     * Parsed from JSON in the "App" preference store, in setupContent and again in onResume after
     * an address change; loadRestaurants sends it with every first-page request.
     */
    public Location currentLocation;
    /**
     * Created in setupContent for "Restaurant" items decoded as RestaurantBusiness; it must exist
     * before loadRestaurants runs.
     */
    public BusinessLoader restaurantLoader;
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    public SwitchMaterial partyModeSwitch;
    public TextView addressText;
    public LinearLayout noInternetContainer;
    public TextView noInternetText;
    public TextView noContentText;
    public ProgressBar loadingMoreBar;
    /** The restaurant whose new image is being cropped; read back in onActivityResult. */
    public RestaurantBusiness selectedRestaurant;
    /** False once the screen is destroyed, so late replies leave the views alone. */
    public boolean isActive = true;
    /** Set before the address screen opens; onResume then reloads for the new address. */
    public boolean locationPending = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_restaurant_businesses;
    }

    @Override
    public final String getScreenTitle() {
        return "Restaurants";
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
        AnalyticsTracker.addScreen("restaurants");
        restaurantLoader = new BusinessLoader("Restaurant", RestaurantBusiness.class);

        // The party mode tooltip, until "don't show again" is ticked.
        MaterialCardView tooltipDialog = findViewById(R.id.tooltipDialog);
        TextView toolTitle = findViewById(R.id.title);
        TextView contentView = findViewById(R.id.message);
        ImageButton cancelButton = findViewById(R.id.cancel);
        Button actionButton = findViewById(R.id.actionBtn);
        MaterialCheckBox stopShowing = findViewById(R.id.stopShowing);
        // This "partyMode" preference is the tooltip's "don't show again" tick written by the
        // checkbox below, separate from the party mode switch, whose state lives in appHelper.
        if (getSharedPreferences("app", MODE_PRIVATE).getBoolean("partyMode", false)) {
            tooltipDialog.setVisibility(View.GONE);
        }
        toolTitle.setText("Party Mode");
        contentView.setText("Learn how to order for yourself and your friends or from different restaurants at the same time.");
        // Unticking writes false again, so the tooltip is no longer hidden the next time this
        // screen is built.
        stopShowing.setOnCheckedChangeListener((button, checked) -> PreferenceStore.putBoolean(this, "app", "partyMode", checked));
        cancelButton.setOnClickListener(new HideViewClickListener(tooltipDialog, 4));
        actionButton.setOnClickListener(v -> startActivity(new Intent(this, VideoActivity.class)
                .putExtra("url", RestaurantsFragment.PARTY_MODE_VIDEO_URL)));

        partyModeSwitch = findViewById(R.id.party_mode);
        partyModeSwitch.setVisibility(View.VISIBLE);
        // Every flip writes the new state to appHelper and calls resetCarts; just below, opening
        // the screen sets party mode to false with the same resetCarts call.
        partyModeSwitch.setOnCheckedChangeListener((button, checked) -> {
            App app = (App) getApplication();
            app.appHelper.partyMode = checked;
            app.appHelper.resetCarts();
        });
        ((App) getApplication()).appHelper.partyMode = false;
        ((App) getApplication()).appHelper.resetCarts();

        LinearLayout changeAddress = findViewById(R.id.changeAddress);
        // The flag is set before EnterAddress opens, so coming back always rereads the stored
        // location and reloads, whether or not the address was changed.
        changeAddress.setOnClickListener(v -> {
            locationPending = true;
            startActivity(new Intent(this, EnterAddress.class).putExtra("showBackBtn", true));
        });
        addressText = findViewById(R.id.address_text);
        // Expects a location to be saved already, since its name is shown at once.
        currentLocation = JsonUtils.fromJson(Location.class, PreferenceStore.getString(this, "App", "location"));
        addressText.setText(currentLocation.getName());

        loadingMoreBar = findViewById(R.id.loadingMore);
        noInternetContainer = findViewById(R.id.no_internet_con);
        noInternetText = findViewById(R.id.no_internet_text);
        noContentText = findViewById(R.id.no_content);
        Button retry = findViewById(R.id.retry);
        // Hides the no-internet panel before retrying so only the loading state shows while the
        // first page is requested again.
        retry.setOnClickListener(v -> {
            noInternetContainer.setVisibility(View.GONE);
            loadRestaurants();
        });

        recyclerView = findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // Turning off change animations stops the default cross-fade when a row is updated in
        // place.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // Any kind above 20 is this screen in PaginationScrollListener.
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 21));
        // One view type, 1, binds every row with RestaurantsFragment's RestaurantHolder on the
        // item_restaurant layout, so rows use the same holder and layout as the fragment.
        adapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, RestaurantsFragment.RestaurantHolder.class, R.layout.item_restaurant));
        // Routes row taps to onItemSelected below.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        loadRestaurants();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set again on every resume; within this class only onDestroy clears it.
        isActive = true;
        // Only the return from EnterAddress reloads; other resumes keep the rows already shown.
        if (locationPending) {
            locationPending = false;
            currentLocation = JsonUtils.fromJson(Location.class, PreferenceStore.getString(this, "App", "location"));
            addressText.setText(currentLocation.getName());
            loadRestaurants();
        }
    }

    @Override
    public final void onDestroy() {
        // Cleared before super.onDestroy so replies arriving during or after teardown see the
        // screen as gone.
        isActive = false;
        super.onDestroy();
    }

    /**
     * Loads the first page; RestaurantListCallback replaces the rows shown.
     */
    public final void loadRestaurants() {
        // The "no content" text is hidden before each load so an earlier empty result does not
        // stay on screen while the new page comes in.
        setLoading(true);
        noContentText.setVisibility(View.GONE);
        restaurantLoader.load(this, currentLocation, "", "", new RestaurantListCallback(this, 0));
    }

    @Override
    public final void onItemSelected(ListItem item) {
        RestaurantBusiness business = (RestaurantBusiness) item;
        String currentUserId = AppUtils.getVerifiedPhone(App.appContext);
        // Roles are checked in order and the first match wins, so a super admin who also owns the
        // restaurant gets variant 0. If superAdminId is null, equalsIgnoreCase returns false and
        // the owner test runs next.
        if (currentUserId.equalsIgnoreCase(superAdminId)) {
            showOptions(business, new String[]{"Menu", "Upload Image", "Close", "Open", "Earnings",
                    "Set wallet ID", "Assign handler", "Update restaurant"}, 0);
        } else if (currentUserId.equalsIgnoreCase(business.getUserId())) {
            // The owner sees the same eight options as the super admin; only the variant, 1,
            // differs.
            showOptions(business, new String[]{"Menu", "Upload Image", "Close", "Open", "Earnings",
                    "Set wallet ID", "Assign handler", "Update restaurant"}, 1);
        } else if (business.getHandlerId() != null && business.getHandlerId().equalsIgnoreCase(currentUserId)) {
            // getHandlerId is the receiver of equalsIgnoreCase here, so it is checked for null
            // first; a restaurant with no handler falls to the customer case, and handlers get
            // four options.
            showOptions(business, new String[]{"Menu", "Earnings", "Close", "Open"}, 2);
        } else if (!business.isClosed()) {
            // Customers can open only restaurants that are not closed.
            AnalyticsTracker.addButtonClicked("Restaurant: " + AppUtils.orEmpty(business.getName()));
            // With the switch off, appHelper.disablePartyMode runs before the menu screen opens;
            // with it on, that call is skipped.
            if (!partyModeSwitch.isChecked()) {
                ((App) getApplication()).appHelper.disablePartyMode();
            }
            startActivity(RestaurantsFragment.menuIntent(this, business));
        }
    }

    /**
     * Gives the listener the same labels the dialog lists, with variant 0 for the super admin, 1
     * for the owner and 2 for the handler, so one listener class serves all three lists.
     */
    private void showOptions(RestaurantBusiness business, String[] options, int variant) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(options, new RestaurantMenuClickListener(this, options, business, variant));
        builder.show();
    }

    /**
     * Called for a restaurant handled by the current user.
     */
    public static void assignVendor(Restaurants restaurants, RestaurantBusiness business) {
        RestaurantsFragment.rememberAssignedVendor(restaurants, business);
    }

    /**
     * Loads the vendor wallet; RestaurantCallback then offers the wallet actions.
     */
    public final void loadEarnings(RestaurantBusiness business) {
        // Only a null wallet ID stops the request and shows the toast instead.
        if (business.getVendorWalletId() != null) {
            setLoading(true);
            AppUtils.loadWallet(new RestaurantCallback(this, business, 3), business.getVendorWalletId());
        } else {
            Toast.makeText(this, "Wallet ID not set for this restaurant", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the restaurant between open and closed and sends it to the server.
     */
    public final void toggleOpenState(RestaurantBusiness business) {
        // The local object changes before the request: an open restaurant becomes closed with
        // status "Closed", a closed one open with "Open".
        business.setClosed(!business.isClosed());
        business.setStatus(business.isClosed() ? "Closed" : "Open");
        setLoading(true);
        // Same "UpdateFields" action that updateRestaurant sends when fullUpdate is false; the
        // callback mode here is 0, against 1 there.
        business.setDestinationServerAction("UpdateFields");
        ServerApi.updateRestaurantBusiness(this, business, new RestaurantCallback(this, business, 0));
    }

    /**
     * Sends the changed restaurant; fullUpdate for a change of name, description or priority,
     * otherwise only its fields are updated.
     */
    public final void updateRestaurant(RestaurantBusiness business, boolean fullUpdate) {
        setLoading(true);
        // For example, false sends "UpdateFields" and true sends "Update".
        business.setDestinationServerAction(fullUpdate ? "Update" : "UpdateFields");
        ServerApi.updateRestaurantBusiness(this, business, new RestaurantCallback(this, business, 1));
    }

    public final void showSetWalletDialog(RestaurantBusiness business) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.enter_amount_dialog, null, false);
        TextInputLayout textInput = rootView.findViewById(R.id.amount);
        textInput.setHint("Wallet ID");
        builder.setView(rootView);
        builder.setTitle("Phone number");
        // A positive button has to be declared here for getButton(BUTTON_POSITIVE) to return it
        // after show(); this listener is then replaced.
        builder.setPositiveButton("SET", new DismissDialogListener(21));
        builder.setNegativeButton("CANCEL", new DismissDialogListener(22));
        AlertDialog dialog = builder.create();
        dialog.show();
        // Set after show() so the dialog stays open until the ID is accepted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(this, textInput, business, dialog, 12));
    }

    public final void showAssignHandlerDialog(RestaurantBusiness business) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.two_input_dialog, null, false);
        rootView.findViewById(R.id.thirdInput).setVisibility(View.GONE);
        TextInputLayout nameInput = rootView.findViewById(R.id.amount);
        TextInputLayout phoneInput = rootView.findViewById(R.id.secondInput);
        phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        nameInput.setHint("Name");
        // The name field starts with the restaurant's name; the phone field starts empty.
        nameInput.getEditText().setText(business.getName());
        phoneInput.setHint("Phone number");
        builder.setView(rootView);
        builder.setTitle("Assign handler");
        builder.setPositiveButton("OK", new DialogClickListener(this, nameInput, phoneInput, business, 11));
        builder.setNegativeButton(getString(R.string.cancel), new DismissDialogListener(23));
        // Not cancelable, so back presses and outside taps leave it open; only OK or the cancel
        // button closes it.
        builder.setCancelable(false);
        builder.show();
    }

    public final void showEditRestaurantDialog(RestaurantBusiness business) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.three_input_dialog, null, false);
        TextInputLayout name = rootView.findViewById(R.id.amount);
        name.getEditText().setText(business.getName());
        TextInputLayout description = rootView.findViewById(R.id.secondInput);
        description.getEditText().setText(business.getDescription());
        TextInputLayout priority = rootView.findViewById(R.id.thirdInput);
        // The int priority becomes text by concatenation, e.g. 3 becomes "3".
        priority.getEditText().setText("" + business.getPriority());
        // The layout has four inputs; the fourth is hidden because only name, description and
        // priority are edited.
        rootView.findViewById(R.id.fourthInput).setVisibility(View.GONE);
        builder.setView(rootView);
        builder.setTitle("Update " + business.getName());
        // TransferListener mode 9 receives all three fields along with the restaurant.
        builder.setPositiveButton("OK", new TransferListener(this, name, description, priority, business, 9));
        builder.setNegativeButton(getString(R.string.cancel), new DismissDialogListener(24));
        builder.setCancelable(false);
        builder.show();
    }

    /** The restaurant whose image is being cropped outlives a recreation while the cropper is open. */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as JSON only while a crop is pending; with none, the key is left out of the
        // bundle.
        if (selectedRestaurant != null) {
            outState.putString("selectedRestaurant", JsonUtils.toJson(selectedRestaurant));
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the JSON written under the same key in onSaveInstanceState.
        selectedRestaurant = JsonUtils.fromJson(RestaurantBusiness.class, savedInstanceState.getString("selectedRestaurant"));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 203 is the crop started from the "Upload Image" option.
        if (requestCode == 203 && resultCode == RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The file name comes from the restaurant's name, e.g. a restaurant named Grill
            // uploads Grill.jpg into "restaurantImages"; a cancelled crop never gets here, since
            // resultCode must be RESULT_OK.
            new ItemEventHandler(this, 27).uploadFile(result.getUri(), "restaurantImages", selectedRestaurant.getName() + ".jpg");
        }
    }
}
