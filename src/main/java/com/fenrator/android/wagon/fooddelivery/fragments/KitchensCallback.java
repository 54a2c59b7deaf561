/*
 * Takes the result of a vendor list request for KitchensFragment and renders it. Variant 0 treats
 * the data as an extra page: it hides the load-more bar and appends vendors. Any other variant
 * treats it as a fresh load: it clears the adapter, ends the main loading state and shows an
 * empty-state message when no vendors came back. onSuccess feeds showVendors and onResult feeds
 * showError. Every path returns early once the fragment is marked destroyed, so no views of a
 * torn-down fragment are touched.
 */
package com.fenrator.android.wagon.fooddelivery.fragments;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Vendor;

import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * One instance is created per request, and its variant picks page-append or full-reload handling
 * in every callback.
 */
public final class KitchensCallback implements SuccessListener {
    public final int variant;
    public final KitchensFragment fragment;

    public KitchensCallback(KitchensFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    /**
     * Shows a generic failure in the least disruptive way. If the list already has rows it shows a
     * short toast and leaves the rows visible; otherwise it shows the full no-internet layout with
     * the message in its text view.
     */
    public final void showError() {
        int variant = this.variant;
        KitchensFragment fragment = this.fragment;
        String message;
        switch(variant) {
            case 0:
                // Checked before any view access, because the fragment's views may no longer be
                // valid after it is destroyed.
                if (fragment.destroyed) {
                    break;
                }

                // Variant 0 hides the load-more bar, while the other variant
                // clears the main loading state.
                fragment.loadingMoreBar.setVisibility(View.GONE);
                if (fragment.adapter.getItemCount() > 0) {
                    message = "An unknown error has occurred";
                    // Uses the fragment's host activity as the context. The other branch calls
                    // requireContext, which throws IllegalStateException if the fragment is not
                    // attached.
                    Toast.makeText(fragment.hostActivity, message, Toast.LENGTH_SHORT).show();
                } else {
                    fragment.noInternetLayout.setVisibility(View.VISIBLE);
                    fragment.noInternetText.setText("An unknown error has occurred");
                }
                break;
            default:
                if (fragment.destroyed) {
                    break;
                }

                fragment.showLoading(false);
                if (fragment.adapter.getItemCount() > 0) {
                    message = "An unknown error has occurred";
                    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show();
                } else {
                    fragment.noInternetLayout.setVisibility(View.VISIBLE);
                    fragment.noInternetText.setText("An unknown error has occurred");
                }
        }
    }

    /**
     * Turns each vendor into an adapter row. A vendor with at least one vendor item gets view type
     * 1, and one whose item list is null or empty gets view type 2; for example, a vendor whose
     * getVendorItems() returns an empty list becomes type 2. The key and business id are both
     * copied from the item id before the vendor is added.
     */
    public final void showVendors(List<Vendor> vendors) {
        View layout;
        int gone;
        KitchensFragment fragment;
        Iterator<Vendor> iterator;
        switch(this.variant) {
            case 0:
                fragment = this.fragment;
                if (fragment.destroyed) {
                    break;
                }

                fragment.loadingMoreBar.setVisibility(View.GONE);
                iterator = vendors.iterator();

                while(iterator.hasNext()) {
                    Vendor vendor = iterator.next();
                    if (vendor.getVendorItems() != null && !vendor.getVendorItems().isEmpty()) {
                        vendor.setViewType(1);
                    } else {
                        vendor.setViewType(2);
                    }

                    vendor.setKey(vendor.getItemId());
                    vendor.setBusinessId(vendor.getItemId());
                    fragment.adapter.addItem(vendor);
                }
                break;
            default:
                fragment = this.fragment;
                if (fragment.destroyed) {
                    break;
                }

                // Cleared first so that a reload replaces the list rather than appending to rows
                // from an earlier load.
                fragment.adapter.clear();
                fragment.showLoading(false);
                layout = fragment.noInternetLayout;
                gone = View.GONE;
                layout.setVisibility(gone);
                // An empty result leaves the list empty and shows the no-vendor message. Otherwise
                // the message is hidden, in case an earlier load showed it.
                if (vendors.isEmpty()) {
                    fragment.noContentText.setVisibility(View.VISIBLE);
                    fragment.noContentText.setText("No registered vendor found within your location. Please check back later");
                } else {
                    fragment.noContentText.setVisibility(gone);
                }

                iterator = vendors.iterator();

                while(iterator.hasNext()) {
                    Vendor vendor = iterator.next();
                    if (vendor.getVendorItems() != null && !vendor.getVendorItems().isEmpty()) {
                        vendor.setViewType(1);
                    } else {
                        vendor.setViewType(2);
                    }

                    vendor.setKey(vendor.getItemId());
                    vendor.setBusinessId(vendor.getItemId());
                    fragment.adapter.addItem(vendor);
                }
        }
    }

    @Override
    public final void onResult(Serializable result) {
        switch(this.variant) {
            case 0:
                List list = (List)result;
                this.showError();
                break;
            default:
                List data = (List)result;
                this.showError();
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch(this.variant) {
            case 0:
                this.showVendors((List)result);
                break;
            default:
                this.showVendors((List)result);
        }
    }
}
