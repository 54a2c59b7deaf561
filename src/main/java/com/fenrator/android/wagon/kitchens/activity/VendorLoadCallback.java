/*
 * Puts the result of a vendor query onto the Kitchens screen, or reports its failure, and does
 * nothing once the screen's destroyed flag is set. Success arrives through onSuccess as a List of
 * Vendor and goes to showVendors; anything arriving through onResult is handled as a failure by
 * showError. Mode 0 hides only loadingProgress, while other modes call setLoading(false) and also
 * reset the empty and offline messages.
 */
package com.fenrator.android.wagon.kitchens.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Vendor;

import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.List;

// Mode 0 appends the loaded vendors to the list; any other mode replaces the list.
public final class VendorLoadCallback implements SuccessListener {

    public final int mode;
    public final Kitchens kitchens;

    public VendorLoadCallback(Kitchens kitchens, int mode) {
        this.mode = mode;
        this.kitchens = kitchens;
    }

    public final void showError() {
        switch (mode) {
            case 0: {
                if (!kitchens.destroyed) {
                    kitchens.loadingProgress.setVisibility(View.GONE);
                    // When the list already has entries, the error is only a toast, so those
                    // entries stay visible; with an empty list, the offline layout is shown with
                    // the error text instead.
                    if (kitchens.vendorAdapter.getItemCount() > 0) {
                        Toast.makeText(kitchens, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                    } else {
                        kitchens.noInternetLayout.setVisibility(View.VISIBLE);
                        kitchens.noInternetText.setText("An unknown error has occurred");
                    }
                }
            }
            break;
            default: {
                if (!kitchens.destroyed) {
                    kitchens.setLoading(false);
                    if (kitchens.vendorAdapter.getItemCount() > 0) {
                        Toast.makeText(kitchens, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                    } else {
                        kitchens.noInternetLayout.setVisibility(View.VISIBLE);
                        kitchens.noInternetText.setText("An unknown error has occurred");
                    }
                }
            }
        }

    }

    /**
     * vendors must be non-null. An empty list in mode 0 adds nothing and only hides
     * loadingProgress.
     */
    public final void showVendors(List<Vendor> vendors) {
        switch (mode) {
            // Mode 0 leaves noContentText and noInternetLayout untouched, so messages from an
            // earlier load stay as they are.
            case 0: {
                if (!kitchens.destroyed) {
                    kitchens.loadingProgress.setVisibility(View.GONE);
                    for (Vendor vendor : vendors) {
                        // Each vendor gets view type 1 and takes its itemId as both key and
                        // businessId before it is added to the adapter.
                        vendor.setViewType(1);
                        vendor.setKey(vendor.getItemId());
                        vendor.setBusinessId(vendor.getItemId());
                        kitchens.vendorAdapter.addItem(vendor);
                    }
                }
            }
            break;
            default: {
                if (!kitchens.destroyed) {
                    kitchens.vendorAdapter.clear();
                    kitchens.setLoading(false);
                    kitchens.noInternetLayout.setVisibility(View.GONE);
                    // An empty result shows the no-vendor message, and the offline layout is
                    // hidden in either case.
                    if (vendors.isEmpty()) {
                        kitchens.noContentText.setVisibility(View.VISIBLE);
                        kitchens.noContentText.setText("No registered vendor found within your location. Please check back later");
                    } else {
                        kitchens.noContentText.setVisibility(View.GONE);
                    }
                    for (Vendor vendor : vendors) {
                        vendor.setViewType(1);
                        vendor.setKey(vendor.getItemId());
                        vendor.setBusinessId(vendor.getItemId());
                        kitchens.vendorAdapter.addItem(vendor);
                    }
                }
            }
        }

    }


    @Override
    public void onSuccess(Object data) {
        switch (mode) {
            case 0: {
                List<Vendor> vendors = (List<Vendor>) data;
                showVendors(vendors);
            }
            break;
            default: {
                List<Vendor> vendors = (List<Vendor>) data;
                showVendors(vendors);
            }
        }

    }

    @Override
    public void onResult(Serializable data) {
        // Every call here ends in showError, whatever the data.
        switch (mode) {
            case 0: {
                List<Vendor> vendors = (List<Vendor>) data;
                showError();
            }
            break;
            default: {
                List<Vendor> vendors = (List<Vendor>) data;
                showError();
            }
        }

    }
}
