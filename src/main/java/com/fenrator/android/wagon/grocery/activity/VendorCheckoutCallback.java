package com.fenrator.android.wagon.grocery.activity;

import android.content.Intent;
import android.widget.Toast;

import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.Order;

import app.ui.ResultCallback3;

/**
 * Results VendorCheckout waits for. Kind 22: the order was submitted (first the email, second the
 * order, third the payment reference), so the payment starts. Kind 23: the distance from a vendor
 * to the delivery address arrived in km (first the vendor, second its row or null, third the
 * callback that moves on to the next vendor), so that vendor's delivery fee is set.
 */
public final class VendorCheckoutCallback implements ResultCallback3 {
    public final VendorCheckout checkout;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public VendorCheckoutCallback(VendorCheckout checkout, Object first, Object second, Object third, int kind) {
        this.checkout = checkout;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        checkout.setLoading(false);
        if (kind == 22) {
            // onResume reads PaymentActivity's result once the payment screen closes.
            checkout.paymentPending = true;
            checkout.startActivity(new Intent(checkout, PaymentActivity.class)
                    .putExtra("email", (String) first)
                    .putExtra("amount", ((Order) second).getTotal())
                    .putExtra("reference", (String) third)
                    .putExtra("useWalletBalance", checkout.useWalletCheckBox.isChecked()));
            return;
        }
        Vendor vendor = (Vendor) first;
        VendorItem row = (VendorItem) second;
        // The vendor's base fee plus its price per km, e.g. 500 + 2.5 km at 200 gives 1000.
        int fee = vendor.getBaseFee() + (int) Math.round((Double) result * vendor.getPricePerKm());
        checkout.cart.getGroup(vendor.getKey()).deliveryFee = fee;
        // A cart of one vendor has no vendor rows.
        if (row != null) {
            row.setDeliveryFee(fee);
            checkout.itemsAdapter.replaceItem(row);
        }
        checkout.updateTotals();
        ((ResultCallback3) third).onSuccess(Boolean.TRUE);
    }

    @Override
    public void onError(String message) {
        checkout.setLoading(false);
        if (!checkout.paused) {
            Toast.makeText(checkout, message, Toast.LENGTH_SHORT).show();
        }
    }
}
