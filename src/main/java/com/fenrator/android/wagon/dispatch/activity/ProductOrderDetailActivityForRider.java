package com.fenrator.android.wagon.dispatch.activity;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.activities.PhotoActivity;
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.admin.ChatPaymentDialogListener;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.business.model.VendorProductOrder;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import handlers.TaggedHandler;
import json.JsonUtils;
import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * The rider's view of a product order they deliver (the vendor order of an accepted dispatch
 * request, the "dispatchRequest" extra as JSON): the items by vendor, the totals and what is left
 * of the order's money. From here the rider pays vendors (TaggedHandler, then TaggedCallback kinds
 * 19 and 20), refunds the customer (ProductRefundAction, kinds 17 and 18), asks the customer for a
 * payment in chat (ChatPaymentDialogListener kind 14) and contacts a vendor (TaggedHandler kind 21).
 */
public class ProductOrderDetailActivityForRider extends BaseActivity implements ItemClickCallback {

    /** The order shown; the callbacks read its key. */
    public static Order currentOrder;

    /** The dispatch request that carries the order; amountSpent grows with each payment. */
    public DispatchRequest orderInfo;
    /** The rider's phone, also their wallet id. */
    public String riderId;
    public TextView totalSpentText;
    /** True once the screen is destroyed. */
    public boolean inactive;
    /** True while the screen is paused. */
    public boolean paused;

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_order_detail_for_rider;
    }

    @Override
    public void setupContent() {
        riderId = AppUtils.getVerifiedPhone(this);
        orderInfo = JsonUtils.fromJson(DispatchRequest.class, getIntent().getStringExtra("dispatchRequest"));
        currentOrder = orderInfo.getOrderData();
        Order order = currentOrder;
        TextView fees = findViewById(R.id.subtotal);
        fees.setText(NigerianFormats.formatAmount(order.getTotal() - order.getDeliveryFee()));
        fees = findViewById(R.id.deliveryFee);
        fees.setText(NigerianFormats.formatAmount(order.getDeliveryFee()));
        fees = findViewById(R.id.serviceFee);
        fees.setText(NigerianFormats.formatAmount(order.getServiceFee()));
        fees = findViewById(R.id.total);
        fees.setText(NigerianFormats.formatAmount(order.getTotal()));
        totalSpentText = findViewById(R.id.totalSpent);
        totalSpentText.setText(NigerianFormats.formatAmount(getWalletBalance()));
        TextView orderId = findViewById(R.id.orderId);
        orderId.setText(order.getOrderId());
        TextView date = findViewById(R.id.date);
        date.setText(DateTimes.formatRelativeDateTime(order.getDate(), DateFormat.is24HourFormat(this)));
        TextView address = findViewById(R.id.address);
        address.setText(order.getDeliveryAddress());
        TextView phone = findViewById(R.id.phone);
        phone.setText(order.getPhone());
        TextView direction = findViewById(R.id.direction);
        direction.setText(AppUtils.orEmpty(order.getDeliveryAddressDirection()));
        TextView notes = findViewById(R.id.notes);
        notes.setText(order.getNotes());

        RecyclerView itemList = findViewById(R.id.list_view);
        itemList.setLayoutManager(AppUtils.verticalLayoutManager(itemList));
        // Type 1: an ordered item; type 2: its vendor, with the vendor's totals.
        ViewTypeRegistry itemType = ViewTypeRegistry.of((byte) 1, ProductOrderDetailActivity.ItemHolder.class, R.layout.rider_product_item_row);
        ItemAdapter adapter = ItemAdapter.registerAndCreate(itemType, (byte) 2, ProductOrderDetailActivity.DeliveryHolder.class, R.layout.rider_vendor_row);
        adapter.setClickListener(R.id.item_image, this);
        adapter.setClickListener(R.id.contactSeller, this);
        adapter.setClickListener(R.id.payVendor, this);
        itemList.setAdapter(adapter);
        VendorProductOrder productOrder = order.getVendorProductOrder();
        for (Vendor vendor : productOrder.getVendors().values()) {
            VendorItem vendorRow = new VendorItem();
            vendorRow.setViewType(2);
            vendorRow.setItemId(vendor.getUserId());
            vendorRow.setKey(vendor.getKey());
            vendorRow.setName(vendor.getName());
            vendorRow.setUserId(vendor.getUserId());
            vendorRow.setBusinessId(vendor.getBusinessId());
            vendorRow.setDeliveryEta(vendor.getDeliveryEta());
            Integer deliveryFee = productOrder.getDeliveryFees().get(vendor.getKey());
            vendorRow.setDeliveryFee(deliveryFee != null ? deliveryFee : 0);
            Integer serviceFee = productOrder.getServiceFees().get(vendor.getKey());
            vendorRow.setServiceFee(serviceFee != null ? serviceFee : 0);
            Integer total = productOrder.getTotals().get(vendor.getKey());
            vendorRow.setPrice(total != null ? total : 0);
            adapter.addItem(vendorRow);
            List<VendorItem> items = productOrder.getItems().get(vendor.getKey());
            if (items != null) {
                for (VendorItem item : items) {
                    item.setViewType(1);
                    adapter.addItem(item);
                }
            }
        }

        Button paymentRequest = findViewById(R.id.paymentRequest);
        paymentRequest.setOnClickListener(v -> showPaymentRequestDialog());
        Button refund = findViewById(R.id.refund);
        refund.setOnClickListener(v -> AppUtils.showAmountInputDialog(this, "Amount to refund", amount -> {
            setLoading(true);
            AppUtils.loadWallet(new TaggedCallback(new ProductRefundAction(this, amount), 18), riderId);
        }));
    }

    /**
     * What is left of the order's money for the rider to pay vendors with: the order's subtotal
     * less what was already spent. A payment above it comes from the rider's wallet.
     */
    public int getWalletBalance() {
        return currentOrder.getTotal() - currentOrder.getDeliveryFee() - orderInfo.getAmountSpent();
    }

    /**
     * Asks for an amount and a note; ChatPaymentDialogListener kind 14 sends the customer the
     * payment request in chat.
     */
    private void showPaymentRequestDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.two_input_dialog, null, false);
        dialogView.findViewById(R.id.thirdInput).setVisibility(View.GONE);
        TextInputLayout amountLayout = dialogView.findViewById(R.id.amount);
        TextInputLayout descriptionLayout = dialogView.findViewById(R.id.secondInput);
        amountLayout.setHint("Amount");
        descriptionLayout.setHint("Description");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setTitle("Payment request");
        builder.setPositiveButton("OK", new ChatPaymentDialogListener(this, amountLayout, descriptionLayout, 14));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onItemClick(View view, ListItem item) {
        VendorItem vendorItem = (VendorItem) item;
        if (view.getId() == R.id.contactSeller) {
            PopupMenu popup = new PopupMenu(this, view);
            popup.getMenu().add("Call");
            popup.getMenu().add("Chat");
            popup.getMenu().add("WhatsApp");
            popup.setOnMenuItemClickListener(new TaggedHandler(this, popup, vendorItem, 21));
            popup.show();
        } else if (view.getId() == R.id.payVendor) {
            Vendor vendor = currentOrder.getVendorProductOrder().getVendors().get(vendorItem.getKey());
            AppUtils.showAmountInputDialog(this, "Amount paid to " + vendor.getName(),
                    new TaggedHandler(this, vendor.getVendorWalletId(), vendor, 21));
        } else {
            // The photo the row shows: the last of the photo list, or else the single photo.
            String url = vendorItem.getPhotos() == null || vendorItem.getPhotos().isEmpty() ? vendorItem.getPhoto().getUrl()
                    : ((Photo) vendorItem.getPhotos().get(vendorItem.getPhotos().size() - 1)).getUrl();
            startActivity(new Intent(this, PhotoActivity.class).putExtra("url", url).putExtra("title", "Item photo"));
        }
    }

    /**
     * Loads the business behind an ordered item; one load at a time. listener gets the Business.
     */
    public void fetchVendorContact(String userId, String businessId, ResultCallback3 listener) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        new MultiModeCallback(14, this, listener).fetchSubdocument(Business.class, "users", userId, "business", businessId);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        inactive = true;
        super.onDestroy();
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public String getScreenTitle() {
        return "Order";
    }

    @Override
    public String getToolbarSubtitle() {
        return null;
    }
}
