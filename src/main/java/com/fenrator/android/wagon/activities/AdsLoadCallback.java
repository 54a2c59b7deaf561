/*
 * Feeds ad query results into GeneralHome's ads list and reports load outcomes back to that
 * screen. onSuccess passes the result list to showAds, which sets each Ad's key from its item id
 * and adds it to adsAdapter. onResult only hides the progress bar, onRefreshNeeded marks the
 * screen for refresh, and onCancelled and onError show a toast. Every view change is skipped once
 * home.isStopped is set, so results that arrive after the screen stops are dropped.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.ads.model.Ad;

import java.io.Serializable;
import java.util.List;

import callbacks.ResultCallback;
import app.firestore.FirestoreDataHandler;
import app.ui.SuccessListener;

public final class AdsLoadCallback implements ResultCallback, SuccessListener {
    public final GeneralHome home;
    /**
     * Chooses the showAds path: 1 replaces the list and counts views, any other value appends
     * without clearing or counting.
     */
    public final int variant;

    public AdsLoadCallback(GeneralHome generalHome, int i) {
        this.variant = i;
        this.home = generalHome;
    }

    @Override
    public final void onCancelled() {
        Toast.makeText(this.home, "Cancelled", Toast.LENGTH_SHORT).show();
    }

    public final void hideAdsProgress() {
        GeneralHome generalHome = this.home;
        if (!generalHome.isStopped) {
            generalHome.adsProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onRefreshNeeded() {
        this.home.needsRefresh = true;
    }

    public final void showAds(List list) {
        GeneralHome generalHome = this.home;
        switch (this.variant) {
            case 1:
                if (!generalHome.isStopped) {
                    generalHome.adsAdapter.clear();
                    generalHome.adsProgress.setVisibility(View.GONE);
                    // The unchecked cast means a non-Ad element throws ClassCastException here.
                    for (Ad ad : (List<Ad>) list) {
                        ad.setKey(ad.getItemId());
                        generalHome.adsAdapter.addItem(ad);
                        // counts a view of each displayed ad
                        FirestoreDataHandler.incrementUserField(ad.getUserId(), "ads", ad.getItemId(), "adViews");
                    }
                }
                return;
            default:
                if (!generalHome.isStopped) {
                    generalHome.adsProgress.setVisibility(View.GONE);
                    for (Ad ad : (List<Ad>) list) {
                        ad.setKey(ad.getItemId());
                        generalHome.adsAdapter.addItem(ad);
                    }
                }
                return;
        }
    }

    @Override
    public final void onError(Throwable error) {
        Toast.makeText(this.home, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(Object result) {
        // A non-List result throws ClassCastException.
        showAds((List) result);
    }

    @Override
    public final void onResult(Serializable serializable) {
        hideAdsProgress();
    }
}
