/*
 * Shows one menu item so the user can pick a variant, tick extras and put the choice in a cart.
 * For an item with variants, it fetches the variants from a backend path chosen by the restaurant
 * kind and lists them as radio rows under a header. A plain item is selected at once and its
 * extras are fetched when it has any. Taps from the list come back through onItemClick, which
 * changes the selection, the extras list and the item's cart group, then refreshes the header and
 * footer. Much of the state is static so the nested view holders can read it while binding:
 * setupContent must fill it first, and restaurant must already be set before the screen starts,
 * since nothing here assigns it.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.widget.Holders.BaseDataViewHolder;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import repository.AppRepository;
import androidx.appcompat.app.AlertDialog;
import app.format.NigerianFormats;
import app.cart.Cart;
import app.ui.KeyboardVisibilityListener;
import app.ui.AppUtils;
import views.LayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// Detail screen of a food item: variant choice, extras and the cart footer.
public class NewFoodDetail extends BaseActivity implements ItemClickCallback {

    public TextView price;
    public TextView noOfItems;
    public TextView itemName;
    public View divider;
    /**
     * Key of currentItem, used as the group key under which the cart stores this item's extras.
     */
    public String currentItemKey;
    public TextView quantity;
    public TextView actionText;
    public TextView itemLeft;
    public TextView detail;
    public ItemAdapter adapter;
    public ConstraintLayout footer;
    public RecyclerView list;
    /**
     * Parent item taken from app data in setupContent; its variant and additions flags decide
     * which rows are loaded.
     */
    public static Edible currentItem;
    public static Restaurant restaurant;
    /**
     * Variant, or the plain item itself, whose name, price and quantity the header shows; it stays
     * null until a variant is picked.
     */
    public static Edible selectedItem;
    // Label items by label key; each holds the limit of its group of extras.
    public final HashMap<String, Edible> itemsByLabel = new HashMap<>();
    // Extras currently picked for the item.
    public static final ArrayList<Edible> extras = new ArrayList<>();
    /**
     * The cart named "My cart", captured once in setupContent and read by ItemHolder while
     * binding.
     */
    public static Cart cart;
    /**
     * Copy of party mode taken at setup; when true, radio rows follow only selectedItem and back
     * press skips the required-extras check.
     */
    public static boolean readOnly;
    // Variant chosen before the current one.
    public static Edible previousSelection;

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.food_detail;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final String getScreenTitle() {
        return "Item detail";
    }

    @Override
    public final void setupContent() {
        // These two are set before any view work because the holders and onBackPressed read them.
        cart = getMyCart();
        readOnly = getAppData().partyMode;
        footer = findViewById(R.id.footer);
        actionText = findViewById(R.id.text);
        noOfItems = findViewById(R.id.noOfItems);
        list = findViewById(R.id.list_view);
        itemName = findViewById(R.id.itemName);
        price = findViewById(R.id.price);
        itemLeft = findViewById(R.id.itemLeft);
        quantity = findViewById(R.id.quantity);
        ImageButton add = findViewById(R.id.add);
        ImageView remove = findViewById(R.id.remove);
        divider = findViewById(R.id.divider);
        detail = findViewById(R.id.detail);
        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(list);
        list.setLayoutManager(layoutManager);
        // With change animations off, replaceItem redraws a row in place instead of cross-fading
        // between the old and new bind.
        RecyclerView.ItemAnimator animator = list.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // View type 1 is the header, 2 a variant radio row and 3 an extra checkbox row; headers
        // built below call setViewType(1) to match.
        ViewTypeRegistry viewTypeRegistry = ViewTypeRegistry.of((byte) 1, ItemHeader.class, R.layout.item_header);
        viewTypeRegistry.register((byte) 2, ItemHolder.class, R.layout.item_radio);
        adapter = ItemAdapter.registerAndCreate(viewTypeRegistry, (byte) 3, ItemCheck.class, R.layout.item_checkbox_new);
        // One callback serves all five view ids, and onItemClick branches on the id of the tapped
        // view.
        adapter.setClickListener(R.id.radioBtn, this);
        adapter.setClickListener(R.id.check, this);
        adapter.setClickListener(R.id.add, this);
        adapter.setClickListener(R.id.remove, this);
        adapter.setClickListener(R.id.checkCon, this);
        list.setAdapter(adapter);
        // extras is static and outlives the screen, so it is emptied before any row can be bound
        // as checked.
        extras.clear();
        currentItem = (Edible) getAppData().currentItem;
        currentItemKey = currentItem.getKey();
        if (currentItem.isHasVariants()) {
            itemName.setText(currentItem.getName());
            // Variants come from one of three paths, each guarded by a non-empty restaurant key: a
            // new-model restaurant's business items, the grocery path for "Wagon stores", or the
            // restaurants path. Without a key nothing is fetched and the list stays empty. The
            // number passed to FoodListCallback differs per path.
            if (restaurant.isNewModelRes()) {
                Edible header = new Edible();
                header.setLabel(currentItem.getLabel());
                header.setViewType(1);
                header.setViewId("123");
                if (AppUtils.isNonEmpty(currentItem.getRestaurantKey())) {
                    FoodListCallback list2 = new FoodListCallback(this, header, 2);
                    list2.fetchVariants("users", restaurant.getUserId(), "business", restaurant.getKey(), "items", currentItem.getKey(), "priority", null);
                }
            } else {
                Edible header2 = new Edible();
                header2.setLabel(currentItem.getLabel());
                header2.setViewType(1);
                header2.setViewId("123");
                if (AppUtils.isNonEmpty(currentItem.getRestaurant()) && currentItem.getRestaurant().equalsIgnoreCase("Wagon stores")) {
                    if (AppUtils.isNonEmpty(currentItem.getRestaurantKey())) {
                        FoodListCallback list3 = new FoodListCallback(this, header2, 0);
                        list3.fetchVariants("grocery", "Benin", "items", currentItem.getRestaurantKey(), "groceries", currentItem.getKey(), "priority", null);
                    }
                } else if (AppUtils.isNonEmpty(currentItem.getRestaurantKey())) {
                    FoodListCallback list4 = new FoodListCallback(this, header2, 1);
                    list4.fetchVariants("restaurants", "Benin", "eateries", currentItem.getRestaurantKey(), "foodItems", currentItem.getKey(), "priority", null);
                }
            }
        } else {
            // A plain item is its own selection. When the cart is not checked, it goes into the
            // cart at once with quantity 1. When the cart is checked outside party mode, the
            // cart's own copy is reused so its stored quantity shows. Otherwise a fresh quantity
            // of 1 is shown. setOrderQuantity changes the shared currentItem object itself.
            if (!getMyCart().checked) {
                selectedItem = currentItem;
                selectedItem.setOrderQuantity(1);
                getMyCart().addItem(selectedItem);
                getMyCart().addByKey(selectedItem);
                showItemDetails();
            } else if (!getAppData().partyMode) {
                if (getMyCart().containsItem(currentItem)) {
                    selectedItem = getMyCart().findByKey(currentItem.getKey());
                    showItemDetails();
                } else {
                    selectedItem = currentItem;
                    selectedItem.setOrderQuantity(1);
                    showItemDetails();
                }
            } else {
                selectedItem = currentItem;
                selectedItem.setOrderQuantity(1);
                showItemDetails();
            }
            // The loading state stays on until the additions callback delivers the extras.
            if (currentItem.isHasAdditions()) {
                setLoading(true);
                loadAdditions();
            }
        }
        Button screenActionBtn = findViewById(R.id.actionBtn);
        // In party mode the cart footer is hidden and a single action button takes its place, so
        // no cart summary is drawn.
        if (getAppData().partyMode) {
            footer.setVisibility(View.GONE);
            screenActionBtn.setVisibility(View.VISIBLE);
            screenActionBtn.setOnClickListener(new CartButtonListener(this, 0));
        } else {
            updateCartSummary();
        }
        // The button and footer follow the soft keyboard (ChatMenuActionListener.onVisibilityChanged).
        View contentRoot = findViewById(android.R.id.content);
        contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardVisibilityListener(contentRoot, new ChatMenuActionListener(this, screenActionBtn)));
        // Footer, minus and plus share CartButtonListener, told apart by the numbers 1 to 3; the
        // party-mode button uses 0.
        footer.setOnClickListener(new CartButtonListener(this, 1));
        remove.setOnClickListener(new CartButtonListener(this, 2));
        add.setOnClickListener(new CartButtonListener(this, 3));
        AnalyticsTracker.addScreen("aboutItem");
    }

    @Override
    public final void onBackPressed() {
        String error;
        // Back is blocked only when the screen is not read-only, a selection exists and sits in a
        // checked cart, and a required group still has instructions pending. Because of
        // short-circuit evaluation, error is only assigned once all earlier tests pass.
        if (!readOnly && selectedItem != null && cart.containsItem(selectedItem) && cart.checked && AppUtils.isNonEmpty(error = getPendingInstructions())) {
            AnalyticsTracker.addButtonClicked("AboutItem: " + error);
            showErrorDialog(error);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // The selection fields are static, so they are reset here or the next opening of the
        // screen would start with a stale variant; extras are cleared in setupContent instead.
        selectedItem = null;
        previousSelection = null;
        super.onDestroy();
    }

    @Override
    public final void onItemClick(View view, ListItem object) {
        // Every row in the adapter carries an Edible, whichever view type it uses.
        Edible item = (Edible) object;
        if (view.getId() == R.id.radioBtn) {
            // An unavailable variant only raises a toast; the rebind at the end of this branch
            // resets its radio to unchecked.
            if (!item.isUnAvailable()) {
                item.setOrderQuantity(1);
                // On switching variants outside party mode, the cart swaps the old variant for the
                // new one if it held the old. selectedItem is nulled before the old row is rebound
                // so ItemHolder sees no selection and unchecks it.
                if (previousSelection != null) {
                    if (!getAppData().partyMode && cart.containsItem(previousSelection)) {
                        cart.removeItem(previousSelection);
                        cart.addItem(item);
                    }
                    selectedItem = null;
                    adapter.replaceItem(previousSelection);
                }
                selectedItem = item;
                // The new pick becomes the one to swap out on the next change.
                previousSelection = selectedItem;
                showItemDetails();
                updateCartSummary();
                AnalyticsTracker.addButtonClicked("AboutItem: " + AppUtils.orEmpty(item.getName()));
            } else {
                Toast.makeText(this, "Unavailable", Toast.LENGTH_SHORT).show();
            }
            adapter.replaceItem(item);
        } else if (view.getId() == R.id.check) {
            // Tapping a checked extra unticks it. The cart group drops it either when the cart is
            // unchecked and already holds it, or when the selected variant is in the cart.
            if (extras.contains(item)) {
                extras.remove(item);
                if (!getAppData().partyMode) {
                    if (!cart.checked && cart.groupContains(item, currentItemKey)) {
                        cart.removeFromGroup(item, currentItemKey);
                    } else if (selectedItem != null && cart.containsItem(selectedItem)) {
                        cart.removeFromGroup(item, currentItemKey);
                    }
                    updateCartSummary();
                }
            } else {
                // An extra needs stock, and its group limit comes from the label item in
                // itemsByLabel; a limit of 0 or less means no cap. With limit 2 and two extras at
                // quantity 1, the count is 2, which is not below 2, so "Only 2 allowed here" is
                // shown. A count above the limit shows nothing.
                if (item.getQuantityLeft() > 0) {
                    if (itemsByLabel.get(item.getLabelKey()).getLimit() <= 0 || countOrdered(item.getLabelKey()) < itemsByLabel.get(item.getLabelKey()).getLimit()) {
                        item.setOrderQuantity(1);
                        extras.add(item);
                        if (!getAppData().partyMode) {
                            // With a checked cart, or a group that already holds the extra, it
                            // joins the group only when the selected variant is in the cart,
                            // tagged with that variant's key. With an unchecked cart it joins
                            // straight away.
                            if (cart.checked || cart.groupContains(item, currentItemKey)) {
                                if (selectedItem != null && cart.containsItem(selectedItem)) {
                                    item.setVariantHolderKey(selectedItem.getKey());
                                    cart.addToGroup(item, currentItemKey);
                                }
                            } else {
                                cart.addToGroup(item, currentItemKey);
                            }
                            updateCartSummary();
                        }
                    } else if (countOrdered(item.getLabelKey()) == itemsByLabel.get(item.getLabelKey()).getLimit()) {
                        Toast.makeText(this, "Only " + itemsByLabel.get(item.getLabelKey()).getLimit() + " allowed here", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Unavailable", Toast.LENGTH_SHORT).show();
                }
            }
            AnalyticsTracker.addButtonClicked("AboutItem: Extra" + AppUtils.orEmpty(item.getName()));
            adapter.replaceItem(item);
        } else if (view.getId() == R.id.add) {
            // Plus and minus are visible only on checked rows (see ItemCheck), so item is in
            // extras here. The cart's own copy is preferred so the increment lands on the object
            // the cart stores, and that copy then replaces item in extras.
            if (itemsByLabel.get(item.getLabelKey()).getLimit() <= 0 || countOrdered(item.getLabelKey()) < itemsByLabel.get(item.getLabelKey()).getLimit()) {
                if (cart.findInGroup(currentItemKey, item.getKey()) != null) {
                    Edible realItem = cart.findInGroup(currentItemKey, item.getKey());
                    realItem.setMaxOrder(10);
                    Cart.incrementQuantity(realItem);
                    extras.set(extras.indexOf(item), realItem);
                    adapter.replaceItem(realItem);
                } else {
                    item.setMaxOrder(10);
                    Cart.incrementQuantity(item);
                    extras.set(extras.indexOf(item), item);
                    adapter.replaceItem(item);
                }
                updateCartSummary();
            }
        } else if (view.getId() == R.id.remove) {
            // Minus rebinds the row by view id rather than by the item object.
            item.setMaxOrder(10);
            Cart.decrementQuantity(item);
            extras.set(extras.indexOf(item), item);
            adapter.replaceItemById(item.getViewId(), item);
            updateCartSummary();
        } else if (view.getId() == R.id.checkCon) {
            if (extras.contains(item)) {
                extras.remove(item);
                if (!getAppData().partyMode) {
                    if (!cart.checked && cart.groupContains(item, currentItemKey)) {
                        cart.removeFromGroup(item, currentItemKey);
                    } else if (selectedItem != null && cart.containsItem(selectedItem)) {
                        cart.removeFromGroup(item, currentItemKey);
                    }
                    updateCartSummary();
                }
            } else {
                if (item.getQuantityLeft() > 0) {
                    if (itemsByLabel.get(item.getLabelKey()).getLimit() <= 0 || countOrdered(item.getLabelKey()) < itemsByLabel.get(item.getLabelKey()).getLimit()) {
                        item.setOrderQuantity(1);
                        extras.add(item);
                        if (!getAppData().partyMode) {
                            if (cart.checked || cart.groupContains(item, currentItemKey)) {
                                if (selectedItem != null && cart.containsItem(selectedItem)) {
                                    item.setVariantHolderKey(selectedItem.getKey());
                                    cart.addToGroup(item, currentItemKey);
                                }
                            } else {
                                cart.addToGroup(item, currentItemKey);
                            }
                            updateCartSummary();
                        }
                    } else if (countOrdered(item.getLabelKey()) == itemsByLabel.get(item.getLabelKey()).getLimit()) {
                        Toast.makeText(this, "Only " + itemsByLabel.get(item.getLabelKey()).getLimit() + " allowed here", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Unavailable", Toast.LENGTH_SHORT).show();
                }
            }
            AnalyticsTracker.addButtonClicked("AboutItem: Extra" + AppUtils.orEmpty(item.getName()));
            adapter.replaceItem(item);
        }
    }

    /**
     * For a variant, the name reads as parent plus variant, e.g. "Rice (Large)". The price is unit
     * price times quantity, so 1500 at quantity 2 shows 3000 formatted. The detail text and its
     * divider are shown or hidden together.
     */
    public final void showItemDetails() {
        itemLeft.setText(selectedItem.getQuantityLeft() + " left");
        if (currentItem.isHasVariants()) {
            StringBuilder builder = new StringBuilder();
            builder.append(currentItem.getName()).append(" (");
            itemName.setText(builder.append(selectedItem.getName()).append(")").toString());
        } else {
            itemName.setText(selectedItem.getName());
        }
        price.setText(NigerianFormats.formatAmount(selectedItem.getPrice() * selectedItem.getOrderQuantity()));
        quantity.setText(selectedItem.getOrderQuantity() + "");
        if (AppUtils.isNonEmpty(selectedItem.getDetails())) {
            divider.setVisibility(View.VISIBLE);
            detail.setVisibility(View.VISIBLE);
            detail.setText(selectedItem.getDetails());
        } else {
            detail.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes only the price and quantity lines of showItemDetails, leaving name and detail
     * untouched.
     */
    public final void updatePriceAndQuantity() {
        price.setText(NigerianFormats.formatAmount(selectedItem.getPrice() * selectedItem.getOrderQuantity()));
        quantity.setText(selectedItem.getOrderQuantity() + "");
    }

    /**
     * App-wide repository held by the App instance; carts, party mode and the current item all
     * come from it.
     */
    public final AppRepository getAppData() {
        return ((App) getApplication()).appHelper;
    }

    /**
     * Does nothing in party mode. Inside, quantity briefly holds the unit price before the total
     * is taken. With a variant at 1000 times 2 and one extra at 200 times 1, the total is 2200 and
     * the count is 3, shown as "3 items: " plus 2200 formatted. With no variant picked and
     * variants pending, both start at 0.
     */
    public final void updateCartSummary() {
        int totalOrder, quantity;
        if (!getAppData().partyMode) {
            if (selectedItem != null) {
                quantity = selectedItem.getPrice();
                totalOrder = quantity * selectedItem.getOrderQuantity();
                quantity = selectedItem.getOrderQuantity();
            } else {
                if (!currentItem.isHasVariants()) {
                    quantity = 1;
                    totalOrder = currentItem.getPrice() * quantity;
                } else {
                    totalOrder = 0;
                    quantity = 0;
                }
            }
            for (Edible order : extras) {
                totalOrder += (order.getPrice() * order.getOrderQuantity());
                quantity += order.getOrderQuantity();
            }
            // A count of 1 uses "item", more than 1 uses "items", and a count of 0 shows the bare
            // total or nothing when the total is 0.
            noOfItems.setText(quantity == 1 ? quantity + " item: " + NigerianFormats.formatAmount(totalOrder) : (quantity > 0 ? quantity + " items: " + NigerianFormats.formatAmount(totalOrder) : (totalOrder > 0 ? NigerianFormats.formatAmount(totalOrder) : "")));
            // A checked cart gets a red "Remove from cart" when it holds the selection, and a
            // green "Add to cart" otherwise. An unchecked cart falls through to "Checkout" with
            // the background left unchanged.
            if (selectedItem != null) {
                if (cart.checked) {
                    if (cart.containsItem(selectedItem)) {
                        footer.setBackgroundResource(R.drawable.background_red);
                        actionText.setText("Remove from cart");
                        return;
                    } else {
                        footer.setBackgroundResource(R.drawable.background_green);
                        actionText.setText("Add to cart");
                        return;
                    }
                }
            } else if (cart.checked) {
                footer.setBackgroundResource(R.drawable.background_green);
                actionText.setText("Add to cart");
                return;
            }
            actionText.setText("Checkout");
        }
    }

    public final Cart getMyCart() {
        return getAppData().getCart("My cart");
    }

    // Sum of the ordered quantities of the extras under the given label.
    public final int countOrdered(String label) {
        // Matching is case-insensitive and counts quantities, not rows, so one extra ordered twice
        // counts 2.
        int total = 0;
        for (int i = 0; i < extras.size(); i++) {
            if (extras.get(i).getLabelKey().equalsIgnoreCase(label)) {
                total += extras.get(i).getOrderQuantity();
            }
        }
        return total;
    }

    public final void loadAdditions() {
        // Uses the same three sources as the variant fetch: a new-model restaurant reads its
        // business's "extras" collection, while the other two read "additions" under the item's
        // restaurant key. Each is skipped when that key is empty.
        if (restaurant.isNewModelRes()) {
            if (AppUtils.isNonEmpty(currentItem.getRestaurantKey())) {
                NewFoodDetailAdditionsCallback list = new NewFoodDetailAdditionsCallback(this, 2);
                list.fetchNestedCollection(Edible.class, "users", restaurant.getUserId(), "business", restaurant.getKey(),
                        "extras", null, null, "priority", 0, null);
            }
        } else if (AppUtils.isNonEmpty(currentItem.getRestaurant()) && currentItem.getRestaurant().equalsIgnoreCase("Wagon stores")) {
            if (AppUtils.isNonEmpty(currentItem.getRestaurantKey())) {
                NewFoodDetailAdditionsCallback list2 = new NewFoodDetailAdditionsCallback(this, 0);
                list2.fetchNestedCollection(Edible.class, "grocery", "Benin", "items", currentItem.getRestaurantKey(), "additions", null, null, "priority", 0, null);
            }
        } else if (AppUtils.isNonEmpty(currentItem.getRestaurantKey())) {
            NewFoodDetailAdditionsCallback list3 = new NewFoodDetailAdditionsCallback(this, 1);
            list3.fetchNestedCollection(Edible.class, "restaurants", "Benin", "eateries", currentItem.getRestaurantKey(), "additions", null, null, "priority", 0, null);
        }
    }

    public final void showErrorDialog(String error) {
        // Builds a dialog titled "Required" with a single OK button that carries the message.
        if (AppUtils.isNonEmpty("Required")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(error);
            builder.setTitle("Required");
            builder.setPositiveButton("OK", new DismissDialogListener(26));
            builder.show();
            return;
        }
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setMessage(error);
        builder2.setPositiveButton("OK", new DismissDialogListener(27));
        builder2.show();
    }

    /**
     * Each cart is listed as "name: restaurant", using each cart's own restaurant when several
     * restaurants are involved and the current item's restaurant otherwise. cartData maps each
     * label back to its cart name for the click listener. getCartCount must not exceed the size of
     * getCartNames, or keys.get fails.
     */
    public final void showCartDialog(boolean repeat) {
        ArrayList<String> keys;
        String[] cartNames;
        int count = getAppData().getCartCount();
        cartNames = new String[count];
        keys = getAppData().getCartNames();
        HashMap<String, String> cartData = new HashMap<>();
        for (int i = 0; i < count; i++) {
            if (getAppData().hasMultipleRestaurants()) {
                cartData.put(keys.get(i) + ": " + getAppData().getCart(keys.get(i)).getRestaurant2(), keys.get(i));
                cartNames[i] = keys.get(i) + ": " + getAppData().getCart(keys.get(i)).getRestaurant2();
            } else {
                cartData.put(keys.get(i) + ": " + currentItem.getRestaurant(), keys.get(i));
                cartNames[i] = keys.get(i) + ": " + currentItem.getRestaurant();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select cart");
        builder.setItems(cartNames, new AddToCartClickListener(this, cartData, cartNames, repeat, 1));
        builder.setPositiveButton("New cart", new NewCartDialogClickListener(this, repeat, 1));
        builder.setNegativeButton("Cancel", new DismissDialogListener(28));
        builder.setOnCancelListener(new DialogCancelListener(24));
        builder.show();
    }

    // Instructions of the first label group whose required count is not reached yet.
    public final String getPendingInstructions() {
        // HashMap order is unspecified, so when several groups are short, which one's instructions
        // come back is arbitrary. Only groups with a limit above 0 count as required. Each group's
        // ordered count is taken over extras whose label key matches the group item's own key.
        // With limit 2 and one pick, 1 is below 2, so its instructions are returned; null means
        // nothing is pending.
        if (!itemsByLabel.isEmpty()) {
            String instructions = null;
            Iterator<Edible> iterator = itemsByLabel.values().iterator();
            while (iterator.hasNext()) {
                Edible pending = iterator.next();
                if (pending.getLimit() > 0 && countOrdered(pending.getKey()) < pending.getLimit()) {
                    return pending.getInstructions();
                }
            }
            return instructions;
        }
        return null;
    }

    /**
     * Radio row for one variant, bound from the static selection and cart state of the activity.
     */
    @Keep
    public static class ItemHolder extends BaseDataViewHolder<Edible> {

        private final RadioButton radio;
        private final TextView text;

        public ItemHolder(View view) {
            super(view);
            radio = view.findViewById(R.id.radioBtn);
            text = view.findViewById(R.id.text);
        }

        @Override
        public void onBind(Edible item) {
            radio.setText(item.getName());
            // In read-only mode, or when the cart lacks the variant, the radio is checked only for
            // the very same object as selectedItem. A variant held by the cart is always shown
            // checked.
            if (readOnly || !cart.containsItem(item)) {
                radio.setChecked(selectedItem != null && selectedItem == item);
            } else {
                radio.setChecked(true);
            }
            if (!item.isUnAvailable()) {
                text.setText(NigerianFormats.formatAmount(item.getPrice()));
            } else {
                text.setText("Unavailable");
            }
        }
    }

    /**
     * Checkbox row for one extra, with quantity controls that appear only while the extra is
     * picked.
     */
    @Keep
    public static class ItemCheck extends BaseDataViewHolder<Edible> {

        private final android.widget.TextView name, price, quantity;
        private final com.google.android.material.checkbox.MaterialCheckBox checkBox;
        private final android.widget.ImageButton remove, add;

        public ItemCheck(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.price);
            checkBox = view.findViewById(R.id.check);
            quantity = view.findViewById(R.id.quantity);
            remove = view.findViewById(R.id.remove);
            add = view.findViewById(R.id.add);
        }

        @Override
        public void onBind(Edible item) {
            name.setText(item.getName());
            // Checked state mirrors membership in the static extras list, so rebinding after any
            // change to extras keeps the box in step.
            checkBox.setChecked(extras.contains(item));
            if (item.getQuantityLeft() > 0) {
                // A quantity of 0 counts as 1, so an unpicked extra priced 300 shows 300, and one
                // at quantity 2 shows 600.
                price.setText(NigerianFormats.formatAmount((item.getOrderQuantity() == 0 ? 1 : item.getOrderQuantity()) * item.getPrice()));
            } else {
                price.setText("Unavailable");
            }
            if (checkBox.isChecked()) {
                LayoutUtils.show(quantity, remove, add);
            } else {
                LayoutUtils.hide(quantity, remove, add);
            }
            quantity.setText(((item.getOrderQuantity() == 0 ? 1 : item.getOrderQuantity()) + ""));
        }
    }

    /**
     * Group header row showing a label and, when present, its instructions.
     */
    @Keep
    public static class ItemHeader extends BaseDataViewHolder<Edible> {

        private final android.widget.TextView header, subHeading;

        public ItemHeader(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            subHeading = itemView.findViewById(R.id.subHeading);
        }

        @Override
        public void onBind(Edible item) {
            header.setText(item.getLabel());
            if (AppUtils.isNonEmpty(item.getInstructions())) {
                subHeading.setVisibility(View.VISIBLE);
                subHeading.setText(item.getInstructions());
            } else {
                subHeading.setVisibility(View.GONE);
            }
        }
    }
}
