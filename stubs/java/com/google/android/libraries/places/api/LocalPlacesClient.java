// Stand-in for the not-served Places SDK (com.google.android.libraries.places:places).
package com.google.android.libraries.places.api;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers autocomplete from places.json: a place matches when every word of the query starts a
 * word of its name or address; places whose name starts with the query come first, at most five.
 */
final class LocalPlacesClient implements PlacesClient {

    private static final int MAX_PREDICTIONS = 5;
    private static JSONArray places;

    /**
     * Unlike the Places SDK, which sends the query to Google's Places service and needs an API
     * key, this stub searches only the bundled places.json and returns an already-completed task,
     * failed if that file cannot be read; a blank or null query gives no predictions rather than a
     * service call.
     */
    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        JSONArray all;
        try {
            all = loadPlaces();
        } catch (IOException | JSONException e) {
            Log.e("Places", "Cannot read places.json", e);
            return Tasks.forException(e);
        }
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        String[] queryWords = query.isEmpty() ? new String[0] : query.split("[\\s,]+");
        List<AutocompletePrediction> first = new ArrayList<>();
        List<AutocompletePrediction> rest = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject place = all.optJSONObject(i);
            if (place == null) {
                continue;
            }
            String country = place.optString("country");
            if (!request.getCountries().isEmpty() && !request.getCountries().contains(country)) {
                continue;
            }
            String name = place.optString("name");
            String address = place.optString("address");
            if (queryWords.length == 0 || !matches(queryWords, name + " " + address)) {
                continue;
            }
            AutocompletePrediction prediction = new AutocompletePrediction(place.optString("placeId"), name, address, query);
            (name.toLowerCase(Locale.ROOT).startsWith(query) ? first : rest).add(prediction);
        }
        first.addAll(rest);
        List<AutocompletePrediction> predictions = first.size() > MAX_PREDICTIONS ? first.subList(0, MAX_PREDICTIONS) : first;
        return Tasks.forResult(new FindAutocompletePredictionsResponse(new ArrayList<>(predictions)));
    }

    private static boolean matches(String[] queryWords, String text) {
        String[] words = text.toLowerCase(Locale.ROOT).split("[\\s,]+");
        for (String queryWord : queryWords) {
            boolean found = false;
            for (String word : words) {
                if (word.startsWith(queryWord)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static synchronized JSONArray loadPlaces() throws IOException, JSONException {
        if (places == null) {
            try (InputStream in = Places.class.getResourceAsStream("places.json")) {
                if (in == null) {
                    throw new IOException("places.json is not on the class path");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                places = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        }
        return places;
    }
}
