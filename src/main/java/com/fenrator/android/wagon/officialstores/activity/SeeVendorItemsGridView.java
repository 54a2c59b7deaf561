/*
 * Shows one vendor's items in a two-column grid, with a row of category tabs and a cart footer.
 * setupContent reads the cart and vendor that the caller registered in ServiceLocator, builds both
 * lists, and starts a VendorItemGridCallback that lists the items of the selected category. Tab
 * clicks, the "More" picker and the search field all change the listing by reloading through that
 * same loader. The selected category lives in a static field that the tab holder reads while
 * binding, so it must be updated before tabs are rebound. Item clicks register the cart, item and
 * vendor, then open StoreProductDetail.
 */
package com.fenrator.android.wagon.officialstores.activity;

import app.ui.SearchFieldWatcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.button.MaterialButton;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import com.fenrator.android.wagon.grocery.activity.VendorCart;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import locator.ServiceLocator;
import app.commerce.VendorCart2;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.android.material.badge.BadgeDrawable;

import java.util.ArrayList;
import java.util.List;

public class SeeVendorItemsGridView extends BaseActivity implements ItemClickCallback {
    public RecyclerView itemsRecyclerView;
    public LinearLayout noInternetLayout;
    public ConstraintLayout footer;
    public TextView itemCountLabel;
    public RecyclerView tabsRecyclerView;
    public VendorCart2 cartHandler;
    public VendorItem selectedItem;
    public Vendor vendor;
    public ItemAdapter itemAdapter, tabAdapter;
    /**
     * Static, so the tab holder can read it and it outlives this activity; when the vendor has no
     * categories it keeps the value left by an earlier screen.
     */
    public static String selectedCategory;
    /**
     * Created by restartLoader; reloadItems reuses it, so it must exist before any reload.
     */
    public VendorItemGridCallback loader;
    /**
     * Reset to null before every fresh listing of the grid.
     */
    public DocumentSnapshot activeRequest;
    public ProgressBar loadingMoreProgress;
    public boolean loadPending;
    public EditText searchEditText;
    public boolean resumed;

    /**
     * This is the number of category tabs shown before the "More" tab. "More" lists the categories
     * from this index on.
     */
    public int max = 5;

    @Override
    public final void setupContent() {
        cartHandler = ServiceLocator.instance.get(VendorCart2.class, "cartHandler");
        vendor = ServiceLocator.instance.get(Vendor.class, "vendor");
        var title = vendor != null ? vendor.getName() : null;
        toolbar.setSubtitle(title);
        // On this early return no views are bound and footer stays null, which is why onResume
        // checks footer before updating the count.
        if (vendor == null || vendor.getCategories() == null)
            return;
        searchEditText = findViewById(R.id.search_edit_text);
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, 10));
        String hintPrefix = "Search in ";
        searchEditText.setHint(hintPrefix + vendor.getName());
        // Each text change relists the current category through reloadItems.
        searchEditText.addTextChangedListener(new SearchFieldWatcher(this::reloadItems));
        BadgeDrawable.create(SeeVendorItemsGridView.this);
        if (!vendor.getCategories().isEmpty())
            selectedCategory = vendor.getCategories().get(0);
        loadingMoreProgress = findViewById(R.id.loadingMore);
        itemsRecyclerView = findViewById(R.id.list_view);
        tabsRecyclerView = findViewById(R.id.tab_list_view);
        itemCountLabel = findViewById(R.id.noOfItems);
        footer = findViewById(R.id.footer);
        footer.setOnClickListener(new VendorGridClickListener(this, 0));
        Button retryButton = findViewById(R.id.retry);
        noInternetLayout = findViewById(R.id.no_internet_con);
        retryButton.setOnClickListener(new VendorGridClickListener(this, 1));
        itemsRecyclerView.setHasFixedSize(false);
        final var layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        itemsRecyclerView.setLayoutManager(layoutManager);
        itemsRecyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 17));
        var itemAnimator = itemsRecyclerView.getItemAnimator();
        // Change animations are turned off so an updated cell is redrawn in place instead of
        // cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        var itemRegistry = ViewTypeRegistry.of((byte) 1, ItemHolder.class, R.layout.item_verified_vendor_item);
        itemAdapter = new ItemAdapter(itemRegistry);
        itemAdapter.setClickListener(R.id.item, this);
        itemsRecyclerView.setAdapter(itemAdapter);

        //tabs
        tabsRecyclerView.setHasFixedSize(false);
        final var layoutManager2 = new FlexboxLayoutManager(this);
        layoutManager2.setFlexDirection(FlexDirection.ROW);
        // NOWRAP keeps every tab on one row.
        layoutManager2.setFlexWrap(FlexWrap.NOWRAP);
        tabsRecyclerView.setLayoutManager(layoutManager2);
        var reg = new ViewTypeRegistry();
        reg.register((byte) 1, OutlineActionsHolder.class, R.layout.normal_button_view);
        tabAdapter = new ItemAdapter(reg);
        tabAdapter.setClickListener(R.id.tag, this);
        tabsRecyclerView.setAdapter(tabAdapter);

        // Tabs are built only with two or more categories; a vendor with a single category gets no
        // tab row.
        if (vendor != null && vendor.getCategories() != null && vendor.getCategories().size() >= 2) {
            int count = 0;
            for (String category : vendor.getCategories()) {
                // With max 5 and 8 categories, the first five become tabs, and the sixth pass adds
                // one "More" tab and stops, so categories 5 to 7 are reachable only through it.
                // With exactly 5 categories no "More" tab is added.
                if (count < max) {
                    var item = new VendorItem();
                    item.setKey(category);
                    item.setName(category);
                    if (count == 0)
                        selectedItem = item;
                    item.setViewType(1);
                    tabAdapter.addItem(item);
                    count++;
                } else {
                    // remaining categories are reached through a "More" tab
                    var item = new VendorItem();
                    // onItemClick recognises the "More" tab by this key alone, compared ignoring
                    // case.
                    item.setKey("125");
                    item.setName("More");
                    item.setViewType(1);
                    tabAdapter.addItem(item);
                    break;
                }
            }
        }
        // restartLoader has to run after the adapters exist, since it clears itemAdapter.
        restartLoader();
        updateItemCount();
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_grocery;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.food_marketplace_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        resumed = false;
        // The shared objects are dropped only when finishing; an activity recreated after a
        // configuration change reads them again in setupContent.
        if (isFinishing()) {
            ServiceLocator.instance.remove("cartHandler");
            ServiceLocator.instance.remove("vendor");
        }
        if (loader != null)
            loader.removeListener("items");
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        var itemId = item.getItemId();
        if (itemId == R.id.cart) {
            // With an empty cart the tap is still consumed, but nothing opens.
            if (cartHandler.hasItems()) {
                // VendorCart gets the cart under "cart", a different key from the "cartHandler"
                // key this screen reads.
                ServiceLocator.instance.put(cartHandler, "cart");
                startActivity(new Intent(this, VendorCart.class));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 only produces a toast; nothing is retried here.
        if (requestCode == 100) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted
                Toast.makeText(this, "Location permission granted, please continue", Toast.LENGTH_SHORT).show();
            } else {
                // Permission is denied
                Toast.makeText(this, "Location permission is required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // footer is null when setupContent returned early, and cartHandler is null when nothing
        // was registered under its key.
        if (cartHandler != null && footer != null)
            updateItemCount();
    }

    @Override
    public final String getScreenTitle() {
        return "";
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        int id = view.getId();
        var vendorItem = (VendorItem) item;
        if (id == R.id.item) {
            // These are the keys StoreProductDetail.setupContent reads; that screen removes
            // "vendorItem" and "vendor" again when destroyed.
            ServiceLocator.instance.put(cartHandler, "cartHandler");
            ServiceLocator.instance.put(vendorItem, "vendorItem");
            ServiceLocator.instance.put(vendor, "vendor");
            startActivity(new Intent(this, StoreProductDetail.class));
        } else if (vendorItem.getKey().equalsIgnoreCase("125")) {
            // "More" tab: offer the categories that have no tab
            List<String> otherItems = new ArrayList<>();
            // This offers every category from index max onward. With 8 categories and max 5 it
            // offers categories 5, 6 and 7.
            for (int i = max; i < vendor.getCategories().size(); i++) {
                otherItems.add(vendor.getCategories().get(i));
            }
            AppUtils.showSearchableBottomSheet(otherItems, this, "Select a category", "", it -> {
                // Picking the category already selected changes nothing. A new tab item is built
                // here because the picked category has no tab of its own.
                if (!selectedCategory.equals(it)) {
                    // selectedCategory is set before the rebinds, so OutlineActionsHolder styles
                    // the old tab as outlined and the new one as selected.
                    selectedCategory = it;
                    var categoryItem = new VendorItem();
                    categoryItem.setKey(it);
                    categoryItem.setName(it);
                    if (selectedItem != null)
                        tabAdapter.replaceItem(selectedItem);
                    selectedItem = categoryItem;
                    tabAdapter.replaceItem(selectedItem);
                    reloadItems();
                }
            });
        } else if (!selectedCategory.equals(vendorItem.getName())) {
            // Same order as in the picker: change the category, rebind the old and new tabs, then
            // reload. Tapping the tab that is already selected does nothing.
            selectedCategory = vendorItem.getName();
            tabAdapter.replaceItem(selectedItem);
            selectedItem = vendorItem;
            // Keeps the key equal to the name, as the tabs were built.
            vendorItem.setKey(vendorItem.getName());
            tabAdapter.replaceItem(selectedItem);
            reloadItems();
        }
    }

    /**
     * Unlike restartLoader it keeps the existing loader; both empty the grid, show loading and
     * list selectedCategory.
     */
    public final void reloadItems() {
        activeRequest = null;
        itemAdapter.clear();
        setLoading(true);
        loader.listenCategoryItems(vendor.getUserId(), vendor.getItemId(), selectedCategory, null);
    }

    public final void restartLoader() {
        itemAdapter.clear();
        setLoading(true);
        activeRequest = null;
        // Each call replaces loader with a new VendorItemGridCallback bound to this activity.
        loader = new VendorItemGridCallback(this, 0);
        loader.listenCategoryItems(vendor.getUserId(), vendor.getItemId(), selectedCategory, null);
    }

    public final void updateItemCount() {
        // The footer is shown first and hidden again only in the empty case, so it ends up visible
        // exactly when the cart holds something.
        if (footer.getVisibility() == View.GONE)
            footer.setVisibility(View.VISIBLE);
        var totalQty = cartHandler.getItemQuantity();
        var totalPrice = cartHandler.getCartTotal();
        String itemCountText;
        // For example, 3 units give "3 items | " plus the formatted total, 1 unit gives "1 item |
        // ...", and 0 or fewer hides the footer and sets "0 item".
        if (totalQty > 1) {
            itemCountText = totalQty + " items | " + NigerianFormats.formatAmount(totalPrice);
        } else if (totalQty == 1) {
            itemCountText = totalQty + " item | " + NigerianFormats.formatAmount(totalPrice);
        } else {
            footer.setVisibility(View.GONE);
            itemCountText = "0 item";
        }
        itemCountLabel.setText(itemCountText);
    }

    @Keep
    public static class OutlineActionsHolder extends Holders.BaseDataViewHolder<VendorItem> {

        private final MaterialButton button;

        public OutlineActionsHolder(View view) {
            super(view);
            button = view.findViewById(R.id.tag);
        }

        @Override
        public void onBind(VendorItem data) {
            button.setText(" " + data.getName());
            var key = data.getKey();
            // The tab's key picks the icon; for the "More" tab that key is "125".
            AppUtils.setButtonIcon(button, key);
            // Selection is decided from the static selectedCategory at bind time, ignoring case,
            // so a tab changes style only when the adapter rebinds it.
            if (selectedCategory.equalsIgnoreCase(data.getName())) {
                AppUtils.styleButtonSelected(button);
            } else {
                AppUtils.styleButtonOutlined(button);
            }
        }
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<VendorItem> {

        private final TextView title, price, location, discountPercent, oldPrice, outOfStock;
        private final ImageView avatar;

        public ItemHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
            oldPrice = view.findViewById(R.id.oldPrice);
            location = view.findViewById(R.id.location);
            discountPercent = view.findViewById(R.id.discountPercent);
            outOfStock = view.findViewById(R.id.outOfStock);
        }

        @Override
        public void onBind(VendorItem data) {
            title.setText(data.getName());
            price.setText(NigerianFormats.formatAmount(AppUtils.effectivePrice(data)));
            location.setVisibility(View.GONE);
            // A maximum quantity of zero or less marks the item out of stock; INVISIBLE rather
            // than GONE keeps the label's space in the cell.
            if (data.getMaxQuantity() <= 0) {
                outOfStock.setVisibility(View.VISIBLE);
            } else {
                outOfStock.setVisibility(View.INVISIBLE);
            }
            if (AppUtils.hasDiscount(data)) {
                oldPrice.setVisibility(View.VISIBLE);
                oldPrice.setText(NigerianFormats.formatAmount(data.getPrice()));
                // The strike-through flag is added to the existing paint flags instead of
                // replacing them.
                oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                discountPercent.setText("-" + AppUtils.discountPercentage(data.getPrice(), data.getDiscountPrice()));
                discountPercent.setVisibility(View.VISIBLE);
            } else {
                oldPrice.setVisibility(View.GONE);
                discountPercent.setVisibility(View.GONE);
            }
            // The last photo in the list serves as the thumbnail; with no photos the Glide request
            // is cleared, so a recycled cell does not keep the previous item's image.
            if (data.getPhotos() != null && !data.getPhotos().isEmpty())
                AppUtils.loadImageFromUrl(App.appContext, data.getPhotos().get(data.getPhotos().size() - 1).getUrl(), avatar);
            else
                Glide.with(App.appContext).clear(avatar);
        }
    }
}
