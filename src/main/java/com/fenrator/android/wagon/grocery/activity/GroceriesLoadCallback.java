/*
 * Applies the outcome of a vendor fetch to the Groceries screen. The type set at construction
 * picks the mode: 0 appends a further page, and any other value replaces the whole list. Failures,
 * whether they come through onResult or a direct onLoadError call, show a toast when rows are
 * already listed and the full-screen error panel when the list is empty. Each loaded vendor gets a
 * view type and has its key and business id copied from its item id before it is added to the
 * adapter. Every path returns early while Groceries.paused is set, so no views change after the
 * screen pauses.
 */
package com.fenrator.android.wagon.grocery.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Vendor;

import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.List;

public final class GroceriesLoadCallback implements SuccessListener {
    public final Groceries groceries;
    /**
     * 0 hides the loading-more bar and appends rows. Any other value clears the adapter, ends the
     * main loading state and updates the empty-state text.
     */
    public final int type;

    public GroceriesLoadCallback(Groceries groceries, int type) {
        this.type = type;
        this.groceries = groceries;
    }

    @Override
    public final void onResult(Serializable obj) {
        // Anything delivered here is handled as a failure, and obj is never read.
        switch (type){
            case 0:
                onLoadError();
                break;
            default:
                onLoadError();
                break;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // A payload that is not a List throws ClassCastException here. Element types are only
        // checked when the loop reads each Vendor.
        List<Vendor> vendors = (List<Vendor>) obj;
        switch (type){
            case 0:
                onVendorsLoaded(vendors);
                break;
            default:
                onVendorsLoaded(vendors);
                break;
        }
    }

    public final void onLoadError() {
        switch (type){
            case 0:
                if (groceries.paused) return;
                groceries.loadingMoreBar.setVisibility(View.GONE);
                // With rows already shown, the error is only a toast so the list stays usable.
                // With none, the error panel and its text take the place of the empty list.
                if (groceries.adapter.getItemCount() > 0) Toast.makeText(groceries, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                else {
                    groceries.noInternetLayout.setVisibility(View.VISIBLE);
                    groceries.noInternetText.setText("An unknown error has occurred");
                }
                break;
            default:
                if (groceries.paused) return;
                groceries.setLoading(false);
                if (groceries.adapter.getItemCount() > 0) Toast.makeText(groceries, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                else {
                    groceries.noInternetLayout.setVisibility(View.VISIBLE);
                    groceries.noInternetText.setText("An unknown error has occurred");
                }
                break;
        }
    }

    public final void onVendorsLoaded(List<Vendor> vendors) {
        switch (type){
            case 0:
                if (groceries.paused) return;
                groceries.loadingMoreBar.setVisibility(View.GONE);
                for (Vendor vendor : vendors) {
                    // A vendor with at least one item gets view type 1, and one whose items are
                    // null or empty gets type 2. For example, a vendor with three items uses type
                    // 1.
                    if (vendor.getVendorItems() != null && !vendor.getVendorItems().isEmpty()) vendor.setViewType(1);
                    else vendor.setViewType(2);
                    vendor.setKey(vendor.getItemId());
                    vendor.setBusinessId(vendor.getItemId());
                    groceries.adapter.addItem(vendor);
                }
                break;
            default:
                if (groceries.paused) return;
                // The list is cleared before adding, so a retry or reload replaces the rows
                // instead of duplicating them.
                groceries.adapter.clear();
                groceries.setLoading(false);
                groceries.noInternetLayout.setVisibility(View.GONE);
                // An empty result still clears the list and hides the error panel, and it shows
                // the no-content message in its place.
                if (vendors.isEmpty()) {
                    groceries.noContentText.setVisibility(View.VISIBLE);
                    groceries.noContentText.setText("No registered vendor found within your location. Please check back later");
                } else groceries.noContentText.setVisibility(View.GONE);

                for (Vendor vendor : vendors) {
                    if (vendor.getVendorItems() != null && !vendor.getVendorItems().isEmpty()) vendor.setViewType(1);
                    else vendor.setViewType(2);
                    vendor.setKey(vendor.getItemId());
                    vendor.setBusinessId(vendor.getItemId());
                    groceries.adapter.addItem(vendor);
                }
                break;
        }
    }
}
