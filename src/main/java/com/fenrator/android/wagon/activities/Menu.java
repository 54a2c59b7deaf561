/*
 * Shows one restaurant's menu from a live listener on its foodItems and lets the user build an
 * order in a static Cart. FoodDetail is given the same cart, so items it changes show up here.
 * Plain items go in or out of the cart straight from each row's button. Items with variants or
 * additions open FoodDetail instead, and onResume reconciles the cart and redraws rows when the
 * user comes back. The footer shows the item count and total price. The admin phone gets a dialog
 * of management options instead. Photos come back from the image cropper and are uploaded, and
 * their links are written to Firestore. The static restaurant must be set before launch, since the
 * title, the listener path and uploads all read it.
 */
package com.fenrator.android.wagon.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.theartofdev.edmodo.cropper.CropImage;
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
import com.fenrator.android.widget.ViewTypeRegistry;

import app.cart.Cart;
import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import prefs.PreferenceStore;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

public class Menu extends BaseActivity implements ItemClickCallback, ItemSelectionCallback {

    /**
     * Request code that onActivityResult matches to pick out the cropper's result; other codes are
     * ignored.
     */
    private static final int TAKE_PICTURE = 203;
    /**
     * Static and shared with FoodDetail; setupContent empties its three collections, so each
     * opening of the menu starts with an empty cart.
     */
    public static final Cart cart = new Cart();
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    public ConstraintLayout footer;
    public TextView itemCountText;
    public MenuItemDatabaseListener itemStore;
    /**
     * Set in setupContent and cleared in onDestroy; ItemHolder uses it as the Context for loading
     * colours, so rows must only be bound while a Menu is alive.
     */
    public static Menu instance;
    /**
     * The item last sent to FoodDetail; onResume redraws it, ItemHolder clears it once the cart
     * holds it, and onDestroy drops it.
     */
    public static Edible pendingEdible;
    /** Set by the screen that opens the menu, as Additions.restaurant and NewFoodDetail.restaurant are. */
    public static Restaurant restaurant;
    /** The item whose photo "Upload image" picks; awaitingResult marks the restaurant's own photo. */
    public Edible selectedItem;
    /**
     * Stays false unless set elsewhere, so cropped photos go to selectedItem by default.
     */
    public boolean awaitingResult = false;

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_menu;
    }

    @Override
    public final String getScreenTitle() {
        return restaurant.getName();
    }

    @Override
    public final void setupContent() {

        cart.items.clear();
        cart.itemsByKey.clear();
        cart.itemsByGroup.clear();
        instance = this;
        // The cart is also marked checked at the start of each session.
        cart.checked=true;
        footer = findViewById(R.id.footer);
        itemCountText = findViewById(R.id.noOfItems);
        footer.setOnClickListener(new CartOpenListener(this,0));
        Button button = findViewById(R.id.actionBtn);
        button.setOnClickListener(new CartOpenListener(this,1));

        recyclerView =  findViewById(R.id.list_view);

        recyclerView.setLayoutManager(AppUtils.verticalLayoutManager(recyclerView));
        RecyclerView.ItemAnimator recyclerViewAnimator = recyclerView.getItemAnimator();
        // Turning off change animations lets replaceItem rebind a row in place, with no cross-fade
        // each time the cart changes.
        if (recyclerViewAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerViewAnimator).setSupportsChangeAnimations(false);
        }

        // A single view type, with id 1, binding every row as an ItemHolder on the item_menu
        // layout.
        ViewTypeRegistry viewTypeRegistry = ViewTypeRegistry.of((byte) 1,
                ItemHolder.class, R.layout.item_menu);
        adapter = new ItemAdapter(viewTypeRegistry);

        adapter.listener=this;
        // Row selections and taps on the addToCart button both come back to this activity, as
        // onItemSelected and onItemClick.
        adapter.setClickListener(R.id.addToCart, this);

        recyclerView.setAdapter(adapter);

        setLoading(true);

        itemStore = new MenuItemDatabaseListener(this);

        // The same live listener on the restaurant's foodItems as NewMenu; onDestroy removes it by
        // its tag.
        itemStore.addNestedListener(Edible.class, "restaurants", "Benin", "eateries", restaurant.getKey(), "foodItems", null, null, "priority", 0, "menuItems");
        // Called on the just-emptied cart, so the footer starts hidden.
        updateFooter();
    }

    public final void updateFooter() {
        // The footer is made visible first and hidden again below when the cart is empty, so one
        // call always leaves it in the right state.
        if (footer.getVisibility() == View.GONE) {
            footer.setVisibility(View.VISIBLE);
        }
        String text;

        int cartQuantity = cart.getTotalQuantity();
        // For example 3 units totalling 4500 give "3 items | " plus the formatted 4500, exactly 1
        // unit gives the singular "1 item | ...", and 0 hides the footer.
        if (cartQuantity>1) {
            text = cartQuantity + " items | "
                    +  NigerianFormats.formatAmount(cart.getTotalPrice());
        } else if (cartQuantity==1) {
            text = cartQuantity + " item | "
                    +  NigerianFormats.formatAmount(cart.getTotalPrice());
        } else {
            footer.setVisibility(View.GONE);
            text = "0 item";
        }
        itemCountText.setText(text);
    }




    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only the cropper's result is handled, and super is called only for it; any other request
        // code is ignored.
        if (requestCode == TAKE_PICTURE) {
            super.onActivityResult(requestCode, resultCode, intent);
            CropImage.getActivityResult(intent);

            // A cancelled or failed crop uploads nothing.
            if (resultCode == Activity.RESULT_OK) {
                // Named as in NewMenu: the restaurant's photo, or a new file for the item's.
                if (awaitingResult) {
                    uploadImage(CropImage.getActivityResult(intent).getUri(), restaurant.getName(), null);
                } else {
                    // An item photo is named from the restaurant name, the item name and a
                    // generated code, so repeat uploads for the same item get distinct file names;
                    // uploadImage adds ".jpg".
                    uploadImage(CropImage.getActivityResult(intent).getUri(), restaurant.getName() + selectedItem.getName() + AppUtils.generateCode(), selectedItem);
                }
            }
        }

    }


    public final void uploadImage(Uri uri, String name, Edible item) {
        // Loading stays on until the handler reports a URL or an error, each of which clears it.
        setLoading(true);
        new ImageUploadHandler(this, item).uploadFile(uri, "itemImages", name + ".jpg");
    }

    /**
     * Stores the uploaded photo's link as avatarUrl on the item (and on its discover copy), or on
     * the restaurant when there is no item, as NewMenuCallback does for NewMenu.
     */
    public static final class ImageUploadHandler extends FirestoreDataHandler {
        public final Menu menu;
        public final Edible item;

        public ImageUploadHandler(Menu menu, Edible item) {
            this.menu = menu;
            this.item = item;
        }

        @Override
        public final void onKeyReceived(String url) {
            menu.setLoading(false);
            HashMap<String, Object> map = new HashMap<>();
            map.put("avatarUrl", url);
            // With no item the link goes only to the restaurant document, and the return skips
            // every food item write.
            if (item == null) {
                FirestoreDataHandler.mergeSubdocument(map, "restaurants", "Benin", "eateries", restaurant.getKey());
                return;
            }
            FirestoreDataHandler.mergeNestedDocument(map, "restaurants", "Benin", "eateries", restaurant.getKey(), "foodItems", item.getKey());
            // The discover copy under "items" is updated only for items flagged as in discover, so
            // it keeps the same photo as the menu entry.
            if (item.isInDiscover()) {
                FirestoreDataHandler.mergeSubdocument(map, "items", "Benin", "foodItems", item.getKey());
            }
        }

        @Override
        public final void onError(Exception exception) {
            super.onError(exception);
            menu.setLoading(false);
            Toast.makeText(menu, "Unable to save photo", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onDestroy() {
        // Clearing the static references keeps later code from reaching a destroyed activity, and
        // removing the listener by its tag stops further menu updates.
        instance = null;
        pendingEdible=null;
        itemStore.removeListener("menuItems");
        super.onDestroy();
    }




    @Override
    public final void onResume() {
        super.onResume();

        // On return from FoodDetail the pending row is redrawn only if the cart now holds an item
        // under its key.
        if (pendingEdible != null) {
            Edible fetchedItem = cart.getByKey(pendingEdible.getKey());
            if (fetchedItem != null) {
                adapter.replaceItem(pendingEdible);
            }
        }

        // For a variant the holder item is looked up by its holder key and removed from the cart,
        // and the returned item is redrawn; an item with additions is removed under its own key;
        // anything else is just redrawn.
        for (Edible e : cart.extraItems) {
            if (AppUtils.isNonEmpty(e.getVariantHolderKey())) {
                e = cart.removeByKey(cart.getByKey(e.getVariantHolderKey()));
                adapter.replaceItem(e);
            }  else if (e.isHasAdditions()) {
                e = cart.removeByKey(cart.getByKey(e.getKey()));
                adapter.replaceItem(e);
            }
            else adapter.replaceItem(e);
        }

        // Clearing extraItems makes sure each entry is handled on one resume only.
        cart.extraItems.clear();
        updateFooter();
    }




    @Override
    public final void onItemSelected(ListItem item) {

        final Edible edible = (Edible) item;

        // the admin account gets the item management options instead
        if (PreferenceStore.getString(this, "App", "verifiedPhone").equalsIgnoreCase("+2340000000000")) {
            String[] fruits = new String[] {"Add variant", "Add to discover", "Add day",
                    "Add addition", "Update item", "Add category", "Delete","Click",
                    "Upload image", "Image upload", "Update cat", "Add days sold"};


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(fruits, new FoodOptionsClickListener(this, edible,0));
            builder.setOnCancelListener(new DismissOnCancelListener(19));
            builder.show();

        } else if (edible.isHasVariants() || edible.isHasAdditions()) {

            // Selecting an item already in the cart, or an unavailable one, does nothing, so
            // FoodDetail is not opened twice for the same item.
            if (cart.containsItem(edible) || edible.isUnAvailable()) return;
            AnalyticsTracker.addButtonClicked("Menu: " + AppUtils.orEmpty(edible.getName()));

            pendingEdible = edible;
            cart.selected = edible;
            // FoodDetail works on this same static cart, which is how its changes reach onResume
            // here.
            FoodDetail.cart = cart;
            startActivity(new Intent(this, FoodDetail.class));
        }
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        Edible edible = (Edible) item;

        if (edible.isUnAvailable()) return;

        AnalyticsTracker.addButtonClicked("Menu: " + AppUtils.orEmpty(edible.getName()));


        // The cast holds because the adapter routes clicks only from the addToCart button.
        final Button btn = (Button) view;

        // Variant items always open FoodDetail; items with only additions open it only while
        // quantityLeft is above 0 and show "Sold out" otherwise. Either way the button is hidden
        // until the row is redrawn.
        if (edible.isHasVariants() || edible.isHasAdditions()) {
            if (edible.isHasVariants()) {
                pendingEdible = edible;
                cart.selected = edible;
                btn.setVisibility(View.GONE);
                FoodDetail.cart = cart;
                startActivity(new Intent(this, FoodDetail.class));
            } else if (edible.getQuantityLeft() > 0) {
                btn.setVisibility(View.GONE);
                pendingEdible = edible;
                cart.selected = edible;
                FoodDetail.cart = cart;

                startActivity(new Intent(this, FoodDetail.class));
            } else Toast.makeText(this, "Sold out", Toast.LENGTH_SHORT).show();
        } else if (cart.containsItem(edible)) {
            cart.removeItem(edible);
            adapter.replaceItemById(edible.getViewId(), edible);
            updateFooter();
        } else {
            if (edible.getQuantityLeft() > 0) cart.addItem(edible);
            adapter.replaceItemById(edible.getViewId(), edible);
            updateFooter();
        }



    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<Edible> {

        private final TextView itemLeft;
        private final TextView unavailableCover;
        private final ImageView avatar;
        private final TextView price;
        private final TextView itemName;
        private final TextView description;
        private final Button actionBtn;


        public ItemHolder(View view) {
            super(view);
            unavailableCover = view.findViewById(R.id.unavailableCover);
            itemLeft = view.findViewById(R.id.itemLeft);
            itemName = view.findViewById(R.id.itemName);
            price = view.findViewById(R.id.price);
            description = view.findViewById(R.id.description);
            avatar = view.findViewById(R.id.avatar);
            actionBtn = view.findViewById(R.id.addToCart);
        }

        @Override
        public void onBind(final Edible item) {
            description.setText(item.getDetails());
            itemName.setText(item.getName());

            // The weekday check comes first: an item limited to certain days and not sold today
            // shows those days in the price field and no button, whatever its price or stock.
            if (item.getDaysAvailable() != null && item.getDaysAvailable().size() > 0 &&
                    !AppUtils.isAvailableToday(item)) {

                actionBtn.setVisibility(View.GONE);
                itemLeft.setText("");
                price.setText(AppUtils.joinAvailableDays(item));
            }   else if (item.getPrice() > 0) {
                    if (item.getQuantityLeft() > 0) {

                        itemLeft.setText(item.getQuantityLeft() + " left");
                        price.setText(NigerianFormats.formatAmount(item.getPrice()));

                        if (item.isHasVariants() || item.isHasAdditions()) actionBtn.setVisibility(View.GONE);
                        else actionBtn.setVisibility(View.VISIBLE);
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

            // Items with no avatar URL get the placeholder image, so a recycled row never keeps
            // the previous item's photo.
            if (AppUtils.isNonEmpty(item.getAvatarUrl())) {
                AppUtils.loadImageFromUrlSafe(avatar.getContext(), item.getAvatarUrl(), avatar);
            } else {
                avatar.setImageResource(R.drawable.place_holder_food);
            }

            // This block runs after the price checks and can override their button visibility; for
            // example a variant item already in the cart shows a red "Added" button even when it
            // is not sold today.
            if (item.isHasVariants() || item.isHasAdditions()) {
                if (cart.containsItem(item)) {
                    actionBtn.setVisibility(View.VISIBLE);
                    actionBtn.setText("Added");
                    actionBtn.setTextColor(Color.RED);
                    // Once the cart holds the item chosen in FoodDetail, the pending reference is
                    // cleared.
                    pendingEdible = null;
                } else actionBtn.setVisibility(View.GONE);
            } else if (cart.containsItem(item)) {
                actionBtn.setText("Remove");
                actionBtn.setTextColor(Color.RED);
            } else if (item.getPrice() > 0 && item.getQuantityLeft() > 0) {
                actionBtn.setTextColor(ContextCompat.getColor(instance, R.color.green));
                actionBtn.setText("Add to cart");
            }

            // The cover is set on every bind, so a recycled row never keeps another item's
            // unavailable state.
            if (item.isUnAvailable()) {
                unavailableCover.setVisibility(View.VISIBLE);
            } else unavailableCover.setVisibility(View.GONE);
        }

    }

    public final void showEditDialog(final Edible edible) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Menu.this);
        LayoutInflater inflater = LayoutInflater.from(Menu.this);

        // Reuses the three-input dialog layout. The field named amount holds the item's name,
        // secondInput its price, thirdInput its quantity (relabelled "Quantity") and fourthInput
        // its details.
        View viewlayout = inflater.inflate(R.layout.three_input_dialog, null, false);

        final TextInputLayout amountLayout = viewlayout.findViewById(R.id.amount);
        amountLayout.getEditText().setText(edible.getName());

        final TextInputLayout secondLayout = viewlayout.findViewById(R.id.secondInput);
        secondLayout.getEditText().setText(edible.getPrice() + "");

        final TextInputLayout details = viewlayout.findViewById(R.id.fourthInput);
        details.getEditText().setText(edible.getDetails());

        final TextInputLayout quantityLeftLayout = viewlayout.findViewById(R.id.thirdInput);
        quantityLeftLayout.setHint("Quantity");
        quantityLeftLayout.getEditText().setText(edible.getQuantityLeft() + "");

        // The dialog can't be cancelled, so it closes only through OK, which passes all four
        // fields and the item to EditItemListener, or through the cancel button.
        builder.setView(viewlayout)
                .setTitle("Edit " + edible.getName())
                .setPositiveButton("OK", new EditItemListener(this, amountLayout, secondLayout, quantityLeftLayout, details, edible, 1))
                .setNegativeButton(this.getString(R.string.cancel), new DismissDialogListener(14))
                .setCancelable(false)
                .show();
    }
}
