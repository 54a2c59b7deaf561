/*
 * Lists a store's orders and lets the vendor act on each. VendorOrdersCallback loads them, and the
 * filter menu narrows what is shown. Selecting an order opens RestaurantVendorOrderDetail for
 * restaurants, passing the Order through ServiceLocator under "order". For other stores it shows a
 * dialog of actions chosen by the order's status, handled by ChatPaymentDialogListener. The orders
 * list holds every loaded order. filterOrders only reads it, clears the adapter and re-adds the
 * matches, so switching filters never loses entries. onDestroy detaches the loader's "storeOrders"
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

import androidx.annotation.Keep;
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
import app.format.DateTimes;
import locator.ServiceLocator;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class VendorProductOrders extends BaseActivity implements ItemSelectionCallback {
    public static final int DEFAULT_VALUE = 0;

    // =========================================================================
    // Member fields
    // =========================================================================
    public String storeId;
    public String businessName;
    /**
     * Passed on to RestaurantVendorOrderDetail and used with storeId to fetch the orders.
     */
    public String userId;
    /**
     * Compared with "Restaurant", ignoring case, to decide which screen a selected order opens.
     */
    public String businessType;

    /**
     * Only read in onDestroy, where its "storeOrders" listener is removed and the reference
     * cleared. loadOrders does not assign it.
     */
    public VendorOrdersCallback loader;
    /**
     * The full, unfiltered set of orders, stored as a raw list whose elements filterOrders casts
     * to Order. The adapter holds only the subset that matches the current filter.
     */
    public final ArrayList orders = new ArrayList<>();

    public ItemAdapter adapter;
    public RecyclerView listView;
    public LinearLayout noInternetLayout;
    public TextView messageView;
    public TextView noContentView;
    /**
     * Starts false, is set true in onDestroy and false again in onResume.
     */
    public boolean isPaused;

    // =========================================================================
    // Overridden methods
    // =========================================================================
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
        return R.layout.activity_list_view;
    }

    @Override
    public final String getScreenTitle() {
        return "Orders";
    }

    @Override
    public final void setupContent() {
        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeId");
        userId = intent.getStringExtra("userId");
        businessName = intent.getStringExtra("businessName");
        businessType = intent.getStringExtra("businessType");

        listView = (RecyclerView) findViewById(R.id.list_view);
        noInternetLayout = (LinearLayout) findViewById(R.id.no_internet_con);
        messageView = (TextView) findViewById(R.id.message);
        noContentView = (TextView) findViewById(R.id.no_content);
        Button retry = (Button) findViewById(R.id.retry);
        // The retry button is routed through ClickDispatcher2 with the code 19.
        retry.setOnClickListener(new ClickDispatcher2(this, 19));

        listView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(App.appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A reversed layout draws adapter position 0 at the bottom, so later orders appear above
        // earlier ones.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);

        // Without change animations, a row that is rebound updates in place instead of
        // cross-fading.
        RecyclerView.ItemAnimator itemAnimator = listView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // One view type, code 1, bound by OrderHolder to the store_order_row layout.
        ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 1, OrderHolder.class, R.layout.store_order_row);
        adapter = new ItemAdapter(registry);
        // Row taps reach onItemSelected through this listener.
        adapter.listener = this;
        listView.setAdapter(adapter);

        loadOrders();

        // fire a warm-up request at the order update endpoint
        Business business = new Business();
        // A Business with only its server action set is posted. Nothing here uses the reply.
        business.setDestinationServerAction("WarmUp");
        ServerApi.postJsonFireAndForget(business, "https://api.example/dev/store/order/update");
    }

    @Override
    public final void onItemSelected(ListItem listItem) {
        Order order = (Order) listItem;
        // Taps are ignored while the progress bar is showing.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        // Restaurants skip the status dialog and the dispatch check. The order is shared under
        // "order", while VendorProductOrderDetails reads "storeOrder", so this put does not feed
        // that screen.
        if (businessType.equalsIgnoreCase("Restaurant")) {
            ServiceLocator.instance.put(order, "order");
            Intent intent = new Intent(this, RestaurantVendorOrderDetail.class);
            intent.putExtra("storeId", storeId);
            intent.putExtra("userId", userId);
            intent.putExtra("businessName", businessName);
            startActivity(intent);
            return;
        }

        // A non-restaurant order with a dispatch item id shows no dialog at all.
        if (AppUtils.isNonEmpty(order.getDispatchItemId())) {
            return;
        }

        // Each status offers only its next step, in the order sent, accepted, processing,
        // prepared, shipped, delivered. For example, "prepared" gives Order details, Shipped,
        // Refund customer and Contact customer. Only "sent" offers Canceled, and canceled orders
        // offer no refund.
        ArrayList<String> opt = new ArrayList<>();
        if (AppUtils.isNonEmpty(order.getStatus())) {
            switch (order.getStatus().toLowerCase()) {
                case "sent":
                    opt.add("Order details");
                    opt.add("Accepted");
                    opt.add("Canceled");
                    opt.add("Contact customer");
                    break;

                case "accepted":
                    opt.add("Order details");
                    opt.add("Processing");
                    opt.add("Refund customer");
                    opt.add("Contact customer");
                    break;

                case "processing":
                    opt.add("Order details");
                    opt.add("Prepared");
                    opt.add("Refund customer");
                    opt.add("Contact customer");
                    break;

                case "prepared":
                    opt.add("Order details");
                    opt.add("Shipped");
                    opt.add("Refund customer");
                    opt.add("Contact customer");
                    break;

                case "shipped":
                    opt.add("Order details");
                    opt.add("Delivered");
                    opt.add("Refund customer");
                    opt.add("Contact customer");
                    break;

                case "delivered":
                    opt.add("Order details");
                    opt.add("Refund customer");
                    opt.add("Contact customer");
                    break;

                // Both spellings of canceled get the same two options.
                case "canceled":
                case "cancelled":
                    opt.add("Order details");
                    opt.add("Contact customer");
                    break;

                // An unknown status gets the same list as an empty one: details, refund and
                // contact.
                default:
                    opt.add("Order details");
                    opt.add("Refund customer");
                    opt.add("Contact customer");
                    break;
            }
        } else {
            opt.add("Order details");
            opt.add("Refund customer");
            opt.add("Contact customer");
        }

        // The array's order is the order shown on screen. The same array goes to the listener, so
        // the clicked index can be matched back to its label.
        String[] items = opt.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(
                items,
                new ChatPaymentDialogListener(
                        this,
                        items,
                        order,
                        10)
        );
        builder.show();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_listings_menu, menu);

        // The shared menu's new_listing and moreAction entries are hidden. The null checks let the
        // code work with a menu that lacks them.
        MenuItem menuItem = menu.findItem(R.id.new_listing);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }

        menuItem = menu.findItem(R.id.moreAction);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            View menuItemView = findViewById(R.id.filter);
            androidx.appcompat.widget.PopupMenu popupMenu = new androidx.appcompat.widget.PopupMenu(this, menuItemView);
            popupMenu.setForceShowIcon(true);
            // These labels are what filterOrders compares against. "Pending" stands for status
            // "Sent" and "All" adds every order. The chosen item goes to PickupCheckoutHandler
            // with the code 25.
            popupMenu.getMenu().add("All");
            popupMenu.getMenu().add("Pending");
            popupMenu.getMenu().add("Accepted");
            popupMenu.getMenu().add("Processing");
            popupMenu.getMenu().add("Shipped");
            popupMenu.getMenu().add("Delivered");
            popupMenu.getMenu().add("Canceled");
            popupMenu.setOnMenuItemClickListener(new PickupCheckoutHandler(25, this, popupMenu));
            popupMenu.show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onDestroy() {
        // Set before super.onDestroy, along with detaching the loader's listener.
        isPaused = true;
        if (loader != null) {
            loader.removeListener("storeOrders");
            loader = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        isPaused = false;
    }

    // =========================================================================
    // Other methods
    // =========================================================================
    public final void confirmCancel(Order order) {
        // The dialog only asks for confirmation. CONTINUE goes to DialogChoiceListener with code 9
        // and the order, and CLOSE to DialogDismissListener with code 10.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("If you cancel this order, the customer will be refunded automatically.");
        builder.setTitle("Confirm");
        builder.setNegativeButton("CLOSE", new DialogDismissListener(10));
        builder.setPositiveButton("CONTINUE", new DialogChoiceListener(9, this, order));
        builder.show();
    }

    public final void loadOrders() {
        // Shows loading first. Each call builds a new VendorOrdersCallback with this activity and
        // 0, and fetches by userId and storeId.
        setLoading(true);
        new VendorOrdersCallback(this, 0).fetchOrders(userId, storeId);
    }

    public final void filterOrders(String filter) {
        // The adapter is emptied and refilled from orders in list order, and matching ignores
        // case.
        adapter.clear();
        Iterator iterator = orders.iterator();
        while (iterator.hasNext()) {
            Order o = (Order) iterator.next();
            if (filter.equalsIgnoreCase("All")) {
                adapter.addItem(o);
            } else if (filter.equalsIgnoreCase("Pending")) {
                // "Pending" means status "Sent". An order with no status matches no filter other
                // than "All".
                if ("Sent".equalsIgnoreCase(o.getStatus())) {
                    adapter.addItem(o);
                }
            } else if (filter.equalsIgnoreCase(o.getStatus())
                    || (filter.equalsIgnoreCase("Canceled") && "Cancelled".equalsIgnoreCase(o.getStatus()))) {
                adapter.addItem(o);
            }
        }
    }

    // =========================================================================
    // Holders
    // =========================================================================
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

        public OrderHolder(View view) {
            super(view);
            total = (TextView) view.findViewById(R.id.total);
            status = (TextView) view.findViewById(R.id.status);
            date = (TextView) view.findViewById(R.id.date);
            orderId = (TextView) view.findViewById(R.id.orderId);
            customerName = (TextView) view.findViewById(R.id.customerName);
            phoneNumber = (TextView) view.findViewById(R.id.phoneNumber);
            deliveryCode = (TextView) view.findViewById(R.id.deliveryCode);
            address = (TextView) view.findViewById(R.id.address);
        }

        @Override
        public void onBind(Order order) {
            orderId.setText("Order #" + order.getOrderId());
            customerName.setText("Customer: " + order.getCustomerName());
            phoneNumber.setText("Phone: " + order.getPhone());
            deliveryCode.setText("Delivery Code: " + order.getDeliveryCode());
            address.setText("Address: " + order.getDeliveryAddress());
            date.setText(DateTimes.formatRelativeDateTime(order.getDate(), DateFormat.is24HourFormat(App.appContext)));
            // Colours and text are set on every bind, because a recycled row would otherwise keep
            // the previous order's badge.
            GradientDrawable shape = (GradientDrawable) status.getBackground();
            shape.setColor(AppUtils.statusBackgroundColor(order.getStatus()));
            status.setTextColor(AppUtils.statusTextColor(order.getStatus()));
            status.setText(order.getStatus());
        }
    }

}
