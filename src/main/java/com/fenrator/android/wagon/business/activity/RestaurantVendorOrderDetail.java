/*
 * Shows one order from the vendor's side: earnings, the ordered items with their extras, delivery
 * details and notes. setupContent reads the order from ServiceLocator into a static field, and the
 * store, user and business name from the launching Intent. An order with more than one cart is
 * shown as one summary row per cart that belongs to this store. Tapping such a row lists that
 * cart's items and matching extras in a searchable bottom sheet. Otherwise the single "My cart"
 * cart, or the order's flat item and extra lists, are shown directly.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.Holders.BaseDataViewHolder;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.actions.ClickDispatcher2;
import locator.ServiceLocator;
import app.ui.AppUtils;
import app.format.DateTimes;

import java.util.ArrayList;
import java.util.Map;
import app.format.NigerianFormats;

public class RestaurantVendorOrderDetail extends BaseActivity implements ItemClickCallback {

    /**
     * Static, so it is shared by every instance of this screen. It is set in setupContent and read
     * again in onItemClick when a cart row is tapped.
     */
    public static Order currentOrder;
    public String storeId;
    public String userId;
    public String businessName;
    /**
     * Starts true, becomes false in onDestroy and becomes true again in onResume.
     */
    public boolean isActive = true;
    public RecyclerView itemsList;
    public TextView totalView;
    /**
     * Hidden when the order has several carts, because the per-cart rows replace it.
     */
    public MaterialCardView subContainer;

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_order_detail_for_restaurant_vendor;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final String getScreenTitle() {
        return "Detail";
    }

    @Override
    public final void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        // The clicked row is a cart summary row, and its name is the cart name set in
        // setupContent. That name must also be a key of getCartItems.
        Edible model = (Edible) item;
        Map<String, ArrayList<Edible>> items = currentOrder.getCartItems();
        Map<String, ArrayList<Edible>> cartExtras = currentOrder.getCartExtras();
        ArrayList<Edible> cartItems = items.get(model.getName());
        ArrayList<String> bottomSheetItems = new ArrayList<>();

        ArrayList<Edible> permanentItems = new ArrayList<>();
        for (Edible cartItem : cartItems) {
            // The order's own models are switched to view type 1 in place, and both items and
            // matching extras are collected in display order.
            cartItem.setViewType(1);
            permanentItems.add(cartItem);
            String variantKey = cartItem.getKey();
            if (cartExtras != null && cartExtras.get(model.getName()) != null) {
                for (Edible cartExtraItem : cartExtras.get(model.getName())) {
                    // An extra is matched to an item in one of two ways. If the extra has a
                    // variantHolderKey, it must equal the item's key, ignoring case. Otherwise the
                    // extra's viewId must contain the item's variantHolderKey, or the item's key
                    // when the item has none.
                    if (AppUtils.isNonEmpty(cartExtraItem.getVariantHolderKey()) && cartExtraItem.getVariantHolderKey().equalsIgnoreCase(variantKey)) {
                        cartExtraItem.setViewType(1);
                        permanentItems.add(cartExtraItem);
                    } else if (!AppUtils.isNonEmpty(cartExtraItem.getVariantHolderKey()) && cartExtraItem.getViewId() != null) {
                        if (cartItem.getVariantHolderKey() != null) {
                            if (cartExtraItem.getViewId().contains(cartItem.getVariantHolderKey())) {
                                cartExtraItem.setViewType(1);
                                permanentItems.add(cartExtraItem);
                            }
                        } else {
                            if (cartExtraItem.getViewId().contains(cartItem.getKey())) {
                                cartExtraItem.setViewType(1);
                                permanentItems.add(cartExtraItem);
                            }
                        }
                    }
                }
            }
        }

        for (Edible finalItem : permanentItems) {
            String label;
            // Rows with a labelKey show only name and price. Every other row shows quantity times
            // price; for example, quantity 2 at 1500 shows "2 X name ---> " followed by the
            // formatted 3000.
            if (AppUtils.isNonEmpty(finalItem.getLabelKey())) {
                label = finalItem.getName() + " ---> " + NigerianFormats.formatAmount(finalItem.getPrice());
            } else {
                label = finalItem.getOrderQuantity() + " X " + finalItem.getName() + " ---> " + NigerianFormats.formatAmount(finalItem.getOrderQuantity() * finalItem.getPrice());
            }
            bottomSheetItems.add(label);
        }
        AppUtils.showSearchableBottomSheet(bottomSheetItems, this, "Items", "", new com.fenrator.android.wagon.activities.HomeCallbacks());
    }

    @Override
    public final void setupContent() {

        subContainer = findViewById(R.ViewIds.subCon);

        // The order must have been registered under "order" before this screen opens; every later
        // line reads from it.
        currentOrder = ServiceLocator.instance.get(Order.class, "order");
        TextView earnings = findViewById(R.ViewIds.earnings);
        LinearLayoutManager lLayout;
        earnings.setText(NigerianFormats.formatAmount(currentOrder.getSettledAmount()));
        Intent intent = getIntent();
        // The storeId filters which carts are listed below. userId and businessName are kept in
        // fields for other members of this class to use.
        storeId = intent.getStringExtra("storeId");
        userId = intent.getStringExtra("userId");
        businessName = intent.getStringExtra("businessName");
        itemsList = findViewById(R.ViewIds.list_view);
        totalView = findViewById(R.ViewIds.total);

        lLayout = AppUtils.verticalLayoutManager(itemsList);

        itemsList.setLayoutManager(lLayout);

        TextView restaurant = findViewById(R.ViewIds.restaurant);

        restaurant.setText("Items");

        // Having more than one cart switches to the grouped view; null or a single cart falls
        // through to the direct listing.
        if (currentOrder.getCarts() != null && currentOrder.getCarts().size() > 1) {
            this.subContainer.setVisibility(View.GONE);
            ViewTypeRegistry view = new ViewTypeRegistry();
            view.register((byte) 1, ItemHolder.class, R.layout.item_row);
            ItemAdapter adapter = new ItemAdapter(view);
            itemsList.setAdapter(adapter);
            // Clicks on the itemCon view of a summary row open the bottom sheet built in
            // onItemClick.
            adapter.setClickListener(R.ViewIds.itemCon, this);
            String total;
            // One summary row per cart that belongs to this store
            for (String cartName : currentOrder.getCarts()) {
                ArrayList<Edible> cartsItems = currentOrder.getCartItems().get(cartName);
                // A cart is counted as this store's when its first item's restaurantKey matches
                // storeId, ignoring case. Empty or missing carts are skipped.
                if (cartsItems == null || cartsItems.isEmpty() || !cartsItems.get(0).getRestaurantKey().equalsIgnoreCase(storeId)) {
                    continue;
                }

                Edible model = new Edible();
                model.setName(cartName);
                model.setRestaurant(cartsItems.get(0).getRestaurant());
                total = currentOrder.getCartTotals().get(cartName);
                // The cart total is kept as text, so a missing or non-numeric total makes
                // Integer.parseInt throw NumberFormatException.
                model.setPrice(Integer.parseInt(total));
                model.setViewType(1);
                // The cart name is stored as both the name and the viewId. onItemClick uses the
                // name to look the cart up again.
                model.setViewId(cartName);
                // A non-empty labelKey marks a summary row, so ItemHolder and the bottom sheet
                // show a plain price for it, with no quantity.
                model.setLabelKey("123");
                adapter.addItem(model);
            }
        } else {
            ViewTypeRegistry view = ViewTypeRegistry.of((byte) 1, ItemHolder.class, R.layout.item_row);
            ItemAdapter adapter = new ItemAdapter(view);
            itemsList.setAdapter(adapter);

            // A single-cart order is read from the cart named "My cart"; its total fills the total
            // view that the grouped view leaves unset.
            String total = currentOrder.getCartTotals().get("My cart");
            totalView.setText(NigerianFormats.formatAmount(Integer.parseInt(total)));
            if (currentOrder.getCarts() != null) {

                // Each item is followed directly by its matching extras. The matching follows the
                // same rules as onItemClick.
                for (Edible edible : currentOrder.getCartItems().get("My cart")) {
                    edible.setViewType(1);
                    adapter.addItem(edible);
                    String key = edible.getKey();
                    if ((currentOrder.getCartExtras() != null && currentOrder.getCartExtras().get("My cart") != null)) {

                        for (Edible cartExtra : currentOrder.getCartExtras().get("My cart")) {
                            if ((AppUtils.isNonEmpty(cartExtra.getVariantHolderKey()) && cartExtra.getVariantHolderKey().equalsIgnoreCase(key))) {
                                cartExtra.setViewType(1);
                                adapter.addItem(cartExtra);
                            } else if (!AppUtils.isNonEmpty(cartExtra.getVariantHolderKey()) && cartExtra.getViewId() != null) {
                                if (edible.getVariantHolderKey() != null) {
                                    if (cartExtra.getViewId().contains(edible.getVariantHolderKey())) {
                                        cartExtra.setViewType(1);
                                        adapter.addItem(cartExtra);
                                    }
                                } else {
                                    if (cartExtra.getViewId().contains(edible.getKey())) {
                                        cartExtra.setViewType(1);
                                        adapter.addItem(cartExtra);
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                // With no cart map, the order's flat lists are shown: first all items, then all
                // extras, with no matching.
                for (Edible edible : currentOrder.getItems()) {
                    edible.setViewType(1);
                    adapter.addItem(edible);
                }
                if (currentOrder.getExtras() != null) {

                    for (Edible edible : currentOrder.getExtras()) {
                        edible.setViewType(1);
                        adapter.addItem(edible);
                    }
                }
            }

        }

        TextView orderId = findViewById(R.ViewIds.orderId);
        orderId.setText(currentOrder.getOrderId());
        TextView eta = findViewById(R.ViewIds.eta);
        eta.setText(currentOrder.getEta());
        TextView date = findViewById(R.ViewIds.date);
        // Passes the device's 24-hour setting, so the order time follows the user's clock format.
        date.setText(DateTimes.formatRelativeDateTime(currentOrder.getDate(), DateFormat.is24HourFormat(this)));
        TextView address = findViewById(R.ViewIds.address);
        if (AppUtils.isNonEmpty(currentOrder.getArea())) {
            // Gives "area @ address, Phone: number" when an area is set, and drops the area prefix
            // otherwise.
            address.setText(currentOrder.getArea() + " @ " + currentOrder.getDeliveryAddress() + ", Phone: " + currentOrder.getPhone());
        } else {
            address.setText(currentOrder.getDeliveryAddress() + ", Phone: " + currentOrder.getPhone());
        }
        TextView direction = findViewById(R.ViewIds.direction);
        // The direction and note views are set only when their values are non-empty; otherwise
        // they keep the text from the layout.
        if (AppUtils.isNonEmpty(currentOrder.getDeliveryAddressDirection())) {
            direction.setText(currentOrder.getDeliveryAddressDirection());
        }

        TextView noteForCourier = findViewById(R.ViewIds.noteForCourier);
        if (AppUtils.isNonEmpty(currentOrder.getNoteForCourier())) {
            noteForCourier.setText(currentOrder.getNoteForCourier());
        }
        TextView noteForRestaurant = findViewById(R.ViewIds.noteForRestaurant);
        if (AppUtils.isNonEmpty(currentOrder.getNoteForRestaurant())) {
            noteForRestaurant.setText(currentOrder.getNoteForRestaurant());
        }

        Button msgBtn = findViewById(R.ViewIds.actionBtn);
        // Mode 16 of the dispatcher handles taps on the action button.
        msgBtn.setOnClickListener(new ClickDispatcher2(this, 16));
    }

    @Keep
    public static class ItemHolder extends BaseDataViewHolder<Edible> {

        private final TextView itemName;
        private final TextView price;

        public ItemHolder(View view) {
            super(view);
            itemName = view.findViewById(R.ViewIds.itemName);
            price = view.findViewById(R.ViewIds.price);
        }

        @Override
        public void onBind(Edible model) {

            // Quantity above 1 shows "n X name" and the line total. Quantity 1 shows the name and
            // the unit price.
            if (model.getOrderQuantity() > 0) {
                if (model.getOrderQuantity() > 1) {
                    itemName.setText(model.getOrderQuantity() + " X " + model.getName());
                    price.setText(NigerianFormats.formatAmount(model.getPrice() * model.getOrderQuantity()));
                } else {
                    itemName.setText(model.getName());
                    price.setText(NigerianFormats.formatAmount(model.getPrice()));
                }
            } else {
                // At quantity 0 or less, rows with a labelKey show the name and price unchanged.
                // Other rows still show the quantity, so quantity 0 at 800 gives "0 X name" and a
                // total of 0.
                if (AppUtils.isNonEmpty(model.getLabelKey())) {
                    itemName.setText(model.getName());
                    price.setText(NigerianFormats.formatAmount(model.getPrice()));
                } else {
                    itemName.setText(model.getOrderQuantity() + " X " + model.getName());
                    price.setText(NigerianFormats.formatAmount(model.getPrice() * model.getOrderQuantity()));
                }
            }
        }
    }
}
