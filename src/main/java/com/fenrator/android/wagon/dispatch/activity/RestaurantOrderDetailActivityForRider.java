package com.fenrator.android.wagon.dispatch.activity;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.admin.ChatPaymentDialogListener;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ViewTypeRegistry;

import apirequests.ServerApi;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import json.JsonUtils;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The rider's view of a restaurant order they deliver (the vendor order of an accepted dispatch
 * request, the "dispatchRequest" extra as JSON): the items, the totals and what is left of the
 * order's money. From here the rider pays a restaurant (RestaurantVendorPayment, TaggedCallback
 * kinds 21 and 22), refunds the customer (RestaurantRefundAction, kinds 23 and 24) and asks the
 * customer for a payment in chat (ChatPaymentDialogListener kind 16).
 */
public class RestaurantOrderDetailActivityForRider extends BaseActivity {

    /** The order shown; the callbacks read its key. */
    public static Order currentOrder;

    /** The dispatch request that carries the order; amountSpent grows with each payment. */
    public DispatchRequest orderInfo;
    /** The rider's phone, also their wallet id. */
    public String riderId;
    public TextView totalSpentText;
    /** False once the screen is destroyed. */
    public boolean active = true;
    /** First item of each restaurant's cart, by restaurant name; it carries the restaurant's ids. */
    private final LinkedHashMap<String, Edible> restaurants = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_restaurant_order_detail_for_rider;
    }

    @Override
    public void setupContent() {
        riderId = AppUtils.getVerifiedPhone(this);
        orderInfo = JsonUtils.fromJson(DispatchRequest.class, getIntent().getStringExtra("dispatchRequest"));
        currentOrder = orderInfo.getOrderData();
        Order order = currentOrder;
        TextView subtotal = findViewById(R.id.subtotal);
        subtotal.setText(NigerianFormats.formatAmount(order.getTotal() - order.getDeliveryFee() - order.getServiceFee()));
        TextView serviceFee = findViewById(R.id.serviceFee);
        serviceFee.setText(NigerianFormats.formatAmount(order.getServiceFee()));
        TextView deliveryFee = findViewById(R.id.deliveryFee);
        deliveryFee.setText(NigerianFormats.formatAmount(order.getDeliveryFee()));
        TextView total = findViewById(R.id.total);
        total.setText(NigerianFormats.formatAmount(order.getTotal()));
        totalSpentText = findViewById(R.id.totalSpent);
        totalSpentText.setText(NigerianFormats.formatAmount(getWalletBalance()));
        TextView orderId = findViewById(R.id.orderId);
        orderId.setText(order.getOrderId());
        TextView date = findViewById(R.id.date);
        date.setText(DateTimes.formatRelativeDateTime(order.getDate(), DateFormat.is24HourFormat(this)));
        TextView address = findViewById(R.id.address);
        address.setText(order.getDeliveryAddress() + ", Phone: " + order.getPhone());
        TextView direction = findViewById(R.id.direction);
        direction.setText(AppUtils.orEmpty(order.getDeliveryAddressDirection()));
        TextView noteForCourier = findViewById(R.id.noteForCourier);
        noteForCourier.setText(AppUtils.orEmpty(order.getNoteForCourier()));
        TextView noteForRestaurant = findViewById(R.id.noteForRestaurant);
        noteForRestaurant.setText(AppUtils.orEmpty(order.getNoteForRestaurant()));

        RecyclerView itemList = findViewById(R.id.list_view);
        itemList.setLayoutManager(AppUtils.verticalLayoutManager(itemList));
        ItemAdapter adapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, FoodItemHolder.class, R.layout.rider_food_item_row));
        itemList.setAdapter(adapter);
        for (Edible item : orderedItems(order)) {
            item.setViewType(1);
            adapter.addItem(item);
            if (AppUtils.isNonEmpty(item.getRestaurant()) && !restaurants.containsKey(item.getRestaurant())) {
                restaurants.put(item.getRestaurant(), item);
            }
        }
        TextView restaurant = findViewById(R.id.restaurant);
        restaurant.setText(TextUtils.join(", ", restaurants.keySet()));

        Button payVendor = findViewById(R.id.payVendor);
        payVendor.setOnClickListener(v -> chooseRestaurant());
        Button paymentRequest = findViewById(R.id.paymentRequest);
        paymentRequest.setOnClickListener(v -> showPaymentRequestDialog());
        Button refund = findViewById(R.id.refund);
        refund.setOnClickListener(v -> AppUtils.showAmountInputDialog(this, "Amount to refund", amount -> {
            setLoading(true);
            AppUtils.loadWallet(new TaggedCallback(new RestaurantRefundAction(this, amount), 24), riderId);
        }));
    }

    /**
     * The items and extras of every cart, or of the order itself when it has no carts.
     */
    private static List<Edible> orderedItems(Order order) {
        List<Edible> items = new ArrayList<>();
        if (order.getCartItems() != null && !order.getCartItems().isEmpty()) {
            for (String cart : order.getCartItems().keySet()) {
                items.addAll(order.getCartItems().get(cart));
                if (order.getCartExtras() != null && order.getCartExtras().get(cart) != null) {
                    items.addAll(order.getCartExtras().get(cart));
                }
            }
        } else {
            if (order.getItems() != null) items.addAll(order.getItems());
            if (order.getExtras() != null) items.addAll(order.getExtras());
        }
        return items;
    }

    /**
     * What is left of the order's money for the rider to pay restaurants with: the order's
     * subtotal less what was already spent. A payment above it comes from the rider's wallet.
     */
    public int getWalletBalance() {
        return currentOrder.getTotal() - currentOrder.getDeliveryFee() - currentOrder.getServiceFee() - orderInfo.getAmountSpent();
    }

    /**
     * Lists the order's restaurants (ChatPaymentDialogListener kind 15 hands back {wallet id,
     * name}), then asks for the amount paid to the one picked.
     */
    private void chooseRestaurant() {
        HashMap<String, String> walletIds = new HashMap<>();
        for (Edible first : restaurants.values()) {
            walletIds.put(first.getRestaurant(), first.getVendorWalletId());
        }
        String[] names = restaurants.keySet().toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pay restaurant");
        builder.setItems(names, new ChatPaymentDialogListener(walletIds, names, new ResultCallback3() {
            @Override
            public void onSuccess(Object result) {
                String[] picked = (String[]) result;
                AppUtils.showAmountInputDialog(RestaurantOrderDetailActivityForRider.this, "Amount paid to " + picked[1],
                        amount -> payRestaurant(restaurants.get(picked[1]), picked[0], amount));
            }

            @Override
            public void onError(String error) {
            }
        }, 15));
        builder.show();
    }

    /**
     * Pays the restaurant from the order's money; what goes beyond it comes from the rider's
     * wallet once they confirm.
     */
    private void payRestaurant(Edible restaurant, String vendorWalletId, String amount) {
        int paid;
        try {
            paid = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            paid = -1;
        }
        if (!TextUtils.isDigitsOnly(amount) || paid < 0) {
            Toast.makeText(this, "Enter a whole amount", Toast.LENGTH_SHORT).show();
            return;
        }
        RestaurantVendorPayment payment = new RestaurantVendorPayment(this, amount, vendorWalletId,
                restaurant.getBusinessId(), restaurant.getUserId(), restaurant.getRestaurant());
        if (getWalletBalance() < paid) {
            AppUtils.showConfirmDialog(this, "Please confirm", "Insufficient balance, transaction will be completed from your wallet", payment);
        } else {
            setLoading(true);
            ServerApi.checkDispatchOrderStatus(this, orderInfo.getCustomerId(), vendorWalletId, "payVendor", paid,
                    getWalletBalance(), currentOrder.getKey(), orderInfo, payment.businessId, payment.businessOwnerId,
                    new TaggedCallback(new TaggedCallback(payment, 22), 21));
        }
    }

    /**
     * Asks for an amount and a note; ChatPaymentDialogListener kind 16 sends the customer the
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
        builder.setPositiveButton("OK", new ChatPaymentDialogListener(this, amountLayout, descriptionLayout, 16));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onDestroy() {
        active = false;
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

    /**
     * Row of an ordered item or extra: quantity, name, restaurant and line price.
     */
    @Keep
    public static class FoodItemHolder extends Holders.BaseDataViewHolder<Edible> {
        private final TextView itemName, restaurant, price;

        public FoodItemHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            restaurant = itemView.findViewById(R.id.restaurant);
            price = itemView.findViewById(R.id.price);
        }

        @Override
        public void onBind(Edible item) {
            int quantity = Math.max(item.getOrderQuantity(), 1);
            itemName.setText(quantity > 1 ? quantity + " X " + item.getName() : item.getName());
            restaurant.setText(AppUtils.orEmpty(item.getRestaurant()));
            price.setText(NigerianFormats.formatAmount(item.getPrice() * quantity));
        }
    }
}
