/*
 * Relays a forward geocoding reply unchanged into a TaskCompletionSource. A client failure is
 * logged, then delivered to the Task as a wrapped Exception.
 */
package geocoding;

import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.maps.PendingResult;
import com.google.maps.model.GeocodingResult;

public final class GeocodeCallback implements PendingResult.Callback<GeocodingResult[]> {
    public final TaskCompletionSource<GeocodingResult[]> task;

    public GeocodeCallback(TaskCompletionSource<GeocodingResult[]> task) {
        this.task = task;
    }

    @Override
    public void onResult(GeocodingResult[] result) {
        // An empty array still completes the task successfully.
        task.setResult(result);
    }

    @Override
    public void onFailure(Throwable e) {
        Log.e("GeocodingClient", "Geocoding API request failed", e);
        task.setException(new Exception(e));
    }
}
