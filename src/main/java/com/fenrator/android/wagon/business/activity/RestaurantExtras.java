/*
 * Shows a restaurant business's extras and lets the owner manage them. setupContent takes the
 * business from ServiceLocator under "business". It builds a RecyclerView adapter that maps view
 * type 1 to header rows and type 2 to extra rows. It then registers a nested listener on
 * users/userId/business/itemId/extras under the tag "additions". Tapping a row opens an options
 * dialog, while the "more" and delete buttons open a popup menu or a confirmation. The chosen
 * actions run in the listener objects these are handed. onDestroy removes the listener by the same
 * tag.
 */
package com.fenrator.android.wagon.business.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.admin.ChatPaymentDialogListener;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.actions.ClickDispatcher2;
import androidx.appcompat.app.AlertDialog;
import handlers.TaggedHandler;
import locator.ServiceLocator;
import app.ui.AppUtils;

import java.util.ArrayList;
import app.format.NigerianFormats;

public class RestaurantExtras extends BaseActivity implements ItemSelectionCallback, ItemClickCallback {

    public static final int UNUSED_FLAG = 0;

    public Business business;
    public RecyclerView recyclerView;
    public ItemAdapter adapter;

    public ItemEventHandler extrasLoader;
    public final ArrayList<ListItem> extraItems = new ArrayList<>();
    /**
     * Set true in onDestroy and reset to false in onResume.
     */
    public boolean destroyed = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_list_view;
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
    public final String getScreenTitle() {
        return "";
    }

    @Override
    public final void onItemSelected(ListItem item) {
        // Every list item is assumed to be an Edible.
        final Edible edible = (Edible) item;

        // Header rows (view type 1) ignore selection.
        if (edible.getViewType() == 1) {
            return;
        }

        String[] options = {"Update", "Out of stock", "Delete"};

        // A quantity of zero or less turns the second option into "In stock". For example,
        // quantityLeft 0 gives {"Update", "In stock", "Delete"}. The array is passed to the
        // listener along with the item.
        if (edible.getQuantityLeft() <= 0) {
            options[1] = "In stock";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(options, new ChatPaymentDialogListener(this, options, edible, 6));
        builder.show();
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        final Edible edible = (Edible) item;

        // Only the two ids given click listeners in setupContent reach here: "more" opens the
        // add/delete popup and deleteItem asks for confirmation.
        if (view.getId() == R.id.more) {

            androidx.appcompat.widget.PopupMenu popupMenu = new androidx.appcompat.widget.PopupMenu(this, view);
            popupMenu.setForceShowIcon(true);
            popupMenu.getMenu().add("Add item");
            popupMenu.getMenu().add("Delete");
            popupMenu.setOnMenuItemClickListener(new TaggedHandler(this, popupMenu, edible, 14));
            popupMenu.show();
        } else if (view.getId() == R.id.deleteItem) {
            AppUtils.showConfirmDialog(this, "Confirm", "This item will be deleted?", new ExtraDeleteCallback(this, edible, 2));
        }
    }

    @Override
    public final void setupContent() {
        // The business must already be in the locator under "business", since its name is read
        // right away.
        business = ServiceLocator.instance.get(Business.class, "business");
        setToolbarTitle(business.getName());

        recyclerView = findViewById(R.id.list_view);

        Button customerService = findViewById(R.id.customerService);
        customerService.setVisibility(View.VISIBLE);
        customerService.setText("New Extra");
        // The shared layout's customerService button is reused as the "New Extra" action.
        customerService.setOnClickListener(new ClickDispatcher2(this, 15));

        LinearLayoutManager layout = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layout);

        ViewTypeRegistry registry = new ViewTypeRegistry();
        // Type 1 is the header row and type 2 the extra row, matching the view-type check in
        // onItemSelected.
        registry.register((byte) 1, ExtraItemHeader.class, R.layout.item_extra_header);
        adapter = ItemAdapter.registerAndCreate(registry, (byte) 2, ExtraItemHolder.class,
                R.layout.item_restaurant_extra);
        adapter.listener = this;
        adapter.setClickListener(R.id.more, this);
        adapter.setClickListener(R.id.deleteItem, this);
        recyclerView.setAdapter(adapter);

        extrasLoader = new ItemEventHandler(this, 15);
        // The tag "additions" must match the one passed to removeListener in onDestroy.
        extrasLoader.addNestedListener(Edible.class, "users", business.getUserId(), "business", business.getItemId(), "extras", null, null, "priority", 0, "additions");
    }

    @Override
    public final void onBackPressed() {

        business = null;
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        destroyed = true;
        business = null;
        // This guards the case where onDestroy runs before setupContent assigned the loader.
        if (extrasLoader != null) {
            extrasLoader.removeListener("additions");
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        destroyed = false;
    }

  @Keep
    public static class ExtraItemHeader extends Holders.BaseDataViewHolder<Edible> {
        private final TextView header;
        private final TextView subHeading;

        public ExtraItemHeader(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            subHeading = itemView.findViewById(R.id.subHeading);
        }

        @Override
        public void onBind(Edible item) {
            // Shows the label with a priority range of 50. For example, label "Drinks" with
            // priority 100 shows "Drinks (100 – 150)".
            header.setText(item.getLabel() + " (" + item.getPriority() + " \u2013 " + (item.getPriority() + 50) + ")");

            // The subheading is set to visible or gone on every bind, so a recycled holder does
            // not keep a previous row's state.
            if (AppUtils.isNonEmpty(item.getInstructions())) {
                subHeading.setVisibility(View.VISIBLE);
                subHeading.setText(item.getInstructions());
            } else {
                subHeading.setVisibility(View.GONE);
            }
        }
    }

  @Keep
    public static class ExtraItemHolder extends Holders.BaseDataViewHolder<Edible> {

        private final TextView itemName;
        private final TextView price;
        private final SwitchMaterial soldOut;
        private final TextView itemId;

        public ExtraItemHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            price = itemView.findViewById(R.id.price);
            soldOut = itemView.findViewById(R.id.soldOut);
            itemId = itemView.findViewById(R.id.itemId);

        }

        @Override
        public void onBind(Edible item) {
            itemId.setText("ID: " + item.getUniqueId());
            itemName.setText(item.getName() + " (" + item.getPriority() + ")");
            // The price is formatted through NigerianFormats.formatAmount.
            price.setText(NigerianFormats.formatAmount(item.getPrice()));

            // Checked at zero or less, matching the item menu's out-of-stock rule.
            if (item.getQuantityLeft() <= 0) {
                // Both branches set the switch, so a recycled holder never keeps a previous row's
                // sold-out state.
                soldOut.setChecked(true);
            } else {
                soldOut.setChecked(false);
            }
        }
    }
}
