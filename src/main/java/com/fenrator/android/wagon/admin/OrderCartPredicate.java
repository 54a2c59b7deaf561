/*
 * A Predicate with two uses, chosen by a code. Codes 0 and 1 treat the target as an Order and keep
 * a cart id only when its item list exists and is not empty. Any other code treats the target as
 * an AppRepository and keeps a string whose query returns results.
 */
package com.fenrator.android.wagon.admin;

import com.fenrator.android.wagon.models.Order;

import java.util.ArrayList;
import java.util.function.Predicate;

import repository.AppRepository;

public final class OrderCartPredicate implements Predicate {

    public final int type;
    public final Object target;

    @Override
    public final boolean test(Object str) {
        switch (this.type) {
            case 0:
                String cartId = (String) str;
                AbandonedOrders abandonedOrders = AbandonedOrders.current;
                // With items {A:[x], B:[]}, test("A") is true, while "B" and a missing "C" are
                // both false.
                ArrayList list = (ArrayList) ((Order) target).getCartItems().get(cartId);
                return (list == null || list.isEmpty()) ? false : true;
            case 1:
                String cartId2 = (String) str;
                NewAdminOrders adminOrders = NewAdminOrders.instance;
                ArrayList list2 = (ArrayList) ((Order) target).getCartItems().get(cartId2);
                return (list2 == null || list2.isEmpty()) ? false : true;
            default:
                return !((AppRepository) target).query((String) str).results.isEmpty();
        }
    }

    public OrderCartPredicate(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
}
