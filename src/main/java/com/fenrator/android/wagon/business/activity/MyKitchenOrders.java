/*
 * Lists a store's orders for its vendor and drives their status changes. setupContent reads
 * storeId and businessName from the intent, sets up a reversed RecyclerView backed by ItemAdapter
 * with one OrderHolder row type, and starts loadOrders through KitchenOrdersCallback. The orders
 * list is the full set that filterOrders copies into the adapter for the status chosen in the
 * filter popup. Tapping a row opens a dialog of actions that depend on the order's current status;
 * updateOrderStatus applies a new status to the Order, refreshes its row and sends it through
 * OrderApi, while a cancel goes first through confirmCancel. onDestroy detaches the "storeOrders"
 * listener.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.admin.ChatPaymentDialogListener;
import com.fenrator.android.wagon.admin.DialogChoiceListener;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.actions.ClickDispatcher2;
import androidx.appcompat.app.AlertDialog;
import apirequests.ServerApi;
import app.camera.PickupCheckoutHandler;
import prefs.PreferenceStore;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.wagon.orders.OrderApi;
import app.ui.AppUtils;

import java.util.ArrayList;

public class MyKitchenOrders extends BaseActivity implements ItemSelectionCallback {
    /**
     * Declared as a raw ArrayList, so filterOrders casts it to ArrayList<Order> before iterating.
     */
    public final ArrayList orders = new ArrayList<Order>();
    public RecyclerView ordersList;
    public TextView messageView;
    public LinearLayout noInternetContainer;
    public TextView noContentView;
    public KitchenOrdersCallback ordersRequest;
    public String userId;
    public String storeId;
    public String businessName;
    public ItemAdapter ordersAdapter;
    /**
     * Set to true in onDestroy and back to false in onResume.
     */
    public boolean isDestroyed;
    public static final int DEFAULT_INT = 0;

    @Override
    public final void setupContent() {
        Intent intent = this.getIntent();
        storeId = intent.getStringExtra("storeId");
        businessName = intent.getStringExtra("businessName");
        userId = PreferenceStore.getString(this, "App", "verifiedPhone");
        ordersList = findViewById(R.id.list_view);
        noInternetContainer = findViewById(R.id.no_internet_con);
        messageView = findViewById(R.id.message);
        noContentView = findViewById(R.id.no_content);

        Button retryBtn = findViewById(R.id.retry);
        // Code 14 handles the retry button.
        retryBtn.setOnClickListener(new ClickDispatcher2(this, 14));

        ordersList.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A reversed vertical layout draws adapter position 0 at the bottom, so later items stack
        // above it.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        ordersList.setLayoutManager(linearLayoutManager);

        RecyclerView.ItemAnimator itemAnimator = ordersList.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // View type 1 maps to OrderHolder inflated from store_order_row, the only row type in this
        // list.
        ViewTypeRegistry viewTypeRegistry = ViewTypeRegistry.of((byte) 1, OrderHolder.class, R.layout.store_order_row);
        ordersAdapter = new ItemAdapter(viewTypeRegistry);
        // Row taps come back to onItemSelected.
        ordersAdapter.listener = this;
        ordersList.setAdapter(ordersAdapter);

        loadOrders();
        // Wakes the order update endpoint before the first status change
        Business business = new Business();
        // A Business with only the "WarmUp" action is posted, and the reply is ignored.
        business.setDestinationServerAction("WarmUp");
        ServerApi.postJsonFireAndForget(business, "https://orders-api.example/dev/store/order/update");
    }

    @Override
    public final String getScreenTitle() {
        return "Orders";
    }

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
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The listings menu is reused with its new-listing and more-actions items hidden.
        getMenuInflater().inflate(R.menu.my_listings_menu, menu);
        MenuItem item = menu.findItem(R.id.new_listing);
        if (item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.moreAction);
        if (item != null) {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        isDestroyed = true;
        // Removes the "storeOrders" listener and drops the reference when the screen is destroyed.
        if (ordersRequest != null) {
            ordersRequest.removeListener("storeOrders");
            ordersRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            // The popup anchors to the filter's toolbar view and lists the statuses to filter by;
            // PickupCheckoutHandler with code 22 handles the choice.
            View view = findViewById(R.id.filter);
            PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.setForceShowIcon(true);
            popupMenu.getMenu().add("All");
            popupMenu.getMenu().add("Pending");
            popupMenu.getMenu().add("Accepted");
            popupMenu.getMenu().add("Processing");
            popupMenu.getMenu().add("Shipped");
            popupMenu.getMenu().add("Delivered");
            popupMenu.getMenu().add("Canceled");
            popupMenu.setOnMenuItemClickListener(new PickupCheckoutHandler(22, this, popupMenu));
            popupMenu.show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        isDestroyed = false;
    }

    @Override
    public final void onItemSelected(ListItem item) {
        Order order = (Order) item;
        // Taps are ignored while the progress bar is visible, so no second action can start during
        // a load or update.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        ArrayList<String> orderStatusList = new ArrayList<>();
        if (AppUtils.isNonEmpty(order.getStatus())) {
            // The status is lower-cased first, so "Accepted" and "accepted" give the same list.
            // Every list starts with "Order details" and ends with "Contact customer"; only "sent"
            // offers "Canceled", and delivered or canceled orders drop "Refund customer".
            switch (order.getStatus().toLowerCase()) {
                case "sent":
                    orderStatusList.add("Order details");
                    orderStatusList.add("Accepted");
                    orderStatusList.add("Delivered");
                    orderStatusList.add("Canceled");
                    orderStatusList.add("Refund customer");
                    orderStatusList.add("Contact customer");
                    break;
                case "accepted":
                    orderStatusList.add("Order details");
                    orderStatusList.add("Processing");
                    orderStatusList.add("Delivered");
                    orderStatusList.add("Refund customer");
                    orderStatusList.add("Contact customer");
                    break;

                case "processing":
                    orderStatusList.add("Order details");
                    orderStatusList.add("Prepared");
                    orderStatusList.add("Delivered");
                    orderStatusList.add("Refund customer");
                    orderStatusList.add("Contact customer");
                    break;
                case "prepared":
                    orderStatusList.add("Order details");
                    orderStatusList.add("Shipped");
                    orderStatusList.add("Delivered");
                    orderStatusList.add("Refund customer");
                    orderStatusList.add("Contact customer");
                    break;
                case "shipped":
                    orderStatusList.add("Order details");
                    orderStatusList.add("Delivered");
                    orderStatusList.add("Refund customer");
                    orderStatusList.add("Contact customer");
                    break;

                case "delivered":
                    orderStatusList.add("Order details");
                    orderStatusList.add("Contact customer");
                    break;

                case "canceled":
                case "cancelled":
                    orderStatusList.add("Order details");
                    orderStatusList.add("Contact customer");
                    break;
                default:
                    orderStatusList.add("Order details");
                    orderStatusList.add("Refund customer");
                    orderStatusList.add("Contact customer");
            }
        } else {
            orderStatusList.add("Order details");
            orderStatusList.add("Refund customer");
            orderStatusList.add("Contact customer");
        }

        String[] orderStatuses = orderStatusList.toArray(new String[0]);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The listener gets the same array shown in the dialog, together with the order.
        dialog.setItems(orderStatuses, new ChatPaymentDialogListener(this, orderStatuses, order, 4));
        dialog.show();
    }

    public final void loadOrders() {
        setLoading(true);
        // A new callback with code 0 performs the fetch for this user's store.
        new KitchenOrdersCallback(this, 0).fetchOrders(userId, storeId);
    }

    /**
     * Rebuilds the adapter from the full orders list. "All" keeps every order, "Pending" keeps
     * orders whose status is "Sent", and any other choice keeps exact case-insensitive matches;
     * for example "Shipped" keeps only shipped orders. An order with a null status appears only
     * under "All".
     */
    public final void filterOrders(String status) {
        ordersAdapter.clear();
            for (Order order : (ArrayList<Order>) this.orders) {
                if (status.equalsIgnoreCase("All")) {
                    ordersAdapter.addItem(order);
                } else if (status.equalsIgnoreCase("Pending")) {
                    if ("Sent".equalsIgnoreCase(order.getStatus())) {
                        ordersAdapter.addItem(order);
                    }
                } else {
                    if (status.equalsIgnoreCase(order.getStatus())) {
                        ordersAdapter.addItem(order);
                    }
                }
            }
    }

    public final void confirmCancel(Order order) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Confirming calls DialogChoiceListener with code 4 and the order; this method does not
        // change the order's status.
        dialog.setMessage("If you cancel this order, the customer will be refunded automatically.");
        dialog.setTitle("Confirm");
        dialog.setNegativeButton("CANCEL", new DismissDialogListener(3));
        dialog.setPositiveButton("OK", new DialogChoiceListener(4, this, order));
        dialog.show();
    }

    public final void updateOrderStatus(Order order, String status) {
        // Choosing the status the order already has (ignoring case) does nothing.
        if (AppUtils.isNonEmpty(order.getStatus()) && order.getStatus().equalsIgnoreCase(status)) {
            return;
        }
        // Accepted stamps acceptedAt and shipped stamps dispatchedAt with the current time.
        // "canceled" goes to the confirmation dialog and returns before anything is changed or
        // sent. Any other value, such as "Order details", "Refund customer" or the spelling
        // "cancelled", returns without change.
        switch (status.toLowerCase()) {
            case "processing":
            case "preparing":
                order.setStatus(status);
                break;
            case "accepted":
                order.setStatus(status);
                order.setAcceptedAt(DateTimes.nowDateTime());
                break;
            case "delivered":
            case "prepared":
                order.setStatus(status);
                break;
            case "shipped":
                order.setStatus(status);
                order.setDispatchedAt(DateTimes.nowDateTime());
                break;
            case "canceled":
                confirmCancel(order);
                Toast.makeText(this, "Canceled", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
        // Delivered orders are not rebound in the adapter; every other applied status replaces the
        // row found by the order's view id.
        if (!status.equalsIgnoreCase("Delivered")) {
            ordersAdapter.replaceItemById(order.getViewId(), order);
        }
        // The Order object was already changed in place above, so local state shows the new status
        // whatever the server replies.
        OrderApi.updateVendorOrderStatus(order, storeId, userId, status);
    }

    @Keep
    public static class OrderHolder extends Holders.BaseDataViewHolder<Order> {
        private final TextView total;
        private final TextView status;
        private final TextView date;
        private final TextView orderId;
        private final TextView customerName;
        private final TextView phoneNumber;
        private final TextView deliveryCode;
        private final TextView address;

        public OrderHolder(View itemView) {
            super(itemView);
            total = itemView.findViewById(R.id.total);
            status = itemView.findViewById(R.id.status);
            date = itemView.findViewById(R.id.date);
            orderId = itemView.findViewById(R.id.orderId);
            customerName = itemView.findViewById(R.id.customerName);
            phoneNumber = itemView.findViewById(R.id.phoneNumber);
            deliveryCode = itemView.findViewById(R.id.deliveryCode);
            address = itemView.findViewById(R.id.address);
        }

        @Override
        public void onBind(Order item) {
            orderId.setText("Order #" + item.getOrderId());
            customerName.setText("Customer: " + item.getCustomerName());
            phoneNumber.setText("Phone: " + item.getPhone());
            deliveryCode.setText("Delivery Code: " + item.getDeliveryCode());
            address.setText("Address: " + item.getDeliveryAddress());
            total.setText(NigerianFormats.formatAmount(item.getTotal()));
            date.setText(DateTimes.formatRelativeDateTime(item.getDate(), DateFormat.is24HourFormat(App.appContext)));
            // The status view's background must be a GradientDrawable; its fill and text colours
            // come from AppUtils for the order's status.
            GradientDrawable gradientDrawable = (GradientDrawable) status.getBackground();
            int statusColor = AppUtils.statusBackgroundColor(item.getStatus());
            gradientDrawable.setColor(statusColor);
            // Whether the date is shown in 24-hour form follows the device setting, read through
            // the application context.
            status.setTextColor(AppUtils.statusTextColor(item.getStatus()));
            status.setText(item.getStatus());
        }
    }
}
