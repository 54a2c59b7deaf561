package com.fenrator.android.wagon.business.fragments;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.ads.activity.NewAd;

import locator.ServiceLocator;

/**
 * Buttons on the ads screen. Code 0 reloads, and any other code starts posting a new ad.
 */
public final class AdsButtonClickListener implements View.OnClickListener {
    public final int action;
    public final MyAdsFragment fragment;

    public AdsButtonClickListener(MyAdsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int i = this.action;
        MyAdsFragment fragment = this.fragment;
        switch(i) {
            case 0:
                fragment.loadAds();
                return;

            default:
                if (fragment.isUserVerified()) {
                    // With no ads yet, the screen is flagged to reload when it resumes.
                    if (fragment.adapter.isEmpty()) {
                        fragment.needsReload = true;
                    }
                    // Any ad left in the locator is dropped, so NewAd opens empty.
                    ServiceLocator.instance.remove("ad");
                    fragment.startActivity(new Intent(fragment.requireActivity(), NewAd.class));
                } else {
                    // When canPostAd is false, the user gets the blocked dialog instead, and
                    // nothing is cleared or opened.
                    fragment.showVerifyDialog();
                }
                return;
        }
    }
}
