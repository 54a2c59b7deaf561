/*
 * Reports the outcome of a post sent from the RestaurantExtras screen. onSuccess and onResult cast
 * the incoming object to APIPostResult and route it to onSaveSucceeded or onSaveFailed. In
 * onSaveSucceeded, action picks the message: 0 is a save plus a note about list order, 1 is a
 * plain save and any other value is an update. Every branch clears loading and does nothing once
 * the screen is destroyed.
 */
package com.fenrator.android.wagon.business.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.api.APIPostResult;

import app.ui.SuccessListener;

import java.io.Serializable;

public final class RestaurantExtrasPostCallback implements SuccessListener {
    public final RestaurantExtras extras;
    public final int action;

    public RestaurantExtrasPostCallback(RestaurantExtras restaurantExtras, int action) {
        this.action = action;
        this.extras = restaurantExtras;
    }

    /**
     * The destroyed check guards every branch, because the reply can arrive after the activity has
     * been torn down and no view work should happen then.
     */
    public final void onSaveSucceeded(APIPostResult postResult) {
        switch (action) {
            case 0:
                if (!extras.destroyed) {
                    extras.setLoading(false);
                    Toast.makeText(extras, "Saved", Toast.LENGTH_SHORT).show();
                    // Action 0 follows adding a new extra; the dialog warns that its position in
                    // the list may be wrong until the page is refreshed.
                    extras.showAlertDialog("Attention", "Newly added extra might not appear at the right position immediately until you refresh this page");
                }
                break;
            case 1:
                if (!extras.destroyed) {
                    extras.setLoading(false);
                    Toast.makeText(extras, "Saved", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                if (!extras.destroyed) {
                    extras.setLoading(false);
                    Toast.makeText(extras, "Updated", Toast.LENGTH_SHORT).show();

                }

        }
    }

    /**
     * Every action fails the same way: loading is cleared and a retry toast is shown.
     */
    public final void onSaveFailed(APIPostResult apiPostResult) {
        switch (action) {
            case 0:
                if (!extras.destroyed) {
                    extras.setLoading(false);
                    Toast.makeText(extras, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (!extras.destroyed) {
                    extras.setLoading(false);
                    Toast.makeText(extras, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                if (!extras.destroyed) {
                    extras.setLoading(false);
                    Toast.makeText(extras, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();

                }

        }
    }

    /**
     * Every action forwards to onSaveSucceeded; the incoming object must be an APIPostResult or
     * the cast throws ClassCastException.
     */
    @Override
    public final void onSuccess(Object o) {

        switch (action) {
            case 0:
                onSaveSucceeded((APIPostResult) o);
                break;
            case 1:
                onSaveSucceeded((APIPostResult) o);
                break;
            default:
                onSaveSucceeded((APIPostResult) o);

        }
    }

    /**
     * Failures arrive here as a Serializable and are cast and routed to onSaveFailed in the same
     * way.
     */
    @Override
    public final void onResult(Serializable o) {

        switch (action) {
            case 0:
                onSaveFailed((APIPostResult) o);
                break;
            case 1:
                onSaveFailed((APIPostResult) o);
                break;
            default:
                onSaveFailed((APIPostResult) o);

        }
    }
}
