/*
 * Shows one restaurant's menu as a RecyclerView list and keeps it in step with the user's cart.
 * setupContent loads the restaurant document from Firestore using the key in the launch intent.
 * setupRestaurant then sets the title and offer buttons and attaches a live listener on the food
 * items, ordered by priority. Taps on plain items add them to or remove them from the cart and
 * refresh a footer that shows the count and subtotal; items with variants or additions are handed
 * to NewFoodDetail through static fields. Users with privileged phone numbers get an admin dialog
 * for edits, availability, variants and images. onResume folds the entries NewFoodDetail left in
 * cart.extraItems back into the list.
 */
package com.fenrator.android.wagon.activities;

import com.google.gson.Gson;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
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

import app.ui.actions.ClickDispatcher2;
import androidx.appcompat.app.AlertDialog;
import app.callbacks.CallbackAdapter;
import app.cart.Cart;
import androidx.core.content.ContextCompat;
import com.theartofdev.edmodo.cropper.CropImage;
import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import app.format.NigerianFormats;
import json.JsonUtils;
import prefs.PreferenceStore;
import repository.AppRepository;
import util.EqualityUtils;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Several fields are static, so ItemHolder and NewFoodDetail can reach this screen's state without
 * holding a reference to the activity; onDestroy resets the ones that point at the activity or its
 * selection.
 */
public class NewMenu extends BaseActivity implements ItemClickCallback, ItemSelectionCallback {
    /**
     * Set in setupContent and cleared in onDestroy; ItemHolder uses it as the Context for colours,
     * and the "Unavailable" toasts use it too.
     */
    public static NewMenu instance;
    /**
     * Copied from the repository's partyMode in setupContent. When true, onResume skips cart
     * reconciliation and ItemHolder never shows the "Added" or "Remove" state.
     */
    public static boolean readOnly;
    /**
     * The "My cart" cart, assigned in setupContent; ItemHolder reads it on every bind, so
     * setupContent must run before any row is bound.
     */
    public static Cart cart;
    /**
     * The item last opened in NewFoodDetail. onResume redraws it if it is now in the cart;
     * onDestroy clears it, and so does ItemHolder once it binds an added variant or addition item.
     */
    public static Edible selectedEdible;
    public final ArrayList items = new ArrayList();
    public final HashMap categoryItems = new HashMap();
    public Restaurant restaurant;
    public LinearLayout offersContainer;
    public HorizontalScrollView offersScroll;
    /**
     * Its name becomes part of the uploaded file name in onActivityResult unless
     * restaurantImageMode is set.
     */
    public Edible selectedItem;
    public RecyclerView recyclerView;
    /**
     * Fallback parent key for variant documents when toggleVariantAvailability receives no holder.
     */
    public String currentCategoryKey;
    /**
     * Chooses the upload name in onActivityResult: the restaurant name alone when true, or
     * restaurant plus item name plus a generated code when false.
     */
    public boolean restaurantImageMode = false;
    public ConstraintLayout footer;
    public TextView itemCountText;
    /**
     * The live food-item listener registered under the "menuItems" tag; onDestroy removes it
     * through this reference.
     */
    public NewMenuCallback request;
    /**
     * The highlighted offer button; setupRestaurant gives the first offer the blue background and
     * white text.
     */
    public MaterialButton selectedButton;
    /**
     * Overwritten for every offer button, so it ends up holding the default text colour of the
     * last button created.
     */
    public int offerTextColor;
    /**
     * Falls back to getIntent() whenever it is still null at the point of use.
     */
    public Intent launchIntent;
    /**
     * Read once at construction and compared case-insensitively with the verified phone to grant
     * admin controls.
     */
    public final String superAdmin;
    public boolean resumed = false;
    public ItemAdapter adapter;

    /**
     * The activity's own context is not attached yet during construction, so the preference is
     * read through the application-wide App.appContext.
     */
    public NewMenu() {
        superAdmin = PreferenceStore.getString(App.appContext, "app", "superAdmin");
    }

    /**
     * Builds the footer text from the repository's item count and subtotal. For example, 3 items
     * with a subtotal of 4500 gives "3 items | " plus the formatted 4500, and 1 item uses the
     * singular "item". With 0 items the footer is first made visible and then hidden again, so an
     * empty cart always ends with no footer.
     */
    public final void updateFooter() {
        if (footer.getVisibility() == View.GONE) {
            footer.setVisibility(View.VISIBLE);
        }

        int itemsCount = getAppData().getItemCount(), cost = getAppData().getSubtotal();
        String itemsCountText;
        if (itemsCount > 1) {
            itemsCountText = itemsCount + " items | " + NigerianFormats.formatAmount(cost);
        } else if (itemsCount == 1) {
            itemsCountText = itemsCount + " item | " + NigerianFormats.formatAmount(cost);
        } else {
            itemsCountText = "0 item";
            footer.setVisibility(View.GONE);
        }
        itemCountText.setText(itemsCountText);

        getMyCart().getTotalQuantity();
    }

    /**
     * Flips the item's unAvailable flag locally, redraws its row through its view id, and merges
     * only that one field into restaurants/Benin/eateries/<restaurant key>/foodItems/<item key>.
     * The local variable named availability holds the new unAvailable value, so an available item
     * (false) is written as true.
     */
    public final void toggleAvailability(Edible item) {
        boolean availability = !item.isUnAvailable();
        item.setUnAvailable(availability);
        adapter.replaceItemById(item.getViewId(), item);
        HashMap<String, Object> map = new HashMap();
        map.put("unAvailable", availability);


        FirestoreDataHandler.mergeNestedDocument(map, "restaurants", "Benin", "eateries",
                                          restaurant.getKey(), "foodItems", item.getKey());
    }

    /**
     * Works like toggleAvailability but writes to a variant document. The variant sits under the
     * holder's key, or under currentCategoryKey when holder is null. This path has no city
     * segment.
     */
    public final void toggleVariantAvailability(Edible holder, Edible item) {

        boolean availability = !item.isUnAvailable();
        item.setUnAvailable(availability);
        adapter.replaceItemById(item.getViewId(), item);
        HashMap<String, Object> map = new HashMap();
        map.put("unAvailable", availability);
        if (holder != null) {
            FirestoreDataHandler.mergeVariantDocument(map, "restaurants", "eateries",
                                          restaurant.getKey(), "foodItems", holder.getKey(), item.getKey());
        } else {
            FirestoreDataHandler.mergeVariantDocument(map, "restaurants", "eateries",
                                          restaurant.getKey(), "foodItems", currentCategoryKey, item.getKey());
        }
    }

    /**
     * An item with an empty label first gets a single-input prompt for the variant name. Otherwise
     * the full food form opens, with the quantity field relabelled and preset to 20.
     */
    public final void showAddVariantDialog(Edible item) {
        if (!AppUtils.isNonEmpty(item.getLabel())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
            TextInputLayout etSize = dialogView.findViewById(R.id.amount);

            alertDialogBuilder.setView(dialogView);
            alertDialogBuilder.setTitle("Name of variant first");
            alertDialogBuilder.setPositiveButton("OK", new DialogOptionListener(this, etSize, item, 8));
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DismissClickListener(8));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.enter_food_dialog, null, false);
            TextInputLayout etName = dialogView.findViewById(R.id.name);
            TextInputLayout etDetails = dialogView.findViewById(R.id.description);
            TextInputLayout etPrice = dialogView.findViewById(R.id.price);
            TextInputLayout etPriority = dialogView.findViewById(R.id.priority);
            TextInputLayout etAmount = dialogView.findViewById(R.id.textInputLayout);
            etAmount.setHint("Quantity");
            etAmount.getEditText().setText("20");
            alertDialogBuilder.setView(dialogView);
            alertDialogBuilder.setTitle("Add variant");
            alertDialogBuilder.setPositiveButton("CONTINUE", new DismissClickListener(9));
            alertDialogBuilder.setNegativeButton("CANCEL", new DismissClickListener(10));

            // The dialog is created and shown before its positive button is fetched, because
            // AlertDialog.getButton returns null until the dialog has been shown.
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // Replace the positive button's listener so the dialog stays open until the input is handled
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener2(this, etName, etDetails, etPrice, etPriority, etAmount, item, alertDialog, 1));
        }
    }

    /**
     * Prefills a four-field form from the item; price and quantity are numbers turned into text by
     * concatenating an empty string. EditItemListener receives the fields and the item to apply
     * the edits when OK is pressed.
     */
    public final void showEditDialog(Edible item) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.three_input_dialog, null, false);
        TextInputLayout etName = dialogView.findViewById(R.id.amount);
        etName.getEditText().setText(item.getName());
        TextInputLayout etPrice = dialogView.findViewById(R.id.secondInput);
        etPrice.getEditText().setText(item.getPrice() + "");
        TextInputLayout etDetails = dialogView.findViewById(R.id.fourthInput);
        etDetails.getEditText().setText(item.getDetails());
        TextInputLayout etQuantity = dialogView.findViewById(R.id.thirdInput);
        etQuantity.setHint("Quantity");
        etQuantity.getEditText().setText(item.getQuantityLeft() + "");
        alertDialogBuilder.setView(dialogView);

        alertDialogBuilder.setTitle("Edit " + item.getName());

        alertDialogBuilder.setPositiveButton("OK", new EditItemListener(this, etName, etPrice, etQuantity, etDetails, item, 2));
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DismissClickListener(6));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * Same form as showEditDialog, but prefilled from target, the variant. The parent item is
     * passed to EditItemDialogListener as well, so the change can be tied to its holder.
     */
    public final void showEditVariantDialog(Edible item, Edible target) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.three_input_dialog, null, false);
        TextInputLayout etName = dialogView.findViewById(R.id.amount);
        etName.getEditText().setText(target.getName());
        TextInputLayout etPrice = dialogView.findViewById(R.id.secondInput);
        etPrice.getEditText().setText(target.getPrice() + "");
        TextInputLayout etDetails = dialogView.findViewById(R.id.fourthInput);
        etDetails.getEditText().setText(target.getDetails());
        TextInputLayout etQuantity = dialogView.findViewById(R.id.thirdInput);
        etQuantity.setHint("Quantity");
        etQuantity.getEditText().setText(target.getQuantityLeft() + "");
        alertDialogBuilder.setView(dialogView);

        alertDialogBuilder.setTitle("Edit " + target.getName());

        alertDialogBuilder.setPositiveButton("OK", new EditItemDialogListener(this, etName, etPrice, etQuantity, etDetails, target, item, 3));
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DismissClickListener(11));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }


    /**
     * One-off fetch of a single food-item document under the activity's restaurant. The result
     * goes to MenuItemsCallback together with the category key; it needs activity.restaurant to be
     * set already.
     */
    public static void fetchSingleProduct(NewMenu activity, Edible item, String categoryKey) {
        new MenuItemsCallback(activity, categoryKey, 3).fetchNestedDocument(Edible.class, "restaurants", "Benin", "eateries", activity.restaurant.getKey(), "foodItems", item.getKey());

    }

    /**
     * Empty because setupRestaurant sets the toolbar title from the restaurant name once the
     * document arrives.
     */
    @Override
    public final String getScreenTitle() {
        return "";
    }

    /**
     * The cart and readOnly are set first because ItemHolder reads them while binding. Next the
     * list and adapter are wired, and then the restaurant is requested from one of two Firestore
     * paths depending on the newModelRes extra. A missing key ends the activity without loading.
     */
    @Override
    public final void setupContent() {
        cart = getMyCart();
        cart.checked = true;
        readOnly = getAppData().partyMode;

        if (launchIntent == null) {
            launchIntent = getIntent();
        }
        footer = findViewById(R.id.footer);
        itemCountText = findViewById(R.id.noOfItems);
        footer.setOnClickListener(new ClickDispatcher2(this, 9));

        recyclerView = findViewById(R.id.list_view);
        LinearLayoutManager manager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(manager);
        ItemAnimator animator = recyclerView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading each time replaceItemById or
        // replaceItem redraws them after a cart or availability change.
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        // A single view type, 1, maps every row to ItemHolder with the item_menu layout.
        ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 1, ItemHolder.class, R.layout.item_menu);
        adapter = new ItemAdapter(registry);
        adapter.listener = this;
        // Clicks on a row's addToCart view are routed to onItemClick with that button as the view,
        // which is why onItemClick casts the view to Button.
        adapter.setClickListener(R.id.addToCart, this);
        recyclerView.setAdapter(adapter);
        offersContainer = findViewById(R.id.containerLinearLayout);
        offersScroll = findViewById(R.id.horizontalScrollView);


        if (launchIntent == null) {
            launchIntent = getIntent();
        }
        final String key = launchIntent.getStringExtra("resKey");
        // New-model restaurants are stored under users/<userId>/business/<resKey>; the other
        // branch reads restaurants/Benin/eateries/<resKey>.
        if (launchIntent.getBooleanExtra("newModelRes", false)) {
            if (launchIntent == null) {
                launchIntent = getIntent();
            }
            final String resKey = launchIntent.getStringExtra("resKey");
            String id = launchIntent.getStringExtra("userId");
            // Without a restaurant key there is nothing to load, so the activity closes and
            // loading is never switched on.
            if (resKey == null) {
                finish();
            } else {
                setLoading(true);
                NewMenuCallback resRequest = new NewMenuCallback(this, 2);
                resRequest.fetchSubdocument(Restaurant.class, "users", id, "business", resKey);
            }
        } else {
            if (key == null) {
                finish();
            } else {
                setLoading(true);
                NewMenuCallback resRequest = new NewMenuCallback(this, 1);
                resRequest.fetchSubdocument(Restaurant.class, "restaurants", "Benin", "eateries", key);
            }
        }

        instance = this;

        // Shows the cart summary straight away, before the menu items have loaded.
        updateFooter();

        // Registers a CallbackAdapter for this activity with EqualityUtils, tagged 20.
        EqualityUtils.register(this, new CallbackAdapter(this, 20));
        AnalyticsTracker.addScreen("menu");


    }

    /**
     * Requires activity.restaurant to be loaded already. It sets the title and, for admins, the
     * floating button, and records today's date for this restaurant. It then starts the live
     * food-item query ordered by priority and builds one outlined button per offer.
     */
    public static void setupRestaurant(NewMenu activity) {
        activity.setToolbarTitle(activity.restaurant.getName());

        activity.restaurant.isHasPackageTypes();


        Gson gson = AppUtils.gson;
        String userPhone = PreferenceStore.getString(activity, "App", "verifiedPhone");

        FloatingActionButton fab = activity.findViewById(R.id.fab);
        // && binds tighter than ||, so a phone equal to superAdmin always qualifies. A handler
        // match counts only when the restaurant's handler id is non-empty and equals the phone,
        // ignoring case.
        if (userPhone.equalsIgnoreCase(activity.superAdmin) || AppUtils.isNonEmpty(activity.restaurant.getHandlerId()) && userPhone.equalsIgnoreCase(activity.restaurant.getHandlerId())) {
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new TimePickerListener(activity, userPhone, 11));


        }
        String lastResItemsQueryDate = DateTimes.nowDate();
        // The preference key includes the restaurant key, so each restaurant keeps its own
        // last-query date.
        PreferenceStore.putString(App.appContext, "App", "lastResItemsQueryDate" + activity.restaurant.getKey(), lastResItemsQueryDate);
        activity.setLoading(true);
        activity.request = new NewMenuCallback(activity, 3);

        // The "menuItems" tag given here is the name that onDestroy uses to remove this listener.
        activity.request.addNestedListener(Edible.class, "restaurants", "Benin", "eateries", activity.restaurant.getKey(), "foodItems", null, null, "priority", 0, "menuItems");
        activity.updateFooter();
        if (activity.restaurant.getOffers() != null) {
            for (Edible offer : activity.restaurant.getOffers()) {
                String text = offer.getName();
                // Create an outlined MaterialButton for the offer
                MaterialButton button = new MaterialButton(activity, null, R.attr.materialButtonOutlinedStyle);
                button.setText(text);
                activity.offerTextColor = button.getCurrentTextColor();
                // Set margins
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A right margin of 24 pixels spaces the buttons along the horizontal scroll row.
                params.setMargins(0, 0, 24, 0);
                button.setLayoutParams(params);
                // Set the click listener
                button.setOnClickListener(new TimePickerListener(activity, button, 12));
                // Add the button to the container
                activity.offersContainer.addView(button);
                // Only the first offer is highlighted, because selectedButton is non-null from the
                // second iteration on.
                if (activity.selectedButton == null) {
                    activity.selectedButton = button;
                    button.setBackgroundColor(ContextCompat.getColor(activity, R.color.blue));
                    activity.selectedButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
                }
            }
        } else {
            // A null offers list hides the whole scroll row; an empty list leaves the row visible
            // but with no buttons.
            activity.offersScroll.setVisibility(View.GONE);
        }

    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_menu;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }


    /**
     * Only request code 203 is handled, and CropImage reads that result. On RESULT_OK the file is
     * uploaded to itemImages with a .jpg suffix. For restaurant "Mama" and item "Rice" the name is
     * "MamaRice" plus a generated code, or just "Mama" in restaurant image mode.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picked image result: upload it under the restaurant or item name
        if (requestCode == 203) {
            super.onActivityResult(requestCode, resultCode, data);

            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                String nameImage;

                if (!restaurantImageMode)
                    nameImage = restaurant.getName() + selectedItem.getName() + AppUtils.generateCode();
                else
                    nameImage = restaurant.getName();
                Uri resultUri = result.getUri();
                setLoading(true);
                NewMenuCallback request = new NewMenuCallback(this, 0);
                request.uploadFile(resultUri, "itemImages", nameImage + ".jpg");
            }


        }
    }

    @Override
    public final void onDestroy() {
        // Resetting the static instance and selectedEdible keeps ItemHolder and NewFoodDetail from
        // reaching a destroyed activity or a stale selection.
        resumed = false;
        instance = null;
        selectedEdible = null;
        // request is only set once setupRestaurant has run, so the null check covers screens that
        // closed before the restaurant loaded.
        if (request != null) {
            request.removeListener("menuItems");
        }
        super.onDestroy();
    }

    /**
     * Runs on every return to the screen, typically after NewFoodDetail. In non-readOnly mode it
     * redraws the last opened item if it is now in the cart, then processes each entry in
     * cart.extraItems once and clears the list. The footer is refreshed in both modes.
     */
    @Override
    public final void onResume() {

        super.onResume();

        resumed = true;


        if (!readOnly) {
            if (selectedEdible != null && cart.getByKey(selectedEdible.getKey()) != null) {
                adapter.replaceItem(selectedEdible);
            }

            // For a variant whose holder is in the cart, and for an addition item whose key is in
            // the cart, the cart entry is removed by key and the value removeByKey returns is
            // redrawn. Every other entry is simply redrawn as it is.
            for (Edible item : (ArrayList<Edible>) cart.extraItems) {
                if (AppUtils.isNonEmpty(item.getVariantHolderKey())) {
                    Edible holder = cart.getByKey(item.getVariantHolderKey());

                    if (holder != null) {
                        final Edible removed = cart.removeByKey(holder);
                        adapter.replaceItem(removed);
                    } else {
                        adapter.replaceItem(item);
                    }

                } else if (item.isHasAdditions()) {
                    Edible cartItem = cart.getByKey(item.getKey());
                    if (cartItem != null) {
                        final Edible removed = cart.removeByKey(cartItem);
                        adapter.replaceItem(removed);
                    } else {
                        adapter.replaceItem(item);
                    }
                } else {
                    adapter.replaceItem(item);
                }

            }

            // Clearing the list ensures each entry is reconciled only once, not again on the next
            // resume.
            cart.extraItems.clear();
        }


        updateFooter();
    }

    /**
     * The view is the row's addToCart button. Unavailable items only show a toast. Plain items
     * toggle their cart membership in normal mode, and in party mode they open a cart picker.
     * Items with variants or additions hide the button and open NewFoodDetail.
     */
    @Override
    public final void onItemClick(View view, ListItem data) {
        Edible item = (Edible) data;
        if (!item.isUnAvailable()) {
            AnalyticsTracker.addButtonClicked("Menu: " + AppUtils.orEmpty(item.getName()));
            final Button addToCartBtn = (Button) view;
            if (!item.isHasVariants() && !item.isHasAdditions()) {
                if (!getAppData().partyMode) {
                    // An item already in the cart is removed. Otherwise it is added with quantity
                    // 1 only when stock is above zero, so a sold-out item is just redrawn and
                    // nothing else changes.
                    if (getMyCart().containsItem(item)) {
                        getMyCart().removeItem(item);
                    } else if (item.getQuantityLeft() > 0) {
                        item.setOrderQuantity(1);
                        getMyCart().addItem(item);
                    }
                    adapter.replaceItemById(item.getViewId(), item);
                    updateFooter();
                } else {

                    item.setOrderQuantity(1);
                    // The item, now at quantity 1, is serialised and parsed back to make the entry
                    // handed to the cart-choice listeners.
                    final Edible entry = AppUtils.toEdible(JsonUtils.toJson(item));

                    int size = getAppData()
                            .getCartCount();
                    String[] items = new String[size];
                    ArrayList<String> keys = getAppData()
                            .getCartNames();

                    HashMap<String, String> mappedItems = new HashMap<>();
                    // Each cart gets a label and mappedItems maps the label back to the cart name.
                    // With several restaurants the label uses that cart's getRestaurant2(),
                    // otherwise this restaurant's name. For example, cart "Party" at restaurant
                    // "Mama" becomes "Party: Mama".
                    for (int i = 0; i < size; i++) {
                        if (getAppData()
                                    .hasMultipleRestaurants()) {
                            items[i] = keys.get(i) + ": " + getAppData()
                                    .getCart(keys.get(i))
                                    .getRestaurant2();
                            mappedItems.put(items[i], keys.get(i));
                        } else {
                            mappedItems.put(keys.get(i) + ": " + restaurant.getName(), keys.get(i));
                            items[i] = keys.get(i) + ": " + restaurant.getName();
                        }
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("Select cart");

                    alertDialogBuilder.setItems(items, new DialogClickListener(this, mappedItems, items, entry, 1));

                    alertDialogBuilder.setPositiveButton("New cart", new MenuItemDialogListener(this, entry, 0));


                    alertDialogBuilder.setNegativeButton("Cancel", new DismissClickListener(1));

                    alertDialogBuilder.setOnCancelListener(new DialogCancelListener(
                            26
                    ));

                    alertDialogBuilder.show();
                }

            } else {

                // Items with additions but no variants need stock above zero before the detail
                // screen opens; items with variants open with no stock check.
                if (!item.isHasVariants()) {
                    if (item.getQuantityLeft() > 0) {
                        if (!getAppData().partyMode) {
                            addToCartBtn.setVisibility(View.GONE);
                        }
                        selectedEdible = item;

                        // NewFoodDetail reads the item from the repository's currentItem and the
                        // restaurant from its own static field, so both are set before it starts.
                        getAppData().currentItem = selectedEdible;
                        NewFoodDetail.restaurant = restaurant;
                        startActivity(new Intent(this, NewFoodDetail.class));
                    } else {
                        Toast.makeText(this, "Sold out", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!getAppData().partyMode) {
                        addToCartBtn.setVisibility(View.GONE);
                    }
                    selectedEdible = item;

                    getAppData().currentItem = selectedEdible;
                    NewFoodDetail.restaurant = restaurant;
                    startActivity(new Intent(this, NewFoodDetail.class));
                }
            }
        } else
            Toast.makeText(instance, "Unavailable", Toast.LENGTH_SHORT).show();

    }

    /**
     * Admin users, meaning the super admin, the order manager or the restaurant's handler, get a
     * ten-option management dialog for any item. Everyone else can only open available items that
     * have variants or additions; selecting a plain item does nothing.
     */
    @Override
    public final void onItemSelected(ListItem data) {
        Edible item = (Edible) data;

        String topManager = PreferenceStore.getString(this, "app", "orderManager");
        String myPhone = AppUtils.getVerifiedPhone(App.appContext);
        // As in setupRestaurant, && binds tighter than ||, so the handler test applies only when a
        // handler id is set; the super admin and order manager numbers match on their own.
        if (myPhone.equalsIgnoreCase(superAdmin) || myPhone.equalsIgnoreCase(topManager) || AppUtils.isNonEmpty(restaurant.getHandlerId()) && myPhone.equalsIgnoreCase(restaurant.getHandlerId())) {
            String[] options = {"Click", "Add variant", "Update item", "Delete", "Upload image",  "Add as category", "Add to category", "Add addition", "Update availability", "Upload restaurant image"};

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setItems(options, new DialogOptionListener(this, options, item, 7));
            alertDialogBuilder.setOnCancelListener(new DismissOnCancelListener(25));
            alertDialogBuilder.show();

        } else if (item.isHasVariants() || item.isHasAdditions()) {
            if (!item.isUnAvailable()) {
                AnalyticsTracker.addButtonClicked("Menu: " + AppUtils.orEmpty(item.getName()));
                selectedEdible = item;


                getAppData().currentItem = selectedEdible;
                NewFoodDetail.restaurant = restaurant;
                startActivity(new Intent(this, NewFoodDetail.class));
            } else
                Toast.makeText(instance, "Unavailable", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The shared AppRepository held by the App instance; the carts, counts and partyMode all come
     * from it.
     */
    public final AppRepository getAppData() {
        return ((App) getApplication()).appHelper;
    }

    /**
     * The user's own cart is the one stored under the name "My cart".
     */
    public final Cart getMyCart() {
        return getAppData().getCart("My cart");
    }


    /**
     * Binds one Edible into an item_menu row. It reads the static cart, readOnly and instance
     * fields of the activity, so it relies on setupContent having run first.
     */
    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<Edible> {

        private final TextView description;
        private final TextView itemName;
        private final TextView itemLeft;
        private final TextView price;
        private final ImageView avatar;
        private final Button actionBtn;
        private final TextView unavailableCover;

        public ItemHolder(View itemView) {
            super(itemView);
            unavailableCover = itemView.findViewById(R.id.unavailableCover);
            itemLeft = itemView.findViewById(R.id.itemLeft);
            itemName = itemView.findViewById(R.id.itemName);

            this.price = itemView.findViewById(R.id.price);
            this.description = itemView.findViewById(R.id.description);
            this.avatar = itemView.findViewById(R.id.avatar);

            this.actionBtn = itemView.findViewById(R.id.addToCart);
        }

        /**
         * The checks run in order and later ones override earlier ones. First come day
         * availability, then price and stock, then cart state, which sets the button text and can
         * re-show the button for variant or addition items. Unavailability is applied last and
         * always hides the button.
         */
        @Override
        public void onBind(Edible data) {
            description.setText(data.getDetails());
            itemName.setText(data.getName());
            // Only when a non-empty days list is set and today is not among them; the price slot
            // then shows the joined days instead of an amount.
            if (data.getDaysAvailable() != null && data.getDaysAvailable().size() > 0 && !AppUtils.isAvailableToday(data)) {
                actionBtn.setVisibility(View.GONE);
                itemLeft.setText("");
                price.setText(AppUtils.joinAvailableDays(data));
            } else if (data.getPrice() > 0) {
                if (data.getQuantityLeft() > 0) {
                    itemLeft.setText(data.getQuantityLeft() + " left");
                    price.setText(NigerianFormats.formatAmount(data.getPrice()));
                    // Items with variants or additions never get the add button here, because they
                    // are added from the detail screen.
                    if (!data.isHasVariants() && !data.isHasAdditions())
                        actionBtn.setVisibility(View.VISIBLE);
                    else
                        actionBtn.setVisibility(View.GONE);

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


            if (AppUtils.isNonEmpty(data.getAvatarUrl())) {
                AppUtils.loadImageFromUrl(avatar.getContext(), data.getAvatarUrl(), avatar);

            } else {
                avatar.setImageResource(R.drawable.place_holder_food);
            }


            // Variant and addition items in the cart show a red "Added" button unless readOnly.
            // Binding such an item also clears the pending selectedEdible, so onResume will not
            // redraw it again.
            if (data.isHasVariants() || data.isHasAdditions()) {
                if (cart
                            .containsItem(data) && !readOnly) {
                    actionBtn.setVisibility(View.VISIBLE);

                    actionBtn.setText("Added");
                    actionBtn.setTextColor(Color.RED);
                    selectedEdible = null;
                } else {
                    actionBtn.setVisibility(View.GONE);
                }

            } else {
                // Plain items in the cart show "Remove" in red. Items out of the cart show green
                // "Add to cart" only when priced and in stock. Button visibility itself was
                // decided earlier in onBind.
                if (cart
                            .containsItem(data) && !readOnly) {
                    actionBtn.setText("Remove");
                    actionBtn.setTextColor(Color.RED);
                } else {
                    if (data.getPrice() > 0 && data.getQuantityLeft() > 0) {
                        actionBtn.setTextColor(ContextCompat.getColor(instance, R.color.green));
                        actionBtn.setText("Add to cart");
                    }

                }
            }


            // Unavailability is checked last so it overrides whatever price text and button state
            // the earlier branches set.
            if (data.isUnAvailable()) {
                price.setText("Unavailable");
                actionBtn.setVisibility(View.GONE);
            }
        }
    }
}
