package com.fenrator.android.wagon.dispatch.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Business;

import app.ui.AppUtils;
import app.ui.ResultCallback3;

/**
 * Receives the business of an ordered item for the rider, loaded by
 * ProductOrderDetailActivityForRider.fetchVendorContact (MultiModeCallback mode 14). kind 3 calls
 * the business's phone; kind 4 opens WhatsApp on its WhatsApp number, or on its phone when it has
 * none.
 */
public final class VendorContactCallback implements ResultCallback3 {
    public final ProductOrderDetailActivityForRider rider;
    public final int kind;

    public VendorContactCallback(ProductOrderDetailActivityForRider rider, int kind) {
        this.rider = rider;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object result) {
        Business business = (Business) result;
        switch (kind) {
            case 3:
                AppUtils.dialPhone(rider, business.getPhone());
                return;
            default: {
                String whatsapp = business.getWhatsapp();
                AppUtils.openWhatsApp(rider, AppUtils.isNonEmpty(whatsapp) ? whatsapp : business.getPhone());
                return;
            }
        }
    }

    @Override
    public final void onError(String error) {
        Toast.makeText(rider, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
    }
}
