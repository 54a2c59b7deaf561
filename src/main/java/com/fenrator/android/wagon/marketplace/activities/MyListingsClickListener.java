/*
 * Handles two buttons on MyListings by mode: mode 0 reruns loadListings, and any other mode starts
 * the NewListing activity with MyListings as the context.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.content.Intent;
import android.view.View;

public final class MyListingsClickListener implements View.OnClickListener {
    public final int mode;
    public final MyListings listings;

    public MyListingsClickListener(MyListings myListings, int mode) {
        this.mode = mode;
        this.listings = myListings;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        MyListings myListings = this.listings;
        switch (mode) {
            case 0:
                myListings.loadListings();
                return;
            default:
                myListings.getClass();
                myListings.startActivity(new Intent(myListings, NewListing.class));
                return;
        }
    }
}
