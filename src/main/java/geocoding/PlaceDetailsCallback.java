/*
 * Completes a Task with a PlaceDetailsResult built from a Place Details reply by
 * GeocodingClient.convertPlaceDetails, which receives the client held here. Unlike
 * PlaceDetailsViewportCallback, it copies no viewport corners onto the result itself.
 */
package geocoding;

import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.maps.PendingResult;
import com.google.maps.model.PlaceDetails;
import com.fenrator.android.wagon.googlemap.GeocodingClient;
import com.fenrator.android.wagon.googlemap.PlaceDetailsResult;

public final class PlaceDetailsCallback implements PendingResult.Callback<PlaceDetails> {
    public final GeocodingClient client;
    public final TaskCompletionSource<PlaceDetailsResult> task;

    public PlaceDetailsCallback(GeocodingClient client, TaskCompletionSource<PlaceDetailsResult> task) {
        this.client = client;
        this.task = task;
    }

    @Override
    public void onResult(PlaceDetails details) {
        PlaceDetailsResult result = GeocodingClient.convertPlaceDetails(client, details);
        task.setResult(result);
    }

    @Override
    public void onFailure(Throwable e) {
        Log.e("GeocodingClient", "Place details API request failed", e);
        // The failure is logged under the GeocodingClient tag, then the task fails with a wrapping
        // Exception, so listeners see isSuccessful() as false.
        task.setException(new Exception(e));
    }
}
