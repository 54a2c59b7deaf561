/*
 * Loads a store's orders for VendorProductOrders in two passes chosen by kind. Kind 0 gets the
 * list once. When it has orders, kind 0 starts a kind 1 instance, kept in vendorOrders.loader,
 * that follows the orders collection under users/userId/business/storeId. Kind 1 mirrors each
 * added, changed or removed order into both the adapter and vendorOrders.orders. Kind 0 leaves the
 * screen alone while vendorOrders.isPaused is true.
 */
package com.fenrator.android.wagon.business.activity;

import android.view.View;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import com.fenrator.android.wagon.models.Order;

import java.util.ArrayList;

public final class VendorOrdersCallback extends FirestoreDataHandler {

  // 0: checks whether the store has orders, 1: follows the store's orders
  public final int kind;

  public final VendorProductOrders vendorOrders;

  public VendorOrdersCallback(VendorProductOrders vendorOrders, int kind) {

    this.kind = kind;
    this.vendorOrders = vendorOrders;
  }

  @Override
  public void onItemAdded(KeyedItem item) {

    switch (this.kind) {

      case 1:

        Order newOrder = (Order) item;

        // Added orders are kept only once the adapter exists. Loading, turned on before the kind 1
        // fetch, is turned off by the first one.
        if (vendorOrders.adapter != null) {

          vendorOrders.setLoading(false);
          newOrder.setViewType(1);
          vendorOrders.adapter.addItem(newOrder);

          vendorOrders.orders.add(newOrder);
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
        // There is no adapter check here, so adapter must be set before change or remove events
        // come in.
        vendorOrders.adapter.replaceItemById(updatedOrder.getViewId(), updatedOrder);

        int pos = vendorOrders.orders.indexOf(updatedOrder);
        // indexOf uses Order.equals, and a changed order that is not in the list is not added to
        // it.
        if (pos >= 0)
            vendorOrders.orders.set(pos, updatedOrder);
        break;
    }
  }

  @Override
  public void onItemRemoved(KeyedItem item) {

    switch (this.kind) {

      case 1:

        Order removedOrder = (Order) item;
        vendorOrders.adapter.removeItemById(removedOrder.getViewId());
        vendorOrders.orders.remove(removedOrder);
        break;
    }
  }

  @Override
  public void onError(Exception e) {

    switch (this.kind) {

      case 0:

        super.onError(e);
        if (vendorOrders.isPaused) {
          return;
        }

        vendorOrders.setLoading(false);
        vendorOrders.noInternetLayout.setVisibility(View.VISIBLE);
        vendorOrders.messageView.setText("An unknown error has occurred, please try again.");
        break;

      default:

        super.onError(e);
    }
  }

  @Override
  public void onListLoaded(final ArrayList list) {

    switch (this.kind) {

      case 0:

        if (vendorOrders.isPaused) {
          return;
        }

        vendorOrders.setLoading(false);

        // An empty list shows the no-orders text and hides the no-internet layout; only a list
        // with orders starts the live fetch.
        if (list.isEmpty()) {
          vendorOrders.noInternetLayout.setVisibility(View.GONE);
          vendorOrders.noContentView.setText("You don't have any orders yet");
          vendorOrders.noContentView.setVisibility(View.VISIBLE);
        } else {

          vendorOrders.setLoading(true);
          vendorOrders.loader = new VendorOrdersCallback(vendorOrders, 1);
          vendorOrders
              .loader
              .fetchNestedCollection(
                  Order.class,
                  "users",
                  vendorOrders.userId,
                  "business",
                  vendorOrders.storeId,
                  "orders",
                  null,
                  null,
                  null,
                  0,
                  "storeOrders");
        }
        break;
    }
  }
}
