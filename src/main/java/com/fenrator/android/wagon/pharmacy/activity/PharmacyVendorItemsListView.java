/*
 * Shows one vendor's items a category at a time, with a row of category tags above the list and a
 * cart footer below. setupContent takes the cart and vendor from the service locator, sorts the
 * categories, wires the views, then loads the first category through a VendorItemsCallback kept in
 * itemsLoader. Tag taps and search text changes both end in reloadSelectedCategory, which clears
 * the list and queries the static selectedCategory. Adding to the cart updates the shared cart
 * handler, the toolbar badge and the footer text. onDestroy drops the locator entries and the
 * items listener.
 */
package com.fenrator.android.wagon.pharmacy.activity;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexDirection;
import app.ui.SearchFieldWatcher;

import com.google.android.material.badge.BadgeUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.button.MaterialButton;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import app.callbacks.CallbackAdapter;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import com.google.android.material.badge.BadgeDrawable;
import app.commerce.VendorCart2;
import app.format.NigerianFormats;
import locator.ServiceLocator;
import com.google.firebase.firestore.DocumentSnapshot;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ListView of items from a vendor grouped by category
 */
public class PharmacyVendorItemsListView extends BaseActivity implements ItemClickCallback {
    /**
     * Static so the static tag holders can compare each tag against it while binding. It is not
     * reset between screens and keeps the last value set.
     */
    public static String selectedCategory;
    public RecyclerView itemsList, categoryList;
    public Vendor vendor;
    public VendorCart2 cartHandler;
    /**
     * Reset to null whenever the item list is reloaded from scratch.
     */
    public DocumentSnapshot pendingRequest;
    /**
     * The tag currently drawn as selected. It is rebound when another tag is picked, so its
     * styling switches back to outlined.
     */
    public VendorItem selectedItem;
    public ItemAdapter itemAdapter;
    public ItemAdapter categoryAdapter;
    public TextView itemCountText;
    public ConstraintLayout footer;
    public BadgeDrawable cartBadge;
    public LinearLayout noInternetLayout;
    public ProgressBar loadingBar;
    public EditText searchEdit;
    public VendorItemsCallback itemsLoader;
    /**
     * The number of category tags shown before the remaining categories are folded behind a single
     * More tag.
     */
    public int visibleTabCount = 5;
    /**
     * visible is set true in onResume and false in onDestroy.
     */
    public boolean loading = false, visible;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_grocery;
    }

    /**
     @return the title to display on the screen
     */
    @Override
    public final String getScreenTitle() {
        return "";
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
    public final void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 100 is handled here, and its messages concern location permission. An
        // empty grant array, as on a cancelled request, counts as denied.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this,
                    "Location permission granted, please continue",
                    Toast.LENGTH_SHORT)
                    .show();
            } else {
                // If request is cancelled, the result arrays are empty.
                Toast.makeText(this, "Location permission is required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void setupContent() {
        ServiceLocator serviceLocator = ServiceLocator.instance;
        // Both objects are read from the locator under these keys and removed again in onDestroy.
        // If there is no vendor, or the vendor has no category list, nothing below the subtitle is
        // set up.
        cartHandler = serviceLocator.get(VendorCart2.class, "cartHandler");
        vendor = serviceLocator.get(Vendor.class, "vendor");

        toolbar.setSubtitle(vendor != null ? vendor.getName() : null);

        if (vendor != null && vendor.getCategories() != null) {

            //sort
            ArrayList<String> categories = new ArrayList<>(vendor.getCategories());
            Collections.sort(categories);
            vendor.setCategories(categories);

            searchEdit = findViewById(R.id.search_edit_text);
            searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this, 12));
            searchEdit.setHint("Search in " + vendor.getName());

            //search for items
            searchEdit.addTextChangedListener(new SearchFieldWatcher(this::reloadSelectedCategory));
            cartBadge = BadgeDrawable.create(this);

            // The first sorted category becomes the default selection. With an empty list,
            // selectedCategory keeps whatever value the static field already held.
            if (!vendor.getCategories().isEmpty()) {
                selectedCategory = vendor.getCategories().get(0);
            }

            loadingBar = findViewById(R.id.loadingMore);
            Button go_back;

            itemsList = findViewById(R.id.list_view);
            categoryList = findViewById(R.id.tab_list_view);
            itemCountText = findViewById(R.id.noOfItems);
            footer = findViewById(R.id.footer);
            footer.setOnClickListener(new VendorItemsClickListener(this, 0));

            go_back = findViewById(R.id.retry);
            noInternetLayout = findViewById(R.id.no_internet_con);
            go_back.setOnClickListener(new VendorItemsClickListener(this, 1));

            LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(itemsList);
            itemsList.setLayoutManager(layoutManager);

            //Add scroll listener for pagination
            itemsList.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 19));

            ViewTypeRegistry holders = new ViewTypeRegistry();
            // View type 1 maps rows to ItemHolder, and only the add-to-cart button reports clicks
            // back to onItemClick.
            itemAdapter = ItemAdapter.registerAndCreate(holders,
                (byte) 1,
                ItemHolder.class,
                R.layout.item_pharmacy_item);
            itemAdapter.setClickListener(R.id.addToCart, this);
            itemsList.setAdapter(itemAdapter);

            categoryList.setHasFixedSize(false);

            //lay out the category tags with FlexboxLayoutManager
            final FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
            manager.setFlexDirection(FlexDirection.ROW);
            // NOWRAP keeps all tags on one row instead of wrapping onto new lines.
            manager.setFlexWrap(FlexWrap.NOWRAP);
            categoryList.setLayoutManager(manager);

            ViewTypeRegistry categoryHolders = new ViewTypeRegistry();
            categoryHolders.register((byte) 1,
                OutlineActionsHolder.class,
                R.layout.normal_button_view);
            // Tags reuse VendorItem, with both the key and the name set to the category. Clicks on
            // a tag's button go to onItemClick.
            categoryAdapter = new ItemAdapter(categoryHolders);
            categoryAdapter.setClickListener(R.id.tag, this);
            categoryList.setAdapter(categoryAdapter);

            int index = 0;

            // Tags appear only when there are two or more categories, so a vendor with a single
            // category gets an empty tag row.
            if (vendor != null && vendor.getCategories() != null && vendor.getCategories().size() >= 2) {
                //show tags for up to 5 items only
                for (String category : vendor.getCategories()) {
                    // With 7 sorted categories and visibleTabCount 5, indices 0 to 4 become tags.
                    // On the sixth category the loop adds one More tag with key "125" and stops,
                    // so at most six tags exist. With exactly 5 categories, no More tag is added.
                    if (index < visibleTabCount) {
                        VendorItem tag = new VendorItem();
                        tag.setKey(category);
                        tag.setName(category);

                        if (index == 0) { //first tag is default
                            // Remembering the first tag lets onItemClick rebind it when another
                            // tag is selected.
                            selectedItem = tag;
                        }
                        tag.setViewType(1);
                        categoryAdapter.addItem(tag);

                        index++;
                    } else {
                        VendorItem tag = new VendorItem();
                        tag.setKey("125");
                        tag.setName("More");
                        tag.setViewType(1);
                        categoryAdapter.addItem(tag);

                        break;
                    }
                }
            }

            // loadInitialItems creates itemsLoader, which reloadSelectedCategory and onDestroy
            // use. It has to run before any search or tag tap triggers a reload.
            loadInitialItems();
            updateFooter();


        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        // The locator entries read in setupContent are dropped here. The "items" listener is
        // removed only if a loader was ever created.
        visible = false;
        ServiceLocator serviceLocator = ServiceLocator.instance;
        serviceLocator.remove("cartHandler");
        serviceLocator.remove("vendor");

        //remove listeners
        if (itemsLoader != null) {
            itemsLoader.removeListener("items");
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        visible = true;

        //refresh cart badge and footer
        if (cartHandler != null && footer != null) {
            // The cart may have changed while this screen was paused, so the badge and footer are
            // recomputed from cartHandler. An empty cart detaches the badge. The footer check
            // skips this when setupContent did not finish wiring the views.
            if (cartHandler.hasItems()) {
                animateCartUpdate(cartHandler.getItemQuantityTotal());
            } else {
                BadgeUtils.detachBadgeDrawable(cartBadge, toolbar, R.id.cart);
            }

            updateFooter();
        }
    }

    @Override
    public final void onItemClick(final View source, final ListItem item) {
        final VendorItem vendorItem = (VendorItem) item;

        // Any tap is refused while the progress bar is visible.
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }

        if (source.getId() == R.id.addToCart) {

            // A max quantity of zero or below means out of stock, matching the sold-out state
            // ItemHolder draws for the same items.
            if (vendorItem.getMaxQuantity() > 0) {
                cartHandler.addItem(vendorItem, vendor);

                animateCartUpdate(cartHandler.getItemQuantityTotal());
                updateFooter();
            } else {
                Toast.makeText(this, "Out of stock", Toast.LENGTH_SHORT).show();
            }

        } else if (source.getId() == R.id.tag) {
            // The More tag is recognised by its key. The sheet lists only the categories past the
            // visible tags, and the choice returns through CallbackAdapter action 5.
            if (vendorItem.getKey().equalsIgnoreCase("125")) {
                ArrayList<String> categories = new ArrayList<>();

                // Example: with 8 categories and visibleTabCount 5, the sheet lists indices 5, 6
                // and 7.
                for (int i = visibleTabCount; i < vendor.getCategories().size(); i++) {
                    categories.add(vendor.getCategories().get(i));
                }

                AppUtils.showSearchableBottomSheet(categories,
                    this,
                    "Select a category",
                    "",
                    new CallbackAdapter(this, 5));

            } else if (!selectedCategory.equals(vendorItem.getName())) {
                selectedCategory = vendorItem.getName();
                categoryAdapter.replaceItem(selectedItem);

                selectedItem = vendorItem;
                vendorItem.setKey(vendorItem.getName());
                categoryAdapter.replaceItem(vendorItem);

                //perform query
                reloadSelectedCategory();
            }

        }
    }

    /**
     * Reuses the loader created by loadInitialItems rather than making a new one, so it must not
     * run before that method.
     */
    public final void reloadSelectedCategory() {
        pendingRequest = null;
        itemAdapter.clear();
        setLoading(true);

        itemsLoader.listenCategoryItems(vendor.getUserId(), vendor.getItemId(), selectedCategory, null);
    }

    /**
     * Creates a fresh mode-0 VendorItemsCallback and stores it, so later reloads and the listener
     * removal in onDestroy use this same instance.
     */
    public final void loadInitialItems() {
        //initial load
        itemAdapter.clear();
        setLoading(true);
        pendingRequest = null;
        itemsLoader = new VendorItemsCallback(this, 0);
        itemsLoader.listenCategoryItems(vendor.getUserId(), vendor.getItemId(), selectedCategory, null);
    }

    /**
     * With a quantity of 3 and a total of 4500, the footer shows "3 items | " followed by
     * formatAmount(4500). A quantity of 1 uses "item", and 0 hides the footer. The footer is first
     * made visible so that a non-empty cart always shows it.
     */
    public final void updateFooter() {
        if (footer.getVisibility() == View.GONE) {
            footer.setVisibility(View.VISIBLE);
        }
        String info = "";
        int q = cartHandler.getItemQuantity();
        int total = cartHandler.getCartTotal();

        if (q > 1) {
            info = q + " items | " + NigerianFormats.formatAmount(total);
        } else if (q == 1) {
            info = q + " item | " + NigerianFormats.formatAmount(total);
        } else {
            info = "0 item";
            footer.setVisibility(View.GONE);
        }

        itemCountText.setText(info);
    }

    public final void animateCartUpdate(int itemQuantityTotal) {

        // A zero total leaves the badge as it is and plays no animation.
        if (itemQuantityTotal == 0) {
            return;
        }

        View cartImage = toolbar.findViewById(R.id.cart);
        cartBadge.setNumber(itemQuantityTotal);
        BadgeUtils.attachBadgeDrawable(cartBadge, toolbar, R.id.cart);

        // Animation for cart update
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cartImage, "translationX", -5f, 5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cartImage, "translationY", -5f, 5f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();

        // Shake animation
        View cartItem = toolbar.findViewById(R.id.cart);

        if (null != cartItem) {

            cartItem.clearAnimation();
            android.animation.ObjectAnimator translationX = ObjectAnimator.ofFloat(cartItem,
                "translationX",
                -5f,
                5f);
            android.animation.ObjectAnimator translationY = ObjectAnimator.ofFloat(cartItem,
                "translationY",
                -5f,
                5f);
            android.animation.ObjectAnimator rotation = ObjectAnimator.ofFloat(cartItem,
                "rotation",
                20f);

            // With a repeat count of 1 and REVERSE, each animator runs forward and then back. The
            // rotation returns to its starting angle, while both translations end at -5.
            translationX.setRepeatCount(1);
            translationX.setRepeatMode(android.animation.ValueAnimator.REVERSE);

            translationY.setRepeatCount(1);
            translationY.setRepeatMode(android.animation.ValueAnimator.REVERSE);

            rotation.setRepeatCount(1);
            rotation.setRepeatMode(android.animation.ValueAnimator.REVERSE);

            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.setDuration(300);
            animatorSet2.setInterpolator(new android.view.animation.DecelerateInterpolator());
            animatorSet2.playTogether(translationX, translationY, rotation);
            animatorSet2.start();
        }
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<VendorItem> {
        private final TextView title, price, description, soldOut;
        private final ImageView avatar;
        private final Button addToCart;

        public ItemHolder(final View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            title = view.findViewById(R.id.itemName);
            price = view.findViewById(R.id.price);
            description = view.findViewById(R.id.description);
            soldOut = view.findViewById(R.id.soldOut);
            addToCart = view.findViewById(R.id.addToCart);
        }

        @Override
        public void onBind(VendorItem item) {
            title.setText(item.getName());
            description.setText(item.getDescription());

            if (item.getMaxQuantity() <= 0) {
                soldOut.setVisibility(View.VISIBLE);
                addToCart.setVisibility(View.GONE);
                price.setText("");
            } else {
                price.setText(NigerianFormats.formatAmount(item.getPrice()));
                soldOut.setVisibility(View.GONE);
                addToCart.setVisibility(View.VISIBLE);
            }

            // getPhoto() is dereferenced directly, so every item bound here needs a photo object.
            AppUtils.loadImageFromUrlSafe(App.appContext, item.getPhoto().getUrl(), avatar);

        }
    }

    @Keep
    public static class OutlineActionsHolder extends Holders.BaseDataViewHolder<VendorItem> {
        private final MaterialButton button;

        public OutlineActionsHolder(final View view) {
            super(view);
            button = view.findViewById(R.id.tag);
        }

        @Override
        public void onBind(VendorItem item) {
            // The icon is chosen from the key, which is the category name for normal tags and
            // "125" for the More tag.
            String name = " " + item.getName();
            button.setText(name);
            String itemTag = item.getKey();
            AppUtils.setButtonIcon(button, itemTag);

            // Selection is matched case-insensitively against the static selectedCategory. This is
            // why onItemClick rebinds both the old and the new tag after changing it.
            if (selectedCategory.equalsIgnoreCase(item.getName())) {
                AppUtils.styleButtonSelected(button);
            } else {
                AppUtils.styleButtonOutlined(button);
            }
        }
    }
}
