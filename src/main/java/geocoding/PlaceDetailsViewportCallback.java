/*
 * Like PlaceDetailsCallback, this completes a Task with a converted PlaceDetailsResult. When
 * includeViewport is set, it also copies the reply's viewport corners onto that result.
 * PlaceDetailsTaskListener later turns those corners into the Location bounding box.
 */
package geocoding;

import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.maps.PendingResult;
import com.google.maps.model.PlaceDetails;
import com.fenrator.android.wagon.googlemap.GeocodingClient;
import com.fenrator.android.wagon.googlemap.PlaceDetailsResult;

public final class PlaceDetailsViewportCallback implements PendingResult.Callback<PlaceDetails> {
    public final GeocodingClient client;
    public final boolean includeViewport;
    public final TaskCompletionSource<PlaceDetailsResult> task;

    public PlaceDetailsViewportCallback(GeocodingClient client, boolean includeViewport, TaskCompletionSource<PlaceDetailsResult> task
    ) {
        this.client = client;
        this.includeViewport = includeViewport;
        this.task = task;
    }

    @Override
    public void onResult(PlaceDetails details) {
        PlaceDetailsResult result = GeocodingClient.convertPlaceDetails(client, details);
        // Requires details.geometry to be non-null; a null viewport only skips the copy and still
        // yields a successful result.
        if (includeViewport && details.geometry.viewport != null) {
            result.setNortheastViewport(details.geometry.viewport.northeast);
            result.setSouthwestViewport(details.geometry.viewport.southwest);
        }
        task.setResult(result);
    }

    @Override
    public void onFailure(Throwable e) {
        Log.e("GeocodingClient", "Place details API request failed", e);
        task.setException(new Exception(e));
    }
}
