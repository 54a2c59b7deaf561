/*
 * Shows the signed-in user's orders in a vertical list and sends taps to detail screens, payment,
 * or cancel and confirm dialogs. onCreateView builds the list and an adapter with three row
 * holders. It then submits a DatabaseLoadTask to a single-thread executor, passing this fragment,
 * a main-looper Handler and the verified phone, so loading starts off the UI thread. The
 * fragment's public fields (orderList, adapter, progressBar, verifiedPhone, resumed) are reachable
 * by any code that holds the fragment. The static helpers and updateStoredOrder work on one order
 * at a time: they drop old active orders from Firestore and check or overwrite the locally stored
 * copy, matched by order key.
 */
package com.fenrator.android.wagon.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.activities.OrderDetailActivity;
import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.chat.DatabaseLoadTask;
import com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity;
import com.fenrator.android.wagon.models.Anywork;
import com.fenrator.android.wagon.models.DAOOrder;
import com.fenrator.android.wagon.models.Dispatch;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import prefs.PreferenceStore;
import app.ui.AppUtils;
import app.firestore.FirestoreDataHandler;
import storage.DataStore;
import androidx.appcompat.app.AlertDialog;
import app.format.DateTimes;
import app.format.NigerianFormats;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment listing the signed-in user's orders. Row taps arrive through onItemSelected and button
 * taps through onItemClick. Both cast the list item to Order, so the adapter must hold only
 * Order items.
 */
public class Orders extends Fragment implements ItemSelectionCallback, ItemClickCallback {
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    /**
     * No method in this class fills this raw list; it is public so code holding a reference to the
     * fragment can read or fill it.
     */
    public final ArrayList orderList = new ArrayList();
    /**
     * Read from preferences in onCreateView before the load task is built. expireOldOrder also
     * uses it as the document id under the "orders" collection.
     */
    public String verifiedPhone;
    /**
     * Starts true, so it already reads true between construction and the first onResume. onResume
     * sets it again and onDestroy clears it.
     */
    public boolean resumed = true;
    public ProgressBar progressBar;
    public ItemEventHandler orderHost;

    /**
     * Picks the screen from the order. Order type 3 opens the dispatch dialog and type 4 the
     * any-work dialog. Any other order with a vendor product order opens
     * ProductOrderDetailActivity, and everything else opens OrderDetailActivity. Both activities
     * receive the order key under "orderKey".
     */
    private void onOrderItemClick(Order item) {
        int type = item.getOrderType();
        String str = "";
        if (type == 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            LayoutInflater li = LayoutInflater.from(requireContext());
            View dialogView = li.inflate(R.layout.confirm_dispatch_dialog, null, false);
            TextView pickifd = dialogView.findViewById(R.id.pickupd);
            TextView contactPickd = dialogView.findViewById(R.id.contactPickd);
            TextView dropOffd = dialogView.findViewById(R.id.drop_offd);
            TextView contactDroppd = dialogView.findViewById(R.id.contactDropd);
            Dispatch dispatch = AppUtils.toDispatch(item.getDispatch());
            // Each part falls back to an empty string, so a missing value leaves a blank instead
            // of the text "null". For example, pick location "Gate" with no direction shows "Gate:
            // ".
            pickifd.setText((dispatch.getPickLocation() != null ? dispatch.getPickLocation() : "") + ": " + (dispatch.getPickDirection() != null ? dispatch.getPickDirection() : ""));
            contactPickd.setText(dispatch.getPickContact() != null ? dispatch.getPickContact() : "");
            dropOffd.setText((dispatch.getDropLocation() != null ? dispatch.getDropLocation() : "") + ": " + (dispatch.getDropDirection() != null ? dispatch.getDropDirection() : ""));
            contactDroppd.setText(dispatch.getDropContact() != null ? dispatch.getDropContact() : str);
            // The dialog uses the inflated view as its whole body; the title and a single OK
            // button are added around it.
            builder.setView(dialogView);
            builder.setTitle("Dispatch");
            builder.setPositiveButton("OK", new DialogDismissListener(5));
            builder.show();
            return;
        } else if (item.getOrderType() == 4) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            LayoutInflater li = LayoutInflater.from(requireContext());
            View dialogView = li.inflate(R.layout.confirm_anywork_dialog, null, false);
            TextView requestd = dialogView.findViewById(R.id.requestd);
            TextView contactd = dialogView.findViewById(R.id.contactd);
            TextView categoryd = dialogView.findViewById(R.id.categoryd);
            Anywork anywork = AppUtils.toAnywork(item.getAnywork());
            requestd.setText(anywork.getRequest() != null ? anywork.getRequest() : "");
            categoryd.setText(anywork.getCategory() != null ? anywork.getCategory() : "");
            // With an address the line reads "address: contact". Without one it shows the contact
            // alone, so there is no stray leading ": ".
            if (AppUtils.isNonEmpty(anywork.getAddress())) {
                contactd.setText((anywork.getAddress() != null ? anywork.getAddress() : "") + ": " + (anywork.getContact() != null ? anywork.getContact() : str));
            } else {
                contactd.setText(anywork.getContact() != null ? anywork.getContact() : str);
            }
            builder.setView(dialogView);
            builder.setTitle("Any work");
            builder.setPositiveButton("OK", new DialogDismissListener(6));
            // Unlike the dispatch dialog, this one cannot be closed with back or a tap outside;
            // only OK closes it.
            builder.setCancelable(false);
            builder.show();
            return;
        } else if (item.getVendorProductOrder() != null) {
            startActivity(new Intent(requireContext(), ProductOrderDetailActivity.class).putExtra("orderKey", item.getKey()));
            return;
        }
        startActivity(new Intent(requireContext(), OrderDetailActivity.class).putExtra("orderKey", item.getKey()));
    }

    @Override
    public void onItemSelected(ListItem item) {
        onOrderItemClick((Order) item);
    }

    @Override
    public void onItemClick(View view, ListItem item) {
        onOrderActionEvent(view, (Order) item);
    }

    /**
     * Routes by the id of the tapped view. The pay button opens PaymentActivity; any other
     * registered view (here btnConfirm) leads to one of the two confirmation dialogs.
     */
    private void onOrderActionEvent(View view, Order order) {
        if (view.getId() == R.id.payForOrder) {
            // The email comes from the "App" preference file, the same file onCreateView reads the
            // verified phone from.
            String email = PreferenceStore.getString(requireContext(), "App", "userEmail");
            // The reference is the literal "8888" followed by the order key, e.g. key "abc12"
            // gives "8888abc12".
            String reference = "8888" + order.getKey();
            Intent intent = new Intent(requireContext(), PaymentActivity.class);
            intent.putExtra("email", email);
            intent.putExtra("amount", order.getTotal());
            intent.putExtra("reference", reference);
            startActivity(intent);
            return;
        }
        // One button serves two actions: it cancels while the order can still be cancelled, and
        // confirms receipt after that. The code passed to OrderActionListener is 1 for confirming
        // delivery and 0 for cancelling.
        if (!AppUtils.isOrderCancellable(order)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage("You're confirming that you've received your order");
            builder.setTitle("Delivered?");
            // The listener receives the fragment and the order, so the chosen action can be
            // applied to that order once YES is pressed.
            builder.setPositiveButton("YES", new OrderActionListener(this, order, 1));
            builder.setNegativeButton("CANCEL", new DialogDismissListener(4));
            builder.show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage("This order will be canceled");
        builder.setTitle("Cancel?");
        builder.setPositiveButton("YES", new OrderActionListener(this, order, 0));
        builder.setNegativeButton("NO", new DialogDismissListener(3));
        builder.show();
    }

    public Orders() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before any preference or view lookup, and the same view is returned
        // at the end.
        View view = inflater.inflate(R.layout.list_view, container, false);
        // Read before the load task is created so the task receives the current value.
        this.verifiedPhone = PreferenceStore.getString(requireContext(), "App", "verifiedPhone");
        this.recyclerView = view.findViewById(R.id.list_view);
        this.progressBar = view.findViewById(R.id.progress);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Reverse layout draws adapter position 0 at the bottom, so the adapter's last item shows
        // at the top of the list.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turning off change animations makes a rebind after notifyItemChanged swap the row in
        // place without a cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // Maps each view type byte to a holder class and layout: 1 to OrderHolder, 3 to
        // DispatchHolder, and 4 to AnyWorkHolder. Type 4 is registered in the same call that
        // builds the adapter.
        ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 1, OrderHolder.class, R.layout.item_ordered);
        registry.register((byte) 3, DispatchHolder.class, R.layout.item_ordered_dispatch);
        this.adapter = ItemAdapter.registerAndCreate(registry, (byte) 4, AnyWorkHolder.class, R.layout.item_ordered_anywork);
        // Whole-row taps go to onItemSelected. The two click registrations send taps on btnConfirm
        // and payForOrder inside a row to onItemClick.
        adapter.listener = this;
        adapter.setClickListener(R.id.btnConfirm, this);
        adapter.setClickListener(R.id.payForOrder, this);
        recyclerView.setAdapter(adapter);

        String verified = verifiedPhone;
        // Each onCreateView makes a new single-thread executor. The task receives it together with
        // a Handler on the main looper, which can post work back to the UI thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executorService.submit(new DatabaseLoadTask(this, handler, verified, executorService));

        // Records the screen view each time the view is created, not only on the first visit.
        AnalyticsTracker.addScreen("orders");

        return view;

    }

    @Override
    public void onDestroy() {
        resumed = false;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Hides the bar only while it is visible; when it is already gone the call does nothing.
     */
    public void hideProgress(boolean hasData) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * An order without a date is never removed. A dated order is deleted from the "activeOrders"
     * subcollection under orders/<verifiedPhone> only when more than 20160 minutes (fourteen days)
     * have passed. An order 20161 minutes old is removed; one exactly 20160 minutes old is kept,
     * because the test is strictly greater.
     */
    public static void expireOldOrder(Orders _orders, Order order) {
        if (order.getDate() != null) {
            if (DateTimes.minutesBetween(order.getDate(), DateTimes.nowDateTime()) > 20160L) {
                FirestoreDataHandler.deleteSubdocument("orders", _orders.verifiedPhone, "activeOrders", order.getKey());
            }
        }
    }

    /**
     * Finds the first stored row whose "key" equals the order's key and overwrites it by its row
     * id with order.toDaoOrder(). When no row matches, nothing is written, so this never inserts a
     * new row.
     */
    public void updateStoredOrder(final Order order) {
        DAOOrder item = (DAOOrder) DataStore.findFirst("orders", new String[]{"key"}, new String[]{order.getKey()}, DAOOrder.class);
        if (item != null) {
            DataStore.update("orders", item.getId(), order.toDaoOrder());
        }
    }

    /**
     * Returns true when no stored row has this order's key; the lookup is the same one
     * updateStoredOrder uses.
     */
    public static boolean isNotStored(Orders _orders, Order order) {
        DAOOrder item = (DAOOrder) DataStore.findFirst("orders", new String[]{"key"}, new String[]{order.getKey()}, DAOOrder.class);
        return item == null;
    }

    @Keep
    public static class OrderHolder extends Holders.BaseDataViewHolder<Order> {

        private final TextView price;
        private final TextView date;
        private final TextView status;
        private final Button btnConfirm;
        private final Button payForOrder;
        private final CharSequence confirmLabel;
        private final TextView deliveryCode;
        private final TextView deliveryCodeLabel;

        public OrderHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.price);
            status = itemView.findViewById(R.id.status);
            date = itemView.findViewById(R.id.date);
            btnConfirm = itemView.findViewById(R.id.btnConfirm);
            // Keeps the button label from the layout so a recycled row that showed the cancel
            // label can be switched back in onBind.
            confirmLabel = btnConfirm.getText();
            payForOrder = itemView.findViewById(R.id.payForOrder);
            deliveryCode = itemView.findViewById(R.id.deliveryCode);
            deliveryCodeLabel = itemView.findViewById(R.id.deliveryCodeLabel);
        }

        @Override
        public void onBind(Order data) {
            // A cancellable order with no vendor product order shows the cancel label, and its pay
            // button appears only while unpaid. Any other order gets the original label back,
            // hides the button once it is delivered or cancelled (either cancel flag), and never
            // shows the pay button.
            if (AppUtils.isOrderCancellable(data) && data.getVendorProductOrder() == null) {
                if (btnConfirm.getVisibility() == View.GONE) {
                    btnConfirm.setVisibility(View.VISIBLE);
                }
                btnConfirm.setText(R.string.cancel_order);
                if(data.isNotPaid()){
                    payForOrder.setVisibility(View.VISIBLE);
                } else {
                    payForOrder.setVisibility(View.GONE);
                }
            } else {
                btnConfirm.setText(confirmLabel);
                if (data.isDelivered() || data.isCancelled() || data.isCanceled()) {
                    btnConfirm.setVisibility(View.GONE);
                } else {
                    btnConfirm.setVisibility(View.VISIBLE);
                }
                payForOrder.setVisibility(View.GONE);
            }

            // The code and its label are shown or hidden together, so an empty code leaves no
            // orphan label.
            if(!AppUtils.isNonEmpty(data.getDeliveryCode())){
                deliveryCodeLabel.setVisibility(View.GONE);
                deliveryCode.setVisibility(View.GONE);
            } else{
                deliveryCodeLabel.setVisibility(View.VISIBLE);
                deliveryCode.setVisibility(View.VISIBLE);
                deliveryCode.setText(data.getDeliveryCode());

            }

            String currency = NigerianFormats.formatAmount(data.getTotal());
            price.setText(currency);
            // The 24-hour choice follows the device setting, read through the application context.
            String dt = DateTimes.formatRelativeDateTime(data.getDate(), DateFormat.is24HourFormat(App.appContext));
            date.setText(dt);
            // An empty status is shown as "Sent".
            if (AppUtils.isNonEmpty(data.getStatus())) {
                status.setText(data.getStatus());
            } else {
                status.setText("Sent");
            }
            // A cancelled order always gets colorPrimary. Otherwise the status picks the colour
            // ignoring case; for example "en route" gives orange. An empty status, which displays
            // "Sent", also gets colorPrimary. A status outside the known five is white in dark
            // mode and black otherwise.
            if(!data.isCancelled() && !data.isCanceled()){
                if(AppUtils.isNonEmpty(data.getStatus())){
                    if(data.getStatus().equalsIgnoreCase("Delivered")){
                        status.setTextColor(ContextCompat.getColor(App.appContext, R.color.green));
                    } else if(data.getStatus().equalsIgnoreCase("Sent")){
                        status.setTextColor(ContextCompat.getColor(App.appContext, R.color.colorPrimary));
                    } else if(data.getStatus().equalsIgnoreCase("Preparing")){
                        status.setTextColor(ContextCompat.getColor(App.appContext, R.color.light_grey));
                    }
                    else if(data.getStatus().equalsIgnoreCase("Prepared")){
                        status.setTextColor(ContextCompat.getColor(App.appContext, R.color.colorSecondary));
                    }
                    else if(data.getStatus().equalsIgnoreCase("En route")){
                        status.setTextColor(ContextCompat.getColor(App.appContext, R.color.orange));
                    }  else{
                        if (AppUtils.isDarkMode(App.appContext)) {
                            status.setTextColor(ContextCompat.getColor(App.appContext, R.color.white));
                        } else {
                            status.setTextColor(ContextCompat.getColor(App.appContext, R.color.black));
                        }
                    }
                } else {
                    status.setTextColor(ContextCompat.getColor(App.appContext, R.color.colorPrimary));
                }
            } else {
                status.setTextColor(ContextCompat.getColor(App.appContext, R.color.colorPrimary));
            }

        }
    }

    @Keep
    public static class DispatchHolder extends Holders.BaseDataViewHolder<Order> {

        private final TextView price;
        private final TextView date;
        private final TextView status;
        private final TextView label;

        public DispatchHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            price = itemView.findViewById(R.id.price);
            status = itemView.findViewById(R.id.status);
            date = itemView.findViewById(R.id.date);
        }

        @Override
        public void onBind(Order data) {
            // The label is set only when the converted dispatch is non-null. It shows the item
            // name when present, otherwise the order id.
            Dispatch dispatch = AppUtils.toDispatch(data.getDispatch());
            if(dispatch != null) {
                String storedLabel = dispatch.getItemName();
                if (AppUtils.isNonEmpty(storedLabel)) {
                    label.setText(dispatch.getItemName());
                } else {
                    label.setText(data.getOrderId());
                }
            }
            String value = NigerianFormats.formatAmount(data.getTotal());
            price.setText(value);
            String dt = DateTimes.formatRelativeDateTime(data.getDate(), DateFormat.is24HourFormat(App.appContext));
            date.setText(dt);
            // Unlike OrderHolder, the status is shown as stored, with no "Sent" default. The
            // comparisons are written on the literal, so a null status falls through to black
            // instead of throwing.
            status.setText(data.getStatus());
            if("Delivered".equalsIgnoreCase(data.getStatus())){
                status.setTextColor(ContextCompat.getColor(App.appContext, R.color.green));
            } else if("Sent".equalsIgnoreCase(data.getStatus())){
                status.setTextColor(ContextCompat.getColor(App.appContext, R.color.colorPrimary));
            } else{
                status.setTextColor(ContextCompat.getColor(App.appContext, R.color.black));
            }
        }
    }

    @Keep
    public static class AnyWorkHolder extends Holders.BaseDataViewHolder<Order> {


        private final TextView price;
        private final TextView date;
        private final TextView status;
        private final TextView label;

        public AnyWorkHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            price = itemView.findViewById(R.id.price);
            status = itemView.findViewById(R.id.status);
            date = itemView.findViewById(R.id.date);
        }

        @Override
        public void onBind(Order data) {
            // The label is set only when the conversion yields an object: the category if
            // non-empty, otherwise the order id.
            Anywork anywork = AppUtils.toAnywork(data.getAnywork());
            if(anywork != null) {
                String storedLabel = anywork.getCategory();
                if (AppUtils.isNonEmpty(storedLabel)) {
                    label.setText(anywork.getCategory());
                } else {
                    label.setText(data.getOrderId());
                }
            }
            String value = NigerianFormats.formatAmount(data.getTotal());
            price.setText(value);
            String dt = DateTimes.formatRelativeDateTime(data.getDate(), DateFormat.is24HourFormat(App.appContext));
            date.setText(dt);
            // Status colours: "Delivered" is green and "Sent" is colorPrimary, ignoring case;
            // anything else, including null, is black with no dark-mode variant.
            status.setText(data.getStatus());
            if("Delivered".equalsIgnoreCase(data.getStatus())){
                status.setTextColor(ContextCompat.getColor(App.appContext, R.color.green));
            } else if("Sent".equalsIgnoreCase(data.getStatus())){
                status.setTextColor(ContextCompat.getColor(App.appContext, R.color.colorPrimary));
            } else{
                status.setTextColor(ContextCompat.getColor(App.appContext, R.color.black));
            }
        }

    }

    public static final int defaultFlag = 0;

}
