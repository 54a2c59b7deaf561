package com.fenrator.android.wagon.activities;

import app.ui.IndexClickListener;
import app.ui.ResultCallback2;
import app.ui.TextCallback;

/**
 * Each callback writes to static state on GeneralHome; onText ignores its value.
 */
public final class HomeCallbacks implements IndexClickListener,
        ResultCallback2, TextCallback {

    @Override
    public void onItemClick(int position) {
        GeneralHome.AdCustomHolder.ignoreClick(position);
    }

    @Override
    public void onResult(String result) {
        // The latest result replaces GeneralHome's default tag.
        GeneralHome.defaultTag = result;
    }

    @Override
    public void onText(String value) {
        // intentionally does nothing
    }
}
