/*
 * Shows marketplace listings limited to jobs and services, with a single-line row of action
 * buttons above a paginated vertical list. setupContent finds the views, reads the saved location
 * from PreferenceStore, builds the button row and starts the first load. loadListings hands each
 * request to the shared ListingLoader together with a JobServiceListingsCallback. Button taps come
 * back through onItemClick and listing taps through onItemSelected, which opens ProductDetail. The
 * openingAddress flag, set before EnterAddress is launched, makes the next onResume re-read the
 * location, reload the list and relabel the location button.
 */
package com.fenrator.android.wagon.marketplace.activities;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexDirection;
import android.graphics.Color;
import app.ui.SearchFieldWatcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.EnterAddress;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.widget.ViewTypeRegistry;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;

import prefs.PreferenceStore;
import locator.ServiceLocator;
import handlers.TaggedHandler;
import androidx.core.content.ContextCompat;
import app.firestore.FirestoreDataHandler;
import json.JsonUtils;
import app.format.NigerianFormats;
import app.callbacks2.SwitchCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listings.ListingLoader;
import app.ui.AppUtils;

/**
 * Implements both adapter callbacks: the tab adapter routes button clicks to onItemClick, and the
 * list adapter routes row selections to onItemSelected.
 */
public class JobService extends BaseActivity implements ItemClickCallback, ItemSelectionCallback {

    /**
     * Used as the index of the first entry in grantResults in onRequestPermissionsResult.
     */
    public static final int DEFAULT_INDEX = 0;

    // Tab action keys
    private static final String Locations = "123";
    /**
     * onItemClick compares these keys case-insensitively, while the switch statements in
     * styleActionButton need an exact match.
     */
    private static final String JobsAndServices = "124";
    private static final String ListNew = "125";
    private static final String Categories = "126";

    // Tab view types
    private static final int OutlineButtonView = 1;
    /**
     * Passed to ViewTypeRegistry as bytes, so each value must fit in a byte and match its register
     * call.
     */
    private static final int ButtonView = 2;

    /**
     * Reset to "" by the search text watcher; every loadListings call in this class passes "" for
     * both sort and search.
     */
    public String searchQuery = "";
    public String sortOrder = "";
    public ItemAdapter tabAdapter;
    public ItemAdapter listAdapter;
    public boolean isResumed;
    public RecyclerView listView;
    public RecyclerView tabListView;
    public ProgressBar loadingProgress;
    public TextView noContentText;
    public EditText searchEditText;
    public ListingLoader listingLoader;
    public Location location;
    /**
     * Passed as the filter on every load. The Categories button refuses to load while it still
     * holds this default or "All".
     */
    public String serviceFilter = "Job|Service";
    private final List<Object> locationList = new ArrayList<>();
    private final Map<String, List<Object>> catTypes = new HashMap<>();
    /**
     * Set only when the location button opens EnterAddress; onResume clears it, so one return
     * triggers at most one reload.
     */
    public boolean openingAddress = false;
    public boolean reloadOnResume = false;
    public LinearLayout noInternetLayout;
    public TextView noInternetText;

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getScreenTitle() {
        return "Jobs|Services";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_marketplace;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return true;
    }

    @Override
    public final void setupContent() {
        // Must exist before the search watcher or the first loadListings call at the end of
        // setupContent can use it.
        listingLoader = new ListingLoader(1);
        searchEditText = findViewById(R.id.search_edit_text);

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, 7));

        // Clears the query, sort and adapter before reloading, so the new results do not get
        // appended after the old rows.
        searchEditText.addTextChangedListener(new SearchFieldWatcher(() -> {
            sortOrder = "";
            searchQuery = "";
            listAdapter.clear();
            loadListings(location, "", "", serviceFilter);
        }));

        String locJson = PreferenceStore.getString(this, "App", "location");
        // The location must be non-null here, because the location button label below reads its
        // city and locality.
        location = JsonUtils.fromJson(Location.class, locJson);

        searchEditText.setHint("Search in Jobs & Services");

        listView = findViewById(R.id.list_view);
        tabListView = findViewById(R.id.tab_list_view);
        loadingProgress = findViewById(R.id.loadingMore);
        noContentText = findViewById(R.id.no_content);

        Button retryButton = findViewById(R.id.retry);
        noInternetLayout = findViewById(R.id.no_internet_con);
        noInternetText = findViewById(R.id.no_internet_text);
        retryButton.setOnClickListener(new ListingActionClickListener(this, 0));

        // The same layout manager instance is given to both the RecyclerView and the
        // PaginationScrollListener.
        var listLayout = AppUtils.verticalLayoutManager(listView);
        listView.setLayoutManager(listLayout);
        listView.addOnScrollListener(new PaginationScrollListener(this, listLayout, 11));

        ViewTypeRegistry listBuilder = new ViewTypeRegistry();
        // ItemHolder is the only view type in this adapter, which is what lets onItemSelected cast
        // every row to MarketplaceItem.
        listAdapter = ItemAdapter.registerAndCreate(listBuilder, (byte) 1, ItemHolder.class,
                R.layout.item_job_service);
        listAdapter.listener = this;
        listView.setAdapter(listAdapter);

        //LOAD THE HORIZONTAL BUTTON
        tabListView.setHasFixedSize(false);
        // ROW with NOWRAP keeps all the buttons on one line instead of wrapping them onto a second
        // row.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this); // Using FlexboxLayoutManager
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.NOWRAP);
        tabListView.setLayoutManager(layoutManager);

        ViewTypeRegistry tabBuilder = new ViewTypeRegistry();
        // Registers two button layouts. Each AnyItem picks one through setViewType:
        // OutlineButtonView uses the outline layout and ButtonView uses button_view.
        tabBuilder.register((byte) OutlineButtonView, OutlineActionsHolder.class, R.layout.outline_button_view);
        tabAdapter = ItemAdapter.registerAndCreate(tabBuilder, (byte) ButtonView, ActionsHolder.class,
                R.layout.button_view);
        // Clicks on the R.id.tag view inside either holder are routed to onItemClick, which is why
        // that method can cast the clicked view to Button.
        tabAdapter.setClickListener(R.id.tag, this);
        tabListView.setAdapter(tabAdapter);

        // The order of the addItem calls sets the order of the buttons: location, Jobs & Services,
        // Categories, then List.
        AnyItem loc = new AnyItem();
        loc.setKey(Locations);
        // Produces a label such as " Lagos, Ikeja"; onResume rebuilds the label in the same format
        // after the address changes.
        loc.setName(" " + location.getCity() + ", " + location.getLocality());
        loc.setViewType(OutlineButtonView);
        tabAdapter.addItem(loc);

        AnyItem listItem = new AnyItem();
        listItem.setKey(JobsAndServices);
        listItem.setName(" " + "Jobs & Services");
        listItem.setViewType(OutlineButtonView);
        tabAdapter.addItem(listItem);

        AnyItem otherItem = new AnyItem();
        otherItem.setKey(Categories);
        otherItem.setName(" " + "Categories");
        otherItem.setViewType(OutlineButtonView);
        tabAdapter.addItem(otherItem);

        AnyItem sellerItem2 = new AnyItem();
        sellerItem2.setKey(Categories);
        sellerItem2.setName("Any seller");
        sellerItem2.setViewType(OutlineButtonView);

        AnyItem other4 = new AnyItem();
        other4.setKey(ListNew);
        other4.setName("List");
        other4.setViewType(ButtonView);
        tabAdapter.addItem(other4);

        // The first load uses the default filter and empty sort and search strings.
        loadListings(location, "", "", serviceFilter);
    }

    /**
     * The loading state is switched on before the request. The JobServiceListingsCallback receives the
     * result.
     */
    public final void loadListings(Location loc, String sortOrder, String searchQ, String filt) {
        // The loading indicator is switched on before the request starts.
        setLoading(true);
        listingLoader.loadListings(this, loc, sortOrder, searchQ, filt, null, null, -1, -1,
                new JobServiceListingsCallback(this, 1));
    }

    @Override
    public final void onItemSelected(ListItem item) {
        // The cast holds because listAdapter registers only ItemHolder, which binds
        // MarketplaceItem.
        var itm = (MarketplaceItem) item;
        // The item is placed in ServiceLocator under "marketplaceItem" before ProductDetail
        // starts. Only the ids travel as extras.
        ServiceLocator.instance.put(itm, "marketplaceItem");

        // justProduct is true when the seller id equals the stored "verifiedPhone" value, ignoring
        // case.
        startActivity(new Intent(this, ProductDetail.class)
                .putExtra("justProduct", itm.getSellerId().equalsIgnoreCase(PreferenceStore.getString(this, "App", "verifiedPhone")))
                .putExtra("sellerId", itm.getSellerId())
                .putExtra("itemId", itm.getItemId())
        );
        // Runs on every selection, so each tap adds one to the listing's numberOfViews for that
        // seller.
        FirestoreDataHandler.incrementUserField(itm.getSellerId(), "listings", itm.getItemId(), "numberOfViews");
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        var actionItem = (AnyItem) item;

        // While the progress bar is visible, every button tap only shows a toast, so no new action
        // starts during a load.
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }

        // The keys are checked in order; a key that matches none of the branches does nothing.
        if (actionItem.getKey().equalsIgnoreCase(Locations)) {
            openingAddress = true;
            startActivity(new Intent(this, EnterAddress.class)
                    .putExtra("showBackBtn", true)
            );
        }

        else  if (actionItem.getKey().equalsIgnoreCase(JobsAndServices)) {
            // The clicked view is the R.id.tag Button from the holder, and the popup menu is
            // anchored to it.
            Button button = (Button) view;
            PopupMenu popupMenu = new PopupMenu(this, button);
            popupMenu.setForceShowIcon(true);
            popupMenu.getMenu().add("All");
            popupMenu.getMenu().add("Jobs");
            popupMenu.getMenu().add("Services");

            // The selection among All, Jobs and Services is handled by TaggedHandler, which
            // receives both the popup and the button.
            popupMenu.setOnMenuItemClickListener(new TaggedHandler(this, popupMenu, button, 25));

           popupMenu.show();
        }
        else  if (actionItem.getKey().equalsIgnoreCase(ListNew)) {
            startActivity(new Intent(this, NewListing.class));
        }

        else  if (actionItem.getKey().equalsIgnoreCase(Categories)) {
            // Categories load only after the filter has been narrowed. With "Job|Service" or
            // "All", the alert is shown instead.
            if (!serviceFilter.equals("Job|Service") && !serviceFilter.equals("All")) {
                Button button = (Button) view;
                // The loading state is switched on before the asynchronous category request, and
                // SwitchCallback receives the button that was tapped.
                setLoading(true);

                ListingLoader.loadCategories(new SwitchCallback(18, this, button), serviceFilter);

            } else {
                showAlertDialog("Attention", "Please select either Jobs or Services first");
            }
        }
    }

    /**
     * A positive fixed price wins; otherwise a positive minimum gives a range. For example, price
     * 0, minimum 5000 and maximum 8000 returns the two formatted amounts joined by " - ". The
     * maximum is not checked, and if both price and minimum are zero or less, the text fallback is
     * returned.
     */
    public static String formatPrice(MarketplaceItem item) {
        if (item.getPrice() > 0) return NigerianFormats.formatAmount(item.getPrice());
        if (item.getMinimumPrice() > 0)
            return NigerianFormats.formatAmount(item.getMinimumPrice()) + " - " + NigerianFormats.formatAmount(item.getMaximumPrice());
        return "Contact for price";
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        // onResume sets this flag back to true.
        isResumed = false;
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. An empty grantResults array counts as denied.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[DEFAULT_INDEX] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Location permission granted, please continue", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Location permission is required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;

        // The flag is cleared first, so later resumes skip the reload until the location button is
        // used again.
        if (openingAddress) {
            openingAddress = false;

            String locJson = PreferenceStore.getString(this, "App", "location");
            location = JsonUtils.fromJson(Location.class, locJson);

            // The reload uses the newly read location with the current serviceFilter, while sort
            // and search are reset to "".
            loadListings(location, "", "", serviceFilter);

            // The item is rebuilt with the same key, view type and label format as in
            // setupContent, then swapped in through replaceItemById.
            AnyItem loc = new AnyItem();
            loc.setKey(Locations);
            loc.setName(" " + location.getCity() + ", " + location.getLocality());
            loc.setViewType(OutlineButtonView);

            tabAdapter.replaceItemById(loc.getViewId(), loc);
        }
    }

    /**
     * Static so the holders can call it; it takes its Context from App.appContext rather than from
     * an activity. It prepares a left icon and a right arrow but applies only one of them,
     * depending on the button text.
     */
    public static void styleActionButton(AnyItem action, Button btn) {
        Context context = App.appContext;
        Drawable icon;
        Drawable img;

        // The first switch picks the left icon. For example, the ListNew key gets ic_add tinted
        // with card_background, and "127" gets no icon.
        switch (action.getKey()) {
            case Locations:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_location_on);
                if (icon != null) {
                    icon.setColorFilter(ContextCompat.getColor(context, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;

            case ListNew:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_add);
                if (icon != null) {
                    icon.setColorFilter(ContextCompat.getColor(context, R.color.card_background), PorterDuff.Mode.SRC_IN);
                }
                break;

            case Categories:
                icon = ContextCompat.getDrawable(context, R.drawable.verified_user_outline);
                if (icon != null) {
                    icon.setColorFilter(ContextCompat.getColor(context, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;

            case "127":
                icon = null;
                break;

            default:
                icon = ContextCompat.getDrawable(context, R.drawable.list);
                if (icon != null) {
                    icon.setColorFilter(ContextCompat.getColor(context, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;
        }

        // The second switch picks the right drawable: the three dropdown-style keys and "127" get
        // a red down arrow, ListNew gets none, and any other key gets a tinted right arrow.
        switch (action.getKey()) {
            case Locations:
            case JobsAndServices:
            case Categories:
            case "127":
                img = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down);
                if (img != null) {
                    img.setColorFilter(ContextCompat.getColor(context, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;

            case ListNew:
                img = null;
                break;

            default:
                img = ContextCompat.getDrawable(context, R.drawable.ic_arrow_right);
                if (img != null) {
                    // SRC_IN keeps only the transparent filter color where
                    // the drawable is opaque, so this right arrow draws as invisible.
                    img.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
                }
                break;
        }

        // The choice goes by text, not key. Only a button whose text is exactly "List", like the
        // ListNew item, shows the left icon and no right drawable.
        if (btn.getText().toString().equals("List")){
            btn.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        }else {
            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        }
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<MarketplaceItem> {
        private final TextView description;
        private final TextView price;

        private final TextView location;
        private final TextView title;

        public ItemHolder(View v) {
            super(v);
            description = v.findViewById(R.id.description);
            title = v.findViewById(R.id.title);
            price = v.findViewById(R.id.price);
            location = v.findViewById(R.id.location);
        }

        @Override
        public void onBind(MarketplaceItem item) {
            title.setText(item.getTitle());
            description.setText(item.getDescription());
            location.setText(item.getCity() + ", " + item.getLocality());

            if (!formatPrice(item).contains("Contact")) {
                price.setText(formatPrice(item));
            } else {
                price.setText(formatPrice(item));
            }
        }
    }

    @Keep
    public static class OutlineActionsHolder extends Holders.BaseDataViewHolder<AnyItem> {

        private final Button button;

        public OutlineActionsHolder(View v) {
            super(v);

            button = v.findViewById(R.id.tag);
        }

        @Override
        public void onBind(AnyItem obj) {
            button.setText(obj.getName());
            styleActionButton(obj, button);
        }
    }

    @Keep
    public static class ActionsHolder extends Holders.BaseDataViewHolder<AnyItem> {

        private final Button button;

        public ActionsHolder(View v) {
            super(v);

            button = v.findViewById(R.id.tag);
        }

        @Override
        public void onBind(AnyItem obj) {
            button.setText(obj.getName());
            // Called on every bind, so the drawables are set again each time a holder is reused
            // for another item.
            styleActionButton(obj, button);
        }
    }
}
