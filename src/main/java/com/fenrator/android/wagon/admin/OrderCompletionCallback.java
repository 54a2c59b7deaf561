/*
 * Handles the result of an asynchronous order operation for the admin orders screen, with
 * behaviour chosen by mode. On success it clears the loading state if the screen is resumed. When
 * the Boolean result is true, mode 0 cancels the order and any other mode splits the order total
 * across wallets. Errors show a toast only in mode 0.
 */
package com.fenrator.android.wagon.admin;

import android.widget.Toast;

import app.ui.ResultCallback3;
import app.wagon.orders.OrderApi;

import app.ui.AppUtils;
import com.fenrator.android.wagon.models.Order;

import java.util.HashMap;

public final class OrderCompletionCallback implements ResultCallback3 {
	public final int mode;
	public final NewAdminOrders orders;
	public final Order order;
	
	public OrderCompletionCallback(NewAdminOrders orders, Order order, int mode) {
		this.mode = mode;
		this.orders = orders;
		this.order = order;
	}
	
	@Override
	public final void onSuccess(Object data) {
		switch (mode) {
			case 0:
			default:
				// The data must be a Boolean, because the result is read with booleanValue.
				onPaymentResult((Boolean) data);
		}
	}
	
	@Override
	public final void onError(String error) {
		switch (mode) {
			case 0: {
				NewAdminOrders orders = this.orders;
				// The UI is touched only while the screen is resumed.
				if (orders.resumed) {
					orders.setLoading(false);
					Toast.makeText(orders, "An error has occurred", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public final void onPaymentResult(Boolean result) {
		NewAdminOrders orders = this.orders;
		Order order = this.order;
		switch (mode) {
			case 0:
				if (orders.resumed) orders.setLoading(false);
				if (result.booleanValue()) {
					// The order is cancelled only if neither cancellation getter reports it, and
					// the order's own user id is passed.
					if (!order.isCancelled() && !order.isCanceled()) OrderApi.cancelOrder(order, order.getUserId());
				}
				return;
			case 1:
			default:
				if (orders.resumed) orders.setLoading(false);
				if (result.booleanValue()) {
					// credit the admin
					String adminId = NewAdminOrders.superAdminId;
					// The admin share is 1.5% of the total, truncated by the int cast, so a total
					// of 2000 gives 30.
					int adminShare = (int) (((double) order.getTotal()) * 0.015D);
					int businessShare = 0;
					int dueVendor = NewAdminOrders.restaurantDue(order);
					int dueRider = NewAdminOrders.riderFee(order);
					int totalDue = adminShare + dueVendor + dueRider + businessShare;
					// The admin wallet receives the total minus every share. For example, a total
					// of 2000 with a vendor due of 1500 and a rider fee of 200 gives a totalDue of
					// 1730, so 270 is credited.
					AppUtils.creditWallet(order.getTotal() - totalDue, adminId);
					
					// credit the vendor(s)
					HashMap<String, String> vendorIdList = NewAdminOrders.vendorHandlers(order);
					HashMap<String, Integer> vendorDueList = NewAdminOrders.vendorDues(order);
					// Each vendor id in the dues map is credited its own amount, separately from
					// the admin credit.
					for (String vendorId : vendorDueList.keySet()) {
						AppUtils.creditWallet(vendorDueList.get(vendorId), vendorId);
					}
					for (String vendorHandler : vendorIdList.values()) {}
				}
		}
	}
}
