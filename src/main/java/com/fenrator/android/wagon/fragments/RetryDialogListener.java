/*
 * Handles the two buttons of the restaurant load error dialog. Action 0 dismisses the dialog and
 * finishes the host activity; any other action dismisses it and calls loadRestaurants again.
 */
package com.fenrator.android.wagon.fragments;

import android.content.DialogInterface;

public final class RetryDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final RestaurantsLoadCallback host;
    public RetryDialogListener(RestaurantsLoadCallback host, int action) {
        this.action = action;
        this.host = host;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0: {
                dialogInterface.dismiss();
                host.restaurants.requireActivity().finish();
            }break;
            default: {
                dialogInterface.dismiss();
                String myPhone = Restaurants.currentUserId;
                // The reload goes through the fragment held by the callback whose load failed.
                host.restaurants.loadRestaurants();
            }break;
        }
    }
}
