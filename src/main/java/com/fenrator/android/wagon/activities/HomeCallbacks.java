/*
 * Routes three callback interfaces to static state on GeneralHome: an item click index goes to
 * AdCustomHolder.ignoreClick, a string result becomes GeneralHome.defaultTag, and text callbacks
 * are dropped.
 */
package com.fenrator.android.wagon.activities;

import app.ui.IndexClickListener;
import app.ui.StringResultCallback;
import app.ui.TextCallback;

public final class HomeCallbacks implements IndexClickListener,
        StringResultCallback, TextCallback {

    @Override
    public void onItemClick(int position) {
        GeneralHome.AdCustomHolder.ignoreClick(position);
    }

    @Override
    public void onResult(String result) {
        GeneralHome.defaultTag = result;
    }

    @Override
    public void onText(String value) {
        // intentionally does nothing
    }
}
