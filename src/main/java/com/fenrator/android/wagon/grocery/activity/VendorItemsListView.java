/*
 * Shows one vendor's grocery items with category tabs, a search box and a cart badge. The vendor
 * and cart are read from the ServiceLocator under "vendor" and "cartHandler", and setup stops
 * early when the vendor or its category list is missing. Categories are sorted, and the first one
 * becomes the shared static selectedCategory. Tapping a tab changes it, and reloadItems then
 * clears the list and pagination and replaces the live item listener for that category. Adding to
 * the cart updates the badge and plays a short shake. The cart menu item passes the cart on under
 * "cart" to checkout.
 */
package com.fenrator.android.wagon.grocery.activity;

import app.ui.SearchFieldWatcher;

import com.google.android.material.badge.BadgeUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.fenrator.android.wagon.kitchens.activity.KitchenCheckout;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.actions.ClickDispatcher2;
import com.google.android.material.badge.BadgeDrawable;
import app.callbacks.CallbackAdapter;
import app.commerce.VendorCart2;
import app.ui.AppUtils;
import app.format.NigerianFormats;
import com.google.firebase.firestore.DocumentSnapshot;
import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VendorItemsListView extends BaseActivity implements ItemClickCallback {
    public Vendor vendor;
    public VendorCart2  cartHandler;
    public EditText searchEditText;
    /**
     * Reset to null on each reload, so paging starts over for the new category or search.
     */
    public DocumentSnapshot pagination;
    public RecyclerView listView;
    public RecyclerView tabListView;
    /**
     * The tab item currently drawn as selected. On a tab change, both the old and the new tab are
     * rebound.
     */
    public VendorItem selectedTab;
    public BadgeDrawable cartBadge;
    /**
     * The live item listener for the current category. Its "items" listener is removed before it
     * is replaced and again in onDestroy, so at most one stays attached.
     */
    public ListDataListener vendorRequest;
    /**
     * Static, so every instance shares it. OutlineActionsHolder.onBind reads it to style the
     * selected tab. After a tab tap it holds that tab's trimmed name.
     */
    public static String selectedCategory;
    public ProgressBar loadingProgress;
    public LinearLayout noInternetContainer;
    public boolean loading = false;
    /**
     * Set to true in onResume and to false only in onDestroy.
     */
    public boolean resumed;
    public ItemAdapter tabAdapter;
    public ItemAdapter itemAdapter;

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getScreenTitle() {
        return "Grocery";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_grocery;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.food_marketplace_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Removes both locator entries this screen read and detaches the item listener before the
        // activity goes away.
        resumed = false;
        ServiceLocator.instance.remove("cartHandler");
        ServiceLocator.instance.remove("vendor");
        if (vendorRequest != null) vendorRequest.removeListener("items");
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cart){
            // An empty cart ignores the tap, but the event is still reported as handled by
            // returning true.
            if (cartHandler.hasItems()) {
                ServiceLocator.instance.put(cartHandler,"cart");
                startActivity(new Intent(this, KitchenCheckout.class));
            }
        } else return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        VendorItem vendorItem = (VendorItem) item;
        if (view.getId() == R.id.addToCart){
            // An item whose max quantity is zero or less cannot be added. For example, maxQuantity
            // 0 only shows "Out of stock". After a successful add, the badge shows the cart's
            // total quantity.
            if (vendorItem.getMaxQuantity() > 0) {
                cartHandler.addItem(vendorItem, vendor);
                animateCart(cartHandler.getItemQuantityTotal());
            } else Toast.makeText(this,"Out of stock", Toast.LENGTH_SHORT).show();
        }else if (view.getId() == R.id.tag){
            // Key "125" marks the More tab built in setupContent. It offers the categories from
            // index 5 onward, which have no tab of their own. For example, with seven sorted
            // categories it lists the sixth and seventh.
            if (vendorItem.getKey().equalsIgnoreCase("125")){
                List<String> categoryNames = new ArrayList<>();
                for (int i = 5; i < vendor.getCategories().size(); i++) {
                    categoryNames.add(vendor.getCategories().get(i));
                }
                AppUtils.showSearchableBottomSheet(categoryNames, this, "Select a category", "", new CallbackAdapter(this, 29));
            }else {
                // selectedCategory changes first, so rebinding the old tab drops its selected
                // style. The new tab's key is then set to its name, including the leading space
                // added in setupContent, before it is rebound as selected and the items reload.
                selectedCategory = vendorItem.getName().trim();
                tabAdapter.replaceItem(selectedTab);
                selectedTab = vendorItem;
                vendorItem.setKey(vendorItem.getName());
                tabAdapter.replaceItem(selectedTab);
                reloadItems();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled here, and the result is reported by a toast only.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Location permission granted, please continue", Toast.LENGTH_SHORT).show();
            } else Toast.makeText(this, "Location permission is required", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // cartHandler is null when the locator held none. Otherwise the badge is reattached with
        // the current total, or detached when the cart is empty.
        if (cartHandler != null){
            if (cartHandler.hasItems())    animateCart(cartHandler.getItemQuantityTotal());
            else BadgeUtils.detachBadgeDrawable(cartBadge, toolbar, R.id.cart);
        }
    }

    @Override
    public final void setupContent() {
        cartHandler = ServiceLocator.instance.get(VendorCart2.class, "cartHandler");
        vendor = ServiceLocator.instance.get(Vendor.class, "vendor");

        // Without a vendor or categories, setup stops here: no views are bound, no adapters are
        // created and no item listener starts.
        if (vendor == null || vendor.getCategories() == null) return;
        searchEditText = findViewById(R.id.search_edit_text);
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, 4));
        searchEditText.setHint("Search in "+vendor.getName());
        // Every text change reloads the current category from the start through reloadItems.
        searchEditText.addTextChangedListener(new SearchFieldWatcher(this::reloadItems));
        cartBadge = BadgeDrawable.create(this);

        // A sorted copy replaces the vendor's list. This makes the first-category pick, the tab
        // order and the More tab's index 5 all refer to sorted order.
        ArrayList<String> categories = new ArrayList<>(vendor.getCategories());
        Collections.sort(categories);
        vendor.setCategories(categories);
        selectedCategory = vendor.getCategories().get(0);
        loadingProgress = findViewById(R.id.loadingMore);
        listView = findViewById(R.id.list_view);
        tabListView = findViewById(R.id.tab_list_view);
        Button retryButton = findViewById(R.id.retry);
        noInternetContainer = findViewById(R.id.no_internet_con);
        retryButton.setOnClickListener(new ClickDispatcher2(this, 27));

        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(listView);
        listView.setLayoutManager(layoutManager);
        listView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 8));
        ViewTypeRegistry itemRegistry = new ViewTypeRegistry();
        // Items use a single view type, 1, bound by ItemHolder. Only taps on addToCart reach
        // onItemClick from this adapter.
        itemAdapter = ItemAdapter.registerAndCreate(itemRegistry, (byte)1, ItemHolder.class, R.layout.item_grocery_or_kitchen_item);
        itemAdapter.setClickListener(R.id.addToCart, this);
        listView.setAdapter(itemAdapter);

        tabListView.setHasFixedSize(false);
        // Tabs sit in one non-wrapping horizontal row.
        FlexboxLayoutManager layoutManager_ = new FlexboxLayoutManager(this);
        layoutManager_.setFlexDirection(FlexDirection.ROW);
        layoutManager_.setFlexWrap(FlexWrap.NOWRAP);
        tabListView.setLayoutManager(layoutManager_);

        ViewTypeRegistry typeRegistry = new ViewTypeRegistry();
        typeRegistry.register((byte)1, OutlineActionsHolder.class, R.layout.normal_button_view);
        tabAdapter = new ItemAdapter(typeRegistry);
        // Only taps on the tab button reach onItemClick from this adapter.
        tabAdapter.setClickListener(R.id.tag, this);
        tabListView.setAdapter(tabAdapter);

        if (vendor != null) {
            if (vendor.getCategories() != null) {
                int count = 0;
                // The first five categories get a tab; a sixth one adds a "More" tab instead
                for (String category : vendor.getCategories()) {
                    if (count < 5) {
                        VendorItem vendorItem = new VendorItem();
                        vendorItem.setKey(category);
                        vendorItem.setName(" "+category);
                        if (count == 0) selectedTab = vendorItem;
                        vendorItem.setViewType(1);
                        tabAdapter.addItem(vendorItem);
                        count++;
                    } else{
                        VendorItem moreVendorItem = new VendorItem();
                        moreVendorItem.setKey("125");
                        moreVendorItem.setName("More");
                        moreVendorItem.setViewType(1);
                        tabAdapter.addItem(moreVendorItem);
                        break;
                    }
                }
            }
        }
        // The first load uses the first sorted category, chosen above.
        reloadItems();
    }
    /**
     * Clears the list, turns on loading, drops the page cursor and replaces the old listener with
     * a new ListDataListener of type 0. That listener watches items for this vendor's user id and
     * item id in selectedCategory. It runs on setup, on a tab tap and on each search text change.
     */
    public final void reloadItems() {
        itemAdapter.clear();
        setLoading(true);
        pagination = null;
        if (vendorRequest != null) vendorRequest.removeListener("items");
        vendorRequest = new ListDataListener(this, 0);
        vendorRequest.listenCategoryItems(vendor.getUserId(), vendor.getItemId(), selectedCategory, null);
    }


    public final void animateCart(int itemsCount) {
        // A zero count returns before touching the badge. Callers that need it removed detach it
        // themselves, as onResume does.
        if (itemsCount == 0) return;
        View cartView = toolbar.findViewById(R.id.cart);
        cartBadge.setNumber(itemsCount);
        BadgeUtils.attachBadgeDrawable(cartBadge, toolbar, R.id.cart);

        // Despite their names, these animators move the view by translation from -5 to 5 on both
        // axes, over 300 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cartView, "translationX", -5f, 5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cartView, "translationY", -5f, 5f);
        AnimatorSet bounceAnimatorSet = new AnimatorSet();
        bounceAnimatorSet.setDuration(300);
        bounceAnimatorSet.playTogether(scaleX, scaleY);
        bounceAnimatorSet.start();


        View cartView_ = toolbar.findViewById(R.id.cart);
            if (cartView_ != null) {
                cartView_.clearAnimation(); // Clear any existing animations

                // Translate the cart view for a vibrating effect
                ValueAnimator scaleValueX = ObjectAnimator.ofFloat(cartView_, "translationX", -5f, 5f);
                ValueAnimator scaleValueY = ObjectAnimator.ofFloat(cartView_, "translationY", -5f, 5f);

                // Rotate the cart view for a shaking effect
                ValueAnimator rotate = ObjectAnimator.ofFloat(cartView_, "rotation", 20f);

                // Repeat each animation twice
                scaleValueX.setRepeatCount(1);
                scaleValueX.setRepeatMode(ValueAnimator.REVERSE);

                scaleValueY.setRepeatCount(1);
                scaleValueY.setRepeatMode(ValueAnimator.REVERSE);

                rotate.setRepeatCount(1);
                // The reverse repeat brings the rotation back from 20 degrees to where it started.
                rotate.setRepeatMode(ValueAnimator.REVERSE);

                // Create an AnimatorSet to combine the animations
                AnimatorSet animatorSet = new AnimatorSet();
                // A set's duration applies to each child animation, so each one runs 300 ms per
                // pass, or 600 ms with its one reverse repeat.
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.playTogether(scaleValueX, scaleValueY, rotate);

                // Start the animation
                animatorSet.start();
            }
    }

    @Keep
    public static class OutlineActionsHolder extends Holders.BaseDataViewHolder<VendorItem> {
        private final MaterialButton button;

        public OutlineActionsHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.tag);
        }

        @Override
        public void onBind(VendorItem data) {
            button.setText(" "+data.getName());
            String category = data.getKey();
            AppUtils.setButtonIcon(button,category);

            // The name is trimmed because tab names carry a leading space. For example, " Fruits"
            // matches a selectedCategory of "fruits".
            if (selectedCategory.equalsIgnoreCase(data.getName().trim())) AppUtils.styleButtonSelected(button);
            else AppUtils.styleButtonOutlined(button);
        }

    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<VendorItem> {
        private final TextView title;
        private final TextView price;
        private final TextView weight;
        private final ImageView avatar;
        private final TextView oldPrice;
        private final TextView outOfStock;

        public ItemHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            oldPrice = itemView.findViewById(R.id.oldPrice);
            weight = itemView.findViewById(R.id.weight);
            outOfStock = itemView.findViewById(R.id.outOfStock);
        }

        @Override
        public void onBind(VendorItem data) {
            title.setText(data.getName());
            price.setText(NigerianFormats.formatAmount(AppUtils.effectivePrice(data)));
            if (AppUtils.hasDiscount(data)) {
                oldPrice.setText(NigerianFormats.formatAmount(data.getPrice()));
                oldPrice.setVisibility(View.VISIBLE);
                // The strike flag is OR-ed into the existing paint flags. The else branch hides
                // the old price again, because holders are recycled between items.
                oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                oldPrice.setVisibility(View.GONE);
            }
            // Weight is set to blank explicitly so a recycled row does not keep the previous
            // item's weight.
            if (AppUtils.isNonEmpty(data.getWeight())) weight.setText(data.getWeight());
            else weight.setText("");
            // This matches the add-to-cart rule in onItemClick: a max quantity of zero or less
            // counts as out of stock.
            if (data.getMaxQuantity() <= 0) {
                outOfStock.setVisibility(View.VISIBLE);
            } else {
                outOfStock.setVisibility(View.GONE);
            }

            // The item must have a photo, because getPhoto() is dereferenced here without a null
            // check.
            AppUtils.loadImageFromUrlSafe(App.appContext, data.getPhoto().getUrl(), avatar);
        }
    }
}
