/*
 * Shows one vendor's items in a two-column staggered grid, filtered by a category picked from a
 * single row of tab buttons, with a cart footer and a toolbar badge. setupContent reads the cart
 * and vendor from ServiceLocator and sorts the vendor's categories. It then wires the search box,
 * tabs and grid, and calls loadItems, which creates a GridDataListener for the selected category;
 * reloadItems reuses that listener after a tab or search change. The static selectedCategory is
 * shared with OutlineActionsHolder, which reads it while binding to style the active tab.
 * Add-to-cart and tab clicks both arrive in onItemClick and are told apart by view id.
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
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import com.google.android.material.badge.BadgeDrawable;
import app.commerce.VendorCart2;
import com.google.firebase.firestore.DocumentSnapshot;
import app.format.NigerianFormats;
import locator.ServiceLocator;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class VendorItemsGridView extends BaseActivity implements ItemClickCallback {
  /**
   * Static, so it outlives this instance and is read by OutlineActionsHolder.onBind through
   * equalsIgnoreCase; it must be non-null before any tab binds.
   */
  public static String selectedCategory;
  public VendorCart2 cartHandler;
  public RecyclerView itemListView, categoryListView;
  public ItemAdapter categoryAdapter, itemAdapter;
  public EditText searchEdit;
  /**
   * The tab item currently drawn as selected; it is re-bound through replaceItem whenever the
   * selection moves so its styling refreshes.
   */
  public VendorItem selectedTab;
  public Vendor vendor;
  /**
   * Created in loadItems and reused by reloadItems; it stays null when setupContent returns early,
   * hence the null check in onDestroy.
   */
  public GridDataListener itemLoader;
  public boolean loaded = false;
  public boolean resumed;
  public TextView itemCountText;
  public LinearLayout noInternetContainer;
  public ConstraintLayout footer;
  public ProgressBar loadingMoreBar;
  public BadgeDrawable cartBadge;
  /**
   * Tabs shown before the "More" entry. With 8 categories, indices 0 to 4 become tabs and indices
   * 5 to 7 are offered in the bottom sheet.
   */
  public int visibleCategoryCount = 5;
  /**
   * Cleared each time the item list restarts from an empty adapter.
   */
  public DocumentSnapshot pendingRequest;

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
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.food_marketplace_menu, menu);
    return true;
  }

  @Override
  public final String getScreenTitle() {
    return "";
  }

  /**
   * isFinishing is false on a configuration change, so the shared cart and vendor stay in
   * ServiceLocator for the recreated activity and are removed only when the screen truly closes.
   */
  @Override
  public final void onDestroy() {
    resumed = false;
    if (isFinishing()) {
      ServiceLocator.instance.remove("cartHandler");
      ServiceLocator.instance.remove("vendor");
    }
    if (itemLoader != null) {
      itemLoader.removeListener("items");
    }
    // Call super
    super.onDestroy();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // The cart is handed over under the "cart" key, not "cartHandler", and the cart screen opens
    // only when something is in it.
    if (item.getItemId() == R.id.cart) {
      if (cartHandler.hasItems()) {
        ServiceLocator.instance.put(cartHandler, "cart");
        startActivity(new Intent(this, VendorCart.class));
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 100) {
      // An empty grantResults array, as the platform delivers when the request is cancelled, falls
      // into the denied branch.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        Toast.makeText(this, "Location permission granted, please continue", Toast.LENGTH_SHORT)
            .show();
      } else {
        Toast.makeText(this, "Location permission is required", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    resumed = true;
    // footer is assigned only after setupContent's vendor and category checks, so a null here
    // means the screen never set up its cart UI and nothing is refreshed.
    if (cartHandler == null || footer == null) {} else {
      // Update cart summary
      if (cartHandler.hasItems()) {
        animateCart(cartHandler.getItemQuantityTotal());
      } else {
        // When the cart has become empty, the badge is removed rather than left showing a stale
        // count, since animateCart returns early on zero.
        BadgeUtils.detachBadgeDrawable(cartBadge, toolbar, R.id.cart);
      }
      updateCartSummary();
    }
  }

  @Override
  public final void setupContent() {
    ServiceLocator locator = ServiceLocator.instance;
    cartHandler = locator.get(VendorCart2.class, "cartHandler");
    Vendor vendor = locator.get(Vendor.class, "vendor");
    this.vendor = vendor;
    // Update the toolbar
    toolbar.setSubtitle(vendor != null ? vendor.getName() : null);
    // Link all views
    if (this.vendor == null || this.vendor.getCategories() == null) {
      // Returning here leaves the views unbound and itemLoader null, and no items are requested.
      return;
    }
    // The sorted copy is written back to the vendor so tab order and the indices onItemClick uses
    // for the "More" list refer to the same sequence.
    ArrayList<String> categories = new ArrayList<>(this.vendor.getCategories());
    Collections.sort(categories);
    this.vendor.setCategories(categories);
    searchEdit = findViewById(R.id.search_edit_text);
    searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this, 3));
    searchEdit.setHint("Search in " + this.vendor.getName());
    // Every text change restarts the item query through reloadItems.
    searchEdit.addTextChangedListener(new SearchFieldWatcher(this::reloadItems));
    // Init cart badge
    cartBadge = BadgeDrawable.create(this);
    // With no categories the static selectedCategory keeps whatever value it already held.
    if (!this.vendor.getCategories().isEmpty()) {
      selectedCategory = this.vendor.getCategories().get(0);
    }
    loadingMoreBar = findViewById(R.id.loadingMore);
    itemListView = findViewById(R.id.list_view);
    categoryListView = findViewById(R.id.tab_list_view);
    itemCountText = findViewById(R.id.noOfItems);
    footer = findViewById(R.id.footer);
    // Add click listener for footer to open cart
    footer.setOnClickListener(
        view -> {
          if (cartHandler.hasItems()) {
            ServiceLocator.instance.put(cartHandler, "cart");
            startActivity(new Intent(this, VendorCart.class));
          }
        });
    // Setup no-internet UI
    Button retry = findViewById(R.id.retry);
    noInternetContainer = findViewById(R.id.no_internet_con);
    retry.setOnClickListener(view -> reloadItems());
    // Set properties of itemListview
    // Set fixed size to false as the content is dynamic
    itemListView.setHasFixedSize(false);
    StaggeredGridLayoutManager itemLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    itemLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
    // Attach the layout manager and the scroll listener
    itemListView.setLayoutManager(itemLayoutManager);
    itemListView.addOnScrollListener(new PaginationScrollListener(this, itemLayoutManager, 7));
    // Disable change animations for the item updates
    RecyclerView.ItemAnimator itemAnimator = itemListView.getItemAnimator();
    // Without change animations, re-bound rows update in place instead of cross-fading.
    if (itemAnimator instanceof SimpleItemAnimator) {
      ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
    }
    // Register all supported view types to the adapter
    ViewTypeRegistry viewTypeRegistry =
        ViewTypeRegistry.of((byte) 1, ItemHolder.class, R.layout.item_grocery_or_kitchen_item);
    // Create and set adapter
    itemAdapter = new ItemAdapter(viewTypeRegistry);
    // Add the add to cart click listener
    itemAdapter.setClickListener(R.id.addToCart, this);
    // Set the adapter to the recyclerview
    itemListView.setAdapter(itemAdapter);
    // Config for tablist
    // Set fixed size to false as the content is dynamic
    categoryListView.setHasFixedSize(false);
    // Initialize the tab layout manager
    FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
    layoutManager.setFlexDirection(FlexDirection.ROW);
    // ROW with NOWRAP keeps all tabs on one line.
    layoutManager.setFlexWrap(FlexWrap.NOWRAP);
    // Set the layout manager to be used by the recyclerview
    categoryListView.setLayoutManager(layoutManager);
    // Register all supported view types to the adapter
    ViewTypeRegistry tabsViewTypeRegistry = new ViewTypeRegistry();
    tabsViewTypeRegistry.register(
        (byte) 1, OutlineActionsHolder.class, R.layout.normal_button_view);
    // Create and set adapter
    categoryAdapter = new ItemAdapter(tabsViewTypeRegistry);
    categoryAdapter.setClickListener(R.id.tag, this);
    // Associate the tab list adapter with the tab list view
    categoryListView.setAdapter(categoryAdapter);
    // Add tab items
    if (this.vendor != null
        && this.vendor.getCategories() != null
        && this.vendor.getCategories().size() >= 2) {
      // Tabs are added only for two or more categories. The counter rises only for real tabs: 5
      // categories give 5 tabs and no "More", while 6 give 5 tabs plus "More" and the loop breaks.
      int i = 0;
      for (String category : this.vendor.getCategories()) {
        // Add all categories until the initial visibleCategoryCount,
        // then a "More" entry with key "125"
        if (i < visibleCategoryCount) {
          VendorItem item = new VendorItem();
          item.setKey(category);
          item.setName(category);
          if (i == 0) {
            selectedTab = item;
          }
          item.setViewType(1);
          categoryAdapter.addItem(item);
          i++;
        } else {
          // Add "More" option
          VendorItem item = new VendorItem();
          // "125" is the key onItemClick checks to recognise the "More" entry.
          item.setKey("125");
          item.setName("More");
          item.setViewType(1);
          categoryAdapter.addItem(item);
          break;
        }
      }
    }
    loadItems();
    updateCartSummary();
  }

  @Override
  public final void onItemClick(View view, ListItem l) {
    // Both adapters hold only VendorItem entries, so the cast covers grid items and tabs alike.
    VendorItem item = (VendorItem) l;
    if (view.getId() == R.id.addToCart) {
      // A non-positive maximum quantity is treated as out of stock, the same test ItemHolder uses
      // to show the closed cover.
      if (item.getMaxQuantity() > 0) {
        cartHandler.addItem(item, vendor);
        int totalQuantity = cartHandler.getItemQuantityTotal();
        animateCart(totalQuantity);
        updateCartSummary();
      } else {
        Toast.makeText(this, "Out of stock", Toast.LENGTH_SHORT).show();
      }
    } else if (view.getId() == R.id.tag) {
      if (item.getKey().equalsIgnoreCase("125")) {
        ArrayList<String> categoryList = new ArrayList<>();

        // Collects every category past the visible tabs.
        for (int i = visibleCategoryCount; i < vendor.getCategories().size(); i++) {
          categoryList.add(vendor.getCategories().get(i));
        }

        AppUtils.showSearchableBottomSheet(
            categoryList,
            this,
            "Select a category",
            "",
            s -> {
              // Picking the current category does nothing. Otherwise the old selected tab is
              // re-bound so it turns outlined; selectedTab itself is kept, because the chosen
              // category has no tab of its own.
              if (!selectedCategory.equals(s)) {
                selectedCategory = s;
                categoryAdapter.replaceItem(selectedTab);
                reloadItems();
              }
            });
      } else if (!selectedCategory.equals(item.getName())) {
        // selectedCategory changes first so that re-binding the old tab draws it outlined and
        // re-binding the new one draws it selected.
        selectedCategory = item.getName();
        categoryAdapter.replaceItem(selectedTab);
        selectedTab = item;
        // Update the icon if available
        selectedTab.setKey(selectedTab.getName());
        categoryAdapter.replaceItem(selectedTab);
        reloadItems();
      }
    }
  }

  // Method to reload items based on new selection
  public final void reloadItems() {
    // Reuses the listener from loadItems, so loadItems must have run first or itemLoader is null.
    pendingRequest = null;
    itemAdapter.clear();
    setLoading(true);
    itemLoader.listenCategoryItems(
        vendor.getUserId(), vendor.getItemId(), selectedCategory, /* customerId= */ null);
  }

  public final void loadItems() {
    itemAdapter.clear();
    setLoading(true);
    pendingRequest = null;
    // A fresh listener is created on each call; reloadItems is the path that keeps the existing
    // one.
    itemLoader = new GridDataListener(this, 0);
    itemLoader.listenCategoryItems(
        vendor.getUserId(), vendor.getItemId(), selectedCategory, /* customerId= */ null);
  }

  /**
   * Builds the footer line from the cart. For example 3 units totalling 2500 give "3 items | "
   * plus the formatted 2500, 1 unit gives the singular "item", and 0 hides the footer.
   */
  public final void updateCartSummary() {
    // Update cart summary
    if (footer.getVisibility() == View.GONE) {
      footer.setVisibility(View.VISIBLE);
    }
    int cartQuantity = cartHandler.getItemQuantity();
    int cartTotal = cartHandler.getCartTotal();
    String summaryLine = "0 item";

    if (cartQuantity > 1) {
      summaryLine = cartQuantity + " items | " + NigerianFormats.formatAmount(cartTotal);
    } else if (cartQuantity == 1) {
      summaryLine = cartQuantity + " item | " + NigerianFormats.formatAmount(cartTotal);
    } else {
      footer.setVisibility(View.GONE);
    }
    itemCountText.setText(summaryLine);
  }

  /**
   * Sets the badge to count and shakes the toolbar cart icon; a count of 0 returns before touching
   * the badge.
   */
  public final void animateCart(int count) {
    if (count == 0) {
      return;
    }
    // Find the cart icon in the toolbar
    View cartIcon = toolbar.findViewById(R.id.cart);

    cartBadge.setNumber(count);
    BadgeUtils.attachBadgeDrawable(cartBadge, toolbar, R.id.cart);

    // Create bounce animation
    ObjectAnimator bounceX = ObjectAnimator.ofFloat(cartIcon, "translationX", -5f, 5f);
    // This pair moves the icon from -5 to 5 pixels on both axes over 300 ms.
    ObjectAnimator bounceY = ObjectAnimator.ofFloat(cartIcon, "translationY", -5f, 5f);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(300);
    animatorSet.playTogether(bounceX, bounceY);
    animatorSet.start();

    // Fetch the view for the cart icon from the Main app bar
    View cartIconView = toolbar.findViewById(R.id.cart);
    // The icon lookup can return null when the menu item has no view yet, so the second animation
    // is skipped then.
    if (cartIconView != null) {
      // Stop all pending animations so we don't stack them
      cartIconView.clearAnimation();

      // Create a bounce and shake animation
      ValueAnimator translateX =
          ObjectAnimator.ofFloat(cartIconView, "translationX", -5f, 5f);
      ValueAnimator translateY =
          ObjectAnimator.ofFloat(cartIconView, "translationY", -5f, 5f);
      // With one value the rotation runs from the icon's current angle to 20 degrees.
      ValueAnimator rotate = ObjectAnimator.ofFloat(cartIconView, "rotation", 20f);

      // Repeat count 1 with REVERSE plays each animation forward and then back once within the
      // set.
      translateX.setRepeatCount(1);
      translateX.setRepeatMode(ValueAnimator.REVERSE);
      translateY.setRepeatCount(1);
      translateY.setRepeatMode(ValueAnimator.REVERSE);
      rotate.setRepeatCount(1);
      rotate.setRepeatMode(ValueAnimator.REVERSE);

      // Combine them into a set
      AnimatorSet animatorSet2 = new AnimatorSet();
      animatorSet2.setDuration(300);
      animatorSet2.setInterpolator(new DecelerateInterpolator());
      animatorSet2.playTogether(translateX, translateY, rotate);
      animatorSet2.start();
    }
  }

  // ViewHolder for vendor items
  @Keep
  public static
  class ItemHolder extends Holders.BaseDataViewHolder<VendorItem> {
    /**
     * Views are looked up once in the constructor and reused on every bind.
     */
    private final ImageView avatar;
    private final TextView title, price, oldPrice, weight, closedCover;

    public ItemHolder(@NonNull View itemView) {
      super(itemView);
      avatar = itemView.findViewById(R.id.avatar);
      title = itemView.findViewById(R.id.title);
      price = itemView.findViewById(R.id.price);
      oldPrice = itemView.findViewById(R.id.oldPrice);
      weight = itemView.findViewById(R.id.weight);
      closedCover = itemView.findViewById(R.id.closedCover);
    }

    @Override
    public void onBind(VendorItem e) {
      // Set the data
      title.setText(e.getName());
      // The effective price is always shown; the list price appears struck through only when
      // AppUtils reports a discount.
      price.setText(NigerianFormats.formatAmount(AppUtils.effectivePrice(e)));
      if (AppUtils.hasDiscount(e)) {
        oldPrice.setVisibility(View.VISIBLE);
        oldPrice.setText(NigerianFormats.formatAmount(e.getPrice()));
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      } else {
        oldPrice.setVisibility(View.GONE);
      }
      // Set the weight info if available
      if (!AppUtils.isNonEmpty(e.getWeight())) {
        weight.setText("");
      } else {
        weight.setText(e.getWeight());
      }
      // Show closed cover if out of stock
      if (e.getMaxQuantity() <= 0) {
        closedCover.setVisibility(View.VISIBLE);
      } else {
        closedCover.setVisibility(View.GONE);
      }
      // Lets load the avatar image
      AppUtils.loadImageFromUrlSafe(App.appContext, e.getPhoto().getUrl(), avatar);
    }
  }

  // ViewHolder for category buttons
  @Keep
  public static
  class OutlineActionsHolder extends Holders.BaseDataViewHolder<VendorItem> {
    private final MaterialButton button;

    public OutlineActionsHolder(@NonNull View itemView) {
      super(itemView);
      button = itemView.findViewById(R.id.tag);
    }

    @Override
    public void onBind(VendorItem e) {
      button.setText(" " + e.getName());
      String key = e.getKey();
      // Set icon
      AppUtils.setButtonIcon(button, key);
      // Style
      if (VendorItemsGridView.selectedCategory.equalsIgnoreCase(e.getName())) {
        AppUtils.styleButtonSelected(button);
      } else {
        AppUtils.styleButtonOutlined(button);
      }
    }
  }
}
