/*
 * Builds a Location from a finished reverse geocoding Task and passes it to a ResultCallback3.
 * Only the first result is used: its address components go through PlacesHelper.parseAddress. The
 * coordinates are the ones given to the constructor rather than any from the reply, and the name
 * comes from the formatted address or else the locality. An empty array or a failed task each
 * become an onError call, followed by a log entry.
 */
package geocoding;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.model.GeocodingResult;
import com.fenrator.android.wagon.models.Location;

import app.ui.ResultCallback3;

public final class ReverseGeocodeTaskListener implements OnCompleteListener {
    /**
     * The constructor takes longitude before latitude, and both are copied onto the Location as
     * given.
     */
    public final double longitude;
    public final double latitude;
    public final ResultCallback3 callback;

    public ReverseGeocodeTaskListener(double longitude, double latitude, ResultCallback3 callback) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.callback = callback;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        if (task.isSuccessful() && task.getResult() != null) {
            GeocodingResult[] results = (GeocodingResult[]) task.getResult();

            if (results.length > 0) {
                GeocodingResult result = results[0];
                Location location = new Location();

                // A null first result, or one without components, leaves a blank Location that
                // still gets coordinates and is reported as a success.
                if (result != null && result.addressComponents != null) {
                    location = PlacesHelper.parseAddress(result.addressComponents);
                } else {
                    Log.e("WAGON", "No address components found.");
                }

                location.setLongitude(this.longitude);
                location.setLatitude(this.latitude);

                String formattedAddress = results[0].formattedAddress;
                if (formattedAddress != null) {
                    location.setName(formattedAddress);
                } else {
                    // After parseAddress with components present, locality is always filled, so
                    // the name can stay unset only on the blank Location path.
                    if (location.getLocality() != null) {
                        location.setName(location.getLocality());
                    }
                }

                this.callback.onSuccess(location);
                return;
            }
            this.callback.onError("No results found");
            Log.e("WAGON", "No results found");
        } else {
            this.callback.onError("An unknown error has occurred");
            Log.e("WAGON", "Reverse Geocoding failed", task.getException());
        }
    }
}
