/*
 * Shows one vendor's items in a two-column grid, filtered by a category picked from a single row
 * of chips, and lets the user add items to a cart. The vendor and cart are read from the
 * ServiceLocator under "vendor" and "cart". If the vendor or its category list is missing, setup
 * stops right after the toolbar subtitle is set. loadItems creates the KitchenItemFetchCallback
 * that reloadItems reuses, so loadItems must run first. Each add to the cart refreshes the toolbar
 * badge animation and the footer summary, and onResume refreshes them again.
 */
package com.fenrator.android.wagon.fooddelivery.activity;

import app.ui.SearchFieldWatcher;

import com.google.android.material.badge.BadgeUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.fenrator.android.wagon.grocery.activity.VendorCart;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.commerce.VendorCart2;
import app.callbacks.CallbackAdapter;
import app.format.NigerianFormats;
import app.ui.AppUtils;

import locator.ServiceLocator;

import androidx.core.content.ContextCompat;

import com.google.android.material.badge.BadgeDrawable;

import java.util.ArrayList;

import com.google.firebase.firestore.DocumentSnapshot;

/**
 * Serves as the click callback for the add-to-cart button in each grid cell and as the selection
 * callback for the category chips.
 */
@Deprecated
public class KitchenItemsGridView
        extends BaseActivity
        implements ItemSelectionCallback, ItemClickCallback {
    /**
     * Read from the locator during setup and put back under "cart" before the cart screen opens.
     */
    public VendorCart2 cart;
    public Vendor vendor;
    public BadgeDrawable cartBadge;


    public EditText searchEditText;

    public RecyclerView categoriesList;
    public ProgressBar loadingProgress;

    public RecyclerView itemsList;
    public LinearLayout noInternetLayout;
    public ConstraintLayout footer;

    /**
     * The chip currently highlighted. It is set only when two or more categories produce chips, so
     * with a single category it stays null.
     */
    public AnyItem selectedCategoryItem;
    /**
     * Category name passed to the loader. It stays null when the vendor has no categories.
     */
    public String selectedCategory;

    public boolean isResumed;

    public KitchenItemFetchCallback loader;
    /**
     * Cleared before every load and reload.
     */
    public DocumentSnapshot pendingLoader;
    public ItemAdapter categoriesAdapter;
    public ItemAdapter itemsAdapter;

    public TextView noOfItems;

    public boolean isMoreLoading = false;

    /**
     * The number of category chips shown before a "More" chip. The More dialog lists the
     * categories from this index on.
     */
    public int loadedCategoryCount = 5;

    public static final int defaultValue = 0;


    @Override
    public final int getLayoutId() {
        return R.layout.activity_grocery;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final String getScreenTitle() {
        return "";
    }

    @Override
    public final void setupContent() {
        // Both values must already be in the locator under these keys. A missing entry comes back
        // here as a null field.
        cart =
                ServiceLocator.instance.get(
                        VendorCart2.class, "cart");
        vendor =
                ServiceLocator.instance.get(
                        Vendor.class, "vendor");
        String vendorName = vendor != null ? vendor.getName() : null;
        toolbar.setSubtitle(vendorName);

        // Returning here leaves footer and loader null. onResume checks footer and onDestroy
        // checks loader for that reason.
        if (vendor == null || vendor.getCategories() == null) {
            return;
        }

        searchEditText = findViewById(R.id.search_edit_text);
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(
                this, 1));
        searchEditText.setHint("Search in " + vendor.getName());
        searchEditText.addTextChangedListener(
                new SearchFieldWatcher(this::reloadItems));

        cartBadge = BadgeDrawable.create(this);
        // The first category is loaded by default. It matches the chip at index 0, which the loop
        // below marks as selected.
        if (!vendor.getCategories().isEmpty()) {
            selectedCategory = vendor.getCategories().get(defaultValue);
        }

        loadingProgress = findViewById(R.id.loadingMore);
        itemsList = findViewById(R.id.list_view);
        categoriesList = findViewById(R.id.tab_list_view);
        noOfItems = findViewById(R.id.noOfItems);
        footer = findViewById(R.id.footer);
        footer.setOnClickListener(new KitchenCartClickListener(this, 0));

        Button buttonRetry = findViewById(R.id.retry);
        noInternetLayout = findViewById(R.id.no_internet_con);

        buttonRetry.setOnClickListener(new KitchenCartClickListener(this, 1));

        // Setup items grid view
        itemsList.setHasFixedSize(false);
        StaggeredGridLayoutManager itemsLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        itemsLayoutManager.setOrientation(
                StaggeredGridLayoutManager.VERTICAL);
        itemsList.setLayoutManager(itemsLayoutManager);

        PaginationScrollListener itemListener =
                new PaginationScrollListener(this, itemsLayoutManager, 3);
        itemsList.addOnScrollListener(itemListener);

        RecyclerView.ItemAnimator itemsItemAnimator =
                itemsList.getItemAnimator();
        // Turning off change animations stops the cross-fade when an existing cell is rebound
        // after an update.
        if (itemsItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemsItemAnimator).setSupportsChangeAnimations(false);
        }

        // View type 1 maps to ItemHolder in this registry. The category registry below reuses type
        // 1 for its own holder, because each adapter has its own registry.
        ViewTypeRegistry itemTypeRegistry =
                ViewTypeRegistry.of(
                        (byte) 1, ItemHolder.class,
                        R.layout.item_grocery_or_kitchen_item);

        itemsAdapter = new ItemAdapter(itemTypeRegistry);
        // Taps on the addToCart child view of a cell are routed to onItemClick.
        itemsAdapter.setClickListener(R.id.addToCart, this);
        itemsList.setAdapter(itemsAdapter);

        // Setup categories horizontal list view
        categoriesList.setHasFixedSize(false);

        FlexboxLayoutManager horizontalLayoutManager = new FlexboxLayoutManager(
                this);
        // Rows without wrapping keep every chip on one horizontal line.
        horizontalLayoutManager.setFlexDirection(FlexDirection.ROW);
        horizontalLayoutManager
                .setFlexWrap(FlexWrap.NOWRAP);
        categoriesList.setLayoutManager(horizontalLayoutManager);

        ViewTypeRegistry categoryTypeRegistry = new ViewTypeRegistry();
        categoryTypeRegistry.register((byte) 1, OutlineActionsHolder.class,
                R.layout.normal_button_view);
        categoriesAdapter = new ItemAdapter(categoryTypeRegistry);
        // Chip taps are routed to onItemSelected.
        categoriesAdapter.listener = this;
        categoriesList.setAdapter(categoriesAdapter);


        // Chips are built only for two or more categories. With 8 categories and a count of 5,
        // indices 0–4 become chips, the sixth adds the "More" chip and the loop stops, giving 6
        // chips. With exactly 5 categories, no "More" chip is added.
        if (vendor != null
                && vendor.getCategories() != null
                && vendor.getCategories().size() >= 2) {
            int index = 0;
            for (String c : vendor.getCategories()) {
                if (index < loadedCategoryCount) {
                    AnyItem category = new AnyItem();
                    category.setKey(c);
                    category.setName(c);
                    if (index == 0) {
                        category.setSelected(true);
                        selectedCategoryItem = category;
                    }
                    category.setViewType(1);
                    categoriesAdapter.addItem(category);
                    index++;
                } else {
                    AnyItem category = new AnyItem();
                    // Key "125" marks the "More" chip. onItemSelected and
                    // OutlineActionsHolder both test for this key.
                    category.setKey("125");
                    category.setName("More");
                    category.setViewType(1);
                    categoriesAdapter.addItem(category);
                    break;
                }
            }
        }
        // loadItems creates the loader before anything else can call reloadItems.
        loadItems();
        updateCartSummary();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.food_marketplace_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cart) {
            // The cart screen opens only when the cart has items, and the cart is put back in the
            // locator for that screen to read.
            if (cart.hasItems()) {
                ServiceLocator.instance.put(cart, "cart");
                startActivity(new Intent(this, VendorCart.class));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Entries are removed only when the screen is finishing, so an instance recreated after a
     * configuration change still finds "vendor" in setupContent.
     */
    @Override
    public final void onDestroy() {
        isResumed = false;
        ServiceLocator locator =
                ServiceLocator.instance;
        // Only "cartHandler" and "vendor" are removed here, once the screen is finishing. The "cart"
        // entry stays in the locator.
        if (isFinishing()) {
            locator.remove("cartHandler");
            locator.remove("vendor");
        }

        // Detaches the "items" listener so the loader stops delivering to this destroyed screen.
        // The loader is null if setup returned early.
        if (loader != null) {
            loader.removeListener("items");
        }
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults);

        // Only request code 100 is handled. It counts as granted only if there is at least one
        // result and the first one is granted.
        if (requestCode == 100) {
            if (grantResults.length > 0 &&
                    grantResults[defaultValue] == PackageManager.PERMISSION_GRANTED) {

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

        // The footer is null when setup returned early, so the cart views are left alone.
        if (cart != null && footer != null) {
            // The badge shows the total quantity, or is detached when the cart is empty.
            if (cart.hasItems()) {
                animateCart(cart.getItemQuantityTotal());
            } else {
                BadgeUtils.detachBadgeDrawable(cartBadge, toolbar, R.id.cart);
            }

            updateCartSummary();
        }
    }

    @Override
    public final void onItemClick(View childView, ListItem item) {
        // The items adapter holds only VendorItem entries, so this cast matches what it binds.
        VendorItem i = (VendorItem) item;
        int viewId = childView.getId();
        if (viewId == R.id.addToCart) {
            // A max quantity of 0 or less means out of stock. Such an item is not added, and a
            // toast is shown.
            if (i.getMaxQuantity() > defaultValue) {
                cart.addItem(i, vendor);

                animateCart(cart.getItemQuantityTotal());
                updateCartSummary();
            } else {
                Toast.makeText(this, "Out of stock", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onItemSelected(ListItem categoryItem) {
        AnyItem item = (AnyItem) categoryItem;
        // While progressBar is visible, chip taps are refused with a toast.
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
        } else {
            // The "More" chip opens a searchable sheet of the categories that have no chip of
            // their own, instead of changing the selection.
            if (item.getKey().equalsIgnoreCase("125")) {
                ArrayList<String> newList = new ArrayList<>();
                // Gathers the categories from loadedCategoryCount up to the end for the dialog.
                // Example: 8 categories and a count of 5 list three names.
                for (int index = loadedCategoryCount; index < vendor
                        .getCategories()
                        .size();
                     index++) {
                    newList.add(vendor.getCategories().get(index));
                }
                AppUtils.showSearchableBottomSheet(
                        newList,
                        this,
                        "Select a category",
                        "",
                        new CallbackAdapter(this, 25));
            } else {
                // Remove selected state from the previous one
                selectedCategoryItem.setSelected(false);
                categoriesAdapter.replaceItem(selectedCategoryItem);

                // Set the new one as selected
                selectedCategoryItem = item;
                selectedCategoryItem.setSelected(true);
                categoriesAdapter.replaceItemById(item.getViewId(), item);

                // The category name, not the chip key, drives what the loader fetches.
                selectedCategory = selectedCategoryItem.getName();
                reloadItems();
            }
        }
    }

    /**
     * Clears the grid, shows loading, and asks the existing loader for the selected category. It
     * does not create a loader, so loadItems must have run before it.
     */
    public final void reloadItems() {
        pendingLoader = null;
        // Refresh items grid
        itemsAdapter.clear();
        setLoading(true);
        loader.listenCategoryItems(
                vendor.getUserId(),
                vendor.getItemId(),
                selectedCategory,
                null);
    }

    /**
     * Creates a new loader on each call and starts it on the selected category, with a null fourth
     * argument as in reloadItems.
     */
    public final void loadItems() {


        itemsAdapter.clear();
        setLoading(true);

        pendingLoader = null;
        loader = new KitchenItemFetchCallback(this, 0);
        loader.listenCategoryItems(
                vendor.getUserId(),
                vendor.getItemId(),
                selectedCategory,
                null);
    }


    /**
     * Shows the footer, then builds its text from quantity and total. A count of 3 gives "3 items
     * | " plus the formatted amount, and 1 gives "1 item | …". At 0 the footer is hidden and the
     * text is "0 item".
     */
    public final void updateCartSummary() {
        if (footer.getVisibility() == View.GONE) {
            footer.setVisibility(View.VISIBLE);
        }
        int count = cart.getItemQuantity();
        int amount = cart.getCartTotal();
        String text = "0 item";
        if (count > 1) {
            text =
                    count + " items | " + NigerianFormats.formatAmount(amount);
        } else if (count == 1) {
            text =
                    count + " item | " + NigerianFormats.formatAmount(amount);
        } else {

            footer.setVisibility(View.GONE);
        }
        noOfItems.setText(text);
    }

    /**
     * A count of 0 leaves the badge unchanged. Otherwise the number is set, the badge is attached
     * to the cart menu item, and the cart view gets a 300 ms nudge on both axes.
     */
    public final void animateCart(int number) {
        if (number == 0) {
            return;
        }
        View cartView = toolbar.findViewById(R.id.cart);
        cartBadge.setNumber(number);
        BadgeUtils.attachBadgeDrawable(cartBadge, toolbar, R.id.cart);
        ObjectAnimator animator1;
        ObjectAnimator animator2;
        animator1 = ObjectAnimator.ofFloat(cartView, "translationX", -5f, 5f);
        animator2 = ObjectAnimator.ofFloat(cartView, "translationY", -5f, 5f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();

        View myView = toolbar.findViewById(R.id.cart);
        if (myView != null) {
            myView.clearAnimation();

            ValueAnimator shakeAnimator =
                    ObjectAnimator.ofFloat(myView, "translationX", -5f, 5f);
            ValueAnimator bounceAnimator =
                    ObjectAnimator.ofFloat(myView, "translationY", -5f, 5f);
            ValueAnimator rotateAnimator =
                    ObjectAnimator.ofFloat(myView, "rotation", 20f);

            // With a repeat count of 1 and REVERSE, each of the three animators plays forward and
            // then back. AnimatorSet.setDuration gives each pass 300 ms.
            shakeAnimator.setRepeatCount(1);
            shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);

            bounceAnimator.setRepeatCount(1);
            bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);

            rotateAnimator.setRepeatCount(1);
            rotateAnimator.setRepeatMode(ValueAnimator.REVERSE);

            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.setDuration(300);
            animatorSet2.setInterpolator(new DecelerateInterpolator());
            animatorSet2.playTogether(
                    shakeAnimator, bounceAnimator, rotateAnimator);

            animatorSet2.start();
        }
    }

    /**
     * Binds one vendor item into a grid cell: name, effective price, a struck-through old price
     * when discounted, weight, out-of-stock cover, and photo.
     */
    @Keep
    public static class ItemHolder
            extends Holders.BaseDataViewHolder<VendorItem> {
        private final ImageView avatar;
        private final TextView title;
        private final TextView price;
        private final TextView oldPrice;
        private final TextView weight;
        private final TextView closedCover;

        public ItemHolder(@NonNull View view) {
            super(view);

            avatar = view.findViewById(R.id.avatar);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
            oldPrice = view.findViewById(R.id.oldPrice);
            weight = view.findViewById(R.id.weight);

            closedCover = view.findViewById(R.id.closedCover);
        }

        @Override
        public void onBind(VendorItem vendorItem) {
            title.setText(vendorItem.getName());
            price.setText(
                    NigerianFormats.formatAmount(
                            AppUtils.effectivePrice(vendorItem)));

            // On a discount, the original price is shown struck through next to the effective
            // price. Otherwise it is hidden.
            if (AppUtils.hasDiscount(vendorItem)) {
                oldPrice.setVisibility(View.VISIBLE);
                oldPrice.setText(
                        NigerianFormats.formatAmount(vendorItem.getPrice()));
                oldPrice.setPaintFlags(
                        oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                oldPrice.setVisibility(View.GONE);
            }

            // Both branches set the text, so a recycled cell never keeps the weight of the item it
            // showed before.
            if (AppUtils.isNonEmpty(vendorItem.getWeight())) {
                weight.setText(vendorItem.getWeight());
            } else {
                weight.setText("");
            }

            // Same out-of-stock threshold as onItemClick: a max quantity of 0 or less.
            if (vendorItem.getMaxQuantity() <= defaultValue) {
                closedCover.setVisibility(View.VISIBLE);
            } else {
                closedCover.setVisibility(View.GONE);
            }

            // Loads the photo URL into the avatar using the application context.
            AppUtils.loadImageFromUrl(
                    App.appContext,
                    vendorItem.getPhoto().getUrl(),
                    avatar);
        }
    }

    /**
     * Draws one category chip: the text with a leading space, an icon chosen by key, and filled or
     * outlined styling depending on selection.
     */
    @Keep
    public static class OutlineActionsHolder extends
            Holders.BaseDataViewHolder<AnyItem> {
        private final MaterialButton materialButton1;

        public OutlineActionsHolder(@NonNull View view) {
            super(view);
            materialButton1 = view.findViewById(R.id.tag);
        }

        @Override
        public void onBind(AnyItem item) {
            String text = " " + item.getName();
            materialButton1.setText(text);

            TextView materialButton = materialButton1;
            Drawable icon;
            int iconColor;
            int iconId;

            // Set the drawable based on the item
            Context context = App.appContext;
            // The key chooses the icon and its tint. Category chips use the category name as key,
            // so most fall to the default case.
            switch (item.getKey()) {
                case "123":
                    iconId = R.drawable.ic_location_on;
                    iconColor = R.color.redColor;
                    break;
                case "125":
                    iconId = R.drawable.ic_arrow_down;
                    iconColor = R.color.card_background;
                    break;
                case "126":
                    iconId = R.drawable.verified_user_outline;
                    iconColor = R.color.redColor;
                    break;
                case "127":
                    // No icon for this key
                    iconId = 0;
                    iconColor = 0;
                    break;
                default:
                    iconId = R.drawable.list;
                    iconColor = R.color.redColor;
                    break;
            }

            // An icon id of 0 means no drawable. Any drawable that is found is tinted with SRC_IN
            // in the chosen color.
            if (iconId != 0) {
                icon = ContextCompat.getDrawable(context, iconId);
                if (icon != null) {
                    icon.setColorFilter(
                            ContextCompat.getColor(context, iconColor),
                            PorterDuff.Mode.SRC_IN);
                }
            } else {
                icon = null;
            }

            // Only the chip whose trimmed text is "More" gets the icon. Every other chip has its
            // compound drawables cleared, which also matters when a view is recycled.
            boolean isMore =
                    materialButton.getText().toString().trim().equals("More");
            if (isMore) {
                materialButton.setCompoundDrawablesWithIntrinsicBounds(
                        icon, null, null, null);
            } else {
                materialButton.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null);
            }

            // A selected chip gets the filled style. An unselected one gets a transparent
            // background, the outlined style, and a 1-pixel red stroke.
            if (item.isSelected()) {
                materialButton1.setTextAppearance(R.style.ButtonStyle);
            } else {
                materialButton1.setBackgroundColor(Color.TRANSPARENT);
                materialButton1.setTextAppearance(R.style.OutlinedButtonStyle);
                materialButton1.setStrokeWidth(1);
                materialButton1.setStrokeColor(
                        ColorStateList.valueOf(
                                ContextCompat.getColor(
                                        materialButton1.getContext(),
                                        R.color.redColor)));
            }
        }
    }
}
