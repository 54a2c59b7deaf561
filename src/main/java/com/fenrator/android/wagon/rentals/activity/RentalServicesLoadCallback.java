/*
 * Applies the outcome of loading rental businesses to the RentalServices screen. onSuccess casts
 * its result to a list of Business for showBusinesses, and onResult treats any value as a failure
 * for showError. Mode 0 replaces the list and drives the full-screen loading, empty and
 * no-internet states, while any other mode only hides loadingProgress and appends to the items
 * shown. Every branch first checks isDestroyed, so a reply that arrives after the screen is gone
 * does nothing.
 */
package com.fenrator.android.wagon.rentals.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Business;

import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.List;

public final class RentalServicesLoadCallback implements SuccessListener {
    public final int mode;
    public final RentalServices services;

    public RentalServicesLoadCallback(final RentalServices services, final int mode) {
        this.mode = mode;
        this.services = services;
    }

    public final void showError() {
        switch (mode) {
            case 0: {
                if (!services.isDestroyed) {
                    RentalServices that = services;
                    that.setLoading(false);

                    // With items already listed, the error is only a toast so those items stay
                    // visible; with none listed, the no-internet layout carries the message.
                    if (that.adapter.getItemCount() > 0) {
                        Toast.makeText(
                            that,
                            "An unknown error has occurred",
                            Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        that.noInternetLayout.setVisibility(View.VISIBLE);
                        that.noInternetText.setText("An unknown error has occurred");
                    }
                }
                break;
            }
            default: {
                if (!services.isDestroyed) {
                    RentalServices that = services;
                    that.loadingProgress.setVisibility(View.GONE);
                    Toast.makeText(
                        that,
                        "An error has occurred",
                        Toast.LENGTH_SHORT
                    ).show();
                }
            }
        }
    }

    public final void showBusinesses(List<Business> businesses) {
        switch (mode) {
            case 0: {
                if (!services.isDestroyed) {
                    RentalServices that = services;
                    // Clearing first makes mode 0 a full refresh; an empty result then leaves the
                    // list empty with the no-content message.
                    that.adapter.clear();
                    that.setLoading(false);
                    that.noInternetLayout.setVisibility(View.GONE);

                    if (businesses.isEmpty()) {
                        that.noContentText.setVisibility(View.VISIBLE);
                        that.noContentText.setText(
                            "No registered rental service found within your location. Please check back later"
                        );
                    } else {
                        that.noContentText.setVisibility(View.GONE);
                    }

                    for (Business business : businesses) {
                        // Each business is given view type 1, and its item id is copied into both
                        // key and businessId before it is added.
                        business.setViewType(1);
                        business.setKey(business.getItemId());
                        business.setBusinessId(business.getItemId());

                        that.adapter.addItem(business);
                    }
                }
                break;
            }
            default: {
                if (!services.isDestroyed) {
                    RentalServices that = services;
                    // This path leaves the no-content and no-internet views as they are and adds
                    // after the existing items.
                    that.loadingProgress.setVisibility(View.GONE);

                    for (Business business : businesses) {
                        business.setViewType(1);
                        business.setKey(business.getItemId());
                        business.setBusinessId(business.getItemId());

                        that.adapter.addItem(business);
                    }
                }
            }
        }
    }

    @Override
    public void onResult(Serializable result) {
        switch (mode) {
            case 0: {
                // The value passed to onResult is not read.
                showError();
                break;
            }
            default: {
                showError();
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch (mode) {
            case 0: {
                // A value that is not a List throws ClassCastException here.
                showBusinesses((List<Business>) result);
                break;
            }
            default: {
                showBusinesses((List<Business>) result);
            }
        }
    }
}
