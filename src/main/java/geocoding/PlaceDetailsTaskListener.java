/*
 * Converts a finished place-details Task into a Location for a ResultCallback3. Address parts go
 * through PlacesHelper.parseAddress, then coordinates and name are set, plus a bounding box when a
 * northeast viewport exists. A failed task or a null result becomes a single onError call with a
 * fixed message.
 */
package geocoding;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenrator.android.wagon.googlemap.PlaceDetailsResult;
import com.fenrator.android.wagon.models.Location;

import callbacks.ActionCallback;
import app.ui.ResultCallback3;

public final class PlaceDetailsTaskListener implements OnCompleteListener {
    /**
     * The only constructor fixes this to true, so the bounding box step depends only on the result
     * having a northeast viewport.
     */
    public final boolean includeViewport;
    public final ResultCallback3 callback;

    public PlaceDetailsTaskListener(ActionCallback callback) {
        this.includeViewport = true;
        this.callback = callback;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        if (task.isSuccessful() && task.getResult() != null) {
            // The cast is unchecked, so a task whose result is not a PlaceDetailsResult throws
            // ClassCastException here.
            PlaceDetailsResult result = (PlaceDetailsResult) task.getResult();
            Location location = PlacesHelper.parseAddress(result.getAddressComponents());
            location.setLatitude(result.getLocation().lat);
            location.setLongitude(result.getLocation().lng);
            location.setName(result.getName());

            if (this.includeViewport && result.getNortheastViewport() != null) {
                // Only the northeast corner is tested; the southwest value is passed on as it is.
                location.setBoundingBox(result.getNortheastViewport(), result.getSouthwestViewport());
            }

            this.callback.onSuccess(location);
            return;
        }
        this.callback.onError("Failed to fetch place details");
    }
}
