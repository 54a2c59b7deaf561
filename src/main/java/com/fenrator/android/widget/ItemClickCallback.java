package com.fenrator.android.widget;

import android.view.View;

/**
 * Listener which handles regular single-clicking
 * on a {@link View}.
 */
public interface ItemClickCallback {

    /**
     * host is the sub-view the callback was registered for; item is the bound row item.
     */
    void onItemClick(View host, ListItem item);

} // end ItemClickCallback
