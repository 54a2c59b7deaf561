package com.fenrator.android.wagon.dispatch.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Business;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;

/**
 * Receives the business of an ordered item for the rider, loaded by
 * ProductOrderDetailActivityForRider.fetchVendorContact. kind 3 calls the business's phone; kind 4
 * opens WhatsApp on its WhatsApp number, or on its phone when it has none.
 */
public final class VendorContactCallback extends FirestoreDataHandler {
    public final ProductOrderDetailActivityForRider rider;
    public final int kind;

    public VendorContactCallback(ProductOrderDetailActivityForRider rider, int kind) {
        this.rider = rider;
        this.kind = kind;
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {
        Business business = (Business) item;
        if (business == null) {
            Toast.makeText(rider, "Vendor not found", Toast.LENGTH_SHORT).show();
            return;
        }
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
    public final void onError(Exception e) {
        super.onError(e);
        Toast.makeText(rider, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
    }
}
