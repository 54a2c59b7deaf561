/*
 * Shows one order with its fees, restaurant or cart list, address, notes and shipping mode, and
 * decides whether the action button shows and what it says. setupContent reads the static
 * currentOrder, loading it from the local "orders" store when it is unset. It then builds either
 * one summary row per cart, whose click opens that cart's items in a bottom sheet through
 * onItemClick, or a flat list of items each followed by its matching extras. ItemHolder also reads
 * the static order while binding. setupContent ends by fetching the order from the user's
 * activeOrders subcollection. updateOrder writes a given order over its local row.
 */
package com.fenrator.android.wagon.activities;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.DAOOrder;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.format.DateTimes;
import app.format.NigerianFormats;
import app.wagon.orders.OrderApi;
import prefs.PreferenceStore;
import storage.DataStore;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements ItemClickCallback{
    /**
     * The order is static so that ItemHolder can read it while binding rows. It is cleared in
     * onDestroy, so the next launch either takes a freshly set order or reloads one by key.
     * A screen rebuilt after a rotation keeps it, as only a finishing screen clears it.
     */
    public static Order currentOrder;
    /**
     * The three role keys are read once, when the class is initialised, from the "app" preference
     * file. App.appContext must be set before this class is first used, and later changes to those
     * preferences are not seen while the process lives.
     */
    public static final String logisticsManagerKey = PreferenceStore.getString(App.appContext, "app", "logisticsManager");
    public static final String superAdminKey = PreferenceStore.getString(App.appContext, "app", "superAdmin");
    public static final String orderManagerKey = PreferenceStore.getString(App.appContext, "app", "orderManager");
    /**
     * Per-instance flag that starts true without waiting for onResume and becomes false in
     * onDestroy.
     */
    public boolean active = true;
    public Button actionButton;
    public Button contactRiderButton;
    public Button balanceUpButton;
    public String userPhone;
    public RecyclerView recyclerView;

    @Override
    public final int getLayoutId(){
        return R.layout.activity_order_detail;
    }

    @Override
    public final boolean shouldShowBackButton(){
        return true;
    }
    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final String getScreenTitle(){
        return "Detail";
    }

    /**
     * Precondition: either a caller has set currentOrder, or the local "orders" store holds a row
     * for the intent's "orderKey". Everything below dereferences currentOrder without a check.
     * When neither holds, the screen finishes before that.
     */
    @Override
    public final void setupContent(){
        userPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        String orderKey = getIntent().getStringExtra("orderKey");
        if(currentOrder == null) {
            // The lookup runs only when no caller set the order, so an order that is already set
            // wins over the intent key.
            DAOOrder order = (DAOOrder) DataStore.findFirst("orders", new String[]{"key"}, new String[]{
                    orderKey
            }, DAOOrder.class);
            if (order != null){
                currentOrder = order.toOrder();
            } else {
                finish();
                return;
            }
        }

        TextView subtotal = findViewById(R.id.subtotal);
        // Subtotal = total − delivery fee − service fee; for example, 4800 − 500 − 300 = 4000.
        subtotal.setText(NigerianFormats.formatAmount(currentOrder.getTotal() - currentOrder.getDeliveryFee() - currentOrder.getServiceFee()));
        TextView serviceFee = findViewById(R.id.serviceFee);
        serviceFee.setText(NigerianFormats.formatAmount(currentOrder.getServiceFee()));
        TextView deliveryFee = findViewById(R.id.deliveryFee);
        deliveryFee.setText(NigerianFormats.formatAmount(currentOrder.getDeliveryFee()));
        TextView total = findViewById(R.id.total);
        total.setText(NigerianFormats.formatAmount(currentOrder.getTotal()));
        recyclerView =  findViewById(R.id.list_view);
        LinearLayoutManager manager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(manager);
        TextView restaurant = findViewById(R.id.restaurant);
        // m stays null in the multi-cart case, which uses its own local adapter.
        ItemAdapter m = null;
        // With more than one cart, the list shows one clickable summary row per cart instead of
        // its items. Zero or one cart falls through to the item list.
        if(currentOrder.getCarts() != null && currentOrder.getCarts().size() > 1){
            restaurant.setText("Carts");
            ViewTypeRegistry viewTypeRegistry = new ViewTypeRegistry();
            viewTypeRegistry.register((byte) 1, ItemHolder.class, R.layout.item_row);
            ItemAdapter adapter = new ItemAdapter(viewTypeRegistry);
            recyclerView.setAdapter(adapter);
            // Clicks on a row's itemCon view go to onItemClick, which expands that cart.
            adapter.setClickListener(R.id.itemCon, this);
            for(String cartName : currentOrder.getCarts()){
                ArrayList<Edible> edibles = currentOrder.getCartItems().get(cartName);
                // Carts with no items, or with no entry in cartItems, get no row and so cannot be
                // clicked.
                if(edibles != null && !edibles.isEmpty()) {
                    Edible cart = new Edible();
                    cart.setName(cartName);
                    cart.setRestaurant(edibles.get(0).getRestaurant());
                    // Cart totals are stored as strings. Integer.parseInt throws
                    // NumberFormatException if a cart's total is missing or is not a whole number.
                    cart.setPrice(Integer.parseInt(currentOrder.getCartTotals().get(cartName)));
                    cart.setViewType(1);
                    // onItemClick finds the cart again by this row's name. The non-empty label key
                    // sends the row to ItemHolder's label branch, which appends the restaurant
                    // when there are several carts, unless the row's order quantity is positive.
                    cart.setViewId(cartName);
                    cart.setLabelKey("123");
                    adapter.addItem(cart);
                }
            }
        } else {
            if(currentOrder.getCartItems() != null){
                // With cart items present, the heading lists restaurant names through OrderApi.
                // Orders without cart items use the single stored restaurant name.
                restaurant.setText(OrderApi.restaurantNames(currentOrder));
            } else {
                restaurant.setText(currentOrder.getRestaurantName());
            }
            ViewTypeRegistry viewTypeRegistry = ViewTypeRegistry.of((byte) 1, ItemHolder.class, R.layout.item_row);
            m = new ItemAdapter(viewTypeRegistry);
            recyclerView.setAdapter(m);
            // Non-null carts here means at most one cart, and its items must be stored under "My
            // cart" in cartItems.
            if (currentOrder.getCarts() != null) {
                for (Edible item : currentOrder.getCartItems().get("My cart")) {
                    item.setViewType(1);
                    m.addItem(item);
                    String label = item.getKey();
                    if (currentOrder.getCartExtras() != null && currentOrder.getCartExtras().get("My cart") != null) {
                        for (Edible extra : currentOrder.getCartExtras().get("My cart")) {
                            // An extra goes under the item it belongs to in one of two ways. The
                            // first is a variant holder key equal to the item's key, ignoring
                            // case. The second, when the extra has no such key, is a view id that
                            // contains the item's variant holder key, or the item's key if it has
                            // none. For example, item key "k7" and extra view id "k7-sauce" puts
                            // the extra right after that item. An extra that matches several items
                            // is added once per match.
                            if (AppUtils.isNonEmpty(extra.getVariantHolderKey()) && extra.getVariantHolderKey().equalsIgnoreCase(label)) {
                                extra.setViewType(1);
                                m.addItem(extra);
                            } else if(!AppUtils.isNonEmpty(extra.getVariantHolderKey()) && extra.getViewId() != null){
                                if(item.getVariantHolderKey() != null) {
                                    if (extra.getViewId().contains(item.getVariantHolderKey())) {
                                        extra.setViewType(1);
                                        m.addItem(extra);
                                    }
                                } else {
                                    if (extra.getViewId().contains(item.getKey())) {
                                        extra.setViewType(1);
                                        m.addItem(extra);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Without carts, the order's flat item list comes first and then all extras, with
                // no pairing.
                for (Edible item : currentOrder.getItems()) {
                    item.setViewType(1);
                    m.addItem(item);
                }
                if(currentOrder.getExtras() != null) {
                    for(Edible extras: currentOrder.getExtras()) {
                        extras.setViewType(1);
                        m.addItem(extras);
                    }
                }
            }
        }
        TextView orderId = findViewById(R.id.orderId);
        orderId.setText(currentOrder.getOrderId());
        TextView eta = findViewById(R.id.eta);
        eta.setText(currentOrder.getEta());
        contactRiderButton = findViewById(R.id.contactRider);
        balanceUpButton = findViewById(R.id.balanceUp);
        // Each button gets its own OrderDetailClickListener, told apart by the mode number passed
        // with it.
        contactRiderButton.setOnClickListener(new OrderDetailClickListener(this, 0));
        balanceUpButton.setOnClickListener(new OrderDetailClickListener(this, 1));
        TextView date = findViewById(R.id.date);
        date.setText(DateTimes.formatRelativeDateTime(currentOrder.getDate(), DateFormat.is24HourFormat(this)));
        TextView address = findViewById(R.id.address);
        // A non-empty area is put before the address with " @ ". In both cases the order's phone
        // is appended.
        if(AppUtils.isNonEmpty(currentOrder.getArea())) {
            address.setText(currentOrder.getArea() + " @ " + currentOrder.getDeliveryAddress() + ", Phone: " + currentOrder.getPhone());
        } else {
            address.setText(currentOrder.getDeliveryAddress() + ", Phone: " + currentOrder.getPhone());
        }
        TextView direction = findViewById(R.id.direction);
        // The direction and both notes keep the layout's own text when the order's value is empty.
        if(AppUtils.isNonEmpty(currentOrder.getDeliveryAddressDirection())) {
            direction.setText(currentOrder.getDeliveryAddressDirection());
        }
        TextView noteForCourier = findViewById(R.id.noteForCourier);
        if(AppUtils.isNonEmpty(currentOrder.getNoteForCourier())) {
            noteForCourier.setText(currentOrder.getNoteForCourier());
        }
        TextView noteForRestaurant = findViewById(R.id.noteForRestaurant);
        if(AppUtils.isNonEmpty(currentOrder.getNoteForRestaurant())) {
            noteForRestaurant.setText(currentOrder.getNoteForRestaurant());
        }
        TextView serviceFeeLabel = findViewById(R.id.textView5);
        actionButton = findViewById(R.id.actionBtn);
        // Vendor handler -> vendor handler id of the first item of each cart
        Order order = currentOrder;
        // Maps each vendor handler to its handler id, taken from the first item of each cart. A
        // later cart with the same handler replaces the earlier id.
        HashMap vendorHandlers = new HashMap<>();
        if (order.getCarts() != null && order.getCarts().size() > 1) {
            for (String cartName : order.getCarts()) {
                ArrayList<Edible> edibles = order.getCartItems().get(cartName);
                if (edibles != null && !edibles.isEmpty()) {
                    String vendorHandler = edibles.get(0).getVendorHandler();
                    if (AppUtils.isNonEmpty(vendorHandler)) {
                        vendorHandlers.put(vendorHandler, edibles.get(0).getVendorHandlerID());
                    }
                }
            }
        } else if (order.getCartItems() != null && order.getCartItems().get("My cart") != null && !order.getCartItems().get("My cart").isEmpty()) {
            String vendorHandler = order.getCartItems().get("My cart").get(0).getVendorHandler();
            if (AppUtils.isNonEmpty(vendorHandler)) {
                vendorHandlers.put(vendorHandler, order.getCartItems().get("My cart").get(0).getVendorHandlerID());
            }
        }
        // The button is hidden when the signed-in phone is one of the vendor handler ids, and
        // below when it equals any of the three role keys, ignoring case.
        if(vendorHandlers.containsValue(userPhone)){
            actionButton.setVisibility(View.GONE);
        }
        if(userPhone.equalsIgnoreCase(logisticsManagerKey) || userPhone.equalsIgnoreCase(superAdminKey) || userPhone.equalsIgnoreCase(orderManagerKey)){
            actionButton.setVisibility(View.GONE);
        }
        actionButton.setOnClickListener(new OrderDetailClickListener(this, 2));
        // A cancellable order shows the button labelled "Cancel order". Otherwise the button shows
        // unless the order is delivered or cancelled, and either cancelled flag counts.
        if(AppUtils.isOrderCancellable(currentOrder)){
            if(actionButton.getVisibility() == View.GONE){
                actionButton.setVisibility(View.VISIBLE);
            }
            actionButton.setText("Cancel order");
        } else {
            if(currentOrder.isDelivered() || currentOrder.isCancelled() || currentOrder.isCanceled()){
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
            }
        }
        AnalyticsTracker.addScreen("orderDetail");
        ConstraintLayout addressCon = findViewById(R.id.addressCon);
        TextView shippingOption = findViewById(R.id.shippingOption);
        int mode = currentOrder.getShippingMode();
        // Shipping mode 2 shows as pickup: it hides the address block and sets the fee label to
        // "Service fee". Every other mode shows as delivery.
        if(mode != 2){
            shippingOption.setText("Delivery");
        } else {
            serviceFeeLabel.setText("Service fee");
            addressCon.setVisibility(View.GONE);
            shippingOption.setText("Pickup");
        }
        // Loading is turned on before this order's copy is fetched from the user's activeOrders
        // subcollection by the order's key.
        setLoading(true);
        ItemEventHandler handler = new ItemEventHandler(this, 6);
        handler.fetchSubdocument(Order.class, "users", userPhone, "activeOrders", currentOrder.getKey());
    }

    @Override
    public final void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public final void onDestroy() {
        active = false;
        // A screen rebuilt after a rotation keeps the order.
        if (isFinishing()) {
            currentOrder = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        // Only cart summary rows have this listener, so the item's name is the cart name that keys
        // cartItems and cartExtras. That cart's items are rebuilt with their extras using the same
        // matching as setupContent.
        Edible edible = (Edible) item;
        Order order = currentOrder;
        List<Edible> edibleList = new ArrayList<>();
        for(Edible edible2 : order.getCartItems().get(edible.getName())) {
            edible2.setViewType(1);
            edibleList.add(edible2);
            String label = edible2.getKey();
            if(order.getCartExtras() != null && order.getCartExtras().get(edible.getName()) != null){
                for (Edible extra : order.getCartExtras().get(edible.getName())) {
                    if (AppUtils.isNonEmpty(extra.getVariantHolderKey()) && extra.getVariantHolderKey().equalsIgnoreCase(label)) {
                        extra.setViewType(1);
                        edibleList.add(extra);
                    } else if (!AppUtils.isNonEmpty(extra.getVariantHolderKey()) && extra.getViewId() != null) {
                        if (edible2.getVariantHolderKey() != null) {
                            if (extra.getViewId().contains(edible2.getVariantHolderKey())) {
                                extra.setViewType(1);
                                edibleList.add(extra);
                            }
                        } else {
                            if (extra.getViewId().contains(edible2.getKey())) {
                                extra.setViewType(1);
                                edibleList.add(extra);
                            }
                        }
                    }
                }
            }
        }
        // Each entry becomes one line. Labelled entries show name and unit price; the others show
        // quantity, name and line total. For example, 3 X Suya at 500 gives "3 X Suya ---> "
        // followed by the formatted 1500.
        List<String> edibleStringList = new ArrayList<>(edibleList.size());
        for(Edible ed : edibleList){
            String strItem;
            if(AppUtils.isNonEmpty(ed.getLabelKey())) {
                strItem = ed.getName() + " ---> " + NigerianFormats.formatAmount(ed.getPrice());
            } else {
                strItem = ed.getOrderQuantity() + " X " + ed.getName() + " ---> " + NigerianFormats.formatAmount(ed.getOrderQuantity() * ed.getPrice());
            }
            edibleStringList.add(strItem);
        }
        // The lines open in a searchable bottom sheet titled "Items".
        AppUtils.showSearchableBottomSheet(edibleStringList, this, "Items", "", new HomeCallbacks());
    }

    /**
     * Picks a row format from the quantity. Above 1 it shows "n X name" with the multiplied price,
     * so 2 at 1200 shows 2400. Exactly 1 shows the name and unit price. Zero or below falls to the
     * label test, where a labelled row shows its name, plus ": restaurant" when the static order
     * has several carts. currentOrder must be set whenever a labelled row binds.
     */
    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<Edible> {
        private final TextView itemName;
        private final TextView price;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemName = itemView.findViewById(R.id.itemName);
            this.price = itemView.findViewById(R.id.price);
        }

        @Override
        public void onBind(Edible data){
            if(data.getOrderQuantity() > 0){
                if(data.getOrderQuantity() > 1){
                    itemName.setText(data.getOrderQuantity() + " X " + data.getName());
                    price.setText(NigerianFormats.formatAmount(data.getPrice() * data.getOrderQuantity()));
                } else {
                    itemName.setText(data.getName());
                    price.setText(NigerianFormats.formatAmount(data.getPrice()));
                }
            } else
                if(AppUtils.isNonEmpty(data.getLabelKey())){
                if(currentOrder.getCarts() != null && currentOrder.getCarts().size() > 1){
                    itemName.setText(data.getName() + ": " + data.getRestaurant());
                } else {
                    itemName.setText(data.getName());
                }
                price.setText(NigerianFormats.formatAmount(data.getPrice()));
            } else {
                itemName.setText(data.getOrderQuantity() +  " X " + data.getName());
                price.setText(NigerianFormats.formatAmount(data.getPrice() * data.getOrderQuantity()));
            }
        }
    }

    /**
     * Overwrites the local "orders" row that has this order's key with the converted order. With
     * no such row nothing is written, so this never inserts.
     */
    public final void updateOrder(Order order){
        DAOOrder onlyOrder = (DAOOrder) DataStore.findFirst("orders", new String[]{"key"}, new String[]{
                order.getKey()
        }, DAOOrder.class);
        if(onlyOrder != null){
            DataStore.update("orders", onlyOrder.getId(), order.toDaoOrder());
        }
    }

}
