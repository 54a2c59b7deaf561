/*
 * Shows a grocery catalogue in a list fed by a live, nested Firestore listener and keeps a footer
 * with the cart's item count and total. Simple items are added to or removed from a shared cart
 * from their row button; items with variants or additions open FoodDetail, which is handed the
 * same cart through its static field. The cart, the selected item, the store and the current
 * instance are static, so ItemHolder can read them without holding the activity, and setupContent
 * empties the cart each time the screen is built. onResume folds the items FoodDetail left in
 * cart.extraItems back into the list. The admin phone also gets a management menu, item editing,
 * variant dialogs and image upload through the cropper.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import com.theartofdev.edmodo.cropper.CropImage;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;

import app.cart.Cart;
import app.format.NigerianFormats;
import prefs.PreferenceStore;
import app.ui.AppUtils;

import java.util.ArrayList;
import com.fenrator.android.widget.ViewTypeRegistry;

public class GroceryEssentials extends BaseActivity implements ItemClickCallback, ItemSelectionCallback {

    /**
     * Static so that ItemHolder and FoodDetail work on the same cart; setupContent clears its
     * three collections on each start, so the cart never carries over from an earlier visit.
     */
    public static final Cart cart = new Cart();
    /**
     * Set just before FoodDetail is launched and read in onResume to redraw that row. It is
     * cleared in onDestroy, and also by ItemHolder once an item with variants shows as added.
     */
    public static Edible selectedItem;
    /**
     * ItemHolder uses this as the Context for colour lookups, so it must be set before the adapter
     * binds any rows; onDestroy sets it back to null.
     */
    public static GroceryEssentials instance;
    /**
     * onActivityResult builds the upload key from this item's name, so it has to be set before the
     * cropper returns.
     */
    public Edible editingItem;

    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    public GroceryItemCallback itemsRepository;

    public final ArrayList itemList = new ArrayList();

    public ConstraintLayout footer;
    public TextView itemCountText;

    /**
     * Rebuilt in setupContent with a fixed name and key. The key matches the document segment the
     * item listener reads, and the store name prefixes uploaded image keys.
     */
    public static Restaurant store;

    public boolean isLoading = false;

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return com.fenrator.android.wagon.R.layout.activity_grocery_essentials;
    }

    @Override
    public final String getScreenTitle() {
        return "Grocery";
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final void setupContent() {

        store = new Restaurant();
        store.setName("Wagon stores");
        store.setKey("1681804768147");
        // The items, items-by-key and items-by-group collections are cleared together so the cart
        // starts empty.
        cart.items.clear();
        cart.itemsByKey.clear();
        cart.itemsByGroup.clear();
        // Assigned before the adapter is attached, because binding rows reads instance.
        instance = this;

        cart.checked = true;
        footer = findViewById(R.id.footer);
        itemCountText = findViewById(R.id.noOfItems);

        footer.setOnClickListener(new GroceryCartClickListener(this, 0));
        Button actionBtn = findViewById(R.id.actionBtn);
        actionBtn.setOnClickListener(new GroceryCartClickListener(this ,1));

        recyclerView = findViewById(R.id.list_view);

        recyclerView.setLayoutManager(AppUtils.verticalLayoutManager(recyclerView));

        // Turning off change animations makes rows re-bound after a cart change update in place,
        // without a crossfade.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // View type 1 is inflated from item_menu and bound by ItemHolder; only the Class object is
        // passed in.
        final ViewTypeRegistry type = ViewTypeRegistry.of((byte) 1, ItemHolder.class, R.layout.item_menu);

        adapter = new ItemAdapter(type);
        adapter.listener = this;
        // Taps on a row's addToCart button go to onItemClick, while the activity as listener
        // receives onItemSelected.
        adapter.setClickListener(R.id.addToCart, this);
        recyclerView.setAdapter(adapter);

        setLoading(true);

        itemsRepository = new GroceryItemCallback(this, 0);
        // The listener is registered under the name "menuItems", orders results by "priority", and
        // is removed under that same name in onDestroy.
        itemsRepository.addNestedListener(Edible.class, "grocery", "Benin", "items", "1681804768147", "groceries", null,
                null, "priority", 0, "menuItems");


        // With the cart just cleared, this shows "0 item" and hides the footer.
        updateFooter();

        String[] titles = { "All", "Provisions", "Foodstuff", "Soup things", "Meat & Fish", "Cooking oil", "Swallows", "Vegetables", "Spices", "Canned", "Fruits", "Cleaning supplies", "Personal care" };

        RadioGroup categoriesGroup = findViewById(R.id.categories);
        // Each button's ID equals its index in titles, so the checked ID maps straight to a
        // category name; index 0, "All", starts checked.
        for (int i = 0; i < titles.length; i++) {
            // Create a new RadioButton dynamically
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(titles[i]);
            radioButton.setId(i); // Assign an ID
            if(i == 0){

                radioButton.setChecked(true);
            }
            radioButton.setPadding(16, 16, 16, 16);
            // Add the RadioButton to the RadioGroup
            categoriesGroup.addView(radioButton);
        }


        categoriesGroup.setOnCheckedChangeListener(new GroceryFilterListener(this, titles));

        // Admin account gets the extra tools button
        FloatingActionButton fab = findViewById(R.id.fab);
        // Uses the same normalized-phone check as onItemSelected to decide whether to show the
        // admin tools.
        String phone = NigerianFormats.normalizePhone(PreferenceStore.getString(this, "App", "verifiedPhone"));
        if (phone.equalsIgnoreCase("+2340000000000")) {

            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new GroceryCartClickListener(this, 2));
        }

        AnalyticsTracker.addScreen("grocery");
    }

    @Override
    public final void onItemSelected(final ListItem item) {
        // The cast assumes every list entry is an Edible, which holds because only ItemHolder rows
        // are registered.
        final Edible edible = (Edible) item;
        String phone = NigerianFormats.normalizePhone(PreferenceStore.getString(this, "App", "verifiedPhone"));
        // The admin always gets the management menu, even for simple items. Other users reach
        // FoodDetail from a row tap only for items with variants or additions; simple items are
        // handled by their button.
        if ("+2340000000000".equalsIgnoreCase(phone)) {
            String[] menuItems = {"Add variant", "Add addition", "Update item", "Add category", "Delete", "Click", "Upload image"};
            MaterialAlertDialogBuilder m = new MaterialAlertDialogBuilder(this);
            m.setItems(menuItems, new GroceryItemMenuListener(this, edible, 0));
            m.setOnCancelListener(new DismissOnCancelListener(15));
            m.show();
        } else if (edible.isHasVariants() || edible.isHasAdditions()) {
            // An item already in the cart, or one marked unavailable, ignores the tap.
            if (!cart.containsItem(edible) && !edible.isUnAvailable()) {
                AnalyticsTracker.addButtonClicked("Grocery: " + AppUtils.orEmpty(edible.getName()));
                selectedItem = edible;
                cart.selected = edible;
                // FoodDetail gets the cart through a static field, so it edits this same instance.
                FoodDetail.cart = cart;
                startActivity(new Intent(this, FoodDetail.class));
            }
        }
    }


    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<Edible> {

        private final TextView itemName, price, itemLeft, description, unavailableCover;
        private final ImageView avatar;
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
        public void onBind(final Edible edible) {

            description.setText(edible.getDetails());
            itemName.setText(edible.getName());


            // There are three cases. A positive price with stock, for example 1500 with 3 left,
            // shows "3 left" and the formatted price, with the button only for simple items. A
            // positive price with no stock shows "Sold out". A price of 0 or less shows blanks and
            // no button.
            if (edible.getPrice() > 0) {

                if (edible.getQuantityLeft() > 0) {

                    itemLeft.setText(edible.getQuantityLeft() + " left");

                    price.setText(NigerianFormats.formatAmount(edible.getPrice()));
                    if (edible.isHasVariants() || edible.isHasAdditions()) {
                        actionBtn.setVisibility(View.GONE);
                    } else {
                        actionBtn.setVisibility(View.VISIBLE);
                    }

                } else { itemLeft.setText("");
                    actionBtn.setVisibility(View.GONE);
                    price.setText("Sold out");
                }

            } else {
                price.setText("");
                itemLeft.setText("");
                actionBtn.setVisibility(View.GONE);
            }

            if (AppUtils.isNonEmpty(edible.getAvatarUrl())) {
                AppUtils.loadImageFromUrlSafe(avatar.getContext(), edible.getAvatarUrl(), avatar);
            } else {
                avatar.setImageResource(R.drawable.place_holder_food);
            }

            // A simple item in the cart shows a red "Remove". An item that is not in the cart but
            // in stock shows a green "Add to cart". Otherwise the text is left alone, because the
            // price branch above has already hidden the button.
            if (!edible.isHasVariants() && !edible.isHasAdditions()) {

                if (cart.containsItem(edible)) {
                    actionBtn.setText("Remove");
                    actionBtn.setTextColor(Color.RED);
                } else if (edible.getPrice() > 0 && edible.getQuantityLeft() > 0) {
                    actionBtn.setTextColor(ContextCompat.getColor(instance, R.color.green));
                    actionBtn.setText("Add to cart");
                }

            } else {
                // An item with variants that is already in the cart shows "Added" and clears
                // selectedItem, because its detail round trip has finished.
                if (cart.containsItem(edible)) {
                    actionBtn.setVisibility(View.VISIBLE);
                    actionBtn.setText("Added");
                    actionBtn.setTextColor(Color.RED);
                    selectedItem = null;
                } else {
                    actionBtn.setVisibility(View.GONE);
                }
            }

            // The cover is shown or hidden on every bind, since recycled views may still carry the
            // previous row's state.
            if (edible.isUnAvailable()) {
                unavailableCover.setVisibility(View.VISIBLE);
            } else {
                unavailableCover.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        final Edible edible = (Edible) item;
        // Unavailable items ignore the button entirely.
        if (!edible.isUnAvailable()) {
            AnalyticsTracker.addButtonClicked("Grocery: " + AppUtils.orEmpty(edible.getName()));
            // The cast holds because the click listener is registered only on the addToCart
            // Button.
            Button btn = (Button) view;
            boolean hasVariantsOrAddons = edible.isHasVariants() || edible.isHasAdditions();

            if (!hasVariantsOrAddons) {
                // A simple item toggles in and out of the cart, but it is added only while stock
                // is above 0. The row is then re-bound by view ID and the footer is recomputed.
                if (cart.containsItem(edible)) {
                    cart.removeItem(edible);
                } else {
                    if (edible.getQuantityLeft() > 0) {
                        cart.addItem(edible);
                    }
                }
                adapter.replaceItemById(edible.getViewId(), edible);
                updateFooter();
            } else {
                // Items with variants open FoodDetail whatever the stock; items that only have
                // additions need stock above 0, otherwise a "Sold out" toast is shown.
                if (edible.isHasVariants()) {
                    btn.setVisibility(View.GONE);
                    selectedItem = edible;
                    cart.selected = edible;
                    FoodDetail.cart = cart;
                    Intent i = new Intent(this, FoodDetail.class);
                    startActivity(i);
                } else {
                    if (edible.getQuantityLeft() > 0) {
                        btn.setVisibility(View.GONE);
                        selectedItem = edible;
                        cart.selected = edible;
                        FoodDetail.cart = cart;
                        startActivity(new Intent(this, FoodDetail.class));
                    } else {
                        Toast.makeText(this, "Sold out", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Clears the static references to this screen and detaches the "menuItems" listener before
        // the superclass tears the activity down.
        instance = null;
        selectedItem = null;
        itemsRepository.removeListener("menuItems");
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result of the image cropper
        if (requestCode == 203) {
            super.onActivityResult(requestCode, resultCode, data);
            CropImage.ActivityResult imageResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Key = store name + item name + a generated code, with ".jpg" appended, stored
                // under "itemImages"; the loading state is shown while the upload runs.
                String key = store.getName() + editingItem.getName() + AppUtils.generateCode();
                Uri profileUri = imageResult.getUri();
                setLoading(true);
                GroceryItemCallback menuItemCallback = new GroceryItemCallback(this, 1);
                menuItemCallback.uploadFile(profileUri, "itemImages", key + ".jpg");
            }
        }
    }

    public final void showAddVariantDialog(Edible item) {
        // An item without a label first gets a dialog asking for a variant name; only an item that
        // already has a label gets the full variant form.
        if (!AppUtils.isNonEmpty(item.getLabel())) {

            MaterialAlertDialogBuilder d = new MaterialAlertDialogBuilder(this);
            View view1 = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
            final TextInputLayout input = view1.findViewById(R.id.amount);

            d.setView(view1);
            d.setTitle("Name of variant first");
            d.setPositiveButton("OK", new DialogOptionListener(this, input, item ,3));
            d.setNegativeButton(getString(R.string.cancel), new DismissDialogListener2(28));
            d.setCancelable(false);
            d.show();
        } else {

            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.enter_food_dialog, null, false);
            final TextInputLayout itemName = view.findViewById(R.id.name);
            final TextInputLayout itemDetails = view.findViewById(R.id.description);
            final TextInputLayout itemPrice = view.findViewById(R.id.price);
            final TextInputLayout priority = view.findViewById(R.id.priority);
            final TextInputLayout quantity = view.findViewById(R.id.textInputLayout);
            quantity.setHint("Quantity");
            // The quantity field starts at 20.
            quantity.getEditText().setText("20");

            dialog.setView(view);
            dialog.setTitle("Add variant");
            dialog.setPositiveButton("CONTINUE", new DismissDialogListener2(29));
            dialog.setNegativeButton("CANCEL", new DialogButtonListener(0));
            // The dialog is created and shown before its button is fetched, because
            // AlertDialog.getButton returns null until the dialog is showing.
            final AlertDialog alertDialog = dialog.create();
            alertDialog.show();
            // Replace the positive button's listener so the dialog stays open until the form is valid
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new AdditionFormSubmitListener(itemName, itemDetails, itemPrice, priority, quantity, item, alertDialog, 1));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The returning item is redrawn only if it actually ended up in the cart.
        if (selectedItem != null && cart.getByKey(selectedItem.getKey()) != null) {
            adapter.replaceItem(selectedItem);
        }

        // Entries FoodDetail left in extraItems are matched back to list rows. A variant replaces
        // the row of its holder key, an item with additions replaces its own key's entry, and any
        // other item is re-bound as it is; each of the first two is taken out of the cart through
        // removeByKey.
        for (final Edible restaurantMenuItem : (ArrayList<Edible>) cart.extraItems) {

            if (AppUtils.isNonEmpty(restaurantMenuItem.getVariantHolderKey())) {

                Edible edible = cart.removeByKey(cart.getByKey(restaurantMenuItem.getVariantHolderKey()));
                adapter.replaceItem(edible);

            } else if (restaurantMenuItem.isHasAdditions()) {

                Edible edible = cart.removeByKey(cart.getByKey(restaurantMenuItem.getKey()));
                adapter.replaceItem(edible);

            } else {

                adapter.replaceItem(restaurantMenuItem);
            }
        }
        // Cleared after reconciling, so the same entries are not processed again on the next
        // resume.
        cart.extraItems.clear();
        updateFooter();
    }

    public final void updateFooter() {
        // The footer is made visible first, then hidden again only when the cart is empty.
        if (footer.getVisibility() == View.GONE) {
            footer.setVisibility(View.VISIBLE);
        }

        final int noOfItems = cart.getTotalQuantity();
        final String st;

        // Total quantity rather than the number of distinct items drives the label. For example, 3
        // gives "3 items | " plus the formatted total, 1 gives "1 item | ...", and 0 gives "0
        // item" with the footer hidden.
        if (noOfItems > 1) {
            StringBuilder ans = new StringBuilder();
            ans.append(noOfItems).append(" items | ");
            ans.append(NigerianFormats.formatAmount(cart.getTotalPrice()));
            st = ans.toString();
        } else if (noOfItems == 1) {
            StringBuilder ans = new StringBuilder();
            ans.append(noOfItems).append(" item | ");
            ans.append(NigerianFormats.formatAmount(cart.getTotalPrice()));
            st = ans.toString();
        } else {
            st = "0 item";
            footer.setVisibility(View.GONE);
        }
        itemCountText.setText(st);
    }

    public final void showEditItemDialog(final Edible item) {

        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.three_input_dialog, null, false);
        // amount is filled with the name, secondInput with the price, fourthInput with the
        // details, and thirdInput, relabelled "Quantity", with the quantity left.
        final TextInputLayout itemName = view.findViewById(R.id.amount);
        itemName.getEditText().setText(item.getName());
        final TextInputLayout itemDetails = view.findViewById(R.id.secondInput);
        itemDetails.getEditText().setText(item.getPrice() + "");
        final TextInputLayout quantity = view.findViewById(R.id.fourthInput);
        quantity.getEditText().setText(item.getDetails());
        final TextInputLayout priority = view.findViewById(R.id.thirdInput);
        priority.setHint("Quantity");
        priority.getEditText().setText(item.getQuantityLeft() + "");

        dialog.setView(view);
        dialog.setTitle("Edit " + item.getName());
        // EditItemListener receives all four inputs and the item; because the dialog is not
        // cancelable, it closes only through OK or cancel.
        dialog.setPositiveButton("OK", new EditItemListener(this, itemName,itemDetails, priority, quantity, item, 0));
        dialog.setNegativeButton(getString(R.string.cancel), new DismissDialogListener2(27));
        dialog.setCancelable(false);
        dialog.show();
    }
}
