/*
 * Routes clicks on the order detail screen's controls by the id given at construction. Id 0 dials
 * the current order's provider call line. Id 1 checks connectivity and then shows a confirmation
 * handled by OrderCancelCallback. Any other id opens either a cancel prompt or a delivered prompt,
 * depending on AppUtils.isOrderCancellable. The YES buttons of those prompts go to
 * OrderConfirmDialogListener, and every case reads the static OrderDetailActivity.currentOrder,
 * which must be non-null when the click arrives.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.fenrator.android.wagon.models.Order;
import app.ui.AppUtils;

public final class OrderDetailClickListener implements View.OnClickListener {
    public final int id;
    public final OrderDetailActivity orderActivity;

    public OrderDetailClickListener(OrderDetailActivity orderDetailActivity, int i) {
        this.id = i;
        this.orderActivity = orderDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        int id = this.id;
        final OrderDetailActivity orderDetailActivity = this.orderActivity;
        switch (id) {
            case 0: {
                Order order = OrderDetailActivity.currentOrder;
                orderDetailActivity.getClass();
                AppUtils.dialPhone(orderDetailActivity, OrderDetailActivity.currentOrder.getProviderCallLine());
                return;
            }

            case 1: {
                Order order = OrderDetailActivity.currentOrder;
                orderDetailActivity.getClass();
                // When AppUtils.isNetworkAvailable returns false, only a short toast appears and no confirmation opens.
                if (!AppUtils.isNetworkAvailable(orderDetailActivity)) {
                    Toast.makeText(orderDetailActivity, "No internet connection", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // OrderCancelCallback gets id 0 here, while the refund path in
                    // OrderConfirmDialogListener uses id 1, so the two ids tell these call sites
                    // apart.
                    AppUtils.showConfirmDialog(orderDetailActivity, "Confirm", "This will be credited to the rider's wallet.", new OrderCancelCallback(orderDetailActivity, 0));
                    return;
                }
            }

            default: {
                Order order = OrderDetailActivity.currentOrder;
                orderDetailActivity.getClass();
                // One control serves two purposes. While the order is cancellable it offers
                // cancellation (id 0 on YES); otherwise it asks the user to confirm delivery (id 1
                // on YES).
                if (AppUtils.isOrderCancellable(OrderDetailActivity.currentOrder)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(orderDetailActivity);
                    alertDialogBuilder.setMessage("This order will be canceled");
                    alertDialogBuilder.setTitle("Cancel?");
                    alertDialogBuilder.setPositiveButton("YES", new OrderConfirmDialogListener(orderDetailActivity, 0));
                    alertDialogBuilder.setNegativeButton("NO", new DismissClickListener(19));
                    alertDialogBuilder.show();
                    return;
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(orderDetailActivity);
                    alertDialogBuilder.setMessage("You're confirming that you've received your order");
                    alertDialogBuilder.setTitle("Delivered?");
                    alertDialogBuilder.setPositiveButton("YES", new OrderConfirmDialogListener(orderDetailActivity, 1));
                    alertDialogBuilder.setNegativeButton("CANCEL", new DismissClickListener(20));
                    alertDialogBuilder.show();
                    return;
                }
            }
        }
    }
}
