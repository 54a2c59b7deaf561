/*
 * Shows one vendor order with its fees, customer details, a coloured status badge and the items
 * that belong to the store id passed in the intent. setupContent reads the Order from
 * ServiceLocator, fills the header views, styles the badge through updateStatusViews and then
 * builds the item list. Tapping an item photo opens PhotoActivity. updateOrderStatus changes the
 * Order in place, redraws the badge and sends the new status through OrderApi. It also notifies
 * the customer when there is a message and an FCM token. setupContent sets the order, views and
 * extras that the other methods read, so it must run first.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.PhotoActivity;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.actions.ClickDispatcher2;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.wagon.orders.OrderApi;
import locator.ServiceLocator;
import prefs.PreferenceStore;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class VendorProductOrderDetails extends BaseActivity implements ItemClickCallback {
    public static final int DEFAULT_VALUE = 0;

    // =========================================================================
    // Member fields
    // =========================================================================
    public String storeId;
    /**
     * Comes from an intent extra and is used as the sender name in the customer messages built by
     * updateOrderStatus.
     */
    public String businessName;

    /**
     * Read from ServiceLocator under "storeOrder" in setupContent. updateOrderStatus writes its
     * status and its accepted or dispatched time directly.
     */
    public Order order;
    public RecyclerView itemsView;
    public ItemAdapter adapter;

    /**
     * Its background is cast to GradientDrawable in updateStatusViews, so the layout must give
     * this view a shape drawable.
     */
    public TextView statusView;
    /**
     * Must be assigned before updateStatusViews runs, because that method may hide it.
     */
    public Button actionButton;

    // =========================================================================
    // Overridden methods
    // =========================================================================
    @Override
    public final boolean shouldShowBackButton() {
        return false;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.store_order_details;
    }

    @Override
    public final String getScreenTitle() {
        return "Order Details";
    }

    @Override
    public final void setupContent() {
        // Every later line reads this order, so it is fetched before any view is filled.
        order = ServiceLocator.instance.get(Order.class, "storeOrder");

        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeId");
        businessName = intent.getStringExtra("businessName");

        itemsView = (RecyclerView) findViewById(R.id.itemsListView);
        statusView = (TextView) findViewById(R.id.status);

        TextView sub = (TextView) findViewById(R.id.subtotal);
        TextView deliveryFee = (TextView) findViewById(R.id.deliveryFee);
        TextView serviceFee = (TextView) findViewById(R.id.serviceFee);
        TextView total = (TextView) findViewById(R.id.grandTotal);
        TextView date = (TextView) findViewById(R.id.date);
        TextView orderId = (TextView) findViewById(R.id.orderId);
        TextView customerName = (TextView) findViewById(R.id.customerName);
        TextView phone = (TextView) findViewById(R.id.phoneNumber);
        TextView deliveryCode = (TextView) findViewById(R.id.deliveryCode);
        TextView address = (TextView) findViewById(R.id.address);

        actionButton = (Button) findViewById(R.id.actionBtn);
        // Clicks are routed through ClickDispatcher2 with this activity and the code 18.
        actionButton.setOnClickListener(new ClickDispatcher2(this, 18));

        // With a dispatch item id the label becomes "Contact customer". Otherwise the layout's own
        // label stays.
        if (AppUtils.isNonEmpty(order.getDispatchItemId())) {
            actionButton.setText("Contact customer");
        }

        orderId.setText("Order #" + order.getOrderId());
        customerName.setText("Customer: " + order.getCustomerName());
        phone.setText("Phone: " + order.getPhone());
        deliveryCode.setText("Delivery Code: " + order.getDeliveryCode());
        address.setText("Address: " + order.getDeliveryAddress());
        // The subtotal is derived, not stored: with a total of 5000, a delivery fee of 1000 and a
        // service fee of 200, it shows the formatted amount of 3800.
        sub.setText(NigerianFormats.formatAmount(order.getTotal() - order.getDeliveryFee() - order.getServiceFee()));
        deliveryFee.setText(NigerianFormats.formatAmount(order.getDeliveryFee()));
        serviceFee.setText(NigerianFormats.formatAmount(order.getServiceFee()));
        total.setText(NigerianFormats.formatAmount(order.getTotal()));
        // The relative date follows the device's 12 or 24 hour setting.
        date.setText(DateTimes.formatRelativeDateTime(order.getDate(), DateFormat.is24HourFormat(App.appContext)));

        // Runs after actionButton is assigned, because a delivered or canceled order hides it.
        updateStatusViews();

        RecyclerView.LayoutManager layoutManager = AppUtils.verticalLayoutManager(itemsView);
        itemsView.setLayoutManager(layoutManager);

        ViewTypeRegistry registry = new ViewTypeRegistry();
        // The one view type, code 1, maps to ItemViewHolder and its row layout. Each item gets
        // view type 1 in the loop below so that it matches.
        registry.register((byte) 1, ItemViewHolder.class, R.layout.store_order_details_item_row);
        adapter = new ItemAdapter(registry);
        // Only taps on the itemPhoto view inside a row reach onItemClick.
        adapter.setClickListener(R.id.itemPhoto, this);
        itemsView.setAdapter(adapter);

        ArrayList<ListItem> listItems = new ArrayList<>();
        // Items are looked up by storeId and cast through a raw List. The cast is unchecked, so an
        // element that is not a VendorItem fails only when the loop reads it.
        List<VendorItem> items = (List<VendorItem>) (List) order.getVendorProductOrder().getItems().get(storeId);
        for (VendorItem item : items) {
            item.setViewType(1);
            listItems.add(item);
        }
        adapter.addItems(listItems);
    }

    @Override
    public final void onItemClick(View v, ListItem listItem) {
        // Every row was added as a VendorItem in setupContent, so the cast matches what the
        // adapter holds.
        VendorItem i = (VendorItem) listItem;
        Intent intent = new Intent(this, PhotoActivity.class);
        // This opens the photo the row shows: the single photo when there is no photo list,
        // otherwise the last entry of getPhotos().
        String url;
        if (i.getPhotos() == null || i.getPhotos().isEmpty()) {
            url = i.getPhoto().getUrl();
        } else {
            url = ((Photo) i.getPhotos().get(i.getPhotos().size() - 1)).getUrl();
        }
        intent.putExtra("url", url);
        intent.putExtra("title", "Item photo");
        startActivity(intent);
    }

    // =========================================================================
    // Other methods
    // =========================================================================

    public final void updateStatusViews() {
        statusView.setText(order.getStatus());
        int color = AppUtils.statusBackgroundColor(order.getStatus());

        // The drawable's colour is changed in place, so the badge keeps its shape and only the
        // fill changes.
        GradientDrawable shape = (GradientDrawable) statusView.getBackground();
        shape.setColor(color);

        color = AppUtils.statusTextColor(order.getStatus());
        statusView.setTextColor(color);

        // Nothing in this class makes the button visible again, so once an order is delivered or
        // canceled it stays hidden for the life of the screen.
        if (order.getStatus().equalsIgnoreCase("Delivered") || order.getStatus().equalsIgnoreCase("Canceled")) {
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * This is a no-op when the status already matches, ignoring case. Only accepted, processing or preparing,
     * prepared, shipped and delivered change the order. "canceled" just shows a toast, and any other value
     * returns before anything is sent.
     */
    public final void updateOrderStatus(String status) {
        // The comparison runs only when a current status exists. For example, current "Shipped"
        // and a new "shipped" return with no request sent.
        if (AppUtils.isNonEmpty(order.getStatus())) {
            if (order.getStatus().equalsIgnoreCase(status)) {
                return;
            }
        }

        String message = "";
        // The match ignores case, but the caller's own spelling of status is what gets stored and
        // sent to the server.
        switch (status.toLowerCase()) {
            case "accepted":
                order.setStatus(status);
                // Only acceptance stamps acceptedAt, and only shipping stamps dispatchedAt.
                order.setAcceptedAt(DateTimes.nowDateTime());
                message = "Your order has been accepted by " + businessName;
                break;

            case "processing":
            case "preparing":
                order.setStatus(status);
                message = "Your order is being prepared";
                break;

            case "prepared":
                order.setStatus(status);
                message = "Your order is ready at " + businessName + ". The rider will pick up any moment from now.";
                break;

            case "shipped":
                order.setStatus(status);
                order.setDispatchedAt(DateTimes.nowDateTime());
                message = "A rider just picked up your order, you will get a call soon.";
                break;

            case "delivered":
                // A delivered order gets no message, so no notification goes out below, but the
                // server update still runs.
                order.setStatus(status);
                break;

            case "canceled":
                Toast.makeText(this, "Canceled", Toast.LENGTH_SHORT).show();
                return;

            default:
                return;
        }

        if (!status.equalsIgnoreCase("Refund")) {
            // This redraws the badge from the new status; for "delivered" it also hides the action
            // button.
            updateStatusViews();
        }

        // The phone number stored under "verifiedPhone" in the "App" preferences is sent with the
        // order, the store id and the status string as given.
        OrderApi.updateVendorOrderStatus(order, storeId, PreferenceStore.getString(this, "App", "verifiedPhone"), status);
        // send message to customer
        if (order.getDeviceFcmToken() != null && AppUtils.isNonEmpty(message)) {
            AppUtils.saveAndSendNotification(
                    this,
                    progressBar,
                    businessName,
                    "Order ID: " + order.getOrderId() + " -> " + status,
                    message,
                    order.getUserId());
        }
    }

    // =========================================================================
    // Holders
    // =========================================================================

    @Keep
    public static class ItemViewHolder extends Holders.BaseDataViewHolder<VendorItem> {
        private final ImageView itemPhoto;
        private final TextView itemName;
        private final TextView quantity;
        private final TextView price;
        private final TextView itemId;

        /**
         * Each row view is looked up once, here; the adapter creates the holder from the class
         * given to the registry in setupContent.
         */
        public ItemViewHolder(View view) {
            super(view);
            itemPhoto = (ImageView) view.findViewById(R.id.itemPhoto);
            itemName = (TextView) view.findViewById(R.id.itemName);
            quantity = (TextView) view.findViewById(R.id.quantity);
            price = (TextView) view.findViewById(R.id.price);
            itemId = (TextView) view.findViewById(R.id.itemId);
        }

        @Override
        public void onBind(VendorItem item) {
            if (item.getPhotos() == null || item.getPhotos().isEmpty()) {
                // Uses the same photo rule as onItemClick, so the photo that opens is the one the
                // row shows.
                AppUtils.loadImageFromUrlSafe(App.appContext, item.getPhoto().getUrl(), itemPhoto);
            } else {
                AppUtils.loadImageFromUrlSafe(App.appContext, ((Photo) item.getPhotos().get(item.getPhotos().size() - 1)).getUrl(), itemPhoto);
            }
            // Shows the line total, not the unit price: a price of 1500 and a quantity of 3
            // display as 4500.
            price.setText(NigerianFormats.formatAmount(item.getPrice() * item.getQuantity()));
            // Appending "" hands setText a string, so the quantity shows as text rather than being
            // read as a resource id.
            quantity.setText(item.getQuantity() + "");
            itemName.setText(item.getName());
            itemId.setText("#" + item.getUniqueId());
        }
    }

}
