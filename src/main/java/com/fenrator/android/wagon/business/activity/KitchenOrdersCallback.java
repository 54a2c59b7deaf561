/*
 * Loads a kitchen's orders in two passes, and kind chooses the pass. A kind 0 instance gets the
 * list once and shows the no-orders message if it is empty. Otherwise it creates a kind 1
 * instance, stores it in kitchenOrders.ordersRequest and starts a nested collection fetch of
 * users/userId/business/storeId/orders. The kind 1 instance then keeps ordersAdapter and the
 * orders list in step as orders are added, changed or removed. Kind 0 updates the screen only
 * while kitchenOrders.isDestroyed is false.
 */
package com.fenrator.android.wagon.business.activity;

import android.view.View;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import com.fenrator.android.wagon.models.Order;

import java.util.ArrayList;

public final class KitchenOrdersCallback extends FirestoreDataHandler {

    // 0: checks whether the kitchen has orders, 1: follows the kitchen's orders
    public final int kind;

    public final MyKitchenOrders kitchenOrders;

    public KitchenOrdersCallback(MyKitchenOrders kitchenOrders, int kind) {

        this.kind = kind;
        this.kitchenOrders = kitchenOrders;
    }

    @Override
    public void onItemAdded(KeyedItem item) {

        switch (this.kind) {

            case 1:

                Order newOrder = (Order) item;

                // Events that arrive before ordersAdapter exists are dropped from both the adapter
                // and the orders list.
                if (kitchenOrders.ordersAdapter != null) {

                    // Loading is turned on before the kind 1 fetch and turned off by the first
                    // added order. Each order is set to view type 1 before it is shown.
                    kitchenOrders.setLoading(false);
                    newOrder.setViewType(1);
                    kitchenOrders.ordersAdapter.addItem(newOrder);

                    kitchenOrders.orders.add(newOrder);
                }
                break;
        }
    }

    @Override
    public void onItemChanged(KeyedItem item) {

        switch (this.kind) {

            case 1:

                Order updatedOrder = (Order) item;
                updatedOrder.setViewType(1);
                if (kitchenOrders.ordersAdapter != null) {
                    // The adapter row is matched by view id, while the list entry is found by
                    // indexOf, which uses Order.equals. A changed order not found in the list is
                    // not added to it.
                    kitchenOrders.ordersAdapter.replaceItemById(updatedOrder.getViewId(), updatedOrder);

                    int pos = kitchenOrders.orders.indexOf(updatedOrder);
                    if (pos != -1) {
                        kitchenOrders.orders.set(pos, updatedOrder);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemRemoved(KeyedItem item) {

        switch (this.kind) {

            case 1:

                Order removedOrder = (Order) item;
                if (kitchenOrders.ordersAdapter != null) {
                    kitchenOrders.ordersAdapter.removeItemById(removedOrder.getViewId());
                    kitchenOrders.orders.remove(removedOrder);
                }
                break;
        }
    }

    @Override
    public void onError(Exception e) {

        switch (this.kind) {

            case 0:

                // Kind 1 errors only reach the base handler and leave the screen as it is.
                super.onError(e);
                if (kitchenOrders.isDestroyed) {
                    return;
                }

                kitchenOrders.setLoading(false);
                kitchenOrders.noInternetContainer.setVisibility(View.VISIBLE);
                kitchenOrders.messageView.setText("An unknown error has occurred, please try again.");
                break;

            default:

                super.onError(e);
        }
    }

    @Override
    public void onListLoaded(final ArrayList list) {

        switch (this.kind) {

            case 0:

                if (kitchenOrders.isDestroyed) {
                    return;
                }

                kitchenOrders.setLoading(false);

                if (list.isEmpty()) {
                    kitchenOrders.noInternetContainer.setVisibility(View.GONE);
                    kitchenOrders.noContentView.setText("You don't have any orders yet");
                    kitchenOrders.noContentView.setVisibility(View.VISIBLE);
                } else {

                    kitchenOrders.setLoading(true);
                    kitchenOrders.ordersRequest = new KitchenOrdersCallback(kitchenOrders, 1);
                    kitchenOrders.ordersRequest.fetchNestedCollection(Order.class, "users", kitchenOrders.userId, "business", kitchenOrders.storeId, "orders", null, null, null, 0, "storeOrders");
                }
                break;
        }
    }
}
