package com.fenrator.android.wagon.dispatch.activity;

/**
 * A customer refund the rider entered on a restaurant order: the screen and the amount as typed.
 * TaggedCallback's default wallet kind holds it while the rider's wallet loads, and kind 23 reads
 * it back when the refund completes.
 */
public final class RestaurantRefundAction {
    public final RestaurantOrderDetailActivityForRider activity;
    public final String amount;

    public RestaurantRefundAction(RestaurantOrderDetailActivityForRider activity, String amount) {
        this.activity = activity;
        this.amount = amount;
    }
}
