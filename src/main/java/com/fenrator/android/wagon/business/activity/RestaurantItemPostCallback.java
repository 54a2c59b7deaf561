/*
 * Handles server replies for edits on the RestaurantItem screen. For action 1, the success object
 * is an Edible, which is sent with the screen's vendor item through updateEdibleVendorItem, and
 * the reply goes to a TaggedCallback tagged 12 wrapping this object. Other actions treat the
 * object as an APIPostResult and show "Saved" for 0, "Updated" for 2 and 3, and "Deleted" for
 * anything else. Failures arrive through onResult and all show the same retry toast.
 */
package com.fenrator.android.wagon.business.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.models.Edible;

import apirequests.ServerApi;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import java.io.Serializable;

public final class RestaurantItemPostCallback implements SuccessListener, ResultCallback3 {

    public final int action;
    public final RestaurantItem item;

    public RestaurantItemPostCallback(RestaurantItem item, int action) {
        this.action = action;
        this.item = item;
    }

    /**
     * Each branch clears loading and shows its toast only while the screen exists, so a reply that
     * arrives after teardown changes nothing.
     */
    public final void onSaveSucceeded(APIPostResult postResult) {
        switch (action) {
            case 0:
                if (!item.destroyed) {
                    item.setLoading(false);
                    Toast.makeText(item, "Saved", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (!item.destroyed) {
                    item.setLoading(false);
                    Toast.makeText(item, "Updated", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (!item.destroyed) {
                    item.setLoading(false);
                    Toast.makeText(item, "Updated", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                if (!item.destroyed) {
                    item.setLoading(false);
                    Toast.makeText(item, "Deleted", Toast.LENGTH_SHORT).show();
                }

        }
    }

    /**
     * Message and behaviour are the same for every action; the split only mirrors onSaveSucceeded.
     */
    public final void onSaveFailed(APIPostResult postResult) {
        switch (action) {
            case 0:
                if (!item.destroyed) {
                    item.setLoading(false);
                    Toast.makeText(item, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (!item.destroyed) {
                    item.setLoading(false);
                    Toast.makeText(item, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (!item.destroyed) {
                    item.setLoading(false);
                    Toast.makeText(item, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                if (!item.destroyed) {
                    item.setLoading(false);
                    Toast.makeText(item, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * The cast must match the action: an Edible for action 1 and an APIPostResult for every other
     * action.
     */
    @Override
    public final void onSuccess(Object o) {

        switch (action) {
            case 0:
                onSaveSucceeded((APIPostResult) o);
                break;
            case 2:
                onSaveSucceeded((APIPostResult) o);
                break;
            case 3:
                onSaveSucceeded((APIPostResult) o);
                break;
            // Loading is turned on before the request so the screen shows the pending call; this
            // branch does not clear it.
            case 1:
                Edible edible = (Edible) o;
                item.setLoading(true);
                ServerApi.updateEdibleVendorItem(item, "ExtraAddExtraToRestaurantItem", edible,
                        this.item.vendorItem, new TaggedCallback(this, 12));
                break;
            default:
                onSaveSucceeded((APIPostResult) o);
        }
    }

    @Override
    public final void onError(String error) {

    }

    /**
     * Every action, including 1, casts the failure object to APIPostResult and shows the retry
     * toast.
     */
    @Override
    public final void onResult(Serializable o) {
        switch (action) {
            case 0:
                onSaveFailed((APIPostResult) o);
                break;
            case 2:
                onSaveFailed((APIPostResult) o);
                break;
            case 3:
                onSaveFailed((APIPostResult) o);
                break;
            default:
                onSaveFailed((APIPostResult) o);
        }
    }
}
