/*
 * Shows the items a vendor business sells, one category at a time, and lets the owner add, edit,
 * restock, promote or delete them. Setup reads the business and user identifiers from the
 * launching intent. It builds a reversed vertical item list and a single row of category chips,
 * then starts loading the Business record. Choosing a chip clears the list and queries that
 * category's items. Editors are chosen by businessType: item and business objects go through
 * ServiceLocator, while identifiers go as intent extras. Static fields carry the business type,
 * the selected chip and the promotion price into the static view holders that draw each row and
 * chip.
 */
package com.fenrator.android.wagon.business.activity;

import androidx.appcompat.app.AlertDialog;

import locator.ServiceLocator;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ActionClickListener2;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.admin.ChatPaymentDialogListener;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.grocery.activity.NewGroceryItem;
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItem;
import com.fenrator.android.wagon.officialstores.activity.NewOfficialStoreItem;
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItem;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.callbacks.CallbackAdapter;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.actions.ClickDispatcher2;
import handlers.TaggedHandler;

import apirequests.ServerApi;

import java.util.ArrayList;

/**
 * Serves as the row-selection callback of the item list and the view-click callback of both
 * adapters, so onItemClick tells the cases apart by the clicked view's id.
 */
public class VendorProductItems extends BaseActivity implements ItemSelectionCallback, ItemClickCallback {

    public RecyclerView itemsRecyclerView, categoryRecyclerView;

    /**
     * itemsAdapter holds the current category's items. categoryAdapter holds one VendorItem per
     * category chip, so both lists reach onItemClick with the same type.
     */
    public ItemAdapter itemsAdapter, categoryAdapter;

    public String userId, businessId, businessName;

    public TextView messageText;

    public LinearLayout noInternetLayout;
    public Button retryButton;

    public Business business;

    public boolean destroyed;

    /**
     * Holds the category query started by loadCategory, so onDestroy can detach its listener. The
     * Business fetch is not stored here.
     */
    public VendorProductItemsCallback currentRequest;


    /**
     * Index of the first category left out of the chip row; the chip keyed "125" offers categories
     * from this index onward in a bottom sheet.
     */
    public int loadedCategoryCount = 5;
    /**
     * Static so the static holder classes can read it. It is the chip entry currently marked
     * selected in categoryAdapter.
     */
    public static VendorItem selectedItem;

    /**
     * Set from the intent in setupContent and read by menu setup, editor launch, setItemInStock
     * and ItemHolder.onBind. It is compared, ignoring case, against Grocery, Kitchen, Restaurant,
     * Pharmacy and Store.
     */
    public static String businessType;

    /**
     * Name of the selected chip. OutlineActionsHolder compares each chip's name against it to
     * choose the selected or outlined style.
     */
    public static String selectedItemName;
    /**
     * Per-day promotion fee, formatted into every row's promote button text.
     */
    public static int promotionPrice;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_list_view;
    }

    @Override
    public final String getScreenTitle() {
        return "Items";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void setupContent() {
        Intent intent = getIntent();

        // The extras are read without defaults, so a missing one leaves its field null.
        // businessType is static and keeps its value after this screen is gone.
        businessId = intent.getStringExtra("businessId");
        userId = intent.getStringExtra("userId");
        businessName = intent.getStringExtra("businessName");
        businessType = intent.getStringExtra("businessType");

        categoryRecyclerView = findViewById(R.id.tab_list_view);
        noInternetLayout = findViewById(R.id.no_internet_con);
        messageText = findViewById(R.id.message);
        retryButton = findViewById(R.id.retry);

        retryButton.setOnClickListener(new ClickDispatcher2(this, 17));
        itemsRecyclerView = findViewById(R.id.list_view);
        itemsRecyclerView.setHasFixedSize(false);
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(App.appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout together with stackFromEnd shows the adapter's items in reverse order,
        // starting from the top of the list.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        itemsRecyclerView.setLayoutManager(layoutManager);
        
        // Change animations are turned off so a replaced item redraws in place instead of
        // cross-fading.
        RecyclerView.ItemAnimator animator = itemsRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }


        // View type 1 binds every item row with ItemHolder. Clicks on the more and promote buttons
        // go to onItemClick, and row selections go to onItemSelected.
        ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 1, ItemHolder.class, R.layout.item_my_vendor_item);
        itemsAdapter = new ItemAdapter(registry);
        itemsAdapter.setClickListener(R.id.more, this);
        itemsAdapter.setClickListener(R.id.promote, this);
        itemsAdapter.listener = this;

        itemsRecyclerView.setAdapter(itemsAdapter);


        categoryRecyclerView.setHasFixedSize(false);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        // NOWRAP keeps every category chip on one horizontal line.
        flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);


        categoryRecyclerView.setLayoutManager(flexboxLayoutManager);

        registry = new ViewTypeRegistry();
        // Chips reuse ItemAdapter with OutlineActionsHolder on view type 1; only the tag button
        // forwards clicks.
        registry.register((byte) 1, OutlineActionsHolder.class, R.layout.normal_button_view);
        categoryAdapter = new ItemAdapter(registry);
        categoryAdapter.setClickListener(R.id.tag, this);

        categoryRecyclerView.setAdapter(categoryAdapter);

        // The spinner is shown while the Business record is requested by user id and business id.
        // onResume repeats this same fetch.
        setLoading(true);
        new VendorProductItemsCallback(this, 1).fetchSubdocument(Business.class, "users", userId, "business", businessId);

    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_listings_menu, menu);


        // The filter action is never shown on this screen.
        MenuItem filterItem = menu.findItem(R.id.filter);
        if (filterItem != null) {
            filterItem.setVisible(false);
        }


        // The extras action stays visible only for Restaurant businesses and is relabelled Extras
        // whenever it exists.
        MenuItem moreItem = menu.findItem(R.id.moreAction);
        if (moreItem != null&&!businessType.equalsIgnoreCase("Restaurant")) {
            moreItem.setVisible(false);
        }
        if (moreItem != null) {
            moreItem.setTitle("Extras");

        }

        return true;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId  = item.getItemId();

        if (itemId == R.id.new_listing) {

            // A new listing picks its editor by businessType. Kitchen and Restaurant share
            // NewKitchenItem and read the owner id from business, so the Business record must have
            // loaded first. A type that matches no branch opens nothing but still consumes the
            // event.
            if (businessType.equalsIgnoreCase("Grocery")) {
                startActivity(new Intent(App.appContext, NewGroceryItem.class)
                        .putExtra("businessId", businessId)
                        .putExtra("businessName", businessName));

            } else if (businessType.equalsIgnoreCase("Kitchen")) {


                startActivity(new Intent(App.appContext, NewKitchenItem.class).
                        putExtra("businessId", businessId)
                        .putExtra("businessType", businessType)
                        .putExtra("userId", business.getUserId())
                        .putExtra("businessName", businessName));

            } else if (businessType.equalsIgnoreCase("Restaurant")) {


                startActivity(new Intent(App.appContext, NewKitchenItem.class).
                        putExtra("businessId", businessId)
                        .putExtra("businessType", businessType)
                        .putExtra("userId", business.getUserId())
                        .putExtra("businessName", businessName));
            } else if (businessType.equalsIgnoreCase("Pharmacy")) {
                startActivity(new Intent(App.appContext, NewPharmacyItem.class)
                        .putExtra("businessId", businessId)
                        .putExtra("businessName", businessName));
            } else if (businessType.equalsIgnoreCase("Store")) {
                // The Store editor receives the whole Business through ServiceLocator under
                // "business", not as an extra.
                ServiceLocator.instance.put(business, "business");
                startActivity(new Intent(App.appContext, NewOfficialStoreItem.class)
                        .putExtra("businessId", businessId)
                        .putExtra("businessName", businessName));

            }
            return true;
        } else if (itemId == R.id.moreAction) {
            // Extras also needs the Business from ServiceLocator. Unlike the new listing branch,
            // this one does not return, so the superclass handler still runs.
            ServiceLocator.instance.put(business, "business");
            startActivity(new Intent(App.appContext, RestaurantExtras.class));
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onResume() {
        super.onResume();

        ServiceLocator analytics = ServiceLocator.instance;
        // A "Yes" under itemAdded triggers one reload. The flag is reset to "No" first, so the
        // next resume skips the reload unless the flag is set again.
        String wasItemAdded = analytics.get(String.class, "itemAdded");
        if (wasItemAdded != null && wasItemAdded.equals("Yes")) {
            analytics.put("No", "itemAdded");
            setLoading(true);
            new VendorProductItemsCallback(this, 1).fetchSubdocument(Business.class, "users", userId, "business", businessId);
        }
    }

        @Override
        public final void onDestroy() {

            destroyed = true;

            // Only the category query is detached. Its listener is registered under "items", the
            // last argument loadCategory passes.
            if (currentRequest != null) {
                currentRequest.removeListener("items");
                currentRequest = null;

            }
            super.onDestroy();
        }

    @Override
    public final void onItemSelected(ListItem baseItem) {
        VendorItem item = (VendorItem) baseItem;


        // Each business type stores the tapped item in ServiceLocator under its own key and opens
        // the matching editor with the item's key. A type matching none of the branches does
        // nothing.
        if (businessType.equalsIgnoreCase("Grocery")) {
            ServiceLocator.instance.put(item, "groceryItem");
            startActivity(new Intent(App.appContext, NewGroceryItem.class).
                    putExtra("itemKey", item.getKey())
                    .putExtra("businessId", businessId)
                    .putExtra("businessName", businessName));
        } else if (businessType.equalsIgnoreCase("Kitchen")) {


            ServiceLocator.instance.put(item, "kitchenItem");

            startActivity(new Intent(App.appContext, NewKitchenItem.class).
                    putExtra("itemKey", item.getKey())
                    .putExtra("businessId", businessId)
                    .putExtra("userId", business.getUserId())
                    .putExtra("businessType", businessType)
                    .putExtra("businessName", businessName));

        } else if (businessType.equalsIgnoreCase("Pharmacy")) {

            ServiceLocator.instance.put(item, "pharmacyItem");

            startActivity(new Intent(App.appContext, NewPharmacyItem.class).
                    putExtra("itemKey", item.getKey())
                    .putExtra("businessId", businessId)
                    .putExtra("businessName", businessName));
        } else if (businessType.equalsIgnoreCase("Store")) {

            ServiceLocator.instance.put(item, "storeItem");
            ServiceLocator.instance.put(business, "business");
            startActivity(new Intent(App.appContext, NewOfficialStoreItem.class).
                    putExtra("itemKey", item.getKey())
                    .putExtra("businessId", businessId)
                    .putExtra("businessName", businessName));
           
        } else if (businessType.equalsIgnoreCase("Restaurant")) {
            // A Restaurant item with additions or variants first offers a View item or Edit item
            // choice, handled by ChatPaymentDialogListener. A plain one opens NewKitchenItem
            // directly, as Kitchen does.
            if (item.isHasAdditions() || item.isHasVariants()) {
                String[] options = { "View item", "Edit item" };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(options, new ChatPaymentDialogListener(this, options, item, 8));
                builder.show();
            } else {


                ServiceLocator.instance.put(item, "kitchenItem");

                startActivity(new Intent(App.appContext, NewKitchenItem.class).
                        putExtra("itemKey", item.getKey())
                        .putExtra("businessId", businessId)
                        .putExtra("businessType", businessType)
                        .putExtra("userId", business.getUserId())
                        .putExtra("businessName", businessName));

            }
        }
    }

    @Override
    public final void onItemClick(View view, ListItem baseItem) {
        VendorItem item = (VendorItem) baseItem;


        // Chip, promote and more clicks are all ignored while the progress bar is visible, so no
        // second query starts from here during loading.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        if (view.getId() == R.id.tag) {
            // The chip keyed "125" lists the categories not shown as chips
            if (item.getKey().equalsIgnoreCase("125")) {
                ArrayList<String> categoryList = new ArrayList<>();

                // For example, with 8 categories and a count of 5, indices 5 to 7 are listed.
                for (int index = loadedCategoryCount; index < business.getCategories().size(); index++) {
                    categoryList.add(business.getCategories().get(index));
                }

                AppUtils.showSearchableBottomSheet(categoryList, this, "Select a category", "",new CallbackAdapter(this, 23));
            } else {

                // Tapping the chip that is already selected does nothing. Otherwise the old entry
                // is replaced after selectedItemName changes, so its holder rebinds as outlined;
                // then the new entry is replaced, so it rebinds as selected.
                if (!selectedItemName.equals(item.getName())) {

                    selectedItemName = item.getName();
                    categoryAdapter.replaceItem(selectedItem);
                    selectedItem = item;
                    // The key is overwritten with the name. OutlineActionsHolder passes the key to
                    // setButtonIcon, so this chip's icon is chosen from its name from now on.
                    item.setKey(item.getName());
                    categoryAdapter.replaceItem(selectedItem);
                    loadCategory(selectedItemName);

                }
            }

        } else if (view.getId() == R.id.promote) {


            // Promotion asks for a number of days, prefilled with 1, and passes the answer with
            // the item to VendorItemInputHandler.
            AppUtils.showPrefilledAmountDialog(this, "Number of Days", "1", new VendorItemInputHandler(this, item, 0));


        } else {
            androidx.appcompat.widget.PopupMenu popupMenu = new androidx.appcompat.widget.PopupMenu(this, view);
            popupMenu.setForceShowIcon(true);

            // Variant and extra actions appear only when business.isNewModelRes() is true.
            if (business.isNewModelRes()) {
                popupMenu.getMenu().add("Add variant");
                popupMenu.getMenu().add("Add extra");
            }

            // The stock entry offers the opposite of the current state: maxQuantity 10 with no
            // variants gives Out of stock, while maxQuantity 0 gives In stock. An item with
            // variants always gets In stock.
            if (item.getMaxQuantity() > 0 && !item.isHasVariants()) {

                popupMenu.getMenu().add("Out of stock");

            } else {
                popupMenu.getMenu().add("In stock");

            }
            popupMenu.getMenu().add("Delete item");

            // TaggedHandler receives the menu and the item so it can act on whichever title is
            // chosen.
            popupMenu.setOnMenuItemClickListener(new TaggedHandler(this, popupMenu, item, 15));


            popupMenu.show();
        }
    }

    public final void showVariantDialog(VendorItem item, String s) {


        // When the item has no label yet, a one-field dialog titled Name of variant first is shown
        // instead of the variant form. It cannot be dismissed by tapping outside it.
        if (!AppUtils.isNonEmpty(item.getLabel())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);


            TextInputLayout amountInputLayout = dialogView.findViewById(R.id.amount);


            builder.setView(dialogView);
            builder.setTitle("Name of variant first");

            builder.setPositiveButton("OK", new ChatPaymentDialogListener(this, amountInputLayout, item, 9));


            builder.setNegativeButton(getString(R.string.cancel), new DismissDialogListener(28));


            builder.setCancelable(false);
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.enter_food_dialog, null, false);


            TextInputLayout foodNameInputLayout = dialogView.findViewById(R.id.name);
            TextInputLayout descriptorInputLayout = dialogView.findViewById(R.id.description);
            TextInputLayout priceInputLayout = dialogView.findViewById(R.id.price);
            TextInputLayout quantityInputLayout = dialogView.findViewById(R.id.priority);
            TextInputLayout sectionInput = dialogView.findViewById(R.id.textInputLayout);

            // The section field of this form is hidden for variants.
            sectionInput.setVisibility(View.GONE);


            builder.setView(dialogView);
            builder.setTitle("Add variant");

            builder.setPositiveButton("CONTINUE", new DismissDialogListener(29));


            builder.setNegativeButton("CANCEL", new DialogDismissListener(0));

            final AlertDialog alertDialog = builder.create();


            alertDialog.show();

            // The positive button is rebound after show() so the dialog stays open while input is checked
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener2(this, foodNameInputLayout, descriptorInputLayout, priceInputLayout, quantityInputLayout, item, s, alertDialog, 4));
        }

    }

    public final void loadCategory(String category) {
        // The list is cleared before the query so rows from the previous category do not mix in.
        // The query reads the items under the business owner and business.getItemId(), filtered by
        // category and ordered on createdAt. It needs business to be loaded.
        itemsAdapter.clear();

        setLoading(true);
        (currentRequest = new VendorProductItemsCallback(this, 0)).fetchNestedCollection(VendorItem.class, "users", business.getUserId(), "business", business.getItemId(), "items", "category", category, "createdAt", 2, "items");
    }


    public final void setItemInStock(VendorItem item, boolean inStock) {


        // The server action name depends on businessType. For any other type the method returns
        // before showing loading or changing the item.
        if (businessType.equalsIgnoreCase("Grocery")) {
            item.setDestinationServerAction("UpdateGroceryItemFields");
        } else if (businessType.equalsIgnoreCase("Kitchen")) {
            item.setDestinationServerAction("UpdateKitchenItemFields");
        } else if (businessType.equalsIgnoreCase("Restaurant")) {
            item.setDestinationServerAction("UpdateRestaurantItem");
        } else if (businessType.equalsIgnoreCase("Pharmacy")) {
            item.setDestinationServerAction("UpdatePharmacyItemFields");
        } else if (businessType.equalsIgnoreCase("Store")) {
            item.setDestinationServerAction("StoreItemUpdateFields");
        } else {
            return;
        }

        // The item is stamped with this screen's userId and businessId before
        // ServerApi.updateVendorItem sends it, and VendorItemCallback gets the same item.
        setLoading(true);
        item.setUserId(userId);
        item.setBusinessId(businessId);

        // Stock is carried by maxQuantity: in stock sets 10 and out of stock sets 0. ItemHolder
        // shows these as blank or Out of stock, and the popup menu uses them to pick its toggle.
        if (inStock) {
            item.setMaxQuantity(10);
        } else {
            item.setMaxQuantity(0);
        }
        ServerApi.updateVendorItem(this, item, new VendorItemCallback(this, item,0));
    }
    /**
     * Binds one item row. Being static, it reads businessType and promotionPrice from the
     * activity's static fields.
     */
    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<VendorItem> {

        private final TextView itemName, description, itemId, price, quantityLeft, weight, discountPrice;

        private final Button promoteBtn;
        private final View divider;


        private final ImageView itemPhoto;

        public ItemHolder(View itemView) {
            super(itemView);
            itemPhoto = itemView.findViewById(R.id.itemPhoto);
            itemName = itemView.findViewById(R.id.itemName);
            description = itemView.findViewById(R.id.description);
            itemId = itemView.findViewById(R.id.itemId);
            price = itemView.findViewById(R.id.price);
            quantityLeft = itemView.findViewById(R.id.quantityLeft);
            weight = itemView.findViewById(R.id.weight);
            discountPrice = itemView.findViewById(R.id.discountPrice);

            divider = itemView.findViewById(R.id.divider);
            promoteBtn = itemView.findViewById(R.id.promote);
        }

        @Override
        public void onBind(VendorItem data) {

            // The promote button and divider are hidden for every type except Restaurant.
            if (!businessType.equalsIgnoreCase("Restaurant")) {
                views.LayoutUtils.hide(promoteBtn, divider);
            }


            promoteBtn.setText("Promote this item " + NigerianFormats.formatAmount(promotionPrice) + "/day");


            // An empty name hides the view. orEmpty still supplies text so a null name never
            // reaches setText.
            if (!AppUtils.isNonEmpty(data.getName())) {
                itemName.setVisibility(View.GONE);
            } else {
                itemName.setVisibility(View.VISIBLE);
            }
            itemName.setText(AppUtils.orEmpty(data.getName()));
            description.setText(data.getDescription());
            itemId.setText("#" + data.getUniqueId());


            // The main price is the effective one. When a discount applies, the original getPrice
            // is shown beside it struck through; otherwise that view is hidden.
            double priceValue = AppUtils.effectivePrice(data);
            price.setText(NigerianFormats.formatAmount(priceValue));

            if (AppUtils.hasDiscount(data)) {
                discountPrice.setVisibility(View.VISIBLE);
                discountPrice.setText(NigerianFormats.formatAmount(data.getPrice()));
                discountPrice.setPaintFlags(discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                discountPrice.setVisibility(View.GONE);
            }


            // Each branch writes a value, so a recycled row never keeps the previous item's weight
            // text.
            if (AppUtils.isNonEmpty(data.getWeight())) {
                weight.setText(data.getWeight());
            } else {
                weight.setText("");
            }

            // A positive maxQuantity means in stock and shows nothing in green; zero or less shows
            // Out of stock in red.
            if (data.getMaxQuantity() > 0) {
                quantityLeft.setText("");
                quantityLeft.setTextColor(androidx.core.content.ContextCompat.getColor(App.appContext, R.color.green));
            } else {
                quantityLeft.setText("Out of stock");
                quantityLeft.setTextColor(androidx.core.content.ContextCompat.getColor(App.appContext, R.color.redColor));
            }

            // A single photo URL is used first, then the last entry of the photos list. With
            // neither, no image is loaded.
            if (data.getPhoto() != null && data.getPhoto().getUrl() != null) {

                AppUtils.loadImageFromUrlSafe(itemPhoto.getContext(), data.getPhoto().getUrl(), itemPhoto);
            } else if (data.getPhotos() != null && !data.getPhotos().isEmpty()) {
                AppUtils.loadImageFromUrlSafe(itemPhoto.getContext(), data.getPhotos().get(data.getPhotos().size() - 1).getUrl(), itemPhoto);
            }
        }
    }
    /**
     * Binds one category chip. The key, not the name, selects the icon, and the name follows a
     * leading space.
     */
    @Keep
    public static class OutlineActionsHolder extends Holders.BaseDataViewHolder<VendorItem> {
        private final MaterialButton button;

        public OutlineActionsHolder(View itemView) {
            super(itemView);
            this.button = itemView.findViewById(R.id.tag);
        }

        @Override
        public void onBind(VendorItem data) {
            button.setText(" " + data.getName());
            String buttonText = data.getKey();

            AppUtils.setButtonIcon(button, buttonText);


            // The selected style is matched by name, ignoring case, against the static
            // selectedItemName, so the two replaceItem calls in onItemClick swap the styles.
            if (selectedItemName.equalsIgnoreCase(data.getName())) {
                AppUtils.styleButtonSelected(button);
            } else {
                AppUtils.styleButtonOutlined(button);
            }
        }
    }
}
