/*
 * Receives the entry chosen from a list, and each implementer casts it to the type it expects.
 */
package com.fenrator.android.wagon.admin;

public interface EdibleSelectionCallback {

    void onEdibleSelected(Object item);
}
