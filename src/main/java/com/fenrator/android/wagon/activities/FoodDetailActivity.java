/*
 * Runs a detail screen for one menu item. The user picks a variant from radio rows and optional
 * extras from checkbox rows, then the choice is put into a cart. setupContent wires the views and
 * builds a three-row-type adapter. It then either starts an asynchronous variants fetch, or
 * selects the item directly and may fetch additions; callback classes receive those results.
 * Selection state sits in static fields that the nested view holders read while binding, so click
 * handling updates those fields before asking the adapter to rebind a row. Back navigation is held
 * while a checked cart contains the selection but a labelled extras group is under its limit.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.widget.Holders.BaseDataViewHolder;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import app.ui.AppUtils;
import json.JsonUtils;
import app.cart.Cart;
import repository.AppRepository;

import java.util.ArrayList;
import java.util.HashMap;
import app.format.NigerianFormats;

public class FoodDetailActivity extends BaseActivity implements ItemClickCallback {

    /**
     * Static so the nested holders can read them during bind. item is the product opened,
     * selectedItem is the chosen variant or the item itself, and lastSelectedItem is the
     * previously checked radio row, whose view must be rebound to clear its check.
     */
    public static Edible selectedItem, lastSelectedItem, item;
    /**
     * Read by ItemCheck.onBind to set each checkbox. Because it is static it outlives an activity
     * instance, which is why setupContent clears it.
     */
    public static final ArrayList<Edible> selectedExtras = new ArrayList<>();
    /**
     * Copied from partyMode in setupContent. In addToParty it chooses between a cart-picker dialog
     * and a direct add to the single cart.
     */
    public static boolean multiCartEnabled;
    public static Cart cart;
    public TextView itemLeftText, priceText, quantityText, noOfItemsText, itemNameText, detailText, footerText;
    public RecyclerView recyclerView;
    public View divider;
    public ItemAdapter adapter;
    /**
     * An extra's labelKey is looked up here to find its label row. That label's limit caps how
     * many extras onItemClick accepts and is the minimum validateSelections demands.
     */
    public final HashMap<String, Edible> itemsByLabelKey = new HashMap<>();
    public String itemKey;
    public ConstraintLayout footerLayout;

    @Override
    public void onItemClick(View view, ListItem listItem) {
        // setupContent registers exactly these two view ids, so the clicked id alone tells a
        // variant radio from an extra checkbox.
        Edible data = (Edible) listItem;
        int viewId = view.getId();
        if (viewId == R.id.radioBtn) {
            if (!data.isUnAvailable()) {
                data.setOrderQuantity(1);
                // selectedItem is nulled before rebinding the previous row so ItemHolder.onBind
                // finds no match and unchecks it; only then is the new selection stored.
                if (lastSelectedItem != null) {
                    selectedItem = null;
                    adapter.replaceItem(lastSelectedItem);
                }
                selectedItem = data;
                lastSelectedItem = data;
                updateItemViews();
                AnalyticsTracker.addButtonClicked("AboutItem: " + AppUtils.orEmpty(data.getName()));
            } else Toast.makeText(this, "Sold out", Toast.LENGTH_SHORT).show();
            adapter.replaceItem(data);
        } else if (viewId == R.id.check) {
            // Unchecking is always allowed, even for sold-out extras. Membership in selectedExtras
            // is what ItemCheck.onBind turns into the checkbox state.
            if (selectedExtras.contains(data))
                selectedExtras.remove(data);
            else {
                if (data.getQuantityLeft() > 0) {
                    // A limit of 0 means no cap. With a limit of 2 and two extras of that label
                    // already chosen, a third click is ignored without a message and the row
                    // rebinds unchecked.
                    if (itemsByLabelKey.get(data.getLabelKey()).getLimit() > 0) {
                        if (countSelectedExtras(data.getLabelKey()) < itemsByLabelKey.get(data.getLabelKey()).getLimit())
                            selectedExtras.add(data);
                    } else selectedExtras.add(data);
                } else Toast.makeText(this, "Sold out", Toast.LENGTH_SHORT).show();
            }
            AnalyticsTracker.addButtonClicked("AboutItem: Extra" + AppUtils.orEmpty(data.getName()));
            // Rebinding always happens so the checkbox shows the list's real state, including when
            // an add was refused.
            adapter.replaceItem(data);
        }

    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @NonNull
    @Override
    public String getScreenTitle() {
        return "Item detail";
    }

    @Override
    public int getLayoutId() {
        return R.layout.food_detail;
    }

    @Nullable
    @Override
    public String getToolbarSubtitle() {
        return null;
    }

    @Override
    public void setupContent() {
        // "My cart" is the single cart used outside party mode; addToParty offers a choice among
        // named carts only when party mode is on.
        cart = getAppState().getCart("My cart");
        multiCartEnabled = getAppState().partyMode;
        footerLayout = findViewById(R.id.footer);
        footerText = findViewById(R.id.text);
        noOfItemsText = findViewById(R.id.noOfItems);
        recyclerView = findViewById(R.id.list_view);
        itemNameText = findViewById(R.id.itemName);
        priceText = findViewById(R.id.price);
        itemLeftText = findViewById(R.id.itemLeft);
        quantityText = findViewById(R.id.quantity);
        ImageButton cartBtn = findViewById(R.id.add);
        ImageView deleteBtn = findViewById(R.id.remove);
        divider = findViewById(R.id.divider);
        detailText = findViewById(R.id.detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Change animations are off so the frequent replaceItem rebinds do not cross-fade rows.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        // View types 1, 2 and 3 are header, variant radio and extra checkbox rows; a row's
        // viewType must use these numbers, as the header loader below does with 1.
        ViewTypeRegistry viewTypeRegistry = ViewTypeRegistry.of((byte) 1, ItemHeader.class, R.layout.item_header);
        viewTypeRegistry.register((byte) 2, ItemHolder.class, R.layout.item_radio);
        adapter = ItemAdapter.registerAndCreate(viewTypeRegistry, (byte) 3, ItemCheck.class, R.layout.item_checkbox);
        adapter.setClickListener(R.id.radioBtn, this);
        adapter.setClickListener(R.id.check, this);
        recyclerView.setAdapter(adapter);
        selectedExtras.clear();
        item = (Edible) getAppState().currentItem;
        itemKey = item.getKey();
        if (item.isHasVariants()) {
            itemNameText.setText(item.getName());
            // Header row carrying the item's label, handed to the variants callback.
            Edible loader = new Edible();
            loader.setLabel(item.getLabel());
            loader.setViewType(1);
            loader.setViewId("123");

            // The store-name match is case-insensitive and picks the grocery path instead of the
            // restaurant path. The trailing int tells the callback which branch made the request.
            // An empty restaurant key means nothing is fetched and the list stays empty.
            if (AppUtils.isNonEmpty(item.getRestaurant()) && item.getRestaurant().equalsIgnoreCase("Wagon stores")) {
                if (AppUtils.isNonEmpty(item.getRestaurantKey()))
                    new FoodDetailVariantsCallback(this, loader, 0).fetchVariants("grocery", "Benin", "items", item.getRestaurantKey(), "groceries", item.getKey(), "priority", null);
            } else if (AppUtils.isNonEmpty(item.getRestaurantKey()))
                new FoodDetailVariantsCallback(this, loader, 1).fetchVariants("restaurants", "Benin", "eateries", item.getRestaurantKey(), "foodItems", item.getKey(), "priority", null);
        } else {
            // When the cart is checked the item is only selected. Otherwise it is also added at
            // once through both addItem and addByKey.
            if (getAppState().getCart("My cart").checked) {
                selectedItem = item;
                selectedItem.setOrderQuantity(1);
                updateItemViews();
            } else {
                selectedItem = item;
                selectedItem.setOrderQuantity(1);
                getAppState().getCart("My cart").addItem(selectedItem);
                getAppState().getCart("My cart").addByKey(selectedItem);
                updateItemViews();
            }
            if (item.isHasAdditions()) {
                // Loading is switched on before the additions request starts.
                setLoading(true);
                loadAdditions();
            }
        }

        // The footer starts hidden. Each listener gets the activity plus an int from 0 to 3 that
        // selects its action.
        footerLayout.setVisibility(View.GONE);
        Button actionBtn = findViewById(R.id.actionBtn);
        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setOnClickListener(new FoodDetailClickListener(this, 0));
        footerLayout.setOnClickListener(new FoodDetailClickListener(this, 1));
        deleteBtn.setOnClickListener(new FoodDetailClickListener(this, 2));
        cartBtn.setOnClickListener(new FoodDetailClickListener(this, 3));
        AnalyticsTracker.addScreen("aboutItem");
    }

    /**
     * Requires a non-null selectedItem. For a variant the name reads "Item (Variant)", and the
     * price is unit price times quantity, so 1500 at quantity 2 formats 3000.
     */
    public void updateItemViews() {
        itemLeftText.setText(selectedItem.getQuantityLeft() + " left");
        if (item.isHasVariants()) {
            itemNameText.setText(item.getName() + " (" + selectedItem.getName() + ")");
        } else {
            itemNameText.setText(selectedItem.getName());
        }
        priceText.setText(NigerianFormats.formatAmount(selectedItem.getPrice() * selectedItem.getOrderQuantity()));
        quantityText.setText(String.valueOf(selectedItem.getOrderQuantity()));
        if (AppUtils.isNonEmpty(selectedItem.getDetails())) {
            divider.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(selectedItem.getDetails());
        } else {
            detailText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Lighter refresh for quantity changes; name, stock and details are left as they are.
     */
    public void updateQuantityViews() {
        priceText.setText(NigerianFormats.formatAmount(selectedItem.getPrice() * selectedItem.getOrderQuantity()));
        quantityText.setText(String.valueOf(selectedItem.getOrderQuantity()));
    }

    @NonNull
    public AppRepository getAppState() {
        return ((App) getApplication()).appHelper;
    }

    /**
     * In party mode this builds a dialog listing "cartName: restaurant" entries. keysMap maps each
     * entry text back to its cart name so the item listener can resolve the row the user picked.
     * The restaurant shown comes from each cart when several restaurants are involved, otherwise
     * from the current item.
     */
    public void addToParty(boolean forcePlace) {
        if (multiCartEnabled) {
            // Sized by getCartCount but indexed into getCartNames, so both must report the same
            // carts.
            String[] str = new String[getAppState().getCartCount()];
            ArrayList<String> cartKeys = getAppState().getCartNames();
            HashMap<String, String> keysMap = new HashMap<>();
            for (int i = 0; i < str.length; i++) {
                if (getAppState().hasMultipleRestaurants()) {
                    keysMap.put(cartKeys.get(i) + ": " + getAppState().getCart(cartKeys.get(i)).getRestaurant2(), cartKeys.get(i));
                    str[i] = cartKeys.get(i) + ": " + getAppState().getCart(cartKeys.get(i)).getRestaurant2();
                } else {
                    keysMap.put(cartKeys.get(i) + ": " + item.getRestaurant(), cartKeys.get(i));
                    str[i] = cartKeys.get(i) + ": " + item.getRestaurant();
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select cart");
            builder.setItems(str, new AddToCartClickListener(this, keysMap, str, forcePlace, 0));
            builder.setPositiveButton("New cart", new NewCartDialogClickListener(this, forcePlace, 0));
            builder.setNegativeButton("Cancel", new DismissDialogListener2(10));
            builder.setOnCancelListener(new DialogCancelListener(9));
            builder.show();
        } else {
            // Extras are grouped under the opened item's key, and ones already in the group are
            // skipped so repeated adds do not duplicate them.
            for (Edible extra : selectedExtras) {
                if (!cart.groupContains(extra, itemKey))
                    cart.addToGroup(extra, itemKey);
            }
            // Both branches add an entry built from selectedItem's JSON rather than selectedItem
            // itself. The non-forced path also renames it "Item (Variant)".
            if (forcePlace) {
                if (!cart.containsItem(selectedItem)) {
                    Edible tempItem = AppUtils.toEdible(JsonUtils.toJson(selectedItem));
                    cart.addItem(tempItem);
                    cart.addByKey(item);
                }
            } else if (!cart.containsItem(selectedItem)) {
                Edible tempItem = AppUtils.toEdible(JsonUtils.toJson(selectedItem));
                tempItem.setName(item.getName() + " (" + selectedItem.getName() + ")");
                cart.addItem(tempItem);
                cart.addByKey(item);
            }
            // The toast appears even when the cart already contained the selection and nothing new
            // was added.
            Toast.makeText(this, selectedItem.getName() + " added to cart", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only outside party mode. Every extra counts as one unit. For example, selectedItem at
     * 1000 and quantity 2 plus extras at 200 and 300 gives price 3500 and quantity 4, shown as "4
     * items: " plus the formatted amount.
     */
    public void updateCartButton() {
        if (!getAppState().partyMode) {
            int price = 0, quantity = 0;
            if (selectedItem != null) {
                int itemPrice = selectedItem.getPrice();
                price += itemPrice * selectedItem.getOrderQuantity();
                quantity += selectedItem.getOrderQuantity();
                quantity += selectedExtras.size();
            } else if (!item.isHasVariants()) {
                price += item.getPrice();
                quantity++;
                quantity += selectedExtras.size();
            } else {
                quantity += selectedExtras.size();
            }
            for (Edible extra : selectedExtras)
                price += extra.getPrice();
            String finalText = "";
            // Singular label for exactly one unit. With zero units and zero price the text stays
            // empty.
            if (quantity == 1) {
                finalText = quantity + " item: " + NigerianFormats.formatAmount(price);
            } else if (quantity > 0)
                finalText = quantity + " items: " + NigerianFormats.formatAmount(price);
            else {
                if (price > 0)
                    finalText = "" + NigerianFormats.formatAmount(price);
            }
            noOfItemsText.setText(finalText);
            // With a checked cart the footer toggles between remove (red) and add (green)
            // according to membership; otherwise it reads "Checkout".
            if (selectedItem != null) {
                if (cart.checked) {
                    if (cart.containsItem(selectedItem)) {
                        footerLayout.setBackgroundResource(R.drawable.background_red);
                        footerText.setText("Remove from cart");
                    } else {
                        footerLayout.setBackgroundResource(R.drawable.background_green);
                        footerText.setText("Add to cart");
                    }
                } else footerText.setText("Checkout");
            } else {
                if (cart.checked) {
                    {
                        footerLayout.setBackgroundResource(R.drawable.background_green);
                        footerText.setText("Add to cart");
                    }
                } else {
                    footerText.setText("Checkout");
                }
            }
        }
    }

    /**
     * Returns the instructions of a label whose selected count is under its limit, or null when
     * every label is satisfied. Iteration follows HashMap order, so which failing label is
     * reported is not fixed. Example: limit 2 with one extra chosen returns that label's
     * instructions.
     */
    public String validateSelections() {
        if (itemsByLabelKey.size() > 0) {
            for (Edible label : itemsByLabelKey.values()) {
                if (label.getLimit() > 0) {
                    if (countSelectedExtras(label.getKey()) < label.getLimit())
                        return label.getInstructions();
                }
            }
        }
        return null;
    }

    /**
     * Labels are matched case-insensitively against each selected extra's labelKey.
     */
    public int countSelectedExtras(String labelKey) {
        int count = 0;
        for (int i = 0; i < selectedExtras.size(); i++) {
            if (selectedExtras.get(i).getLabelKey().equalsIgnoreCase(labelKey))
                count += 1;
        }
        return count;
    }

    /**
     * Uses the same store-name branching as the variants fetch, requesting the restaurant's
     * "additions" collection as Edible rows.
     */
    public void loadAdditions() {
        if (AppUtils.isNonEmpty(item.getRestaurant()) && item.getRestaurant().equalsIgnoreCase("Wagon stores")) {
            if (AppUtils.isNonEmpty(item.getRestaurantKey()))
                new FoodDetailAdditionsCallback(this, 0).fetchNestedCollection(Edible.class, "grocery", "Benin", "items", item.getRestaurantKey(), "additions", null, null, "priority", 0, null);
        } else {
            if (AppUtils.isNonEmpty(item.getRestaurantKey()))
                new FoodDetailAdditionsCallback(this, 1).fetchNestedCollection(Edible.class, "restaurants", "Benin", "eateries", item.getRestaurantKey(), "additions", null, null, "priority", 0, null);
        }
    }

    /**
     * Shows the message in a dialog titled "Required" with an OK button.
     */
    public void showError(String message) {
        if (AppUtils.isNonEmpty("Required")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setTitle("Required");
            builder.setPositiveButton("OK", new DismissDialogListener2(8));
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DismissDialogListener2(9));
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is held only in single-cart mode, when the selection is in a checked cart and
        // validation returns a message; that message is also sent to analytics.
        boolean shouldReturn = true;
        if (!multiCartEnabled) {
            if (selectedItem != null && cart.containsItem(selectedItem) && cart.checked) {
                String message = validateSelections();
                if (AppUtils.isNonEmpty(message)) {
                    shouldReturn = false;
                    AnalyticsTracker.addButtonClicked("AboutItem: " + message);
                    showError(message);
                }
            }
        }
        if (shouldReturn)
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Static selection is cleared so a later screen does not bind stale objects;
        // selectedExtras is cleared in setupContent instead.
        selectedItem = lastSelectedItem = null;
        super.onDestroy();
    }

    @Keep
    public static class ItemHeader extends BaseDataViewHolder<Edible> {

        private final TextView header;
        private final TextView subHeading;

        public ItemHeader(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            subHeading = itemView.findViewById(R.id.subHeading);
        }

        @Override
        public void onBind(Edible data) {
            header.setText(data.getLabel());
            // The subheading is hidden when the label has no instructions.
            if (AppUtils.isNonEmpty(data.getInstructions())) {
                subHeading.setVisibility(View.VISIBLE);
                subHeading.setText(data.getInstructions());
            } else subHeading.setVisibility(View.GONE);
        }

    }

    @Keep
    public static class ItemHolder extends BaseDataViewHolder<Edible> {

        private final RadioButton radio;
        private final TextView text;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            radio = itemView.findViewById(R.id.radioBtn);
            text = itemView.findViewById(R.id.text);
        }

        @Override
        public void onBind(Edible data) {
            radio.setText(data.getName());
            // Reference equality: only the exact object held in selectedItem shows as checked, so
            // an equal copy would appear unchecked.
            radio.setChecked(selectedItem != null && selectedItem == data);
            if (!data.isUnAvailable())
                text.setText(NigerianFormats.formatAmount(data.getPrice()));
            else
                text.setText("Sold out");
        }

    }

    @Keep
    public static class ItemCheck extends BaseDataViewHolder<Edible> {

        private final TextView price, name;
        private final MaterialCheckBox checkBox;

        public ItemCheck(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            checkBox = itemView.findViewById(R.id.check);
        }

        @Override
        public void onBind(Edible data) {
            name.setText(data.getName());
            checkBox.setChecked(selectedExtras.contains(data));
            // Extras show as sold out from quantityLeft, while variant rows use isUnAvailable.
            if (data.getQuantityLeft() > 0)
                price.setText(NigerianFormats.formatAmount(data.getPrice()));
            else price.setText("Sold out");
        }

    }
}
