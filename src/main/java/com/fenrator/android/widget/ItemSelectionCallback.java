/*
 * Callback for a selected ListItem; ItemAdapter keeps one in its listener field.
 */
package com.fenrator.android.widget;

public interface ItemSelectionCallback {

    void onItemSelected(ListItem items);

}
