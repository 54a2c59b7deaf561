/*
 * Acts on the YES button of the two order-detail confirmations built by OrderDetailClickListener.
 * Both paths close the dialog first. Id 0 calls ServerApi.checkOrderStatus with the action
 * "refund" and the current order's key, and passes the outcome to OrderCancelCallback. Any other
 * id marks the order delivered on the server and locally, then records an analytics event. Both
 * paths read the static OrderDetailActivity.currentOrder, which must be set before the dialog is
 * shown.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;
import android.view.View;

import apirequests.ServerApi;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Order;
import app.wagon.orders.OrderApi;

public final class OrderConfirmDialogListener implements DialogInterface.OnClickListener {
    /**
     * OrderDetailClickListener builds this with 0 for the cancel dialog and 1 for the delivered
     * dialog.
     */
    public final int id;
    public final OrderDetailActivity orderActivity;

    public OrderConfirmDialogListener(OrderDetailActivity orderDetailActivity, int i) {
        this.id = i;
        this.orderActivity = orderDetailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int id = this.id;
        final OrderDetailActivity orderDetailActivity = this.orderActivity;
        switch (id) {
            case 0: {
                Order order = OrderDetailActivity.currentOrder;
                orderDetailActivity.getClass();
                dialogInterface.dismiss();
                ServerApi.checkOrderStatus(orderDetailActivity, "refund", OrderDetailActivity.currentOrder.getKey(), null, null, new OrderCancelCallback(orderDetailActivity, 1));
                return;
            }

            default: {
                Order order = OrderDetailActivity.currentOrder;
                orderDetailActivity.getClass();
                dialogInterface.dismiss();
                // Hides the action button so the delivery prompt cannot be raised again.
                orderDetailActivity.actionButton.setVisibility(View.GONE);
                // The server call comes first. The local copy is then set to "Delivered", its
                // delivered flag is raised, and it is passed to updateOrder so the screen shows
                // the new state.
                OrderApi.markDelivered(OrderDetailActivity.currentOrder, orderDetailActivity.userPhone);
                OrderDetailActivity.currentOrder.setStatus("Delivered");
                OrderDetailActivity.currentOrder.setDelivered(true);
                orderDetailActivity.updateOrder(OrderDetailActivity.currentOrder);
                AnalyticsTracker.addButtonClicked("OrderDetail: Delivered");
                return;
            }
        }
    }
}
