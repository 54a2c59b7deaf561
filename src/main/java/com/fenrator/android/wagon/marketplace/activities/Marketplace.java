/*
 * Shows a marketplace screen of products near the user's stored location, with a search field, a
 * horizontal row of filter and action chips, and a paginated vertical product list. setupContent
 * finds the views, reads the stored location, builds both adapters and starts the first load.
 * Later loads come from the search field, the chips and onResume, all through loadListings.
 * Listings, categories and subcategories arrive through callback objects that are built with this
 * activity and an int code. The public fields hold the current filter state, category lists and
 * location that these paths share.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.fenrator.android.wagon.activities.ScreenResultCallback;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.EnterAddress;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.callbacks2.SwitchCallback;
import app.camera.ItemSelectListener;
import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.DialogClickListener;
import app.ui.MixedContentAdapter;
import locator.ServiceLocator;
import androidx.core.content.ContextCompat;
import json.JsonUtils;
import prefs.PreferenceStore;
import androidx.appcompat.app.AlertDialog;
import listings.ListingLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Marketplace extends BaseActivity implements ItemClickCallback {
    /**
     * Fixed to 0 by the static block below. openDetail only opens the detail screen while this is
     * 0.
     */
    public static final int listingType;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Set true in onResume and false in onDestroy, so it tracks whether the screen is between
     * those two calls.
     */
    public boolean active;

    public ListingLoader productLoader;

    public ItemAdapter itemsAdapter;

    public EditText searchEdit;
    public RecyclerView listView;
    public RecyclerView tabListView;
    public TextView noContent;
    public ProgressBar loadingProgress;
    public String keyword = "";
    public String category = "";
    /**
     * Set when the location chip opens the address screen. onResume reads and clears it so that a
     * reload is considered only after that trip.
     */
    public boolean awaitingAddress = false;
    /**
     * Passed into every loadListings call. The search watcher resets it to empty.
     */
    public String sellerFilter = "";
    public boolean hasMore = false;
    /**
     * When non-empty, the category chip builds its popup straight from this list. When empty, a
     * tap loads categories instead of showing a menu.
     */
    public final ArrayList<AnyItem> categoryItems = new ArrayList<>();
    /**
     * Keyed by parent category name. showCategoryPicker shows a cached non-empty list and
     * otherwise requests the subcategories.
     */
    public final HashMap<String, ArrayList<AnyItem>> categoryCache = new HashMap<>();

    public Location location;

    public Button categoryButton;
    public LinearLayout noInternetLayout;
    public TextView noInternetText;

    public ItemAdapter actionsAdapter;

    static {
        listingType = 0;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getScreenTitle() {
        return "Marketplace";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_marketplace;
    }

    @Override
    public final void setupContent() {

        productLoader = new ListingLoader(1);

        String verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        loadingProgress=findViewById(R.id.loadingMore);
        searchEdit = findViewById(R.id.search_edit_text);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this, 8));
        // Any text change drops every filter, empties the list and reloads with an empty keyword
        // and category. A typed search therefore replaces the previous result set rather than
        // narrowing it.
        searchEdit.addTextChangedListener(new SearchFieldWatcher(() -> {
            category = "";
            keyword = "";
            sellerFilter = "";
            itemsAdapter.clear();
            loadListings(location, "", "");
        }));
        listView = findViewById(R.id.list_view);
        tabListView = findViewById(R.id.tab_list_view);
        noContent = findViewById(R.id.no_content);
        String locationData = PreferenceStore.getString(this, "App", "location");
        // The rest of setup dereferences this location when it builds the location chip, so a
        // location must already be stored in preferences before this screen opens.
        location=JsonUtils.fromJson(Location.class,locationData);
        searchEdit.setHint("Search in Marketplace");

        categoryButton = findViewById(R.id.category);
        categoryButton.setOnClickListener(new MarketplaceClickListener(this, 0));
        categoryButton.setText("Category");

        Button retry = findViewById(R.id.retry);
        noInternetLayout = findViewById(R.id.no_internet_con);
        noInternetText = findViewById(R.id.no_internet_text);

        retry.setOnClickListener(new MarketplaceClickListener(this, 1));


        Button sell = findViewById(R.id.sell);
        sell.setOnClickListener(new MarketplaceClickListener(this, 2));

        LinearLayoutManager manager=AppUtils.verticalLayoutManager(listView);

        listView.setLayoutManager(manager);

        listView.addOnScrollListener(new PaginationScrollListener(this, manager, 12));

        ViewTypeRegistry itemTypes = new ViewTypeRegistry();
        // Product rows use view type 1, bound by ItemHolder with the item_marketplace layout.
        itemsAdapter = ItemAdapter.registerAndCreate(itemTypes, (byte) 1, ItemHolder.class, R.layout.item_marketplace);
        listView.setAdapter(itemsAdapter);

        tabListView.setHasFixedSize(false);
        var flexboxLayoutManager=new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
        tabListView.setLayoutManager(flexboxLayoutManager);

        ViewTypeRegistry actionTypes = new ViewTypeRegistry();
        // Type 1 chips use the outline button layout and type 2 chips use the filled one. Each
        // AnyItem below picks its look through setViewType.
        actionTypes.register((byte) 1, OutlineActionsHolder.class, R.layout.outline_button_view);
        actionsAdapter = ItemAdapter.registerAndCreate(actionTypes, (byte) 2, ActionsHolder.class, R.layout.button_view);
        // Clicks on the R.id.tag view of either chip holder are routed to onItemClick, which is
        // why that method can cast the clicked view to Button.
        actionsAdapter.setClickListener(R.id.tag, this);
        tabListView.setAdapter(actionsAdapter);

        // The string keys are what onItemClick and applyButtonIcons branch on. The display name
        // starts with a space to pad it from the chip edge.
        AnyItem locationBtn = new AnyItem();
        locationBtn.setKey("123");
        locationBtn.setName(" " + location.getCity() + ", " + location.getLocality());
        locationBtn.setViewType(1);
        actionsAdapter.addItem(locationBtn);

        AnyItem categoryBtn = new AnyItem();
        categoryBtn.setKey("124");
        categoryBtn.setName("Categories");
        categoryBtn.setViewType(1);
        actionsAdapter.addItem(categoryBtn);

        AnyItem sellerBtn = new AnyItem();
        sellerBtn.setKey("126");
        sellerBtn.setName("Any seller");
        sellerBtn.setViewType(1);

        AnyItem conditionBtn = new AnyItem();
        conditionBtn.setKey("127");
        conditionBtn.setName("Condition");
        conditionBtn.setViewType(1);
        actionsAdapter.addItem(conditionBtn);

        // The only type 2 chip. Its plain text "List" is what applyButtonIcons checks to give it a
        // leading plus icon instead of a trailing arrow.
        AnyItem sellBtn = new AnyItem();
        sellBtn.setKey("125");
        sellBtn.setName("List");
        sellBtn.setViewType(2);
        actionsAdapter.addItem(sellBtn);

        // First load uses the stored location, no keyword and no category.
        loadListings(location, "", "");

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.empty_menu, menu);

        return true;
    }

    @Override
    public final void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        // Request code 100 is only reported with a toast. Nothing is retried after a grant.
        if (requestCode == 100) {
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Location permission granted, please continue", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Location permission is required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        active = true;
        // The locality is compared case-insensitively, and only a changed locality triggers a
        // reload. For example, "Ikeja" against "ikeja" does nothing, and a new city with the same
        // locality also does nothing.
        if (awaitingAddress) {
            awaitingAddress = false;
            String stored = PreferenceStore.getString(this, "App", "location");
            Location updated = JsonUtils.fromJson(Location.class, stored);
            if (!updated.getLocality().equalsIgnoreCase(location.getLocality())) {
                location = updated;
                loadListings(location, "", "");
                AnyItem locationBtn = new AnyItem();
                locationBtn.setKey("123");
                locationBtn.setName(" " + location.getCity() + ", " + location.getLocality());
                locationBtn.setViewType(1);
                // The rebuilt chip keeps key "123" and view type 1, and it replaces the existing
                // chip through its view id so the row keeps its position.
                actionsAdapter.replaceItemById(locationBtn.getViewId(), locationBtn);
            }
        }
    }

    @Override
    public final void onItemClick(View view, final ListItem item) {
        AnyItem data = (AnyItem) item;
        // progressBar belongs to the base activity. While it is visible, every chip tap only shows
        // this toast, which stops loads from overlapping.
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
        } else if (data.getKey().equalsIgnoreCase("123")) {
            awaitingAddress = true;
            startActivity(new Intent(this, EnterAddress.class)
                    .putExtra("showBackBtn", true));
        } else if (data.getKey().equalsIgnoreCase("124")) {
            Button categoryLabel = (Button) view;
            if (!categoryItems.isEmpty()) {
                PopupMenu popupMenu = new PopupMenu(this, categoryLabel);
                popupMenu.setForceShowIcon(true);
                ArrayList<String> names = new ArrayList<>();
                // Names are shown in list order, but byName keeps only the last item for a
                // repeated name. Two categories both named "Phones" give two menu entries that
                // both resolve to the second item.
                HashMap<String, AnyItem> byName = new HashMap<>();
                for (AnyItem cat : categoryItems) {
                    names.add(cat.getName());
                    byName.put(cat.getName(), cat);
                }
                for (String name : names) {
                    popupMenu.getMenu().add(name);
                }
                popupMenu.setOnMenuItemClickListener(new ItemSelectListener(this, popupMenu, categoryLabel, byName, 6));
                popupMenu.show();
            } else {
                // This branch only starts the category load under callback code 19 with the tapped
                // button. No popup is shown on this tap.
                setLoading(true);
                ListingLoader.loadCategories(new SwitchCallback(19, this, categoryLabel), "Product");
            }
        } else if (data.getKey().equalsIgnoreCase("125")) {
            String userData = PreferenceStore.getString(this, "App", "user");
            // An account counts as verified only when a user JSON is stored and the parsed user
            // reports isAccountVerified. A missing user goes straight to the dialog.
            boolean verified = AppUtils.isNonEmpty(userData)
                    && JsonUtils.fromJson(User.class, userData).isAccountVerified();
            if (verified) {
                startActivity(new Intent(this, NewListing.class));
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("You need to verify your account before you can list on marketplace");
                dialog.setTitle("Attention!!!");
                dialog.setPositiveButton("VERIFY NOW", new ConfirmDialogListener(this, 8));
                dialog.setNegativeButton("CANCEL", new DialogClickListener(11));
                // With cancel disabled, the dialog closes only through one of its two buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        } else if(data.getKey().equalsIgnoreCase("126")) {
            Button sellerLabel = (Button) view;
            PopupMenu sellerMenu = new PopupMenu(this, sellerLabel);
            sellerMenu.setForceShowIcon(true);
            sellerMenu.getMenu().add("All seller");
            sellerMenu.getMenu().add("Verified sellers");
            // The same filter listener class serves the seller menu with mode 0 and the condition
            // menu with mode 1.
            sellerMenu.setOnMenuItemClickListener(new MarketplaceFilterMenuListener(this, sellerMenu, sellerLabel, 0));
            sellerMenu.show();
        } else if(data.getKey().equalsIgnoreCase("127")) {
            Button conditionLabel = (Button) view;
            PopupMenu conditionMenu = new PopupMenu(this, conditionLabel);
            conditionMenu.setForceShowIcon(true);
            conditionMenu.getMenu().add("Any");
            conditionMenu.getMenu().add("Used");
            conditionMenu.getMenu().add("Brand New");
            conditionMenu.getMenu().add("Refurbished");
            conditionMenu.setOnMenuItemClickListener(new MarketplaceFilterMenuListener(this, conditionMenu, conditionLabel, 1));
            conditionMenu.show();
        }
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<MarketplaceItem> {
        private final ViewPager2 vpImages;
        private final TextView currentImageCount;
        private final TextView description;
        private final TextView price;
        private final TextView location;
        /**
         * Kept so that a recycled holder can unregister the previous item's callback before
         * registering a new one. Without this, old callbacks would keep firing for items no longer
         * shown.
         */
        private ViewPager2.OnPageChangeCallback pageCallback;

        public ItemHolder(View v) {
            super(v);
            vpImages = v.findViewById(R.id.vpImages);
            currentImageCount = v.findViewById(R.id.currentImageCount);
            description=v.findViewById(R.id.description);
            price=v.findViewById(R.id.price);
            location=v.findViewById(R.id.location);
        }

        public static void openItemDetail(ItemHolder holder, MarketplaceItem data, int position) {
            holder.openDetail(data, position);
        }

        public static TextView getCurrentImageCount(ItemHolder holder) {
            return holder.currentImageCount;
        }

        @Override
        public void onBind(MarketplaceItem data) {

            // City and locality are joined with a comma, for example "Lagos, Ikeja".
            location.setText(data.getCity() + ", " + data.getLocality());
            // Price uses INVISIBLE, so the row keeps its space. Description uses GONE, so
            // the row collapses.
            if (formatPrice(data) == null) {
                price.setVisibility(View.INVISIBLE);
            } else {
                price.setVisibility(View.VISIBLE);
                price.setText(formatPrice(data));
            }
            if (AppUtils.isNonEmpty(data.getDescription())) {
                description.setVisibility(View.VISIBLE);
                description.setText(data.getDescription());
            } else {
                description.setVisibility(View.GONE);
            }


            // URLs are reversed so that the last stored photo is shown first. With no photos, the
            // pager is cleared and the counter hidden.
            if (pageCallback != null) {
                vpImages.unregisterOnPageChangeCallback(pageCallback);
                pageCallback = null;
            }
            // A null photo list and an empty one both take the else branch.
            if (data.getPhotos() != null && !data.getPhotos().isEmpty()) {
                ArrayList<String> urls = new ArrayList<>();
                for (Photo photo : data.getPhotos()) {
                    urls.add(photo.getUrl());
                }
                Collections.reverse(urls);

                // A single image hides the counter but keeps its space.
                if (urls.size() == 1) {
                    currentImageCount.setVisibility(View.INVISIBLE);
                } else {
                    currentImageCount.setVisibility(View.VISIBLE);
                }
                // A new image adapter is created on every bind. Its listener is built with mode 0,
                // this holder and the bound item.
                MixedContentAdapter imageAdapter = new MixedContentAdapter(urls, App.appContext, new MarketplaceActionListener(0, this, data));
                vpImages.setAdapter(imageAdapter);
                // The page callback receives the same reversed URL list that the adapter shows.
                pageCallback = new ItemCounterUpdater(this, urls);
                vpImages.registerOnPageChangeCallback(pageCallback);
            } else {
                vpImages.setAdapter(null);
                currentImageCount.setVisibility(View.INVISIBLE);
            }

        }

        private void openDetail(MarketplaceItem data, int position) {
            // The pager's context is used because the holder is static and holds no reference to
            // the activity.
            Context context = vpImages.getContext();
            int type = Marketplace.listingType;
            if (type == 0) {
                // The item is put in the service locator under "marketplaceItem" before the detail
                // screen starts. The intent extras carry only ids and the flag.
                ServiceLocator.instance.put(data, "marketplaceItem");
                context.startActivity(new Intent(context, ProductDetail.class)
                        .putExtra("justProduct", data.getSellerId().equalsIgnoreCase(PreferenceStore.getString(context, "App", "verifiedPhone")))
                        .putExtra("sellerId",data.getSellerId())
                        .putExtra("itemId", data.getItemId()));
                // The view count is incremented after the launch on every open, including when
                // sellers open their own listings.
                FirestoreDataHandler.incrementUserField(data.getSellerId(), "listings", data.getItemId(), "numberOfViews");
            }
        }
    }

    /**
     * The keyword and category parameters shadow the fields of the same names. Only the arguments
     * reach the loader, while sellerFilter is always read from the field.
     */
    public final void loadListings(Location location, String keyword, String category) {
        setLoading(true);
        productLoader.loadListings(
                this,
                location,
                keyword,
                category,
                "Product",
                sellerFilter,
                null, -1, -1,
                new MarketplaceLoadCallback(this, 1));
    }

    /**
     * Uses the cached subcategories of categoryName when present and non-empty, showing their
     * names in a searchable bottom sheet. Otherwise it shows loading and fetches them under
     * callback code 21, passing the name and target button.
     */
    public final void showCategoryPicker(Button target, String categoryName) {
        ArrayList<AnyItem> cat = categoryCache.get(categoryName);
        if (cat != null && !cat.isEmpty()) {
            ArrayList<String> names = new ArrayList<>();
            for (AnyItem c : cat) {
                names.add(c.getName());
            }
            AppUtils.showSearchableBottomSheet(names, this, "Select a category", "Search", new MarketplaceActionListener(4, this, target));
        } else {
            setLoading(true);
            ListingLoader.loadSubcategories(new ScreenResultCallback(this, categoryName, target, 21), categoryName);
        }
    }

    /**
     * A positive fixed price wins. Otherwise a positive minimum gives a range, and otherwise the
     * result is null. For price 0, minimum 5000 and maximum 8000, the result is the formatted
     * 5000, " - ", then the formatted 8000. The maximum is not checked, and zero or negative
     * prices all give null.
     */
    public static String formatPrice(MarketplaceItem data) {
        if (data.getPrice() > 0) {
            return NigerianFormats.formatAmount(data.getPrice());
        } else if (data.getMinimumPrice() > 0) {
            return NigerianFormats.formatAmount(data.getMinimumPrice()) + " - "
                    + NigerianFormats.formatAmount(data.getMaximumPrice());
        } else {
            return null;
        }
    }

    // Keys: 123 location, 124 categories, 125 list, 126 seller, 127 condition
    public static void applyButtonIcons(AnyItem item, Button button) {
        Context context=App.appContext;
        Drawable drawable = null;
        // Java matches case labels regardless of where default sits. Default only catches keys not
        // listed, such as "124", which gets the list icon.
        switch (item.getKey()) {
            case "123":
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_location_on);
                if (drawable != null) {
                    drawable.setColorFilter(ContextCompat.getColor(context, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;
            default:
                drawable = ContextCompat.getDrawable(context, R.drawable.list);
                if (drawable != null) {
                    drawable.setColorFilter(ContextCompat.getColor(context, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;
            case "126":
                drawable = ContextCompat.getDrawable(context, R.drawable.verified_user_outline);
                if (drawable != null) {
                    drawable.setColorFilter(ContextCompat.getColor(context, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;
            case "127":
                drawable = null;
                break;
            case "125":
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_add);
                if (drawable != null) {
                    drawable.setColorFilter(ContextCompat.getColor(context, R.color.card_background), PorterDuff.Mode.SRC_IN);
                }
                break;
        }
        // Keys 123, 124, 126 and 127 get a red down arrow, 125 gets none, and any other key gets
        // the transparent right arrow.
        Drawable trailingDrawable = null;
        switch (item.getKey()) {
            case "123":
            case "126":
            case "127":
                trailingDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down);
                if (trailingDrawable != null) {
                    trailingDrawable.setColorFilter(ContextCompat.getColor(context, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;
            case "125":
                trailingDrawable = null;
                break;
            case "124":
                trailingDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down);
                if (trailingDrawable != null) {
                    trailingDrawable.setColorFilter(ContextCompat.getColor(context, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;
            default:
                trailingDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_right);
                if (trailingDrawable != null) {
                    // With a transparent SRC_IN filter this arrow draws as nothing.
                    trailingDrawable.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
                }
                break;
        }
        // Only a button whose text is exactly "List" shows the leading icon, and every other
        // button shows the trailing one. ActionsHolder sets plain text, so the type 2 "List" chip
        // matches. An outline chip would read " List" and would not match.
        if (button.getText().toString().equals("List")) {
            button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, trailingDrawable, null);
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
        public void onBind(AnyItem data) {
            // The leading space pads the outline chip text. It also means this holder's text never
            // equals "List" in applyButtonIcons.
            button.setText(" " + data.getName());
            applyButtonIcons(data, button);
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
        public void onBind(AnyItem data) {
            button.setText(data.getName());
            applyButtonIcons(data, button);
        }
    }

}
