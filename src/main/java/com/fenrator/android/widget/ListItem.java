/*
 * Contract ItemAdapter relies on: getViewId finds an item, getViewType picks its registered
 * holder.
 */
package com.fenrator.android.widget;

public interface ListItem {

    String getViewId();

    int getViewType();

}
