/*
 * Formats an order's contents into one shared StringBuilder by dispatching on an action code.
 * List-valued actions create a nested instance for each element, and element-valued actions hand
 * one Edible to NewAdminOrders' append methods. Nested instances reuse the same builder and
 * orders, so text accumulates in forEach order.
 */
package com.fenrator.android.wagon.admin;

import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class AdminOrdersConsumer implements Consumer {
	public final int action;
	public final NewAdminOrders orders;
	public final StringBuilder builder;
	
	public AdminOrdersConsumer(NewAdminOrders orders, StringBuilder builder, int action) {
		this.action = action;
		this.orders = orders;
		this.builder = builder;
	}
	
	// action 0 and 1 walk a list with a nested consumer; the others write a single item into the builder
	@Override
	public final void accept(Object object) {
		StringBuilder builder = this.builder;
		final NewAdminOrders orders = this.orders;
		switch (action) {
			case 0:
				@SuppressWarnings("unchecked")
				ArrayList<Edible> extras = (ArrayList<Edible>) object;
				// Action 4 has no case of its own, so the default branch sends each element
				// through appendItem.
				extras.forEach(new AdminOrdersConsumer(orders, builder, 4));
				return;
			case 1:
				@SuppressWarnings("unchecked")
				ArrayList<Edible> choices = (ArrayList<Edible>) object;
				// Action 3 sends each element through appendExtra.
				choices.forEach(new AdminOrdersConsumer(orders, builder, 3));
				return;
			case 2:
				Edible ordered = (Edible) object;
				orders.appendItem(builder, ordered);
				return;
			case 3:
				Edible choice = (Edible) object;
				orders.appendExtra(builder, choice);
				return;
			default:
				Edible extra = (Edible) object;
				orders.appendItem(builder, extra);
				return;
		}
	}
}
