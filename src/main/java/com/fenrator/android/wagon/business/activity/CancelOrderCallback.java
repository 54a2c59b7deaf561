/*
 * Handles the two steps of cancelling a vendor order, and kind chooses the step. With kind 0, a
 * true confirmation loads the app info document and hands the order to a PickupCheckoutHandler.
 * With any other kind, a true result marks the order Canceled; for a paid order it also loads the
 * buyer's wallet and notifies them of the refund. The screen's loading state is not touched while
 * vendorOrders.isPaused.
 */
package com.fenrator.android.wagon.business.activity;

import android.widget.Toast;

import app.camera.PickupCheckoutHandler;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.wagon.orders.OrderApi;
import app.format.NigerianFormats;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Wallet;

public final class CancelOrderCallback implements ResultCallback3 {

  // 0: loads the app info before going on, other: cancels the order and refunds it
  public final int kind;
  public final VendorProductOrders vendorOrders;
  public final Order attachment;

  public CancelOrderCallback(VendorProductOrders vendorOrders, Order attachment, int kind) {

    this.kind = kind;
    this.vendorOrders = vendorOrders;
    this.attachment = attachment;
  }

  @Override
  public void onSuccess(Object result) {

    switch (this.kind) {

      default:

        handleConfirm((Boolean) result);
    }
  }

  @Override
  public void onError(String message) {

    switch (this.kind) {

      default:

        if (vendorOrders.isPaused) {
          return;
        }

        vendorOrders.setLoading(false);
        Toast.makeText(vendorOrders, "Failed to cancel order", Toast.LENGTH_SHORT).show();
    }
  }

  public void handleConfirm(Boolean result) {

    switch (this.kind) {

      case 0:

        if (!vendorOrders.isPaused) {
          vendorOrders.setLoading(false);
        }

        // Loading is cleared and then turned back on, because the app info fetch starts a new
        // wait; a false result only clears it.
        if (result) {
          PickupCheckoutHandler pendingAction = new PickupCheckoutHandler(26, vendorOrders, attachment);
          vendorOrders.setLoading(true);
          new MultiModeCallback(10, vendorOrders, pendingAction)
              .fetchDocument(AppInfo.class, "app", "info");
        }
        break;

      default:

        if (!vendorOrders.isPaused) {
          vendorOrders.setLoading(false);
        }

        // The order is skipped when either cancelled flag is already set, so repeating the
        // confirmation does not cancel or refund it twice.
        if (result && !(attachment.isCancelled() || attachment.isCanceled())) {
          OrderApi.updateVendorOrderStatus(
              attachment, vendorOrders.storeId, vendorOrders.userId, "Canceled");

          if (!attachment.isNotPaid()) {
            String userId = attachment.getUserId();
            new MultiModeCallback(20, attachment, userId)
                .fetchDocument(Wallet.class, "wallets", userId);

            String title = "Wallet refund";
            // The refund shown is the order total less 100. For a total of 2500, the message
            // states 2400 as formatted by formatAmount.
            String message =
                "The sum of "
                    + NigerianFormats.formatAmount(attachment.getTotal() - 100)
                    + " has been refunded to your wallet from "
                    + vendorOrders.businessName;
            AppUtils.sendPushNotification(null, null, attachment.getUserId(), title, message);
            AppUtils.saveNotification(title, message, attachment.getUserId());
          }
          Toast.makeText(vendorOrders, "Done", Toast.LENGTH_SHORT).show();
        }
    }
  }
}
