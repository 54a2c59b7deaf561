package com.fenrator.android.wagon.dispatch.activity;

/**
 * A customer refund the rider entered on a product order: the screen and the amount as typed.
 * TaggedCallback kind 18 holds it while the rider's wallet loads, and kind 17 reads it back when
 * the refund completes.
 */
public final class ProductRefundAction {
    public final ProductOrderDetailActivityForRider activity;
    public final String amount;

    public ProductRefundAction(ProductOrderDetailActivityForRider activity, String amount) {
        this.activity = activity;
        this.amount = amount;
    }
}
