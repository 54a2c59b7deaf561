/*
 * Handles results in an order-detail flow, with two roles chosen by mode. In mode 0 a true result
 * opens an amount dialog, whose answer comes back through a CallbackAdapter bound to this
 * instance. In any other mode a success marks the shared current order as canceled, sends the
 * cancellation and refreshes the screen, and an error shows a message. onSuccess sends every
 * success through onResult, so the payload must be a Boolean.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Toast;

import app.callbacks.CallbackAdapter;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.wagon.orders.OrderApi;

public final class OrderCancelCallback implements ResultCallback3 {

    public final int mode;
    public final OrderDetailActivity activity;

    public OrderCancelCallback(OrderDetailActivity orderDetailActivity, int mode) {
        this.mode = mode;
        this.activity = orderDetailActivity;
    }

    public final void onResult(Boolean bool) {
        switch (this.mode) {
            case 0:
                OrderDetailActivity orderDetailActivity = this.activity;
                // A false result leaves the screen unchanged. A null payload fails when it is
                // unboxed here.
                if (bool) {
                    AppUtils.showPrefilledAmountDialog(orderDetailActivity, "Amount", "", new CallbackAdapter(this, 21));
                    break;
                }
                break;
            default:
                OrderDetailActivity orderDetailActivity2 = this.activity;
                // Progress is hidden only while the activity is active, but the order changes
                // below run in either case.
                if (orderDetailActivity2.active) {
                    orderDetailActivity2.showProgress(false);
                }
                // Both cancelled flags and the status are set on the static current order before
                // cancelOrder and updateOrder, so both calls receive it in its canceled state.
                OrderDetailActivity.currentOrder.setCancelled(true);
                OrderDetailActivity.currentOrder.setCanceled(true);
                OrderDetailActivity.currentOrder.setStatus("Canceled");
                orderDetailActivity2.actionButton.setVisibility(View.GONE);
                OrderApi.cancelOrder(OrderDetailActivity.currentOrder, orderDetailActivity2.userPhone);
                orderDetailActivity2.updateOrder(OrderDetailActivity.currentOrder);
                Toast.makeText(orderDetailActivity2, "Order canceled", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        onResult((Boolean) obj);
    }

    @Override
    public final void onError(String message) {
        switch (this.mode) {
            case 0:
                // Mode 0 ignores errors completely.
                break;
            default:
                OrderDetailActivity orderDetailActivity = this.activity;
                // When the activity is no longer active, the error produces no toast and no
                // progress change.
                if (orderDetailActivity.active) {
                    orderDetailActivity.showProgress(false);
                    Toast.makeText(orderDetailActivity, "An error has occurred", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
        }
    }
}
