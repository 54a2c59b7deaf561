package com.fenrator.android.wagon.dispatch.activity;

import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.business.model.Vendor;

import app.ui.AppUtils;
import app.ui.ResultCallback3;

/**
 * A payment the rider makes to a vendor of a product order: the screen, the amount as typed, the
 * vendor's wallet id and the vendor. When the amount is more than is left of the order's money the
 * rider confirms it (onSuccess); the rider's wallet then loads into TaggedCallback kind 20, which
 * pays the vendor and reports through kind 19.
 */
public final class ProductVendorPayment implements ResultCallback3 {
    public final ProductOrderDetailActivityForRider activity;
    public final String amount;
    public final String vendorWalletId;
    public final Vendor vendor;

    public ProductVendorPayment(ProductOrderDetailActivityForRider activity, String amount, String vendorWalletId, Vendor vendor) {
        this.activity = activity;
        this.amount = amount;
        this.vendorWalletId = vendorWalletId;
        this.vendor = vendor;
    }

    @Override
    public void onSuccess(Object result) {
        activity.setLoading(true);
        AppUtils.loadWallet(new TaggedCallback(this, 20), activity.riderId);
    }

    @Override
    public void onError(String error) {
    }
}
