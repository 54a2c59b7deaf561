/*
 * Shows a cart taken from ServiceLocator, under "buyNow" when the intent's buyNow flag is set and
 * "cart" otherwise, as a list of rows. setupContent flattens the cart's vendor groups into item
 * rows of view type 1, and adds a vendor header row of view type 2 ahead of each group only when
 * the cart has more than one group. Presses on the increase and reduce controls reach onItemClick,
 * which changes the item's quantity, adjusts the header's items total, removes emptied items and
 * groups from both the adapter and the cart, and refreshes the footer. updateFooter writes the
 * item count and total, and hides the footer when the count is zero. The cart is dropped from
 * ServiceLocator when the screen finishes.
 */
package com.fenrator.android.wagon.grocery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.commerce.VendorCart2;

import app.format.NigerianFormats;

import app.ui.AppUtils;

import app.ui.actions.ClickDispatcher2;

import cart.VendorGroup;

import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class VendorCart extends BaseActivity implements ItemClickCallback {
    // ui
    public RecyclerView recyclerView;
    /**
     * Looked up in setupContent; onItemClick and updateFooter both read and change it.
     */
    public VendorCart2 cart;
    public ItemAdapter adapter;
    public ConstraintLayout footer;
    public TextView itemsCountView;
    public static final int NO_FLAG = 0;

    /**
     * Binds a vendor header row; setupContent sets the header item's name to the vendor name.
     */
    @Keep
    public static class VendorHolder extends Holders.BaseDataViewHolder<VendorItem> {
        private final TextView vendorName;

        public VendorHolder(View itemView) {
            super(itemView);
            vendorName = itemView.findViewById(R.id.text1);
        }

        @Override
        public void onBind(VendorItem data) {
            vendorName.setText(data.getName());
        }
    }


    /**
     * Binds one cart item row: photo, line total, quantity, description, an optional delivery ETA
     * and the reduce icon.
     */
    @Keep
    public static class MainItemViewHolder extends Holders.BaseDataViewHolder<VendorItem> {
        private final ImageView itemPhoto;
        private final TextView description;
        private final TextView quantity;
        private final TextView price;

        private final ImageView reduceQty;
        private final LinearLayout itemDeliveryEtaCon;
        private final TextView itemDeliveryEta;

        public MainItemViewHolder(View itemView) {
            super(itemView);

            itemPhoto = itemView.findViewById(R.id.itemPhoto);
            description = itemView.findViewById(R.id.description);
            quantity = itemView.findViewById(R.id.quantity);
            price = itemView.findViewById(R.id.price);
            reduceQty = itemView.findViewById(R.id.reduceQty);
            itemDeliveryEtaCon = itemView.findViewById(R.id.itemDeliveryEtaCon);
            itemDeliveryEta = itemView.findViewById(R.id.itemDeliveryEta);
        }



        @Override
        public void onBind(VendorItem data) {
            // The last entry of the photos list is shown; with no photos list, getPhoto() must not
            // be null.
            if (data.getPhotos() != null && !data.getPhotos().isEmpty()) {
                AppUtils.loadImageFromUrlSafe(App.appContext, data.getPhotos().get(data.getPhotos().size() - 1).getUrl(), itemPhoto);
            } else {
                AppUtils.loadImageFromUrlSafe(App.appContext, data.getPhoto().getUrl(), itemPhoto);
            }

            // The line total is unit price times quantity, e.g. 1500 × 3 = 4500 before formatting.
            int totalPrice = (data.getPrice());
            price.setText(NigerianFormats.formatAmount(totalPrice * data.getQuantity()));

            quantity.setText(data.getQuantity() + "");
            description.setText(data.getDescription());

            if (AppUtils.isNonEmpty(data.getDeliveryEta())) {
                itemDeliveryEtaCon.setVisibility(View.VISIBLE);
                itemDeliveryEta.setText(data.getDeliveryEta());
            } else {
                itemDeliveryEtaCon.setVisibility(View.GONE);
            }

            // At quantity 1 the reduce control shows a delete icon, since pressing it removes the
            // row.
            if (data.getQuantity() == 1) {
                reduceQty.setImageResource(R.drawable.ic_delete_basket);
            } else {
                reduceQty.setImageResource(R.drawable.ic_reduce);
            }

        }
    }


    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_cart;

    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getScreenTitle() {
        return "Cart";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    /**
     * Only the "cart" entry is removed, even when the screen showed the "buyNow" cart.
     */
    @Override
    public final void onDestroy() {
        // A screen rebuilt after a rotation reads the cart again, so only a finishing one drops it.
        if (isFinishing())
            ServiceLocator.instance.remove("cart");
        super.onDestroy();
    }

    @Override
    public final void setupContent() {
        Intent intent = getIntent();
        boolean buyNow = intent.getBooleanExtra("buyNow" ,  false);
        if (buyNow) {
            cart = (VendorCart2) ServiceLocator.instance.get(VendorCart2.class, "buyNow");
        } else {
            cart = (VendorCart2) ServiceLocator.instance.get(VendorCart2.class, "cart");
        }



        recyclerView = findViewById(R.id.list_view);
        itemsCountView = findViewById(R.id.noOfItems);
        footer = findViewById(R.id.footer);
        // The footer's click is handed to ClickDispatcher2 with this activity and code 26.
        footer.setOnClickListener(new ClickDispatcher2(this, 26));

        // updateFooter reads cart, footer and itemsCountView, so it must run after those are set
        // above.
        updateFooter();

        LinearLayoutManager linearLayoutManager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turning off change animations keeps replaceItemById updates from cross-fading the row.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // The view types registered here (1 item row, 2 header row) must match the setViewType
        // values used below.
        ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 1,
                MainItemViewHolder.class, R.layout.vendor_cart_item_row);
        adapter = ItemAdapter.registerAndCreate(registry, (byte) 2, VendorHolder.class, R.layout.text_row);
        // Both quantity controls route to onItemClick with the clicked view and that row's item.
        adapter.setClickListener(R.id.increaseQty, VendorCart.this);
        adapter.setClickListener(R.id.reduceQty, VendorCart.this);
        recyclerView.setAdapter(adapter);

        ArrayList<ListItem> results = new ArrayList<>();
        for (VendorGroup group : cart.getGroups()) {
            // a vendor header row is only shown when the cart spans several vendors
            if (cart.getGroups().size() > 1) {
                Vendor vendor = group.vendor;
                // The header is a made-up VendorItem holding the vendor's name, key and items
                // total; onItemClick looks it up by the item's business id.
                VendorItem item = new VendorItem();
                item.setVendorName(vendor.getName());
                item.setItemsTotal(group.getItemsTotal());
                item.setViewType(2);
                item.setKey(vendor.getKey());
                item.setName(vendor.getName());
                results.add(item);
            }

            // Item rows are the VendorItem objects from the group, tagged with view type 1.
            for (VendorItem item : group.items) {
                item.setViewType(1);
                results.add(item);
            }
        }
        adapter.addItems(results);
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        VendorItem vendorItem = (VendorItem) item;

        if (view.getId() == R.id.increaseQty) {
            boolean isChanged = false;
            // Quantity only grows below the max; e.g. at 10 of 10 nothing changes and no row or
            // footer update happens.
            if (vendorItem.getQuantity() < vendorItem.getMaxQuantity()) {
                vendorItem.setQuantity(vendorItem.getQuantity() + 1);
                isChanged = true;
            }
            if (isChanged) {
                adapter.replaceItemById(vendorItem.getViewId(), vendorItem);

                // This is null when the cart has a single vendor, because no header rows exist
                // then.
                VendorItem groupItem = (VendorItem) adapter.getItemById(vendorItem.getBusinessId());

                if (groupItem != null)  {
                    int groupTotal = groupItem.getItemsTotal();
                    // The header total rises by one unit price, e.g. 3000 + 1500 = 4500.
                    groupItem.setItemsTotal(groupTotal + vendorItem.getPrice());
                    adapter.replaceItemById(groupItem.getViewId(), groupItem);
                }

                updateFooter();
            }
        } else if (view.getId() == R.id.reduceQty) {
            // At quantity 1 the row is removed and the header total drops by one unit price.
            if (vendorItem.getQuantity() == 1) {
                adapter.removeItemById(vendorItem.getViewId());

                VendorItem groupItem = (VendorItem) adapter.getItemById(vendorItem.getBusinessId());
                if (groupItem != null) {
                    groupItem.setItemsTotal(groupItem.getItemsTotal() - vendorItem.getPrice());
                    adapter.replaceItemById(groupItem.getViewId(), groupItem);
                }

                // The item is also removed from its cart group, and the header row goes once that
                // group is empty.
                cart.getGroup(vendorItem.getBusinessId()).items.remove(vendorItem);
                if (cart.getGroup(vendorItem.getBusinessId()).items.isEmpty()) {
                    adapter.removeItemById(vendorItem.getBusinessId());
                }

                // drop every vendor group that no longer holds items
                ArrayList<String> emptyGroupKeys = new ArrayList<>();
                // Keys are collected first and removed afterwards, because removing while
                // iterating keySet would throw ConcurrentModificationException.
                HashMap groups = cart.groups;
                for (String key : (Set<String>) groups.keySet()) {
                    if (cart.getGroup(key).items.isEmpty()) {
                        emptyGroupKeys.add(key);
                    }
                }
                for (String key : emptyGroupKeys) {
                    groups.remove(key);
                }
                // An empty cart closes the screen; the return skips updateFooter.
                if (!cart.hasItems()) {
                    finish();
                    return;
                }
            } else {
                // Otherwise, e.g. quantity 3 becomes 2 and the header total drops by one unit
                // price.
                if (vendorItem.getQuantity() > 1) {
                    vendorItem.setQuantity(vendorItem.getQuantity() - 1);
                }
                adapter.replaceItemById(vendorItem.getViewId(), vendorItem);

                VendorItem groupItem = (VendorItem) adapter.getItemById(vendorItem.getBusinessId());
                if (groupItem != null) {
                    groupItem.setItemsTotal(groupItem.getItemsTotal() - vendorItem.getPrice());
                    adapter.replaceItemById(groupItem.getViewId(), groupItem);
                }
            }
            // Runs after both a decrement and a removal that leaves items in the cart.
            updateFooter();
        }


    }

    // Manage footer
    public final void updateFooter() {
        // The footer is shown again on each call and hidden below when the count is zero.
        if (footer.getVisibility() == View.GONE) {
            footer.setVisibility(View.VISIBLE);
        }

        int itemQuantities = cart.getItemQuantity();
        int cartTotal = cart.getCartTotal();
        String result;

        // Plural wording depends on the count: 3 gives "3 items | " plus the formatted total, 1
        // gives "1 item | …", and 0 gives "0 item" with the footer hidden.
        if (itemQuantities > 1) {
            result = itemQuantities + " items | " + NigerianFormats.formatAmount(cartTotal);
        } else if (itemQuantities == 1) {
            result = itemQuantities + " item | " + NigerianFormats.formatAmount(cartTotal);
        } else {
            result = "0 item";
            footer.setVisibility(View.GONE);
        }
        itemsCountView.setText(result);
    }
}
