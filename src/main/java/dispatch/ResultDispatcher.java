package dispatch;

import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.fragments.Orders;
import com.fenrator.android.wagon.models.DAOOrder;
import com.fenrator.android.wagon.models.Order;

import java.util.ArrayList;

/**
 * Posted to the main thread by DatabaseLoadTask (kind 18) with the orders saved on the device: they
 * are shown in the Orders list, the still active ones are counted for the orders badge, and then the
 * user's active orders (users/userId/activeOrders, by "date") are followed live through an
 * ItemEventHandler of kind 19, which adds the orders not saved yet and brings the saved ones up to date.
 */
public final class ResultDispatcher implements Runnable {
    public final Orders orders;
    /** One element: the saved DAOOrder rows. */
    public final ArrayList[] results;
    public final String userId;
    public final int kind;

    public ResultDispatcher(Orders orders, ArrayList[] results, String userId, int kind) {
        this.orders = orders;
        this.results = results;
        this.userId = userId;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A fragment no longer attached shows nothing.
        if (orders.getContext() == null) return;
        ArrayList<DAOOrder> saved = results[0];
        for (DAOOrder row : saved) {
            Order order = row.toOrder();
            // Order type 0 is shown as view type 1; any other type is its own view type.
            order.setViewType(order.getOrderType() == 0 ? 1 : order.getOrderType());
            orders.adapter.addItem(order);
            if (!order.isDelivered() && !order.isCancelled() && !order.isCanceled()
                    && order.getOrderType() != 3 && order.getOrderType() != 4) {
                orders.orderList.add(order);
            }
            Orders.expireOldOrder(orders, order);
        }
        orders.hideProgress(!saved.isEmpty());
        ItemEventHandler orderHost = new ItemEventHandler(orders, 19);
        orders.orderHost = orderHost;
        orderHost.listenDocument(Order.class, "users", userId, "activeOrders", null, null, "date", "orders");
    }
}
