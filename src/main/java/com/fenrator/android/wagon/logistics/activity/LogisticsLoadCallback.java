package com.fenrator.android.wagon.logistics.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Business;

import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.List;

/**
 * A page of logistics businesses for Logistics, like VendorLoadCallback for Kitchens. kind 0 is the
 * first page: it ends the loading state and shows the empty message when nothing came back. kind 1
 * appends a further page below the list and hides the load-more indicator.
 */
public final class LogisticsLoadCallback implements SuccessListener {
    public final Logistics logistics;
    public final int kind;

    public LogisticsLoadCallback(Logistics logistics, int kind) {
        this.logistics = logistics;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object data) {
        Logistics logistics = this.logistics;
        if (logistics.isDestroyed()) return;
        logistics.loadingIndicator.setVisibility(View.GONE);
        if (kind == 0) {
            logistics.setLoading(false);
            logistics.noContentText.setVisibility(((List) data).isEmpty() ? View.VISIBLE : View.GONE);
        }
        for (Business business : (List<Business>) data) {
            business.setViewType(1);
            logistics.adapter.addItem(business);
        }
    }

    @Override
    public final void onResult(Serializable data) {
        Logistics logistics = this.logistics;
        if (logistics.isDestroyed()) return;
        logistics.loadingIndicator.setVisibility(View.GONE);
        if (kind == 0) {
            logistics.setLoading(false);
        }
        Toast.makeText(logistics, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
    }
}
