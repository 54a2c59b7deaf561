/*
 * Handles a button click on an order dialog shown by the Orders fragment. Action 0 dismisses the
 * dialog and asks the server API for the "refund" status of the order's key, and a SwitchCallback
 * in mode 12 receives the result along with the fragment and the order. Any other action marks the
 * order delivered on the object and through OrderApi, updates the stored copy and the adapter row,
 * and removes the order from the pending list. It then brings the home screen's orders badge in
 * line with what is left.
 */
package com.fenrator.android.wagon.fragments;

import android.content.DialogInterface;

import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.models.Order;

import apirequests.ServerApi;
import app.callbacks2.SwitchCallback;
import app.wagon.orders.OrderApi;

import java.util.ArrayList;

public final class OrderActionListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Orders orders;
    public final Order order;
    
    public OrderActionListener(Orders orders, Order order, int action) {
        this.action = action;
        this.orders = orders;
        this.order = order;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0: {
                int state = Orders.defaultFlag;
                dialogInterface.dismiss();
                // The dialog is dismissed before the request, so it is already closed while the
                // status check runs asynchronously.
                ServerApi.checkOrderStatus(orders.requireActivity(), "refund", order.getKey(), null, null, new SwitchCallback(12, orders, order));
            }break;
            default: {
                int state = Orders.defaultFlag;
                dialogInterface.dismiss();
                // Both flags are set before the order is sent, stored and redrawn, so each later
                // step sees the delivered state.
                order.setDelivered(true);
                order.setStatus("Delivered");
                OrderApi.markDelivered(order, orders.verifiedPhone);
                orders.updateStoredOrder(order);
                orders.adapter.replaceItemById(order.getViewId(), order);
                ArrayList pendingOrders = orders.orderList;
                // ArrayList.remove(Object) matches by equals; if no element matches, the list size
                // and therefore the badge number stay as before.
                pendingOrders.remove(order);
                // Keep the orders badge in step with the remaining pending orders
                if (((GeneralHome) orders.requireContext()).ordersBadge != null) {
                    // For example, three pending orders minus this one leaves 2, and the badge
                    // shows 2; at zero the badge is hidden instead of showing 0.
                    if (!pendingOrders.isEmpty()) {
                        ((GeneralHome) orders.requireContext()).ordersBadge.setVisible(true);
                        ((GeneralHome) orders.requireContext()).ordersBadge.setNumber(pendingOrders.size());
                    } else {
                        ((GeneralHome) orders.requireContext()).ordersBadge.setVisible(false);
                    }
                }
            }break;
        }
    }
}
