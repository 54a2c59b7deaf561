/*
 * Builds a marketplace screen: a paged fragment area with swiping turned off, three tab buttons, a
 * search field, a single row of action buttons and a cart summary footer. setupContent creates and
 * wires every view, and it assigns the fields that onResume, onItemClick and onTabResumed later
 * read. Action buttons report clicks back through onItemClick, which dispatches on the item key.
 * Choosing the city button sets awaitingAddress and opens address entry. On return, onResume
 * reloads the stored location and refreshes the listings. Categories load on the first tap, and a
 * popup menu shows them once they are in the list.
 */
package com.fenrator.android.wagon.marketplace.activities;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexDirection;
import android.graphics.Color;
import app.ui.SearchFieldWatcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.fenrator.android.wagon.activities.ScreenResultCallback;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.EnterAddress;
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import com.fenrator.android.wagon.marketplace.fragment.BuyNowFrag;
import com.fenrator.android.wagon.marketplace.fragment.ListingsFrag;
import com.fenrator.android.wagon.marketplace.fragment.OfficialStoresFrag;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.commerce.TabPagerAdapter;
import app.commerce.VendorCart2;
import app.callbacks2.SwitchCallback;
import app.camera.ItemSelectListener;
import app.ui.AppUtils;
import handlers.TaggedHandler;
import androidx.core.content.ContextCompat;
import prefs.PreferenceStore;
import json.JsonUtils;
import listings.ListingLoader;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import app.format.NigerianFormats;

public class NewMarketplace extends BaseActivity implements ItemClickCallback {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Holds subcategory lists keyed by category name; showCategoryPicker reads it and loads from
     * the server when an entry is missing or empty.
     */
    public final HashMap categoryItems = new HashMap<>();
    /**
     * awaitingAddress is set only by the city action and is cleared by the next onResume, so the
     * location is re-read once per trip to the address screen.
     */
    public boolean awaitingAddress = false, isResumed, pending = false;
    /**
     * Starts empty; while it stays empty, each tap on the categories button starts a new load
     * instead of showing the menu.
     */
    public final ArrayList categories = new ArrayList();
    public ViewPager2 viewPager;
    public RecyclerView tabList;
    public ItemAdapter actionsAdapter;
    public EditText searchEdit;
    /**
     * currentTab starts as "Listings", which matches the listings button being selected in
     * setupContent, and refreshCurrentTab compares against these exact strings.
     */
    public String searchQuery = "", region = "", filter = "", currentTab = "Listings";
    public Location location;
    public ConstraintLayout cartFooter;
    public TextView itemCountText;
    public VendorCart2 cart;

    /**
     * Picks a leading and a trailing icon from the item key but applies only one of them,
     * depending on the button text. For example, key "124" falls to the default leading list icon,
     * but since its text is not "List" the button gets the red down arrow on the right.
     */
    public static void applyButtonIcons(AnyItem item, Button button) {
        Drawable left;
        Drawable right;
        Context appContext = App.appContext;
        switch (item.getKey()) {
            case "123":
                left = ContextCompat.getDrawable(appContext, R.drawable.ic_location_on);
                if (left != null) {
                    left.setColorFilter(ContextCompat.getColor(appContext, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;
            case "125":
                left = ContextCompat.getDrawable(appContext, R.drawable.ic_add);
                if (left != null) {
                    left.setColorFilter(ContextCompat.getColor(appContext, R.color.card_background), PorterDuff.Mode.SRC_IN);
                }
                break;
            case "126":
                left = ContextCompat.getDrawable(appContext, R.drawable.verified_user_outline);
                if (left != null) {
                    left.setColorFilter(ContextCompat.getColor(appContext, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;
            case "127":
                left = null;
                break;
            default:
                left = ContextCompat.getDrawable(appContext, R.drawable.list);
                if (left != null) {
                    left.setColorFilter(ContextCompat.getColor(appContext, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;
        }
        // Keys that match none of these cases get a right arrow tinted transparent, so the
        // drawable takes up space without being visible.
        switch (item.getKey()) {
            case "123":
            case "124":
            case "126":
            case "127":
                right = ContextCompat.getDrawable(appContext, R.drawable.ic_arrow_down);
                if (right != null) {
                    right.setColorFilter(ContextCompat.getColor(appContext, R.color.redColor), PorterDuff.Mode.SRC_IN);
                }
                break;
            case "125":
                right = null;
                break;
            default:
                right = ContextCompat.getDrawable(appContext, R.drawable.ic_arrow_right);
                if (right != null) {
                    right.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
                }
                break;
        }
        // The "List" button shows a leading icon, the filter buttons a trailing arrow
        if (button.getText().toString().equals("List")) {
            button.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        }
    }

    @Override
    public final void setupContent() {
        // The cart is created empty here, so the onTabResumed call at the end of setup hides the
        // footer unless VendorCart2 starts with content.
        this.cart = new VendorCart2();
        this.viewPager = (ViewPager2) findViewById(R.id.viewPager);
        this.viewPager.setAdapter(new TabPagerAdapter(this, 2));
        // Location is read from the stored JSON at setup; the city button label below calls
        // getCity and getLocality on it directly.
        this.location = JsonUtils.fromJson(Location.class, PreferenceStore.getString(this, "App", "location"));
        // Pages change only through the tab buttons, not by swiping.
        this.viewPager.setUserInputEnabled(false);
        this.tabList = (RecyclerView) findViewById(R.id.tab_list_view);
        this.searchEdit = (EditText) findViewById(R.id.search_edit_text);
        this.searchEdit.setHint("Search in " + this.currentTab);
        this.searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this, 9));
        // The watcher's callback clears the stored query and reloads the current tab with the
        // other filters kept.
        this.searchEdit.addTextChangedListener(new SearchFieldWatcher(() -> {
            searchQuery = "";
            refreshCurrentTab();
        }));
        this.itemCountText = (TextView) findViewById(R.id.noOfItems);
        this.cartFooter = (ConstraintLayout) findViewById(R.id.toCartFooter);
        this.cartFooter.setOnClickListener(new ListingActionClickListener(this, 1));
        Button storesButton = (Button) findViewById(R.id.stores);
        Button buyNowButton = (Button) findViewById(R.id.buyNow);
        Button listtab = (Button) findViewById(R.id.listings);
        // Listings starts selected, matching the initial currentTab, and the other two buttons
        // start in the outlined style.
        selectTab(listtab);
        deselectTab(buyNowButton);
        deselectTab(storesButton);
        // Each listener receives the clicked button first and the other two after it, and each
        // gets its own trailing number.
        storesButton.setOnClickListener(new MarketplaceTabClickListener(this, storesButton, buyNowButton, listtab, 0));
        buyNowButton.setOnClickListener(new MarketplaceTabClickListener(this, buyNowButton, listtab, storesButton, 1));
        listtab.setOnClickListener(new MarketplaceTabClickListener(this, listtab, buyNowButton, storesButton, 2));
        this.tabList.setHasFixedSize(false);
        FlexboxLayoutManager fbm = new FlexboxLayoutManager(this);
        fbm.setFlexDirection(FlexDirection.ROW);
        // NOWRAP keeps all action buttons on one horizontal line rather than wrapping them into
        // rows.
        fbm.setFlexWrap(FlexWrap.NOWRAP);
        this.tabList.setLayoutManager(fbm);
        // View type 1 maps to the outlined holder and type 2 to the filled holder; every AnyItem
        // below sets one of these types.
        ViewTypeRegistry viewTypeRegistry = new ViewTypeRegistry();
        viewTypeRegistry.register((byte) 1, OutlineActionsHolder.class, R.layout.outline_button_view);
        this.actionsAdapter = ItemAdapter.registerAndCreate(viewTypeRegistry, (byte) 2, ActionsHolder.class, R.layout.button_view);
        // Clicks on the view with id tag inside each row go to onItemClick with the bound item.
        this.actionsAdapter.setClickListener(R.id.tag, this);
        this.tabList.setAdapter(this.actionsAdapter);
        AnyItem city = new AnyItem();
        city.setKey("123");
        city.setName(" " + this.location.getCity() + ", " + this.location.getLocality());
        city.setViewType(1);
        // Items are added in this order: city, categories, condition, then the List action, which
        // is also the order in which they are shown.
        this.actionsAdapter.addItem(city);
        AnyItem categories = new AnyItem();
        categories.setKey("124");
        categories.setName("Categories");
        categories.setViewType(1);
        AnyItem seller = new AnyItem();
        seller.setKey("126");
        seller.setName("Any seller");
        seller.setViewType(1);
        AnyItem condition = new AnyItem();
        condition.setKey("127");
        condition.setName("Condition");
        condition.setViewType(1);
        this.actionsAdapter.addItem(categories);
        this.actionsAdapter.addItem(condition);
        AnyItem listNow = new AnyItem();
        listNow.setKey("125");
        listNow.setName("List");
        listNow.setViewType(2);
        this.actionsAdapter.addItem(listNow);
        // Sets the footer text and visibility from the cart that was just created.
        onTabResumed();
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_marketplace;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        this.isResumed = false;
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.isResumed = true;
        if (this.awaitingAddress) {
            this.awaitingAddress = false;
            Location newLocation = JsonUtils.fromJson(Location.class, PreferenceStore.getString(this, "App", "location"));
            // Only a change of locality, compared without regard to case, triggers a reload; a
            // changed city with the same locality leaves the screen as it was.
            if (!newLocation.getLocality().equalsIgnoreCase(this.location.getLocality())) {
                this.location = newLocation;
                refreshCurrentTab();
                AnyItem item = new AnyItem();
                item.setKey("123");
                item.setName(" " + this.location.getCity() + ", " + this.location.getLocality());
                item.setViewType(1);
                // Builds a fresh city item and relies on its getViewId matching the one added in
                // setupContent, so the existing button's label is replaced in place.
                this.actionsAdapter.replaceItemById(item.getViewId(), item);
            }
        }
    }

    public final void refreshCurrentTab() {
        if (this.currentTab.equals("Listings")) {
            // The instanceof check also covers a null result, so nothing is loaded when the page
            // fragment has not been created yet.
            Fragment frg = getSupportFragmentManager().findFragmentByTag("f0");
            if (frg instanceof ListingsFrag) {
                ((ListingsFrag) frg).loadItems(this.location, this.searchQuery, this.region, this.filter);
            }
        } else if (this.currentTab.equals("Buy Now")) {
            boolean isBuyNow = getSupportFragmentManager().findFragmentByTag("f1") instanceof BuyNowFrag;
        } else if (this.currentTab.equals("Stores")) {
            boolean isStores = getSupportFragmentManager().findFragmentByTag("f2") instanceof OfficialStoresFrag;
        }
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
    public final void onItemClick(View view, ListItem item) {
        // The cast assumes the adapter only holds AnyItem entries, which is true for every item
        // added in setupContent.
        AnyItem actionItem = (AnyItem) item;
        String title;
        // Every action is refused while a load is running.
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
        } else if (actionItem.getKey().equalsIgnoreCase("123")) {
            this.awaitingAddress = true;
            startActivity(new Intent(this, EnterAddress.class).putExtra("showBackBtn", true));
        } else if (actionItem.getKey().equalsIgnoreCase("124")) {
            Button categoriesBtn = (Button) view;
            // An empty list means the categories have not been loaded yet. The loader callback
            // receives the button, and the method returns so no menu is shown this time.
            if (this.categories.isEmpty()) {
                setLoading(true);
                ListingLoader.loadCategories(new SwitchCallback(21, this, categoriesBtn), "Product");
                return;
            }
            PopupMenu popupMenu = new PopupMenu(this, categoriesBtn);
            popupMenu.setForceShowIcon(true);
            ArrayList<String> items = new ArrayList();
            // Maps each display name back to its category for the menu listener. If two categories
            // share a name, the menu shows both entries but both resolve to the one added last.
            HashMap<String, AnyItem> itemMap = new HashMap();
            Iterator<AnyItem> iterator = this.categories.iterator();
            while (iterator.hasNext()) {
                AnyItem category = (AnyItem) iterator.next();
                items.add(category.getName());
                itemMap.put(category.getName(), category);
            }
            for (String item2 : items) {
                popupMenu.getMenu().add(item2);
            }
            popupMenu.setOnMenuItemClickListener(new ItemSelectListener(this, popupMenu, categoriesBtn, itemMap, 8));
            popupMenu.show();
        } else if (actionItem.getKey().equalsIgnoreCase("125")) {
            title = "You need to verify your account before you can list on marketplace";
            String userJson = PreferenceStore.getString(this, "App", "user");
            // Listing is allowed only when a stored user JSON exists and parses to a verified
            // account; a missing or empty user string counts as unverified.
            if (AppUtils.isNonEmpty(userJson) ? JsonUtils.fromJson(User.class, userJson).isAccountVerified() : false) {
                startActivity(new Intent(this, NewListing.class));
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(title);
                alert.setTitle("Attention!!!");
                alert.setPositiveButton("VERIFY NOW", new ConfirmDialogListener(this, 17));
                alert.setNegativeButton("CANCEL", new DismissDialogListener(0));
                // With cancel disabled, the dialog closes only through one of its two buttons.
                alert.setCancelable(false);
                alert.show();
            }
        } else if (actionItem.getKey().equalsIgnoreCase("127")) {
            Button conditionButton2 = (Button) view;
            PopupMenu conditionMenu = new PopupMenu(this, conditionButton2);
            conditionMenu.setForceShowIcon(true);
            // The condition choices are fixed and need no load, unlike categories.
            conditionMenu.getMenu().add("Any");
            conditionMenu.getMenu().add("Used");
            conditionMenu.getMenu().add("Brand New");
            conditionMenu.getMenu().add("Refurbished");
            conditionMenu.setOnMenuItemClickListener(new TaggedHandler(this, conditionMenu, conditionButton2, 28));
            conditionMenu.show();
        }
    }

    public final void onTabResumed() {
        // The footer is shown first and is hidden again below when the
        // cart is empty.
        if (this.cartFooter.getVisibility() == View.GONE) {
            this.cartFooter.setVisibility(View.VISIBLE);
        }
        // Quantity picks the wording. For example, 3 items give "3 items | " plus the formatted
        // total, 1 gives "1 item | " plus the total, and 0 or less keeps "0 item" and hides the
        // footer.
        int quantity = this.cart.getItemQuantity();
        String str = "0 item";
        int totalPrice = this.cart.getCartTotal();
        if (quantity > 1) {
            str = quantity + " items | " + NigerianFormats.formatAmount(totalPrice);
        } else if (quantity == 1) {
            str = quantity + " item | " + NigerianFormats.formatAmount(totalPrice);
        } else {
            this.cartFooter.setVisibility(View.GONE);
        }
        this.itemCountText.setText(str);
    }

    /**
     * Opens a searchable bottom sheet of subcategory names for categoryName. When categoryItems
     * has no entry or an empty list for that name, it shows the loading state, requests the
     * subcategories with a callback that carries the name and button, and returns without showing
     * anything.
     */
    public final void showCategoryPicker(Button button, String categoryName) {
        ArrayList<AnyItem> marketplaceItems = (ArrayList) this.categoryItems.get(categoryName);
        if (marketplaceItems == null || marketplaceItems.isEmpty()) {
            setLoading(true);
            ListingLoader.loadSubcategories(new ScreenResultCallback(this, categoryName, button, 22), categoryName);
            return;
        }
        ArrayList<String> items = new ArrayList();
        for (AnyItem item : marketplaceItems) {
            items.add(item.getName());
        }
        // The sheet receives names only; the listener gets the button so it can act on the chosen
        // entry.
        AppUtils.showSearchableBottomSheet(items, this, "Select a category", "Search", new MarketplaceActionListener(7, this, button));
    }

    /**
     * Gives a tab button the filled style and selected background; deselectTab reverses both
     * properties.
     */
    public final void selectTab(Button b1) {
        b1.setTextAppearance(R.style.ButtonStyle);
        b1.setBackgroundResource(R.drawable.rounded_button_background_selected);
    }

    public final void deselectTab(Button b) {
        b.setTextAppearance(R.style.OutlinedButtonStyle);
        // A transparent background removes the selected background.
        b.setBackgroundColor(Color.TRANSPARENT);
    }

    @Keep
    public static class OutlineActionsHolder extends Holders.BaseDataViewHolder<AnyItem> {
        private final Button button;

        public OutlineActionsHolder(View itemView) {
            super(itemView);
            this.button = (Button) itemView.findViewById(R.id.tag);
        }

        @Override
        public void onBind(AnyItem data) {
            this.button.setText(" " + data.getName());
            NewMarketplace.applyButtonIcons(data, this.button);
        }
    }

    @Keep
    public static class ActionsHolder extends Holders.BaseDataViewHolder<AnyItem> {
        private final Button button;

        public ActionsHolder(View itemView) {
            super(itemView);
            this.button = (Button) itemView.findViewById(R.id.tag);
        }

        @Override
        public void onBind(AnyItem data) {
            this.button.setText(data.getName());
            NewMarketplace.applyButtonIcons(data, this.button);
        }
    }
}
