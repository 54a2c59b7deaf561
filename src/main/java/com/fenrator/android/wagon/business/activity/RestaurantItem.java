/*
 * Lets a business owner manage one menu item's variants and extras in a single grouped list.
 * setupContent pulls the item and its business from ServiceLocator, registers four row types on
 * one adapter, shows the loading state and starts a nested-document fetch for the item's children.
 * Tapping a variant row opens an update, stock-toggle or delete menu. Tapping a row's delete view
 * asks before removing an extra, and the footer buttons start adding a variant or an extra.
 * onDestroy marks the screen destroyed and detaches any listeners held in the two request fields.
 */
package com.fenrator.android.wagon.business.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemSaveClickListener;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.admin.ChatPaymentDialogListener;
import com.fenrator.android.wagon.admin.DialogChoiceListener;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.widget.Holders.BaseDataViewHolder;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import locator.ServiceLocator;
import androidx.appcompat.app.AlertDialog;
import app.ui.AppUtils;
import app.callbacks2.SwitchCallback;
import apirequests.ServerApi;
import app.format.NigerianFormats;

/**
 * The adapter reports row selections to onItemSelected and delete-view clicks to onItemClick,
 * because setupContent registers this activity for both.
 */
public class RestaurantItem extends BaseActivity implements ItemSelectionCallback, ItemClickCallback {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Becomes true in onDestroy, and nothing in this class sets it back to false.
     */
    public boolean destroyed;
    /**
     * When non-null, onDestroy removes its listener under the key "additions".
     */
    public RestaurantItemChildListener additionsRequest;
    /**
     * When non-null, onDestroy removes its listener under the key "variants".
     */
    public MultiModeCallback variantsRequest;
    /**
     * Built in setupContent with view types 1 to 4; every row it holds is cast to Edible by the
     * callbacks below.
     */
    public ItemAdapter adapter;
    public VendorItem vendorItem;
    public Business business;
    public RecyclerView tabListView;
    public Edible edible;

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_list_view;
    }

    @Override
    public final String getScreenTitle() {
        // Left empty because setupContent sets the toolbar title to the business name.
        return "";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        // Only clicks on the deleteItem view reach here, since that is the only id given to
        // setClickListener.
        Edible model = (Edible) item;
        // The model goes into the callback, so the confirmed action knows which extra to remove.
        AppUtils.showConfirmDialog(this, "Confirm", "This extra will be deleted from the main item", new SwitchCallback(3, this, model));
    }

    @Override
    public final void onItemSelected(ListItem item) {
        Edible model = (Edible) item;
        // Headers (types 1 and 4) and extra rows (type 3) are ignored, so only variant rows get
        // the action menu.
        if (model.getViewType() == 2) {
            // The middle option offers the opposite of the current stock state. A quantityLeft of
            // 0 or -2 shows "In stock", and a quantityLeft of 5 shows "Out of stock". The label
            // array is passed to the listener together with the model.
            String[] buttonLabels = new String[]{"Update item", model.getQuantityLeft() <= 0 ? "In stock" : "Out of stock", "Delete"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(buttonLabels, new ChatPaymentDialogListener(this, buttonLabels, model, 7));
            builder.show();
        }
    }

    @Override
    public final void setupContent() {
        // Both objects must already be registered under these keys. If either lookup returns null,
        // getName below or the fetch path throws.
        vendorItem = ServiceLocator.instance.get(VendorItem.class, "edible");
        business = ServiceLocator.instance.get(Business.class, "business");
        setToolbarTitle(business.getName());
        Button addVariant;
        Button addExtra;
        LinearLayout footer = findViewById(R.ViewIds.footer);
        addVariant = findViewById(R.ViewIds.addVariant);
        addExtra = findViewById(R.ViewIds.addExtra);
        RecyclerView listView = findViewById(R.ViewIds.list_view);
        tabListView = findViewById(R.ViewIds.tab_list_view);
        footer.setVisibility(View.VISIBLE);
        // Mode 0 handles the add-variant button and mode 1 handles the add-extra button; both
        // share one listener class.
        addVariant.setOnClickListener(new RestaurantItemClickListener(this, 0));
        addExtra.setOnClickListener(new RestaurantItemClickListener(this, 1));
        LinearLayoutManager linearLayoutManager = AppUtils.verticalLayoutManager(tabListView);
        tabListView.setLayoutManager(linearLayoutManager);
        // Change animations are turned off so that rebinding a row, such as after a stock change,
        // redraws in place instead of cross-fading.
        RecyclerView.ItemAnimator itemAnimator = tabListView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Type 1 is the header above a group of extras; its holder also shows the group's
        // instructions.
        ViewTypeRegistry tabsRegistry = ViewTypeRegistry.of((byte) 1, ExtraItemHeader.class, R.layout.item_header);
        // View types must match what the models return from getViewType. Type 2 is a variant row,
        // the only type onItemSelected acts on.
        tabsRegistry.register((byte) 2, ItemHolder.class, R.layout.item_restaurant_variant);
        tabsRegistry.register((byte) 3, ExtraItemHolder.class, R.layout.item_restaurant_extra);
        // Registers the last type, the variant group header, and builds the adapter from the
        // completed registry.
        adapter = ItemAdapter.registerAndCreate(tabsRegistry, (byte) 4, VariantItemHeader.class, R.layout.item_header);
        adapter.listener = this;
        adapter.setClickListener(R.ViewIds.deleteItem, this);
        tabListView.setAdapter(adapter);
        // The loading state is shown before the fetch starts.
        setLoading(true);
        RestaurantItemChildListener extrasRequest = new RestaurantItemChildListener(this, 1);
        // The path alternates collection and id: users/{owner id}/business/{business item
        // id}/items/{vendor item key}. Mode 1 selects how the listener handles the result.
        extrasRequest.fetchNestedDocument(Edible.class, "users", business.getUserId(), "business", business.getItemId(), "items", vendorItem.getKey());
    }

    @Override
    public final void onBackPressed() {
        // Drops the reference to the edited item before the normal back handling finishes the
        // screen.
        vendorItem = null;
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        destroyed = true;
        // Each request field is checked for null, because a listener is only removed if one was
        // stored.
        if (additionsRequest != null) {
            RestaurantItemChildListener request = additionsRequest;
            request.removeListener("additions");
        }
        if (variantsRequest != null) {
            MultiModeCallback request = variantsRequest;
            request.removeListener("variants");
        }
        super.onDestroy();
    }

    public final void showAddVariantDialog(String edibleKey) {
        // An item without a label first needs a name for its variant group. Mode 5 receives the
        // input layout to read that name; otherwise the variant form opens directly.
        if (!AppUtils.isNonEmpty(vendorItem.getLabel())) {
            //ask for label
            AlertDialog.Builder labelDialog;
            TextInputLayout amountLayout;
            View inflate = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);

            labelDialog = new AlertDialog.Builder(this);
            amountLayout = inflate.findViewById(R.ViewIds.amount);
            labelDialog.setView(inflate);
            labelDialog.setTitle("Name of variant");
            labelDialog.setPositiveButton("OK", new DialogChoiceListener(5, this, amountLayout));
            labelDialog.setNegativeButton(getString(R.string.cancel), new DismissDialogListener(13));
            // Not cancelable, so the dialog closes only through OK or Cancel.
            labelDialog.setCancelable(false);
            labelDialog.show();
        } else {
            AlertDialog regAlertDialog;
            AlertDialog.Builder onbAlertDialog;
            onbAlertDialog = new AlertDialog.Builder(this);
            View onbView = LayoutInflater.from(this).inflate(R.layout.enter_food_dialog, null, false);
            TextInputLayout name = onbView.findViewById(R.ViewIds.name);
            TextInputLayout description = onbView.findViewById(R.ViewIds.description);
            TextInputLayout price = onbView.findViewById(R.ViewIds.price);
            TextInputLayout priority = onbView.findViewById(R.ViewIds.priority);
            TextInputLayout delivery = onbView.findViewById(R.ViewIds.textInputLayout);
            // The shared food-entry form has a delivery field, which is hidden because a variant
            // does not use it.
            delivery.setVisibility(View.GONE);
            onbAlertDialog.setView(onbView);
            onbAlertDialog.setTitle("Add variant");
            onbAlertDialog.setPositiveButton("CONTINUE", new DismissDialogListener(14));
            onbAlertDialog.setNegativeButton("CANCEL", new DismissDialogListener(15));
            // The dialog is created and shown before getButton is called, because AlertDialog only
            // creates its buttons once it is shown.
            regAlertDialog = onbAlertDialog.create();
            regAlertDialog.show();
            // The positive button gets its own listener so the dialog stays open until the input is saved
            regAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ItemSaveClickListener(this, name, description, price, priority, regAlertDialog, edibleKey));
        }
    }

    /**
     * Shows loading, then sends the edited variant to the server; callback mode 2 handles the
     * reply.
     */
    public final void updateVariant(Edible model) {
        setLoading(true);
        RestaurantItemPostCallback callback = new RestaurantItemPostCallback(this, 2);
        ServerApi.updateEdibleWithLabel(this, "VariantUpdateRestaurantItemVariant", null, model, callback);
    }

    @Keep
    public static class ItemHolder extends BaseDataViewHolder<Edible> {
        private final SwitchMaterial soldOut;
        private final TextView itemName;
        private final TextView price;
        private final TextView description;

        public ItemHolder(View view) {
            super(view);
            soldOut = view.findViewById(R.ViewIds.soldOut);
            itemName = view.findViewById(R.ViewIds.itemName);
            price = view.findViewById(R.ViewIds.price);
            description = view.findViewById(R.ViewIds.description);
        }

        @Override
        public void onBind(Edible model) {
            description.setText(model.getDetails());
            itemName.setText(model.getName());
            price.setText(NigerianFormats.formatAmount(model.getPrice()));
            // Checked at 0 or less, as onItemSelected treats 0 or less as out of stock.
            soldOut.setChecked(model.getQuantityLeft() <= 0);
        }
    }

    @Keep
    public static class VariantItemHeader extends BaseDataViewHolder<Edible> {
        private final TextView header;


        public VariantItemHeader(View view) {
            super(view);
            header = view.findViewById(R.ViewIds.header);

        }

        @Override
        public void onBind(Edible model) {
            header.setText(model.getLabel());
        }
    }

    @Keep
    public static class ExtraItemHolder extends BaseDataViewHolder<Edible> {
        private final TextView itemName;
        private final TextView price;
        private final SwitchMaterial soldOut;
        private final TextView itemId;

        public ExtraItemHolder(View view) {
            super(view);
            itemName = view.findViewById(R.ViewIds.itemName);
            price = view.findViewById(R.ViewIds.price);
            soldOut = view.findViewById(R.ViewIds.soldOut);
            itemId = view.findViewById(R.ViewIds.itemId);
        }

        @Override
        public void onBind(Edible model) {
            itemId.setText("ID: " + model.getUniqueId());
            itemName.setText(model.getName());
            price.setText(NigerianFormats.formatAmount(model.getPrice()));
            soldOut.setChecked(model.getQuantityLeft() <= 0);

        }
    }

    @Keep
    public static class ExtraItemHeader extends BaseDataViewHolder<Edible> {
        private final TextView header;
        private final TextView subHeading;

        public ExtraItemHeader(View view) {
            super(view);
            subHeading = view.findViewById(R.ViewIds.subHeading);
            header = view.findViewById(R.ViewIds.header);
        }

        @Override
        public void onBind(Edible model) {
            header.setText(model.getLabel());
            if (AppUtils.isNonEmpty(model.getInstructions())) {
                subHeading.setVisibility(View.VISIBLE);
                subHeading.setText(model.getInstructions());
            } else {
                // The sub-heading is hidden explicitly, so a recycled holder does not keep
                // instructions from an earlier group.
                subHeading.setVisibility(View.GONE);
            }
        }
    }
}
