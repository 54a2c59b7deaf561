/*
 * Handles taps on two RestaurantsFragment views, chosen by variant: variant 0 is a retry action,
 * and any other variant opens a video clip in VideoActivity.
 */
package com.fenrator.android.wagon.fooddelivery.fragments;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.activities.VideoActivity;

public final class RestaurantClickListener implements View.OnClickListener {
    public final int variant;
    public final RestaurantsFragment fragment;

    public RestaurantClickListener(RestaurantsFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.variant) {
            case 0:
                // Hides the error layout so it does not cover the screen while the reload runs;
                // the reload reuses the fragment's current search query.
                this.fragment.noInternetLayout.setVisibility(View.GONE);
                this.fragment.loadRestaurants(this.fragment.searchQuery);
                return;
            default:
                String userId = RestaurantsFragment.currentUserId;
                RestaurantsFragment fragment = this.fragment;
                fragment.getClass();
                // Passes the clip address in the "url" extra. requireContext throws if the
                // fragment is not attached.
                fragment.startActivity((new Intent(fragment.requireContext(), VideoActivity.class)).putExtra("url", "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/partyMode%20demo.mp4?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER"));
        }
    }
}
