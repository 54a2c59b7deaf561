/*
 * Turns an asynchronous Distance Matrix reply into the outcome of a TaskCompletionSource, so
 * callers can wait on a Task of metres. Only the first element of the first row is read, which is
 * the first origin against the first destination. Any gap along that path fails the task instead
 * of completing it.
 */
package geocoding;

import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.maps.PendingResult;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.DistanceMatrixElement;
import com.google.maps.model.DistanceMatrixRow;

public final class DistanceMatrixCallback implements PendingResult.Callback<DistanceMatrix> {
    public final TaskCompletionSource<Long> task;

    public DistanceMatrixCallback(TaskCompletionSource<Long> task) {
        this.task = task;
    }

    @Override
    public void onResult(DistanceMatrix result) {
        DistanceMatrixRow[] rows = result.rows;
        if (rows != null && rows.length > 0) {
            DistanceMatrixRow row = rows[0];
            DistanceMatrixElement[] elements = row.elements;
            if (elements != null && elements.length > 0) {
                DistanceMatrixElement element = elements[0];
                // an element without a route (e.g. ZERO_RESULTS) carries no distance
                if (element.distance != null) {
                    // Each path ends in exactly one call to setResult or setException on the task.
                    task.setResult(element.distance.inMeters);
                    return;
                }
            }
        }
        // Reached when rows or elements are null or empty, or when the first element holds no
        // distance.
        task.setException(new Exception("No distance data found"));
    }

    @Override
    public void onFailure(Throwable e) {
        Log.e("GeocodingClient", "Distance Matrix API request failed", e);
        // The throwable is wrapped so that the task always fails with an Exception, whatever the
        // client reported.
        task.setException(new Exception(e));
    }
}
