/*
 * A Consumer run over an order's cart ids that appends one text line per cart to a shared
 * StringBuilder. Code 0 asks an AbandonedOrders screen for the cart description. Code 1 and any
 * other code ask a NewAdminOrders screen for its items text. The system line separator follows
 * each piece.
 */
package com.fenrator.android.wagon.admin;

import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.models.Order;

import java.util.function.Consumer;

public final class OrderLineAppender implements Consumer {

    public final BaseActivity activity;
    public final StringBuilder builder;
    public final Order order;
    public final int type;

    @Override
    public final void accept(Object obj) {
        // Every element must be a cart id string.
        String cartId = (String) obj;
        switch (this.type) {
            default:
                NewAdminOrders adminOrders = NewAdminOrders.instance;
                StringBuilder sb = this.builder;
                // activity must really be a NewAdminOrders here and an AbandonedOrders for code 0,
                // or the cast throws ClassCastException.
                sb.append(((NewAdminOrders) this.activity).itemsText(this.order, cartId)).append(System.getProperty("line.separator"));
                return;
            case 1:
                NewAdminOrders adminOrders2 = NewAdminOrders.instance;
                StringBuilder sb2 = this.builder;
                sb2.append(((NewAdminOrders) this.activity).itemsText(this.order, cartId)).append(System.getProperty("line.separator"));
                return;
            case 0:
                AbandonedOrders abandonedOrders = AbandonedOrders.current;
                StringBuilder sb3 = this.builder;
                sb3.append(((AbandonedOrders) this.activity).describeCartItems(this.order, cartId)).append(System.getProperty("line.separator"));
                return;
        }
    }

    public OrderLineAppender(BaseActivity adminActivity, StringBuilder sb, Order order, int i) {
        this.type = i;
        this.activity = adminActivity;
        this.builder = sb;
        this.order = order;
    }
}
