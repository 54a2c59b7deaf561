/*
 * Applies live Firestore changes to the admin orders screen. Added, changed and removed items are
 * cast to Order and forwarded to addOrder, updateOrder and removeOrder. Adds and updates pass the
 * same visibility check (admin role, current user is the order manager, or the order is visible to
 * the screen), normalise the view type, and then update both the adapter and the screen's local
 * orders list. Removes update only the adapter, by key.
 */
package com.fenrator.android.wagon.admin;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import com.fenrator.android.wagon.models.Order;

public final class OrderEventListener extends FirestoreDataHandler {
	public final int mode;
	public final NewAdminOrders orders;
	
	public OrderEventListener(NewAdminOrders orders, int mode) {
		this.mode = mode;
		this.orders = orders;
	}
	
	@Override
	public final void onItemAdded(KeyedItem order) {
		switch (mode) {
			case 0:
			default:
				addOrder((Order) order);
				return;
		}
	}
	
	@Override
	public final void onItemChanged(KeyedItem order) {
		switch (mode) {
			case 0:
			default:
				updateOrder((Order) order);
				return;
		}
	}
	
	@Override
	public final void onItemRemoved(KeyedItem order) {
		switch (mode) {
			case 0:
			default:
				removeOrder((Order) order);
				return;
		}
	}
	
	@Override
	public final void onError(Exception error) {
		switch (mode) {
			case 0:
			default:
				super.onError(error);
		}
	}
	
	public final void addOrder(Order order) {
		NewAdminOrders orders = this.orders;
		switch (mode) {
			case 0:
			default: {
				// Loading is cleared before the visibility check, so any arriving order ends the
				// loading state, even one that is filtered out.
				orders.setLoading(false);
				String vendorId = NewAdminOrders.orderManagerId;
				if (NewAdminOrders.isAdminRole(orders) || (NewAdminOrders.currentUserId.equalsIgnoreCase(vendorId) || NewAdminOrders.isOrderVisibleTo(orders, order))) {
					// A positive order type becomes the view type. Otherwise view types 3 and 4
					// are kept and any other value becomes 1, so order type 0 with view type 2
					// ends as 1.
					if (order.getOrderType() > 0) order.setViewType(order.getOrderType());
					else if (!(order.getViewType() == 3 || order.getViewType() == 4)) order.setViewType(1);
					
					orders.adapter.addItem(order);
					// Scrolls to the last adapter position after the add; with one item in the
					// adapter, this is position 0.
					orders.recyclerView.scrollToPosition(orders.adapter.getItemCount() - 1);
					// The local list gets accepted orders in arrival order, after the adapter.
					orders.orders.add(order);
				}
			}
		}
	}
	
	public final void updateOrder(Order order) {
		NewAdminOrders orders = this.orders;
		switch (mode) {
			case 0: {
				String vendorId = NewAdminOrders.orderManagerId;
				if (NewAdminOrders.isAdminRole(orders) || (NewAdminOrders.currentUserId.equalsIgnoreCase(vendorId) || NewAdminOrders.isOrderVisibleTo(orders, order))) {
					if (order.getOrderType() > 0) order.setViewType(order.getOrderType());
					else if (!(order.getViewType() == 3 || order.getViewType() == 4)) order.setViewType(1);
					
					// Mode 0 finds the adapter entry by the order key.
					orders.adapter.replaceItemById(order.getKey(), order);
					// The order must already be in the local list. If it is not, indexOf returns
					// -1 and set is skipped.
					int position = orders.orders.indexOf(order);
					if (position >= 0)
						orders.orders.set(position, order);
				}
				return;
			}
			default: {
				String vendorId = NewAdminOrders.orderManagerId;
				if (NewAdminOrders.isAdminRole(orders) || (NewAdminOrders.currentUserId.equalsIgnoreCase(vendorId) || NewAdminOrders.isOrderVisibleTo(orders, order))) {
					if (order.getOrderType() > 0) order.setViewType(order.getOrderType());
					else if (!(order.getViewType() == 3 || order.getViewType() == 4)) order.setViewType(1);
					
					// this mode keys adapter entries by view id
					orders.adapter.replaceItemById(order.getViewId(), order);
					// indexOf compares with Order.equals, so the entry is replaced only if the
					// incoming object equals the stored one.
					int position = orders.orders.indexOf(order);
					if (position >= 0)
						orders.orders.set(position, order);
				}
			}
		}
	}
	
	public final void removeOrder(Order order) {
		NewAdminOrders orders = this.orders;
		switch (mode) {
			case 0:
			default:
				// Removal skips the visibility check and uses the order key in every mode.
				orders.adapter.removeItemById(order.getKey());
		}
	}
}
