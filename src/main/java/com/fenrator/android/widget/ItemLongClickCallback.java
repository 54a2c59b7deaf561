/*
 * Callback that ItemLongClickListener calls when a registered sub-view is long-pressed.
 */
package com.fenrator.android.widget;

import android.view.View;

public interface ItemLongClickCallback {

    void onItemLongClick(View host, ListItem item);

} // end ItemLongClickCallback
