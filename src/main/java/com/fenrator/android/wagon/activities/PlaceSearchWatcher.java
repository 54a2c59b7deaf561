package com.fenrator.android.wagon.activities;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Address field watcher of EnterAddress (variant 0) and EnterDeliveryZone (variant 1): after each
 * change the place search of SearchInputRunnable is posted to the main thread.
 */
public final class PlaceSearchWatcher implements TextWatcher {
    private final Object screen;
    private final int variant;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlaceSearchWatcher(Object screen, int variant) {
        this.screen = screen;
        this.variant = variant;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        handler.post(new SearchInputRunnable(screen, s, variant));
    }
}
