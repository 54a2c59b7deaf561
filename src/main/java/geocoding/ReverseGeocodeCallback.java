/*
 * Relays a reverse geocoding reply unchanged into a TaskCompletionSource, so
 * ReverseGeocodeTaskListener can read the result array from the Task. Any client failure is logged
 * and wrapped in an Exception.
 */
package geocoding;

import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.maps.PendingResult;
import com.google.maps.model.GeocodingResult;

public final class ReverseGeocodeCallback implements PendingResult.Callback<GeocodingResult[]> {
    public final TaskCompletionSource<GeocodingResult[]> task;

    public ReverseGeocodeCallback(TaskCompletionSource<GeocodingResult[]> task) {
        this.task = task;
    }

    @Override
    public void onResult(GeocodingResult[] result) {
        // An empty array completes the task successfully; ReverseGeocodeTaskListener then reports
        // it as "No results found".
        task.setResult(result);
    }

    @Override
    public void onFailure(Throwable e) {
        Log.e("GeocodingClient", "Reverse geocoding API request failed", e);
        task.setException(new Exception(e));
    }
}
