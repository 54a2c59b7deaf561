/*
 * Two click actions on the Restaurants screen, chosen by mode. Mode 0 marks a location change as
 * pending and opens EnterAddress with a back button. Any other mode plays a party-mode demo video
 * in VideoActivity from a fixed remote address.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.view.View;

public final class RestaurantsClickListener implements View.OnClickListener {

    public final int mode;

    public final Restaurants restaurants;

    public RestaurantsClickListener(Restaurants activity, int mode) {
        super();
        this.mode = mode;
        this.restaurants = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> {
                // Set before starting EnterAddress, so Restaurants can check it when it comes back
                // to the front.
                restaurants.locationPending = true;
                restaurants.startActivity(new Intent(restaurants, EnterAddress.class).putExtra("showBackBtn", true));
            }
            default -> {
                String str = Restaurants.userId;
                // VideoActivity receives the video's location through the "url" extra.
                restaurants.startActivity(new Intent(restaurants, VideoActivity.class).putExtra("url", "https://firebasestorage.googleapis.com/v0/b/sample-project.appspot.com/o/partyMode%20demo.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN"));
            }
        }
    }
}
