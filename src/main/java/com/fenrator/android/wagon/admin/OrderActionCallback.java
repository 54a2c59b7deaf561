/*
 * Acts on the item picked for an order on the NewAdminOrders screen, with the action set by a code
 * fixed at construction. Code 2 takes a Restaurant and loads its vendor wallet. Code 1 marks an
 * edible as received. Code 0 copies a delivery text for an edible. Any other code opens a chat
 * about the edible.
 */
package com.fenrator.android.wagon.admin;

import android.widget.Toast;

import com.fenrator.android.wagon.activities.ScreenResultCallback;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Restaurant;

import app.ui.AppUtils;

public final class OrderActionCallback implements EdibleSelectionCallback {

    public final int type;
    public final Order order;
    public final NewAdminOrders adminOrders;

    @Override
    public final void onEdibleSelected(Object obj) {
        int i = this.type;
        Order order = this.order;
        NewAdminOrders adminOrders = this.adminOrders;
        switch (i) {
            case 2:
                // For this code obj must be a Restaurant, not an Edible, or the cast throws
                // ClassCastException.
                Restaurant restaurant = (Restaurant) obj;
                NewAdminOrders instance = NewAdminOrders.instance;
                String name = restaurant.getName();
                String vendorWalletId = restaurant.getVendorWalletId();
                String userId = order.getUserId();
                // Loading is switched on before the wallet load. The ScreenResultCallback gets the
                // screen, the restaurant name, the order's user id and code 16.
                adminOrders.setLoading(true);
                AppUtils.loadWallet(new ScreenResultCallback(adminOrders, name, userId, 16), vendorWalletId);
                return;
            case 1:
                Edible edible = (Edible) obj;
                NewAdminOrders instance2 = NewAdminOrders.instance;
                adminOrders.markReceived(order, edible);
                return;
            case 0:
                Edible edible2 = (Edible) obj;
                NewAdminOrders instance3 = NewAdminOrders.instance;
                // The text is the items line, then "From" the edible's restaurant "to" the
                // delivery address. Only the direction is passed through
                // formatText. A "Copied" toast follows.
                AppUtils.copyToClipboard(adminOrders, adminOrders.itemsText(order, edible2.getName()) + "From " + edible2.getRestaurant() + " to " + order.getDeliveryAddress() + " " + AppUtils.orEmpty(order.getDeliveryAddressDirection()) + " Phone number: " + order.getPhone());
                Toast.makeText(NewAdminOrders.instance, "Copied", Toast.LENGTH_SHORT).show();
                return;
            default:
                Edible edible3 = (Edible) obj;
                NewAdminOrders instance4 = NewAdminOrders.instance;
                adminOrders.startChat(order, edible3);
        }
    }

    /**
     * The same order and screen are used for every selection made through this callback.
     */
    public OrderActionCallback(NewAdminOrders adminOrders, Order order, int i) {
        this.type = i;
        this.adminOrders = adminOrders;
        this.order = order;
    }
}
