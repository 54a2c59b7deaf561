/*
 * Shows the signed-in seller's own marketplace listings and the actions that can be taken on each.
 * setupContent reads the verified phone from preferences, builds a reverse-layout RecyclerView
 * whose single row type is bound by ItemHolder, and then calls loadListings to fetch that user's
 * listings subcollection through a ListingsLoadCallback tied to this activity. A tap on a row
 * opens ProductDetail with the listing's fields copied into extras. A tap on a row's more button
 * opens a popup whose entries depend on the listing's status. The options menu offers a status
 * filter popup and a shortcut to NewListing.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import prefs.PreferenceStore;
import handlers.TaggedHandler;
import app.ui.AppUtils;
import app.ui.DialogClickListener;
import json.JsonUtils;
import androidx.appcompat.app.AlertDialog;
import app.format.NigerianFormats;
import listings.ListingLoader;

import java.util.ArrayList;

public class MyListings extends BaseActivity implements ItemSelectionCallback, ItemClickCallback {
    public static final int DEFAULT_MODE = 0;

    /**
     * Cleared at the start of setupContent, so running setup again starts from an empty list.
     */
    public final ArrayList items = new ArrayList<>();
    public ItemAdapter adapter;
    public RecyclerView recyclerView;
    public ListingsLoadCallback listingsLoader;

    /**
     * Set to true in onDestroy and back to false in onResume.
     */
    public boolean destroyed;
    /**
     * Read in setupContent and used by loadListings as the user document id, so setupContent must
     * run before any load.
     */
    public String verifiedPhone;
    public LinearLayout noInternetContainer;
    @Override
    public final String getScreenTitle() {
        return "My listings";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.my_listings;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    public LinearLayout newListingTab;
    public TextView errorMessage;

    @Override
    public final void setupContent() {
        // The view lookups below assume the my_listings layout returned by getLayoutId is already
        // inflated.
        items.clear();
        verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        newListingTab = (LinearLayout) findViewById(R.id.new_listing_tab);
        noInternetContainer = (LinearLayout) findViewById(R.id.no_internet_con);
        errorMessage = (TextView) findViewById(R.id.errorMsg);
        Button retry = (Button) findViewById(R.id.retry);
        Button action = (Button) findViewById(R.id.action);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverseLayout on, adapter position 0 sits at the bottom of the list and later
        // positions stack above it.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        // Only view type 1 is registered, mapped to ItemHolder with the item_my_listing row
        // layout.
        ViewTypeRegistry vtr = new ViewTypeRegistry();
        vtr.register((byte) 1, ItemHolder.class, R.layout.item_my_listing);
        adapter = new ItemAdapter(vtr);
        // Setting the adapter's listener to this activity routes row selections to onItemSelected.
        adapter.listener = this;
        // Taps on the R.id.more view inside a row go to onItemClick. Taps elsewhere on a row
        // go to onItemSelected.
        adapter.setClickListener(R.id.more, this);
        recyclerView.setAdapter(adapter);
        loadListings();

        // One listener class serves both buttons, told apart by its second argument: 0 for retry
        // and 1 for action.
        retry.setOnClickListener(new MyListingsClickListener(this, 0));
        action.setOnClickListener(new MyListingsClickListener(this, 1));
    }

    // Loads the listings stored under users/{verifiedPhone}/listings
    public final void loadListings() {
        // Loading is shown before the request starts. Each call builds a fresh
        // ListingsLoadCallback bound to this activity with mode 0.
        setLoading(true);
        new ListingsLoadCallback(this, 0).fetchLimitedSubcollection(MarketplaceItem.class, "users", verifiedPhone, "listings", "itemId", null, 2);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_listings_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // The flag is set before the listener is detached and the field is nulled, so it is
        // already true while teardown runs.
        destroyed = true;
        if (listingsLoader != null) {
            listingsLoader.removeListener("myListings");
            listingsLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int i = item.getItemId();
        // The popup is anchored to the toolbar view that carries the filter item's id, looked up
        // by findViewById.
        if (i == R.id.filter) {
            final View v = findViewById(R.id.filter);
            final PopupMenu ff = new PopupMenu(this, v);
            ff.setForceShowIcon(true);
            ff.getMenu().add("All");
            ff.getMenu().add("Unpublished");
            ff.getMenu().add("Published");
            ff.getMenu().add("Approved");
            ff.getMenu().add("Sold");
            // MarketplaceActionListener gets mode 6, this activity and the popup, and handles
            // whichever of the five entries is picked.
            ff.setOnMenuItemClickListener(new MarketplaceActionListener(6, this, ff));
            ff.show();
            // Returning true marks the filter and new-listing items as consumed. Every other item
            // falls through to the base class.
            return true;
        }
        if (i == R.id.new_listing) {
            startActivity(new Intent(this, NewListing.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        destroyed = false;
    }

    /**
     * Shows loading, then passes the listing to ListingLoader.updateListing with a
     * ListingUpdateListener in mode 1 that holds this activity and the same listing.
     */
    public final void publishListing(final MarketplaceItem listing) {
        setLoading(true);
        ListingLoader.updateListing(this, listing, new ListingUpdateListener(this, listing, 1));
    }


    public final void showAlert(final String message, final String code) {

        // A non-empty code becomes the dialog title. Otherwise the dialog has no title. The two OK
        // handlers differ only in their mode, 14 or 15.
        if (AppUtils.isNonEmpty(code)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setTitle(code);
            builder.setPositiveButton("OK", new DialogClickListener(14));
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogClickListener(15));
            builder.show();
        }
    }

    @Override
    public final void onItemSelected(ListItem item) {
        // The adapter's items must be MarketplaceItem instances, or this cast throws
        // ClassCastException.
        MarketplaceItem listingItem = ((MarketplaceItem) item);
        // justProduct is always true here. The photo list is passed as a JSON string because the
        // extras carry single values, not the photo objects.
        Intent k = new Intent(this, ProductDetail.class)
                .putExtra("justProduct", true)
                .putExtra("sellerId", listingItem.getSellerId())
                .putExtra("price", listingItem.getPrice())
                .putExtra("maximumPrice", listingItem.getMaximumPrice())
                .putExtra("minimumPrice", listingItem.getMinimumPrice())
                .putExtra("seller", listingItem.getSeller())
                .putExtra("title", listingItem.getTitle())
                .putExtra("condition", listingItem.getCondition())
                .putExtra("minWalBal", listingItem.getMinBuyerWalletBal())
                .putExtra("description", listingItem.getDescription())
                .putExtra("photos", JsonUtils.toJson(listingItem.getPhotos()))
                .putExtra("itemId", listingItem.getItemId());
        startActivity(k);
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        MarketplaceItem listingItem = ((MarketplaceItem) item);
        int i = view.getId();
        // Only the more button is handled. Clicks on any other registered view are ignored.
        if (i == R.id.more) {
            View optionView = view;
            PopupMenu pm = new PopupMenu(this, optionView);
            pm.setForceShowIcon(true);
            // Status checks ignore case. Approved gives Edit, Unpublish and Mark as sold; In
            // Review gives Edit and Unpublish; Rejected gives Edit; any other non-empty status,
            // such as Sold, adds nothing here, so only Delete appears.
            if (AppUtils.isNonEmpty(listingItem.getStatus())) {
                if (listingItem.getStatus().equalsIgnoreCase("Approved")) {
                    pm.getMenu().add("Edit");
                    pm.getMenu().add("Unpublish");
                    pm.getMenu().add("Mark as sold");
                }
                if (listingItem.getStatus().equalsIgnoreCase("In Review")) {
                    pm.getMenu().add("Edit");
                    pm.getMenu().add("Unpublish");
                }
                if (listingItem.getStatus().equalsIgnoreCase("Rejected")) {
                    pm.getMenu().add("Edit");
                }
            } else {
                // A null or empty status offers Edit only.
                pm.getMenu().add("Edit");
            }
            pm.getMenu().add("Delete");
            // TaggedHandler in mode 26 receives the popup and the listing, so the chosen entry can
            // act on that listing.
            pm.setOnMenuItemClickListener(new TaggedHandler(this, pm, listingItem, 26));
            pm.show();
        }
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<MarketplaceItem> {

        private final TextView price, title, itemId, noOfViews;
        private final ImageView avatar;
        private final TextView firstStatus, secondStatus;

        public ItemHolder(View root) {
            super(root);
            avatar = root.findViewById(R.id.avatar);

            price = root.findViewById(R.id.price);
            itemId = root.findViewById(R.id.itemId);
            title = root.findViewById(R.id.title);
            noOfViews = root.findViewById(R.id.noOfViews);
            firstStatus = root.findViewById(R.id.firstStatus);
            secondStatus = root.findViewById(R.id.secondStatus);
        }

        @Override
        public void onBind(MarketplaceItem item) {
            // The last photo is used as the thumbnail
            if (item.getPhotos() != null && !item.getPhotos().isEmpty()) {
                AppUtils.loadImageFromUrl(App.appContext, item.getPhotos().get(item.getPhotos().size() - 1).getUrl(), avatar);
            }
            // Price wins when above zero. Otherwise a positive minimum shows a range, for example
            // minimum 5000 and maximum 8000 gives the two formatted amounts joined by " - ". If
            // both are zero or less, the row shows "Contact for price".
            price.setText(item.getPrice() > 0
                    ? NigerianFormats.formatAmount(item.getPrice())
                    : item.getMinimumPrice() > 0 ? NigerianFormats.formatAmount(item.getMinimumPrice()) + " - " + NigerianFormats.formatAmount(item.getMaximumPrice()) : "Contact for price");
            title.setText(item.getTitle());
            itemId.setText(item.getUniqueId());
            noOfViews.setText(item.getNumberOfViews() + " views");
            // Overwrites the plural text for 0 and 1, giving "0 view" and "1 view", while 2 stays
            // "2 views".
            if (item.getNumberOfViews() == 0 || item.getNumberOfViews() == 1) {
                noOfViews.setText(item.getNumberOfViews() + " view");
            }

            // Approved is shown as "Live" and Sold as its stored text, both in firstStatus. Any
            // other status goes to secondStatus. A missing status is displayed as "Approved".
            if (AppUtils.isNonEmpty(item.getStatus())) {
                if (item.getStatus().equalsIgnoreCase("Approved") ||
                        item.getStatus().equalsIgnoreCase("Sold")) {
                    firstStatus.setVisibility(View.VISIBLE);
                    secondStatus.setVisibility(View.GONE);
                    if (item.getStatus().equalsIgnoreCase("Approved")) {
                        firstStatus.setText("Live");
                    } else {
                        firstStatus.setText(item.getStatus());
                    }
                } else {
                    firstStatus.setVisibility(View.GONE);
                    secondStatus.setVisibility(View.VISIBLE);
                    secondStatus.setText(item.getStatus());
                }
            } else {
                firstStatus.setVisibility(View.VISIBLE);
                secondStatus.setVisibility(View.GONE);
                firstStatus.setText("Approved");
            }
        }
    }
}
