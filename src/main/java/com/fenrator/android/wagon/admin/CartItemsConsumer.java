/*
 * A Consumer whose action is chosen by a type code, with first and second read differently for
 * each code. Codes 0 and 1 take a list of edibles and pass each one to a nested consumer of code 4
 * or 3. Those call appendItemLine or appendExtraLine on the AbandonedOrders screen with the
 * StringBuilder, and code 2 calls appendItemLine directly. Any other code takes a cart id and
 * hands that cart's item list, together with the Map in first, to
 * NewAdminOrders.collectVendorHandler.
 */
package com.fenrator.android.wagon.admin;

import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class CartItemsConsumer implements Consumer {

    public final int type;
    public final Object first;
    public final Object second;

    @Override
    public final void accept(Object obj) {
        // For codes 0 to 4, first must be an AbandonedOrders screen and second a StringBuilder, or
        // the casts throw ClassCastException.
        switch (this.type) {
            case 4:
                AbandonedOrders abandonedOrders = AbandonedOrders.current;
                ((AbandonedOrders) this.first).appendItemLine((StringBuilder) this.second, (Edible) obj);
                return;
            case 3:
                AbandonedOrders abandonedOrders2 = AbandonedOrders.current;
                ((AbandonedOrders) this.first).appendExtraLine((StringBuilder) this.second, (Edible) obj);
                return;
            case 2:
                AbandonedOrders abandonedOrders3 = AbandonedOrders.current;
                ((AbandonedOrders) this.first).appendItemLine((StringBuilder) this.second, (Edible) obj);
                return;
            case 1:
                AbandonedOrders abandonedOrders4 = AbandonedOrders.current;
                ((ArrayList) obj).forEach(new CartItemsConsumer(3, (AbandonedOrders) this.first, (StringBuilder) this.second));
                return;
            case 0:
                AbandonedOrders abandonedOrders5 = AbandonedOrders.current;
                ((ArrayList) obj).forEach(new CartItemsConsumer(4, (AbandonedOrders) this.first, (StringBuilder) this.second));
                return;
            default:
                NewAdminOrders adminOrders = NewAdminOrders.instance;
                // Here second must be the Order and first the Map. A cart id missing from the
                // order gives a null list.
                NewAdminOrders.collectVendorHandler((List) ((Order) this.second).getCartItems().get((String) obj), (Map) this.first);
                return;
        }
    }

    public CartItemsConsumer(int i, Object obj, Object obj2) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
    }
}
