/*
 * A single OnCompleteListener serves three request kinds, and kind picks how the finished Task is
 * read and what reaches the ResultCallback3. Place details become a Location via
 * PlacesHelper.parseAddress, a distance in metres becomes kilometres, and autocomplete predictions
 * become a list of LocationSuggestion. Each branch calls exactly one of onSuccess or onError, the
 * latter with a fixed message.
 */
package geocoding;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.fenrator.android.wagon.googlemap.LocationSuggestion;
import com.fenrator.android.wagon.googlemap.PlaceDetailsResult;
import com.fenrator.android.wagon.models.Location;

import app.ui.ResultCallback3;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges a Places/Maps Task to ResultCallback3. The raw Task is cast according to kind, so
 * a task of the wrong type for its kind throws ClassCastException.
 */
public final class PlacesTaskListener implements OnCompleteListener {
    // 0 = place details, 1 = distance in metres, otherwise autocomplete predictions
    public final int kind;
    public final ResultCallback3 callback;

    public PlacesTaskListener(ResultCallback3 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        switch (this.kind) {
            case 0:
                if (task.isSuccessful() && task.getResult() != null) {
                    PlaceDetailsResult result = (PlaceDetailsResult) task.getResult();
                    // Unlike PlaceDetailsTaskListener, this branch sets no bounding box, even when
                    // the result carries a viewport.
                    Location location = PlacesHelper.parseAddress(result.getAddressComponents());
                    location.setLatitude(result.getLocation().lat);
                    location.setLongitude(result.getLocation().lng);
                    location.setName(result.getName());
                    this.callback.onSuccess(location);
                    return;
                }
                this.callback.onError("Failed to fetch place details");
                return;
            case 1:
                if (task.isSuccessful() && task.getResult() != null) {
                    // Converts metres to kilometres as a double: a result of 2500 gives 2.5, and 1
                    // gives 0.001.
                    this.callback.onSuccess(((double) ((Long) task.getResult()).longValue()) / 1000.0d);
                    return;
                }
                this.callback.onError("Failed to calculate distance");
                return;
            default:
                // Any kind other than 0 or 1 lands here; searchPlaces passes 2.
                if (task.isSuccessful() && task.getResult() != null) {
                    List<AutocompletePrediction> predictions = ((FindAutocompletePredictionsResponse) task.getResult()).getAutocompletePredictions();
                    List<LocationSuggestion> suggestions = new ArrayList<>();

                    for (AutocompletePrediction prediction : predictions) {
                        // Passing null as the style gives the full text with no highlighting of
                        // matched parts, which is then flattened to a String.
                        String description = prediction.getFullText(null).toString();
                        String placeId = prediction.getPlaceId();
                        suggestions.add(new LocationSuggestion(description, placeId));
                    }

                    // An empty prediction list still succeeds, delivering an empty list.
                    this.callback.onSuccess(suggestions);
                    return;
                }
                this.callback.onError("Failed to fetch suggestions");
                return;
        }
    }
}
