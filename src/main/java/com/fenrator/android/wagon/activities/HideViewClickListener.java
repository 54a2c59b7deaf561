/*
 * Hides a card when the view this listener is attached to is clicked. Only the card given to the
 * constructor changes; the clicked view is not used.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;

/**
 * Every mode has the same effect: the card is set to View.GONE, so it no longer takes layout space.
 * The mode only matches the screen the listener was made for.
 */
public final class HideViewClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * The card whose visibility each click sets to GONE. It stays hidden until other code shows it
     * again.
     */
    public final MaterialCardView card;

    public HideViewClickListener(MaterialCardView materialCardView, int mode) {
        this.mode = mode;
        this.card = materialCardView;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        MaterialCardView materialCardView = this.card;
        switch (mode) {
            case 0:
                String str = GeneralHome.defaultTag;
                materialCardView.setVisibility(View.GONE);
                break;
            case 1:
                int index = Home.defaultIndex;
                materialCardView.setVisibility(View.GONE);
                break;
            case 2:
                String str2 = Restaurants.userId;
                materialCardView.setVisibility(View.GONE);
                break;
            case 3:
                String str3 = RestaurantsFragment.currentUserId;
                materialCardView.setVisibility(View.GONE);
                break;
            default:
                String str4 = com.fenrator.android.wagon.restaurants.activity.Restaurants.currentUserId;
                materialCardView.setVisibility(View.GONE);
                break;
        }
    }
}
