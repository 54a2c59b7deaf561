package com.fenrator.android.wagon.dispatch.activity;

import com.fenrator.android.wagon.activities.TaggedCallback;

import app.ui.AppUtils;
import app.ui.ResultCallback3;

/**
 * A payment the rider makes to a restaurant of a food order: the screen, the amount as typed, the
 * restaurant's wallet id, business id, owner and name. When the amount is more than is left of the
 * order's money the rider confirms it (onSuccess); the rider's wallet then loads into
 * TaggedCallback kind 22, which pays the restaurant and reports through kind 21.
 */
public final class RestaurantVendorPayment implements ResultCallback3 {
    public final RestaurantOrderDetailActivityForRider activity;
    public final String amount;
    public final String vendorWalletId;
    public final String businessId;
    public final String businessOwnerId;
    public final String vendorName;

    public RestaurantVendorPayment(RestaurantOrderDetailActivityForRider activity, String amount, String vendorWalletId,
                                   String businessId, String businessOwnerId, String vendorName) {
        this.activity = activity;
        this.amount = amount;
        this.vendorWalletId = vendorWalletId;
        this.businessId = businessId;
        this.businessOwnerId = businessOwnerId;
        this.vendorName = vendorName;
    }

    @Override
    public void onSuccess(Object result) {
        activity.setLoading(true);
        AppUtils.loadWallet(new TaggedCallback(this, 22), activity.riderId);
    }

    @Override
    public void onError(String error) {
    }
}
