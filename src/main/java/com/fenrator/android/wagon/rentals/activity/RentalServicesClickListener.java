/*
 * Handles two clicks on the RentalServices screen by mode: mode 0 sets addressChangeRequested and
 * opens EnterAddress with its back button shown, and any other mode hides the no-internet layout
 * and calls loadServices again.
 */
package com.fenrator.android.wagon.rentals.activity;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.activities.EnterAddress;

public final class RentalServicesClickListener implements View.OnClickListener {
    public final int mode;
    public final RentalServices services;

    public RentalServicesClickListener(final RentalServices services, final int mode) {
        this.mode = mode;
        this.services = services;
    }

    @Override
    public void onClick(View view) {
        final RentalServices that = services;

        switch (mode) {
            case 0: {
                that.addressChangeRequested = true;
                that.startActivity(new Intent(that, EnterAddress.class).putExtra("showBackBtn", true));
                break;
            }
            default: {
                that.noInternetLayout.setVisibility(View.GONE);
                that.loadServices();
            }
        }
    }
}
