/*
 * Keeps the shared cart's tags in step with a toggle, adding "nylon" when it is checked and
 * removing it when unchecked.
 */
package com.fenrator.android.wagon.activities;

import android.widget.CompoundButton;

public final class NylonToggleListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            CartActivity.cart.tags.add("nylon");
         else
            CartActivity.cart.tags.remove("nylon");
    }
}
