/*
 * Handles two Home screen buttons: action 0 offers the delivery areas, and any other action opens
 * VideoActivity with a video address in the url extra.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenrator.android.wagon.models.Area;

public final class HomeClickListener2 implements View.OnClickListener {
    public final int action;
    public final Home home;

    public HomeClickListener2(Home home, int action) {
        this.action = action;
        this.home = home;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // pick from the cached areas, or load them first
                if (home.selectedItems.size() > 0) {
                    // Names are copied in list order, so the index ConfirmDialogListener receives
                    // matches both items and home.selectedItems.
                    String[] items = new String[home.selectedItems.size()];

                    for (int i = 0; i < home.selectedItems.size(); i++) {
                        items[i] = ((Area) home.selectedItems.get(i)).getName();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(home);
                    builder.setTitle("Delivering to");
                    builder.setItems(items, new ConfirmDialogListener(5, home, items));
                    builder.setOnCancelListener(new DismissOnCancelListener(17));
                    builder.show();
                } else {
                    // With nothing cached, the spinner is shown and ItemEventHandler with action 4
                    // fetches the areas ordered by priority; this click does not open a dialog
                    // itself.
                    home.setLoading(true);
                    new ItemEventHandler(home, 4).fetchNestedCollection(Area.class, "app", "info", "Benin",
                            "area", "areas", null, null, "priority", 0, null);
                }
                break;
            default:
                home.startActivity(new Intent(home, VideoActivity.class)
                        .putExtra("url", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/partyMode%20demo.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN"));
                break;
        }
    }
}
