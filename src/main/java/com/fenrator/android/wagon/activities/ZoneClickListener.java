/*
 * Handles two buttons on EnterDeliveryZone: mode 0 closes the screen, and any other mode clears
 * the address search.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;

import java.util.ArrayList;

public final class ZoneClickListener implements View.OnClickListener {

    public final int mode;

    public final EnterDeliveryZone zone;

    public ZoneClickListener(EnterDeliveryZone z, int mode) {
        super();
        this.mode = mode;
        this.zone = z;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> {
                ArrayList suggestions = EnterDeliveryZone.cachedSuggestions;
                zone.finish();
            }
            default -> {
                // Cancels a search still waiting on the handler, so it cannot refill the list
                // after it is cleared.
                if (zone.pendingRunnable != null) {
                    zone.handler.removeCallbacks(zone.pendingRunnable);
                }
                // Location, suggestion list and input text are reset together, so no earlier pick
                // survives.
                zone.location = null;
                zone.adapter.clear();
                zone.addressInput.setText("");
            }
        }
    }
}
