/*
 * Shows one restaurant's menu as a list and lets the user build an order from it. setupContent
 * reads the restaurant and owner keys from the intent, builds the adapter and starts the
 * restaurant fetch; the screen closes when no restaurant key is given. A simple item's button
 * toggles it in the cart named "My cart", or in party mode opens a dialog to pick a cart for a
 * copy of it. Items with variants or additions go to NewFoodDetail instead. Static fields carry
 * the cart, mode, selected item and live instance between this screen, its row holder and the
 * detail screen, and onResume folds the detail screen's changes back into the list before
 * redrawing the footer.
 */
package com.fenrator.android.wagon.restaurants.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ui.actions.ClickDispatcher;
import androidx.core.content.ContextCompat;
import repository.AppRepository;
import androidx.appcompat.app.AlertDialog;
import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import util.EqualityUtils;
import json.JsonUtils;
import prefs.PreferenceStore;
import app.cart.Cart;
import app.ui.AppUtils;

import com.google.android.material.button.MaterialButton;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.DialogClickListener;
import com.fenrator.android.wagon.activities.NewFoodDetail;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.admin.DialogChoiceListener;
import com.fenrator.android.wagon.fragments.DismissOnCancelListener;
import app.callbacks.CallbackAdapter;
import com.fenrator.android.wagon.marketplace.activities.DismissDialogListener;
import com.fenrator.android.wagon.marketplace.activities.ListingActionClickListener;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RestaurantMenu extends BaseActivity implements ItemClickCallback, ItemSelectionCallback {
    /**
     * Copied from the session's party mode in setupContent. While true, onResume skips folding in
     * cart changes and rows never show Added or Remove.
     */
    public static boolean cartMode;
    /**
     * Set in setupContent and read by ItemHolder.onBind, so rows must not bind before setupContent
     * has run.
     */
    public static Cart cart;
    /**
     * The item last opened in NewFoodDetail. onResume rebinds it, and it is cleared in onDestroy
     * and once a row shows it as Added.
     */
    public static Edible selectedEdible;
    /**
     * Set at the end of setupContent and cleared in onDestroy. ItemHolder uses it as the context
     * for colors and toasts.
     */
    public static RestaurantMenu instance;
    public ConstraintLayout footerLayout;
    public TextView itemCountView;
    public LinearLayout containerLayout;
    public String userId;
    public Intent intent;
    public String resKey;
    public Restaurant restaurant;
    public RecyclerView recyclerView;
    public RestaurantMenuListener database;
    public final String superAdminKey = PreferenceStore.getString(App.appContext, "app", "superAdmin");
    public ItemAdapter menuAdapter;
    public final ArrayList items = new ArrayList<>();
    public MaterialButton firstButton;
    /**
     * Read from each new category button before any recoloring, so it holds the outlined style's
     * own text color.
     */
    public int buttonTextColor;
    public final HashMap keyMap = new HashMap<>();
    /**
     * Set in onResume and cleared in onDestroy.
     */
    public boolean isResumed = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_menu;
    }

    @Override
    public final String getScreenTitle(){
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
    public final void onDestroy() {
        // The statics are reset so a destroyed screen is not reached through instance and a stale
        // item is not rebound the next time.
        isResumed = false;
        instance = null;
        selectedEdible = null;
        FirestoreDataHandler listener = database;
        if (listener != null) {
            listener.removeListener("menuItems");
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
        if (!cartMode) {
            // The item opened in the detail screen is rebound once the cart holds it, so its row
            // switches to Added.
            if (selectedEdible != null &&
                    cart.getByKey(selectedEdible.getKey()) != null) {
                menuAdapter.replaceItem(selectedEdible);
            }
            // Sync the list with items added to the cart from the detail screen
            for (Edible edible : cart.extraItems) {
                // For a variant, the cart entry is looked up by the variant holder key; for an
                // item with additions, by its own key. When the cart has an entry, the one
                // returned by removeByKey is rebound; otherwise the extra item itself is.
                if (AppUtils.isNonEmpty(edible.getVariantHolderKey())) {
                    Edible byKey = cart.getByKey(edible.getVariantHolderKey());
                    if (byKey != null) {
                        Edible removed = cart.removeByKey(byKey);
                        menuAdapter.replaceItem(removed);
                    } else {
                        menuAdapter.replaceItem(edible);
                    }
                } else if (edible.isHasAdditions()) {
                    Edible byKey = cart.getByKey(edible.getKey());
                    if (byKey != null) {
                        Edible removed = cart.removeByKey(byKey);
                        menuAdapter.replaceItem(removed);
                    } else {
                        menuAdapter.replaceItem(edible);
                    }
                } else {
                    menuAdapter.replaceItem(edible);
                }
            }
            // Cleared so the same extra items are not processed on the next resume.
            cart.extraItems.clear();
        }
        updateCartView();
    }

    @Override
    public final void setupContent() {
        keyMap.clear();
        cart = getCart();
        cart.checked = true;
        cartMode = getSession().partyMode;
        if (intent == null) {
            intent = getIntent();
        }

        footerLayout = findViewById(R.id.footer);
        itemCountView = findViewById(R.id.noOfItems);

        footerLayout.setOnClickListener(new ListingActionClickListener(this, 5));

        recyclerView = findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // With change animations off, replaceItem rebinds a row in place instead of cross-fading
        // it.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // View type 1 maps to ItemHolder with the item_menu layout.
        ViewTypeRegistry recyclerViewConfig = ViewTypeRegistry.of((byte) 1, ItemHolder.class, R.layout.item_menu);
        menuAdapter = new ItemAdapter(recyclerViewConfig);
        menuAdapter.listener = this;
        // Taps on a row's addToCart view come to onItemClick, which relies on that view being a
        // Button.
        menuAdapter.setClickListener(R.id.addToCart, this);
        recyclerView.setAdapter(menuAdapter);

        containerLayout = findViewById(R.id.containerLinearLayout);
        if (intent == null) {
            intent = getIntent();
        }
        resKey = intent.getStringExtra("resKey");
        userId = intent.getStringExtra("userId");

        // Without a restaurant key the screen closes at once. Otherwise the restaurant is fetched
        // using the path parts users, userId, business and resKey, with the loading state shown in
        // the meantime.
        if (resKey != null) {
            setLoading(true);
            new RestaurantMenuListener(this, 1).fetchSubdocument(Restaurant.class, "users", userId, "business", resKey);

        } else {
            finish();
        }
        instance = this;
        updateCartView();

        EqualityUtils.register(this, new CallbackAdapter(this, 7));
        AnalyticsTracker.addScreen("menu");
    }

    public final void addCategoryButton(String category) {
        MaterialButton categoryButton = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
        categoryButton.setText(category);
        buttonTextColor = categoryButton.getCurrentTextColor();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // A 24 pixel right margin spaces the buttons in the row.
        params.setMargins(0, 0, 24, 0);
        categoryButton.setLayoutParams(params);
        categoryButton.setAllCaps(false);
        categoryButton.setOnClickListener(new ClickDispatcher(8, this, categoryButton));
        containerLayout.addView(categoryButton);
        // The first category starts out highlighted
        if (firstButton == null) {
            firstButton = categoryButton;
            // Only the first button added gets the blue fill and white text; later ones keep the
            // outlined style.
            categoryButton.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
            firstButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        Edible edible = (Edible) item;
        // Unavailable items are stopped before anything is logged or changed.
        if (edible.isUnAvailable()) {
            Toast.makeText(instance, "Unavailable", Toast.LENGTH_SHORT).show();
            return;
        }
        AnalyticsTracker.addButtonClicked("Menu: " + AppUtils.orEmpty(edible.getName()));
        Button actionBtn = (Button) view;
        // Outside party mode, a simple item toggles in My cart. One already there is removed;
        // otherwise it is added with quantity 1, but only if stock is left. With quantityLeft 0
        // and the item not in the cart, nothing is added, yet the row is still rebound and the
        // footer refreshed.
        if (!edible.isHasVariants() && !edible.isHasAdditions()) {
            if (!getSession().partyMode) {
                if (getCart().containsItem(edible)) {
                    getCart().removeItem(edible);
                } else if (edible.getQuantityLeft() > 0) {
                    edible.setOrderQuantity(1);
                    getCart().addItem(edible);
                }
                menuAdapter.replaceItemById(edible.getViewId(), edible);
                updateCartView();
                return;
            }
            // The quantity is set on the shown item before copying, so the copy handed to the
            // dialog carries 1.
            edible.setOrderQuantity(1);
            // Copy of the item through JSON, handed to the cart picked in the dialog
            Edible e = AppUtils.toEdible(JsonUtils.toJson(edible));
            int cartCount = getSession().getCartCount();
            String[] cartIdsArray = new String[cartCount];
            List<String> keys = getSession().getCartNames();
            HashMap<String, String> cartList = new HashMap();
            // Builds one label per cart in the form "name: restaurant" and maps each label back to
            // its cart name. The label uses that cart's restaurant when several restaurants are
            // involved, and this menu's restaurant otherwise. The name list must hold at least
            // getCartCount entries, or keys.get throws.
            for (int i = 0; i < cartCount; i++) {
                if (getSession().hasMultipleRestaurants()) {
                    String key = keys.get(i);
                    String cartItemsKey = keys.get(i);
                    Cart cart = getSession().getCart(cartItemsKey);
                    cartList.put(cartIdsArray[i] = key + ": " + cart.getRestaurant2(), keys.get(i));
                } else {
                    cartList.put(keys.get(i) + ": " + this.restaurant.getName(), keys.get(i));
                    cartIdsArray[i] = keys.get(i) + ": " + this.restaurant.getName();
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select cart");
            // Picking a label, New cart, Cancel or dismissing each goes to its own listener. The
            // label and New cart listeners receive the copy e, not the row's item.
            builder.setItems(cartIdsArray, new DialogClickListener(this, cartList, cartIdsArray, e, 10));
            builder.setPositiveButton("New cart", new DialogChoiceListener(17, this, e));
            builder.setNegativeButton("Cancel", new DismissDialogListener(16));
            builder.setOnCancelListener(new DismissOnCancelListener(2));
            builder.show();
        } else if (!edible.isHasVariants()) {
            if (edible.getQuantityLeft() > 0) {
                if (!getSession().partyMode) {
                    // Outside party mode, the row's button is hidden before leaving.
                    actionBtn.setVisibility(View.GONE);
                }
                // selectedEdible, the session's current item and NewFoodDetail.restaurant are set
                // before the detail screen starts; onResume later rebinds selectedEdible.
                selectedEdible = edible;
                getSession().currentItem = selectedEdible;
                NewFoodDetail.restaurant = this.restaurant;
                startActivity(new Intent(this, NewFoodDetail.class));
            } else {
                Toast.makeText(this, "Sold out", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!getSession().partyMode) {
                actionBtn.setVisibility(View.GONE);
            }
            selectedEdible = edible;
            getSession().currentItem = selectedEdible;
            NewFoodDetail.restaurant = this.restaurant;
            startActivity(new Intent(this, NewFoodDetail.class));
        }
    }

    public final AppRepository getSession() {
        return ((App) getApplication()).appHelper;
    }

    /**
     * Always the session cart named "My cart", the same one setupContent stores in the static
     * cart.
     */
    public final Cart getCart() {
        return getSession().getCart("My cart");
    }

    @Override
    public final void onItemSelected(ListItem item) {
        Edible edible = (Edible) item;
        // Only items with variants or additions react to a row tap. Unlike onItemClick, there is
        // no stock check here.
        if (edible.isHasVariants() || edible.isHasAdditions()) {
            if (edible.isUnAvailable()) {
                Toast.makeText(instance, "Unavailable", Toast.LENGTH_SHORT).show();
                return;
            }
            AnalyticsTracker.addButtonClicked("Menu: " + AppUtils.orEmpty(edible.getName()));
            selectedEdible = edible;
            getSession().currentItem = selectedEdible;
            NewFoodDetail.restaurant = this.restaurant;
            startActivity(new Intent(this, NewFoodDetail.class));
        }
    }

    public final void updateCartView() {
        // The footer is shown first, and hidden again below only when the count is zero or less.
        if (footerLayout.getVisibility() == View.GONE) {
            footerLayout.setVisibility(View.VISIBLE);
        }
        // The count and subtotal are asked of the session. With 3 items the footer reads "3 items
        // | " plus the formatted subtotal; with 1 it reads "1 item | " plus the subtotal.
        int noOfItems = getSession().getItemCount();
        int totalWithoutTax = getSession().getSubtotal();
        String title;
        if (noOfItems > 1) {
            title = noOfItems + " items | " + NigerianFormats.formatAmount(totalWithoutTax);
        } else if (noOfItems == 1) {
            title = noOfItems + " item | " + NigerianFormats.formatAmount(totalWithoutTax);
        } else {
            footerLayout.setVisibility(View.GONE);
            title = "0 item";
        }
        itemCountView.setText(title);
        getCart().getTotalQuantity();
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<Edible> {

        private final ImageView avatar;
        private final TextView itemLeft;
        private final TextView description;
        private final TextView itemName;

        private final TextView price;
        private final TextView unavailableCover;
        private final Button actionBtn;

        public ItemHolder(View itemView) {
            super(itemView);
            unavailableCover = itemView.findViewById(R.id.unavailableCover);

            itemLeft = itemView.findViewById(R.id.itemLeft);

            itemName = itemView.findViewById(R.id.itemName);

            price = itemView.findViewById(R.id.price);

            description = itemView.findViewById(R.id.description);
            avatar = itemView.findViewById(R.id.avatar);

            actionBtn = itemView.findViewById(R.id.addToCart);
        }

        @Override
        public void onBind(Edible edible) {
            description.setText(edible.getDescription());
            itemName.setText(edible.getName());
            // First pass over the row. A day-limited item that is not available today shows its
            // days in the price slot. A priced item shows its stock and price, or Sold out at zero
            // stock. A zero or negative price blanks both fields and hides the button.
            if (edible.getDaysAvailable() != null &&
                    edible.getDaysAvailable().size() > 0 &&
                    !AppUtils.isAvailableToday(edible)) {
                actionBtn.setVisibility(View.GONE);
                itemLeft.setText("");
                price.setText(AppUtils.joinAvailableDays(edible));
            } else {
                if (edible.getPrice() > 0) {
                    if (edible.getQuantityLeft() > 0) {
                        itemLeft.setText(edible.getQuantityLeft() + " left");
                        price.setText(NigerianFormats.formatAmount(edible.getPrice()));
                        // Items with variants or additions are picked by tapping the row, so their
                        // button stays hidden here.
                        if (edible.isHasVariants() || edible.isHasAdditions()) {
                            actionBtn.setVisibility(View.GONE);
                        } else {
                            actionBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        actionBtn.setVisibility(View.GONE);
                        itemLeft.setText("");
                        price.setText("Sold out");
                    }
                } else {
                    actionBtn.setVisibility(View.GONE);
                    price.setText("");
                    itemLeft.setText("");
                }
            }
            AppUtils.loadImageFromUrlSafe(avatar.getContext(), edible.getPhoto().getUrl(), avatar);
            // Second pass over the button; it runs after the first, so its choices win. Outside
            // party mode, an item with variants or additions that is already in the cart shows a
            // red Added even if it was hidden above. A simple item in the cart shows Remove.
            if (edible.isHasVariants() || edible.isHasAdditions()) {
                if (cart.containsItem(edible) && !cartMode) {
                    actionBtn.setVisibility(View.VISIBLE);
                    actionBtn.setText("Added");
                    actionBtn.setTextColor(Color.RED);
                    // Cleared once the row shows Added, so onResume no longer rebinds it.
                    selectedEdible = null;
                } else {
                    actionBtn.setVisibility(View.GONE);
                }
            } else if (cart.containsItem(edible) && !cartMode) {
                // Visibility is left as the first pass set it.
                actionBtn.setText("Remove");
                actionBtn.setTextColor(Color.RED);
            } else if (edible.getPrice() > 0) {
                if (edible.getQuantityLeft() > 0) {
                    actionBtn.setTextColor(ContextCompat.getColor(instance, R.color.green));
                    actionBtn.setText("Add to cart");
                }
            }

            // Checked last so that the unavailable flag overrides any price text and button state
            // set earlier.
            if (edible.isUnAvailable()) {
                price.setText("Unavailable");
                actionBtn.setVisibility(View.GONE);
            }
        }
    }


}
