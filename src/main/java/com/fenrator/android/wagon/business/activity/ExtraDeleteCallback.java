/*
 * Runs the delete steps for an item on the RestaurantExtras screen. Each instance's action picks
 * its step: action 0 handles the reply to a finished delete, and any other action treats the
 * object passed to onSuccess as a Boolean confirmation and, if true, sends ServerApi.updateEdible.
 * Server failures arrive through onResult, which clears loading and shows a retry toast.
 */
package com.fenrator.android.wagon.business.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.models.Edible;

import apirequests.ServerApi;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import java.io.Serializable;

public final class ExtraDeleteCallback implements SuccessListener, ResultCallback3 {
    public final int action;
    public final RestaurantExtras extras;
    public final Edible edible;

    public ExtraDeleteCallback(RestaurantExtras extras, Edible edible, int action) {
        this.action = action;
        this.extras = extras;
        this.edible = edible;
    }

    /**
     * Only a true confirmation starts a request, and loading is shown first so the screen reflects
     * the pending call. Action 1 sends the label variant and passes the reply to a TaggedCallback
     * tagged 11 that wraps this object. Any other action sends the extra variant with a new
     * instance set to action 0, so its success lands in the delete-completion branch of onSuccess.
     */
    public final void onDeleteConfirmed(Boolean confirmed) {
        switch (action) {
            case 1:
                if (confirmed) {
                    extras.setLoading(true);
                    ServerApi.updateEdible(extras, "ExtraDeleteLabel", edible, new TaggedCallback(this, 11));
                }
                break;
            default:
                if (confirmed) {
                    extras.setLoading(true);
                    ServerApi.updateEdible(extras, "ExtraDeleteExtra", edible, new ExtraDeleteCallback(extras, edible, 0));
                }

        }
    }

    @Override
    public final void onSuccess(Object o) {

        switch (action) {
            // Action 0 is the reply to a delete; removal from the adapter is skipped once the
            // screen is destroyed, so no view is touched after teardown.
            case 0:
                if (!extras.destroyed) {
                    extras.adapter.removeItem(edible);
                    extras.setLoading(false);
                    Toast.makeText(extras, "Deleted", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                onDeleteConfirmed((Boolean) o);
                break;
            default:
                onDeleteConfirmed((Boolean) o);
        }
    }

    @Override
    public final void onError(String error) {

    }

    /**
     * Clears loading and asks the user to retry, but only while the screen is still alive.
     */
    @Override
    public final void onResult(Serializable o) {

        if (!extras.destroyed) {
            extras.setLoading(false);
            Toast.makeText(extras, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();

        }

    }
}
