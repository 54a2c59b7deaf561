/*
 * Order detail screen for a product order. setupContent takes the order from its field, or else
 * from the local orders store by the intent's orderKey, and fills the fee, contact and address
 * views. It lists each vendor's items in a RecyclerView whose adapter knows two row types: type 1
 * bound by ItemHolder and type 2 by DeliveryHolder. Clicks on the photo, contact and review views
 * come back to onItemClick. The screen then shows loading and refetches the order from the active
 * orders of the user whose verified phone is stored in preferences, while fetchBusiness loads a
 * vendor's business record behind a busy guard.
 */
package com.fenrator.android.wagon.kitchens.activity;

import com.google.gson.Gson;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.activities.PhotoActivity;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.business.model.VendorProductOrder;
import com.fenrator.android.wagon.models.DAOOrder;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.actions.ClickDispatcher2;
import app.callbacks2.SwitchCallback;
import storage.DataStore;
import app.format.DateTimes;
import app.format.NigerianFormats;
import prefs.PreferenceStore;
import app.ui.AppUtils;
import app.ui.ResultCallback3;

import java.util.List;

public class ProductOrderDetailActivity extends BaseActivity implements ItemClickCallback {

    public static final int defaultResult;

    public RecyclerView itemList;

    public Order order;

    /**
     * Read from the App preferences in setupContent and used as the user document id when the
     * order is refetched.
     */
    public String verifiedPhone;

    public Button contactRiderButton;
    public Button balanceUpButton;
    public Button actionButton;

    /**
     * True from onDestroy until the next onResume.
     */
    public boolean destroyed;

    static {
        defaultResult = 0;
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<VendorItem> {
        private final TextView itemName;
        private final TextView price;
        private final TextView item_quantity;
        private final ImageView item_image;

        public ItemHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_description);
            price = itemView.findViewById(R.id.item_price);
            item_quantity = itemView.findViewById(R.id.item_quantity);
            item_image = itemView.findViewById(R.id.item_image);
        }

        @Override
        public void onBind(VendorItem currentItem) {
            itemName.setText(currentItem.getName());
            price.setText(NigerianFormats.formatAmount(currentItem.getPrice()));
            item_quantity.setText(currentItem.getQuantity() + "");
            // Uses the last photo in the list. With no list, or an empty one, it falls back to the
            // single photo, which must then be non-null.
            if (currentItem.getPhotos() != null && !currentItem.getPhotos().isEmpty()) {
                Photo photo = (Photo) currentItem.getPhotos().get(currentItem.getPhotos().size() - 1);
                AppUtils.loadImageFromUrlSafe(App.appContext, photo.getUrl(), item_image);
            } else {
                AppUtils.loadImageFromUrlSafe(App.appContext, currentItem.getPhoto().getUrl(), item_image);
            }
        }
    }

    @Keep
    public static class DeliveryHolder extends Holders.BaseDataViewHolder<VendorItem> {
        private final TextView vendor_name;
        private final TextView total_price;
        private final TextView delivery_eta;
        private final TextView deliveryFee;
        private final TextView serviceFee;

        public DeliveryHolder(View itemView) {
            super(itemView);
            vendor_name = itemView.findViewById(R.id.vendor_name);
            total_price = itemView.findViewById(R.id.total_price);
            delivery_eta = itemView.findViewById(R.id.delivery_eta);
            deliveryFee = itemView.findViewById(R.id.deliveryFee);
            serviceFee = itemView.findViewById(R.id.serviceFee);
        }

        @Override
        public void onBind(VendorItem currentItem) {
            vendor_name.setText(currentItem.getName());
            total_price.setText(NigerianFormats.formatAmount(currentItem.getPrice()));
            // Set to GONE rather than cleared, so a recycled row never keeps another vendor's ETA
            // or the space it took.
            if (AppUtils.isNonEmpty(currentItem.getDeliveryEta())){
                delivery_eta.setText(currentItem.getDeliveryEta());
                delivery_eta.setVisibility(View.VISIBLE);
            } else {
                delivery_eta.setVisibility(View.GONE);
            }
            serviceFee.setText(NigerianFormats.formatAmount(currentItem.getServiceFee()));
            deliveryFee.setText(NigerianFormats.formatAmount(currentItem.getDeliveryFee()));
        }
    }

    @Override
    public final void setupContent() {
        Gson gson = AppUtils.gson;
        verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        Intent intent = getIntent();
        String orderKey = intent.getStringExtra("orderKey");
        // A pre-set order is used as it is. Otherwise the first orders row whose key equals the
        // intent's orderKey is converted to an Order. The views below read order without a check,
        // so one of these two sources must supply it.
        if (order == null) {
            Object lock = DataStore.lock;
            final DAOOrder daoOrder = DataStore.findFirst("orders", new String[]{"key"}, new String[]{orderKey}, DAOOrder.class);
            if (daoOrder != null) {
                order = daoOrder.toOrder();
            }
        }
        TextView fees = findViewById(R.id.subtotal);
        // Subtotal is the total minus the delivery fee only. For a total of 5000 and a delivery
        // fee of 1000 it shows 4000, with the service fee still included.
        fees.setText(NigerianFormats.formatAmount(order.getTotal() - order.getDeliveryFee()));
        fees = findViewById(R.id.deliveryFee);
        fees.setText(NigerianFormats.formatAmount(order.getDeliveryFee()));
        fees = findViewById(R.id.serviceFee);
        fees.setText(NigerianFormats.formatAmount(order.getServiceFee()));
        fees = findViewById(R.id.total);
        fees.setText(NigerianFormats.formatAmount(order.getTotal()));
        itemList = findViewById(R.id.list_view);
        LinearLayoutManager manager = AppUtils.verticalLayoutManager(itemList);
        itemList.setLayoutManager(manager);
        TextView orderId = findViewById(R.id.orderId);
        orderId.setText(order.getOrderId());
        TextView date = findViewById(R.id.date);
        date.setText(DateTimes.formatRelativeDateTime(order.getDate(), DateFormat.is24HourFormat(this)));
        TextView address = findViewById(R.id.address);
        address.setText(order.getDeliveryAddress());
        TextView phone = findViewById(R.id.phone);
        phone.setText(order.getPhone());
        TextView direction = findViewById(R.id.direction);
        if (AppUtils.isNonEmpty(order.getDeliveryAddressDirection())) {
            direction.setText(order.getDeliveryAddressDirection());
        }
        TextView notes = findViewById(R.id.notes);
        notes.setText(order.getNotes());
        contactRiderButton = findViewById(R.id.contactRider);
        balanceUpButton = findViewById(R.id.balanceUp);
        actionButton = findViewById(R.id.actionBtn);
        actionButton.setOnClickListener(new ClickDispatcher2(this, 29));
        // Visibility changes only for orders that cannot be cancelled: delivered or cancelled ones
        // (under either spelling) hide the button, and the rest show it. Cancellable orders keep
        // the visibility set in the layout.
        if (!AppUtils.isOrderCancellable(order)) {
            if (order.isDelivered() || order.isCancelled() || order.isCanceled()) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
            }
        }

        // Type byte 1 maps item rows to ItemHolder and byte 2 maps vendor rows to DeliveryHolder.
        // The viewType set on each VendorItem below must use these same numbers.
        ViewTypeRegistry itemType = ViewTypeRegistry.of((byte)0x1, ItemHolder.class, R.layout.order_detail_food_marketplace_item_row);
        ItemAdapter itemAdapter = ItemAdapter.registerAndCreate(itemType, (byte)0x2, DeliveryHolder.class, R.layout.order_detail_vendor_delivery_row);
        // Clicks on these three view ids reach onItemClick; the else branch there assumes
        // item_image.
        itemAdapter.setClickListener(R.id.item_image, this);
        itemAdapter.setClickListener(R.id.contactSeller, this);
        itemAdapter.setClickListener(R.id.addReview, this);
        itemList.setAdapter(itemAdapter);

        final VendorProductOrder productOrder = order.getVendorProductOrder();
        // The fee, total and item maps are all keyed by vendor key. A missing fee or total becomes
        // 0, so the setters never unbox a null.
        for (Vendor vendor : productOrder.getVendors().values()) {
            VendorItem checkoutItem = new VendorItem();
            checkoutItem.setViewType(2);
            checkoutItem.setItemId(vendor.getUserId());
            checkoutItem.setKey(vendor.getKey());
            checkoutItem.setName(vendor.getName());
            checkoutItem.setUserId(vendor.getUserId());
            checkoutItem.setBusinessId(vendor.getBusinessId());
            checkoutItem.setDeliveryEta(vendor.getDeliveryEta());

            Integer deliveryFee = productOrder.getDeliveryFees().get(vendor.getKey());
            checkoutItem.setDeliveryFee(deliveryFee != null ? deliveryFee : 0);
            Integer serviceFee = productOrder.getServiceFees().get(vendor.getKey());
            checkoutItem.setServiceFee(serviceFee != null ? serviceFee : 0);
            Integer total = productOrder.getTotals().get(vendor.getKey());
            checkoutItem.setPrice(total != null ? total : 0);

            // A vendor with no entry in the items map adds no item rows. Each item is marked as
            // type 1 before it is added.
            List<VendorItem> items = productOrder.getItems().get(vendor.getKey());
            if (items != null) {
                for (VendorItem item1 : items) {
                    item1.setViewType(1);
                    itemAdapter.addItem(item1);
                }
            }
        }
        setLoading(true);
        // Refetches the order from users/verifiedPhone/activeOrders/orderKey with loading shown,
        // and ItemEventHandler mode 23 receives it.
        new ItemEventHandler(this, 23).fetchSubdocument(Order.class, "users", verifiedPhone, "activeOrders", order.getKey());
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_marketplace_food_order_detail;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }


    @Override
    public final void onDestroy() {
        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.destroyed = false;
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        // Rows in this list hold VendorItems, so the cast holds for all three registered views.
        final VendorItem vendorItem = (VendorItem) item;
        if (view.getId() == R.id.contactSeller) {
            // The Call and WhatsApp entries are handled by VendorMenuListener in mode 2, which
            // gets the clicked item.
            final PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.setForceShowIcon(true);
            popupMenu.getMenu().add("Call");
            popupMenu.getMenu().add("WhatsApp");
            popupMenu.setOnMenuItemClickListener(new VendorMenuListener(this, popupMenu, vendorItem, 2));
            popupMenu.show();
        } else if (view.getId() == R.id.addReview) {
            // No initial review is passed in. SwitchCallback mode 15 receives the dialog result
            // together with the tapped item.
            AppUtils.showReviewDialog(this, null, new SwitchCallback(15, this, vendorItem));
        } else {
            // The photo the row shows: the last of the photo list, or else the single photo.
            String url = vendorItem.getPhotos() == null || vendorItem.getPhotos().isEmpty() ? vendorItem.getPhoto().getUrl()
                    : vendorItem.getPhotos().get(vendorItem.getPhotos().size() - 1).getUrl();
            startActivity(new Intent(this, PhotoActivity.class).putExtra("url", url).putExtra("title", "Item photo"));
        }
    }

    @Override
    public final String getScreenTitle() {
        return "Detail";
    }

    public final void fetchBusiness(String userId, String businessId, ResultCallback3 listener) {
        // A visible progress bar means a load is already running, so another call gets a wait
        // toast and returns without starting a second fetch.
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        // Reads the business at users/userId/business/businessId, and MultiModeCallback mode 19
        // carries the listener that gets the result.
        new MultiModeCallback(19, this, listener).fetchSubdocument(Business.class, "users", userId, "business", businessId);
    }
}
