package com.fenrator.android.wagon.admin;

import com.fenrator.android.wagon.models.Order;

import app.ui.AppUtils;

/**
 * Posted by NewAdminOrders (kind 9) when an order is prepared: tells the user recipientId, the
 * logistics manager, that the order waits at restaurant. It runs a little after the customer's
 * notification, since AppUtils sends one notification at a time and drops any other meanwhile.
 */
public final class DelayedNotifier implements Runnable {
    public final NewAdminOrders orders;
    public final String recipientId;
    public final Order order;
    public final String restaurant;
    public final int kind;

    public DelayedNotifier(NewAdminOrders orders, String recipientId, Order order, String restaurant, int kind) {
        this.orders = orders;
        this.recipientId = recipientId;
        this.order = order;
        this.restaurant = restaurant;
        this.kind = kind;
    }

    @Override
    public void run() {
        AppUtils.saveAndSendNotification(orders, orders.progressBar, restaurant,
                "Order ID: " + order.getOrderId() + " -> Prepared",
                "The order " + order.getOrderId() + " is ready for pickup at " + restaurant + ".", recipientId);
    }
}
