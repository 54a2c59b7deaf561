package com.fenrator.android.wagon.business.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.Edible;

import apirequests.ServerApi;
import app.firestore.FirestoreDataHandler;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import java.io.Serializable;

/*
 * Callback for VendorProductItems
 *
 * Mode 0 updates the item in the list once the request succeeds.
 * Mode 1 receives the selected Edible and adds it to the item through
 *         ServerApi.updateEdibleVendorItem()
 * Any other mode removes the deleted item from the list and from Firestore.
 * On failure every mode stops loading and shows an error toast.
 */
public final class VendorItemCallback
    implements SuccessListener, ResultCallback3 {

    public final VendorProductItems activity;
    public final VendorItem item;

    public final int mode;

    /**
     * The second argument is stored as activity; mode picks the branch taken in onSuccess,
     * handleResult and showError.
     */
    public VendorItemCallback(VendorProductItems dialog, VendorItem item, int mode) {
        this.mode = mode;
        this.activity = dialog;
        this.item = item;
    }

    @Override
    public void onSuccess(Object o) {
        switch (mode) {
            case 0:
                handleResult((APIPostResult) o);
                break;
            case 1:
                // Mode 1 does not finish here: it starts a second request whose result comes back
                // through a TaggedCallback wrapping this same callback.
                Edible edible = (Edible) o;
                BaseActivity ctx = activity;
                // Loading is turned on before the request; only handleResult or showError turn it
                // off, and only while the activity is not destroyed.
                ctx.setLoading(true);
                TaggedCallback callback = new TaggedCallback(this, 14);
                ServerApi.updateEdibleVendorItem(ctx, "ExtraAddExtraToRestaurantItem", edible, this.item, callback);
                break;
            default:
                handleResult((APIPostResult) o);
                break;
        }
    }

    @Override
    public void onError(String errorMsg) {

    }

    public void showError(APIPostResult result) {

        switch (mode) {
            case 0:
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    Toast.makeText(activity, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    Toast.makeText(activity, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void handleResult(APIPostResult result) {
        switch (mode) {
            case 0:
                // Every UI step is skipped once the activity is destroyed, so the toast never gets
                // a dead context.
                if (!activity.destroyed) {
                    activity.itemsAdapter.replaceItem(this.item);
                    activity.setLoading(false);
                    Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Runs before the destroyed check: the document at
                // users/{userId}/business/{businessId}/kitchenItems/{key} is deleted only
                // once the request succeeds, also when the activity is gone by then.
                FirestoreDataHandler.deleteNestedDocument("users", this.item.getUserId(), "business", this.item.getBusinessId(), "kitchenItems", this.item.getKey());
                if (!activity.destroyed) {
                    // The list, loading state and toast are updated only
                    // while the activity is alive.
                    activity.setLoading(false);
                    activity.itemsAdapter.removeItem(this.item);
                    Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResult(Serializable serializable) {
        // Every mode treats the payload as an APIPostResult; any other Serializable throws
        // ClassCastException.
        switch (mode) {
            case 0:
                showError((APIPostResult) serializable);
                break;
            default:
                showError((APIPostResult) serializable);
                break;
        }
    }
}
