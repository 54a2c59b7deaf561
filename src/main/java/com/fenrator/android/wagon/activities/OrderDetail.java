/*
 * Renders one order as a read-only screen: the fee breakdown, restaurant, order id, ETA, relative
 * date, address with phone, and one list row per item and per extra. The order comes from the
 * static currentOrder. setupContent may fill it from the local store, and onDestroy clears it only
 * on finish, so every step in between reads that shared field.
 */
package com.fenrator.android.wagon.activities;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.DAOOrder;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.format.DateTimes;
import prefs.PreferenceStore;
import storage.DataStore;
import views.LayoutUtils;
import app.ui.AppUtils;
import app.format.NigerianFormats;

/**
 * Shares its layout and title with OrderDetailActivity; a read-only view of one order.
 */
public class OrderDetail extends BaseActivity {
    /** Set by the screen that opens this one, as OrderDetailActivity.currentOrder; cleared once the screen finishes. */
    public static Order currentOrder;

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

    @Override
    public final void setupContent(){
        String phone = PreferenceStore.getString(this, "App", "verifiedPhone");
        TextView subtotal = findViewById(R.id.subtotal);
        // As in OrderDetailActivity: the order set by the caller, or else the saved row for the
        // intent's "orderKey". Without either, the screen closes.
        if (currentOrder == null) {
            // Without a key there is no saved row to look up.
            if (getIntent().getStringExtra("orderKey") == null) {
                finish();
                return;
            }
            DAOOrder saved = DataStore.findFirst("orders", new String[]{"key"},
                    new String[]{getIntent().getStringExtra("orderKey")}, DAOOrder.class);
            if (saved != null) {
                currentOrder = saved.toOrder();
            } else {
                finish();
                return;
            }
        }
        // The subtotal is derived rather than stored: total minus the delivery and service fees.
        // For example, 5000 − 700 − 300 = 4000 before it is formatted as an amount.
        subtotal.setText(NigerianFormats.formatAmount(currentOrder.getTotal() - currentOrder.getDeliveryFee() - currentOrder.getServiceFee()));
        ((TextView) findViewById(R.id.serviceFee)).setText(NigerianFormats.formatAmount(currentOrder.getServiceFee()));
        ((TextView) findViewById(R.id.deliveryFee)).setText(NigerianFormats.formatAmount(currentOrder.getDeliveryFee()));
        ((TextView) findViewById(R.id.total)).setText(NigerianFormats.formatAmount(currentOrder.getTotal()));
        ((TextView) findViewById(R.id.restaurant)).setText(currentOrder.getRestaurantName());
        ((TextView) findViewById(R.id.orderId)).setText(currentOrder.getOrderId());
        ((TextView) findViewById(R.id.eta)).setText(currentOrder.getEta());
        ((TextView) findViewById(R.id.date)).setText(DateTimes.formatRelativeDateTime(currentOrder.getDate(), DateFormat.is24HourFormat(this)));
        ((TextView) findViewById(R.id.address)).setText(currentOrder.getDeliveryAddress() + ", Phone: " + currentOrder.getPhone());
        RecyclerView list = findViewById(R.id.list_view);
        list.setLayoutManager(AppUtils.verticalLayoutManager(list));
        // Only view type 1 is registered, so every Edible below is set to 1 before it is added, or
        // it would have no holder to bind it.
        ItemAdapter adapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, ItemHolder.class, R.layout.item_row));
        list.setAdapter(adapter);
        // The items, then their extras, as OrderDetailActivity lists an order without carts.
        for (Edible item : currentOrder.getItems()) {
            item.setViewType(1);
            adapter.addItem(item);
        }
        // Extras may be null and are checked. Items are iterated without a check, so getItems must
        // not be null.
        if (currentOrder.getExtras() != null) {
            for (Edible extra : currentOrder.getExtras()) {
                extra.setViewType(1);
                adapter.addItem(extra);
            }
        }
        // Read-only: the order's actions and rider buttons are on OrderDetailActivity.
        LayoutUtils.hide(findViewById(R.id.actionBtn), findViewById(R.id.contactRider), findViewById(R.id.balanceUp));
    }

    @Override
    public final void onDestroy() {
        // A screen rebuilt after a rotation keeps the order.
        if (isFinishing()) {
            currentOrder = null;
        }
        super.onDestroy();
    }

    /**
     * Binds both items and extras. An Edible with a non-empty label key shows its name and its
     * price unchanged. Any other shows "quantity X name" and the multiplied price; for example, 2
     * X Rice at 1500 shows 3000.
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
            if(AppUtils.isNonEmpty(data.getLabelKey())){
                itemName.setText(data.getName());
                price.setText(NigerianFormats.formatAmount(data.getPrice()));
            } else {
                itemName.setText(data.getOrderQuantity() +  " X " + data.getName());
                price.setText(NigerianFormats.formatAmount(data.getPrice() * data.getOrderQuantity()));
            }
        }
    }
}
